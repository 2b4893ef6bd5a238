/*
 * Provides an alarm setup screen where the user picks an alarm time, a snooze interval and an
 * on/off state, and then hands the result to the platform alarm clock service. Construction reads
 * stored snooze settings, has the owning xlet sync its state with the service, and builds the form
 * from those values. Change events compare each control with the value captured at build time and
 * enable Done only while something differs. Done queues a worker that either renders the alarm
 * screen images and enables the service with the xlet's config, or disables the service; it then
 * persists the interval and start time and asks the owner to close the screen. The calendar field
 * is shared by the form and the image rendering, and the rendering advances it.
 */
package org.taldeTra.alarmclock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.alarmclock.AlarmClock;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Serves as its own ActionListener for the Done and Cancel menu commands and the Escape key, and
 * as ChangeListener for the time spinner, the interval spinner and the on/off checkbox.
 */
public class AlarmClockSetupScreen extends JInternalFrame implements 
        ActionListener, ChangeListener {

    /**
     * Action command strings; CANCEL_CMD is also what actionPerformed sends to the owner to close
     * the screen after Done.
     */
    public static final String DONE_CMD = "done_cmd";
    public static final String CANCEL_CMD = "cancel_cmd";

    /**
     * Key code used to cancel the screen (escape key).
     */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;

    /* Persisted user settings */
    private static final String ALARMCLOCK_GROUP_KEY = "org.taldeTra.alarmClock";
    /**
     * Property keys inside the ALARMCLOCK_GROUP_KEY settings group; the count key is only read
     * here, while the interval key is read and written.
     */
    private static final String ALARMCLOCK_SNOOZECOUNT_KEY = "snoozeCount";
    private static final String ALARMCLOCK_SNOOZEINTERVAL_KEY = "snoozeInterval";

    /**
     * Static and overwritten by getUserPreferences, which keeps it within 1..1440 and otherwise
     * uses 5; the overlay rendering draws MAX_SNOOZE_COUNT + 1 images.
     */
    private static int MAX_SNOOZE_COUNT = 5;

    private static final int SNOOZE_DEFAULT_INTERVAL = 10;
    /**
     * Current snooze interval in minutes, static so it is shared by every instance; written by
     * getUserPreferences and by the interval spinner, read by the overlay rendering and
     * notifyCore.
     */
    private static int SNOOZE_INTERVAL_MINS = SNOOZE_DEFAULT_INTERVAL;
    /**
     * Bounds for the interval spinner, which steps 10, 20, ... 60.
     */
    private static final int SNOOZE_INTERVAL_MIN = 10;
    private static final int SNOOZE_INTERVAL_MAX = 60;
    private static final int SNOOZE_INTERVAL_STEP = 10;

    private final ResourceBundle resources;
    /**
     * Always cast to AlarmClockXlet wherever the xlet's fields or alarmClockCfg are needed.
     */
    private final ScreenOwner commander;
    private JSpinner timeSpinner;
    private JSpinner intervalSpinner;
    private JButton timeButton;
    private JCheckBox alarmOnCheckBox;
    /**
     * Holds the alarm date and time: set from the xlet's time in init, given a new hour and minute
     * by stateChanged, and advanced by generateSnoozeTimeImageFiles.
     */
    private final Calendar calendar;

    /**
     * One short time format used for the spinner editor, the hidden button text, change detection
     * and every rendered time string.
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(
            DateFormat.SHORT);

    private static final String THEME_NAME_FOR_TITLEBAR_ICON =
            "alarmClock.titlebar";
    private static final String THEME_NAME_FOR_BIG_CLOCK_ICON =
            "alarmClock.menu.mu";

    private final ThemeService themeService;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Baselines for rendered text: the announcement sits at y=70, and CURR_TIME_LABEL_YPOS is
     * written by the draw helpers and then read by drawMainImage to place the time overlay.
     */
    private int CURR_TIME_LABEL_YPOS;
    private int ANNOUNCEMENT_STRING_YPOS = 70;

    private AlarmClock alarmClock;
    /**
     * Alarm time in epoch milliseconds; starts as the xlet's synced time, takes the full spinner
     * value on each time change, and is saved as the service start time on Done.
     */
    private long alarmTimeMS;
    /**
     * The Done menu; it is created disabled and is enabled only while one of the three change
     * flags is set.
     */
    private JMenu leftMenu;
    
    /**
     * Values captured while the form is built, used as the reference for the change flags below.
     */
    private String origTimeText;
    private int origSnoozeMin;
    private boolean origOnCheckBoxState;
    
    private boolean timeChanged = false;
    private boolean snoozeIntervalChanged = false;
    private boolean checkBoxChanged = false;
    
    /**
     * A second settings group, separate from ALARMCLOCK_GROUP_KEY, where Done stores the alarm
     * start time for the service.
     */
    private final String ALARMCLOCK_SVC_SETTINGS =
            "com.taldeTra.svc.alarmClock";
    private final String ALARMCLOCK_SVC_SETTINGS_STARTTIME =
            "startTime";

    /**
     * The calendar starts at the current time in the default zone but init replaces it with the
     * xlet's alarm time; resources and calendar must be set before init, since init and
     * createTimeField read them.
     */
    public AlarmClockSetupScreen(final ScreenOwner commandTaker,
                final Container container) {
        super();
        this.commander = commandTaker;
        resources = ResourceBundle.getBundle("org/taldeTra/alarmclock/resources");
        calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.setTime(new Date());
        themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        init();
    }

    /**
     * Builds the whole form; the settings read and the xlet sync must come before the controls are
     * created because the spinners, checkbox and original values are seeded from them.
     */
    private void init() {
        alarmClock = (AlarmClock)TaldeTraPlatform.getService(AlarmClock.class);
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {
            createLeftMenu(),
            createRightMenu()
            });
        setJMenuBar(menuBar);
        setTitle(resources.getString("AlarmClockTitle"));
        setFrameIcon(getIcon(THEME_NAME_FOR_TITLEBAR_ICON));
        setupKeyStrokes();
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        JPanel spinnerPanel = new JPanel();

        // Retrieve currently persisted time
        // First check persistence
        getUserPreferences();

        // Let the xlet sync up its alarm state and time with the alarm clock service
        ((AlarmClockXlet)commander).retrieveStateAndTime(alarmClock);
        
        // Read only after retrieveStateAndTime so it reflects the time the xlet just synced from
        // the service.
        alarmTimeMS = ((AlarmClockXlet)commander).alarmClockTime;
        
        Date d = new Date(alarmTimeMS);
        calendar.setTime(d);

        // Must follow calendar.setTime, since the spinner's initial value and origTimeText both
        // come from calendar.
        createTimeField();
        spinnerPanel.add(timeButton);
        spinnerPanel.add(timeSpinner);
        spinnerPanel.requestFocusInWindow();
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        // With gridy RELATIVE each added component goes on the row below the previous one, so the
        // form is a single column.
        cons.gridx = GridBagConstraints.REMAINDER;
        cons.gridy = GridBagConstraints.RELATIVE;
        JLabel instructionLabel =
                new JLabel(resources.getString("Instructions"));
        instructionLabel.setLabelFor(timeSpinner);
        centerPanel.add(instructionLabel, cons);
        centerPanel.add(spinnerPanel, cons);
        // The checkbox starts from the xlet's synced on/off state, and that same value is the
        // reference for checkBoxChanged.
        origOnCheckBoxState = ((AlarmClockXlet)commander).alarmClockOn;
        alarmOnCheckBox =
                new JCheckBox(resources.getString("AlarmOn"), 
                        origOnCheckBoxState);
        alarmOnCheckBox.addChangeListener(this);
        cons.fill = GridBagConstraints.NONE;
        centerPanel.add(alarmOnCheckBox, cons);
        
        // Force the textarea to constrain within borders
        screenWidth = Integer.parseInt(System.getProperty("com.taldeTra.screen.width"));
        // The preferred width is forced to screenWidth-5 and the area tracks the viewport width,
        // so the warning wraps inside the screen rather than widening a pane that has no
        // horizontal scrollbar.
        JTextArea repeatMessageArea = new JTextArea(resources.getString("RepeatWarning"), 3, 20) {
            public boolean getScrollableTracksViewportWidth() {
                return true;
            }
            
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.setSize(screenWidth-5, dim.getHeight());
                return dim;
            }
        };
        repeatMessageArea.setLineWrap(true);
        repeatMessageArea.setWrapStyleWord(true);
        repeatMessageArea.setEditable(false);
        repeatMessageArea.setFocusable(false);
        // Set to translucent
        repeatMessageArea.setOpaque(false);
        // BOTH with weighty 1.0 lets the warning take the spare vertical space; weighty is reset
        // to 0 further down so later rows stay compact.
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        centerPanel.add(repeatMessageArea, cons);
        SpinnerNumberModel model;
        // SpinnerNumberModel rejects a value outside 10..60, which getUserPreferences allows (up
        // to 1440); a stored 120, for example, falls back to a spinner showing 10.
        try {
            model = new SpinnerNumberModel(SNOOZE_INTERVAL_MINS,
                    SNOOZE_INTERVAL_MIN,
                    SNOOZE_INTERVAL_MAX,
                    SNOOZE_INTERVAL_STEP);
        } catch (IllegalArgumentException e) {
            model = new SpinnerNumberModel(SNOOZE_DEFAULT_INTERVAL,
                    SNOOZE_INTERVAL_MIN,
                    SNOOZE_INTERVAL_MAX,
                    SNOOZE_INTERVAL_STEP);
        }

        // Registered as a change listener so stateChanged copies each new value into
        // SNOOZE_INTERVAL_MINS.
        intervalSpinner = new JSpinner(model);
        intervalSpinner.addChangeListener(this);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weighty = 0;
        centerPanel.add(new JLabel(resources.getString("IntervalLabel")), cons);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.NONE;
        centerPanel.add(intervalSpinner, cons);
        getContentPane().setLayout(new BorderLayout());
        // The form scrolls vertically inside the frame; the vertical scrollbar is made unfocusable
        // so keyboard focus moves only between the form controls.
        JScrollPane scroller = new JScrollPane(centerPanel);
        // Make sure the vertical scrollbar doesn't grab focus
        JScrollBar vScrollBar = scroller.getVerticalScrollBar();
        vScrollBar.setFocusable(false);
        // Make sure the horizontal scrollbar is not visible
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Add the scrollpane
        getContentPane().add(scroller, BorderLayout.CENTER);
    }

    // Sets up the time field
    private void createTimeField() {
        // Set up the fields with default values
        timeSpinner = new JSpinner(new SpinnerDateModel(calendar.getTime(),
                null, null, Calendar.HOUR));
        timeSpinner.addChangeListener(this);

        // Swaps the spinner back out for the text button when it loses focus.
        timeSpinner.addFocusListener(new SpinnerFocusListener());
        
        // Makes the editor show only the short time instead of the default date and time.
        setSpinnerEditorFormat(timeSpinner, timeFormat);
        // this button is used to transfer focus from button and from
        // 'show spinner'
        timeButton = new JButton();
        timeButton.setBorder(BorderFactory.createEmptyBorder());
        // The formatted text, not the milliseconds, is kept as the reference, so change detection
        // looks only at the displayed time.
        origTimeText = timeFormat.format(calendar.getTime());
        timeButton.setText(origTimeText);
        // the button will be replaced by the spinner, as soon as it is focused
        timeButton.setVisible(false);
        
        // On focus the spinner is shown and asked for focus first, then focus is passed on and the
        // button hidden, so the button never keeps focus itself.
        timeButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                AlarmClockSetupScreen.this.timeSpinner.setVisible(true);
                AlarmClockSetupScreen.this.timeSpinner.requestFocusInWindow();
                AlarmClockSetupScreen.this.timeButton.transferFocus();
                AlarmClockSetupScreen.this.timeButton.setVisible(false);
            }
        });
    }
    /**
     * Updates the state behind whichever control fired, recomputes its change flag and then
     * enables or disables Done from all three flags.
     */
    public void stateChanged(ChangeEvent e) {
        JComponent component = (JComponent)e.getSource();
        if (component == timeSpinner) {
            // The spinner value is read through a calendar in the same time zone so its hour and
            // minute fields match calendar's.
            final Calendar other =
                    new GregorianCalendar(calendar.getTimeZone());
            other.setTime((Date)timeSpinner.getValue());
            Date newTime = other.getTime();
            alarmTimeMS = newTime.getTime();
            
            // Only hour, minute and AM/PM are copied, so calendar keeps the date and seconds from
            // init; for 7:30 PM this sets HOUR 7, HOUR_OF_DAY 19, MINUTE 30, AM_PM PM, which agree
            // whichever hour fields Calendar resolves.
            calendar.set(Calendar.HOUR, other.get(Calendar.HOUR));
            calendar.set(Calendar.HOUR_OF_DAY, other.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, other.get(Calendar.MINUTE));
            calendar.set(Calendar.AM_PM, other.get(Calendar.AM_PM));
            
            String alarmTime = timeFormat.format(newTime);
            timeButton.setText(alarmTime);
            // Compares formatted text, so moving from "7:00 AM" to 8:00 and back to 7:00 clears
            // the flag again.
            timeChanged = !origTimeText.equals(alarmTime) ? true : false;
            repaint();
        } else if (component == intervalSpinner) {
            Number n = (Number)intervalSpinner.getValue();
            // Writes the shared static, so the new interval reaches the rendering and notifyCore
            // even before Done persists it.
            SNOOZE_INTERVAL_MINS = n.intValue();
            snoozeIntervalChanged = origSnoozeMin != SNOOZE_INTERVAL_MINS ? true : false;
        } else if (component == alarmOnCheckBox) {
            checkBoxChanged = origOnCheckBoxState != alarmOnCheckBox.isSelected() ? true: false;
        }
        // Evaluated after every event, so Done is enabled only while at least one control differs
        // from its original value.
        leftMenu.setEnabled(timeChanged || snoozeIntervalChanged || 
                checkBoxChanged);
   }

    /**
     * Swaps the DateFormat inside the editor's DateFormatter; the reinstall is what makes the
     * field redisplay its current value with the new format.
     */
    private void setSpinnerEditorFormat(final JSpinner spinner,
            final DateFormat timeFormat) {
        JSpinner.DateEditor dateEditor =
                (JSpinner.DateEditor)spinner.getEditor();
        JFormattedTextField formattedTextField = 
                dateEditor.getTextField();
        ((DateFormatter)formattedTextField.getFormatter()).setFormat(
                timeFormat);
        // reinstall the formatter
        formattedTextField.getFormatterFactory().getFormatter(
                formattedTextField).install(formattedTextField);
    }

    /**
     * Escape reaches actionPerformed as CANCEL_CMD while focus is anywhere inside this frame.
     */
    private void setupKeyStrokes() {
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(VK_CANCEL,
                0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Stores the menu in leftMenu so stateChanged can toggle it; it starts disabled because
     * nothing has changed yet.
     */
    private JMenu createLeftMenu() {
        leftMenu = ScreenMenus.createSingleMenu(resources.getString("Done"),
                DONE_CMD, this);
        leftMenu.setEnabled(false);
        return leftMenu;
    }

    private JMenu createRightMenu() {
        return ScreenMenus.createSingleMenu(resources.getString("Cancel"),
                CANCEL_CMD, this);
    }

    /**
     * Done first sets the config's alarm time from calendar, then queues notifyCore, persists
     * settings and closes; the alarm time must be read before the worker runs, since the overlay
     * rendering advances calendar.
     */
    public void actionPerformed(final ActionEvent e) {
        final String command = e.getActionCommand();
        if (command.equals(DONE_CMD)) {
            ((AlarmClockXlet)commander).alarmClockCfg.setAlarmTime(calendar.getTimeInMillis());
            // Run the bulk of the work in a separate thread
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {
                    notifyCore();
                }
            });
            
            // Only the snooze interval is written back; the snooze count is never changed by this
            // screen.
            setUserPreferences();
            // Write directly to the backend service for persistence
            storeTimeIntoSettingsService(alarmTimeMS);
            // After Done the same close request is sent as for Cancel.
            commander.commandRequest(CANCEL_CMD, null);
        } else if (command.equals(CANCEL_CMD)) {
            commander.commandRequest(CANCEL_CMD, null);
        }
    }
    
    
    /**
     * Gathers the localized strings, reads the screen height and derives a 20-point font from the
     * theme's system font, then delegates all drawing to drawMainImage.
     */
    private void generateJPEGsForActiveAlarmScreen() {
        String screenHeading = resources.getString("AlarmClockTitle");
        String alarmMsg = resources.getString("AlarmAnnouncement");
        String currentTimeStr = resources.getString("CurrentTime");
        String snoozeStr = resources.getString("Snooze");
        String menuStr = resources.getString("TurnOff");
        
        Date curr = calendar.getTime();
        String alarmTime = timeFormat.format(curr);
        // Retrieve additional theme config info
        screenHeight = Integer.parseInt(System.getProperty("com.taldeTra.screen.height"));
        Font messageFont = ((Font)themeService.getThemeObject("font.system", 
                Font.class)).deriveFont(20.0f);
        drawMainImage(screenHeading, alarmMsg, currentTimeStr, messageFont, 
                alarmTime, snoozeStr, menuStr);
    }
    
    /**
     * Fills the full screenWidth by screenHeight area, so it must run before anything else is
     * drawn.
     */
    private void drawBaseImage(Graphics2D g2, Color bgColor) {
        g2.setColor(bgColor);
        // Draw background image
        g2.fillRect(0,0, screenWidth, screenHeight);
    }
    
    /**
     * Draws the title icon at (5,5), the heading on baseline 20 and a separator across the screen
     * at y=25.
     */
    private void drawTitleBar(Graphics2D g2, Color paintColor, String heading) {
        g2.setColor(paintColor);
        Icon headingIcon = getThemedImage(THEME_NAME_FOR_TITLEBAR_ICON);
        headingIcon.paintIcon(this, g2, 5, 5);
        g2.drawString(heading, 30, 20);
        g2.drawLine(0, 25, screenWidth, 25);
    } 
    
    /**
     * Centres both strings horizontally: with screenWidth 640 and a 200-pixel string, x is
     * (640-200)/2 = 220. The current time label goes one font height below the announcement, and
     * that y is stored in CURR_TIME_LABEL_YPOS for the overlay placement.
     */
    private void drawMessage(Graphics2D g2, FontMetrics msgFontMetrics, 
            String alarmMsg, String timeStr) {
        int alarmMsgLength = msgFontMetrics.stringWidth(alarmMsg);
        int ALARM_MSG_XPos = (screenWidth - alarmMsgLength) / 2;
        // Use the same font metrics for drawing the current time string
        g2.drawString(alarmMsg, ALARM_MSG_XPos, ANNOUNCEMENT_STRING_YPOS);
        // Draw Current Time String
        int timeStrLength = msgFontMetrics.stringWidth(timeStr);
        int CURR_TIME_STR_XPOS = (screenWidth - timeStrLength) / 2;
        CURR_TIME_LABEL_YPOS = ANNOUNCEMENT_STRING_YPOS + msgFontMetrics.getHeight();
        g2.drawString(timeStr, CURR_TIME_STR_XPOS, CURR_TIME_LABEL_YPOS);
    }
    
    /**
     * Measures alarmMsg with the graphics context's current font, so the caller must set that font
     * first; then draws "Overdue" at 30 points in black one line below. The themeService parameter
     * shadows the field of the same name.
     */
    private void drawOverdueMessage(Graphics2D g2, String alarmMsg, Font messageFont, ThemeService themeService) {
        FontMetrics fontMetrics = g2.getFontMetrics();
        int alarmMsgLength = fontMetrics.stringWidth(alarmMsg);
        int ALARM_MSG_XPos = (screenWidth - alarmMsgLength) / 2;
        g2.drawString(alarmMsg, ALARM_MSG_XPos, ANNOUNCEMENT_STRING_YPOS);
        // Draw overdue alarm
        Color blackColor = (Color)themeService.getThemeObject("color.black", 
                Color.class);
        Font newFont = messageFont.deriveFont(30.0f);
        g2.setFont(newFont);
        FontMetrics overdueFontMetrics = g2.getFontMetrics(); 
        g2.setColor(blackColor);
        // Also writes CURR_TIME_LABEL_YPOS, which drawMainImage corrects by calling drawMessage
        // afterwards.
        String overdueMsg = resources.getString("Overdue");
        int overdueLength = overdueFontMetrics.stringWidth(overdueMsg);
        int OVERDUE_XPOS = (screenWidth - overdueLength) / 2;
        CURR_TIME_LABEL_YPOS = ANNOUNCEMENT_STRING_YPOS + overdueFontMetrics.getHeight();
        g2.drawString(overdueMsg, OVERDUE_XPOS, CURR_TIME_LABEL_YPOS);
    }
    
    /**
     * The icon's bottom edge sits one pixel above the bottom separator at screenHeight-25, and
     * both labels use that separator as their baseline; the second label is right-aligned 5 pixels
     * from the edge, e.g. 640-80-5 = 555 for an 80-pixel string.
     */
    private void drawMenuBar(Graphics2D g2, Font menuFont, String snoozeStr, String menuStr) {
        // Draw centered icon - MU button
        Icon menu_icon = getThemedImage(THEME_NAME_FOR_BIG_CLOCK_ICON);
        int ICON_XPOS = (screenWidth - menu_icon.getIconWidth()) / 2;
        menu_icon.paintIcon(this, g2, ICON_XPOS, screenHeight - 25 - menu_icon.getIconHeight()-1);
        // Set the new font
        g2.setFont(menuFont);
        FontMetrics menuFontMetrics = g2.getFontMetrics();
        // Bottom separator
        g2.drawLine(0, screenHeight - 25, screenWidth, screenHeight - 25);
        // Menu Items
        final int MENU_XPOS = 5;
        // The baseline sits on the bottom separator, relative to screenHeight.
        final int SECOND_MENU_YPOS = screenHeight - 25;
        // Snooze
        g2.drawString(snoozeStr, MENU_XPOS, SECOND_MENU_YPOS);
        int menuStrLength = menuFontMetrics.stringWidth(menuStr);
        g2.drawString(menuStr, screenWidth - menuStrLength - MENU_XPOS, SECOND_MENU_YPOS);
    }
    
    /**
     * Renders two full-screen images with the same base, title bar and menu bar: "normal" gets the
     * announcement and current-time label, "translucent" the announcement and the overdue message.
     * It then computes where the alarm time overlay goes and hands everything to the xlet's
     * config.
     */
    private void drawMainImage(String heading, String alarmMsg, String currentTimeStr,
            Font messageFont, String timeStr, String snoozeStr, String menuStr) {
        
        BufferedImage normal = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB);
        BufferedImage translucent = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g1 = normal.createGraphics();
        Graphics2D g2 = translucent.createGraphics();
        
        // Set font as bold
        Font f1 = g1.getFont();
        Font f2 = g2.getFont();
        Font newf1 = f1.deriveFont(Font.BOLD);
        Font newf2 = f2.deriveFont(Font.BOLD);
        
        g1.setFont(newf1);
        g2.setFont(newf2);
        
        Color blackColor = (Color)themeService.getThemeObject("color.black", 
                Color.class);
        Color bgColor = (Color)themeService.getThemeObject("color.primary-d", 
                Color.class);
        
        
        drawBaseImage(g1, bgColor);
        drawBaseImage(g2, bgColor);
        // Draw heading bar
        drawTitleBar(g1, blackColor, heading);
        drawTitleBar(g2, blackColor, heading);
        drawMenuBar(g1, newf1, snoozeStr, menuStr);
        drawMenuBar(g2, newf1, snoozeStr, menuStr);
        
        // Set before drawOverdueMessage because that method measures the announcement with g2's
        // current font.
        g2.setFont(messageFont);
        drawOverdueMessage(g2, alarmMsg, messageFont, themeService);
        
        // drawMessage must run after drawOverdueMessage so that CURR_TIME_LABEL_YPOS holds the
        // position from the normal image.
        g1.setFont(messageFont);
        FontMetrics msgFontMetrics = g1.getFontMetrics();

        // Draw message
        drawMessage(g1, msgFontMetrics, alarmMsg, currentTimeStr);
        
        // Position of the alarm time string
        int timeStrLength = msgFontMetrics.stringWidth(timeStr);
        // center the time string horizontally
        int ALARM_TIME_XPOS = (screenWidth - timeStrLength) / 2;
        // One more line below the current-time label; with a 24-pixel font height this gives
        // 70+24+24 = 118.
        int ALARM_TIME_YPOS = CURR_TIME_LABEL_YPOS + msgFontMetrics.getHeight();
        
        ((AlarmClockXlet)commander).alarmTimeXY = 
            Integer.toString(ALARM_TIME_XPOS) + "  " + Integer.toString(ALARM_TIME_YPOS);

        ((AlarmClockXlet)commander).alarmClockCfg.setOverlayPlacementX(ALARM_TIME_XPOS);
        ((AlarmClockXlet)commander).alarmClockCfg.setOverlayPlacementY(ALARM_TIME_YPOS);  
        
        // Passes the metrics taken from g1 with messageFont, so the overlays are measured the same
        // way as the text on the normal image.
        generateImageFiles(msgFontMetrics, normal, translucent, messageFont, bgColor, blackColor);
    }
    
    /**
     * The normal image becomes the config's background and the translucent one its final image,
     * then the snooze overlays are built.
     */
    private void generateImageFiles(FontMetrics msgFontMetrics, 
            BufferedImage normal, BufferedImage translucent, Font messageFont, 
            Color bgColor, Color blackColor) {
        
        ((AlarmClockXlet)commander).alarmClockCfg.setBackground(normal);
        ((AlarmClockXlet)commander).alarmClockCfg.setFinalImage(translucent);
        generateSnoozeTimeImageFiles(msgFontMetrics, messageFont, bgColor, blackColor);
    }
    
    /**
     * Builds MAX_SNOOZE_COUNT + 1 overlay images, where index i shows the alarm time plus i
     * intervals: 7:00 with a 10-minute interval and a count of 5 gives 7:00 through 7:50. Calendar
     * is left advanced by (count+1) intervals, 8:00 in that example.
     */
    private void generateSnoozeTimeImageFiles(FontMetrics msgFontMetrics, 
            Font messageFont, Color bgColor, Color blackColor) {
        
        // The height covers ascent plus descent, so drawing at the ascent baseline leaves room for
        // descenders at the bottom of each image.
        int fontHeight = msgFontMetrics.getAscent() + msgFontMetrics.getDescent();
        int ascentWithoutDescentLeaning = fontHeight - msgFontMetrics.getDescent();
        
        // Procedurally generate the snooze time graphics files
        BufferedImage[] snoozeClockImages = new BufferedImage[MAX_SNOOZE_COUNT + 1];
        for (int i = 0; i <= MAX_SNOOZE_COUNT; i++) {
            Date curr = calendar.getTime();
            String alarmTime = timeFormat.format(curr);
            
            int timeLength = msgFontMetrics.stringWidth(alarmTime);
            // Each image is exactly as wide as its own time string, so overlay widths can differ
            // between entries.
            BufferedImage alarmTimeBufferedImage = 
                new BufferedImage(timeLength, fontHeight, BufferedImage.TYPE_INT_RGB);
                
            Graphics2D timeG2 = alarmTimeBufferedImage.createGraphics();
            timeG2.setFont(messageFont);
            timeG2.setColor(bgColor);
            timeG2.fillRect(0, 0, timeLength, fontHeight);
            timeG2.setColor(blackColor);
            timeG2.drawString(alarmTime, 0, ascentWithoutDescentLeaning);
            snoozeClockImages[i] = alarmTimeBufferedImage;
            // Advance the calendar by one snooze interval
            long nextTime = calendar.getTimeInMillis() + (AlarmClockSetupScreen.SNOOZE_INTERVAL_MINS * 
                        60 * 1000);
            calendar.setTimeInMillis(nextTime);            
        }
        
        ((AlarmClockXlet)commander).
                alarmClockCfg.setOverlays(snoozeClockImages); 
    }
    
    /**
     * Looks an icon up by theme id in the cached themeService.
     */
    private Icon getThemedImage(String themeID) {
        return (Icon)themeService.getThemeObject(themeID, Icon.class);
    }
    
    /**
     * Runs on the worker queued by Done. It reads the checkbox at that moment and either renders
     * the images, fills in the config and enables the service, or disables the service. An
     * IOException from either branch is printed and shown in a popup, and settings already written
     * to the config stay as they are.
     */
    private void notifyCore() {
        try {
            if (alarmOnCheckBox.isSelected()) {
                generateJPEGsForActiveAlarmScreen();
                getAndSetAlarmSoundURI();
                // Generate resources for alarm on state
                ((AlarmClockXlet)commander).alarmClockCfg.setMimeType("application/vnd.taldetra.alarmclock");
                ((AlarmClockXlet)commander).alarmClockCfg.setAction("alarm_active");
                // The audio is set only when the default tone lookup returned a URI.
                if (((AlarmClockXlet)commander).
                        activeAlarmSoundURI != null) {
                    ((AlarmClockXlet)commander).
                            alarmClockCfg.setAlarmAudio(((AlarmClockXlet)commander).
                                    activeAlarmSoundURI);
                }
                ((AlarmClockXlet)commander).
                        alarmClockCfg.setSnoozeIntervalMinutes(SNOOZE_INTERVAL_MINS);
                // Passes the config filled in above together with the alarm time set in
                // actionPerformed.
                alarmClock.enable(((AlarmClockXlet)commander).alarmClockCfg);
            } else {
                // Disable alarm clock
                alarmClock.disable();
            }
        } catch (IOException t) {
            t.printStackTrace(System.err);
            new PopupWindow(resources.getString("FailedToUpdate"));
        }
    }
    
    /**
     * Overwrites the xlet's sound URI with its default tone on every enable.
     */
    private void getAndSetAlarmSoundURI() {
        // Always use the default alarm tone
        ((AlarmClockXlet)commander).
                activeAlarmSoundURI = ((AlarmClockXlet)commander).getDefaultAlarmToneURI();
    }
    
    /**
     * Same lookup as getThemedImage but fetches the theme service from the platform on each call.
     */
    private final Icon getIcon(final String id) {
        return (Icon)((ThemeService)TaldeTraPlatform.getService(
                ThemeService.class)).getThemeObject(id, Icon.class);
    }
    
    /**
     * A missing settings group is treated as empty, so both values take their defaults. A parsed
     * value outside 1..1440, or text such as "abc", is replaced by 5 for the count or 10 for the
     * interval. origSnoozeMin is captured after this validation, so change detection compares
     * against the value actually in use.
     */
    private void getUserPreferences() {
        SettingsService settings = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties p = null;
        try {
            p = settings.get(ALARMCLOCK_GROUP_KEY);
        } catch (NoSuchSettingsException e) {
            p = new Properties();
        }
        // Repeat count
        String countStr = p.getProperty(ALARMCLOCK_SNOOZECOUNT_KEY, "5");
        try {
            MAX_SNOOZE_COUNT = Integer.parseInt(countStr);
            if (MAX_SNOOZE_COUNT < 1 || MAX_SNOOZE_COUNT > 1440) {
                MAX_SNOOZE_COUNT = 5; // default
            }
        } catch (NumberFormatException e) {
            // Fall back to the default of 5
            MAX_SNOOZE_COUNT = 5;
        }
        // Snooze interval    
        String timerStr = p.getProperty(ALARMCLOCK_SNOOZEINTERVAL_KEY, Integer.toString(SNOOZE_DEFAULT_INTERVAL));
        try {
            SNOOZE_INTERVAL_MINS = Integer.parseInt(timerStr);
            if (SNOOZE_INTERVAL_MINS < 1 || SNOOZE_INTERVAL_MINS > 1440) {
                SNOOZE_INTERVAL_MINS = SNOOZE_DEFAULT_INTERVAL; // default
            }
        } catch (NumberFormatException e) {
            // Fall back to the default of 10
            SNOOZE_INTERVAL_MINS = SNOOZE_DEFAULT_INTERVAL;
        }
        origSnoozeMin = SNOOZE_INTERVAL_MINS;
    }
    
    /**
     * Rereads the group and changes only the interval key, so the stored snooze count and any
     * other keys in the group are kept.
     */
    private void setUserPreferences() {
        SettingsService settings = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties p = null;
        try {
            p = settings.get(ALARMCLOCK_GROUP_KEY);
        } catch (NoSuchSettingsException e) {
            p = new Properties();
        }

        p.setProperty(ALARMCLOCK_SNOOZEINTERVAL_KEY, Integer.toString(SNOOZE_INTERVAL_MINS));
        
        settings.put(ALARMCLOCK_GROUP_KEY, p);
    }
    
    /**
     * Stores the start time as a decimal millisecond string in the service's own settings group;
     * the value is the full spinner value, or the xlet's synced time if the time was never
     * changed.
     */
    private void storeTimeIntoSettingsService(long alarmTimeMS) {
        SettingsService settings = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties p = null;
        try {
           p = settings.get(ALARMCLOCK_SVC_SETTINGS);
        } catch (NoSuchSettingsException e) {
           p = new Properties();
        }
        
        p.setProperty(ALARMCLOCK_SVC_SETTINGS_STARTTIME, Long.toString(alarmTimeMS));
        settings.put(ALARMCLOCK_SVC_SETTINGS, p);
    }

    /**
     * When the time spinner loses focus it is hidden and the button shows its formatted time, the
     * reverse of the button's focusGained handler.
     */
    private final class SpinnerFocusListener extends FocusAdapter {
        public void focusLost(final FocusEvent event) {
            final JSpinner spinner = (JSpinner)event.getSource();
            if (spinner == AlarmClockSetupScreen.this.timeSpinner) {
                AlarmClockSetupScreen.this.timeButton.setVisible(true);
                AlarmClockSetupScreen.this.timeSpinner.setVisible(false);
            }
        }
    }
}
