// Stand-in for the host platform: the VM's table of live objects by class (class, count, bytes). This VM
// gives no per-class census, so the table holds the heap's memory pools.
package com.taldeTra.tool;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = { "Class", "Count", "Bytes" };
    private final List rows = new ArrayList();

    public ObjectTableModel() {
        List pools = ManagementFactory.getMemoryPoolMXBeans();
        for (int i = 0; i < pools.size(); i++) {
            MemoryPoolMXBean p = (MemoryPoolMXBean) pools.get(i);
            rows.add(new Object[] { p.getName(), Integer.valueOf(1), Long.valueOf(p.getUsage().getUsed()) });
        }
    }

    /** Drops the rows whose value in column is zero bytes. */
    public void filter(int column) {
        for (int i = rows.size() - 1; i >= 0; i--)
            if (((Long) ((Object[]) rows.get(i))[2]).longValue() == 0)
                rows.remove(i);
        fireTableDataChanged();
    }

    /** 2 sorts by size, smallest first; another value by size, largest first. */
    public void sort(final int how) {
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                int c = ((Long) ((Object[]) a)[2]).compareTo((Long) ((Object[]) b)[2]);
                return how == 2 ? c : -c;
            }
        });
        fireTableDataChanged();
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public Object getValueAt(int row, int column) {
        return ((Object[]) rows.get(row))[column];
    }
}
