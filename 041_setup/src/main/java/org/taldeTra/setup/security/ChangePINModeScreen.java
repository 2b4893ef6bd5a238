/*
 * Shows a confirmation screen for turning PIN protection on or off and reports the user's choice
 * to the ScreenOwner. The constructor stores the current state, then builds an OK/Cancel menu bar
 * and a panel holding a wrapped, transparent message picked from that state. actionPerformed turns
 * OK into a request carrying the opposite state and Cancel into a request with no data.
 */
package org.taldeTra.setup.security;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class ChangePINModeScreen extends JInternalFrame implements ActionListener {
	// Commands
	public static final String CANCEL_CMD		= "changePINMode_cancel";
	public static final String OK_CMD = "changePINMode_ok";
	
	private ScreenOwner screenowner;
	private JPanel pinPanel;
	private JTextArea message;
	/**
	 * Current PIN state as passed in: 1 selects the disable message, 0 the enable message, and any
	 * other value leaves the message blank.
	 */
	private int enabled;
	
	public ChangePINModeScreen(ScreenOwner screenowner, int isEnabled) {
		this.screenowner = screenowner;
		this.enabled = isEnabled;
		initComponents();
	}
	
	private void initComponents() {
		ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
		
		JMenu[] menus = new JMenu[] {
			ScreenMenus.createSingleMenu(resources.getString("OK"), OK_CMD, this),
			ScreenMenus.createSingleMenu(resources.getString("Cancel"), CANCEL_CMD, this)
		};
		
		setJMenuBar(ScreenMenus.createMenuBar(menus));
		
		initPinPanel(resources);
		getContentPane().add(pinPanel, BorderLayout.NORTH);
		
	}
	
	private void initPinPanel(ResourceBundle resources) {
		pinPanel = new JPanel(new GridLayout(2, 1));
		message = new JTextArea();
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		message.setOpaque(false);
		
		if( 1 == enabled ) {
			message.setText(resources.getString("DisablePIN"));
		} else if (0 == enabled) {
			message.setText(resources.getString("EnablePIN"));
		}

		// Escape is bound with WHEN_FOCUSED, so it fires only while the panel itself holds focus.
		pinPanel.registerKeyboardAction(ChangePINModeScreen.this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
		message.setFocusable(false);
		pinPanel.add(message);
	}
	
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if (OK_CMD.equals(actionCommand)) {
			// Sends the state to switch to: enabled 1 sends 0, and any other value, including 0,
			// sends 1.
			if ( enabled == 1 ) {
				screenowner.commandRequest(actionCommand, new Integer(0));
			} else 
				screenowner.commandRequest(actionCommand, new Integer(1));
		} else if (CANCEL_CMD.equals(actionCommand)) {
			// Cancel carries no payload, so the owner must accept null for this command.
			screenowner.commandRequest(actionCommand, null);
		}
	}

}
