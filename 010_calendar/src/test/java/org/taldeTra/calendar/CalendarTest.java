package org.taldeTra.calendar;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.RepeatRule;
import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalendarTest {

    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        Locale.setDefault(Locale.UK);
        boot();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.set(Calendar.HOUR_OF_DAY, 9);
        lastWeek.set(Calendar.MINUTE, 0);
        lastWeek.add(Calendar.DATE, -7);
        RepeatRule weekly = new RepeatRule();
        weekly.setInt(RepeatRule.FREQUENCY, RepeatRule.WEEKLY);
        event("Team meeting", lastWeek.getTimeInMillis(), weekly);
        event("Old lunch", lastWeek.getTimeInMillis() + 3 * 3600000L, null);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_calendar/bundle1.jnlp"));
        window = waitFor("calendar window", () -> window("Calendar"));
    }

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
        waitFor("weekly meeting today", () -> showing("Team meeting"));
        assertFalse(onEdt(() -> showing("Old lunch")));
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
        press(window, "Today");
        waitFor("back to today", () -> !showing("Old lunch"));
    }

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
        press(window, "One");
        waitFor("today's meeting deleted", () -> !showing("Team meeting"));
        back(7);
        waitFor("last week's meeting kept", () -> showing("Team meeting"));
        press(window, "View");
        press(window, "Today");
    }

    @Test
    public void c_alarmRingsAndSnoozes() throws Exception {
        AlarmObject alarm = new AlarmObject();
        alarm.setDescription("Wake up");
        alarm.setVibrator("Off");
        alarm.setDate(new java.util.Date(System.currentTimeMillis() + 1000));
        alarm.setActive(true);
        alarm.saveAlarm();
        JFrame alert = waitFor("alarm alert", () -> window("Calendar Alarms"));
        press(alert, "Snooze");
        waitFor("alert closed", () -> window("Calendar Alarms") == null);
        press(window, "View");
        press(window, "Alarms");
        waitFor("the alarm and its snoozed copy listed", () -> {
            ListCellDataModel model = (ListCellDataModel) find(window, JList.class).get(0).getModel();
            return model.getSize() == 2 && model.getCellDataItemAt(1).toString().contains("In 10 minutes");
        });
    }

    private static javax.microedition.pim.ToDoList tasks() throws Exception {
        return (javax.microedition.pim.ToDoList) PIM.getInstance().openPIMList(PIM.TODO_LIST, PIM.READ_WRITE);
    }

    private static javax.microedition.pim.ToDo task(String summary) throws Exception {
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
        old.addDate(javax.microedition.pim.ToDo.DUE, 0, System.currentTimeMillis() - 8 * 86400000L);
        old.commit();
        press(window, "View");
        press(window, "Tasks");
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
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_LEFT);
        waitFor("finished", () -> task("milk").getBoolean(javax.microedition.pim.ToDo.COMPLETED, 0));
    }

    @Test
    public void f_deletesATask() throws Exception {
        key(KeyEvent.VK_DOWN);
        press(window, "Task");
        press(window, "Delete");
        press(window, "Delete");
        waitFor("the task gone", () -> !showing("milk"));
        assertNull(task("milk"));
    }
}
