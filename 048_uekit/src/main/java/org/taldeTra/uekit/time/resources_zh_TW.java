/*
 * Maps the same six UI keys to Traditional Chinese text; keys missing here fall back to parent
 * bundles.
 */
package org.taldeTra.uekit.time;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
    /**
     * Overrides ListResourceBundle
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy.
        return contents;
    }
    
    static final private Object[][] contents = new String[][] {
        { "Cancel", "取消" },
        { "DateTimeScreenTitle", "設定時間" },
        { "DateScreenTitle", "設定日期" },
        { "Set", "設定" },
        { "SetTimeZone", "設定時區" },
        { "View", "檢視" },
    };
}
