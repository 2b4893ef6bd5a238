package org.taldeTra.sim_phonebook_mgr;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.popup.SystemPopupService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * SimPhonebookMgrXlet views, edits and copies the entries of the SIM phonebook.
 */

public class SimPhonebookMgrXlet implements Xlet, ScreenOwner, MappedSendKeyHandler {

	
	private static final boolean DEBUG = false;
	

	private static final ResourceBundle resourceBundle =
		      ResourceBundle.getBundle("org/taldeTra/sim_phonebook_mgr/resources");

	/**
	 * In milliseconds, as passed to showMessage.
	 */
	static final int POPUP_DURATION = 2000;	// 2 seconds


	//----------------------------------------------------------------
	// Constants used to define the application's screens like enums.
	//----------------------------------------------------------------

	public static final int XLET_BOOT_NO_SCREEN = 0;
	/**
	 * These values must stay distinct because commandRequest switches on them.
	 */
	public static final int VIEW_SIM_PHONEBOOK_SCREEN = 1;
	public static final int COPY_PEOPLE_SCREEN = 2;
	public static final int SIM_2_CONTACT_NAME_FORMAT_SCREEN = 3;
	public static final int CONTACT_2_SIM_NAME_FORMAT_SCREEN = 4;
	public static final int ENTRY_EDITOR_SCREEN = 5;

	public static final String BOOT_CMD = "boot";
	
	/**
	 * Shared by all screens; they start at 0 and this class never sets them.
	 */
	public static int maxAttachLength = 0;
	public static int maxNumLength = 0;
	
	/**
	 * Holds the current screen and screen history for the application.
	 */
	private ScreenState screenState;

	/**
	 * The parent container for all screens in the application.
	 */
	private Container xletContainer;

	/**
	 * The XletContext that defines the environment for this application.
	 */
	private XletContext xletContext;

    static String simPhonebookMgrIcon = "utilities.titlebar";

    private MappedSendKeyListener mappedSendKeyListener;

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#initXlet(javax.microedition.xlet.XletContext)
	 */
	public void initXlet(XletContext xletContext) throws XletStateChangeException {
		
        this.xletContext = xletContext;

        try {
        	xletContainer = xletContext.getContainer ();
            screenState = new ScreenState(xletContext, XLET_BOOT_NO_SCREEN, SimPhonebookMgrXlet.class);
        }
        catch (UnavailableContainerException e) {
            // Wrapped so the host sees the init as failed.
            throw new XletStateChangeException("could not access xlet container", e);
        }

		
		// The SIM check comes first, so with no SIM the fixed dialing state is never asked for.
		// Either failure shows a popup and ends the xlet without booting.
		if (!PhoneServiceDialerProxy.getInstance().isSIMinserted()) {
			((SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class)
					).showMessage(resourceBundle.getString("no_sim"), POPUP_DURATION);
			xletContext.notifyDestroyed();
		}
		else if (PhoneServiceDialerProxy.getInstance().fixedDialingEnabled()) {
			((SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class)
					).showMessage(resourceBundle.getString("fixed_dialing_enabled"), 
							POPUP_DURATION);
			xletContext.notifyDestroyed();
		}
		else {
			// The first screen is built later on the AWT event thread, after initXlet has
			// returned, and goes through the same synchronized commandRequest as every later
			// screen change.
			EventQueue.invokeLater (new Runnable () {
				public void run () {
					commandRequest (BOOT_CMD, null);
				}
			});
		}
		// Registered on the window holding the container, even on the paths that have just called
		// notifyDestroyed; the null check keeps a second initXlet call from adding another
		// listener.
		if (mappedSendKeyListener == null) {
			mappedSendKeyListener = 
				MappedSendKeyListener.addSendKeyListener (
						SwingUtilities.getWindowAncestor(xletContainer), this);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#startXlet()
	 */
	public void startXlet() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#pauseXlet()
	 */
	public void pauseXlet() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#destroyXlet(boolean)
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// A conditional destroy is refused by throwing unless the phonebook screen is showing; an
		// unconditional one is always accepted.
		if (false == unconditional) {
			if (screenState.getState () == VIEW_SIM_PHONEBOOK_SCREEN) {
				return;		// Allow exit from the phonebook screen
			}
			throw new XletStateChangeException(getClass().getName() + ": cannot exit");
		}
	}


	//----------------------------------------------------------------
	// These methods are used to support the xlet in general.
	// They are used for communication between the different
	// screens.
	//----------------------------------------------------------------

	/**
	 * @return the parent container for the application's screens.
	 */
	Container getXletContainer() {
		return xletContainer;
	}

	/**
	 * This method is invoked by the screens to indicate user-driven state transitions.
	 * This method simply routes the commands received from the current screen to
	 * the appropriate state-specific method.
	 * @param command the command code for the command invoked by the user
	 * @param currentScreen the screen from which the command was invoked
	 */
	public synchronized void commandRequest(String command, Object currentScreen) {
		// The same command string can lead to different transitions, because routing depends on
		// the current state and not only on the command.
		switch (screenState.getState()) {
		case XLET_BOOT_NO_SCREEN:
			bootTransition(command, currentScreen);
			break;
		case VIEW_SIM_PHONEBOOK_SCREEN:
			viewPhonebookTransitions(command, currentScreen);
			break;
		case COPY_PEOPLE_SCREEN:
			copyPeopleTransitions(command, currentScreen);
			break;
		case SIM_2_CONTACT_NAME_FORMAT_SCREEN:
			sim2ContactNameFormatTransitions(command, currentScreen);
			break;
		case CONTACT_2_SIM_NAME_FORMAT_SCREEN:
			contact2SimNameFormatTransitions(command, currentScreen);
			break;
		case ENTRY_EDITOR_SCREEN:
			entryEditorTransitions(command, currentScreen);
			break;
		default:
			// Reached only if the state holds a value outside the screen constants.
			throw new IllegalStateException(
					"Invalid application state" + screenState);
		}
	}

	//-----------------------------------------------------------
	// Finally, state-specific private methods are defined to
	// handle each transition out of the state.
	//-----------------------------------------------------------

	/**
	 * This method handles the transitions from the boot state to
	 * the initial screen state.
	 * @param command the command code for the operation
	 * @param currentScreen the current active screen (may be null)
	 */
	private void bootTransition(String command, Object currentScreen) {
		if (BOOT_CMD.equals(command)) {
			screenState.changeState (VIEW_SIM_PHONEBOOK_SCREEN, 
					new ViewSimPhonebookScreen (currentScreen, this), 
					command, currentScreen);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	/**
	 * This method handles the transitions from the initial screen state to
	 * other application level state.
	 * @param command the command code for the operation
	 * @param currentScreen the current active screen (may be null)
	 */
	private void viewPhonebookTransitions(String command, 
			Object currentScreen) {
		if ("view_sim_phonebook_screen_cancel".equals(command)) {
			// From the phonebook screen destroyXlet(false) returns normally, and notifyDestroyed
			// runs even if it throws.
			try {
				destroyXlet (false);
			} catch (XletStateChangeException e) {
				e.printStackTrace();
			}
			xletContext.notifyDestroyed();
		}
		else if ("view_sim_phonebook_screen_add_entry".equals(command)) {
			ViewSimPhonebookScreen scr = 
				(ViewSimPhonebookScreen) screenState.getCurrentScreen();
			screenState.changeState (ENTRY_EDITOR_SCREEN, 
					new EntryEditorScreen (this), 
					command, currentScreen);
		}
		else if ("view_sim_phonebook_screen_edit_entry".equals(command)) {
			ViewSimPhonebookScreen scr = 
				(ViewSimPhonebookScreen) screenState.getCurrentScreen();
			// Unlike add, the editor comes from the current phonebook screen, so the current
			// screen must be a ViewSimPhonebookScreen or the cast fails.
			screenState.changeState (ENTRY_EDITOR_SCREEN, 
					scr.createEntryEditor (), 
					command, currentScreen);
		}
		else if ("view_sim_phonebook_screen_export".equals(command)
		|| "view_sim_phonebook_screen_import".equals(command)) {
			// The copy screen gets the import or export command string, and copyPeopleTransitions
			// relies on getting that same string back to choose the direction.
			screenState.changeState (COPY_PEOPLE_SCREEN, 
					new CopyPeopleScreen (command, this), 
					command, currentScreen);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void entryEditorTransitions(String command, Object arg) {
		if ("entry_editor_cancel_cmd".equals(command)
		|| "entry_editor_save_cmd".equals(command)) {
			// Save and cancel both build a new phonebook screen instead of going back to an
			// earlier one.
			screenState.changeState (VIEW_SIM_PHONEBOOK_SCREEN, 
					new ViewSimPhonebookScreen (arg, this), 
					command, arg);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void copyPeopleTransitions(String command, Object arg) {
		// These command names are shared with the phonebook screen, but here they only mean
		// "continue in this direction", because the dispatch depends on the current state.
		if ("view_sim_phonebook_screen_import".equals(command)) {
			screenState.changeState (SIM_2_CONTACT_NAME_FORMAT_SCREEN, 
					new Sim2ContactNameFormatScreen (arg, this), 
					command, arg);
		}
		else if ("view_sim_phonebook_screen_export".equals(command)) {
			screenState.changeState (CONTACT_2_SIM_NAME_FORMAT_SCREEN, 
					new Contact2SimNameFormatScreen (arg, this), 
					command, arg);
		}
		else if ("cancel".equals(command)) {
			screenState.changeState (VIEW_SIM_PHONEBOOK_SCREEN, 
					new ViewSimPhonebookScreen (arg, this), 
					command, arg);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void sim2ContactNameFormatTransitions(String command, Object arg) {
		if ("cancel".equals(command)) {
			screenState.changeState (VIEW_SIM_PHONEBOOK_SCREEN, 
					new ViewSimPhonebookScreen (arg, this), 
					command, arg);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void contact2SimNameFormatTransitions(String command, Object arg) {
		if ("cancel".equals(command)) {
			screenState.changeState (VIEW_SIM_PHONEBOOK_SCREEN, 
					new ViewSimPhonebookScreen (arg, this), 
					command, arg);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.sim_phonebook_mgr.MappedSendKeyHandler#handleSendKey()
	 */
	public void handleSendKey() {
		// Screens that handle the send key themselves get it; every other screen opens the log of
		// all calls.
		if (screenState.getCurrentScreen() instanceof MappedSendKeyHandler) {
			((MappedSendKeyHandler) screenState.getCurrentScreen()).handleSendKey();
		}
		else {
			CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");
		}
		
	}
	
	/**
	 * Looked up from the theme service on each call, using the key in simPhonebookMgrIcon.
	 */
	public static Icon getSimPhonebookIcon() {
		return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)
		       ).getThemeObject(simPhonebookMgrIcon, Icon.class);
	}
}
