// Stand-in for the host platform: the event and to-do lists over the information store (see PIMListImpl). Events
// are found by their occurrences (RepeatRule.dates); the task categories are kept in the settings group
// javax.microedition.pim.categories and on the tasks (CATEGORIES).
package com.taldeTra.me.pim;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.RepeatRule;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;

import com.taldeTra.svc.pimdata.PIMDatabases;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class CalendarListImpl extends PIMListImpl implements EventList, ToDoList {
    private static final String CATEGORIES = "javax.microedition.pim.categories";

    public CalendarListImpl(int type) {
        super(type);
    }

    PIMItemImpl item(Handle handle) {
        return getType() == PIM.EVENT_LIST ? (PIMItemImpl) new CalendarItemImpl.EventItem(this, handle) : new CalendarItemImpl.ToDoItem(this, handle);
    }

    /** A vCalendar item of the store as its event or task (Handle.getTypedObject(Event/ToDo/PIMItem.class)). */
    public static Object typedItem(Handle handle) {
        try {
            boolean task = "tasks".equals(handle.getAttribute("desiredBookname"));
            return new CalendarListImpl(task ? PIM.TODO_LIST : PIM.EVENT_LIST).item(handle);
        } catch (InformationServiceException e) {
            return null;
        }
    }

    public Event createEvent() {
        return (Event) item(null);
    }

    public ToDo createToDo() {
        return (ToDo) item(null);
    }

    private void remove(Object item) throws PIMException {
        Handle handle = ((CalendarItemImpl) item).getHandle();
        try {
            if (handle != null) {
                PIMDatabases.getCache(getType()).remove(handle.getURI());
                handle.remove();
            }
        } catch (InformationServiceException e) {
            throw new PIMException(e.toString());
        }
    }

    public Event importEvent(Event event) {
        return importEvent(((CalendarItemImpl) event).lines());
    }

    /** A new event of this list, not stored yet, of these vCalendar lines. */
    public Event importEvent(List lines) {
        CalendarItemImpl event = (CalendarItemImpl) item(null);
        event.setLines(lines);
        return (Event) event;
    }

    public void removeEvent(Event item) throws PIMException {
        remove(item);
    }

    public void removeToDo(ToDo item) throws PIMException {
        remove(item);
    }

    /** The events that start, end or (with their repeats) take place from startDate to endDate. */
    public Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException {
        Vector found = new Vector();
        for (Enumeration e = items(); e.hasMoreElements();) {
            Event event = (Event) e.nextElement();
            if (event.countValues(Event.START) == 0) {
                continue;
            }
            long start = event.getDate(Event.START, 0);
            long length = event.countValues(Event.END) > 0 ? event.getDate(Event.END, 0) - start : 0;
            RepeatRule repeat = initialEventOnly ? null : event.getRepeat();
            long from = searchType == STARTING ? startDate : searchType == ENDING ? startDate - length : startDate - length;
            long to = searchType == ENDING ? endDate - length : endDate;
            boolean in = repeat == null ? start >= from && start <= to : repeat.dates(start, from, to).hasMoreElements();
            if (in) {
                found.add(event);
            }
        }
        return found.elements();
    }

    /** The tasks of the category; UNCATEGORIZED (null) gives the tasks without one. */
    public Enumeration itemsByCategory(String category) throws PIMException {
        Vector found = new Vector();
        for (Enumeration e = items(); e.hasMoreElements();) {
            ToDo task = (ToDo) e.nextElement();
            if (category == null ? task.getCategories().length == 0 : Arrays.asList(task.getCategories()).contains(category)) {
                found.add(task);
            }
        }
        return found.elements();
    }

    public boolean isSupportedField(int field) {
        return CalendarItemImpl.name(getType(), field) != null || field == CalendarItemImpl.URI;
    }

    private static SettingsService settings() {
        return (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    private static Properties categories() {
        try {
            return settings().get(CATEGORIES);
        } catch (NoSuchSettingsException e) {
            return new Properties();
        }
    }

    public String[] getCategories() {
        String[] names = categories().stringPropertyNames().toArray(new String[0]);
        Arrays.sort(names);
        return names;
    }

    public void addCategory(String category) throws PIMException {
        Properties categories = categories();
        categories.setProperty(category, "");
        settings().put(CATEGORIES, categories);
    }

    /** Renames the category and moves its tasks; a null name removes it from them. */
    private void moveTasks(String from, String to, boolean deleteUnassignedItems) throws PIMException {
        Properties categories = categories();
        categories.remove(from);
        if (to != null) {
            categories.setProperty(to, "");
        }
        settings().put(CATEGORIES, categories);
        for (Enumeration e = itemsByCategory(from); e.hasMoreElements();) {
            ToDo task = (ToDo) e.nextElement();
            task.removeFromCategory(from);
            if (to != null) {
                task.addToCategory(to);
            }
            if (deleteUnassignedItems && task.getCategories().length == 0) {
                removeToDo(task);
            } else {
                task.commit();
            }
        }
    }

    public void renameCategory(String from, String to) throws PIMException {
        // Unlike the JSR-75 PIMList, which throws NullPointerException when either category name
        // is null, this stub accepts a null new name: the category is dropped from the settings
        // and from its tasks, and they are committed.
        moveTasks(from, to, false);
    }

    public void deleteCategory(String category, boolean deleteUnassignedItems) throws PIMException {
        moveTasks(category, null, deleteUnassignedItems);
    }
}
