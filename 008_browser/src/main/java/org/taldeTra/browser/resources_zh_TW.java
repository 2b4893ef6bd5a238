package org.taldeTra.browser;

import java.util.ListResourceBundle;

/**   * Internationalization components strings (Taiwan version of resources)   */ 
public final class resources_zh_TW extends ListResourceBundle 
{
	/**
	 * Storing a non-String here throws ArrayStoreException since this is a String array; the
	 * _zh_TW suffix selects this bundle, and keys mirror resources_zh_CN.
	 */
	private final static Object[][] contents = new String[][]
	{
		{"ConfirmCallMessage", "按「通話」以撥號 {0}。此通話可能會計費。"},
		{"ConfirmCallTitle", "確認通話"},
		{"Call", "通話"},
		{"Ok", "確定"},
		{"Cancel", "取消"},
		{"Continue", "繼續"},
		{"DownloadTitle", "請稍候一會..."},
		{"Downloading...", "正在下載檔案..."},
		{"DownloadError", "錯誤"},
		{"DownloadErrorMsg", "檔案下載期間發生系統錯誤。"},
		{"StartingMessage", "正在啟動瀏覽器…"},
		{"NoSIM", "瀏覽器要求SIM卡"},
	};

	/**
	 * Returns the contents of this <code>ListResourceBundle</code>.
	 *
	 * @return the contents of this <code>ListResourceBundle</code>.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}
}
