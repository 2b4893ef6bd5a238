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
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    @Test
    public void addsACitySetsItAsLocalTimeAndSavesTheList() throws Exception {
        Locale.setDefault(Locale.UK);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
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
        JList<?> areas = waitFor("areas", () -> focus() instanceof JList ? (JList<?>) focus() : null);
        type("Eu");
        key(KeyEvent.VK_F3);
        waitFor("cities", () -> focus() instanceof JList && focus() != areas);
        type("Fr");
        key(KeyEvent.VK_F3);
        JList<?> cities = waitFor("the international list", () -> {
            for (JList<?> list : find(window, JList.class)) {
                if (list.getModel().getSize() == 1 && "Europe/Paris".equals(list.getModel().getElementAt(0))) {
                    return list;
                }
            }
            return null;
        });
        assertTrue(onEdt(() -> String.valueOf(((net.taldeTra.models.ListCellDataModel) cities.getModel()).getCellDataItemAt(0))).contains("France"));
        press(window, "Options");
        press(window, "Set as local time");
        waitFor("local time zone set", () -> "Europe/Paris".equals(TimeZone.getDefault().getID()));
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        assertEquals("Europe/Paris", settings.get("net.taldeTra.locale").getProperty("timezone"));
        press(window, "Continue");
        waitFor("list saved", () -> "Europe/Paris".equals(settings.get("org.taldeTra.worldclock").getProperty("0")));
    }
}
