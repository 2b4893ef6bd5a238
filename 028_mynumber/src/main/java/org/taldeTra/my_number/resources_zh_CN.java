/*
 * Simplified Chinese strings for the three keys MyNumberPane reads: the dialog title, the button
 * label and the unknown-number text.
 */
package org.taldeTra.my_number;

import java.util.ListResourceBundle;

/**
 * @hidden
 */
public final class resources_zh_CN extends ListResourceBundle
{

	private static final Object[][] contents =
	{
		{"MyNumberTitle", "我的号码"},
		{"Continue", "继续"},
		{"Unknown", "未知"},
	};

	public Object[][] getContents()
	{
		return contents;
	}
}
