/*
 * Builds a Swing panel with three masked, labelled entry fields for a PUK, a new PIN and its
 * confirmation, stacked vertically inside a scroll pane that never scrolls sideways. onSelect
 * checks the entries, shows a popup and returns null when a check fails, or returns the PUK and
 * new PIN. clearFields empties all three fields and puts focus back on the PUK field.
 */
package org.taldeTra.dialer.init;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.pinpuk.PinField;

public class PinPukPanel extends JPanel {
  /**
   * Used both as the size passed to each PinField and as the exact PUK length onSelect requires.
   */
  private final static int PUK_SIZE = 8;
  private PinField pukField;
  private PinField newPinField, newPinConfirm;

  public PinPukPanel(ResourceBundle taldeTraResources) {
    initComponents(taldeTraResources);
  }

  private void initComponents(ResourceBundle taldeTraResources) {
    JPanel pinPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c;

    setLayout(new BorderLayout());

    // One constraints object is shared by all three rows; with gridx fixed at 0 and gridy left
    // relative, each row panel is placed below the previously added one.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;

    pukField = new PinField(PUK_SIZE);
    createAndAddPinPanel(taldeTraResources.getString("EnterPUK"), pinPanel, c,
                         pukField);

    newPinField = new PinField(PUK_SIZE);
    createAndAddPinPanel(taldeTraResources.getString("EnterNewPIN"), pinPanel, c,
                         newPinField);

    newPinConfirm = new PinField(PUK_SIZE);
    createAndAddPinPanel(taldeTraResources.getString("Confirm"), pinPanel, c,
                         newPinConfirm);

    JScrollPane treeLookScroller = new JScrollPane(pinPanel);
    // Keeping the scroll bar out of focus lets keyboard traversal move only between the entry
    // fields.
    treeLookScroller.getVerticalScrollBar().setFocusable(false);
    treeLookScroller.
        setHorizontalScrollBarPolicy(ScrollPaneConstants.
                                     HORIZONTAL_SCROLLBAR_NEVER);
    add(treeLookScroller, BorderLayout.CENTER);
  }

  /**
   * Puts the label on row 0 and the field on row 1 of a nested grid bag panel, adds that panel to
   * pinPanel and returns it; setLabelFor links the label to its field.
   */
  private JPanel createAndAddPinPanel(String labelText, JPanel pinPanel,
                                      GridBagConstraints c,
                                      JPasswordField textField) {
    JPanel p;
    JLabel l;
    GridBagConstraints pc;

    p = new JPanel();
    p.setLayout(new GridBagLayout());
    pc = new GridBagConstraints();
    pc.weightx = 1;
    pc.anchor = GridBagConstraints.WEST;
    pc.gridwidth = GridBagConstraints.REMAINDER;
    pc.fill = GridBagConstraints.HORIZONTAL;

    l = new JLabel(labelText);
    l.setLabelFor(textField);
    pc.gridx = 0;
    pc.gridy = 0;
    p.add(l, pc);
    pc.gridy = 1;
    p.add(textField, pc);

    pinPanel.add(p, c);

    return p;
  }

  private void setPasswordFieldAttributes(JPasswordField textField) {
    textField.enableInputMethods(true);
    ComponentType.setComponentType(textField, 2);
    textField.setFocusable(true);
  }

  /*
   * Returns PUK, and new PIN.
   */
  public String[] onSelect(ResourceBundle taldeTraResources) {
    String puk, newPin, cfnpin;

    // The PUK must be exactly PUK_SIZE characters, so a 7-character entry is rejected with a
    // message whose placeholder is filled with "8". On this failure the fields keep their
    // contents.
    puk = String.valueOf(pukField.getPassword());
    if (puk == null || puk.length() != PUK_SIZE) {
      new PopupWindow(MessageFormat.format(taldeTraResources.
                                           getString("PUKNotValid"),
                                           new String[] {
                                           Integer.toString(PUK_SIZE)}),
                      4);
      return null;
    }

    newPin = String.valueOf(newPinField.getPassword());
    cfnpin = String.valueOf(newPinConfirm.getPassword());

    // Fields are cleared once the PUK passes and before the PIN checks, so a PIN mismatch or bad
    // length makes the user re-enter all three values.
    clearFields();

    if (!newPin.equals(cfnpin)) {
      new PopupWindow(taldeTraResources.getString("PINsNotEqual"), 2);
      return null;
    }
    // Accepted PIN lengths are 4 to 8 inclusive; "123" or "123456789" is rejected.
    if (newPin.length() < 4 || newPin.length() > 8) {
      new PopupWindow(taldeTraResources.getString("PINBadSize"), 2);
      return null;
    }

    // Index 0 holds the PUK and index 1 holds the new PIN.
    return new String[] {puk, newPin};
  }

  public void focusPUK() {
    pukField.requestFocusInWindow();
  }

  public void clearFields() {
    pukField.setText("");
    newPinField.setText("");
    newPinConfirm.setText("");
    focusPUK();
  }

  /**
   * Returns the raw PUK, new PIN and confirmation in that order, without validating or clearing
   * them.
   */
  public String[] getEntries() {
    String[] entries = new String[3];
    entries[0] = String.valueOf(pukField.getPassword());
    entries[1] = String.valueOf(newPinField.getPassword());
    entries[2] = String.valueOf(newPinConfirm.getPassword());
    return entries;
  }

  public void setClientProperty(String key, String[] value) {
    pukField.putClientProperty(key, value);
    newPinField.putClientProperty(key, value);
    newPinConfirm.putClientProperty(key, value);
  }
}
