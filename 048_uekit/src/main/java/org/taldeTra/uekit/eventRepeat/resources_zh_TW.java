/*
 * Text for the zh_TW locale, with each of the five base-bundle keys overridden so no lookup for
 * this locale reaches the default text.
 */
package org.taldeTra.uekit.eventRepeat;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

  /**
   * Like the other tables, values use Unicode escapes, and multi-line entries become single
   * strings through constant concatenation.
   */
  private static final Object[][] contents = {
    {"EventRepeat", "\u4E8B\u4EF6\u91CD\u8907" },
    {"Help", "\u8AAA\u660E" },
    {"HelpMessage", "\u9078\u64C7\u61C9\u8A72\u91CD\u8907\u6B64\u4E8B\u4EF6\u7684\u5DE5\u4F5C\u65E5\u3001" +
                    "\u671F\u9650\u548C\u7D50\u675F\u65E5\u671F\u3002\u4F7F\u7528\u300C\u8A2D\u5B9A\u300D\u5132\u5B58 \u8A2D\u5B9A\u3002" },
    {"InvalidWeeklyRepeatRule",    "\u8ACB\u6700\u5C11\u9078\u64C7\u4E00\u65E5" +
                                   "\u4F5C\u70BA\u6BCF\u9031\u91CD\u8907\u7684" +
                                   "\u65E5\u671F\u3002" },
    {"Set", "\u8A2D\u5B9A" }
  };

  public Object[][] getContents() {
    return contents;
  }
}
