/*
 * British English strings for the fixed dialling screens, found by ResourceBundle lookup for the
 * en_GB locale; any key absent here is resolved through the parent bundle chain.
 */
package org.taldeTra.fixed_dialing;

public final class resources_en_GB extends java.util.ListResourceBundle {
	final private static Object[][] contents = new String[][] {
		{"DeleteNumberWarning",        "Are you sure you want to delete "},
		{"DeleteNumberWarning2",       " from the Fixed Dialling Number list?"},
		{"FDN",                        "Fixed Dialling Numbers"},
		{"Help_ListScreen",            "Manage the list of numbers the phone can call.\nYou must know the PIN2 to change or disable Fixed Dialling Numbers."},
		{"NumberEmpty",                "Fixed Dialling Number cannot be blank."},
	};

	/**
	 * Returns the shared static array itself.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
