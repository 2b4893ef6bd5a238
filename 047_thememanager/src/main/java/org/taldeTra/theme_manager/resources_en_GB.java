package org.taldeTra.theme_manager;

import java.util.ListResourceBundle;

/**
 * Language Override Resources
 */
public final class resources_en_GB extends ListResourceBundle {

    /**
     * table to map Name to Value
     */
    private static final Object contents[][] = {
    };

    /**
     * Return the contents table
     *
     * @return    the contents table
     */
    public Object[][] getContents() {
        // The table is empty, so every key resolves to the base resources value.
        return contents;
    }
}
