package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * A view of a month's calendar, where we can manipulate month and switch between
 * days.
 * <p>
 * This view does not (directly) manipulate any of the data elements; commands
 * are passed on to the {@code ScreenOwner}.
 */
public class AppointmentsByMonthScreen extends JInternalFrame
    implements ActionListener {

    /**
     * Debug flag.
     */
    private static final boolean DEBUG = false;
    
    /**
     * Open the selected day. The properties passed on contain the selected
     * Date under DATE.
     */
    public static final String SELECT_CMD = "AppointmentsByMonthScreen_select";

    /**
     * Create a new event for the selected date.
     */
    public static final String NEW_CMD = "AppointmentsByMonthScreen_new";
    
    /**
     * Close this view without further processing.
     */
    public static final String CANCEL_CMD = "AppointmentsByMonthScreen_cancel";
    
    /**
     * Delete the currently selected appointment.
     */
    public static final String DELETE_CMD = "AppointmentsByMonthScreen_delete";
    
    /**
     * Shows application help for this {@link AppointmentsByMonthScreen}
     */
    public static final String HELP_CMD = "AppointmentsByMonthScreen_help";
    
    /**
     * Show the tasks.
     */
    public static final String TASK_CMD = "AppointmentsByMonthScreen_task";
    
    /**
     * Show the alarms.
     */
    public static final String ALARM_CMD = "AppointmentsByMonthScreen_alarm";
    /**
     * Go to the current date. The owner handles this, like the other commands sent without a date.
     */
    public static final String TODAY_CMD = "AppointmentsByMonthScreen_today";
    
    /** Show the World Time */
    public static final String WORLDTIME_CMD = "AppointmentsByMonth_worldTime";
    
    /**
     * Initialization mode tells us how to preload appointment info.
     */
    private static final int INIT = 0;
    
    /**
     * Next mode navigates to the next appointment in the current day.
     */
    private static final int NEXT = 1;
    
    /**
     * Previous mode navigates to the previous appointment in the current day.
     */
    private static final int PREVIOUS = -1;
    
    
    /**
     * Property key for the Date read in the constructor and sent with SELECT_CMD and NEW_CMD.
     */
    private static final String DATE = "date";
    
    /**
     * Message format for the currently selected appointment in the current
     * day, if an appointment exists.
     */
    private static final String DISPLAY_MESSAGE_FORMAT = "({0} / {1})  {2}";
    
    /**
     * Bundle base name for menu labels and help text.
     */
    private static final String RESOURCE = "org/taldeTra/calendar/resources"; //$NON-NLS-1$
    private static final String SMALL_FONT = "font.small"; //$NON-NLS-1$
    
    // ---------------------------------------------------------------------
    
    /**
     * Whether a date was passed in, selecting a day of the calendar
     */
    private boolean isDaySelected = false;
    
    /**
     * Hold day, month, and year for this view.
     */
    private Calendar calendar;

    /**
     * The month view of this panel.
     */
    private CalendarPanel calendarGridView;

    /**
     * The list of {@link Event} items that we are reading.
     */
    private EventList eventList;
    private Font small_Font;

    /**
     * Maintain a list of all appointments that occur on a particular day
     */
    private Map eventMap;
    
    /**
     * Index for the current appointment of the selected day.
     */
    private int appointmentIndex = 0;

    /**
     * Button to switch focus between Month panel and Calendar panel
     */
    private JButton monthYearButton;
    
    /**
     * Shows "(index / total)  summary" for the selected day, or a single space when the day has
     * none.
     */
    private JLabel appointmentSummaryForTheSelectedDay;
    
    private ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCE);
    private ScreenOwner screenOwner;
    private SimpleDateFormat monthFormat;
    private Color whiteColor;
    private Color focusColor;
    private Solar2Lunar cSolar2Lunar;
    
    /** 
     * Construct a new appointment panel.
     * @param properties of this calendar display
     * @param screenOwner for this panel
     */
    public AppointmentsByMonthScreen(Map properties, ScreenOwner screenOwner) {
        this.screenOwner = screenOwner;

        monthFormat = new SimpleDateFormat("MMM yyyy");
        cSolar2Lunar = new Solar2Lunar();

        Date _date;

        // Get the properties, if any exist.
        if (properties.containsKey(DATE)) {

            // Use the date that was passed in.
            _date = (Date)properties.get(DATE);
            // Makes init move focus into the grid on this day instead of the month-year button.
            isDaySelected = true;
        } else {

            // Set the active day to the current system date.
            _date = new Date();
        }

        calendar = new GregorianCalendar(TimeZone.getDefault());
        
        /*
         * Remove the information surrounding these dates that represents
         * time; we don't need it for this panel.
         */
        calendar.setTime(_date);
        // Clearing every time field, AM_PM included, lets getTime() resolve to midnight of the
        // chosen day. The DATE sent to the owner and the month range in loadAppointmentList both
        // start from that value.
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.HOUR); 
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.clear(Calendar.AM_PM);
        eventMap= new HashMap();
        
        init();
    }

    /**
     * Do the creation of the initial window
     */
    private void init() {       
        // The grid must exist before createFields runs, because that method attaches the key
        // listener to it.
        calendarGridView = new CalendarPanel(calendar.getTime());
        setupActionKeystrokes();
        setupMenuBar();        
        createFields();

        if (isDaySelected) {
            // isCalendarFocused is a static flag on CalendarPanel, shared by every instance. It is
            // set before focus moves so the grid starts as the focused part.
            CalendarPanel.isCalendarFocused = true;
            monthYearButton.transferFocus();
            calendarGridView.requestFocusInWindow();
        }

        ThemeService themeService =
                (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        small_Font = (Font)themeService.getThemeObject(SMALL_FONT, Font.class);
        appointmentSummaryForTheSelectedDay.setFont(small_Font);
        whiteColor = (Color)themeService.getThemeObject("color.white", Color.class );
        focusColor = (Color)themeService.getThemeObject("color.focus-a", Color.class );

        // Finish up.         
        if (CalendarPanel.isCalendarFocused) {
            getContentPane().add(calendarGridView, BorderLayout.CENTER);
            getContentPane().add(monthYearButton, BorderLayout.NORTH);
        }
        getContentPane().add(appointmentSummaryForTheSelectedDay, BorderLayout.SOUTH);

        // Load the initial appointments.
        loadAppointmentList();
        // This follows loadAppointmentList so the grid gets the days of the current month.
        calendarGridView.setAppointmentDaySet(eventMap.keySet());
        updateStatusPanel(INIT);
    }
    
    /**
     * Register the Cancel and Select keystrokes.
     */
    private void setupActionKeystrokes() {

        // Escape and F3 work anywhere inside this frame, and both go through actionPerformed.
        registerKeyboardAction(this, CANCEL_CMD,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction(this, SELECT_CMD,
            KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    /**
     * Set up the {@code JMenuBar} for this calendar window.
     */
    private void setupMenuBar() {
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
            createManipulationMenu(),
            createNavigationMenu()}));
    }
    
    /**
     * Create the manipulation {@code JMenu}. 
     * @return the new {@code JMenu}
     */
    private JMenu createManipulationMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("NewEvent"), NEW_CMD, this); //$NON-NLS-1$
    }
    
    /**
     * Create the navigation {@code JMenu}.
     * @return the new {@code JMenu}
     */
    private JMenu createNavigationMenu() {
        JMenu menu =
            new JMenu(resourceBundle.getString("View")); //$NON-NLS-1$
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Today"), //$NON-NLS-1$
            TODAY_CMD,
            this);
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Day"), //$NON-NLS-1$
            SELECT_CMD,
            this);
        // This screen is the month view, so its own item stays disabled with an empty command.
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Month"), //$NON-NLS-1$
            "",
            this)
            .setEnabled(false);
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Tasks"), //$NON-NLS-1$ 
            TASK_CMD,
            this);
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Alarms"), //$NON-NLS-1$
            ALARM_CMD,
            this);
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("WorldTime"),
            WORLDTIME_CMD,
            this);
        ScreenMenus.addMenuItem(
            menu,
            resourceBundle.getString("Help"), //$NON-NLS-1$
            HELP_CMD,
            this);

        return menu;
    }
    
    /**
     * Create the actual calendar panel.
     */
    private void createFields() {

        // Setup the month-year button.
        String solarDate = monthFormat.format(calendar.getTime());
        // Calendar.MONTH counts from 0, so +1 gives 1 to 12; March yields 3.
        String lunarDate = cSolar2Lunar.Solar2LunarStr(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));          
        String monthYear = solarDate+" "+lunarDate;
        monthYearButton = new JButton(monthYear);
        Font f = monthYearButton.getFont();
        // Keeps the default font name and style but fixes the size at 12.
        f = new Font(f.getName(),f.getStyle(),12);
        monthYearButton.setFont(f);
        monthYearButton.setOpaque(false);
        monthYearButton.setBorder(null);
        // The button and grid share the static focus flag. On focus loss, the zero-unit advance
        // refreshes both displays for the grid.
        monthYearButton.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
                CalendarPanel.isCalendarFocused = false;
                monthYearButton.setBackground(focusColor);
            }
            
            public void focusLost(FocusEvent e) {
                monthYearButton.setBackground(whiteColor);
                CalendarPanel.isCalendarFocused = true;
                advance(Calendar.DATE, 0);
            }
            
        });
        setupMonthYearButton();
        // Create the status line for the south part
        appointmentSummaryForTheSelectedDay = new JLabel(" ");
        appointmentSummaryForTheSelectedDay.setFont(small_Font);
        appointmentSummaryForTheSelectedDay.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
 
        setUpCalendarGridView();
    }
    
    /**
     * key listener for month-year button
     * 
     */
    private void setupMonthYearButton() {        
        monthYearButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { 
                switch(e.getKeyCode()) {
                case KeyEvent.VK_DOWN:
                    // Focus passes from the button to the grid; consuming the key stops it from
                    // reaching other listeners.
                    monthYearButton.transferFocus();     
                    e.consume();
                    calendarGridView.requestFocusInWindow();
                    break;                 
                case KeyEvent.VK_LEFT:
                    // Order matters: move the month first, then reload its appointments, then pass
                    // the new day set and reset the status line. Calendar.add clamps the day, so
                    // the 31st moving into a 30-day month lands on the 30th.
                    advance(Calendar.MONTH, PREVIOUS);
                    loadAppointmentList();                    
                    calendarGridView.setAppointmentDaySet(eventMap.keySet());
                    updateStatusPanel(INIT);  
                    e.consume();
                    // Keeps focus on the button so further left or right presses keep changing the
                    // month.
                    monthYearButton.grabFocus();
                    break;
                case KeyEvent.VK_RIGHT:
                    advance(Calendar.MONTH, NEXT);
                    loadAppointmentList();
                    calendarGridView.setAppointmentDaySet(eventMap.keySet());
                    updateStatusPanel(INIT);                 
                    e.consume();
                    monthYearButton.grabFocus();
                    break;
                }
            }
        });
    }
    
    private void setUpCalendarGridView() {        
        // Establish a keyboard listener on the calendar grid.
        calendarGridView.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {               
                case KeyEvent.VK_LEFT:
                    // Day moves never leave the shown month, since eventMap only holds that month.
                    // At the edge the key does nothing.
                    if (isSameMonth(Calendar.DATE, PREVIOUS)) {
                        CalendarPanel.isCalendarFocused = true;
                        advance(Calendar.DATE, PREVIOUS);
                        updateStatusPanel(INIT);            
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (isSameMonth(Calendar.DATE, NEXT)){
                        CalendarPanel.isCalendarFocused = true;
                        advance(Calendar.DATE, NEXT);
                        updateStatusPanel(INIT);
                    }
                    break;
                case KeyEvent.VK_UP:
                    if (isSameMonth(Calendar.DATE, -7)){
                        CalendarPanel.isCalendarFocused = true;
                        advance(Calendar.DATE, -7);
                        updateStatusPanel(INIT);
                    } else {
                        // Up from the first week hands focus to the month-year button instead. An
                        // advance of 0 units only refreshes the label and grid.
                        CalendarPanel.isCalendarFocused = false;
                        advance(Calendar.DATE, 0);
                        monthYearButton.requestFocusInWindow();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (isSameMonth(Calendar.DATE, 7)){
                        CalendarPanel.isCalendarFocused = true;
                        advance(Calendar.DATE, 7);
                        updateStatusPanel(INIT);             
                    }
                    break;
                case KeyEvent.VK_ASTERISK: // next appointment of the day
                    updateStatusPanel(NEXT);
                    break;
                case KeyEvent.VK_NUMBER_SIGN: // previous appointment of the day
                    updateStatusPanel(PREVIOUS);
                    break;
            }}
        });
    }
    
    /**
     * Update the information status line to reflect the selected Appointment
     * of the current day.
     */
    private void updateStatusPanel(int mode) {       
        /*
         * Check if there are any appointments for this day. If none exist,
         * the status line is blanked out; otherwise, the index into the
         * appointment collection for this day is moved according to the mode.
         */
        int day = calendar.get(Calendar.DATE);
        // A day without appointments has no key at all, never an empty list.
        if (eventMap.containsKey(new Integer(day))) {
            // Update the index by the mode.
            List events = (List)eventMap.get(new Integer(day));
            // INIT always starts at the first appointment. PREVIOUS and NEXT stop at the ends
            // instead of wrapping.
            if (mode == INIT) {
                appointmentIndex = 0;
            } else if (mode == PREVIOUS && appointmentIndex > 0) {
            
                // Move the "current appointment" up by one.
                appointmentIndex--;
            } else if (mode == NEXT &&
                appointmentIndex < events.size() - 1) {
            
                // Move the "current appointment" down by one.
                appointmentIndex++;
            }
                    
            /*
             * The key information are:
			 * 	* current index value
			 * 	* total number of entries
			 * 	* summary of the entry
             */
            Event app = (Event)events.get(appointmentIndex);
            // An appointment without a summary shows an empty text after the counts.
            String summary = (0 < app.countValues(Event.SUMMARY)) ?
                app.getString(Event.SUMMARY, 0) : ""; //$NON-NLS-1$
        
            // The index is shown 1-based: the second of three appointments reads "(2 / 3)  "
            // followed by the summary.
            Object[] values = {
                new Integer(appointmentIndex + 1),
                new Integer(events.size()),
                summary
            };
            
            appointmentSummaryForTheSelectedDay.setText(MessageFormat.format(DISPLAY_MESSAGE_FORMAT, values));
        } else {
            /*
             * No entries exist for this day and this view; blank out the
             * status line.
             */
            appointmentSummaryForTheSelectedDay.setText(" "); //$NON-NLS-1$
        }
    }

    /**
     * Move the calendar in a direction, by a specific increment, according to
     * the arguments specified in {@link java.util.Calendar}.
     * @param direction to travel, using field numbers from {@code Calendar}
     * @param units to move, generally 1 or -1
     */
    private void advance(int direction, int units) {
        // With 0 units nothing moves, but the label and grid are still refreshed.
        calendar.add(direction, units);
        String solarDate = monthFormat.format(calendar.getTime());
        String lunarDate = cSolar2Lunar.Solar2LunarStr(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));          
        String monthYear = solarDate+" "+lunarDate;
        monthYearButton.setText(monthYear);
        // The grid gets the same field and units so its selected day stays in step with calendar.
        calendarGridView.advance(direction, units);
    }  

    /**
     * Determine whether the current operation remains in the current month.
     * @param direction
     * @param units
     * @return {@code true} when in the same month, {@code false} otherwise
     */
    private boolean isSameMonth(int direction, int units) {
        // This tests on a copy, so calendar only moves when the caller then calls advance.
        Calendar copyOfCalendar = (Calendar)calendar.clone();
        copyOfCalendar.add(direction, units);
        return (copyOfCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH));
    }

    // ---------------------------------------------------------------------     

    /**
     * Load the appointments of the currently shown month into the map of
     * appointments by day.
     */
    private void loadAppointmentList() {
        try {
            // Get the Event List handle.
            if (eventList == null) {
                // The list is opened once, read-only, and reused on every month change.
                eventList = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
            }

            // The map only ever holds the shown month, keyed by day-of-month Integer.
            eventMap.clear();
             
            // The range from the first day of the month to its last second
            Calendar dateFrom = (Calendar)calendar.clone();
            // The smallest day of month is 1, and the time fields were cleared in the constructor.
            // Example for March: d1 is the 1st at 00:00:00, then +1 month and -1 second give the
            // 31st at 23:59:59.
            dateFrom.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE));
            Date d1 = dateFrom.getTime();
            dateFrom.add(Calendar.MONTH, 1);
            // dateFrom stays at the month's last second and is the upper bound of every marking
            // loop below.
            dateFrom.add(Calendar.SECOND, -1);
            Date d2 = dateFrom.getTime();

            // With the last argument false, a repeating event is returned when any occurrence
            // falls in the range, not only its first one.
            Enumeration enumeration=eventList.items(EventList.OCCURRING, d1.getTime(), d2.getTime(), false);
            Event appt;
            Date fromDate, toDate;
            // Working calendars in the default time zone, reused for every event.
            Calendar startCal  = Calendar.getInstance(); //working calendar
            Calendar endCal  = Calendar.getInstance();//working calendar
            Calendar tmpCal1  = Calendar.getInstance();//working calendar
            
            while (enumeration.hasMoreElements()) {
                appt = (Event) enumeration.nextElement();
                // A missing START falls back to the current time, and a missing END to the start.
                if (0 < appt.countValues(Event.START)) {
                    fromDate = new Date(appt.getDate(Event.START, 0));
                }
                else {
                    fromDate = new Date();
                }
                if (0 < appt.countValues(Event.END)) {
                    toDate = new Date(appt.getDate(Event.END, 0));
                }
                else {
                    toDate = fromDate;
                }
                // for repeating events
                boolean isException = false;
                
                long tmp = (toDate.getTime()-fromDate.getTime())/1000;
                
                startCal.setTime(fromDate);
                endCal.setTime(toDate);
                
                // When start and end fall on different weekdays, the start's time of day is added
                // so the span counts from the start day's midnight. Example: 22:00 to 02:00 the
                // next day gives 14400 + 79200 = 93600 seconds.
                if(startCal.get(Calendar.DAY_OF_WEEK)!=endCal.get(Calendar.DAY_OF_WEEK)){
                    tmp+= (startCal.get(Calendar.HOUR_OF_DAY)*60*60)+startCal.get(Calendar.MINUTE)*60+startCal.get(Calendar.SECOND);
                }
                // This is the number of days touched, counting the first. 93600 / 86400 = 1, plus
                // 1 gives 2 days. A 09:00 to 10:00 event gives 3600 / 86400 = 0, plus 1 gives 1
                // day.
                long duration = tmp/60/60/24+1; 
              
                if(appt.getRepeat()!=null) {
                    Enumeration enumerationException = appt.getRepeat().getExceptDates();
                    while (enumerationException.hasMoreElements()) {
                        
                        Date exceptDate = (Date) enumerationException.nextElement();
                        //if the date is a exception date, we ignored it
                        if (startCal.getTimeInMillis() == exceptDate.getTime()){
                            isException = true;
                            break;
                        }
                    }
                }
                
                if (isException == false && fromDate.before(d2)) {
                    /** 
                     * If current event is a Single Event
                     * we mark all dates between fromDate and toDate
                     * */
                    
                    tmpCal1 = (Calendar)startCal.clone();
                    tmpCal1.clear(Calendar.HOUR); 
                    tmpCal1.clear(Calendar.HOUR_OF_DAY );
                    tmpCal1.clear(Calendar.MINUTE);
                    tmpCal1.clear(Calendar.SECOND);
                    tmpCal1.clear(Calendar.MILLISECOND);
                    tmpCal1.clear(Calendar.AM_PM);
                    
                    // Walks from the start day while before the end and before the month's last
                    // second. Example in a March view: an event running from the 30th into April
                    // marks the 30th and 31st.
                    while(tmpCal1.before(endCal) && tmpCal1.before(dateFrom)){
                     
                        // Days before the 1st are stepped over but not recorded, so an event begun
                        // last month appears from the 1st on.
                        if ((tmpCal1.getTime().equals(d1) || tmpCal1.getTime().after(d1)) ) {
                            
                            // The contains check keeps an event from being listed twice on one day
                            // when several passes mark the same date.
                            if(eventMap.containsKey(new Integer(tmpCal1.get(Calendar.DATE)))) {
                                List list = (List)eventMap.get(new Integer(tmpCal1.get(Calendar.DATE)));
                                if(!list.contains(appt)){
                                    list.add(appt);
                                }
                            }
                            else{
                                List list = new ArrayList();        
                                list.add(appt);
                                eventMap.put(new Integer(tmpCal1.get(Calendar.DATE)),list);
                            }
                        }
                        tmpCal1.add(Calendar.DATE, 1);
                    }
                }
                /**
                 * For repeating event
                 * */     
                if (appt.getRepeat() != null) {
                    // These are the repeat's occurrence dates that fall between the month's first
                    // instant and its last second.
                    Enumeration enumeration2 = appt.getRepeat().dates(appt.getDate(Event.START, 0), d1.getTime(), d2.getTime());
                    while (enumeration2.hasMoreElements()) {
                        tmpCal1.setTime((Date) enumeration2.nextElement());
                        // tmpCal is the same object as tmpCal1, not a copy, so the loop below
                        // moves tmpCal1 as well. The next occurrence resets it through setTime.
                        Calendar tmpCal = tmpCal1;
                        
                        /**
                         * mark all dates of the duration
                         * */
                        
                        long index = 0;
                        // Marks the occurrence day and the following days up to the event's
                        // duration, stopping at the month's last second.
                        while(index <duration && tmpCal.before(dateFrom)){
                            if(eventMap.containsKey(new Integer(tmpCal.get(Calendar.DATE)))) {
                                List list = (List)eventMap.get(new Integer(tmpCal.get(Calendar.DATE)));
                                if(!list.contains(appt)){
                                    list.add(appt);
                                }
                            }
                            else{
                                List list = new ArrayList();        
                                list.add(appt);
                                eventMap.put(new Integer(tmpCal.get(Calendar.DATE)),list);
                            }
                            tmpCal.add(Calendar.DATE, 1);
                            index++;
                        }
                        
                        /**
                         * we mark the pre-months also
                         * if the repeating event started from pre-month
                         * */
                        Calendar preCal= Calendar.getInstance();
                        preCal.setTime(d1);
                        preCal.add(Calendar.MONTH, -1);
                        // These are the days of a multi-day repeat left over after the previous
                        // month ends. Example: duration 5, start on day 29, and a previous month
                        // of 31 days give 5 - (31 - 29 + 1) = 2, so the 1st and 2nd are marked.
                        // Zero or less marks nothing.
                        int preDuration = (int)duration - (preCal.getActualMaximum(Calendar.DATE)-startCal.get(Calendar.DATE)+1);

                        tmpCal = Calendar.getInstance();
                        tmpCal.setTime(d1);
                        
                        int j =0;
                        // This runs only when the event started before this month, and it walks
                        // forward from the 1st.
                        while (d1.after(startCal.getTime()) && j<preDuration && tmpCal.before(dateFrom)){

                            if(eventMap.containsKey(new Integer(tmpCal.get(Calendar.DATE)))) {
                                List list = (List)eventMap.get(new Integer(tmpCal.get(Calendar.DATE)));
                                if(!list.contains(appt)){
                                    list.add(appt);
                                }
                            }
                            else{
                                List list = new ArrayList();        
                                list.add(appt);
                                eventMap.put(new Integer(tmpCal.get(Calendar.DATE)),list);
                            }
                            tmpCal.add(Calendar.DATE,1);
                            j++;
                        }                                                  
                    }               
                }
            }
        } catch (PIMException pe) {
			pe.printStackTrace();   
        } catch (Exception ex) {
            ex.printStackTrace();
           // Any other failure is rethrown unchecked, reaching the constructor or the key handler
           // that called this.
           throw new CalendarException(ex.getMessage(), ex);
        }
    }
    
    // ---------------------------------------------------------------------     

    /**
     * Handle requests for processing and dispatch them to the owner.
     * @param e action event to process
     */
    public void actionPerformed(ActionEvent e) {
        // SELECT and NEW send the selected day under DATE. Every other command, including CANCEL,
        // TODAY, TASK and ALARM, goes to the owner with an empty map.
        String command = e.getActionCommand();
        if (HELP_CMD.equals(command)) {
            processHelp();
        } else if (SELECT_CMD.equals(command)) {
            Map properties = new HashMap();
            properties.put(DATE, calendar.getTime()); 
            screenOwner.commandRequest(SELECT_CMD, properties);
        } else if (NEW_CMD.equals(command)) {
            Map properties = new HashMap();
            properties.put(DATE, calendar.getTime());        
            screenOwner.commandRequest(command, properties);
        } else {    
            screenOwner.commandRequest(command, new HashMap());
        }
    }
    
    /**
     * Show a dialog with help information
     */
    private void processHelp() {
        CommonHelpPane.displayHelp(getParent(), resourceBundle, "Calendar", "HelpForAppointmentsByMonthScreen");
    }

    /**
     * Close the event list when this screen is removed; loadAppointmentList opens it again.
     */
    public void removeNotify() {
        if (eventList != null) {
            try {
                eventList.close();
            } catch (PIMException pe) {
                pe.printStackTrace();
            }
            eventList = null;
        }
        super.removeNotify();
    }
}
