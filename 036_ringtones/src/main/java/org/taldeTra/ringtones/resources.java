/*
 * Supplies the default strings for the five keys RingtoneScreen reads; every locale variant falls
 * back to it, so each key the screen uses must be listed here.
 */
package org.taldeTra.ringtones;

import java.util.ListResourceBundle;

/**
 * Resource bundle for Ringtone folder
 *
 */
public final class resources extends ListResourceBundle {
    private static final Object[][] contents = new String[][]{
        {"Preview", "Preview"},
        {"RingtoneFolder", "Ringtones"},
        {"RingtoneChanged", "Setting Changed"},
        {"Select", "Select"},
        {"ToneChangedFailed", "Ringtone cannot be changed"}
    };
    public Object[][] getContents(){
    return contents;
    }
}
