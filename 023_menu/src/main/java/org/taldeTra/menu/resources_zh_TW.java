/*
 * Traditional Chinese bundle supplying Unicode-escaped values for the same four keys as the
 * default bundle, overriding every one of them for that locale.
 */
package org.taldeTra.menu;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
        {"Help", "\u8AAA\u660E"},
        {"Help_Text", "\u79FB\u81F3\u7A0B\u5F0F\uFF0C\u7136\u5F8C\u4F7F\u7528\u300C\u6253\u958B\u300D\u4F86\u555F\u52D5\u5B83\u3002"},
        {"Open", "\u6253\u958B"},
        {"Menu", "\u529F\u80FD\u8868"}
    };

    public final Object[][] getContents() { return contents; }
}
