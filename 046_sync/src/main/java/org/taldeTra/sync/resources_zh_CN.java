/*
 * Supplies the zh_CN locale's translated texts for the sync feature as a ListResourceBundle.
 * ResourceBundle.getBundle with base name org.taldeTra.sync.resources and that locale finds this
 * class by its name suffix. Each key, such as "SyncErrorMsg" or "HelpSync", maps to one message
 * string, and a key absent here is looked up in a parent bundle for a less specific locale.
 */
package org.taldeTra.sync;

import java.util.ListResourceBundle;

/**
  * This is the Simplified Chinese country-specific class for the
  * resource bundle for Sync.
  */
public final class resources_zh_CN extends ListResourceBundle
{
	/**
	 * Override of getContents.
	 * @return Object[][] - of message resource pairs
	 */
	public Object[][] getContents() {
		// ListResourceBundle reads this array to build its key lookup table, and it returns the
		// shared static array itself. A null key or value in it makes that lookup step throw
		// NullPointerException.
		return contents;
	}
	/**
	 * Each row is a key followed by its text. The array is really String[][], so storing a
	 * non-String element in it would throw ArrayStoreException. Longer values are built from
	 * joined constant parts, and "\n" marks where their line breaks fall.
	 */
	private static final Object[][] contents = new String[][]
	{
	    {"Sync","\u540C\u6B65"},
	    {"Help","\u8BF4\u660E"},
	    {"SyncInProgress","\u6B63\u5728\u8FDB\u884C\u540C\u6B65"},
	    {"Continue","\u7EE7\u7EED"},
	    {"TransferStarted","\u4F20\u8F93\u5DF2\u7ECF\u5F00\u59CB..."},
	    {"Transferring","\u6B63\u5728\u4F20\u8F93..."},
	    {"TransferComplete","\u4F20\u8F93\u5B8C\u6210..."},
	    {"SyncComplete","\u540C\u6B65\u5DF2\u5B8C\u6210"},
	    {"Cancel","\u53D6\u6D88"},
	    {"SyncCancelled","\u540C\u6B65\u5DF2\u53D6\u6D88"},
	    {"SyncCancelledMsg","\u540C\u6B65\u5C1D\u8BD5\u5DF2\u53D6\u6D88\u3002"},
	    {"TryAgain","\u8BF7\u91CD\u8BD5"},
	    {"Error","\u9519\u8BEF"},
	    {"SyncErrorMsg","\u540C\u6B65\u8FC7\u7A0B\u4E2D\u53D1\u751F\u9519\u8BEF\u3002" + " \n" + "\u8981\u91CD\u8BD5\u5417\uFF1F"},
	    {"EServerAuthentication","\u7528\u4E8E\u540C\u6B65\u670D\u52A1\u5668\u7684\u7528\u6237\u540D\u6216\u5BC6\u7801" + " \u4E0D\u6B63\u786E\uFF0C\u540C\u6B65\u5DF2\u53D6\u6D88\u3002" + "\n" + "\u8BF7\u8054\u7CFB\u60A8\u7684\u7F51\u7EDC\u4F9B\u5E94\u5546\u4EE5\u66F4\u6B63\u3002"},
	    {"ENetworkError","\u7F51\u7EDC\u4E0D\u53EF\u7528\u4E8E\u540C\u6B65\u3002" + "\n" + "\u8981\u91CD\u8BD5\u5417\uFF1F"},
	    {"EServerNotAvailable","\u540C\u6B65\u670D\u52A1\u5668\u76EE\u524D\u4E0D\u53EF\u7528\u3002" + " \n" + "\u8981\u91CD\u8BD5\u5417\uFF1F"},
	    {"People","\u8054\u7EDC\u4EBA"},
	    {"Calendar","\u65E5\u5386"},
	    {"ConnectingProgress", "\u6B63\u5728\u8FDE\u63A5\u6570\u636E\u5E93..."},
	    {"SyncInfoLabel","\u7528\u5916\u90E8\u670D\u52A1\u5668\u540C\u6B65\u65E5\u5386\u548C\u8054\u7EDC\u4EBA\u3002"},
	    {"HelpSync", "\u7528\u7F51\u7EDC\u4F9B\u5E94\u5546\u7684\u6570\u636E\u5E93\u540C\u6B65\u8054\u7EDC\u4EBA\u548C\u65E5\u5386\u4E2D\u7684" + " \u9879\u76EE\u3002\n" +
                        "\n" +
                        "\u6309\u201C\u9009\u62E9\u201D\u68C0\u67E5\u65E5\u5386\u6216\u8054\u7EDC\u4EBA\u4EE5\u540C\u6B65\u6570\u636E\u5E93\u3002\n" +
                        "\u4F7F\u7528\u201C\u540C\u6B65\u201D\u4EE5\u542F\u52A8\u3002"}
	};
}
