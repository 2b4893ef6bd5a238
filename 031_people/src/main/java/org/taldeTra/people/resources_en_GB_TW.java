/*
 * Supplies one ResourceBundle entry, giving the key LastName the text Name.
 */
package org.taldeTra.people;

import java.util.ListResourceBundle;

public final class resources_en_GB_TW extends ListResourceBundle {
   private static final Object[][] contents = new String[][] {
      {"LastName", "Name"}
   };
   

   /**
    * ListResourceBundle reads these pairs to fill its lookup table.
    */
   protected Object[][] getContents() {
	   return contents;
   }
}
