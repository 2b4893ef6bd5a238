/*
 * Supplies a fixed table of calendar display strings for the zh_TW locale as a ListResourceBundle,
 * with each text looked up by an identifier key. The standard ResourceBundle lookup finds the
 * class by its base name plus the locale suffix and creates it through its implicit public
 * no-argument constructor. It then asks getContents for the key/value rows the first time any key
 * is requested. Callers fetch a text by key, such as getString("Cancel"); a key absent here falls
 * through to the parent bundle, and a key absent from every bundle raises
 * MissingResourceException. The only state is the one static table, which is built once at class
 * initialization.
 */
package org.taldeTra.calendar;

import java.util.ListResourceBundle;

/**
 *  String table file. 
 *  
 */
public final class resources_zh_TW extends ListResourceBundle {

  /**
   * ListResourceBundle treats each inner row as exactly two cells: index 0 is the key and index 1
   * is the value, and a null in either cell makes loading throw NullPointerException. Keys are
   * case-sensitive, so "None" and "none" are two separate entries, and a lookup with the wrong
   * case misses both. If a key appeared twice, the later row would overwrite the earlier one when
   * the rows are put into the lookup map, and the first value would be silently lost. The declared
   * type is Object[][], but the array is created as String[][], so a non-String value in any row
   * would throw ArrayStoreException during class initialization.
   */
  private static final Object[][] contents=new String[][]{

  {"@", "@"}, 
  {"0minutes", "0 \u5206\u9418"},
  {"10minutes", "10\u5206\u9418"},
  {"1day", "1 \u5929"},
  {"1hour", "1 \u5c0f\u6642"},
  {"1week", "1 \u661f\u671f"},
  {"2hours", "2 \u5c0f\u6642"},
  {"30minutes", "30\u5206\u9418"},
  {"5minutes", "5\u5206\u9418"},
  {"after", "\u5f8c"},
  {"Alarm", "\u9b27\u9418"},
  {"AlarmWithColon", "\u9b27\u9418\uff1a"},
  {"AlarmDate", "\u65e5\u671f\uff1a"},
  {"AlarmDescription", "\u63cf\u8ff0\uff1a"},

 {"AlarmHelpMessage", 
 "\u4f7f\u7528\u300c\u9b27\u9418\u300d\u5efa\u7acb\u3001\u522a\u9664\u9b27\u9418\u3002\n\n"
 + "\u4f7f\u7528\u300c\u65b0\u589e\u5feb\u901f\u97ff\u9b27\u300d\u5efa\u7acb\u4e00\u6b21\u5f0f\u9b27\u9418\u3002\n\n"
 + "\u4f7f\u7528\u300c\u6aa2\u8996\u300d\u6aa2\u8996\u4e8b\u4ef6\u3001\u4efb\u52d9\u548c\u9b27\u9418"},

  {"Alarms", "\u9b27\u9418"},
  {"AlarmSound", "\u8072\u97f3\uff1a"},
  {"AlarmTime", "\u6642\u9593\uff1a"},
  {"AlarmVibrate", "\u9707\u52d5\uff1a"},
  {"All", "\u5168\u90e8"},
  {"And", "\u53ca"},
  {"before", "\u524d"},
  {"Calendar", "\u884c\u4e8b\u66c6"},
  {"Cancel", "\u53d6\u6d88"},
  {"CannotSaveDate", "\u932f\u8aa4\uff1a\u7121\u6548\u7684\u65e5\u671f/\u6642\u9593"},
  {"Category", "\u985e\u5225"},
  {"Continue", "\u7e7c\u7e8c"},
  {"Day", "\u5929"},
  {"Default", "\u9810\u8a2d"},
  {"Delete", "\u522a\u9664"},
  {"DeleteRepeatEventQuestion", "\u6b64\u4e8b\u4ef6\u6703\u5728\u4e4b\u5f8c\u7684\u65e5\u5b50\u88e1\u91cd\u8907\u3002 \u50c5\u522a\u9664\u6b64\u4e8b\u4ef6\u6216\u522a\u9664\u5168\u90e8\u4e8b\u4ef6\uff1f"},
  {"DeleteEventQuestionFirst", "\u60a8\u5c07\u8981\u522a\u9664\u6b64\u4e8b\u4ef6\uff1a"},
  {"DeleteEventQuestionSecond", "\u6309\u300c\u7d50\u675f\u300d\u8fd4\u56de\u4e0a\u4e00\u6b65\u3002"},

  {"DeleteTaskQuestionFirst", "\u60a8\u5c07\u8981\u522a\u9664\u6b64\u4efb\u52d9\uff1a"},
  {"DeleteTaskQuestionSecond", "\u6309\u300c\u7d50\u675f\u300d\u8fd4\u56de\u4e0a\u4e00\u6b65\u3002"},

  {"DeleteAlarmQuestion", "\u522a\u9664\u6b64\u9b27\u9418\uff1f"},
  {"DeleteQuickAlarmQuestion", "\u522a\u9664\u6b64\u5feb\u901f\u97ff\u9b27\uff1f"},
  {"Dismiss", "\u89e3\u9664"},
  {"Done", "\u5b8c\u6210"},
  {"Due", "\u5230\u671f"},
  {"DueDate", "\u5230\u671f\u65e5"},
  {"In", ""},
  {"EndDate", "\u7d50\u675f\u65e5\u671f\uff1a"},
  {"EndTime", "\u7d50\u675f\u6642\u9593\uff1a"},
  {"Event", "\u4e8b\u4ef6"},
  {"Every", "\u6bcf"},
  {"Finished", "\u6a19\u8a18\u70ba\u5b8c\u6210"},
  {"Help", "\u8aaa\u660e"},
  {"HelpForAlarmDetails", "\u5728\u5404\u5340\u4e4b\u9593\u79fb\u52d5\uff0c\u4e26\u6309\u300c\u9078\u64c7\u300d\u8f38\u5165\u6642\u9593\u3001\u65e5\u671f\u3001\u8aaa\u660e\u3001 \u8072\u97f3\u6216\u632f\u52d5\u3002"},

   {"HelpForAppointmentsByDayScreen", "\u4f7f\u7528\u300c\u4e8b\u4ef6\u300d\u5efa\u7acb\u3001\u522a\u9664\u6216\u50b3\u9001\u4e8b\u4ef6\u3002\n\n"
					+ "\u9078\u64c7\u4e8b\u4ef6\u4e26\u6309\u300c\u9078\u64c7\u300d\u6aa2\u8996\u8a73\u7d30\u8cc7\u6599\u3002\n\n"
					+ "\u4f7f\u7528\u300c\u6aa2\u8996\u300d\u6aa2\u8996\u4e8b\u4ef6\u3001\u4efb\u52d9\u548c\u9b27\u9418"},

  {"HelpForAppointmentsByMonthScreen", "\u79fb\u81f3\u4e00\u500b\u65e5\u671f\u4ee5\u6aa2\u8996\u884c\u4e8b\u66c6\u4e0b\u8a72\u65e5\u671f\u7684\u4e8b\u4ef6\u3002 \u6309 * \u548c # \u6aa2\u8996\u8a72\u5929\u7684\u5176\u4ed6\u8cc7\u8a0a\u3002\n" 
					+ "\u4f7f\u7528\u300c\u6aa2\u8996\u300d\u6aa2\u8996\u4e8b\u4ef6\u3001\u4efb\u52d9\u548c\u9b27\u9418\uff0c\u6216\u8a2d\u5b9a "
					+ "\u4f7f\u7528\u300c\u65b0\u589e\u4e8b\u4ef6\u300d\u5efa\u7acb\u6216\u50b3\u9001\u4e8b\u4ef6\u3002"},

  {"HelpForEventDetails",    "\u9078\u64c7\u4e8b\u4ef6\u7684\u958b\u59cb\u548c\u7d50\u675f\u65e5\u671f\u3001\u91cd\u8907\u548c\u63d0\u9192\u3002 \u8996\u9700\u8981\u9032\u884c\u8a2d\u5b9a\u6216\u8b8a\u66f4\u3002"},

  {"HelpForEventRemainderAlert", "\u6309\u300c\u5b8c\u6210\u300d\u96e2\u958b\u4e8b\u4ef6\u63d0\u9192\u754c\u9762\u3002\u4f7f\u7528\u5206\u4eab\u4f86\u50b3\u9001\u4e8b\u4ef6\u3002"},

  {"HelpForTaskDetailsScreen", "\u79fb\u52d5\u5230\u5404\u5340\uff0c\u4e26\u6309\u300c\u9078\u64c7\u300d\u8f38\u5165\u63cf\u8ff0\u3001 \u958b\u59cb\u548c\u5230\u671f\u65e5\u671f\u3001\u985e\u5225\u3001\u512a\u5148\u7d1a\u5225 \u548c\u53ef\u91cd\u8907\u6027\u3002"},

  {"HelpForTaskListScreen", "\u9078\u64c7\u4e00\u500b\u4efb\u52d9\uff0c\u6309\u300c\u4efb\u52d9\u300d\u4ee5\u65b0\u589e\uff1b\u6a19\u8a18\u70ba\u5b8c\u6210\uff1b\u6216\u522a\u9664\u3002\u958b\u555f\u4e00\u500b\u4efb\u52d9\u4ee5\u6aa2\u8996\u5b83\u7684\u5230\u671f\u65e5\uff0c\u985e\u5225\u4ee5\u53ca\u512a\u5148\u7d1a\u5225\u3002\u6309\u300c\u6aa2\u8996\u300d\u4ee5\u7ba1\u7406\u4efb\u52d9\u985e\u5225\uff0c\u4ee5\u6708\u6216\u65e5\u6aa2\u8996\u4e8b\u4ef6\uff0c\u6aa2\u8996\u9b27\u9418\u3002"},

  {"HelpForQuickAlarm", "\u9078\u4e2d\u300c\u9b27\u9418\u300d\u65b9\u584a\u8a2d\u5b9a\u9b27\u9418\u4e26\u8a2d\u5b9a\u6642\u9593\u3001\u8072\u97f3\u548c\u632f\u52d5\u3002\u518d\u6b21\u6309\u300c\u9078\u64c7\u300d\u4e26\u9078\u64c7\u5ef6\u9072\u3002"},

  {"High", "\u9ad8"},
  {"Hour", "\u5c0f\u6642"},
  {"Hours", "\u5c0f\u6642"},
  {"Loading", "\u6b63\u5728\u8f09\u5165.."},
  {"Low", "\u4f4e"},
  {"Medium", "\u4e2d"},
  {"Minute", "\u5206\u9418"},
  {"Minutes", "\u5206\u9418"},
  {"Month", "\u6708"},
  {"MonthlyRepeat", "\u6bcf\u6708\u91cd\u8907"},
  {"New", "\u65b0\u589e"},
  {"NewAlarm", "\u65b0\u589e\u9b27\u9418"},
  {"NewEvent", "\u65b0\u589e\u4e8b\u4ef6"},
  {"NewQuickAlarm", "\u65b0\u589e\u5feb\u901f\u97ff\u9b27"},
  {"NewTask", "\u65b0\u589e\u4efb\u52d9"},
  {"NoEntries", "\u6c92\u6709\u9805\u76ee"},
  {"None", "\u7121"},
  {"none", "\u7121"},
  {"NoSound", "\u9810\u89bd\u6642\u4e0d\u6703\u64ad\u653e\u8072\u97f3"},
  {"Now", "\u73fe\u5728"},
  {"Off", "\u95dc\u9589"},
  {"On", "\u555f\u7528"},
  {"One", "\u4e00\u500b"},
  {"OneDay", "1 \u5929"},
  {"OneHour", "1 \u5c0f\u6642\u524d"},
  {"OneMonth", "1 \u500b\u6708\u524d"},
  {"OneWeek", "1 \u661f\u671f\u524d"},
  {"Options", "\u9078\u9805"},
  {"OverdueBy", "\u903e\u671f"},

  {"PastAlert", "\u6b64\u9b27\u9418\u5df2\u904e\u671f"},
  { "Preview", "\u9810\u89bd" },
  {"Priority", "\u512a\u5148\u7d1a\u5225"},
  {"QuickAlarm", "\u5feb\u901f\u97ff\u9b27"},
  {"Reminder", "\u63d0\u9192\uff1a"},
  {"ReminderFolder", "\u63d0\u9192"},
  {"ReminderChanged", "\u8a2d\u5b9a\u5df2\u8b8a\u66f4"},
  {"Repeat", "\u91cd\u8907\uff1a"},
  {"Select", "\u9078\u64c7"},
  {"SaveAlarmBeforeCurrentDate", 
   " \u8a72\u9b27\u937e\u8a18\u9304\u7684\u6642\u9593\u5df2\u904e\u6642\uff0c\u9b27\u937e\u5c07\u88ab\u95dc\u9589\u3002"}, 
 
  {"ShortestAbbreviationSunday", "\u65e5"}, 
  {"ShortestAbbreviationMonday", "\u4e00"}, 
  {"ShortestAbbreviationTuesday", "\u4e8c"}, 
  {"ShortestAbbreviationWednesday", "\u4e09"},
  {"ShortestAbbreviationThursday", "\u56db"},
  {"ShortestAbbreviationFriday", "\u4e94"}, 
  {"ShortestAbbreviationSaturday", "\u516d"}, 
 
  {"Snooze", "\u66ab\u505c\u97ff\u9b27"}, 
  {"Sound", "\u8072\u97f3"},
  {"SoundWithColon", "\u8072\u97f3\uff1a"},
  {"Subject", "\u4e3b\u984c"},
  {"StartDate", "\u958b\u59cb\u65e5\u671f\uff1a"},
  {"StartTime", "\u958b\u59cb\u6642\u9593\uff1a"},
  {"Summary", "\u6458\u8981\uff1a"},
  {"Start", "\u958b\u59cb\u6642\u9593\uff1a"},
  {"Task", "\u4efb\u52d9"},
  {"Tasks", "\u4efb\u52d9"},
  {"ThreeDays", "3 \u5929"},
  {"Time", "\u6642\u9593"},
  {"TimeWithColon", "\u6642\u9593\uff1a"},

// Message for time zone saved warning. 
// The entered time zone is inserted where {0} is.
  { "TimeZoneSave_Warning", 
    "\u60a8\u5df2\u8f38\u5165 {0}\u3002\u60a8\u8981\u66f4\u65b0\u60a8\u7684\u6642\u9418\u55ce\uff1f" },  
// {0} is the new time zone, {1} the current local time.
  {"TimeZone_Popup", "\u6642\u5340\u8b8a\u66f4\u70ba {0}\u3002\u7576\u524d\u6642\u9593\uff1a {1}"}, 

  {"Today", "\u4eca\u5929"},
  {"Today@", "\u4eca\u5929 @"},
  {"Tommorow@", "\u660e\u5929 @"}, 
  {"ToneChangedFailed", "\u63d0\u9192\u4e0d\u80fd\u8f49\u8b8a"},
  {"TwoDays", "2 \u5929"},
  {"TwoWeeks", "2 \u661f\u671f\u524d"},
  {"Update", "\u66f4\u65b0"},
  {"Unfinished", "\u6a19\u8a18\u70ba\u672a\u5b8c\u6210"},
  {"Vibrate", "\u9707\u52d5"},
  {"VibrateWithColon", "\u632f\u52d5\uff1a"},
  {"View", "\u6aa2\u8996"},
  {"Warning", "\u8b66\u544a"},
  {"WorldTime", "\u4e16\u754c\u6642\u9593"},
  {"Ago", "\u4ee5\u524d"},
  {"Ok", "\u5b8c\u6210"},
  {"YearlyRepeat", "\u6bcf\u5e74\u91cd\u8907"},

///////// added for lunar //////////////////////////////////////////////////////////
  { "yearStrHi", "\u7532\u4e59\u4e19\u4e01\u620a\u5df1\u5e9a\u8f9b\u58ec\u7678" },
  { "yearStrLo", "\u5b50\u4e11\u5bc5\u536f\u8fb0\u5df3\u5348\u672a\u7533\u9149\u620c\u4ea5" },
  { "animalStr", "\u9f20\u725b\u864e\u5154\u9f8d\u86c7\u99ac\u7f8a\u7334\u96de\u72d7\u8c6c" },
  { "yearStr", "\u5e74" },

  { "LunMonthStr", "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u5341\u4e00\u5341\u4e8c" },
  { "dayStrHi", "\u521d\u5341\u5eff\u4e09\uf847" },
  { "cnum", "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341" },

  { "czhen", "\u6b63" },

  { "cmonth", "\u6708" },
  { "cleap", "\u958f" }

  };

  /**
   * ListResourceBundle calls this method rather than application code. The superclass copies the
   * rows into its own lookup map once, on the first lookup, and answers later getString, getObject
   * and getKeys calls from that map. Because of this, the class needs no caching or locking of its
   * own. getKeys also includes keys inherited from any parent bundle, so it can report more keys
   * than these rows hold. A row added here becomes visible to every caller using this locale
   * without further registration, provided its key is spelled exactly as the callers spell it.
   */
  public Object[][] getContents()
  {
    // Returns the same static array on every call, not a copy, so each holder of the result shares
    // the single table.
    return contents;
  }
  
}
