/*
 * A multi-step startup screen whose current step is held in initMode: 1 enables the PIN, 2 enters
 * the PIN, 3 takes PUK and new PIN, 4 picks the locale, 5 sets date and time, 6 picks a time zone
 * and 7 picks a city within that zone. InitController calls getPINPUKFromUser,
 * getAndSetLocaleFromUser and getAndSetDateTimeFromUser, which swap panels inside panelMgr.
 * actionPerformed reacts to select (F3), cancel (Escape) and chooser commands. PIN work is handed
 * to new threads, while locale and date/time completion notify this object's monitor. The frame is
 * shown only once the first panel is added. Language and time zone are stored under
 * "net.taldeTra.locale".
 */
package org.taldeTra.phone.init;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.Time;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.init.PinPukPanel;
import org.taldeTra.dialer.utils.PhoneInitStatus;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.swing.TimeZoneChooser;
import org.taldeTra.uekit.swing.TimeZoneCityChooser;

public class InitScreen extends MappedSendKeyHandlerScreen implements ActionListener
{

  /**
   * Current step, 1 to 7 as used by the switches below. Both actionPerformed and
   * processEntryForEmergencyDial branch on it.
   */
  private int initMode = 1;

  private StartupXlet myStartupXlet;

  private InitController controller;

  public InitScreen(StartupXlet myStartupXlet,
      InitController controller)
  {

    super();
    this.myStartupXlet = myStartupXlet;
    this.controller = controller;
    initComponents();
  }

  public void restOfStartScreen()
  {
    // Called on start to make this screen's controller the manager's current one. restOfClean
    // below clears it again.
    PhoneServiceInitMgr.Singleton.setInitController(controller);
  }

  public void restOfClean()
  {
    PhoneServiceInitMgr.Singleton.setInitController(null);

    // The listener is still present only if no panel was ever added. In that case it is removed
    // here so it cannot show the screen after cleanup.
    if (myPanelAdditionListener != null)
    {
      panelMgr.removeContainerListener(myPanelAdditionListener);
      myPanelAdditionListener = null;
    }
  }

  public void initDone()
  {
    myStartupXlet.initDone(myPhoneStatus);
  }

  private void initComponents()
  {
    resources = StartupXlet.getResources();
    panelMgr = new JPanel(new BorderLayout());
    // F3 maps to SELECT and Escape to CANCEL_CMD whenever focus is anywhere inside panelMgr. Both
    // keys arrive in actionPerformed.
    panelMgr.registerKeyboardAction(this, SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    panelMgr.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    getContentPane().add(panelMgr, BorderLayout.CENTER);

    // Display the init screen once the first panel has been added to
    // 'panelMgr'.
    myPanelAdditionListener = new ContainerAdapter()
    {
      public void componentAdded(ContainerEvent e)
      {
        // One-shot: the listener removes itself and clears the field so restOfClean does not
        // remove it twice. Later panel swaps do not display the screen again.
        panelMgr.removeContainerListener(this);
        InitScreen.this.myPanelAdditionListener = null;
        myStartupXlet.displayInitScreen(InitScreen.this);
      }
    };
    panelMgr.addContainerListener(myPanelAdditionListener);
  }

  public void clearTextFields()
  {
    if (myPinPukPanel != null)
    {
      myPinPukPanel.clearFields();
    }
  }

  public void setNoSimState()
  {
    myPhoneStatus.setStatus(2);
  }

  public void actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    if (SELECT.equals(actionCommand))
    {
      switch (initMode)
      {
      case 1:
        // A null result from onSelect leaves the panel in place so the user can retry.
        if (myOnePinPanel != null)
        {
          final String Pin = myOnePinPanel.onSelect(resources);
          if (Pin != null)
          {
            this.setTitle(resources.getString("Initializing"));
            myOnePinPanel.setVisible(false);
            panelMgr.remove(myOnePinPanel);
            // The panel is removed and the field is nulled before the manager call, so a later PIN
            // request makes getPINPUKFromUser build a fresh panel. The call runs on a new thread
            // to keep the event thread free.
            new Thread()
            {
              {
                setPriority(Thread.NORM_PRIORITY);
              }

              public void run()
              {
                // Runs off the event thread.
                controller.enablePIN(Pin);
              }
            }.start();
            System.err.println("InitScreen.ENABLE_PIN enablePIN");
            myOnePinPanel = null;
          }
        }
        break;
      case 2:
        if (myOnePinPanel != null)
        {
          final String pin = myOnePinPanel.onSelect(resources);
          if (pin != null)
          {
            this.setTitle(resources.getString("Initializing"));
            myOnePinPanel.setVisible(false);
            panelMgr.remove(myOnePinPanel);
            new Thread()
            {
              {
                setPriority(Thread.NORM_PRIORITY);
              }

              public void run()
              {
                // Runs off the event thread.
                controller.enterPIN(pin);
              }
            }.start();
            myOnePinPanel = null;
          }
        }
        break;
      case 3:
        if (myPinPukPanel != null)
        {
          // pinPuk[0] is the PUK and pinPuk[1] the new PIN, in the order setPUKPIN expects.
          final String[] pinPuk = myPinPukPanel.onSelect(resources);
          if (pinPuk != null)
          {
            this.setTitle(resources.getString("Initializing"));
            myPinPukPanel.setVisible(false);
            panelMgr.remove(myPinPukPanel);
            new Thread()
            {
              {
                setPriority(Thread.NORM_PRIORITY);
              }

              public void run()
              {
                // Runs off the event thread.
                controller.setPUKPIN(pinPuk[0], pinPuk[1]);
              }
            }.start();
            myPinPukPanel = null;
          }
        }
        break;
      case 4:
        if (myLocalePanel != null)
        {
          Locale locale = myLocalePanel.onSelect(resources);
          if (locale != null)
          {
            // Sets the JVM default locale and stores its string form, for example Locale.UK as
            // "en_GB".
            Locale.setDefault(locale);
            setLocale(locale.toString());
            panelMgr.remove(myLocalePanel);
            myLocalePanel = null;
            definedLocale = true;
            synchronized (this)
            {
              // let the the thread that sent us
              // into this mode, proceed.
              notify();
            }
          }
        }
        break;
      case 6:
        // Select in the time zone list opens the city chooser for the chosen zone.
        getAndSetDateTimeFromUser(7);
        break;
      default:
        break;
      }
    }

    else if (CANCEL_CMD.equals(actionCommand))
    {
      // PIN and PUK modes cannot be skipped, so cancel only shows a popup. In mode 5, cancel marks
      // date/time as defined without changing the clock. Modes 6 and 7 step back one level, to 5
      // and 6.
      switch (initMode)
      {
      case 1:
      case 2:
        new PopupWindow(resources.getString("PINNotSet"),
            2);
        break;
      case 3:
        new PopupWindow(resources.getString("PINPUKNotSet"),
            2);
        break;
      case 5:
        definedDateTime = true;
        panelMgr.remove(dateTimeSelector);
        dateTimeSelector = null;
        synchronized (this)
        {
          // let the the thread that sent us into
          // this mode, proceed.
          notify();
        }
        break;
      case 6:
        getAndSetDateTimeFromUser(5);
        break;
      case 7:
        getAndSetDateTimeFromUser(6);
        break;
      default:
        break;
      }
    }

    else if (SET_DATETIME_CMD.equals(actionCommand))
    {
      // Applying the chooser stores the zone ID, makes it the default zone and sets the system
      // clock in milliseconds. It then clears the selector and the pending calendar, so a later
      // mode 5 starts from the current time. resetFirstLocale reasserts the stored language
      // afterwards.
      DateTimeChooser dtc = (DateTimeChooser) dateTimeSelector;
      TimeZone tz = dtc.getCurrentTimeZone();
      String tzID = tz.getID();
      setTimeZoneSettings(tzID);
      TimeZone.setDefault(tz);
      Calendar now = dtc.getUserSetTime();
      Time.setTime(now.getTime().getTime());
      panelMgr.remove(dateTimeSelector);
      definedDateTime = true;
      dateTimeSelector = null;
      myCurrDateTime = null;
      resetFirstLocale();
      synchronized (this)
      {
        // let the the thread that sent us into
        // this mode, proceed.
        notify();
      }

    }

    else if ("TimeZoneCityChooser_set".equals(actionCommand)
        || "TimeZoneCityChooser_select".equals(actionCommand))
    {
      // The chosen city's zone is applied to the pending calendar before returning to mode 5,
      // whose chooser is built from myCurrDateTime.
      TimeZoneCityChooser tzcc = (TimeZoneCityChooser) dateTimeSelector;
      TimeZone tz = tzcc.getTimeZone();
      myCurrDateTime.setTimeZone(tz);
      getAndSetDateTimeFromUser(5);

    }

    else if ("DateTimeChooser_timeZone".equals(actionCommand))
    {
      getAndSetDateTimeFromUser(6);

    }

    else if ("TimeZoneChooser_view".equals(actionCommand)
        || "TimeZoneChooser_select".equals(actionCommand))
    {
      getAndSetDateTimeFromUser(7);

    }
  }

  /**
   * Returns the number to dial, or null. In mode 2 any non-empty entry is checked and the PIN
   * panel is rebuilt. In mode 3 the first of the three entries that is an emergency number wins.
   * Every other mode returns null without a popup.
   */
  public String processEntryForEmergencyDial()
  {
    String enteredNumber = null;
    switch (initMode)
    {
    case 2:
      enteredNumber = myOnePinPanel.getText();
      if (enteredNumber != null && enteredNumber.length() != 0)
      {
        if (!controller.isEmergencyNumber(enteredNumber))
        {
          enteredNumber = null;
          new PopupWindow(resources.getString("NoValidEmergencyNumber"),
              2);
        }
        // always clear any entry
        panelMgr.remove(myOnePinPanel);
        // The new panel needs the same visible-text numbers and termination listener as one built
        // in getPINPUKFromUser, or emergency entry and auto-submit would stop working.
        myOnePinPanel = new PinPanel(resources);
        myOnePinPanel.setClientProperty("net.taldeTra.swing.JPasswordField.visibleText",
            controller.getEmergencyNumbers());
        myOnePinPanel.addPropertyChangeListener("pin_field_terminated", this);
        panelMgr.add(myOnePinPanel, BorderLayout.NORTH);
      }
      else
      {
        new PopupWindow(resources.getString("PINNotSet"),
            2);
        enteredNumber = null;
      }
      break;
    case 3:
      String entries[] = myPinPukPanel.getEntries();
      // All three fields empty gives null. As with no emergency match, the popup below is then
      // shown.
      if (((entries[0] == null) || (entries[0]
          .length() == 0))
          && ((entries[1] == null) || (entries[1]
              .length() == 0))
          && ((entries[2] == null) || (entries[2]
              .length() == 0)))
      {
        enteredNumber = null;
      }
      else
      {
        enteredNumber = null; // no emergency number yet
        for (int i = 0; i < entries.length; i++)
        {
          String s = entries[i];
          if (s != null && controller.isEmergencyNumber(s))
          {
            enteredNumber = s; // found emergency number
            break;
          }
        }
      }
      if (enteredNumber == null)
      {
        new PopupWindow(resources
            .getString("NoValidEmergencyNumber"), 2);
      }
      break;
    default:
      break;
    }
    return enteredNumber;
  }

  /**
   * The PUK panel is built once and then reused. The SIM-locked warning and, if no left menu
   * exists yet, the Continue menu appear only on the first PUK request.
   */
  private void showPUKMessage()
  {
    String cont = resources.getString("Continue");

    // update the panel
    if (myPinPukPanel == null)
    {
      myPinPukPanel = new PinPukPanel(resources);
      myPinPukPanel.setClientProperty("net.taldeTra.swing.JPasswordField.visibleText",
          controller.getEmergencyNumbers());
      this.setTitle(resources.getString("EnterPUKPIN"));
      panelMgr.add(myPinPukPanel, BorderLayout.CENTER);
    }

    // Show the SIM Locked popup only on the first PUK request.
    if (firstPUKRequest)
    {
      if (myLeftMenu == null) addContinueLSK();

      firstPUKRequest = false;

      JOptionPane popup = new JOptionPane(resources.getString("SIMLocked"),
          JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { null, cont });
      popup.createInternalFrame(myStartupXlet.getXletContainer(), "");
    }
  }

  public void getPINPUKFromUser(int initMode)
  {
    // Once in PIN/PUK mode, requests for modes 2 and 3 keep it there
    if (this.initMode == 3
        && (initMode == 3 || initMode == 2))
    {
      this.initMode = 3;
    }
    else
    {
      this.initMode = initMode;
    }
    switch (this.initMode)
    {
    case 1:
    case 2:
      // The label lets "break popup" skip building the PIN panel when PUK entry takes over.
      popup : {
        String message = null;
        // Show the Continue LSK and no warning popup the first time.
        if (startup)
        {
          addContinueLSK();
          startup = false;
        }
        else
        {
          // Determine the number of PIN retries remaining.
          int numRetries = controller.getNumPinRetriesRemaining();
          // No PIN tries left, or an unreadable reply, both give 0 and move straight to PUK entry.
          if (numRetries == 0)
          {
            // Show the PUK entry panel.
            this.initMode = 3;
            firstPUKRequest = true;
            showPUKMessage();
            break popup;
          }

          // Tell the user how many PIN tries are left
          Object[] param = { String.valueOf(numRetries) };
          // Example: numRetries 2 substitutes "2" into the InvalidPIN text. A count of 1 uses its
          // own string instead.
          message = MessageFormat.format(resources.getString("InvalidPIN"),
              param);
          if (numRetries == 1)
          {
            message = resources.getString("InvalidPIN1TryLeft");
          }
        }

        this.setTitle(resources.getString("EnterPIN"));
        // The popup and the panel appear only when no PIN panel exists. A repeated request while
        // the panel is showing therefore neither warns nor adds a second panel.
        if (myOnePinPanel == null)
        {
          if (message != null)
          {
            new PopupWindow(message, 3);
          }
          myOnePinPanel = new PinPanel(resources);
          myOnePinPanel.setClientProperty("net.taldeTra.swing.JPasswordField.visibleText",
              controller.getEmergencyNumbers());
          myOnePinPanel.addPropertyChangeListener("pin_field_terminated", this);
          panelMgr.add(myOnePinPanel, BorderLayout.NORTH);
        }
      }
      break;
    case 3:

      // The first PUK request skips the retry check. A PUK count of 0 shows the support popup, yet
      // showPUKMessage still runs below.
      if (firstPUKRequest == false)
      {
        popup : {
          // No warning popup on the first PUK request.
          int numRetries = controller.getNumPukRetriesRemaining();
          if (numRetries == 0)
          {
            new PopupWindow(
                resources.getString("ContactCustomerSupport"),
                5);
            break popup;
          }
          // A failed PUK submit nulls myPinPukPanel in actionPerformed, so this retry popup
          // appears after each failure but not while a panel is showing.
          if (myPinPukPanel == null)
          {
            // Tell the user how many tries they have to enter the correct PUK
            // code before permanently locking
            Object[] param = { String.valueOf(numRetries) };
            String message = MessageFormat.format(resources
                .getString("InvalidPUKRetries"), param);

            if (numRetries == 1)
            {
              message = resources.getString("InvalidPUKRetries1Left");
            }
            new PopupWindow(message,
                3);
          }
        }
      }

      showPUKMessage();
      break;
    default:
      break;
    }
  }

  private void addContinueLSK()
  {
    String cont = resources.getString("Continue");
    myLeftMenu = ScreenMenus.createSingleMenu(cont, SELECT, this);
    JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { myLeftMenu,
        new JMenu() });
    setJMenuBar(menuBar);

  }

  public void getAndSetLocaleFromUser()
  {
    // Two empty menus replace any Continue menu, so the locale is confirmed only through F3 or the
    // panel itself.
    JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { new JMenu(),
        new JMenu() });
    setJMenuBar(menuBar);

    if (myLocalePanel != null)
    {
      panelMgr.remove(myLocalePanel);
      myLocalePanel = null;
    }
    initMode = 4;
    this.setTitle(resources.getString("ChooseLocale"));
    myLocalePanel = new LocalePanel(resources);
    panelMgr.add(myLocalePanel, BorderLayout.CENTER);
  }

  /**
   * Builds the chooser for desiredMode. dt keeps the previous selector because mode 7 reads the
   * chosen zone from the TimeZoneChooser, so mode 7 must be entered from mode 6. Mode 6 in turn
   * needs myCurrDateTime, which mode 5 creates.
   */
  public void getAndSetDateTimeFromUser(int desiredMode)
  {
    JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { new JMenu(),
        new JMenu() });
    setJMenuBar(menuBar);

    JComponent dt = dateTimeSelector;
    if (dateTimeSelector != null)
    {
      panelMgr.remove(dateTimeSelector);
      dateTimeSelector = null;
    }
    String command = null;
    initMode = desiredMode;
    switch (initMode)
    {
    case 5:
      // The pending calendar survives switches among modes 5 to 7, so a city choice carries its
      // zone back into the date/time chooser.
      if (null == myCurrDateTime)
      {
        myCurrDateTime = new GregorianCalendar(TimeZone.getDefault());
        myCurrDateTime.setTime(new Date());
      }
      dateTimeSelector = new DateTimeChooser(myCurrDateTime, true, true, this);
      command = SET_DATETIME_CMD;
      break;
    case 6:
      dateTimeSelector = new TimeZoneChooser(this);
      Calendar saveMyCurrDateTime = (Calendar) myCurrDateTime.clone();
      myCurrDateTime.set(Calendar.HOUR, saveMyCurrDateTime.get(Calendar.HOUR));
      myCurrDateTime.set(Calendar.MINUTE, saveMyCurrDateTime
          .get(Calendar.MINUTE));
      command = "TimeZoneChooser_view";
      break;
    case 7:
      TimeZoneChooser tzc = (TimeZoneChooser) dt;
      String tzStr = tzc.getSelectedTimeZone();
      dateTimeSelector = new TimeZoneCityChooser(tzStr, this);
      command = "TimeZoneCityChooser_set";
      break;
    default:
      dateTimeSelector = null;
      break;
    }

    this.setTitle(resources.getString("SetTime"));
    JMenu right = createRightMenu(resources.getString("Cancel"), CANCEL_CMD);
    // The left Set menu issues the command that fits the current chooser, and the right menu
    // issues CANCEL_CMD. Both are handled in actionPerformed.
    menuBar = ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(command),
        right });
    setJMenuBar(menuBar);
    panelMgr.add(dateTimeSelector, BorderLayout.CENTER);

    // Needed so the layout reflects the removed and added panels. Focus is requested so the key
    // bindings on panelMgr apply.
    validate();
    this.requestFocusInWindow();
  }

  public boolean handleKey(int keyCode,
      int repeatCount)
  {
    // Each key passed here runs the emergency-dial check and is consumed.
    controller.handleSendKey();
    return true; // always consume all keys, including ESCAPE
  }

  public boolean definedLocale()
  {
    return definedLocale;
  }

  public boolean definedDateTime()
  {
    return definedDateTime;
  }

  private JMenu createLeftMenu(String command)
  {

    return ScreenMenus.createSingleMenu(resources.getString("Set"), command, this);
  }

  private JMenu createRightMenu(String str,
      String command)
  {
    return ScreenMenus.createSingleMenu(str, command, this);
  }

  /**
   * Creates the locale group if it is missing. The language is both stored and passed to
   * PhoneSettingsListener.
   */
  protected void setLocale(String s)
  {
    SettingsService wap = StartupXlet.getSettingsService();
    Properties props = null;
    try
    {
      props = wap.get(LOCALEPREFS_STORE_KEY);
    }
    catch (NoSuchSettingsException e1)
    {
      props = new Properties();
    }
    props.setProperty(LANG_SETTING_KEY, s);
    wap.put(LOCALEPREFS_STORE_KEY, props);

    // let the PhoneSettingsListener know the selected language
    PhoneSettingsListener.setFirstLocale(s);
  }

  /**
   * Passes the stored language, or null when the group or entry is missing, to
   * PhoneSettingsListener.
   */
  protected void resetFirstLocale()
  {
    // reset the first locale in the PhoneSettingsListener
    SettingsService wap = StartupXlet.getSettingsService();
    Properties props = null;
    try
    {
      props = wap.get(LOCALEPREFS_STORE_KEY);
    }
    catch (NoSuchSettingsException e1)
    {
      props = new Properties();
    }

    PhoneSettingsListener.setFirstLocale(props
        .getProperty(LANG_SETTING_KEY));
  }

  protected void setTimeZoneSettings(String tzStr)
  {
    SettingsService wap = StartupXlet.getSettingsService();
    Properties props = null;
    try
    {
      props = wap.get(LOCALEPREFS_STORE_KEY);
    }
    catch (NoSuchSettingsException e1)
    {
      props = new Properties();
    }
    props.setProperty(TIMEZONE_SETTING_KEY, tzStr);
    wap.put(LOCALEPREFS_STORE_KEY, props);
  }

  /**
   * Returns null when the group or the timezone entry is missing.
   */
  protected String getTimeZone()
  {
    String tzStr = null;
    SettingsService wap = StartupXlet.getSettingsService();
    Properties props = null;
    try
    {
      props = wap.get(LOCALEPREFS_STORE_KEY);
      tzStr = props.getProperty(TIMEZONE_SETTING_KEY);
    }
    catch (NoSuchSettingsException e1)
    {
    }
    return tzStr;
  }

  void openAndDialEmergencyScreen(final String num)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        myStartupXlet.goFromInitScreenToEmergencyScreen(num);
      }
    };
    // Deferred to the event thread so the screen change happens after the current key handling
    // completes.
    EventQueue.invokeLater(r);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // A PIN field reporting termination with TRUE is treated like F3. The select is queued rather
    // than run inside the property-change callback. Other property changes go to the superclass.
    if ("pin_field_terminated".equals(evt.getPropertyName())
        && Boolean.TRUE.equals(evt.getNewValue()))
    {
      Runnable r = new Runnable()
      {
        public void run()
        {
          actionPerformed(new ActionEvent(InitScreen.this, 0, SELECT));
        }
      };
      EventQueue.invokeLater(r);
    }
    else
    {
      super.propertyChange(evt);
    }
  }

  public static final String CANCEL_CMD = "is_cancel";

  private static final String SELECT = "is_select";

  private JPanel panelMgr;

  private ContainerListener myPanelAdditionListener;

  private PinPanel myOnePinPanel;

  private PinPukPanel myPinPukPanel;

  private LocalePanel myLocalePanel;

  private JComponent dateTimeSelector;

  private ResourceBundle resources;

  /**
   * Static, so it is shared by every InitScreen in the process.
   */
  private static boolean startup = true;

  /**
   * Set when the locale is confirmed, and when date/time is applied or cancelled. Callers read
   * them through definedLocale() and definedDateTime().
   */
  private boolean definedLocale, definedDateTime;

  /**
   * Cleared once the SIM-locked warning has been shown. It is set again when PIN tries run out in
   * getPINPUKFromUser.
   */
  private boolean firstPUKRequest = true;

  private static final String SET_DATETIME_CMD = "SET_DATETIME";

  public static final String IDLE_SCREEN = "net.taldeTra.swing.JInternalFrame.wallpaper";

  private static final String LANG_SETTING_KEY = "language";

  private static final String TIMEZONE_SETTING_KEY = "timezone";

  private static final String LOCALEPREFS_STORE_KEY = "net.taldeTra.locale";

  private static final boolean DEBUG = false;

  /**
   * Starts with status 0. setNoSimState changes it to 2, and initDone passes it to StartupXlet.
   */
  private PhoneInitStatus myPhoneStatus = new PhoneInitStatus(
      0);

  private Calendar myCurrDateTime;

  /**
   * Non-null once the Continue menu has been built. showPUKMessage checks it so the menu is not
   * added twice.
   */
  private JMenu myLeftMenu;

}
