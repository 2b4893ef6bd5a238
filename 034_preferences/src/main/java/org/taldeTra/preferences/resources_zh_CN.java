/*
 * Supplies the zh_CN strings for the preferences screens as a ListResourceBundle. Each row of the
 * static contents array pairs a lookup key with the text to show, and getContents hands that array
 * to the base class, which builds its key-to-value map from it on first use.
 * ResourceBundle.getBundle finds this class by the "_zh_CN" suffix on the resources base name, so
 * the class name, its package and the implicit public no-argument constructor all matter to
 * lookup. A key missing here is searched for in any parent bundle that getBundle chains in.
 * getObject and getString throw MissingResourceException when no bundle in the chain has the key.
 */
package org.taldeTra.preferences;

import java.util.ListResourceBundle;

/**
 * This class provides zh-CN resources for the preferences
 * application.
 * 
 */

public final class resources_zh_CN extends ListResourceBundle {

	/**
	 * Rows are {key, value} pairs read only by position, so their order has no effect on lookup
	 * and a new row can go anywhere. Keys match exactly and case-sensitively, so "Empty" and
	 * "empty" would be different keys. A key repeated in this array silently replaces the earlier
	 * row when the base class fills its map, and a null key or value makes that load throw
	 * NullPointerException. The runtime type is String[][], so storing a non-String value would
	 * throw ArrayStoreException despite the Object[][] declaration. The {0} in
	 * RadioStateChangeFailureXXX is a java.text.MessageFormat argument slot and is filled only if
	 * the caller formats the text.
	 */
	private static final Object[][] contents = new String[][]
	{

		{ "?", "\u003f" },
		{ "activeMode", "\u60c5\u666f\u6a21\u5f0f" },
		{ "activeTheme", "\u4e3b\u9898" },
		{ "airplane","飞行模式"},
		{ "Active", "\u5df2\u6fc0\u6d3b" },
		{ "Applications", "\u7a0b\u5e8f" },
		{ "Bluetooth", "\u84dd\u7259" },
		{ "Calendar", "\u65e5\u5386" },
		{ "CallCosts", "\u901a\u8bdd\u8ba1\u8d39" },
		{ "CallerIDIncoming","来电显示 – 拨入"},
		{ "CallerIDOutgoing","来电显示– 拨出"},
		{ "Camera", "\u76f8\u673a" },
		{ "Cancel", "\u53d6\u6d88" },
		{ "Chat", "\u804a\u5929" },
		{ "Close", "\u5173\u95ed" },
		{ "Connectivity", "\u8fde\u63a5\u6027" },
		{ "ContentManager","内容管理"},
		{ "Continue", "\u7ee7\u7eed" },
		{ "de_DE", "\u5fb7\u6587" },
		{ "Delete", "\u5220\u9664" },
		{ "Display", "\u663e\u793a" },
		{ "Email", "\u7535\u5b50\u90ae\u4ef6" },
		{ "Empty", "\u7a7a" },
		{ "en_GB", "\u82f1\u8bed\uff08\u82f1\u5f0f\uff09", },
		{ "en_US", "\u82f1\u8bed\uff08\u7f8e\u5f0f\uff09", },
		{ "Error", "\u9519\u8bef" },
		{ "ErrorMessage", "请输入以下必需设定：" },
		{ "es_ES", "\u897f\u73ed\u7259\u8bed" },
		{ "fontsize", "\u5b57\u4f53\u5927\u5c0f" },
		{ "fr_FR", "\u6cd5\u8bed" },
		{ "Help", "\u8bf4\u660e" },
		{ "HelpDeleteWng", "\u663e\u793a\u5355\u4e2a\u9879\u76ee\u5220\u9664\u8b66\u544a\u3002" },
		{ "HelpFontSize", "\u9009\u62e9\u663e\u793a\u7684\u5b57\u4f53\u5927\u5c0f\u3002\u5927\u591a\u6570\u7a0b\u5e8f\u90fd\u5c06\u76f8\u5e94\u8c03\u6574\u6587\u5b57\u5927\u5c0f\u3002" },
		{ "HelpLanguage", "\u9009\u62e9\u7535\u8bdd\u8bed\u8a00\u3002\u7cfb\u7edf\u9700\u8981\u91cd\u65b0\u542f\u52a8\u624d\u80fd\u751f\u6548\u3002" },
		{ "HelpMenuStyle", "\u9009\u62e9\u56fe\u6807\u6216\u5217\u8868\u83dc\u5355\u7c7b\u578b\u3002" },
		{ "HelpNameSorting", "\u4e3a\u7535\u8bdd\u7c3f\u59d3\u540d\u9009\u62e9\u62fc\u97f3\u6216\u7b14\u753b\u6570\u6392\u5e8f\u65b9\u5f0f\u3002" },
		{ "HelpMode", "\u9009\u62e9\u7535\u8bdd\u8bbe\u7f6e\u3002" },
		{ "HelpPresence", "\u5f00\u542f\u6216\u5173\u95ed\u5f53\u524d\u4fe1\u606f\u3002" },
		{ "HelpTheme", "\u9009\u62e9\u7535\u8bdd\u7684\u4e3b\u9898\uff0c\u6309\u201c\u9009\u62e9\u201d\u786e\u8ba4\u3002" },
		{ "HelpTitle", "\u4e2a\u4eba\u8bbe\u5b9a" },
		{ "HelpWallpaper", "\u9009\u62e9\u56fe\u7247\u7528\u4f5c\u5f85\u673a\u754c\u9762\u7684\u80cc\u666f\u56fe\u6848\u3002\uff08\u5982\u679c\u8fd0\u884c\u6b64\u754c\u9762\u4e2d\u7684\u7a0b\u5e8f\uff0c\u80cc\u666f\u56fe\u6848\u5c06\u4e0d\u53ef\u89c1\u3002\uff09" },
		{ "Icon", "\u56fe\u6807" },
		{ "IdleScreen", "\u5f85\u673a\u754c\u9762" },
		{ "it_IT", "\u610f\u5927\u5229\u8bed" },
		{ "language", "\u8bed\u8a00" },
		{ "Large", "\u5927" },
		{ "Largest", "\u6700\u5927" },
		{ "List", "\u5217\u8868" },
                { "loud","户外" },
                { "hands","免提" },
		{ "MaxAudioRecTime","最长音频录制时间"}, 
		{ "MediaPlayer","媒体播放器" }, 
		{ "Medium", "\u4e2d" },
		{ "Messaging","信息" },
		{ "MissingFieldsError","缺少必填字段：" },
		{ "msgdeletewng", "\u663e\u793a\u5220\u9664\u8b66\u544a" },
		{ "MustProvideValue", "\u5fc5\u987b\u63d0\u4f9b\u4e00\u4e2a\u503c\u3002" },
		{ "MyNumber","我的号码"}, 
		{ "name_sorting", "\u7535\u8bdd\u7c3f\u6392\u5e8f" },
		{ "No", "\u5426" },
		{ "none","无" },
		{ "normal", "\u6807\u51c6" },
		{ "Off", "\u5173\u95ed" },
		{ "OK", "\u786e\u5b9a" },
		{ "On", "\u5f00\u542f" },
		{ "Open", "\u6253\u5f00" },
		{ "Options", "\u9009\u9879" },
		{ "People", "\u8054\u7edc\u4eba" },
		{ "Phone", "\u7535\u8bdd" },
		{ "PictureEditor", "\u56fe\u7247\u7f16\u8f91\u5668" },
		{ "Pinyin", "\u62fc\u97f3" },
		{ "Preferences", "\u4e2a\u4eba\u8bbe\u5b9a" },
		{ "presence", "\u5728\u7ebf\u72b6\u6001"},
		{ "Profiles", "\u54cd\u94c3\u6a21\u5f0f" },
		{ "RadioStateChangeFailureXXX","无线电状态更改失败：{0}" },
		{ "SaveSettingsWarningMsg", "\u9664\u975e\u50a8\u5b58\uff0c\u5426\u5219\u8bbe\u5b9a\u7684\u66f4\u6539\u5c06\u4f1a\u4e22\u5931\u3002\u8981\u50a8\u5b58\u5417\uff1f" },
		{ "Select", "\u9009\u62e9" },
		{ "Selected", "\u5df2\u9009\u62e9" },
		{ "SettingChanged", "\u8bbe\u5b9a\u5df2\u66f4\u6539" },
		{ "Setup", "\u9ad8\u7ea7\u8bbe\u5b9a" },
		{ "silent", "\u9759\u97f3"},
		{ "Small", "\u5c0f" },
		{ "Smallest", "\u6700\u5c0f" },
		{ "SpeedDials", "\u5feb\u901f\u62e8\u53f7" },
		{ "StrokeCount", "\u7b14\u753b\u6570" },
		{ "style", "\u83dc\u5355\u98ce\u683c" },
		{ "TimedOut", "\u5c1d\u8bd5\u8d85\u65f6" },
		{ "Update", "\u66f4\u65b0" },
		{ "UpdateSuccessful", "\u66f4\u65b0\u6210\u529f" },
		{ "user", "\u6211\u7684\u6a21\u5f0f" },
		{ "vibrate", "\u4f1a\u8bae" },
		{ "vibrateAndRing", "\u5ba4\u5185", },
		{ "VoiceCalls", "\u8bed\u97f3\u547c\u53eb" },
		{ "wallpaper", "\u80cc\u666f\u56fe\u6848" },
		{ "Warning", "\u8b66\u544a" },
		{ "Yes", "\u662f" },
		{ "CallForward", "呼叫转移" },
		{ "Networks", "网络" },
		{ "Security", "安全措施" },
		{ "SetClock", "设定时钟" },
		{ "PhoneSettings", "电话设定" },
		{ "Outdoor","户外" },
		{ "Meeting","会议" },
		{ "Indoor","室内" },
		{ "Handsfree","免提" },
		{ "Loading","加载中..."},
		{"zh_CN","简体中文"},
		{ "zh_TW", "繁体中文" },
		{ "en_GB_CN", "English + CHS" },
		{ "en_GB_TW", "English + CHT" }
	};

	/**
	 * Returns the shared static array itself, not a copy, so every instance serves the same rows.
	 * ListResourceBundle calls this when it first needs its lookup table and keeps the map it
	 * builds, so later edits to the array do not reach lookups.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
