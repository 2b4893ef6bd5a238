/*
 * Traditional Chinese strings, chosen by ResourceBundle for the zh_TW locale, covering the same
 * nineteen keys as the base bundle.
 */
package org.taldeTra.setup.cellBroadcast;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Keys must match the base bundle exactly, and FailedToRead must keep its {0} and {1}
     * placeholders for MessageFormat.
     */
    private static final Object[][] contents = {
            { "AccessingNetworkWait", "正在存取網路。\n請稍候。" }, { "All", "全部" }, { "Cancel", "取消" }, { "CBS", "CBS" },
            { "CBSHelp", "選擇[全部]註冊所有頻道(0-65535)，否則請以 \"1,3-5,10,12,18-34\" 格式輸入頻道。" },
            { "Channels", "頻道" }, { "ChannelsCantChange", "如果接收遭到關閉，您就無法變更頻道。" }, { "Continue", "繼續" },
            { "FailedWithError", "失敗，錯誤為： " }, { "FailedToRead", "無法讀取 CBS： {0} {1}" }, { "Help", "說明" },
            { "HelpReception", "開啟或關閉地區廣播訊息的接收功能。" },
            { "NoChannelsError", "目前未啟用任何頻道。  使用「頻道」設定以進行變更。" }, { "Off", "關閉" }, { "On", "啟用" },
            { "Reception", "接收" }, { "RequestTimedOut", "要求逾時" }, { "Set", "設定" }, { "Success", "成功" } };


	public Object[][] getContents() {
		return contents;
	}
}
