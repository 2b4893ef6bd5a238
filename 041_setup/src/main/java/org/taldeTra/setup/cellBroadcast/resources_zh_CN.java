/*
 * Simplified Chinese strings, chosen by ResourceBundle for the zh_CN locale, with the same
 * nineteen keys as the base bundle.
 */
package org.taldeTra.setup.cellBroadcast;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

    /**
     * Keep the keys identical to the base bundle, and keep the {0} and {1} placeholders in
     * FailedToRead for MessageFormat.
     */
    private static final Object[][] contents = {
            { "AccessingNetworkWait", "正在访问网络。\n请稍候。" }, { "All", "全部" }, { "Cancel", "取消" }, { "CBS", "CBS" },
            { "CBSHelp", "选择“全部”注册所有频道(0-65535)，否则，以 \"1,3-5,10,12,18-34\" 格式输入频道。" },
            { "Channels", "频道" }, { "ChannelsCantChange", "如果关闭接收则不能更改频道。" }, { "Continue", "继续" },
            { "FailedWithError", "失败并出现错误：" }, { "FailedToRead", "读取 CBS 失败： {0} {1}" }, { "Help", "说明" },
            { "HelpReception", "开启或关闭接收地区广播讯息。" },
            { "NoChannelsError", "当前无启用频道。 使用频道设定进行更改。" }, { "Off", "关闭" }, { "On", "启用" },
            { "Reception", "接收" }, { "RequestTimedOut", "请求已超时" }, { "Set", "设定" }, { "Success", "成功" } };


	public Object[][] getContents() {
		return contents;
	}
}
