// Stand-in for the host platform: the look of every list on the phone. Rows of ListCellDataModels
// show their adapters' texts and icons (CellRenderer); a list that has no rows shows the text of its
// client property net.taldeTra.swing.JList.loading while its model loads, else of .empty. Left and
// Right move in a list that has columns; in a one-column list they are left to the screen.
package net.taldeTra.models;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

public class PhoneListUI extends BasicListUI {

    public static ComponentUI createUI(JComponent c) {
        return new PhoneListUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        if (list.getCellRenderer() == null || list.getCellRenderer() instanceof UIResource) {
            list.setCellRenderer(new CellRenderer());
        }
    }

    protected void installKeyboardActions() {
        super.installKeyboardActions();
        ActionMap actions = new ActionMapUIResource();
        String[] names = {"selectPreviousColumn", "selectNextColumn", "selectPreviousColumnExtendSelection",
            "selectNextColumnExtendSelection", "selectPreviousColumnChangeLead", "selectNextColumnChangeLead"};
        for (int i = 0; i < names.length; i++) {
            final Action column = SwingUtilities.getUIActionMap(list).get(names[i]);
            actions.put(names[i], new AbstractAction() {
                public boolean isEnabled() {
                    return list.getLayoutOrientation() != JList.VERTICAL;
                }

                public void actionPerformed(ActionEvent e) {
                    column.actionPerformed(e);
                }
            });
        }
        actions.setParent(SwingUtilities.getUIActionMap(list));
        SwingUtilities.replaceUIActionMap(list, actions);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        JList list = (JList) c;
        if (list.getModel().getSize() == 0) {
            boolean loading = list.getModel() instanceof ListCellDataModel && !((ListCellDataModel) list.getModel()).isLoaded();
            Object text = list.getClientProperty(loading ? "net.taldeTra.swing.JList.loading" : "net.taldeTra.swing.JList.empty");
            if (text != null) {
                g.setColor(list.getForeground());
                g.drawString(text.toString(), 4, g.getFontMetrics().getAscent() + 2);
            }
        }
    }
}
