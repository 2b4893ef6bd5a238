/*
 * Simplified Chinese strings for all five ringtone screen keys, selected by ResourceBundle for the
 * zh_CN locale.
 */
package org.taldeTra.mmstone;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle 
{
	private static final Object[][] contents = new String[][]
	    { 
			{"Preview",              "预览" },
			{"RingtoneChanged",      "设定已更改"},
			{"Select",               "选择"},
			{"RingtoneFolder",       "信息铃声"},
			{"ToneChangedFailed",    "信息铃声不能转换"},
	    };
	
	public Object[][] getContents() 
	{
		return contents;
	}
}
