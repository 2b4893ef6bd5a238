/*
 * Text for the zh_CN locale under the same five keys as the base bundle, so these lookups resolve
 * here without falling back.
 */
package org.taldeTra.uekit.eventRepeat;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

  /**
   * Values are written as Unicode escapes so the source stays ASCII; split entries are joined by
   * compile-time string concatenation.
   */
  private static final Object[][] contents = {
    {"EventRepeat", "\u4E8B\u4EF6\u91CD\u590D" },
    {"Help", "\u8BF4\u660E" },
    {"HelpMessage", "\u9009\u62E9\u6B64\u4E8B\u4EF6\u5E94\u91CD\u590D\u7684\u5de5\u4f5c\u65e5\u3001\u5468\u671f" +
                    "\u548C\u7ED3\u675F\u65E5\u671F\u3002\u4F7F\u7528\u201C\u8BBE\u5b9a\u201D\u50A8\u5B58 \u8BBE\u5B9A\u3002" },
    {"InvalidWeeklyRepeatRule",    "\u8BF7\u6700\u5C11\u9009\u62E9\u4E00\u65E5\u4F5C\u4E3A\u6BCF\u5468\u91CD\u590D" +
                                   "\u7684\u65E5\u671F\u3002" },
    {"Set", "\u8BBE\u5B9A" }
  };

  public Object[][] getContents() {
    return contents;
  }
}
