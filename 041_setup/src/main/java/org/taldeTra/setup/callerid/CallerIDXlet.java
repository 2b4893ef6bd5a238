package org.taldeTra.setup.callerid;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * A two-state xlet: the boot state builds the caller ID screen, and a cancel from that screen
 * destroys the xlet.
 */
public class CallerIDXlet implements Xlet, ScreenOwner, ContentHandler {

    private XletContext xletContext;
    private Container xletContainer;
    public static final int XLET_BOOT_SCREEN = 0;
    public static final int CALLER_ID_SCREEN = 1;
    private ScreenState screenState;
    private static final String BOOT_CMD = "boot";

    /**
     * initXlet is called by the platform to initialize the Xlet. Gets the xlet
     * container, sets up the screen state and registers this xlet as a
     * content handler.
     *
     * @param xletContext A context object used to communicate with platform
     */
    public void initXlet(XletContext xletContext) throws XletStateChangeException {

        this.xletContext = xletContext;

        try {
            this.xletContainer = xletContext.getContainer();
            // The xlet starts in XLET_BOOT_SCREEN; the screen is built only when startXlet issues
            // the boot command.
            this.screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN,
                    CallerIDXlet.class);
        } catch (UnavailableContainerException uce) {
            // Without a container the xlet cannot show anything, so the failure is rethrown as a
            // state-change exception with its cause.
            XletStateChangeException xsce = new XletStateChangeException(
                    "could not access xlet container");
            xsce.initCause(uce);
            throw xsce;
        }

        // A failed content handler registration is printed and ignored, so the xlet still starts.
        try {
            registerContentHandler();
        } catch (ContentException ce) {
            ce.printStackTrace();
        }
    }

    /**
     * Xlet transitions to 'Started' state; the boot command is issued on the
     * event queue.
     *
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void startXlet() throws XletStateChangeException {

        // Boot builds Swing components, so it runs on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Xlet transitions to 'Paused' state. No parameters.
     */
    public void pauseXlet() {
    }

    /**
     * Xlet transitions to 'Destroyed' state.
     *
     * @param unconditional
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * Handle command requests from the various components in this Xlet
     *
     * @param cmd the command issued
     * @param data the data (if any) associated with the command
     */
    synchronized public void commandRequest(String cmd, Object data) {
        // Synchronized so commands from the event thread and popup listeners are handled one at a
        // time against a single state. An unknown state throws.
        int currentState = this.screenState.getState();
        switch (currentState) {
            case XLET_BOOT_SCREEN:
                bootTransition(cmd, data);
                break;
            case CALLER_ID_SCREEN:
                callerIDTransitions(cmd, data);
                break;
            default:
                throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    // boot state transitions
    private void bootTransition(String cmd, Object data) {
        if (BOOT_CMD.equals(cmd)) {
            CallerIDScreen callerIDScreen = new CallerIDScreen(this, xletContainer);
            // The state changes only after the screen exists. A repeated boot then reaches
            // callerIDTransitions and is reported as unknown.
            screenState.changeState(CALLER_ID_SCREEN, callerIDScreen, cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    // setting screen state transitions
    private void callerIDTransitions(String cmd, Object data) {
        if (CallerIDScreen.CID_CANCEL.equals(cmd)) {
            // Cancel ends the xlet instead of returning to an earlier screen.
            this.xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Registers this xlet as a content handler
     */
    private void registerContentHandler() throws ContentException {
        HandlerRegistrar ror = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
        ror.register(this);
    }

    // will attempt to bring this xlet to front when called
    public void handleContent(TID tid, URI uri, String type, String locator) {
        // Bringing the window to the front is a Swing call, so it goes on the event thread. It
        // relies on xletContainer having been set in initXlet.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.getWindowAncestor(CallerIDXlet.this.xletContainer).toFront();
            }
        });
    }

    static final class Debug {
        static final boolean on = true;
    }
}
