package org.taldeTra.uekit.pinpuk;

import java.util.ListResourceBundle;

/**
 * Has no entries, so every en_GB lookup falls through to the base resources bundle.
 */
public final class resources_en_GB extends ListResourceBundle {
    
    /** Return an array of key/value pairs */
    public Object[][] getContents()  {
        return contents;
    }
    
    /** Localised resources */
    private static final Object[][] contents = new String[][] {
        // English resources are selected if no other is available
    };
}
