/*
 * Wraps a single-selection scrolling list of zone IDs whose cells are drawn by one adapter held in
 * a static field, so every panel shares its time/date cycle state. Callers load IDs with
 * setZoneIdList, refresh with updateTimeTick, flip the selected cell's line with cycleDateTime,
 * and read the IDs back with getZoneIdList. Any selection change sends the cycle back to showing
 * time.
 */
package org.taldeTra.worldclock;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.models.ListCellDataModel;

class IntlTimePanel extends JPanel
{
	private JList list;

	private static IntlTimeListCellAdapter CELL_ADAPTER = new IntlTimeListCellAdapter();

	public IntlTimePanel() {
		super(new BorderLayout());

		// create list
		ListCellDataModel ldm = new ListCellDataModel(CELL_ADAPTER);
		list = new JList(ldm);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(true);
		
		JScrollPane listScroller = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(listScroller, BorderLayout.CENTER);

		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				 CELL_ADAPTER.reset_cycling();
			}
		});
	}

	public int getCityCount() {
		return list.getModel().getSize();
	}

	public void setZoneIdList(ArrayList zoneIdList) {
		ListCellDataModel ldm = (ListCellDataModel)list.getModel();
		// IDs are inserted at positions 0, 1, 2 and so on, which keeps their order only when the
		// model starts empty; existing entries stay, and a null or empty list adds nothing.
		if (zoneIdList != null && zoneIdList.size() > 0) {
			for (int i = 0; i < zoneIdList.size(); i++) {
				ldm.addElementAt(i, zoneIdList.get(i));
			}
		}
	}

	public void removeCurrentZone() {
		ListCellDataModel ldm = (ListCellDataModel)list.getModel();
		if (ldm.getSize() > 0 && list.getSelectedIndex() >= 0) {
			ldm.removeElementAt(list.getSelectedIndex());
		}
	}

	public int getSelectedZoneIndex() {
		int index = list.getSelectedIndex();
		// With no selection this reports 0, so callers never receive -1.
		return index >= 0 ? index : 0;
	}

	public void setSelectedZoneIndex(int index) {
		if (index >= 0 && index < getCityCount()) {
			list.setSelectedIndex(index);
		}
	}

	public String getSelectedZoneId() {
		return (String)list.getSelectedValue();
	}

	public ArrayList getZoneIdList() {
		ListCellDataModel ldm = (ListCellDataModel)list.getModel();
		int size = ldm.getSize();
		if (size > 0) {
			ArrayList zList = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				zList.add(ldm.getElementAt(i));
			}
			return zList;
		} else {
			// An empty list yields null rather than an empty ArrayList, and WorldClockScreen
			// passes that null on to its owner.
			return null;
		}
	}

	public void cycleDateTime() {
		CELL_ADAPTER.cycling();
	}

	public void resetCycle() {
		CELL_ADAPTER.reset_cycling();
	}

	public void updateTimeTick() {
		if (getCityCount() > 0) {
			// redraw selected city to display updated date and time
			int index = list.getSelectedIndex();
			ListCellDataModel ldm = (ListCellDataModel)list.getModel();
			if (index >= 0) {
				// Only the selected item's cell data is cleared before the repaint; unselected
				// cells show just the name, which does not change per tick.
				ldm.getCellDataItemAt(index).clearData();
			}
			list.repaint();
		}
	}

	public void requestInternalFocus() {
		list.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);
		list.requestFocusInWindow();
	}
}
