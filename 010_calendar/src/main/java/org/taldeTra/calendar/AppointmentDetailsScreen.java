/*
 * Edits one PIM calendar Event in a Swing internal frame driven by a screen-transition Map from a
 * ScreenOwner. Construction opens the event list, builds reminder tables, creates or adopts the
 * event and applies any date, time or repeat value the map's command carries back, then builds the
 * title, form, menu and Escape binding. Each action first copies description and reminder into the
 * event, and picker buttons hand the event to the owner in a map with the same keys this screen
 * reads. Done and Cancel pass through checkAndSave and saveEventDetails, which validate, commit,
 * close the list and request CANCEL_CMD.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.RepeatRule;
import javax.microedition.pim.UnsupportedFieldException;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen for viewing and editing the details of a calendar event.
 */
public class AppointmentDetailsScreen extends JInternalFrame implements
        ActionListener, FocusListener {

    private static final boolean DEBUG = false;

    // Local Commands
    public static final String CANCEL_CMD
            = "AppointmentDetailsScreen_cancel";
    public static final String HELP_CMD
            = "AppointmentDetailsScreen_help";
    public static final String DONE_CMD
            = "AppointmentDetailsScreen_done";
    public static final String OPTIONS_CMD
            = "AppointmentDetailsScreen_options";
    /**
     * The four date and time commands and REPEATER_CMD are set as button action commands, sent as
     * the COMMAND value of the transition map, and matched again in createNewEventIfRequired when
     * a picker screen hands the map back.
     */
    public static final String STARTDATE_CMD
            = "AppointmentDetailsScreen_startdate";
    public static final String ENDDATE_CMD
            = "AppointmentDetailsScreen_enddate";
    public static final String STARTTIME_CMD
            = "AppointmentDetailsScreen_starttime";
    public static final String ENDTIME_CMD
            = "AppointmentDetailsScreen_endtime";
    public static final String REPEATER_CMD
            = "AppointmentDetailsScreen_repeater";

    private static final String RESOURCES = "org/taldeTra/calendar/resources";

    // Icons
    private static final String CALENDAR_EVENT_ICON_KEY = "calendar.event";

    // Screen transition keys
    private static final String COMMAND = "command";
    /**
     * Keys of the transition Map: OBJECT holds the Event, DATE the instant handed to or returned
     * from a picker, REPEAT a RepeatRule, and COMMAND names the action that produced the map.
     */
    private static final String OBJECT = "event";
    private static final String DATE = "date";
    private static final String REPEAT = "repeat";

    private static final String CALENDAR_MIME_TYPE = "text/x-vcalendar";

    /**
     * Theme keys looked up through ThemeService in init; the fonts and colors are read before the
     * title and form are built.
     */
    private static final String MEDIUM_FONT = "font.user";
    private static final String SMALL_FONT = "font.small";

    private static final String TITLEBAR_FONT = "font.window.titlebar";
    private static final String TITLEBAR_BACKGROUND =
            "color.window.titlebar.background";
    private static final String TITLEBAR_COLOR =
            "color.window.titlebar.text";

    private Font title_Bar_Font;
    private Color title_Bar_Color;
    private Color title_Bar_Background;

    /**
     * Column count for the description field; initComponents then replaces its preferred width
     * with a fixed 100 pixels.
     */
    private static final int TEXT_WIDTH = 10;

    // The type of screen transition object
    private static final String EVENT = "event";
    /**
     * Key under which createScreenTransitionObject stores newEvent; the constructor reads it to
     * choose between the NewEvent and Event titles.
     */
    private static final String NEW_EVENT = "new_event";

    private EventList eventList;

    private ScreenOwner screenOwner;

    private ResourceBundle resourceBundle;

    private JTextField descriptionField;
    private JButton startDateField;
    private JButton endDateField;
    private JButton startTimeField;
    private JButton endTimeField;
    private JButton repeaterButton;
    private JComboBox reminderCombo;

    /**
     * The event being edited and the only object committed. It is set in createNewEventIfRequired,
     * and initComponents, checkAndSave and createScreenTransitionObject all read it without a null
     * check.
     */
    private Event event;
    /**
     * Rule forwarded in transition maps; the constructor may replace it from the map's REPEAT key,
     * getRepeatDisplay then reloads it from the event, and updateRepeatRule adjusts it when the
     * start moves.
     */
    private RepeatRule repeat = new RepeatRule();
    /**
     * Becomes TRUE only when the incoming map has no OBJECT key, and is forwarded as is under
     * NEW_EVENT.
     */
    private Boolean newEvent = Boolean.FALSE;

    private String screenTitle;

    /**
     * Three views of the same eight reminder choices: resource key to display text, display text
     * to seconds, and seconds to display text. The combo holds display text, so both preselecting
     * and reading the choice go through these maps.
     */
    private Map reminderDisplayNames;
    private Map reminderKeyFromTime;
    private Map reminderTimeFromKey;
    private Font medium_Font;
    private Font small_Font;
    /**
     * Set when a returned picker value, the summary or the alarm differs from the event;
     * checkAndSave(false) saves only when it is true.
     */
    private boolean isEventChanged = false;

    // -1 for no reminder
    private static final int NO_REMIDER_TIME_VALUE = -1;

    /**
     * Selected reminder offset in seconds before the start, or -1 for none; written by
     * updateEventsDetails and read by checkAndSave and saveEventDetails.
     */
    private int repeaterTime = 0;

    /**
     * Kept so focusGained can scroll the form back to its top.
     */
    private JScrollPane scrollPane;

    /** Creates a new instance of AppointmentDetailsScreen */
    public AppointmentDetailsScreen(Map st, ScreenOwner screenOwner) {
        this.screenOwner = screenOwner;

        resourceBundle = ResourceBundle.getBundle(RESOURCES);

        // Default title; it is replaced below only for a passed-in event that is not flagged as
        // new.
        screenTitle = resourceBundle.getString("NewEvent");

        reminderDisplayNames = new HashMap();
        reminderKeyFromTime = new HashMap();
        reminderTimeFromKey = new HashMap();

        // check if there is an event in the screen transition
        if (!st.containsKey(OBJECT)) {
            // Without an OBJECT key the event itself is created later in createNewEventIfRequired.
            newEvent = Boolean.TRUE;
        } else {
            // An event was passed in: unless it is marked as a new event,
            // show the plain event title.
            Boolean b;
            // Because || binds looser than &&, the plain title is used when NEW_EVENT is absent or
            // maps to a non-null FALSE; a TRUE or null value keeps the NewEvent title.
            if (!st.containsKey(NEW_EVENT)
                    || (b = (Boolean) st.get(NEW_EVENT)) != null && !b) {

                screenTitle = resourceBundle.getString("Event");
            }
        }

        if (st.containsKey(REPEAT)) {
            // Replaces the default empty rule, though getRepeatDisplay reloads the field from the
            // event while initComponents runs.
            repeat = (RepeatRule) st.get(REPEAT);
        }

        // init relies on the fields set above: screenOwner, resourceBundle, screenTitle and the
        // three empty reminder maps.
        init(st);
    }

    /**
     * Order matters here: reminder tables first, then the event, then theme values, then the
     * title, form, menu and key binding.
     */
    private void init(Map st) {
        try {
            // Opened read-write because new events are created from this list and commit writes
            // back to it; saveEventDetails closes it. On PIMException only the stack trace is
            // printed and construction goes on.
            eventList = (EventList) PIM.getInstance().openPIMList(
                    PIM.EVENT_LIST, PIM.READ_WRITE);
        } catch (PIMException ex) {
            ex.printStackTrace();
            // TODO: Log exception
        }

        reminderCombo = new JComboBox();
        descriptionField = new JTextField(TEXT_WIDTH);

        descriptionField.requestFocusInWindow();
        descriptionField.setFocusable(true);
        descriptionField.addFocusListener(this);

        startDateField = new JButton();
        startTimeField = new JButton();
        endDateField = new JButton();
        endTimeField = new JButton();
        repeaterButton = new JButton();

        // Parallel arrays: entry i of the keys pairs with entry i of the seconds, so both must
        // keep the same length and order.
        String[] timeDescriptionKeys = { "None", "0minutes",
                                         "10minutes", "30minutes", "1hour",
                                         "2hours", "1day", "1week", };
        // Seconds before the event start; for example 2 * 3600 = 7200 for two hours and 7 * 24 *
        // 3600 = 604800 for one week, while -1 means no reminder at all.
        int[] timeInSeconds = { NO_REMIDER_TIME_VALUE, 0, 10 * 60, 30 * 60,
                1 * 3600, 2 * 3600, 24 * 3600, 7 * 24 * 3600, };

        for (int i = 0; i < timeDescriptionKeys.length; i++) {
            String s = resourceBundle.getString(timeDescriptionKeys[i]);
            // Entries after the first two get the localized before suffix, while None and 0minutes
            // do not. For i = 3 the display text is the 30minutes string plus the before string,
            // and it is mapped both ways with 1800.
            String displayName = s
                    + (i > 1 ? resourceBundle.getString("before") : "");
            reminderDisplayNames.put(timeDescriptionKeys[i], displayName);
            reminderTimeFromKey.put(displayName, new Integer(timeInSeconds[i]));
            reminderKeyFromTime.put(new Integer(timeInSeconds[i]), displayName);
            // Items are added in array order, so index 0, None, is the initial selection.
            reminderCombo.addItem(displayName);
        }

        // Must follow the loop, since an existing event's alarm is matched to combo text through
        // reminderKeyFromTime, and must precede initComponents, which reads event. The combo has
        // no listener yet, so this preselection triggers no actionPerformed.
        createNewEventIfRequired(st);

        // Fonts and colors must be read before updateTitle and initComponents use them.
        ThemeService ts = (ThemeService) TaldeTraPlatform
                .getService(ThemeService.class);

        medium_Font = (Font) ts.getThemeObject(MEDIUM_FONT, 
                Font.class);
        small_Font = (Font) ts.getThemeObject(SMALL_FONT, 
                Font.class);

        /*
         * Theme Service functionality. Retrieve the required fonts and
         * colors, and apply before creating the components.
         */

        title_Bar_Font = ((Font) (ts.getThemeObject(TITLEBAR_FONT, 
                Font.class)));
        title_Bar_Background = ((Color) (ts
                .getThemeObject(TITLEBAR_BACKGROUND, 
                        Color.class)));
        title_Bar_Color = ((Color) (ts.getThemeObject(TITLEBAR_COLOR, 
                Color.class)));

        // Puts the title strip in the content pane's NORTH; initComponents then adds the form
        // panel without a constraint, which places it in the center.
        updateTitle();

        initComponents();

        setupMenuBar();
        setupActionKeystrokes();
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event
     *            The action event.
     */
    public void actionPerformed(ActionEvent event) {
        String actionName = event.getActionCommand();

        // Update the data with the user input
        updateEventsDetails();

        // Because updateEventsDetails ran first, a save or a picker screen sees the current
        // description and reminder choice.
        if (HELP_CMD.equals(actionName)) {
            // Handle a common help request event.
            processHelp();
        } else if (DONE_CMD.equals(actionName)) {
            // Done attempts a save whether or not anything changed.
            checkAndSave(true);
        } else if (CANCEL_CMD.equals(actionName)) {
            // Cancel, also reached through Escape, saves only when isEventChanged is set and
            // otherwise just asks the owner for CANCEL_CMD.
            checkAndSave(false);
        } else if (REPEATER_CMD.equals(actionName)) {
            screenOwner.commandRequest(actionName, createScreenTransitionObject(actionName));
        } else {
            // Date and time buttons, OPTIONS_CMD and the reminder combo, whose action command is
            // Swing's default, all reach the owner here with the event and the relevant date.
            screenOwner.commandRequest(actionName, createScreenTransitionObject(actionName));
        }
    }

    private void updateTitle() {
        // The strip uses the theme font and colors read in init, and the icon is fetched from the
        // theme under the calendar.event key.
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BorderLayout());
        titlePanel.setBackground(title_Bar_Background);
        titlePanel.setOpaque(true);

        JLabel eventTitle = new JLabel(screenTitle, getApplicationIcon(CALENDAR_EVENT_ICON_KEY),
                		SwingConstants.CENTER);
        eventTitle.setForeground(title_Bar_Color);
        eventTitle.setFont(title_Bar_Font);

        JLabel eventDate = new JLabel(getCurrentDate());
        eventDate.setForeground(title_Bar_Color);
        eventDate.setFont(title_Bar_Font);

        titlePanel.add(eventTitle, BorderLayout.WEST);

        getContentPane().add(titlePanel, BorderLayout.NORTH);
    }

    private String getCurrentDate() {

        // Uses the current clock in the default locale's medium date style, not the event's start.
        Date today = new Date();
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);

        return format.format(today);
    }

    private void initComponents() {
        // create scroller that scrolls the content of the fields
        JPanel panel = new JPanel();
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // nws_ serves both as column 0 and as zero insets; labels sit in column 0, values in
        // column 1, and the description spans wsum = 2 columns in row 0.
        final int nws_ = 0;
        final int wsum = 2;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;

        // An event without a SUMMARY value shows an empty field instead of reading a missing
        // value.
        int valueCount = event.countValues(Event.SUMMARY);
        descriptionField.setText((0 < valueCount ? event.getString(
                Event.SUMMARY, 0) : ""));

        Dimension dim = descriptionField.getPreferredSize();
        // Keeps the field's natural height but fixes its preferred width at 100 pixels.
        descriptionField.setPreferredSize(new Dimension(100, dim.height));

        gbc.anchor = GridBagConstraints.PAGE_START;
        addComponentWithConstraint(contentPanel, descriptionField, null, gbc, nws_, nws_, wsum, 1, 10, 0, 5, 5);

        final int startDateLabelRow = 1;
        JLabel startDateLabel = new JLabel(resourceBundle.getString("StartDate"));
        startDateLabel.setFont(small_Font);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        addComponentWithConstraint(contentPanel, startDateLabel, null, gbc, nws_, startDateLabelRow, 1, 1, 4, 9, 1,
                nws_);

        // Missing START or END values fall back to the current time for display only; the event
        // itself is not modified here.
        Date startDate = (0 < event.countValues(Event.START))
        ? new Date(event.getDate(Event.START, 0))
                : new Date();
        Date endDate = (0 < event.countValues(Event.END))
        ? new Date(event.getDate(Event.END, 0))
                : new Date();

        startDateField.setBorder(null);
        startDateField.setFont(small_Font);
        gbc.anchor = GridBagConstraints.LINE_START;
        // The start date and start time buttons show the same instant, one in medium date style
        // and one in short time style.
        startDateField.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(startDate));

        final int startDateRow = 1;
        // Passing STARTDATE_CMD makes the helper register this screen as listener and set the
        // command, so a click reaches actionPerformed.
        addComponentWithConstraint(contentPanel, startDateField, STARTDATE_CMD, gbc, 1, startDateRow, 1, 1, 2, 5, 1,
                5);

        final int endDateLabelRow = 2;
        JLabel endDateLabel = new JLabel(resourceBundle.getString("EndDate"));
        endDateLabel.setFont(small_Font);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        addComponentWithConstraint(contentPanel, endDateLabel, null, gbc, nws_, endDateLabelRow, 1, 1, 4, 9, 1, nws_);

        endDateField.setBorder(null);
        endDateField.setFont(small_Font);
        gbc.anchor = GridBagConstraints.LINE_START;
        endDateField.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(endDate));

        final int endDateRow = 2;
        addComponentWithConstraint(contentPanel, endDateField, ENDDATE_CMD, gbc, 1, endDateRow, 1, 1, 2, 5, 1, 5);

        final int startTimeLabelRow = 3;
        JLabel startTimeLabel = new JLabel(resourceBundle.getString("StartTime"));
        startTimeLabel.setFont(small_Font);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        addComponentWithConstraint(contentPanel, startTimeLabel, null, gbc, nws_, startTimeLabelRow, 1, 1, 4, 9, 1,
                nws_);

        startTimeField.setBorder(null);
        startTimeField.setFont(small_Font);
        gbc.anchor = GridBagConstraints.LINE_START;
        startTimeField.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(startDate));

        final int startTimeRow = 3;
        addComponentWithConstraint(contentPanel, startTimeField, STARTTIME_CMD, gbc, 1, startTimeRow, 1, 1, 2, 5, 1, 5);

        final int endTimeLabelRow = 4;
        JLabel endTimeLabel = new JLabel(resourceBundle.getString("EndTime"));
        endTimeLabel.setFont(small_Font);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        addComponentWithConstraint(contentPanel, endTimeLabel, null, gbc, nws_, endTimeLabelRow, 1, 1, 4, 9, 1, nws_);

        endTimeField.setBorder(null);
        endTimeField.setFont(small_Font);
        gbc.anchor = GridBagConstraints.LINE_START;
        endTimeField.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(endDate));

        final int endTimeRow = 4;
        addComponentWithConstraint(contentPanel, endTimeField, ENDTIME_CMD, gbc, 1, endTimeRow, 1, 1, 2, 5, 1, 5);

        final int repeaterLabelRow = 5;
        JLabel repeaterLabel = new JLabel(resourceBundle.getString("Repeat"));
        repeaterLabel.setFont(small_Font);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        // repeater label space
        addComponentWithConstraint(contentPanel, repeaterLabel, null, gbc, nws_, repeaterLabelRow, 1, 1, 20, 9, 1, nws_);

        // getRepeatDisplay also reloads the repeat field from the event as a side effect.
        repeaterButton.setText(getRepeatDisplay());
        repeaterButton.setFont(small_Font);

        Dimension sc_dim = Toolkit.getDefaultToolkit().getScreenSize();

        dim = repeaterButton.getPreferredSize();
        // The repeat button's preferred width is half the screen width so the weekly day list has
        // room; its height stays the natural one.
        repeaterButton.setPreferredSize(new Dimension(sc_dim.width / 2, dim.height));

        final int repeaterRow = 5;
        addComponentWithConstraint(contentPanel, repeaterButton, REPEATER_CMD, gbc, 1, repeaterRow, 1, 1, 15, 0, 1, 5);

        final int reminderLabelRow = 6;
        JLabel reminderLabel = new JLabel(resourceBundle.getString("Reminder"));
        reminderLabel.setFont(small_Font);
        // reminder label space
        addComponentWithConstraint(contentPanel, reminderLabel, null, gbc, nws_, reminderLabelRow, 1, 1, 6, 9, 1,
                nws_);

        // Added only after createNewEventIfRequired preselected an item, so that preselection
        // caused no action event.
        reminderCombo.addActionListener(this);
        reminderCombo.setFont(small_Font);

        final int reminderRow = 6;
        // Passing null skips the helper's button wiring; the combo got its listener just above.
        addComponentWithConstraint(contentPanel, reminderCombo, null, gbc, 1, reminderRow, 1, 1, 1, 0, 1, 5);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Scrolls vertically only, and the vertical bar is kept out of the focus cycle so keyboard
        // focus moves among the fields.
        scrollPane = new JScrollPane(contentPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        panel.add(scrollPane);
        getContentPane().add(panel);
    }

    private void createNewEventIfRequired(Map st) {

        if (!st.containsKey(OBJECT)) {

            /*
             * this is a new event we need to create it.
             */
            if (event == null) {

                // New event: start at the current minute, end one hour later, and an empty summary
                // so later SUMMARY reads always find a value.
                Calendar cal = Calendar.getInstance();

                // remove second
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);

                // Created in the list opened by init; nothing is stored until commit in
                // saveEventDetails.
                event = eventList.createEvent();
                // always add a value for the summary field
                // probably fine to add a zero length string

                event.addString(Event.SUMMARY, 0, "");

                // set default start time to the current system time
                event.addDate(Event.START, 0, cal.getTimeInMillis());
                // set default end time to the current system time + 1 hour
                cal.add(Calendar.HOUR, 1);
                event.addDate(Event.END, 0, cal.getTimeInMillis());

                // if the date was set by one of the update screens update
                // the date here
                if (st.containsKey(DATE)) {

                    // A DATE in the map replaces both defaults while keeping the one-hour length:
                    // a DATE of 9:15:42 gives START 9:15 and END 10:15.
                    cal.setTime((Date) st.get(DATE));

                    // remove seconds
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);

                    // set the start and end date at the same time
                    event.setDate(Event.START, 0, 0, cal.getTimeInMillis());
                    cal.add(Calendar.HOUR, 1);
                    event.setDate(Event.END, 0, 0, cal.getTimeInMillis());
                }

            }

        }
        // else this is an existing event
        else if (st.containsKey(OBJECT)) {
            // The passed event is edited in place, and its alarm, if any, preselects the matching
            // combo entry.
            event = (Event) st.get(OBJECT);

            // set the reminder selection to match the selected event
            if (event != null) {
                // No ALARM value maps to -1, which selects the None entry.
                int time = (event.countValues(Event.ALARM) > 0) ? event.getInt(Event.ALARM, 0) : NO_REMIDER_TIME_VALUE;

                reminderCombo.setSelectedItem(reminderKeyFromTime.get(new Integer(time)));
            }
        }

        // A COMMAND key means a picker or repeat screen is returning; DATE must then hold a Date,
        // as createScreenTransitionObject always puts one.
        if (st.containsKey(COMMAND)) {
            Calendar cal = new GregorianCalendar();
            cal.setTime((Date) st.get(DATE));

            if (STARTDATE_CMD.equals(st.get(COMMAND))) {
                // This method deletes all start date and time information
                // from the object (except for whole-day events),
                // adds values based on Date as milliseconds.
                if (cal.getTimeInMillis() != event.getDate(Event.START, 0)) {
                    // Only a real change marks the event changed, moves focus to the button and
                    // adjusts dependent values.
                    isEventChanged = true;

                    event.setDate(Event.START, 0, 0, cal.getTimeInMillis());
                    
                    startDateField.requestFocusInWindow();
                    startDateField.setFocusable(true);
                    // if start date value is greater than or equal to end date,
                    // the end date value should be 1 hour more than start time.
                    if (cal.getTimeInMillis() >= event.getDate(Event.END, 0)) {
                        // Example: a new start of 14:00 against an end of 13:30 makes the end
                        // 15:00 on the new start's day.
                        cal.add(Calendar.HOUR, 1);
                        event.setDate(Event.END,0, 0, cal.getTimeInMillis());
                    }

                    // if it is a repeat rule with start date information
                    // the new generated rule value should be the same as the
                    // start date value.
                    updateRepeatRule();
                }
            } else if (ENDDATE_CMD.equals(st.get(COMMAND))) {
                // This method deletes all end date and time information from
                // the object (except for whole-day events), adds values based
                // on Date as milliseconds.
                if (cal.getTimeInMillis() != event.getDate(Event.END, 0)) {
                    // Changing the end never moves the start; an end at or before the start is
                    // caught only when saving.
                    isEventChanged = true;
                    
                    event.setDate(Event.END, 0, 0, cal.getTimeInMillis());
                    
                    endDateField.requestFocusInWindow();
                    endDateField.setFocusable(true);

                }
            } else if (STARTTIME_CMD.equals(st.get(COMMAND))) {
                // This method deletes all start date and time information from
                // the object (except for whole-day events), adds values based
                // on Date as milliseconds.
                if (cal.getTimeInMillis() != event.getDate(Event.START, 0)) {
                    isEventChanged = true;

                    event.setDate(Event.START, 0, 0, cal.getTimeInMillis());
                    
                    startTimeField.requestFocusInWindow();
                    startTimeField.setFocusable(true);

                    // if start date value is greater than or equal to end date,
                    // the end date value should be 1 hour more than start time.
                    if (cal.getTimeInMillis() >= event.getDate(Event.END, 0)) {
                        // Unlike the date case, the end keeps its own day and takes the start's
                        // hour, minute and AM/PM, then adds an hour. Example: start moved to 14:30
                        // with the end at 14:00 on the same day gives an end of 15:30 on that day.
                        Calendar endCal = new GregorianCalendar();
                        endCal.setTimeInMillis(event.getDate(Event.END, 0));
                        // keep the end date and only take over the start time of day
                        endCal.set(Calendar.HOUR, cal.get(Calendar.HOUR));
                        endCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                        endCal.set(Calendar.AM_PM, cal.get(Calendar.AM_PM));
                        endCal.add(Calendar.HOUR, 1);
                        event.setDate(Event.END,0, 0, endCal.getTimeInMillis());
                    }

                    updateRepeatRule();
                }
            } else if (ENDTIME_CMD.equals(st.get(COMMAND))) {
                // This method deletes all end date and time information from
                // the object (except for whole-day events), adds values based
                // on Date as milliseconds.
                if (cal.getTimeInMillis() != event.getDate(Event.END, 0)) {
                    isEventChanged = true;

                    event.setDate(Event.END, 0, 0, cal.getTimeInMillis());
                    endTimeField.requestFocusInWindow();
                    endTimeField.setFocusable(true);
                }
            } else if (REPEATER_CMD.equals(st.get(COMMAND))) {
                if (st.containsKey(REPEAT)) {
                    // The returned RepeatRule replaces the event's rule; only the key's presence
                    // is checked, so returning an equal rule still marks the event changed.
                    isEventChanged = true;

                    event.setRepeat((RepeatRule) st.get(REPEAT));

                    repeaterButton.requestFocusInWindow();
                    repeaterButton.setFocusable(true);
                }
            }
        }

    }

    private void updateRepeatRule() {
        RepeatRule tempRepeatRule = event.getRepeat();
        if (tempRepeatRule != null) {
            int freq = tempRepeatRule.getInt(RepeatRule.FREQUENCY);
            // Keeps a monthly or yearly rule anchored to the start after it moves: a start on the
            // 15th sets DAY_IN_MONTH to 15, and the 15th of March in a non-leap year sets
            // DAY_IN_YEAR to 74 (31 + 28 + 15). Daily and weekly rules are left alone.
            if (freq == RepeatRule.MONTHLY) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(event.getDate(Event.START, 0));
                tempRepeatRule.setInt(RepeatRule.DAY_IN_MONTH, cal.get(Calendar.DATE));
                event.setRepeat(tempRepeatRule);
                // Also updates the field so the next transition map carries the adjusted rule.
                repeat = tempRepeatRule;
            } else if (freq == RepeatRule.YEARLY) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(event.getDate(Event.START, 0));
                tempRepeatRule.setInt(RepeatRule.DAY_IN_YEAR, cal.get(Calendar.DAY_OF_YEAR));
                event.setRepeat(tempRepeatRule);
                repeat = tempRepeatRule;
            }
        }
    }

    private String getRepeatDisplay() {
        StringBuffer sb;

        // get the repeat rule from the event
        repeat = event.getRepeat();

        // Besides building text, this call replaces the repeat field with the event's rule, so an
        // event without a rule shows None.
        if (repeat == null) {
            // no repeat
            return resourceBundle.getString("None");
        }

        if (repeat.getInt(RepeatRule.FREQUENCY) == RepeatRule.MONTHLY) {
            // monthly
            return resourceBundle.getString("MonthlyRepeat");
        }

        if (repeat.getInt(RepeatRule.FREQUENCY) == RepeatRule.YEARLY) {
            // yearly
            return resourceBundle.getString("YearlyRepeat");
        }

        if (repeat.getInt(RepeatRule.FREQUENCY) == RepeatRule.DAILY) {
            // daily
            return resourceBundle.getString("DailyRepeat");
        }
        
        // weekly
        sb = new StringBuffer(resourceBundle.getString("Every"));
        // Any frequency other than monthly, yearly or daily is shown as weekly. knt counts days
        // already written so getRepeatString can format the first, the second and third, and the
        // fourth differently.
        int knt = 0;
        // use the locale's weekday names
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] dayStrings = null;
        // Chinese uses full weekday names without trailing dots and skips the and rewrite below;
        // other languages use short names.
        boolean check = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        if (check)
        	dayStrings = symbols.getWeekdays();
        else
        	dayStrings = symbols.getShortWeekdays();

        // DAY_IN_WEEK is a bit mask tested day by day from Sunday; DateFormatSymbols weekday
        // arrays follow Calendar.SUNDAY = 1 through SATURDAY = 7, so index 1 is Sunday.
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.SUNDAY) == RepeatRule.SUNDAY) {
            sb = getRepeatString(knt, sb, (dayStrings[1]));
            knt++;

        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.MONDAY) == RepeatRule.MONDAY) {
            sb = getRepeatString(knt, sb,(dayStrings[2]));
            knt++;
        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.TUESDAY) == RepeatRule.TUESDAY) {
            sb = getRepeatString(knt, sb, (dayStrings[3]));
            knt++;
        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.WEDNESDAY) == RepeatRule.WEDNESDAY) {
            sb = getRepeatString(knt, sb, (dayStrings[4]));
            knt++;
        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.THURSDAY) == RepeatRule.THURSDAY) {
            sb = getRepeatString(knt, sb, (dayStrings[5]));
            knt++;
        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.FRIDAY) == RepeatRule.FRIDAY) {
        	sb = getRepeatString(knt, sb, (dayStrings[6]));
            knt++;
        }
        if ((repeat.getInt(RepeatRule.DAY_IN_WEEK) & RepeatRule.SATURDAY) == RepeatRule.SATURDAY) {
        	sb = getRepeatString(knt, sb, (dayStrings[7]));
            knt++;
        }

        // With two or three days and no ellipsis, the last comma is replaced by the word and, so
        // Sunday plus Wednesday end up joined by and; a single day has no comma, and four or more
        // days keep their commas.
        if (!check && sb.lastIndexOf(",") > 0 && sb.lastIndexOf("...") < 0) {
            sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",") + 1, " and ");
        }

        String s = sb.toString();
        // With no day bit set only the Every prefix remains, and when that prefix trims to Every
        // the literal None is returned.
        return s.trim().equalsIgnoreCase("Every") ? "None" : s;
    }

    private StringBuffer getRepeatString(int knt, StringBuffer sb,
    		String weekStr) {
        // The locale test is repeated here so this helper formats the same way getRepeatDisplay
        // chose names.
        boolean check = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    	// Appends to the given buffer and returns it. Outside Chinese, knt 0 adds a space, the
    	// name and a dot, knt 1 and 2 add a comma, space, name and dot, knt 3 adds an ellipsis,
    	// and knt 4 or more adds nothing.
    	if (knt == 0) {
    		if (check)
    			sb = sb.append(weekStr);
    		else
    			sb = sb.append(" "+weekStr+".");
        } else if (knt < 3) {
        	if (check)
        		sb = sb.append(", "+weekStr);
        	else
        		sb = sb.append(", "+weekStr+".");
        } else if (knt == 3) {
            sb = sb.append(" ...");
        }
    	return sb;
    }

    private void setupMenuBar() {
        // Both menus and the Help item route to actionPerformed through the commands given here.
        JMenu doneMenu = ScreenMenus.createSingleMenu(resourceBundle
                .getString("Done"), DONE_CMD, this);

        JMenu optionsMenu = ScreenMenus.createSingleMenu(resourceBundle
                .getString("Options"), OPTIONS_CMD, this);

        ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Help"),
                HELP_CMD, this);

        // Build the menu bar.
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { doneMenu, optionsMenu });

        // Put the menu in this screen
        setJMenuBar(menuBar);
    }

    private void setupActionKeystrokes() {
        // Escape pressed anywhere inside the frame acts like Cancel, so an unchanged event closes
        // without saving.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private Map createScreenTransitionObject(String actionName) {
        Map st = new HashMap();
        // End commands pass the END instant so the picker opens on the end; all others, CANCEL_CMD
        // included, pass START, so the event must hold both values.
        if (actionName.equals(ENDDATE_CMD) || actionName.equals(ENDTIME_CMD)) {
            st.put(DATE, new Date(event.getDate(Event.END, 0)));
        } else {
            st.put(DATE, new Date(event.getDate(Event.START, 0)));
        }
        st.put(COMMAND, actionName);
        // The event object itself goes into the map, so a returning screen can hand the same event
        // back under OBJECT.
        st.put(OBJECT, event);
        st.put(NEW_EVENT, newEvent);
        st.put(REPEAT, repeat);

        return st;
    }

    private Icon getApplicationIcon(String theme_id) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
                .getThemeObject(theme_id, Icon.class);
    }

    private void processHelp() {
        // Help text is looked up in this screen's bundle under the Calendar and
        // HelpForEventDetails keys, shown over the parent container.
        CommonHelpPane.displayHelp(getParent(), resourceBundle,
                "Calendar", "HelpForEventDetails");
    }

    private void addComponentWithConstraint(JPanel us, Component comp,
            String actionCmd, GridBagConstraints constr, int gridx, int gridy,
            int gridwidth, int gridheight, int inTop, int inLeft,
            int inBottom, int inRight) {
        // Writes into the shared constraints object; anchor and fill are never reset here, so each
        // call keeps the anchor the caller set last. GridBagLayout copies constraints on add,
        // which makes this reuse work.
        constr.gridx = gridx;
        constr.gridy = gridy;
        constr.gridwidth = gridwidth;
        constr.gridheight = gridheight;
        constr.insets = new Insets(inTop, inLeft, inBottom, inRight);

        // Only JButtons given a command get wired; labels and the combo pass null.
        if (actionCmd != null && comp instanceof JButton) {
            ((JButton) comp).addActionListener(this);
            ((JButton) comp).setActionCommand(actionCmd);
        }

        us.add(comp, constr);
    }

    private void updateEventsDetails() {

        try {
            // update the repeater time
            if (reminderTimeFromKey != null) {
                // The selected display text maps back to seconds; if it matches nothing, the
                // event's existing alarm value is kept.
                Integer timeValue = (Integer) reminderTimeFromKey
                        .get(reminderCombo.getSelectedItem());
                if (timeValue != null) {
                    repeaterTime = timeValue.intValue();
                } else if (event != null && event.countValues(Event.ALARM) > 0) {
                    repeaterTime = event.getInt(Event.ALARM, 0);
                }
            }

            // Change detection runs before the writes below, so it compares against the alarm
            // still stored in the event.
            if (event != null) {
                if (event.countValues(Event.ALARM) > 0) {
                    int time = event.getInt(Event.ALARM, 0);
                    if (time != repeaterTime) {
                        isEventChanged = true;
                    }
                } else if (repeaterTime != NO_REMIDER_TIME_VALUE) {
                    isEventChanged = true;
                }

                if (event.countValues(Event.SUMMARY) > 0) {
                    String oldSummary = event.getString(Event.SUMMARY, 0);
                    String newSummary = descriptionField.getText().trim();
                    // The comparison uses the trimmed field text, and the summary is written only
                    // when the event already has a SUMMARY value.
                    if (oldSummary != null && !oldSummary.equals(newSummary)) {
                        isEventChanged = true;
                        event.setString(Event.SUMMARY, 0, 0, newSummary);
                    }
                }

                // -1 removes the alarm and its companion vendor field; any other value sets an
                // existing alarm or adds one together with the vendor flag.
                if (NO_REMIDER_TIME_VALUE == repeaterTime) {
                    // "None". no repeater time, so remove the Event.ALARM
                    // attribute
                    if (event.countValues(Event.ALARM) > 0) {
                        event.removeValue(Event.ALARM, 0);
                    }
                    // Remove the expire-alarm attribute (vendor field 16777220)
                    if (event.countValues(16777220) > 0) {
                        event.removeValue(16777220, 0);
                    }
                } else {
                    // if has value on Event.ALARM, directly modify it.
                    if (event.countValues(Event.ALARM) > 0) {
                        event.setInt(Event.ALARM, 0, 0, repeaterTime);
                    } else {
                        event.addInt(Event.ALARM, 0, repeaterTime);
                        event.addBoolean(16777220, 0, true);
                    }
                }
            }

        } catch (UnsupportedFieldException ufe) {
            // should never reach here
            throw new CalendarException(ufe.getMessage(), ufe);
        }
    }

    private void saveEventDetails() {
        // Update and commit changes
        if (event != null) {

            // validate start and end time
            Calendar cal = new GregorianCalendar();
            // Both ends are compared at minute precision, so a start and end inside the same
            // minute count as equal.
            cal.setTimeInMillis(event.getDate(Event.START, 0));
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            Calendar calEndDate = new GregorianCalendar();
            calEndDate.setTimeInMillis(event.getDate(Event.END, 0));
            calEndDate.clear(Calendar.SECOND);
            calEndDate.clear(Calendar.MILLISECOND);

            try {

                // An equal or earlier end shows a popup and returns without commit, leaving this
                // screen open for correction.
                if (calEndDate.equals(cal)) {
                    // end date and time cannot be the same
                    new PopupWindow(resourceBundle.getString("CannotSaveDate"));
                } else if (calEndDate.before(cal)) {
                    // end time cannot be before start time
                    new PopupWindow(resourceBundle.getString("CannotSaveDate"));
                } else {

                    // Only update the repeater time if the event already has
                    // an Event.ALARM property
                    if (event.countValues(Event.ALARM) > 0) {
                        // Reapplies repeaterTime only to an alarm that already exists.
                        if (NO_REMIDER_TIME_VALUE == repeaterTime) {
                            event.removeValue(Event.ALARM, 0);

                        } else {
                            event.setInt(Event.ALARM, 0, 0, repeaterTime);
                        }
                    }

                    // After commit the list is closed and control returns to the owner through
                    // CANCEL_CMD with the saved event in the map.
                    event.commit();
                    eventList.close();

                    screenOwner.commandRequest(CANCEL_CMD,createScreenTransitionObject(CANCEL_CMD));
                }

            } catch (UnsupportedFieldException ufe) {
                // should never reach here
                throw new CalendarException(ufe.getMessage(), ufe);
            } catch (PIMException pime) {
                throw new CalendarException(pime.getMessage(), pime);
            }
        }
    }

    private void checkAndSave(final boolean forceSave) {
        //To find the start time

        Calendar cl = new GregorianCalendar();
        // Requires a START value and reads it at minute precision.
        cl.setTimeInMillis(event.getDate(Event.START, 0));
        cl.clear(Calendar.SECOND);
        cl.clear(Calendar.MILLISECOND);

        //To find the current time
        
        Calendar cl2 = Calendar.getInstance();

        //To find start time - reminder time

        Calendar cl3 = (Calendar)cl.clone();
        // cl3 is the reminder moment: a start of 10:00 with 1800 seconds gives 9:30.
        cl3.add(Calendar.SECOND, -repeaterTime);

        // With no reminder (-1) the warning is skipped. Example: at 9:45, with the 9:30 reminder
        // above, the reminder is already past and the user is asked before saving.
        if ((repeaterTime >= 0)
                && cl2.after(cl3)) {
            final String OK_BUTTON = resourceBundle.getString("Continue");
            String PAST_ALERT = resourceBundle.getString("PastAlert");
            String CANCEL_BUTTON = resourceBundle.getString("Cancel");

            final JOptionPane optionPane = new JOptionPane(PAST_ALERT,
                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
                    null, new Object[] { OK_BUTTON, CANCEL_BUTTON });

            optionPane.createInternalFrame(
                    getParent(),
                    OK_BUTTON);

            // The answer is handled in this listener after checkAndSave has returned; a new
            // property value equal to the Continue text repeats the save-or-leave logic of the
            // else branch.
            optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (OK_BUTTON.equals(e.getNewValue())) {
                        if (forceSave) {
                            saveEventDetails();
                        }else{
                            if ( isEventChanged ) {
                                saveEventDetails();
                            }else{
                                screenOwner
                                .commandRequest(
                                        CANCEL_CMD,
                                        createScreenTransitionObject(CANCEL_CMD));                                
                            }
                        }
                    } else if (CANCEL_BUTTON.equals(e.getNewValue())) {
                        // stay on this screen without saving
                        return;
                    }
                }
            });

        } else {
            // Done always attempts a save; Cancel saves only a changed event and otherwise leaves
            // through CANCEL_CMD.
            if (forceSave ) {
                saveEventDetails();
                return;
            }
            
            if (isEventChanged) {
                saveEventDetails();
                return;
            } else {
                screenOwner.commandRequest(
                        CANCEL_CMD,
                        createScreenTransitionObject(CANCEL_CMD));
            }
        }

    }

    /**
     * Called when the description field gains focus.
     *
     * @param event
     */
    public void focusGained(FocusEvent event) {
        // scroll the the top, regardless of where the scroll was
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        
    }

    /**
     * Nothing to do when the description loses focus.
     */
    public void focusLost(FocusEvent event) {
        
    }
}
