/*
 * Locale bundle with the same ten keys as the base bundle. SettingChangeFailed keeps the {0} slot
 * that MessageFormat fills with the error text.
 */
package org.taldeTra.setup.dynamicAOC;

import java.util.ListResourceBundle;

public final class resources_zh_CN
  extends ListResourceBundle
{
  private static final Object[][] contents = new String[][] { 
    { "DynamicAOC", "动态 AOC" }, 
    { "Close", "关闭" }, 
    { "Disable", "关闭" }, 
    { "Enable", "启用" }, 
    { "Error", "错误" }, 
    { "HelpDynamicAOC", "选择“开”以显示呼叫期间的计费信息建议。" }, 
    { "NoPhoneServiceFound", "未发现电话服务" }, 
    { "SettingChangeFailed", "设定更改失败： \n{0}" }, 
    { "Success", "成功" }, 
    { "TimedOutSettingDynamicAOC", "设定动态 AOC 选项超时。" } };
  
  public Object[][] getContents()
  {
    return contents;
  }
}
