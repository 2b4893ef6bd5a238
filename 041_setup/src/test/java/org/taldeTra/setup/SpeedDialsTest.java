/*
 * Covers the speed dial app's nine-slot list: slot 2 is set, dialled and cleared, and slot 1 shows
 * and dials the voice mail number. A slot still lists its number when the contact look-up fails.
 * Stored numbers are read from the speed dial settings group under SPEED_DIAL_n. Dialling shows up
 * in the content recorder's log of phone-number requests. The look-up test hides the store's sis
 * folder and restores it in a finally block, where it also deletes slot 3.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.svc.phone.CPHSEntry;

import org.junit.Test;
import org.taldeTra.setup.speeddials.SpeedDialEntryNode;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;

/** Speed dials 2-9 set, dialled and cleared; slot 1 shows and dials the voice mail number; a slot whose contact look-up fails still lists its number. */
public class SpeedDialsTest {

    private static JList list(JFrame window) throws Exception {
        // Nine rows, one for each slot from 1 to 9, so index 1 is slot 2.
        return waitFor("the speed dials", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 9).findFirst().orElse(null));
    }

    @Test
    public void setDialAndClearSlot2AndVoiceMailOn1() throws Exception {
        boot();
        // The voice mail number is set on the modem before the app starts, so slot 1 shows it.
        CPHSEntry vm = new CPHSEntry();
        vm.fct = "set voice mail values";
        vm.setVoiceMailNumber("5550155");
        modem(vm);
        JFrame window = start(17, "Speed Dials");
        JList list = list(window);
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        press(window, "Change");
        JTextField number = waitFor("the number field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        onEdt(() -> { number.setText("5550122"); return null; });
        press(window, "Done");
        waitFor("slot 2 stored", () -> "5550122".equals(setting("org.taldeTra.setup.speeddial", "SPEED_DIAL_2")));

        JList again = list(window);
        // onEdt returns the element's number. Row 0 is slot 1 and must show the voice mail number.
        assertEquals("5550155", onEdt(() -> ((SpeedDialEntryNode) again.getModel().getElementAt(0)).getPhoneNumber()));
        onEdt(() -> again.requestFocusInWindow());
        waitFor("the list focused", () -> again.isFocusOwner());
        // NUMPAD2 on the focused list dials slot 2, and NUMPAD1 below dials slot 1.
        key(KeyEvent.VK_NUMPAD2);
        waitFor("slot 2 dialled", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5550122"));
        onEdt(() -> { window.toFront(); return again.requestFocusInWindow(); }); // the dialling app took the front
        waitFor("the list focused again", () -> again.isFocusOwner());
        key(KeyEvent.VK_NUMPAD1);
        waitFor("voice mail dialled on 1", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5550155"));
        onEdt(() -> { again.setSelectedIndex(1); return null; });
        press(window, "Change");
        // Changing a filled slot first asks whether to replace it.
        JOptionPane replace = waitFor("the replace question", () -> find(window, JOptionPane.class).isEmpty() ? null : find(window, JOptionPane.class).get(0));
        onEdt(() -> { replace.setValue("Change"); return null; }); // its Change key
        waitFor("the editor", () -> find(window, JTextField.class).size() > 0);
        press(window, "Options");
        press(window, "Delete");
        // Delete removes the stored key, so the setting reads null.
        waitFor("slot 2 cleared", () -> setting("org.taldeTra.setup.speeddial", "SPEED_DIAL_2") == null);
    }

    @Test
    public void slotKeepsItsNumberWhenTheContactLookupFails() throws Exception {
        boot();
        File data = TaldeTraPlatform.getDataFolder(), store = new File(data, "sis"), away = new File(data, "sis.away");
        // the store can't write the item of a new media file, so the next look-up in it fails
        assertTrue(store.renameTo(away));
        try {
            new File(data, "music").mkdirs();
            // A name taken from nanoTime makes the media file new on each run.
            Files.write(new File(data, "music/lookup" + System.nanoTime() + ".mp3").toPath(), new byte[1]);
            SpeedDialsUtil.saveSpeedDials(3, "5550133");
            JList list = list(start(17, "Speed Dials"));
            // Index 2 is slot 3. Its stored number must be listed even though the contact look-up
            // fails.
            waitFor("slot 3 listed", () -> "5550133".equals(((SpeedDialEntryNode) list.getModel().getElementAt(2)).getPhoneNumber()));
        } finally {
            // The folder is restored and slot 3 deleted even when the wait above fails.
            assertTrue(away.renameTo(store));
            SpeedDialsUtil.deleteSpeedDials(3);
        }
    }
}
