/*
 * Gives Simplified Chinese text for the zh_CN locale, covering every key of the base English
 * resources table, so a lookup for this locale never needs the fallback. Key names must match the
 * English table exactly, including spellings such as ThemeManger and CannotremoveTheme, because a
 * key written differently here becomes an unused extra entry and the lookup silently returns the
 * English value. Values keep the same leading and trailing spaces as their English counterparts.
 */
package org.taldeTra.theme_manager;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese (PRC) Overrides
 */
public final class resources_zh_CN extends ListResourceBundle {

    private final static String contents[][] = {
        { "ActivatingTheme",	"\u6B63\u5728\u6FC0\u6D3B\u4E3B\u9898..." },
        { "Cancel",	"\u53D6\u6D88" },
        { "CannotInstallTheme",	"\u9519\u8BEF\uFF1A\u65E0\u6CD5\u5B89\u88C5\u4E3B\u9898" },
        { "CannotremoveTheme",	"\u65E0\u6CD5\u5220\u9664\u4E3B\u9898\u3002" },
        { "Continue",	"\u7EE7\u7EED" },
        { "Close", "\u5173\u95ED" },
        { "Delete",	"\u5220\u9664" },
        { "DeleteTheme",	"\u5220\u9664\u4E3B\u9898\uFF1A " },
        { "Description",	"\u63CF\u8FF0\uFF1A " },
        { "QuestionMark",	" ?" },
        { "DeletedTheme",	"\u5DF2\u5220\u9664\u4E3B\u9898\uFF1A " },
        { "Details",	"\u8BE6\u7EC6" },
        { "ErrorThemeNotLoaded",	"\u9519\u8BEF\uFF1A\u672A\u52A0\u8F7D\u4E3B\u9898" },
        { "GoToSite",	"\u8F6C\u81F3\u7AD9\u70B9" },
        { "Help",	"\u8BF4\u660E" },
        { "Help_Text",	"\u9009\u62e9\u5217\u51fa\u7684\u4e3b\u9898\u5e76\u4f7f\u7528\u201c\u9009\u62e9\u201d\u6fc0\u6d3b\u4e3b\u9898\u3002 \u4f7f\u7528\u201c\u9009\u9879\u201d\u67e5\u770b\u6807\u9898\u3001\u5927\u5c0f\u3001web URL\u3001\u63cf\u8ff0\uff1b \u4ece SD \u5361\u5b89\u88c5\u65b0\u4e3b\u9898\uff1b\u4ee5\u53ca\u4ece\u7535\u8bdd\u5220\u9664 \u4e3b\u9898\u3002\u5176\u4e2d\u4e00\u4e9b\u4e3b\u9898\u662f\u65e0\u6cd5\u5220\u9664\u7684\u3002\n\n\u4e3b\u9898\u63a7\u5236\u624b\u673a\u4e0a\u7684\u80cc\u666f\u3001\u989c\u8272\u3001\u56fe\u6807\u3001\u5b57\u4f53 \u548c\u94c3\u58f0\u3002" },
        { "Install",	"\u5B89\u88C5" },
        { "InstallNew",	"\u5B89\u88C5\u65B0\u589E" },
        { "InstallTheme",	"\u5B89\u88C5\u4E3B\u9898" },
        { "InstallingTheme",	"\u6B63\u5728\u5B89\u88C5\u4E3B\u9898 " },
        { "Loading",	"\u52A0\u8F7D\u4E2D..." },
        { "Name",	"\u6807\u9898\uFF1A " },
        { "NewThemeLoaded",	"\u5DF2\u52A0\u8F7D\u65B0\u4E3B\u9898\u3002" },
        { "NoThemes",	"\u6CA1\u6709\u5DF2\u5B89\u88C5\u4E3B\u9898\u3002" },
        { "NoUnInstalledThemes",	"\u65E0\u53EF\u7528\u65B0\u4E3B\u9898\u3002" },
        { "OneMoment",	"\u8BF7\u7A0D\u5019..." },
        { "Options",	"\u9009\u9879" },
        { "PleaseConfirm",	"\u8BF7\u786E\u8BA4" },
        { "Select",	"\u9009\u62E9" },
        { "Size",	"\u5927\u5C0F\uFF1A " },
        { "ScreenWidth",	"\u5C4F\u5E55\u5BBD\u5EA6\uFF1A " },
        { "ScreenHeight",	"\u5C4F\u5E55\u9AD8\u5EA6\uFF1A " },
        { "pixels", " \u50CF\u7D20"},
        { "ThemeManger",	"\u4E3B\u9898" },
        { "Uninstallabletheme",	"\u65E0\u6CD5\u5378\u8F7D\u7684\u4E3B\u9898" },
        { "Unknown",	"\u672A\u77E5" },
        { "Unknowntheme",	"\u9519\u8BEF\uFF1A\u672A\u77E5\u4E3B\u9898" },
        { "Vendor",	"\u4F9B\u5E94\u5546\uFF1A " },
        { "Web",	"Web\uFF1A " },
    };

    /**
     * Return the contents table
     *
     * @return    the contents table
     */
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy; ListResourceBundle reads it
        // once to build its lookup map, so nothing should modify the array afterwards.
        return contents;
    }
}
