// Stand-in for the host platform: the look of every list on the phone. Rows of ListCellDataModels
// show their adapters' texts and icons (CellRenderer); a list that has no rows shows the text of its
// client property net.taldeTra.swing.JList.loading while its model loads, else of .empty. Left and
// Right move in a list that has columns; in a one-column list they are left to the screen. A row is
// as tall as its text as drawn (the selected row and the rows of a list with the keys may show more
// lines). A list chooses one row unless it asks for more, and one that holds rows keeps a row chosen:
// its focused row (the lead) when it is made, gets a new model or its first rows, or loses the chosen row.
package net.taldeTra.models;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        EventQueue.invokeLater(this::keepFocusedRow); // once the list is made
    }

    /** A list of single selection that holds rows and has none selected selects its focused row. */
    private void keepFocusedRow() {
        int size = list.getModel().getSize();
        if (list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION && list.isSelectionEmpty() && size > 0) {
            list.setSelectedIndex(Math.max(0, Math.min(list.getLeadSelectionIndex(), size - 1)));
        }
    }

    protected FocusListener createFocusListener() {
        return new Rows();
    }

    protected ListSelectionListener createListSelectionListener() {
        return new Rows();
    }

    protected ListDataListener createListDataListener() {
        return new Rows();
    }

    protected PropertyChangeListener createPropertyChangeListener() {
        return new Rows();
    }

    /** Tells the base list look first; the rows are laid out again as their texts follow the selection and the keys, and the focused row is kept. */
    private class Rows implements FocusListener, ListSelectionListener, ListDataListener, PropertyChangeListener {
        private final Object base = PhoneListUI.super.createFocusListener();

        public void focusGained(FocusEvent e) {
            ((FocusListener) base).focusGained(e);
            layOut();
        }

        public void focusLost(FocusEvent e) {
            ((FocusListener) base).focusLost(e);
            layOut();
        }

        public void valueChanged(ListSelectionEvent e) {
            ((ListSelectionListener) base).valueChanged(e);
            layOut();
        }

        public void intervalAdded(ListDataEvent e) {
            ((ListDataListener) base).intervalAdded(e);
            keepFocusedRow();
        }

        public void intervalRemoved(ListDataEvent e) {
            ((ListDataListener) base).intervalRemoved(e);
            keepFocusedRow();
        }

        public void contentsChanged(ListDataEvent e) {
            ((ListDataListener) base).contentsChanged(e);
        }

        public void propertyChange(PropertyChangeEvent e) {
            ((PropertyChangeListener) base).propertyChange(e);
            if ("model".equals(e.getPropertyName())) {
                EventQueue.invokeLater(PhoneListUI.this::keepFocusedRow); // once the list has cleared its selection for the new model
            }
        }

        private void layOut() {
            updateLayoutStateNeeded |= cellRendererChanged;
            list.revalidate();
            list.repaint();
        }
    }

    /** Each row of a list of rows is laid out as it is drawn, a fixed height being its least. */
    protected void updateLayoutState() {
        super.updateLayoutState();
        if (list.getLayoutOrientation() == JList.VERTICAL && list.getCellRenderer() != null) {
            cellHeights = new int[list.getModel().getSize()];
            for (int i = 0; i < cellHeights.length; i++) {
                Component row = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, list.isSelectedIndex(i),
                    list.hasFocus() && i == list.getLeadSelectionIndex());
                rendererPane.add(row);
                cellHeights[i] = Math.max(cellHeight, row.getPreferredSize().height);
            }
            cellHeight = -1;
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
