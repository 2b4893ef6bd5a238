/*
 * British English overrides for the base settings resources bundle: Select stays the same and
 * centre takes the British spelling, while lookups of any other key fall back to the parent
 * bundle.
 */
package org.taldeTra.settings;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
            { "Select", "Select" },
            { "CannotDeleteDefault", "Cannot delete default service centre." }
    };
    
    /** @return the list of the resources. */
    public Object[][] getContents() {
        return contents;
    }
}
