/*
 * Simplified Chinese bundle chosen by getBundle for the zh_CN locale; it supplies all 24 keys of
 * the base bundle, so no lookup falls back.
 */
package org.taldeTra.setup.fixeddialingpref;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

  /**
   * Keys must match the base bundle exactly, and the {0} placeholders in StatusXXX and
   * FailedPINUnknownErrorXXX must stay for MessageFormat.
   */
  static private final Object[][] contents =
    new String[][] {
        {"active", "已启用"},
        {"Accessing...",  "正在访问..."},
        {"Confirm", "确认"},
        {"ContactCustomerSupport", "请联系客户支持。SIM 卡已锁定。"},
        {"Continue", "继续"},
        {"FailedPINUnknownErrorXXX", "PIN2 码失败。未知错误：{0}"},
        {"FailedToModifyLock", "修改锁定失败"},
        {"FixedDialing", "固定拨号"},
        {"FixedDialingAlreadyActive", "固定拨号已激活"},
        {"FixedDialingAlreadyDeactive", "固定拨号已取消"},
        {"FDN", "固定拨号号码"},
        {"FDNDisabled", "成功\n\nFDN 已禁用"},
        {"FDNEnabled", "成功\n\nFDN 已启用"},
        {"HelpFixedDialing", "选择“是”启用固定拨号，或选择“否”禁用固定拨号。"},
        {"No", "否"},
        {"notactive", "已禁用"},
        {"NoPhoneServiceFound", "未发现电话服务"},
        {"QueryingStatus", "正在查询状态..."},
        {"QueryingFDNStatus", "正在查询电话的 FDN 状态。请稍候..."},
        {"StatusXXX", "状态：{0}" },
        {"UnknownStatus", "未知状态"},
        {"TimedOutGettingFDN", "获取 FDN 状态超时。"},
        {"TimedOut", "尝试超时"},
        {"Yes", "是"},
    };

  /**
   * Returns the shared static array itself.
   */
  public Object[][] getContents() {
    return contents;
  }
}
