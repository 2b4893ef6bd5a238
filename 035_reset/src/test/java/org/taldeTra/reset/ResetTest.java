/*
 * Starts the two bundles of the reset app and checks the system control requests they post to the
 * space service. start boots the host, launches a bundle by its descriptor and waits for its
 * window by title. request takes the next SystemControlRequest, waiting up to ten seconds, and
 * gives its command or null. The settings reset must remove a setting stored beforehand and ask
 * for a reboot. The master reset must refuse a wrong passcode, then post master-reset followed by
 * reboot.
 */
package org.taldeTra.reset;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPasswordField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.junit.Test;

public class ResetTest {

    private static JFrame start(String bundle, String name) throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_reset/" + bundle));
        return waitFor(name, () -> window(name));
    }

    private static String request() throws Exception {
        SpaceService space = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
        // The template's command is null; when nothing is taken within 10000 milliseconds, r is
        // null and so is the returned command.
        SystemControlRequest r = (SystemControlRequest) space.take(new SystemControlRequest(null), 10000);
        return r == null ? null : r.command;
    }

    @Test
    public void settingsResetRestoresTheDefaultsThenAsksForAReboot() throws Exception {
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = new Properties();
        p.setProperty("timeToVoicemail", "30");
        // Stored before the app starts, so the reset has a setting of its own to remove.
        settings.put("org.taldeTra.resettest", p);
        JFrame window = start("bundle1.jnlp", "Reset Settings");
        // Two Continue presses pass the confirmation steps before Reboot is pressed.
        press(window, "Continue");
        press(window, "Continue");
        press(window, "Reboot");
        assertEquals("reboot", request());
        // After the reset, get must throw NoSuchSettingsException; reaching fail means the key
        // survived.
        try {
            settings.get("org.taldeTra.resettest");
            fail("the setting is still stored");
        } catch (net.taldeTra.svc.settings.NoSuchSettingsException expected) {
        }
    }

    @Test
    public void masterResetNeedsThePasscode() throws Exception {
        JFrame window = start("bundle2.jnlp", "Master Reset");
        press(window, "Continue");
        JPasswordField field = waitFor("the passcode field", () -> find(window, JPasswordField.class).isEmpty() ? null
            : find(window, JPasswordField.class).get(0));
        // Text is set on the event thread, as Swing components expect.
        onEdt(() -> { field.setText("1111"); return null; });
        press(window, "Continue");
        // 1111 must be refused with an Invalid passcode popup before 2468 is typed into the same
        // field.
        waitFor("the wrong passcode note", () -> popups().stream().anyMatch(t -> t.contains("Invalid passcode")));
        onEdt(() -> { field.setText("2468"); return null; });
        press(window, "Continue");
        // Two separate takes check the order: master-reset must come first, then reboot.
        assertEquals("master-reset", request());
        assertEquals("reboot", request());
    }
}
