// Stand-in for the host platform: one row of a ListCellDataModel.
package net.taldeTra.models;

import javax.swing.Icon;

public class ListCellDataItem {

    private final Object data;
    private CellAdapter adapter;
    private String[] text;
    private Icon[] icons;
    private java.util.Properties properties;

    public ListCellDataItem(Object data, CellAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    public ListCellDataItem(Object data, String text) {
        this.data = data;
        this.text = new String[] {text, text, text, text};
    }

    static int slot(boolean selected, boolean focused) {
        return (selected ? 0 : 1) + (focused ? 0 : 2);
    }

    public Object getData() {
        return data;
    }

    /** Values the list's code keeps with the row. */
    public synchronized String getProperty(String key) {
        return properties == null ? null : properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        if (properties == null) {
            properties = new java.util.Properties();
        }
        properties.setProperty(key, value);
    }

    public CellAdapter getAdapter() {
        return adapter;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public void setIcons(Icon[] icons) {
        this.icons = icons;
    }

    /** Drops the texts and icons set on the item so the adapter gives them again. */
    public void clearData() {
        if (adapter != null) {
            text = null;
            icons = null;
        }
    }

    public Icon getIcon(boolean selected, boolean focused, CellAdapter adapter) {
        if (icons != null) {
            return icons[slot(selected, focused)];
        }
        Icon[] all = new Icon[4];
        if (adapter != null) {
            adapter.getIcons(data, all, selected, focused);
        }
        return all[slot(selected, focused)];
    }

    public Icon getRightIcon(boolean selected, boolean focused, CellAdapter adapter) {
        Icon[] all = new Icon[4];
        if (adapter != null) {
            adapter.getRightIcons(data, all, selected, focused);
        }
        return all[slot(selected, focused)];
    }

    public String getText(boolean selected, boolean focused, CellAdapter adapter) {
        if (text != null) {
            return text[slot(selected, focused)];
        }
        String[] all = new String[4];
        if (adapter != null) {
            adapter.getText(data, all, selected, focused);
        }
        String t = all[slot(selected, focused)];
        return t != null ? t : String.valueOf(data);
    }

    /** The unselected text, used for sorting and searching. */
    public String getToString() {
        return getText(false, false, adapter);
    }

    public String toString() {
        return getToString();
    }
}
