/*
 * Builds an option pane that lists the known SMIL colours under their localized names, with the
 * first entry selected at the start. Pressing F3 while the list has focus, or clicking anywhere in
 * the list, sets the pane's value to "cmd_select", so a dialog made from the pane sees a value
 * change just as it does for the Select and Cancel buttons. Once the pane is done,
 * getSelectedColor reads whichever entry is highlighted in the list.
 */
package org.taldeTra.messaging;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Lists the page background colours by name; the Select option sets the
 * pane's value to its label, the select key on the list to "cmd_select".
 */
class ColorChooser extends JOptionPane {

    private static final ResourceBundle resources = MessageCommonTransitions.getResourceBundle();

    private final JList colorList;

    ColorChooser() {
        super();
        final SMILColor[] colors = SMILColor.getKnownColors();
        colorList = new JList(colors);
        colorList.setCellRenderer(new DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Each list value is a SMILColor, and its name field is used as a resource key, so
                // a colour with no matching key in the bundle makes getString throw
                // MissingResourceException while the list paints.
                setText(resources.getString(((SMILColor) value).name));
                return this;
            }
        });
        // Selecting index 0 up front lets getSelectedColor return a colour even when the user
        // never moves in the list, provided getKnownColors gave at least one colour.
        colorList.setSelectedIndex(0);
        colorList.registerKeyboardAction(e -> setValue("cmd_select"),
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
        colorList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                setValue("cmd_select");
            }
        });
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(resources.getString("ChooseColorInstructions")));
        panel.add(new JScrollPane(colorList));
        setMessage(panel);
        setOptions(new Object[] { resources.getString("Select"), resources.getString("Cancel") });
    }

    /** The colour chosen in the list, or null. */
    public SMILColor getSelectedColor() {
        return (SMILColor) colorList.getSelectedValue();
    }
}
