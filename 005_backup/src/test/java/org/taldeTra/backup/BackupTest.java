/*
 * Checks the backup app's create and restore flow on a booted host, using a settings group whose
 * value tells the backups apart. Three backups are made, holding "first", "second" and "third",
 * the last one after a master reset and a new boot, with the same window still open. The restore
 * then picks the second newest backup and must end in a reboot request with "second" back in
 * settings. Console commands take the card out and put it back, and switch the power; each time,
 * Continue must first be disabled and then become enabled.
 */
package org.taldeTra.backup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.junit.Test;

public class BackupTest {

    /**
     * Settings group written by store and read by stored; its "value" property marks which backup
     * a restore brought back.
     */
    private static final String GROUP = "org.taldeTra.backuptest";

    private static void store(String value) {
        Properties p = new Properties();
        p.setProperty("value", value);
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put(GROUP, p);
    }

    private static String stored() throws Exception {
        return ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get(GROUP).getProperty("value");
    }

    /**
     * True when any button with exactly this label is enabled; false when none with the label is
     * found.
     */
    private static boolean enabled(JFrame window, String label) {
        return find(window, AbstractButton.class).stream().anyMatch(b -> label.equals(b.getText()) && b.isEnabled());
    }

    /**
     * Walks the create dialog with the card already in, waiting for an option pane whose message
     * contains "complete" before the last Continue dismisses it.
     */
    private static void backUp(JFrame window) throws Exception {
        press(window, "Create");
        press(window, "Continue");
        press(window, "Continue");
        waitFor("the backup complete", () -> find(window, javax.swing.JOptionPane.class).stream()
            .anyMatch(p -> String.valueOf(p.getMessage()).contains("complete")));
        press(window, "Continue");
    }

    @Test
    public void backupWaitsForTheCardAndRestoresAfterAMasterResetAndThePowerWarning() throws Exception {
        boot();
        store("first");
        Console.run("card out");
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_backup/bundle.jnlp"));
        JFrame window = waitFor("backup window", () -> window("Backup"));
        press(window, "Create");
        // With the card out, a disabled Continue is the sign that the backup is waiting for the
        // card.
        waitFor("the no-card note", () -> find(window, AbstractButton.class).stream().anyMatch(b -> "Continue".equals(b.getText()) && !b.isEnabled()));
        Console.run("card in");
        waitFor("Continue once the card is in", () -> enabled(window, "Continue"));
        // These four steps finish the first backup, which holds "first".
        press(window, "Continue");
        press(window, "Continue");
        press(window, "Continue");
        press(window, "Continue");
        store("second");
        Thread.sleep(1100); // the next backup's name (its time) differs
        backUp(window);
        store("third");
        // a master reset, as the host does it on the request, then the next start's store: the backups on the card stay
        Launcher.masterReset();
        // The reboot runs with a new InformationService instance, while the window opened before
        // the reset is still used for the third backup.
        TaldeTraPlatform.putService(InformationService.class, new InformationService());
        Launcher.boot();
        Thread.sleep(1100);
        backUp(window);
        // Three zip files on the card show that the master reset left the first two backups in
        // place.
        assertEquals(3, new File(System.getProperty("taldeTra.data"), "cf0/Backup").list((folder, name) -> name.endsWith(".zip")).length);

        press(window, "Restore");
        JList list = waitFor("the three backups", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 3).findFirst().orElse(null));
        List<String> names = onEdt(() -> List.of(list.getModel().getElementAt(0).toString(), list.getModel().getElementAt(1).toString()));
        // Rows come in descending name order; since names are made from the time, the newest
        // backup is row 0.
        assertTrue(names.toString(), names.get(0).compareTo(names.get(1)) > 0);
        press(window, "Help");
        waitFor("the help", () -> find(window, javax.swing.JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("previous state")));
        press(window, "Close");
        // Row 1 is the second newest of the three, the backup that holds "second".
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        Console.run("power battery");
        press(window, "Restore");
        press(window, "Continue");
        waitFor("the power warning", () -> find(window, AbstractButton.class).stream().anyMatch(b -> "Continue".equals(b.getText()) && !b.isEnabled()));
        Console.run("power ac");
        waitFor("Continue on mains power", () -> enabled(window, "Continue"));
        press(window, "Continue");
        press(window, "Restart");
        // The restore ends with a system request whose command is "reboot", taken from the space
        // service with a wait of 10000; by then settings already hold the restored value.
        SystemControlRequest r = (SystemControlRequest) ((SpaceService) TaldeTraPlatform.getService(SpaceService.class))
            .take(new SystemControlRequest(null), 10000);
        assertEquals("reboot", r.command);
        assertEquals("second", stored());
    }
}
