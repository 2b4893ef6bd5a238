package org.taldeTra.worldclock;

import java.util.ListResourceBundle;

/** 
 * Resource bundle for zh_CN locale.
 *  
 */
public class resources_zh_CN extends ListResourceBundle
{
  /** Names and values of various resources used in the application. */
  private static final Object[][] contents = new String[][]
  {
    {"title_worldClock", "\u4e16\u754c\u65f6\u949f"},
    {"LocalTab", "\u672c\u5730"},
    {"IntlTab", "\u56fd\u9645"},
    {"continue", "\u9000\u51fa"},
    {"options", "\u9009\u9879"},
    {"new", "\u65b0\u589e"},
    {"edit", "\u7f16\u8f91"},
    {"delete", "\u5220\u9664"},
    {"set", "\u8bbe\u5b9a\u4e3a\u672c\u5730\u65f6\u95f4"},
    {"year", "\u5e74"},
    {"month", "\u6708"},
    {"day", "\u65e5"},
  };


  /**
   * The year, month and day keys exist only in the Chinese bundles; looking them up in other
   * locales throws MissingResourceException.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
