/*
 * Maps six time-related UI keys to Simplified Chinese text; ListResourceBundle reads getContents
 * when the bundle is first loaded and answers lookups from that.
 */
package org.taldeTra.uekit.time;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {
    /**
     * Overrides ListResourceBundle
     */
    public Object[][] getContents() {
        return contents;
    }
    
    /**
     * Keys absent here resolve through parent bundles.
     */
    static final private Object[][] contents = new String[][] {
        { "Cancel", "取消" },
        { "DateTimeScreenTitle", "设定时间"        },
        { "DateScreenTitle",     "设定日期"        },
        { "Set",                 "设定"            },
        { "SetTimeZone",         "设定时区"        },
        { "View",                "检视"            },
    };
}
