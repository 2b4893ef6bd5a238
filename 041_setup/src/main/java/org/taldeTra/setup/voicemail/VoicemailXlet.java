package org.taldeTra.setup.voicemail;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.PhoneReplyException;
import org.taldeTra.basickit.phone.PhoneSvcBase;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Resets the voicemail indicator.  
 * 
 * <p>
 * Registers itself with the TaldeTra Content Handler framework.
 */
public class VoicemailXlet implements Xlet, ScreenOwner, ContentHandler
{
    /** DEBUG boolean */
    private boolean DEBUG = false;

    /** The Xlet Context */
    private XletContext xletContext;

    /** The container returned via the xlet context */
    private Container         xletContainer;

    /** Reference to ScreenState object. */
    private ScreenState       screenState;

    /** Resources for I8N, set from initXlet */
    private ResourceBundle    resources;
    
    // Screen types...
    
    private static final int BOOT_SCREEN = 0;

    /** The names of the commands sent by the action listeners on the screens... */
    public static final String BOOT_CMD = "reset_boot";
    public static final String QUIT_BOOT_CMD = "reset_quit";
    
    /**
     * Set on the worker thread in clearVMWIndicator and read there to build the result popup.
     */
    private String popupMessage = "";
    
    /**
     * @see javax.microedition.xlet.Xlet#initXlet(XletContext)
     */
    public void initXlet(final XletContext xletContext) throws XletStateChangeException
    {
        // Keep context and load localized resources
        this.xletContext = xletContext;
        // Loaded before the boot command is queued, because every dialog reads its text from this
        // bundle.
        this.resources = ResourceBundle.getBundle("org/taldeTra/setup/voicemail/resources" /* NLS_MESSAGEFORMAT_NONE */);
        
        try 
        {
            // store the container for popups and screens
            xletContainer = xletContext.getContainer();
            
            // Must exist before the queued boot command runs, since commandRequest switches on its
            // state.
            screenState = new ScreenState(this.xletContext, BOOT_SCREEN,
                    VoicemailXlet.class);
        }
        catch (UnavailableContainerException e)
        {
            // Without a container no screen or popup can be shown, so initialisation is refused.
            throw new XletStateChangeException(
                    "no container for xlet context while creating Voicemail screen");
        }
        
        // A registration failure is only printed; the xlet still runs, but content requests will
        // not bring it forward.
        try
        {
            registerContentHandler();
        }
        catch (ContentException e)
        {
            e.printStackTrace();
        }
        
        // Queue up boot transition on the event queue.
        EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    // Queued rather than called directly so the dialog is built on the event
                    // thread after initXlet returns.
                    commandRequest(BOOT_CMD, null);
                }
            } 
        );
    }
    
    /**
     * @see javax.microedition.xlet.Xlet#startXlet()
     */
    public void startXlet()
    {
        // Make sure we have focus!
        SwingUtilities.getWindowAncestor(xletContainer).toFront();
        
        xletContainer.setVisible(true);
    }
    
    /**
     * @see javax.microedition.xlet.Xlet#pauseXlet()
     */
    public void pauseXlet()
    {
    }
    
    /**
     * @see javax.microedition.xlet.Xlet#destroyXlet(boolean)
     */
    public void destroyXlet(final boolean flg) throws XletStateChangeException
    {
    }
    
    /**
     * Switches on our current state and invokes the appropriate method to
     * handle the command for the current screen state.
     * 
     * @param  command   The action performed by the user
     * @param  data      Any data to pass to the command 
     */
    public synchronized void commandRequest(String command, Object data)
    {
        // BOOT_SCREEN is the only state handled; any other state is rejected.
        switch (screenState.getState())
        {
            case BOOT_SCREEN:
                bootTransitions(command);
                break;
            default:
                throw new IllegalStateException("Invalid state"+ screenState);
        }
    }
    
    /**
     * Handles commands on the boot screen.  
     * 
     * @param  command  The command passed to commandRequest()
     */
    private void bootTransitions(String command)
    {
        if (BOOT_CMD.equals(command))
        {
        	// The clear is offered only when CPHS is enabled and the indicator is on; every other
        	// case ends in an information dialog.
        	if (PhoneSvcBase.isCPHSenabled() && PhoneSvcBase.isVoicemailIndicatorOn()){
        		showWarning();
        	} else {
        		// Passing the indicator state lets that dialog tell "already off" apart from "not
        		// available".
        		showOperationNotAllowed(PhoneSvcBase.isVoicemailIndicatorOn());
        	}
        }
        else
        {
            ScreenState.unknownCmd(command);
        }
    }
    
	@SuppressWarnings("serial")
	private void showWarning(){
		final String continueKey = resources.getString("Yes"); 
		final String cancelKey = resources.getString("No");
		
		//Construct a JOptionPane
		String message = resources.getString("ResetWarning");
		Object icon = null;
		final JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE , JOptionPane.DEFAULT_OPTION, (Icon)icon,new Object[]{continueKey,cancelKey});
		
		//Implement a PropertyChangeListener for the option pane
		PropertyChangeListener propertyListener = new PropertyChangeListener()
		{
			// JOptionPane fires for several properties; only a new value equal to an option
			// string, or CLOSED_OPTION, is acted on. Yes and No must therefore be distinct strings
			// in every bundle, or No would be taken as Yes.
			public void propertyChange(final PropertyChangeEvent propertyChangeEvent)
			{
				// A value has been set via the option pane
				if ((propertyChangeEvent.getNewValue() instanceof String) && continueKey.equals(propertyChangeEvent.getNewValue()))
				{
					// The "Continue" option has been selected
					clearVMWIndicator();
	            }
				else
					if ((propertyChangeEvent.getNewValue() instanceof String) && cancelKey.equals(propertyChangeEvent.getNewValue()))
					{
						// The "Cancel" option has been selected
						xletContext.notifyDestroyed();
	            }
				else
					if ((propertyChangeEvent.getNewValue() instanceof Integer) && JOptionPane.CLOSED_OPTION == ((Integer)(propertyChangeEvent.getNewValue())).intValue())
					{
						// The "Close" option has been selected
						xletContext.notifyDestroyed();
					}
			}
		};

	    optionPane.addPropertyChangeListener(propertyListener);

	   
        String title = resources.getString("VMWITitle");
        
		JInternalFrame internalFrame = optionPane.createInternalFrame(xletContainer, title);
    }
    
    @SuppressWarnings("serial")
	private void showOperationNotAllowed(boolean indicatorOn){
		final String continueKey = resources.getString("Continue"); 
		
		//Construct a JOptionPane
		String message = resources.getString("OperationNotAllowed");
		// An indicator that is off takes precedence, even when CPHS is also disabled.
		if (!indicatorOn) {
			message = resources.getString("VoicemailIndicatorOff");
		}
		Object icon = null;
		final JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE , JOptionPane.DEFAULT_OPTION, (Icon)icon,new Object[]{continueKey,null});
		
		//Implement a PropertyChangeListener for the option pane
		PropertyChangeListener propertyListener = new PropertyChangeListener()
		{
			// Continue and closing the frame both end the xlet.
			public void propertyChange(final PropertyChangeEvent propertyChangeEvent)
			{
				// A value has been set via the option pane
				if (((propertyChangeEvent.getNewValue() instanceof String) && continueKey.equals(propertyChangeEvent.getNewValue())) || ((propertyChangeEvent.getNewValue() instanceof Integer) && JOptionPane.CLOSED_OPTION == ((Integer)(propertyChangeEvent.getNewValue())).intValue()))
				{
					// The "Continue" option has been selected
					xletContext.notifyDestroyed();
	            }
			}
		};

	    optionPane.addPropertyChangeListener(propertyListener);

	   
        String title = resources.getString("VMWITitle");
        
		JInternalFrame internalFrame = optionPane.createInternalFrame(xletContainer, title);
    }

    /**
     * Clears the voicemail indicator on a worker thread and shows the result.
     */
    public void clearVMWIndicator() {

    	// The clear waits on a phone reply, so it runs off the event thread; a missing reply comes
    	// back as NullPhoneReplyException.
    	ThreadWorkerProxy.getInstance().add(new Thread() {
			public void run() {
				// PhoneReplyException is caught last as the base case, so the more specific
				// replies above it get their own message.
				try {
					VoicemailUtils.clearVoicemailIndicator(); // code dealing with successful operation
					popupMessage = resources.getString("ResetSuccess");
				} catch (NullPhoneReplyException ex) {
					popupMessage = resources.getString("TimedOut");
				} catch (PhoneErrorCodeException ex) {
					// get the error code
					if (ex.errorCode() != -1) {
						popupMessage = resources.getString("FailedWithError") + ex.errorCode();
					}
				} catch (PhoneReplyException ex) {
					// PhoneReplyException is the base for the exceptions that
					// can
					// get thrown.
				}
				// Whatever the outcome, closing the result popup ends the xlet.
				new PopupWindow(popupMessage, PopupWindow.DEFAULT_WAIT,
						new PopupClosedListener() {

							public void popupClosed() {
								xletContext.notifyDestroyed();
							}

						});
			}
		});
    }
    
    /**
     * Registers the VoicemailXlet as a content handler
     * 
     * @throws ContentException
     */
    private void registerContentHandler() throws ContentException
    {
        // Get an instance of the HandlerRegistrar
        HandlerRegistrar handlerRegistrar = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
        // Call the register method on the HandlerRegistrar instance that exists
        handlerRegistrar.register(this);
    }

    /**
     * Handles the content from the cs client side library. When an action occurs, this xlet's
     * window is brought to the front.
     * 
     * @param tid identifier of the key handler
     * @param uri URI of the content
     * @param action what the user clicked
     * @param mimeType Type of the data sent
     * @see net.taldeTra.svc.ch.ContentHandler#handleContent(TID,URI,String,String)
     */                                   
    public void handleContent(TID tid, URI uri, String action, String mimeType)
    {
        // DEBUG is a false instance field, so this trace prints only if that field is changed.
        if (DEBUG)
        {
            System.out.println("VoicemailXlet#handleContent ***action***"+action+"***mimeType***"+mimeType);
        }
        
        // Bring the xlet window to the front on the event queue
        EventQueue.invokeLater( new Runnable()
            {
                // Queued so the window is raised on the event thread, whatever thread the
                // framework calls from.
                public void run()
                {
                    SwingUtilities.getWindowAncestor(xletContainer).toFront();
                }
            } 
        );
    }
}
