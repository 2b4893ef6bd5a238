/*
 * Simplified Chinese bundle giving Unicode-escaped values for the same four keys as the default
 * bundle, replacing all of them for that locale.
 */
package org.taldeTra.menu;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
        {"Help", "\u8BF4\u660E"},
        {"Help_Text", "\u79FB\u52A8\u5230\u7A0B\u5E8F\uFF0C\u7136\u540E\u4F7F\u7528\u201C\u6253\u5F00\u201D\u542F\u52A8\u3002"},
        {"Open", "\u6253\u5F00"},
        {"Menu", "\u83DC\u5355"}
    };

    public final Object[][] getContents() { return contents; }
}
