/*
 * Traditional Chinese strings for the three keys MyNumberPane reads, which ResourceBundle selects
 * for the zh_TW locale.
 */
package org.taldeTra.my_number;

import java.util.ListResourceBundle;

/**
 * @hidden
 */
public final class resources_zh_TW extends ListResourceBundle
{

	private static final Object[][] contents =
	{
		{"MyNumberTitle", "我的號碼"},
		{"Continue", "繼續"},
		{"Unknown", "未知"},
	};

	public Object[][] getContents()
	{
		return contents;
	}
}
