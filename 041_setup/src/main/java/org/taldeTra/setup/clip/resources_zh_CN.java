/*
 * Simplified Chinese table with the same seventeen keys as the default bundle. ResourceBundle
 * chooses it for the zh_CN locale, and every value overrides the default text. The {0} slots are
 * kept so that MessageFormat in ClipScreen still inserts the status or error.
 */
package org.taldeTra.setup.clip;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

    /**
     * The keys must match the default table exactly, or lookups fall through to the default text.
     */
    private static final Object[][] contents = {
        {"clip active", "显示"},
        {"clip not active", "忽略"},
        {"CallerID", "来电显示– 拨入"},
        {"CLIRUnknown", "未知拨入来电显示状态"},
        {"Close", "关闭"},
        {"Display", "显示"},
        {"Error", "错误"},
        {"HelpCallerID", "选择“显示”以显示拨入呼叫方 ID 信息（预设）。选择“忽略”以保留拨入呼叫方 ID 信息。"},
        {"Ignore", "忽略"},
        {"NoPhoneServiceFound", "未发现电话服务"},
        {"QueryingStatus", "正在查询状态..."},
        {"QueryingCallerIDStatus", "正在查询电话的拨入来电显示状态。请稍候..."},
        {"SettingChanged", "设定已更改\n 状态： {0} "},
        {"SettingChangeFailed", "设定更改失败： \n{0}"},
        {"StatusXXX", "状态： {0}"},
        {"TimedOutSettingCallerID", "设定来电显示选项超时。"},
        {"TimedOutGettingCallerID", "超时"}

    };

    public Object[][] getContents() {
        return contents;
    }
}
