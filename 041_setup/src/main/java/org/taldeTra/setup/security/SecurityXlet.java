/*
 * Runs the security settings application as an xlet: initXlet registers it as a content handler
 * and queues a boot command, and from then on every screen reports the user's actions back through
 * commandRequest. commandRequest reads the current state from ScreenState and hands the command to
 * one transition method per state. Each transition method either swaps in a new screen and state
 * number through screenState.changeState or shows a popup or option pane. Menu commands are run
 * later on the event queue behind a wait pane, and PIN entry commands run on a new worker thread,
 * so phone calls made there leave the caller's thread free. The fields enable and progressMonitor
 * carry values from one command to a later transition, and phone replies with error code -1 are
 * treated as success throughout.
 */
package org.taldeTra.setup.security;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.pinpuk.PinListener;
import org.taldeTra.uekit.pinpuk.PinPukHelper;
import org.taldeTra.uekit.pinpuk.PukListener;
import org.taldeTra.uekit.pinpuk.PukScreen;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Main xlet for the security settings. Drives the state machine between the
 * security menu, PIN mode, PIN change, PIN/PUK and certificate screens.
 * 
 */
public class SecurityXlet 
    implements Xlet, ScreenOwner, ContentHandler, PinListener, PukListener 
{
    /**
     * Used to build ScreenState, passed to the certificate screens, and used to end the xlet after
     * a menu cancel or after the PUK1 cancel error pane.
     */
    private XletContext xletContext;
    /**
     * Parent for the screens, wait panes, help pane and option panes; it is set in initXlet before
     * any screen is built.
     */
    private Container xletContainer;
    // Possible screen states
    public static final int XLET_BOOT_SCREEN = 0;
    /**
     * Each state value selects one case in commandRequest; a state with no case there makes
     * commandRequest throw IllegalStateException.
     */
    public static final int SECURITY_MENU_SCREEN = 1;
    public static final int ENTER_PIN_SCREEN = 2;
    public static final int CHANGE_PIN_MODE_SCREEN = 3;
    public static final int CHANGE_SETTING_SCREEN = 4;
    public static final int PIN_PUK_SCREEN = 5;
    public static final int VIEW_CERTS_SCREEN = 6;
    public static final int VIEW_CERT_DETAILS_SCREEN = 7;

    /**
     * Holds the current state number together with its screen; changeState replaces both, and
     * commandRequest reads the state again on every call.
     */
    private ScreenState screenState;
    // We represent the possible state of a state-machine
    // Initial command is boot;
    private static final String BOOT_CMD = "boot";
    /**
     * Loaded from the same bundle as SecurityMenuScreen, so label keys such as "Continue" and
     * "PIN" resolve the same way in both classes.
     */
    private ResourceBundle resources;
    /**
     * Stays null until the PIN mode screen confirms; changePINModeTransitions stores its data here
     * and enterPinTransitions reads it, where 0 disables the PIN, 1 enables it, and null or any
     * other value makes a PIN select do nothing.
     */
    private Integer enable = null;
    /**
     * Indices into the attempts array read by getNumRetriesRemaining; for example PIN2 reads
     * attempts[1], so a reply holding only one count gives null for PIN2.
     */
    public static final int PIN1 = 0;
    public static final int PIN2 = 1;
    public static final int PUK1 = 2;
    public static final int PUK2 = 3;
    
    /**
     * Wait pane of the latest menu command; every branch of securityMenuTransitions closes it, as
     * does isPUKedState, so it must be set before either runs.
     */
    private ProgressChooserMonitor progressMonitor;
    
    /** Does the PIN require PUK/change? */
    private static final int PUK_QUERY_TIMED_OUT = 0;
    /**
     * Results of isPUKedState: PUK_QUERY_TIMED_OUT when no retry count could be read, PUK_NEEDED
     * when the count is zero, PUK_NOT_NEEDED when it is positive.
     */
    private static final int PUK_NEEDED = 1;
    private static final int PUK_NOT_NEEDED = 2;

    /**
     * All setup happens in initXlet, since the container and context only exist once the xlet
     * lifecycle starts.
     */
    public SecurityXlet() {}

    /**
     * Loads resources first, then gets the container and creates ScreenState in the boot state; a
     * missing container is rethrown as XletStateChangeException with the original exception as its
     * cause.
     */
    public void initXlet(XletContext context)
            throws XletStateChangeException {
        resources = ResourceBundle
                .getBundle("org/taldeTra/setup/security/resources");
        this.xletContext = context;
        try {
            this.xletContainer = context.getContainer();
            // Starting in XLET_BOOT_SCREEN means the first command must be BOOT_CMD;
            // bootTransition rejects any other command.
            screenState = new ScreenState(this.xletContext,
                    XLET_BOOT_SCREEN, SecurityXlet.class);
        } catch (UnavailableContainerException e) {
            XletStateChangeException xsce = new XletStateChangeException(
                    "could not access xlet container");
            xsce.initCause(e);
            throw xsce;
        }
        // A failed content handler registration is only printed, and startup carries on without
        // it.
        try {
            registerContentHandler();
        } catch (ContentException e) {
            e.printStackTrace();
        }

        // Start the screen by placing a dummy command on the event queue
        EventQueue.invokeLater(new Runnable() {
            // Queued so the boot command runs on the event thread after initXlet has returned; the
            // boot transition then builds the security menu.
            public void run() {
                SecurityXlet.this.commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Starting, pausing and destroying change nothing here; the screens come only from the boot
     * command queued in initXlet.
     */
    public void startXlet() throws XletStateChangeException {}

    public void pauseXlet() {}

    public void destroyXlet(boolean unconditional)
            throws XletStateChangeException {}

    /**
     * Delegates the help option pane to
     * <code>CommonHelpPane.displayHelp()</code>.
     * 
     */
    private void showHelpOptionPane(String helpCmd) {
        // Uses "HelpTitle" as the title key and the given helpCmd as the key of the help text.
        CommonHelpPane.displayHelp(xletContainer, resources,"HelpTitle", helpCmd);
    }

    /**
     * Handles requests for transatitons between the screens. A number of
     * other methods are called from this method based on what the current
     * state is.
     * 
     * @param cmd
     *            The cmd to be processed
     * @param data
     *            Data passed in
     */
    public synchronized void commandRequest(final String cmd, final Object data) {
        // The state is read under this object's lock, so only one command is dispatched at a time;
        // only the menu and PIN entry cases hand their work off to run later.
        switch (screenState.getState()) {
        case XLET_BOOT_SCREEN:
            bootTransition(cmd, data);
            break;
        case SECURITY_MENU_SCREEN:
            // The wait pane is created at once on the calling thread, so it shows while the queued
            // transition waits its turn.
            final ProgressChooserMonitor monitor = new ProgressChooserMonitor(xletContainer, 
                    resources.getString("PleaseWait"), 
                    resources.getString("AccessingNetwork"), 
                    "", 500, true); 
            // The field is set now and set again inside the runnable, because a second menu
            // command may replace it in between; each transition then closes the pane that belongs
            // to its own command.
            progressMonitor = monitor;
            // The transition runs after the events queued now, in the order the commands came;
            // a command that finds the menu gone only closes its wait pane.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    synchronized (SecurityXlet.this) {
                        progressMonitor = monitor;
                        // Checked again because an earlier queued command may already have left
                        // the menu; in that case this command's wait pane is closed and the
                        // command is dropped.
                        if (screenState.getState() == SECURITY_MENU_SCREEN) {
                            securityMenuTransitions(cmd, data);
                        } else {
                            monitor.close();
                        }
                    }
                }
            });
            break;
        case ENTER_PIN_SCREEN:
        {
            // enterPinTransitions calls the phone proxy to enable or disable the PIN, so it runs
            // on its own thread; the screen changes it makes are posted back to the event queue.
            Thread worker2 = new Thread() {
                public void run() {
                   enterPinTransitions(cmd, data);
                }
               };
              
               worker2.setPriority(Thread.NORM_PRIORITY);
               worker2.start();
        }
            break;
        case CHANGE_PIN_MODE_SCREEN:
            // The remaining states run their transitions directly on the calling thread while
            // holding the lock.
            changePINModeTransitions(cmd, data);
            break;
        case CHANGE_SETTING_SCREEN:
            changeSettingTransitions(cmd, data);
            break;
        case PIN_PUK_SCREEN:
            pinPukTransitions(cmd, data);
            break;
        case VIEW_CERTS_SCREEN:
            viewCertsTransitions(cmd, data);
            break;
        case VIEW_CERT_DETAILS_SCREEN:
            viewCertDetailsTransitions(cmd);
            break;
        default:
            // Reached only for a state number outside 0 to 7.
            throw new IllegalStateException("Invalid application state"
                    + screenState);
        }
    }

    /**
     * Boot state Commands: BOOT_CMD
     */
    private void bootTransition(String cmd, Object data) {
    	// The new SecurityMenuScreen starts its own background query of the PIN status when built.
    	if (BOOT_CMD.equals(cmd)) {
            screenState.changeState(SECURITY_MENU_SCREEN,
                    new SecurityMenuScreen(this, xletContainer), cmd, data);
        } else {
          ScreenState.unknownCmd(cmd);
        }
    }
    
    /**
     * pinNumber 1 reads the PIN1 count and any other value the PIN2 count; for example, 0 retries
     * gives PUK_NEEDED, 3 gives PUK_NOT_NEEDED and null gives PUK_QUERY_TIMED_OUT, while a
     * negative count keeps the initial PUK_NEEDED.
     */
    private int isPUKedState(int pinNumber)
    {
        int result = PUK_NEEDED;
        Integer retries = (pinNumber == 1) ? getNumRetriesRemaining(PIN1) :
            getNumRetriesRemaining(PIN2);
        
        if ( retries != null && retries.intValue() == 0 )
            result = PUK_NEEDED; // sim locked
        else if (retries != null && retries.intValue() > 0)
            result = PUK_NOT_NEEDED;  // proceed with rest
        else if (retries == null)
            result = PUK_QUERY_TIMED_OUT;
        
        // Dismiss progres monitor
        progressMonitor.close();
        
        return result;
    }

    /**
     * Menu screen state Commands: CHANGEPINMODE_CMD, CHANGEPIN_CMD,
     * CHANGEPIN2_CMD, VIEW_CERTS_CMD, CANCEL_CMD
     */
    private void securityMenuTransitions(String cmd, Object data) {
        // For CHANGEPINMODE_CMD the data is the menu's PIN status Integer; only 0 or 1 opens the
        // mode screen, and any other value just closes the wait pane and leaves the menu showing.
        if (cmd.equals(SecurityMenuScreen.CHANGEPINMODE_CMD)) {
            progressMonitor.close();
            int intData = ((Integer) data).intValue();
            // Only proceed with change Pin Mode if you need to
            if (intData == 0 ||
                intData == 1)
                screenState.changeState(CHANGE_PIN_MODE_SCREEN,
                        new ChangePINModeScreen(this, intData), cmd, null);
            
        } else if (cmd.equals(SecurityMenuScreen.CHANGEPIN_CMD)) {
            progressMonitor.close();
            screenState.changeState(CHANGE_SETTING_SCREEN,
                    new ChangeSettingScreen(this, 0, 1), cmd, null);
        } else if (cmd.equals(SecurityMenuScreen.CHANGEPIN2_CMD)) {
            progressMonitor.close();            
            screenState.changeState(CHANGE_SETTING_SCREEN,
                    new ChangeSettingScreen(this, 0, 2), cmd, null);
        } else if (cmd.equals(SecurityMenuScreen.VIEW_CERTS_CMD)) {
            progressMonitor.close();
            screenState.changeState(VIEW_CERTS_SCREEN,
                    new ViewCertsScreen(this, xletContext), cmd, null);
        } else if (cmd.equals(SecurityMenuScreen.CANCEL_CMD)) {
            progressMonitor.close();
            // Cancel from the menu ends the whole xlet rather than changing screen.
            xletContext.notifyDestroyed();
        } else {
            progressMonitor.close();
            ScreenState.unknownCmd(cmd);
        }
    }

    private void enterPinTransitions(final String cmd, final Object data) {
        // For "getPIN_select" the data is the PIN string typed on GetPINScreen.
        if (cmd.equals("getPIN_select")) 
        {
            String pin = (String)data;
                
            PhoneReply sr = null;
            PhoneAccessProxy psProxy = PhoneAccessProxy.getInstance();
            // With enable null no phone call is made and the PIN screen stays shown.
            if (enable != null) 
            {
                if (enable.intValue() == 0) 
                {
                    sr = psProxy.disablePIN(pin);
                } 
                else if (enable.intValue() == 1) 
                {
                    sr = psProxy.enablePIN(pin);
                }
    
                // -1 is treated as success here, as in changeSettingTransitions and
                // getNumRetriesRemaining. Any other code or no reply shows a popup, and code 12 also
                // leads to the PUK message.
                if (sr == null || sr.errorCode() != -1) 
                {
                    // The popup text follows the requested mode: enabling shows EnablePINError,
                    // disabling shows DisablePINError.
                    if (enable.intValue() == 1) {
                        PopupWindow window = new PopupWindow(resources
                                .getString("EnablePINError"),
                                2);
                    } else if (enable.intValue() == 0) {
                        PopupWindow window = new PopupWindow(resources
                                .getString("DisablePINError"),
                                2);
                    }
                    // PIN blocked (enter PUK)
                    if (sr != null && sr.errorCode() == 12) {
                            showPUKMessage(1,cmd);
                    }
                } else {
                    // This runs on the worker thread, so the return to the menu is posted to the
                    // event queue; the new menu queries the PIN status again, so its first item
                    // reflects the new mode.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            screenState.changeState(
                                SECURITY_MENU_SCREEN,
                                new SecurityMenuScreen(
                                SecurityXlet.this,
                                xletContainer), cmd,
                                data);
                        }
                    });
                }
            }
        } else if (cmd.equals("getPIN_cancel")) {
            // Posted to the event queue for the same reason as the success path, since this also
            // runs on the worker thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenState.changeState(SECURITY_MENU_SCREEN,
                            new SecurityMenuScreen(SecurityXlet.this,
                                    xletContainer), cmd, data);
                }
            });
        }  else {
            ScreenState.unknownCmd(cmd);
        }
    }
    /**
     * Change status (locking) screen state Commands:
     * "changePINMode_cancel", "changePINMode_ok"
     */
    private void changePINModeTransitions(String cmd, Object data) {
        // The Integer data is kept in enable for the later PIN select and also passed on into the
        // PIN entry state.
        if (cmd.equals("changePINMode_ok")) 
        {
            // Advance to PIN entry dialog
            enable = (Integer) data;
            
            screenState.changeState(ENTER_PIN_SCREEN,
                new GetPINScreen(this), cmd, data);
        } 
        else if (cmd.equals("changePINMode_cancel")) {
            screenState.changeState(SECURITY_MENU_SCREEN,
                    new SecurityMenuScreen(this, xletContainer), cmd,
                    data);
        }
        else 
        {
    	    ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Change PIN screen. Commands:
     * "changeSettings_cancel", "save_cmd"
     */
    private void changeSettingTransitions(String cmd, Object data) 
    {
    	if (cmd.equals("changeSettings_cancel")) 
    	{
            screenState.changeState(SECURITY_MENU_SCREEN,
                    new SecurityMenuScreen(this, xletContainer), cmd,
                    null);
        } 
    	else if (cmd.equals("save_cmd")) 
        {
    	    // A null reply returns to the menu without checking any result.
    	    if (data == null)
    	    {
    	        screenState.changeState(SECURITY_MENU_SCREEN,
                        new SecurityMenuScreen(this, xletContainer),
                        cmd, null);
    	    }
    	    else
    	    {
        	    // The data must be a PhoneReply; a code other than -1, 12 or 18 leaves the change
        	    // screen showing with no message.
        	    PhoneReply sr = ((PhoneReply) data);
        
    		    if (sr.errorCode() == -1) 
    		    {
            	    screenState.changeState(SECURITY_MENU_SCREEN,
            		    new SecurityMenuScreen(this, xletContainer),
            		    cmd, null);
        	    } 
        	    else if (sr.errorCode() == 12) 
        	    {
        		    // PIN blocked (enter PUK)
        		    showPUKMessage(1,cmd);
        	    } 
        	    else if (sr.errorCode() == 18) 
        	    {
        		    // PIN2 blocked (enter PUK2)
        		    showPUKMessage(2,cmd);
        	    }
    	    }
        }
    	else 
    	{
    	    ScreenState.unknownCmd(cmd);
    	}
    }
    
    /**
     * Builds a warning pane for PUK1 when pukNumber is not 2, or for PUK2 when it is 2, and opens
     * the PukScreen for that number once the user continues or closes the pane.
     */
    public void showPUKMessage(final int pukNumber,final String cmd)
    {
        final String continueKey = resources.getString("Continue");
        String pin = resources.getString("PIN");
        String puk = resources.getString("PUK");
            
        if (pukNumber == 2)
        {
            pin = resources.getString("PIN2");
            puk = resources.getString("PUK2");
        }
        
        // The template gets the PIN name as argument 0 and the PUK name as argument 1.
        String labelText = MessageFormat.format(resources.getString("SIMXXXLocked"),
                new String[] {pin,puk});
         
        final JOptionPane errored = new JOptionPane(labelText, JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, (Icon) null, new Object[] { null,
                        continueKey });
        PropertyChangeListener l = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // The identity test works because the option pane reports the chosen option object
                // itself, which is this same continueKey string; closing the pane reports
                // CLOSED_OPTION as an Integer and is handled the same way.
                if ((event.getNewValue() instanceof String && continueKey == event
                        .getNewValue())
                        || (event.getNewValue() instanceof Integer && JOptionPane.CLOSED_OPTION == ((Integer) event
                                .getNewValue()).intValue()))
                    screenState.changeState(PIN_PUK_SCREEN,
                            new PukScreen(pukNumber,SecurityXlet.this,null), cmd, null);
            }
        };
        errored.addPropertyChangeListener(l);
        // The pane is shown as an internal frame inside the xlet container.
        errored.createInternalFrame(xletContainer, resources.getString("SIMLocked"));
    }

    private void pinPukTransitions(String cmd, Object data) {
        if (cmd.equals("Cancel")) 
        {
            // The data is the PUK number sent by handlePinPukCancel; missing or non-Integer data
            // gives -1, which like 2 just returns to the menu.
            int puknr = -1;
            if (data instanceof Integer)
                puknr = ((Integer) data).intValue();
            if (puknr == 1)
            {
                String labelText = resources.getString("PINPUKNotSet");
                final String continueKey = resources.getString("Continue");
                final JOptionPane errored = new JOptionPane(labelText, 
                        JOptionPane.ERROR_MESSAGE,
                        JOptionPane.DEFAULT_OPTION, (Icon) null, new Object[] { null,
                                continueKey });
                errored.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        // Any value change, including closing the pane, ends the xlet.
                        if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()))
                        {
                            xletContext.notifyDestroyed();
                        }
                    }
                });
                errored.createInternalFrame(xletContainer,
                        resources.getString("Error"));
                // Alongside the error pane, ContentManager is asked to launch the "update" action
                // for the pukError content type.
                ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
                cm.launch(URI.create(""), "update", "application/vnd.taldetra.pukError");
            }
            else
            {
                screenState.changeState(SECURITY_MENU_SCREEN,
                    new SecurityMenuScreen(this, xletContainer), cmd, null);
            }   
        } 
        else if ("Select".equals(cmd)) 
        {
            // Null data comes from a successful handlePinPukEntry and returns to the menu; an
            // Integer reopens the lock message for that PUK number.
            if (data == null)
            {
                screenState.changeState(SECURITY_MENU_SCREEN,
                        new SecurityMenuScreen(this, xletContainer), cmd, null);
            }
            else
            {
                showPUKMessage(((Integer)data).intValue(),cmd);
            }
        } 
        else if ("Puk1".equals(cmd)) 
        {
            System.err.println("SecurityXlet.pinPukTransitions PUK1");
            // Reopens the PUK screen for PUK1 and passes the data on to it.
            screenState.changeState(PIN_PUK_SCREEN,
                new PukScreen(1,this,data), cmd, data);
        } 
        else if ("Puk2".equals(cmd)) 
        {
            System.err.println("SecurityXlet.pinPukTransitions PUK2");
            // Same as the PUK1 case but for PUK2.
            screenState.changeState(PIN_PUK_SCREEN,
                new PukScreen(2,this,data), cmd, data);
        }
        else 
        {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * View certs screen. Commands: "viewcerts_cancel", "viewcerts_select"
     */
    private void viewCertsTransitions(String cmd, Object data) {
    	if (cmd.equals("viewcerts_cancel")) {
            screenState.changeState(SECURITY_MENU_SCREEN,
                    new SecurityMenuScreen(this, xletContainer), cmd,
                    null);
        } else if (cmd.equals("viewcerts_select")) {
            // The data must be the Certificate chosen on the list screen.
            screenState.changeState(VIEW_CERT_DETAILS_SCREEN,
                    new ViewCertDetailsScreen(this, xletContext, (Certificate) data), cmd, data);
        } else {
    	    ScreenState.unknownCmd(cmd);
    	}
    }
    
    /**
     * View cert details screen. Commands: "viewcertdetails_cancel"
     */
    private void viewCertDetailsTransitions(String cmd) {
        if (cmd.equals("viewcertdetails_cancel")) {
                // Goes back by building a fresh list screen rather than reusing the earlier one.
                screenState.changeState(VIEW_CERTS_SCREEN,
                        new ViewCertsScreen(this, xletContext), cmd,
                        null);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Search the ThemeService for the requested theme.
     * 
     * @param themeKey
     *            The key used by the theme in the resources.theme file.
     * @return the theme object.
     */
    Icon getImage(String themeKey) {
        // The ThemeService is looked up on each call and the theme object cast to Icon;
        // SecurityMenuScreen uses this for its title bar icon.
        return (Icon) ((ThemeService) TaldeTraPlatform
                .getService(ThemeService.class)).getThemeObject(themeKey,
                Icon.class);
    }
    
    /**
     * Get the number of attempts remaining on the SIM card currently in this
     * device.
     * 
     * @param pinIndex
     *            The index of the PIN code whose number of retries should be
     *            returned.
     * @return The number of attempts remaining or null if an error occurs.
     */
    public Integer getNumRetriesRemaining(int pinIndex) {
        // Example: a reply with code -1 holding attempts {3, 2} gives 2 for index 1; any other
        // error code, a reply that is not a PhoneSIMReply, or an array too short for the index
        // gives null.
        PhoneReply reply = PhoneAccessProxy.getInstance().getPINRetries();
        Integer returnValue = null;
        // The cast to Object lets the instanceof test compile whatever the declared relation
        // between the two reply types.
        if (reply != null && reply.errorCode() == -1 && (Object) reply instanceof PhoneSIMReply) {
            int[] attempts = ((PhoneSIMReply) (Object) reply).attempts;
            if (attempts != null && attempts.length > pinIndex) {
                returnValue = new Integer(attempts[pinIndex]);
            }
        }

        return returnValue;
    }

    /**
     * Handle cancel from the PIN entry screen.
     * 
     */
    public void handlePinCancel(final Object data, int type) {
        // The cancel is posted with null data, so in the PIN/PUK state it leads back to the menu;
        // data and type are not passed on.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
            commandRequest("Cancel", null);
            }
        });

    }
    
    /**
     * Handle cancel from the PIN/PUK entry screen.
     */
    public void handlePinPukCancel(final Object data, final int TYPE1or2) {
        // The type is sent as an Integer so pinPukTransitions can tell a PUK1 cancel from a PUK2
        // cancel.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest("Cancel", new Integer(TYPE1or2));
            }
        });
    }
    
    /**
     * PIN entry is not handled by this xlet.
     * 
     * @param newPIN
     *            The entered PIN.
     * @param data
     *            Data passed into the screen from a previous screen. Not used
     *            by this command.
     */
    public void handlePinEntry(String newPIN, Object data, int type)
    {
    }
    
    /**
     * Handle set PIN and PUK
     * 
     * @param sPin the pin string
     * @param sPuk the puk string
     * @param data Data passed into the screen from a previous screen. Not used
     *            by this command.
     * @param pukNumber 1 for PUK, otherwise PUK2
     */
    public void handlePinPukEntry(final String sPin, final String sPuk, Object data, final int pukNumber)
    {
        // The wait pane stays up during the blocking setNewPINandPUK call, which runs on the
        // calling thread.
        final ProgressChooserMonitor monitor = new ProgressChooserMonitor(xletContainer, 
                resources.getString("Accessing"), 
                resources.getString("AccessingNetworkWait"), 
                "", false); 
        
        // pukNumber 1 sends "PUK" as the code name and any other value sends "PUK2".
        PhoneReply reply = PhoneAccessProxy.getInstance().setNewPINandPUK(
          sPin, sPuk, pukNumber == 1 ? "PUK" : "PUK2");
        
        PinPukHelper pph= null;
         
        pph = new PinPukHelper(pukNumber, this, this, pukNumber==1 ? 3 : 1,xletContainer);
        
        // Dismiss progress monitor
        monitor.close();
        
        // A null reply only closes the wait pane; success posts "Select" with null data, which
        // returns to the menu, and any other code is handed to the PinPukHelper.
        if (reply != null) 
        {
            if (reply.errorCode() == -1) 
            {
              EventQueue.invokeLater(new Runnable() {
                public void run() {
                  commandRequest("Select", null);
                }
              });
            }
            else
            {
              pph.handleReplyCode(reply, null);
            }
        }
    }
    
    /**
     * 
     * @param pukRetries not used
     * @return PhoneReply or null
     */
    public PhoneReply getPINRetries(final int pukRetries)
    {
        // The argument is ignored; the count comes from the same proxy call getNumRetriesRemaining
        // uses.
        return PhoneAccessProxy.getInstance().getPINRetries();
    }
    
    public String getServiceProviderName()
    {
        // Passed straight through to the phone proxy.
        return PhoneAccessProxy.getInstance().getServiceProviderName();
    }
    
    private void registerContentHandler() throws ContentException {
        HandlerRegistrar hr = ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class));
        // Registers this xlet so the platform can call handleContent.
        hr.register(this);
    }
    
    public void handleContent(TID tid, URI uri, String type, String action) throws ContentException {
        // The arguments are ignored; the request only brings the xlet's window to the front, on
        // the event thread.
        EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    SwingUtilities.getWindowAncestor(xletContainer).toFront();
                }
            });
    }
    
    static final class Debug {
        static final boolean on = false;
    }
}
