/*
 * Supplies the zh_TW strings for the preferences screens as a ListResourceBundle, chosen by
 * ResourceBundle.getBundle through the "_zh_TW" suffix on the resources base name. It carries the
 * same keys as resources_zh_CN, so code that asks for a key gets text in either Chinese locale
 * without branching on the locale. The static contents array is the only data: getContents returns
 * it, and the base class turns it into a key-to-value map the first time a lookup or key listing
 * needs one. Keys not found here fall back to whatever parent bundle getBundle links in. Lookups
 * fail with MissingResourceException only when no bundle in that chain defines the key.
 */
package org.taldeTra.preferences;

import java.util.ListResourceBundle;

/**
 * This class provides zh-TW resources for the preferences application.
 * 
 */


public final class resources_zh_TW extends ListResourceBundle {
	/**
	 * Each inner array must hold exactly a key at index 0 and its text at index 1, because the
	 * base class reads them by position. Row order is irrelevant, which is why "Loading" can sit
	 * in a different place than in the zh_CN table without any effect. A duplicate key would let
	 * the later row win without warning, and a null entry throws NullPointerException when the map
	 * is built. Because the array is created as String[][], only String values can be stored. The
	 * {0} in RadioStateChangeFailureXXX stays literal unless the caller passes the text through
	 * java.text.MessageFormat with an argument.
	 */
	private static final Object[][] contents = new String[][] {
		{ "?", "\u003f" },
		{ "activeMode", "\u8a2d\u7f6e" },
		{ "activeTheme", "\u4e3b\u984c" },
		{ "airplane", "\u98db\u884c\u6a21\u5f0f" },
		{ "Active", "\u555f\u7528\u4e2d" },
		{ "Applications", "\u7a0b\u5f0f" },
		{ "Bluetooth", "\u85cd\u82bd" },
		{ "Calendar", "\u884c\u4e8b\u66c6" },
		{ "CallCosts", "\u901a\u8a71\u8a08\u8cbb" },
		{ "CallerIDIncoming","來電顯示 – 撥入"},
		{ "CallerIDOutgoing","來電顯示 – 撥出"},
		{ "Camera", "\u76f8\u6a5f" },
		{ "Cancel", "\u53d6\u6d88" },
		{ "Chat", "\u804a\u5929" },
		{ "Close", "\u95dc\u9589" },
		{ "Connectivity", "\u9023\u63a5\u6027" },
		{ "ContentManager","內容管理"},
		{ "Continue", "\u7e7c\u7e8c" },
		{ "de_DE", "\u5fb7\u6587" },
		{ "Delete", "\u522a\u9664" },
		{ "Display", "\u986f\u793a" },
		{ "Email", "\u96fb\u5b50\u90f5\u4ef6" },
		{ "Empty", "\u7a7a\u865f" },
		{ "en_GB", "\u82f1\u8a9e\uff08\u82f1\u5f0f\uff09", },
		{ "en_US", "\u82f1\u8a9e\uff08\u7f8e\u5f0f\uff09", },
		{ "Error", "\u932f\u8aa4" },
		{ "ErrorMessage", "請輸入下列要求的設定：" },
		{ "es_ES", "\u897f\u73ed\u7259\u8a9e" },
		{ "fontsize", "\u5b57\u578b\u5927\u5c0f" },
		{ "fr_FR", "\u6cd5\u8a9e" },
		{ "Help", "\u8aaa\u660e" },
		{ "HelpDeleteWng", "\u986f\u793a\u55ae\u4e00\u9805\u76ee\u7684\u522a\u9664\u8b66\u544a\u3002" },
		{ "HelpFontSize", "\u9078\u64c7\u986f\u793a\u7684\u5b57\u578b\u5927\u5c0f\u3002\u5927\u591a\u6578\u7684\u7a0b\u5f0f\u90fd\u6703\u9069\u7576\u5730\u8abf\u6574\u6587\u5b57\u7684\u5927\u5c0f\u3002" },
		{ "HelpLanguage", "\u9078\u64c7\u96fb\u8a71\u7684\u8a9e\u8a00\u3002\u7cfb\u7d71\u5fc5\u9808\u91cd\u65b0\u555f\u52d5\uff0c\u8a2d\u5b9a\u624d\u80fd\u751f\u6548\u3002" },
		{ "HelpMenuStyle", "\u9078\u64c7\u300c\u5716\u793a\u300d\u6216\u300c\u5217\u8868\u300d\u4f5c\u70ba\u529f\u80fd\u8868\u985e\u578b\u3002" },
		{ "HelpNameSorting", "\u91dd\u5c0d\u96fb\u8a71\u7c3f\u540d\u7a31\uff0c\u9078\u64c7\u62fc\u97f3\u6216\u7b46\u5283\u6392\u5e8f\u65b9\u6cd5\u3002" },
		{ "HelpMode", "\u9078\u64c7\u96fb\u8a71\u7684\u8a2d\u7f6e\u3002" },
		{ "HelpPresence", "\u958b\u555f\u6216\u95dc\u9589\u72c0\u614b\u8cc7\u8a0a\u3002" },
		{ "HelpTheme", "\u9078\u64c7\u96fb\u8a71\u7684\u4e3b\u984c\uff0c\u518d\u6309\u300c\u9078\u64c7\u300d\u4ee5\u78ba\u8a8d\u8a72\u4e3b\u984c\u3002" },
		{ "HelpTitle", "\u500b\u4eba\u8a2d\u5b9a" },
		{ "HelpWallpaper", "\u4f7f\u7528\u5716\u7247\u4ee5\u4f5c\u70ba\u5f85\u6a5f\u754c\u9762\u7684\u80cc\u666f\u5716\u6848\u3002 (\u5982\u679c\u60a8\u5728\u756b\u9762\u4e0a\u57f7\u884c\u7a0b\u5f0f\uff0c\u5c31\u770b\u4e0d\u5230\u80cc\u666f\u5716\u6848\u3002)" },
		{ "Icon", "\u5716\u6a19" },
		{ "IdleScreen", "\u5f85\u6a5f\u754c\u9762" },
		{ "it_IT", "\u7fa9\u5927\u5229\u8a9e" },
		{ "language", "\u8a9e\u8a00" },
		{ "Large", "\u5927" },
		{ "Largest", "\u6700\u5927" },
		{ "List", "\u5217\u8868" },
                { "loud","戶外" },
                { "hands","免提聽筒" },
		{ "MaxAudioRecTime","最大音訊紀錄時間"}, 
		{ "MediaPlayer","媒體播放器" }, 
		{ "Medium", "\u4e2d" },
		{ "Messaging","訊息" },
		{ "MissingFieldsError","遺失需要的欄位： " },
		{ "msgdeletewng", "\u986f\u793a\u522a\u9664\u8b66\u544a" },
		{ "MustProvideValue", "\u5fc5\u9808\u63d0\u4f9b\u4e00\u500b\u503c\u3002" },
		{ "MyNumber","我的號碼"}, 
		{ "name_sorting", "\u96fb\u8a71\u7c3f\u6392\u5e8f" },
		{ "No", "\u5426" },
		{ "none","無" },
		{ "normal", "\u6a19\u6e96" },
		{ "Off", "\u95dc\u9589" },
		{ "OK", "\u78ba\u5b9a" },
		{ "On", "\u958b\u5553" },
		{ "Open", "\u6253\u958b" },
		{ "Options", "\u9078\u9805" },
		{ "People", "\u806f\u7d61\u4eba" },
		{ "Phone", "\u96fb\u8a71" },
		{ "PictureEditor", "\u5716\u7247\u7de8\u8f2f\u5668" },
		{ "Pinyin", "\u62fc\u97f3" },
		{ "Preferences", "\u500b\u4eba\u8a2d\u5b9a" },
		{ "presence", "\u72c0\u614b"},
		{ "Profiles", "\u97ff\u9234\u6a21\u5f0f" },
		{ "RadioStateChangeFailureXXX","無線狀態變更失敗： {0}" },
		{ "SaveSettingsWarningMsg", "\u9664\u975e\u60a8\u5132\u5b58\u5c0d\u8a2d\u5b9a\u6240\u505a\u7684\u8b8a\u66f4\uff0c\u5426\u5247\u8b8a\u66f4\u5c07\u6703\u907a\u5931\u3002 \u60a8\u8981\u5132\u5b58\u9019\u4e9b\u8b8a\u66f4\u55ce\uff1f" },
		{ "Select", "\u9078\u64c7" },
		{ "Selected", "\u5df2\u9078\u64c7" },
		{ "SettingChanged", "\u5df2\u8b8a\u66f4\u8a2d\u5b9a" },
		{ "Setup", "\u9032\u968e\u8a2d\u5b9a" },
		{ "silent", "\u975c\u97f3"},
		{ "Small", "\u5c0f" },
		{ "Smallest", "\u6700\u5c0f" },
		{ "SpeedDials", "\u5feb\u901f\u64a5\u865f" },
		{ "StrokeCount", "\u7b46\u5283" },
		{ "style", "\u529f\u80fd\u8868\u6a23\u5f0f" },
		{ "TimedOut", "\u5617\u8a66\u903e\u6642" },
		{ "Update", "\u66f4\u65b0" },
		{ "UpdateSuccessful", "\u66f4\u65b0\u6210\u529f" },
		{ "user", "我的模式" },
		{ "vibrate", "會議模式" },
		{ "vibrateAndRing","室內模式" },
		{ "VoiceCalls", "\u8a9e\u97f3\u901a\u8a71" },
		{ "wallpaper", "\u80cc\u666f\u5716\u6848" },
		{ "Warning", "\u8b66\u544a" },
		{ "Yes", "\u662f" },
		{ "CallForward", "來電轉接" },
		{ "Networks", "網路" },
		{ "Security", "安全設置" },
		{ "SetClock", "設定時鐘" },
		{ "PhoneSettings", "電話設定" },
		{ "Outdoor","戶外模式" },
		{ "Meeting","會議模式" },
		{ "Indoor","室內模式" },
		{ "Handsfree","免提聽筒" },
		{"zh_CN","簡體中文"},
		{ "zh_TW", "繁體中文" },
		{ "en_GB_CN", "English + CHS" },
		{"Loading","正在載入.."},
		{ "en_GB_TW", "English + CHT" }
	};

	/**
	 * Hands back the single static array rather than a copy, so all instances share it. The base
	 * class reads it once to build its cached lookup map, so changes made to the array afterwards
	 * are not seen by getObject or getString.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
