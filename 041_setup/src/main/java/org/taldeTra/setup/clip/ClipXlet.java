package org.taldeTra.setup.clip;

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
 * An Xlet to display/withhold a voice call displayed number
 */
public class ClipXlet implements Xlet, ScreenOwner, ContentHandler {

    private XletContext xletContext;
    private Container xletContainer;
    /**
     * State numbers kept in ScreenState. Each one needs a case in commandRequest, or that method
     * throws IllegalStateException.
     */
    public static final int XLET_BOOT_SCREEN = 0;
    public static final int CALLER_ID_SCREEN = 1;
    private ScreenState screenState;
    private static final String BOOT_CMD = "boot";

    /** Initializes the Xlet. */
    public void initXlet(XletContext ctx) throws XletStateChangeException {
        xletContext = ctx;
        try {
            xletContainer = ctx.getContainer();
            // The Xlet starts in the boot state. Only BOOT_CMD moves it to CALLER_ID_SCREEN.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, ClipXlet.class);
        } catch (UnavailableContainerException uce) {
            XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
            xsce.initCause(uce);
            throw xsce;
        }

        // A failed registration is printed and ignored, so the Xlet still starts, just without
        // handleContent callbacks.
        try {
            registerContentHandler();
        } catch (ContentException ce) {
            ce.printStackTrace();
        }
    }

    /**
     * Before any commands are processed we put a BOOT command into
     * the EventQueue thats processes monitor requests. This allows
     * init phases to continue while we display our initial screen
     */
    public void startXlet() throws XletStateChangeException {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional)
            throws XletStateChangeException {
    }

    /**
    * Manages the state transitions between screens following
    * user requests. The caller also supplies an extra parameter
    * giving additional context or data concerning the
    * request. Implemented by the state machine class.
    *
    * @param cmd a textual command from the user
    * @param arg data supplied by the sender for the command interpreter
    */
    public synchronized void commandRequest(String cmd, Object arg) {
        switch (screenState.getState()) {
            case XLET_BOOT_SCREEN:
                bootTransition(cmd, arg);
                break;
            case CALLER_ID_SCREEN:
                callerIDTransitions(cmd, arg);
                break;
            default:
                throw new IllegalStateException(
                        "Invalid application state" + screenState);
        }
    }

    private void bootTransition(String cmd, Object arg) {
        if (BOOT_CMD.equals(cmd)) {
            // Building the screen starts its status query right away.
            ClipScreen clipScreen = new ClipScreen(this, this.xletContainer);
            screenState.changeState(CALLER_ID_SCREEN, clipScreen, cmd, arg);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void callerIDTransitions(String cmd, Object arg) {
        if (ClipScreen.CID_CANCEL.equals(cmd)) {
            // CID_CANCEL is the only command accepted here. It ends the Xlet rather than going
            // back to the boot screen.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Registers this Xlet as a content handler.
     */
    private void registerContentHandler() throws ContentException {
            HandlerRegistrar registrar = (HandlerRegistrar)
            TaldeTraPlatform.getService(HandlerRegistrar.class);
            registrar.register(this);
    }

    /** Callback. Brings this Xlet's window to the front. */
    public void handleContent(TID tid, URI locator, String type, String msg) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // This assumes the container is already inside a window. getWindowAncestor returns
                // null otherwise.
                SwingUtilities.getWindowAncestor(ClipXlet.this.xletContainer).toFront();
            }
        });
    }

    static final class Debug {
        final static boolean on = true;
    }
}
