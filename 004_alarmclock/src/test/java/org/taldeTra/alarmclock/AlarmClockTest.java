package org.taldeTra.alarmclock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.alarmclock.AlarmClock;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlarmClockTest {

    /** Presses a soft key of the frame now showing in the window, also when its menu bar is hidden. */
    private static void softKey(JFrame window, String label) throws Exception {
        JMenu key = waitFor("soft key " + label, () -> {
            for (JInternalFrame frame : find(window, JInternalFrame.class)) {
                for (int i = 0; frame.getJMenuBar() != null && i < frame.getJMenuBar().getMenuCount(); i++) {
                    if (label.equals(frame.getJMenuBar().getMenu(i).getText())) {
                        return frame.getJMenuBar().getMenu(i);
                    }
                }
            }
            return null;
        });
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] {key.getParent() instanceof MenuElement ? (MenuElement) key.getParent() : null, key}));
    }

    @Test
    public void a_ringsAtTheSetTimeAndSnoozes() throws Exception {
        boot();
        Properties stored = new Properties();
        stored.setProperty("startTime", String.valueOf(System.currentTimeMillis() + 5000));
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("com.taldeTra.svc.alarmClock", stored);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_alarmclock/bundle.jnlp"));
        JFrame setup = waitFor("alarm clock window", () -> window("Alarm Clock"));
        JCheckBox on = waitFor("the on switch", () -> find(setup, JCheckBox.class).get(0));
        onEdt(() -> {
            on.doClick(0);
            return null;
        });
        softKey(setup, "Done");
        AlarmClock alarmClock = (AlarmClock) TaldeTraPlatform.getService(AlarmClock.class);
        waitFor("alarm enabled", () -> alarmClock.getCurrentConfiguration());
        JFrame ring = waitFor("the alarm ringing", () -> window("Alarm"));
        softKey(ring, "Snooze");
        waitFor("the alarm screen closed", () -> window("Alarm") == null);
        assertNotNull("still on after snooze", alarmClock.getCurrentConfiguration());
    }

    @Test
    public void b_turnsTheAlarmOff() throws Exception {
        AlarmClock alarmClock = (AlarmClock) TaldeTraPlatform.getService(AlarmClock.class);
        waitFor("alarm on", () -> alarmClock.getCurrentConfiguration());
        waitFor("the setup closed", () -> window("Alarm Clock") == null);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_alarmclock/bundle.jnlp"));
        JFrame setup = waitFor("alarm clock window", () -> window("Alarm Clock"));
        JCheckBox on = waitFor("the on switch, on", () -> find(setup, JCheckBox.class).get(0).isSelected() ? find(setup, JCheckBox.class).get(0) : null);
        onEdt(() -> {
            on.doClick(0);
            return null;
        });
        softKey(setup, "Done");
        waitFor("alarm off", () -> alarmClock.getCurrentConfiguration() == null);
    }
}
