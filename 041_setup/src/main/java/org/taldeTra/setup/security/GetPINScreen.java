/*
 * Asks the user for a PIN in a single password field under a wrapped instruction text and passes
 * the entry to the ScreenOwner. OK in the menu or F3 sends the select command, and Cancel or
 * Escape sends the cancel command. A PIN shorter than four characters is refused with a popup and
 * the screen stays open. Both select paths empty the field before actionPerformed returns.
 */
package org.taldeTra.setup.security;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class GetPINScreen extends JInternalFrame implements ActionListener {
	/**
	 * Only the lower bound is checked on select; MAX_PIN_SIZE only sets the field's column width.
	 */
	private static final int MIN_PIN_SIZE = 4;
	private static final int MAX_PIN_SIZE = 8;
	
	// Commands
	public static final String CANCEL_CMD		= "getPIN_cancel";
	public static final String SELECT_CMD	= "getPIN_select";

	private ScreenOwner screenowner;	
	private JPanel pinPanel;
	private JTextArea message;
	private JPasswordField pinField;
	private ResourceBundle resources;
	
	/**
	 * Creates a new instance of GetPINScreen
	 */
	public GetPINScreen(ScreenOwner screenowner) {
		this.screenowner = screenowner;
		resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
		initComponents();
	}
	
	/**
	 * initPinPanel must run before initKeys, because initKeys registers its bindings on the
	 * pinPanel that initPinPanel creates.
	 */
	private void initComponents() {
		initPinPanel(resources);

		initKeys();

		getContentPane().add(pinPanel, BorderLayout.NORTH);
	}
	
	private void initPinPanel(ResourceBundle resources) {
		JMenu[] menus = new JMenu[] {
			ScreenMenus.createSingleMenu(resources.getString("OK"), SELECT_CMD, this),
			ScreenMenus.createSingleMenu(resources.getString("Cancel"),
										 CANCEL_CMD, this)
		};
		
		setJMenuBar(ScreenMenus.createMenuBar(menus));

		pinPanel = new JPanel();
		pinPanel.setLayout(new BoxLayout(pinPanel, BoxLayout.Y_AXIS));
		message = new JTextArea(resources.getString("EnterPINMsg"));
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		message.setOpaque(false);
		// The message is read-only and skips focus, so keyboard focus lands on the password field.
		message.setEditable(false);
		message.setFocusable(false);

		pinField = new JPasswordField(MAX_PIN_SIZE);
		pinField.setFocusable(true);
		pinField.enableInputMethods(true);
		ComponentType.setComponentType(pinField, 2);
		pinPanel.add(message);
		pinPanel.add(pinField);
		
		// A fixed 10-pixel gap and glue after the field keep the message and field packed at the
		// top.
		pinPanel.add(Box.createVerticalStrut(10));
		pinPanel.add(Box.createGlue());
	}
	
	private void initKeys() {
		// F3 selects, Escape cancels
        pinPanel.registerKeyboardAction(GetPINScreen.this, SELECT_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	    pinPanel.registerKeyboardAction(GetPINScreen.this,
										CANCEL_CMD,
			                            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
										JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}
	
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
		
		if (SELECT_CMD.equals(actionCommand)) {
			String pin = String.valueOf(pinField.getPassword());
			// "123" has length 3, so the field is cleared, an error popup is shown and nothing is
			// sent; "1234" passes on to the owner.
			if (pin.length() < MIN_PIN_SIZE) {
				pinField.setText("");
				new PopupWindow(resources.getString("ErrorPIN"),
								2);
				return;
			}

			// Clearing before the owner is called means a later return to this screen starts with
			// an empty field.
			pinField.setText("");
			screenowner.commandRequest(actionCommand, pin);


		} else if (CANCEL_CMD.equals(actionCommand)) {
			// Cancel passes null as its payload.
			screenowner.commandRequest(actionCommand, null);
		}
	}	
}
