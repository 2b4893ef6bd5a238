package org.taldeTra.alarmclock;

import java.util.ListResourceBundle;

/**
 * Lookup table of all the attributes for this resource package.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * A key missing here falls back to the base English text. Keys should match the base bundle.
     */
    private static final Object[][] contents = {
        {"AlarmAnnouncement", "鬧鐘！" },
        {"AlarmClockTitle", "響鬧時鐘" },
        {"AlarmOn", "啟動鬧鐘" },
        {"Cancel", "取消" },
        {"CurrentTime", "現在時間：" },
        {"Done", "完成" },
        {"FailedToUpdate", "無法更新" },
        {"Instructions", "設定鬧鐘" },
        {"IntervalLabel", "響鬧間隔（分鐘）:"},
        {"Overdue", "已過期！" },
        {"RepeatWarning", "當啟動鬧鐘時，會自動設定成每日重複…" },
        {"Snooze", "暫停響鬧" },
        {"TurnOff", "關閉" },

    };

    /**
     * Returns an array of resources supported by this package.
     */
    public Object[][] getContents() {
        return contents;
    }
}
