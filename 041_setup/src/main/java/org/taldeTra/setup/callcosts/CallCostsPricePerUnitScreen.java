/*
 * Shows a screen for picking a currency code and typing a price per unit, then passes both to the
 * owner for PIN entry. The constructor defers building the UI to the event thread. The UI is built
 * in order: panel, menus, then a worker thread that reads the phone's current values and writes
 * them into the combo box and field. Set validates the price before handing the URI key, currency
 * and price to the owner. Cancel, from the menu or Escape, is forwarded to the owner.
 */
package org.taldeTra.setup.callcosts;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.setup.security.PhoneAccessProxy;

/**
 * Screen for the currency and the price per unit kept on the SIM; Set asks for PIN2 and sends both.
 */
public class CallCostsPricePerUnitScreen extends JInternalFrame
                                implements ActionListener {

    /**
     * Escape is bound in init to the same cancel command that the Cancel menu sends.
     */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;

    /**
     * Both the menu items and the keyboard action deliver these strings, and actionPerformed
     * compares against them.
     */
    public static final String SELECT_CMD   = "Select";
    public static final String CANCEL_CMD   = "Cancel";

    private final ResourceBundle resources;
    private final ScreenOwner commander;
    /**
     * Passed through untouched as the first element of the array given to handlePinEntry.
     */
    private final String uriKey;
    /**
     * Both fields are created only in createCenterPanel, so they stay null until init has run on
     * the event thread.
     */
    private JComboBox currencyBox;
    private JTextField priceField;

    public CallCostsPricePerUnitScreen(ScreenOwner commander, Container container, String uriKey) {
	this.commander = commander;
	this.uriKey = uriKey;
	resources = ResourceBundle.getBundle ("org/taldeTra/setup/callcosts/resources");
	// The UI is built on the event thread, and only after the constructor has returned.
	EventQueue.invokeLater(new Runnable() {
		public void run() { init(); }
	});
    }

    private void init() {
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while focus is inside any child,
		// such as the price field.
		registerKeyboardAction (this, CANCEL_CMD, KeyStroke.getKeyStroke (VK_CANCEL, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		getContentPane().add(createCenterPanel());
		setTitle(resources.getString("PricePerUnitTitle"));
		JMenu[] menus = { ScreenMenus.createSingleMenu(resources.getString ("Set"), SELECT_CMD, this),
				ScreenMenus.createSingleMenu(resources.getString ("Cancel"), CANCEL_CMD, this) };
		setJMenuBar(ScreenMenus.createMenuBar(menus));
		// This comes last because the worker's invokeLater writes into currencyBox and priceField,
		// which must already exist.
		updateDisplay();
    }

    /** The ISO currency codes of the bundle (their values read "Name:Country"), sorted. */
    private Vector currencyCodes() {
		Vector codes = new Vector();
		for (Enumeration keys = resources.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// A key counts as a currency only if it is exactly three capital letters and its value
			// has a colon after at least one character. For example, "USD" passes, "Set" fails the
			// pattern, and a value starting with ':' gives indexOf 0 and is skipped.
			if (key.matches("[A-Z]{3}") && resources.getString(key).indexOf(':') > 0) {
				codes.add(key);
			}
		}
		Collections.sort(codes);
		return codes;
    }

    private JComponent createCenterPanel() {
		// This combo is not editable, so JComboBox.setSelectedItem leaves the selection unchanged
		// for a code missing from this list.
		currencyBox = new JComboBox(currencyCodes());
		priceField = new JTextField();
		ComponentType.setComponentType (priceField, 2);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraint = new GridBagConstraints();
		// With gridx fixed at 0 and gridy left relative, each add goes on a new row of a single
		// column, stretched to the panel's width.
		constraint.gridx = 0;
		constraint.weightx = 1.0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(helpText("HelpCurrencyCode"), constraint);
		panel.add(currencyBox, constraint);
		panel.add(helpText("HelpPricePerUnit"), constraint);
		panel.add(priceField, constraint);
		return panel;
    }

    private JTextArea helpText(String key) {
		JTextArea text = new JTextArea (resources.getString(key), 2, 20);
		text.setLineWrap (true);
		text.setWrapStyleWord (true);
		text.setEditable (false);
		// Help texts take no focus, so keys go to the combo box and the price field.
		text.setFocusable (false);
		text.setOpaque (false);
		return text;
    }

    /** Shows the SIM's currency and price, read on a worker thread. */
    private void updateDisplay() {
		Thread thread = new Thread () {
			public void run () {
				// The phone query blocks, so it runs off the event thread. A null result leaves
				// the fields as they were built.
				final String[] puct = PhoneAccessProxy.getInstance().getPUCTData(new StringBuffer());
				if (puct != null) {
					// Swing components are touched only back on the event thread; element 0 goes
					// to the combo box and element 1 to the field.
					EventQueue.invokeLater(new Runnable () {
						public void run () {
							currencyBox.setSelectedItem(puct[0]);
							priceField.setText(puct[1]);
						}
					});
				}
			}
		};
		thread.start ();
    }

    public void actionPerformed (ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals(SELECT_CMD)) {
			// The trimmed text is what gets validated and passed on, so " 0.25 " is sent as
			// "0.25".
			String price = priceField.getText().trim();
			try {
				// For example, "-1" gives the negative-number popup and returns, while "abc" or an
				// empty field throws and reaches the InvalidNumber popup. Only a parsed value of
				// zero or more reaches the owner, which must be a CallCostsXlet for the cast to
				// succeed.
				if (Double.parseDouble(price) < 0) {
					new PopupWindow (resources.getString ("InvalidNegativeNumber"), 4);
					return;
				}
				((CallCostsXlet)commander).handlePinEntry("",
						new String[] {uriKey, (String) currencyBox.getSelectedItem(), price}, 2);
			} catch (NumberFormatException n) {
				new PopupWindow (resources.getString ("InvalidNumber"), 4);
			}
		}
		else if (cmd.equals (CANCEL_CMD)) {
			commander.commandRequest (CANCEL_CMD, null);
		}
    }
}
