package org.taldeTra.setclock;

import java.util.ListResourceBundle;

/**
 * A ResourceBundle to be used when no other <b>specific</b> locale resources
 * exist for the default locale of the platform.
 */
public final class resources extends ListResourceBundle {
	/**
	 * Default strings. Every key read with getString must appear here, or the lookup throws
	 * MissingResourceException.
	 */
	private final static Object[][] contents = {
		{ "Title", "Set Time" },
		{ "Done", "Done" },
		{ "Set", "Set" },
		{ "Timezone", "TimeZone" },
		{ "Continue", "Continue" }
	};
	
	public Object[][] getContents() {
		return contents;
	}
}
