/*
 * Default text for the event repeat screen, as key/value pairs that ResourceBundle falls back to
 * when no locale-specific class matches; the keys must equal those the screen passes to getString.
 */
package org.taldeTra.uekit.eventRepeat;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

  private static final Object[][] contents = {
    {"EventRepeat", "Event Repeat" },
    {"Help", "Help" },
    {"HelpMessage", "Select the weekdays, the period, and the end date " +
                    "for which this event should repeat. Use Set to save the setting." },
    {"InvalidWeeklyRepeatRule",    "At least one day should be selected " +
                                   "for a Weekly Repeat Rule." },
    {"Set", "Set" }
  };

  public Object[][] getContents() {
    return contents;
  }
}
