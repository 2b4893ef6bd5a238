// Stand-in for the host platform: told when a row is painted.
package net.taldeTra.models;

public interface CellObserver {
    Integer CELL_PAINTED = Integer.valueOf(1);

    void itemChanged(ListCellDataItem item, ListCellDataModel model, Integer updateId, boolean isFocused, boolean fillBackground);
}
