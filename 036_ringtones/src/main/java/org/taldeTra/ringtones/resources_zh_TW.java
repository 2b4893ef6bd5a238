/*
 * Traditional Chinese strings picked for the zh_TW locale, covering the same five keys as the
 * default bundle so none fall back.
 */
package org.taldeTra.ringtones;

import java.util.ListResourceBundle;

/**
 * Resource bundle for Ringtones folder
 *
 */
public final class resources_zh_TW extends ListResourceBundle {
    private static final Object[][] contents = new String[][]{
        {"Preview", "預覽"},
        {"RingtoneFolder", "鈴聲"},
        {"RingtoneChanged", "已變更設定"},
        {"Select", "選擇"},
        {"ToneChangedFailed", "無法變更鈴聲"}
    };
    public Object[][] getContents(){
    return contents;
    }
}
