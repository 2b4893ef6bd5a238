/*
 * Collects the current, new and confirmation PIN in three labelled password fields stacked in a
 * scrollable column, and checks them when the owning screen calls OnSelect. Each entry's length is
 * checked against 4 to 8 characters in turn, then the new entry is compared with its confirmation.
 * The first failure opens a warning option pane tied to the parent internal frame and makes
 * OnSelect return null. Listeners on those panes clear the offending fields and move focus back,
 * and the reset methods are public so the owning screen can do the same after the phone rejects
 * the old PIN.
 */
package org.taldeTra.setup.security;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import net.taldeTra.awt.im.ComponentType;

public class ChangePINPanel extends JPanel {

	/**
	 * Inclusive length bounds applied in OnSelect; MAX_PIN_SIZE also sets each field's column
	 * width.
	 */
	private static final int MIN_PIN_SIZE = 4;
	private static final int MAX_PIN_SIZE = 8;
	private JPasswordField currPinField;
	private JPasswordField newPinField;
	private JPasswordField confirmField;
	/**
	 * Loaded once in the constructor and used for the option-pane button and title texts, while
	 * OnSelect formats its messages from the bundle passed to it.
	 */
	final ResourceBundle resources;
	private final String typeLabel;
    private JInternalFrame myParent;
	
	/**
	 * txtDisplay must hold at least three labels, ordered current, new, confirm; typeLabel is
	 * substituted into the mismatch message.
	 */
	public ChangePINPanel(JInternalFrame parent, String typeLabel,
						  String[] txtDisplay) {
		super();
		this.myParent = parent;
		this.typeLabel = typeLabel;
		resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
		initComponents(txtDisplay);
	}
	
	private void initComponents(final String[] txtDisplay) {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		setLayout(new BorderLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// Every row is added with gridx 0 and the default relative gridy, so each new row goes
		// below the previous one in a single column and takes an equal share of extra space.
		constraints.fill = GridBagConstraints.BOTH;

		currPinField = new JPasswordField(MAX_PIN_SIZE);
		createAndAddPinPanel(txtDisplay[0], mainPanel, constraints, currPinField);

		newPinField = new JPasswordField(MAX_PIN_SIZE);
		createAndAddPinPanel(txtDisplay[1], mainPanel, constraints, newPinField);

		confirmField = new JPasswordField(MAX_PIN_SIZE);
		createAndAddPinPanel(txtDisplay[2], mainPanel, constraints, confirmField);
		
		JScrollPane scrollpane = new JScrollPane(mainPanel);
		
		// Keeps focus moving between the password fields rather than stopping on the scroll bar,
		// and the horizontal bar is turned off so the content is never scrolled sideways.
		scrollpane.getVerticalScrollBar().setFocusable(false);
        scrollpane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		this.add(scrollpane, BorderLayout.CENTER);
	}
	
	private JPanel createAndAddPinPanel
		(String label, JPanel mainPanel, GridBagConstraints constraints, JPasswordField field) {
			JPanel pinPanel = new JPanel();
			pinPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.weightx = 1.0d;
			c.anchor = GridBagConstraints.WEST;
			// The label goes in row 0 and the field in row 1, each spanning and filling the full
			// row width.
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL;
			pinPanel.setBorder(new EmptyBorder(new Insets(1, 4, 1, 4)));

			JLabel pinLabel = new JLabel(label);
			// Links the label to its field, so accessibility tools and label mnemonics refer to
			// the field.
			pinLabel.setLabelFor(field);
			
			c.gridx = 0;
			c.gridy = 0;
			pinPanel.add(pinLabel, c);
			c.gridy = 1;
			setPINAttributes(field);
			pinPanel.add(field, c);
			mainPanel.add(pinPanel, constraints);
			
			return pinPanel;
		}
	
	/**
	 * Prepares each password field for entry through input methods; called once per field from
	 * createAndAddPinPanel.
	 */
	private void setPINAttributes(JPasswordField field) {
		field.enableInputMethods(true);
		ComponentType.setComponentType(field, 2);
		field.setFocusable(true);
	}
	
	/**
	 * Returns {currentPin, newPin} when every check passes, otherwise null after a warning, so the
	 * caller must treat null as staying on the screen. Example: current "1234", new "56789",
	 * confirm "5678" pass the length checks (4, 5, 4) but fail the match, so the mismatch pane is
	 * shown and null is returned.
	 */
	public String[] OnSelect (ResourceBundle resources) {
		String origPin = String.valueOf(currPinField.getPassword());
		String newPin = String.valueOf(newPinField.getPassword());
		String reType = String.valueOf(confirmField.getPassword());
		
		// Checks stop at the first failure, so only one warning appears and only that field is
		// cleared; a 3-digit current PIN is reported before the other two entries are examined.
		if( (origPin.length() < MIN_PIN_SIZE) || (origPin.length() > MAX_PIN_SIZE) ) {
			showWarningOptionPane(resources.getString("CurrLengthInvalid"), currPinField);
			return null;
		}
		
		if ((newPin.length() < MIN_PIN_SIZE) || (newPin.length() > MAX_PIN_SIZE)) {
			showWarningOptionPane(resources.getString("NewLengthInvalid"), newPinField);
			return null;
		}

		if( (reType.length() < MIN_PIN_SIZE) || (reType.length() > MAX_PIN_SIZE) ) {
			showWarningOptionPane(resources.getString("ReEnterLengthInvalid"), confirmField);
			return null;
		}

		// The confirmation is compared only with the new PIN; the current PIN is not compared with
		// either.
		if( !newPin.equals(reType) ) {
			handleMismatch(MessageFormat.format(
					              resources.getString("NewXXXAndReenterXXXMismatch"),
					              new String[]{typeLabel}));
			return null;
		}
		return new String[] {origPin, newPin};	
	}

	private void clearFields() {
		this.currPinField.setText("");
		this.newPinField.setText("");
		this.confirmField.setText("");
	}

	/**
	 * Called by ChangeSettingScreen after the phone rejects the current PIN; only that field is
	 * cleared, so the new entries are kept.
	 */
	public void resetForBadOldPassword() {
		currPinField.setText("");
		currPinField.requestFocusInWindow();
	}

	/**
	 * Clears both new-PIN fields together, since keeping one would leave them mismatched again;
	 * the mismatch pane also calls this.
	 */
	public void resetForMismatchedNewPassword() {
		newPinField.setText("");
		confirmField.setText("");
		newPinField.requestFocusInWindow();
	}
	
	/**
	 * Builds a warning pane with a Back option inside an internal frame over myParent; the
	 * listener added afterwards empties pswdField and moves focus back to it.
	 */
	private void showWarningOptionPane(final String msg, final JPasswordField pswdField) {
		JOptionPane optionPane;
		optionPane = new JOptionPane(msg,
									 JOptionPane.WARNING_MESSAGE,
									 JOptionPane.DEFAULT_OPTION,
									 null,
									 new Object[] { resources.getString("Back"), null }
									 );
		
		optionPane.createInternalFrame(myParent, resources.getString("Warning"));
		
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Any property change whose new value is non-null triggers the reset, not just the
				// chosen option.
				if (e.getNewValue() != null) {
					pswdField.setText("");
					pswdField.requestFocusInWindow();
				}
			}
		});
	}

	//method called when user enters new pin and reentered new pin not identical
	private void handleMismatch (final String msg) {
		// Same pane setup as showWarningOptionPane, but the reset clears both new-PIN fields
		// instead of a single one.
		JOptionPane pane = new JOptionPane(msg, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{resources.getString("Back"), null});

		pane.createInternalFrame(myParent, resources.getString("Warning"));

		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					resetForMismatchedNewPassword();
				}
			}
		});
	}
}
