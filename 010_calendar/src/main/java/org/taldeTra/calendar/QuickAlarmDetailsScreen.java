package org.taldeTra.calendar;

import java.awt.GridBagConstraints;

/**
 * This class is responsible for showing the details of Quickalarm and alarm.
 */
public class QuickAlarmDetailsScreen extends javax.swing.JInternalFrame
    implements
    java.awt.event.ActionListener
{
  /**
   * Command used to continue from this screen.
   */
  public static final String CONTINUE_CMD = "QuickAlarmDetailsScreen_continue";

  /**
   * Command used to cancel the screen.
   */
  public static final String CANCEL_CMD = "QuickAlarmDetailsScreen_cancel";

  /**
   * Command used to display the help screen.
   */
  public static final String HELP_CMD = "QuickAlarmDetailsScreen_help";
  
  /**
   * Command used to save the alarm and leave the screen.
   */
  public static final String DONE_CMD = "QuickAlarmDetailsScreen_done";

  /**
   * Key used to retrieve alarm icon from a theme.
   */
  private static final String CALENDAR_ALARM_ICON_KEY = "calendar.alarm.single";

  /**
   * Resource bundle name.
   */
  private static final String RESOURCES = "org/taldeTra/calendar/resources";

  /**
   * Vibrate toggle button's command name.
   */
  private static final String ALARM_VIBRATE_TOGGLE_CMD = "QuickAlarmDetailsScreen_alarmtoggle";

  /**
   * Prefix of the content types used to look up ringtones.
   */
  private static final String AUDIO = "audio";

  /**
   * Timer interval
   */
  private static final int TIMER_VALUE = 1000 * 60;

  /**
   * Command instruction that this screen received
   */
  private static final String COMMAND = "command";

  /**
   * Screen transition object created by this screen.
   */
  private static final String OBJECT = "alarmObject";

  /**
   * Key to retrieve font from [user] theme
   */
  private static final String MEDIUM_FONT = "font.user";

  /**
   * Key to retrieve font from [window.titlebar] theme
   */
  private static final String TITLEBAR_FONT = "font.window.titlebar";

  /**
   * Key to retrieve color from [black] theme
   */
  private static final String TITLEBAR_COLOR = "color.black";

  // UI variables

  /**
   * Single instance to show title date.
   */
  private javax.swing.JLabel titleDate;

  /**
   * Font used to display text in title bar.
   */
  private java.awt.Font title_Bar_Font;

  /**
   * Color used to display text in title bar.
   */
  private java.awt.Color title_Bar_Color;

  /**
   * A screen owner that create this screen and controls every request command
   * that this screen caused to the owner.
   */
  private org.taldeTra.basickit.screens.ScreenOwner screenOwner;

  /**
   * A resourcebundle that contains all of the text used by this screen.
   */
  private java.util.ResourceBundle resourceBundle;

  /**
   * An object that contains alarm detail information.
   */
  private AlarmObject alarm;

  /**
   * A single instance that represents the time.
   */
  private javax.swing.JComboBox timeComboBox;

  /**
   * A single instance that represents the sound.
   */
  private javax.swing.JComboBox soundComboBox;

  /**
   * A single instance that represents the vibrate button.
   */
  private javax.swing.JToggleButton alarmVibrateToggle;

  /**
   * Checkbox used to represent an alarm On and Off.
   */
  private javax.swing.JCheckBox alarmOnOffCheckBox;

  /**
   * Panel is used to add components.
   */
  private javax.swing.JPanel componentsPanel;

  /**
   * Font use to display
   */
  private java.awt.Font medium_Font;

  /**
   * Map that contains time's index and minutes.
   */
  private java.util.Map timeHashMap = new java.util.HashMap();

  /**
   * Timer that refreshes the title date while the screen is displayed.
   */
  private javax.swing.Timer titleTimer;

  /**
   * Map that contains ringtone name and ringtone URI.
   */
  private java.util.Map ringToneURI;

  /**
   * Map that contains ringtone URI and ringtone name.
   */
  private java.util.Map ringToneName;

  /**
   * Constructs a new QuickAlarmDetailsScreen.
   * 
   * @param commands
   *          - commands that was sent to this screen by a screen owner
   * @param screenOwner
   *          - a screen owner that created this screen
   */
  public QuickAlarmDetailsScreen( java.util.Map commands,
      org.taldeTra.basickit.screens.ScreenOwner screenOwner )
  {
    this.screenOwner = screenOwner;

    // Without an OBJECT entry the alarm stays null, and initComponent then creates a new
    // AlarmObject with default settings.
    if ( commands.containsKey( OBJECT ) )
    {
      alarm = ( AlarmObject ) commands.get( OBJECT );
    }

    // The bundle must be loaded before init, because the title, menus and labels all read their
    // text from it.
    resourceBundle = java.util.ResourceBundle.getBundle( RESOURCES );

    init();
  }

  /**
   * Get information from each theme and call other's method to at them to the
   * <code>JInternalFrame</code>
   */
  private void init()
  {
    net.taldeTra.svc.theme.ThemeService themeService = ( net.taldeTra.svc.theme.ThemeService ) net.taldeTra.TaldeTraPlatform
        .getService( net.taldeTra.svc.theme.ThemeService.class );

    // The fonts and color must be read before setTitle and initComponent, which apply them to the
    // labels.
    medium_Font = ( java.awt.Font ) themeService.getThemeObject( MEDIUM_FONT,
        java.awt.Font.class );

    title_Bar_Font = ( java.awt.Font ) themeService.getThemeObject(
        TITLEBAR_FONT,
        java.awt.Font.class );

    title_Bar_Color = ( java.awt.Color ) themeService.getThemeObject(
        TITLEBAR_COLOR,
        java.awt.Color.class );

    // Order matters: setTitle puts the title panel in NORTH, and initComponent later puts the form
    // in WEST of the same content pane.
    setTitle();
    setupActionKeystrokes();
    setupMenuBar();

    initComponent();

    // Update title date
    titleTimer = new javax.swing.Timer( TIMER_VALUE, new java.awt.event.ActionListener()
    {
      public void actionPerformed( java.awt.event.ActionEvent evt )
      {
        updateTitle();
      }
    } );

  }

  /**
   * This method will create a screen transition object based on the command.
   * This method will process into different command action e.g. help, cancel,
   * & done
   */
  public void actionPerformed( java.awt.event.ActionEvent evt )
  {
    // Final so the worker and event-queue closures below can capture it.
    final String cmd = evt.getActionCommand();

    if ( HELP_CMD.equals( cmd ) )
    {
      processHelp();
    }
    else
      if ( CANCEL_CMD.equals( cmd ) )
    {
      // Cancel also saves the alarm. Saving runs on a worker thread, and the owner is notified
      // back on the event dispatch thread only after saveQuickAlarm returns.
      org.taldeTra.basickit.swing.ThreadWorkerProxy.getInstance().add(
          new Thread()
          {
            public void run()
            {
              saveQuickAlarm();

              java.awt.EventQueue.invokeLater( new Runnable()
              {
                public void run()
                {
                  screenOwner.commandRequest( cmd,
                      createScreenTransitionObject( cmd ) );
                }
              } );
            }
          } );
    }
    else
      if( DONE_CMD.equals( cmd ) )
    {
      org.taldeTra.basickit.swing.ThreadWorkerProxy.getInstance().add(
          new Thread()
          {
            public void run()
            {
              saveQuickAlarm();
              
              java.awt.EventQueue.invokeLater( new Runnable()
              {
                public void run()
                {
                  // Done reports CANCEL_CMD, so the owner sees the same command for both Done and
                  // Cancel.
                  screenOwner.commandRequest( CANCEL_CMD,
                      createScreenTransitionObject( CANCEL_CMD ) );
                }
              } );
            }
          } );
    }
      else if( ALARM_VIBRATE_TOGGLE_CMD.equals( cmd ) )
      {
        // The label shows the new state: selected reads Off and deselected reads On.
        // saveQuickAlarm reads this label text, not the selection state.
        if( alarmVibrateToggle.isSelected() )
        {
          alarmVibrateToggle.setText( resourceBundle.getString("Off"));
        }
        else
        {
          alarmVibrateToggle.setText( resourceBundle.getString("On"));
        }
        
      }
    else
    {
      // Any other command, such as CONTINUE_CMD, goes to the owner without saving.
      screenOwner.commandRequest( cmd, createScreenTransitionObject( cmd ) );
    }
  }

  /**
   * Create a new <code>HashMap</code> and add COMMAND string and OBJECT {
   * <code>AlarmObject</code>} into the map
   * 
   * @param cmd
   *          - command used to transit to other screen
   * @return java.util.Map - a map that contains command and
   *         <code>AlarmObject</code>
   */
  private java.util.Map createScreenTransitionObject( String cmd )
  {
    // The owner reads the alarm back under OBJECT, the same key the constructor reads, so a map
    // from here can be passed to a new instance of this screen.
    java.util.Map map = new java.util.HashMap();
    map.put( COMMAND, cmd );
    map.put( OBJECT, alarm );

    return map;
  }

  /**
   * Set up an action key strokes that is used by this screen.
   */
  private void setupActionKeystrokes()
  {
    // Escape sends CANCEL_CMD, which also saves the alarm.
    registerKeyboardAction( this, CANCEL_CMD, javax.swing.KeyStroke
        .getKeyStroke( java.awt.event.KeyEvent.VK_ESCAPE, 0 ),
        javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

  }

  /**
   * Set up a menu bar for this screen.
   */
  private void setupMenuBar()
  {
    // This first menu sends DONE_CMD.
    javax.swing.JMenu cancelMenu = org.taldeTra.basickit.screens.ScreenMenus
        .createSingleMenu( 
            resourceBundle.getString( "Done" ),
            DONE_CMD, this );

    javax.swing.JMenu helpMenu = org.taldeTra.basickit.screens.ScreenMenus
        .createSingleMenu(
            resourceBundle.getString( "Help" ), HELP_CMD, this );

    this.setJMenuBar( org.taldeTra.basickit.screens.ScreenMenus.createMenuBar(
        new javax.swing.JMenu[]
        {
            cancelMenu, helpMenu
        } ) );
  }

  /**
   * Get an icon from a theme service
   * 
   * @param key
   *          - used to load a specific icon from the theme service
   * @return Icon - an <code>Icon</code> instance
   */
  private javax.swing.Icon getApplicationIcon( String key )
  {
    net.taldeTra.svc.theme.ThemeService themeService = ( net.taldeTra.svc.theme.ThemeService ) net.taldeTra.TaldeTraPlatform
        .getService( net.taldeTra.svc.theme.ThemeService.class );

    return ( javax.swing.Icon ) themeService.getThemeObject( key,
        javax.swing.Icon.class );
  }

  /**
   * Method to save a QuickAlarm.
   */
  private void saveQuickAlarm()
  {

    // The alarm time is counted from the moment of saving, not from when the option was chosen.
    // For example, index 1 maps to 10 minutes, so saving at 9:00 gives 9:10.
    java.util.Calendar calendar = java.util.Calendar.getInstance();
    // Requires a selected index from 0 to 4. Those are the only keys in timeHashMap, so any other
    // index gets null from the map.
    calendar.add( java.util.Calendar.MINUTE, ( ( Integer ) timeHashMap
        .get( new Integer( timeComboBox.getSelectedIndex() ) ) ).intValue() );
    try
    {
      if( calendar.getTime().equals(alarm.getDate()) == false )
      {
        alarm.setDate( calendar.getTime()) ;
      }

      // The combo holds display names, and ringToneURI turns the chosen name into the URI that is
      // stored. "Default" maps to itself.
      Object uri = soundComboBox.getSelectedItem();
      if ( uri != null && uri.equals(alarm.getSoundUri()) == false )
      {
        String str = ringToneURI.get( uri.toString() ).toString();
        alarm.setSoundUri( str );
      }

      // The description holds the chosen combo index, not minutes. initComponent parses it back to
      // restore the selection.
      alarm.setDescription( timeComboBox.getSelectedIndex() + "" );

      // Stores the untranslated keys "On" or "Off", which initComponent passes back to getString.
      // Label text that matches neither leaves the vibrator setting unchanged.
      if( resourceBundle.getString("On").equals(alarmVibrateToggle.getText()) )
      {
        alarm.setVibrator( "On" );
      }
      else if( resourceBundle.getString("Off").equals(alarmVibrateToggle.getText())) 
      {
        alarm.setVibrator( "Off" );
      }
      alarm.setQuickAlarm( true );
      
      if( alarmOnOffCheckBox.isSelected() != alarm.getActive() )
      {
        if(alarmOnOffCheckBox.isSelected())
        {
          alarm.setActive(true);
        }
        else
        {
          alarm.setActive(false);
        }
      }
      
      alarm.saveAlarm();
    }
    catch ( java.lang.SecurityException e )
    {
      // Rethrown as CalendarException, which is unchecked here, on the thread that runs the save.
      throw new CalendarException( e.getMessage(), e );
    }

  }

  /**
   * Delegated advanced help text to common help pane.
   */
  private void processHelp()
  {
    org.taldeTra.uekit.swing.CommonHelpPane.displayHelp( getParent(),
        resourceBundle, "Calendar", "HelpForQuickAlarm" );
  }

  /**
   * Creates and initializes all of the components of this screen.
   */
  private void initComponent()
  {
    // Parallel arrays: position i gives both the resource key and the minutes, so both must keep
    // the same length and order. For example, "1hour" pairs with 60.
    String[] timeComboSelection = new String[] {
        "5minutes", "10minutes", "30minutes", "1hour", "2hours"
    };

    int[] minutesInt = new int[] {
        5, 10, 30, 60, 120
    };

    alarmVibrateToggle = new javax.swing.JToggleButton();
    soundComboBox = new javax.swing.JComboBox();
    // Ringtones are queried off the event dispatch thread. The combo is filled back on it, so the
    // form is built before the list arrives.
    org.taldeTra.basickit.swing.ThreadWorkerProxy.getInstance().add(
        new Thread()
        {
          public void run()
          {
            final String[] ringToneArray = getRingtones();
            java.awt.EventQueue.invokeLater( new Runnable()
            {
              public void run()
              {
                for ( int index = 0; index < ringToneArray.length; index++ )
                {
                  soundComboBox.addItem( ringToneArray[ index ] );
                }
                // To display the alarm sound
                if ( ( alarm != null ) && ( alarm.getSoundUri() != null ) )
                {
                  soundComboBox.setSelectedItem( ringToneName.get( alarm
                      .getSoundUri() ) );
                }
              }
            } );
          }
        } );

    timeComboBox = new javax.swing.JComboBox();

    // Create Checkbox used to represent an alarm on/off.
    alarmOnOffCheckBox = new javax.swing.JCheckBox();
    alarmOnOffCheckBox.setSelected(true);
    int minutes = 0;

    for ( int i = 0; i < timeComboSelection.length; i++ )
    {
      timeHashMap.put( new Integer( i ), new Integer( minutesInt[ i ] ) );
      String time = resourceBundle.getString( timeComboSelection[ i ] );
      String append = resourceBundle.getString( "after" );
      String timeInformation = time + append;
      timeComboBox.addItem( timeInformation );
    }

    if ( alarm != null )
    {
      try
      {
        // Parses a combo index, as written by saveQuickAlarm. If parsing fails, minutes stays 0,
        // which selects the first entry.
        minutes = Integer.parseInt( alarm.getDescription() );
      }
      catch ( NumberFormatException e )
      {
        // keep the first time selection
      }

      // setSelectedIndex requires a value from 0 to 4, one of the five entries added above.
      timeComboBox.setSelectedIndex( minutes );
      // getVibrator must return a bundle key ("On" or "Off"), or getString throws
      // MissingResourceException.
      alarmVibrateToggle.setText(resourceBundle.getString(alarm.getVibrator()));
      alarmVibrateToggle.setSelected( "Off".equals( alarm.getVibrator() ) );
      // Select Checkbox if alarm is on and deselect if alarm is off.
      if( alarm.getActive() ) 
      {
        alarmOnOffCheckBox.setSelected(true);
      }
      else
      {
        alarmOnOffCheckBox.setSelected(false);
      }
    }
    else
    {
      // A screen opened without an alarm creates one here. From then on alarm is never null, so
      // saveQuickAlarm relies on this.
      alarm = new AlarmObject();
      alarmVibrateToggle.setText(resourceBundle.getString("On"));
      timeComboBox.setSelectedItem( resourceBundle.getString( "10minutes" )
          + resourceBundle.getString( "after" ) );
    }

    componentsPanel = new javax.swing.JPanel();
    componentsPanel.setLayout( new java.awt.GridBagLayout() );
    GridBagConstraints maincon = new java.awt.GridBagConstraints();
    maincon.anchor = GridBagConstraints.NORTHWEST;
    maincon.anchor = GridBagConstraints.FIRST_LINE_START;
    
//    Add alarm Checkbox to control component left side top of panel. 
    final javax.swing.JLabel alarmOnOffLabel = new javax.swing.JLabel(resourceBundle.getString("AlarmWithColon"));
    alarmOnOffLabel.setFont( medium_Font );
    // The arguments are column, row, column span, row span, then the top, left, bottom and right
    // insets. The shared constraints object keeps the anchor, and each call overwrites the
    // position and insets; GridBagLayout copies the constraints on add.
    addComponentsWithConstraints( alarmOnOffLabel, maincon, 0, 0, 1, 1, 1, 1,
        0, 1 );
    addComponentsWithConstraints( alarmOnOffCheckBox, maincon, 1, 0, 1, 1, 1,
        1, 0, 1 );
    
    // Add Time label to control component left side below alarm Checkbox. 
    final javax.swing.JLabel timeLabel = new javax.swing.JLabel(resourceBundle.getString("TimeWithColon"));
    timeLabel.setFont( medium_Font );
    addComponentsWithConstraints( timeLabel, maincon, 0, 1, 1, 1, 0, 1, 0, 1 );
    timeComboBox.setEditable( false );
    timeComboBox.setFont( medium_Font );
    addComponentsWithConstraints( timeComboBox, maincon, 1, 1, 1, 1, 0, 1, 0,
        1 );

    // Add Sound label to control component.
    final javax.swing.JLabel soundLabel = new javax.swing.JLabel(resourceBundle.getString("SoundWithColon"));
    soundLabel.setFont( medium_Font );
    addComponentsWithConstraints( soundLabel, maincon, 0, 2, 1, 1, 0, 1, 0, 1 );
    
    // The height comes from the preferred size of the still empty combo. The width is fixed at
    // 100, so the ringtone names added later do not change the column width.
    java.awt.Dimension soundDim = soundComboBox.getPreferredSize();
    soundComboBox.setPreferredSize( new java.awt.Dimension( 100, soundDim.height  ) );
    
    soundComboBox.setEditable( false );
    soundComboBox.setFont( medium_Font );
    addComponentsWithConstraints( soundComboBox, maincon, 1, 2, 1, 1, 0, 1, 0,
        1 );

    // Add Vibrate label to the QuickAlarm panel.
    final javax.swing.JLabel vibrateLabel = new javax.swing.JLabel(resourceBundle.getString("VibrateWithColon"));
    vibrateLabel.setFont( medium_Font );
    addComponentsWithConstraints( vibrateLabel, maincon, 0, 3, 1, 1, 0, 1, 0,
        1 );
    alarmVibrateToggle.setActionCommand( ALARM_VIBRATE_TOGGLE_CMD );
    alarmVibrateToggle.setFont(medium_Font);
    alarmVibrateToggle.addActionListener( this );
    // Larger left and right insets (10 and 70) than the other rows space the toggle away from its
    // label.
    addComponentsWithConstraints( alarmVibrateToggle, maincon, 1, 3, 1, 1, 0,
        10, 0, 70 );

    // The form sits in WEST, below the title panel that setTitle placed in NORTH.
    getContentPane().add( componentsPanel, java.awt.BorderLayout.WEST );
  }

  /**
   * Add all of the UI components to the panel.
   * 
   * @param comp
   *          - a UI component to be added to the panel
   * @param maincon
   *          - a GridBagConstraints instance that controls the layout of the
   *          panel
   * @param x
   *          - an x-coordinate
   * @param y
   *          - an y-coordinate
   * @param width
   *          - a width of a component in cells
   * @param height
   *          - a height of a component in cells
   * @param top
   *          - a top inset amount
   * @param left
   *          - a left inset amount
   * @param bottom
   *          - a bottom inset amount
   * @param right
   *          - a right inset amount
   */
  private void addComponentsWithConstraints( java.awt.Component comp,
      java.awt.GridBagConstraints maincon, int x, int y, int width, int height, int top,
      int left, int bottom, int right )
  {
    // Only position, span and insets are set here, so any other field set on maincon earlier
    // carries over to this component.
    maincon.gridx = x;
    maincon.gridy = y;
    maincon.gridwidth = width;
    maincon.gridheight = height;
    maincon.insets = new java.awt.Insets( top, left, bottom, right );
    componentsPanel.add( comp, maincon );
  }

  /**
   * Get the defaults Ringtones from the Platform
   * 
   * @return string[] - a list of ringtone names
   */
  private String[] getRingtones()
  {

    // Get an array of supported Content Types & loop over it
    String[] contentTypes = javax.microedition.media.Manager
        .getSupportedContentTypes( null );

    // Create an ArrayList
    java.util.List ringToneList = new java.util.ArrayList();
    // The maps are rebuilt on every call. "Default" goes first and maps to itself in both
    // directions.
    ringToneURI = new java.util.HashMap();
    ringToneName = new java.util.HashMap();

    ringToneList.add( resourceBundle.getString( "Default" ) );
    ringToneURI.put( resourceBundle.getString( "Default" ), resourceBundle
        .getString( "Default" ) );
    ringToneName.put( resourceBundle.getString( "Default" ), resourceBundle
        .getString( "Default" ) );

    // Each audio type is queried separately. A tone returned for more than one type appears once
    // per type in the list. A repeated name keeps only its last URI, while the list keeps every
    // copy.
    for ( int index = 0; index < contentTypes.length; index++ )
    {
      // The content type audio will support all the ringtones including "midi"
      // "wav" etc.
      if ( contentTypes[ index ].startsWith( AUDIO ) )
      {
        java.util.Collection ringtoneCollection = null;
        try
        {
          ringtoneCollection = ( ( net.taldeTra.information.InformationService ) net.taldeTra.TaldeTraPlatform
              .getService( net.taldeTra.information.InformationService.class ) )
              .getResultSet( contentTypes[ index ] );

          // get the handle from tuple
          Object ringToneObject = null;
          for ( java.util.Iterator iter = ringtoneCollection.iterator(); iter
              .hasNext(); )
          {
            ringToneObject = iter.next();
            net.taldeTra.information.Tuple currentTuple = ( net.taldeTra.information.Tuple ) ringToneObject;

            net.taldeTra.information.Handle touchstoneHandle = currentTuple
                .getHandle();

            ringToneList.add( touchstoneHandle.getAttribute( "name" ) );
            ringToneURI.put( touchstoneHandle.getAttribute( "name" ),
                touchstoneHandle.getURI() );
            ringToneName.put( touchstoneHandle.getURI(),
                touchstoneHandle.getAttribute( "name" ) );

          }
        }
        catch ( net.taldeTra.information.InformationServiceException e )
        {
          // A failed query ends the whole lookup with a CalendarException on the worker thread,
          // and the combo is not filled.
          throw new CalendarException( e.getMessage(), e );
        }
      }
    }
    String[] toneName = new String[ ringToneList.size() ];
    return ( String[] ) ringToneList.toArray( toneName );
  }

  /**
   * Sets the title for this screen.
   */
  private void setTitle()
  {
    javax.swing.JPanel titlePanel = new javax.swing.JPanel();
    titlePanel.setLayout( new java.awt.BorderLayout() );

    // The title text and icon sit on the left and the clock on the right, in the title bar font
    // and color.
    javax.swing.JLabel title = new javax.swing.JLabel( resourceBundle
        .getString( "QuickAlarm" ), getApplicationIcon( CALENDAR_ALARM_ICON_KEY ),
        javax.swing.JLabel.CENTER );
    title.setForeground( title_Bar_Color );
    title.setFont( title_Bar_Font );

    titleDate = new javax.swing.JLabel( getCurrentTime() );

    titleDate.setForeground( title_Bar_Color );
    titleDate.setFont( title_Bar_Font );

    titlePanel.add( title, java.awt.BorderLayout.WEST );
    titlePanel.add( titleDate, java.awt.BorderLayout.EAST );

    getContentPane().add( titlePanel, java.awt.BorderLayout.NORTH );

  }

  /**
   * Starts the title date timer when the screen is displayed.
   */
  public void addNotify()
  {
    super.addNotify();
    titleTimer.start();
  }

  /**
   * Stops the title date timer when the screen is removed.
   */
  public void removeNotify()
  {
    titleTimer.stop();
    super.removeNotify();
  }

  /**
   * Update the title bar with the current time
   */
  private void updateTitle()
  {
    titleDate.setText( getCurrentTime() );
  }

  /**
   * Get a current time from the system
   * 
   * @return String - time stamp
   */
  private String getCurrentTime()
  {
    // Short time style in the default locale, refreshed by the timer in init.
    return java.text.DateFormat.getTimeInstance( java.text.DateFormat.SHORT )
    .format( new java.util.Date() );
  }
}
