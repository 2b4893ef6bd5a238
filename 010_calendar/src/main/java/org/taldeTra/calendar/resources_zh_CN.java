/*
 * Supplies Simplified Chinese text for the calendar, covering the base bundle's UI keys plus a
 * group of keys that exist only here. When getBundle is asked for zh_CN it loads this class and
 * places the base resources bundle behind it as a parent. A key absent here, such as DailyRepeat,
 * is therefore answered in English from the base. Lookups go by key alone, so the text shown for a
 * key is whatever this table holds, independent of the base wording.
 */
package org.taldeTra.calendar;

import java.util.ListResourceBundle;

/**
 * getBundle matches the exact _zh_CN suffix on the base name, and it instantiates the class by
 * reflection, so both the name and public access must stay as they are.
 */
public final class resources_zh_CN extends ListResourceBundle {
    
	/**
	 * Behaves like the base getContents: the static table is read into the bundle's key map on the
	 * first lookup.
	 */
	public Object[][] getContents() {
        // Hands back the shared static array itself, not a copy.
        return contents;
    }
    
    /**
     * The last ten rows, from yearStrHi to cleap, have no entry in the base bundle. Asking for
     * them when this class is not in the lookup chain therefore makes getString throw
     * MissingResourceException, so code reading them depends on the zh_CN bundle being selected.
     * TimeZoneSave_Warning and TimeZone_Popup keep the base placeholder numbering, {0} and {1}, so
     * the same arguments fill either language.
     */
    private static final Object[][] contents = new String[][] {

         {"@", "@"},                               {"0minutes", "0 分钟"},
		 {"10minutes", "10分钟"},
		 {"1day", "1 天"},                      {"1hour", "1 小时"},
		 {"1week", "1 周"},                    {"2hours", "2 小时"},
		 {"30minutes", "30分钟"},            {"5minutes", "5 分钟"},
		 {"after", "后"},                      {"Alarm", "闹钟"},
		 {"AlarmWithColon", "闹钟："},                 {"AlarmDate", "日期："},
		 {"AlarmDescription", "说明："}, 
		 {"AlarmHelpMessage", "使用“闹钟”新增、删除闹钟。\n\n使用“新增快速响闹”创建一次性闹钟。\n\n使用“检视”查看事件、任务和闹钟"},
		 {"Alarms", "闹钟"},                      {"AlarmSound", "铃声："}, 
		 {"AlarmTime", "时间："},                  {"AlarmVibrate", "振动："},
		 {"All", "全部"},                            {"And", "和"},
		 {"before", "前"},                     {"Calendar", "日历"},
		 {"Cancel", "取消"},                      {"CannotSaveDate", "错误：日期/时间无效"},
		 {"Category", "类别"},                {"Continue", "继续"},
		 {"Day", "日"},                          {"Default", "预设"}, 
		 {"Delete", "删除"},               {"DeleteRepeatEventQuestion", "此事件以后会重复。仅删除该事件还是删除所有事件？"},    
		 {"DeleteEventQuestionFirst","关于删除该事件："},
		 {"DeleteEventQuestionSecond","按“结束”返回。"},
		 {"DeleteTaskQuestionFirst","关于删除该任务："},
		 {"DeleteTaskQuestionSecond","按“结束”返回。"},
		 {"DeleteAlarmQuestion","删除此闹钟吗？"},
		 {"DeleteQuickAlarmQuestion","删除此快速响闹吗？"},
		 {"Dismiss", "解除"},                    {"Done", "完成"}, 
		 {"Due", "到期"},                          {"DueDate", "到期日"},
		 {"In", ""},                         {"EndDate", "结束日："},
		 {"EndTime", "结束时间："},               {"Event", "事件"},
		 {"Every", "每"},                        {"Finished", "标记为完成"},
		 {"Help", "帮助"},                 {"HelpForAlarmDetails", "在区域间移动并按“选择”输入时间、日期、说明、 铃声或振动。"},
		 {"HelpForAppointmentsByDayScreen", "使用“事件”新增、删除或传送事件。\n\n选择事件并按“选择”查看详细信息。\n\n使用“检视”查看事件、任务和闹钟"},
		 {"HelpForAppointmentsByMonthScreen", "移动到日历下的某天查看其事件。按 * 和 # 查看该日的其他信息。\n使用“检视”查看事件、任务和闹钟，或设定 使用“新增事件”创建或传送事件。"},
		 {"HelpForEventDetails", "选择事件的开始和结束日期、重复和提醒。按需要设定或更改。"},
		 {"HelpForEventRemainderAlert","按「完成」离开事件提醒界面。使用分享来传送事件。"},
		 {"HelpForTaskDetailsScreen","移动到区域并按“选择”输入说明、 开始和到期日、类别、优先级别 和重复性。"},
		 {"HelpForTaskListScreen", "选择一个任务，按「任务」以新增；标记为完成；或删除。开启一个任务以检视它的到期日，类别以及优先级别。按「检视」以管理任务类别，以月或日检视事件，检视闹钟。"},
		 {"HelpForQuickAlarm", "通过选中“闹钟”复选框并设定时间、铃声和振动来设定闹钟。再次按“选择”，然后选择延迟。"},
		 {"High", "高"},                          {"Hour", "小时"},
		 {"Hours", "小时"},                   {"Loading", "加载中..."},
		 {"Low", "低"},                            {"Medium", "中"},
		 {"Minute", "分钟"},                    {"Minutes", "分钟"},
		 {"Month", "月"},                      {"MonthlyRepeat", "每月重复"}, 
		 {"New", "新增"},                     {"NewAlarm", "新增闹钟"},
		 {"NewEvent", "新增事件"},          {"NewQuickAlarm", "新增快速响闹"},
		 {"NewTask", "新增任务"},              {"NoEntries", "无条目"},
		 {"None", "无"},                        {"none", "无"},
		 {"NoSound", "预览时不会播放声音"},    {"Now", "立即"},
		 {"Off", "关闭"},                         {"On", "启用"},
		 {"One", "一个"},                        {"OneDay", "一天"},
		 {"OneHour", "一小时前"},                {"OneMonth", "一月前"},
		 {"OneWeek", "1 周前"},                {"Options", "选项"},
		 {"OverdueBy", "过期"},                {"Preview", "预览"},
		 {"PastAlert", "此闹钟已过期"},
		 {"Priority", "优先级别"},              {"QuickAlarm", "快速响闹"},
		 {"Reminder", "提醒："},                {"ReminderFolder", "提醒"},
		 {"ReminderChanged", "设定已变更"},      {"Repeat", "重复："},
		 {"SaveAlarmBeforeCurrentDate", " 该闹铃记录的时间已过时，闹铃将被关闭。"},                  {"Select", "选择"},
		 {"ShortestAbbreviationSunday", "日"},    {"ShortestAbbreviationMonday", "一"},
		 {"ShortestAbbreviationTuesday", "二"},   {"ShortestAbbreviationWednesday", "三"},
		 {"ShortestAbbreviationThursday", "四"},   {"ShortestAbbreviationFriday", "五"},
		 {"ShortestAbbreviationSaturday", "六"},   {"Snooze", "暂停响闹"},
		 {"Sound", "声音"},                   {"SoundWithColon", "铃声："},
		 {"StartDate", "起始日："},         {"StartTime", "开始时间："},
		 {"Summary", "摘要："},               {"Start", "起始时间："},
		 {"Subject", "主题"},                   {"Task", "任务"},
		 {"Tasks", "任务"},                    {"ThreeDays", "三天"},
		 {"Time", "时间"},                       {"TimeWithColon", "时间："},
		 {"TimeZoneSave_Warning", "已输入 {0}。是否要更新时钟？"},         {"TimeZone_Popup", "时区更改为 {0}。当前时间：{1}"},
		 {"Today", "今天"},                    {"Today@", "今天 @"},
		 {"Tommorow@", "明天 @"},	            {"ToneChangedFailed", "提醒不能转变"}, 
		 {"TwoDays", "两天"},                  {"TwoWeeks", "两周前"},
		 {"Unfinished", "标记为未完成"},        {"Update", "更新"},
		 {"Vibrate", "振动"},                  {"VibrateWithColon", "振动："},
		 {"View", "检视"},                       {"Warning", "警告"},
		 {"WorldTime", "世界时间"},                {"Ago", "以前"},
		 {"Ok", "完成"},
		 {"YearlyRepeat", "每年重复"},
		 {"yearStrHi", "甲乙丙丁戊己庚辛壬癸"},
		 {"yearStrLo", "子丑寅卯辰巳午未申酉戌亥"},
		 {"animalStr", "鼠牛虎兔龙蛇马羊猴鸡狗猪"},
		 {"yearStr", "年"},
		 {"LunMonthStr", "一二三四五六七八九十十一十二"},
		 {"dayStrHi", "初十廿三\uf847"},
		 {"cnum", "一二三四五六七八九十"},
		 {"czhen", "正"},
		 {"cmonth", "月"},
		 {"cleap", "闰"},
    };
}
