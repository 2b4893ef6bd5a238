package org.taldeTra.uekit.swing;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 * A panel for getting the calendar with the date and time from user. Shows two
 * instances of a Spinner, one for the time fields and another for the
 * date fields. A clock face and a calendar page shows the
 * contents of the two fields.
 */

public class DateTimeChooser extends JComponent
implements ChangeListener, KeyListener {

	/**
	 * The command for the action associated with the time zone field.
	 * 
	 * @see #getCurrentTimeZone
	 */
	public static final String TIME_ZONE_CMD = "DateTimeChooser_timeZone";

	/**
	 * The time formatter.
	 */
	private final DateFormat timeFormat = DateFormat
	.getTimeInstance(DateFormat.SHORT);

	/**
	 * The date formatter.
	 */
	private final DateFormat dateFormat = DateFormat
	.getDateInstance(DateFormat.MEDIUM);
	// showTime and showDate reflect whether user
	// wants to view the relative time fields or not

	private final boolean showTime;

	private final boolean showDate;

	// the calendar field spinner for the date
	private JSpinner dateSpinner;

	private JButton dateButton;

	// the calendar field spinner for the time
	private JSpinner timeSpinner;

	private JButton timeButton;

	// the timezone field
	private JButton timeZoneButton;

	// true, if am/pm string is selected in the JSpinner time field.see the
	// keyReleased implementation
	private boolean ampmSelected;

	// will contain the time user has set
	private final Calendar calendar;

	// current time zone
	private TimeZone currZone;

	// listener to the timezone menu
	private final ActionListener timeZoneFieldActionListener;

	// drawing color of the clock and calendar icons
	private Color color;

	private static final boolean DEBUG = false;

	private boolean hideTimeZoneButton=false;
	
	/**
	 * Creates a DateTimeChooser component
	 * that can be integrated in any user defined panel.
	 * <p>
	 * While creating this component, we need to specify whether we need to
	 * display a clock face with the time fields, a calendar page with the date
	 * fields and a listener to the time zone field. This information should be
	 * correctly passed into the showTime, showCurrentDate and
	 * timeZoneFieldActionListener parameters respectively.
	 * 
	 * @param calendar
	 *            the calendar to use
	 * @param showTime
	 *            a boolean value indicating whether to show a clock face
	 * @param showCurrentDate
	 *            a boolean value indicating whether to show the calendar page
	 * @param timeZoneFieldActionListener
	 *            a listener object which will be invoked when the time zone
	 *            field is changed
	 */
	public DateTimeChooser(Calendar calendar, boolean showTime,
			boolean showCurrentDate, ActionListener timeZoneFieldActionListener) {
		this.showDate = showCurrentDate;
		this.showTime = showTime;
		this.timeZoneFieldActionListener = timeZoneFieldActionListener;
		this.calendar = calendar;
		// A copy, as setTimeZone keeps of the zone it is given, and not the zone object the
		// caller's calendar returned.
		this.currZone = (TimeZone) calendar.getTimeZone().clone();
		init();
	}
	public DateTimeChooser(Calendar calendar, boolean showTime,
			boolean showCurrentDate, ActionListener timeZoneFieldActionListener,boolean hideTimeZoneButton) {
		this.showDate = showCurrentDate;
		this.showTime = showTime;
		this.timeZoneFieldActionListener = timeZoneFieldActionListener;
		this.calendar = calendar;
		this.currZone = (TimeZone) calendar.getTimeZone().clone();
		this.hideTimeZoneButton=hideTimeZoneButton;
		init();
	}

	/**
	 * Allows to query for the current time zone
	 * 
	 * @return the changed TimeZone object
	 */
	public TimeZone getCurrentTimeZone() {
		// setTimeZone puts another object in its place, so callers read it again after a change.
		return currZone;
	}

	/**
	 * Allows to query for the time user has set
	 * <p>
	 * Note that date and time need not be changed for this value to be
	 * meaningful. The component takes the time of the given calendar as the
	 * default time when it gets created.
	 * 
	 * @return the calendar object containing the date/time that user has set
	 */
	public Calendar getUserSetTime() {
		// The same calendar passed to the constructor, updated in place by stateChanged.
		return calendar;
	}

	/**
	 * removing listener attached to spinners
	 * 
	 * @throws Throwable
	 *             throws out the throwable exception
	 */
	protected void finalize() throws Throwable {
		dateSpinner.removeKeyListener(this);
		dateSpinner.removeChangeListener(this);
		timeSpinner.removeChangeListener(this);
		timeZoneButton.removeActionListener(timeZoneFieldActionListener);

	}

	/**
	 * Returns the date object that user-selected time represents,operating in
	 * the default timezone
	 * <p>
	 * 
	 * @return the Date object that represents user selected time
	 */
	public Date getGMTTime() {
		// This uses whatever zone the calendar holds at call time, and uses raw offsets only, so
		// daylight saving is not part of the difference.
		long timeZoneOffSetDifference = TimeZone.getDefault().getRawOffset()
		- calendar.getTimeZone().getRawOffset();
		return new Date(calendar.getTimeInMillis() + timeZoneOffSetDifference);
	}

	/**
	 * Returns the date object that user-selected time represents
	 * <p>
	 * It converts the user selected time into time with respect to the time
	 * zone the user selected.Note this time is specific with respect to
	 * timeZone user has selected and cannot be correctly interpreted
	 * with-respect to the default time zone without offset adjustments
	 * 
	 * @return the Date object that represents user selected time
	 */
	public Date getDateTime() {
		try {
			// This changes the shared calendar's time zone to currZone, so a later getGMTTime call
			// also measures against currZone. The result is shifted by the default raw offset
			// minus currZone's raw offset. For example, with a default of UTC+1 and currZone at
			// UTC-5, 3,600,000 - (-18,000,000) = 21,600,000 ms, which adds six hours.
			calendar.setTimeZone(this.currZone);
			long timeZoneOffSetDifference = TimeZone.getDefault().getRawOffset()
			- calendar.getTimeZone().getRawOffset();
			return new Date(calendar.getTimeInMillis() + timeZoneOffSetDifference);
		} catch (Exception e) {
			// If the adjustment throws, the calendar's time is returned without any offset shift.
			return calendar.getTime();
		}
	}

	/**
	 * Sets a time zone and the label of the time zone button
	 */
	public void setTimeZone(TimeZone tz) {
		// The label uses the daylight or standard short name according to the calendar's current time.
		currZone = (TimeZone) tz.clone();
		timeFormat.setTimeZone(currZone);
		dateFormat.setTimeZone(currZone);
		timeZoneButton.setText(tz.getDisplayName(tz.inDaylightTime(calendar.getTime()), TimeZone.SHORT));
	}

	/**
	 * Initializes all the components .Put them in a panel which has border
	 * layout
	 */
	private void init() {

		JPanel topPanel = new JPanel();// the top panel
		JPanel centrePanel = new JPanel();// the centre panel
		JPanel bottomPanel = new JPanel();// the bottom panel
		JPanel timeZonePanel = new JPanel();// the time zone panel

		color = (Color)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.black",Color.class);

		centrePanel.setLayout(new BoxLayout(centrePanel, BoxLayout.PAGE_AXIS));
		centrePanel.add(Box.createVerticalStrut(1));

		// The clock is added to the top panel before the calendar page, and the time row before
		// the date row, which fixes their on-screen order.
		if (showTime) {// if the clock needs to be shown, create the time fields

			createTimeField();// creates the time spinner field
			createTimeZoneField();

			topPanel.add(new JLabel(new ClockFace()));

			// the button and the spinner toggle each other,see the focus
			// listeners
			timeZonePanel.add(timeButton);
			timeZonePanel.add(timeSpinner);
			// When hidden, the button is still created and its listener is still attached; it is
			// just left out of the panel.
			if(!this.hideTimeZoneButton)
			timeZonePanel.add(timeZoneButton);
			timeZonePanel.requestFocusInWindow();

			centrePanel.add(timeZonePanel);

		}
		if (showDate) {
			createDateField();

			// creates the calendar field
			topPanel.add(new JLabel(new CalendarPage()));

			// the button and the spinner toggle each other,see the focus
			// listeners
			bottomPanel.add(dateButton);
			bottomPanel.add(dateSpinner);

			bottomPanel.requestFocusInWindow();

			centrePanel.add(bottomPanel);

		}

		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(centrePanel, BorderLayout.CENTER);
	}

	// creates the time field.

	private void createTimeField() {

		// Null bounds leave the date unlimited. Calendar.HOUR is the field the arrows step by
		// default.
		timeSpinner = new JSpinner(new SpinnerDateModel(calendar.getTime(),
				null, null, Calendar.HOUR));
		timeSpinner.addChangeListener(this);
		timeSpinner.addFocusListener(new SpinnerFocusListener());
		// The key listener is only added to timeSpinner, which is why keyReleased always reads the
		// time spinner's text field.
		timeSpinner.addKeyListener(this);
		// sett the spinner editor to show only the time field

		timeFormat.setTimeZone(this.currZone);
		setSpinnerEditorFormat(timeSpinner, timeFormat);

		timeButton = new JButton();
		timeButton.setBorder(BorderFactory.createEmptyBorder());
		timeButton
		.setText(timeFormat.format(calendar.getTime()));
		// the time spinner is shown first; the button takes its place
		// when the spinner loses the focus

		timeButton.setVisible(false);
		timeButton.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent fe) {
				// displays the spinner
				timeSpinner.setVisible(true);
				// The spinner is made visible before it requests focus, because an invisible
				// component cannot take focus. Only after that is the button hidden.
				timeSpinner.requestFocusInWindow();
				timeButton.transferFocus();
				timeButton.setVisible(false);
			}

			public void focusLost(FocusEvent fe) {
			}
		});
	}

	/**
	 * Creates the date spinner and the button that stands in for it.
	 */
	private void createDateField() {

		dateSpinner = new JSpinner(new SpinnerDateModel(calendar.getTime(), null,
				null, Calendar.DAY_OF_MONTH));
		dateSpinner.addChangeListener(this);// copies the spinner value into
		// the calendar
		dateSpinner.addFocusListener(new SpinnerFocusListener());
		// sett the spinner editor to show only the date field
		
		dateFormat.setTimeZone(this.currZone);
		setSpinnerEditorFormat(dateSpinner, dateFormat);
		// Unlike the time field, which starts as its spinner, the date field starts as its button.
		dateSpinner.setVisible(false);
		dateButton = new JButton();
		dateButton.setBorder(BorderFactory.createEmptyBorder());
		dateButton.setText(dateFormat.format(calendar.getTime()));

		// the date button acts like a toggle switch for the date field

		dateButton.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent fe) {
				// displays the spinner
				dateSpinner.setVisible(true);
				// Same order as the time button: show the spinner, move focus to it, then hide the
				// button.
				dateSpinner.requestFocusInWindow();
				dateButton.transferFocus();
				dateButton.setVisible(false);

			}

			public void focusLost(FocusEvent fe) {
			}
		});

	}

	/**
	 * Creates the button for the time zone
	 * <p>
	 * The button shows the short name of the current time zone and
	 * fires the time zone command to the given listener.
	 * 
	 */
	private void createTimeZoneField() {
		// The initial label uses the daylight or standard name according to the calendar's current
		// time.
		timeZoneButton = new JButton(currZone.getDisplayName(currZone
				.inDaylightTime(calendar.getTime()), TimeZone.SHORT));
		timeZoneButton.setActionCommand(TIME_ZONE_CMD);
		if (timeZoneFieldActionListener != null) {
			timeZoneButton.addActionListener(timeZoneFieldActionListener);
		}

	}

	private void setSpinnerEditorFormat(JSpinner spinner, DateFormat df) {

		JSpinner.DateEditor editor = (JSpinner.DateEditor) spinner.getEditor();
		JFormattedTextField tf = editor.getTextField();
		// set the sub field format
		((DateFormatter) tf.getFormatter()).setFormat(df);
		// reinstall the formatter
		tf.getFormatterFactory().getFormatter(tf).install(tf);

	}

	/**
	 * The spinner control listener.
	 * 
	 * @param e
	 *            the ChangeEvent object
	 */
	public void stateChanged(ChangeEvent e) {
		// find out what the source of the event is
		JSpinner srcSpinner = (JSpinner) e.getSource();

		// create a calendar object with user's time zone,get the date
		// value from event source; set it to the calendar
		Calendar userTime = new GregorianCalendar(calendar.getTimeZone());
		// This is built in the calendar's own zone so the fields read below match the fields
		// written into the calendar.
		userTime.setTime((Date) srcSpinner.getValue());

		Date d = userTime.getTime();

		if (srcSpinner == timeSpinner) {
			// HOUR is the 12-hour field, so AM_PM must be copied as well. For example, 14:35
			// arrives as HOUR 2 with AM_PM PM. Seconds are always reset to 0. Only time fields are
			// copied, so the date part of the calendar is kept.
			calendar.set(Calendar.HOUR, userTime.get(Calendar.HOUR));
			calendar.set(Calendar.MINUTE, userTime.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.AM_PM, userTime.get(Calendar.AM_PM));
			timeButton.setText(timeFormat.format(d));
		} else if (srcSpinner == dateSpinner) {
			// Only day, month and year are copied, so the hour and minute already set by the time
			// spinner survive a date change.
			calendar.set(Calendar.DAY_OF_MONTH, userTime
					.get(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.MONTH, userTime.get(Calendar.MONTH));
			calendar.set(Calendar.YEAR, userTime.get(Calendar.YEAR));
			dateButton.setText(dateFormat.format(d));
		}
		repaint();
	}

	/**
	 * Utility method to determine whether AM or PM string is selected .From the
	 * selected text,a determination is made here.If selected text is AM or PM,
	 * ampmSelected is set as true, otherwise false.
	 */
	private void setAMPMFlag(JFormattedTextField source) {
		// get the selected text
		String selectedText = source.getSelectedText();

		String amPmStrings[] = new java.text.DateFormatSymbols()
		.getAmPmStrings();
		// set the flag ampmSelected as true , if contains any of
		// the AmPm
		for (int i = 0; i < amPmStrings.length; i++) {
			// A null selection, or any text other than the default locale's AM/PM strings, clears
			// the flag. The comparison ignores case.
			if (null != selectedText
					&& selectedText.equalsIgnoreCase(amPmStrings[i])) {
				ampmSelected = true;
				return;
			}
		}
		ampmSelected = false;
	}

	/**
	 * a empty implementation of the abstract method keyTyped in
	 * KeyListener.Does nothing
	 */
	public void keyTyped(KeyEvent ke) {
	}

	/**
	 * a empty implementation of the abstract method keyPressed in KeyListener .
	 * Does nothing
	 */
	public void keyPressed(KeyEvent ke) {
	}

	/**
	 * an implementation of the abstract method keyReleased in KeyListener.
	 * Updates the AM/PM flag from the text field of the time spinner.
	 */
	public void keyReleased(KeyEvent ke) {

		// Whatever component sent the key event, the flag is taken from the time spinner's editor.
		JFormattedTextField source = ((JSpinner.DateEditor) timeSpinner
				.getEditor()).getTextField();
		setAMPMFlag(source);

	}

	/**
	 * the private implementation of the clock face.
	 */
	private class ClockFace implements Icon {

		// spacing between the circle and the border of the graphics
		private static final int SPACING = 4;

		// width of the outer oval
		private static final int OUTER_OVAL_WIDTH = 2;

		// width of the inner oval
		private static final int INNER_OVAL_WIDTH = 1;

		// width of the clock hands
		private static final int CLOCK_HAND_WIDTH = 2;

		// the per hour angle to draw graduations
		private static final double RADIUS_PER_HOUR = Math.PI / 6;

		// the per minute angle to draw graduations
		private static final double RADIUS_PER_MINUTE = Math.PI / 30;

		// center of the clock
		private int centerX, centerY;
		//size of the icon(pref width/height)
		private final int iconSize=(2*Toolkit.getDefaultToolkit().getScreenSize().width)/5;
		/**
		 * Constructor
		 */
		public ClockFace() {
		}

		/**
		 * the icon height of this component
		 * 
		 * @return the height
		 */
		public int getIconHeight() {
			return iconSize;
		}

		/**
		 * the icon width of this component
		 * 
		 * @return the width
		 */
		public int getIconWidth() {
			return iconSize;
		}

		/**
		 * paint the icon and display the current clock setting.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// center of the inner oval
			int diameter = iconSize - 2 * 4;
			// The icon is always drawn at its own origin; the x and y passed to paintIcon are not
			// used. With a 96-pixel icon, diameter is 88 and the center is at (48, 48).
			centerX = diameter / 2 + 4;
			centerY = diameter / 2 + 4;

			drawClockFace(g2d);
			drawClockHands(g2d);

		}

		/**
		 * draws the clock and the hour arcs
		 */
		private void drawClockFace(Graphics2D g2d) {

			// display the clock
			g2d.setColor(color);

			// draw the outer oval
			g2d.setStroke(new BasicStroke(OUTER_OVAL_WIDTH));
			g2d.drawOval(OUTER_OVAL_WIDTH / 2, OUTER_OVAL_WIDTH / 2, iconSize - 2
					* (OUTER_OVAL_WIDTH / 2), iconSize - 2 * (OUTER_OVAL_WIDTH / 2));

			// draw the inner oval
			g2d.setStroke(new BasicStroke(INNER_OVAL_WIDTH));
			g2d.drawOval(SPACING + INNER_OVAL_WIDTH / 2, SPACING + INNER_OVAL_WIDTH
					/ 2,
					(iconSize - SPACING * 2) - 2 * (INNER_OVAL_WIDTH / 2),
					(iconSize - SPACING * 2) - 2 * (INNER_OVAL_WIDTH / 2));

			// draw the hours
			for (int h = 0; h < 12; h++) {
				// Tick marks run from iconSize/2 - 12 to iconSize/2 - 4. For a 96-pixel icon that
				// is radius 36 to 44.
				drawRadius(g2d, h * RADIUS_PER_HOUR, iconSize / 2
						- SPACING * 3, iconSize / 2 - SPACING);
			}
		}

		/**
		 * draws the radius from the center of the clock.
		 * <p>
		 * It draws from the given minRad to maxRad at the given angle
		 * 
		 */
		private void drawRadius(Graphics2D g2d, double angle, int minRad,
				int maxRad) {

			double sin = Math.sin(angle);
			double cos = Math.cos(angle);

			// Screen y grows downward, so sin is subtracted to make angle 0 point at 3 o'clock and
			// positive angles turn counterclockwise.
			g2d.drawLine(centerX + (int) (minRad * cos), centerY
					- (int) (minRad * sin), centerX + (int) (maxRad * cos),
					centerY - (int) (maxRad * sin));
		}

		/**
		 * draws the hour and minute hands
		 */
		private void drawClockHands(Graphics2D g2d) {

			// get the time and recreate the calendar
			// note this is obtained from the time spinner
			Date time = ((SpinnerDateModel) timeSpinner.getModel()).getDate();
			// Works on a clone so painting never alters the caller's calendar. The clone still
			// carries its time zone, which decides the hour shown. ClockFace is only created when
			// showTime is true, so timeSpinner exists here.
			Calendar calendar = (Calendar) DateTimeChooser.this.calendar.clone();
			calendar.setTime(time);
			int hours = calendar.get(Calendar.HOUR);
			int mins = calendar.get(Calendar.MINUTE);

			// For a 96-pixel icon the minute hand is 40 long and the hour hand 32.
			int minuteHandLength = (iconSize / 2 - SPACING * 2);
			int hourHandLength = (iconSize / 2 - SPACING * 4);

			// set the rotation stroke for the clock hands
			g2d.setStroke(new BasicStroke(CLOCK_HAND_WIDTH));
			drawRadius(g2d, Math.PI / 2 - RADIUS_PER_MINUTE * mins, 0,
					minuteHandLength);
			// Angles are measured from 12 o'clock going clockwise. The hour hand also advances
			// with the minutes. For example, at 3:30 the angle is PI/2 - PI/6 * 3.5 = -PI/12, just
			// past 3. The 60d keeps mins / 60 from being integer division.
			drawRadius(g2d, Math.PI / 2 - RADIUS_PER_HOUR * (hours + mins / 60d),
					0, hourHandLength);
		}
	}

	/**
	 * the private implementation of the Calendar Page.
	 */

	private class CalendarPage implements Icon {

		// font sizes for the various fields of the calendar page
		private static final int DAY_FONT_SIZE = 20;

		private static final int MONTH_FONT_SIZE = 12;

		private static final int YEAR_FONT_SIZE = 10;

		// the width of the borders
		private static final int LINE_WIDTH = 2;

		// the border spacing
		private static final int SPACING = 4;

		// the calendar pin sizes
		private static final int CALENDAR_PIN_SIZE = 4;

		// months name
		private String namesOfMonths[];

	
		private final int iconSize;
		/**
		 * Constructor
		 */
		public CalendarPage() {
			
			//two fifths of the screen width
			iconSize=(2*Toolkit.getDefaultToolkit().getScreenSize().width)/5;
			// format the dates
			DateFormatSymbols names = new java.text.DateFormatSymbols();
			namesOfMonths = names.getShortMonths();

		}

		/**
		 * the icon height of this component
		 * 
		 * @return the height
		 */
		public int getIconHeight() {
			return iconSize;
		}

		/**
		 * the icon width of this component
		 * 
		 * @return the width
		 */
		public int getIconWidth() {
			return iconSize;
		}

		/**
		 * paint the icon with the calendar field user has set
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {

			Graphics2D g2d = (Graphics2D) g;

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			drawCalenderFace(g2d);
			drawCalenderDate(g2d);
		}

		/**
		 * draws the calendar pages
		 */
		private void drawCalenderFace(Graphics2D g2d) {
			// The stroke is saved so it can be restored once the page outline is drawn.
			Stroke origionalStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(LINE_WIDTH));

			// set the outer border as color of the calendar
			g2d.setColor(color);

			// borders
			int rectWidth = iconSize - SPACING;
			g2d
			.drawRect(SPACING, SPACING, rectWidth - SPACING, rectWidth
					- SPACING);
			g2d.drawPolyline(new int[] { SPACING, LINE_WIDTH / 2,
					rectWidth - SPACING, rectWidth - SPACING },
					new int[] { iconSize / 2, LINE_WIDTH / 2, LINE_WIDTH / 2,
					SPACING }, 4);
			g2d.drawPolyline(
					new int[] { rectWidth,
							iconSize - LINE_WIDTH / 2, rectWidth },
							new int[] { iconSize / 2, rectWidth - SPACING,
									rectWidth - SPACING }, 3);
			g2d.drawPolyline(
					new int[] { iconSize / 2, SPACING + CALENDAR_PIN_SIZE,
							SPACING + CALENDAR_PIN_SIZE },
							new int[] { rectWidth,
									iconSize - LINE_WIDTH / 2, rectWidth },
									3);

			// calendar pins
			g2d.drawOval(SPACING + CALENDAR_PIN_SIZE, SPACING + CALENDAR_PIN_SIZE,
					CALENDAR_PIN_SIZE, CALENDAR_PIN_SIZE);
			g2d.drawOval(iconSize - SPACING - 3 * CALENDAR_PIN_SIZE, SPACING
					+ CALENDAR_PIN_SIZE, CALENDAR_PIN_SIZE, CALENDAR_PIN_SIZE);
			g2d.setStroke(origionalStroke);

		}

		/**
		 * design the layout to place date,year and month
		 */
		private void drawCalenderDate(Graphics2D g2d) {

			// get the date and recreate the calendar
			// note this is obtained from the date spinner
			Date date = ((SpinnerDateModel) dateSpinner.getModel()).getDate();

			// As in the clock, the clone keeps the caller's calendar untouched. CalendarPage
			// exists only when showDate is true, so dateSpinner is set.
			Calendar calendar = (Calendar) DateTimeChooser.this.calendar.clone();
			calendar.setTime(date);

			// extract the date and convert it to string
			String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
			// MONTH is 0-based and indexes the short month names directly.
			String month = namesOfMonths[calendar.get(Calendar.MONTH)];
			String year = Integer.toString(calendar.get(Calendar.YEAR));

			// define y for drawing starting position
			// incremented each time before drawing a line
			int y = SPACING + 4;

			// use month font to draw month
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD,
					(float) MONTH_FONT_SIZE));
			int width = g2d.getFontMetrics().stringWidth(month);
			g2d.drawString(month, (iconSize - width) / 2, y += MONTH_FONT_SIZE);

			// use day font to draw day
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD,
					(float) DAY_FONT_SIZE));
			width = g2d.getFontMetrics().stringWidth(day);
			g2d.drawString(day, (iconSize - width) / 2, y += DAY_FONT_SIZE + 4);

			// use year font to draw year
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD,
					(float) YEAR_FONT_SIZE));
			width = g2d.getFontMetrics().stringWidth(year);
			g2d.drawString(year, (iconSize - width) / 2, y += YEAR_FONT_SIZE + 4);

		}

	}

	// swaps a spinner back to its button when the spinner loses the focus

	private final class SpinnerFocusListener implements FocusListener {

		public void focusGained(FocusEvent fe) {

		}

		public void focusLost(FocusEvent fe) {

			// This listener is only added to the two spinners, so the cast holds.
			JSpinner component = (JSpinner) fe.getSource();

			if (fe.getOppositeComponent() != null && SwingUtilities.isDescendingFrom(fe.getOppositeComponent(), component)) {
				return; // the keys went to the spinner's own field
			} else if (component == timeSpinner) {
				timeButton.setVisible(true);
				timeSpinner.setVisible(false);
			} else if (component == dateSpinner) {
				dateButton.setVisible(true);
				dateSpinner.setVisible(false);
			}
		}
	}
}
