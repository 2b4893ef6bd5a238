/*
 * Maps the key LastName to the text Name for ResourceBundle lookups.
 */
package org.taldeTra.people;

import java.util.ListResourceBundle;

public final class resources_en_GB_CN extends ListResourceBundle {
   private static final Object[][] contents = new String[][] {
      {"LastName", "Name"}
    };

   /**
    * ListResourceBundle calls this to build its key lookup table.
    */
   protected Object[][] getContents() {
	   return contents;
   }
}
