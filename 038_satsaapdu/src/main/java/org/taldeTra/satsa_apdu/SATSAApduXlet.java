/*
 * An xlet that registers itself as a content handler at init and owns the PIN screens.
 * handleContent turns the invocation URI into an argument map, brings the window to the front, and
 * posts the command to the event queue. commandRequest dispatches on the current ScreenState. From
 * boot, a PIN command tags the map with "type" and opens the one-field or three-field screen. From
 * either screen, select sends the PIN request through PhoneAccessProxy and cancel sends one with
 * no PIN. Every command reaching a screen transition then calls notifyDestroyed.
 */
package org.taldeTra.satsa_apdu;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.URI;
import java.util.Map;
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
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;

public class SATSAApduXlet implements Xlet, ScreenOwner, ContentHandler {
	public static final boolean DEBUG = false;
	/**
	 * These are the inclusive PIN length bounds shared by OneFieldScreen and ThreeFieldsPanel: 4
	 * to 8 characters.
	 */
	static final int MIN_PIN_SIZE = 4;
	static final int MAX_PIN_SIZE = 8;
	private XletContext xletContext;
	private Container xletContainer;
	public static final String ENTERPIN_CMD = "enterPIN";
	public static final String CHANGEPIN_CMD = "changePIN";
	public static final String ENABLEPIN_CMD = "enablePIN";
	public static final String DISABLEPIN_CMD = "disablePIN";
	public static final String UNBLOCKPIN_CMD = "unblockPIN";
	/**
	 * These are the state ids handed to ScreenState; commandRequest switches on them to pick a
	 * transition method.
	 */
	public static final int XLET_BOOT_SCREEN = 0;
	public static final int ONE_FIELD_SCREEN = 1;
	public static final int THREE_FIELDS_SCREEN = 2;
	public static final int UNBLOCK_PIN_SCREEN = 4;

	public static final String CANCEL_CMD = "getPIN_cancel";
	public static final String SELECT_CMD = "getPIN_select";

	private ScreenState screenState;
	private static final String BOOT_CMD = "boot";

	private ResourceBundle resources;

	public void initXlet(XletContext context) throws XletStateChangeException {
		resources = ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");
		xletContext = context;
		try {
			xletContainer = xletContext.getContainer();
			// ScreenState starts in XLET_BOOT_SCREEN, so the first command delivered goes to
			// mainTransitions.
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, SATSAApduXlet.class);
		} catch (UnavailableContainerException uce) {
			final XletStateChangeException e = new XletStateChangeException(
					"could not access xlet container");
			e.initCause(uce);
			throw e;
		}
		try {
			// Register this xlet as a content handler
			final HandlerRegistrar hReg = (HandlerRegistrar) TaldeTraPlatform
					.getService(HandlerRegistrar.class);
			// Registration lets the platform call handleContent; any failure here is rethrown as
			// an XletStateChangeException, so init fails.
			hReg.register(this);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			final XletStateChangeException xe = new XletStateChangeException();
			xe.initCause(e);
			throw xe;
		}
	}

	public void startXlet() throws XletStateChangeException {
		// Do nothing.
	}

	public void pauseXlet() {
		// Do nothing.
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// Do nothing.
	}

	/**
	 * synchronized serialises calls, so reading the state and performing its transition are not
	 * interleaved between callers.
	 */
	public synchronized void commandRequest(String cmd, Object argObj) {
		switch (screenState.getState()) {
		case XLET_BOOT_SCREEN:
			mainTransitions(cmd, argObj);
			break;
		case ONE_FIELD_SCREEN:
			oneFieldTransitions(cmd, argObj);
			break;
		case THREE_FIELDS_SCREEN:
			threeFieldsTransitions(cmd, argObj);
			break;
		default:
			throw new IllegalStateException("Invalid application state" + screenState);
		}
	}

	private void mainTransitions(String cmd, Object argObj) {
		// For any PIN command the map must be non-null, because "type" is written into it and the
		// same object is handed to the new screen.
		final Map arg = (Map) argObj;
		if (BOOT_CMD.equals(cmd)) {
			// Nothing to do at boot time.
		} else if (ENTERPIN_CMD.equals(cmd)) {
			// The screens read "type" for their labels, and the transition methods read it to
			// choose the request type number.
			arg.put("type", ENTERPIN_CMD);
			screenState.changeState(ONE_FIELD_SCREEN, new OneFieldScreen(this, arg), cmd, arg);
		} else if (CHANGEPIN_CMD.equals(cmd)) {
			arg.put("type", CHANGEPIN_CMD);
			screenState.changeState(THREE_FIELDS_SCREEN, new ThreeFieldsScreen(this, arg), cmd, arg);
		} else if (ENABLEPIN_CMD.equals(cmd)) {
			arg.put("type", ENABLEPIN_CMD);
			screenState.changeState(ONE_FIELD_SCREEN, new OneFieldScreen(this, arg), cmd, arg);
		} else if (DISABLEPIN_CMD.equals(cmd)) {
			arg.put("type", DISABLEPIN_CMD);
			screenState.changeState(ONE_FIELD_SCREEN, new OneFieldScreen(this, arg), cmd, arg);
		} else if (UNBLOCKPIN_CMD.equals(cmd)) {
			arg.put("type", UNBLOCKPIN_CMD);
			screenState.changeState(THREE_FIELDS_SCREEN, new ThreeFieldsScreen(this, arg), cmd, arg);
		}
	}

	private void oneFieldTransitions(String cmd, Object argObj) {
		final Map arg = (Map) argObj;
		// "type" is read before the command is checked, so both select and cancel need a non-null
		// map holding it.
		final String contentHandler = (String) arg.get("type");

		if (cmd.equals(SELECT_CMD)) {
			final Integer PinId = (Integer) arg.get("pinId");
			final String oldPin = (String) arg.get("currentPin");
			// The PIN comes from "currentPin", written by OneFieldScreen. No new PIN applies to
			// these operations, so null is passed.
			final PhoneReply reply = PhoneAccessProxy.getInstance().getAPDUForPIN(oldPin, PinId.intValue(),
					contentHandler, null);
			// Only a null reply, the timeout case, produces a popup here; a non -1 error code is
			// only printed by the proxy.
			if (reply == null) {
				new PopupWindow(resources.getString("SE_TIMEOUT"));
			}
		} else if (cmd.equals(CANCEL_CMD)) {
			PhoneAccessProxy.getInstance().getAPDUForPIN(null, 0, contentHandler, null);
		} else {
			ScreenState.unknownCmd(cmd);
		}
		// This runs after every branch, including unknown commands, so the xlet ends after one
		// operation from this screen.
		xletContext.notifyDestroyed();
	}

	private void threeFieldsTransitions(String cmd, Object argObj) {
		if (cmd.equals(SELECT_CMD)) {
			final Map arg = (Map) argObj;
			final Integer PinId = (Integer) arg.get("pinId");
			// "code" and "newPin" are the keys this method expects the three-field screen to have
			// put in the map.
			final String oldPin = (String) arg.get("code");
			final String newPin = (String) arg.get("newPin");
			final String contentHandler = (String) arg.get("type");
			final PhoneReply reply = PhoneAccessProxy.getInstance().getAPDUForPIN(oldPin, PinId.intValue(),
					contentHandler, newPin);
			if (reply == null) {
				new PopupWindow(resources.getString("SE_TIMEOUT"));
			}

		} else if (cmd.equals(CANCEL_CMD)) {
			// Cancel sends a request of the same type, with no PIN and pin id 0, as the one-field cancel does.
			PhoneAccessProxy.getInstance().getAPDUForPIN(null, 0, (String) ((Map) argObj).get("type"), null);
		} else {
			ScreenState.unknownCmd(cmd);
		}
		xletContext.notifyDestroyed();
	}

	/**
	 * Implementation of the handleContent method from the net.taldeTra.svc.ch.ContentHandler
	 * interface.
	 * 
	 * @param tid
	 *            The ID of this invocation.
	 * @param resource
	 *            The URI carrying the command arguments.
	 * @param cmdStr
	 *            The command passed on to commandRequest.
	 * @param params
	 *            Not used.
	 */

	public void handleContent(final TID tid, URI resource, final String cmdStr, final String params)
			throws ContentException {

		// The map built from the URI becomes argObj for commandRequest and is then shared with
		// whichever screen opens.
		final Map map = SimToolkitAPI.fetchArg(resource);

		try {
			// move window to front
			Window farPapaFrame = SwingUtilities.getWindowAncestor(xletContext.getContainer());
			farPapaFrame.toFront();
		} catch (UnavailableContainerException e) {
			e.printStackTrace();
		}

		// The command runs later on the AWT event thread, where the screens are built, so
		// handleContent returns before it finishes; a null cmdStr does nothing.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (cmdStr != null) {
					commandRequest(cmdStr, map);
				}
			}
		});
	}
}
