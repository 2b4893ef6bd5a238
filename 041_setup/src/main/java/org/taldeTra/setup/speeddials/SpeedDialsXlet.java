/*
 * Runs the speed-dial setup UI as a small state machine of screens. initXlet takes the container,
 * starts a ScreenState in the boot state, registers as a content handler and hooks the SEND key,
 * and posts a boot command to the AWT event thread. Screens report user actions through
 * commandRequest, which picks a transition method by the current state. Each transition either
 * swaps in a new screen or returns to the one cached menu screen, which is re-initialised on each
 * reuse. handleContent only raises the window, and handleSendKey passes SEND to the current screen
 * or shows the call log.
 */
package org.taldeTra.setup.speeddials;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.dialer.log.CallLogMgr;

public class SpeedDialsXlet implements Xlet, ScreenOwner, ContentHandler,
		MappedSendKeyHandler {

	/**
	 * Kept from initXlet so the menu's cancel command can end the xlet through notifyDestroyed.
	 */
	private XletContext xletContext = null;

	private Container xletContainer;

	/**
	 * State codes held by screenState; commandRequest switches on them, and any other value makes
	 * it throw IllegalStateException.
	 */
	public static final int XLET_BOOT_SCREEN = 0;

	public static final int SPEEDDIALS_MENU_SCREEN = 1;

	public static final int MAP_TO_CONTACTS_SCREEN = 2;

	public static final int PHONE_NUMBERS_SCREEN = 3;

	public static final int NEW_NUMBER_SCREEN = 4;

	private ScreenState screenState;

	private static final String BOOT_CMD = "boot";

	/**
	 * Installed at most once, on the window that holds the xlet container.
	 */
	private MappedSendKeyListener mappedSendKeyListener;

	/**
	 * Built on first use by getMenuScreen and reused afterwards, so edits return to the same menu
	 * object.
	 */
	private SpeedDialsMenuScreen speedDialsMenuScreen;

	public void initXlet(XletContext xletContext) throws XletStateChangeException {
		this.xletContext = xletContext;
		try {
			xletContainer = xletContext.getContainer();
			// The machine starts in XLET_BOOT_SCREEN, where bootTransition accepts only BOOT_CMD.
			screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, SpeedDialsXlet.class);
		} catch (UnavailableContainerException e) {
			XletStateChangeException se = new XletStateChangeException(
					"could not access xlet container");
			// Keeps the UnavailableContainerException as the cause so it is not lost in the
			// rethrown exception.
			se.initCause(e);
			throw se;
		}
		// Initialize the UI
		EventQueue.invokeLater(new Runnable() {
			// Runs on the AWT event thread after initXlet has queued it, so the first screen is
			// built on the UI thread.
			public void run() {
				commandRequest(BOOT_CMD, null);
			}
		});

		// register this xlet as a content handler
		try {
			registerContentHandler();
		} catch (ContentException e) {
			// A failed registration is only printed, and initialisation still goes on.
			e.printStackTrace();
		}

		if (null == mappedSendKeyListener) {
			mappedSendKeyListener = MappedSendKeyListener.addSendKeyListener(SwingUtilities
					.getWindowAncestor(xletContainer), this);
		}
	}

	public void startXlet() throws XletStateChangeException {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	}

	/**
	 * Synchronized so that commands arriving from several screens or threads change screenState
	 * one at a time.
	 */
	public synchronized void commandRequest(String command, Object parameter) {
		switch (screenState.getState()) {
		case XLET_BOOT_SCREEN:
			bootTransition(command, parameter);
			break;
		case SPEEDDIALS_MENU_SCREEN:
			speeddialsMenuTransitions(command, parameter);
			break;
		case MAP_TO_CONTACTS_SCREEN:
			mapToContactsScreenTransitions(command, parameter);
			break;
		case PHONE_NUMBERS_SCREEN:
			contactNumbersScreenTransitions(command, parameter);
			break;
		case NEW_NUMBER_SCREEN:
			newNumberScreenTransitions(command, parameter);
			break;
		default:
			throw new IllegalStateException("Invalid application state" + this.screenState);
		}
	}

	private void bootTransition(String command, Object parameter) {
		if (BOOT_CMD.equals(command)) {
			// Boot always leads to the menu screen, passing the boot command and its parameter on.
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, getMenuScreen(), command, parameter);
		} else {
			ScreenState.unknownCmd(command);
		}
	}

	// Handles commands coming from the speed dials menu screen
	private void speeddialsMenuTransitions(String command, Object param) {
		// Select opens an editor for the chosen entry, while cancel quits the whole xlet rather
		// than changing screen.
		if ("spdial_ms_select".equals(command)) {
			screenState.changeState(NEW_NUMBER_SCREEN, new NewPhoneNumberScreen(this, param),
					command, param);
		} else if ("spdial_ms_cancel".equals(command)) {
			xletContext.notifyDestroyed();
		} else {
			ScreenState.unknownCmd(command);
		}
	}

	private void mapToContactsScreenTransitions(String command, Object param) {
		if ("spdial_mtc_select".equals(command)) {
			SpeedDialsMenuScreen menu = getMenuScreen();
			// The parameter must be a SpeedDialEntryNode here, or the cast throws
			// ClassCastException.
			menu.updatePhoneNumber((SpeedDialEntryNode) param);
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, menu, command, param);
		} else if ("spdial_mtc_cancel".equals(command)) {
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, getMenuScreen(), command, param);
		} else {
			ScreenState.unknownCmd(command);
		}

	}

	private void contactNumbersScreenTransitions(String command, Object param) {
		if ("contNumbers_select".equals(command)) {
			SpeedDialsMenuScreen menu = getMenuScreen();
			menu.updatePhoneNumber((SpeedDialEntryNode) param);
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, menu, command, param);
		} else if ("contNumbers_cancel".equals(command)) {
			// Cancel from the phone-number list goes back to the contact list, not to the menu.
			screenState.changeState(MAP_TO_CONTACTS_SCREEN, new MapToContactsScreen(this, param),
					command, param);
		} else {
			ScreenState.unknownCmd(command);
		}

	}

	private void newNumberScreenTransitions(String command, Object param) {
		if ("newNum_cancel".equals(command)) { // cancel from NewPhoneNumberScreen
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, getMenuScreen(), command, param);
		} else if ("newNum_select".equals(command)) { // number selected from
			// NewPhoneNumberScreen
			SpeedDialsMenuScreen menu = getMenuScreen();
			menu.updatePhoneNumber((SpeedDialEntryNode) param);
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, menu, command, param);
			// Runs after changeState and moves the menu selection to the entry just edited;
			// positions are 1-based, so position 3 selects index 2.
			menu.setIndex(((SpeedDialEntryNode) param).getPosition() - 1);
		} else if ("newNum_delete".equals(command)) { // Delete from NewPhoneNumberScreen
			SpeedDialsMenuScreen menu = getMenuScreen();
			menu.updatePhoneNumber((SpeedDialEntryNode) param);
			screenState.changeState(SPEEDDIALS_MENU_SCREEN, menu, command, param);
			// Delete takes the same path as select, so the menu reflects the entry and its row is
			// selected again.
			menu.setIndex(((SpeedDialEntryNode) param).getPosition() - 1);
		} else if ("newNum_browse".equals(command)) { // Browse from NewPhoneNumberScreen
			// Browse opens the contact list, from which a selection returns to the menu.
			screenState.changeState(MAP_TO_CONTACTS_SCREEN, new MapToContactsScreen(this, param),
					command, param);
		} else {
			ScreenState.unknownCmd(command);
		}
	}

	/**
	 * The first call builds the screen on the xlet container, and later calls call init() on the
	 * cached instance instead of building a new one.
	 */
	private SpeedDialsMenuScreen getMenuScreen() {
		if (null == speedDialsMenuScreen) {
			speedDialsMenuScreen = new SpeedDialsMenuScreen(this, xletContainer);
		} else {
			speedDialsMenuScreen.init();
		}
		return speedDialsMenuScreen;
	}


	private void registerContentHandler() throws ContentException {
		// Looks up the registrar from the platform service table and registers this object as its
		// handler.
		HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform
				.getService(HandlerRegistrar.class);
		registrar.register(this);
	}

	/*
	 * @see net.taldeTra.svc.ch.ContentHandler#handleContent(net.taldeTra.svc.ch.TID, URI, String, String)
	 */
	public void handleContent(TID tid, URI uri, String contentType, String actionName) {
		// Ignores the transaction id, URI, type and action, and only brings the xlet window to the
		// front on the event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SwingUtilities.getWindowAncestor(xletContainer).toFront();
			}
		});
	}

	/*
	 * method invoked by MappedSendKeyListener when SEND key is pressed
	 */
	public void handleSendKey() {
		// A screen that implements MappedSendKeyHandler takes SEND itself; any other screen leads
		// to the all-calls log.
		if (this.screenState.getCurrentScreen() instanceof MappedSendKeyHandler) {
			((MappedSendKeyHandler) this.screenState.getCurrentScreen()).handleSendKey();
		} else {
			CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");
		}
	}

	static void call(String number) {
		String encodedNumber = "";
		try {
			// Encodes in form style, so "+1 555" becomes "%2B1+555" before it is turned into a
			// URI.
			encodedNumber = URLEncoder.encode(number, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Not much we can do here
		}
		ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
		// Asks the platform to run the "dial" action on the encoded number, typed as a phone
		// number.
		cm.launch(URI.create(encodedNumber), "dial", "application/vnd.taldetra.phone-number");
	}


}
