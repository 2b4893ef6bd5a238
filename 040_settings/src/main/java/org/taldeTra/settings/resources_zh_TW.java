/*
 * Gives the settings screens their localized strings for the zh_TW locale.
 * ResourceBundle.getBundle picks this class by its name suffix when asked for base name
 * org.taldeTra.settings.resources with that locale. It lists the same 33 keys, in the same order,
 * as the zh_CN bundle beside it. A key added to one table but not the other is resolved in the
 * other locale only through its parent bundles. If no bundle in the chain has the key, getString
 * throws MissingResourceException.
 */
package org.taldeTra.settings;

/**
 * Settings locale resource file.
 */

public final class resources_zh_TW extends java.util.ListResourceBundle
{

    /**
     * Rows pair a case-sensitive key with its display text, and the String[][] runtime type means
     * a non-String value would fail with ArrayStoreException. NumberOutOfRangeXXX is a
     * MessageFormat pattern whose {0}, {1} and {2} take the caller's arguments in order, with \n
     * starting a second line. For example, formatting with 300, 0 and 255 places 300 first.
     * InvalidAddress quotes the literal form N.N.N.N with 0<=N<=255. Set and Settings share one
     * string, as do SettingChanged and SettingsChanged and the Single and Plural error messages,
     * so callers choosing between them see the same text here.
     */
    private static final Object contents[][] = new String[][] {
        { "Active",                     "\u555f\u7528\u4e2d" },
        { "Back",                       "\u4e0a\u4e00\u6b65" },
        { "Cancel",                     "\u53d6\u6d88" },
        { "CannotDeleteDefault",        "\u7121\u6cd5\u522a\u9664\u9810\u8a2d\u7684\u670d\u52d9\u4e2d\u5fc3\u3002" },
        { "Close",                      "\u95dc\u9589" },
        { "Continue",                   "\u7e7c\u7e8c" },
        { "Delete",                     "\u522a\u9664" },
        { "DeleteWarningMsg",           "\u60a8\u5c07\u8981\u522a\u9664\u77ed\u8a0a\u670d\u52d9\u4e2d\u5fc3\u3002\u9019\u53ef\u80fd\u6703\u5f71\u97ff\u60a8\u50b3\u9001/\u63a5\u6536\u77ed\u8a0a\u7684\u80fd\u529b\u3002\u60a8\u8981\u7e7c\u7e8c\u55ce\uff1f" },
        { "EmptyRequiredValue",         "\u6240\u9700\u7684\u6b04\u4f4d\u662f\u7a7a\u767d\u7684\u3002\u7e7c\u7e8c\u6216\u8fd4\u56de\u300c\u4e0a\u4e00\u6b65\u300d\u4e26\u8f38\u5165\u4e00\u500b\u503c\u3002" },
        { "Error",                      "\u932f\u8aa4" },
        { "ErrorMessageSingle",         "\u6240\u9700\u7684\u6b04\u4f4d\u662f\u7a7a\u767d\u7684\u3002\u9078\u64c7\u300c\u4e0a\u4e00\u6b65\u300d\u8fd4\u56de\u6b04\u4f4d\u5217\u8868\u6216\u9078\u64c7\u300c\u53d6\u6d88\u300d\u9000\u51fa\u3002\u6b04\u4f4d\u662f\uff1a" },
        { "ErrorMessagePlural",         "\u6240\u9700\u7684\u6b04\u4f4d\u662f\u7a7a\u767d\u7684\u3002\u9078\u64c7\u300c\u4e0a\u4e00\u6b65\u300d\u8fd4\u56de\u6b04\u4f4d\u5217\u8868\u6216\u9078\u64c7\u300c\u53d6\u6d88\u300d\u9000\u51fa\u3002\u6b04\u4f4d\u662f\uff1a" },
        { "Help",                       "\u8aaa\u660e" },
        { "HelpTitle",                  "\u8aaa\u660e\uff1a\u500b\u4eba\u8a2d\u5b9a" },
        { "InvalidAddress",             "\u7121\u6548\u7684\u5730\u5740\u683c\u5f0f\u3002\u5fc5\u9808\u662f N.N.N.N\uff0c\u5176\u4e2d 0<=N<=255\u3002" },
        { "InvalidNumberFormat",        "\u7121\u6548\u7684\u6578\u5b57\u683c\u5f0f\u3002" },
        { "Loading",                    "\u6b63\u5728\u8f09\u5165.." },
        { "MissingActiveSetting",       "\u4e00\u500b\u9805\u76ee\u5fc5\u9808\u662f\u555f\u7528\u4e2d\u7684" },
        { "New",                        "\u65b0\u589e" },
        { "NumberOutOfRangeXXX",        "\u6578\u5b57 {0} \u8d85\u904e\u7bc4\u570d\u3002\n\u6709\u6548\u7684\u7bc4\u570d\u662f {1} \u5230 {2}\u3002" },
        { "none",                       "\u7121" },
        { "Open",                       "\u6253\u958b" },
        { "Options",                    "\u9078\u9805" },
        { "ReadOnlyValue",              "\u7121\u6cd5\u7de8\u8f2f\u3002\u8a2d\u5b9a\u662f\u552f\u8b80\u7684\u3002" },
        { "SaveSettingsWarningMsg",     "\u9664\u975e\u60a8\u5132\u5b58\u5c0d\u8a2d\u5b9a\u6240\u505a\u7684\u8b8a\u66f4\uff0c\u5426\u5247\u8b8a\u66f4\u5c07\u6703\u907a\u5931\u3002\u6309\u300c\u78ba\u5b9a\u300d\u5132\u5b58\u8b8a\u66f4\uff0c\u6216\u6309\u300c\u53d6\u6d88\u300d\u9000\u51fa\u4e14\u4e0d\u5132\u5b58\u8b8a\u66f4\u3002" },
        { "Select",                     "\u9078\u64c7" },
        { "Set",                        "\u8a2d\u5b9a" },
        { "Settings",                   "\u8a2d\u5b9a" },
        { "SettingChanged",             "\u5df2\u8b8a\u66f4\u8a2d\u5b9a" },
        { "SettingsChanged",            "\u5df2\u8b8a\u66f4\u8a2d\u5b9a" },
        { "ToggleActive",               "\u5207\u63db\u70ba\u4f7f\u7528\u4e2d" },
        { "Update",                     "\u66f4\u65b0" },
        { "Warning",                    "\u8b66\u544a" }
    };

    /**
     * The loader calls this when the first lookup happens and builds its key table from the rows.
     * A null key or value makes that step throw NullPointerException.
     */
    public Object[][] getContents()
    {
        // Returns the same static array on every call, not a copy.
        return contents;
    }
}
