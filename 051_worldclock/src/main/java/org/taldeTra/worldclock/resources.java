package org.taldeTra.worldclock;

import java.util.ListResourceBundle;

/** 
 * Resource bundle for default (en_US) locale. Note that this will be used
 * whenever the current Java environment cannot find a Locale bundle that
 * corresponds to the current user's setting.
 *  
 */
public class resources extends ListResourceBundle 
{
  /** Names and values of various resources used in the application. */
  private static final Object[][] contents = new String[][]
  {
    {"title_worldClock", "World Clock"},
    {"LocalTab", "Local"},
    {"IntlTab", "Int'l"},
    {"continue", "Continue"},
    {"options", "Options"},
    {"new", "New"},
    {"edit", "Edit"},
    {"delete", "Delete"},
    {"set", "Set as local time"},
  };


  /**
   * This is the fallback bundle; a key missing from a locale bundle is looked up here.
   */
  protected Object[][] getContents() 
  {
    return contents;
  }
}
