/*
 * Base English bundle mapping every key the caller ID screen looks up to its text. Locale variants
 * such as resources_zh_CN override these entries, and any key a variant lacks falls back to this
 * table. Entries containing {0} or {1} are patterns that the screen fills with MessageFormat.
 */
package org.taldeTra.setup.callerid;

import java.util.ListResourceBundle;

/**
 * Its simple name, resources, is the base name that the locale-suffixed variant classes extend.
 */
public final class resources extends ListResourceBundle {

    /**
     * Keys must match the screen's getString calls exactly, or getString throws
     * MissingResourceException. HelpCallerID2 takes two arguments (the Status label, then the
     * status text); HelpCallerID3, SettingChanged and SettingChangeFailed take one each.
     */
    private static final Object[][] contents = {
        {"CallerID", "Caller ID - Outgoing"}, //NOI18N
        {"CLIRnotProvisioned", "CLIR not provisioned."}, //NOI18N
        {"CLIRprovisionedInPermanentMode", "CLIR provisioned in permanent mode."}, //NOI18N
        {"CLIRtemporaryModePresentationAllowed", "CLIR temporary mode presentation allowed."}, //NOI18N
        {"CLIRtemporaryModePresentationRestricted", "CLIR temporary mode presentation restricted."}, //NOI18N
        {"CLIRUnknown", "Outgoing Caller ID status unknown"}, //NOI18N
        {"Close", "Close"}, //NOI18N
        {"Default", "CLIR subscription default"}, //NOI18N
        {"Display", "Display"}, //NOI18N
        {"Error", "Error"}, //NOI18N
        {"HelpCallerID", "Choose Display to provide your number for outgoing caller ID services (default). Choose Withhold to withhold your number."}, //NOI18N
        {"HelpCallerID2","Choose Display to provide your number for outgoing caller ID services (default). Choose Withhold to withhold your number.\n{0} {1}"},
        {"HelpCallerID3", "Choose Display to provide your number for outgoing caller ID services (default). Choose Withhold to withhold your number.\n{0}"},
        {"NoPhoneServiceFound", "No phone service found"}, //NOI18N
        {"QueryingStatus", "Querying status..."}, //NOI18N
        {"QueryingCallerIDStatus", "Querying the outgoing caller ID status of the phone.  Please wait..."}, //NOI18N
        {"SettingChanged", "Setting changed \n Status: {0} "}, //NOI18N
        {"SettingChangeFailed", "Setting change failed: \n{0}"}, //NOI18N
        {"StatusXXX","Status: "},
        {"Unknown", "Unknown"}, //NOI18N
        {"TimedOutSettingCallerID", "Timed out setting caller ID choice."}, //NOI18N
        {"TimedOutGettingCallerID", "Timed out"}, //NOI18N
        {"Withhold", "Withhold"} //NOI18N
    };
    /**
     * Gets the resources for this bundle
     * @return the resources (keys and its strings) in this table
     */
    public Object[][] getContents() {
        // The shared array itself is returned; ListResourceBundle builds its key lookup from it.
        return contents;
    }
}
