/*
 * Drives the GPRS settings application through its Swing window and checks what it writes under
 * the network manager's settings key. The three tests share the static window and the stored
 * networks, so they must run in name order. a_ boots the platform, launches the app and deletes
 * the one GPRS access point. b_ creates an access point named Work. c_ makes Work the default.
 * Every step polls the UI or the settings with waitFor rather than sleeping, and every check reads
 * the properties the settings service returns.
 */
package org.taldeTra.gprs_settings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order is required. a_ sets window and leaves the access point list empty, and b_ adds the
 * entry that c_ selects. In any other order window would be null or the lists would not have the
 * sizes the lookups filter on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GprsSettingsTest {

    /**
     * Set only in a_deleteRenumbers and reused by the later tests, which would fail on null if a_
     * had not run first.
     */
    private static JFrame window;

    /**
     * Changes one row of an access point's editor, which must already be open. With text, the
     * row's text field gets the value and OK is pressed. With null, the row is taken to be a
     * yes/no question and is answered Yes.
     */
    private static void edit(int row, String text) throws Exception {
        // The editor is told apart from the access point list by size: it is the JList with
        // exactly eight rows.
        JList elements = waitFor("the access point's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 8).findFirst().orElse(null));
        // Selection is changed on the event dispatch thread, as Swing requires. F3 then opens the
        // selected row.
        onEdt(() -> { elements.setSelectedIndex(row); return null; });
        key(KeyEvent.VK_F3);
        if (text == null) {
            press(window, "Yes");
        } else {
            JTextField field = waitFor("text field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
            onEdt(() -> { field.setText(text); return null; });
            press(window, "OK");
        }
    }

    /** A new access point needs a name no other network has, an APN, and with a password asked, a user name and password. */
    @Test
    public void b_newAccessPointRules() throws Exception {
        press(window, "New");
        // Row 0 is the name. "Dial-up" is the name of the network that a_ leaves behind, so the
        // first Update must be refused.
        edit(0, "Dial-up");
        // Row 2 holds the APN.
        edit(2, "work.example");
        press(window, "Update");
        waitFor("same name refused", () -> popups().stream().anyMatch(p -> p.contains("already exists")));
        edit(0, "Work");
        // Row 3 is the password question. Answering Yes makes the next Update ask for rows 4 and
        // 5.
        edit(3, null);
        press(window, "Update");
        waitFor("user name and password asked", () -> popups().stream().anyMatch(p -> p.contains("Username") && p.contains("Password")));
        edit(4, "me");
        edit(5, "secret");
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // The settings are polled until network 1 is named Work, so the asserts run only after the
        // write. The index is 1 because Dial-up still holds index 0.
        Properties p = waitFor("the access point stored", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return "Work".equals(s.getProperty("networks.1.name")) ? s : null;
        });
        assertEquals("work.example", p.getProperty("interfaces.1.apn"));
        assertEquals("True", p.getProperty("interfaces.1.passwordRequest"));
        assertEquals("GSM-GPRS", p.getProperty("interfaces.1.type"));
        // The route of network 1 names its interface by the network name, Work.
        assertEquals("Work", p.getProperty("networks.1.routes.0.interface"));
    }

    /** Deleting the GPRS access point moves the networks and interfaces after it down one. */
    @Test
    public void a_deleteRenumbers() throws Exception {
        // Each test class boots the platform itself. Only this first test does it here; the others
        // reuse the same run.
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_gprs_settings/bundle.jnlp"));
        window = waitFor("GPRS window", () -> window("GPRS Settings"));
        // After boot the list holds exactly one access point, the GPRS one, and that size picks it
        // out from the other lists.
        JList list = waitFor("the access points", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        press(window, "Options");
        press(window, "Delete");
        press(window, "Yes");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // Dial-up came after the GPRS entry, so it shows at index 0 once the deletion has been
        // written.
        Properties p = waitFor("the deletion", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return "Dial-up".equals(s.getProperty("networks.0.name")) ? s : null;
        });
        assertEquals("Dial-up", p.getProperty("interfaces.0.name"));
        assertEquals("GSM-CSD", p.getProperty("interfaces.0.type"));
        // Index 1 is now empty: the entries after the deleted one were moved down, not copied.
        assertNull(p.getProperty("networks.1.name"));
        assertNull(p.getProperty("interfaces.1.type"));
        assertEquals(0, list.getModel().getSize());
    }

    /** F3 on a two-choice setting takes its first choice: Yes makes the access point the default. */
    @Test
    public void c_selectKeyTakesTheFirstChoice() throws Exception {
        // After b_ the list again holds one entry, Work.
        JList list = waitFor("the access points", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        key(KeyEvent.VK_F3);
        JList elements = waitFor("the access point's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 8).findFirst().orElse(null));
        // Row 1 is a two-choice setting, and F3 opens its choices.
        onEdt(() -> { elements.setSelectedIndex(1); return null; });
        key(KeyEvent.VK_F3);
        // Waits for the Yes menu before the next F3; otherwise the key would go to the settings
        // list again.
        waitFor("the two choices", () -> find(window, JMenu.class).stream().anyMatch(m -> "Yes".equals(m.getText())));
        // No arrow key is pressed, so F3 takes the first choice, Yes.
        key(KeyEvent.VK_F3);
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // Making Work the default shows as "default" in its first alias, networks.1.alias.0.
        waitFor("Work the default", () -> "default".equals(settings.get("net.taldeTra.svc.networkmanager.Network").getProperty("networks.1.alias.0")));
    }
}
