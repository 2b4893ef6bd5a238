/*
 * Shows a PIN prompt above a single masked PinField and checks what the user typed. onSelect reads
 * and clears the field, while listener registration for the field's termination event is
 * redirected to the field itself so callers can listen on the panel.
 */
package org.taldeTra.phone.init;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.pinpuk.PinField;

public class PinPanel extends JPanel {
    private PinField onePinField;
    
    public PinPanel(ResourceBundle res) {
        initComponents(res);
    }

    private void initComponents(ResourceBundle res) {
        JPanel pinPanel = new JPanel();
        pinPanel.setLayout(new BoxLayout(pinPanel, BoxLayout.Y_AXIS));
        setLayout(new BorderLayout());
        JTextArea pin_msg = setMessage(res.getString("EnterPINMsg"));
        onePinField = new PinField(8, true);
        onePinField.setFocusable(true);
        pinPanel.add(pin_msg);
        pinPanel.add(onePinField);
        pinPanel.add(Box.createGlue());
        add(pinPanel, BorderLayout.NORTH);
    }

    /**
     * Stores the string array as a client property on the PIN field, not on the panel.
     */
    public void setClientProperty(String key, String[] values) {
        onePinField.putClientProperty(key, values);
    }
    
    public void clear() {
        onePinField.setText("");
    }
    /**
     * Returns the current entry without clearing it, unlike onSelect.
     */
    public String getText(){
        return String.valueOf(onePinField.getPassword());
    }

    // Returns the entered PIN if it has 4 to 8 characters, otherwise shows an error and returns null
    public String onSelect(ResourceBundle res) {
        String val = String.valueOf(onePinField.getPassword());
        // The field is emptied before the length check, so a rejected entry must be typed again;
        // for example 123 fails the check and yields null, while 1234 is returned.
        onePinField.setText("");
        if (val.length() >= 4 && val.length() <= 8) {
            return val;
        } else {
            onePinField.setEnabled(true);
            PopupWindow pw = new PopupWindow(res.getString("ErrorPIN"), 2);
            return null;
        }
    }

    private JTextArea setMessage(String txt) {
        JTextArea msg = new JTextArea();
        msg.setLineWrap(true);
        msg.setWrapStyleWord(true);
        msg.setOpaque(false);
        msg.setText(txt);
        msg.setFocusable(false);
        return msg;
    }
    
    @Override
    public void addPropertyChangeListener(String prop, PropertyChangeListener pl) {
        // Only pin_field_terminated goes to the PinField; every other property uses the panel's
        // own listener list, so removal must use the same name to reach the same list.
        if("pin_field_terminated".equals(prop))
            onePinField.addPropertyChangeListener(prop, pl);
        else
            super.addPropertyChangeListener(prop, pl);
    }
    
    @Override
    public void removePropertyChangeListener(String prop, PropertyChangeListener pl) {
        if("pin_field_terminated".equals(prop))
            onePinField.removePropertyChangeListener(prop, pl);
        else
            super.removePropertyChangeListener(prop, pl);
    }

}
