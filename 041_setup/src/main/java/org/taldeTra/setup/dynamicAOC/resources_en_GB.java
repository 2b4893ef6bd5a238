/*
 * Empty bundle, so every lookup for this locale falls through to the base texts.
 */
package org.taldeTra.setup.dynamicAOC;

import java.util.ListResourceBundle;

public final class resources_en_GB
  extends ListResourceBundle
{
  private static final Object[][] contents = new String[0][];
  
  public Object[][] getContents()
  {
    return contents;
  }
}
