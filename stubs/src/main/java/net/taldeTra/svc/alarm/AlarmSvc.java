// Stand-in for the host platform: the alarm service. Alarms are kept in the settings group net.taldeTra.svc.alarm
// (id = "type millis uri") and outlive a restart; at the due time the handler of the alarm's type gets the item
// (ContentManager.launch(uri, "alarm", type)). It also gives the events of the calendar their reminders: at the
// start of each occurrence less the event's ALARM seconds, the content type application/vnd.taldeTra.calendar-alarm
// with the event's URI.
package net.taldeTra.svc.alarm;

import java.net.URI;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.pim.Event;
import com.taldeTra.me.pim.PIMListImpl;
import javax.microedition.pim.PIM;
import javax.microedition.pim.RepeatRule;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class AlarmSvc implements InformationTypeListener {
    private static final String GROUP = "net.taldeTra.svc.alarm";
    private static final String REMINDER_TYPE = "application/vnd.taldeTra.calendar-alarm";

    private final Timer timer = new Timer("alarms", true);
    private final Map alarms = new HashMap();
    private final Map reminders = new HashMap();

    public AlarmSvc() {
        Properties stored = stored();
        for (Iterator i = stored.stringPropertyNames().iterator(); i.hasNext();) {
            String id = (String) i.next();
            String[] alarm = stored.getProperty(id).split(" ", 3);
            schedule(Long.parseLong(id), alarm[0], Long.parseLong(alarm[1]), alarm[2]);
        }
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).addTypeListener("text/x-vcalendar", this);
        typeChanged("text/x-vcalendar");
    }

    private static SettingsService settings() {
        return (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    private static Properties stored() {
        try {
            return settings().get(GROUP);
        } catch (NoSuchSettingsException e) {
            return new Properties();
        }
    }

    private static void launch(String uri, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), "alarm", type);
    }

    /** Sets an alarm at the time (ms since 1970) for the item; returns its id. */
    public synchronized long setAlarm(String type, long millis, String uri) throws AlarmSvcException {
        if (type == null || uri == null) {
            throw new AlarmSvcException("an alarm needs a type and an item");
        }
        Properties stored = stored();
        long id = 1;
        while (stored.containsKey(String.valueOf(id))) {
            id++;
        }
        stored.setProperty(String.valueOf(id), type + " " + millis + " " + uri);
        settings().put(GROUP, stored);
        schedule(id, type, millis, uri);
        return id;
    }

    public synchronized void clearAlarm(String type, long id) throws AlarmSvcException {
        TimerTask task = (TimerTask) alarms.remove(Long.valueOf(id));
        if (task != null) {
            task.cancel();
        }
        Properties stored = stored();
        if (stored.remove(String.valueOf(id)) != null) {
            settings().put(GROUP, stored);
        }
    }

    private synchronized void schedule(final long id, final String type, long millis, final String uri) {
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    clearAlarm(type, id);
                } catch (AlarmSvcException e) {
                    // not stored any more
                }
                launch(uri, type);
            }
        };
        alarms.put(Long.valueOf(id), task);
        timer.schedule(task, Math.max(0, millis - System.currentTimeMillis()));
    }

    /** Schedules the next reminder of each event again. */
    public synchronized void typeChanged(String type) {
        for (Iterator i = reminders.values().iterator(); i.hasNext();) {
            ((TimerTask) i.next()).cancel();
        }
        reminders.clear();
        long now = System.currentTimeMillis();
        try {
            for (Enumeration e = ((PIMListImpl) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY)).items(); e.hasMoreElements();) {
                final Event event = (Event) e.nextElement();
                if (event.countValues(Event.ALARM) == 0 || event.countValues(Event.START) == 0) {
                    continue;
                }
                long before = event.getInt(Event.ALARM, 0) * 1000L, start = event.getDate(Event.START, 0);
                RepeatRule repeat = event.getRepeat();
                if (repeat != null) {
                    Enumeration next = repeat.dates(start, now + before + 1, now + before + 2 * 366 * 86400000L);
                    start = next.hasMoreElements() ? ((java.util.Date) next.nextElement()).getTime() : 0;
                }
                if (start - before > now) {
                    final String uri = event.getString(0x1000000, 0);
                    TimerTask task = new TimerTask() {
                        public void run() {
                            launch(uri, REMINDER_TYPE);
                            typeChanged("text/x-vcalendar");
                        }
                    };
                    reminders.put(uri, task);
                    timer.schedule(task, start - before - now);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
