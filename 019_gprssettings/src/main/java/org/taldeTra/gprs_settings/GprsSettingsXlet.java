package org.taldeTra.gprs_settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.util.Hashtable;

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
 * This is the xlet class, which owns the lifecycle of the xlet and
 * coordinates the transitions between its screens.
 */
public class GprsSettingsXlet implements Xlet, ScreenOwner, ContentHandler {
    /**
     * The content context provided to the xlet.
     */
    private XletContext xletContext;
    /**
     * The container in which we display content.
     */
    private Container xletContainer;
    /**
     * The number for the application state.
     */
    public static final int XLET_BOOT_SCREEN = 0, GPRS_MENU_SCREEN = 1, GPRS_ACCESS_SCREEN = 2, GPRS_INPUT_SCREEN = 3;
    /**
     * Command for boot
     */
    public static final String BOOT_CMD = "boot";
    /**
     * The screen state manages the current screen state, and it facilitates transitions between one Screen and another.
     */
    private ScreenState screenState;

    /**
     * Sets up the container and screen state, then registers as a content handler and queues the
     * boot command. If the container is unavailable, init fails. If registration fails, it is only
     * printed and init carries on.
     */
    public void initXlet(XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;

	try {
	    xletContainer = xletContext.getContainer();
            // Built only after the container is obtained. If getContainer throws, screenState
            // stays null and init aborts before anything can dispatch a command.
            screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, GprsSettingsXlet.class);
        } catch (UnavailableContainerException e) {
            final XletStateChangeException x =
                    new XletStateChangeException("could not access xlet container");
            // The cause is attached separately because the exception is built from a message only;
            // this keeps the container failure in the stack trace.
            x.initCause(e);
            throw x;
        }

	//register xlet as a handler
	try {
	    // A registration failure does not stop the xlet; it runs, but handleContent is never
	    // called for it.
	    registerContentHandler();
        } catch (ContentException e) {
            e.printStackTrace();
	}

	//bring boot screen into view
	EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Queued so the first screen is built on the AWT event thread, after init returns.
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Shows the boot screen.
     *
     * @throws javax.microedition.xlet.XletStateChangeException XletStateChangeException
     */
    public void startXlet() throws XletStateChangeException {
        //The screen change is posted to the event queue.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Every start, including a resume, rebuilds a fresh menu screen through the boot
                // command.
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    public void pauseXlet() {

    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {

    }

    /**
     * Delegates the command request to the transitions of the current state.
     */
    public void commandRequest(String command, Object data) {
        // Boot and menu share one transition table. Any state outside 0 to 3 throws.
        switch (screenState.getState()) {
            case XLET_BOOT_SCREEN:
                mainTransitions(command, data); //ok, just delegate...
                break;
            case GPRS_MENU_SCREEN:
                mainTransitions(command, data);
                break;
            case GPRS_ACCESS_SCREEN:
                accessTransitions(command, data);
                break;
            case GPRS_INPUT_SCREEN:
                inputTransitions(command, data);
                break;
            default:
                throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    /**
     * Command transitions from the boot and menu screens.
     *
     * @param command the command requested
     * @param data    the data passed with the command
     */
    private void mainTransitions(String command, Object data) {
        // From the boot or menu screen, both cancel and quit end the xlet.
        if (BOOT_CMD.equals(command)) {
            screenState.changeState(GPRS_MENU_SCREEN, new GprsSettingsMenuScreen(xletContainer, this), command, data);
        } else if ("gprs_access_cmd".equals(command)) {
            // data must be a Hashtable or null. Any other type throws ClassCastException here.
            screenState.changeState(GPRS_ACCESS_SCREEN, new GprsSettingsAccessScreen(this, (Hashtable) data), command, data);
        } else if ("cancel".equals(command)) {
            doQuitCmd();
        } else if ("quit".equals(command)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Command transitions from the access screen.
     *
     * @param command the command requested
     * @param data    the data passed with the command
     */
    private void accessTransitions(String command, Object data) {
        if ("gprs_access_cmd".equals(command)) {
            screenState.changeState(GPRS_ACCESS_SCREEN, new GprsSettingsAccessScreen(this, (Hashtable) data), command, data);
        } else if ("gprs_input_cmd".equals(command)) {
            screenState.changeState(GPRS_INPUT_SCREEN, new GprsSettingsInputView(this, (Hashtable) data), command, data);
        } else if ("gprs_menu_cmd".equals(command)) {
            screenState.changeState(GPRS_MENU_SCREEN, new GprsSettingsMenuScreen(xletContainer, this), command, data);
        } else if ("cancel".equals(command)) {
            // Cancel leaves the access screen for a newly built menu screen. The access screen's
            // own data is not passed on.
            screenState.changeState(GPRS_MENU_SCREEN, new GprsSettingsMenuScreen(xletContainer, this), command, data);
        } else if ("quit".equals(command)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Command transitions from the input screen.
     *
     * @param command the command requested
     * @param data    the data passed with the command
     */
    private void inputTransitions(String command, Object data) {
        if ("gprs_access_cmd".equals(command)) {
            screenState.changeState(GPRS_ACCESS_SCREEN, new GprsSettingsAccessScreen(this, (Hashtable) data), command, data);
        } else if ("cancel".equals(command)) {
            // Cancel from input goes back to the access screen with the same data, so it too must
            // be a Hashtable or null.
            screenState.changeState(GPRS_ACCESS_SCREEN, new GprsSettingsAccessScreen(this, (Hashtable) data), command, data);
        } else if ("quit".equals(command)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(command);
        }
    }


    private void doQuitCmd() {
        // This tells the application manager the xlet has ended itself; destroyXlet is not called
        // in response.
        xletContext.notifyDestroyed();
    }

    /**
     * register the handler with the registrar.
     *
     * @throws ContentException if the registration fails
     */
    private void registerContentHandler() throws ContentException {
        // The platform service is looked up by class and cast to the registrar type.
        final HandlerRegistrar registrar = (HandlerRegistrar)
                TaldeTraPlatform.getService(HandlerRegistrar.class);
	registrar.register(this);
    }

    /**
     * Handle received content by bringing the xlet's window to the front.
     * The content itself is not used.
     *
     * @param tid         the transaction ID
     * @param contentUri  The content URI to deliver.
     * @param contentType The MIME type of the content.
     * @param ownerInfo   The opaque application specific data.
     */
    public void handleContent(TID tid, URI contentUri, String contentType, String ownerInfo) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Content arguments are ignored. This only raises the window holding
                // xletContainer, so the container must already sit inside a window.
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        });
    }
}
