package org.taldeTra.notes;

import java.util.ListResourceBundle;

/**
 * This contains the localization strings for the Notes xlet.
 */
public final class resources_en_GB extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The table is empty, so every key falls back to the base resources bundle.
	 */
	private static final Object[][] contents = new String[][] {};

}
