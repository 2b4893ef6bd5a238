package org.taldeTra.uekit.smartSearch;

import java.util.ListResourceBundle;

/**
 * Resources
 * is the base implementation of the default resources for the
 * smart search screen.
 *
 */
public final class resources
  extends ListResourceBundle
{
  /** Field contents */
  private static final Object[][] contents = new String [][]
  {
    {"Close", "Close"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"DontTellAgain", "Don't tell me again"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"EmptyResult", "Nothing Found"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"Help", "Help"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"HelpMessage", "Find an item by entering keypad characters and seeing the search results as you enter each one.\n\nChoose an item in the results and use Select to open it."}, //$NON-NLS-1$ //$NON-NLS-2$
    {"Loading", "Loading..."}, //$NON-NLS-1$ //$NON-NLS-2$
    {"Search", "Search"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"SmartSearch", "Smart Search"}, //$NON-NLS-1$ //$NON-NLS-2$
    {"Select", "Select"} //$NON-NLS-1$ //$NON-NLS-2$
};

  /**
   * Retrieves the contents of this resource bundle.
   * @return The array of contents in this resource.
   */
  public Object[][] getContents()
  {
    // SmartSearchScreen reads these keys through getString. A key missing from every bundle makes
    // getString throw MissingResourceException.
    return contents;
  }
}
