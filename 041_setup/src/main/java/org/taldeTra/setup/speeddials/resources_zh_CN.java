/*
 * Gives Simplified Chinese text for the speed-dial screens under the zh_CN locale. Every key of
 * the base bundle appears here, so no lookup under this locale falls back to English text. It also
 * adds a Reserved key that the base bundle does not define.
 */
package org.taldeTra.setup.speeddials;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

  /**
   * Placeholders {0} and {1} keep the same order as in the base table, so callers pass the same
   * arguments whatever the locale.
   */
  private static final Object contents[][] = new String[][] {
    {"AddedSpDial", 
      "快速拨号 {0} 已更改"
    },
    {"Browse", 
      "浏览"
    },
    {"Delete", 
    "删除"
    },
    {"Cancel", "取消"
    },
    {"Change", 
    "更改"
    },
    {"DialError", 
    "错误：没有要拨的号码"
    },
    {"Done", 
      "完成"
    },
    {"FailedWithError", 
      "失败并出现错误："
    },
    {"ForVoicemail", 
      "语音信箱"
    },
    {"Help", "说明"
    },
    {"HelpSpeedDial", "移动到快速拨号号码并使用“更改”输入或修改。"
    },
    {"HelpNewNumber", 
      "使用“浏览”选择联络人的电话号码。\n或输入电话号码。长按*可输入 +， 长按0可输入P。按“选择”完成。"
    },
    {"Home", 
      "家庭"
    }, 
    {"Loading", 
      "加载中..."
    },
    {"Mobile", "手机"
    },
    {"New", 
      "新增"
    }, 
    {"NoContacts", "没有联络人。"
    },
    {"NoEntries", 
      "无条目"
    },

    {"NoName", 
    "未定义名称"
    },
    {"NoSpeedDialNumber",
      "未设定快速拨号号码"
    },
    {"Other", 
      "其它"
    },
    {"Options", "选项"
    },
    {"PhoneNumber", 
      "电话号码： "
    },
    {"People", 
    "联络人"
    },
    {"ReplaceSpeedDialNumberTitle",
    "覆盖快速拨号"
    },
    {"ReplaceSpeedDialNumber",
      "快速拨号 {0} 已放置到{1}中.\n确定转变？"
    },
    {"Reserved",
    "保留"
    },
    {"ReservedError",
      "无法为此号码指定快速拨号。"
    },
    {"Select",
      "选择"
    },    
    {"SelectNumber", 
    "选择号码。"
    },
    {"SpeedDials",
      "快速拨号"
    },   
    {"SpeedDial",
       "快速拨号"
    },
    {"TimedOut", 
      "超时"
    },
    {"Work", "办公室电话"
    },
    {"VoiceMail",
      "语音信箱"
    },
    {"VoiceMailNameTooLong",
      "语音信箱名称太长"
    },
    {"VoiceMailNumberTooLong",
      "语音信箱号码太长"
    },
    {"VoiceMailNumberTooShort", 
      "语音信箱号码太短"
    },   
  };

  /**
   * Returns the contents of this ListResourceBundle.
   * Required by the superclass.
   */
  public Object[][] getContents() {
      // Returns the static table unchanged for ListResourceBundle to index by key.
      return contents;
  }
}
