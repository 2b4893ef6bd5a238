package org.taldeTra.about.revision;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.ResourceBundle;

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

public class SoftwareRevisionXlet implements Xlet, ScreenOwner, ContentHandler {

// Xlet that displays software revision information on a first screen
// and build information on a second screen. It is also registered as
// a content handler; handling content brings its window to the front.

    // Screen states
    public static final int XLET_BOOT_NO_SCREEN = 0;
    /**
     * These values are the cases switched on in commandRequest and must stay distinct.
     */
    public static final int ABOUT_SOFTWARE_SCREEN = 1;
    public static final int MORE_ABOUT_SCREEN = 2;

    /** Invoke boot screen in this state */
    public static final String BOOT_CMD = "boot";

    private ScreenState       screenState;
    private Container         xletContainer;
    private XletContext       xletContext;

    /** Cancel and escape key */
    static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    
    /**
     * Static so the screens can read it; it is null until initXlet assigns it.
     */
    static ResourceBundle resourceBundle;
    static String aboutIcon = "about.titlebar"; 

    /**
     * Initialize Xlet. Sets up the screen state, loads the resources,
     * registers the content handler and schedules the boot command.
     *
     * @param xc Xlet context.
     */
    @Override
	public void initXlet(XletContext xc) throws XletStateChangeException {

        xletContext   = xc;
        try {
	        // If the container is unavailable, initXlet fails with the original exception kept as
	        // cause.
	        xletContainer = xc.getContainer();
	        // The state starts at XLET_BOOT_NO_SCREEN, so only the boot command is accepted at
	        // first.
	        screenState = new ScreenState(xc, XLET_BOOT_NO_SCREEN, SoftwareRevisionXlet.class); 
        }
        catch (UnavailableContainerException uce) {
        	XletStateChangeException exc = new XletStateChangeException("could not access xlet container");
        	exc.initCause(uce);
        	throw exc;
        }
        // Picks the bundle for the default locale, e.g. resources_zh_TW, falling back to
        // resources; a missing bundle throws MissingResourceException, which is not caught here.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/about/revision/resources");

        // Registration comes after the container is stored, since handleContent uses
        // xletContainer.
        try {//register content handler
			((HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch (ContentException ce) {
        	XletStateChangeException exc = new XletStateChangeException("could not register content handler");
        	exc.initCause(ce);
        	throw exc;
        }
        // Deferring boot to the event thread builds the first screen there, after initXlet has
        // returned.
        EventQueue.invokeLater(new Runnable () { 
			public void run() { commandRequest(BOOT_CMD, null); }});
    }

    /**
     * Start application - transition from paused (or loaded) to active state.
     */
    @Override
	public void startXlet() {
    }

    /**
     * Pause application - transition from active to paused state.
     */
    @Override
	public void pauseXlet() {
    }

    /**
     * Destroy application - transition from any to destroyed state.
     *
     * @param isForced Force destroy? Not used by this application.
     *
     * @throws XletStateChangeException not thrown by this application.
     */
    @Override
	public void destroyXlet(boolean isForced) throws XletStateChangeException {
    }

    // Helper methods

    /**
     * Gets the Xlet's container.
     *
     * @return the container.
     */
    Container getXletContainer() { return xletContainer; };

    // Transition commands
    
    /**
     * Handle a transition command. Each transition command may require
     * a different form depending on the state transition.
     *
     * @param action command to be invoked; e.g., "boot".
     *
     * @param arg context-dependent command argument object. May be null.
     */
    @Override
	public synchronized void commandRequest(String action, Object arg) {

        // Synchronized so the boot runnable and key or menu events cannot interleave a state
        // change.
        switch (screenState.getState()) {
            case XLET_BOOT_NO_SCREEN:
                bootTransition(action, arg);
                break;
            case ABOUT_SOFTWARE_SCREEN:
                aboutSoftwareTransitions(action, arg);
                break;
            case MORE_ABOUT_SCREEN:
                moreAboutSoftwareTransitions(action, arg);
                break;
            default:
                throw new IllegalStateException("Invalid application state" + 
                        screenState);
        }
    }

    /**
     * Perform transitions out of boot state. Show software revision screen
     * or error message if command doesn't represent a valid transition.
     *
     * @param action transition command.
     *
     * @param arg context-dependent command argument.
     */
    private void bootTransition(String action, Object arg) {
       // Any other command leaves the state unchanged.
       if(BOOT_CMD.equals(action)) {
            screenState.changeState(ABOUT_SOFTWARE_SCREEN, new AboutSoftwareScreen(arg, this), action, arg);
       } else {
            ScreenState.unknownCmd(action);
        }

    }

    /**
     * Perform transitions out of software revision screen: show the build
     * information screen or exit.
     *
     * @param action transition command.
     *
     * @param arg context-dependent command argument.
     */
    private void aboutSoftwareTransitions(String action, Object arg) {
		if (AboutSoftwareScreen.MORE_INFO_CMD.equals(action)) {
            screenState.changeState(MORE_ABOUT_SCREEN, 
                    new MoreAboutSoftwareScreen(arg, this), action, arg);
        } else if (MoreAboutSoftwareScreen.CANCEL_CMD.equals(action)) {
            // Cancel on the first screen ends the xlet instead of returning anywhere.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(action);
        }

    }

    /**
     * Perform transitions out of more software revision screen. 
     *
     * @param action transition command.
     *
     * @param arg context-dependent command argument.
     */
    private void moreAboutSoftwareTransitions(String action, Object arg) {
		// The literal must equal MoreAboutSoftwareScreen.CONTINUE_CMD; continue and cancel both
		// end the xlet.
		if ( "continue".equals(action) || 
		MoreAboutSoftwareScreen.CANCEL_CMD.equals(action)) {
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    @Override
	public void handleContent(TID tid, URI locator, String xArg, String referrer) throws ContentException {
    	// All arguments are ignored; handling content only raises the existing window.
    	java.awt.Window jep = SwingUtilities.getWindowAncestor(xletContainer);
    	jep.toFront();
    }
}
