package org.taldeTra.uekit.swing;

import java.util.ListResourceBundle;

/**
 * Loaded by ResourceBundle for this package's base name "resources" with the zh_TW locale. Keys
 * missing here fall back to the less specific bundles. The class must stay public with its
 * implicit no-argument constructor so ResourceBundle can instantiate it.
 */
public final class resources_zh_TW extends ListResourceBundle
{
    
    /**
     * Each row is a key and its display text. Neither may be null, or ListResourceBundle throws
     * when it loads the table. Keys must match the base bundle's keys exactly. If a key is
     * duplicated, the later row wins. Placeholders such as {0} and {1} are filled by
     * MessageFormat, so keep them in the translation. In "Region/Place" keys, the part before the
     * slash matches a time zone category key listed above.
     */
    private static final Object[][] contents =
    {
    
	{ "AddToPerson", "增加到聯絡人" },
	{ "All", "全部" },
	{ "AudioCaptureDescription", "音訊擷取" },
	{ "RecordingTitle", "錄音進行中" },
	{ "Cancel", "取消" },
	{ "Categories", "類別" },
	{ "Close", "關閉" },
	{ "Continue", "繼續" },
        { "Date", "日期" },
        { "Default", "預設" },
        { "Ending", "結束日期" },
        { "Help", "說明" },
        { "HelpForCategoryChooser", "選擇類別並使用「選擇」 以指定相關的聯絡人。\n\n使用「選項」建立類別、重新命名或移除類別。" },
        { "HelpPrefix", "說明： "},
        { "InvalidWeeklyRepeatRule", "請最少選擇一日作為每週重複的日期。" },
        { "Monthly", "每月" },
        { "New", "新增" },
        { "Never", "永不" },
        { "NewCategory", "輸入新類別名稱。" },
        { "NewPerson", "新增" },
        { "NoEntries", "沒有項目" },
        { "None", "無" },
        { "Options", "選項" },
        { "PeopleChooserTitle", "聯絡人" },
        { "PeopleChooserHelp", "選擇聯絡人並按「選擇」。" },
        { "PeopleChooserHelpTitle", "聯絡人" },
        { "Period", "期間"},
        { "RecordLengthWarning", "已超過最大錄音長度"},
	{ "Remove", "移除" },
	{ "Rename", "重新命名" },
	{ "Repeat", "重複" },
	{ "Select", "選擇" },
	{ "Set", "設定" },
	{ "Weekly", "每週" },
	{ "Yearly", "每年" },

        // Specific Category Screen Text
        { "RenameCategoryTitle", "類別重新命名" },
        { "NewCategoryMessage", "輸入新類別名稱" },
        { "Loading", "正在載入.." },
        { "RecordAudioError", "播放器正在忙碌：不能錄音。" },
        { "NewCategoryTitle", "新類別" },
        
        // Ad Hoc Text Entries
        { "SecondCount", "{0} 秒" },
        { "VoiceNoteName", "{0} @ {1}" },
        
        // Short weekday abbreviations
        { "ShortestAbbreviationMonday", "星期一" },
        { "ShortestAbbreviationTuesday", "星期二" },
        { "ShortestAbbreviationWednesday", "星期三" },
        { "ShortestAbbreviationThursday", "星期四" },
        { "ShortestAbbreviationFriday", "星期五" },
        { "ShortestAbbreviationSaturday", "星期六" },
        { "ShortestAbbreviationSunday", "星期日" },
        
        // Time zone categories
	{ "Asia", "亞洲" },
	{ "Australia", "澳洲" },
	{ "Africa", "非洲" },
	{ "Europe", "歐洲" },
	{ "NorthAmerica", "北美洲" },
	{ "SouthAmerica", "南美洲" },
	{ "Atlantic", "大西洋" },
	{ "Pacific", "太平洋" },
	{ "US", "美國" },

        // Asia time zone locations
        { "Asia/Afghanistan", "阿富汗" },

        // Australia time zone locations
        { "Australia/Eastern", "東岸" },
        { "Australia/N_S_Territories", "中部" },
        { "Australia/Western", "西岸" },

        // Europe time zone locations
        { "Europe/Austria", "奧地利" },

        // Asia time zone locations
        { "Asia/Bangladesh", "孟加拉" },

        // Europe time zone locations
        { "Europe/Belgium", "比利時" },

        // SouthAmerica time zone locations
        { "SouthAmerica/Brazil", "巴西" },

        // NorthAmerica Time Zone locations
        { "NorthAmerica/Canada-Atlantic", "加拿大 (大西洋)" },
        { "NorthAmerica/Canada-Central", "加拿大 (中部)" },
        { "NorthAmerica/Canada-Eastern", "加拿大 (東岸)" },
        { "NorthAmerica/Canada-Mountain", "加拿大 (山區)" },
        { "NorthAmerica/Canada-Newfoundland", "加拿大 (紐芬蘭)" },
        { "NorthAmerica/Canada-Pacific", "加拿大 (太平洋)" },

        // SouthAmerica time zone locations
        { "SouthAmerica/Chile", "智利" },

        // Asia time zone locations
        { "Asia/PRC", "中國" },
        
        // Europe time zone locations
        { "Europe/CzechRepublic", "捷克" },
        { "Europe/Denmark", "丹麥" },
        { "Europe/Finland", "芬蘭" },

	// Pacific time zone locations
	{ "Pacific/FrenchPolynesia", "玻里尼西亞" },

	// Europe time zone locations
	{ "Europe/France", "法國" },
	{ "Europe/Germany", "德國" },
	{ "Europe/Greece", "希臘" },

	// Asia time zone locations
        { "Asia/Hong_Kong", "中國香港" },

	// Europe time zone locations
        { "Europe/Hungary", "匈牙利" },
        { "Europe/Iceland", "冰島" },

        // Asia time zone locations
        { "Asia/India", "印度" },
        { "Asia/Indonesia-Bali", "印尼 (巴里)" },
        { "Asia/Indonesia-IrianJaya", "印尼 (伊利安查雅)" },
        { "Asia/Indonesia-Jakarta", "印尼 (雅加達)" },

	// Asia Time Zone locations
	{ "Asia/Iran", "伊朗" },

	// Europe Time Zone locations
	{ "Europe/Ireland", "愛爾蘭" },

	// Asia time zone locations
	{ "Asia/Israel", "以色列" },

	// Europe time zone locations
        { "Europe/Italy", "義大利" },

        // Asia time zone locations
        { "Asia/Japan", "日本" },
	{ "Asia/Korea", "韓國" },

	// Europe time zone locations
	{ "Europe/Luxembourg", "盧森堡" },

        // Africa time zone locations
        { "Africa/Madagascar", "馬達加斯加島" },

        // Asia time zone locations
        { "Asia/Malaysia", "馬來西亞" },

	// North America time zone locations
	{ "NorthAmerica/Mexico-Central", "墨西哥 (中部)" },
        { "NorthAmerica/Mexico-Mountain", "墨西哥 (山區)" },
	{ "NorthAmerica/Mexico-Pacific", "墨西哥 (太平洋)" },

        // Atlantic time zone locations
	{ "Atlantic/Mid-Atlantic", "中大西洋" },

        // Asia time zone locations
        { "Asia/Nepal", "尼泊爾" },

        // Europe timezone Locations
        { "Europe/Netherlands", "荷蘭" },

	// Pacific Time Zone Locations
	{ "Pacific/NewCaledonia", "新加勒多尼亞" },
	{ "Pacific/NewZealand", "新西蘭" },

        // Europe timezone Locations
        { "Europe/Norway", "挪威" },

        // Asia Time Zone locations
        { "Asia/Pakistan", "巴基斯坦" },

	// Asia time zone locations
        { "Asia/Philippines", "菲律賓" },

	// Europe time zone locations
	{ "Europe/Poland", "波蘭" },
	{ "Europe/Portugal", "葡萄牙" },

        // Atlantic time zone locations
	{ "Atlantic/Azores", "亞速群島" },

	// Europe time zone locations
        { "Europe/Russia-Moscow", "俄羅斯 (莫斯科)" },

        // Pacific Time Zone Locations
        { "Pacific/Samoa", "薩摩亞群島" },

        // Asia time zone locations
        { "Asia/SaudiArabia", "沙特阿拉伯" },
        { "Asia/Singapore", "新加坡" },

	// Africa time zone locations
	{ "Africa/SouthAfrica", "南非" },

	// Europe time zone locations
	{ "Europe/Spain", "西班牙" },
	{ "Europe/Sweden", "瑞典" },
	{ "Europe/Switzerland", "瑞士" },

        // Asia time zone locations
        { "Asia/TaiwanChina", "中國臺灣" },
	{ "Asia/Thailand", "泰國" },

	// Europe and Asia time zone locations
	{ "Europe/Ukraine", "烏克蘭" },
	{ "Asia/UAE", "阿拉伯聯合酋長國" },
	{ "Europe/UnitedKingdom", "英格蘭" },

	// US Time Zone Locations
	{ "NorthAmerica/US-Alaska", "美國 (亞拉斯加)" },
	{ "NorthAmerica/US-Central", "美國 (中部)" },
	{ "NorthAmerica/US-Eastern", "美國 (東岸)" },
	{ "NorthAmerica/US-Hawaii", "美國 (夏威夷)" },
        { "NorthAmerica/US-Mountain", "美國 (山區)" },
        { "NorthAmerica/US-Pacific", "美國 (太平洋)" },
        
    };

    /**
     * Returns the shared array itself. ListResourceBundle reads it once into its lookup table, so
     * later edits to the array are not seen by lookups.
     */
    public Object [][] getContents() 
    {
	return contents;
    }
    
}
