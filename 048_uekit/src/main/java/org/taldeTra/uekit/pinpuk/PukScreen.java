/*
 * A three-field frame for resetting a PIN with a PUK: the PUK, a new PIN and its confirmation. On
 * submit it checks the entries in order and passes the PUK and new PIN to a PukListener on a
 * separate thread. Cancel goes to the same listener. Each field sits in its own labelled
 * sub-panel, stacked in one scrollable column, and the constructor's type and data are returned
 * with every callback.
 */
package org.taldeTra.uekit.pinpuk;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.PopupWindow;

public class PukScreen extends JInternalFrame implements ActionListener {

	private JPasswordField pukField;
	private JPasswordField newPinField;
	private JPasswordField newPinConfirm;
		    
    private JPanel pinPukPanel;
    
    private ResourceBundle resources;   
    
    private PukListener pin2puk2Listener;
    private Object data;
    
    private final int TYPE1or2;
    
    
    public PukScreen(int TYPE1or2, PukListener pin2puk2Listener,
    		 Object data) {    	

		this.TYPE1or2 = TYPE1or2;

		this.data = data;
        this.pin2puk2Listener = pin2puk2Listener;        
	
        initComponents();
	
    } /* con. */
    
	private void initComponents() {
	    resources = ResourceBundle.getBundle("org/taldeTra/uekit/pinpuk/resources");
		setTitle(MessageFormat.format(resources.getString("ResetPINx"), new String[] {TYPE1or2 + ""}));              
        pinPukPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // gridx 0 with the default relative gridy puts each added sub-panel below the last one.
        // GridBagLayout copies the constraints on add, so one object serves all three adds.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
		pukField = new JPasswordField(PinPukHelper.FDN_MAX_PIN_SIZE);
        createAndAddPinPanel(MessageFormat.format(resources.getString("EnterPUKx"), 
			new String[] {TYPE1or2 + ""}), pinPukPanel, gridBagConstraints, pukField);
		newPinField = new JPasswordField(PinPukHelper.FDN_MAX_PIN_SIZE);
		createAndAddPinPanel(MessageFormat.format(resources.getString("EnterNewPINx"), 
			new String[] {TYPE1or2 + ""}), pinPukPanel, gridBagConstraints, newPinField);			
		newPinConfirm = new JPasswordField(PinPukHelper.FDN_MAX_PIN_SIZE);
			createAndAddPinPanel(resources.getString("Confirm"), pinPukPanel, gridBagConstraints, newPinConfirm);			

		// Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so F3 submits from whichever of the three
		// fields has focus.
		pinPukPanel.registerKeyboardAction(this, 
			PinPukHelper.PINPUK_SELECT_CMD, KeyStroke.getKeyStroke(PinPukHelper.VK_ACTIVATE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(this, 
			PinPukHelper.PINPUK_CANCEL_CMD, KeyStroke.getKeyStroke(PinPukHelper.VK_END, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			
    	final JMenu continueMenu = ScreenMenus.createSingleMenu( resources.getString("Continue"),
			PinPukHelper.PINPUK_SELECT_CMD, this);			
    	
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
    		continueMenu, new JMenu()}));										 
    											
		JScrollPane innerPane = new JScrollPane(pinPukPanel);

		// Keeps the scroll bar out of the focus order, so focus moves between the fields only.
		innerPane.getVerticalScrollBar().setFocusable(false);
		innerPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		getContentPane().add(innerPane, BorderLayout.CENTER); 				                        
					
    } /*  initComponents */
	                    
	/**
	 * Puts the label on row 0 and the field on row 1 of a new sub-panel, links the label to the
	 * field, and adds the sub-panel to parent with the shared constraints.
	 */
	private JPanel createAndAddPinPanel(String name, JPanel parent, 
		GridBagConstraints gridBagConstraints, JPasswordField passwordField) {
		JPanel pinPanel = new JPanel();				
        pinPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        JLabel l = new JLabel(name);
        l.setLabelFor(passwordField);
        constraints.gridx = 0; constraints.gridy = 0;
        pinPanel.add(l, constraints);
        constraints.gridy = 1;
        pinPanel.add(passwordField, constraints);
        setPasswordFieldAttributes(passwordField);

        parent.add(pinPanel, gridBagConstraints);
		return pinPanel;
	} /* createAndAddPinPanel */
    
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(PinPukHelper.PINPUK_SELECT_CMD.equals(cmd)) {
			// Focus goes back to the PUK field on every submit, including one that passes.
			pukField.requestFocusInWindow();
			final String puk = String.valueOf(pukField.getPassword());
			// The checks run in order and stop at the first failure. The PUK must be exactly 8
			// long, then both new PINs must match, then the PIN must be 4 to 8 long. For example,
			// PUK 12345678 with PINs 123 and 123 passes the first two checks and fails on size.
			if(puk == null || puk.length() != PinPukHelper.FDN_MAX_PUK_SIZE) {
				new PopupWindow(
					MessageFormat.format(resources.getString("PUKxNotValidDigits"), 
						new String[] {Integer.toString(PinPukHelper.FDN_MAX_PUK_SIZE), TYPE1or2 + ""}),
					3
				);								
				return;
			} /* if */
			final String pin = String.valueOf(newPinField.getPassword());
			final String pinConfirm = String.valueOf(newPinConfirm.getPassword());
			if(!pin.equals(pinConfirm)) {
				new PopupWindow(resources.getString("PINsNotEqual"), 2);				
				return;
			} /* if */
			if(pin.length() < PinPukHelper.FDN_MIN_PIN_SIZE || pin.length() > PinPukHelper.FDN_MAX_PIN_SIZE) {
				new PopupWindow(
					MessageFormat.format(resources.getString("PINxBadSize"), new String[] {TYPE1or2 + ""}),
					2
				);					
				return;
			} /* if */			
							
			// Only the PUK field is cleared, and only after all checks pass. The new PIN fields
			// keep their text.
			pukField.setText("");			
			// The listener runs on its own thread, so the event thread is not blocked while it
			// works.
			Thread t = new Thread() {
			    public void run() {
    				pin2puk2Listener.handlePinPukEntry(puk, pin, data, TYPE1or2);
                }
			};
			t.setPriority(Thread.NORM_PRIORITY);	
			t.start();						
		} else if(PinPukHelper.PINPUK_CANCEL_CMD.equals(cmd)) {
			pin2puk2Listener.handlePinPukCancel(data, TYPE1or2);
		} /* if */
	} /* actionPerformed */	      		              
	              
    /**
     * Same settings PinField applies when processHash is false: input methods on, component type
     * 2, focusable.
     */
    private void setPasswordFieldAttributes(JPasswordField passwordField) {
        passwordField.enableInputMethods(true);
        ComponentType.setComponentType(passwordField, 2);
        passwordField.setFocusable(true);
	} /* setPasswordFieldAttributes */
	                    
} /* PukScreen */
