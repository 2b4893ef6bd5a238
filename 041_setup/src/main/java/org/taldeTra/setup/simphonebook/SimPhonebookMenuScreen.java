/*
 * Shows a two-entry menu (import from SIM, export to SIM) in an internal frame and turns key
 * presses into commands for its ScreenOwner. Pressing F3 on the focused list sends IMPORT_CMD or
 * EXPORT_CMD, depending on the selected entry. Pressing Escape sends QUIT_CMD. The entry labels
 * come from the resource bundle, and the same bundle strings identify the selection when F3 is
 * pressed.
 */
package org.taldeTra.setup.simphonebook;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * This class provides the main menu for sim phonebook support
 *
 */
public class SimPhonebookMenuScreen extends JInternalFrame implements ActionListener {
	
	// ActionEvent command constants
	public static final String SELECT_CMD = "sim_Select";
	public static final String QUIT_CMD = "sim_Quit";
	public static final String IMPORT_CMD = "sim_Import";
	public static final String EXPORT_CMD = "sim_Export";
	
	// ActionEvent destination
	private ScreenOwner screenOwner;
	
	// GUI components
	protected JList menuList;
	private DefaultListModel model;
	private ResourceBundle resourceBundle;

	/**
	 * The owner receives every command this screen sends. The bundle must be loaded before
	 * initComponents runs, because that method reads its labels from it.
	 */
	public SimPhonebookMenuScreen(ScreenOwner owner) {
		
		this.screenOwner = owner;
		this.resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/simphonebook/resources");
		initComponents();
	}
	
	public void initComponents() {
		setTitle(resourceBundle.getString("SIM Phonebook"));
		setFrameIcon(getImage("preferences.titlebar"));
		menuList = new JList();
		// Both key bindings fire only while the list itself has focus.
		menuList.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
        menuList.registerKeyboardAction(this, QUIT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
		model = new DefaultListModel();
		model.addElement(resourceBundle.getString("ImportfromSIM"));
		model.addElement(resourceBundle.getString("ExporttoSim"));
		menuList.setModel(model);
		menuList.setFocusable(true);
		// Preselects the first entry, so pressing F3 straight away acts on the import entry.
		menuList.setSelectedIndex(0);
		
		getContentPane().add(new JScrollPane(menuList),BorderLayout.CENTER);
	}
	
   /**
    * Looks up the icon through the platform's ThemeService each time it is called.
    */
   protected Icon getImage(String imageName)
    {
        ThemeService themeService = (ThemeService)
            TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)themeService.getThemeObject(imageName, Icon.class);
    }

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		
		if (command.equals(SELECT_CMD)) {
			String selection = (String) menuList.getSelectedValue();	
			// The selection is matched by its displayed text, so the list labels and these lookups
			// must use the same bundle keys.
			if (selection.equals(resourceBundle.getString("ImportfromSIM"))) {
				screenOwner.commandRequest(IMPORT_CMD, null);
			}
			else if (selection.equals(resourceBundle.getString("ExporttoSim"))) {
				screenOwner.commandRequest(EXPORT_CMD, null);
			}
		}
		else if (command.equals(QUIT_CMD)) {
			screenOwner.commandRequest(QUIT_CMD, null);
		}
	}

}
