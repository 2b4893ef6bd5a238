/*
 * Gives Traditional Chinese text for the zh_TW locale, with a row for each key of the base English
 * resources table, so no lookup for this locale falls back to English. A key must keep the exact
 * spelling used in the English table, including ThemeManger and Uninstallabletheme, because a key
 * spelled differently is stored as an extra entry while the lookup quietly returns the English
 * value instead. The leading and trailing spaces in values mirror the English table.
 */
package org.taldeTra.theme_manager;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese (ROC) Override Resources
 */
public final class resources_zh_TW extends ListResourceBundle {

    private final static String contents[][] = {
        { "ActivatingTheme",	"\u6B63\u5728\u555F\u52D5\u4E3B\u984C..." },
        { "Cancel",	"\u53D6\u6D88" },
        { "CannotInstallTheme",	"\u932F\u8AA4\uFF1A\u7121\u6CD5\u5B89\u88DD\u4E3B\u984C" },
        { "CannotremoveTheme",	"\u7121\u6CD5\u79FB\u52D5\u4E3B\u984C" },
        { "Continue",	"\u7E7C\u7E8C" },
        { "Close", "\u95DC\u9589" },
        { "Delete",	"\u522A\u9664" },
        { "DeleteTheme",	"\u522A\u9664\u4E3B\u984C\uFF1A " },
        { "Description",	"\u63CF\u8FF0\uFF1A " },
        { "QuestionMark",	" ?" },
        { "DeletedTheme",	"\u5DF2\u522A\u9664\u7684\u4E3B\u984C\uFF1A " },
        { "Details",	"\u8A73\u7D30" },
        { "ErrorThemeNotLoaded",	"\u932F\u8AA4\uFF1A\u672A\u8F09\u5165\u4E3B\u984C" },
        { "GoToSite",	"\u8F49\u5230\u7DB2\u7AD9" },
        { "Help",	"\u8AAA\u660E" },
        { "Help_Text",	"\u9078\u64c7\u5217\u51fa\u7684\u4e3b\u984c\u4e26\u4f7f\u7528\u300c\u9078\u64c7\u300d\u5c07\u4e4b\u555f\u52d5\u3002 \u4f7f\u7528\u300c\u9078\u9805\u300d\u6aa2\u8996\u6a19\u984c\u3001\u5927\u5c0f\u3001Web URL\u3001\u63cf\u8ff0\uff1b \u5f9e SD \u5361\u5b89\u88dd\u65b0\u4e3b\u984c\uff1b\u522a\u9664 \u96fb\u8a71\u4e2d\u7684\u4e3b\u984c\u3002\u5176\u4e2d\u4e00\u4e9b\u4e3b\u984c\u662f\u7121\u6cd5\u522a\u9664\u7684\u3002\n\n\u4e3b\u984c\u63a7\u5236\u624b\u6a5f\u4e0a\u7684\u80cc\u666f\u3001\u984f\u8272\u3001\u5716\u6a19\u3001\u5b57\u578b \u548c\u8072\u97f3\u3002" },
        { "Install",	"\u5B89\u88DD" },
        { "InstallNew",	"\u5B89\u88DD\u65B0\u4E3B\u984C" },
        { "InstallTheme",	"\u5B89\u88DD\u4E3B\u984C" },
        { "InstallingTheme",	"\u6B63\u5728\u5B89\u88DD\u4E3B\u984C " },
        { "Loading",	"\u6B63\u5728\u8F09\u5165.." },
        { "Name",	"\u6A19\u984C\uFF1A " },
        { "NewThemeLoaded",	"\u5DF2\u8F09\u5165\u65B0\u4E3B\u984C\u3002" },
        { "NoThemes",	"\u6C92\u6709\u5B89\u88DD\u7684\u4E3B\u984C\u3002" },
        { "NoUnInstalledThemes",	"\u6C92\u6709\u53EF\u7528\u7684\u65B0\u4E3B\u984C\u3002" },
        { "OneMoment",	"\u8ACB\u7A0D\u5019\u4E00\u6703..." },
        { "Options",	"\u9078\u9805" },
        { "PleaseConfirm",	"\u8ACB\u78BA\u8A8D" },
        { "Select",	"\u9078\u64C7" },
        { "Size",	"\u5927\u5C0F\uFF1A " },
        { "ScreenWidth",	"\u87A2\u5E55\u5BEC\u5EA6\uFF1A " },
        { "ScreenHeight",	"\u87A2\u5E55\u9AD8\u5EA6\uFF1A " },
        { "pixels", " \u50CF\u7D20"},
        { "ThemeManger",	"\u4E3B\u984C" },
        { "Uninstallabletheme",	"\u53EF\u89E3\u9664\u5B89\u88DD\u7684\u4E3B\u984C" },
        { "Unknown",	"\u672A\u77E5" },
        { "Unknowntheme",	"\u932F\u8AA4\uFF1A\u672A\u77E5\u4E3B\u984C" },
        { "Vendor",	"\u4F9B\u61C9\u5546\uFF1A " },
        { "Web",	"Web\uFF1A " },
    };

    /**
     * Return the contents table
     *
     * @return    the contents table
     */
    public Object[][] getContents() {
        // Hands back the single static array with no copy; ListResourceBundle loads it once into
        // its lookup map, so the array must stay unchanged after that load.
        return contents;
    }
}
