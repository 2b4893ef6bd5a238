package org.taldeTra.phone.init;

import java.util.Locale;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.phone.HandsetState;
import net.taldeTra.svc.phone.HandsetStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * Listens to handset startup state changes and drives the initial
 * PIN/PUK entry, locale and date/time setup through the InitController.
 */

// Singleton: private constructor
public class PhoneServiceInitMgr extends PhoneSvcEventListener {
    /**
     * Created eagerly when the class loads; this is the only instance.
     */
    public final static PhoneServiceInitMgr Singleton =
        new PhoneServiceInitMgr();

    private final static boolean DEBUG = false;

    public final static int ENABLE_PIN = 1;
    public final static int ENTER_PIN = 2;
    public final static int PIN_PUK = 3;
    public final static int ENTER_LOCALE = 4;
    public final static int ENTER_DATETIME = 5;
    public final static int ENTER_TIMEZONE = 6;
    public final static int ENTER_TIMECITY = 7;
    private PhoneServiceUtils psUtils;
    private PhoneSvc phoneService;
    private InitController initController;
    /**
     * The PIN prompt last requested, ENTER_PIN or PIN_PUK; 0 until a prompt is requested. Failed
     * replies repeat this prompt.
     */
    private int lastPinState;
    //Carrier Settings Strings
    public static final String PHONE_NETWORK_SETTINGS = "org.taldetra.phone.network";
    public static final String PHONE_NETWORK_AUTO_SELECT = PHONE_NETWORK_SETTINGS +".autoselect";
    public static final String PHONE_NETWORK_SELECTED = PHONE_NETWORK_SETTINGS +".selected";
    //SimInit Settings Strings
    public static final String PHONE_SETUP_FIRSTTIME = "org.taldetra.phone.network.firstTime";
    public static final String PHONE_SETUP_LOCALE = "org.taldetra.phone.network.locale";
    
    // Ensures the next phase is only entered once, even when several
    // startup status changes arrive.
    private Boolean continueToNextPhaseAlreadyCalled = Boolean.FALSE;

    private PhoneServiceInitMgr() {

        psUtils = PhoneServiceUtils.getInstance();
        phoneService = PhoneServiceUtils.getPhoneService();

    }

    /**
     * Sets the controller that drives the initialisation UI.
     * 
     * @param IC
     *            InitController
     */
    public void setInitController(InitController IC) {
        initController = IC;
    }

    /**
     * Register this manager as a handset state listener of the phone service,
     * and handle the currently known startup status.
     * @param IC InitController
     */
    public void registerEventListener_and_handleInitialState(InitController IC) {
        setInitController(IC);
        // Registers before reading the current state, so no change between the two is lost. A
        // state that is both delivered and read may be handled twice.
        phoneService.registerEventListener(1024,
                this);
        // Handle any startup state that arose before the controller was set
        HandsetState hs = phoneService.getHandsetState();
        handleStartupStateChange(hs);
    }

    /* PhoneEventListener delegation */
    public void processEvent(PhoneEvent pe) {
        if (pe instanceof HandsetStateChangeEvent)
            handleHandsetStateChangeEvent((HandsetStateChangeEvent) pe);
    }

    /**
     * Only changed values 9 and 5 are acted on; all others are ignored. 9 starts carrier settings
     * detection for the home MCC/MNC; 5 re-dispatches the startup status.
     */
    public synchronized void handleHandsetStateChangeEvent(
            HandsetStateChangeEvent hsce) {

        HandsetState hs = phoneService.getHandsetState();
        int changedValue = hsce.getChangedValue();

        if (9 == changedValue) {
            SettingsInitMgr.startAutoDetect(hs.getHomeMCC(), hs.getHomeMNC());
        } else if (5 == changedValue) {
            handleStartupStateChange(hs);
        }
    }

    /**
     * Check the hs.getStartupStatus() and dispatch appropriately.
     * 
     * @param hs HandsetState
     */
    private void handleStartupStateChange(HandsetState hs) {

        int handsetStartupState = hs.getStartupStatus();

        switch (handsetStartupState) {

        // Not started or still initialising: nothing to do until a later change event arrives.
        case -1:
        case 0:
            break;
        // No SIM or SIM failure: the controller is told, then startup continues without any PIN
        // prompt.
        case 1:
        case 4:
            if (initController != null) {
                initController.setNoSimState();
            }
            continueToNextPhase();
            break;
        case 2:
            lastPinState = PhoneServiceInitMgr.ENTER_PIN;
            getPinPukFromUser(lastPinState);
            break;
        // Repeated NEED_PUK reports prompt only once. A PUK prompt already requested, here or
        // after reply 12, is not shown again.
        case 3:
            if (lastPinState != PhoneServiceInitMgr.PIN_PUK) {
                lastPinState = PhoneServiceInitMgr.PIN_PUK;
                getPinPukFromUser(lastPinState);
            }
            break;
        case 5:
        case 32: {
            continueToNextPhase();
            break;
        }
        // Unknown states still continue, so startup does not wait for ever on them.
        default:
            System.err.println("PSIM.handleStartupStateChange: UNEXPECTED STARTUP ERROR STATE: ="
                               + handsetStartupState);
            continueToNextPhase();
        }
    }

    /*
     * Called when the startup phase is finished; continues with the
     * initialisation screens on a separate thread.
     */
    public void continueToNextPhase() {
        // Runs on its own thread because the locale and date/time steps block while waiting on the
        // InitScreen. Only the first call gets past the flag.
        new Thread("PhoneServiceInitMgr.continueToNextPhase") {
            public void run() {
                synchronized (continueToNextPhaseAlreadyCalled) {
                    if (true == continueToNextPhaseAlreadyCalled.booleanValue()) {
                        return;
                    }
                    continueToNextPhaseAlreadyCalled = Boolean.TRUE;
                }

                // Read once, so the whole sequence uses one controller even if setInitController
                // runs meanwhile.
                InitController cc = initController;
                
                if (cc != null) {
                	if (cc.isFirstTimeSetup()) {
                		PhoneServiceInitMgr.this.getAndSetFirstTimeStartupInfo();
                		cc.firstTimeCompleted();
                	} else {
                        PhoneSettingsListener.languageHasChanged();
                	}
                    cc.initDone();
                }
            }// end run
        }// end new Thread class
        .start();
    }

    /**
     * Sends the PUK and new PIN. The reply is handled like a PIN reply, so a failure prompts
     * again.
     */
    void setPUKPIN(String puk, String pin)
    { 
        checkPINPUKReply(psUtils.setNewPINandPUK(puk, pin, "PUK"));   
    }
    
    /**
     * Asks the InitController to get PIN or PUK data from the user.
     * 
     * @param state the PIN state to request
     */
    void getPinPukFromUser(int state) {
        if (initController != null)
            initController.getPinPukFromUser(state);
    }

     
    /**
     * Lets the user set the locale (rebooting if it changed) and then the
     * date and time.
     */
    private void getAndSetFirstTimeStartupInfo() {
        // Compares the default locale before and after the user's choice. Only a change triggers
        // the reboot request, and date/time is asked only after that.
        final String SysCntlCmdReboot = "reboot";
        if ( !initController.isLocaleSet()) {
            Locale locale = Locale.getDefault();
            getAndSetLocale();
            initController.localeIsSet();
            Locale newLocale = Locale.getDefault();
            // If the default locale changed, reboot so that it takes effect
            if (!locale.equals(newLocale)) {
                try {
                    SpaceService ss = 
                        (SpaceService)TaldeTraPlatform.getService(SpaceService.class);
                    ss.write( new SystemControlRequest(SysCntlCmdReboot),
                            2 );
                    // The reboot request is asynchronous; wait for it.
                    Thread.sleep( Integer.MAX_VALUE );
                } catch ( ServiceException se ) {
                    System.err.println("PSIM.getAndSetFirstTimeStartupInfo: reboot request failed");
                    se.printStackTrace();
                } catch ( InterruptedException ie ) {
                    ie.printStackTrace();
                }
            }
        }
        getAndSetDateTime();
    }

    /**
     * If the controller does not finish the step itself (returns false), blocks until the
     * InitScreen reports a defined locale. The screen must notify on its own monitor; the loop
     * re-checks after every wake-up.
     */
    private void getAndSetLocale() {
        if ( !initController.getAndSetLocale() ) {
            InitScreen is = initController.getInitScreen();
            try {
                synchronized ( is ) {
                    while ( !is.definedLocale() )
                        is.wait();
                }
            } catch ( InterruptedException ie ) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Same blocking wait as getAndSetLocale, this time for the date and time.
     */
    private void getAndSetDateTime() {
        if ( !initController.getAndSetDateTime() ) {
            InitScreen is = initController.getInitScreen();
            try {
                synchronized ( is ) {
                    while ( !is.definedDateTime() )
                        is.wait();
                }
            } catch ( InterruptedException ie ) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * @param pin
     *            String
     */
    void enablePIN(String pin) {
        psUtils.enablePIN(pin);
    }

    /**
     * Submits the PIN and handles the reply.
     * 
     * @param pin
     *            String
     */
    public void enterPIN(String pin) {
        PhoneReply pr = psUtils.enterPin(pin);
        checkPINPUKReply(pr);
    }

    /**
     * Handles the reply to a PIN or PUK request, asking the user again when needed.
     * 
     * @param pr PhoneReply
     */
    private void checkPINPUKReply(PhoneReply pr) {

        if (pr == null)
            return;

        // -1 means accepted. 12 switches to the PUK prompt. 16 and any other code repeat the last
        // prompt, but only if a PIN or PUK prompt was active; ENABLE_PIN replies never re-prompt.
        switch (pr.errorCode()) {
        case -1:
            System.err.println("PSIM.verifyPIN  PIN CORRECT");
            break;
        case 12: 
            lastPinState = PhoneServiceInitMgr.PIN_PUK;
            getPinPukFromUser(lastPinState);
            break;
        case 16:
            System.err.println("PSIM.verifyPIN FAILED");
            if ((lastPinState == PhoneServiceInitMgr.ENTER_PIN)
                || (lastPinState == PhoneServiceInitMgr.PIN_PUK))
                getPinPukFromUser(lastPinState); // PIN
            break;
        default:
            if ((lastPinState == PhoneServiceInitMgr.ENTER_PIN)
                    || (lastPinState == PhoneServiceInitMgr.PIN_PUK))
                getPinPukFromUser(lastPinState); // PIN
        }
    }

    /**
     * Maps a startup status to a readable name. Unknown codes come back as their decimal value.
     */
    private String startupStateToString(HandsetState hs) {
        int state = hs.getStartupStatus();
        String errorMsg = null;
        switch (state) {
            case -1:
                errorMsg = "NOT_STARTED";
                break;
            case 0:
                errorMsg = "INIT";
                break;
            case 1:
                errorMsg = "NO_SIM";
                break;
            case 32:
                errorMsg = "GSMErrors.GSM_NETWORK_NOT_ALLOWED_EMERGENCY_CALLS_ONLY";
                break;
            case 2:
                errorMsg = "NEED_PIN";
                break;
            case 3:
                errorMsg = "NEED_PUK";
                break;
            case 4:
                errorMsg = "SIM_FAIL";
                break;
            case 5:
                errorMsg = "INIT_DONE";
                break;
            default:
                errorMsg = Integer.toString(state);
                break;
        } // switch
        return errorMsg;
    }
}
