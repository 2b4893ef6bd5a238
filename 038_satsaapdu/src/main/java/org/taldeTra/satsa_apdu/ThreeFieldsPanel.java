/*
 * A panel that stacks three labelled password fields, for the current, new and re-entered PIN, in
 * grid rows 0 to 2, with labels taken from titlePin by index. The Down arrow is added to the
 * forward focus keys of the first two rows, and Up to the backward keys of the last two. OnSelect
 * checks each length and then that the new and re-entered PINs match. It returns {current, new},
 * or null after raising a warning pane in the parent frame. Choosing Back on that pane clears the
 * offending field or fields and refocuses. The public reset methods let a caller clear fields
 * after the request itself fails.
 */
package org.taldeTra.satsa_apdu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.taldeTra.awt.im.ComponentType;

public class ThreeFieldsPanel extends JPanel {
	private JPasswordField currPinField;
	private JPasswordField newPinField;
	private JPasswordField confirmField;
	/**
	 * This bundle supplies the warning pane's "Back" and "Warning" texts; the messages in OnSelect
	 * come from the bundle passed to it.
	 */
	final ResourceBundle resources;
	/**
	 * typeLabel is substituted into the mismatch message through MessageFormat.
	 */
	private final String typeLabel;
	private JInternalFrame myParent;

	/**
	 * These indexes select both the titlePin entry and the grid row of each field.
	 */
	public static final int CURRENT_INDEX = 0;
	public static final int NEW_INDEX = 1;
	public static final int REENTER_INDEX = 2;

	/**
	 * titlePin needs at least three entries, or initComponents throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ThreeFieldsPanel(JInternalFrame parent, String kit, String[] titlePin) {
		myParent = parent;
		typeLabel = kit;
		resources = ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");
		initComponents(titlePin);
	}

	private void initComponents(String[] titlePin) {
		setLayout(new GridBagLayout());

		// c1 is reused for all three rows. Each createPinPanel call sets gridy before adding, and
		// GridBagLayout keeps its own copy of the constraints on add, so later changes do not move
		// earlier rows.
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.weightx = 1.0;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.HORIZONTAL;

		// Initialize the current PIN field
		String title = titlePin[CURRENT_INDEX];
		currPinField = new JPasswordField(8);
		JPanel currPanel = createPinPanel(title, CURRENT_INDEX, c1, currPinField);

		// Initialize the new PIN field
		title = titlePin[NEW_INDEX];
		newPinField = new JPasswordField(8);
		JPanel newPanel = createPinPanel(title, NEW_INDEX, c1, newPinField);

		// Initialize the confirmation PIN field
		title = titlePin[REENTER_INDEX];
		confirmField = new JPasswordField(8);
		JPanel confirmPanel = createPinPanel(title, REENTER_INDEX, c1, confirmField);
		initKeys(currPanel, newPanel, confirmPanel);
	}

	private JPanel createPinPanel(String title, int index, GridBagConstraints c1,
			JPasswordField pinField) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.weightx = 1.0;
		c2.anchor = GridBagConstraints.WEST;
		// REMAINDER puts the label and the field each on its own full-width row inside the small
		// panel.
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.fill = GridBagConstraints.HORIZONTAL;

		// The border adds 5 pixels above and below each row and 4 pixels on each side.
		panel.setBorder(new EmptyBorder(new Insets(5, 4, 5, 4)));

		JLabel titleLabel = new JLabel(title);
		c2.gridx = 0;
		c2.gridy = 0;
		panel.add(titleLabel, c2);

		c2.gridy = 1;
		setPINAttributes(pinField);
		panel.add(pinField, c2);

		c1.gridx = 0;
		c1.gridy = index;
		add(panel, c1);

		return panel;
	}

	private void initKeys(JPanel currPanel, JPanel newPanel, JPanel confirmPanel) {
		// Down is added to the panel's existing forward keys, such as Tab, instead of replacing
		// them. The same set is applied to the first two panels, and the confirm panel keeps its
		// default forward keys.
		Set downKey = new HashSet(currPanel
				.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		downKey.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		currPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, downKey);
		newPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, downKey);

		// Up is added to the backward keys of the new and confirm panels only, so Up moves from
		// confirm to new and from new to current.
		Set up = new HashSet(newPanel
				.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		up.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		newPanel.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, up);
		confirmPanel.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, up);
	}

	private void setPINAttributes(JPasswordField pin) {
		pin.enableInputMethods(true);
		ComponentType.setComponentType(pin, 2);
		pin.setFocusable(true);
	}

	/**
	 * The checks run in order (current length, new length, re-entered length, then equality), and
	 * the first failure wins. For example, "1234", "5678" and "5679" pass every length check but
	 * fail the match, so the mismatch warning is raised and null is returned.
	 */
	public String[] OnSelect(ResourceBundle resource) {
		final String currPIN = String.valueOf(currPinField.getPassword());
		final String newPIN = String.valueOf(newPinField.getPassword());
		final String confirmPIN = String.valueOf(confirmField.getPassword());

		if (currPIN.length() < SATSAApduXlet.MIN_PIN_SIZE
				|| currPIN.length() > SATSAApduXlet.MAX_PIN_SIZE) {
			showWarningOptionPane(resource.getString("UnblLengthInvalid"), currPinField);
			return null;
		}
		if (newPIN.length() < SATSAApduXlet.MIN_PIN_SIZE
				|| newPIN.length() > SATSAApduXlet.MAX_PIN_SIZE) {
			showWarningOptionPane(resource.getString("NewLengthInvalid"), newPinField);
			return null;
		}
		if (confirmPIN.length() < SATSAApduXlet.MIN_PIN_SIZE
				|| confirmPIN.length() > SATSAApduXlet.MAX_PIN_SIZE) {
			showWarningOptionPane(resource.getString("ReEnterLengthInvalid"), confirmField);
			return null;
		}
		if (!newPIN.equals(confirmPIN)) {
			String message = MessageFormat.format(resource
					.getString("NewXXXAndReenterXXXMismatch"), new String[] { typeLabel });
			handleMismatch(message);
			return null;
		}
		// A valid result is always two elements: index 0 is the current PIN and index 1 is the new
		// PIN.
		return new String[] { currPIN, newPIN };
	}

	/**
	 * These reset methods are public so a caller can clear fields and move focus after the card
	 * rejects the old PIN or the new one.
	 */
	public void resetForBadOldPassword() {
		currPinField.setText("");
		currPinField.requestFocusInWindow();
	}

	public void resetForMismatchedNewPassword() {
		newPinField.setText("");
		confirmField.setText("");
		newPinField.requestFocusInWindow();
	}

	private void showWarningOptionPane(String warning, final JPasswordField pswdField) {
		// The pane offers a single "Back" option; createInternalFrame wraps it in an internal
		// frame titled with the "Warning" text, with myParent as its parent component.
		JOptionPane op = new JOptionPane(warning, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[] { resources.getString("Back"), null });
		op.createInternalFrame(myParent, resources.getString("Warning"));
		op.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Any property change with a non-null new value, such as the value set when Back
				// is chosen, clears the field that failed and gives it focus.
				if (evt.getNewValue() != null) {
					// reset contents.
					pswdField.setText("");
					pswdField.requestFocusInWindow();
				}
			}
		});
	}

	private void handleMismatch(String warning) {
		JOptionPane op = new JOptionPane(warning, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[] { resources.getString("Back"), null });
		op.createInternalFrame(myParent, resources.getString("Warning"));
		op.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// On dismissal, both new-PIN fields are cleared and focus returns to the new-PIN
				// field; the current PIN is kept.
				if (evt.getNewValue() != null) {
					resetForMismatchedNewPassword();
				}
			}
		});
	}
}
