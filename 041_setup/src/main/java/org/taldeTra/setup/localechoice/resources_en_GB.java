package org.taldeTra.setup.localechoice;

import java.util.ListResourceBundle;

/**
 * Display strings for the default English locale.
 */
public final class resources_en_GB extends ListResourceBundle {

    /**
     * Empty table, so every lookup falls back to the base resources bundle.
     */
    private static final Object[][] contents = new String[0][];

    public Object[][] getContents() {
            return contents;
    }

}
