/*
 * Drives the alarm clock app end to end on a booted test host. Settings are seeded so the alarm
 * starts a few seconds ahead with a snooze interval of 1, and the setup window's switch is clicked
 * on. The test then waits for the ringing window, checks its picture, snoozes with a key and waits
 * for it to ring again. Methods run in name order: b_ relies on a_ having left the alarm on, and
 * turns it off through the same setup window.
 */
package org.taldeTra.alarmclock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.alarmclock.AlarmClock;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlarmClockTest {

    @Test
    public void a_ringsAtTheSetTimeAndSnoozes() throws Exception {
        boot();
        Properties stored = new Properties();
        // The start time is 5000 ms past now, so the alarm rings a few seconds after the switch is
        // turned on and Done is pressed.
        stored.setProperty("startTime", String.valueOf(System.currentTimeMillis() + 5000));
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("com.taldeTra.svc.alarmClock", stored);
        Properties snooze = new Properties();
        snooze.setProperty("snoozeInterval", "1");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.alarmClock", snooze);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_alarmclock/bundle.jnlp"));
        JFrame setup = waitFor("alarm clock window", () -> window("Alarm Clock"));
        JCheckBox on = waitFor("the on switch", () -> find(setup, JCheckBox.class).get(0));
        // The click runs on the event thread, where Swing components must be touched; onEdt takes
        // a value-returning job, hence the null.
        onEdt(() -> {
            on.doClick(0);
            return null;
        });
        press(setup, "Done");
        AlarmClock alarmClock = (AlarmClock) TaldeTraPlatform.getService(AlarmClock.class);
        // Waits until getCurrentConfiguration is non-null; b_ treats null as the alarm being off.
        waitFor("alarm enabled", () -> alarmClock.getCurrentConfiguration());
        JFrame ring = waitFor("the alarm ringing", () -> window("Alarm"));
        // the screen shows the alarm picture (drawn by the screen itself, with its soft keys), so the left soft key snoozes
        Color background = (Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.primary-d", Color.class);
        Color text = (Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.black", Color.class);
        // Paints the window into an image and requires two things. First, the pixel at 20, 150
        // inside the alarm screen, converted to window coordinates, must be the theme background.
        // Second, some pixel anywhere must equal the theme text colour. The two colours must
        // differ, or the second check would pass on background pixels alone.
        waitFor("the alarm picture, its text seen", () -> {
            BufferedImage shown = new BufferedImage(ring.getWidth(), ring.getHeight(), BufferedImage.TYPE_INT_RGB);
            ring.paint(shown.getGraphics());
            Point corner = SwingUtilities.convertPoint(find(ring, AlarmClockActiveScreen.class).get(0), 20, 150, ring);
            return shown.getRGB(corner.x, corner.y) == background.getRGB() && text.getRGB() != background.getRGB()
                && java.util.Arrays.stream(shown.getRGB(0, 0, shown.getWidth(), shown.getHeight(), null, 0, shown.getWidth())).anyMatch(rgb -> rgb == text.getRGB());
        });
        key(KeyEvent.VK_F1);
        waitFor("the alarm screen closed", () -> window("Alarm") == null);
        // A non-null configuration after the key shows the key snoozed the alarm rather than
        // turning it off.
        assertNotNull("still on after snooze", alarmClock.getCurrentConfiguration());
        // it rings again after the snooze minute (the ringing screen's own minute ran out before that)
        Thread.sleep(55000);
        waitFor("the alarm ringing again", () -> window("Alarm"));
        key(KeyEvent.VK_F1);
        waitFor("the alarm screen closed again", () -> window("Alarm") == null);
    }

    @Test
    public void b_turnsTheAlarmOff() throws Exception {
        AlarmClock alarmClock = (AlarmClock) TaldeTraPlatform.getService(AlarmClock.class);
        waitFor("alarm on", () -> alarmClock.getCurrentConfiguration());
        waitFor("the setup closed", () -> window("Alarm Clock") == null);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_alarmclock/bundle.jnlp"));
        JFrame setup = waitFor("alarm clock window", () -> window("Alarm Clock"));
        // Waits for the switch to read as selected, so the click below turns the alarm off rather
        // than on.
        JCheckBox on = waitFor("the on switch, on", () -> find(setup, JCheckBox.class).get(0).isSelected() ? find(setup, JCheckBox.class).get(0) : null);
        onEdt(() -> {
            on.doClick(0);
            return null;
        });
        press(setup, "Done");
        waitFor("alarm off", () -> alarmClock.getCurrentConfiguration() == null);
    }
}
