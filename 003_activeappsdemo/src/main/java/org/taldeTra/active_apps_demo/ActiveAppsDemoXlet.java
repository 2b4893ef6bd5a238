package org.taldeTra.active_apps_demo;

import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * This is the base class for the ActiveAppsDemo application. It implements Xlet
 * as "the application", and the framework.
 * 
 * The screens are managed using a state machine that manages the screen
 * transitions.
 */
public class ActiveAppsDemoXlet implements Xlet, ScreenOwner {

    /** state reference constants */
    public final static int XLET_BOOT_SCREEN = 0;

    /**
     * These values must stay in step with the cases in commandRequest.
     */
    public final static int APPS_MAIN_SCREEN = 1;

    /** command reference constants */
    public final static String BOOT_CMD = "boot"; // start the application

    /** the Xlet context */
    protected XletContext xletContext;

    /** the state transition state machine */
    private ScreenState screenState;

    /**
     * Construct an ActiveAppsDemoXlet. Just a plain vanilla constructor in this
     * case.
     */
    public ActiveAppsDemoXlet() {
        super();
    }

    /**
     * Xlet lifecycle management. This method initializes the xlet, but does not
     * make it visible. <br>
     * Put "first" command in request queue. This starts the application.
     * 
     * @param inXletContext the xletContext in which this xlet is running.
     * @exception javax.microedition.xlet.XletStateChangeException if the
     *            xlet container can't be accessed
     * @see javax.microedition.xlet.Xlet#startXlet()
     */
    public void initXlet(XletContext inXletContext) throws XletStateChangeException {
        // get the context
        xletContext = inXletContext;

        // create the application state machine
        try {
            // The machine starts in XLET_BOOT_SCREEN, so the first command is always routed to
            // bootTransition.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,

            ActiveAppsDemoXlet.class);
        }
        catch (UnavailableContainerException e) {
            throw new XletStateChangeException("could not access xlet container", e);
        }

        // Queue the first command to get the application going, so that
        // initXlet returns before the application starts running.

        EventQueue.invokeLater(new Runnable() {

            // This runs on the AWT event thread after initXlet has returned. BOOT_CMD is the only
            // command that moves the machine out of the boot state.
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    /**
     * Xlet lifecycle methods. This method is asked to start the xlet, this
     * implementation does nothing.
     * 
     * @see javax.microedition.xlet.Xlet#startXlet()
     */
    public void startXlet() {
    }

    /**
     * Xlet lifecycle methods. This method is asked to pause the xlet, just
     * notify the manager that the xlet is gone.
     * 
     * @see javax.microedition.xlet.Xlet#pauseXlet()
     */
    public void pauseXlet() {
        // Pausing does not suspend the xlet. It tells the manager that the xlet is destroyed.
        xletContext.notifyDestroyed();
    }

    /**
     * Xlet lifecycle methods. This method is asked to stop the xlet, this
     * implementation does nothing.
     * 
     * @see javax.microedition.xlet.Xlet#destroyXlet(boolean)
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * The commandRequest method handles requests from screens and dispatches
     * them according to the current screen state.
     * 
     * @param command the command to process
     * @param data the associated command-specific data
     */
    public synchronized void commandRequest(String command, Object data) {
        // The method is synchronized, so reading the state and applying its transition happen as
        // one step for each command, even when screens call in from several threads.
        switch (screenState.getState()) {
            case XLET_BOOT_SCREEN: {
                bootTransition(command, data);
                break;
            }

            case APPS_MAIN_SCREEN: {
                appsMainTransitions(command, data);
                break;
            }

            default: {
                // Any state other than the two constants above is a programming error.
                throw new IllegalStateException("Invalid application state" + screenState);
            }
        }
    }

    /*
     * TRANSITION: XLET_BOOT_SCREEN Event: COMMAND "boot" State Change:
     * APPS_MAIN_SCREEN
     */
    private void bootTransition(String command, Object data) {
        // Any command other than "boot" goes to unknownCmd, and the state stays the same.
        if (BOOT_CMD.equals(command)) {
            screenState.changeState(ActiveAppsDemoXlet.APPS_MAIN_SCREEN,
                    new ActiveAppsDemoMainScreen(this), command, data);

        } else {
            screenState.unknownCmd(command);
        }
    }

    /*
     * TRANSITION: APPS_MAIN_SCREEN
     */
    private void appsMainTransitions(String command, Object data) {

        // For SELECT_CMD, data must be a DisplayApp. Null data is ignored, and any other type
        // fails the cast.
        if (FerrisWheelAppFrame.SELECT_CMD.equals(command)) {

            if (data != null) {
                ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).launch(
                        ((DisplayApp) data).getAppDescriptor());
            }

        } else if (FerrisWheelAppFrame.CANCEL_CMD.equals(command)) {
            xletContext.notifyDestroyed();

        } else {
            screenState.unknownCmd(command);
        }
    }

    /**
     * Returns whatever the theme service holds under key, cast to Icon.
     */
    protected static Icon getImage(String key) {
        ThemeService themeService = (ThemeService) TaldeTraPlatform
                .getService(ThemeService.class);
        return (Icon) themeService.getThemeObject(key, Icon.class);
    }

}
