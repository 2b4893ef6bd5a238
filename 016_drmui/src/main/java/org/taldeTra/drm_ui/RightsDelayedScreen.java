package org.taldeTra.drm_ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**Screen displayed when the rights object is delayed.
 * It lets the user keep waiting, or delete the content in progress.
 */
public class RightsDelayedScreen extends JInternalFrame implements ActionListener {

	/*
	*** Main Methods ***
	*/

	RightsDelayedScreen(Object dataObject, ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		// The data object must be a URI. Any other type throws ClassCastException here, before any
		// UI is built.
		this.uriData = (URI) dataObject;
		initComponents();
	}

	/**Initialize the UI. */
	void initComponents () {
		setTitle(DRMUIXlet.resourceBundle.getString("title_rightsdelayed"));
		setFrameIcon( (Icon)
				((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
				.getThemeObject(DRMUIXlet.drmIcon, Icon.class));

		String fileName = DRMUIXlet.getNameFromURI(uriData);
		String [] substitutionSubString = {fileName};
		// The file name fills the {0} slot, so a translated rightsdelayed_text must keep {0}.
		// Single quotes in the pattern act as MessageFormat quote marks.
		String expandedText = MessageFormat.format(DRMUIXlet.resourceBundle.getString("rightsdelayed_text"), substitutionSubString);

		JTextArea text = new JTextArea(expandedText);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.setOpaque(false);

		getContentPane().add(text);

		createMenuBar();

		setupKeyStrokes();

	}

	/*
	*** Top level menu bar ***
	*/

	static final String WAIT_CMD="wait";
	static final String DELETE_CMD="delete";

	void createMenuBar() {
		// The array order fixes the soft keys: Wait goes on the left and Delete on the right.
		setJMenuBar( ScreenMenus.createMenuBar( new JMenu[]{createLeftMenu(), createRightMenu() } ) );
	}

	final JMenu createLeftMenu() {
		return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("wait"), WAIT_CMD, this);
	}

	final JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("delete"), DELETE_CMD, this);
	}

	/**Listener for the menu bar items.
	 * Notification of what menu item to execute is passed to a main module for processing.
	 * @param event The event object being sent.
	 */
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		try {
			// Wait is handed to the owner. Delete, which Escape also sends, goes through the
			// delete confirmation instead.
			if ( WAIT_CMD.equals(actionCommand) ) {
				screenOwner.commandRequest(actionCommand, uriData);
			} else if ( DELETE_CMD.equals(actionCommand) ) {
				DRMUIXlet.verifyDeleteThenOptionallyExit(uriData);
			}
		} catch (Exception e) {
			// Failures are only printed, so the screen stays up after a failed command.
			e.printStackTrace();
		}
	}


	/**Set up hotkeys for this screen. */
	void setupKeyStrokes() {
		// supply custom "Escape" key action
		registerKeyboardAction(this, DELETE_CMD
				, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}



	private ScreenOwner screenOwner;
	private URI uriData;

}
