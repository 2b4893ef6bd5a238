package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.svc.phone.SimToolkitAPI;
import net.taldeTra.svc.phone.SimToolkitConstants;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Base frame for SIM Toolkit screens. It builds SIMPanel with the title and the End-key binding,
 * and handles the SimBackup and Close commands that subclasses pass up through
 * super.actionPerformed.
 */
public class SIMToolkitScreen extends JInternalFrame implements ActionListener,
		SimToolkitConstants {

	protected static final boolean DEBUG = false;

	/*
	 * VK_END
	 * Constant for the "End" key on the keyboard.
	 */
	public static final int VK_END = 27;

	/**
	 * VK_ACTIVATE
	 * Constant for the "Select" key on the keyboard.
	 */
	public static final int VK_ACTIVATE = 114;

	/**
	 * SIMTOOLKIT_SELECT_CMD
	 * Constant for the "Select" string literal.
	 */
	public static final String SIMTOOLKIT_SELECT_CMD = "Select";

	/**
	 * SIMTOOLKIT_HELP_CMD
	 * Constant for the "Help" string literal.
	 */
	public static final String SIMTOOLKIT_HELP_CMD = "Help";

	/**
	 * SIMTOOLKIT_YES_CMD
	 * Constant for the "Yes" string literal.
	 */
	public static final String SIMTOOLKIT_YES_CMD = "Yes";

	/**
	 * SIMTOOLKIT_NO_CMD
	 * Constant for the "No" string literal.
	 */
	public static final String SIMTOOLKIT_NO_CMD = "No";

	/**
	 * SIMTOOLKIT_LIST_CMD
	 * Constant for the "No" string literal.
	 */
	public static final String SIMTOOLKIT_LIST_CMD = "No";

	/**
	 * SIMTOOLKIT_KEYSELECT_CMD
	 * Constant for the "Key_Select" string literal.
	 */
	public static final String SIMTOOLKIT_KEYSELECT_CMD = "Key_Select";

	/**
	 * NUMERIC
	 * Constant for numeric input screen.
	 */
	public static final int NUMERIC = 0;

	/**
	 * CHAR
	 * Constant for text input screen.
	 */
	public static final int CHAR = 1;

	/**
	 * SMALL_ICON_SIZE
	 * Constants for small icon size.
	 */
	public static final int SMALL_ICON_SIZE = 16;

	/**
	 * BIG_ICON_SIZE
	 * Constants for big icon size.
	 */
	public static final int BIG_ICON_SIZE = 32;

	protected ScreenOwner screenOwner;
	protected JPanel SIMPanel;
	protected String displayText;
	protected Boolean iconSelfExplanatory;
	protected String title;
	protected String iconId;
	protected Icon icon;
	protected Map argmap;
	protected JScrollPane pane;
	protected ResourceBundle resourceBundle;
	/**
	 * Action command bound to the End key. Subclass actionPerformed methods forward every command
	 * here, so this one always reaches the base handler.
	 */
	private static final String SIM_BACKUP = "SimBackup";
	protected SIMToolkitLoader controller;

	/**
	 * Constructor method
	 *
	 */
	public SIMToolkitScreen(ScreenOwner owner, Object args,
			SIMToolkitLoader controller) {

		this.screenOwner = owner;
		resourceBundle = ResourceBundle.getBundle(
				"org/taldeTra/sim_toolkit/resources");
		this.controller = controller;
		// args must be a Map. Otherwise argmap stays null and the first lookup in initComponents
		// throws.
		if(args instanceof Map){
			argmap = (Map) args;
		}

		// This method is private, so the subclasses' initComponents(Object) does not replace it.
		// It always runs first, and subclasses then add their content to SIMPanel.
		initComponents();
	}

	/**
	 * Builds the SIM Toolkit Screen
	 */
	private void initComponents(){

		title = (String) argmap.get("setupMenuAlphaId");

		if (title == null){
			setTitle(resourceBundle.getString("SIMToolkit"));
		} else {
			setTitle(title);
		}

		// Panel holding the screen content
		SIMPanel = new JPanel(new BorderLayout());

		// The End key triggers the SIM backup command
		KeyStroke keystroke = KeyStroke.getKeyStroke(VK_END, 0);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets End fire while focus is on a child such as a
		// subclass's list.
		SIMPanel.registerKeyboardAction(this, SIM_BACKUP,
				keystroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		getContentPane().add(SIMPanel, BorderLayout.CENTER);

	}

	/**
	 * actionPerformed
	 *
	 * Called when user activates a menu item, menu button,
	 * or "back" functionality
	 *
	 * String actionCommand = SimBackup or Close
	 *
	 */
	public void actionPerformed(ActionEvent e) {

		String actionCommand = e.getActionCommand();

		if (SIM_BACKUP.equals(actionCommand)) {

			// backup requested from the phone
			int commandNumber;
			boolean backup;

			// commandType must be present as an Integer, or the cast or unboxing throws. Only the
			// five listed command types answer the backup; any other type ignores the End key.
			commandNumber = ((Integer)argmap.get("commandType")).intValue();
			backup = commandNumber == 36;
			backup = backup || commandNumber == 33;
			backup = backup || commandNumber == 34;
			backup = backup || commandNumber == 35;
			backup = backup || commandNumber == 37;

			if (backup) {
				// argmap is changed in place, so "action" and "result" stay in the map that other
				// code holding it will see.
				argmap.put("action", "backup");
				argmap.put("result", new Integer (17));
				SimToolkitAPI.getInstance().respond(argmap);
			}

		} else if ("Close".equals(actionCommand)) {

			// Handle this command at a higher level
			try {
				// Failures from the owner are only printed and never propagate to the caller.
				screenOwner.commandRequest("Close", null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

}
