/*
 * British English bundle that overrides only the keys below; every other lookup falls back to the
 * base resources bundle through the parent chain.
 */
package org.taldeTra.setup.fixeddialingpref;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

    static private final Object[][] contents =
	new String[][] {
	{"FDN", "Fixed Dialling Numbers"},
	{"FixedDialing", "Fixed Dialling"},
	{"FixedDialingAlreadyActive", "Fixed Dialling Already Active"},
	{"FixedDialingAlreadyDeactive", "Fixed Dialling Already Inactive"},
	{"HelpFixedDialing", "Choose Yes to enable Fixed Dialling, or No to disable it."},
	{"TimedOut", "Attempt timed out"},
	};

    public Object[][] getContents() {
	return contents;
    }
}
