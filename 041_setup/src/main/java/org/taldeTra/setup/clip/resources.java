/*
 * Default-locale table of the keys ClipScreen reads through getString, with MessageFormat slots
 * {0} in SettingChanged, SettingChangeFailed and StatusXXX. The keys "clip active" and "clip not
 * active" are never named in ClipScreen. They are reached only when a status reply's payload
 * equals one of them.
 */
package org.taldeTra.setup.clip;

import java.util.ListResourceBundle;

/**
 * Default locale resources
 */
public final class resources extends ListResourceBundle {

    /**
     * Each row is a key and its text. A key missing here makes getString throw, unless a
     * locale-specific bundle supplies it.
     */
    private static final Object[][] contents = {
        {"clip active", "Display"},
        {"clip not active", "Ignore"},
        {"CallerID", "Caller ID - Incoming"},
        {"CLIRUnknown", "Incoming Caller ID status unknown"},
        {"Close", "Close"},
        {"Display", "Display"},
        {"Error", "Error"},
        {"HelpCallerID", "Choose Display to display incoming caller ID information (default).  Choose Ignore to withhold incoming caller ID information."},
        {"Ignore", "Ignore"},
        {"NoPhoneServiceFound", "No phone service found"},
        {"QueryingStatus", "Querying status..."},
        {"QueryingCallerIDStatus", "Querying the incoming caller ID status of the phone.  Please wait..."},
        {"SettingChanged", "Setting changed \n Status: {0} "},
        {"SettingChangeFailed", "Setting change failed: \n{0}"},
        {"StatusXXX", "Status: {0}"},
         {"TimedOutSettingCallerID", "Timed out setting caller ID choice."},
        {"TimedOutGettingCallerID", "Timed out"}

    };

    public Object[][] getContents() {
        return contents;
    }
}
