/*
 * Traditional Chinese table with the same seventeen keys as the default bundle. ResourceBundle
 * chooses it for the zh_TW locale. It keeps the {0} slots that ClipScreen fills through
 * MessageFormat for status and error messages.
 */
package org.taldeTra.setup.clip;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

    /**
     * The keys must match the default table exactly, or lookups fall through to the default text.
     */
    private static final Object[][] contents = {
        {"clip active", "顯示"},
        {"clip not active", "忽略"},
        {"CallerID", "來電顯示 – 撥入"},
        {"CLIRUnknown", "撥入來電顯示狀態未知"},
        {"Close", "關閉"},
        {"Display", "顯示"},
        {"Error", "錯誤"},
        {"HelpCallerID", "選擇「顯示」顯示撥入來電資訊 (預設)。選擇「忽略」保留撥入來電資訊。"},
        {"Ignore", "忽略"},
        {"NoPhoneServiceFound", "找不到電話服務"},
        {"QueryingStatus", "正在查詢狀態..."},
        {"QueryingCallerIDStatus", "正在查詢電話的撥入來電顯示狀態。請稍候..."},
        {"SettingChanged", "已變更設定\n 狀態： {0}"},
        {"SettingChangeFailed", "設定變更失敗： \n{0}"},
        {"StatusXXX", "狀態： {0}"},
        {"TimedOutSettingCallerID", "設定來電顯示選項逾時。"},
        {"TimedOutGettingCallerID", "逾時"}

    };

    public Object[][] getContents() {
        return contents;
    }
}
