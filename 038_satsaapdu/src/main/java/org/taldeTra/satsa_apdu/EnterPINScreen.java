/*
 * A Swing internal frame that asks for one PIN, showing a message that ends with the PIN id and a
 * password field. F3 selects and Escape cancels. On select, a PIN of at least MIN_PIN_SIZE
 * characters is cleared from the field, stored under "pin" in the caller's argument map, and that
 * same map is passed to the owner's commandRequest. Cancel passes null instead of the map. The
 * argument map must hold an Integer "pinId" before construction.
 */
package org.taldeTra.satsa_apdu;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class EnterPINScreen extends JInternalFrame implements ActionListener {
	/**
	 * MIN_PIN_SIZE is the length checked on select; MAX_PIN_SIZE sets the password field's width
	 * in columns.
	 */
	private static final int MIN_PIN_SIZE = 4;
	private static final int MAX_PIN_SIZE = 8;

	public static final String CANCEL_CMD = "getPIN_cancel";
	public static final String SELECT_CMD = "getPIN_select";

	private ScreenOwner screenowner;
	private Container xletContainer;
	/**
	 * This is the same Map object the caller passed in, so the "pin" entry written on select is
	 * visible to the owner through its own reference.
	 */
	Map argmap;
	private JPanel pinPanel;
	private JTextArea message;
	private JPasswordField pinField;

	public EnterPINScreen(ScreenOwner owner, Object args, Container c) {
		System.out.println("######### EnterPINScreen constructor");
		xletContainer = c;
		screenowner = owner;
		initComponents(args);
	}

	private void initComponents(Object args) {
		System.out.println("######### EnterPINScreen initComponents");
		// args must be a Map holding an Integer under "pinId"; any other type fails here with a
		// ClassCastException, and a missing key fails with a NullPointerException at intValue.
		argmap = (Map) args;

		Integer pinId = (Integer) argmap.get("pinId");
		ResourceBundle resource = ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");
		initPinPanel(resource, pinId.intValue());

		initKeys();

		Container c = getContentPane();
		c.add(pinPanel, BorderLayout.NORTH);
	}

	private void initPinPanel(ResourceBundle resource, int id) {
		pinPanel = new JPanel(new GridLayout(2, 1));
		message = new JTextArea();
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		message.setOpaque(false);
		message.setText(resource.getString("EnterPIN#Msg") + id);
		message.setFocusable(false);
		pinField = new JPasswordField(MAX_PIN_SIZE);
		pinField.setFocusable(true);
		pinField.enableInputMethods(true);
		ComponentType.setComponentType(pinField, 2);
		pinPanel.add(message);
		pinPanel.add(pinField);
	}

	private void initKeys() {
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes both keys fire while focus is in pinField,
		// which is the only focusable child because the message area is set non-focusable.
		pinPanel.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pinPanel.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		ResourceBundle resource = ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");

		if (SELECT_CMD.equals(cmd)) {
			String password = String.valueOf(pinField.getPassword());
			// For example, "123" has length 3, below 4, so the field is cleared, an error popup is
			// shown, and the owner is not called.
			if (password.length() < MIN_PIN_SIZE) {
				pinField.setText("");
				new PopupWindow(resource.getString("ErrorPIN"), 2);
				return;
			}
			// The field is emptied before hand-off so the typed digits do not stay in the screen;
			// the value travels only in the map.
			pinField.setText("");
			argmap.put("pin", password);
			screenowner.commandRequest(cmd, argmap);
		} else if (CANCEL_CMD.equals(cmd)) {
			screenowner.commandRequest(cmd, null);
		}
	}
}
