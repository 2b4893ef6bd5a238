package org.taldeTra.calendar;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.microedition.pim.Event;
import javax.microedition.pim.RepeatRule;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.eventRepeat.EventRepeatScreen;
import org.taldeTra.uekit.swing.CategoryChooser;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.time.DateTimeScreen;
import org.taldeTra.uekit.time.TimeZoneScreen;

/**
 * <code>calendarXlet</code> is the main class that implements
 * <code>javax.microedition.xlet.Xlet</code>
 * <p>
 * This class is responsible for displaying the calendar and related screens
 * for the user using<code>ScreenState</code> class for each screen transitions.
 * <p>
 * 
 */

public class CalendarXlet
        implements Xlet, ScreenOwner, ActionListener {


    private final static boolean DEBUG = false;

      
    /**
     * static integer to hold <code>XLET_BOOT_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
    */
    public static final int XLET_BOOT_SCREEN = 0;

    /**
     * static integer to hold <code>APPOINTMENTS_BY_DAY_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int APPOINTMENTS_BY_DAY_SCREEN = 1;

    /**
     * static integer to hold <code>APPOINTMENTS_BY_MONTH_SCREEN</code> state 
     * for <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int APPOINTMENTS_BY_MONTH_SCREEN = 2;

    /**
     * static integer to hold <code>APPOINTMENT_DETAILS_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int APPOINTMENT_DETAILS_SCREEN = 3;

    /**
     * static integer to hold <code>TASK_LIST_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int TASK_LIST_SCREEN = 4;
    
    /**
     * static integer to hold <code>TASK_DETAILS_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int TASK_DETAILS_SCREEN = 5;
   
    /**
     * static integer to hold <code>ALARM_LIST_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int ALARM_LIST_SCREEN = 6;
    
    /**
     * static integer to hold <code>ALARM_DETAILS_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int ALARM_DETAILS_SCREEN = 7;
    
    /**
     * static integer to hold <code>WORLD_TIME_MAP_SCREEN</code> state for 
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int WORLD_TIME_MAP_SCREEN = 8;

    /**
     * static integer to hold <code>QUICK_ALARM_DETAILS_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int QUICK_ALARM_DETAILS_SCREEN = 9;

    /**
     * static integer to hold <code>TIME_ZONE_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
     public static final int TIME_ZONE_SCREEN = 10;

    /**
     * static integer to hold <code>EVENT_REPEAT_CHOOSER_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int EVENT_REPEAT_CHOOSER_SCREEN = 11;

    /**
     * static integer to hold <code>DATE_TIME_CHOOSER_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int DATE_TIME_CHOOSER_SCREEN = 12;

    /**
     * static integer to hold <code>CATEGORY_CHOOSER_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int CATEGORY_CHOOSER_SCREEN = 13;

    /**
     * static integer to hold <code>ALARM_ALERT_SCREEN</code> state for
     * <code>screenState</code> member of <code>CalendarXlet</code>.
     */
    public static final int ALARM_ALERT_SCREEN = 14;


    public static final String BOOT_CMD = "calendarXlet_boot";
    public static final String ALARM_ALERT_CMD = "calendarXlet_alarm_alert";

    /**
     * A fixed 24-hour day of 86,400,000 ms, well inside int range. Day counts built from it do not
     * allow for days that daylight saving makes shorter or longer.
     */
    private static final int MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;


    //Keys to hashMap for event repeat hostscreendata 
    private final static String DATE  = "date";
    /**
     * Key of the repeat end date inside the map sent by the repeat screen.
     */
    private final static String END_DATE  = "enddate";
    /**
     * Holds the RepeatRule being edited for the current event.
     */
    private final static String REPEAT = "repeat";
    private final static String CATEGORY_NAME = "Category";
   /**
    * Holds current(default) <code>CalendarXlet</code> state.
    */
    private ScreenState screenState;

    /**
     * Reference to <code>XletContext</code> of <code>this</code> xlet
     */
    private XletContext xletContext;

    /**
     * Reference to <code>xlet's container</code> component.
     */
    private Container xletContainer;

    /**
     * Boolean indicating this screen has been invoked from by day screen
     */
    private boolean isInvokedFromAppointmentByDayScreen = false;
    
    /**
     * Object to hold screen specific transition data.
     */
    private Map screenTransitionData = new HashMap();

    /**
     * Holds Date selected by user resides across all screen transitions
     */
    private Date userSelectedDate = new Date();

    /**
     * Holds reference to timeZoneScreen resides across all screen transitions
     */
    private TimeZoneScreen timeZoneScreen;

    /**
     * Holds reference to previous <code>ScreenState</code>
     */
    private int previousState = XLET_BOOT_SCREEN;

    /*
     * Contstants/data/classes required for TimeZone business logic
     * 
     * used to store/refer the to timezone resource id.
     */
    private static final String TIMEZONE_SETTING_KEY = "timezone";

    /**
     * Settings store holding the locale preferences. The time zone ID is kept inside it under
     * TIMEZONE_SETTING_KEY.
     */
    private static final String LOCALEPREFS_STORE_KEY =
                            "net.taldeTra.locale";

    /** 
     * Creates a new instance of CalendarXlet
     */
    public CalendarXlet() {   
    }

    /**
     * <code>initXlet</code>, Currently initXlet initalizes reference to
     * <code>XletContext</code> and calls <code>commandRequest()</code>
     * to intitiate <code>CalendarXlet</code>
     * @param context the context in which the Xlet runs.
     * @see XletContext
     * @exception <code>XletStateChangeException</code> Thrown if the Xlet 
     *           should not continue initialization and should not transition
     *           to <code>Paused</code> state.
     */
    public void initXlet(final XletContext context) throws
            XletStateChangeException {
        this.xletContext = context;
        try {
            // getContainer may throw UnavailableContainerException. It is rethrown below as
            // XletStateChangeException, with the original kept as its cause.
            xletContainer = xletContext.getContainer();
            //Initialize ScreenState to Boot Screen
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,
                   CalendarXlet.class);
        } catch (UnavailableContainerException ex) {
            XletStateChangeException ex2 = new XletStateChangeException(
                    "could not access xlet container");
            ex2.initCause(ex);
            throw ex2;
        }
        // Start the Calendar by issuing an application-wide commandRequest.
        EventQueue.invokeLater(
            new Runnable() {
                public void run() {
                    commandRequest(BOOT_CMD, screenTransitionData);
                }
        });
    }

    /**
     * <code>startXlet</code>, Currently empty.
     * @exception <code>XletStateChangeException</code> Thrown if the Xlet 
     *            should not continue initialization and should not transition
     *            to <code>Paused</code> state.
     */
    public void startXlet() throws XletStateChangeException {
        // Currently, nothing to do here.
    }

    /**
     * <code>pauseXlet</code>, refreshes the alarm list when the alarm list
     * screen is showing.
     */
    public void pauseXlet() {
        // screenState is assigned in initXlet, so that must have run first. The cast holds because
        // ALARM_LIST_SCREEN is only entered with an AlarmListScreen as the current screen.
        if (screenState.getState() == ALARM_LIST_SCREEN) {
            AlarmListScreen cs_alarmList = (AlarmListScreen)
                    screenState.getCurrentScreen();
            cs_alarmList.displayAlarmList();
        }
    }

    /**
     * <code>destroyXlet</code>, Currently empty
     * @param unconditional whether the Xlet must be destroyed.
     * @exception <code>XletStateChangeException</code> Thrown if the Xlet should 
     *           not continue destruction and should not transition to 
     *           <code>Paused</code> state.
     */
    public void destroyXlet(boolean unconditional) throws
            XletStateChangeException {
        // Currently, nothing to do here.
    }

    /**
     * Methhod to handle all calendar screen actions.
     * <p>
     * Method uses <code>screenState</code> for current State and 
     * respectively calls ScreenState_Transition method to handle
     * state transitions
     *
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current screen state 
     *         action[requiredDisplayString]
     */
    public void commandRequest(String action,final Object data) {
        // Dispatch uses the state current at the time of the call. TIME_ZONE_SCREEN shares the
        // appointment details handler. ALARM_ALERT_SCREEN and any state not listed reach the
        // default branch and throw IllegalStateException.
        switch(screenState.getState()) {
            case XLET_BOOT_SCREEN:
                bootTransition(action, data);
                break;
            case APPOINTMENTS_BY_DAY_SCREEN:
                appointmentsByDayScreenTransition(action, data);
                break;
            case APPOINTMENTS_BY_MONTH_SCREEN:
                appointmentsByMonthScreenTransition(action, data);
                break;
            case APPOINTMENT_DETAILS_SCREEN:
                appointmentDetailsScreenTransition(action, data);
                break;
            case TASK_LIST_SCREEN:
                taskListScreenTransition(action, data);
                break;
            case TASK_DETAILS_SCREEN:
                taskDetailsScreenTransition(action, data);
                break;
            case ALARM_LIST_SCREEN:
                alarmListScreenTransition(action, data);
                break;
            case ALARM_DETAILS_SCREEN:
                alarmDetailsScreenTransition(action, data);
                break;
            case WORLD_TIME_MAP_SCREEN:
                worldTimeMapScreenTransition(action, data);
                break;
            case QUICK_ALARM_DETAILS_SCREEN:
                quickAlarmDetailsScreenTransition(action, data);
                break;
            case TIME_ZONE_SCREEN:
                 appointmentDetailsScreenTransition(action, data);
                 break;
            case CATEGORY_CHOOSER_SCREEN:
                CatogeryChooserScreenTransition(action,data);
                break;  
            case EVENT_REPEAT_CHOOSER_SCREEN :
                EventRepeatScreenTransition(action,data);
                break;
            case DATE_TIME_CHOOSER_SCREEN :
                 DateTimeScreenTransition(action,data);
                 break;
            default:
                throw new IllegalStateException(
                        "Invalid application state " + screenState);
        }
    }

    private void CatogeryChooserScreenTransition(String action,Object data) {
        if ("CategoryChooser_cancel".equals(action)) {
            screenState.changeState(TASK_LIST_SCREEN,
                new TaskListScreen(screenTransitionData,this), action, data);
        } else if ("CategoryChooser_set".equals(action)) {
            // The chooser's result is stored under CATEGORY_NAME before the task list is rebuilt
            // from the shared map. Actions other than cancel and set are ignored.
            screenTransitionData.put(CATEGORY_NAME, data);
            screenState.changeState(TASK_LIST_SCREEN,
                new TaskListScreen(screenTransitionData,this), action, data);
        }
    }
    
    /**
     * <code>bootTransition</code> takes action as string and it branches off 
     * to invoke corresponding transtion, and boot is the default application 
     * state 
     * {@link BOOT_CMD calendarXletAction}
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current screen state
     *         action[requiredDisplayString]
     */
    private void bootTransition(String action,final Object data) {
        if (BOOT_CMD.equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                new AppointmentsByDayScreen(screenTransitionData,this),
                action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>appointmentsByDayScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current screen state 
     *        [requiredDisplayString]
     */
    private void appointmentsByDayScreenTransition(String action,
            final Object data) {
        // Both markers are set before the action is examined, including for unknown commands.
        // World time returns and details-screen cancels rely on them to find their way back.
        previousState = APPOINTMENTS_BY_DAY_SCREEN;
        isInvokedFromAppointmentByDayScreen = true;
        if ("AppointmentsByDayScreen_select".equals(action)) {
            // Invoke AppointmentDetails for selected appointment
            screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
                    new AppointmentDetailsScreen((Map) data, this),
                    action, data);
        } else if ("AppointmentsByDayScreen_new".equals(action)) {
            // The new screen is built from the incoming map, but changeState receives the shared
            // screenTransitionData as its data.
            screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
                new AppointmentDetailsScreen((HashMap) data, this),
                action, screenTransitionData);
        } else if ("AppointmentsByDayScreen_month".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_MONTH_SCREEN,
                new AppointmentsByMonthScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByDayScreen_task".equals(action)) {
            screenState.changeState(TASK_LIST_SCREEN,
                new TaskListScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByDayScreen_alarm".equals(action)) {
            screenState.changeState(ALARM_LIST_SCREEN,
                new AlarmListScreen((HashMap) data, this), 
                action, data);
        } else if ("AppointmentsByDayScreen_cancel".equals(action)) {
            // Cancel on a top-level list screen ends the xlet instead of moving to another screen.
            xletContext.notifyDestroyed();
        } else if ("AppointmentsByDayScreen_today".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN, 
                new AppointmentsByDayScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByDayScreen_worldTime".equals(action)) {
            // A fresh TimeZoneScreen is made on each visit. It is kept in the field because
            // actionPerformed and processTimeZoneUpdate read its city screen.
            timeZoneScreen = new TimeZoneScreen(this, xletContainer);
            screenState.changeState(WORLD_TIME_MAP_SCREEN,
                    timeZoneScreen,
                    action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>appointmentsByMonthScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current
     *        screen state [requiredDisplayString]
     */
    private void appointmentsByMonthScreenTransition(String action,
            final Object data) {
        previousState = APPOINTMENTS_BY_MONTH_SCREEN;
        // Cleared so that cancelling an appointment opened from the month view returns to the
        // month view.
        isInvokedFromAppointmentByDayScreen = false;
        if ("AppointmentsByMonthScreen_select".equals(action)) {
            // Remembered across screens. The task and alarm lists' "_day" actions rebuild the day
            // view from this date. data must be a HashMap whose DATE entry is a Date.
            userSelectedDate = (Date) ((HashMap) data).get(DATE);
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN, 
                    new AppointmentsByDayScreen((HashMap) data, this), 
                    action, data);
        } else if ("AppointmentsByMonthScreen_new".equals(action)) {
            screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
                new AppointmentDetailsScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByMonthScreen_today".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                new AppointmentsByDayScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByMonthScreen_task".equals(action)) {
            screenState.changeState(TASK_LIST_SCREEN,
                new TaskListScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByMonthScreen_alarm".equals(action)) {
            screenState.changeState(ALARM_LIST_SCREEN,
                new AlarmListScreen((HashMap) data, this),
                action, data);
        } else if ("AppointmentsByMonthScreen_cancel".equals(action)) {
            xletContext.notifyDestroyed();
        } else if ("AppointmentsByMonth_worldTime".equals(action)){
            timeZoneScreen = new TimeZoneScreen(this, xletContainer);
            screenState.changeState(WORLD_TIME_MAP_SCREEN,
                timeZoneScreen,
                action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>appointmentDetailsScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event 
     *         from current screen state[requiredDisplayString]
     */
    private void appointmentDetailsScreenTransition(String action,
            final Object data) {
        // A null data keeps the earlier shared map. Otherwise data replaces it and must be a
        // HashMap. The date and repeat choosers below read their values from this shared map.
        if (data != null) {
           screenTransitionData = (HashMap)data;
           }
        previousState = APPOINTMENT_DETAILS_SCREEN;
        if ("AppointmentDetailsScreen_cancel".equals(action)) {
            // Cancel goes back to whichever list view opened the details screen. The month path
            // builds from data, not from the shared map.
            if (isInvokedFromAppointmentByDayScreen) {
                screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                        new AppointmentsByDayScreen(screenTransitionData, this),
                        action, data);
            } else {
                screenState.changeState(APPOINTMENTS_BY_MONTH_SCREEN,
                    new AppointmentsByMonthScreen((HashMap) data, this),
                    action, data);
            }
        }else if ("AppointmentDetailsScreen_startdate".equals(action)) {
                       // Date actions pass false, true and time actions pass true, false. All four
                       // start from the DATE entry, so the end choosers open on the same value as
                       // the start ones. previousState stays APPOINTMENT_DETAILS_SCREEN, so the
                       // chooser returns here.
                       screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                           new DateTimeScreen(((Date)screenTransitionData.get(DATE)),
                           false, true,
                           this, xletContainer,true),action, data );   
        }else if ("AppointmentDetailsScreen_enddate".equals(action)) {
                       screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                           new DateTimeScreen(((Date)screenTransitionData.get(DATE)),
                           false, true,
                           this, xletContainer,true),action, data );            
        }else if ("AppointmentDetailsScreen_starttime".equals(action)) {
                       screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                           new DateTimeScreen(((Date)screenTransitionData.get(DATE)),
                           true, false,
                           this, xletContainer,true),action, data );
         }else if ("AppointmentDetailsScreen_endtime".equals(action)) {
                       screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                           new DateTimeScreen(((Date)screenTransitionData.get(DATE)),
                           true, false,
                           this,xletContainer,true),action, data );     
        }else if ("AppointmentDetailsScreen_repeater".equals(action)) {
                       // Needs the shared map to hold an Event under "event" and a RepeatRule
                       // under REPEAT. Actions matched by no branch in this method are ignored
                       // without calling unknownCmd.
                       screenState.changeState(EVENT_REPEAT_CHOOSER_SCREEN,
                           new EventRepeatScreen((Event)screenTransitionData.get("event"),
                           (RepeatRule)screenTransitionData.get(REPEAT),this),
                           action, data );
       
      }
    }

    /**
     * <code>alarmListScreenTransition </code> takes action as string and it 
     * branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current screen state 
     *        [requiredDisplayString]
     */
    private void alarmListScreenTransition(String action,
            final Object data) {
        previousState = ALARM_LIST_SCREEN;
        if ("AlarmListScreen_select".equals(action)) {
            // A select without an "alarmObject" entry changes nothing. Quick alarms and ordinary
            // alarms open different detail screens.
            if (((HashMap)data).containsKey("alarmObject")) {
                if (((AlarmObject)((HashMap)data).get("alarmObject")).
                        isQuickAlarm()) {
                    screenState.changeState(QUICK_ALARM_DETAILS_SCREEN,
                                            new QuickAlarmDetailsScreen(
                                            (HashMap)data, this), action, data);
                } else {
                    screenState.changeState(ALARM_DETAILS_SCREEN,
                                            new AlarmDetailsScreen(
                                            (HashMap)data, this), action, data);
                }
            }
        } else if ("AlarmListScreen_newAlarm".equals(action)) {
            screenState.changeState(ALARM_DETAILS_SCREEN,
                new AlarmDetailsScreen((HashMap)data, this), action, data);
        } else if ("AlarmListScreen_month".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_MONTH_SCREEN,
                    new AppointmentsByMonthScreen((HashMap) data, this),
                    action, data);
        } else if ("AlarmListScreen_task".equals(action)) {
            screenState.changeState(TASK_LIST_SCREEN,
                    new TaskListScreen((HashMap) data, this),
                    action, data);
        } else if ("AlarmListScreen_today".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                    new AppointmentsByDayScreen((HashMap) data, this),
                    action, data);
        } else if ("AlarmListScreen_day".equals(action)) {
            ((HashMap) data).clear();
            ((HashMap) data).put("date", userSelectedDate);
            // The incoming map was cleared just above and now holds only the remembered date, so
            // the day view opens on userSelectedDate. The map object itself is modified in place.
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                    new AppointmentsByDayScreen((HashMap) data, this),
                    action, data);
        } else if ("AlarmListScreen_cancel".equals(action)) {
            xletContext.notifyDestroyed();
        } else if ("AlarmListScreen_worldTime".equals(action)) {
            timeZoneScreen = new TimeZoneScreen(this, xletContainer);
            screenState.changeState(WORLD_TIME_MAP_SCREEN,
                    timeZoneScreen,
                    action, data);
        } else if ("AlarmListScreen_newQuickAlarm".equals(action)) {
            screenState.changeState(QUICK_ALARM_DETAILS_SCREEN,
                    new QuickAlarmDetailsScreen((HashMap)data, this),
                    action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>taskListScreenTransition </code> takes action as string and it 
     * branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current
     *        screen state
     * @param data Object fired along with event from current 
     *        screen state  [requiredDisplayString]
     */
    private void taskListScreenTransition(String action,
            final Object data) {     
        previousState = TASK_LIST_SCREEN;
        if ("TaskListScreen_select".equals(action)) {
            screenState.changeState(TASK_DETAILS_SCREEN,
                    new TaskDetailsScreen((HashMap) data, this),
                    action, data);
        } else if ("TaskListScreen_new".equals(action)) {
            screenState.changeState(TASK_DETAILS_SCREEN,
                    new TaskDetailsScreen((HashMap) data, this),
                    action, data);
        } else if ("TaskListScreen_alarms".equals(action)) {
            screenState.changeState(ALARM_LIST_SCREEN,
                    new AlarmListScreen((HashMap) data, this),
                    action, data);
        } else if ("TaskListScreen_month".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_MONTH_SCREEN,
                    new AppointmentsByMonthScreen((HashMap) data, this), 
                    action, data);
        } else if ("TaskListScreen_today".equals(action)) {
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                    new AppointmentsByDayScreen((HashMap) data, this),
                    action, data);
        } else if ("TaskListScreen_day".equals(action)) {
            ((HashMap) data).clear();
            ((HashMap) data).put("date", userSelectedDate);
            screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
                    new AppointmentsByDayScreen((HashMap) data, this),
                    action, data);
        } else if ("TaskListScreen_cancel".equals(action)) {
            xletContext.notifyDestroyed();
        } else if ("TaskListScreen_category".equals(action)) {
            // The task list map becomes the shared map, so the category chooser's cancel or set
            // can rebuild the task list from it.
            screenTransitionData = (HashMap)data;
            screenState.changeState(CATEGORY_CHOOSER_SCREEN,
                new CategoryChooser(this),action, data );
        } else if ("TaskListScreen_worldTime".equals(action)) {
            timeZoneScreen = new TimeZoneScreen(this, xletContainer);
            screenState.changeState(WORLD_TIME_MAP_SCREEN,
                    timeZoneScreen,
                    action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>alarmDetailsScreenTransition </code> takes action as string and it 
     * branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current 
     *         screen state  [requiredDisplayString]
     */
    private void alarmDetailsScreenTransition(String action,
                                            final Object data) {  
        // Every action replaces the shared map with data. The date actions below read DATE from
        // it, so data must be a non-null HashMap.
        screenTransitionData = (HashMap)data;
        previousState = ALARM_DETAILS_SCREEN;
        if ("AlarmDetailsScreen_cancel".equals(action)) {
            screenState.changeState(ALARM_LIST_SCREEN,
                        new AlarmListScreen(screenTransitionData, this),
                        action, data);
        }else if ("AlarmDetailsScreen_AlarmDate".equals(action)){
            Date alarmDate = (Date)screenTransitionData.get(DATE);            
            screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                new DateTimeScreen(alarmDate, false,
                true, this, xletContainer,true),action, data );                   
        }else if ("AlarmDetailsScreen_AlarmTime".equals(action)){
            Date alarmDate = (Date)screenTransitionData.get(DATE);
            screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                new DateTimeScreen(alarmDate, true,
                false, this, xletContainer,true),action, data );                         
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>taskDetailsScreenTransition </code> takes action as string and it 
     * branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current 
     *        screen state  [requiredDisplayString]
     */
    private void taskDetailsScreenTransition(String action,
                                            final Object data) {
        // DATE is read before dispatch. The due-date action then passes that Date, not the map, as
        // the chooser's data.
        screenTransitionData = (HashMap)data;
        Date dueDate = (Date)screenTransitionData.get(DATE);
        previousState = TASK_DETAILS_SCREEN;
        if ("TaskDetailsScreen_cancel".equals(action)) {
            screenState.changeState(TASK_LIST_SCREEN,
                new TaskListScreen((HashMap) data, this),
                action, data);
        }else if ("TaskDetailsScreen_dueDate".equals(action)){
            screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
                            new DateTimeScreen(dueDate, false, true,
                            this, xletContainer, true), action, dueDate );                        
        } else {
             ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>quickAlarmDetailsScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transition.
     * @param action String, indicating specific event in current screen state
     * @param data Object fired along with event from current 
     *         screen state  [requiredDisplayString]
     */
    private void quickAlarmDetailsScreenTransition(String action,
            final Object data) {
        // Records the alarm list, the screen this one returns to.
        previousState = ALARM_LIST_SCREEN;
        if ("QuickAlarmDetailsScreen_cancel".equals(action)) {
            screenState.changeState(ALARM_LIST_SCREEN,
                    new AlarmListScreen(screenTransitionData, this), 
                    action, data);
        } else {
            ScreenState.unknownCmd(action);
        }
    }

    /**
     * <code>worldTimeMapScreenTransition </code> takes action as string and it 
     * branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current
     *        screen state
     * @param data Object fired along with event from current screen state 
     *         [requiredDisplayString]
     */
    private void worldTimeMapScreenTransition(String action,
                                            final Object data) {
       // The action name is not inspected; any command leaves the map screen. The alarm list is
       // rebuilt from the shared map and the others from data. Any other previousState, such as
       // the details screens, goes to unknownCmd.
       if (previousState == APPOINTMENTS_BY_DAY_SCREEN) {
           screenState.changeState(APPOINTMENTS_BY_DAY_SCREEN,
               new AppointmentsByDayScreen((HashMap) data, this),
               action, data);
       } else if (previousState == APPOINTMENTS_BY_MONTH_SCREEN) {
          screenState.changeState(APPOINTMENTS_BY_MONTH_SCREEN,
              new AppointmentsByMonthScreen((HashMap) data, this),
              action, data);
       } else if (previousState == TASK_LIST_SCREEN) {
          screenState.changeState(TASK_LIST_SCREEN,
              new TaskListScreen((HashMap) data, this),
              action, data);
       } else if (previousState == ALARM_LIST_SCREEN) {
          screenState.changeState(ALARM_LIST_SCREEN,
                  new AlarmListScreen(screenTransitionData, this),
                  action, data);
       } else {
            ScreenState.unknownCmd(action);
        }

    }

    /**
     * <code>DateTimeScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current 
     *        screen state
     * @param data Object fired along with event from current screen state 
     *         action[requiredDisplayString]
     */
    private void DateTimeScreenTransition(String action,
            final Object data) {
        Date dateTime;
        // The chooser may deliver either the DateTimeChooser itself or a plain Date. Both forms
        // reduce to one Date here.
        if (data instanceof DateTimeChooser) {
            dateTime = ((DateTimeChooser) data).getDateTime();
        } else {
            dateTime = (Date) data;
        }
        // The chooser's value is stored under DATE for every action, cancel included. If data is
        // neither a chooser nor a Date, the cast throws ClassCastException. A null data stores
        // null.
        screenTransitionData.put(DATE, dateTime);
        // The date chooser has no return target of its own. previousState, set by whichever screen
        // opened it, decides where it goes back to.
        if (previousState == APPOINTMENT_DETAILS_SCREEN) {
            screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
                    new AppointmentDetailsScreen(screenTransitionData, this),
                    action, dateTime);
        } else if (previousState == ALARM_DETAILS_SCREEN) {
            screenState.changeState(ALARM_DETAILS_SCREEN,
                    new AlarmDetailsScreen(screenTransitionData, this),
                    action, dateTime);
        } else if (previousState == EVENT_REPEAT_CHOOSER_SCREEN) {
                if ("DateTimeScreen_cancel".equals(action)) {
                    screenState.changeState(EVENT_REPEAT_CHOOSER_SCREEN,
                            new EventRepeatScreen((Event)screenTransitionData.get("event"),
                            (RepeatRule)screenTransitionData.get(REPEAT),this),
                            action, dateTime);
               } else if ("DateTimeScreen_set".equals(action)) {
                   // Resetting previousState means the next date chooser opened from the details
                   // screen returns there. The end-date action sets it back to
                   // EVENT_REPEAT_CHOOSER_SCREEN before it reopens the chooser.
                   previousState = APPOINTMENT_DETAILS_SCREEN;           
                   Event event    =       (Event)screenTransitionData.get("event");
                   RepeatRule repeatRule =(RepeatRule)screenTransitionData.get(REPEAT);
                   // END comes from the DATE entry, which line 758 has just replaced with the
                   // chooser's value. The "date" literal is the same key as DATE.
                   repeatRule.setDate(RepeatRule.END, ((Date)screenTransitionData.get("date")).getTime());
                   // diff is the chosen end date minus the event's first start date, in
                   // milliseconds. For example, a start at midnight and an end three and a half
                   // days later gives 302,400,000 ms, and 302,400,000 / 86,400,000 = 3 whole days,
                   // because integer division drops the half day.
                   long diff = ((Date)screenTransitionData.get(DATE)).getTime() - event.getDate(Event.START,0);
                   // COUNT is only written when at least one whole day separates start and end. A
                   // zero, negative or under-a-day gap leaves the rule's existing COUNT as it was.
                   if (diff/MILLISECONDS_PER_DAY > 0) {
                       repeatRule.setInt(RepeatRule.COUNT,(int)(diff/MILLISECONDS_PER_DAY));
                   }
                   screenState.changeState(EVENT_REPEAT_CHOOSER_SCREEN,
                           new EventRepeatScreen(event, repeatRule, this),
                           action, dateTime);
              }
        } else if (previousState == TASK_DETAILS_SCREEN) {
            screenState.changeState(TASK_DETAILS_SCREEN,
                    new TaskDetailsScreen(screenTransitionData, this),
                    action, dateTime);
        }
    }

    /**
     * <code>EventRepeatScreenTransition </code> takes action as string 
     * and it branches off to invoke corresponding transtion.
     * @param action String, indicating specific event in current 
     *        screen state
     * @param data Object fired along with event from current screen state 
     *         action[requiredDisplayString]
     */
    private void EventRepeatScreenTransition(String action, 
                                             Object data) {
       // Set stores data as the new REPEAT entry; cancel keeps the rule the event had.
       if ("EventRepeatScreen_cancel".equals(action)) {
           screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
               new AppointmentDetailsScreen(screenTransitionData, this),
               action, data);
       } else if ("EventRepeatScreen_set".equals(action)) {
            screenTransitionData.put(REPEAT,data);
            screenState.changeState(APPOINTMENT_DETAILS_SCREEN,
                new AppointmentDetailsScreen(screenTransitionData, this),
                action, data);
       } else if ("EventRepeatChooser_enddate".equals(action)) {
        // data must be a HashMap holding the rule under REPEAT and the end date under END_DATE.
        // previousState is set so that DateTimeScreenTransition takes its repeat branch.
        screenTransitionData.put(REPEAT,((HashMap)data).get(REPEAT));
        Date enddate = (Date)((HashMap)data).get(END_DATE);
        previousState = EVENT_REPEAT_CHOOSER_SCREEN;
        screenState.changeState(DATE_TIME_CHOOSER_SCREEN,
            new DateTimeScreen(enddate,false,true,
            this, xletContainer,true),action, data );
        } else if (previousState == TASK_DETAILS_SCREEN) {
            // Date chooser commands that reach this handler while previousState is the task
            // details screen go back there. A set stores the chooser's date-time under DATE.
            if ("DateTimeScreen_cancel".equals(action)) {
                screenState.changeState(TASK_DETAILS_SCREEN,
                        new TaskDetailsScreen(screenTransitionData, this),
                        action, data);
           } else if ("DateTimeScreen_set".equals(action)) {
                DateTimeChooser chooser = (DateTimeChooser)data;
                screenTransitionData.put(DATE,chooser.getDateTime());
                screenState.changeState(TASK_DETAILS_SCREEN, 
                        new TaskDetailsScreen(screenTransitionData, this),
                        action, data);
           }  
        } 
    }

    /**
     * <code>actionPerformed </code> captures the actionCommand & performs 
     * corresponding action based on String identified
     *
     * @param actionEvent Object fired with actionEvent
     */
    public void actionPerformed( final ActionEvent actionEvent) {
        final String actionCommand = actionEvent.getActionCommand();
        // Only the two time zone chooser commands are acted on. A set does not change anything
        // yet; it only asks for confirmation.
        if (actionCommand.equals("TimeZoneCityChooser_set") || actionCommand.equals("TimeZoneCityChooser_select")) {
            TimeZone selectedTime = timeZoneScreen
                    .getTimeZoneCityScreen().getTimeZone();        
            processTimeZoneUpdate(selectedTime);
        }else if (actionCommand.equals("TimeZoneChooser_cancel")) {
             // Handled in WORLD_TIME_MAP_SCREEN state, which returns to the screen that opened the
             // map.
             commandRequest("TimeZoneChooser_cancel",screenTransitionData);
        }
    }

    /**
     * <code>processTimeZoneUpdate </code> processes the save user timezone 
     * preference
     *
     * @param selectedTimeZone the selected timezone
     */
    private void processTimeZoneUpdate(final TimeZone selectedTimeZone) {
        final ResourceBundle res = ResourceBundle.getBundle(
                "org/taldeTra/calendar/resources");
        final String ok = res.getString("Update");
        final String cancel = res.getString("Cancel");
        final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM);
        String message = MessageFormat.format(res.getString("TimeZoneSave_Warning"),
                new String[]{selectedTimeZone.getDisplayName()});
        // The listener compares the chosen value with the ok string, so the button labels must
        // stay these exact objects.
        Object[] options = new Object[]{ok, cancel};
        final JOptionPane confirmPane = new JOptionPane(message,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, options);
        // The pane is shown as an internal frame in the xlet container, titled with the Update
        // text.
        confirmPane.createInternalFrame(xletContainer,
                res.getString("Update"));
        confirmPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                // Both buttons end by removing the city screen and leaving the map screen. Only
                // Update changes and saves the time zone.
                if ("value".equals(event.getPropertyName())) {
                    if(ok.equals(event.getNewValue())){
                        // The default is set before the popup formats the current time.
                        // dateTimeFormat is also set explicitly, so the time shown is in the new
                        // zone.
                        TimeZone.setDefault(selectedTimeZone);
                        dateTimeFormat.setTimeZone(selectedTimeZone);
                        setTimeZoneSettings(selectedTimeZone.getID());
                        String message = MessageFormat.format(res.getString("TimeZone_Popup"),
                        new String[]{selectedTimeZone.getDisplayName(),
                            dateTimeFormat.format(new Date())});
                            new PopupWindow(message,
                            5);
                    }
                    xletContainer.remove(timeZoneScreen.getTimeZoneCityScreen());
                    // The map screen's handler ignores the action name and returns according to
                    // previousState.
                    commandRequest("TimeZoneCityChooser_set",screenTransitionData);
                }
            }
        });
    }
     
    /**
     * Read-modify-write of the locale preferences. Other locale settings already stored are kept,
     * and only the "timezone" entry is replaced.
     */
    protected void setTimeZoneSettings(String timeZoneResourceId) {
        final SettingsService settingsService = (SettingsService)
        TaldeTraPlatform.getService(SettingsService.class);
        
        Properties localePrefs;

        try {
            // No stored locale preferences yet is not an error. An empty set is started and then
            // written back.
            localePrefs = settingsService.get(LOCALEPREFS_STORE_KEY);
        } catch (final NoSuchSettingsException e) {
            //Initial load - no settings has been persisted for locale prefernece
            localePrefs = new Properties();
        }
        localePrefs.setProperty(TIMEZONE_SETTING_KEY, timeZoneResourceId);
        settingsService.put(LOCALEPREFS_STORE_KEY, localePrefs);
    }
}
