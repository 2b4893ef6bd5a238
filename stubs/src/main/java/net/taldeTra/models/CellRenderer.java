// Stand-in for the host platform: draws ListCellDataModel rows with their adapters' texts and icons.
package net.taldeTra.models;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;

class CellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        ListModel model = list.getModel();
        if (model instanceof ListCellDataModel && index >= 0 && index < model.getSize()) {
            ListCellDataItem item = ((ListCellDataModel) model).getCellDataItemAt(index);
            String text = item.getText(selected, list.hasFocus(), item.getAdapter());
            setText(text == null ? "" : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>"));
            setIcon(item.getIcon(selected, list.hasFocus(), item.getAdapter()));
        }
        return this;
    }
}
