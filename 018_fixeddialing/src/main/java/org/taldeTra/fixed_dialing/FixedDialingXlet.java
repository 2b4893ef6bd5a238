package org.taldeTra.fixed_dialing;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.popup.SystemPopupService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.pinpuk.PinListener;
import org.taldeTra.uekit.pinpuk.PinScreen;
import org.taldeTra.uekit.pinpuk.PukListener;
import org.taldeTra.uekit.pinpuk.PukScreen;

/**
 * FixedDialingXlet is the controller for the Fixed Dialing Numbers feature. When 
 * initialized, it will place the list screen on the main screen.
 */
public class FixedDialingXlet  implements Xlet, ScreenOwner, MappedSendKeyHandler ,PinListener, PukListener {

    // The Xlet context for this app
    private XletContext xletContext;
    
    // Screen constants
    public static final String BOOT_CMD = "boot";
    /**
     * State ids kept by screenState; commandRequest throws for any other value.
     */
    public static final int LIST_SCREEN = 0;
    public static final int EDITOR_SCREEN = 1;
    public static final int PIN2_SCREEN = 2;
    public static final int PUK_SCREEN = 3;
    
    // Keep track of the screen state
    private ScreenState screenState;
    
    // Utility constants
    static final int POPUP_DURATION = 2000;
    
    // Internationalization support.  
    private ResourceBundle resources;
    
    private Container xletContainer;
    private MappedSendKeyListener mappedSendKeyListener;
    
    public void initXlet(XletContext context) throws XletStateChangeException {
 
        // Keep references to the context
        xletContext = context;
        
        // Configure resources.
        resources = ResourceBundle.getBundle("org/taldeTra/fixed_dialing/resources");

        try {
            // Get the Xlet container
            xletContainer = xletContext.getContainer();

            // Set the frame for drawing the application screens.
            screenState = new ScreenState(xletContext, LIST_SCREEN, FixedDialingXlet.class);
            

        } catch(UnavailableContainerException uce) {
            // If there is no place to draw the screens, there is
            // nothing to do.
            XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
            // Keeps the container failure as the cause of the state change exception.
            xsce.initCause(uce);
            throw xsce;
        }
        
        if (mappedSendKeyListener == null) {
            // The null check stops a repeated initXlet from registering a second dispatcher.
            mappedSendKeyListener = MappedSendKeyListener.addSendKeyListener(SwingUtilities.getWindowAncestor(xletContainer), this);
        }

        // Show the list screen if a SIM is present, otherwise report and exit
        if (!PhoneServiceDialerProxy.getInstance().isSIMinserted()) { 
            ((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(resources.getString("NoSIM"), POPUP_DURATION); 
            // With no SIM the xlet ends without showing any screen.
            mappedSendKeyListener.removeSendKeyListener();
            xletContext.notifyDestroyed();
        } else {
            // Booting builds Swing screens, so it is queued to the event thread.
            EventQueue.invokeLater(new Runnable() { public void run() { commandRequest(BOOT_CMD, null); } });
        }
    }
    
    public void startXlet() {
    }
    
    public void pauseXlet() {
    }
    
    public void destroyXlet(boolean unconditional) {
        if (mappedSendKeyListener != null) {
            mappedSendKeyListener.removeSendKeyListener();
        }
    }
      
    /**
     * Synchronized so that transitions requested from different threads run one at a time.
     */
    public synchronized void commandRequest(String command, Object data) {
        // Delegate the command based on the current screen,
        switch(screenState.getState()) {
            case LIST_SCREEN:
                fixedDialingTransitions(command, data);
                break;
            case EDITOR_SCREEN:
                fixedDialingTransitions(command, data);
                break;
            case PIN2_SCREEN:
                fixedDialingTransitions(command, data);
                break;
            case PUK_SCREEN:
                fixedDialingTransitions(command, data);
                break;
            // Every known state is handled the same way; only an unknown state throws.
            default:
                throw new IllegalStateException("Invalid Fixed Dialing Numbers application state" + screenState);
        }
    }

    /***************************
     * Screen Transition Logic *
     ***************************/
 
    /**
     * Checks to see what transitions to make regarding the Fixed Dialing Numbers.
     * @param command - command encountered that should be handled
     */
    private void fixedDialingTransitions(String command, Object data) {
        
        if (command.equals(BOOT_CMD)) {
            // data is the number to preselect; null is allowed.
            screenState.changeState(LIST_SCREEN, new FixedDialingListScreen(this, (String) data), command, data);
        } else if (command.equals(FixedDialingListScreen.FIXEDDIALING_LIST_CMD)) {
            screenState.changeState(LIST_SCREEN, new FixedDialingListScreen(this, (String) data), command, data);
        } else if (command.equals(FixedDialingListScreen.FIXEDDIALING_EDIT_CMD)) {
            // data is null for Add New, otherwise the five-element list built by the list screen.
            screenState.changeState(EDITOR_SCREEN, new FixedDialingEditorScreen(this, (ArrayList)data), command, data);
        } else if (command.equals("Pin2")){
            screenState.changeState(PIN2_SCREEN, new PinScreen(2, this, data, resources.getString("FDN")), command, data);
        } else if (command.equals("Puk2")) {
            screenState.changeState(PUK_SCREEN, new PukScreen(2, this, data), command, data);
        } else if (command.equals(FixedDialingListScreen.FIXEDDIALING_CANCEL_CMD)){
            // Cancel ends the xlet instead of returning to another screen.
            mappedSendKeyListener.removeSendKeyListener();
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(command);
        }
    }

        
    /*****************************
     * Pin Validation Logic      *
     *****************************/
    protected Container getContainer() {
        return xletContainer;
    }

    public void handleSendKey() {
        // Check if any of the internal frames have grabbed the Send key... if not, just display the call log
        if (screenState.getCurrentScreen() instanceof MappedSendKeyHandler) {
            ((MappedSendKeyHandler) screenState.getCurrentScreen()).handleSendKey();
        } else { 
            CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls"); 
        }
    }

    static void call(String number) { 
        String encodedNumber = "";
        // UTF-8 is always supported, so the catch never runs. Example: "+1 555" encodes to
        // "%2B1+555".
        try { encodedNumber = URLEncoder.encode(number, "UTF-8"); } catch (UnsupportedEncodingException e) { } 
        ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(encodedNumber), "dial", "application/vnd.taldetra.phone-number"); 
    } 

    public void handlePinCancel(final Object data, int type) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ArrayList action = (ArrayList)data;
                // Code 2 is a delete, so the list is reopened with that number preselected.
                // Otherwise the editor reopens with the entered data.
                if (((Integer) action.get(2)).intValue() == 2) {
                    String phoneNumber = (String)action.get(0);
                    commandRequest(FixedDialingListScreen.FIXEDDIALING_LIST_CMD, phoneNumber);                       
                } else {
                    commandRequest(FixedDialingListScreen.FIXEDDIALING_EDIT_CMD, action);
                }
            }
        });
    }

    public void handlePinPukCancel(Object data, int type) {
        // Index 3 holds the original number, so the list reselects the entry that was being edited
        // even if its number was changed.
        final String orgPhoneNumber = (String)((ArrayList) data).get(3);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(FixedDialingListScreen.FIXEDDIALING_LIST_CMD, orgPhoneNumber);                       
            }
        });
    }

    /** 
     * User entered their Pin2. Now we have to validate it.
     * If Pin2 is valid, continue with action command (delete or add),
     * otherwise let the helper handle the reply.
     */
    public void handlePinEntry(String enteredPin2, Object data, int type) {
        
        PhoneServiceDialerProxy pspApi = PhoneServiceDialerProxy.getInstance();

        PhoneReply reply = pspApi.enterPin2(enteredPin2);

        FixedDialingHelper fixedDialingHelper = new FixedDialingHelper(type, this, xletContainer, 0);
        handleResult(reply, pspApi, fixedDialingHelper, (ArrayList)data);
    }


    /** 
     * User entered his new pin and puk2 now we have to change the PIN2!
     */
    public void handlePinPukEntry(String entryPin, String entryPuk, Object data, int type) {

        PhoneServiceDialerProxy pspApi = PhoneServiceDialerProxy.getInstance();

        PhoneReply reply = pspApi.setNewPINandPUK(entryPin, entryPuk, "PUK2");

        FixedDialingHelper fixedDialingHelper = new FixedDialingHelper(type, this, xletContainer, 1);
        handleResult(reply, pspApi, fixedDialingHelper, (ArrayList)data);
    }

    public void handleResult(PhoneReply reply, PhoneServiceDialerProxy pspApi, FixedDialingHelper fixedDialingHelper,
                             ArrayList actionNumberArray) {
        // A null reply or any error code other than -1 goes to the helper. Only -1 continues with
        // the pending action.
        if(reply == null || reply.errorCode() != -1) {
            fixedDialingHelper.handleReplyCode(reply, actionNumberArray);
            return;
        }

        // continue with callers action 
        if (((Integer) actionNumberArray.get(2)).intValue() == 2) {
            fixedDialingHelper.removePhoneNumber(actionNumberArray);                                                    
        } else {
            fixedDialingHelper.addPhoneNumber(actionNumberArray);            
        }
    }
    
    public PhoneReply getPINRetries(int pinName) {
        // pinName is not used.
        return PhoneServiceDialerProxy.getInstance().getPINRetries();
    }
    
    public String getServiceProviderName() {
        return PhoneServiceDialerProxy.getInstance().getServiceProviderName();
    }
}  // end class
