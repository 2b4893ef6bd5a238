/*
 * Builds a Swing panel for editing how a PIM Event repeats, and keeps a RepeatRule in step with
 * it. The constructor takes the event, an existing rule or null, and a ScreenOwner; init then
 * reads the theme font, builds the widgets, copies the rule's state into them and lays them out,
 * in that order. After that, actionPerformed handles the on/off check box, the period and ending
 * combos and the seven day toggles by rebuilding or editing the rule, which callers read back with
 * getRepeatRule. Choosing an end date is handed to the ScreenOwner through commandRequest. The
 * nested WeekDayBarLayout places the toggles in an overlapping row sized from the screen, wrapping
 * when the row runs out of width.
 */
package org.taldeTra.uekit.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager2;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.microedition.pim.Event;
import javax.microedition.pim.FieldEmptyException;
import javax.microedition.pim.RepeatRule;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class EventRepeatChooser
   extends JComponent
   implements ActionListener
{
    /**
     * Action command set on the ending combo; actionPerformed forwards it to the ScreenOwner as
     * the command and also stores it in the request map under the subcommand key.
     */
    public static final String END_DATE_CMD = "EventRepeatChooser_enddate";
    /**
     * Resource keys for the period combo labels, in the same order as REPEAT_RULE_PERIODS, so a
     * combo index maps straight to a RepeatRule frequency (0 weekly, 1 monthly, 2 yearly).
     */
    private static final String[] PERIOD_VALUE_KEYS = new String[] {"Weekly", "Monthly", "Yearly"};
    private static final int[] REPEAT_RULE_PERIODS = new int[] {RepeatRule.WEEKLY, RepeatRule.MONTHLY, RepeatRule.YEARLY };
    /**
     * Index of the weekly entry in the period combo, not a RepeatRule constant.
     */
    private static final int WEEKLY = 0;
    private static final String[] END_OPTION_KEYS = new String[]{"Never", "Date"};
    /**
     * END_NEVER and END_ON_DATE are indices into the ending combo and into endingValues.
     */
    private static final int END_NEVER = 0;
    private static final int END_ON_DATE = 1;
   
    /**
     * Indexed with Sunday at 0, the same order as daysOfWeekToggles, the abbreviations and
     * getStartDateDay, so one index picks the toggle and its RepeatRule day bit.
     */
    private static final int[] REPEAT_RULE_DAYS = new int[]{RepeatRule.SUNDAY,
                                                            RepeatRule.MONDAY,
                                                            RepeatRule.TUESDAY,
                                                            RepeatRule.WEDNESDAY,
                                                            RepeatRule.THURSDAY,
                                                            RepeatRule.FRIDAY,
                                                            RepeatRule.SATURDAY}; 
    private static final int[] REPEAT_RULE_MONTHS = new int[]{RepeatRule.JANUARY,
                                                              RepeatRule.FEBRUARY,
                                                              RepeatRule.MARCH,
                                                              RepeatRule.APRIL,
                                                              RepeatRule.MAY,
                                                              RepeatRule.JUNE,
                                                              RepeatRule.JULY,
                                                              RepeatRule.AUGUST,
                                                              RepeatRule.SEPTEMBER,
                                                              RepeatRule.OCTOBER,
                                                              RepeatRule.NOVEMBER,
                                                              RepeatRule.DECEMBER};
   private static final int[] REPEAT_RULE_WEEK_OF_MONTH = new int[]{RepeatRule.FIRST_WEEK_OF_MONTH,
                                                                    RepeatRule.SECOND_WEEK_OF_MONTH,
                                                                    RepeatRule.THIRD_WEEK_OF_MONTH,
                                                                    RepeatRule.FOURTH_WEEK_OF_MONTH,
                                                                    RepeatRule.FIFTH_WEEK_OF_MONTH};
   private static final String RESOURCES = "org/taldeTra/uekit/swing/resources";
   
   private static final int WEEK_DAYS = 7;
   
   /**
    * Keys of the map passed to ScreenOwner.commandRequest when an end date is requested.
    */
   private static final String SUBCOMMAND_KEY = "subcommand";
   private static final String END_DATE = "enddate";
   private static final String REPEAT_KEY = "repeat";
   
   private static final String DAYS_OF_WEEK_FONT_NAME = "font.user";
   
   /**
    * Theme font for the day toggles; calculateHeight also measures text with it.
    */
   private Font daysOfWeekFont;
    
   private ResourceBundle resourceBundle;
   private JPanel eventRepeatPanel;
   private RepeatRule repeatRule;
   private ScreenOwner screenOwner;
   private JCheckBox repeatOnOffCheckBox;
   private JToggleButton[] daysOfWeekToggles;
    
   private JComboBox recurrenceIntervalCombo;
   private JComboBox endingPeriodCombo;
    
    /**
     * Defaults to the moment of construction; it is replaced when an existing rule carries an END
     * date.
     */
    private Date endDate = new Date();
    /**
     * Labels of the ending combo; the END_ON_DATE entry is swapped for a formatted date when the
     * rule has an end.
     */
    private String[] endingValues;
    private int firstSelectedIndex = 0;
    /**
     * Bitmask of RepeatRule day constants for the toggles currently on; setSelectedDaysInWeek
     * copies it into the rule.
     */
    private int selectedDaysInWeek = 0;
    private Event event;
    /**
     * True once a rule is in place; the check box handler only builds a fresh default rule while
     * this is false, and clears it when repeat is switched off.
     */
    private boolean newRepeat = false;
    
    String[] weekDays;
    /**
     * Static, so it is shared by every instance; the last calculateHeight call decides the height
     * of any WeekDayBarLayout built afterwards.
     */
    private static float heightFactor;
    private static final int standardWidth = 18;
    
   /** 
    * Creates a new instance of EventRepeatChooser
    */
   public EventRepeatChooser(Event event, RepeatRule repeatRule,
      ScreenOwner screenOwner)
   {
      // The event is only read for its START date, when a monthly or yearly period is chosen or
      // getStartDateDay is called.
      this.event = event;
      // May be null, meaning the event does not repeat yet; populateRepeatRuleComponents then
      // builds a default rule.
      this.repeatRule = repeatRule;
      this.screenOwner = screenOwner;
            
      resourceBundle = ResourceBundle.getBundle(RESOURCES);
      // The bundle must be loaded before init, since every label and abbreviation comes from it.
      init();
   }

   private void init()
   {
      // The font must be fetched before the toggles are built and measured, as both use it.
      daysOfWeekFont = (Font) 
            ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(DAYS_OF_WEEK_FONT_NAME, Font.class);
      
      repeatOnOffCheckBox = new JCheckBox();
      repeatOnOffCheckBox.addActionListener(this);
      
      createWeekDayToggles();
      // Must run after the toggles and their abbreviations exist and before initComponents, whose
      // WeekDayBarLayout constructor reads heightFactor.
      calculateHeight();
      
      createRecurrenceIntervalComboBox();
      createEndPeriodComboBox();
      
      // Starts with everything off; populateRepeatRuleComponents switches repeat back on when the
      // supplied rule has a nonzero frequency.
      toggleRepeat(false);
      
      // Loads the day bitmask before populating, because the weekly branch there selects toggles
      // from selectedDaysInWeek.
      loadSelectedDaysOfWeek();
      populateRepeatRuleComponents();
      
      // Listeners for the combos and toggles are added only here, after population, so the
      // selections made while populating reach no handler during construction.
      initComponents();
   }
      
   private void createRecurrenceIntervalComboBox()
   {
      String[] periodLabels = new String[PERIOD_VALUE_KEYS.length];
      
      for (int i = 0; i < PERIOD_VALUE_KEYS.length; i++)
      {
         periodLabels[i] = resourceBundle.getString(PERIOD_VALUE_KEYS[i]);
      }  
      
      // Non-editable, so the selected index always stays in the 0..2 range used by setFrequency.
      recurrenceIntervalCombo = new JComboBox(periodLabels); 
      recurrenceIntervalCombo.setEditable(false);
   }

   private void createEndPeriodComboBox()
   {
      endingValues = new String[END_OPTION_KEYS.length];
      for (int i=0; i < END_OPTION_KEYS.length; i++)
      {
         endingValues[i] = resourceBundle.getString(END_OPTION_KEYS[i]);
      }
      
      endingPeriodCombo = new JComboBox(endingValues);
      endingPeriodCombo.setEditable(false);
   }
   
   private void createWeekDayToggles()
   {
      daysOfWeekToggles = new JToggleButton[WEEK_DAYS];
      
      // Index 0 holds Sunday, matching REPEAT_RULE_DAYS.
      weekDays = getAbbreviationsForWeekDays();
      
      for (int i=0; i < WEEK_DAYS; i++)
      {
         daysOfWeekToggles[i] = new JToggleButton();
         daysOfWeekToggles[i].setText(weekDays[i]);
         daysOfWeekToggles[i].setFont(daysOfWeekFont);
      }      
   }
   
   /**
    * Measures only the first abbreviation, Sunday's, with the theme font and stores the result in
    * the static heightFactor.
    */
   private void calculateHeight()
   {
      /** To determine an appropriate height for the week day toggles, the
       * width of the first day in the array of abbreviations is checked.
       * If it is greater than standardWidth (18), a factor of 0.56 is used;
       * otherwise a standard factor of 0.42 is used.
       */
      if (Toolkit.getDefaultToolkit().getFontMetrics(daysOfWeekFont).stringWidth(weekDays[0]) > standardWidth)
      {
         heightFactor = 0.56f;
      }
      else
      {
         heightFactor = 0.42f;
      }
   }
   
   /**
    * Copies the current rule into the widgets, or installs a default rule when there is none; the
    * check box handler calls it again after creating a rule, when the combo listeners are already
    * attached.
    */
   public void populateRepeatRuleComponents()
   {
      /** If the repeat rule passed in is null, this means that the event has
       * not been repeated yet, so a repeat rule with default settings is used.
       */
      if (repeatRule == null)
      {
         // newRepeat is set so that switching the check box on later keeps this rule instead of
         // building another.
         repeatRule = new RepeatRule();
         
         newRepeat = true;
         
         /** The default is a weekly repeat with a count of 0. */
         repeatRule.setInt(RepeatRule.COUNT, 0);
         repeatRule.setInt(RepeatRule.FREQUENCY, RepeatRule.WEEKLY);
         // During construction the check box is still off, so this writes no DAY_IN_WEEK field.
         setSelectedDaysInWeek();
      }
      else
      {
         // getFields lists only the fields that hold a value; an empty array means a rule with
         // nothing set.
         int[] fields = repeatRule.getFields();
        
         if (fields.length > 0)
         {
            newRepeat = true;
           
            int period = repeatRule.getInt(RepeatRule.FREQUENCY);
            // A frequency of 0 counts as no repetition and leaves every control disabled.
            toggleRepeat(period != 0);
           
            // Preselects weekly so that a frequency missing from REPEAT_RULE_PERIODS, such as
            // DAILY, still shows a valid entry.
            recurrenceIntervalCombo.setSelectedIndex(WEEKLY);
            
            for (int periodIndex = 0; periodIndex < REPEAT_RULE_PERIODS.length;
               periodIndex++)
            {
               if (period == REPEAT_RULE_PERIODS[periodIndex])
               {
                  recurrenceIntervalCombo.setSelectedIndex(periodIndex);
                  break;
               }
            }
            
            // The day bar is enabled for weekly and daily rules; for monthly or yearly it is
            // disabled even though repeat is on.
            setWeekDayBarEnabled((period == RepeatRule.WEEKLY) ||
               (period == RepeatRule.DAILY));
           
            if (repeatOnOffCheckBox.isSelected())
            {
               if (period == RepeatRule.WEEKLY)
               {
                  for (int dayIndex = 0; dayIndex < WEEK_DAYS; dayIndex++)
                  {
                     // A day is on when its bit is set in the mask; for example a mask holding
                     // MONDAY and FRIDAY selects only toggles 1 and 5.
                     daysOfWeekToggles[dayIndex].setSelected(
                        (selectedDaysInWeek & REPEAT_RULE_DAYS[dayIndex]) ==
                        REPEAT_RULE_DAYS[dayIndex]);
                  }
               }
               /** RepeatRule.Daily means that the event is scheduled every day */
               else if (period == RepeatRule.DAILY)
               {
                  // A daily rule is shown as all seven days selected, while the combo stays on
                  // Weekly.
                  for (int dayIndex = 0; dayIndex < WEEK_DAYS; dayIndex++)
                  {
                     daysOfWeekToggles[dayIndex].setSelected(true);
                  }
               }
            }
           
            boolean hasEndDate = false;
           
            for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++)
            {
               // Compares each field id with RepeatRule.END; one match is enough to treat the rule
               // as having an end date.
               if ((fields[fieldIndex] & RepeatRule.END) == RepeatRule.END)
               {
                  hasEndDate = true;
                  break;
               }
            }
           
            try 
            {
                if (hasEndDate)
                {
                    long date = repeatRule.getDate(RepeatRule.END);
                  
                    // A date of zero or less leaves the combo and endDate unchanged.
                    if (date > 0) 
                    {
                        endDate = new Date(date);
                     
                        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
                        // The combo label for the date choice becomes the end date in the default
                        // locale's medium format.
                        endingValues[END_ON_DATE] = dateInstance.format(endDate);
                     
                        // The entry is removed and reinserted because a JComboBox built from an
                        // array cannot change an item in place.
                        endingPeriodCombo.removeItemAt(END_ON_DATE);
                        endingPeriodCombo.insertItemAt(endingValues[END_ON_DATE],
                           END_ON_DATE);
                        endingPeriodCombo.setSelectedIndex(END_ON_DATE);
                     
                    }
                }
                else
                {
                    // Restores the plain date label in case an earlier pass had replaced it with a
                    // formatted date.
                    endingValues[END_ON_DATE] = resourceBundle.getString(END_OPTION_KEYS[END_ON_DATE]);
                    endingPeriodCombo.removeItemAt(END_ON_DATE);
                    endingPeriodCombo.insertItemAt(endingValues[END_ON_DATE],
                       END_ON_DATE);
                  
                    endingPeriodCombo.setSelectedIndex(END_NEVER);
                }
            }
            catch (FieldEmptyException ffe) {};
         }
         /** An empty rule defaults to a weekly repeat */
         else
         {
            // DAY_IN_WEEK is written only if days are already in the mask and the check box is on.
            repeatRule.setInt(RepeatRule.FREQUENCY, RepeatRule.WEEKLY);
            setSelectedDaysInWeek();
         }
      }
   }
   
   /**
    * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a
    * toggle index; a Wednesday start yields 4 - 1 = 3.
    */
   int getStartDateDay()
   {
      Calendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(event.getDate(Event.START, 0));
      
      return calendar.get(Calendar.DAY_OF_WEEK) - 1;
   }
    
   private void initComponents()
   {
      /*** Layout Initialization ***/
      eventRepeatPanel = new JPanel(new GridBagLayout());
      // One constraints object is reused for every cell; addComponentToGridBagLayout overwrites
      // only position and span, so other settings carry over between cells.
      GridBagConstraints constraints = new GridBagConstraints();
        
      JLabel label = new JLabel(resourceBundle.getString("Repeat"));
      
      label.setLabelFor(repeatOnOffCheckBox);
      // Rows are: 0 label and check box, 1 day bar, 2 period label, 3 period combo, 4 ending
      // label, 5 ending combo.
      addComponentToGridBagLayout(label, constraints, 0,0,3,1);
      addComponentToGridBagLayout(repeatOnOffCheckBox, constraints,3,0,1,1);
           
      JPanel panel = new JPanel();
      panel.setLayout(new WeekDayBarLayout());
      
      // Monday to Saturday (array indices 1 to 6) take layout slots 0 to 5; the integer is the
      // WeekDayBarLayout order constraint.
      for (int i=1; i < WEEK_DAYS; i++)
      {
         panel.add(daysOfWeekToggles[i], new Integer(i - 1));
         daysOfWeekToggles[i].addActionListener(this);
      }
         
      /** The Sunday toggle is placed at the last location of the
        * toggle day bar component */
      panel.add(daysOfWeekToggles[0], new Integer(WEEK_DAYS - 1));
      daysOfWeekToggles[0].addActionListener(this);
      addComponentToGridBagLayout(panel, constraints, 0, 1, 7, 1);
          
      JLabel label1 = new JLabel(
         resourceBundle.getString("Period"));
      label1.setLabelFor(recurrenceIntervalCombo);
      
      addComponentToGridBagLayout(label1, constraints, 0, 2, 2, 1);
      recurrenceIntervalCombo.addActionListener(this);
      addComponentToGridBagLayout(recurrenceIntervalCombo, constraints, 0, 3, 7, 1);
      
      JLabel label2 = new JLabel(
         resourceBundle.getString("Ending"));
      label2.setLabelFor(endingPeriodCombo);
      
      addComponentToGridBagLayout(label2, constraints, 0, 4, 2, 1);
      endingPeriodCombo.addActionListener(this);
      addComponentToGridBagLayout(endingPeriodCombo, constraints, 0, 5, 7, 1);
      // This command reaches actionPerformed and is passed on to the ScreenOwner.
      endingPeriodCombo.setActionCommand(END_DATE_CMD);
                 
      setLayout(new BorderLayout());
      add(eventRepeatPanel, BorderLayout.CENTER);
   }
    
   private void addComponentToGridBagLayout(Component component,
      GridBagConstraints constraints, int gridx, int gridy,
      int gridwidth, int gridheight)
   {
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      
      constraints.gridwidth = gridwidth;
      constraints.gridheight = gridheight;
      
      eventRepeatPanel.add(component, constraints);
   }

   /**
    * Returns null after repeat has been switched off; otherwise the rule built or edited by this
    * component, which setFrequency replaces with a new object on each period or ending change.
    */
   public RepeatRule getRepeatRule()
   {
      return repeatRule;
   }

   /**
    * Here the parameter named event is the ActionEvent and hides the Event field, so
    * event.getActionCommand below reads the combo's command.
    */
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource().equals(recurrenceIntervalCombo))
      {
         // Only the weekly entry enables the day bar; monthly and yearly disable it.
         setWeekDayBarEnabled((recurrenceIntervalCombo.getSelectedIndex() ==
            WEEKLY));
         setFrequency(recurrenceIntervalCombo.getSelectedIndex());
      }
      else if (event.getSource().equals(endingPeriodCombo))
      {
          /** The screenOwner is asked to handle the end date selection */
         if (endingPeriodCombo.getSelectedIndex() == END_ON_DATE)
         {
            // A count of 0 (weekly with no day chosen) or -1 (repeat off) rejects the date choice;
            // for a monthly rule the count is 8, so the request goes through.
            if (getNumberOfSelectedDaysOfWeek() <= 0)
            {
               new PopupWindow(resourceBundle.getString("InvalidWeeklyRepeatRule"));
               // Switching back to END_NEVER fires this handler again, which takes the else branch
               // and rebuilds the rule with COUNT 0.
               endingPeriodCombo.setSelectedIndex(END_NEVER);
            }
            else
            {
               // The map gives the ScreenOwner the current end date and the live rule object to
               // work with.
               HashMap map = new HashMap();
               map.put(SUBCOMMAND_KEY, END_DATE_CMD);
               map.put(END_DATE, endDate);
               map.put(REPEAT_KEY, repeatRule);
               screenOwner.commandRequest(event.getActionCommand(), map);
            }
         }
         else
         {
            // Rebuilding through setFrequency drops any END date and sets COUNT to 0, since the
            // combo now reads END_NEVER.
            setFrequency(recurrenceIntervalCombo.getSelectedIndex());
         }
      }
      else if (event.getSource().equals(repeatOnOffCheckBox))
      {
         toggleRepeat(repeatOnOffCheckBox.isSelected());
         
         if (repeatOnOffCheckBox.isSelected())
         {
            // An existing rule, whether supplied or built earlier, is kept; a default weekly rule
            // is only made when none is in place.
            if (!newRepeat)
            {
               newRepeat = true;
               repeatRule = new RepeatRule();
               repeatRule.setInt(RepeatRule.FREQUENCY, RepeatRule.WEEKLY);
               setSelectedDaysInWeek();
               repeatRule.setInt(RepeatRule.COUNT, 0);
               // Repopulating after the rule gains a frequency reselects toggles from the mask and
               // refreshes the ending combo.
               populateRepeatRuleComponents();
            }
         }
         else
         {            
            // With the rule gone, getRepeatRule returns null; switching on again builds a new
            // default rule.
            repeatRule = null;
            newRepeat = false;
         }
      }
      else
      {
         for (int i = 0; i < WEEK_DAYS; i++)
         {
            if (event.getSource().equals(daysOfWeekToggles[i]))
            {
               if (((JToggleButton)event.getSource()).isSelected())
               {
                  // Selecting adds the day's bit and deselecting clears it, so toggling Tuesday on
                  // then off returns the mask to its earlier value.
                  selectedDaysInWeek |= REPEAT_RULE_DAYS[i];
               }
               else
               {
                  selectedDaysInWeek &= ~REPEAT_RULE_DAYS[i];
               }
               
               // Once the last day is cleared the mask is 0 and setSelectedDaysInWeek writes
               // nothing, so the rule keeps its previous DAY_IN_WEEK.
               setSelectedDaysInWeek();
            }
         }
      }
   }
   
   /**
    * Sets the check box state directly; calling setSelected on it fires no action event, so this
    * does not re-enter actionPerformed.
    */
   private void toggleRepeat(boolean flagOnOff)
   {
      repeatOnOffCheckBox.setSelected(flagOnOff);
      
      setWeekDayBarEnabled(flagOnOff);
      
      endingPeriodCombo.setEnabled(flagOnOff);
      recurrenceIntervalCombo.setEnabled(flagOnOff);
   }
    
   private void setWeekDayBarEnabled(boolean isEnabled)
   {
      for (int i = 0; i < WEEK_DAYS; i++)
      {
         daysOfWeekToggles[i].setEnabled(isEnabled);
      }
   }

   private void setSelectedDaysInWeek()
   {
      /*** Selected days of week is not set until at least one day in the week is
        * selected. */
      if ((selectedDaysInWeek != 0) && repeatOnOffCheckBox.isSelected())
      {
         repeatRule.setInt(RepeatRule.DAY_IN_WEEK, selectedDaysInWeek);
      }
   }
   
   /**
    * Expects a period combo index from 0 to 2; does nothing while repeat is off.
    */
   private void setFrequency(int periodIndex)
   {
      if (repeatOnOffCheckBox.isSelected())
      {
         int period = REPEAT_RULE_PERIODS[periodIndex];
        
         /** Whenever the frequency is set, a fresh repeat rule is created
          * so that no fields of the previous one remain.
          */
         repeatRule = null;
         // A new rule object replaces the old one, so a caller holding the previous object from
         // getRepeatRule does not see later edits.
         repeatRule = new RepeatRule();
         repeatRule.setInt(RepeatRule.FREQUENCY, period);
         
         if (period == RepeatRule.WEEKLY)
         {
            setSelectedDaysInWeek();
         }
         else if (period == RepeatRule.MONTHLY)
         {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(event.getDate(Event.START, 0));
            // A monthly rule repeats on the start date's day of month; an event starting on the
            // 15th gives DAY_IN_MONTH 15.
            repeatRule.setInt(RepeatRule.DAY_IN_MONTH, instance.get(Calendar.DAY_OF_MONTH));
         }
         else if (period == RepeatRule.YEARLY)
         {  
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(event.getDate(Event.START, 0));
            // A yearly rule repeats on the start date's day of year; a start on 1 February gives
            // DAY_IN_YEAR 32.
            repeatRule.setInt(RepeatRule.DAY_IN_YEAR, instance.get(Calendar.DAY_OF_YEAR));
         }
         
        if (endingPeriodCombo.getSelectedIndex() == END_ON_DATE)
         {
            // With no end date loaded or chosen, endDate is still the construction time.
            repeatRule.setDate(RepeatRule.END, endDate.getTime());
         }
         else
         {
            repeatRule.setInt(RepeatRule.COUNT, 0);
         }
      }
   }
   
   private void loadSelectedDaysOfWeek()
   {
      if (repeatRule != null)
      {
         try
         {
            // Only a weekly rule contributes days; other frequencies leave the mask at 0.
            if (repeatRule.getInt(RepeatRule.FREQUENCY) == RepeatRule.WEEKLY)
            {
               // OR-ing keeps any bits already in the mask, which is 0 when init calls this.
               selectedDaysInWeek |= repeatRule.getInt(RepeatRule.DAY_IN_WEEK);
            }
         }
         catch (FieldEmptyException fee) {}
      }
   }
   
   /** Returns the number of selected days, -1 if repeat is off, or 8 if the
    * repeat rule does not repeat weekly. */
   public int getNumberOfSelectedDaysOfWeek()
   {
      int count = 0;
      if (!repeatOnOffCheckBox.isSelected())
      {
         return -1;
      }
      // Counts selected toggles rather than bits in selectedDaysInWeek, so a daily rule shown with
      // all toggles on is not counted here because its frequency is not weekly.
      if (repeatRule != null && repeatRule.getInt(RepeatRule.FREQUENCY) == RepeatRule.WEEKLY)
      {
         for (int dayIndex = 0; dayIndex < EventRepeatChooser.WEEK_DAYS; dayIndex++)
         {
            if (daysOfWeekToggles[dayIndex].isSelected())
            {
               count++;
            }
         }
         return count;
      }
      
      //If repeatRule is null and/or repeat is not weekly, return value > 7
      return WEEK_DAYS + 1;
   }
   
   /**
    * Takes names starting at index 1 and gives each its first letter, widening to two letters when
    * another name shares that letter; for {"", "Sunday", "Monday", "Tuesday", "Wednesday",
    * "Thursday", "Friday", "Saturday"} the result is Su, M, Tu, W, Th, F, Sa.
    */
   private String[] getAbbreviationsForWeekDays(String[] fullNames)
   {
      String[] shortNames = new String[fullNames.length-1];
      
      for (int i = 0; i < shortNames.length; i++)
      {
         shortNames[i] = fullNames[i + 1].substring(0, 1);
      }
      
      // Collisions are checked against this untouched copy, so widening one name does not hide the
      // clash from the other name sharing its letter.
      String[] tempArray = new String[shortNames.length];
      System.arraycopy(shortNames, 0, tempArray, 0, shortNames.length);
      
      for (int i = 0; i < shortNames.length; i++)
      {
         for (int j = 0; j < tempArray.length; j++)
         {
            if (shortNames[i].equals(tempArray[j]) && (i != j))
            {
               shortNames[i] = fullNames[i + 1].substring(0, 2);
            }
         }
      }
      
      return shortNames;
   }

    private String[] getAbbreviationsForWeekDays()
    {
        String[] shortNames = new String[WEEK_DAYS];
        
        // Calendar.SUNDAY - 1 is 0, so the array runs Sunday to Saturday like REPEAT_RULE_DAYS.
        shortNames[Calendar.SUNDAY - 1] = resourceBundle.getString("ShortestAbbreviationSunday");
        shortNames[Calendar.MONDAY - 1] = resourceBundle.getString("ShortestAbbreviationMonday");
        shortNames[Calendar.TUESDAY - 1] = resourceBundle.getString("ShortestAbbreviationTuesday");
        shortNames[Calendar.WEDNESDAY - 1] = resourceBundle.getString("ShortestAbbreviationWednesday");
        shortNames[Calendar.THURSDAY - 1] = resourceBundle.getString("ShortestAbbreviationThursday");
        shortNames[Calendar.FRIDAY - 1] = resourceBundle.getString("ShortestAbbreviationFriday");
        shortNames[Calendar.SATURDAY - 1] = resourceBundle.getString("ShortestAbbreviationSaturday");
        
        return shortNames;
    }
   
   /** Class used to lay out the seven week day toggles.
    *  This class assumes that it will always be laying out 7 components.
    *  The components must have a constraint value of type Integer that
    *  specifies the order in which the component is laid out. This class
    *  introduces pixel offsets, so that the components overlap and wrap
    *  onto a new line when the screen width is exceeded.
    */
   private static class WeekDayBarLayout
      implements LayoutManager2
   {
      /**
       * Slot i holds the component whose order constraint is i; slots never filled stay null and
       * are skipped.
       */
      private Component[] components;
      private final int TOTAL_WIDTH;
      private final int TOTAL_HEIGHT;
      
      public WeekDayBarLayout()
      {
         components = new Component[EventRepeatChooser.WEEK_DAYS];
         
         /** Get the full area for the widget */
         TOTAL_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width;
         // Reads the static heightFactor at construction, so calculateHeight must already have
         // run.
         TOTAL_HEIGHT = (int) (Toolkit.getDefaultToolkit().getScreenSize().height * EventRepeatChooser.heightFactor);
      }
      
      public float getLayoutAlignmentX(Container container)
      {
         return 0.5f;
      }
      
      public float getLayoutAlignmentY(Container container)
      {
         // 0.5 centres the bar horizontally and 1.0 aligns it to the bottom vertically.
         return 1.0f;
      }
      
      public void invalidateLayout(Container container)
      {
      }
      
      public Dimension maximumLayoutSize(Container container)
      {
         return preferredLayoutSize(container);
      }
      
      public void addLayoutComponent(Component component, Object constraints)
      {
         synchronized(component.getTreeLock())
         {
            if (constraints == null || constraints instanceof Integer)
            {
               // An order outside 0 to 6 raises ArrayIndexOutOfBoundsException from the array
               // store.
               int componentOrder = ((Integer) constraints).intValue();
               components[componentOrder] = component;
            }
            else
            {
               throw new IllegalArgumentException("Constraint must be a Integer or null");
            }
         }
      }
      
      public void removeLayoutComponent(Component component)
      {
      }
      
      public void layoutContainer(Container container)
      {
         synchronized(container.getTreeLock())
         {
            /** Determine where the first component will be placed */
            int xcoord = 0;
            // Rows start 3 pixels down from the top of the container.
            int ycoord = 3;
            int sumOfComponentWidths = 0;
            
            for (int i = 0; i < EventRepeatChooser.WEEK_DAYS; i++)
            {
               if (components[i] != null)
               {
                  components[i].setBounds(xcoord, ycoord,
                     components[i].getPreferredSize().width,
                     components[i].getPreferredSize().height);
                  /**
                   * The negative number is the overlap of the components
                   */
                  xcoord += (components[i].getWidth() - (int)(standardWidth/3.6));
                  sumOfComponentWidths += (components[i].getWidth() - (int)(standardWidth/3.6));
                  
                  /**
                   * This is the test for letting the components wrap. The total
                   * width is reduced by 12 pixels.
                   */
                  if (sumOfComponentWidths > (TOTAL_WIDTH-12))
                  {
                     xcoord = 0;
                     ycoord += components[i].getHeight();
                     sumOfComponentWidths = 0;
                     // The toggle that crossed the limit is placed again at the start of the new
                     // row, and the running width restarts from it.
                     components[i].setBounds(xcoord, ycoord,
                        components[i].getPreferredSize().width,
                        components[i].getPreferredSize().height);
                     /**
                      * The negative number is the overlap of the components
                      */
                     xcoord += (components[i].getWidth() - 5);
                     sumOfComponentWidths += (components[i].getWidth() - 5);
                  }
               }
            }
         }
      }
      
    /** LayoutManager methods **/
      public void addLayoutComponent(java.lang.String s, Component component)
      {
         synchronized(component.getTreeLock())
         {
            /** The name is parsed as the order of the component. */
            addLayoutComponent(component, new Integer(Integer.parseInt(s)));
         }
      }
      
      public Dimension minimumLayoutSize(Container container)
      {
         return preferredLayoutSize(container);
      }
      
      /**
       * The size depends only on the screen and heightFactor, never on the toggles, and minimum
       * and maximum sizes return the same value.
       */
      public Dimension preferredLayoutSize(Container container)
      {
         /** The bar takes the full screen width and a share of the
          * screen height.
          */
         return new Dimension(TOTAL_WIDTH, TOTAL_HEIGHT);
      }
   }   
} //End of EventRepeatChooser class
