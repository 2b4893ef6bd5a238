/*
 * Gives the Simplified Chinese strings for the keys of the root resources bundle, and is found by
 * ResourceBundle.getBundle when the locale is zh_CN. Keys missing here, such as "Import", fall
 * back through the parent chain to the root class, so that lookup returns the English "Import".
 * The key "insert_wildcard" is defined here but not in the root table, so it resolves only while
 * this bundle is in the chain.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.util.ListResourceBundle;

/**
 * This class resources_zh_CN holds the Simplified Chinese strings.
 */
public final class resources_zh_CN extends ListResourceBundle {
     /**
     * This method returns the zh_CN resources.
     */
    public Object[][] getContents()    {
        // Hands the shared static table to ListResourceBundle, which reads it once on the first
        // lookup and builds its map from it. A null key or value in the table would make that load
        // throw NullPointerException.
        return contents;    }

    /**
     * Rows keep the exact key spelling of the root table, because lookup matches keys exactly. The
     * placeholders {0} and {1} stay in place so that the same arguments fill them; for example,
     * progress_note with 3 and 10 gives 正在复制第 3 项，共 10 项. The number-type suffixes stay in Latin
     * letters. As in the root table, "options" appears twice with one value, and the second row
     * overwrites the first.
     */
    private static final Object[][] contents = {
      {"add","新增"},
      {"call","通话"},
      {"Merge","整合"},
      {"send_msg","发送信息"},
      {"Separate","分开"},
      {"title","SIM 卡电话簿"},
      {"title_mgr","SIM 卡电话簿"},
      {"no_sim","无 SIM 卡"},
      {"fixed_dialing_enabled","不可用。查询您的固定拨号列表。"},
      {"people_on_sim","SIM 卡上的联络人"},
      {"view_sim_phonebook","查看项目"},
      {"copy_to_sim","联络人至SIM"},
      {"copy_from_sim","SIM至联络人"},
      {"select","选择"},
      {"select_all","全选"},
      {"clear_all","全部清除"},
      {"loading","加载中..."},
      {"insert_pause","插入间隔符"},
      {"insert_wildcard","插入通配符"},
      {"help","说明"},
      {"mgr_help_message","查看 SIM 卡电话簿并 在 SIM 卡电话簿与电话之间传输联络人或联络人列表。\n\n移动联络人或列表时，按“选择”（或使用“全选”）以选中标记它们，然后使用“继续” 执行移动。"},
      {"view_phonebook_help_message","移动到一个联络人并使用“编辑”编辑联络人。\n\n使用“选项”从 SIM 卡电话簿中删除联络人或呼叫联络人。"},
      {"name_format_help_message","选择名称格式选项。选定后， 屏幕底部会显示预览。\n\n使用“继续”复制项目。"},
      {"entry_editor_help_message","输入联络人名称和号码。\n使用“选项”添加 ‘p’（间隔符）。"},
      {"edit","编辑"},
      {"new_entry","新增条目"},
      {"edit_entry","编缉记录"},
      {"options","选项"},
      {"delete","删除"},
      {"cancel","取消"},
      {"back","上一步"},
      {"continue","继续"},
      {"delete_person","删除记录"},
      {"delete_person_warning","删除此记录：{0}?"},
      {"please_confirm","请确认"},
      {"delete_person_confirm"," 已删除。"},
      {"delete_all","全部删除"},
      {"delete_all_warning","是否从 SIM 卡电话簿删除全部条目？"},
      {"delete_all_confirm","已从 SIM 卡电话簿删除全部条目"},
      {"ImportOptionQuestion","如果遇上多个同名的联络人，你想整合到同一个联络人，还是分开储存？ "},
      {"phonebook_entry_updated","已更新 {0} 条电话簿条目。"},
      {"phonebook_entry_created","已创建 {0} 条电话簿条目。"},
      {"name","名称："},
      {"number","号码"},
      {"save","储存"},
      {"people_on_phone","电话上的联络人"},

      {"MOBILE_NUMBER","(m)"},
      {"WORK_NUMBER","(w)"},
      {"HOME_NUMBER","(h)"},
      {"OTHER_NUMBER","(o)"},
      {"FAX_NUMBER","(f)"},
      {"PAGER_NUMBER","(p)"},
      {"select_format","选择格式"},
      {"name_format","选择名称导出格式："},
      {"empty","[空]"},
      {"option","选项 {0}"},
      {"option_results","选项 {0} 结果："},
      {"options","选项"},

      {"progress_header","请稍候..."},
      {"progress_body_phone","正在复制记录到电话中"},
      {"progress_body_sim","正在将文件复制到 SIM 卡"},
      {"progress_body_sim_delete","正在从 SIM 卡电话簿删除条目"},

      {"progress_note","正在复制第 {0} 项，共 {1} 项"},
      {"progress_update_sim","正在更新 SIM 卡"},
      {"copy_confirm_singular_sim"," 已将电话簿条目复制到 SIM 卡"},
      {"copy_confirm_plural_sim"," 电话簿条目复制到SIM卡中"},
      {"copy_confirm_singular_phone"," 已将电话簿条目复制到电话"},
      {"copy_confirm_plural_phone"," 电话簿条目已复制到电话"},
      {"0_entries_selected","已选择 0 个条目\n\n请选择一个或多个电话簿条目。"},
      {"no_phonebook_entries","没有联络人记录"},
      {"no_two_name_entries","无两个名称的条目"},
      {"too_big_for_sim","联络人姓名过长，无法复制"},
      {"delete_on_sim","内存不足\n\n请删除 SIM 卡上的一些项目以释放空间或选择复制较少的条目。"},
      {"firstLast","名姓"},
      {"lastFirst","姓名"},
      {"lastOnly","仅姓氏"},
      {"chineseFormat","中国格式"},
      {"unnamed","没有名称"},
    };
}
