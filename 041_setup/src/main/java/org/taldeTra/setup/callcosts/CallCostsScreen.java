/*
 * Shows one of two call-cost screens, chosen by the message passed to the constructor: a
 * confirmation to reset the total cost, or a form for setting the maximum call cost. The form
 * fills its text field from PhoneAccessProxy on a background thread and hands the result back on
 * the event thread. Set parses the entry as an integer, and Cancel or Escape is forwarded to the
 * owner. Both paths share the args array, with the message in args[0] and any new limit in
 * args[1], and finish by calling the owner's handlePinEntry.
 */
package org.taldeTra.setup.callcosts;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;

public class CallCostsScreen extends JInternalFrame
                                implements ActionListener {

    /**
     * Registered in setupKeyStrokes so that Escape acts like the Cancel menu.
     */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;

    public static final String FWD_HELP = "Help";

//:~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/** The resources.	 */
    private final ResourceBundle resources;

    /** The screen owner. */
    private final ScreenOwner commander;

    /** The display field. */
    private JTextField textField;

    /** The arguments to be passed */
    private String[] args;

    /**
     * The container for the internal frame is passed to use for
     * parenting the option pane
     */
    private Container xletContainer;

//-----------------------------------------------------------------------------

    public static final String SELECT_CMD   = "Select";
    public static final String CANCEL_CMD   = "Cancel";
    public static final String SETMAX_CMD    = "SetMaxCost";
    public static final String PIN2_CMD   = "Pin2";
    public static final String PUK_CMD   = "Puk";

//-----------------------------------------------------------------------------
    /** 
    * PIN and PUK length limits.
    */

    public static final int MIN_PIN_SIZE = 4;
    public static final int MAX_PIN_SIZE = 8;
    public static final int MIN_PUK_SIZE = 4;
    public static final int MAX_PUK_SIZE = 8;

//=============================================================================

    public CallCostsScreen(ScreenOwner commander, Container container, String message) {
    
	// args is sized for two slots: the message stays in args[0], and args[1] is filled only when
	// Set parses a valid number.
	this.commander = commander;
    xletContainer = container;

    args = new String[2];
    args[0] = message;

	resources = ResourceBundle.getBundle ("org/taldeTra/setup/callcosts/resources");

	// For example, a message ending in "resetTotalCost" goes straight to the reset confirmation
	// and never builds the form; any other message builds the max-cost form through init.
	if (message.endsWith("resetTotalCost")) {
	    // Shown once this frame is in place, so the confirmation comes up over it and takes the
	    // keys.
	    EventQueue.invokeLater(new Runnable() {
		    public void run() { showOptionToReset(); }
	    });
	} else {
	    // Start the initialization at the end of the current event processing
	    EventQueue.invokeLater(new Runnable() {
		    public void run() { init(); }
	    });
	}
    }

//-----------------------------------------------------------------------------

    private void init() {
    	
		// Shows a wait indicator while the frame is assembled, and closes it once the menu bar is
		// in place.
		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(
							this,
							"", 
							resources.getString("AccessingNetworkWait"), 
							"",
							false
		); 
	
		setupKeyStrokes();
	
		getContentPane().add(createCenterPanel());
	
		this.setTitle(resources.getString("SetMaxCostTitle"));
	
		JMenu[] menus = { createLeftMenu(), createRightMenu() };
	
		setJMenuBar(ScreenMenus.createMenuBar(menus));
	
		progressMonitor.close();

    }

//-----------------------------------------------------------------------------

    private void setupKeyStrokes() {

		// Fires actionPerformed with CANCEL_CMD whenever Escape is pressed while focus is anywhere
		// inside this frame.
		registerKeyboardAction (
				this,
				CANCEL_CMD,
				KeyStroke.getKeyStroke (VK_CANCEL, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		);
    }

//-----------------------------------------------------------------------------

    private JMenu createLeftMenu() {
    	
		return ScreenMenus.createSingleMenu(
				resources.getString ("Set"), 
				SELECT_CMD, 
				this
		);
    }

//-----------------------------------------------------------------------------

    private JMenu createRightMenu() {
    	
		return ScreenMenus.createSingleMenu(
				resources.getString ("Cancel"), 
				CANCEL_CMD, 
				this
		);
    }

//-----------------------------------------------------------------------------

    public void actionPerformed (ActionEvent ae) {
    	
		String cmd = ae.getActionCommand();

		if (cmd.equals(SELECT_CMD)) {
			// Get the string value of the text field.
			String maxCost = textField.getText();
			// Null or empty text becomes "", which new Integer rejects, so an empty field ends in
			// the invalid-number popup rather than an exception.
			if ((maxCost == null) || (maxCost.length() == 0)) {
				maxCost = "";
			}
			
			try {
				// Parsing normalises the entry: "007" is stored as "7", while "12.5" or a value
				// beyond the int range throws and shows the popup instead.
				Integer new_number = new Integer(maxCost);
				args[1] = new_number.toString();
				((CallCostsXlet)commander).handlePinEntry( "", args, 2 );
			} catch( NumberFormatException n ) {
				// Only the popup is shown, so the frame stays open with its text unchanged and the
				// user can retry.
				new PopupWindow (
						resources.getString ("InvalidNumber"), 
								4
				);
			}
		}
		else if (cmd.equals (CANCEL_CMD)) {
			commander.commandRequest (CANCEL_CMD, null);
		}
    }

//-----------------------------------------------------------------------------

    private JComponent createCenterPanel() {
    	
		textField = new JTextField();
		ComponentType.setComponentType (textField, 2);

		// The unit word is substituted into the help text's placeholder, chosen by how
		// CallCostsXlet displays totals.
		String unit = CallCostsXlet.displayAsCost() ? resources.getString("Cost") 
													: resources.getString("Units");
		String followupStr = MessageFormat.format(resources.getString("HelpCallCostsLimit"), new String[] {unit});
		
		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout() );

		// implement standard textarea behavior
		JTextArea followup = new JTextArea (followupStr, 3, 20);
		followup.setLineWrap (true);
		followup.setWrapStyleWord (true);
		followup.setEditable (false);
		followup.setFocusable (false);
		followup.setOpaque (false);

		// One constraint object is reused for both rows, so weightx and fill carry over to the
		// text field. Row 1 is left empty.
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.weightx = 1.0;
		constraint.anchor = GridBagConstraints.NORTH;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.weighty = 0;
		panel.add(followup, constraint);

		constraint.anchor = GridBagConstraints.CENTER;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.gridy = 2;
		// The text area has no vertical weight, so all spare height goes to the text field's row,
		// where the field sits centred.
		constraint.weighty = 0.5;
		panel.add(textField, constraint);

		// This runs before the panel is added to the frame, and it is safe because textField
		// already exists.
		updateDisplay();
		
		return panel;

    }

    private void updateDisplay() {
    	
		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(
							xletContainer, 
							resources.getString ("Accessing..."), 
							resources.getString ("AccessingNetwork"), 
							"",
							500, 
							true
		); 
	
		// Without a proxy instance, the indicator closes at once and the field stays blank.
		if (PhoneAccessProxy.getInstance() != null) {
			// The limit is fetched off the event thread, so the UI is not held while the value is
			// read.
			Thread thread = new Thread () {
				public void run () {
				    
				    final String currMaxVal = PhoneAccessProxy.getInstance().getCallCostsLimit();
				    // The indicator closes whether or not a value came back, and a null value
				    // leaves the field empty.
				    progressMonitor.close();
				    
				    if (currMaxVal!=null) {
						// The text field is updated on the event thread, as Swing requires.
						EventQueue.invokeLater(new Runnable () {
							public void run () {
							    textField.setText(currMaxVal);
							}
						});
				    }
				}
			};
		
			thread.setPriority (Thread.NORM_PRIORITY);
			thread.start ();
		} else {
			progressMonitor.close();
		}
    }

//-----------------------------------------------------------------------------    

    private void showOptionToReset() {

		// These are final so the listener can compare the chosen option against the Reset label.
		final String leftMenu = resources.getString ("Reset");
	
		final String rightMenu = resources.getString ("Cancel");

		JOptionPane op = new JOptionPane (
				resources.getString("ConfirmReset"), 
				JOptionPane.INFORMATION_MESSAGE, 
				JOptionPane.DEFAULT_OPTION, 
				null, 
				new Object [] { leftMenu, rightMenu }
		);
	
		op.createInternalFrame (xletContainer, resources.getString ("Confirm"));
	
		op.addPropertyChangeListener (new PropertyChangeListener () {
			public void propertyChange (PropertyChangeEvent pce) {
				// Property changes with no new value are ignored.
				if (pce.getNewValue() == null) {
					return;
				}
				// Any non-null value other than the Reset label is treated as a cancel. On this
				// path args[1] is never set, so handlePinEntry receives only the message.
				boolean resetGauge = pce.getNewValue().equals (leftMenu);
				if (resetGauge) {
					((CallCostsXlet)commander).handlePinEntry("", args, 2);
				}
				else {
					commander.commandRequest (CANCEL_CMD, null);// they canceled
				}
			}
		});
    }

}
