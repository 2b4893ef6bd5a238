/*
 * Empty British English bundle, so every lookup falls back to the base bundle's entries.
 */
package org.taldeTra.uekit.slider;

import java.util.ListResourceBundle;

final public class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = {};
    
    public Object[][] getContents() {
        return( contents );
    }
}
