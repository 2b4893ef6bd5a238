package org.taldeTra.alarmclock;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.svc.alarmclock.AlarmClock;
import net.taldeTra.svc.alarmclock.AlarmClockConfiguration;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Xlet for setting up the alarm clock and showing ringing alarms.
 */
public class AlarmClockXlet
    implements Xlet, ScreenOwner {

    /** The xlet's main context */
    protected XletContext xletContext;

    /** The xlet's main container */
    protected Container xletContainer;

    // Constants defining the state of this xlet
    public static final int XLET_BOOT_SCREEN = 0;
    /**
     * These are the state values that commandRequest switches on; each one must have a case there.
     */
    public static final int ALARM_CLOCK_SETUP_SCREEN = 1;
    public static final int ALARM_CLOCK_ACTIVE_SCREEN = 2;

    /**
     * Points to the default ringtone to play
     */
    public static final String ALARM_SOUND_DEFAULT_URI = "sb:///org_taldeTra_alarmclock/lib/audio/alarmSound.wav";

    /** The xlet's main screen state */
    protected ScreenState screenState;

    // Commands used by this app

    /** Xlet is being booted */
    protected static final String BOOT_CMD = "boot".intern();

    //------------------------------------------------------------------------------
    //AlarmClock Configuration variables
    //
    // ----------------EDITABLE VARIABLES----------------
    /**
     * information about the user configuratble spects of the alarm clock
     */
    AlarmClockConfiguration alarmClockCfg;

    /**
     * Location of the alarm sound to play
     */
    String activeAlarmSoundURI;
    /**
     * Background image of the active alarm screen.
     */
    BufferedImage activeJPGScreenTemplateBI;
    String activeJPGScreenTemplateURI;
    /**
     * Final image of the alarm.
     */
    BufferedImage activeJPGScreenOverdueBI;
    String activeJPGScreenOverdueURI;
    /**
     * Overlay images of the alarm.
     */
    BufferedImage[] activeJPGSnoozeTimeBIList;
    String activeJPGSnoozeTimeURIList;

    /**
     * This is true only when the service reported a current configuration.
     */
    boolean alarmClockOn;
    long alarmClockTime;
    /**
     * Holds both overlay offsets as text. For example, x 10 and y 20 give "10  20" with two
     * spaces.
     */
    String alarmTimeXY;        // offset of X & Y for the overlay

    int overlayXpos;            // offset of X-pos for the overlay
    int overlayYpos;            // offset of Y-pos for the overlay

    /** This is the screen that is displayed on alarm trigger */
    protected AlarmClockActiveScreen activeAlarmScreen;

    /* -------------------------------------------------------------------------
     * xlet API
     * ------------------------------------------------------------------------- */
    /**
     * Initializes this Xlet. After construction, the application container calls this method with
     * the current context for this ExternalApplication.
     *
     * @param initCtx Context of this xlet
     * @exception XletStateChangeException is thrown if the Xlet could not initialize fully
     */
    public void initXlet(XletContext initCtx) throws XletStateChangeException {
        xletContext = initCtx;
        try {
            xletContainer = xletContext.getContainer();
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, AlarmClockXlet.class);
        } catch (UnavailableContainerException ucex) {
            XletStateChangeException xex =
                new XletStateChangeException("could not access xlet container");
            // The container failure is kept as the cause of the state-change exception.
            xex.initCause(ucex);
            throw xex;
        }

        //show the setup screen, built on the event thread
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Starts this xlet.
     *
     * @exception XletStateChangeException See API doc above.
     */
    public void startXlet() throws XletStateChangeException {
        //do nothing
    }

    /**
     * Pauses this xlet. This method is called by the application container when the Xlet enters
     * "paused" state.
     */
    public void pauseXlet() {
        //do nothing
    }

    /**
     * Destroys this xlet.
     *
     * @exception XletStateChangeException See API doc above.
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /* -------------------------------------------------------------------------
     * xlet internal
     * ------------------------------------------------------------------------- */

    /**
     * Performs any functions necessary upon exit of the application.
     *
     * @param andDestroy if true, then communicate the normal exit with notifyDestroyed
     */
    private void cleanup(final boolean andDestroy) {
        //if there are items on the worker queue, wait until they have finished running
        if (ThreadWorkerProxy.getInstance().isEmpty()) {
            // With nothing queued, the xlet can be destroyed at once.
            if (andDestroy) {
                xletContext.notifyDestroyed();
            }
        } else {
            // The window is sent behind others so the alarm disappears while queued work finishes.
            SwingUtilities.getWindowAncestor(xletContainer).toBack();

            // The join runs on its own thread so the calling event thread is not blocked.
            new Thread( new Runnable() {
                public void run() {
                    try {
                        // An interruption is ignored, and destruction still follows.
                        ThreadWorkerProxy.getInstance().join();
                    } catch (InterruptedException ie) {
                    }
                    if (andDestroy) {
                        xletContext.notifyDestroyed();
                    }
                }
            }).start();
        }
    }

    // ---------------------------------------------------------------------------
    //   ScreenOwner interface implementation
    // ---------------------------------------------------------------------------
    /**
     * This is the finite state machine for the xlet's primary screen space. It controls the various
     * display states of the xlet, i.e., boot, alarm setup and active alarm.
     *
     * Screen state changes are initiated by the arrival of commandRequest calls from the User
     * Interfaces.
     *
     * @param command Command that's intended for the commander
     * @param parameter Optional parameter to pass along with the command
     */
    public synchronized void commandRequest(String command, Object parameter) {
        // Calls are serialized so that state reads and changes from different threads cannot
        // interleave.
        switch (screenState.getState()) {
            case XLET_BOOT_SCREEN:
                bootTransition(command, parameter);
                break;
            case ALARM_CLOCK_SETUP_SCREEN:
                alarmClockSetupScreenTransitions(command);
                break;
            case ALARM_CLOCK_ACTIVE_SCREEN:
                alarmClockActiveScreenTransitions(command);
                 break;
            default: {
                // This is reached only if the state holds a value with no case above.
                throw new IllegalStateException("Invalid application state" + screenState);
            }
        }
    }

    /**
     * Handles screen transitions from the xlet boot screen.
     *
     * @param command
     * @param parameter Optional parameter passed along with the command
     */
    private void bootTransition(String command, Object parameter) {
        if (BOOT_CMD.equals(command)) {
            AlarmClockSetupScreen alarmClockSetupScreen = new AlarmClockSetupScreen(this, xletContainer);
            screenState.changeState( ALARM_CLOCK_SETUP_SCREEN, alarmClockSetupScreen, command, parameter);
        } else if (AlarmClockContentHandler.ALARM_ACTIVE_CMD.equals(command)) {
            // The parameter must be a URI or null; any other type throws ClassCastException.
            activeAlarmScreen = new AlarmClockActiveScreen(this, xletContainer, (URI) parameter);
            screenState.changeState(ALARM_CLOCK_ACTIVE_SCREEN, activeAlarmScreen, command, parameter);
        } else if (AlarmClockActiveScreen.CANCEL_CMD.equals(command)) {
            // Turn-off from the boot state exits without ever showing a screen.
            cleanup(true);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Handles screen transitions from the alarm clock setup screen.
     *
     * @param command
     */
    private void alarmClockSetupScreenTransitions(String command) {
        if (AlarmClockActiveScreen.CANCEL_CMD.equals(command)) {
            cleanup(true);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Handles screen transitions from the active alarm screen.
     *
     * @param command
     */
    private void alarmClockActiveScreenTransitions(String command) {
        // Snooze needs no transition here, because the active screen follows it with CANCEL_CMD.
        if (AlarmClockActiveScreen.SNOOZE_CMD.equals(command)) {
            //do nothing
        } else if (AlarmClockActiveScreen.CANCEL_CMD.equals(command)) {
            cleanup(true);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    // ---------------------------------------------------------------------------
    //   AlarmClockXlet Service Retrieval
    // ---------------------------------------------------------------------------

    /**
     * Reads whether the alarm is on and its time, creating a new configuration if none is set.
     *
     * @param alarmClock
     */
    void retrieveStateAndTime(AlarmClock alarmClock) {
        // If there is no current configuration, a new one is created so that the alarm time can
        // still be read. alarmClockOn is false in that case.
        alarmClockCfg = alarmClock.getCurrentConfiguration();
        alarmClockOn = (alarmClockCfg != null);
        if (!alarmClockOn) {
            alarmClockCfg = alarmClock.newConfiguration();
        }
        alarmClockTime = alarmClockCfg.getAlarmTime();
    }

    /**
     * Reads the alarm clock configuration information and prepares the local configuration data
     * structures for the given application.
     *
     * @param alarmClock
     */
    void retrieveConfigurationInfo(AlarmClock alarmClock) {
        // With no current configuration, only alarmClockOn changes, and every other field keeps
        // its earlier value.
        AlarmClockConfiguration cfg = alarmClock.getCurrentConfiguration();
        alarmClockOn = (cfg != null);
        if (cfg != null) {
            alarmClockTime = cfg.getAlarmTime();
            activeAlarmSoundURI = cfg.getAlarmAudio();   // the current ring tone
            activeJPGScreenTemplateBI = cfg.getBackground();
            activeJPGScreenOverdueBI = cfg.getFinalImage();
            activeJPGSnoozeTimeBIList = cfg.getOverlays();
            overlayXpos = cfg.getOverlayPlacementX();     // offset X for the overlay
            overlayYpos = cfg.getOverlayPlacementY();      // offset Y for the overlay
            // Both offsets are read just above, so the text always matches overlayXpos and
            // overlayYpos.
            alarmTimeXY = "" + overlayXpos + "  " + overlayYpos;
        }
    }

    /**
     * Returns the Media Bundle URI for the default alarm sound.
     */
    String getDefaultAlarmToneURI() {
        // This is used by the active screen when the configuration gives no ringtone.
        return ALARM_SOUND_DEFAULT_URI;
    }
}
