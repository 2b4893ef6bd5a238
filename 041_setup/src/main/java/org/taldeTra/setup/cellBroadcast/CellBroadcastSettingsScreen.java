/*
 * Builds the internal frame where the user picks which cell broadcast channels to monitor, either
 * all of them or a typed list, and hands the choice to its owner. The constructor only stores its
 * fields; init later runs on the event queue and builds the key binding, the centre panel
 * pre-filled from the owner's messaging properties, and a two-menu bar. actionPerformed routes
 * every command: All toggles the text field, Set pushes the channels to the phone on a new thread
 * and saves them only on success, and Cancel or Escape goes back to the owner. The owner must be a
 * CellBroadcastSettingsXlet, because it is cast to that type to read and update settings.
 */
package org.taldeTra.setup.cellBroadcast;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class CellBroadcastSettingsScreen extends JInternalFrame implements ActionListener {

    /**
     * Public so the owning xlet can match CANCEL_CMD in its own transitions; SELECT_CMD is bound
     * to the Set menu.
     */
    public static final String SELECT_CMD = "select_cmd";   
    public static final String CANCEL_CMD = "cancel_cmd";
    /**
     * Action command set on the All checkbox only, so toggling it reaches actionPerformed.
     */
    private static final String ALL_CMD = "all_cmd";
    
    /**
     * Bound in setupKeyStrokes so Escape behaves like the Cancel menu.
     */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;

	/**
	 * Command string that makes actionPerformed open the help pane.
	 */
	public static final String FWD_HELP = "Help";
	
	private final ResourceBundle resources;
	private final ScreenOwner commander;

	private JTextField textField;
	private JCheckBox allBox;
	private JComponent inputComponent;
	/**
	 * Whole channel range, sent when All is checked and compared against the stored value at
	 * startup to preselect the checkbox.
	 */
	private static final String ALL_CHANNELS = "0-65535";
	
    /**
     * The fields are assigned before invokeLater, so init can rely on them; until init runs,
     * textField and allBox are still null.
     */
    public CellBroadcastSettingsScreen(final ScreenOwner commander){
        this.commander = commander;
        this.resources = ResourceBundle.getBundle("org/taldeTra/setup/cellBroadcast/resources");
	    EventQueue.invokeLater(new Runnable(){
	    		public void run() {
	    			init();
	    		}});
    }

    
	/**
	 * Runs on the event thread; the progress monitor stays up while the widgets are built and is
	 * closed as the last step.
	 */
	private void init() {
		ProgressChooserMonitor monitor = new ProgressChooserMonitor(this, 
				"", resources.getString("AccessingNetworkWait"), "", false);
		setupKeyStrokes();
		Container cp = getContentPane();
		cp.add(createCenterPanel());
		this.setTitle(resources.getString("Channels"));

		// Left soft menu sends SELECT_CMD (Set), right one sends CANCEL_CMD.
		JMenu[] menus = new JMenu[] { createLeftMenu(), createRightMenu() };
		setJMenuBar(ScreenMenus.createMenuBar(menus));
		monitor.close();
	}
	
    /**
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire CANCEL_CMD wherever focus sits inside
     * this frame.
     */
    private void setupKeyStrokes(){
    	registerKeyboardAction(
    			this, 
    			CANCEL_CMD, 
    			KeyStroke.getKeyStroke(VK_CANCEL, 0), 
    			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }
    
    private JMenu createLeftMenu() { 
        return ScreenMenus.createSingleMenu(resources.getString("Set"), SELECT_CMD, this);
    }

    private JMenu createRightMenu() {
        return ScreenMenus.createSingleMenu(resources.getString("Cancel"), CANCEL_CMD, this);
    }

	public void actionPerformed(ActionEvent event) {
		String actionCmd = event.getActionCommand();
		if (actionCmd.equals(ALL_CMD)) {
			// Checking All disables the field without clearing it; its text is ignored at Set
			// because the checkbox wins.
			textField.setEnabled(!allBox.isSelected());
		} else if(actionCmd.equals(SELECT_CMD)) {
			// A separate thread keeps the phone request and its result dialog in updateCBS off the
			// event thread.
			new Thread() {
				public void run() {
					String channels = null;
					// All takes precedence, e.g. All checked with "1,3" typed still sends
					// "0-65535".
					if (allBox.isSelected()) {
						channels = ALL_CHANNELS;
					} else if (textField != null) {
						channels = textField.getText();
					}
					// An empty field becomes null, meaning no channels advertised; it is saved as
					// "" below.
					if (channels != null && channels.length() == 0) {
						channels = null; // no channels selected to advertise.
					}
					// updateCBS returns true only when the phone reply's error code is -1; on
					// failure it has already shown its own dialog, so nothing is stored.
					if (((CellBroadcastSettingsXlet) commander).updateCBS(channels)) {
						// update the store 
						Properties cbsProps =  ((CellBroadcastSettingsXlet) commander).getMessagingProps(); 
						// Properties rejects null values, so the null case is stored as an empty
						// string.
						cbsProps.setProperty(CellBroadcastSettingsXlet.CBS_CHANNELS_KEY, channels == null ? "" : channels);
						SettingsService store = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
						// The whole messaging Properties object is written back, keeping fields
						// such as reception that were read with it.
						store.put(CellBroadcastSettingsXlet.MESSAGING_STORE_KEY, cbsProps);
					} // else there was an error updating the cell broadcast setting and the error already got sent back.
				}
			}.start();
		} else if (actionCmd.equals(CANCEL_CMD)) {
            commander.commandRequest(CANCEL_CMD, null);
        } else if (actionCmd.equals(FWD_HELP)) {
            showHelpOptionPane();
        }
	}
	
	private JComponent createCenterPanel() {
		textField = new JTextField();
		
		// initialize the contents from the store.
		StringBuffer msgCntr = new StringBuffer();
		Properties cbsProps =  ((CellBroadcastSettingsXlet) commander).getMessagingProps(); 
		// Null when nothing is stored yet; setText(null) then simply leaves the field empty.
		String channels = cbsProps.getProperty(CellBroadcastSettingsXlet.CBS_CHANNELS_KEY);
		textField.setText(channels);
		ComponentType.setComponentType(textField, 524288);
		allBox = new JCheckBox(resources.getString("All"));
		allBox.addActionListener(CellBroadcastSettingsScreen.this);
		allBox.setActionCommand(ALL_CMD);
		// put these widgets into the center panel.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Three rows by twenty columns, wrapped on word boundaries; read-only, unfocusable and
		// transparent so it reads like a label and focus skips it.
		JTextArea helpText = new JTextArea(resources.getString("CBSHelp"), 3, 20);
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);
		helpText.setEditable(false);
		helpText.setFocusable(false);
		helpText.setOpaque(false);

		// One column of three rows: help text pinned to the top with no extra height, then the
		// checkbox at the left and the stretched text field, the last two splitting spare height
		// equally (0.5 each).
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weighty = 0.0;
		panel.add(helpText, gc);
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.gridy = 1;
		gc.weighty = 0.5;
		panel.add(allBox, gc);
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridy = 2;
		gc.weighty = 0.5;
		panel.add(textField, gc);
		inputComponent = panel;
		
		// Only an exact "0-65535" preselects All; a value like "0-65535,1" stays editable in the
		// field.
		if (ALL_CHANNELS.equals(channels)) {
		    textField.setText(ALL_CHANNELS);
		    textField.setEnabled(false); // no input required in this case
		    allBox.setSelected(true);
		}
		return inputComponent;
	}
	
	/**
	 * Shows help from this bundle using the keys "CBS" and "CBSHelp", parented on the frame's
	 * container.
	 */
	private void showHelpOptionPane() {
		CommonHelpPane.displayHelp(getParent(), 
		        resources, "CBS", "CBSHelp");
	}
}
