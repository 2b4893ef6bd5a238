/*
 * Simplified Chinese strings picked for the zh_CN locale; it lists the same five keys as the
 * default bundle, so no lookup falls back.
 */
package org.taldeTra.ringtones;

import java.util.ListResourceBundle;

/**
 * Resource bundle for Ringtones folder
 *
 */
public final class resources_zh_CN extends ListResourceBundle {
    private static final Object[][] contents = new String[][]{
        {"Preview", "预览"},
        {"RingtoneFolder", "铃声"},
        {"RingtoneChanged", "设定已更改"},
        {"Select", "选择"},
        {"ToneChangedFailed", "无法更改铃声"}
    };
    public Object[][] getContents(){
    return contents;
    }
}
