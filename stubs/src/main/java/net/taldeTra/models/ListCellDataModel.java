// Stand-in for the host platform: a list model of ListCellDataItems; its elements are the items' data.
package net.taldeTra.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.border.Border;

public class ListCellDataModel extends AbstractListModel {

    private final List items = new ArrayList();
    private final Comparator sorting;
    private Border[] borders;
    private boolean loaded = true;

    public ListCellDataModel() {
        this((Comparator) null);
    }

    public ListCellDataModel(CellAdapter adapter) {
        this(adapter, null);
    }

    /** Items are kept in the order of the comparator, which compares ListCellDataItems. */
    public ListCellDataModel(Comparator sorting) {
        this.sorting = sorting;
    }

    /** Elements added with addElement are shown through the adapter. */
    private CellAdapter adapter;

    /** Elements added with addElement are shown through the adapter. */
    public ListCellDataModel(CellAdapter adapter, Comparator sorting) {
        this(sorting);
        this.adapter = adapter;
    }

    /** The model of these elements, shown through the adapter. */
    public ListCellDataModel(CellAdapter adapter, Comparator sorting, Object[] data) {
        this(adapter, sorting);
        for (int i = 0; i < data.length; i++) {
            addElement(data[i]);
        }
    }

    /** Inserts an element at this row (a sorted model keeps its order instead). */
    public void addElementAt(int index, Object data) {
        ListCellDataItem item = new ListCellDataItem(data, adapter);
        if (sorting != null) {
            addCellData(item);
            return;
        }
        addCellData(index, item);
    }

    /** Inserts the item at this row. */
    public void addCellData(int index, ListCellDataItem item) {
        synchronized (this) {
            items.add(index, item);
        }
        fireIntervalAdded(this, index, index);
    }

    public void addElement(Object data) {
        addCellData(new ListCellDataItem(data, adapter));
    }

    /** The text of a row when the model gives it (subclasses do); null: the row's own text. */
    public String getText(int index, boolean inMiddleOfRemoval, boolean inMiddleOfInsertion) {
        return null;
    }

    /** The icon of a row when the model gives it (subclasses do); null: the row's own icon. */
    public javax.swing.Icon getIcon(int index, boolean inMiddleOfRemoval, boolean inMiddleOfInsertion) {
        return null;
    }

    public synchronized int getSize() {
        return items.size();
    }

    public synchronized Object getElementAt(int index) {
        return getCellDataItemAt(index).getData();
    }

    public synchronized ListCellDataItem getCellDataItemAt(int index) {
        return (ListCellDataItem) items.get(index);
    }

    public void addCellData(ListCellDataItem item) {
        int index;
        synchronized (this) {
            index = items.size();
            if (sorting != null) {
                int found = Collections.binarySearch(items, item, sorting);
                index = found < 0 ? -found - 1 : found;
            }
            items.add(index, item);
        }
        fireIntervalAdded(this, index, index);
    }

    /** Takes the items of the other model (a query loaded again); the rows that stay keep a list's selection. */
    public void setCellData(ListCellDataModel loaded) {
        int old, now;
        synchronized (this) {
            old = items.size();
            items.clear();
            synchronized (loaded) {
                items.addAll(loaded.items);
            }
            now = items.size();
        }
        if (now < old) {
            fireIntervalRemoved(this, now, old - 1);
        } else if (now > old) {
            fireIntervalAdded(this, old, now - 1);
        }
        if (Math.min(old, now) > 0) {
            fireContentsChanged(this, 0, Math.min(old, now) - 1);
        }
    }

    /** Removes the first item whose data equals the given object; returns that data, or null. */
    public Object removeElement(Object data) {
        int index;
        synchronized (this) {
            for (index = 0; index < items.size() && !((ListCellDataItem) items.get(index)).getData().equals(data); index++);
            if (index == items.size()) {
                return null;
            }
            data = ((ListCellDataItem) items.remove(index)).getData();
        }
        fireIntervalRemoved(this, index, index);
        return data;
    }

    public void fireAllContentsChanged() {
        if (getSize() > 0) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    public void removeElementAt(int index) {
        synchronized (this) {
            items.remove(index);
        }
        fireIntervalRemoved(this, index, index);
    }

    public void clear() {
        int size;
        synchronized (this) {
            size = items.size();
            items.clear();
        }
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public void fireCellDataChanged(ListCellDataItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            fireContentsChanged(this, index, index);
        }
    }

    /** Tells the views that the item holding this data changed. */
    public void fireContentsChanged(Object data) {
        int index;
        synchronized (this) {
            for (index = items.size() - 1; index >= 0 && !((ListCellDataItem) items.get(index)).getData().equals(data); index--);
        }
        if (index >= 0) {
            fireContentsChanged(this, index, index);
        }
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public void setBorders(Border[] borders) {
        this.borders = borders;
    }

    public Border[] getBorders() {
        return borders;
    }

    /** False while ModelLoader.loadModel fills the model; a model its code fills itself is loaded. */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
        notifyAll();
    }
}
