/*
 * Traditional Chinese strings for all five ringtone screen keys, selected by ResourceBundle for
 * the zh_TW locale.
 */
package org.taldeTra.mmstone;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle 
{
	private static final Object[][] contents = new String[][]
	    { 
			{"Preview",              "預覽" },
			{"RingtoneChanged",      "已變更設定"},
			{"Select",               "選擇"},
			{"RingtoneFolder",       "訊息鈴聲"},
			{"ToneChangedFailed",    "訊息鈴聲不能轉換"},
	    };
	
	public Object[][] getContents() 
	{
		return contents;
	}
}
