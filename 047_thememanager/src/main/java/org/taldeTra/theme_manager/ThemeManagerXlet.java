package org.taldeTra.theme_manager;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.net.URISyntaxException;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.svc.theme.ThemeServiceException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The class actually instantiated by TaldeTra.
 */
public class ThemeManagerXlet implements Xlet, ScreenOwner, ContentHandler {
	// /////////////////////////////////////////////////////////////////////
	// member variables
	// /////////////////////////////////////////////////////////////////////
	/**
	 * The application context for this Xlet.
	 */
	private XletContext xletContext;

	/**
	 * Boot command is issued when the application is ready to be initialized.
	 */
	public static final String BOOT_CMD = "boot";

	/**
	 * Screen id's.
	 */
	public static final int MANAGER_SCREEN = 0;

	public static final int DETAILS_SCREEN = 1;

	public static final int COMPLETE_SCREEN = 2;

	public static final int INSTALL_SCREEN = 3;

	public static final boolean DEBUG = false;

	private ThemeService themeService;

	private InformationService infoService;

	/**
	 * State manager for the screens.
	 */
	private ScreenState screenState;

	/**
	 * The Xlet container for the screens
	 */
	private Container container;

	/**
	 * Initializes the Xlet.
	 * 
	 * @param context
	 *            the Xlet context
	 * @exception javax.microedition.xlet.XletStateChangeException
	 *                If the Xlet container cannot be accessed or the content handler cannot be registered.
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		// save the context
		xletContext = context;

		// create a screen state manager with starting state name
		try {
			// The state manager starts on the manager screen. If the container cannot be obtained,
			// initXlet fails with an XletStateChangeException that carries the cause.
			screenState = new ScreenState(xletContext, MANAGER_SCREEN, ThemeManagerXlet.class);
			container = xletContext.getContainer();
		} catch (UnavailableContainerException unavailcontain_ex) {
			XletStateChangeException xletState_ex = new XletStateChangeException("could not access xlet container");
			xletState_ex.initCause(unavailcontain_ex);
			throw xletState_ex;
		}

		// start everything up on the event queue
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Boot is only queued here, so the first screen is built later on the event thread
				// and not inside initXlet.
				commandRequest(BOOT_CMD, null);
			}
		});
		try {
			// A registration failure makes initXlet fail, even though the boot command is already
			// queued.
			HandlerRegistrar handler = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
			handler.register(this);
		} catch (ContentException cont_ex) {
			XletStateChangeException xletState_ex = new XletStateChangeException("Cannot register Theme Manager content handler");
			xletState_ex.initCause(cont_ex);
			throw xletState_ex;
		}
	}

	/**
	 * Begins or resumes Xlet funcionality.
	 */
	public void startXlet() {
	}

	/**
	 * Suspends Xlet functionality.
	 */
	public void pauseXlet() {
	}

	/**
	 * Destroys the Xlet and terminates operation.
	 * 
	 * @param unconditional
	 *            If unconditional is true when this method is called, requests by the Xlet to not enter the destroyed state will be ignored.
	 * @exception javax.microedition.xlet.XletStateChangeException
	 *                If the destroy is not unconditional while the install screen is active.
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// if not unconditional shutdown, then allow install or remove yet to complete
		if (false == unconditional && screenState.getState() == INSTALL_SCREEN)
			throw new XletStateChangeException(getClass().getName() + ": cannot exit");
	}

	// /////////////////////////////////////////////////////////////////////
	// ScreenOwner interface methods
	// /////////////////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////////////////
	// Send information from one screen to the next
	//
	// @param cmd the command being sent
	// @param payload the information being sent
	// ////////////////////////////////////////////////////////////////////
	public synchronized void commandRequest(String cmd, Object payload) {

		// Every known state goes to the same transition table, so a command means the same thing
		// whatever screen is showing. The method is synchronized so that requests from the event
		// thread and from other threads run one at a time.
		switch (screenState.getState()) {
		case MANAGER_SCREEN:
			themeTransitions(cmd, payload);
			break;
		case DETAILS_SCREEN:
			themeTransitions(cmd, payload);
			break;
		case COMPLETE_SCREEN:
			themeTransitions(cmd, payload);
			break;
		case INSTALL_SCREEN:
			themeTransitions(cmd, payload);
			break;

		default:
			// An unknown state is treated as a programming error rather than ignored.
			throw new IllegalStateException("Invalid Theme Installer application state" + screenState);
		}

	}

	private void themeTransitions(String cmd, Object payload) {
		// Boot opens the manager with no preselected theme. Complete reopens it preselecting the
		// payload. Complete and details both require the payload to be a Handle, or the cast
		// fails.
		if (cmd.equals(BOOT_CMD))
			screenState.changeState(MANAGER_SCREEN, new ThemeManagerScreen(this,null), cmd, payload);
		else if (cmd.equals(ThemeManagerScreen.THEMEMANAGER_CANCEL_CMD))
			xletContext.notifyDestroyed();
		else if (cmd.equals(ThemeManagerScreen.THEMEMANAGER_COMPLETE_CMD))
			screenState.changeState(MANAGER_SCREEN, new ThemeManagerScreen(this,(Handle)payload), cmd, payload);
		else if (cmd.equals(ThemeManagerScreen.THEMEMANAGER_DETAIL_CMD))
			screenState.changeState(DETAILS_SCREEN, new ThemeManagerDetailsScreen(this, (Handle) payload), cmd, payload);
		else if (cmd.equals(ThemeManagerScreen.THEMEMANAGER_INSTALL_CMD))
			screenState.changeState(INSTALL_SCREEN, new ThemeManagerInstallScreen(this), cmd, payload);
		else
			ScreenState.unknownCmd(cmd);
	}

	protected Container getContainer() {
		return container;
	}

	/**
	 * Handle theme content. @param tid the registration data. @param uri the location of the content. @param action the action corresponding to the content. @param type the type of content.
	 * 
	 * @throws ContentException
	 *             if the theme handle cannot be obtained or the theme cannot be installed.
	 */
	public void handleContent(TID tid, URI uri, String action, String type) throws ContentException {

		// bring the xlet window to the front
		try {
			// Raising the window is best effort. A missing container is ignored, and the window is
			// raised even for content that is then skipped.
			SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
		} catch (UnavailableContainerException e) {
		}

		// Only theme content with the "open" action is handled. Anything else returns quietly
		// without an error.
		if (!type.equals("application/vnd.taldetra.theme"))
			return;

		if (!action.equals("open"))
			return;
		infoService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		Handle handle = null;
		// A URI whose string form is "null" is treated as absent. With no URI, nothing is
		// installed and no exception is thrown.
		if (null != uri && (null == uri.toString() || uri.toString().equals("null")))
			uri = null;
		if (null != uri)
			try {
				handle = infoService.getHandle(uri.toString());
				Theme theme = (Theme) handle.getTypedObject(Theme.class);
				try {
					theme.install();
				} catch (ThemeServiceException theme_ex) {
					// Install failures are rethrown as a ContentException that names the URI and
					// keeps the cause.
					throw new ContentException("Cannot install theme from uri=" + uri, theme_ex);
				}
			} catch (URISyntaxException uri_ex) {
				throw new ContentException("Cannot get theme handle from uri: ", uri_ex);
			} catch (InformationServiceException info_ex) {
				throw new ContentException("Cannot get theme from handle: ", info_ex);
			}
	}
}
