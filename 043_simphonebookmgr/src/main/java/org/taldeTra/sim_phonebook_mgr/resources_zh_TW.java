/*
 * Supplies the Traditional Chinese (Taiwan) user-interface text for the SIM phonebook manager as a
 * ListResourceBundle. The class name is a base name plus the zh_TW suffix, so
 * ResourceBundle.getBundle picks it for that locale. Lookups then go through the key/value table
 * that getContents returns, and any key missing here is resolved from parent bundles.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.util.ListResourceBundle;

/**
 * Public, with the implicit no-argument constructor, which ResourceBundle needs in order to create
 * the bundle by reflection when the locale matches.
 */
public final class resources_zh_TW extends ListResourceBundle
{  
    /**
     * Returns the shared static array itself, not a copy. ListResourceBundle reads it when it
     * first builds its lookup map, so later changes to the array are not seen by lookups.
     */
    public Object[][] getContents() { return contents; }
    /**
     * Created as String[][], so every value is a String and getString works for each key, while
     * storing a non-String value into it would throw ArrayStoreException. Values with {0} or {1}
     * are patterns whose placeholders callers fill in; for example, progress_note takes the
     * current item number and the total. Several confirm values start with a space, so text joined
     * in front of them stays separated. The singular and plural copy messages hold identical text.
     */
    private static final Object[][] contents = new String[][]
        {
            { "add", "新增" },
            { "call", "通話" },
            { "Merge", "整合" },
            { "send_msg", "傳送訊息" },
            { "Separate", "分開" },
            { "title", "SIM 卡電話簿" },
            { "title_mgr", "SIM 卡電話簿" },
            { "no_sim", "沒有SIM 卡" },
            { "fixed_dialing_enabled", "不可用。請參閱您的固定撥號列表。" },
            { "people_on_sim", "SIM 卡中的聯絡人" },
            { "view_sim_phonebook", "檢視項目" },
            { "copy_to_sim", "聯絡人至SIM" },
            { "copy_from_sim", "SIM至聯絡人" },
            { "select", "選擇" },
            { "select_all", "全選" },
            { "clear_all", "全部清除" },
            { "loading", "正在載入..." },
            { "insert_pause", "插入停頓" },
            { "insert_wildcard", "插入萬用字元" },
            { "help", "說明" },
            { "mgr_help_message", "檢視 SIM 卡電話簿，並在此 SIM 卡和您的電話之間，傳輸聯絡人或 聯絡人列表。\n\n當您移動聯絡人或列表，請按「選擇」(或使用「全選」) 來加以勾選，然後再使用「繼續」 執行移動作業。" },
            { "view_phonebook_help_message", "移至聯絡人並按「選擇」來編輯它。\n\n使用「選項」刪除一個聯絡人，或是從 SIM 卡電話簿呼叫聯絡人。" },
            { "name_format_help_message", "選擇名稱格式選項。選取時，便會在畫面 底端顯示預覽。\n\n使用「繼續」複製項目。" },
            { "entry_editor_help_message", "輸入聯絡人的名稱和號碼。\n使用「選項」新增 'p' 來停頓。" },
            { "edit", "編輯" },
            { "new_entry", "新增項目" },
            { "edit_entry", "編輯記錄" },
            { "options", "選項" },
            { "delete", "刪除" },
            { "cancel", "取消" },
            { "back", "上一步" },
            { "continue", "繼續" },
            { "delete_person", "刪除項目" },
            { "delete_person_warning", "刪除此記錄：{0}?" },
            { "please_confirm", "請確認" },
            { "delete_person_confirm", " 已刪除。" },
            { "delete_all", "全部刪除" },
            { "delete_all_warning", "刪除 SIM 卡電話簿中的所有項目？" },
            { "delete_all_confirm", "已刪除 SIM 卡電話簿中的所有項目" },
            { "ImportOptionQuestion", "如果遇上多個同名的聯絡人，你想整合到同一個聯絡人，還是分開儲存？ " },
            { "phonebook_entry_updated", "已更新 {0} 電話簿項目。" },
            { "phonebook_entry_created", "已建立 {0} 電話簿項目。" },
            { "name", "名稱：" },
            { "number", "號碼" },
            { "save", "儲存" },
            { "people_on_phone", "電話中的聯絡人" },
            { "MOBILE_NUMBER", "(m)" },
            { "WORK_NUMBER", "(w)" },
            { "HOME_NUMBER", "(h)" },
            { "OTHER_NUMBER", "(o)" },
            { "FAX_NUMBER", "(f)" },
            { "PAGER_NUMBER", "(p)" },
            { "select_format", "選擇格式" },
            { "name_format", "選擇名稱導出格式：" },
            { "empty", "[空白]" },
            { "option", "選項 {0}" },
            { "option_results", "選項 {0} 結果：" },
            { "options", "選項" },
            { "progress_header", "請稍候一會..." },
            { "progress_body_phone", "正在將文件複制到電話" },
            { "progress_body_sim", "正在複製檔案到 SIM 卡中" },
            { "progress_body_sim_delete", "正在刪除 SIM 卡電話簿中的項目" },
            { "progress_note", "正在複制第 {0} 條\ufe50共 {1} 條" },
            { "progress_update_sim", "正在更新 SIM 卡" },
            { "copy_confirm_singular_sim", " 電話簿項目已複製到 SIM 卡中" },
            { "copy_confirm_plural_sim", " 電話簿項目已複製到 SIM 卡中" },
            { "copy_confirm_singular_phone", " 電話簿項目已複製到電話中" },
            { "copy_confirm_plural_phone", " 電話簿項目已複製到電話中" },
            { "0_entries_selected", "已選擇 0 個項目\n\n請選擇一或多個電話簿項目。" },
            { "no_phonebook_entries", "沒有聯絡人記錄" },
            { "no_two_name_entries", "沒有兩個名字的項目" },
            { "too_big_for_sim", "聯絡人過多，無法複製" },
            { "delete_on_sim", "記憶體不足\n\n請刪除 SIM 卡上的某些項目以釋放空間，或選擇較少項目來進行複製。" },
            { "firstLast", "名字姓氏" },
            { "lastFirst", "姓氏名字" },
            { "lastOnly", "僅姓氏" },
            { "chineseFormat", "中文格式" },
            { "unnamed", "沒有名稱" }
        };
}
