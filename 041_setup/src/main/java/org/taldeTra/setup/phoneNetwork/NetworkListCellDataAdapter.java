/*
 * Fills the icon and text slots that a list cell renderer asks for when it draws
 * NetworkListCellData rows. Two-line cells use array slots 0 and 1, and one-line cells use slots 2
 * and 3. Both layouts use the same theme icon.
 */
package org.taldeTra.setup.phoneNetwork;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

public class NetworkListCellDataAdapter extends CellAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.taldeTra.models.CellAdapter#getIcons(java.lang.Object,
	 *      javax.swing.Icon[], boolean, boolean)
	 */
	public void getIcons(Object cell, Icon[] icons, boolean selected, boolean twoLines) {
		ThemeService svc = 
			(ThemeService) TaldeTraPlatform.getService(
				ThemeService.class);
		// Both slots of the chosen layout get the same icon, so it does not change with selection.
		if (twoLines) {
			Icon iconOK = (Icon) svc.getThemeObject("networks.titlebar", Icon.class);
			icons[0] = icons[1] = iconOK;
		} else {
			Icon iconOK = (Icon) svc.getThemeObject("networks.titlebar", Icon.class);
			icons[2] = icons[3] = iconOK;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.taldeTra.models.CellAdapter#getText(java.lang.Object,
	 *      java.lang.String[], boolean, boolean)
	 */
	public void getText(Object cell, String[] text, boolean selected, boolean twoLines) {
		// Two-line text is the name part, then a newline and the number, but only when the number
		// is non-empty. For example, Alpha and 12345 give "Alpha\n12345".
		if (twoLines) {
			String primary = getPrimaryText(cell);
			String secondary = getSecondaryText(cell);
			if ((secondary != null) && (!"".equals(secondary))) {
	       primary += "\n" + secondary;
			}
			text[0] = text[1] = primary;
		} else { // one line
			text[2] = text[3] = getPrimaryText(cell);
		}
	}

	/**
	 * @param cell
	 * @return Returns a string.
	 */
	private String getPrimaryText(Object cell) {
		// The cast means every cell must be a NetworkListCellData, or a ClassCastException is
		// thrown.
		String text = ((NetworkListCellData) cell).getNetworkNamePart1();
		if (text == null) {
			text = "";
		}
		return text;
	}

	/**
	 * @param cell
	 * @return Returns a string.
	 */
	private String getSecondaryText(Object cell) {
		String text = ((NetworkListCellData) cell).getNetworkNumber();
		if (text == null) {
			text = "";
		}
		return text;
	}
}
