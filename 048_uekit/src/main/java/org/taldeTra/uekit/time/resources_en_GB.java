/*
 * Defines an en_GB bundle with no entries, so each key lookup falls back to its parent bundles.
 */
package org.taldeTra.uekit.time;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    /**
     * Overrides ListResourceBundle
     */
    public Object[][] getContents() {
        return contents;
    }
    
    static final private Object[][] contents = new String[][] {
       
    };
}
