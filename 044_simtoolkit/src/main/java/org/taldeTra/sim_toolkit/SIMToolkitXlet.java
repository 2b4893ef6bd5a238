/*
 * Runs the SIM toolkit user interface as an xlet, turning platform content requests into screen
 * changes. handleContent fetches the argument map for each request and maps the action name to a
 * command string. It then posts the command to the event queue, where commandRequest and
 * mainTransitions stop any running timer and install the matching screen through screenState.
 * initXlet must run first: its queued BOOT creates the controller that every later screen receives
 * and registers the xlet as a content handler. The fields localArgmap and setupMenuArgs carry
 * command arguments between calls so that destroyXlet and CLOSE can use them later.
 */
package org.taldeTra.sim_toolkit;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.SimToolkitAPI;
import net.taldeTra.svc.phone.SimToolkitConstants;
import net.taldeTra.svc.popup.SystemPopupService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Acts as the xlet lifecycle, the command sink for its own screens (ScreenOwner) and the receiver
 * of platform content requests (ContentHandler).
 */
public class SIMToolkitXlet implements Xlet, ScreenOwner, ContentHandler,
		SimToolkitConstants {
	public static final boolean DEBUG = false;

	private Container xletContainer;

	private XletContext xletContext;

	/**
	 * CLOSE reads this flag to choose between going back to the setup menu and exiting, and
	 * destroyXlet resets it to false; because it is static, every instance in the VM shares it.
	 */
	static boolean sessionInitiatedByUser = false;

	/**
	 * State ids for screenState; commandRequest accepts 0 to 7 and throws IllegalStateException
	 * for any other value.
	 */
	public static final int XLET_BOOT_SCREEN = 0;

	public static final int SIM_TOOLKIT_SCREEN = 1;

	public static final int DISPLAY_TEXT_SCREEN = 2;

	public static final int INKEY_SCREEN = 3;

	public static final int INPUT_SCREEN = 4;

	public static final int SELECT_ITEM_SCREEN = 5;

	public static final int SETUP_MENU_SCREEN = 6;

	public static final int PROGRESS_SCREEN = 7;

	// commands
	public static final String BOOT_CMD = "boot";

	public static final String QUIT_CMD = "Quit";

	public static final String CLOSE_CMD = "Close";

	public static final String DISPLAYTEXT_CMD = "DisplayText";

	public static final String INKEY_CMD = "Inkey";

	public static final String INPUT_CMD = "Input";

	public static final String SELECTITEM_CMD = "SelectItem";

	public static final String SETUPMENU_CMD = "SetupMenu";

	public static final String PROGRESS_CMD = "Progress";

	/**
	 * Created only by BOOT, so a screen built before BOOT has run would receive null here.
	 */
	protected SIMToolkitLoader controller;

	private ScreenState screenState;

	/**
	 * Passed to the select item screen; mainTransitions first stops and clears a running timer, so
	 * that screen gets either null or a timer that is not running.
	 */
	protected Timer timer;

	/**
	 * Holds a copy of the last DISPLAYTEXT arguments whose commandType is 32, so destroyXlet can
	 * still answer that command.
	 */
	HashMap localArgmap = null;

	/** The arguments of the last SETUPMENU command, from which CLOSE rebuilds the menu. */
	private Map setupMenuArgs;

	/**
	 * Stores the context and builds the screen state at XLET_BOOT_SCREEN; without a container the
	 * GUI cannot run, so the lookup failure is rethrown as XletStateChangeException.
	 */
	public void initXlet(XletContext ctx) throws XletStateChangeException {

		xletContext = ctx;

		try {
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,
					SIMToolkitXlet.class);
			xletContainer = xletContext.getContainer();
		} // if we have no container for our GUI, we cannot run.
		catch (UnavailableContainerException e) {
			throw new XletStateChangeException("could not access xlet container", e);
		}

		// BOOT is queued instead of called directly, so the first transition runs on the event
		// thread after initXlet has returned.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				commandRequest(BOOT_CMD, null);
			}
		});
	}

	/**
	 * @see javax.microedition.xlet.Xlet#startXlet
	 */
	public void startXlet() throws XletStateChangeException {
	}

	/**
	 * @see javax.microedition.xlet.Xlet#pauseXlet()
	 */
	public void pauseXlet() {
	}

	/**
	 * @see javax.microedition.xlet.Xlet#destroyXlet
	 */
	public void destroyXlet(boolean unconditional)
			throws XletStateChangeException {

		// A conditional destroy is always refused; only an unconditional one releases resources.
		if (false == unconditional) {
			throw new XletStateChangeException(getClass().getName()
					+ ": cannot exit");
		}

		// a play tone command (type 32) still pending is answered as interrupted
		if (localArgmap != null) {
			if (((Integer) localArgmap.get("commandType")).intValue() == 32)
				interruptPlayToneIfAny(localArgmap);
		}
		// Notifies the toolkit API on every unconditional destroy, whether or not a tone was
		// pending.
		SimToolkitAPI.getInstance().xletDestroyed();

		sessionInitiatedByUser = false;
	}

	/**
	 * @see org.taldeTra.basickit.screens.ScreenOwner#commandRequest
	 */
	public void commandRequest(String command, Object argument) {

		// Each known state takes the same path, so the switch only serves to reject an unknown
		// state.
		switch (screenState.getState()) {
		case XLET_BOOT_SCREEN:
			mainTransitions(command, argument);
			break;
		case SIM_TOOLKIT_SCREEN:
			mainTransitions(command, argument);
			break;
		case DISPLAY_TEXT_SCREEN:
			mainTransitions(command, argument);
			break;
		case INKEY_SCREEN:
			mainTransitions(command, argument);
			break;
		case INPUT_SCREEN:
			mainTransitions(command, argument);
			break;
		case SELECT_ITEM_SCREEN:
			mainTransitions(command, argument);
			break;
		case SETUP_MENU_SCREEN:
			mainTransitions(command, argument);
			break;
		case PROGRESS_SCREEN:
			mainTransitions(command, argument);
			break;
		default:
			throw new IllegalStateException("Invalid application state"
					+ screenState);
		}
	}

	private void mainTransitions(String command, Object argument) {

		// Stopping the timer first keeps a timer from an earlier screen from acting after the
		// screen has changed.
		if (timer != null && timer.isRunning()) {
			timer.stop();
			timer = null;
		}

		if (BOOT_CMD.equals(command)) {
			controller = new SIMToolkitLoader(this);
			// The boot state is entered without a visible screen, since null is passed in place of
			// a screen object.
			screenState.changeStateInvisible(SIM_TOOLKIT_SCREEN, null, command,
					argument);
			// If registration fails, the error is only printed and the boot still completes.
			try {
				HandlerRegistrar reg = (HandlerRegistrar) TaldeTraPlatform
						.getService(HandlerRegistrar.class);

				reg.register(this);
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}

		} else if (DISPLAYTEXT_CMD.equals(command)) {
			// The map is copied with the HashMap copy constructor, so the argument must be a
			// HashMap; later changes to the original map do not reach destroyXlet.
			if (((Integer) ((Map) argument).get("commandType")).intValue() == 32) {
				localArgmap = new HashMap((HashMap) argument);
			}
			screenState.changeState(DISPLAY_TEXT_SCREEN,
					new SIMToolkitDisplayTextScreen(this, argument, controller),
					command, argument);
			try {
				// Raises the xlet window above other windows so the text is visible; if the
				// container is unavailable, the screen still changes.
				Window w = SwingUtilities.getWindowAncestor(xletContext
						.getContainer());
				w.toFront();
			} catch (UnavailableContainerException e) {
				e.printStackTrace();
			}
		} else if (INPUT_CMD.equals(command)) {
			screenState.changeState(INPUT_SCREEN, new SIMToolkitInputScreen(
					this, argument, controller), command, argument);

		} else if (INKEY_CMD.equals(command)) {
			screenState.changeState(INKEY_SCREEN, new SIMToolkitInkeyScreen(
					this, argument, controller), command, argument);

		} else if (SELECTITEM_CMD.equals(command)) {
			screenState.changeState(SELECT_ITEM_SCREEN,
					new SIMToolkitSelectItemScreen(this, argument, controller,
							timer), command, argument);

		} else if (SETUPMENU_CMD.equals(command)) {
			Boolean alreadyLaunched = (Boolean) ((Map) argument).get("alreadyLaunched");
			// When the menu is already launched, the window is only raised: there is no state
			// change and setupMenuArgs keeps its earlier value.
			if (alreadyLaunched != null && alreadyLaunched.booleanValue()) {
				try {
					Window w = SwingUtilities
							.getWindowAncestor(xletContext.getContainer());
					w.toFront();
				} catch (UnavailableContainerException e) {
					e.printStackTrace();
				}
				return;
			}
			// Stored so that a later CLOSE can rebuild the same menu.
			setupMenuArgs = (Map) argument;
			screenState.changeState(SETUP_MENU_SCREEN,
					new SIMToolkitSetupMenuScreen(this, argument, controller),
					command, argument);
		} else if (PROGRESS_CMD.equals(command)) {
			screenState.changeState(PROGRESS_SCREEN,
					new SIMToolkitProgressScreen(this, argument, controller),
					command, argument);

		} else if (CLOSE_CMD.equals(command)) {
			// In a user-started session, CLOSE returns to the last setup menu unless it is already
			// showing. Otherwise the xlet cleans up and tells the context it is destroyed.
			if (sessionInitiatedByUser && setupMenuArgs != null
					&& screenState.getState() != SETUP_MENU_SCREEN) {
				// For example, CLOSE sent from the input screen in a user-started session rebuilds
				// the stored setup menu; CLOSE sent from the setup menu itself falls through and
				// exits.
				screenState.changeState(SETUP_MENU_SCREEN,
						new SIMToolkitSetupMenuScreen(this, setupMenuArgs,
								controller), command, setupMenuArgs);
			} else {
				// destroyXlet(true) only throws when called with false, so the empty catch is
				// never reached here.
				try {
					destroyXlet(true);
				} catch (XletStateChangeException ex) {
				}
				xletContext.notifyDestroyed();
			}
		} else if (QUIT_CMD.equals(command)) {
			try {
				destroyXlet(true);
			} catch (XletStateChangeException ex) {
			}
			xletContext.notifyDestroyed();
		} else {
			// Any command not matched above, on any screen, is handed to ScreenState.unknownCmd.
			ScreenState.unknownCmd(command);

		}
	}

	/**
	 * Some actions share a command: "close" and "timeout" both give CLOSE, and "userConfirmation"
	 * and "getInkey" both give INKEY. Popup, idle text, language notification and unknown actions
	 * set no command. Even then, the queued runnable still raises the window.
	 */
	public void handleContent(TID reference, URI srcId, String action,
			String params) throws ContentException {
		final Map map = SimToolkitAPI.fetchArg(srcId);
		final String cmdStr;

		if ("displayText".equals(action)) {
			cmdStr = DISPLAYTEXT_CMD;
		} else if ("getInput".equals(action)) {
			cmdStr = INPUT_CMD;
		} else if ("userConfirmation".equals(action)) {
			cmdStr = INKEY_CMD;
		} else if ("getInkey".equals(action)) {
			cmdStr = INKEY_CMD;
		} else if ("selectItem".equals(action)) {
			cmdStr = SELECTITEM_CMD;
		} else if ("setupMenu".equals(action)) {
			cmdStr = SETUPMENU_CMD;
		} else if ("close".equals(action)) {
			cmdStr = CLOSE_CMD;
		} else if ("timeout".equals(action)) {
			cmdStr = CLOSE_CMD;
		} else if ("languageNotification".equals(action)) {
			cmdStr = null;
		} else if ("ueParamsForSatn".equals(action)) {
			cmdStr = PROGRESS_CMD;
		} else if ("displayPopUp".equals(action)) {
			// Display a popup
			SystemPopupService service = (SystemPopupService) TaldeTraPlatform
					.getService(SystemPopupService.class);
			// "textKey" is a key into the resource bundle, not display text;
			// ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
			String textStr = (String) map.get("textKey");
			if (textStr != null) {
				ResourceBundle bundle = ResourceBundle
						.getBundle("org/taldeTra/sim_toolkit/resources");
				service.showMessage(bundle.getString(textStr));
			}
			cmdStr = null;
		} else if ("setupIdleModeText".equals(action)) {
			String text = (String) map.get("text");
			try {
				// The text is percent-encoded as UTF-8 so it can be parsed as a URI, which the
				// content manager launches with the "update" action.
				text = URLEncoder.encode(text, "UTF-8");

				ContentManager mngr = (ContentManager) TaldeTraPlatform
						.getService(ContentManager.class);

				mngr.launch(new URI(text), "update", "application/vnd.taldetra.simtoolkitmsg");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			cmdStr = null;
		} else { // Unknown command
			cmdStr = null;

		}

		// The screen change runs on the event thread; map and cmdStr are final so the runnable can
		// capture them.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Window w = SwingUtilities.getWindowAncestor(xletContext
							.getContainer());
					w.toFront();
				} catch (UnavailableContainerException e) {
					e.printStackTrace();
				}
				if (cmdStr != null)
					commandRequest(cmdStr, map);
			}
		});
	}

	/**
	 * Changes the given map in place, setting result 16, and sends it back through the toolkit
	 * API.
	 */
	void interruptPlayToneIfAny(Object argument) {
		Map map = (Map) argument;
		SimToolkitAPI sm = SimToolkitAPI.getInstance();
		map.put("result", new Integer(16));
		sm.respond(map);
	}

}
