/*
 * Supplies British English text for the UninstallHelp key; ListResourceBundle finds keys through
 * the key-value rows that getContents returns.
 */
package org.taldeTra.midlet_install;

import java.util.ListResourceBundle;

/**
 * en_GB overrides for the MIDlet installer strings
 */

public final class resources_en_GB extends ListResourceBundle {
	/**
	 * Each row is a key followed by its text.
	 */
	private static final Object[][] contents = new String[][]{
		{"UninstallHelp","Select application to uninstall, then use Uninstall or press Select.\n\nUse Options to display its details."},
		};

	public Object[][] getContents() {
		return contents;
	}
}
