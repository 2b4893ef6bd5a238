package org.taldeTra.uekit.smartSearch;

import java.util.ListResourceBundle;

/**
* Resources_en_GB
* holds the British English resources for the smart search screen.
 *
 */
public final class resources_en_GB
  extends ListResourceBundle
{
  /** Field contents */
  private static final Object[][] contents = new String [][]
  {
    {"HelpMessage", "Find an item by entering keypad characters. Notice search results as you enter each character.\n\nChoose an item in the results and use Select to open it."} //$NON-NLS-1$ //$NON-NLS-2$
  };

  /**
   * Retrieves the contents of this resource bundle.
   * @return The array of contents in this resource.
   */
  public Object[][] getContents()
  {
    // Only HelpMessage is overridden. Every other key falls back to the base resources bundle.
    return contents;
  }
}
