/*
 * Default English strings for the call-waiting screen, looked up by key through getString.
 */
package org.taldeTra.setup.callwait;

import java.util.ListResourceBundle;

/**
 *  String resources for setting call waiting on a taldeTra device.
 */
public final class resources extends ListResourceBundle {
    /**
     * Rows of key and text; a key absent here and from the locale variant makes getString throw
     * MissingResourceException.
     */
    private static final Object[][] contents =
    {
        {"CallWait", "Call waiting"},
        {"HelpCallWait",
        "Choose Yes to enable call waiting (if supported by your service provider). Choose No to disable call waiting."},
        {"No", "No"},
        {"SettingChanged", "Setting changed"},
        {"SettingChangeFailed", "Setting change failed"},
        {"Yes",  "Yes"},
    };

    public Object[][] getContents()
    {
        return contents;
    }
 
}
