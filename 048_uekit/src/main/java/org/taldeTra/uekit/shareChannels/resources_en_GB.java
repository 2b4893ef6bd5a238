/*
 * Adds no entries, so each label lookup for en_GB falls through to its parent bundle.
 */
package org.taldeTra.uekit.shareChannels;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    
    /** English */
    private static final Object[][] contents = {
    }; 
    
    public Object[][] getContents() {
        return contents;
    }
    
}
