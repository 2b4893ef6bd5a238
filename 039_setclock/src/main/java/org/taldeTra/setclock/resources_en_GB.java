package org.taldeTra.setclock;

import java.util.ListResourceBundle;

/**
 * The ResourceBundle for the en_GB locale; it adds nothing to the default
 * resources.
 */
public final class resources_en_GB extends ListResourceBundle {
	/**
	 * Empty, so every key falls back to the default bundle.
	 */
	private final static Object[][] contents = {
	};
	
	public Object[][] getContents() {
		return contents;
	}
}
