/*
 * Supplies British English strings for five keys, each with the same text as the base resources
 * bundle, so en_GB lookups of those keys stop here.
 */
package org.taldeTra.calendar;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }
    // Overrides for en_GB; other keys fall back to the default bundle
    
    private static final Object[][] contents = new String[][] {
		{"NoEntries", "No Entries"},
		{"PastAlert", "This alert occurs in the past"},
		{"Loading", "Loading..."},
		{"Start", "Start"},

		{"HelpForTaskListScreen",
			"Choose a task and use Task to create another; complete it, or delete it.\n\nOr, press Select for its due date, category, and priority.\n\nUse View to manage category for task; see events by day or month; see alarms."},


    };
}
