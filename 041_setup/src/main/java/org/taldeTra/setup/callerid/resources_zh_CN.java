/*
 * Chinese (zh_CN) variant of the caller ID bundle, holding the same 23 keys in the same order as
 * the base resources class, with each value written as Unicode escapes. ResourceBundle.getBundle
 * picks it when the requested locale is zh_CN; any key not listed here would be taken from the
 * base bundle. The entries keep the {0} and {1} placeholders in the same keys, so the screen's
 * MessageFormat calls fill the same slots whichever locale is active.
 */
package org.taldeTra.setup.callerid;

import java.util.ListResourceBundle;

/**
 * The _zh_CN suffix on the class name is what lets ResourceBundle match this table to that locale;
 * renaming it would silently fall back to the English base.
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * Keep this key set in step with the base bundle. HelpCallerID2 must still hold both {0} and
     * {1}, and HelpCallerID3, SettingChanged and SettingChangeFailed must each keep {0}, or the
     * status and error text will not show.
     */
    private static final Object[][] contents = {
        {"CallerID", "\u6765\u7535\u663e\u793a\u2013 \u62e8\u51fa"}, //NOI18N
        {"CLIRnotProvisioned", "\u6ca1\u6709\u63d0\u4f9b CLIR\u3002"}, //NOI18N
        {"CLIRprovisionedInPermanentMode", "\u63d0\u4f9b\u6c38\u4e45\u6a21\u5f0f\u7684 CLIR\u3002"}, //NOI18N
        {"CLIRtemporaryModePresentationAllowed", "\u5141\u8bb8\u6f14\u793a CLIR \u4e34\u65f6\u6a21\u5f0f\u3002"}, //NOI18N
        {"CLIRtemporaryModePresentationRestricted", "\u9650\u5236\u6f14\u793a CLIR \u4e34\u65f6\u6a21\u5f0f\u3002"}, //NOI18N
        {"CLIRUnknown", "\u672a\u77e5\u62e8\u51fa\u6765\u7535\u663e\u793a\u72b6\u6001"}, //NOI18N
        {"Close", "\u5173\u95ed"}, //NOI18N
        {"Default", "CLIR \u8ba2\u9605\u9884\u8bbe"}, //NOI18N
        {"Display", "\u663e\u793a"}, //NOI18N
        {"Error", "\u9519\u8bef"}, //NOI18N
        {"HelpCallerID", "\u9009\u62e9\u201c\u663e\u793a\u201d\u63d0\u4f9b\u60a8\u7684\u53f7\u7801\uff0c\u7528\u4e8e\u62e8\u51fa\u6765\u7535\u663e\u793a\u670d\u52a1\uff08\u9884\u8bbe\uff09\u3002\u9009\u62e9\u201c\u4fdd\u7559\u201d\u4fdd\u7559\u60a8\u7684\u53f7\u7801\u3002"}, //NOI18N
        {"HelpCallerID2", "\u9009\u62e9\u201c\u663e\u793a\u201d\u63d0\u4f9b\u60a8\u7684\u53f7\u7801\uff0c\u7528\u4e8e\u62e8\u51fa\u6765\u7535\u663e\u793a\u670d\u52a1\uff08\u9884\u8bbe\uff09\u3002\u9009\u62e9\u201c\u4fdd\u7559\u201d\u4fdd\u7559\u60a8\u7684\u53f7\u7801\u3002\n{0} {1}"},
        {"HelpCallerID3", "\u9009\u62e9\u300c\u663e\u793a\u300d\u4e3a\u62e8\u51fa\u6765\u7535\u663e\u793a\u670d\u52a1\u63d0\u4f9b\u7535\u8bdd\u53f7\u7801 (\u9884\u8bbe)\u3002\u9009\u62e9\u300c\u4fdd\u7559\u300d\u4fdd\u7559\u60a8\u7684\u53f7\u7801\u3002\n{0}"},
        {"NoPhoneServiceFound", "\u672a\u53d1\u73b0\u7535\u8bdd\u670d\u52a1"}, //NOI18N
        {"QueryingStatus", "\u6b63\u5728\u67e5\u8be2\u72b6\u6001..."}, //NOI18N
        {"QueryingCallerIDStatus", "\u6b63\u5728\u67e5\u8be2\u7535\u8bdd\u7684\u62e8\u51fa\u6765\u7535\u663e\u793a\u72b6\u6001\u3002\u8bf7\u7a0d\u5019..."}, //NOI18N
        {"SettingChanged", "\u8bbe\u5b9a\u5df2\u66f4\u6539\n \u72b6\u6001\uff1a {0} "}, //NOI18N
        {"SettingChangeFailed", "\u8bbe\u5b9a\u66f4\u6539\u5931\u8d25\uff1a \n{0}"}, //NOI18N
        {"StatusXXX", "\u72b6\u6001\uff1a "},
        {"Unknown", "\u672a\u77e5"}, //NOI18N
        {"TimedOutSettingCallerID", "\u8bbe\u5b9a\u6765\u7535\u663e\u793a\u9009\u9879\u8d85\u65f6\u3002"}, //NOI18N
        {"TimedOutGettingCallerID", "\u8d85\u65f6"}, //NOI18N
        {"Withhold", "\u4fdd\u7559"} //NOI18N
    };
    /**
     * Gets the resources for this bundle
     * @return the resources (keys and its strings) in this table
     */
    public Object[][] getContents() {
        // As in the base bundle, the shared array is handed to ListResourceBundle for building its
        // lookup.
        return contents;
    }
}
