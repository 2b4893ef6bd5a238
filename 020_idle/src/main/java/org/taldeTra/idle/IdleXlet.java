/*
 * Runs the phone's idle application as an xlet that owns one container and swaps screens into it
 * as a small state machine: an idle screen in shortcut or navigation mode, the dialer pane, help,
 * customize, mini-app customize and date/time. Screens and event handlers report user actions
 * through commandRequest, which handles a few global commands itself and passes the rest, by
 * currentScreenState, to a per-state transition method. Platform content launches arrive in
 * handleContent, which carries phone init status, key lock, SIM toolkit, cell broadcast, extra-key
 * and autolock events. The IdleController and dialer pane that the idle screens use are first
 * built when handleContent receives an idle-type launch carrying the phone init status. A settings
 * listener rebuilds the idle screen when the stored idle mode changes.
 */
package org.taldeTra.idle;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.os.Keyboard;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.HandsetState;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SMSState;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.Time;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.DialerControllerImpl;
import org.taldeTra.dialer.DialerOptionPane;
import org.taldeTra.dialer.VoiceTagPanel;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.utils.PhoneInitStatus;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.dialer.utils.Screenable;
import org.taldeTra.idle.event.GSMEventHandler;
import org.taldeTra.idle.event.SMSEventHandler;
import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.time.DateTimeScreen;

public class IdleXlet implements Xlet, ScreenOwner, ContentHandler, SettingsListener {

    /**
     * Idle screen mode value held in screenMode; SHORT_CUT selects IdleScreenShortcut and the
     * plain customize screen.
     */
    private static int SHORT_CUT = 0;

    /**
     * NAVIGATION selects IdleScreenNav and the mini-app customize screen, and is the default when
     * no idle_mode setting is stored.
     */
    private static int NAVIGATION = 1;
    
    /**
     * State codes for currentScreenState, from 0 to 6; commandRequest picks the transition method
     * from them, and changeState or displayDialOptionPane sets the next one. XLET_BOOT lasts until
     * the first screen change.
     */
    public static final int XLET_BOOT=0;
    
    public static final int IDLE_SCREEN=1;
    
    public static final int DIALER_SCREEN=2;
    
    public static final int CUSTOMIZE_SCREEN=3;
    
    public static final int CUSTOMIZE_MINI_APP_SCREEN=4;
    
    public static final int DATE_TIME_SCREEN=5;
    
    public static final int HELP_SCREEN=6;
    
    public static final boolean DEBUG=false;
    
    /**
     * The only command bootTransition accepts without reporting it as unknown.
     */
    public static final String BOOT_CMD = "boot";

    private Container xletContainer;

    /**
     * Screen now shown in the container: an idle screen, help, customize, date/time, or the dialer
     * option pane while it is displayed.
     */
    protected Container currentScreen;
    
    /**
     * Screen that was current when the dialer pane was shown; leaving the dialer restores it and
     * resumes it as an idle screen.
     */
    private Container previousScreen;
    
    protected int currentScreenState = XLET_BOOT;
    
    /**
     * Controller for the idle screens; replaced by a fresh instance each time the idle screen is
     * rebuilt with a new PhoneKeyHandler, with the cell broadcast message copied across.
     */
    private IdleController idleController;

    /**
     * Dialer pane kept ready for dialing from the idle screen;
     * prepareDialerPaneAndControllerThenLoadIdleScreen closes and replaces it, and
     * displayDialOptionPane shows it.
     */
    private DialerOptionPane backupDialOptionPane;

    /**
     * True while the dialer pane is current; leaveDialerIfItsDisplayed returns at once when it is
     * false, so a second leave request does not touch the screens.
     */
    private Boolean dialOptionPaneIsDisplayed = Boolean.FALSE;

    /**
     * Built from the URI of the idle-type launch in handleContent; null before that, and handed to
     * each IdleController when an idle screen is loaded.
     */
    private PhoneInitStatus phoneInitStatus;

    private int screenMode = SHORT_CUT;

    /**
     * Makes checkPhoneReadyToUse run only on the first phone init launch.
     */
    private boolean isFirstTime = true;

    protected static AppMgr ourAppMngr = null;

    /**
     * Created on the first startXlet and reused across later starts.
     */
    private GSMEventHandler gsmHandler;

    /**
     * Stays true until the phone service answers initXletStarted with error code -1.
     */
    boolean isItFirstStart;

    String nwName = "";

    /**
     * Static so getPausedState can report it without an instance. Set in pauseXlet when keys are
     * locked, and cleared by the keyLock and keyUnlock launches and by sending the app to back;
     * the autolock handling uses it to decide whether to record the requesting URI.
     */
    private static boolean xletPausedAndLocked;
    
    /**
     * Settings category that holds the idle_mode property; it is also the category this xlet
     * listens to for changes.
     */
    private static final String IDLEPREFS_STORE_KEY = "org.taldeTra.idle";

    // URI received with the last autolock request, or null
    private static String autolockedAppURI = null;

    public IdleXlet() {
    }
    
    ///////////////////////////////////////////////////////
    // Javax.microedition.xlet.Xlet METHODS
    ///////////////////////////////////////////////////////
    public void initXlet(XletContext context) throws XletStateChangeException {
        isItFirstStart=true;
        System.err.println("IDLE XLET ****************************** INITXLET");        
        // Any stored value other than "Navigation", ignoring case, such as "Shortcut", gives
        // SHORT_CUT; a missing property defaults to Navigation.
        final SettingsService settingsSvc =
            (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try {
            String value = settingsSvc.get(IDLEPREFS_STORE_KEY).getProperty("idle_mode", "Navigation");
            screenMode = value.equalsIgnoreCase("Navigation") ? NAVIGATION : SHORT_CUT;
        }
        catch (NoSuchSettingsException ex) {
            // create a new entry
            Thread thread = new Thread(new Runnable() {
                public void run() {    
                    Properties newCategory = new Properties();
                    newCategory.put("idle_mode", "Navigation");
                    settingsSvc.put(IDLEPREFS_STORE_KEY, newCategory);
                }
            });
            // Writing the default category runs on a minimum-priority thread so initXlet does not
            // wait for the settings store; the mode is set to NAVIGATION at once, matching the
            // value being written.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            screenMode = NAVIGATION;
        }

        try {
            // No screen can be shown without the container, so this failure aborts initialization
            // as a state change exception.
            xletContainer = context.getContainer();
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException(
                    "PhoneApp: could not access xlet container", e);
        }

        // Only this xlet is passed in; the returned instance is not kept.
        SMSEventHandler.getInstance(this);
        registerForSettingsServiceEvents();

        // A failed content handler registration is only printed, and initialization continues
        // without it.
        try {
            registerContentHandler();
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    public void startXlet() {
        // The null check keeps a single GSMEventHandler across pause and restart cycles; an idle
        // screen that is current is then resumed.
        if (gsmHandler == null) {
            gsmHandler = GSMEventHandler.createInstance(this);
        }
        if (currentScreen instanceof IdleScreenImpl) {
            ((IdleScreen) currentScreen).resume();
        }
    }

    public void pauseXlet() {
        // Acts only once a screen exists. The key lock state is recorded first for getPausedState
        // and autolock handling. Help is closed with 100, which helpTransitions answers by
        // preloading and pausing the idle screen; customize screens are replaced by a freshly
        // preloaded idle screen that is paused on the event queue.
        if ((null != currentScreen)) {
            if (idleController.getKeyHandler().isKeyLocked()) {
                xletPausedAndLocked = true;
            }

            if (currentScreen instanceof IdleScreenImpl) {
                ((IdleScreen) currentScreen).pause();
            } else if (currentScreen instanceof HelpScreen) {
                ((HelpScreen) currentScreen).close(100);
            } else if (currentScreen instanceof CustomizeScreen) {
                ((CustomizeScreen) currentScreen).close();
                preloadIdleScreen();
                setPauseConditions();
            } else if (currentScreen instanceof CustomizeMiniAppScreen) {
                preloadIdleScreen();
                setPauseConditions();
            }
        }
    }
    
    /**
     * Queued after the changeState that preloadIdleScreen queues, so it runs once the new idle
     * screen is current; it pauses that screen and reapplies whatever lock state the key handler
     * holds.
     */
    private void setPauseConditions() {        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ((IdleScreen) currentScreen).pause();
                idleController.keysLock(idleController.getKeyHandler().isKeyLocked());                
            }
        });
    }

    /**
     * Reports whether the last pause happened with keys locked and no lock command or move to back
     * has cleared it since.
     */
    public static boolean getPausedState() {
        return xletPausedAndLocked;
    }

    public void destroyXlet(boolean unconditional)
            throws XletStateChangeException {
        if (unconditional) {
            unRegisterForSettingsServiceEvents();
        }
        // Always refuses to exit; the settings listener is removed only when destruction is unconditional.
        throw new XletStateChangeException(getClass().getName()
                + ": cannot exit");
    }

    ///////////////////////////////////////////////////////
    // ScreenOwner Methods
    ///////////////////////////////////////////////////////
    private void registerContentHandler() throws ContentException {
        // Registering this object is what routes matching content launches to handleContent.
        HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform
                .getService(HandlerRegistrar.class);      
        registrar.register(this);
    }

    public synchronized Object getCurrentScreen() {
        return currentScreen;
    }

    public Container getXletContainer() {
        return xletContainer;
    }

    /**
     * Synchronized on the xlet, the same lock taken by changeState, loadIdleScreen,
     * displayDialOptionPane and settingsChanged.
     */
    public synchronized void commandRequest(String cmdName, Object cmdData) {
        // The first four commands are handled whatever the current state; "notify" does nothing
        // and is the command the loadIdleScreen worker sends after initXletStarted succeeds.
        if (cmdName.equals(SMSEventHandler.SIM_MAILBOX_FULL_CMD)) {
            final ContentManager manager = (ContentManager) TaldeTraPlatform
                    .getService(ContentManager.class);
            // A full SIM mailbox launches content with an empty URI, the "sim_full" method and the
            // simfull type, leaving the screens unchanged.
            manager.launch(URI.create(""), "sim_full",
                    "application/vnd.taldetra.simfull");
            return;
        } else if (cmdName.equals(GSMEventHandler.VOICEMAIL_CMD)) {
            // cmdData carries the voice message count as an Integer; only a visible idle screen is
            // updated.
            if (currentScreen instanceof IdleScreenImpl) {
                ((IdleScreen) currentScreen).setVoiceMessagesText(((Integer) cmdData));
            }
            return;
        } else if (cmdName.equals(GSMEventHandler.NETWORK_CHANGE_CMD)) {
            // While the dialer is shown the idle screen sits in previousScreen, so it still
            // receives the network name update.
            if (currentScreen instanceof IdleScreenImpl) {
                ((IdleScreen) currentScreen).setIdleScreenNetworkText();
            } else if (previousScreen != null && previousScreen instanceof IdleScreenImpl) {
                ((IdleScreen) previousScreen).setIdleScreenNetworkText();
            }
            return;
        }else if (cmdName.equals("notify")) {   
             return;
        }

        // Every other command goes to the transition method of the current state; a state outside
        // 0 to 6 is an error.
        switch (currentScreenState) {
        case XLET_BOOT:
            bootTransition(cmdName, cmdData);
            break;
        case IDLE_SCREEN:
            idleTransitions(cmdName, cmdData);
            break;
        case DIALER_SCREEN:
            dialerTransitions(cmdName,cmdData);
            break;
        case CUSTOMIZE_SCREEN:
            customizeTransitions(cmdName, cmdData);
            break;
        case CUSTOMIZE_MINI_APP_SCREEN:
            customizeMiniAppTransitions(cmdName, cmdData);
            break;
        case DATE_TIME_SCREEN:
            dateTimeTransitions(cmdName, cmdData);
            break;
        case HELP_SCREEN:
            helpTransitions(cmdName, cmdData);
            break;
        default:
            throw new IllegalStateException("Invalid application state"
                    + currentScreenState);
        }
    }

    ///////////////////////////////////////////////////////
    // STATE Transitions Methods
    ///////////////////////////////////////////////////////
    private void bootTransition(String cmdName, Object cmdData) {      
        // Commands other than BOOT_CMD are reported as unknown; the state stays XLET_BOOT either
        // way.
        if (!BOOT_CMD.equals(cmdName))
            ScreenState.unknownCmd(cmdName);
    }

    /**
     * Builds an idle screen for the current mode without bringing the app to front, for use while
     * paused or after a mode change. Unlike loadIdleScreen it starts no worker thread and does not
     * apply autolock.
     */
    private void preloadIdleScreen() {
        idleController.setPhoneInitStatus(phoneInitStatus);

        final IdleScreen idleScreen;
        if (this.screenMode == SHORT_CUT) {
            idleScreen = new IdleScreenShortcut(this,idleController, xletContainer);
        } else if (this.screenMode == NAVIGATION) {
            idleScreen = new IdleScreenNav(this, idleController, xletContainer);
        } else {
            System.err.println("Unknown screen mode for idle screen");            
            return;            
        }
        
        // The SIM toolkit message lives in SimToolKitMsgModel, so a rebuilt screen shows the last
        // one received; null or empty means there is none.
        String simToolKitMsg = SimToolKitMsgModel.getInstance().getSimToolkitMsg();
        if (simToolKitMsg!=null && !simToolKitMsg.equals("")) {
            idleScreen.setSimToolkitMessage(simToolKitMsg);
        }
        
        // setView is called now and again after changeState on the event queue, so the controller
        // points at the new screen both before and after the switch.
        idleController.setView(idleScreen);

        // Swing changes go through the event queue; both branches call changeState the same way
        // and differ only in the cast.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (screenMode == SHORT_CUT) {
                    changeState(IDLE_SCREEN, (IdleScreenShortcut) idleScreen,
                            false);
                } else
                    changeState(IDLE_SCREEN, (IdleScreenNav) idleScreen,
                            false);                    
                idleController.setView(idleScreen);
            }
        });
    }
    
    /**
     * Builds and shows a new idle screen for the current mode, bringing the app to front when
     * asked. It also starts a normal-priority worker that passes the phone init status and SIM
     * toolkit message to the controller's view and, while isItFirstStart holds, reports the xlet
     * start to the phone service.
     */
    private synchronized void loadIdleScreen(final boolean bringAppToFront) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                idleController.setPhoneInitStatus(phoneInitStatus);
                String simToolKitMsg = SimToolKitMsgModel.getInstance().getSimToolkitMsg();
                if (simToolKitMsg!=null && !simToolKitMsg.equals("")) {
                    idleController.getView().setSimToolkitMessage(simToolKitMsg);
                }
                if (isItFirstStart) {
                    // Retried on each load until the phone service accepts it
                    final PhoneReply reply =PhoneServiceDialerProxy.getInstance().initXletStarted();                    
                    // Only a reply with error code -1 clears isItFirstStart and sends the notify
                    // command; a null reply or any other code leaves the flag set.
                    if (reply!=null && reply.errorCode()==-1) {        
                        commandRequest("notify",null);
                        isItFirstStart=false;
                    }
                }                
            }
        });
      
        final IdleScreenImpl idleScreen;
        if (screenMode == SHORT_CUT) {
            idleScreen = new IdleScreenShortcut(this,
                    idleController, xletContainer);
        } else if (screenMode == NAVIGATION) {
            idleScreen = new IdleScreenNav(this,
                    idleController, xletContainer);
        } else {
            // An unknown mode returns before the worker thread is started.
            System.err.println("Unknown screen mode for idle screen");            
            return;            
        }
            
        // While an autolock URI is recorded, each newly loaded idle screen starts with its keys
        // locked.
        if (getAutolocked() != null) {
            idleScreen.lockKeys();
        }
        // Set before the worker thread below reads it, as preloadIdleScreen does.
        idleController.setView(idleScreen);
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (screenMode == SHORT_CUT) {
                    changeState(IDLE_SCREEN, idleScreen, bringAppToFront);
                } else {
                    changeState(IDLE_SCREEN, idleScreen, bringAppToFront);
                }
                idleController.setView(idleScreen);
            }
        });
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
    }

    private void idleTransitions(String cmdName, final Object cmdData) {
        // Sends the app behind other windows and clears the paused-and-locked flag, leaving the
        // idle screen paused.
        if ("idle_app_toBack_cmd".equals(cmdName)) {
            ((IdleScreenImpl) currentScreen).pause();
            SwingUtilities.getWindowAncestor(xletContainer).toBack();
            xletPausedAndLocked = false;
        } else if ("ia_dialing_number".equals(cmdName)) {
            // Leave the current Idle Screen on display but deactivate the
            //PhoneKeyHandler
            final IdleScreenImpl currentScreen = (IdleScreenImpl)this.currentScreen;
            final IdleController controller = currentScreen.getController();                     
            // The next pause is told not to pause the phone key handler; the finally block sets
            // the flag back to true even if pause throws, so later pauses behave as before.
            controller.pausePhoneKeyHandler_onNextPauseCall(false);
            try {
                currentScreen.pause();
            } finally {
                controller.pausePhoneKeyHandler_onNextPauseCall(true);
            }
            
            // The idle controller's key handler stays active while the pane opens and is disabled
            // only when the dialer's number field gains focus.
            backupDialOptionPane.addNumberFieldFocusListener(
                    new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    controller.getKeyHandler().disableHandler();                    
                }
            });
            displayDialOptionPane();
        } else {
            ((IdleScreenImpl)currentScreen).pause();
            // Every command in this branch first pauses the idle screen. In shortcut mode
            // customizing opens CustomizeScreen; in navigation mode cmdData may carry the MiniApp
            // to customize, or be null.
            if ("idle_customize_cmd".equals(cmdName)) {
                if (this.screenMode == SHORT_CUT) {
                    changeState(CUSTOMIZE_SCREEN, new CustomizeScreen(this,
                            xletContainer), true);
                } else if (this.screenMode == NAVIGATION) {
                    MiniApp miniApp = null;                    
                    if (cmdData!=null) {
                        miniApp = (MiniApp)cmdData;
                    }
                    
                    changeState(CUSTOMIZE_MINI_APP_SCREEN,
                            new CustomizeMiniAppScreen(this, miniApp), true);
                }
            } else if ("ia_speed_dial".equals(cmdName)) {                
                // cmdData is the number to dial; the pane is shown and the call placed at once.
                this.backupDialOptionPane.setPhoneNumber((String)cmdData);               
                displayDialOptionPane();
                backupDialOptionPane.getController().placeCall();
            } else if ("help_cmd".equals(cmdName)) {
                // cmdData is passed to HelpScreen as a String.
                changeState(HELP_SCREEN, new HelpScreen(this, xletContainer,
                        (String) cmdData), true);
            } else if (IdleScreenNav.CHANGE_MINIAPP.equals(cmdName)) {   
                // Performs the same rebuild as reloadIdleScreen: a new PhoneKeyHandler and
                // IdleController keeping the cell broadcast message, with the dialer pane switched
                // to the new handler.
                PhoneKeyHandler phoneKeyHandler = new PhoneKeyHandler();
                String celBroadCastMsg = idleController.getCellBroadcastMessage();
                idleController = new IdleController(this, phoneKeyHandler);
                idleController.setCellBroadcastMessage(celBroadCastMsg);                    
                if (backupDialOptionPane !=null) {
                    backupDialOptionPane.setKeyHandler(phoneKeyHandler);
                }
                loadIdleScreen(true);
            } else if ("ia_date_time_cmd".equals(cmdName)) {
                // cmdData is the Date the date/time screen starts from.
                changeState(DATE_TIME_SCREEN, new DateTimeScreen(
                        (Date) cmdData, true, true, this, xletContainer), true);
            } else {
                ScreenState.unknownCmd(cmdName);
            }
        }
    }

    private void customizeTransitions(String cmdName, Object cmdData) {
        // Cancelling the customize screen returns to a rebuilt idle screen.
        if ("cancel".equals(cmdName)) {
            reloadIdleScreen();
        } else
            ScreenState.unknownCmd(cmdName);
    }

    private void customizeMiniAppTransitions(String cmdName, Object cmdData) {
        // Both cancelling and choosing an app rebuild the idle screen.
        if ("cancel".equals(cmdName)
                || "set_app".equals(cmdName)) {
            reloadIdleScreen();
        } else
            ScreenState.unknownCmd(cmdName);
    }

    private void dialerTransitions(String cmdName, Object cmdData) {
        // Leaving waits 3000 ms on a separate thread, then leaves on the event queue while holding
        // the xlet lock, so the dialer stays on screen briefly after the request.
        if ("leaveDialer".equals(cmdName)) {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            synchronized (IdleXlet.this) {
                                leaveDialerIfItsDisplayed();
                            }
                        }
                    });
                }
            }.start();
        } else if ("dialerCancel".equals(cmdName)) {
            // A non-null code other than -1 shows the PINPUKNotSet popup and sets the init status
            // to 4 before leaving the dialer; a null or -1 code only leaves.
            if ((null != cmdData)
                    && (((Integer) cmdData).intValue() != -1)) {
                ResourceBundle res = ResourceBundle
                        .getBundle("org/taldeTra/idle/resources");
                new PopupWindow(res.getString("PINPUKNotSet"), 3);
                phoneInitStatus.setStatus(4);
            }
            leaveDialerIfItsDisplayed();
        } else {
            ScreenState.unknownCmd(cmdName);
        }
    }

    /**
     * Returns at once when the dialer is not displayed; otherwise builds a fresh dialer pane,
     * restores the idle screen that was behind the dialer and clears the flag.
     */
    private void leaveDialerIfItsDisplayed() {
        synchronized (dialOptionPaneIsDisplayed) {
            if (dialOptionPaneIsDisplayed.booleanValue() == false) {
                // Dialer is not displayed.
                return;
            }

            prepareDialerPaneAndControllerThenLoadIdleScreen(false, false);
            dialOptionPaneIsDisplayed = Boolean.FALSE;
        }
    }

    /**
     * Always replaces the dialer pane and its controller with new ones on a new PhoneKeyHandler,
     * closing the old pane. With loadIdleScreen true it also builds a new IdleController on that
     * handler and loads a new idle screen; otherwise it removes the current screen and resumes
     * previousScreen as the idle screen with the new handler, so dialer and idle screen share one
     * handler.
     */
    private void prepareDialerPaneAndControllerThenLoadIdleScreen(
            boolean loadIdleScreen, boolean bringAppToFront) {
        PhoneKeyHandler phoneKeyHandler = new PhoneKeyHandler();
        DialerControllerImpl dialerController = new DialerControllerImpl(this);
        DialerOptionPane dialPane = new DialerOptionPane(this, xletContainer,
                phoneKeyHandler, dialerController, false);
        dialerController.setView(dialPane);
        if (backupDialOptionPane != null) {
            backupDialOptionPane.close();
        }
        backupDialOptionPane = dialPane;

        if (loadIdleScreen) {
            // " " is the message kept when no controller exists yet, as on the first init launch.
            String celBroadCastMsg = " ";
            if (idleController != null) {
                celBroadCastMsg = idleController.getCellBroadcastMessage();
            }
            idleController = new IdleController(this, phoneKeyHandler);
            idleController.setCellBroadcastMessage(celBroadCastMsg);
            loadIdleScreen(bringAppToFront);
        } else {
            // Removes the outgoing screen the same way changeState does: cleaned if Screenable,
            // then removed as a frame or closed as a dialer pane.
            if (currentScreen != null) {
                if (currentScreen instanceof Screenable) {
                    ((Screenable) currentScreen).clean();
                }
                if (currentScreen instanceof JInternalFrame) {
                    xletContainer.remove(currentScreen);
                } else if (currentScreen instanceof JOptionPane) {
                    ((DialerOptionPane) currentScreen).close();
                }
            }
            // previousScreen must hold an IdleScreenImpl, as left by displayDialOptionPane,
            // because it is resumed as one.
            currentScreen = previousScreen;
            currentScreenState = IDLE_SCREEN;
            ((IdleScreenImpl)(currentScreen)).resume(phoneKeyHandler);
        }
    }

    /**
     * Used when leaving help, customize and date/time screens and after SIM toolkit updates;
     * unlike prepareDialerPaneAndControllerThenLoadIdleScreen it keeps the existing dialer pane
     * and only points it at the new key handler.
     */
    private void reloadIdleScreen() {
        // Rebuild the idle screen with a new IdleController and a new PhoneKeyHandler
        PhoneKeyHandler phoneKeyHandler = new PhoneKeyHandler();
        // Requires an existing idleController, since its cell broadcast message is read before the
        // replacement is built.
        String celBroadCastMsg = idleController.getCellBroadcastMessage();
        idleController = new IdleController(this, phoneKeyHandler);
        idleController.setCellBroadcastMessage(celBroadCastMsg);
        if (backupDialOptionPane !=null) {
            backupDialOptionPane.setKeyHandler(phoneKeyHandler);
        }
        loadIdleScreen(true);
    }

    private void dateTimeTransitions(String cmdName, Object cmdData) {
        // The time is applied only when cmdData is a DateTimeChooser; the idle screen is rebuilt
        // in either case.
        if ("DateTimeScreen_set".equals(cmdName)) {
            if ((null != cmdData) && (cmdData instanceof DateTimeChooser)) {
                DateTimeChooser dateTimeChooser = (DateTimeChooser) cmdData;
                Time.setTime(dateTimeChooser.getDateTime().getTime());
            }
            reloadIdleScreen();
        } else if ("DateTimeScreen_cancel".equals(cmdName)) {
            reloadIdleScreen();
        } else {
            ScreenState.unknownCmd(cmdName);
        }
    }

    private void helpTransitions(String cmdName, Object cmdData) {
        // The Integer code picks the way back: -1 rebuilds and shows the idle screen, and 100, the
        // code pauseXlet closes help with, preloads it and pauses it. A null or any other code
        // does nothing.
        if (cmdName.equals("cancel")) {
            if (cmdData != null) {
                Integer action = (Integer) cmdData;
                if (action.intValue() == -1) {
                    reloadIdleScreen();
                } else if (action.intValue() == 100) {                    
                    preloadIdleScreen();
                    setPauseConditions();
                }
            }
        } else {
            ScreenState.unknownCmd(cmdName);
        }
    }

    ///////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////
    private synchronized void changeState(int newState, JInternalFrame screen,
            boolean mustBringToFrontXletApp) {
        // The new screen is added to the container before the old one is cleaned and removed or,
        // for a dialer pane, closed.
        currentScreenState = newState;
        xletContainer.add(screen);

        if (currentScreen != null) {
            if (currentScreen instanceof Screenable) {
                ((Screenable) currentScreen).clean();
            }
            if (currentScreen instanceof JInternalFrame) {
                xletContainer.remove((JInternalFrame) currentScreen);
            } else if (currentScreen instanceof JOptionPane) {
                ((DialerOptionPane) currentScreen).close();
            }
        }
        currentScreen = screen;
        currentScreen.setVisible(true);
        // Selecting the frame can be vetoed; the veto is only printed and the switch still
        // completes.
        try {
            if (currentScreen instanceof JInternalFrame) {
                ((JInternalFrame) currentScreen).setSelected(true);
            }
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }

        // preloadIdleScreen passes false here, so a paused app stays behind other windows.
        if (mustBringToFrontXletApp) {
            SwingUtilities.getWindowAncestor(this.xletContainer).toFront();
        }

        xletContainer.setVisible(true);

        // Screenable screens are started only after they are visible and possibly in front, then
        // revalidated.
        if (currentScreen instanceof Screenable) {
            ((Screenable) (currentScreen)).startScreen();
            currentScreen.validate();
        }
    }

    /**
     * Shows the reusable dialer pane as an internal frame titled from the DialNumber resource and
     * sets the DIALER_SCREEN state and flag. The outgoing screen is kept in previousScreen and,
     * unlike in changeState, stays in the container so leaving the dialer can resume it.
     */
    private synchronized void displayDialOptionPane() {
        final JOptionPane diaOptionPane = backupDialOptionPane;
        ResourceBundle resources = ResourceBundle
                .getBundle("org/taldeTra/idle/resources");
        diaOptionPane.createInternalFrame(xletContainer, resources
                .getString("DialNumber"));
        this.currentScreenState = DIALER_SCREEN;
        dialOptionPaneIsDisplayed = Boolean.TRUE;

        // With no current screen, previousScreen keeps its earlier value.
        if (this.currentScreen != null) {
            this.previousScreen = currentScreen;
        }

        this.currentScreen = diaOptionPane;

        SwingUtilities.getWindowAncestor(xletContainer).toFront();
        if (diaOptionPane instanceof Screenable) {
            ((Screenable) diaOptionPane).startScreen();
        }
    }

    ///////////////////////////////////////////////////////
    // ContentHandler implementation
    ///////////////////////////////////////////////////////
    public void handleContent(TID tid, URI uri, String method, String type)
            throws ContentException {
        // Idle-type launches: keyLock and keyUnlock set the lock through the controller and clear
        // the paused-and-locked flag; headsetKey starts voice tag recognition on the event queue;
        // any other method is the phone init report, whose URI becomes the new PhoneInitStatus.
        if (type.equals("application/vnd.taldetra.idle")) {
            if ("keyUnlock".equals(method)) {
                xletPausedAndLocked = false;
                if (idleController != null)
                    idleController.keysLock(false);
            } else if ("keyLock".equals(method)) {
                xletPausedAndLocked = false;
                if (idleController != null)
                    idleController.keysLock(true);
            } else if ("headsetKey".equals(method)) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        handleVoiceTagKey();
                    }
                });
            } else if ("leaveDialerIfItsDisplayed"
                    .equals(method)) {
                leaveDialerIfItsDisplayed();
            } else {
                phoneInitStatus = new PhoneInitStatus(uri.toString());
                if (isFirstTime) {
                    isFirstTime = false;
                    checkPhoneReadyToUse();
                }
                // Each init report rebuilds the dialer pane and idle screen and brings the app to
                // front; only the first also checks radio and SIM state.
                prepareDialerPaneAndControllerThenLoadIdleScreen(true, true);
            }
        } else if (type.equals("application/vnd.taldetra.simtoolkitmsg")) {
            if ("update".equals(method)
                    && uri != null) {

                String msg = null;
                try {
                    // The URI string is URL-decoded as UTF-8; if decoding fails the message
                    // becomes empty.
                    msg = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (msg == null)
                    msg = "";

                if (msg != null) {
                    // Stored in the model first so any idle screen built later shows it. A current
                    // idle screen is updated and the app brought to front; from any other screen
                    // the idle screen is rebuilt, and its worker applies the message.
                    SimToolKitMsgModel.getInstance().setSimToolkitMsg(msg);
                    if (currentScreen instanceof IdleScreenImpl) {
                        ((IdleScreenImpl) currentScreen)
                                .setSimToolkitMessage(msg);

                        SwingUtilities.getWindowAncestor(xletContainer)
                                .toFront();
                    } else {
                        reloadIdleScreen();
                    }
                }
            }
        } else if (type.equals("application/vnd.taldetra.uda")) {
       
            if ("UDA1".equals(method))  { //UDA1 Key                
                
                // With a call in progress the key opens the phone-number content; otherwise the
                // app comes to front and help or customize screens return to the idle screen, help
                // by closing with -1, the code helpTransitions answers with a rebuild.
                if (liveCallCount() > 0) {
                    final ContentManager manager = (ContentManager) TaldeTraPlatform
                            .getService(ContentManager.class);
                    manager.launch(URI.create(""), "open",
                            "application/vnd.taldetra.phone-number");
                } else { //No active calls
                    SwingUtilities.getWindowAncestor(xletContainer).toFront();
                    if (currentScreen instanceof HelpScreen) {
                        ((HelpScreen) currentScreen).close(-1);

                    } else if (currentScreen instanceof CustomizeScreen) {
                        ((CustomizeScreen) currentScreen).close();
                        reloadIdleScreen();
                    } else if (currentScreen instanceof CustomizeMiniAppScreen) {
                        reloadIdleScreen();
                    }
                }
            }
        } else if (type.equals("message/vnd.taldetra.cellwideimmediatecbs")) { //Immediate CellWide CBS
            if ("received_new_cellwideimmediatecbs".equals(method)) {
                String cbsMsg = " ";
                try {
                    // Stored in the controller so it survives controller rebuilds, which copy it
                    // across, and pushed to the idle screen if one is current.
                    cbsMsg = URLDecoder.decode(uri.toString(), "UTF-8");
                    if (idleController != null) {
                        idleController.setCellBroadcastMessage(cbsMsg);
                    }
                    if (currentScreen instanceof IdleScreen) {
                        ((IdleScreen) currentScreen)
                                .setCellBroadcastMessage(cbsMsg);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equals("application/vnd.taldetra.autolock")) { //Auto lock
            // If the xlet was paused with keys locked, any earlier autolock URI is cleared;
            // otherwise the requesting URI, when present, is recorded so new idle screens start
            // locked.
            if (method.equals("on")) {
                if (xletPausedAndLocked)
                    setAutolocked(null);
                else if (uri != null)
                    setAutolocked(uri.toString());

                if (currentScreen instanceof DialerOptionPane) { //DialOptionPanel
                    // From the dialer, the keyboard is locked and the request acknowledged before
                    // the dialer is left; the cast that follows relies on
                    // leaveDialerIfItsDisplayed having made the idle screen current again.
                    Keyboard.lock();
                    tid.done();                      
                    leaveDialerIfItsDisplayed();    
                    ((IdleScreenImpl) currentScreen).lockKeys();
                } else {                  
                    // Other screens return to, or stay on, the idle screen: help closes with -1,
                    // customize screens rebuild it, and a current idle screen locks its keys; the
                    // request is acknowledged on this path whatever the screen.
                    if (currentScreen instanceof HelpScreen) { //HelpScreen
                        ((HelpScreen) currentScreen).close(-1);
                        
                    } else if (currentScreen instanceof CustomizeScreen) { // CustomizeScreen
                        ((CustomizeScreen) currentScreen).close();
                        reloadIdleScreen();
                    } else if (currentScreen instanceof CustomizeMiniAppScreen) {
                        reloadIdleScreen();
                    } else if (currentScreen instanceof IdleScreenImpl) { //Idle screen
                        ((IdleScreenImpl) currentScreen).lockKeys();
                    }
                    tid.done();
                }
            }
        }
    }

    /**
     * Shared across instances; loadIdleScreen reads it to decide whether a new screen starts
     * locked.
     */
    public static String getAutolocked() {
        return autolockedAppURI;
    }

    /**
     * Passing null ends the autolock, so idle screens loaded afterwards start unlocked.
     */
    public static void setAutolocked(String uri) {
        autolockedAppURI = uri;
    }

    /**
     * Counts calls in the phone service snapshot, skipping call type 2, calls with a parent and
     * any state outside 2 to 6. For example, a type 1 call in state 3, a type 1 call with parent
     * 5, and a type 2 call in state 4 give a count of 1. The one-element array lets the anonymous
     * collector update the count from inside its method.
     */
    public int liveCallCount() {

        final int[] nCallCount = { 0 };

        final PhoneSvc phSvc =(PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);

        // count the calls reported through the 'add' method
        phSvc.getPhoneCallState().getSnapshot(
                new IntegerCollection() {

                    public void add(Integer callid) {

                        // get info on this call id
                        PhoneCall call = phSvc.locateCallById(callid);
                        if (call != null) {

                            // calls of type 2 are not counted
                            if (call.callType() == 2) {
                                return; // not interested
                            }
                            // is it the child of a group ?
                            if (call.parent() != -1) {
                                return; // not interested too
                            }

                            // count only calls in states 2 to 6
                            switch (call.state()) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                nCallCount[0]++;
                            }
                        }
                    }
                });
        return nCallCount[0];
    }

    // Voice tag handling
    private void handleVoiceTagKey() {
        try {

            // Opens a voice tag recognition dialog over the current screen and reacts to its
            // result event; the panel is stopped and the dialog hidden before the result is used.
            // An IllegalStateException or IOException while starting is ignored, and a
            // MediaException is printed.
            ResourceBundle l_res = ResourceBundle
                    .getBundle("org/taldeTra/dialer/resources");
            final VoiceTagPanel voiceTagPanel = new VoiceTagPanel(3);
            final JOptionPane optionsPane = new JOptionPane(voiceTagPanel,
                    JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                    new Object[] { null, // no buttons
                            null });

            optionsPane.createInternalFrame(currentScreen, l_res
                    .getString("RecognizeTag"));
            voiceTagPanel.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent evt) {

                    evt.getSource();
                    final Object object = evt.getNewValue();

                    voiceTagPanel.stop();

                    // first hide the panel
                    optionsPane.setValue(null);

                    final ResourceBundle l_res = ResourceBundle
                            .getBundle("org/taldeTra/dialer/resources");

                    // A cmd_voicetag result carries the name to dial, and a null name shows the
                    // VoiceTagFailed popup; an err_voicetag result carries a resource key for the
                    // error text.
                    if (evt.getPropertyName().equals("cmd_voicetag")) {

                        if (null != object) {
                            dialNumberForVoiceTag(object);
                        } else {
                            new PopupWindow(l_res
                                    .getString("VoiceTagFailed")
                                    + ":\n" + object, 5);
                        }

                    } else if (evt.getPropertyName().equals("err_voicetag")) {
                        // When the error key has no resource, the generic VoiceTagError text is
                        // shown followed by the key itself.
                        try {
                            // Get the error message.
                            new PopupWindow(l_res.getString((String) object),
                                    5);
                        } catch (MissingResourceException e) {
                            System.err.println("IdleXlet."
                                    + "handleVoiceTagKey#propertyChange(): "
                                    + e.getMessage());

                            new PopupWindow(l_res.getString("VoiceTagError")
                                    + ":\n" + object, 5);
                        }
                    }

                }
            });
            voiceTagPanel.start();

        } catch (IllegalStateException ise) {
            // voice tag recognition unavailable
        } catch (MediaException me) {
            me.printStackTrace();
        } catch (IOException ioe) {
            // voice tag recognition unavailable
        }
    }

    /**
     * The voice tag name is looked up as an information service handle; contacts whose preferred
     * access is email, or that have no preferred number, are skipped. A customize screen is closed
     * before the dialer pane is shown and the call placed, and lookup failures are only printed.
     */
    protected void dialNumberForVoiceTag(Object object) {

        String name = (String) object;
        // get infos about the handle
        InformationService l_infoSvc = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        try {
            Handle l_infoHandle = l_infoSvc.getHandle(name);
            String l_access = l_infoHandle.getAttribute("PREFERRED_ACCESS");
            if ("email".equals(l_access)) {
                // nothing to dial for e-mail contacts
                return;
            }
            // get the number to be called
            String l_number = l_infoHandle.getAttribute("PREFERRED_NUMBER");
            if (null == l_number || l_number.length() == 0) {
                return;
            }
            if (currentScreenState == CUSTOMIZE_SCREEN) {
                ((CustomizeScreen) currentScreen).close();
            }
            backupDialOptionPane.setPhoneNumber(l_number);
            displayDialOptionPane();
            backupDialOptionPane.getController().placeCall();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The network counts as up for any registration status except 0, 2, 3 and 4; for example
     * status 1 gives true and status 4 gives false.
     */
    private boolean isNetworkUp() {
        int l_regStatus = 0;
        boolean isNetworkUp = false;

        final PhoneSvc phoneService = PhoneServiceDialerProxy.getPhoneService();
        l_regStatus = phoneService.getGSMState().getRegistrationStatus();

        if (l_regStatus != 0
                && l_regStatus != 4
                && l_regStatus != 3
                && l_regStatus != 2) {
            isNetworkUp = true;
        }
        return isNetworkUp;
    }

    private void checkPhoneReadyToUse() {

        final PhoneSvc phoneService = PhoneServiceDialerProxy.getPhoneService();
        final HandsetState handsetState = phoneService.getHandsetState();
        final SMSState smsState = phoneService.getSMSState();

        // The four alternatives below cover every combination of networkUp and SMS state, so the
        // diagnostics print exactly when the radio power state is not 1; nothing else depends on
        // that test.
        boolean networkUp = isNetworkUp();

        if (!( // GSM ON and registered and SMS on
        (handsetState.getRadioPowerState() == 1 && networkUp && smsState
                .getSMSEnabled())

                // GSM ON and registered and SMS off
                || (handsetState.getRadioPowerState() == 1 && networkUp && !smsState
                        .getSMSEnabled())

                // GSM ON and NOT registered and SMS on
                || (handsetState.getRadioPowerState() == 1 && !networkUp && smsState
                        .getSMSEnabled())

                // GSM ON and NOT registered and SMS off
                || (handsetState.getRadioPowerState() == 1 && !networkUp && !smsState
                        .getSMSEnabled()))) {
            System.err.println("IdleXlet.checkPhoneReadyToUse networkUp=" + networkUp);
            System.err.println("IdleXlet.checkPhoneReadyToUse gsmState=" + handsetState.getRadioPowerState());
            System.err.println("IdleXlet.checkPhoneReadyToUse smsState=" + smsState.getSMSEnabled());
        }

        // Check if SIM is valid
        if (phoneInitStatus.isSIMValid() == false) {
            // display an appropriate message
            ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/idle/resources");
            // An invalid SIM shows the NoSim popup; handleContent sets phoneInitStatus just before
            // calling this method.
            new PopupWindow(res.getString("NoSim"), 4);
        }
    }

    // **************************************************************
    // SettingsListener
    // **************************************************************
    private void registerForSettingsServiceEvents() {
        // Listens on the idle preferences category so settingsChanged sees idle_mode updates; the
        // listener is removed only on unconditional destroy.
        PhoneSettingsListener.instance().getSettingsService()
                .addSettingsListener(IDLEPREFS_STORE_KEY, this);
    }

    private void unRegisterForSettingsServiceEvents() {
        PhoneSettingsListener.instance().getSettingsService()
                .removeSettingsListener(IDLEPREFS_STORE_KEY, this);
    }

    /**
     * Reacts only to the idle category. An unchanged mode returns early; a new mode preloads the
     * matching idle screen and pauses it without bringing the app to front.
     */
    public synchronized void settingsChanged(String categoryId) {
        if (categoryId.equals(IDLEPREFS_STORE_KEY)) {
            final SettingsService settingsSvc = (SettingsService) TaldeTraPlatform
                    .getService(SettingsService.class);
            String screenModeString = "";
            try {
                screenModeString = settingsSvc.get(IDLEPREFS_STORE_KEY)
                        .getProperty("idle_mode", "Navigation");
            } catch (NoSuchSettingsException ex) {
                screenModeString = "Navigation";
            }
            // Only the exact value "Shortcut" gives SHORT_CUT here, and a missing category counts
            // as Navigation; initXlet instead maps any value other than "Navigation", ignoring
            // case, to SHORT_CUT.
            int val = ("Shortcut".equals(screenModeString)) ? SHORT_CUT
                    : NAVIGATION;
            if (val == screenMode) {
                return;
            }
            screenMode = val;
            preloadIdleScreen();
            setPauseConditions();
        }
    }

}
