/*
 * Boots the phone in the UK locale and London time zone and launches the world clock by its
 * descriptor. On the Int'l tab the test adds Paris and then a second city by typing into the area
 * and city lists, which take the keys in turn. It checks the chosen row's two-line height and the
 * list after a deletion. It then sets the remaining city as the local time and checks that the
 * time zone, the locale settings and the saved city list all record Europe/Paris.
 */
package org.taldeTra.worldclock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class WorldClockTest {

    private static Object focus() {
        // The current focus owner is read on each call, so the waits below see the list that has
        // just taken the keys.
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    @Test
    public void addsACitySetsItAsLocalTimeAndSavesTheList() throws Exception {
        Locale.setDefault(Locale.UK);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // The locale and time zone are set before booting, so that the later switch to
        // Europe/Paris is a change the waits can detect.
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_worldclock/bundle.jnlp"));
        JFrame window = waitFor("world clock window", () -> window("World Clock"));
        JTabbedPane tabs = waitFor("the tabs", () -> find(window, JTabbedPane.class).get(0));
        onEdt(() -> {
            tabs.setSelectedIndex(1); // the Int'l tab, as a click on it
            return null;
        });
        press(window, "Options");
        press(window, "New");
        // New gives the keys to the area list; typed letters move it to the matching area, and F3
        // opens that area's cities.
        JList<?> areas = waitFor("areas", () -> focus() instanceof JList ? (JList<?>) focus() : null);
        type("Eu");
        key(KeyEvent.VK_F3);
        // The city list is told apart from the area list by being a different focus owner.
        waitFor("cities", () -> focus() instanceof JList && focus() != areas);
        type("Fr");
        key(KeyEvent.VK_F3);
        // After F3 on the city, the international list is the list with exactly one row, that row
        // being the string "Europe/Paris".
        JList<?> cities = waitFor("the international list", () -> {
            for (JList<?> list : find(window, JList.class)) {
                if (list.getModel().getSize() == 1 && "Europe/Paris".equals(list.getModel().getElementAt(0))) {
                    return list;
                }
            }
            return null;
        });
        // The row's cell data is read through the model's own accessor and must mention the
        // country.
        assertTrue(onEdt(() -> String.valueOf(((net.taldeTra.models.ListCellDataModel) cities.getModel()).getCellDataItemAt(0))).contains("France"));

        // a second city; the chosen row shows its time on a second line and is as tall as its text
        press(window, "Options");
        press(window, "New");
        // The new area list must not be the city list found before.
        Object areasAgain = waitFor("areas", () -> focus() instanceof JList && focus() != cities ? focus() : null);
        type("Eu");
        key(KeyEvent.VK_F3);
        waitFor("cities", () -> focus() instanceof JList && focus() != cities && focus() != areasAgain);
        type("Ge");
        key(KeyEvent.VK_F3);
        // The international list is found again as the list that now holds two rows.
        JList two = waitFor("two cities", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 2).findFirst().orElse(null));
        waitFor("the chosen row as tall as its two lines", () -> {
            int row = two.getSelectedIndex();
            int height = two.getCellBounds(row, row).height;
            java.awt.Component cell = two.getCellRenderer().getListCellRendererComponent(two, two.getModel().getElementAt(row), row, true, two.hasFocus());
            // The chosen row must be drawn on two lines (its html text contains a line break), and
            // its bounds must be at least the renderer's preferred height.
            return ((javax.swing.JLabel) cell).getText().contains("<br>") && height >= cell.getPreferredSize().height;
        });
        // Delete takes the chosen city away: the other one is chosen, and the clock goes on (its row turns to the date)
        Object deleted = onEdt(() -> two.getSelectedValue());
        press(window, "Options");
        press(window, "Delete");
        // The remaining row's text must end in a line break followed by three word characters, a
        // space, two digits, a comma and four digits.
        waitFor("the other city chosen, showing its date", () -> two.getModel().getSize() == 1 && !deleted.equals(two.getSelectedValue())
            && ((javax.swing.JLabel) two.getCellRenderer().getListCellRendererComponent(two, two.getModel().getElementAt(0), 0, true, true)).getText().matches(".*<br>\\w{3} \\d{2},\\d{4}"));
        press(window, "Options");
        press(window, "Set as local time");
        // Set as local time changes the platform's default zone itself, which is polled here.
        waitFor("local time zone set", () -> "Europe/Paris".equals(TimeZone.getDefault().getID()));
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        assertEquals("Europe/Paris", settings.get("net.taldeTra.locale").getProperty("timezone"));
        press(window, "Continue");
        // After Continue the city list is saved, with its first entry under the key "0".
        waitFor("list saved", () -> "Europe/Paris".equals(settings.get("org.taldeTra.worldclock").getProperty("0")));
    }
}
