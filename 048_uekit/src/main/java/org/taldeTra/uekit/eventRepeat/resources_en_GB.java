/*
 * Empty table, so every en_GB lookup falls back to parent bundles.
 */
package org.taldeTra.uekit.eventRepeat;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
  private static final Object[][] contents = {
  };

  public Object[][] getContents() {
    return contents;
  }
}
