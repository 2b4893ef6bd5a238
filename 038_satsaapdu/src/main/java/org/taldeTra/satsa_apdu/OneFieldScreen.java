/*
 * An internal frame for the single-PIN operations: enter, enable and disable. Its title and first
 * menu label are chosen from the "type" entry of the argument map. A two-item menu bar and the F3
 * and Escape keys both send SATSAApduXlet's SELECT_CMD and CANCEL_CMD to this listener. On select,
 * a PIN of 4 to 8 characters is moved from the field into the map under "currentPin", and the map
 * goes to the owner's commandRequest. Cancel also passes the map, so the owner can still read
 * "type".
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
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class OneFieldScreen extends JInternalFrame implements ActionListener {
	private ScreenOwner screenowner;
	Map argmap;
	private JPanel pinPanel;
	private JTextArea message;
	private JPasswordField pinField;
	/**
	 * The bundle is loaded once in the constructor and reused for the title, the menus, the
	 * message and the error popup.
	 */
	private final ResourceBundle resources;

	public OneFieldScreen(ScreenOwner owner, Object args) {
		screenowner = owner;
		resources = ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");
		initComponents(args);
	}

	private void initComponents(Object args) {
		argmap = (Map) args;

		Integer pinId = (Integer) argmap.get("pinId");
		String type = (String) argmap.get("type");
		String title = "";
		String firstMenu = "";

		// Each known type picks resource keys. For example, "enablePIN" with pinId 2 gives a title
		// of the "EnablePINTitle" text followed by 2, and a first menu labelled with the
		// "EnableKey" text.
		if (SATSAApduXlet.ENTERPIN_CMD.equals(type)) {
			title = "EnterPINTitle";
			firstMenu = "EnterKey";
		} else if (SATSAApduXlet.ENABLEPIN_CMD.equals(type)) {
			title = "EnablePINTitle";
			firstMenu = "EnableKey";
		} else if (SATSAApduXlet.DISABLEPIN_CMD.equals(type)) {
			title = "DisablePINTitle";
			firstMenu = "DisableKey";
		}
		setTitle(resources.getString(title) + pinId.intValue());

		// The menu items fire the xlet's own command strings, so the owner's transition code
		// matches them exactly as it matches the key bindings.
		JMenu enterMenu = ScreenMenus.createSingleMenu(
				resources.getString(firstMenu), SATSAApduXlet.SELECT_CMD, this);
		JMenu backMenu = ScreenMenus.createSingleMenu(resources.getString("CancelKey"),
				SATSAApduXlet.CANCEL_CMD, this);
		JMenu[] menus = { enterMenu, backMenu };
		setJMenuBar(ScreenMenus.createMenuBar(menus));

		initPinPanel(resources, pinId.intValue());
		initKeys();
		final Container c = getContentPane();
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
		// Eight columns matches SATSAApduXlet.MAX_PIN_SIZE.
		pinField = new JPasswordField(8);
		pinField.setFocusable(true);
		pinField.setHorizontalAlignment(SwingConstants.CENTER);
		pinField.enableInputMethods(true);
		ComponentType.setComponentType(pinField, 2);
		pinPanel.add(message);
		pinPanel.add(pinField);
	}

	private void initKeys() {
		pinPanel.registerKeyboardAction(this, SATSAApduXlet.SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pinPanel.registerKeyboardAction(this, SATSAApduXlet.CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		if (SATSAApduXlet.SELECT_CMD.equals(cmd)) {
			final String password = String.valueOf(pinField.getPassword());
			// The bounds are inclusive. Lengths 4 through 8 pass, while 3 or 9 characters clear
			// the field and show the error popup without calling the owner.
			if ((password.length() < SATSAApduXlet.MIN_PIN_SIZE)
					|| (password.length() > SATSAApduXlet.MAX_PIN_SIZE)) {
				pinField.setText("");
				new PopupWindow(resources.getString("ErrorPIN"), 2);
				return;
			}
			pinField.setText("");
			// "currentPin" is the key that SATSAApduXlet.oneFieldTransitions reads as the PIN to
			// send.
			argmap.put("currentPin", password);
			screenowner.commandRequest(cmd, argmap);
		} else if (SATSAApduXlet.CANCEL_CMD.equals(cmd)) {
			// oneFieldTransitions reads "type" from the map before it checks the command, so
			// cancel must pass the map as well, not null.
			screenowner.commandRequest(cmd, argmap);
		}
	}
}
