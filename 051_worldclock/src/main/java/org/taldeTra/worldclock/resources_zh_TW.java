package org.taldeTra.worldclock;

import java.util.ListResourceBundle;

/** 
 * Resource bundle for zh_TW locale.
 *  
 */
public class resources_zh_TW extends ListResourceBundle
{
  /** Names and values of various resources used in the application. */
  private static final Object[][] contents = new String[][]
  {
    {"title_worldClock", "\u4e16\u754c\u6642\u9418"},
    {"LocalTab", "\u672c\u5730"},
    {"IntlTab", "\u570b\u969b"},
    {"continue", "\u9000\u51fa"},
    {"options", "\u9078\u9805"},
    {"new", "\u65b0\u589e"},
    {"edit", "\u7de8\u8f2f"},
    {"delete", "\u522a\u9664"},
    {"set", "\u8a2d\u5b9a\u70ba\u672c\u5730\u6642\u9593"},
    {"year", "\u5e74"},
    {"month", "\u6708"},
    {"day", "\u65e5"},
  };


  /**
   * The year, month and day keys exist only in the Chinese bundles; the default bundle cannot
   * supply them.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
