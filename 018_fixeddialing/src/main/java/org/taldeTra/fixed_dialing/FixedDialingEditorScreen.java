/*
 * Edits one fixed-dialing entry in an internal frame: a number field and a name field, pre-filled
 * from the entry list passed in. Every menu item and the ESC key send a command string to
 * actionPerformed. Cancel returns to the list screen. The two option items insert '?' or 'p' at
 * the caret. Save validates the number and hands the entry to FixedDialingHelper on a worker
 * thread. The send key dials whatever the number field holds.
 */
package org.taldeTra.fixed_dialing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class FixedDialingEditorScreen extends JInternalFrame implements ActionListener, MappedSendKeyHandler {
    private ScreenOwner screenOwner;
    private ResourceBundle resourceBundle;
    private JTextField editNumberField;
    private JTextField nameField;
    private String editNumber = "";
    private String orgNumber;
    private String name = "";
    private Integer action = new Integer(0);
    private Integer tagOrder;
    static private final String FIXEDDIALING_INSERT_WILDCARD_CMD = "InsertWildcard";
    static private final String FIXEDDIALING_INSERT_P_CMD = "InsertP";

    /**
     * With data, positions 0 and 1 give the number and name, and the helper's ACTION_INDEX and
     * ENTRYINDEX_INDEX positions give the action code and tag order. orgNumber keeps the number as
     * first shown. With null data the fields start empty, action stays 0 (the helper's add code),
     * and orgNumber and tagOrder stay null.
     */
    public FixedDialingEditorScreen(ScreenOwner owner, ArrayList data){
    	screenOwner = owner;
	if (data != null) {
	    editNumber = (String) data.get(0);
	    name = (String) data.get(1);
	    orgNumber = editNumber;
	    action = (Integer) data.get(FixedDialingHelper.ACTION_INDEX);
	    tagOrder = (Integer)data.get(FixedDialingHelper.ENTRYINDEX_INDEX);
	}
	resourceBundle = ResourceBundle.getBundle(
					"org/taldeTra/fixed_dialing/resources");
	initComponents();
    }

    /**
     * Initialize the components of this view.
     */
    private void initComponents() {
    	setTitle(resourceBundle.getString("FDN"));
    	
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        panel.add(Box.createVerticalStrut(5));
        panel.add(new JLabel(resourceBundle.getString("PhoneNumber")));
        editNumberField = new JTextField(editNumber);
    	ComponentType.setComponentType(editNumberField, 3);
        panel.add(editNumberField);
        panel.add(Box.createVerticalStrut(10));
        panel.add(new JLabel(resourceBundle.getString("Name")));
        nameField = new JTextField(name);
        panel.add(nameField);
        ComponentType.setComponentType(nameField, 1048576);
        DefaultInputMode.setDefaultInputMode(nameField, 
					     DefaultInputMode.TEXT);

	// The middle menu shows the Save label but fires the "Insert" command, which actionPerformed
	// treats as saving the entry.
	JMenu middleMenu = ScreenMenus.createSingleMenu(
			     resourceBundle.getString("Save"),
			     "Insert", this);
	setJMenuBar(ScreenMenus.createMenuBar(
		    new JMenu[]{middleMenu, createRightMenu()}));
	
	//register cancel action through ESC key
    	panel.registerKeyboardAction(this, "Cancel", 
			     KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			     JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        // The panel sits in the NORTH region, so the labels and fields keep their preferred
        // heights instead of stretching over the frame.
        getContentPane().add(panel, BorderLayout.NORTH);
    }

    /**
     * All three Options items use this screen as their listener, so their command strings are
     * dispatched by actionPerformed.
     */
    protected JMenu createRightMenu() {
    	JMenu optionMenu = new JMenu(resourceBundle.getString("Options"));
	ScreenMenus.addMenuItem(optionMenu,
			    resourceBundle.getString("Insert?"), 
			    FIXEDDIALING_INSERT_WILDCARD_CMD, this);
	ScreenMenus.addMenuItem(optionMenu,
			    resourceBundle.getString("Insertp"), 
			    FIXEDDIALING_INSERT_P_CMD, this);
	ScreenMenus.addMenuItem(optionMenu,
			    resourceBundle.getString("Help"),
			    "Help", this);
	return optionMenu;
    }

    public void actionPerformed(ActionEvent e) {
    	String cmd = e.getActionCommand();
    	// Cancel passes the number the screen opened with, not the edited text, so unsaved edits
    	// are dropped.
    	if ("Cancel".equals(cmd)) {
	    screenOwner.commandRequest("List", 
				       editNumber);
    	} else if ("Help".equals(cmd)) {
    	     
            // The owner is cast to FixedDialingXlet to get the container the help pane is shown
            // in.
            CommonHelpPane.displayHelp(
                   (((FixedDialingXlet)screenOwner).getContainer()),
	           resourceBundle,
                   "FDN",
	           "Help_EntryScreen");
    	} else if (FIXEDDIALING_INSERT_WILDCARD_CMD.equals(cmd)) {
    	    // Text is split at the caret. For example, "1234" with the caret at 2 becomes "12?34".
    	    // The new text is set later through the event queue rather than inside this handler.
    	    final String number = editNumberField.getText();
    	    final int formatIndex = editNumberField.getCaretPosition();
    	    final StringBuffer numberBuffer = 
		new StringBuffer(number).insert(formatIndex, '?');
    	    EventQueue.invokeLater(new Runnable() {
		    public void run() {
			editNumberField.setText(numberBuffer.toString());
		    }
		});
        } else if (FIXEDDIALING_INSERT_P_CMD.equals(cmd)) {
            // Same as the wildcard case but inserts 'p': "1234" with the caret at 4 becomes
            // "1234p".
            String number = editNumberField.getText();
            final int formatIndex = editNumberField.getCaretPosition();
            final StringBuffer numberBuffer = 
		new StringBuffer(number).insert(formatIndex, 'p');
            EventQueue.invokeLater(new Runnable() {
		    public void run() {
			editNumberField.setText(numberBuffer.toString());
		    }
		});
        } else if ("Insert".equals(cmd)) {
    	    // A null, empty or whitespace-only number shows a popup and nothing is saved. An empty
    	    // name is allowed.
    	    final String phoneNumber = editNumberField.getText();
    	    if ((phoneNumber == null) || (phoneNumber.trim().equals(""))) {
    		// Just show a popup message.
                new PopupWindow(resourceBundle.getString("NumberEmpty"), 5);
                return;
    	    }
            name = nameField.getText();
    	    // The phonebook work runs on ThreadWorkerProxy's thread. The list is built in the
    	    // helper's index order: number, name, action, original number, tag order. The tag
    	    // order is what an edit matches against.
    	    ThreadWorkerProxy.getInstance().add(new Thread() {
    		    public void run() {
    			// add or update the record.
    			FixedDialingHelper handler = new FixedDialingHelper(
				2, screenOwner, 
				FixedDialingEditorScreen.this);
			ArrayList data = new ArrayList(5);
			data.add(phoneNumber);
			data.add(name);
			data.add(action);
			data.add(orgNumber);
			data.add(tagOrder);
			handler.addPhoneNumber(data);
    		    }
    		});
    	}
    }
    
    /**
     * Trims the number field and dials it through FixedDialingXlet.call. A null or blank value
     * shows the DialError popup instead.
     */
    public void handleSendKey() {
	String destination = editNumberField.getText();
	if (destination != null) {
	    destination = destination.trim();
	}
	if ((destination != null) && (destination.length() > 0)) {
	    FixedDialingXlet.call(destination);
	} else {
	    new PopupWindow(resourceBundle.getString("DialError"));
	}
    }
}
