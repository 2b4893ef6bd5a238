/*
 * Has no entries, so under the en_GB locale every key falls back to the default resources bundle.
 */
package org.taldeTra.ringtones;

import java.util.ListResourceBundle;

/**
 * Resource bundle for Ringtones folder
 *
 */
public final class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = new String[][]{
    };
    public Object[][] getContents(){
    return contents;
    }
}
