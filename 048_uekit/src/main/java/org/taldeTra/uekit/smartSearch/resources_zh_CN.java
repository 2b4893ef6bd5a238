package org.taldeTra.uekit.smartSearch;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle 
{
	/**
	 * Each row is {key, translated text}. ListResourceBundle throws NullPointerException on a null
	 * key or value. getString throws MissingResourceException for any key not listed here.
	 */
	private static final Object [][] contents = new String[][] {
        
        {"Close", "关闭"}, // this is the close button title
        {"DontTellAgain", "请勿再通知我"}, // this is for the checkbox on the help pane
        {"EmptyResult", "没有找到任何记录"}, // when entry cannot be found
        {"Help", "说明"}, // this is for the ? icon to the right of the search field
        { "HelpMessage", "通过输入键盘字符查找 项目。输入每个字符时注意 搜索结果。\n\n选择结果中的项目并使用“选择”打开。"},
        {"Loading", "加载中..."}, // indicator when service is filling the model
        {"Search", "搜索"}, // this is the disabled search field text
        {"SmartSearch", "智能搜索"}, // title of the smartSearch window
        {"Select", "选择"} // title of the select menu
	};
	
	/**
	 * Returns the static array itself, not a copy, so every caller shares the same rows.
	 */
	public Object [][] getContents() {
	    return contents;
	}

	
}
