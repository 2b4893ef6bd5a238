/*
 * Gives Traditional Chinese text for the speed-dial screens under the zh_TW locale. It defines the
 * same keys in the same order as the zh_CN bundle, including Reserved, which the base bundle
 * lacks. Because every base key is present, lookups in this locale never reach the English
 * defaults. A key added to the base bundle but not here would show English text for zh_TW users
 * until a translation is added.
 */
package org.taldeTra.setup.speeddials;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Placeholder positions match the base table; for example, ReplaceSpeedDialNumber still
     * expects the speed-dial number as {0} and the name as {1}.
     */
    private static final Object contents[][] = new String[][] {
        {"AddedSpDial", 
          "快速撥號 {0} 已變更"
        },
        {"Browse", 
          "瀏覽"
        },
        {"Delete", 
          "刪除"
        },
        {"Cancel", 
          "取消"
        },
        {"Change", 
          "變更"
        },
        {"DialError", 
          "錯誤：沒有要撥號的號碼"
        },
        {"Done", 
          "完成"
        },
        {"FailedWithError", 
          "失敗，錯誤為： "
        },
        {"ForVoicemail", 
          "語音信箱"
        },
        {"Help", 
          "說明"
        },
        {"HelpSpeedDial", 
          "移到快速撥號序號並使用[變更]輸入或修改號碼"
        },
        {"HelpNewNumber", 
          "使用「瀏覽」選擇聯絡人的電話號碼。\n或輸入電話號碼。長按*可輸入+長按0可輸入P。按「選擇」完成。"
        },        
        {"Home", 
          "住家"
        },
        {"Loading", 
          "正在載入.."
        },
        {"Mobile", 
          "行動電話"
        },
        {"New", 
          "新增"
        }, 
        {"NoContacts", 
          "您沒有聯絡人。"
        },
        {"NoEntries", 
          "沒有項目"
        },
        {"NoName", 
          "未定義名稱"
        },
        {"NoSpeedDialNumber",
          "未設定快速撥號號碼"
        },
        {"Other", 
          "其他"
        },
        {"Options", 
          "選項"
        },
        {"PhoneNumber", 
          "電話號碼： "
        },
        {"People", 
          "聯絡人"
        },
        {"ReplaceSpeedDialNumberTitle",
          "覆蓋快速撥號"
        },
        {"ReplaceSpeedDialNumber",
          "快速撥號 {0} 已放置到{1}中.\n確定轉變？"
        },
        {"Reserved", 
          "已保留"
        },
        {"ReservedError",
          "無法將此號碼指定為快速撥號。"
        },
        {"Select",
          "選擇"
        },    
        {"SelectNumber", 
          "選擇號碼。"
        },
        {"SpeedDials",
          "快速撥號"
        },   
        {"SpeedDial",
           "快速撥號"
        },
        {"TimedOut", 
          "嘗試逾時"
        },
        {"Work", 
          "辦公室電話"
        },
        {"VoiceMail",
          "語音信箱"
        },
        {"VoiceMailNameTooLong",
          "語音信箱名稱太長"
        },
        {"VoiceMailNumberTooLong",
          "語音信箱號碼太長"
        },
        {"VoiceMailNumberTooShort", 
          "語音信箱號碼太短"
        },   
    };

    /**
     * Returns the contents of this ListResourceBundle.
     * Required by the superclass.
     */
    public Object[][] getContents() {
        // Returns the static table as it is; the lookup map ListResourceBundle builds from it is
        // what getString consults.
        return contents;
    }
}
