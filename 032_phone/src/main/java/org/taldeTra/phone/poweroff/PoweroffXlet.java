package org.taldeTra.phone.poweroff;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Poweroff screen as an Xlet application, main entry point.
 *      
 * In the state-machine, "boot" means "power down".
 */
public class PoweroffXlet implements Xlet, ScreenOwner {

    private static final boolean DEBUG = false;
    private static final boolean PLAY_VIDEO = true;

    public static final int
        XLET_BOOT_SCREEN = 0,
        POWEROFF_SCREEN = 1;
    
    public static final String BOOT_CMD = "boot";

    private ScreenState screenState;

    private Container xletContainer;
    private XletContext xletContext;

    /**
     * In milliseconds, so the forced shutdown fires 15 s after the boot command.
     */
    private int SHUTDOWN_VIDEO_WAIT_MAX = 15000;

    /**
     * Implements Xlet interface to initialize the xlet container.
     * 
     * @param context XletContext with access to the xlet container.
     */
    public void initXlet(XletContext context) throws XletStateChangeException {
        xletContext = context;
        try {
            xletContainer = context.getContainer();

            // The state machine starts in XLET_BOOT_SCREEN, so the first command must be BOOT_CMD.
            screenState = new ScreenState( context,
                                           XLET_BOOT_SCREEN,
                                           PoweroffXlet.class);
        } catch (UnavailableContainerException uce) {
            throw new XletStateChangeException("could not access xlet container", uce);
        }
        makeFullScreen();
    }

    /**
     * Start this xlet.
     */
    public void startXlet() throws XletStateChangeException {
        // send the boot command, which starts the poweroff sequence
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                // Posted to the event queue so the first transition runs on the event thread
                // rather than the caller of startXlet.
                commandRequest( BOOT_CMD, null);
            }
        });
    }
    
    public void pauseXlet() {
        bringToFront();  // keep the poweroff screen on top
    }

    /**
     * Destroy the xlet; does nothing.
     * 
     * @param unconditional 
     * @exception XletStateChangeException 
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * Implements the ScreenOwner interface.
     * Handle inter-screen communication.
     * The method is synchronized to guard against
     * different threads of execution entering screenTransitions at the same time.
     */
    public synchronized void commandRequest( String cmd, Object params) {
        // Synchronized, so a command arriving from the timer, the event thread or the screen
        // cannot interleave with a transition already in progress.
        switch( screenState.getState()) {
        case XLET_BOOT_SCREEN: 
            bootTransition( cmd);
            break;
        case POWEROFF_SCREEN:
            poweroffScreenTransitions( cmd);
            break;
        default:
            throw new IllegalStateException(
                        "Invalid application state" + screenState);
        }
    }

    /**
     * @param cmd
     */
    private void bootTransition( String cmd) {
        // This is a reference comparison. It matches when the caller passes the BOOT_CMD constant
        // itself, as startXlet does.
        if ( BOOT_CMD == cmd ) {
            final PoweroffScreen poweroffScreen = new PoweroffScreen( this);
            screenState.changeState( POWEROFF_SCREEN, poweroffScreen, cmd, null);
            final TimerTask task = new TimerTask() {
                    public void run() {
                        doShutdown();
                }
            };
            final Timer timer = new Timer();
            timer.schedule( task, SHUTDOWN_VIDEO_WAIT_MAX);  // shut down even if the video never finishes

            // Creates and realizes the player before playback is queued. Any failure only prints a
            // stack trace.
            poweroffScreen.init();
            // Its own thread, not the event thread: playback needs the event thread to show.
            new Thread( new Runnable() {
                public void run() {
                    // Blocks until the video ends or errors, then sends VIDEO_DONE_CMD, which
                    // starts doShutdown. The timer is cancelled only afterwards, so if it has
                    // already fired, doShutdown runs twice.
                    poweroffScreen.playPoweroff();
                    timer.cancel();
                }
            }).start();
        }
        else
            screenState.unknownCmd( cmd);
    }

    /**
     * @param cmd
     */
    private void poweroffScreenTransitions( String cmd) {
        if(cmd.equals( PoweroffScreen.VIDEO_DONE_CMD)) {
            // Runs on its own thread so the power-off write does not happen on the calling thread
            // inside the synchronized commandRequest.
            new Thread() {
                public void run() {
                    doShutdown();
                }
            }.start();
        } else {
            screenState.unknownCmd( cmd);
        }
    }

    private void doShutdown() {
        try {
            SpaceService spaceService = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
            // Any Exception from the request is swallowed, and the method returns normally either
            // way.
            spaceService.write( new SystemControlRequest( "powerOff"), 2);
        } catch( Exception e)
        { }
    }

    //
    // Show the window containing the xlet full screen.
    //
    private void makeFullScreen() {
        Window window = SwingUtilities.getWindowAncestor(xletContainer);

        // Always uses the first screen device.
        GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].setFullScreenWindow(window);
    }

    /**
     * Make the xlet's window visible and bring it to the front.
     */
    public void bringToFront() {
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                Window window = SwingUtilities.getWindowAncestor( xletContainer);
                window.setVisible( true);
                window.toFront();  
            }
        });
    }
}
