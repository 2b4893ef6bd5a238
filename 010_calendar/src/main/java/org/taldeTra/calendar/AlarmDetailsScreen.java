/*
 * An editing screen for one alarm, shown as a Swing internal frame, covering its time, date,
 * description, vibrate setting, active flag and sound. The constructor takes a transition map and
 * either builds a fresh alarm or edits the one passed in. It registers as listener for audio
 * content types, fills the sound list from a background query and builds the title bar, menus and
 * form. Every action first copies the widgets into the alarm. Done and Cancel save or discard it
 * and then stop the timer and listeners, while other commands go to the screen owner with a map
 * holding the command, the alarm and its date.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The screen listens both to its own widgets and menus (ActionListener) and to the information
 * service, which reports changes to audio content types.
 */
public class AlarmDetailsScreen
  extends JInternalFrame
  implements ActionListener, InformationTypeListener
{
  /**
   * The command strings double as keys into the owner's navigation; the date and time commands
   * send the user away to a chooser and come back through the constructor with the same map keys.
   */
  public static final String CANCEL_CMD = "AlarmDetailsScreen_cancel";
  public static final String DONE_CMD = "AlarmDetailsScreen_done";
  public static final String HELP_CMD = "AlarmDetailsScreen_help";
  public static final String OPTIONS_CMD = "AlarmDetailsScreen_options";
  
  public static final String ALARM_DATE_CMD = "AlarmDetailsScreen_AlarmDate";
  public static final String ALARM_TIME_CMD = "AlarmDetailsScreen_AlarmTime";
  
  private static final String CALENDAR_ALARM_ICON_KEY = "calendar.alarm.single";
  private static final String ALARM_VIBRATE_TOGGLE_CMD = "AlarmDetailsScreen_alarmVibrateToggle";

  private static final String AUDIO = "audio";
  private static final String COMMAND = "command";
  private static final String OBJECT = "alarmObject";
  private static final String DATE = "date";
  /**
   * Title clock refresh period in milliseconds, i.e. once a minute.
   */
  private static final int TIMER_VALUE = 60000;

  private static final String RESOURCES = "org/taldeTra/calendar/resources";
  private static final String SMALL_FONT = "font.small";
  private static final String TITLEBAR_FONT = "font.window.titlebar";
  private static final String TITLEBAR_BACKGROUND = "color.window.titlebar.background";
  private static final String TITLEBAR_COLOR = "color.window.titlebar.text";

  //Used to identify newly created alarms
  private boolean isNewAlarm = false;
  private JButton alarmTimeButton;
  private JButton alarmDateButton;
  private JTextField alarmDescriptionText;
  private JComboBox alarmSoundComboBox;
  private JToggleButton alarmVibrateToggle;
  private JCheckBox alarmOnOffCheckBox;
  private JLabel titleDate;

  ScreenOwner screenOwner;
  private ResourceBundle resourceBundle;

  /**
   * The alarm being edited; updateAlarm writes widget state into it before every command is
   * handled.
   */
  AlarmObject alarm;

  private Font small_Font;
  private Font title_Bar_Font;
  private Color title_Bar_Color;
  private Color title_Bar_Background;

  /**
   * Maps the name shown in the sound combo box to its URI; the localized default entry maps to
   * itself.
   */
  private Map ringToneURI;
  /**
   * Reverse of ringToneURI (URI to name), used to select the alarm's current sound after
   * discovery.
   */
  private Map ringToneName;
  private Map screenTransitionData;
  /**
   * Filled once by addTypeListeners; stopListening walks the same array, so the same audio types
   * are unregistered as were registered.
   */
  private String[] contentTypes;
  private Timer timer;

  /** Creates new form AlarmDetailsScreen
   * @param screenTransitionData
   * @param screenOwner
   */
  public AlarmDetailsScreen(Map screenTransitionData, ScreenOwner screenOwner)
  {
    // Order matters here: contentTypes must be filled by addTypeListeners before
    // discoverAndAddRingtones reads it, and the combo box must exist before it is filled.
    this.screenOwner = screenOwner;
    this.screenTransitionData = screenTransitionData;
    resourceBundle = ResourceBundle.getBundle(RESOURCES);
    addTypeListeners();

    alarmSoundComboBox = new JComboBox();
    alarmTimeButton = new JButton();
    alarmDateButton = new JButton();

    // With no alarm in the transition data, a fresh alarm is built and flagged as new. Otherwise
    // the alarm passed in is edited in place; one never saved (id 0), such as a new alarm coming
    // back from the date or time chooser, stays new.
    if (!screenTransitionData.containsKey(OBJECT))
      createNewAlarmIfRequired();

    if (screenTransitionData.containsKey(OBJECT))
    {
      alarm = (AlarmObject)screenTransitionData.get(OBJECT);
      isNewAlarm = alarm.getAlarmId() == 0;
    }

    // Now discover the alarm ringtones and add them to this alarms sound combo box.
    discoverAndAddRingtones();

    // A date coming back in the map, for example from the date or time chooser, overrides the
    // alarm's own date.
    if (screenTransitionData.containsKey(DATE))
      alarm.setDate((Date)screenTransitionData.get(DATE));

    // init runs last because initComponents reads the alarm's date, description, vibrator and
    // active flag.
    init();
  } //end constructor

  private void init()
  {
    // The theme fonts and colors must be loaded before setTitle and initComponents, which apply
    // them.
    ThemeService themeService = (ThemeService)TaldeTraPlatform
        .getService(ThemeService.class);
    small_Font = (Font)themeService.getThemeObject(SMALL_FONT, Font.class);
    title_Bar_Font = (Font)themeService.getThemeObject(TITLEBAR_FONT,
        Font.class);
    title_Bar_Background = (Color)themeService.getThemeObject(TITLEBAR_BACKGROUND, Color.class);
    title_Bar_Color = (Color)themeService.getThemeObject(TITLEBAR_COLOR, Color.class);

    // setTitle creates titleDate, which the timer below updates, so it has to run before the timer
    // starts.
    setTitle();
    setupMenu();
    setupActionKeystrokes();
    initComponents();

    // Setup the timer to refresh the title
    timer = new Timer(TIMER_VALUE, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        updateTitle();
      }
    });
    timer.start();
  }
  
  public void actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    // Widget state is copied into the alarm first, so the save, cancel or navigation that follows
    // sees the user's edits.
    updateAlarm();

    if (HELP_CMD.equals(actionCommand))
    {
      processHelp();
    }
    else if (DONE_CMD.equals(actionCommand))
    {
      try
      {
        saveAlarm();
      }
      finally
      {
        stopListening();
      }
    }
    else if (CANCEL_CMD.equals(actionCommand))
    {
      try
      {
        // A new alarm that is cancelled is dropped without saving. An existing alarm is saved on
        // Cancel too, so edits are kept either way.
        if (isNewAlarm)
        {
          isNewAlarm = false;
          screenOwner.commandRequest(CANCEL_CMD,
              createScreenTransitionObject(actionCommand));
        }
        else
        {
          saveAlarm();
        }
      }
      finally
      {
        stopListening();
      }
    }
    else if (ALARM_VIBRATE_TOGGLE_CMD.equals(actionCommand))
    {
      // The toggle's text carries the vibrate state; it flips between the localized On and Off
      // labels, and updateAlarm later maps that text back.
      if (resourceBundle.getString("On").equals(alarmVibrateToggle.getText()))
        alarmVibrateToggle.setText(resourceBundle.getString("Off"));
      else
        alarmVibrateToggle.setText(resourceBundle.getString("On"));
    }
    else
    {
      // Any other command, such as the date, time or options command, leaves this screen, so
      // listening stops before the owner is asked to move on.
      stopListening();
      screenOwner.commandRequest(actionCommand,
          createScreenTransitionObject(actionCommand));
    }
  } //end AlarmDetailsScreen.actionPerformed

  /**
   * Stops the title timer and the ringtone listeners when this screen is left.
   */
  private void stopListening()
  {
    // Stopping the timer ends the minute refresh of a title label on a screen being left.
    timer.stop();
    for (int i = 0; i < contentTypes.length; i++)
    {
      if (contentTypes[i].startsWith(AUDIO))
        ((InformationService)TaldeTraPlatform
            .getService(InformationService.class)).removeTypeListener(
            contentTypes[i], this);
    }
  }

  /**
   * Carries the command, the alarm object and its date, which a later AlarmDetailsScreen
   * constructor reads back through the same COMMAND, OBJECT and DATE keys.
   */
  final Map createScreenTransitionObject(String command)
  {
    Map screenTransitionObjectMap = new HashMap();
    screenTransitionObjectMap.put(COMMAND, command);
    screenTransitionObjectMap.put(OBJECT, alarm);
    screenTransitionObjectMap.put(DATE, alarm.getDate());
    return screenTransitionObjectMap;
  }

  private void setupActionKeystrokes()
  {
    // Escape behaves like the Cancel command whenever focus is anywhere inside this frame.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
        KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  private void setupMenu()
  {
    //Set the status menu which will hold the menu items to the left of the menu bar
    //Notice that we are really reading the menu names from the resource bundle
    JMenu statusMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Done"), DONE_CMD, this);
    JMenu optionsMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Options"), OPTIONS_CMD, this);

    //Add the menu item for help
    ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Help"), HELP_CMD, this);
    // The menu bar holds two menus: Done on its own, and Options holding Help.
    JMenuBar newMenuBar = ScreenMenus.createMenuBar(new JMenu[] { statusMenu, optionsMenu });
    setJMenuBar(newMenuBar);
  }

  private Icon getApplicationIcon(String iconKey)
  {
    Icon icon = null;
    ThemeService themeService = (ThemeService)TaldeTraPlatform
        .getService(ThemeService.class);
    icon = (Icon)themeService.getThemeObject(iconKey, Icon.class);
    return icon;
  }

  private void processHelp()
  {
    // Shows the help topic for alarm details from the calendar resources over the parent
    // container.
    CommonHelpPane.displayHelp(getParent(), resourceBundle, "Calendar",
        "HelpForAlarmDetails");
  }

  private void initComponents()
  {
    alarmOnOffCheckBox = new JCheckBox();
    // Reflects the alarm's active flag; updateAlarm reads the box back into the alarm.
    if (alarm.getActive())
    {
      alarmOnOffCheckBox.setSelected(true);
    }
    else
    {
      alarmOnOffCheckBox.setSelected(false);
    }

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    // One constraints object is reused for every row; addComponentsWithConstraints overwrites
    // position, size and weight each time, while anchor, fill and insets carry over.
    gridBagConstraints.insets = new Insets(2, 5, 0, 0);

    // 1st Line Alarm onoff checkbox
    JLabel label = new JLabel(resourceBundle.getString("Alarm") + ":");
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 0, 1, 1);
    alarmOnOffCheckBox.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, alarmOnOffCheckBox, gridBagConstraints, 1, 0, 1, 1);

    // 2nd Line Alarm time button
    label = new JLabel(resourceBundle.getString("AlarmTime"));
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 1, 1, 1);
    alarmTimeButton.setFont(small_Font);
    alarmTimeButton.setBorder(null);
    // The time and date buttons show the alarm's date in a short time and a medium date format;
    // pressing either sends its command to the owner to open a chooser.
    alarmTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT)
        .format(alarm.getDate()));
    alarmTimeButton.setActionCommand(ALARM_TIME_CMD);
    alarmTimeButton.addActionListener(this);
    addComponentsWithConstraints(contentPanel, alarmTimeButton, gridBagConstraints, 1, 1, 1, 1);

    // 3rd Line Alarm date button
    label = new JLabel(resourceBundle.getString("AlarmDate"));
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 2, 1, 1);
    alarmDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM)
        .format(alarm.getDate()));
    alarmDateButton.setFont(small_Font);
    alarmDateButton.setBorder(null);
    alarmDateButton.setActionCommand(ALARM_DATE_CMD);
    alarmDateButton.addActionListener(this);
    addComponentsWithConstraints(contentPanel, alarmDateButton, gridBagConstraints, 1, 2, 1, 1);

    // 4th Line Alarm Description
    label = new JLabel(resourceBundle.getString("AlarmDescription"));
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 3, 1, 1);
    alarmDescriptionText = new JTextField(alarm.getDescription(), 6);
    // Limiting the maximum height to the preferred height keeps the text field one line tall.
    alarmDescriptionText.setMaximumSize(new Dimension(
        alarmDescriptionText.getMaximumSize().width,
        alarmDescriptionText.getPreferredSize().height));
    // The description spans both columns and stretches across; fill is set back to NONE afterwards
    // so later rows are not stretched.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    addComponentsWithConstraints(contentPanel, alarmDescriptionText, gridBagConstraints, 0, 4, 2, 1);
    gridBagConstraints.fill = GridBagConstraints.NONE;

    // 5th Line Vibrate toggle button
    label = new JLabel(resourceBundle.getString("AlarmVibrate"));
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 5, 1, 1);
    // The alarm's vibrator value is used as a resource key, so it must be "On" or "Off", the
    // values updateAlarm stores.
    alarmVibrateToggle = new JToggleButton(resourceBundle.getString(alarm
        .getVibrator()));
    alarmVibrateToggle.setFont(small_Font);
    alarmVibrateToggle.setActionCommand(ALARM_VIBRATE_TOGGLE_CMD);
    alarmVibrateToggle.addActionListener(this);
    addComponentsWithConstraints(contentPanel, alarmVibrateToggle, gridBagConstraints, 1, 5, 1, 1);

    // 6th Line Sound combo box
    label = new JLabel(resourceBundle.getString("AlarmSound"));
    label.setFont(small_Font);
    addComponentsWithConstraints(contentPanel, label, gridBagConstraints, 0, 6, 1, 1);
    alarmSoundComboBox.setFont(small_Font);
    // The combo box is made the screen width minus 10 pixels wide, e.g. 230 on a 240-pixel screen.
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension pref = alarmSoundComboBox.getPreferredSize();
    alarmSoundComboBox.setPreferredSize(new Dimension(dim.width - 10,
        pref.height));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the sound list takes the rest of its
    // row below its label.
    addComponentsWithConstraints(contentPanel, alarmSoundComboBox, gridBagConstraints, 0, 7, 0, 1);

    // Add the contentPanel in a scroll pane
    JScrollPane scrollPane = new JScrollPane(contentPanel);
    // The vertical scroll bar cannot take focus, so focus moves only between the form fields.
    scrollPane.getVerticalScrollBar().setFocusable(false);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    // Setup focus, and then run it later after the rest of the UI Logic runs
    if (screenTransitionData.containsKey(DATE))
    {
      // Focus is requested later on the event queue, once the frame has been laid out; it only
      // happens when returning with a date from a chooser.
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          // Focus goes back to the button the user left from: the date button for the date
          // command, otherwise the time button.
          if (screenTransitionData.get(COMMAND).equals(ALARM_DATE_CMD))
          {
            alarmDateButton.setFocusable(true);
            alarmDateButton.requestFocusInWindow();
          }
          else
          {
            alarmTimeButton.setFocusable(true);
            alarmTimeButton.requestFocusInWindow();
          }
        }
      });
    }
  }

  private void addComponentsWithConstraints(Container parent, 
                                            JComponent component, 
                                            GridBagConstraints gridBagConstraints, 
                                            int gridx, int gridy, 
                                            int gridwidth, int gridheight)
  {
    // Only column 1 gets horizontal weight, so extra width goes to the value column while labels
    // in column 0 keep their size.
    gridBagConstraints.weightx = (gridx == 1) ? 1.0 : 0;
    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    parent.add(component, gridBagConstraints);
  }

  private void updateAlarm()
  {
    alarm.setDate(alarm.getDate());

    // The selected name is looked up in ringToneURI; for the default entry the stored URI is the
    // localized "Default" text itself.
    Object soundObject = alarmSoundComboBox.getSelectedItem();
    if (soundObject != null)
    {
      alarm.setSoundUri(ringToneURI.get(soundObject.toString()).toString());
    }

    alarm.setDescription(alarmDescriptionText.getText());

    // The localized toggle text is turned back into the key "On" or "Off", which initComponents
    // uses as a resource key.
    if (resourceBundle.getString("On").equals(alarmVibrateToggle.getText()))
      alarm.setVibrator("On");
    else if (resourceBundle.getString("Off").equals(
        alarmVibrateToggle.getText()))
      alarm.setVibrator("Off");

    if (alarmOnOffCheckBox.isSelected())
    {
      alarm.setActive(true);
    }
    else
    {
      alarm.setActive(false);
    }
    // Alarms saved from this screen are always marked as non-quick alarms.
    alarm.setQuickAlarm(false);
  }

  private void saveAlarm()
  {
    // Either way the owner is sent CANCEL_CMD to leave the screen; a SecurityException raised here
    // is rethrown as a CalendarException.
    try
    {
      // Warn if the alarm time has already passed, otherwise save now

      if (new Date().getTime() > alarm.getDate().getTime())
      {
        final String OK = resourceBundle.getString("Ok");
        final String CANCEL = resourceBundle.getString("Cancel");

        JOptionPane optionPane = new JOptionPane(
            resourceBundle.getString("SaveAlarmBeforeCurrentDate"),
            JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
            new Object[] { OK, CANCEL });

        JInternalFrame frame = optionPane.createInternalFrame(getParent(),
            resourceBundle.getString("Warning"));
        // The listener acts only when the pane's new value equals one of the two button labels;
        // other property changes fall through.
        optionPane.addPropertyChangeListener(new PropertyChangeListener()
        {
          public void propertyChange(PropertyChangeEvent pce)
          {
            // OK saves the past-dated alarm as inactive, so it is stored but will not go off.
            if (OK.equals(pce.getNewValue()))
            {
              //The alarm time has passed, so save it deactivated
              alarm.setActive(false);
              // The save runs on the worker thread, and navigation is posted back to the event
              // thread only after saveAlarm returns.
              ThreadWorkerProxy.getInstance().add(new Thread()
              {
                public void run()
                {
                  alarm.saveAlarm();
                  EventQueue.invokeLater(new Runnable()
                  {
                    public void run()
                    {
                      screenOwner
                          .commandRequest(CANCEL_CMD, createScreenTransitionObject(CANCEL_CMD));
                    }
                  });
                }
              });
            }
            else if (CANCEL.equals(pce.getNewValue()))
            {
              // Cancel leaves the screen without saving the alarm.
              screenOwner.commandRequest(CANCEL_CMD, createScreenTransitionObject(CANCEL_CMD));
            }
          }
        });
      }
      else
      {
        // A future alarm is saved without a prompt, with its active flag as the user left it.
        ThreadWorkerProxy.getInstance().add(new Thread()
        {
          public void run()
          {
            alarm.saveAlarm();
            EventQueue.invokeLater(new Runnable()
            {
              public void run()
              {
                screenOwner
                    .commandRequest(CANCEL_CMD, createScreenTransitionObject(CANCEL_CMD));
              }
            });
          }
        });
      }
    }
    catch (SecurityException se)
    {
      throw new CalendarException(se.getMessage(), se);
    }
  }

  /**
   * Asks the media Manager for every supported content type (null means any protocol) and
   * registers only those starting with "audio", so typeChanged fires when audio content changes.
   */
  private void addTypeListeners()
  {
    // Get all supported content types and list them
    contentTypes = Manager.getSupportedContentTypes(null);

    // Listen for changes to all audio content types
    for (int i = 0; i < contentTypes.length; i++)
    {
      // The prefix test matches MIME types such as "audio/x-wav".
      if (contentTypes[i].startsWith(AUDIO))
      {
        ((InformationService)TaldeTraPlatform
            .getService(InformationService.class)).addTypeListener(
            contentTypes[i], this);
      }
    }
  }

  private void addDefaultRingtone()
  {
    // Replaces both maps with new ones holding only the default entry, so names from an earlier
    // discovery run do not linger.
    ringToneURI = new HashMap();
    ringToneName = new HashMap();

    // Add the default ringtons
    String defaultRingTone = resourceBundle.getString("Default");
    ringToneURI.put(defaultRingTone, defaultRingTone);
    ringToneName.put(defaultRingTone, defaultRingTone);
    alarmSoundComboBox.addItem(defaultRingTone);
  }

  private void discoverAndAddRingtones()
  {
    // The combo box is reset to the default entry at once, so the form has a selection before the
    // background query ends.
    alarmSoundComboBox.removeAllItems();
    addDefaultRingtone();

    // The information service is queried off the event thread, and the results are collected into
    // local lists and maps.
    ThreadWorkerProxy.getInstance().add(new Thread()
    {
      public void run()
      {
        final List ringTones = new ArrayList();
        final Map uris = new HashMap();
        final Map names = new HashMap();

        for (int i = 0; i < contentTypes.length; i++)
        {
          if (contentTypes[i].startsWith(AUDIO))
          {
            try
            {
              Iterator iter = ((InformationService)TaldeTraPlatform
                  .getService(InformationService.class)).getResultSet(
                  contentTypes[i]).iterator();

              for (; iter.hasNext();)
              {
                Tuple id = (Tuple)iter.next();
                Handle hndkey = id.getHandle();

                // Only add audios that are not hidden
                if (hndkey.getAttribute("hidden") == null)
                {
                  // Each visible handle adds its name to the list and both maps; a name used twice
                  // appears twice in the list, but the later URI replaces the earlier one in the
                  // map.
                  ringTones.add(hndkey.getAttribute("name"));
                  uris.put(hndkey.getAttribute("name"), hndkey
                      .getURI());
                  names.put(hndkey.getURI(), hndkey
                      .getAttribute("name"));
                } //end if the hndkey did not have the "hidden"
              } //end for all the player tuples
            }
            catch (InformationServiceException e)
            {
              // The failure is thrown on the worker thread, so the later UI update never runs and
              // the combo box keeps only the default entry.
              throw new CalendarException(e.getMessage(), e);
            }
          } //end if the contentTypes was audio
        } //end for all returned content types

        // Now execute in the UI thread
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            // The list and maps are rebuilt from scratch on the event thread, so a second
            // discovery started by typeChanged replaces the first rather than adding to it.
            alarmSoundComboBox.removeAllItems();
            addDefaultRingtone();
            ringToneURI.putAll(uris);
            ringToneName.putAll(names);
            // Add and set the selected alarm sound
            for (int i = 0; i < ringTones.size(); i++)
              alarmSoundComboBox.addItem((String)ringTones.get(i));

            // The alarm's saved sound is selected by looking its URI up in ringToneName; if no
            // name matches, the default entry stays selected.
            if (alarm != null && ringToneName.containsKey(alarm.getSoundUri()))
              alarmSoundComboBox.setSelectedItem(ringToneName.get(alarm
                  .getSoundUri()));
          }
        });
      }
    });
  }

  private void createNewAlarmIfRequired()
  {
    // Seconds and milliseconds are cleared and one hour added, e.g. 14:23:45.678 becomes
    // 15:23:00.000.
    Calendar calendar = Calendar.getInstance();
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MILLISECOND);
    calendar.add(Calendar.HOUR, 1);

    alarm = new AlarmObject();
    alarm.setDescription("");
    alarm.setDate(calendar.getTime());
    alarm.setActive(true);
    alarm.setVibrator("On");
    // Marked new so that Cancel discards it rather than saving it.
    isNewAlarm = true;
  }
  
  private void updateTitle()
  {
    // Called by the minute timer to refresh the clock shown on the right of the title bar.
    titleDate.setText(getCurrentTime());
  }
  
  private String getCurrentTime()
  {
    return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
  }
  
  private void setTitle()
  {
    // Build the title for the pda look
    JPanel titlePanel = new JPanel();
    // The title bar sits north of the form, with the alarm heading and icon on the left and the
    // current time on the right.
    titlePanel.setLayout(new BorderLayout());
    titlePanel.setBackground(title_Bar_Background);
    titlePanel.setOpaque(true);
    JLabel titleHeading = new JLabel(resourceBundle.getString("Alarm"),
        getApplicationIcon(CALENDAR_ALARM_ICON_KEY), JLabel.CENTER);
    titleHeading.setForeground(title_Bar_Color);
    titleHeading.setFont(title_Bar_Font);
    titleDate = new JLabel(getCurrentTime());
    titleDate.setForeground(title_Bar_Color);
    titleDate.setFont(title_Bar_Font);
    titlePanel.add(titleHeading, BorderLayout.WEST);
    titlePanel.add(titleDate, BorderLayout.EAST);
    getContentPane().add(titlePanel, BorderLayout.NORTH);
  }

  /**
   * Any change to a registered audio content type starts a full rediscovery of the ringtone list.
   */
  public void typeChanged(String contentType)
  {
    discoverAndAddRingtones();
  }
}
