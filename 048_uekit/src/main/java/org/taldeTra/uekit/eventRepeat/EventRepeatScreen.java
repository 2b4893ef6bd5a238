package org.taldeTra.uekit.eventRepeat;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.microedition.pim.Event;
import javax.microedition.pim.FieldEmptyException;
import javax.microedition.pim.RepeatRule;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;
import org.taldeTra.uekit.swing.EventRepeatChooser;

/**
 * Display a screen for specifying the repeat rule of an event.  This screen consists of the
 * EventRepeatChooser component inside a scroll pane that has vertical scrolling enabled but no
 * horizontal scrolling.
 */
public class EventRepeatScreen extends JInternalFrame
  implements ActionListener {

  /**
   * These strings are the action commands of the Set and Help menus and the Escape key, and they
   * are also the command names passed to the ScreenOwner.
   */
  public static final String HELP_CMD = "EventRepeatScreen_help";
  public static final String SET_CMD = "EventRepeatScreen_set";
  public static final String CANCEL_CMD = "EventRepeatScreen_cancel";

  private static final String RESOURCES = "org/taldeTra/uekit/eventRepeat/resources";

  private ResourceBundle resourceBundle;
  // The repeat rule setting widget: an instance of the EventRepeatChooser UI class.
  private EventRepeatChooser eventRepeatChooser;
  private ScreenOwner screenOwner;

  // The event whose repeat rule is being specified.
  private Event event;

  // The repeat rule the chooser starts with, if any.
  private RepeatRule repeatRule;

  /**
   * Constructs a screen instance for specifying the repeat rule of an event.
   */
  public EventRepeatScreen(Event event, RepeatRule repeatRule, ScreenOwner screenOwner) {
    this.event = event;
    this.repeatRule = repeatRule;
    this.screenOwner = screenOwner;
    // The bundle resolves to the resources class for the current locale and falls back to the base
    // resources class for any key it lacks.
    this.resourceBundle = ResourceBundle.getBundle(RESOURCES);
    // init() reads event, repeatRule, screenOwner and resourceBundle, so all four must be assigned
    // before it runs.
    init();
  }

  private void init() {
    setTitle(this.resourceBundle.getString("EventRepeat"));
    // Vertical scrolling as needed, never horizontal scrolling.
    eventRepeatChooser = new EventRepeatChooser(event, repeatRule, screenOwner);
    JScrollPane sp = new JScrollPane(eventRepeatChooser, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Keep the vertical scroll bar out of the focus cycle so the keyboard shortcuts work.
    sp.getVerticalScrollBar().setFocusable(false);
    getContentPane().add(sp, BorderLayout.CENTER);
    setupMenuBar();
    setupActionKeystrokes();
  }

  private void setupMenuBar() {
    JMenu setMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Set"), SET_CMD, this);
    JMenu helpMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), HELP_CMD, this);
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { setMenu, helpMenu }));
  }

  private void setupActionKeystrokes() {
    // Escape fires CANCEL_CMD whenever focus is anywhere inside this frame, without needing a menu
    // entry.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (SET_CMD.equals(cmd)) {
      // A negative count makes the screen cancel, zero keeps the screen open behind a popup, and a
      // positive count sends the chooser's rule.
      int numDays = eventRepeatChooser.getNumberOfSelectedDaysOfWeek();
      if (numDays < 0) {
        // Just discard a nonsensical condition.
        screenOwner.commandRequest(CANCEL_CMD, null);
      }
      else if (numDays == 0) {
        // The screen stays open, so the user can pick a weekday and press Set again.
        new PopupWindow(resourceBundle.getString("InvalidWeeklyRepeatRule"));
      }
      else {
        final RepeatRule repeatRule = eventRepeatChooser.getRepeatRule();
        // The rule goes to the owner as the data argument of SET_CMD.
        screenOwner.commandRequest(SET_CMD, repeatRule);
      }
    }
    else if (CANCEL_CMD.equals(cmd)) {
      screenOwner.commandRequest(CANCEL_CMD, null);
    }
    else if (HELP_CMD.equals(cmd)) {
      processHelp();
    }
    else {
      // Forward any other command without a data argument.
      screenOwner.commandRequest(cmd, null);
    }
  }

  void processHelp() {
    // The bundle must contain the "EventRepeat" and "HelpMessage" keys.
    CommonHelpPane.displayHelp(getParent(), resourceBundle, "EventRepeat", "HelpMessage");
  }

  /**
   * Return an array of strings describing a repeat rule. The first string is the repeat rule
   * itself (REPEAT: argument), the subsequent strings are the exception dates (EXCEPT: arguments).
   * Return an empty dynamic array if the repeat rule is null.
   *
   * @param repeatRule The repeat rule whose descriptions are to be extracted.
   * @return An ArrayList, each element of which is a text string describing the repeat rule.
   */
  public static ArrayList repeatRuleToText(RepeatRule repeatRule) {
    // Holds the rule text at index 0 and then one entry per exception date.
    ArrayList descriptions = new ArrayList(1);
    if (repeatRule != null) {
      StringBuffer buffer = new StringBuffer(1);
      String frequencyType = null;
      StringBuffer daysOfWeekBuffer = null;
      String dayOfMonthString = null;
      StringBuffer weekInMonthBuffer = null;
      StringBuffer monthInYearBuffer = null;
      String dayOfYearString = null;

      // Read the frequency of the repeat rule; a daily repeat is assumed when it is not set.
      int dayKey = getRepeatRuleInt(repeatRule, RepeatRule.FREQUENCY,
                                                       RepeatRule.DAILY);

      // Check other fields present in the repeat rule.
      int[] fieldArray = repeatRule.getFields();
      // Each field id present in the rule is ORed in as a bit, so eventKey tells which optional
      // fields are set; a zero id adds nothing.
      int eventKey = 0;
      for (int i = 0; i < fieldArray.length; i++) {
        if (fieldArray[i] != 0) {
          eventKey |= fieldArray[i];
        }
      }

      // Identify the frequency and lower-level repeats of this repeat rule.
      switch (dayKey) {
        case RepeatRule.DAILY : {
          frequencyType = "D";
          break;
        }
        case RepeatRule.WEEKLY : {
          frequencyType = "W";
          if ((eventKey & RepeatRule.DAY_IN_WEEK) != 0) {
            // Weekly repeat event occurring on a set of weekdays.
            int mask = repeatRule.getInt(RepeatRule.DAY_IN_WEEK);
            daysOfWeekBuffer = new StringBuffer(1);
            // Starting at SUNDAY and shifting right visits the days in the same SU..SA order as
            // REPEAT_RULE_WEEKDAY_STRING. For example, MONDAY|FRIDAY yields " MO FR".
            int dayBitValue = RepeatRule.SUNDAY;
            int weekDayIndex = 0;
            // Scan the bit mask from the MSB to LSB.
            while (mask != 0) {
              if ((dayBitValue & mask) != 0) {
                daysOfWeekBuffer.append(' ');
                daysOfWeekBuffer.append(REPEAT_RULE_WEEKDAY_STRING[weekDayIndex]);
                // Clear this bit once we process it.  Stop when the mask runs out of set bits.
                mask = mask & ~dayBitValue;
              }
              weekDayIndex++;
              // Proceed our scan to the next lower valued bit.
              dayBitValue = (dayBitValue >> 1);
            }
          }
          break;
        }
        case RepeatRule.MONTHLY : {
          if ((eventKey & RepeatRule.DAY_IN_MONTH) != 0) {
            // Monthly repeat event occurring on a calendar day.
            frequencyType = "MD";
            final int day = repeatRule.getInt(RepeatRule.DAY_IN_MONTH);
            dayOfMonthString = ' ' + Integer.toString(day);
          }
          else {
            // Monthly repeat event occurring on a set of weeks of some weekdays.
            frequencyType = "MP";
            // The weekday list is only built here and is repeated after every week token below,
            // not appended on its own.
            int daysMask = repeatRule.getInt(RepeatRule.DAY_IN_WEEK);
            StringBuffer daysOfWeekString = new StringBuffer(1);
            int dayBitValue = RepeatRule.SUNDAY;
            int weekDayIndex = 0;
            // Scan the bit mask from the MSB to LSB.
            while (daysMask != 0) {
              if ((dayBitValue & daysMask) != 0) {
                daysOfWeekString.append(' ');
                daysOfWeekString.append(REPEAT_RULE_WEEKDAY_STRING[weekDayIndex]);
                // Clear this bit once we process it.  Stop when the mask runs out of set bits.
                daysMask = daysMask & ~dayBitValue;
              }
              weekDayIndex++;
              // Proceed our scan to the next lower valued bit.
              dayBitValue = (dayBitValue >> 1);
            }

            // Now scan to find the weeks of each month on which this event occurs.
            int weekInMonthMask = repeatRule.getInt(RepeatRule.WEEK_IN_MONTH);
            weekInMonthBuffer = new StringBuffer(1);
            weekDayIndex = 1;
            int weekBitValue = RepeatRule.FIRST;
            // Weeks FIRST..FIFTH become "1+" to "5+". For example, FIRST with MONDAY yields " 1+
            // MO".
            while (weekBitValue <= RepeatRule.FIFTH) {
              if ((weekBitValue & weekInMonthMask) != 0) {
                weekInMonthBuffer.append(' ');
                weekInMonthBuffer.append(Integer.toString(weekDayIndex)).append('+').append(daysOfWeekString);
              }
              weekDayIndex++;
              weekBitValue = (weekBitValue << 1);
            }
            // Scan for the negative indices, i.e. 1- for LAST week, 2- for second to last
            // week, etc.
            weekDayIndex = 1;
            while (weekBitValue <= RepeatRule.FIFTHLAST) {
              if ((weekBitValue & weekInMonthMask) != 0) {
                weekInMonthBuffer.append(' ');
                weekInMonthBuffer.append(Integer.toString(weekDayIndex)).append('-').append(daysOfWeekString);
              }
              weekDayIndex++;
              weekBitValue = (weekBitValue << 1);
            }
          }
          break;
        }
        case  RepeatRule.YEARLY : {
          if ((eventKey & RepeatRule.MONTH_IN_YEAR) != 0) {
            // Yearly repeat event occurring on a set of months.
            frequencyType = "YM";
            int month = 1;
            final int mask = repeatRule.getInt(RepeatRule.MONTH_IN_YEAR);
            monthInYearBuffer = new StringBuffer(1);
            // Month numbers start at 1 for JANUARY and rise with each left shift. For example,
            // JANUARY|MARCH yields " 1 3".
            int monthBitValue = RepeatRule.JANUARY;
            // Scan the bit mask upward from JANUARY to identify the month numbers this
            // event occurs on of every year.
            int tempMask = mask;
            while (tempMask != 0) {
              if ((monthBitValue & tempMask) != 0) {
                monthInYearBuffer.append(' ').append(Integer.toString(month));
                tempMask = tempMask & ~monthBitValue;
              }
              month++;
              monthBitValue = (monthBitValue << 1);
            }
          }
          else {
            // Yearly repeat event occurring on a calendar day.
            frequencyType = "YD";
            // The annual day of which this event occurs.  Its range:  [1,366]
            final int dayOfYear = repeatRule.getInt(RepeatRule.DAY_IN_YEAR);
            dayOfYearString = ' ' + Integer.toString(dayOfYear);
          }
          break;
        }
      }
      // Identify the time interval of the repeat in question.
      final int repeatInterval = getRepeatRuleInt(repeatRule, RepeatRule.INTERVAL, 1);
      // The frequency code is followed directly by the interval. For example, a weekly rule with
      // interval 2 on Monday and Friday becomes "W2 MO FR".
      buffer.append(frequencyType + repeatInterval);
      // The switch fills at most one of these pieces, so this chain appends only that one.
      if (daysOfWeekBuffer != null) {
        buffer.append(daysOfWeekBuffer);
      }
      else if (dayOfMonthString != null) {
        buffer.append(dayOfMonthString);
      }
      else if (weekInMonthBuffer != null) {
        buffer.append(weekInMonthBuffer);
      }
      else if (monthInYearBuffer != null) {
        buffer.append(monthInYearBuffer);
      }
      else if (dayOfYearString != null) {
        buffer.append(dayOfYearString);
      }

      // Identify the ending conditions, including the number of repeats and ending date.
      if ((eventKey & RepeatRule.COUNT) != 0) {
        // The repeat rule is set to repeat for a given number of times.
        final int count = repeatRule.getInt(RepeatRule.COUNT);
        // For example, a count of 10 adds " #10". COUNT and END are checked separately, so both
        // may appear.
        buffer.append(" #").append(count);
      }

      if ((eventKey & RepeatRule.END) != 0) {
        // The repeat rule is set to repeat till a given ending date.
        final long endingDate = repeatRule.getDate(RepeatRule.END);
        // The date is formatted in the default time zone with no zone suffix.
        buffer.append(' ').append(dateToVCFormat(endingDate));
      }
      // Record the result - the repeat rule itself.
      descriptions.add(buffer.toString());

      // Record the description of each exception date of this repeat rule.
      Enumeration exceptionDates = repeatRule.getExceptDates();
      // Each exception date becomes a separate list entry after the rule string.
      while (exceptionDates.hasMoreElements()) {
          Date date = (Date)exceptionDates.nextElement();
          String dateStr = dateToVCFormat(date.getTime());
          descriptions.add(dateStr);
        }
      }
    return descriptions;
    }

  /**
   * Convert the date specified as milliseconds to a string showing its value in the vCal
   * date-time format.
   *
   * @param date The date value as milliseconds since January 1, 1970 GMT.
   * @return The date and time of the given date in the vCal 'yyyyMMdd"T"HHmmss' format.
   */
  public static String dateToVCFormat(long date) {
    // Return a date-time string in the format of "yyyyMMdd"T"HHmmss"
    Date d = new Date(date);
    String dateStr = ToVCDateTimeFormat.format(d);
    return dateStr;
  }

  /**
   * The 'T' is a literal separator between the date and the time.
   */
  protected static final DateFormat ToVCDateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

  /**
   * The index order must match the SUNDAY-downward bit scan in repeatRuleToText.
   */
  protected static final String[] REPEAT_RULE_WEEKDAY_STRING = {
    "SU", "MO", "TU", "WE", "TH", "FR", "SA"
  };

  // Return the value of the given integer field, or defaultValue if the field is empty.
  protected static int getRepeatRuleInt(RepeatRule repeatRule, int fieldValue, int defaultValue) {
    // Only an empty field falls back to defaultValue; any other exception from getInt propagates.
    try {
      return repeatRule.getInt(fieldValue);
    }
    catch (FieldEmptyException fee) {
      return defaultValue;
    }
  }
}
