// Stand-in for the host platform: an event or a task, the vCalendar text of an information store item (see
// PIMItemImpl). Dates are UTC (yyyyMMdd'T'HHmmss'Z'), the repeat rule is RRULE (field=value pairs, dates as D<millis>)
// with EXDATE lines, categories are CATEGORIES (comma separated). The host's own fields: 0x1000000 the item's URI
// (read only), 0x1000002 an event's reminder sound or a task's status, 0x1000004 whether an event's reminder is set.
// Each item keeps its own copy of the text until commit() stores it.
package com.taldeTra.me.pim;

import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.RepeatRule;

import com.taldeTra.svc.pimdata.PIMDatabases;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;

public class CalendarItemImpl extends PIMItemImpl {
    public static final int URI = 0x1000000, SOUND_OR_STATUS = 0x1000002, REMINDER = 0x1000004;

    /** An event of the event list. */
    public static class EventItem extends CalendarItemImpl implements javax.microedition.pim.Event {
        EventItem(CalendarListImpl list, Handle handle) {
            super(list, handle);
        }
    }

    /** A task of the to-do list. */
    public static class ToDoItem extends CalendarItemImpl implements javax.microedition.pim.ToDo {
        ToDoItem(CalendarListImpl list, Handle handle) {
            super(list, handle);
        }
    }

    private final CalendarListImpl list;
    private Handle handle;
    private List lines;
    private boolean modified;

    CalendarItemImpl(CalendarListImpl list, Handle handle) {
        super(list, handle);
        this.list = list;
        this.handle = handle;
    }

    /** Gives a new item, not stored yet, these vCalendar lines (PIM.fromSerialFormat, EventList.importEvent). */
    synchronized void setLines(List lines) {
        this.lines = new ArrayList(lines);
    }

    static String name(int listType, int field) {
        if (field == SOUND_OR_STATUS) {
            return listType == PIM.EVENT_LIST ? "X-SOUND" : "STATUS";
        }
        if (field == REMINDER || field == 100 && listType == PIM.EVENT_LIST || field == 101 && listType == PIM.TODO_LIST) {
            return field == REMINDER ? "X-REMINDER" : field == 100 ? "X-ALARM" : "X-COMPLETED";
        }
        return property(listType, field);
    }

    String name(int field) {
        return name(list.getType(), field);
    }

    Handle getHandle() {
        return handle;
    }

    public String getInfoSvcUri() {
        return handle == null ? null : handle.getURI();
    }

    synchronized List lines() {
        if (lines == null) {
            String part = list.getType() == PIM.EVENT_LIST ? "VEVENT" : "VTODO";
            lines = handle == null ? new ArrayList(Arrays.asList("BEGIN:VCALENDAR", "VERSION:1.0", "BEGIN:" + part, "END:" + part, "END:VCALENDAR"))
                : new ArrayList(super.lines());
        }
        return lines;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private void set(int field, int index, String value) {
        lines().set(((Integer) valueLines(field).get(index)).intValue(), name(field) + ":" + value);
        modified = true;
    }

    /** Adds the value before the END line of the event or task. */
    private void add(String name, String value) {
        List l = lines();
        int end = l.size() - 1;
        while (end > 0 && !((String) l.get(end)).matches("END:V(EVENT|TODO)")) {
            end--;
        }
        l.add(end > 0 ? end : l.size() - 1, name + ":" + value);
        modified = true;
    }

    public int countValues(int field) {
        return field == URI ? (handle == null ? 0 : 1) : super.countValues(field);
    }

    public String getString(int field, int index) {
        return field == URI ? handle.getURI() : super.getString(field, index);
    }

    /**
     * Here and in every set and add method below, the attributes argument is ignored; JSR 75 PIM
     * items keep the attributes given with each value.
     */
    public void setString(int field, int index, int attributes, String value) {
        set(field, index, value);
    }

    public void addString(int field, int attributes, String value) {
        add(name(field), value);
    }

    public long getDate(int field, int index) {
        try {
            return format().parse(getString(field, index)).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void setDate(int field, int index, int attributes, long value) {
        set(field, index, format().format(new Date(value)));
    }

    public void addDate(int field, int attributes, long value) {
        add(name(field), format().format(new Date(value)));
    }

    public int getInt(int field, int index) {
        return Integer.parseInt(getString(field, index));
    }

    public void setInt(int field, int index, int attributes, int value) {
        set(field, index, String.valueOf(value));
    }

    public void addInt(int field, int attributes, int value) {
        add(name(field), String.valueOf(value));
    }

    public boolean getBoolean(int field, int index) {
        return Boolean.parseBoolean(getString(field, index));
    }

    public void setBoolean(int field, int index, int attributes, boolean value) {
        set(field, index, String.valueOf(value));
    }

    public void addBoolean(int field, int attributes, boolean value) {
        add(name(field), String.valueOf(value));
    }

    public void removeValue(int field, int index) {
        lines().remove(((Integer) valueLines(field).get(index)).intValue());
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    /** The index of the first line with this property name, or -1. */
    private int line(String name) {
        List l = lines();
        for (int i = 0; i < l.size(); i++) {
            if (((String) l.get(i)).startsWith(name + ":")) {
                return i;
            }
        }
        return -1;
    }

    private String remove(String name) {
        int i = line(name);
        return i < 0 ? null : ((String) lines().remove(i)).substring(name.length() + 1);
    }

    public RepeatRule getRepeat() {
        int rule = line("RRULE");
        if (rule < 0) {
            return null;
        }
        RepeatRule repeat = new RepeatRule();
        String[] pairs = ((String) lines().get(rule)).substring(6).split(";");
        for (int i = 0; i < pairs.length; i++) {
            String[] pair = pairs[i].split("=");
            if (pair[1].startsWith("D")) {
                repeat.setDate(Integer.parseInt(pair[0]), Long.parseLong(pair[1].substring(1)));
            } else {
                repeat.setInt(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
            }
        }
        for (int i = 0; i < lines().size(); i++) {
            String line = (String) lines().get(i);
            if (line.startsWith("EXDATE:")) {
                repeat.addExceptDate(getDateOf(line.substring(7)));
            }
        }
        return repeat;
    }

    private static long getDateOf(String text) {
        try {
            return format().parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /** Replaces the repeat rule; null removes it. */
    public void setRepeat(RepeatRule value) {
        while (remove("RRULE") != null || remove("EXDATE") != null) {
        }
        modified = true;
        if (value == null) {
            return;
        }
        StringBuffer rule = new StringBuffer();
        int[] fields = value.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                rule.append(i > 0 ? ";" : "").append(fields[i]).append('=').append(value.getInt(fields[i]));
            } catch (javax.microedition.pim.FieldEmptyException e) {
                rule.append('D').append(value.getDate(fields[i]));
            }
        }
        add("RRULE", rule.toString());
        for (Enumeration e = value.getExceptDates(); e.hasMoreElements();) {
            add("EXDATE", format().format((Date) e.nextElement()));
        }
    }

    public String[] getCategories() {
        int i = line("CATEGORIES");
        return i < 0 ? new String[0] : ((String) lines().get(i)).substring(11).split(",");
    }

    public void addToCategory(String category) throws PIMException {
        List categories = new ArrayList(Arrays.asList(getCategories()));
        if (!categories.contains(category)) {
            categories.add(category);
            remove("CATEGORIES");
            add("CATEGORIES", String.join(",", categories));
        }
    }

    public void removeFromCategory(String category) {
        List categories = new ArrayList(Arrays.asList(getCategories()));
        if (categories.remove(category)) {
            remove("CATEGORIES");
            if (!categories.isEmpty()) {
                add("CATEGORIES", String.join(",", categories));
            }
        }
        modified = true;
    }

    /** Stores the text; a new item becomes an item of the store (tasks with desiredBookname=tasks). */
    public void commit() throws PIMException {
        try {
            if (handle == null) {
                Properties attributes = new Properties();
                if (list.getType() == PIM.TODO_LIST) {
                    attributes.setProperty("desiredBookname", "tasks");
                }
                handle = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("text/x-vcalendar", 2, attributes);
            }
            PIMDatabases.getCache(list.getType()).put(handle.getURI(), new ArrayList(lines()));
            try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
                out.write(String.join("\r\n", lines()).getBytes("UTF-8"));
            }
            modified = false;
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
    }
}
