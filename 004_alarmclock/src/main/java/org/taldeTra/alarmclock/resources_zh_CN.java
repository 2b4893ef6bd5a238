package org.taldeTra.alarmclock;

import java.util.ListResourceBundle;

/**
 * Lookup table of all the attributes for this resource package.
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * A key missing here falls back to the base English text. Keys should match the base bundle.
     */
    private static final Object[][] contents = {
        {"AlarmAnnouncement", "闹钟！" },
        {"AlarmClockTitle", "响闹时钟" },
        {"AlarmOn", "激活闹钟" },
        {"Cancel", "取消" },
        {"CurrentTime", "现在时间：" },
        {"Done", "完成" },
        {"FailedToUpdate", "更新失败" },
        {"Instructions", "设定闹钟" },
        {"IntervalLabel", "响闹间隔（分钟）:"},
        {"Overdue", "已过期！" },
        {"RepeatWarning", "当激活闹钟时，会自动设定成每日重复…" },
        {"Snooze", "暂停响闹" },
        {"TurnOff", "关闭" },

    };

    /**
     * Returns an array of resources supported by this package.
     */
    public Object[][] getContents() {
        return contents;
    }
}
