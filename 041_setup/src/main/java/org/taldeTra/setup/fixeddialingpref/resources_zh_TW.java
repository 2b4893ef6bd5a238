/*
 * Traditional Chinese strings for the fixed dialing (FDN) screens: status, query and timeout
 * messages, PIN2 and lock failure notices, yes and no labels, and help text.
 */
package org.taldeTra.setup.fixeddialingpref;

import java.util.ListResourceBundle;

/**
 * Display strings for the Traditional Chinese (Taiwan) locale.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * StatusXXX and FailedPINUnknownErrorXXX hold a {0} argument in java.text.MessageFormat syntax
     * for the caller to fill; FDNEnabled and FDNDisabled put a blank line between the success word
     * and its detail.
     */
    private static final Object[][] contents = new String[][] {

            {"Continue","繼續"},
            {"StatusXXX","狀態： {0}"},
            {"UnknownStatus","未知狀態"},

            {"FixedDialing","固定撥號"},
            {"FDN","固定撥號號碼"},
            {"QueryingStatus","正在查詢狀態..."},
            {"QueryingFDNStatus","正在查詢電話的 FDN 狀態。請稍候..."},
            {"TimedOutGettingFDN","取得 FDN 狀態時逾時。"},


            {"FailedToModifyLock","無法修改鎖定。"},
            {"ContactCustomerSupport","聯絡客戶支援。SIM 遭到鎖定。"},

            {"Yes","是"},
            {"No","否"},
            {"Confirm","確認"},

            {"FixedDialingAlreadyActive","固定撥號已在啟用中"},
            {"FixedDialingAlreadyDeactive","固定撥號已停用"},

            {"HelpFixedDialing","選擇「是」啟用「固定撥號」，或選擇「否」予以停用。"},
            {"active","已啟用"},
            {"notactive","已停用"},


            {"Accessing...","正在存取.."},
            {"FailedPINUnknownErrorXXX","PIN2 碼失敗。未知錯誤： {0}"},
            {"FDNDisabled","成功\n\n已停用 FDN"},
            {"FDNEnabled","成功\n\n已啟用 FDN"},

            {"TimedOut","嘗試逾時"},
            {"NoPhoneServiceFound","找不到電話服務"},


    };

    /**
     * Returns the shared array itself; keys not found here are looked up through the bundle's
     * parent chain.
     */
    public Object[][] getContents() {
            return contents;
    }

}
