/*
 * Locale bundle with the same ten keys as the base bundle. SettingChangeFailed keeps the {0} slot
 * that MessageFormat fills with the error text.
 */
package org.taldeTra.setup.dynamicAOC;

import java.util.ListResourceBundle;

public final class resources_zh_TW
  extends ListResourceBundle
{
  private static final Object[][] contents = new String[][] { 
    { "DynamicAOC", "動態計費通知" }, 
    { "Close", "關閉" }, 
    { "Disable", "關閉" }, 
    { "Enable", "啟用" }, 
    { "Error", "錯誤" }, 
    { "HelpDynamicAOC", "在通話期間，選擇「啟用」顯示「計費通知」。" }, 
    { "NoPhoneServiceFound", "找不到電話服務" }, 
    { "SettingChangeFailed", "設定變更失敗： \n{0}" }, 
    { "Success", "成功" }, 
    { "TimedOutSettingDynamicAOC", "設定動態計費通知選項時逾時。" } };
  
  public Object[][] getContents()
  {
    return contents;
  }
}
