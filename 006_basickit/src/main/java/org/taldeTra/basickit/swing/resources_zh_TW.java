/*
 * Chinese strings for locale zh_TW; keys match the default bundle, which getBundle uses as
 * fallback.
 */
package org.taldeTra.basickit.swing;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle
{
	public Object [][] getContents()
	{
		return contents;
	}

	private static final Object [][] contents =
	{
		{"Cancel", "取消"},
		{"Volume", "音量"}
	};
}
