/*
 * Overrides three keys with British English values; lookups for every other key fall through to
 * the base resources table.
 */
package org.taldeTra.idle;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
        {"Customize",                           "Customise"},
        {"LaunchCamera",                        "Camera"},
        {"No",                          "No"},
    };

    public final Object[][] getContents() {
        return contents;
    }
}
