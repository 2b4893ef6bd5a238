package org.taldeTra.setup.callcosts;

import java.util.ListResourceBundle;

/**
 * The en_GB resource bundle. It defines no strings of its own, so every lookup
 * falls back to the default bundle.
 */
public final class resources_en_GB extends ListResourceBundle {
    /**
     * This bundle is empty, so every key resolves through the parent bundle.
     */
    private final static Object[][] contents = new String[0][];
    public Object[][] getContents() {
        return contents;
    }

}
