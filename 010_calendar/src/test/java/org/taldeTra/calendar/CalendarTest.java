/*
 * Runs the calendar app end to end: its day, month, task, alarm, world time and reminder screens.
 * It goes through a UK locale, PIM lists seeded directly, and the menus and keys a user would
 * press. The tests run in name order on one shared window, and later tests depend on earlier ones.
 * They rely on the weekly meeting from start, the milk task from d, the Wake up alarm from c, the
 * Dentist and gym events from h and j, and the Work category from n. Most tests end back on a
 * known view (often View then Today), so the next one starts from the current day. PIM items are
 * written and read directly, so assertions check what was stored rather than only what was shown.
 */
package org.taldeTra.calendar;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.net.URI;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.RepeatRule;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalendarTest {

    /**
     * The single calendar window, opened in start and used by every test.
     */
    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        // Fixes the locale before boot, so formatted dates and the resource strings the tests
        // match ("Today @", "In 10 minutes") do not depend on the host machine.
        Locale.setDefault(Locale.UK);
        boot();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.set(Calendar.HOUR_OF_DAY, 9);
        lastWeek.set(Calendar.MINUTE, 0);
        // Nine o'clock on the same weekday one week back.
        lastWeek.add(Calendar.DATE, -7);
        RepeatRule weekly = new RepeatRule();
        weekly.setInt(RepeatRule.FREQUENCY, RepeatRule.WEEKLY);
        int[] days = {RepeatRule.SUNDAY, RepeatRule.MONDAY, RepeatRule.TUESDAY, RepeatRule.WEDNESDAY, RepeatRule.THURSDAY, RepeatRule.FRIDAY, RepeatRule.SATURDAY};
        // days is indexed by DAY_OF_WEEK − 1 because Calendar.SUNDAY is 1. A Tuesday (3) picks
        // days[2], RepeatRule.TUESDAY, so the meeting repeats on today's weekday and shows today.
        weekly.setInt(RepeatRule.DAY_IN_WEEK, days[lastWeek.get(Calendar.DAY_OF_WEEK) - 1]);
        event("Team meeting", lastWeek.getTimeInMillis(), weekly);
        // Three hours after the meeting, one week back, with no repeat, so it is only visible
        // after moving back seven days.
        event("Old lunch", lastWeek.getTimeInMillis() + 3 * 3600000L, null);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_calendar/bundle1.jnlp"));
        window = waitFor("calendar window", () -> window("Calendar"));
    }

    /**
     * Each call opens the event list read-write and commits a new event lasting one hour. The
     * event is returned so a test can add fields (an alarm, a new end) and commit again.
     */
    private static Event event(String summary, long start, RepeatRule repeat) throws Exception {
        EventList events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
        Event event = events.createEvent();
        event.addString(Event.SUMMARY, 0, summary);
        event.addDate(Event.START, 0, start);
        event.addDate(Event.END, 0, start + 3600000L);
        if (repeat != null) {
            event.setRepeat(repeat);
        }
        event.commit();
        return event;
    }

    /** Whether a row of the list now showing holds the text (called on the event thread). */
    private static boolean showing(String text) {
        for (JList<?> list : find(window, JList.class)) {
            ListCellDataModel model = (ListCellDataModel) list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                if (model.getCellDataItemAt(i).toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void a_dayViewShowsTheDaysEventsWithRepeats() throws Exception {
        // The seeded weekly meeting must appear today through its repeat rule, while the one-off
        // lunch must not.
        waitFor("weekly meeting today", () -> showing("Team meeting"));
        assertFalse(onEdt(() -> showing("Old lunch")));
        // One Left per day, seven times, moves the day view back to the seeded day, where both
        // events show.
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        waitFor("last week's lunch", () -> showing("Old lunch"));
        assertTrue(onEdt(() -> showing("Team meeting")));
        press(window, "View");
        // Returns to today so later tests start from the current day.
        press(window, "Today");
        waitFor("back to today", () -> !showing("Old lunch"));
    }

    @Test
    public void ab_selectsTheFirstEventNotYetOver() throws Exception {
        Calendar day = Calendar.getInstance();
        // Both events are three days ahead, at 9:00 and 11:00, so neither is over and the first,
        // Breakfast, should be selected.
        day.add(Calendar.DATE, 3);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        event("Breakfast", day.getTimeInMillis(), null);
        event("Brunch", day.getTimeInMillis() + 2 * 3600000L, null);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_RIGHT);
        waitFor("the day's two events", () -> showing("Breakfast") && showing("Brunch"));
        // The selection is read before leaving the day, and checked only after View then Today, so
        // a failure still leaves the window on today.
        String chosen = onEdt(() -> ((Event) find(window, JList.class).get(0).getSelectedValue()).getString(Event.SUMMARY, 0));
        press(window, "View");
        press(window, "Today");
        assertEquals("Breakfast", chosen);
    }

    private static Object focus() {
        return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /**
     * One Left press per day.
     */
    private static void back(int days) throws Exception {
        for (int i = 0; i < days; i++) {
            key(KeyEvent.VK_LEFT);
        }
    }

    @Test
    public void b_deletesOneOccurrenceOfARepeatingEvent() throws Exception {
        waitFor("weekly meeting today", () -> showing("Team meeting"));
        press(window, "Event");
        press(window, "Delete");
        // One deletes only this occurrence of the repeating event, so last week's meeting must
        // survive.
        press(window, "One");
        waitFor("today's meeting deleted", () -> !showing("Team meeting"));
        back(7);
        waitFor("last week's meeting kept", () -> showing("Team meeting"));
        press(window, "View");
        press(window, "Today");
    }

    @Test
    public void bb_deletesTheLastOccurrenceOfAnEventLimitedByCount() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        RepeatRule once = new RepeatRule();
        once.setInt(RepeatRule.FREQUENCY, RepeatRule.DAILY);
        // A daily rule limited to one occurrence: deleting that occurrence leaves no event to
        // show.
        once.setInt(RepeatRule.COUNT, 1);
        event("Fire drill", today.getTimeInMillis(), once);
        waitFor("the drill today", () -> showing("Fire drill"));
        press(window, "Event");
        press(window, "Delete");
        press(window, "One");
        waitFor("the drill deleted", () -> !showing("Fire drill"));
    }

    @Test
    public void bc_deletesTheFirstOccurrenceOfAnEventLimitedByCountWithoutAddingOne() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        RepeatRule twice = new RepeatRule();
        twice.setInt(RepeatRule.FREQUENCY, RepeatRule.DAILY);
        // Two daily occurrences starting at today's midnight; after today's is deleted, exactly
        // tomorrow's should remain.
        twice.setInt(RepeatRule.COUNT, 2);
        event("Rota", day.getTimeInMillis(), twice);
        waitFor("the rota today", () -> showing("Rota"));
        press(window, "Event");
        press(window, "Delete");
        press(window, "One");
        waitFor("today's rota deleted", () -> !showing("Rota"));
        EventList events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
        day.add(Calendar.DATE, 1);
        // 86,399,000 ms is one day less one second, so each search covers a single calendar day up
        // to 23:59:59. Tomorrow must still hold an occurrence; the day after must hold none.
        assertTrue(events.items(EventList.OCCURRING, day.getTimeInMillis(), day.getTimeInMillis() + 86399000L, false).hasMoreElements());
        day.add(Calendar.DATE, 1);
        assertFalse(events.items(EventList.OCCURRING, day.getTimeInMillis(), day.getTimeInMillis() + 86399000L, false).hasMoreElements());
    }

    @Test
    public void c_alarmRingsAndSnoozes() throws Exception {
        AlarmObject alarm = new AlarmObject();
        alarm.setDescription("Wake up");
        alarm.setVibrator("On");
        // Due one second from now and active, so the alert appears almost at once.
        alarm.setDate(new java.util.Date(System.currentTimeMillis() + 1000));
        alarm.setActive(true);
        alarm.saveAlarm();
        JFrame alert = waitFor("alarm alert", () -> window("Calendar Alarms"));
        // The alert frame is expected to ask the host to show the alarm icon through this client
        // property.
        waitFor("the alarm icon asked of the host", () -> find(alert, javax.swing.JInternalFrame.class).stream()
            .anyMatch(f -> Boolean.TRUE.equals(f.getClientProperty("net.taldeTra.swing.setAlarmIcon"))));
        waitFor("the vibration playing", () -> playing(alert, "vibratePlayer"));
        press(alert, "Snooze");
        waitFor("alert closed", () -> window("Calendar Alarms") == null);
        press(window, "View");
        press(window, "Alarms");
        waitFor("the alarm and its snoozed copy listed", () -> {
            ListCellDataModel model = (ListCellDataModel) find(window, JList.class).get(0).getModel();
            // After Snooze, the alarm list must hold the original and a copy. The row at index 1
            // rings in ten minutes.
            return model.getSize() == 2 && model.getCellDataItemAt(1).toString().contains("In 10 minutes");
        });
    }

    private static javax.microedition.pim.ToDoList tasks() throws Exception {
        return (javax.microedition.pim.ToDoList) PIM.getInstance().openPIMList(PIM.TODO_LIST, PIM.READ_WRITE);
    }

    private static javax.microedition.pim.ToDo task(String summary) throws Exception {
        // Walks the to-do list and returns the first task with exactly this summary, or null.
        for (Enumeration e = tasks().itemsByCategory(null); e.hasMoreElements();) {
            javax.microedition.pim.ToDo task = (javax.microedition.pim.ToDo) e.nextElement();
            if (summary.equals(task.getString(javax.microedition.pim.ToDo.SUMMARY, 0))) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void d_newTaskListedAndLongOverdueTaskDeleted() throws Exception {
        javax.microedition.pim.ToDo old = tasks().createToDo();
        old.addString(javax.microedition.pim.ToDo.SUMMARY, 0, "Old chore");
        // Due eight days ago, that is, 8 × 86,400,000 ms, past the week-overdue limit named in the
        // assertion.
        old.addDate(javax.microedition.pim.ToDo.DUE, 0, System.currentTimeMillis() - 8 * 86400000L);
        old.commit();
        press(window, "View");
        press(window, "Tasks");
        // Opening the task list is what is expected to remove the long-overdue task, so the store
        // is checked only after the list shows.
        waitFor("task list", () -> find(window, JList.class).size() == 1 && !showing("Wake up"));
        assertNull("deleted after a week overdue", task("Old chore"));
        press(window, "Task");
        press(window, "New");
        type("milk");
        press(window, "Done");
        waitFor("the new task listed", () -> showing("milk"));
        assertNotNull(task("milk"));
    }

    @Test
    public void e_marksATaskFinished() throws Exception {
        waitFor("the task listed", () -> showing("milk"));
        // Down moves the list onto the milk task before the menu command.
        key(KeyEvent.VK_DOWN);
        press(window, "Task");
        press(window, "Mark Finished");
        waitFor("finished", () -> task("milk").getBoolean(javax.microedition.pim.ToDo.COMPLETED, 0));
        // the list draws the finished task struck through, in the colour its tag names
        waitFor("milk drawn struck through", () -> {
            JList list = find(window, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object row = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
                // The finished row is expected as HTML: a font tag with a six-character colour,
                // then milk struck through, with the second line after the br.
                if (((javax.swing.JLabel) row).getText().matches("<html><font color=\"#\\w{6}\"><s>milk<br>.*</s></font>")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void f_deletesATask() throws Exception {
        // The second Delete confirms the first.
        key(KeyEvent.VK_DOWN);
        press(window, "Task");
        press(window, "Delete");
        press(window, "Delete");
        waitFor("the task gone", () -> !showing("milk"));
        assertNull(task("milk"));
    }

    @Test
    public void g_setsTheTimeZoneFromWorldTime() throws Exception {
        // Finds the areas list by focus; the cities list is the next focused list that is a
        // different object.
        TimeZone zone = TimeZone.getDefault(); // put back at the end: the other tests' days are those of the zone their events were made in
        press(window, "View");
        press(window, "World Time");
        JList<?> areas = waitFor("areas", () -> focus() instanceof JList ? (JList<?>) focus() : null);
        // Typing jumps through the list by prefix, and F3 selects the row reached.
        type("Eu");
        key(KeyEvent.VK_F3);
        waitFor("cities", () -> focus() instanceof JList && focus() != areas);
        type("Fr");
        key(KeyEvent.VK_F3);
        press(window, "Update");
        // The zone must change in both the JVM default and the stored locale settings. The saved
        // default is restored afterwards.
        waitFor("zone set", () -> "Europe/Paris".equals(TimeZone.getDefault().getID()));
        assertEquals("Europe/Paris", ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get("net.taldeTra.locale").getProperty("timezone"));
        TimeZone.setDefault(zone);
    }

    @Test
    public void h_remindsOfAnEventAndSharesIt() throws Exception {
        // the reminder is due 5 s on, after the commits and the alarm service's pass over every event (it skips a reminder
        // already due when it looks, and under load that pass can outlast a shorter lead)
        Event event = event("Dentist", System.currentTimeMillis() + 65000, null);
        // A reminder 60 s before an event 65 s away falls 5 s from now.
        event.addInt(Event.ALARM, 0, 60);
        event.commit();
        JFrame alert = waitFor("reminder alert", () -> window("Calendar Alarms"));
        waitFor("the event's summary", () -> {
            for (javax.swing.text.JTextComponent text : find(alert, javax.swing.text.JTextComponent.class)) {
                if ("Dentist".equals(text.getText())) {
                    return true;
                }
            }
            return false;
        });
        waitFor("the default tone playing", () -> playing(alert, "ringPlayer"));
        press(alert, "Options");
        press(alert, "Share");
        press(alert, "Via Message");
        // The share must reach the messaging content type with the new action, carrying the
        // event's string from field 0x1000000.
        waitFor("sent to messaging", () -> net.taldeTra.launcher.ContentRecorder.received.contains("message/vnd.taldetra.mms new " + event.getString(0x1000000, 0)));
        press(alert, "Done");
        waitFor("alert closed", () -> window("Calendar Alarms") == null);

        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // In the silent profile the reminder still shows, but without a ring player. The profile
        // is set back to normal and the event removed afterwards, so later reminders ring again.
        settings.setActiveProfile("net.taldeTra.svc.phone.mode", "silent");
        Event silent = event("Silent dentist", System.currentTimeMillis() + 65000, null);
        silent.addInt(Event.ALARM, 0, 60);
        silent.commit();
        JFrame quiet = waitFor("reminder alert in silent mode", () -> window("Calendar Alarms"));
        Object screen = waitFor("the reminder", () -> ((List<?>) find(quiet, AlarmAlertScreen.class)).stream().findFirst().orElse(null)); // of the app's classes, loaded afresh at each start
        // The ring queue is read straight from the alert screen's private field.
        assertNull(field(screen, "ringPlayer"));
        press(quiet, "Done");
        settings.setActiveProfile("net.taldeTra.svc.phone.mode", "normal");
        ((EventList) silent.getPIMList()).removeEvent(silent);
        waitFor("alert closed", () -> window("Calendar Alarms") == null);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Whether the alert's sound queue in this field plays (called on the event thread). */
    private static boolean playing(JFrame alert, String player) throws Exception {
        // Only the first alert screen found is checked; the loop returns on its first pass.
        for (Object screen : (List<?>) find(alert, AlarmAlertScreen.class)) {
            org.taldeTra.dialer.utils.SoundQueue queue = (org.taldeTra.dialer.utils.SoundQueue) field(screen, player);
            return queue != null && queue.isPlaying();
        }
        return false;
    }

    @Test
    public void i_choosesTheReminderTone() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties name = new Properties();
        name.setProperty("name", "Chime");
        // A wav item named Chime is created in the store; the test expects it among the tones
        // offered.
        Handle chime = store.create("audio/x-wav", 2, name);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("reminder"), "open", "application/vnd.taldetra.calendar.reminder");
        JFrame tones = waitFor("reminder tones", () -> window("Reminder Tone"));
        JList<?> list = waitFor("the tones", () -> {
            for (JList<?> l : find(tones, JList.class)) {
                for (int i = 0; i < l.getModel().getSize(); i++) {
                    // Rows are compared to the new handle with equals, and the matching row is
                    // selected before Select is pressed.
                    if (chime.equals(l.getModel().getElementAt(i))) {
                        l.setSelectedIndex(i);
                        return l;
                    }
                }
            }
            return null;
        });
        press(tones, "Select");
        // The choice is stored as the handle's URI under reminderSound in the calendar settings.
        waitFor("tone stored", () -> chime.getURI().equals(((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get("org.taldeTra.calendar").getProperty("reminderSound")));
    }

    @Test
    public void j_addsANewEvent() throws Exception {
        press(window, "View");
        press(window, "Day");
        press(window, "Event");
        press(window, "New");
        type("gym");
        press(window, "Done");
        waitFor("the event saved", () -> {
            for (AbstractButton b : find(window, AbstractButton.class)) {
                if ("Continue".equals(b.getText())) {
                    // Clicking Continue on every poll gets past the start-already-past note
                    // whenever it shows.
                    b.doClick(0); // the start is already past: save all the same
                }
            }
            return showing("gym");
        });
    }

    @Test
    public void k_monthViewShowsTheDaysEvents() throws Exception {
        press(window, "View");
        press(window, "Month");
        waitFor("the day's events in the month view", () -> {
            for (javax.swing.JLabel label : find(window, javax.swing.JLabel.class)) {
                // Today shows Dentist (test h) and gym (test j). The label for the first of two
                // events must match the (1 / 2) form.
                if (String.valueOf(label.getText()).matches("\\(1 / 2\\)  (Dentist|gym)")) {
                    return true;
                }
            }
            return false;
        });
        // the days with events are filled with the theme's colour, which stands out from the panel
        int marked = ((Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.secondary-d", Color.class)).getRGB();
        assertTrue(onEdt(() -> {
            for (Component c : find(window, Component.class)) {
                if (c.getClass().getSimpleName().equals("CalendarPanel") && c.getBackground().getRGB() != marked) {
                    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                    c.paint(image.getGraphics());
                    // Scans every pixel in row order: i maps to x = i % width and y = i / width.
                    // With a width of 100, i = 250 is pixel (50, 2).
                    for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
                        if (image.getRGB(i % image.getWidth(), i / image.getWidth()) == marked) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }));
    }

    @Test
    public void kb_monthViewMarksTheLastDayOfAnOvernightEvent() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 20);
        yesterday.set(Calendar.MINUTE, 0);
        Event night = event("Night shift", yesterday.getTimeInMillis(), null);
        night.setDate(Event.END, 0, 0, yesterday.getTimeInMillis() + 14 * 3600000L); // today at 10:00
        night.commit();
        press(window, "View");
        press(window, "Today");
        press(window, "View");
        press(window, "Month");
        // The overnight shift ends today, so today now counts three events and the label must
        // start (1 / 3).
        waitFor("today's three events in the month view", () -> {
            for (javax.swing.JLabel label : find(window, javax.swing.JLabel.class)) {
                if (String.valueOf(label.getText()).startsWith("(1 / 3)")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void l_addsAndDeletesAQuickAlarm() throws Exception {
        press(window, "View");
        press(window, "Alarms");
        // The list is taken only once the Wake up alarm shows, so before counts a fully loaded
        // list.
        JList<?> alarms = waitFor("alarm list", () -> find(window, JList.class).size() == 1 && showing("Wake up") ? find(window, JList.class).get(0) : null);
        int before = onEdt(() -> alarms.getModel().getSize());
        press(window, "Alarm");
        press(window, "New Quick Alarm");
        press(window, "Done");
        // Waits for both the Quick Alarm row and one more row than before, so a stale list cannot
        // pass.
        JList<?> list = waitFor("quick alarm listed", () -> find(window, JList.class).size() == 1 && showing("Quick Alarm")
            && find(window, JList.class).get(0).getModel().getSize() == before + 1 ? find(window, JList.class).get(0) : null);
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((ListCellDataModel) list.getModel()).getCellDataItemAt(i).toString().startsWith("Quick Alarm")) {
                    // No break, so the last quick alarm row ends up selected.
                    list.setSelectedIndex(i); // moved to the quick alarm
                }
            }
            return null;
        });
        press(window, "Alarm");
        press(window, "Delete");
        // The second Delete confirms the first.
        press(window, "Delete");
        waitFor("quick alarm deleted", () -> !showing("Quick Alarm"));
    }

    /** The quick alarm screen's vibrate toggle now showing. */
    private static javax.swing.JToggleButton vibrateToggle() {
        for (javax.swing.JToggleButton b : find(window, javax.swing.JToggleButton.class)) {
            if (b.getClass() == javax.swing.JToggleButton.class && b.isShowing()) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void lb_switchesVibrateBackOnWithOnePress() throws Exception {
        press(window, "Alarm");
        press(window, "New Quick Alarm");
        javax.swing.JToggleButton vibrate = waitFor("the vibrate toggle", () -> vibrateToggle());
        onEdt(() -> {
            vibrate.doClick(0);
            return null;
        });
        assertEquals("Off", onEdt(() -> vibrate.getText()));
        press(window, "Done");
        JList<?> list = waitFor("quick alarm listed", () -> find(window, JList.class).size() == 1 && showing("Quick Alarm") ? find(window, JList.class).get(0) : null);
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((ListCellDataModel) list.getModel()).getCellDataItemAt(i).toString().startsWith("Quick Alarm")) {
                    list.setSelectedIndex(i);
                }
            }
            return null;
        });
        // F3 opens the selected quick alarm; its toggle must be a new component, or the wait would
        // return the old one.
        key(KeyEvent.VK_F3);
        javax.swing.JToggleButton again = waitFor("the quick alarm's toggle", () -> vibrateToggle() != vibrate ? vibrateToggle() : null);
        assertEquals("Off", onEdt(() -> again.getText()));
        onEdt(() -> {
            again.doClick(0);
            return null;
        });
        // One click from Off must give On, with no extra press needed.
        assertEquals("On", onEdt(() -> again.getText()));
        press(window, "Done");
        waitFor("back in the alarm list", () -> find(window, JList.class).size() == 1 && showing("Quick Alarm"));
    }

    @Test
    public void m_cancellingTheRepeatScreenKeepsTheRule() throws Exception {
        press(window, "View");
        press(window, "Day");
        back(7);
        waitFor("last week's meeting", () -> showing("Team meeting"));
        key(KeyEvent.VK_F3);
        AbstractButton repeat = waitFor("the repeat button", () -> {
            for (AbstractButton b : find(window, AbstractButton.class)) {
                if (AppointmentDetailsScreen.REPEATER_CMD.equals(b.getActionCommand())) {
                    return b;
                }
            }
            return null;
        });
        onEdt(() -> {
            repeat.doClick(0);
            return null;
        });
        // Escape from the repeat screen returns to the event, and saving must keep the weekly
        // rule.
        waitFor("the repeat screen", () -> find(window, org.taldeTra.uekit.eventRepeat.EventRepeatScreen.class).size() == 1);
        key(KeyEvent.VK_ESCAPE);
        waitFor("back in the event", () -> find(window, AppointmentDetailsScreen.class).size() == 1);
        saveEvent();
        assertNotNull("the weekly rule kept", storedEvent("Team meeting").getRepeat());
    }

    @Test
    public void mb_keepsAReminderOfAnotherLength() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DATE, -8);
        Event physio = event("Physio", day.getTimeInMillis(), null);
        // 900 s (15 minutes), a reminder length the test expects to survive a save untouched.
        physio.addInt(Event.ALARM, 0, 15 * 60);
        physio.commit();
        press(window, "View");
        press(window, "Today");
        back(8);
        waitFor("the event", () -> showing("Physio"));
        key(KeyEvent.VK_F3);
        waitFor("the event's details", () -> find(window, AppointmentDetailsScreen.class).size() == 1);
        saveEvent();
        assertEquals("the reminder kept", 15 * 60, storedEvent("Physio").getInt(Event.ALARM, 0));
    }

    /** Saves the event in front, going on past the note on a start already past, back to the day. */
    private static void saveEvent() throws Exception {
        press(window, "Done");
        waitFor("the event saved", () -> {
            for (AbstractButton b : find(window, AbstractButton.class)) {
                if ("Continue".equals(b.getText())) {
                    b.doClick(0);
                }
            }
            // The save is done once the day screen is back.
            return find(window, AppointmentsByDayScreen.class).size() == 1;
        });
    }

    /** The stored event with that summary, or null. */
    private static Event storedEvent(String summary) throws Exception {
        EventList events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
        // Goes through the implementation class to list every stored event, regardless of category
        // or date.
        for (Enumeration e = ((com.taldeTra.me.pim.PIMListImpl) events).items(); e.hasMoreElements();) {
            Event event = (Event) e.nextElement();
            if (summary.equals(event.getString(Event.SUMMARY, 0))) {
                return event;
            }
        }
        return null;
    }

    /** Chooses the category in the chooser (as Up and Down do) and sets it. */
    private static void chooseCategory(String category) throws Exception {
        press(window, "View");
        press(window, "Category");
        pickCategory(category);
    }

    private static void pickCategory(String category) throws Exception {
        waitFor("category " + category, () -> {
            for (JList<?> list : find(window, JList.class)) {
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    // Rows are matched by their String.valueOf text, so "none" and "All" are found
                    // by name like any category.
                    if (category.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                        list.setSelectedIndex(i);
                        return true;
                    }
                }
            }
            return false;
        });
        // Select applies the row chosen above.
        press(window, "Select");
    }

    @Test
    public void n_filtersTasksByCategory() throws Exception {
        tasks().addCategory("Work");
        javax.microedition.pim.ToDo report = tasks().createToDo();
        report.addString(javax.microedition.pim.ToDo.SUMMARY, 0, "report");
        // Work holds report, while bread has no category: "none" must show only bread, and "All"
        // both.
        report.addToCategory("Work");
        report.commit();
        javax.microedition.pim.ToDo bread = tasks().createToDo();
        bread.addString(javax.microedition.pim.ToDo.SUMMARY, 0, "bread");
        bread.commit();
        press(window, "View");
        press(window, "Tasks");
        waitFor("all tasks", () -> showing("report") && showing("bread"));
        chooseCategory("Work");
        waitFor("the Work tasks", () -> showing("report") && !showing("bread"));
        chooseCategory("none");
        waitFor("the tasks without a category", () -> !showing("report") && showing("bread"));
        chooseCategory("All");
        waitFor("all tasks again", () -> showing("report") && showing("bread"));
    }

    @Test
    public void o_addsAnAlarm() throws Exception {
        press(window, "View");
        press(window, "Alarms");
        press(window, "Alarm");
        press(window, "New Alarm");
        javax.swing.JTextField description = waitFor("the description", () -> find(window, javax.swing.JTextField.class).get(0));
        // Moves the keys into the description field before typing, since the screen may open with
        // focus elsewhere.
        onEdt(() -> description.requestFocusInWindow());
        waitFor("keys in the description", () -> focus() == description);
        type("tea");
        press(window, "Done");
        // The new alarm's row joins the description and the day part with a newline, as
        // displayAlarmList builds it.
        waitFor("the alarm listed", () -> showing("tea\nToday @") || showing("tea\nTomorrow @"));
    }

    @Test
    public void ob_dropsANewAlarmCancelledAfterTheTimeChooser() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Counts the stored alarms first, so setting a time and then escaping must leave the count
        // unchanged.
        int before = store.getResultSet(AlarmObject.ALARM_MIME_TYPE).size();
        press(window, "Alarm");
        press(window, "New Alarm");
        AbstractButton time = waitFor("the alarm time", () -> find(window, AbstractButton.class).stream()
            .filter(b -> AlarmDetailsScreen.ALARM_TIME_CMD.equals(b.getActionCommand())).findFirst().orElse(null));
        onEdt(() -> {
            time.doClick(0);
            return null;
        });
        waitFor("the time chooser", () -> find(window, org.taldeTra.uekit.time.DateTimeScreen.class).size() == 1);
        press(window, "Set");
        waitFor("back in the alarm", () -> find(window, AlarmDetailsScreen.class).size() == 1);
        key(KeyEvent.VK_ESCAPE);
        waitFor("back in the alarm list", () -> find(window, AlarmListScreen.class).size() == 1);
        assertEquals("no alarm saved", before, store.getResultSet(AlarmObject.ALARM_MIME_TYPE).size());
    }

    @Test
    public void p_refusesAnEndBeforeTheStart() throws Exception {
        press(window, "View");
        press(window, "Day");
        back(7);
        waitFor("last week's meeting", () -> showing("Team meeting"));
        key(KeyEvent.VK_F3);
        AbstractButton endTime = waitFor("the end time", () -> {
            for (AbstractButton b : find(window, AbstractButton.class)) {
                if (AppointmentDetailsScreen.ENDTIME_CMD.equals(b.getActionCommand())) {
                    return b;
                }
            }
            return null;
        });
        onEdt(() -> {
            endTime.doClick(0);
            return null;
        });
        javax.swing.JFormattedTextField time = waitFor("the time field", () -> focus() instanceof javax.swing.JFormattedTextField ? (javax.swing.JFormattedTextField) focus() : null);
        // the picker fits the phone's screen: its field lies below its picture, within the window
        assertTrue("the time field on the screen", onEdt(() -> new java.awt.Rectangle(window.getSize())
            .contains(javax.swing.SwingUtilities.convertRectangle(time.getParent(), time.getBounds(), window))));
        // Two Down presses change the end time; the end date, moved back a day next, puts the end
        // before the start.
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        press(window, "Set");
        waitFor("back in the event", () -> find(window, AppointmentDetailsScreen.class).size() == 1);
        // the date field keeps the keys once its button has given them to it: the end goes back a day
        AbstractButton endDate = waitFor("the end date", () -> find(window, AbstractButton.class).stream()
            .filter(b -> AppointmentDetailsScreen.ENDDATE_CMD.equals(b.getActionCommand())).findFirst().orElse(null));
        onEdt(() -> {
            endDate.doClick(0);
            return null;
        });
        javax.swing.JFormattedTextField date = waitFor("the date field", () -> focus() instanceof javax.swing.JFormattedTextField ? (javax.swing.JFormattedTextField) focus() : null);
        Object day = date.getValue();
        key(KeyEvent.VK_DOWN);
        // The date field must both keep the focus and hold a date earlier than before.
        waitFor("the day before", () -> date.isFocusOwner() && ((java.util.Date) date.getValue()).before((java.util.Date) day));
        press(window, "Set");
        waitFor("back in the event", () -> find(window, AppointmentDetailsScreen.class).size() == 1);
        press(window, "Done");
        waitFor("refused", () -> {
            for (AbstractButton b : find(window, AbstractButton.class)) {
                if ("Continue".equals(b.getText())) {
                    b.doClick(0);
                }
            }
            // Done must raise the invalid date/time popup rather than save.
            return popups().contains("Error: Invalid date/time");
        });
        // The details screen stays open after the refusal.
        assertEquals(1, onEdt(() -> find(window, AppointmentDetailsScreen.class).size()).intValue());
    }

    @Test
    public void nb_addsATaskCategory() throws Exception {
        press(window, "View");
        press(window, "Category");
        press(window, "Options");
        press(window, "New");
        waitFor("the name field", () -> focus() instanceof javax.swing.JTextField);
        type("home");
        press(window, "Set");
        // The new category must be stored in the PIM to-do list, not only shown.
        waitFor("the category kept", () -> java.util.Arrays.asList(tasks().getCategories()).contains("home"));
        pickCategory("home");
        // The new category holds no tasks, so neither report nor bread may show.
        waitFor("no tasks in the new category", () -> !showing("report") && !showing("bread"));
    }

    @Test
    public void ib_listsTheReminderTonesAgainWithOneNoneTone() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("reminder"), "open", "application/vnd.taldetra.calendar.reminder");
        JFrame tones = waitFor("reminder tones", () -> window("Reminder Tone"));
        // Waits for more than one row, so the list has been filled before the store is counted.
        waitFor("the tones listed", () -> find(tones, JList.class).size() > 0 && find(tones, JList.class).get(0).getModel().getSize() > 1);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Opening the chooser a second time must still leave exactly one none.wav item in the
        // store.
        assertEquals(1, store.getResultSet("audio/mpeg;name==none.wav").size());
    }
}
