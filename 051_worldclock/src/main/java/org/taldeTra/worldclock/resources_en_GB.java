package org.taldeTra.worldclock;

import java.util.ListResourceBundle;

/** 
 * Resource bundle for en_GB locale.
 *  
 */
public class resources_en_GB extends ListResourceBundle 
{
  /** Names and values of various resources used in the application. */
  private static final Object[][] contents = new String[][]
  {
    // No values defined right now. 
  };


  /**
   * This array is empty, so every lookup for en_GB falls back to the default bundle.
   */
  protected Object[][] getContents() 
  {
    return contents;
  }
}
