/*
 * Singleton adapter that shows a cell's data as an Icon in all four icon slots and blanks all four
 * text slots.
 */
package org.taldeTra.media;

import javax.swing.Icon;

import net.taldeTra.models.CellAdapter;

final class IconCellAdapter extends CellAdapter {

	public static final IconCellAdapter INSTANCE = new IconCellAdapter();

	private IconCellAdapter() {
		super("IconCellAdapter");
	}

	public void getIcons(Object data, Icon[] icons, boolean selected, boolean hasFocus) {
		// Null data leaves the icons array untouched.
		if (null == data) return;
		Icon i = (Icon)data;
		icons[0] = i;
		icons[1] = i;
		icons[2] = i;
		icons[3] = i;
	}

	public void getText(Object data, String[] text, boolean selected, boolean hasFocus) {
		text[0] = "";
		text[1] = "";
		text[2] = "";
		text[3] = "";
	}
}
