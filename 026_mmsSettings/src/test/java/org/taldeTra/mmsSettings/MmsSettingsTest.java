package org.taldeTra.mmsSettings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;

public class MmsSettingsTest {

    static final String STORE = "net.taldeTra.svc.message.mms";

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    static SettingsService settings() {
        return (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    /** Moves down the list until the row with this setting key is chosen. */
    static void choose(JList list, String key) throws Exception {
        for (int i = 0; i < 20; i++) {
            if (onEdt(() -> list.getSelectedValue() != null && key.equals(((MmsSettingsElementNode) list.getSelectedValue()).getSettingKey()))) {
                return;
            }
            key(KeyEvent.VK_DOWN);
        }
        fail("no row " + key);
    }

    @Test
    public void aChangedOptionIsSavedWhenLeavingAndAnsweringYes() throws Exception {
        Properties mms = new Properties();
        mms.setProperty("mmsc", "http://mmsc.example/mms");
        settings().put(STORE, mms);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "open", "org_taldeTra_mmsSettings");
        JFrame window = waitFor("MMS settings", () -> window("MMS Settings"));
        JList list = waitFor("the settings", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        waitFor("the keys in the settings", () -> list.isFocusOwner());
        choose(list, "max_message_size");
        key(KeyEvent.VK_F3);
        JTextField field = waitFor("the size field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("the keys in the field", () -> field.isFocusOwner());
        onEdt(() -> { field.selectAll(); return null; });
        type("250");
        press(window, "OK");
        waitFor("the settings again", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0).isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        press(window, "Yes");
        waitFor("the size saved", () -> "250".equals(settings().get(STORE).getProperty("max_message_size")));
        assertEquals("http://mmsc.example/mms", settings().get(STORE).getProperty("mmsc"));
        waitFor("the settings closed", () -> window("MMS Settings") == null);
    }

    @Test
    public void anMmscIsAddedToTheListAndChosen() throws Exception {
        settings().put(STORE, new Properties());
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "open", "org_taldeTra_mmsSettings");
        JFrame window = waitFor("MMS settings", () -> window("MMS Settings"));
        JList list = waitFor("the settings", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        waitFor("the keys in the settings", () -> list.isFocusOwner());
        choose(list, "mmsc");
        key(KeyEvent.VK_F3);
        press(window, "New");
        JTextField field = waitFor("the address field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("the keys in the field", () -> field.isFocusOwner());
        type("mms.example");
        press(window, "OK");
        waitFor("the MMSC stored", () -> "mms.example".equals(settings().get(STORE).getProperty("mmsc.0")));
        JList mmscs = waitFor("the MMSC list", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0).isFocusOwner()
            ? find(window, JList.class).get(0) : null);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_F3);
        waitFor("the settings with the chosen MMSC", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0) != mmscs
            && find(window, JList.class).get(0).isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        press(window, "Yes");
        waitFor("the MMSC chosen", () -> "mms.example".equals(settings().get(STORE).getProperty("mmsc")));
    }
}
