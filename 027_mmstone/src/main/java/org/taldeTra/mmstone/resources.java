/*
 * Default strings for the ringtone screen, looked up by key through ResourceBundle when no locale
 * bundle supplies a key.
 */
package org.taldeTra.mmstone;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
    { "Preview",                  "Preview" },
    { "RingtoneFolder",           "Msg Alert" },
    { "RingtoneChanged",          "Setting Changed" },
    { "Select",                   "Select" },
    { "ToneChangedFailed",        "Msg Alert cannot be changed"},
    };

    public Object[][] getContents() {
        return contents;
    }
}
