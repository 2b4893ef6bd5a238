/*
 * Traditional Chinese strings for the fixed dialling screens, carrying the same thirty keys as the
 * zh_CN bundle; ListResourceBundle reads the pairs from getContents, so row order has no effect on
 * lookup.
 */
package org.taldeTra.fixed_dialing;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
    /**
     * Each row is a key then its text; UnknownErrorCodeXXX holds a {0} slot in MessageFormat
     * pattern syntax, and DeleteNumberWarning and DeleteNumberWarning2 keep their edge spaces
     * because the number is joined between them.
     */
    final private static Object[][] contents = {

        {"Call", "通話"},
        {"Cancel", "取消"},
        {"Confirm", "確認"},
        {"ContactCustomerSupport", "聯絡客戶支援。SIM 遭到鎖定。"},
        {"Continue", "繼續"},
        {"DialError", "錯誤：沒有要撥號的號碼"},
        {"Delete", "刪除"},
        {
            "DeleteNumberWarning",
            "您確定要從 "
        },          // In English, "Are you sure you want to delete " + num + " from the Fixed Dialling Number list?"
        {"DeleteNumberWarning2", " 「固定撥號號碼」列表中刪除？"},
        {"Edit", "編輯"},
        {"FDN", "固定撥號號碼"},
        {"Help", "說明"},
        {
            "Help_EntryScreen",
            "若要限制撥出的電話，請輸入完整號碼或起始數字，再指定名稱。\n按住 * 一段時間，以便為國際電話號碼輸入 +。\n使用「選項」新增 ?(作為萬用字元) 或 p (停頓)。使用「儲存」。"
        },
        {"Help_ListScreen", "管理電話可以撥號之號碼的清單。\n您必須知道 PIN2 碼，才能進行變更或停用固定撥號號碼。"},
        {"Insert?", "插入萬用字元"},
        {"Insertp", "插入停頓"},
        {"InvalidPhoneNumber", "無效的電話號碼。"},
        {"Loading", "正在載入.."},
        {"Name", "名稱："},
        {"NoEntries", "沒有記錄"},
        {"NoSIM", "沒有 SIM 卡"},
        {"NumberAlreadyExists", "此電話號碼和名稱已存在。 請輸入不同的電話號碼或名稱。"},
        {"NumberEmpty", "固定撥號號碼不可以是空白的。"},
        {"Options", "選項"},
        {"PhoneNumber", "電話號碼："},
        {"PhoneBookFull", "錯誤：FDN 電話簿已滿。"},
        {"Save", "儲存"},
        {"Select", "新增"},
        {"TimedOut", "要求逾時"},
        {
            "UnknownErrorCodeXXX",
            "未知錯誤：\n{0}"
        }
    };

    /**
     * Returns the shared static array, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
