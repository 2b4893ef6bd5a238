/*
 * Runs the WAP settings application as an xlet whose screens are driven by a small state machine.
 * initXlet takes the container, starts a ScreenState in the boot state and registers the xlet as a
 * content handler. startXlet then posts the boot command to the event thread. Each command,
 * whether from that post or from a screen that was handed this xlet as its owner, goes through
 * commandRequest, which picks a transition method by the current state; that method calls
 * changeState with the next state, a screen object and the command data. The gateway screen is
 * cached in a field so a return from the input view reuses it, and initXlet must run before any
 * command because commandRequest reads screenState.
 */
package org.taldeTra.wapSettings;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The WapSettingsXlet class maintains the state of the Wap Settings and displays them
 * to the user by directing a ContentHandler.
 *
 */
public class WapSettingsXlet implements Xlet, ScreenOwner, ContentHandler {

    /**
     * Set in initXlet and later used by doQuitCmd to end the xlet.
     */
    private XletContext xletContext = null;
    /**
     * Container handed to each new menu screen, and the component whose window handleContent
     * brings to the front.
     */
    private Container xletContainer = null;

    /**
     * State codes read by commandRequest; the boot and menu codes share one transition method.
     */
    public static final int XLET_BOOT_SCREEN = 0;
    public static final int WAP_MENU_SCREEN = 1;
    public static final int WAP_GATEWAY_SCREEN = 2;
    public static final int WAP_INPUT_SCREEN = 3;

    /**
     * Theme keys meant for getImage.
     */
    public static final String WAP_ICON = "browser.titlebar";
    public static final String PREFERENCES_ICON = "preferences.titlebar";

    //////////                        //////////
    //////////  shared UI components  //////////
    //////////                        //////////

    /**
     * Application state.  Indicates which UI bundle is currently displayed.
     *
     */
    private ScreenState screenState;

    //////////                         //////////
    //////////  workflow transitions   //////////
    //////////                         //////////

    public static final String BOOT_CMD = "boot";
    /**
     * Cached gateway screen, null until the first gateway transition; it outlives visits to the
     * input view so that updateSelectedElement and cancel act on the same instance.
     */
    private WapSettingsGatewayScreen gatewayScreen;

    public void initXlet(XletContext xletContext)
        throws XletStateChangeException
    {
        this.xletContext = xletContext;
        try {
            xletContainer = xletContext.getContainer();
            // Starts in XLET_BOOT_SCREEN.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,
                    WapSettingsXlet.class);
        } catch (UnavailableContainerException uce) {
            // Without a container no ScreenState is built, so initialization is refused; initCause
            // keeps the UnavailableContainerException as the cause.
            XletStateChangeException xsce =
                new XletStateChangeException("could not access xlet container");
            xsce.initCause(uce);
            throw xsce;
        }
        // A registration failure only prints its stack trace; initialization still completes.
        try {
            registerContentHandler();
        } catch (ContentException ce) {
            // TODO: Log error
            ce.printStackTrace();
        }
    }

    public void startXlet() throws XletStateChangeException {
        // The boot command runs later on the event thread, so startXlet returns at once; with the
        // state still at boot it reaches mainTransitions and opens the menu screen.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Nothing is released, so the state and the cached gateway screen survive a pause.
     */
    public void pauseXlet() {
        // NOP for now
    }

    public void destroyXlet(boolean b) throws XletStateChangeException {
    }


    /* ---- ScreenOwner ---- */

    /**
     * Screen state FSM
     *
     * Dispatches the command to the transition handler of the current screen:
     * boot and menu screens, gateway screen, input screen.
     */
    public void commandRequest(String cmd, Object obj) {
        // Requires initXlet to have run, since screenState is null before it; any state outside
        // the four codes throws.
        switch (screenState.getState()) {
        case XLET_BOOT_SCREEN:
            mainTransitions(cmd, obj);
            break;
        case WAP_MENU_SCREEN:
            mainTransitions(cmd, obj);
            break;
        case WAP_GATEWAY_SCREEN:
            gatewayTransitions(cmd, obj);
            break;
        case WAP_INPUT_SCREEN:
            inputTransitions(cmd, obj);
            break;
        default:
            throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    /**
     * Transitions that occur from the main screen.
     *
     * @param cmd required command
     * @param obj optional assocated data
     */
    private void mainTransitions(String cmd, Object obj) {
        // On "wap_gateway_cmd" obj must be a WapSettingsGatewayNode and on "wap_input_cmd" a
        // WapSettingsElementNode, or the cast throws ClassCastException; both "cancel" and "quit"
        // end the xlet from this screen.
        if (BOOT_CMD.equals(cmd)) {
            screenState.changeState(WAP_MENU_SCREEN,
                                    new WapSettingsMenuScreen(xletContainer, this),
                                    cmd, obj);
        } else if("wap_gateway_cmd".equals(cmd)) {
            screenState.changeState(WAP_GATEWAY_SCREEN,
                                    getGatewayScreen((WapSettingsGatewayNode) obj),
                                    cmd, obj);
        } else if("cancel".equals(cmd)) {
            doQuitCmd();
        } else if("wap_input_cmd".equals(cmd)) {
            screenState.changeState(WAP_INPUT_SCREEN,
            new WapSettingsInputView(this, (WapSettingsElementNode) obj),
            cmd, obj);
        } else if ("quit".equals(cmd)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * "cancel" and "wap_menu_cmd" both build a fresh menu screen; "wap_gateway_cmd" with a node
     * replaces the cached gateway screen, while a null obj passes the cast and reuses it.
     */
    private void gatewayTransitions(String cmd, Object obj) {
        if("wap_gateway_cmd".equals(cmd)) {
            screenState.changeState(WAP_GATEWAY_SCREEN,
                                    getGatewayScreen((WapSettingsGatewayNode) obj),
                                    cmd, obj);
        } else if("wap_input_cmd".equals(cmd)) {
            screenState.changeState(WAP_INPUT_SCREEN,
            new WapSettingsInputView(this, (WapSettingsElementNode) obj),
            cmd, obj);
        } else if("wap_menu_cmd".equals(cmd)) {
            screenState.changeState(WAP_MENU_SCREEN,
                                    new WapSettingsMenuScreen(xletContainer, this),
                                    cmd, obj);
        } else if("cancel".equals(cmd)) {
            screenState.changeState(WAP_MENU_SCREEN,
                                    new WapSettingsMenuScreen(xletContainer, this),
                                    cmd, obj);
        } else if ("quit".equals(cmd)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Passing null to getGatewayScreen reuses the cached screen, so going from gateway to input
     * and then cancelling returns to the same gateway screen instance.
     */
    private void inputTransitions(String cmd, Object obj) {
        if("wap_gateway_cmd".equals(cmd)) {
            screenState.changeState(WAP_GATEWAY_SCREEN,
                                    getGatewayScreen(null),
                                    cmd, obj);
            // Runs after changeState, on the cached screen, with the element node edited in the
            // input view; the "cancel" branch skips this, so the element is shown unchanged.
            gatewayScreen.updateSelectedElement((WapSettingsElementNode) obj);
        } else if("cancel".equals(cmd)) {
            screenState.changeState(WAP_GATEWAY_SCREEN,
                                    getGatewayScreen(null),
                                    cmd, obj);
        } else if ("quit".equals(cmd)) {
            doQuitCmd();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }
    /**
     * Reuses the current gateway screen unless none exists yet or a new node is given.
     */
    private WapSettingsGatewayScreen getGatewayScreen(WapSettingsGatewayNode wapSettingsGatewayNode) {
    	// Example: the first call, with null, creates a screen around a null node; a later call
    	// with null returns that screen; a call with a node always replaces it.
    	if (gatewayScreen == null || wapSettingsGatewayNode != null) {
    		gatewayScreen = new WapSettingsGatewayScreen(this, wapSettingsGatewayNode);
    	}
    	
    	return gatewayScreen;
    }
    /**
     * Notifies the container that the xlet is destroyed.
     */
    private void doQuitCmd() {
        xletContext.notifyDestroyed();
    }

    /**
     * Package-private, so only classes in this package can call it; the theme object is cast to
     * Icon, so a non-Icon result throws ClassCastException.
     */
    Icon getImage(String key) {
        // Fetches the theme object for key, for example WAP_ICON, as an Icon.
        return (Icon) ((ThemeService) TaldeTraPlatform
                .getService(ThemeService.class))
                .getThemeObject(key, Icon.class);
    }

    /**
     * Registers this xlet as a content handler with the platform's handler registrar.
     */
    private void registerContentHandler() throws ContentException {
        // The registrar is looked up from the platform on each call; registering this object lets
        // the platform call handleContent.
        HandlerRegistrar handlerRegistrar = (HandlerRegistrar)
            TaldeTraPlatform.getService(HandlerRegistrar.class);
        handlerRegistrar.register(this);
    }

    public void handleContent(TID tid, URI requestedURI,
                              String actionURI, String requestInfo) {
        // Ignores the transaction id, URI and action arguments; it only raises the window that
        // holds the xlet container, and does so on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        });
    }

}
