// Stand-in for the host platform: draws ListCellDataModel rows with their adapters' texts and icons,
// two lines high where the list's client property net.taldeTra.swing.listcell.CellHeightPolicy is "double".
package net.taldeTra.models;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

class CellRenderer extends DefaultListCellRenderer implements UIResource {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        ListModel model = list.getModel();
        if (model instanceof ListCellDataModel && index >= 0 && index < model.getSize()) {
            ListCellDataModel cells = (ListCellDataModel) model;
            ListCellDataItem item = cells.getCellDataItemAt(index);
            String text = cells.getText(index, false, false);
            text = text != null ? text : item.getText(selected, list.hasFocus(), item.getAdapter());
            setText(text == null ? "" : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>"));
            Icon icon = cells.getIcon(index, false, false);
            setIcon(icon != null ? icon : item.getIcon(selected, list.hasFocus(), item.getAdapter()));
        }
        setPreferredSize(null);
        if ("double".equals(list.getClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy"))) {
            Dimension size = getPreferredSize();
            setPreferredSize(new Dimension(size.width, Math.max(size.height, 2 * getFontMetrics(getFont()).getHeight())));
        }
        return this;
    }
}
