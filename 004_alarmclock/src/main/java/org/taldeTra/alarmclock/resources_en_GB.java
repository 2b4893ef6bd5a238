package org.taldeTra.alarmclock;

import java.util.ListResourceBundle;

/**
 * Lookup table of all the attributes for this resource package.
 */
public final class resources_en_GB extends ListResourceBundle {

    /**
     * Empty, so every key falls back to the base bundle's text.
     */
    private static final Object[][] contents = {
    };

    /**
     * Returns an array of resources supported by this package.
     */
    public Object[][] getContents() {
        return contents;
    }
}
