package org.taldeTra.browser;

import java.util.ListResourceBundle;

/**
 * Internationalization components strings (Chinese version of resources)
 */
public final class resources_zh_CN extends ListResourceBundle
{
	/**
	 * Keys must match the other locale bundles and {0} must stay in ConfirmCallMessage; the _zh_CN
	 * suffix is how locale lookup finds this class.
	 */
	private final static Object[][] contents = new String[][]
	{
		{"ConfirmCallMessage", "按\u201C通话\u201D拨叫 {0}。此次通话可能需要付费。"},
		{"ConfirmCallTitle", "确认通话"},
		{"Call", "通话"},
		{"Ok", "确定"},
		{"Cancel", "取消"},
		{"Continue", "继续"},
		{"DownloadTitle", "请稍候..."},
		{"Downloading...", "正在下载文件..."},
		{"DownloadError", "错误"},
		{"DownloadErrorMsg", "下载文件过程中存在系统错误。"},
		{"StartingMessage", "浏览器开始起动..."},
		{"NoSIM", "浏览器要求SIM卡"},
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
