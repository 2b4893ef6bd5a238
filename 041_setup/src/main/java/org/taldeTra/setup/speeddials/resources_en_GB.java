/*
 * Overrides four keys for the en_GB locale, while every other key falls back to the base resources
 * bundle through ResourceBundle parent lookup.
 */
package org.taldeTra.setup.speeddials;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

  private static final Object contents[][] = new String[][] {
    {"HelpNewNumber", 
      "Use Browse to choose a contact's phone number.\nOr enter a phone number. Use long press on * for +, or long press 0 for a 2-second pause. Press Select to finish."
    }, 
    {"ReservedError", "Cannot assign speed dial for this number."
    },
    {"SpeedDial", 
      "Speed Dial"
    }, 
    {"VoiceMail", 
      "VOICEMAIL"
    },
  };

  /**
   * Returns the contents of this ListResourceBundle.
   * Required by the superclass.
   */
  public Object[][] getContents() {
      // Only the four pairs above are supplied, so other lookups reach the parent bundle.
      return contents;
  }
}
