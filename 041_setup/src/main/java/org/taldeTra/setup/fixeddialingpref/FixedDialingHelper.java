package org.taldeTra.setup.fixeddialingpref;

import java.awt.Container;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.pinpuk.PinPukHelper;

/**
 * Provides an interface for performing PIN 2-related phone operations and reacting to the result.
 */
public class FixedDialingHelper {
    
    //-----------------------------------------------
    // Constants
    //-----------------------------------------------
    
    /**
     * Debug messages
     */
    protected static final boolean DEBUG = false;
    
    //-----------------------------------------------
    // Data Members
    //-----------------------------------------------
    
    /**
     * Owner
     */
    private ScreenOwner owner;
    
    /**
     * Resources
     */
    private ResourceBundle resourceBundle;
    
    /**
     * IDs for modes of operation.
     */
    public static final int MODE_PIN2 = 0;
    /**
     * Only the four-argument constructor takes one of these modes and hands it on to PinPukHelper.
     */
    public static final int MODE_PUK2 = 1;
    
    /**
     * A PIN/PUK helper for use with PIN 2 and PUK 2 codes.
     */
    private PinPukHelper pin2puk2Helper;
    
    //-----------------------------------------------
    // Constructors
    //-----------------------------------------------

    /**
     * Constructor.
     *
     * @param screenType  The screen type.
     * @param screenOwner A ScreenOwner that can send events to the xlet.
     * @param parent      The parent to which popups should be added.
     */
    public FixedDialingHelper(int screenType, ScreenOwner screenOwner,
                              Container parent) {
      
      this.owner = screenOwner;
      resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/fixeddialingpref/resources");
      
      // The owner must also be a FixedDialingPrefXlet, because it is cast here to serve as the
      // PIN/PUK listener. Any other ScreenOwner throws ClassCastException.
      pin2puk2Helper =
        new PinPukHelper(screenType, screenOwner,
                         (FixedDialingPrefXlet)screenOwner, parent);
      
    }//end constructor
    
    /**
     * Constructor with an explicit mode of operation.
     *
     * @param screenType  The screen type.
     * @param screenOwner A ScreenOwner that can send events to the xlet.
     * @param parent      The parent to which popups should be added.
     * @param mode        either PIN2 or PUK2.
     */
    public FixedDialingHelper(int screenType, ScreenOwner screenOwner,
                              Container parent, int mode) {
      
      this.owner = screenOwner;
      resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/fixeddialingpref/resources");
      
      // This is the same cast as in the first constructor, so the owner must again be a
      // FixedDialingPrefXlet.
      pin2puk2Helper =
        new PinPukHelper(screenType, screenOwner,
                         (FixedDialingPrefXlet)screenOwner, mode, parent);
      
    }//end constructor
    
    /**
     * Method to interpret reply code from PIN 2 /PUK 2 setting attempts.
     *
     * @param reply
     */
    public void handleReplyCode(PhoneReply reply, Object enable) {
        
        // A null reply only shows a popup and sends no command, so the current screen stays up.
        if (reply != null) {
            
            int replyCode = reply.errorCode();
            final String msg = reply.getErrorMsg();
            
            switch (replyCode) {
            // -1 means success. The screen and the xlet test for the same value.
            case -1:
                // Success!
                
                // Strings will vary depending on whether locking or
                // unlocking has been requested.
                
                String feedback;
                // enable is only read on success. Here it must be a non-null Boolean, or the cast
                // or unboxing throws.
                if (((Boolean)enable).booleanValue()) {
                    feedback = resourceBundle.getString("FDNEnabled");
                } else {
                    feedback = resourceBundle.getString("FDNDisabled");
                }//end if
                
                new PopupWindow(feedback,
                                2,
                                new PopupClosedListener() {
                                    public void popupClosed() {
                                        // The xlet is cancelled only after the user closes the
                                        // feedback popup, and the cancel is posted to the event
                                        // queue.
                                        EventQueue.invokeLater(new Runnable() {
                                                public void run() {
                                                    owner.commandRequest(FixedDialingPrefScreen.FIXEDDIALING_CANCEL_CMD,
                                                                         null);
                                                }
                                            });

                                    }
                                });
                
                break;
            // Codes 16 to 18 go to the PIN/PUK helper. This branch returns without posting a
            // cancel, so that helper decides what happens next.
            case 16:
            case 17:
            case 18:
                
                pin2puk2Helper.handleReplyCode(reply, enable);
                return;
            
            default:
                // Any other unexpected results.
                new PopupWindow(MessageFormat.format(resourceBundle.getString("FailedPINUnknownErrorXXX"),
                                new String[] { msg }));
                // Unlike success, the cancel here is queued at once and does not wait for the
                // popup to close.
                EventQueue.invokeLater(new Runnable() {
                                           public void run() {
                                               owner.commandRequest(FixedDialingPrefScreen.FIXEDDIALING_CANCEL_CMD,
                                                                    null);
                                           }
                                       });
                
                
                break;
            }//end switch
            
        } else {
            // No reply, possibly timed out.
             new PopupWindow(resourceBundle.getString("TimedOut"));
        }//end if
    }//end handleReplyCode()

}
