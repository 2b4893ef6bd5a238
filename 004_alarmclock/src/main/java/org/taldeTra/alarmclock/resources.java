package org.taldeTra.alarmclock;

import java.util.ListResourceBundle;

/**
 * Lookup table of all the attributes for this resource package.
 */
public final class resources extends ListResourceBundle {

    /**
     * This is the base bundle that the locale bundles fall back to. Every key the screens request
     * must be here, or getString throws MissingResourceException.
     */
    private static final Object[][] contents = {
        {"AlarmClockTitle", "Alarm Clock"},
        {"AlarmAnnouncement", "Alarm!"},
        {"AlarmOn", "Alarm On"},
        {"Cancel", "Cancel"},
        {"CurrentTime", "current time:"},
        {"Done", "Done"},
        {"FailedToUpdate", "Failed to update"},
        {"Instructions", "Set Alarm Time"},
        {"IntervalLabel", "Snooze interval (mins):"},
        {"Overdue", "Overdue!"},
        {"RepeatWarning", "When turned on, the alarm repeats every day."},
        {"Snooze", "Snooze"},
        {"TurnOff", "Turn Off"},

    };

    /**
     * Returns an array of resources supported by this package.
     */
    public Object[][] getContents() {
        return contents;
    }
}
