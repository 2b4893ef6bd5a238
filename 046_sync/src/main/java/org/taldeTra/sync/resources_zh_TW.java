/*
 * Supplies the zh_TW locale's translated texts for the sync feature as a ListResourceBundle,
 * reached by getBundle through the _zh_TW suffix on the base name org.taldeTra.sync.resources. It
 * holds the same 22 keys as the zh_CN bundle. A key added to one bundle and not the other is still
 * looked up for that locale, but it gets its value from a parent bundle, so the two lists should
 * stay in step.
 */
package org.taldeTra.sync;

import java.util.ListResourceBundle;

/**
  * This is the Traditional Chinese country-specific class for the
  * resource bundle for Sync.
  */
public final class resources_zh_TW extends ListResourceBundle
{
	/**
	 * Override of getContents.
	 * @return Object[][] - of message resource pairs
	 */
	public Object[][] getContents() {
		// Returns the static table unchanged, so every instance of this bundle shares one array.
		// ListResourceBundle turns it into its lookup map and rejects any null key or value with
		// NullPointerException.
		return contents;
	}
	/**
	 * Each row is a key and its text, in the same order as the zh_CN table. Because the runtime
	 * type is String[][], any non-String value placed here would raise ArrayStoreException.
	 * Multi-line messages are joined constant parts separated by "\n".
	 */
	private static final Object[][] contents = new String[][]
	{
	    {"Sync","\u540C\u6B65"},
	    {"Help","\u8AAA\u660E"},
	    {"SyncInProgress","\u540C\u6B65\u9032\u884C\u4E2D"},
	    {"Continue","\u7E7C\u7E8C"},
	    {"TransferStarted","\u5DF2\u555F\u52D5\u50B3\u8F38..."},
	    {"Transferring","\u6B63\u5728\u50B3\u8F38..."},
	    {"TransferComplete","\u50B3\u8F38\u5B8C\u6210..."},
	    {"SyncComplete","\u540C\u6B65\u5B8C\u6210"},
	    {"Cancel","\u53D6\u6D88"},
	    {"SyncCancelled","\u5DF2\u53D6\u6D88\u540C\u6B65"},
	    {"SyncCancelledMsg","\u60A8\u7684\u540C\u6B65\u5617\u8A66\u5DF2\u53D6\u6D88\u3002"},
	    {"TryAgain","\u91CD\u8A66\u4E00\u6B21"},
	    {"Error","\u932F\u8AA4"},
	    {"SyncErrorMsg","\u540C\u6B65\u671F\u9593\u767C\u751F\u932F\u8AA4\u3002" + " \n" + "\u60A8\u8981\u91CD\u8A66\u4E00\u6B21\u55CE\uFF1F"},
	    {"EServerAuthentication","\u60A8\u9032\u884C\u540C\u6B65\u6642\u7684\u4F7F\u7528\u8005\u6216\u5BC6\u78BC\u3002" + " \u4F3A\u670D\u5668\u4E0D\u6B63\u78BA\uFF0C\u4E14\u60A8\u7684\u540C\u6B65\u5DF2\u53D6\u6D88\u3002" + "\n" + "\u8ACB\u806F\u7D61\u60A8\u7684\u7DB2\u7D61\u4F9B\u61C9\u5546\u9032\u884C\u66F4\u6B63\u3002"},
	    {"ENetworkError","\u7121\u6CD5\u5C0D\u7DB2\u8DEF\u9032\u884C\u540C\u6B65\u3002" + "\n" + "\u60A8\u8981\u91CD\u8A66\u4E00\u6B21\u55CE\uFF1F"},
	    {"EServerNotAvailable","\u540C\u6B65\u4F3A\u670D\u5668\u76EE\u524D\u4E0D\u53EF\u7528\u3002" + " \n" + "\u60A8\u8981\u91CD\u8A66\u4E00\u6B21\u55CE\uFF1F"},
	    {"People","\u806F\u7D61\u4EBA"},
	    {"Calendar","\u884C\u4E8B\u66C6"},
	    {"ConnectingProgress", "\u6B63\u5728\u9023\u63A5\u5230\u8CC7\u6599\u5EAB..."},
	    {"SyncInfoLabel","\u4F7F\u7528\u5916\u90E8\u4F3A\u670D\u5668\u540C\u6B65\u60A8\u7684\u884C\u4E8B\u66C6\u548C\u806F\u7D61\u4EBA\u3002"},
	    {"HelpSync", "\u4F7F\u7528\u7DB2\u7D61\u4F9B\u61C9\u5546\u7684\u8CC7\u6599\u5EAB\u540C\u6B65\u806F\u7D61\u4EBA\u548C\u884C\u4E8B\u66C6\u4E2D" + " \u7684\u9805\u76EE\u3002\n" +
                        "\n" +
                        "\u6309\u300C\u9078\u64C7\u300D\u6AA2\u67E5\u300C\u884C\u4E8B\u66C6\u300D\u6216\u300C\u806F\u7D61\u4EBA\u300D\u4EE5\u540C\u6B65\u90A3\u4E9B\u8CC7\u6599\u5EAB\u3002\n" +
                        "\u4F7F\u7528\u300C\u540C\u6B65\u300D\u958B\u59CB\u3002"}
	};
}
