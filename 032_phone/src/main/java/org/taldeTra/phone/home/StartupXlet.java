/*
 * Serves as the phone application's Xlet entry point and screen state machine. initXlet registers
 * this object as a content handler and as the phone-call event listener, then builds an InitScreen
 * on the event thread. When initDone arrives, a separate thread runs the welcome app, waits for
 * its transaction to finish, leaves full-screen mode and launches the idle app. From then on,
 * myCurrentScreenState and myCurrentScreen together record what is shown, and commandRequest, call
 * events and handleContent move between screens through changeState_impl.
 * changeState_inEventThread runs that method on the event dispatch thread, where it swaps internal
 * frames inside the Xlet container.
 */
package org.taldeTra.phone.home;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.os.Keyboard;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.Logger;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.DialerOptionPane;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneInitStatus;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.dialer.utils.Screenable;
import org.taldeTra.phone.call.VoiceCallScreen;
import org.taldeTra.phone.dialer.DialControllerImpl;
import org.taldeTra.phone.emergencydial.EmergencyDialControllerImpl;
import org.taldeTra.phone.emergencydial.EmergencyDialScreen;
import org.taldeTra.phone.emergencydial.EmergencyDialScreenImpl;
import org.taldeTra.phone.incoming.IncomingController;
import org.taldeTra.phone.incoming.IncomingScreen;
import org.taldeTra.phone.init.InitController;
import org.taldeTra.phone.init.InitScreen;
import org.taldeTra.phone.outgoing.OutgoingController;
import org.taldeTra.phone.outgoing.OutgoingScreen;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class StartupXlet implements Xlet, ScreenOwner, ContentHandler, PhoneCallEventHandler {

	public static final boolean DEBUG = false;


    /**
     * Runtime switch for the diagnostic output.
     */
    public static Logger dynamicDebug = new Logger (1, true);

	
    /**
     * Container supplied by the XletContext; fetched lazily by "getXletContainer".
     */
    private Container myXletContainer;
    /**
     * Stored by initXlet and read by getXletContainer and the EmergencyDialScreenImpl
     * constructors, so neither works before initXlet has run.
     */
    private XletContext myXletContext;

    /**
     * Current screen currently being displayed.
     */
    protected Container myCurrentScreen;
    
    /**
     * When the "DialerOptionPane" is displayed over another screen, a reference
     * to that other screen is held here.
     */
    protected Container dialOptionPaneParentScreen;    

    /**
     * Holds the InitScreen while an emergency dial started from it is shown, so that dialerCancel
     * can put the same screen back.
     */
    protected InitScreen mySavedInitScreen = null;
    
    /**
     * Holds one of the *_SCREEN constants, or -1 until the Runnable queued by initXlet has run.
     * commandRequest and getCurrentPhoneCallEventHandler throw IllegalStateException for any value
     * they don't list, including -1.
     */
    protected int myCurrentScreenState = -1;

    /**
     * Set by initDone. launchIdleApp turns it into a URI and updatePhoneInitStatus changes it, so
     * both need initDone to have run first.
     */
    private PhoneInitStatus phoneInitStatus;
    
    /**
     * Used by handleDialAction both to spot supplementary-service strings and to place the call.
     */
    private PhoneServiceDialerProxy psDialerProxy;
    
    /**
     * Rebuilt by prepareEmergencyScreenImpl and on dialerCancel from the emergency dial screen.
     * emergencyTransitions reuses whichever instance was built last.
     */
    private EmergencyDialScreenImpl emergencyDialScreenImpl;
    
    /**
     * Created only when the emergency dial screen is cancelled without returning to the init
     * screen.
     */
    private EmergencyDialScreen emergencyScreen;
    
    /**
     * Static and loaded in initXlet; getResources returns null before that.
     */
    protected static ResourceBundle ourResources;
    
    /**
     * Fetched from the platform in initXlet; getSettingsService returns null before that.
     */
    protected static SettingsService ourSettingsService = null;
    
    private int previousScreen = -1;  //should only be set if we went from initScreen to emergency screen
    
    /**
     * Stays null until initDone sets it to this xlet. getCurrentPhoneCallEventHandler returns it
     * for IDLE_SCREEN, so call events reach no handler there before initialization finishes.
     */
    private PhoneCallEventHandler myIdlePhoneCallEventHandler_or_null = null;

    /**
     * Priority of the thread that ran initXlet; it stays -1 until then.
     */
    private static int PHONE_APP_DEFAULT_THREAD_PRIORITY = -1;
    
    /**
     * Cache for getPhoneAppEventQueueThreadPriority; -1 means not yet measured.
     */
    private static int PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY = -1;
    /**
     * Cache for getPhoneAppMaxThreadPriority; -1 means not yet measured.
     */
    private static int PHONE_APP_MAX_THREAD_PRIORITY = -1;
    
    /**
     * Screen state values. stateString prints the name for each of them and the bare number for
     * any other value.
     */
    public static final int INIT_SCREEN = 2;
    public static final int IDLE_SCREEN = 3;
    public static final int DIALER_SCREEN = 4;
    public static final int OUTGOING_SCREEN = 5;
    public static final int VOICE_CALL_SCREEN = 6;
    public static final int INCOMING_SCREEN = 7;
    public static final int CONFERENCE_SCREEN = 8;
    public static final int EMERGENCY_SCREEN = 9;
    public static final int EMERGENCY_DIAL_SCREEN = 10;
    /**
     * Used in this class as the previousScreen marker for an emergency dial started from the init
     * screen, and by stateString.
     */
    private static final int PINPUK_SCREEN = 11;
    public static final int WELCOME_SCREEN = 12;
    
    /**
     * Tracks the current mode so that makeFullScreen can return early when asked for the mode
     * already in force.
     */
    private boolean myIsFullScreenFlag = false;
    
    /**
     * Time in milliseconds of the last forwarded UDA7 key. The starting value of 0 lets the first
     * press through.
     */
    private long prevHandsetKeyTime = 0;
    
/**
 * Initialize this Xlet
 * 
 * @param context
 *            The XletContext that the application can use to access system information
 *
 * @exception XletStateChangeException
 *                is thrown if initialization encounters a non-recoverable error
 */
public void initXlet(XletContext context) throws XletStateChangeException {

    // Records the priority of the thread the platform uses to call initXlet.
    PHONE_APP_DEFAULT_THREAD_PRIORITY = Thread.currentThread().getPriority();

    myXletContext = context;
    
    // A missing bundle makes getBundle throw MissingResourceException, which propagates out of
    // initXlet.
    ourResources = ResourceBundle.getBundle ("org/taldeTra/phone/resources");
    ourSettingsService = (SettingsService)TaldeTraPlatform.getService (SettingsService.class);

    // A failed registration becomes XletStateChangeException, so initialization fails as a whole.
    try {
        registerContentHandler();
    }
    catch (ContentException ce) {
        throw new XletStateChangeException ("PhoneApp: could not register content handler");
    }

    PhoneSettingsListener.instance();
    PhoneSettingsListener.registerForBrowserSettings();
    psDialerProxy = PhoneServiceDialerProxy.getInstance();
    
    // The InitScreen is Swing, so it is built on the event dispatch thread. initXlet returns
    // without waiting, so the state may still be -1 when the listener registration below happens.
    EventQueue.invokeLater (
        new Runnable() {
            public void run() {
                /**
                 * Create the InitScreen and make it the current screen.
                 */
                InitController c = new InitController();
                InitScreen w = new InitScreen (StartupXlet.this, c);
                c.init (w);
                // State and screen are set together before restOfStartScreen runs;
                // displayInitScreen later checks this state.
                myCurrentScreenState = INIT_SCREEN;
                myCurrentScreen = w;
                w.restOfStartScreen();  // view-creation-methods must run after "init"
            }
        } );

  PhoneCallEventProcessor.registerAsTheEventListener(this);

}

/**
 * Returns -1 if initXlet has not run yet.
 */
public static int getPhoneAppDefaultThreadPriority() {
    return PHONE_APP_DEFAULT_THREAD_PRIORITY;
}

/**
 * Measures the event dispatch thread's priority once and caches it. On the dispatch thread it
 * reads its own priority directly. From any other thread it asks the dispatch thread to overwrite
 * the field through invokeAndWait.
 */
public static int getPhoneAppEventQueueThreadPriority() {
    if (PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY != -1) {
        return PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY;
    }
    Runnable invokeMe = new Runnable() {
        public void run() {
            PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY = Thread.currentThread()
                    .getPriority();
        }
    };
    if (EventQueue.isDispatchThread()) {
        invokeMe.run();
    } else {
        // Fallback stored first: NORM_PRIORITY + 3, which is 8 with the standard value of 5. If
        // invokeAndWait is interrupted or the Runnable throws, this fallback is what gets cached
        // and returned.
        PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY = Thread.NORM_PRIORITY + 3;
        try {
            EventQueue.invokeAndWait(invokeMe);
        } catch (InvocationTargetException e) {
        } catch (InterruptedException e) {
        }
    }
    return PHONE_APP_EVENT_QUEUE_THREAD_PRIORITY;
}

/**
 * Finds the highest priority a new thread actually receives. setPriority(MAX_PRIORITY) is clamped
 * to the thread group's maximum, so the helper thread reads back its effective value and caches
 * it.
 */
public static int getPhoneAppMaxThreadPriority() {
    if (PHONE_APP_MAX_THREAD_PRIORITY != -1) {
        return PHONE_APP_MAX_THREAD_PRIORITY;
    }
    Thread t = new Thread() {
        {
            // This instance initializer runs inside the constructor on the calling thread, so the
            // priority is set before start.
            setPriority(MAX_PRIORITY);
        }
        public void run() {
            PHONE_APP_MAX_THREAD_PRIORITY = this.getPriority();
        }
    };
    t.start();
    // Spins with yield until the helper ends. Seeing the thread no longer alive guarantees that
    // its write to the field is visible here.
    while (t.isAlive()) {
        Thread.currentThread().yield();
    }
    return PHONE_APP_MAX_THREAD_PRIORITY;
}

/**
 * When called off the event dispatch thread, the method re-enters itself there through
 * invokeAndWait, so the Swing work below runs on that thread. Failures of that hand-off are
 * printed and the method returns.
 */
public void displayInitScreen(final InitScreen initScreen) {
    if(!EventQueue.isDispatchThread())
    {
        try {
            EventQueue.invokeAndWait( new Runnable() {
                public void run()
                {
                    displayInitScreen(initScreen);
                }
            } );
        } catch (Exception e)
        {
            System.err.println( "displayInitScreen:" );
            e.printStackTrace( System.err );
            
        }
        return;
    }

    // The init screen runs full screen with the keyboard locked. launchWelcomeApp later turns full
    // screen off and unlocks the keyboard.
    makeFullScreen (true);
    Keyboard.lock();

    // If the state has moved away from INIT_SCREEN, it is forced back and the given screen becomes
    // current before anything is shown.
    if (myCurrentScreenState != INIT_SCREEN)
    {
        System.out.println( "ERROR:  StartupXlet.displayInitScreen called when '(currentScreenState != INIT_SCREEN)'" );
        myCurrentScreenState = INIT_SCREEN;
        myCurrentScreen = initScreen;
    }

    getXletContainer().add (initScreen);
    myCurrentScreen.setVisible( true );
    
    // Selecting the internal frame gives it focus. A veto is printed and display carries on.
    try { initScreen.setSelected (true); }
    catch (PropertyVetoException pve) { pve.printStackTrace(); }

    bringToFront ();
    getXletContainer().setVisible( true );
    initScreen.resume();
    initScreen.validate();
 
}

/**
 * Sets / removes the "full-screen" mode for display.
 */
private void makeFullScreen( boolean on ) {
    //If the current setting is the same as the requested one, do nothing:
    if( on == myIsFullScreenFlag ) { return; }  // *** early method exit ***

    // Only the first screen device is used. Full screen is applied to the window that owns the
    // Xlet container, not to the container itself.
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();

    Container c = getXletContainer();
    Window windowOwner = SwingUtilities.getWindowAncestor (c);
    if( on ) {
        devices [0].setFullScreenWindow (windowOwner);
    }
    else {
        // Leaving full screen raises the owning window before and after the device returns to
        // windowed mode and makes it visible, so it ends up shown and in front.
        windowOwner.toFront();
        devices [0].setFullScreenWindow (null);
        windowOwner.setVisible( true );
        windowOwner.toFront();
    }

    // The flag is updated only after the device call has returned without throwing.
    myIsFullScreenFlag = on;  //Note the new status
}

/**
 * Unlocks the keyboard before handing off, then launches a fixed application bundle through
 * MappedSendKeyHandlerScreen.launchApp.
 */
private void handlePoweroff() {
    Keyboard.unlock();

    MappedSendKeyHandlerScreen
            .launchApp("sb:///org_taldeTra_phone/bundle2.jnlp");
}

public int getCurrentScreenState() {
    return myCurrentScreenState;
}

    public Object getCurrentScreen() {
        return myCurrentScreen;
    }

    /*
     * Start the Xlet (non-Javadoc)
     * 
     * @see javax.microedition.xlet.Xlet#startXlet()
     */
    public void startXlet() {}

    /*
     * Pause the Xlet (non-Javadoc)
     * 
     * @see javax.microedition.xlet.Xlet#pauseXlet()
     */
    public void pauseXlet() {
        // A voice call screen releases the camera when the xlet is paused. The instanceof check
        // guards the cast, because the state value alone does not prove the screen's type.
        if (myCurrentScreenState == VOICE_CALL_SCREEN) {
            Object csr = myCurrentScreen;
            if (csr instanceof VoiceCallScreen) {
                ((VoiceCallScreen)csr).closeCameraIfInUse();
            }
        }
        // While a call is ringing or the incoming screen is current, the window is brought forward
        // again, so pausing does not hide an incoming call.
        if( CallStateMgr.getIncomingCall() != null  ||
            myCurrentScreen instanceof IncomingScreen ) {  
            bringToFront();
        }        
    }

    /*
     * Exit the Xlet (non-Javadoc)
     * 
     * @see javax.microedition.xlet#destroy(boolean)
     */
    public void destroyXlet (boolean unconditional) throws XletStateChangeException {
        // Every destroy request is refused, even an unconditional one, so the platform keeps this
        // xlet running.
        throw new XletStateChangeException (getClass().getName() + ": cannot exit");
    }

    /**
     * Get the container which this implementation uses to display its GUI.
     */
public Container getXletContainer() {
    // The container is fetched on first use and then cached. An unavailable container becomes an
    // unchecked RuntimeException, because callers of this method declare no checked exception.
    if (myXletContainer == null) {
        try {
            myXletContainer = myXletContext.getContainer();
        } catch (UnavailableContainerException uce) {
            throw new RuntimeException("PhoneApp: could not access xlet container", uce);
        }
    }
    return myXletContainer;
}


    /*==========================================================================================
     *================================= PhoneCallEventHandler =========================================
     */

    /**
     * This method, which implements part of the "PhoneCallEventHandler" interface,
     * exists here to receive indications that the call-count has gone to zero.
     */
    public void noteThatTheLiveCallCountIsBackToZero() {
        // Re-arms handleIncomingPhoneCallEvent. goToAppropriateScreen also calls this when neither
        // an active nor a held call remains.
        processedIncomingCall = false;
    }

    /**
     * Set by the first incoming-call event and cleared only when the live call count returns to
     * zero. While it is set, handleIncomingPhoneCallEvent ignores further incoming events.
     */
    private boolean processedIncomingCall = false;

    /**
     * The event object is not used; only the call is passed on to the outgoing screen.
     */
    public void handleDialingPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
        presentOutgoingCallScreen (call);
    }

    public void handleAlertingPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
    }

    /**
     * An outgoing event is handled exactly like a dialing event.
     */
    public void handleOutgoingPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
        handleDialingPhoneCallEvent (event, call);
    }

    public void handleIncomingPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {

        if (!processedIncomingCall) {
            processedIncomingCall = true;

            try {
                // invokeAndWait makes the event source wait until the screen change has finished
                // on the event thread.
                EventQueue.invokeAndWait (new Runnable() {
                    public void run() {
                        presentIncomingCallScreen();
                    }
                } );
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            catch (InvocationTargetException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Shows a "Busy" popup, and moves the window to the back once it closes.
     */
    public void handleBusyPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
      // The window comes forward first. The popup is then built on the event thread with the
      // localized Busy text and the argument 5, and when it closes, goToBack hides the window
      // again.
      bringToFront ();
      EventQueue.invokeLater( new Runnable() {
              public void run() {
                  new PopupWindow(
                    getResources().getString( "Busy" ),
                          5,
                          new PopupClosedListener() {public void popupClosed() { goToBack(); } } );
              }
      } );
    }

    public void handleActivePhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
    }

    public void handleHeldPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
    }

    public void handleDisconnectingPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
    }

    public void handleDisconnectedPhoneCallEvent (PhoneCallStateChangeEvent event, PhoneCall call) {
    }

    public void handleAocChangeEvent (GSMStateChangeEvent event) {
    }
    
    /*
     * Begin ScreenOwner interface methods.
     */
    
    public PhoneCallEventHandler getCurrentPhoneCallEventHandler() {
        // Each cast assumes the current screen matches the state. PINPUK_SCREEN and unknown
        // states throw.
        switch (getCurrentScreenState()) {
            // No call handler is returned while the init or welcome screen is up.
            case INIT_SCREEN:
            case WELCOME_SCREEN:
                return null;
            case IDLE_SCREEN:
                return myIdlePhoneCallEventHandler_or_null;

            // The dialer screen is a DialerOptionPane whose controller is a DialControllerImpl, as
            // built by prepareDialer.
            case DIALER_SCREEN:
                return ((DialControllerImpl)((DialerOptionPane)getCurrentScreen()).
                                                                        getController());

            case OUTGOING_SCREEN:
                return ((OutgoingScreen)getCurrentScreen()).getController();

            case VOICE_CALL_SCREEN:
                return ((VoiceCallScreen)getCurrentScreen()).getController();

            case INCOMING_SCREEN:
                return ((IncomingScreen)getCurrentScreen()).getController();

            // A conference uses the same VoiceCallScreen type as a single call.
            case CONFERENCE_SCREEN:
                return ((VoiceCallScreen)getCurrentScreen()).getController();

            // Returns null even though an EmergencyDialScreen is current in this state.
            case EMERGENCY_SCREEN:
                return null;

            // The screen comes from prepareEmergencyScreenImpl or emergencyDialTransitions, each
            // of which pairs it with an EmergencyDialControllerImpl.
            case EMERGENCY_DIAL_SCREEN:
              return ((EmergencyDialControllerImpl)((EmergencyDialScreenImpl)getCurrentScreen()).
                                                                      getController());
            
            default:
                throw new IllegalStateException ("Invalid application state" + getCurrentScreenState());
        } //sw
    }    

    /**
     * Only the idle, dialer, emergency and emergency dial states accept commands. The other known
     * states report the command as unknown, and any other value, including -1 before the init
     * screen exists, throws.
     */
    public void commandRequest (String cmd, Object data) {
        // Synchronized on this, the same monitor as changeState, so a command does not interleave
        // with a state change made through it.
        synchronized (this) {
        
            // Debug output only; data may be null, in which case the printed class name is null.
            if( dynamicDebug.getLevel() > 0 ) {
                String dataClassName = null;
                if( data != null ) { dataClassName = data.getClass().getName(); }
                System.err.println();
                System.err.println( "    commandRequest (\"" + cmd + "\", " + dataClassName + ')' );
                System.err.println( "        currentScreenState = " +
                                    stateString (myCurrentScreenState) );
                System.err.println();
            }

            switch (myCurrentScreenState) {
                case IDLE_SCREEN:  idleTransitions (cmd, data);  break;
                case DIALER_SCREEN:  dialerTransition (cmd, data);  break;
                case EMERGENCY_SCREEN:  emergencyTransitions (cmd, data);  break;
                case EMERGENCY_DIAL_SCREEN:  emergencyDialTransitions (cmd, data); break;
                
                case INIT_SCREEN:
                case OUTGOING_SCREEN:
                case VOICE_CALL_SCREEN:
                case CONFERENCE_SCREEN:
                case WELCOME_SCREEN:
                case INCOMING_SCREEN: {
                    ScreenState.unknownCmd (cmd);
                }
                break;
				
                default:
                    throw new IllegalStateException ("Invalid application state" + myCurrentScreenState);
            }
        }  //sync
    }  //commandRequest
    
    /**
     * Values that are not screen constants fall back to their decimal text; for example, -1 gives
     * "-1".
     */
    public static String stateString (int state) {
        switch (state) {
            case INIT_SCREEN:   return "INIT_SCREEN";
            case IDLE_SCREEN: return "IDLE_SCREEN";
            case DIALER_SCREEN: return "DIALER_SCREEN";
            case OUTGOING_SCREEN: return "OUTGOING_SCREEN";
            case VOICE_CALL_SCREEN: return "VOICE_CALL_SCREEN";
            case INCOMING_SCREEN: return "INCOMING_SCREEN";
            case CONFERENCE_SCREEN: return "CONFERENCE_SCREEN";
            case EMERGENCY_SCREEN: return "EMERGENCY_SCREEN";
            case PINPUK_SCREEN: return "PINPUK_SCREEN";
            case WELCOME_SCREEN: return "WELCOME_SCREEN";
            case EMERGENCY_DIAL_SCREEN: return "EMERGENCY_DIAL_SCREEN";
            default:  return Integer.toString (state);
        }
    }  //stateString


/**
 * Accepted only while the init screen is current. The method stores the status for launchIdleApp
 * and makes this xlet the idle call handler before the welcome app starts.
 */
public void initDone(PhoneInitStatus initStatus) {
    
    if( dynamicDebug.getLevel() > 0 ) {
        System.err.println();
        System.err.println( "StartupXlet.initDone (PhoneInitStatus):" );
        System.err.println( "        currentScreenState = " +
                            stateString(myCurrentScreenState) );
        System.err.println();
    }
    
    // A second call, or a call after startup, throws, because by then the state has left
    // INIT_SCREEN.
    if (myCurrentScreenState != INIT_SCREEN) {
        throw new IllegalStateException("initDone:  Invalid application state"
                + myCurrentScreenState);
    }
    
    phoneInitStatus = initStatus;
    
    // From now on getCurrentPhoneCallEventHandler returns this object while the state is
    // IDLE_SCREEN.
    myIdlePhoneCallEventHandler_or_null = this;
    
    if(dynamicDebug.getLevel() > 0)
    {
        System.err.println("Done with initialization, launching the welcome screen app");
    }

    // The welcome app needs the event thread, so the wait for it runs on a thread of its own.
    new Thread("launchWelcomeApp") {
        public void run() {
            launchWelcomeApp();
        }
    }.start();
}

/**
 * Builds a fresh emergency dial screen with the number and saves the InitScreen, so that
 * cancelling returns to it. The cast requires the current screen to be an InitScreen.
 */
public void goFromInitScreenToEmergencyScreen(String number) {
    prepareEmergencyScreenImpl();
    emergencyDialScreenImpl.setPhoneNumber(number);

    previousScreen = PINPUK_SCREEN;

    mySavedInitScreen = (InitScreen) myCurrentScreen;
    changeState( EMERGENCY_DIAL_SCREEN, emergencyDialScreenImpl );
}

/**
 * The controller and view are wired in both directions, and init runs only after setView, the same
 * order emergencyDialTransitions uses.
 */
private void prepareEmergencyScreenImpl() {
    PhoneKeyHandler phoneKeyHandler = new PhoneKeyHandler();
    EmergencyDialControllerImpl c1 = new EmergencyDialControllerImpl(this);
    emergencyDialScreenImpl = new EmergencyDialScreenImpl( this, myXletContext, phoneKeyHandler, c1 );

    c1.setView(emergencyDialScreenImpl);
    emergencyDialScreenImpl.init();
}

private void emergencyTransitions(String cmd, Object data) {
    // Both branches reuse the last emergencyDialScreenImpl built, so one must exist. For
    // is_emergency, data must be the number as a String.
    if ("is_emergency".equals(cmd)) {

        emergencyDialScreenImpl.setPhoneNumber((String) data);
        changeState(EMERGENCY_DIAL_SCREEN, emergencyDialScreenImpl);

    } else if ("is_dialing".equals(cmd)) {

        changeState(EMERGENCY_DIAL_SCREEN, emergencyDialScreenImpl);

    } else
        ScreenState.unknownCmd( cmd );
}

/**
 * On dialerCancel, the method either restores the saved InitScreen with its text fields cleared,
 * or builds a new emergency dial screen and shows a new EmergencyDialScreen that shares its key
 * handler.
 */
private void emergencyDialTransitions(String cmd, Object data) {
    if ("dialerCancel".equals(cmd)) {

        if (previousScreen == PINPUK_SCREEN)
        {
            previousScreen = -1;
            mySavedInitScreen.clearTextFields();
            changeState( INIT_SCREEN, mySavedInitScreen );
            // Dropped after the restore. previousScreen is now -1, so a later cancel takes the
            // other branch.
            mySavedInitScreen = null;
        }
        else
        {
            PhoneKeyHandler k1 = new PhoneKeyHandler();
            EmergencyDialControllerImpl c2 = new EmergencyDialControllerImpl( this );

            // Built before switching, so that a later is_emergency or is_dialing command from the
            // EmergencyDialScreen has a dial screen to show.
            emergencyDialScreenImpl = new EmergencyDialScreenImpl( this, myXletContext, k1, c2 );

            c2.setView(emergencyDialScreenImpl);
            emergencyDialScreenImpl.init();
            emergencyScreen = new EmergencyDialScreen( this, k1 );
            changeState( EMERGENCY_SCREEN, emergencyScreen );

        }
    }
    else
        ScreenState.unknownCmd( cmd );
}


/**
 * Launches the welcome screen app and waits until it has completed,
 * then launches the idle app and changes to the idle state.
 */
private void launchWelcomeApp() {
    // WELCOME_SCREEN has no screen, so changeState_impl hides the xlet window while the welcome
    // app runs.
    changeState_inEventThread( WELCOME_SCREEN, null );
    TID tid =
                ((ContentManager)TaldeTraPlatform.getService (ContentManager.class)).
                            launch (URI.create( "canremovethisstring" ), "open", "application/vnd.taldetra.welcome");
    // Waits on the TID's monitor until it reports completion, re-checking after every wake-up. An
    // interrupt is printed and the wait continues. Status 101 only prints the stored exception,
    // and startup still proceeds.
    synchronized (tid) {
          while (!tid.isCompleted()) {
              try { tid.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
          }
              if (tid.getStatus () == 101) {
                    Exception e = tid.getException();
                e.printStackTrace();
              }
    }
    /*Welcome has now closed. Time to proceed.
     */
    makeFullScreen (false);
    
    // launchIdleApp already sets IDLE_SCREEN. changeToIdleState then runs the full state change
    // with no screen, which hides the window.
    launchIdleApp ("open");
    Keyboard.unlock();
    changeToIdleState();
    
    // Both priorities are measured here, on this non-event thread, so the event-queue measurement
    // goes through invokeAndWait.
    getPhoneAppEventQueueThreadPriority();
    getPhoneAppMaxThreadPriority();
}

/**
 * Only the state field is set, not myCurrentScreen. The status text becomes the URI, so it must
 * form a valid URI or URI.create throws IllegalArgumentException.
 */
private void launchIdleApp(String action) {
    ((ContentManager)TaldeTraPlatform.getService (ContentManager.class)).
    launch (URI.create (phoneInitStatus.toString()), action,
            "application/vnd.taldetra.idle");

    myCurrentScreenState = IDLE_SCREEN;
}

/**
 * A dialerCancel while idle only hides and lowers the xlet window; the state and screen stay as
 * they are.
 */
private void idleTransitions( String cmd, Object data )
{
    if( "dialerCancel".equals( cmd ) )
    {
        Window w = SwingUtilities.getWindowAncestor( getXletContainer() );
        w.setVisible( false );
        w.toBack();
    }
    else
        ScreenState.unknownCmd( cmd );
}


/**
 * The `data' is always expected to be a useful PhoneCall, when command = "leaveDialer".
 */
private void dialerTransition( String cmd, Object data ) {
    if( "leaveDialer".equals( cmd ) ) {
            presentOutgoingCallScreen( (PhoneCall) data );
    }
    else if( "dialerCancel".equals( cmd ) )
    {
        // For dialerCancel, non-null data must be an Integer. Any value other than -1 shows the
        // PINPUKNotSet popup and sets status 4 before the next screen is chosen, while null or -1
        // goes straight to goToAppropriateScreen.
        if (data != null && ((Integer)data).intValue() != -1) {
            new PopupWindow(ourResources.getString( "PINPUKNotSet" ), 3);
            updatePhoneInitStatus(4);
        }
        goToAppropriateScreen();
    }
    else
        ScreenState.unknownCmd( cmd );
}


/**
 * Always shows the single-call screen; only leaveScreenBecauseOfNewActiveCall checks for a
 * multiparty call.
 */
public void goFromOutgoingScreenToActiveScreen() {
    changeState_inEventThread(VOICE_CALL_SCREEN, VoiceCallScreen.voiceCallScreen(this) );
}

    /**
     * Each call builds a new dialer with its own key handler.
     */
    public void     presentDialer() {
        displayDialer( prepareDialer( new PhoneKeyHandler() ) );
    }

/**
 * The controller and pane reference each other: the controller is created first and passed to the
 * pane, then given the pane as its view. The dialer is not shown until displayDialer runs.
 */
public DialerOptionPane prepareDialer (PhoneKeyHandler keyHandler) {
    
    if( dynamicDebug.getLevel() > 0 ) {
        System.err.println( "StartupXlet.prepareDialer (keyHandler)" );
    }
    DialControllerImpl c2;

    c2 = new DialControllerImpl( this );

    DialerOptionPane dialer =
                        new DialerOptionPane( this, getXletContainer(),
                                                        keyHandler, c2, true );
    c2.setView (dialer);

return dialer;
}

    /**
     * Unlike changeState_impl, this method layers the dialer over the current screen instead of
     * removing it. changeState_impl later removes the kept parent if it is a VoiceCallScreen.
     */
    public void     displayDialer( DialerOptionPane dialer ) {
        
        if( dynamicDebug.getLevel() > 0 ) {
            System.err.println( "StartupXlet.displayDialer()" );
        }
        dialer.createInternalFrame(
                            getXletContainer(), ourResources.getString( "DialNumber" ) );

        myCurrentScreenState = DIALER_SCREEN;
        //Remember the underlying screen, and pause it if it handles keys:
        if( myCurrentScreen != null ) {
            dialOptionPaneParentScreen = myCurrentScreen;
            // A key-handling screen under the dialer is paused, so it does not also react to the
            // keys the dialer receives.
            if( myCurrentScreen instanceof MappedSendKeyHandlerScreen ) {
                ((MappedSendKeyHandlerScreen)myCurrentScreen).pause();
            }
        }
        myCurrentScreen = dialer;

        SwingUtilities.getWindowAncestor( getXletContainer() )
                                                            .toFront();
        dialer.startScreen();
}


/**
 * A multiparty call goes to the conference screen and any other call to the single-call screen;
 * both come from VoiceCallScreen factories.
 */
public void leaveScreenBecauseOfNewActiveCall (PhoneCall call) {
    if (!call.multiparty()) {
        changeState_inEventThread (VOICE_CALL_SCREEN, VoiceCallScreen.voiceCallScreen(this) );
    }
    else {
        changeState_inEventThread (CONFERENCE_SCREEN, VoiceCallScreen.conferenceCallScreen(this) );
    }
}


/**
 * Returns early if an incoming screen is already current. changeState_impl also refuses to replace
 * one IncomingScreen with another.
 */
public void presentIncomingCallScreen() {
    if (myCurrentScreen != null && myCurrentScreen instanceof IncomingScreen)
        return;   // We already have a screen up for handling an incoming call.
    
    IncomingController ic = new IncomingController( this );
    IncomingScreen is = new IncomingScreen( ic );

    ic.setView( is );
    
    changeState_inEventThread( INCOMING_SCREEN, is);
}

protected void printDiagnosticTraceback() {
}

/**
 * call may be null.
 */
public void presentOutgoingCallScreen(PhoneCall call) {
    
    OutgoingController co = new OutgoingController(this);
    OutgoingScreen o = new OutgoingScreen(co);
    
    co.setView(o);
    
    // The outgoing screen is shown before the idle app is told to leave its dialer.
    changeState_inEventThread(OUTGOING_SCREEN, o);
    
    tellTheIdleAppToLeaveDialerIfNecessary();
    
    // The contact photo is loaded only when the call matches, by call id, the call CallStateMgr
    // tracks as outgoing. A null call skips this step.
    if (call != null) {
        PhoneCall ogC = CallStateMgr.getOutgoingCall();
        if (ogC != null && ogC.callId() == call.callId()) {
            o.loadAndDisplayContactsPhotoInSeparateThread(CallStateMgr
            .getOutgoingCallData());
        }
    }
}

/**
 * Sends the leaveDialerIfItsDisplayed action to the idle content type, with an empty URI.
 */
private void tellTheIdleAppToLeaveDialerIfNecessary() {
    ((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
            .launch(URI.create(""), "leaveDialerIfItsDisplayed",
                    "application/vnd.taldetra.idle");
}

    /**
     * Chooses by priority: a pending incoming call comes first. With no active and no held call,
     * it resets the incoming flag, drops the VoiceCallScreen hard reference, goes idle and lowers
     * the window. Otherwise a multiparty active call gets the conference screen, and anything
     * else, including a call that is only held, gets the single-call screen.
     */
    public void goToAppropriateScreen() {
        /*Here we wish to determine which screen should be displayed after some action such
         * as ending a call has occurred
         */
        PhoneCall incoming = CallStateMgr.getIncomingCall();
        PhoneCall active = CallStateMgr.getActiveCall();

		if( incoming != null ) {
			presentIncomingCallScreen();
			return;                   // *** early method exit ***
		}

        VoiceCallScreen vcs;
		    
		PhoneCall held = CallStateMgr.getHeldCall();
		if( active == null && held == null ) {
			noteThatTheLiveCallCountIsBackToZero();

			VoiceCallScreen.clearHardReference();

			changeToIdleState();
            SwingUtilities.getWindowAncestor (getXletContainer()).toBack();
		}
		else {
		    if( active != null && active.multiparty() ) {
                vcs = VoiceCallScreen.conferenceCallScreen( this );
                changeState_inEventThread( CONFERENCE_SCREEN, vcs );
		    }
		    else {
                vcs = VoiceCallScreen.voiceCallScreen( this );
				changeState_inEventThread( VOICE_CALL_SCREEN, vcs );
		    }
            // Called after the state change has completed on the event thread.
            vcs.enableOrDisablePhoneKeyHandler_basedOnState();
		}
    }

    /**
     * Performs the state change on the event dispatch thread, waiting for it
     * to complete when called from another thread.
     */
    private void changeState_inEventThread (final int nextScreenState, final JInternalFrame nextScreen) {
        
        // Runs inline on the dispatch thread, since invokeAndWait throws an Error when called from
        // that thread. Elsewhere, an interrupt or a failure is printed and the state change may
        // not have happened.
        if( EventQueue.isDispatchThread() ) {
            changeState_impl( nextScreenState, nextScreen );
        }
        else {
            try { EventQueue.invokeAndWait( new Runnable() {
                                                public void run() { changeState_impl( nextScreenState, nextScreen ); } } ); }  
            catch (InterruptedException ie) { ie.printStackTrace(); }
            catch (InvocationTargetException ie) { ie.printStackTrace(); }
        }
    }  //changeState_inEventThread

    /**
     * Performs the state change on the calling thread; warns (when debugging)
     * if that is not the event dispatch thread.
     */
    private synchronized void changeState (int nextScreenState, final JInternalFrame nextScreen) {

        if( dynamicDebug.getLevel() > 0 ) {
            if( ! EventQueue.isDispatchThread() ) {
                System.err.println();
                System.err.println( "  #################################################################" );
                System.err.println( "  #  WARNING: \"changeState\" called from non-EventDispatch thread  #");
                System.err.println( "  #################################################################" );
                printAbbreviatedStackTrace();
            }
        }
        changeState_impl (nextScreenState, nextScreen);
    }

    /**
     * The steps run in this order: return early for a repeated IncomingScreen or the same
     * VoiceCallScreen; add the next frame; clean, hide and remove the old one; remove a
     * VoiceCallScreen left under the dialer; show and select the next frame, or hide the window
     * when there is none. The state is written last.
     */
    private void changeState_impl (int nextScreenState, final JInternalFrame nextScreen) {

        final boolean bGoingToSameVoiceCallScreen =
                                    myCurrentScreen == nextScreen &&
                                    myCurrentScreen instanceof VoiceCallScreen;
        
        if( dynamicDebug.getLevel() > 0 ) {
            System.err.println();
            System.err.println( "    StartupXlet.changeState: " +
                                stateString( myCurrentScreenState ) + " ==> " +
                                stateString( nextScreenState ) );
            if( bGoingToSameVoiceCallScreen ) {
                System.err.println( "        current & next screen are the SAME VoiceCallScreen" );
            }
            System.err.println();
        }
        
        /**
         * An IncomingScreen is already displayed; ignore a request to show another one.
         */
        final boolean bGoingFromActiveCall_toAnotherActiveCall = myCurrentScreen != null &&
                                                                 myCurrentScreen instanceof IncomingScreen &&
                                                                 nextScreen != null  &&  nextScreen instanceof IncomingScreen;
        if (bGoingFromActiveCall_toAnotherActiveCall) {
            return;
        }
        else if (bGoingToSameVoiceCallScreen) {
            //The screen stays as it is; only the state changes:
            myCurrentScreenState = nextScreenState;
            
            return;
        }
        
        if (nextScreen != null) getXletContainer().add (nextScreen);
        
        //Take down the current screen:
        if (myCurrentScreen != null) {
            // Screenable screens are cleaned before being hidden and removed. An option pane as
            // the current screen is closed as a DialerOptionPane, the only option pane
            // displayDialer makes current.
            if (myCurrentScreen instanceof Screenable) ((Screenable)myCurrentScreen).clean();
            if (myCurrentScreen instanceof JInternalFrame) {
                myCurrentScreen.setVisible( false );
                // The desktop pane is looked up before the removal, because afterwards the frame
                // no longer has that ancestor.
                JDesktopPane jdp = (JDesktopPane)SwingUtilities.
                                        getAncestorOfClass( JDesktopPane.class,
                                            myCurrentScreen );
                getXletContainer().remove( myCurrentScreen );
                
                //Clear the desktop's selection if it still refers to the removed frame:
                if( jdp != null  &&  jdp.getSelectedFrame() == myCurrentScreen ) {
                    jdp.setSelectedFrame( null );
                }
            }
            else if (myCurrentScreen instanceof JOptionPane) {
                ((DialerOptionPane)myCurrentScreen).close();
            }
        } //if
        // Runs whether or not a current screen existed. Only a VoiceCallScreen parent is removed,
        // and only when it is not the next screen; a dialer cancelled back to that same voice call
        // screen keeps it.
        if (dialOptionPaneParentScreen != null  &&
            dialOptionPaneParentScreen instanceof VoiceCallScreen  &&
            nextScreen != dialOptionPaneParentScreen) {
            
            //Also take down the VoiceCallScreen that was under the dialer:
            ((Screenable)dialOptionPaneParentScreen).clean();
            
            dialOptionPaneParentScreen.setVisible(false);
            getXletContainer().remove( dialOptionPaneParentScreen );
            dialOptionPaneParentScreen = null;
        }
        
        myCurrentScreen = nextScreen; //which may be null
        if (myCurrentScreen != null) {
            myCurrentScreen.setVisible( true );

            // Only internal frames can be selected; a veto is printed and display carries on.
            try {
                if (myCurrentScreen instanceof JInternalFrame) {
                    ((JInternalFrame)myCurrentScreen).setSelected (true);
                }
            }
            catch (PropertyVetoException pve) { pve.printStackTrace(); }
    
            bringToFront ();
            getXletContainer().setVisible( true );
            // startScreen and validate run only for Screenable screens, after the window has been
            // made visible.
            if (myCurrentScreen instanceof Screenable) {
                ((Screenable)myCurrentScreen).startScreen();
                myCurrentScreen.validate();
            }
        }
        else {
            // With no next screen, as for the idle and welcome states, both the owning window and
            // the container are hidden.
            SwingUtilities.getWindowAncestor (getXletContainer()).setVisible (false);
            getXletContainer().setVisible( false );
        }
        
        // Written last, so getCurrentScreenState still reports the old state while the swap is in
        // progress.
        myCurrentScreenState = nextScreenState;
        
    }  //changeState
    
    /**
     * Debugging aid:  This prints out an abbreviated stack-trace.
     */
    public static void printAbbreviatedStackTrace() {
        String PRcls = "org.taldeTra.phone.";  int lPRcls = PRcls.length();
        // Element 0 is this method itself, so the loop starts at 1. The phone package prefix is
        // stripped from class names to shorten the output.
        StackTraceElement [] STactl = (new Throwable()).fillInStackTrace().getStackTrace();
        int lstel = STactl.length;
        for( int istel = 1;  istel < lstel;  istel++ ) {
            StackTraceElement stel = STactl [istel];
            String class_name = stel.getClassName();
            if( class_name.startsWith( PRcls ) ) { class_name = class_name.substring( lPRcls ); }
            String method_name = stel.getMethodName();
            System.err.println( "    " + class_name + ": " + method_name +
                                " (" + stel.getLineNumber() + ')' );
            // Stops at the frame where dispatch entered the app,
            // PhoneCallEventProcessor.processEvent or a button's fireActionPerformed, so frames
            // below it are not printed.
            if( (class_name.endsWith( ".PhoneCallEventProcessor" )  &&
                 method_name.equals( "processEvent" )) ||
                (class_name.endsWith( ".AbstractButton" )  &&
                 method_name.equals( "fireActionPerformed" )) ) {
                break;  //****** early loop exit ******
            }
        }
    }  //printAbbreviatedStackTrace

    /**
     * Idle has no screen of its own, so this hides the xlet window.
     */
    private void changeToIdleState() {
        changeState_inEventThread( IDLE_SCREEN, null );
    }  //changeToIdleState

    /**
     * Percent-decodes the whole URI string as UTF-8, keeping any scheme part. For example, %2B
     * becomes + and a literal + becomes a space. It would return null only if UTF-8 were
     * unsupported, and every Java platform provides UTF-8.
     */
    private String extractPhoneNumber(URI phoneNumURI) {
        String allPhoneNumberCharacters = phoneNumURI.toString();

        String phoneNumber = null;

        try {
            phoneNumber = URLDecoder
                    .decode(allPhoneNumberCharacters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    //Implementation of the ContentHandler interface
    public void handleContent(TID tid, final URI uri, final String action,
            String type) throws ContentException {
        // Dispatches by content type, then by action. Unknown types or actions are ignored, and
        // type must not be null.
        if (type.equals("application/vnd.taldetra.phone-number")) {
            if ("dial".equals(action)) {

                String phoneNumber = extractPhoneNumber(uri);
                handleDialAction(phoneNumber);
                // Only the dial branch calls tid.done() in this method; the other branches leave
                // the transaction untouched.
                tid.done();

            } else if ("open".equals(action)) {

                bringToFront();
            }
        } else if (type.equals("application/vnd.taldetra.phone-call")) {

            // Answer and hangup run on the event thread. bringToFront queues its own task, so the
            // window is raised only after the answer or hangup handling has run.
            EventQueue.invokeLater(new Runnable() {
                public void run() {

                    bringToFront();

                    if ("answer".equals(action))
                        answer_handleContentRequestHandler();
                    else if ("hangup".equals(action))
                        hangup_handleContentRequestHandler();
                }
            });

        } else if (type.equals("application/vnd.taldetra.pukError")) {

            if ("update".equals(action)) {

                // Sets status 4, the same value dialerTransition uses. This needs initDone to have
                // stored phoneInitStatus.
                updatePhoneInitStatus(4);
            }
        } else if (type.equals("application/vnd.taldetra.uda")) {
        	
            if ("UDA2".equals(action)) {

                CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");

            } else

            if ("UDA7".equals(action)) {

                // While idle, UDA7 re-launches the idle app with the headsetKey action. On a
                // key-handling screen it forwards one fixed key event instead.
                if (myCurrentScreenState == IDLE_SCREEN) {

                    launchIdleApp("headsetKey");

                } else if (myCurrentScreen instanceof MappedSendKeyHandlerScreen) {

                    //Ignore repeats within one second:
                    long now = System.currentTimeMillis();
                    // For example, with the previous press at 10000 ms, a press at 10800 fails
                    // 10000 < 9800 and is ignored, while a press at 11500 passes 10000 < 10500 and
                    // is forwarded.
                    if (prevHandsetKeyTime < (now - 1000)) {
                        prevHandsetKeyTime = now;
                        ((MappedSendKeyHandlerScreen) myCurrentScreen)
                                .handleKey(401, 61448);
                    }
                }
            } else
                
            if ("UDA31".equals(action)) {

                handlePoweroff();

            }
        }
    }

    /**
     * Answer is acted on only while the incoming screen is current; otherwise the request is
     * ignored.
     */
    private void answer_handleContentRequestHandler() {
        if (myCurrentScreenState == INCOMING_SCREEN) {
            IncomingScreen is = (IncomingScreen) getCurrentScreen();
            is.getController().acceptCall();
        }
    }

    private void hangup_handleContentRequestHandler() {

        // Each call screen's controller is asked to cancel or decline. Other states only print a
        // message.
        switch (myCurrentScreenState) {
        case OUTGOING_SCREEN:
            OutgoingScreen os = (OutgoingScreen) getCurrentScreen();
            os.getController().cancel();
            break;
        case INCOMING_SCREEN:
            IncomingScreen is = (IncomingScreen) getCurrentScreen();
            is.getController().declineCall();
            break;
        case VOICE_CALL_SCREEN:
        case CONFERENCE_SCREEN:
            VoiceCallScreen vcs = (VoiceCallScreen) getCurrentScreen();
            vcs.getController().cancel();
            break;

        default:
            System.err.println("answer_handleContentRequestHandler:  Not in appropriate state for a hangup request");
        }
    }

    /**
     * Supplementary-service strings are dialed without raising the window. A null reply or any
     * errorCode other than -1 counts as failure.
     */
    private void handleDialAction(String phoneNumber) {
        if (!psDialerProxy.numberIsSupplementaryService(phoneNumber)) {
            bringToFront();
        }
        PhoneReply reply = psDialerProxy.dialNumber(phoneNumber);

        if (reply == null || reply.errorCode() != -1) {
            /* Dialing failed; go back to the screen matching the call state.
             */
            goToAppropriateScreen();
        }
    }

    /**
     * A registration failure propagates as ContentException, which initXlet turns into
     * XletStateChangeException.
     */
    private void registerContentHandler() throws ContentException {
        HandlerRegistrar hr = (HandlerRegistrar) TaldeTraPlatform
                .getService(HandlerRegistrar.class);
        hr.register(this);
    }

    /**
     * Makes the xlet's window visible and brings it to the front.
     */
    public void bringToFront() {
        // Queued with invokeLater, so the method returns at once and the window changes only after
        // pending events, even when called on the event thread.
        EventQueue.invokeLater (
            new Runnable() { public void run() {
                Window w = SwingUtilities.getWindowAncestor (getXletContainer());
                w.setVisible( true );
                w.toFront();
            } } );
    }
    
    /**
     * Hides the xlet's window and moves it to the back.
     */
    public void goToBack() {
        // Also queued with invokeLater, so a bringToFront queued earlier runs first and this call
        // leaves the window hidden.
        EventQueue.invokeLater (
            new Runnable() { public void run() {
                Window w = SwingUtilities.getWindowAncestor (getXletContainer());
                w.setVisible( false );
                w.toBack();
            } } );
    }    

    /**
     * Throws NullPointerException if initDone has not yet stored phoneInitStatus.
     */
    private void updatePhoneInitStatus(int status) {
        phoneInitStatus.setStatus(status);
    }
    
    /**
     * Provide a convenient access for any classes in this PhoneApp to the
     * bundle of localized resources, such as button labels and option strings:
     */
    
    public static ResourceBundle getResources() {
        return ourResources;
    }
    
    /**
     * Returns null until initXlet has run.
     */
    public static SettingsService getSettingsService() {
        return ourSettingsService;
    }
  
    public JOptionPane displayHelp (String helpFileRootName) {
        return CommonHelpPane.displayHelp (getXletContainer(), ourResources, "Phone", helpFileRootName);
    }

} // StartupXlet class
