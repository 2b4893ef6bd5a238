/*
 * Supplies localized settings-screen text as key/value pairs through the standard ResourceBundle
 * mechanism. ResourceBundle.getBundle with base name org.taldeTra.settings.resources and the zh_CN
 * locale finds this class by its name suffix. It reads getContents when the first lookup happens,
 * and getString then answers by key. A key this table lacks is searched in the parent bundles of
 * the lookup chain, and a key found nowhere raises MissingResourceException.
 */
package org.taldeTra.settings;

public final class resources_zh_CN extends java.util.ListResourceBundle
{

    /**
     * Each row is {key, text}, and keys are case-sensitive, so "none" is not found by a lookup for
     * "None". The array's runtime type is String[][], so storing a non-String value into a row
     * throws ArrayStoreException. Values are written as Unicode escapes, which keeps the source
     * ASCII. NumberOutOfRangeXXX is a MessageFormat pattern: MessageFormat.format(text, 300, 0,
     * 255) puts 300 at {0}, 0 at {1} and 255 at {2}, and the embedded \n splits the message over
     * two lines. ErrorMessageSingle and ErrorMessagePlural hold identical text, as do
     * SettingChanged and SettingsChanged.
     */
    private static final Object contents[][] = new String[][] {
        { "Active",                     "\u5df2\u6fc0\u6d3b" },
        { "Back",                       "\u4e0a\u4e00\u6b65" },
        { "Cancel",                     "\u53d6\u6d88" },
        { "CannotDeleteDefault",        "\u65e0\u6cd5\u5220\u9664\u9884\u8bbe\u670d\u52a1\u4e2d\u5fc3\u3002" },
        { "Close",                      "\u5173\u95ed" },
        { "Continue",                   "\u7ee7\u7eed" },
        { "Delete",                     "\u5220\u9664" },
        { "DeleteWarningMsg",           "\u60a8\u5373\u5c06\u5220\u9664\u77ed\u4fe1\u670d\u52a1\u4e2d\u5fc3\u3002\u8fd9\u53ef\u80fd\u4f1a\u5f71\u54cd\u60a8\u53d1\u9001/\u63a5\u6536\u77ed\u4fe1\u606f\u3002\u662f\u5426\u8981\u7ee7\u7eed\uff1f" },
        { "EmptyRequiredValue",         "\u5fc5\u586b\u5b57\u6bb5\u4e3a\u7a7a\u3002\u201c\u7ee7\u7eed\u201d\u6216\u8f6c\u5230\u201c\u4e0a\u4e00\u6b65\u201d\u5e76\u8f93\u5165\u503c\u3002" },
        { "Error",                      "\u9519\u8bef" },
        { "ErrorMessageSingle",         "\u5fc5\u586b\u5b57\u6bb5\u4e3a\u7a7a\u3002\u8f6c\u5230\u201c\u4e0a\u4e00\u6b65\u201d\u5b57\u6bb5\u5217\u8868\u6216\u201c\u53d6\u6d88\u201d\u4ee5\u9000\u51fa\u3002\u5b57\u6bb5\u662f\uff1a" },
        { "ErrorMessagePlural",         "\u5fc5\u586b\u5b57\u6bb5\u4e3a\u7a7a\u3002\u8f6c\u5230\u201c\u4e0a\u4e00\u6b65\u201d\u5b57\u6bb5\u5217\u8868\u6216\u201c\u53d6\u6d88\u201d\u4ee5\u9000\u51fa\u3002\u5b57\u6bb5\u662f\uff1a" },
        { "Help",                       "\u8bf4\u660e" },
        { "HelpTitle",                  "\u8bf4\u660e\uff1a\u4e2a\u4eba\u8bbe\u5b9a" },
        { "InvalidAddress",             "\u5730\u5740\u683c\u5f0f\u65e0\u6548\u3002\u5fc5\u987b\u4e3a N.N.N.N\uff0c\u5176\u4e2d 0<=N<=255\u3002" },
        { "InvalidNumberFormat",        "\u53f7\u7801\u683c\u5f0f\u65e0\u6548\u3002" },
        { "Loading",                    "\u52a0\u8f7d\u4e2d..." },
        { "MissingActiveSetting",       "\u5fc5\u987b\u6fc0\u6d3b\u4e00\u9879" },
        { "New",                        "\u65b0\u589e" },
        { "NumberOutOfRangeXXX",        "\u53f7\u7801 {0} \u8d85\u51fa\u8303\u56f4\u3002\n\u6709\u6548\u8303\u56f4\u4ece {1} \u5230 {2}\u3002" },
        { "none",                       "\u65e0" },
        { "Open",                       "\u6253\u5f00" },
        { "Options",                    "\u9009\u9879" },
        { "ReadOnlyValue",              "\u65e0\u6cd5\u7f16\u8f91\u3002\u8bbe\u5b9a\u4e3a\u53ea\u8bfb\u3002" },
        { "SaveSettingsWarningMsg",     "\u5bf9\u8bbe\u5b9a\u7684\u66f4\u6539\u5982\u4e0d\u50a8\u5b58\uff0c\u5219\u4f1a\u4e22\u5931\u3002\u8bf7\u6309\u201c\u786e\u5b9a\u201d\u50a8\u5b58\u66f4\u6539\uff0c\u6216\u201c\u53d6\u6d88\u201d\u5728\u4e0d\u50a8\u5b58\u66f4\u6539\u7684\u60c5\u51b5\u4e0b\u9000\u51fa\u3002" },
        { "Select",                     "\u9009\u62e9" },
        { "Set",                        "\u8bbe\u5b9a" },
        { "Settings",                   "\u8bbe\u5b9a" },
        { "SettingChanged",             "\u8bbe\u5b9a\u5df2\u66f4\u6539" },
        { "SettingsChanged",            "\u8bbe\u5b9a\u5df2\u66f4\u6539" },
        { "ToggleActive",               "\u5207\u6362\u6d3b\u52a8" },
        { "Update",                     "\u66f4\u65b0" },
        { "Warning",                    "\u8b66\u544a" }
    };

    /**
     * ListResourceBundle calls this to fill its lookup table, and a null key or value in any row
     * makes that loading throw NullPointerException.
     */
    public Object[][] getContents()
    {
        // The shared static array is handed out directly rather than copied.
        return contents;
    }
}
