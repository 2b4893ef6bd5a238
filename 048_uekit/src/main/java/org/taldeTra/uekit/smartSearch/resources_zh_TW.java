package org.taldeTra.uekit.smartSearch;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle 
{

	/**
	 * Each row is {key, translated text}. ListResourceBundle throws NullPointerException on a null
	 * key or value. getString throws MissingResourceException for any key not listed here.
	 */
	private static final Object [][] contents = new String[][] {
        {"Close", "關閉"}, // this is the close button title
        {"DontTellAgain", "不要再告訴我"}, // this is for the checkbox on the help pane
        {"EmptyResult", "沒有找到任何記錄"}, // when entry cannot be found
        {"Help", "說明"}, // this is for the ? icon to the right of the search field
        { "HelpMessage", "輸入鍵盤字元 來尋找項目。請留意在您輸入每個字元時 的搜尋結果。\n\n在結果中選擇項目，再按「選擇」予以開啟。"},
        {"Loading", "正在載入.."}, // indicator when service is filling the model
        {"Search", "搜尋"}, // this is the disabled search field text
        {"SmartSearch", "智慧搜尋"}, // title of the smartSearch window
        {"Select", "選擇"} // title of the select menu
	};
	
	/**
	 * Returns the static array itself, not a copy, so every caller shares the same rows.
	 */
	public Object [][] getContents() {
	    return contents;
	}

}
