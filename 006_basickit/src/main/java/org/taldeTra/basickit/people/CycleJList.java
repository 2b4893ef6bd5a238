/*
 * A list of Handle items in which the left and right keys step the selected vCard row through its
 * contact's phone numbers and e-mail addresses. The first key press records the selected handle
 * and row. processCycle then builds a CycleModel once per row and fills the shared CycleAccess
 * with the handle, contact and preferred value. Each press writes the next value and icon name
 * into CycleAccess and clears that row's cell data so the row is painted again. Any selection
 * change, or removal from a showing hierarchy, ends the cycle through reset.
 */
package org.taldeTra.basickit.people;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.me.pim.Contact;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

/**
 * Handle list in which the left and right keys cycle the selected contact
 * entry through its access values.
 * 
 */
public class CycleJList extends JList {
	
	/**
	 * UP's string "true" is the left-key action command; as a boolean it makes CycleModel step
	 * backwards, while DOWN steps forwards.
	 */
	private final static Boolean UP = Boolean.TRUE;
	private final static Boolean DOWN = Boolean.FALSE;
	
	private Handle selectedHandle;
	/**
	 * -1 together with a null selectedHandle means no cycle is running.
	 */
	private int selectedIndex = -1;
	/**
	 * Built on the first key press and dropped by clearCache, so the next press reads the contact
	 * again.
	 */
	private CycleModel cycleModel;
	private CycleAccess cycleAccess;
	
	public final static String LIST_TEXT_ATTRIBUTES = "net.taldeTra.swing.listcell.CellAttributeTags"; //$NON-NLS-1$

	public CycleJList(CycleAccess cyclingAccess) {
		super();
		this.cycleAccess = cyclingAccess;
		putClientProperty(LIST_TEXT_ATTRIBUTES, Boolean.TRUE);
		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Moving to another row discards the old row's cycle state before the new row can
				// cycle.
				reset();
			}
		});
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// start at the selected index and this handle
				if (selectedHandle == null) {
					selectedHandle = getSelectedHandle();
					selectedIndex = getSelectedIndex();
				}
				if (UP.toString().equals(e.getActionCommand())) {
					processCycle(UP);
				} else if (DOWN.toString().equals(e.getActionCommand())) {
					processCycle(DOWN);
				}
			}
		};
		// This condition fires the keys when the list itself or one of its descendants has focus.
		registerKeyboardAction(actionListener, UP.toString(),
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(actionListener, DOWN.toString(),
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		addAncestorListener(new AncestorListener() {
			public void ancestorRemoved(AncestorEvent event) {
				if (event.getComponent() == CycleJList.this) {
					reset();
				}
			}

			public void ancestorAdded(AncestorEvent event) {
			}
			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}
	
	/**
	 * The handle argument is not used; the model, CycleAccess and the selected row's cell data are
	 * always cleared.
	 */
	public void clearCache(Handle handle) {
		// allows the next cycle to get fresh data, so must
		// call clearCache whenever the selected list contents
		// are changed and this is showing
		cycleModel = null;
		if (cycleAccess != null) {
			cycleAccess.clear();
		}
		refreshModelEntry();
	}
	
	public Handle getSelectedHandle() {
		Handle handle = null;
		// An empty list yields null, and so does a list with no selection.
		if (getModel().getSize() > 0) {
			handle = (Handle)getSelectedValue();
		}
		return handle;
	}
	
	private void processCycle(boolean up) {
		if (selectedHandle == null) {
			return;
		}
		// Handles of any other type are ignored, so their keys do nothing.
		if (!"text/x-vcard".equals(selectedHandle.getType())) {
			return;
		}
		if (cycleModel == null) {
			Contact cntct = null;
			if (cycleAccess != null) {
				if (selectedHandle.equals(cycleAccess.getHandle())) {
					cntct = cycleAccess.getContact();
				}
			}
			if (cntct == null) {
				// If loading fails, cntct stays null; the model then holds no values and each
				// press returns without an update.
				try {
					cntct = (Contact)selectedHandle.getTypedObject(Contact.class);
				} catch (InformationServiceException ise) {
					ise.printStackTrace();
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				}
			}
			if (cycleAccess != null && cycleAccess.isTelNumbers()) {
				// get numbers only, no emails
				cycleModel = new CycleModel(cntct, true);
			} else {
				cycleModel = new CycleModel(cntct);
			}
			if (cycleAccess != null) {
				// Clearing first keeps values from an earlier row out of the new state.
				cycleAccess.clear();
				cycleAccess.setCycling(true);
				cycleAccess.setHandle(selectedHandle);
				cycleAccess.setContact(cntct);
				cycleAccess.setPreferredAccessValue(PeopleAccess.getPreferredAccessValue(cntct).getValue());
				cycleAccess.setHasMultipleAccessValues(PeopleAccess.hasMultipleAccessValues(cntct));
				ListCellDataModel cellDataModel = (ListCellDataModel)getModel();
				if (cellDataModel.getSize() > selectedIndex) {
					ListCellDataItem cellDataItem = cellDataModel.getCellDataItemAt(selectedIndex);
					cycleAccess.setPrimaryText(cellDataItem.getToString());
				}
			}
		}
		// With a single stored number, each press returns NO_CHANGE, so neither CycleAccess nor
		// the row is updated.
		String accessValue = cycleModel.getNextAccessValue(up);
		if (cycleAccess != null && accessValue != null && !accessValue.equals(CycleModel.NO_CHANGE)) {
			cycleAccess.setCycleValue(accessValue);
			cycleAccess.setCycleIconName(cycleModel.getIconName());
			refreshModelEntry();
		}
	}
	
	/**
	 * The list model must be a ListCellDataModel, or the cast throws.
	 */
	private void refreshModelEntry() {
		if (selectedHandle != null && selectedIndex != -1) {
			ListCellDataModel cellDataModel = (ListCellDataModel)getModel();
			if (cellDataModel.getSize() > 0 && cellDataModel.getSize() > selectedIndex) {
				ListCellDataItem cellDataItem = cellDataModel.getCellDataItemAt(selectedIndex);
				cellDataItem.clearData();
				repaint();
			}
		}
	}
	
	private void reset() {
		if (selectedHandle != null) {
			// This must run before selectedIndex becomes -1, since refreshModelEntry needs the old
			// row to clear its data.
			clearCache(selectedHandle);
		} else if (cycleAccess != null) {
			cycleAccess.clear();
		}
		selectedHandle = null;
		selectedIndex = -1;
	}
}
