package org.taldeTra.phone.alert;

import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This abstract class can be used to create phone alerts of various
 * types.  Each derived alert class is required
 * to implement the alert() method.  Once the alert is no longer being
 * shown to the user, the alert implementation is required to invoke
 * the endAlert() method.
 * 
 */
abstract class PhoneAlert {

  /**
   * This is null for alerts built with the no-arg constructor. Those alerts cannot call endAlert
   * or getPhoneAlertManager.
   */
  protected PhoneAlertXlet myAlertXlet;

  // holds the popup status of the alert
  protected boolean isPopup;
                                                                               
  /**
   * Construct a PhoneAlert with the specified xlet. 
   * 
   * @param alertXlet The PhoneAlertXlet to be used by the alert. 
   */
  PhoneAlert(PhoneAlertXlet alertXlet) {
    myAlertXlet = alertXlet;
    isPopup = false;
  }
  
  /**
   * Trigger the alert.
   */
  abstract void alert();

  /**
   * Return the PhoneAlertManager instance associated with this alert.
   * 
   * @return The PhoneAlertManager associated with this alert.
   */
  public PhoneAlertManager getPhoneAlertManager() {
    return myAlertXlet.getPhoneAlertManager();
  }

  /**
   * Return the alert to the manager.
   */
  protected void endAlert() {
    // Subclasses that override this must still reach it, because it is what lets the manager show
    // the next queued alert.
    this.getPhoneAlertManager().alertIsDismissed(this);
  }

  /**
   * @return true if the alert is popup type alert
   */
  boolean isPopup() {
      return isPopup;
  } // end isPopup()


  /**
   * Display message in a popup window over the current screen background.
   * @param message	the message to put in the popup
   **/
  protected void popupWindow_over_standardBackground(String message)
  {
    // Set before the window opens. PhoneAlertManager.show reads it and does not end a popup early
    // when a new alert arrives; a popup stays until the user closes it.
    isPopup = true;
    new PopupWindow(message, new PopupClosedListener()
                    { public void popupClosed()
                      { endAlert(); }
                    });
  }

                                                                                
  /**
   * Display message in a popup window over the current screen background
   * @param message	the message to put in the popup
   * @param messageType	the popup message type
   **/

  protected void popupWindow_over_standardBackground(String message, int messageType)
  {
    isPopup = true;
    new PopupWindow(message, messageType, new PopupClosedListener()
                    { public void popupClosed()
                      { endAlert(); }
		    });
  }

                                                                                
  /**
   Display message in a popup window over the current screen
   background, and invoke given listener when the window is closed.
  @param message	the message to put in the popup
  @param messageType	the popup message type
  @param closeListener  the PopupClosedListener to invoke when window closes
   */
  protected void popupWindow_over_standardBackground(String message, 
		      int messageType, final PopupClosedListener closeListener)
  {
    // endAlert runs before closeListener. The next queued alert may therefore already be showing
    // when the caller's listener runs.
    isPopup = true;
    new PopupWindow(message, messageType, new PopupClosedListener()
          { public void popupClosed()
	    { endAlert();
	      closeListener.popupClosed(); }
          });
  }

  /**
   * Construct a PhoneAlert without an xlet.
   */
  protected PhoneAlert() {
    super();
    this.myAlertXlet = null;
    this.isPopup = false;
  }

  /**
   * JOptionPane with a cancel value, so the owner can close the pane from code. Closing it this
   * way goes through the same VALUE_PROPERTY listeners as a user's answer.
   */
  protected static class AlertOptionPane extends JOptionPane {

    private Object cancelValue;

    public AlertOptionPane() {
    }

    public AlertOptionPane(Object message) {
        super(message);
    }

    public AlertOptionPane(Object message, int messageType) {
        super(message, messageType);
    }

    public AlertOptionPane(Object message, int messageType, int optionType) {
        super(message, messageType, optionType);
    }

    public AlertOptionPane(Object message, int messageType, int optionType, Icon icon) {
        super(message, messageType, optionType, icon);
    }

    public AlertOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) {
	super(message, messageType, optionType, icon, options);
    }

    public AlertOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    Object getCancelValue() {
        return cancelValue;
    }

    void setCancelValue(Object cancelValue) {
        this.cancelValue = cancelValue;
    }
        
    /**
     * The value is read now, but setValue runs later on the event thread, and that fires the
     * VALUE_PROPERTY change. With no cancel value set, listeners receive null.
     */
    final void cancel() {
        final Object value = getCancelValue();
        // Set the cancel value on the event thread.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    AlertOptionPane.this.setValue(value);
                }
            });
    }
  }


}
