/*
 * Supplies the default calendar UI strings as a ListResourceBundle. Each row of the static
 * contents table pairs a lookup key with its English text, and the ResourceBundle machinery reads
 * the table through getContents. Locale bundles in the same package, such as resources_en_GB and
 * resources_zh_CN, have this class as their base, so any key they leave out resolves to the text
 * here. Values holding {0} or {1} are patterns whose numbered slots the caller fills, for example
 * the time zone name and the current time in TimeZone_Popup. Keys are case sensitive, so "None"
 * and "none" are two separate entries.
 */
package org.taldeTra.calendar;

import java.util.ListResourceBundle;

/**
 * The fully qualified name org.taldeTra.calendar.resources is the base name that
 * ResourceBundle.getBundle resolves. For a locale such as en_GB it tries resources_en_GB, then
 * less specific names, and finally this class, chaining them as parents so that a lookup walks
 * from the most specific bundle down to this one. The class must stay public with its implicit
 * no-argument constructor, because getBundle creates it by reflection. A key missing here and in
 * every child bundle makes getString throw MissingResourceException.
 */
public final class resources extends ListResourceBundle {
    /**
     * ListResourceBundle calls this on the first lookup and copies the pairs into its own key map,
     * so the table is read once per bundle instance. Each row needs a key at index 0 and a value
     * at index 1, both non-null, or that load fails. Because the array is created as String[][],
     * storing a non-String value in it raises ArrayStoreException, so only text can live here. An
     * empty value, such as the one for "after", is still a found key: it comes back as an empty
     * string, not as a missing resource.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every instance of this
        // bundle sees the same rows, and a change made through the returned reference would show
        // in all of them.
        return contents;
    }
    // Default content
    
    private static final Object[][] contents = new String[][] {

        {"@", "@"},                              {"0minutes", "0 minutes"},
        {"10minutes", "10 minutes"},
        {"1day", "1 day"},                      {"1hour", "1 hour"},
        {"1week", "1 week"},                  {"2hours", "2 hours"},
        {"30minutes", "30 minutes"},           {"5minutes", "5 minutes"},
        {"after", ""},                     {"Alarm", "Alarm"},
        {"AlarmWithColon", "Alarm:"},                 {"AlarmDate", "Date:"},
        {"AlarmDescription", "Description:"},
        {"AlarmHelpMessage", "Use Alarm to create or delete an alarm.\n\nUse New Quick Alarm to create a one-time alarm.\n\nUse View to see events, tasks, and alarms."},
        {"Alarms", "Alarms"},                    {"AlarmSound", "Sound:"},
        {"AlarmTime", "Time:"},                  {"AlarmVibrate", "Vibrate:"},
        {"All", "All"},                         {"And", "and"},
        {"before", ""},                   {"Calendar", "Calendar"},
        {"Cancel", "Cancel"},                    {"CannotSaveDate", "Error: Invalid date/time"},
        {"Category", "Category"},             {"Continue", "Continue"},
        {"Day", "Day"},                          {"DailyRepeat", "Daily Repeat"},
        {"Default", "Default"},               {"Delete", "Delete"},
        {"DeleteRepeatEventQuestion","This event repeats on subsequent days. Delete this event only or all events?"},
        {"DeleteEventQuestionFirst","You are about to delete this event:" },
        {"DeleteEventQuestionSecond","Press End to go back." },
        {"DeleteTaskQuestionFirst","You are about to delete this task:" },
        {"DeleteTaskQuestionSecond","Press End to go back." },
        {"DeleteAlarmQuestion","Delete this Alarm?" },
        {"DeleteQuickAlarmQuestion","Delete this quick alarm?" },
        {"Dismiss", "Dismiss"},                  {"Done", "Done"},
        {"Due", "Due"},                          {"DueDate", "Due date"},
        {"In", "In"},                     {"EndDate", "End Date:"},
        {"EndTime", "End Time:"},                {"Event", "Event"},
        {"Every", "Every"},                      {"Finished", "Mark Finished"},
        {"Help", "Help"},                       {"HelpForAlarmDetails", "Move between areas and press Select to enter time, date, description, sound, or vibrate."},
        {"HelpForAppointmentsByDayScreen", "Use Event to create, delete, or send an event.\n\nChoose an event and press Select to see details.\n\nUse View to see events, tasks, and alarms."},
        {"HelpForAppointmentsByMonthScreen", "Move to a day to see its events, below the calendar. Press * and # to see others for that day.\nUse View to see events, tasks, and alarms, or to set \n\nUse New Event to create or send an event."},
        {"HelpForEventDetails", "Select an event's start and end dates, repeat, and reminder. Set or change as desired."},
        {"HelpForEventRemainderAlert", "Press Done to dismiss the Event Remainder.Use Share to send the event."},
        {"HelpForTaskDetailsScreen","Move to areas and press Select to enter description, start and due date, category, priority, and repeatability."},
        {"HelpForTaskListScreen","Choose a task and use Task to create another; complete it, or delete it.\n\nOr, press Select for its due date, category, and priority.\n\nUse View to manage category for task; see events by day or month; see alarms."},
        {"HelpForQuickAlarm", "Set an alarm by checking the Alarm box and setting the time, sound, and vibration.Press Select again, and choose delay."},
        {"High", "High"},                        {"Hour", "hour"},
        {"Hours", "hours"},                     {"Loading", "Loading..."},
        {"Low", "Low"},                          {"Medium", "Medium"},
        {"Minute", "minute"},                    {"Minutes", "minutes"},
        {"Month", "Month"},                    {"MonthlyRepeat", "Monthly Repeat"},
        {"New", "New"},                     {"NewAlarm", "New Alarm"},
        {"NewEvent", "New Event"},          {"NewQuickAlarm", "New Quick Alarm"},
        {"NewTask", "New Task"},              {"NoEntries", "No Entries"},
        {"None", "None"},                        {"none", "none"},
        {"NoSound", "No sound to be played for the preview"},
        {"Now", "Now"},                          {"Off", "Off"},
        {"Ok", "Ok"},                                 {"On", "On"},
        {"One", "One"},                        {"OneDay", "one day"},
        {"OneHour", "one hour"},          {"OneMonth", "one month"},
        {"OneWeek", "one week"},                {"Options", "Options"},
        {"OverdueBy", "Overdue by"},            {"PastAlert", "This alert occurs in the past"},
        {"Preview", "Preview"},              {"Priority", "Priority"},
        {"QuickAlarm", "Quick Alarm"},        {"Reminder", "Reminder:"},
        {"ReminderFolder", "Reminders"},      {"ReminderChanged", "Setting Changed"},
        {"Repeat", "Repeat:"},                {"SaveAlarmBeforeCurrentDate", "The time for this item is in the past. The alarm will be turned off."},
        {"Select", "Select"},                    {"ShortestAbbreviationSunday", "Su"},
        {"ShortestAbbreviationMonday", "M"},     {"ShortestAbbreviationTuesday", "Tu"},
        {"ShortestAbbreviationWednesday", "W"},  {"ShortestAbbreviationThursday", "Th"},
        {"ShortestAbbreviationFriday", "F"},     {"ShortestAbbreviationSaturday", "Sa"},
        {"Snooze", "Snooze"},                   {"Sound", "Sound"},
        {"SoundWithColon", "Sound:"},                 {"Start", "Start"},
        {"StartDate", "Start Date:"},         {"StartTime", "Start Time:"},
        {"Summary", "Summary:"},                  {"Subject", "Subject:"},
        {"Task", "Task"},                        {"Tasks", "Tasks"},
        {"ThreeDays", "three days"},           {"Time", "Time"},
        {"TimeWithColon", "Time:"},             {"TimeZoneSave_Warning", "You have entered {0}. Do you want to update your clock?"},
        {"TimeZone_Popup", "Time Zone changed to {0}. Current time: {1}"},
        {"Today", "Today"},                    {"Today@", "Today @"},
        {"Tommorow@", "Tomorrow @"},       {"ToneChangedFailed", "Reminder cannot be changed"},
        {"TwoDays", "two days"},                {"TwoWeeks", "two weeks"},
        {"Update", "Update"},                    {"Vibrate", "Vibrate"},
        {"VibrateWithColon", "Vibrate:"},       {"View", "View"},
        {"Warning", "Warning"},                {"WorldTime", "World Time"},
        {"YearlyRepeat", "Yearly Repeat"},      {"Unfinished", "Mark Unfinished"},
        {"Ago", "ago"},   
    };
}
