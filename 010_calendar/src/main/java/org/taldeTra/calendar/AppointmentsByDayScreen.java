/*
 * Shows the PIM calendar events that occur on one day in a Swing internal frame, with menus and
 * keys to move between days, open, share or delete events. The constructor pins the shown day to
 * local midnight, and `init` builds the list, menus and key bindings, subscribes to calendar
 * change notices and opens the event list. It then schedules the first load on the event dispatch
 * thread. Each load queries events occurring between that midnight and 23:59:59, builds a freshly
 * sorted model and preselects an entry. Help and delete are handled here. Every other command goes
 * to the `ScreenOwner` with a context map, and deleting one occurrence of a repeating event either
 * adds an exception date or moves the series start forward.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.FieldEmptyException;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.RepeatRule;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.ToStringComparator;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Presents a list of appointments occurring on a given day.
 */
public class AppointmentsByDayScreen extends JInternalFrame implements
		ActionListener, InformationTypeListener {
	/** Command ActionKey enabling appointment selection */
	public static final String SELECT_CMD = "AppointmentsByDayScreen_select";

	/** Command ActionKey enabling new appointment creation */
	public static final String NEW_CMD = "AppointmentsByDayScreen_new";

	/** Command ActionKey enabling cancellation */
	public static final String CANCEL_CMD = "AppointmentsByDayScreen_cancel";

	/** Command ActionKey enabling appointment deletion */
	public static final String DELETE_CMD = "AppointmentsByDayScreen_delete";

	/** Command ActionKey enabling help */
	public static final String HELP_CMD = "AppointmentsByDayScreen_help";

	/** Command ActionKey enabling task list navigation */
	public static final String TASK_CMD = "AppointmentsByDayScreen_task";

	/** Command ActionKey enabling alarm list navigation */
	public static final String ALARM_CMD = "AppointmentsByDayScreen_alarm";

	/** Command ActionKey enabling month navigation */
	public static final String MONTH_CMD = "AppointmentsByDayScreen_month";

	/** Command ActionKey enabling navigation to today */
	public static final String TODAY_CMD = "AppointmentsByDayScreen_today";

	/** Command ActionKey enabling world time navigation */
	public static final String WORLDTIME_CMD = "AppointmentsByDayScreen_worldTime";

	/**
	 * Used both to subscribe to `InformationService` change notices and to build the share menu
	 * for calendar items.
	 */
	private static final String CALENDAR_MIME_TYPE = "text/x-vcalendar";

	/**
	 * Context key for a `Date`: read by the constructor, and written for the month and new-event
	 * commands.
	 */
	private static final String DATE = "date";

	/**
	 * Context key under which the selected `Event` is passed with the select command.
	 */
	private static final String EVENT = "event";

	private static final String EVENT_ICON = "calendar.event";
    
    private static final String RESOURCES = "org/taldeTra/calendar/resources";

	/**
	 * Day being shown, always held at local midnight; arrow keys move it by whole days, and
	 * `toggleMenuItems` compares it with today by `equals`.
	 */
	private Calendar appointmentDay;

	private DateFormat dateFormat;

	private DateFormat timeFormat;

	/**
	 * Stays null if opening the PIM event list throws.
	 */
	private EventList eventList = null;

	/**
	 * Four slots, each holding the same icon, matching the four text entries set on every cell.
	 */
	private Icon[] appointmentIcons; // only using 1 icon

	private JList appointmentList;

	private ShareMenu shareMenu;

	private JMenuItem deleteMenuItem;

	private JMenuItem todayMenuItem;

	/**
	 * Replaced by each successful load; while it is still null, `typeChanged` ignores notices.
	 */
	private ListCellDataModel model;

	private ResourceBundle resourceBundle;

	/**
	 * Receives every command not handled by this screen.
	 */
	private ScreenOwner screenOwner;

	/**
	 * Create a daily appointment screen
	 * 
	 * @param context
	 *            screen context describing the subject day
	 */
	public AppointmentsByDayScreen(Map context, ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;

		appointmentDay = Calendar.getInstance();
		resourceBundle = ResourceBundle.getBundle(RESOURCES);

		// Without a DATE entry the screen shows the current day.
		if (context.containsKey(DATE)) {
			appointmentDay.setTime((Date) context.get(DATE));
		}
		// Every hour-related field is cleared, not just `HOUR_OF_DAY`, because `Calendar` resolves
		// the hour from whichever of these was set last; 14:30:15 on the chosen day becomes
		// 00:00:00.000.
		appointmentDay.clear(Calendar.MILLISECOND);
		appointmentDay.clear(Calendar.SECOND);
		appointmentDay.clear(Calendar.MINUTE);
		appointmentDay.clear(Calendar.HOUR);
		appointmentDay.clear(Calendar.HOUR_OF_DAY);
		appointmentDay.clear(Calendar.AM_PM);
		// Runs after the day is normalised, because the load it schedules reads `appointmentDay`.
		init();
	}

	/**
	 * Builds the UI and data source. The menu bar must exist before any load, since
	 * `toggleMenuItems` and the selection listener use `shareMenu` and `deleteMenuItem`.
	 */
	private void init() {
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		Icon eventIcon = getApplicationIcon(EVENT_ICON);
		// The same icon is used for all four slots.
		appointmentIcons = new Icon[] { eventIcon, eventIcon, eventIcon, eventIcon };

		appointmentList = new JList();
		getContentPane().add(new JScrollPane(appointmentList), BorderLayout.CENTER);
		// The platform list look reads these client properties: texts from the bundle for the
		// loading and empty states, and a double cell height policy.
		appointmentList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle
				.getString("Loading"));
		appointmentList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle
				.getString("NoEntries"));
		appointmentList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy",
				"double");

		appointmentList.setVisible(true);
		setFrameIcon(getApplicationIcon("calendar.titlebar"));
		appointmentList.setEnabled(true);

		setUpListListener();
		((InformationService) TaldeTraPlatform.getService(InformationService.class))
				.addTypeListener(CALENDAR_MIME_TYPE, this);
		setupActionKeystrokes();
		setupMenuBar();

		// On failure the error is only printed and `eventList` stays null.
		try {
			eventList = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,
					PIM.READ_WRITE);
		} catch (PIMException e) {
			e.printStackTrace();
		}

		// An empty model exists before the first load, so the size checks in the listeners have
		// something to read.
		model = new ListCellDataModel(new EventComparator());
		// The thread only posts work to the event queue, so setting the model and loading both run
		// on the event dispatch thread.
		Thread modelLoader = new Thread() {
			{
				// Load the model at normal priority
				setPriority(Thread.NORM_PRIORITY);
			}

			public void run() {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						appointmentList.setModel(model);
						loadAppointmentList();
					}
				});
			}
		};
		modelLoader.start();
	}

	/**
	 * Icons come from the platform `ThemeService`, looked up by theme key.
	 */
	private Icon getApplicationIcon(String iconName) {
		return (Icon) ((ThemeService) TaldeTraPlatform
				.getService(ThemeService.class)).getThemeObject(iconName,
				Icon.class);
	}

	/**
	 * Escape and F3 are routed through `actionPerformed`; the cancel command has no branch there
	 * and is forwarded with an empty context.
	 */
	private void setupActionKeystrokes() {
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	private void setUpListListener() {
		appointmentList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyEvent) {
				switch (keyEvent.getKeyCode()) {
				// Right and left move one day forward or back, then reload.
				case KeyEvent.VK_RIGHT:
					appointmentDay.add(Calendar.DAY_OF_MONTH, 1);
					loadAppointmentList();
					break;
				case KeyEvent.VK_LEFT:
					appointmentDay.add(Calendar.DAY_OF_MONTH, -1);
					loadAppointmentList();
					break;
				// Up on the first row, or with nothing selected, moves to the next day; on other
				// rows this listener does nothing.
				case KeyEvent.VK_UP:
					if (appointmentList.getSelectedIndex() == 0
							|| appointmentList.getSelectedIndex() == -1) {
						appointmentDay.add(Calendar.DAY_OF_MONTH, 1);
						loadAppointmentList();
					}
					break;
				// Down on the last row, or with nothing selected, moves to the previous day.
				case KeyEvent.VK_DOWN:
					if (appointmentList.getSelectedIndex() == model.getSize() - 1
							|| appointmentList.getSelectedIndex() == -1) {
						appointmentDay.add(Calendar.DAY_OF_MONTH, -1);
						loadAppointmentList();
					}
					break;
				default:
					break;
				}
			}
		});

		appointmentList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				// The share URI is left as it was when the selected event has no value in that
				// field.
				if (model.getSize() > 0) {
					Event sharedEvent = (Event) appointmentList.getSelectedValue();
					// 16777216 is the platform field holding the event's share URI
					if (sharedEvent != null && sharedEvent.countValues(16777216) > 0) {
						shareMenu.setUri(sharedEvent.getString(16777216, 0));
					}
				}
			}
		});
	}

	/**
	 * The menu bar holds two menus in this order: event manipulation, then navigation.
	 */
	private void setupMenuBar() {
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createManipulationMenu(),
				createNavigationMenu() }));
	}

	private JMenu createManipulationMenu() {
		JMenu manipulationMenu = new JMenu(resourceBundle.getString("Event"));
		ScreenMenus.addMenuItem(manipulationMenu, resourceBundle.getString("New"), NEW_CMD, this);

		// Disabled by `toggleMenuItems` whenever the shown day has no events.
		shareMenu = ShareMenuFactory.getMenu(CALENDAR_MIME_TYPE);
		manipulationMenu.add(shareMenu);

		deleteMenuItem = ScreenMenus.addMenuItem(manipulationMenu, resourceBundle
				.getString("Delete"), DELETE_CMD, this);

		return manipulationMenu;
	}

	/**
	 * Create the Navigation menu, which allows today, month, task, alarm and
	 * help launching.
	 * 
	 * @return navigation menu
	 */
	private JMenu createNavigationMenu() {
		JMenu navigationMenu = new JMenu(resourceBundle.getString("View"));

		// Starts disabled; `toggleMenuItems` enables it whenever the shown day is not today.
		todayMenuItem = ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Today"),
				TODAY_CMD, this);
		todayMenuItem.setEnabled(false);

		// The Day entry has an empty command and is always disabled.
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Day"), "", this)
				.setEnabled(false);
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Month"), MONTH_CMD, this);
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Tasks"), TASK_CMD, this);
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Alarms"), ALARM_CMD, this);
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("WorldTime"), WORLDTIME_CMD, this);
		ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Help"), HELP_CMD, this);

		return navigationMenu;
	}

	/**
	 * Loads apopintmnets for the appointmentDay. The days appointments are
	 * added to the AppointmentList and list selection/menu actions are
	 * activated for each event
	 */
	private void loadAppointmentList() {
		// Builds a new model off-screen and swaps it in. If the query yields null, the previous
		// model stays in place.
		updateTitle();
		ListCellDataModel tmodel = new ListCellDataModel(new EventComparator());
		Enumeration appIter = getEventsForCalendarDay();
		Event appointment;

		if (appIter != null) {
			while (appIter.hasMoreElements()) {
				appointment = (Event) appIter.nextElement();
				Calendar endOfDay = Calendar.getInstance();
				endOfDay.setTime(appointmentDay.getTime());
				endOfDay.add(Calendar.DAY_OF_MONTH, 1);
				endOfDay.add(Calendar.SECOND, -1);

				String summary = getString(appointment, Event.SUMMARY);
				// A blank summary becomes a single space, so the first line of the two-line cell
				// text is never empty.
				if (summary.equals("")) {
					summary = " ";
				}

				// A missing START or END falls back to the current time through `getDate`.
				Date start = new Date(getDate(appointment, Event.START));
				Date end = new Date(getDate(appointment, Event.END));

				// For summary "Review" running 9:00 to 10:00, the text is "Review", a newline,
				// then the two times in the default locale's short time style.
				String period = summary + "\n" + timeFormat.format(start) + " - "
						+ timeFormat.format(end);

				ListCellDataItem cell = new ListCellDataItem(appointment, period);

				cell.setIcons(appointmentIcons);
				
                cell.setText(new String[]{period, period, period, period});                                                
				tmodel.addCellData(cell);
			}
			model = tmodel;
		}

		appointmentList.setModel(model);

		// Preselects the first event that has not yet ended and does not have equal start and end,
		// falling back to row 0. Viewing at 10:00, events ending at 8:00 and 12:00 select row 1.
		if (model.getSize() > 0) {
			int firstIndex = 0;
			Date now = new Date();

			for (int i = 0; i < model.getSize(); i++) {
				appointment = (Event) model.getCellDataItemAt(i).getData();
				Date start = new Date(getDate(appointment, Event.START));
				Date end = new Date(getDate(appointment, Event.END));
				if (now.before(end) && firstIndex == 0 && !start.equals(end)) {
					firstIndex = i;
					break;
				}
			}
			appointmentList.setSelectedIndex(firstIndex);
		}
		// Runs after the swap, because the menu states depend on the new model's size.
		toggleMenuItems();
	}

	/*
	 * Get the specified date field for an event by returning the first
	 * occurrence if it exists. If not, return the current date.
	 */
	private long getDate(Event event, int dateField) {
		return 0 < event.countValues(dateField) ? event.getDate(dateField, 0)
				: (new Date()).getTime();
	}

	/*
	 * Get the summary of an event if the specified string field has a value.
	 * If not, return an empty string.
	 */
	private String getString(Event event, int stringField) {
		// Its only caller passes `Event.SUMMARY`.
		return 0 < event.countValues(stringField) ? event.getString(Event.SUMMARY, 0) : "";
	}

	private void updateTitle() {
		// The frame title is the shown day in medium date style.
		setTitle(dateFormat.format(appointmentDay.getTime()));
	}

	/**
	 * Queries the window from the day's midnight to one second before the next midnight. With
	 * `OCCURRING` and `initialEventOnly` false, repeated occurrences that fall in the window are
	 * included. Returns null when the query throws.
	 */
	private Enumeration getEventsForCalendarDay() {
		Enumeration result = null;
		Calendar dayStart = Calendar.getInstance();
		dayStart.setTime(appointmentDay.getTime());

		Date start = dayStart.getTime();
		dayStart.add(Calendar.DAY_OF_MONTH, 1);
		// Stepping back one second keeps the end on the same day: next midnight minus 1 s is
		// 23:59:59. Adding a calendar day also absorbs 23- or 25-hour days.
		dayStart.add(Calendar.SECOND, -1);
		Date end = dayStart.getTime();

		try {
			result = eventList.items(EventList.OCCURRING, start.getTime(), end.getTime(), false);
		} catch (PIMException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void toggleMenuItems() {
		// Share and delete are enabled only when the day has events.
		boolean hasAppointments = (model.getSize() > 0);
		shareMenu.setEnabled(hasAppointments);
		deleteMenuItem.setEnabled(hasAppointments);
		// Today is normalised exactly as in the constructor, so `equals` matches only when both
		// hold the same midnight.
		Calendar today = Calendar.getInstance();
		today.clear(Calendar.MILLISECOND);
		today.clear(Calendar.SECOND);
		today.clear(Calendar.MINUTE);
		today.clear(Calendar.HOUR);
		today.clear(Calendar.HOUR_OF_DAY);
		today.clear(Calendar.AM_PM);
		boolean isPresent = appointmentDay.equals(today);
		todayMenuItem.setEnabled(!isPresent);
	}

	/**
	 * Common ActionListener entry point. ActionEventss are dispatched on their
	 * ActionCommands.
	 * 
	 * @param actionEvent
	 *            the action being taken
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Help and delete are handled locally. Select, month and new add a context entry; every
		// other command is forwarded with an empty map.
		String command = actionEvent.getActionCommand();

		if (HELP_CMD.equals(command)) {
			processHelp();
		} else if (DELETE_CMD.equals(command)) {
			processDelete();
		} else if (SELECT_CMD.equals(command)) {
			Map context = new HashMap();
			// Nothing is sent when the day is empty.
			if (model.getSize() > 0) {
				context.put(EVENT, appointmentList.getSelectedValue());
				screenOwner.commandRequest(command, context);
			}
		} else if (MONTH_CMD.equals(command)) {
			Map context = new HashMap();
			// Month and new both pass the shown day's midnight under DATE.
			context.put(DATE, appointmentDay.getTime());
			screenOwner.commandRequest(command, context);
		} else if (NEW_CMD.equals(command)) {
			Map context = new HashMap();
			context.put(DATE, appointmentDay.getTime());
			screenOwner.commandRequest(command, context);
		} else {
			screenOwner.commandRequest(command, new HashMap());
		}
	}

	private void processHelp() {
		// Opens the calendar help topic for this screen, using this screen's resource bundle.
		CommonHelpPane.displayHelp(getParent(), resourceBundle, "Calendar",
				"HelpForAppointmentsByDayScreen");
	}

	/**
	 * Asks before deleting. Repeating events offer One or All, and the others a Delete or Cancel
	 * confirmation. Each answer arrives as a property change whose new value equals the chosen
	 * option string, and the listener rereads the selected event at that moment.
	 */
	private void processDelete() {
		Event appointment = (Event) appointmentList.getSelectedValue();
		String summary;
		try {
			// When reading the first summary value throws `ArrayIndexOutOfBoundsException`, the
			// summary is treated as empty.
			summary = appointment.getString(Event.SUMMARY, 0);
		} catch (ArrayIndexOutOfBoundsException ex) {
			summary = "";
		}

		if (appointment.getRepeat() != null) {
			final String oneKey = resourceBundle.getString("One");
			final String allKey = resourceBundle.getString("All");
			JOptionPane pane = new JOptionPane(resourceBundle.getString("DeleteRepeatEventQuestion"),
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[] {
							oneKey, allKey });
			pane.createInternalFrame(getParent(), resourceBundle.getString("Delete"));
			pane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
					// All removes the whole event, and with it every occurrence.
					if (allKey.equals(propertyChangeEvent.getNewValue())) {
						try {
							Event appointment = (Event) appointmentList.getSelectedValue();
							eventList.removeEvent(appointment);
							loadAppointmentList();
						} catch (PIMException pime) {
							throw new CalendarException(pime.getMessage(), pime);
						}
					} else if (oneKey.equals(propertyChangeEvent.getNewValue())){					
						try {
							Event appointment = (Event) appointmentList.getSelectedValue();
							RepeatRule repeat = appointment.getRepeat();

							Calendar dayStart = Calendar.getInstance();
							dayStart.setTime(appointmentDay.getTime());

							Date start = dayStart.getTime();
							dayStart.add(Calendar.DAY_OF_MONTH, 1);
							dayStart.add(Calendar.SECOND, -1);
							Date end = dayStart.getTime();

							// Finds the series' occurrence on the shown day. The window opens one
							// second before midnight, so an occurrence at exactly midnight lies
							// inside it.
							Enumeration repeatDate = repeat.dates(appointment.getDate(Event.START, 0), start.getTime()-1000, end.getTime());
							
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(appointment.getDate(Event.START, 0));
							long check = cal.getTimeInMillis();
														
							// If the day's occurrence is the series' first, or none is found, the
							// series start moves forward. Otherwise that date becomes an exception
							// date. For a weekly series starting Monday, deleting the third Monday
							// adds an exception, while deleting the first Monday moves START to
							// the second.
							if(repeatDate.hasMoreElements()){	
								long eventDate = ((Date)repeatDate.nextElement()).getTime();
								if(eventDate == check){	
									updateEventStartDate(appointment);
								}else{
									repeat.addExceptDate(eventDate);
									appointment.setRepeat(repeat);
									appointment.commit();
								}
							}else{
								updateEventStartDate(appointment);								
							}
														
							loadAppointmentList();
						} catch (PIMException pime) {
							throw new CalendarException(pime.getMessage(), pime);
						}
					}
				}
			});
		} else {
			String question = resourceBundle.getString("DeleteEventQuestionFirst")
					+ "\n" + summary + "\n";
			final String deleteKey = resourceBundle.getString("Delete");
			final String cancelKey = resourceBundle.getString("Cancel");
			JOptionPane pane = new JOptionPane(question, JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[] { deleteKey, cancelKey });
			pane.createInternalFrame(getParent(), deleteKey);
			pane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
					if (deleteKey.equals(propertyChangeEvent.getNewValue())) {
						try {
							Event appointment = (Event) appointmentList.getSelectedValue();
							eventList.removeEvent(appointment);
							// The index is read before the reload. After it, the same row is
							// reselected, or the one above if the last row went: deleting row 2 of
							// 3 leaves size 2, so row 1 is selected.
							int index = appointmentList.getSelectedIndex();
							loadAppointmentList();
							if (index < model.getSize()) {
								appointmentList.setSelectedIndex(index);
							}else{
								appointmentList.setSelectedIndex(index-1);
							}
						} catch (PIMException pime) {
							throw new CalendarException(pime.getMessage(), pime);
						}

					} else if (cancelKey.equals(propertyChangeEvent.getNewValue())) {
						// Cancel also reloads and restores the previous selection.
						int index = appointmentList.getSelectedIndex();
						loadAppointmentList();
						if (index < model.getSize()) {
							appointmentList.setSelectedIndex(index);
						}else{
							appointmentList.setSelectedIndex(index-1);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Moves a repeating event's START to its next occurrence after the current first one, keeping
	 * its length. If no occurrence remains before the rule's end, the event is removed.
	 */
	private void updateEventStartDate(Event appointment){						
		try{
			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(appointment.getDate(Event.START, 0));
			long firstDate = cal1.getTimeInMillis();
			
			Calendar cal2 = Calendar.getInstance();
			cal2.setTimeInMillis(appointment.getDate(Event.END, 0));
			// Holds the absolute END time; the event's length is taken from it later as END minus
			// START.
			long duration = cal2.getTimeInMillis();					

			RepeatRule repeat = appointment.getRepeat();
			
			// With an END date in the rule, INTERVAL and FREQUENCY are not read, so the search
			// below steps by the defaults of one week. Without one, COUNT, if set, supplies the
			// end date instead.
			boolean endDate=false;
			long end = Long.MAX_VALUE;														
			int increment = 1;
			int freq = RepeatRule.WEEKLY;
			try{				
				end = repeat.getDate(RepeatRule.END);
				endDate = true;				
			}catch(FieldEmptyException fee){													
				try{
					increment = repeat.getInt(RepeatRule.INTERVAL);					
				}catch(FieldEmptyException fee1){
					// no interval set; keep the default of 1
				}
				freq = repeat.getInt(RepeatRule.FREQUENCY);
				// A rule limited by COUNT alone ends with its last counted occurrence.
				try{
					if(repeat.getInt(RepeatRule.COUNT) > 0){
						end = firstDate;
						// Runs through every counted date from START; the last one becomes `end`.
						Enumeration counted = repeat.dates(firstDate, firstDate-1000, Long.MAX_VALUE);
						while(counted.hasMoreElements()){
							end = ((Date)counted.nextElement()).getTime();
						}
						endDate = true;
					}
				}catch(FieldEmptyException fee2){
					// no count set; the rule repeats without end
				}
			}
			
			// Excepting the current first occurrence makes the `dates` queries below skip it and
			// return the next one.
			repeat.addExceptDate(firstDate);
			
			long nextValidFreqDate = Long.MAX_VALUE;
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(firstDate);
			// Widen the search window one interval at a time until the next occurrence is found
			do {
				switch(freq){
				case RepeatRule.DAILY:
					tempCal.add(Calendar.DATE, increment);
					break;
				case RepeatRule.WEEKLY:
					tempCal.add(Calendar.DATE, (7 * increment));
					break;
				case RepeatRule.MONTHLY:
					tempCal.add(Calendar.MONTH, increment);
					break;
				default:
					tempCal.add(Calendar.YEAR, increment);
					break;
				}	
				
				nextValidFreqDate = tempCal.getTimeInMillis();
											
				Enumeration repeatDate = repeat.dates(firstDate, firstDate-1000, nextValidFreqDate);
			
				if(repeatDate != null && repeatDate.hasMoreElements()){
					Calendar cal = Calendar.getInstance();
					cal.setTime((Date)repeatDate.nextElement());	
					appointment.setDate(Event.START, 0, PIMItem.ATTR_NONE, cal.getTimeInMillis());				
					// The new END is the new start plus the old length: 9:00 to 10:00 moved to the
					// next day keeps one hour.
					appointment.setDate(Event.END, 0, PIMItem.ATTR_NONE, (cal.getTimeInMillis() + duration - firstDate));
					// COUNT is counted from START, so the excepted occurrences now before it leave the count.
					try{
						// The exception just added lies inside the range, so a COUNT of 5 with no
						// other exceptions becomes 4.
						int skipped = 0;
						for(Enumeration exceptDates = repeat.getExceptDates(); exceptDates.hasMoreElements();){
							long exceptDate = ((Date)exceptDates.nextElement()).getTime();
							if(exceptDate >= firstDate && exceptDate < cal.getTimeInMillis()){
								skipped++;
							}
						}
						repeat.setInt(RepeatRule.COUNT, repeat.getInt(RepeatRule.COUNT) - skipped);
					}catch(FieldEmptyException fee2){
						// no count set
					}
					appointment.setRepeat(repeat);
					// Realigns the monthly or yearly day field with the new start before
					// committing.
					updateRepeatRule(appointment);
					appointment.commit();
					return;
				}
			} while(!endDate || nextValidFreqDate <= end);
			
			// Reached only when no occurrence lies before the rule's end.
			eventList.removeEvent(appointment);
		}catch(PIMException pime){
			throw new CalendarException(pime.getMessage(), pime);
		}					
	}
	
	/**
	 * For monthly rules, sets DAY_IN_MONTH to the start's day of month, for example 15 for a start
	 * on the 15th. For yearly rules, sets DAY_IN_YEAR to the start's day of year. Other
	 * frequencies are left unchanged, and the caller commits.
	 */
	private void updateRepeatRule(Event appointment){
		RepeatRule repeat = appointment.getRepeat();
		
		if(repeat != null){			
			int freq = repeat.getInt(RepeatRule.FREQUENCY);				
			if(freq == RepeatRule.MONTHLY){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(appointment.getDate(Event.START, 0));										
				repeat.setInt(RepeatRule.DAY_IN_MONTH, cal.get(Calendar.DATE));				
				appointment.setRepeat(repeat);				
			}else if(freq == RepeatRule.YEARLY){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(appointment.getDate(Event.START, 0));										
				repeat.setInt(RepeatRule.DAY_IN_YEAR, cal.get(Calendar.DAY_OF_YEAR));				
				appointment.setRepeat(repeat);				
			}
		}
	}

	/**
	 * Called by `InformationService` for the calendar MIME type and reloads the shown day.
	 */
	public void typeChanged(String mimeType) {
		if (model != null) {
			loadAppointmentList();
		}
	}

	/**
	 * Orders list cells by start time of day (hour, then minute), then by summary; the calendar
	 * date of the start is not compared.
	 */
	private class EventComparator implements Comparator {
		private ToStringComparator collator = new ToStringComparator();

		public EventComparator() {
		}

		public int compare(Object object1, Object object2) {

			Event event1 = (Event) ((ListCellDataItem) object1).getData();
			Event event2 = (Event) ((ListCellDataItem) object2).getData();
			
			// Sort by start time first; if equal, sort by summary
			int startTimeComparison = compareEventStartTime(event1, event2);
			if(startTimeComparison != 0){
				return startTimeComparison;
			}
			
			return compareEventSummary(event1, event2);									
		}

		/**
		 * Returns 0 when either event lacks START, leaving the order to the summary. A start at
		 * 9:45 against one at 10:05 gives 9 − 10 = −1.
		 */
		private int compareEventStartTime(Object object1, Object object2){
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			int pos1 = -1;
			int pos2 = -1;
			pos1 = ((Event) object1).countValues(Event.START);
			pos2 = ((Event) object2).countValues(Event.START);
			if((pos1 > 0) && (pos2 > 0)){								
				cal1.setTimeInMillis(((Event) object1).getDate(Event.START, 0));
				cal2.setTimeInMillis(((Event) object2).getDate(Event.START, 0));	
							
				if((cal1.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY)) != 0){
					return cal1.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY);
				}
				return cal1.get(Calendar.MINUTE) - cal2.get(Calendar.MINUTE);
			}
			return 0;
		}
		
		/**
		 * Returns 0 when either event lacks a summary; otherwise it compares the two summary
		 * strings with `ToStringComparator`.
		 */
		private int compareEventSummary(Object object1, Object object2){
			int pos1 = -1;
			int pos2 = -1;
			pos1 = ((Event) object1).countValues(Event.SUMMARY);
			pos2 = ((Event) object2).countValues(Event.SUMMARY);
			if((pos1 > 0) && (pos2 > 0)){
				String summary1 = ((Event) object1).getString(Event.SUMMARY, 0);
				String summary2 = ((Event) object2).getString(Event.SUMMARY, 0);
				return (collator.compare(summary1, summary2));
			}
			return 0;
		}		
	}
}
