/*
 * Runs a menu application as an xlet that registers itself as a content handler at init, so
 * incoming content drives it. handleContent records the default display app URI and posts a boot
 * command to the AWT event queue, and commandRequest then dispatches by the current screen state.
 * A boot command creates the menu screen if needed and opens the recorded URI on a worker thread.
 * It then, back on the event queue, switches to the main menu state and raises the window. Cancel
 * from the main menu destroys the xlet.
 */
package org.taldeTra.menu;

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

public final class MenuXlet implements Xlet, ScreenOwner, ContentHandler {
    private static final boolean DEBUG = false;


    /* Application states */
    private static final int XLET_BOOT_SCREEN = 0;
    private static final int MAIN_MENU_SCREEN = 1;
    /**
     * Current application state, starting at XLET_BOOT_SCREEN; commandRequest switches on it to
     * choose the transition method.
     */
    private ScreenState screenState;


    /* Transition events */
    public static final String BOOT_CMD = "boot";
    public static final String CANCEL_CMD = "cancel";

    /* Xlet context */
    private XletContext xletContext;
    private Container container;


    private MenuScreen menuScreen;
    /**
     * Set by handleContent before it posts the boot command, and read by the worker thread in
     * designateSelectedMenuItem.
     */
    private URI defaultDisplayApp;

    public void initXlet(XletContext ctx) throws XletStateChangeException {
        xletContext = ctx;
        try {
            container = xletContext.getContainer();
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, MenuXlet.class);
        } catch (UnavailableContainerException ex) {
            // initCause keeps the container failure as the cause, since this exception is built
            // from a message only.
            XletStateChangeException e = new XletStateChangeException("could not access xlet container");
            e.initCause(ex);
            throw e;
        }

	try {
            // Registering comes after container and screenState are set, because the boot command
            // that content leads to reads both.
            HandlerRegistrar handlerRegistrar = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
            handlerRegistrar.register(this);
	} catch (ContentException e) {
            XletStateChangeException ex = new XletStateChangeException("could not register content handler");
            ex.initCause(e);
            throw ex;
        }
    }

    public void startXlet() {}
    public void pauseXlet() {}
    public void destroyXlet(boolean b) throws XletStateChangeException {}

    /*=====================================================================
     * XletState
     *=====================================================================*/

    private void bootTransition(String cmd, final Object args) {
        if (BOOT_CMD.equals(cmd)) {
            setupMenuScreen(cmd);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Synchronized so transitions run one at a time; an unknown command goes to
     * ScreenState.unknownCmd, and any state other than the two defined ones throws.
     */
    public synchronized void commandRequest(String cmd, final Object args) {
        switch (screenState.getState()) {
        case XLET_BOOT_SCREEN:
            bootTransition(cmd, args);
            break;
        case MAIN_MENU_SCREEN:
            mainMenuTransitions(cmd);
            break;
        default:
            throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    private void mainMenuTransitions(String cmd) {
        // A further boot while the menu shows reopens it with the latest default app URI.
        if (BOOT_CMD.equals(cmd)) { // startup message
            setupMenuScreen(cmd);
        } else if (CANCEL_CMD.equals(cmd)) { // quit message
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void setupMenuScreen(String cmd) {
        // Created once, then reused by every later boot.
        if (menuScreen == null) {
            menuScreen = new MenuScreen(this);
        }
        designateSelectedMenuItem(cmd);
    }

    private void designateSelectedMenuItem(final String cmd) {
        // openNode runs on this thread, off the event queue; the state change and window raise are
        // then posted back to the queue.
        new Thread() {
            {
                setPriority(Thread.NORM_PRIORITY);
            }
            public void run() {
                menuScreen.openNode(defaultDisplayApp);

                EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            // Skips the change when menuScreen already shows, as on a boot after
                            // the first.
                            if (screenState.getCurrentScreen() != menuScreen) {
                                screenState.changeState(MAIN_MENU_SCREEN, menuScreen, cmd, null);
                            }
                            SwingUtilities.getWindowAncestor(container).toFront();
                        }
                    });
            }
        }.start();
    }

    protected Container getContainer() {
        return container;
    }

    public void handleContent(TID tid, URI defaultDisplayApp, String contentName, String contentData)
        throws ContentException
    {
        this.defaultDisplayApp = defaultDisplayApp;
        // commandRequest runs later on the event queue rather than on the caller's thread.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    commandRequest(BOOT_CMD, null);
                }
            });
    }

}
