package org.taldeTra.setup.fixeddialingpref;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.pinpuk.PinListener;
import org.taldeTra.uekit.pinpuk.PinScreen;
import org.taldeTra.uekit.pinpuk.PukListener;
import org.taldeTra.uekit.pinpuk.PukScreen;

/**
 * Xlet entry point and screen owner. Every screen change passes through commandRequest.
 */
public class FixedDialingPrefXlet
  implements Xlet, ScreenOwner, ContentHandler, PinListener, PukListener
  {

  //-----------------------------------------------
  // Data Members
  //-----------------------------------------------

  private XletContext xletContext;

  /**
   * The xlet's UI container.
   */
  private Container xletContainer;

  //-----------------------------------------------
  // States
  //-----------------------------------------------

  /**
   * Initial state.
   */
  public static final int XLET_BOOT_SCREEN = 0;
  /**
   * The current screen state, which commandRequest switches on.
   */
  private ScreenState screenState;

  /**
   * Fixed Dialing states.
   */
  public static final int ENABLE_SCREEN = 1;
  /**
   * ENABLE_SCREEN, PIN2_SCREEN and PUK_SCREEN all route to fixedDialingTransitions.
   */
  public static final int PIN2_SCREEN   = 2;
  public static final int PUK_SCREEN    = 3;

  //-----------------------------------------------
  // Command IDs
  //-----------------------------------------------

  /**
   * Init command.
   */
  private final static String BOOT_CMD = "boot";


  public FixedDialingPrefXlet()   {
  }


/** Initializes the xlet. */
  public void initXlet(XletContext ctx) throws javax.microedition.xlet.XletStateChangeException
  {
    xletContext = ctx;
    try      {
	xletContainer = ctx.getContainer();

	// A missing container is rethrown as XletStateChangeException, with the original exception as
	// its cause.
	screenState = new ScreenState (xletContext, XLET_BOOT_SCREEN,
				       FixedDialingPrefXlet.class);
    }   catch (UnavailableContainerException ex)    {
	XletStateChangeException xce = new XletStateChangeException("could not access xlet container");
	xce.initCause(ex);
	throw xce;
    }

    // Register this xlet as a content handler.
    try      {
	// A failed registration is printed and does not stop initialization.
	registerContentHandler();
    }
    catch (ContentException ex)  {
	// No content handler registered.
      ex.printStackTrace();
    }

// Initialize UI on the event thread.
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // The boot command is queued so the first screen is built on the event thread.
                commandRequest(BOOT_CMD,null);
              }
            });
  }//end initXlet()

  /** Called by application management system to start the xlet. */
  public void startXlet() throws XletStateChangeException {
  }

  /** Called to pause the xlet. */
  public void pauseXlet() {
  }

  /** Called to destroy this xlet. */
  public void destroyXlet(boolean erasePreferences) throws XletStateChangeException {
  }

  //----------------------------------------------------
  //Screen Owner
  //----------------------------------------------------

  /**
   * This is the control point for transitions between screens.
   *
   * @param command A command identifier.
   * @param data A data object that might be required to service the command.
   */
  public synchronized void commandRequest(String command, Object data) {

    // synchronized keeps transitions from the event thread and from other callers from
    // interleaving.
    switch(screenState.getState()) {

    case XLET_BOOT_SCREEN:
      bootTransition(command,data);
      break;

    case ENABLE_SCREEN:
    case PIN2_SCREEN:
    case PUK_SCREEN:
        fixedDialingTransitions(command,data);
        break;
    default:
      throw new IllegalStateException
        ("Invalid Fixed Dialing Numbers application state" + screenState);
    }

  }//end commandRequest()

  /**
   * Boot case.
   *
   * @param command
   */
   private void bootTransition(String command, Object data) {

     if (BOOT_CMD.equals(command)) {
       FixedDialingPrefScreen fixedDialingPrefScreen = new FixedDialingPrefScreen(this, xletContainer);
       // Boot is accepted only in the boot state. Any other command there goes to unknownCmd.
       screenState.changeState(ENABLE_SCREEN,fixedDialingPrefScreen,command,data);
     } else {
       ScreenState.unknownCmd(command);
     }

   }//end bootTransition()

   /**
    * Call fixed dialing screen as well as it's menus.
    *
    * @param command
    */
   private void fixedDialingTransitions(String command, Object data) {

       if (command.equals(FixedDialingPrefScreen.FIXEDDIALING_PIN2_CMD)) {
              ResourceBundle resources
                  = ResourceBundle.getBundle("org/taldeTra/setup/fixeddialingpref/resources");
              // The data goes to the PIN screen. handlePinEntry later casts its data to Boolean.
              screenState.changeState
                (PIN2_SCREEN, new PinScreen(2,
                                                  this, data,
                                                  resources.getString("FDN")),
                 command, data);
       } else if (command.equals("Puk2")) {
              screenState.changeState
                (PUK_SCREEN,
                 new PukScreen(2, this, data),
                 command, data);
       } else if (command.equals(FixedDialingPrefScreen.FIXEDDIALING_CANCEL_CMD)) {

           // Notify the application manager that this xlet has finished.

          xletContext.notifyDestroyed();

       } else if (command.equals(FixedDialingPrefScreen.FIXEDDIALING_ENABLE_CMD))     {
	   // Return to the main screen so we can try it again.

             FixedDialingPrefScreen fixedDialingPrefScreen = new FixedDialingPrefScreen(this, xletContainer);
             // Building a new screen queries the FDN status again. The incoming data is dropped.
             screenState.changeState(ENABLE_SCREEN,fixedDialingPrefScreen,command,null);
       } else {
              ScreenState.unknownCmd(command);
            }
   }//end fixedDialingTransition()

    /**
     * Registers this xlet with the platform's handler registrar.
     */
    private void registerContentHandler() throws ContentException {
	HandlerRegistrar registrar = (HandlerRegistrar)
	    TaldeTraPlatform.getService(HandlerRegistrar.class);
	registrar.register(this);
    }

    /**
    * Handle Content
    *
    * @param contentID The tunnel ID associated with the received content.
    * @param content An URI locator to the content.
    * @param contentType An <code>String</code> indicating the type of the referenced content.
    * @param param An <code>String</code> object that describes the parameter, or null
    */
    public void handleContent(TID contentID, URI content, String contentType,
                              String param) {

	// We aren't going to do anything with the content passed to us.
	// Just bring ourselves to the front and be done.

	// Bring the xlet to the front since we've been called on a different thread.
	EventQueue.invokeLater(new Runnable() {
		public void run()  {

                    // Get the frame containing the provided component and bring it to the front.
                    java.awt.Window frame = SwingUtilities.getWindowAncestor(xletContainer);
                    // Brings the top-level window that holds the xlet container to the front.
                    frame.toFront();
                }
            });

    }


    public void handlePinCancel(Object data, int screenType) {

	EventQueue.invokeLater(new Runnable() {
		public void run()  {
		    // "this" is the Runnable, not the xlet. The enable transition ignores data either way.
		    commandRequest(FixedDialingPrefScreen.FIXEDDIALING_ENABLE_CMD, this);
		}
	    });
    }


    public void handlePinPukCancel(Object data, int screenType) {
	EventQueue.invokeLater(new Runnable() {
		public void run()  {
		    // Cancelling the PIN/PUK entry ends the xlet, whereas cancelling the PIN entry returns
		    // to the enable screen.
		    commandRequest(FixedDialingPrefScreen.FIXEDDIALING_CANCEL_CMD, null);
		}
	    });

    }


  public void handlePinEntry(String pin, Object data, int screenType) {

    PhoneReply reply = null;
    FixedDialingHelper f = null;
    PhoneServiceDialerProxy phoneProxy = PhoneServiceDialerProxy.getInstance();

    // The PIN 2 is entered first. The FDN change happens only if this reply is -1.
    reply = phoneProxy.enterPin2(pin);
    f = new FixedDialingHelper(screenType, this,
      xletContainer, FixedDialingHelper.MODE_PIN2);

    handleResult(reply, phoneProxy, f, (Boolean)data);

  }//end handlePinEntry()



   /**
     * Sets a new PIN 2 using the PUK 2 and then applies the requested
     * fixed dialing change.
     */

   public void handlePinPukEntry(String pin, String puk, Object data, int screenType) {

     PhoneReply reply = null;
     FixedDialingHelper f = null;
     PhoneServiceDialerProxy phoneProxy = PhoneServiceDialerProxy.getInstance();

    // "PUK2" tells the proxy which code pair to reset.
    reply = phoneProxy.setNewPINandPUK(pin, puk, "PUK2");
    f = new FixedDialingHelper(screenType, this, xletContainer, FixedDialingHelper.MODE_PUK2);

     handleResult(reply, phoneProxy, f, (Boolean)data);


   }



   /**
    * On success, applies the requested FDN change; on failure, the helper handles the PIN reply
    * instead. A null reply does nothing and shows nothing.
    */
   private void handleResult(PhoneReply reply, PhoneServiceDialerProxy phoneProxy, FixedDialingHelper f, Boolean originalBoolean)  {
       if (reply != null)     {
	   if (reply.errorCode() == -1) {
	       // A null or false request unlocks FDN. Only TRUE locks it.
	       if (originalBoolean != null && originalBoolean.booleanValue())  {
		   f.handleReplyCode(phoneProxy.lockPhoneFDN(), Boolean.TRUE);
	       }    else   {
		   f.handleReplyCode(phoneProxy.unlockPhoneFDN(), Boolean.FALSE);
	       }
	   }   else  {
	       f.handleReplyCode(reply, originalBoolean);
	   }
       }
   }



  /**
   * Returns the PIN retries reported by the phone service.
   *
   * @param screenType
   *
   * @return PhoneReply reply
   */
  public PhoneReply getPINRetries(int screenType) {

    return PhoneServiceDialerProxy.getInstance().getPINRetries();

  }//end getPINRetries()


  
  /**
  * Returns the service provider name reported by the phone service.
  */
  public java.lang.String getServiceProviderName() {
      return PhoneServiceDialerProxy.getInstance().getServiceProviderName();
  }

}//end class FixedDialingPrefXlet
