/*
 * Drives the dial-up accounts application through its window and checks the network settings it
 * stores. A class-wide setup boots the host once, launches the application and keeps its window in
 * a static field, so all four tests share one running application and one settings store. The
 * name-ascending order runs them as a, b, c, d, and each starts from the accounts the earlier ones
 * left. Each settings check polls the settings service until one property shows the expected
 * change, then asserts related properties of that same snapshot.
 */
package org.taldeTra.dialup_settings;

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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tests depend on this order: a sees one account, b adds Office (two), c adds Home (three) and
 * deletes the first, and d expects the two that are left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialupSettingsTest {

    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_dialup_settings/bundle.jnlp"));
        window = waitFor("dial-up window", () -> window("Dial-up Accounts"));
    }

    /**
     * The editor of one account is recognised only as a list with exactly nine rows, and the call
     * waits until such a list appears.
     */
    private static JList elements() throws Exception {
        return waitFor("the account's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 9).findFirst().orElse(null));
    }

    /**
     * Selects a row of the account editor, opens its text field with F3, replaces the text and
     * confirms. Rows are positions in the nine-row list: the tests use 0 for the name and 4 and 5
     * for the user name and password.
     */
    private static void edit(int row, String text) throws Exception {
        JList rows = elements();
        onEdt(() -> { rows.setSelectedIndex(row); return null; });
        key(KeyEvent.VK_F3);
        JTextField field = waitFor("text field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> { field.setText(text); return null; });
        press(window, "OK");
    }

    /** Set as default gives the dial-up account the "default" alias and takes it from the other network. */
    @Test
    public void a_setAsDefault() throws Exception {
        // Only one account exists at this point, so the accounts list is the one with a single
        // row.
        JList list = waitFor("the accounts", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        press(window, "Options");
        press(window, "Set as default");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("the default", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            // The dial-up account is stored as network 1, so the wait is for its first alias;
            // network 0 must then have lost the alias.
            return "default".equals(s.getProperty("networks.1.alias.0")) ? s : null;
        });
        assertNull(p.getProperty("networks.0.alias.0"));
    }

    /** Asked for, a password needs a user name and password before the new account is stored. */
    @Test
    public void b_newAccountPasswordRules() throws Exception {
        press(window, "New");
        edit(0, "Office");
        JList rows = elements();
        // Row 3 is the password request. F3 and Yes turn it on, so Update first asks for a user
        // name and password, as the popup awaited below shows, instead of storing the account.
        onEdt(() -> { rows.setSelectedIndex(3); return null; });
        key(KeyEvent.VK_F3);
        press(window, "Yes");
        press(window, "Update");
        waitFor("user name and password asked", () -> popups().stream().anyMatch(p -> p.contains("Username") && p.contains("Password")));
        edit(4, "me");
        edit(5, "secret");
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // The new account becomes network 2 with interface 2, after the two networks that test a
        // saw.
        Properties p = waitFor("the account stored", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return "Office".equals(s.getProperty("networks.2.name")) ? s : null;
        });
        // The flag is stored as the string "True", and the type GSM-CSD comes with a new account
        // without being edited.
        assertEquals("True", p.getProperty("interfaces.2.passwordRequest"));
        assertEquals("me", p.getProperty("interfaces.2.userName"));
        assertEquals("GSM-CSD", p.getProperty("interfaces.2.type"));
    }

    /** Deleting an account moves the later ones down one: the default stays on one network (Office), none is left behind on Home, nor Office's user name. */
    @Test
    public void c_deleteKeepsOneDefault() throws Exception {
        press(window, "New");
        edit(0, "Home");
        press(window, "Update");
        // List row i is network i + 1 here (dial-up, Office, Home), so row 1 is Office.
        JList list = waitFor("the accounts", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 3).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        press(window, "Options");
        press(window, "Set as default");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // Office, network 2, must hold the default before the delete, so the test can check where
        // the alias ends up.
        waitFor("Office the default", () -> "default".equals(settings.get("net.taldeTra.svc.networkmanager.Network").getProperty("networks.2.alias.0")));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        press(window, "Options");
        // Deletes row 0, network 1. The later networks move down one slot, so the shift is
        // complete once networks.3.name is gone.
        press(window, "Delete");
        press(window, "Yes");
        Properties p = waitFor("Dial-up deleted", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return s.getProperty("networks.3.name") == null ? s : null;
        });
        // After the shift, Office is network 1 and keeps its alias and user name. Home, now in
        // Office's old slot 2, must inherit neither.
        assertEquals("Office", p.getProperty("networks.1.name"));
        assertEquals("default", p.getProperty("networks.1.alias.0"));
        assertEquals("Home", p.getProperty("networks.2.name"));
        assertNull(p.getProperty("networks.2.alias.0"));
        assertEquals("me", p.getProperty("interfaces.1.userName"));
        assertNull(p.getProperty("interfaces.2.userName")); // Home has none of Office's
    }

    /** F3 on a two-choice setting takes its first choice: Yes makes the account the default. */
    @Test
    public void d_selectKeyTakesTheFirstChoice() throws Exception {
        // Two accounts remain, Office and Home. Row 1 is Home, and F3 opens its editor.
        JList list = waitFor("the accounts", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 2).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        key(KeyEvent.VK_F3);
        JList rows = elements();
        // Row 1 of the editor is the default setting. F3 opens a menu with two choices, and the F3
        // sent once Yes shows takes the first choice.
        onEdt(() -> { rows.setSelectedIndex(1); return null; });
        key(KeyEvent.VK_F3);
        waitFor("the two choices", () -> find(window, JMenu.class).stream().anyMatch(m -> "Yes".equals(m.getText())));
        key(KeyEvent.VK_F3);
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("Home the default", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            // Home is network 2 after the delete, and Office at network 1 must have lost the
            // alias.
            return "default".equals(s.getProperty("networks.2.alias.0")) ? s : null;
        });
        assertNull(p.getProperty("networks.1.alias.0"));
    }
}
