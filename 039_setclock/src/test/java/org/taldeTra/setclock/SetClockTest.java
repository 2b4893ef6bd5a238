/*
 * Tests the Set Clock application and DateTimeChooser against the JVM's default time zone,
 * starting each test in UTC. chooseFrance opens Set Clock and picks Europe and then France by
 * typed prefixes and F3. The first test checks that Done both sets the clock and applies the zone
 * to the default and to the locale store. The second checks that a chooser keeps showing Paris
 * time while another chooser is built. The third checks that a zone set after construction governs
 * the spinner's text.
 */
package org.taldeTra.setclock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.uekit.swing.DateTimeChooser;

public class SetClockTest {

    /** Opens Set Clock in UTC and chooses Europe, France: the city's zone. */
    private static JFrame chooseFrance() throws Exception {
        // The start is UTC so that the city's zone differs from it and its application can be
        // seen.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.setclock");
        JFrame window = waitFor("set clock window", () -> window("Set Clock"));
        press(window, "UTC");
        // Pressing UTC moves focus to the area list, and the focused component is taken as that
        // list before the prefix is typed.
        JList<?> areas = waitFor("areas", () -> (JList<?>) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        type("Eu");
        key(KeyEvent.VK_F3);
        // The cities list is taken as a focused JList other than the areas list, so the wait does
        // not stop while the areas list still has focus after F3.
        JList<?> cities = waitFor("cities", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JList
            && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != areas ? (JList<?>) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() : null);
        type("Fr");
        assertEquals("France", onEdt(() -> cities.getSelectedValue()));
        key(KeyEvent.VK_F3);
        return window;
    }

    @Test
    public void setsTheClockAndTheTimeZoneFromACity() throws Exception {
        JFrame window = chooseFrance();
        // The flag is set by the event listener and read by the wait's polling.
        java.util.concurrent.atomic.AtomicBoolean clockSet = new java.util.concurrent.atomic.AtomicBoolean();
        ((net.taldeTra.svc.evtmgr.EventManager) TaldeTraPlatform.getService(net.taldeTra.svc.evtmgr.EventManager.class))
            .register(new net.taldeTra.events.TimeChangedEvent(), event -> clockSet.set(true));
        press(window, "Done");
        waitFor("the clock set", () -> clockSet.get());
        waitFor("zone applied", () -> "Europe/Paris".equals(TimeZone.getDefault().getID()));
        TimeZone.setDefault(null); // as the home screen's and the clock's labels do on each tick: the system's zone
        assertEquals("Europe/Paris", TimeZone.getDefault().getID());
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // The zone is also kept under the timezone property of the locale store.
        assertEquals("Europe/Paris", settings.get("net.taldeTra.locale").getProperty("timezone"));
    }

    @Test
    public void showsTheTimeInTheChosenZoneWhileAnotherChooserIsOpen() throws Exception {
        JFrame window = chooseFrance();
        DateTimeChooser paris = waitFor("the chooser in the city's zone", () -> find(window, DateTimeChooser.class).stream()
            .filter(c -> "Europe/Paris".equals(c.getCurrentTimeZone().getID())).findFirst().orElse(null));
        // A second chooser built in the phone's zone must not change what the Paris chooser shows,
        // so the check compares its spinner text with its own value formatted for Paris.
        onEdt(() -> new DateTimeChooser(new GregorianCalendar(), true, true, null)); // another app's time screen, in the phone's zone
        key(KeyEvent.VK_UP);
        DateFormat parisTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        parisTime.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        waitFor("the time shown in the city's zone", () -> parisTime.format(paris.getUserSetTime().getTime())
            .equals(((JSpinner.DefaultEditor) find(paris, JSpinner.class).get(0).getEditor()).getTextField().getText()));
        key(KeyEvent.VK_ESCAPE);
        waitFor("set clock closed", () -> window("Set Clock") == null);
    }

    @Test
    public void showsASummerTimeInAZoneSetLater() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        boot();
        // With UTC as the default, this is a summer noon UTC, and later is 13:00 UTC, which Paris
        // summer time shows as 15:00 and standard time would show as 14:00.
        GregorianCalendar july = new GregorianCalendar(2026, java.util.Calendar.JULY, 1, 12, 0);
        java.util.Date later = new java.util.Date(july.getTimeInMillis() + 3600000L);
        // The chooser is built in UTC, and the Paris zone is given only afterwards inside the same
        // onEdt call.
        DateTimeChooser chooser = onEdt(() -> new DateTimeChooser(july, true, false, null));
        DateFormat parisTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        parisTime.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        String shown = onEdt(() -> {
            chooser.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
            java.util.ArrayDeque<java.awt.Component> parts = new java.util.ArrayDeque<>(java.util.List.of(chooser)); // not showing, so walked here
            // Breadth-first: the head is polled and its children appended until the head is the
            // first JSpinner found, which is left in place by peek.
            while (!(parts.peek() instanceof JSpinner)) {
                parts.addAll(java.util.Arrays.asList(((java.awt.Container) parts.poll()).getComponents()));
            }
            JSpinner time = (JSpinner) parts.peek();
            // Setting the value makes the editor redraw it, and the text must equal later
            // formatted in Paris time.
            time.setValue(later);
            return ((JSpinner.DefaultEditor) time.getEditor()).getTextField().getText();
        });
        assertEquals(parisTime.format(later), shown);
    }
}
