/*
 * Empty British English bundle, so every lookup for that locale falls through to the parent
 * resources table.
 */
package org.taldeTra.setup.security;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

  private static final Object[][] contents = new String[][] {
  };

  public Object[][] getContents() {
    return contents;
  }
}
