package org.taldeTra.setup.callwait;

import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * CallWaitXlet is the main class for the Xlet used
 * for setting call waiting.
 */
public class CallWaitXlet implements Xlet, ScreenOwner {

    private XletContext xletContext;
    /** Constant for XLET_BOOT_SCREEN */
    public static final int XLET_BOOT_SCREEN = 0;
    /** Constant for CALL_WAIT_SCREEN */
    public static final int CALL_WAIT_SCREEN = 1;
    private ScreenState screenState;
    private static final String BOOT_CMD = "boot";

    /**
     * The constructor for the CallWaitXlet.
     */
    public CallWaitXlet() {
    }

    /**
     * XLET interface methods.
     *
     * @param ctx container/parent context
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void initXlet(XletContext ctx) throws XletStateChangeException {

        this.xletContext = ctx;
        try {
            // The state machine starts in XLET_BOOT_SCREEN. commandRequest needs screenState, so
            // it must exist before the boot command is queued.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,
                    org.taldeTra.setup.callwait.CallWaitXlet.class);
        } catch (UnavailableContainerException ex) {
            // XletStateChangeException takes only a message, so the container error is attached
            // with initCause.
            XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
            xsce.initCause(ex);
            throw xsce;
        }

        // Do the remaining initialization in the event queue
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // This runs after initXlet returns, so the screen is built on the event thread
                // rather than inside the container's call.
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Start the xlet
     *
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void startXlet() throws XletStateChangeException {
    }

    /**
     * Pause the xlet
     */
    public void pauseXlet() {
    }

    /**
     * Destroy the xlet
     * @param unconditional
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * ScreenOwner interface method.
     *
     * @param command the command to handle
     * @param data command data
     */
    public synchronized void commandRequest(String command, Object data) {

        // This is synchronized because commands can arrive from the event thread and from other
        // threads, and transitions must run one at a time.
        switch (screenState.getState()) {

            case XLET_BOOT_SCREEN:
                bootTransition(command, data);
                break;

            case CALL_WAIT_SCREEN:
                callerIDTransitions(command, data);
                break;

            default:
                // Reached only if screenState holds a value other than the two screen constants.
                throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    private void bootTransition(String command, Object data) {

        // In the boot state only BOOT_CMD is accepted. It builds the screen and moves to
        // CALL_WAIT_SCREEN.
        if (BOOT_CMD.equals(command)) {
            CallWaitScreen screen = new CallWaitScreen(this);
            screenState.changeState(CALL_WAIT_SCREEN, screen, command, data);
            return;
        }
        ScreenState.unknownCmd(command);
    }

    private void callerIDTransitions(String command, Object data) {

        // CallWaitScreen sends CW_CANCEL both on Escape and after Yes or No, so every choice ends
        // the xlet.
        if (CallWaitScreen.CW_CANCEL.equals(command)) {
            xletContext.notifyDestroyed();
            return;
        }
        ScreenState.unknownCmd(command);
    }

    static final class Debug {
        static final boolean on = true;
    }
}
