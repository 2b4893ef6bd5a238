/*
 * Tests the MMS settings app through its window and the keys. Each test stores starting properties
 * under STORE with SettingsService, launches the app with open and walks its lists with choose,
 * the arrow keys and F3. It then checks the properties the app writes back: an edited size, an
 * added MMSC stored as mmsc.0 and chosen as mmsc, and a deleted MMSC whose later entries each move
 * down one index. The platform boots once for the class, and window holds the window of the latest
 * launch.
 */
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

    /**
     * Settings key under which the MMS properties are kept; the tests both seed and read it.
     */
    static final String STORE = "net.taldeTra.svc.message.mms";

    /**
     * Set by each call to open and read by the tests; each launch replaces the earlier window.
     */
    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    static SettingsService settings() {
        return (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    /** Launches the MMS settings as the settings app does, on these stored settings; their list once it has the keys. */
    static JList open(Properties stored) throws Exception {
        // Stored before the launch so the app starts on these values.
        settings().put(STORE, stored);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "open", "org_taldeTra_mmsSettings");
        window = waitFor("MMS settings", () -> window("MMS Settings"));
        JList list = waitFor("the settings", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        // Key events go to the focus owner, so the test waits for the list to have focus before
        // any key is pressed.
        waitFor("the keys in the settings", () -> list.isFocusOwner());
        return list;
    }

    /** Moves in the list until the row with this setting key is chosen. */
    static void choose(JList list, String key) throws Exception {
        // At most 20 key presses, after which the test fails.
        for (int i = 0; i < 20; i++) {
            // Model and selection are read together on the event thread, so both describe the same
            // moment.
            int[] rows = onEdt(() -> {
                int at = -1;
                for (int r = 0; r < list.getModel().getSize(); r++) {
                    Object node = list.getModel().getElementAt(r); // of the app's classes, loaded afresh at each start
                    // Reflection is used because the node classes come from the app's own loader
                    // and cannot be named here. getDeclaredMethod finds only a method declared in
                    // the node's own class.
                    java.lang.reflect.Method settingKey = node.getClass().getDeclaredMethod("getSettingKey");
                    settingKey.setAccessible(true);
                    // The last row with the key wins; at stays -1 when no row has it.
                    at = key.equals(settingKey.invoke(node)) ? r : at;
                }
                return new int[] {at, list.getSelectedIndex()};
            });
            if (rows[0] >= 0 && rows[0] == rows[1]) {
                return;
            }
            // Presses Down while the row is not found or lies below the selection, and Up when the
            // selection is past it. Example: with the target at row 3 and row 5 selected, Up is
            // pressed twice, then the check returns.
            key(rows[0] < 0 || rows[1] < rows[0] ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
        }
        fail("no row " + key);
    }

    @Test
    public void aChangedOptionIsSavedWhenLeavingAndAnsweringYes() throws Exception {
        Properties mms = new Properties();
        mms.setProperty("mmsc", "http://mmsc.example/mms");
        JList list = open(mms);
        choose(list, "max_message_size");
        key(KeyEvent.VK_F3);
        JTextField field = waitFor("the size field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("the keys in the field", () -> field.isFocusOwner());
        // Selecting everything first makes the typed 250 replace the old value.
        onEdt(() -> { field.selectAll(); return null; });
        type("250");
        press(window, "OK");
        waitFor("the settings again", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0).isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        // Escape leaves the settings and Yes answers the save question.
        press(window, "Yes");
        waitFor("the size saved", () -> "250".equals(settings().get(STORE).getProperty("max_message_size")));
        // A key the test did not edit is kept when the settings are saved.
        assertEquals("http://mmsc.example/mms", settings().get(STORE).getProperty("mmsc"));
        waitFor("the settings closed", () -> window("MMS Settings") == null);
    }

    @Test
    public void anMmscIsAddedToTheListAndChosen() throws Exception {
        JList list = open(new Properties());
        choose(list, "mmsc");
        key(KeyEvent.VK_F3);
        press(window, "New");
        JTextField field = waitFor("the address field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("the keys in the field", () -> field.isFocusOwner());
        type("mms.example");
        press(window, "OK");
        // The new address is stored as the first numbered entry, mmsc.0, before it is chosen.
        waitFor("the MMSC stored", () -> "mms.example".equals(settings().get(STORE).getProperty("mmsc.0")));
        JList mmscs = waitFor("the MMSC list", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0).isFocusOwner()
            ? find(window, JList.class).get(0) : null);
        // Down and F3 pick the added address. The settings list then comes back as a different
        // list object from the MMSC list.
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_F3);
        waitFor("the settings with the chosen MMSC", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0) != mmscs
            && find(window, JList.class).get(0).isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        press(window, "Yes");
        waitFor("the MMSC chosen", () -> "mms.example".equals(settings().get(STORE).getProperty("mmsc")));
    }

    @Test
    public void aDeletedMmscMovesTheLaterOnesUp() throws Exception {
        Properties mms = new Properties();
        mms.setProperty("mmsc", "c.example");
        mms.setProperty("mmsc.0", "a.example");
        mms.setProperty("mmsc.1", "b.example");
        mms.setProperty("mmsc.2", "c.example");
        JList list = open(mms);
        choose(list, "mmsc");
        key(KeyEvent.VK_F3);
        // The MMSC list is told apart from the settings list by identity, focus and its three
        // rows.
        JList mmscs = waitFor("the MMSC list", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0) != list
            && find(window, JList.class).get(0).isFocusOwner() && find(window, JList.class).get(0).getModel().getSize() == 3 ? find(window, JList.class).get(0) : null);
        waitFor("the first MMSC chosen as the list opens", () -> mmscs.getSelectedIndex() == 0);
        press(window, "Options");
        press(window, "Delete");
        press(window, "Continue");
        // With a.example at index 0 deleted, b.example moves from mmsc.1 to mmsc.0, c.example
        // moves from mmsc.2 to mmsc.1, and mmsc.2 is removed.
        waitFor("the later MMSCs moved up", () -> "b.example".equals(settings().get(STORE).getProperty("mmsc.0"))
            && "c.example".equals(settings().get(STORE).getProperty("mmsc.1")) && settings().get(STORE).getProperty("mmsc.2") == null);
        // The chosen MMSC, c.example, stays chosen after the shift.
        assertEquals("c.example", settings().get(STORE).getProperty("mmsc"));
        key(KeyEvent.VK_ESCAPE);
        // More than three rows marks the settings list, since the MMSC list now has two.
        waitFor("the settings again", () -> !find(window, JList.class).isEmpty() && find(window, JList.class).get(0).isFocusOwner()
            && find(window, JList.class).get(0).getModel().getSize() > 3);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the settings closed", () -> window("MMS Settings") == null);
    }
}
