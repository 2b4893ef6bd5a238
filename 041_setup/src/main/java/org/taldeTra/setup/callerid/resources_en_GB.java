package org.taldeTra.setup.callerid;

import java.util.ListResourceBundle;

/**
 * The table is empty, so for en_GB every key falls back to the base bundle.
 */
public final class resources_en_GB extends ListResourceBundle {

    private static final Object[][] contents = {
    };
    /**
     * Gets the resources for this bundle
     * @return the resources (keys and its strings) in this table
     */
    public Object[][] getContents() {
        return contents;
    }
}
