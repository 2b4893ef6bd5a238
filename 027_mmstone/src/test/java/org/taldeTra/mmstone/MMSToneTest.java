/*
 * Checks that a tone chosen in the Message Tone app becomes a profile's alert tone. The test
 * stores a small MIDI item and launches the app through ContentManager with the URI
 * silent,messageAlertTone. It then moves the selection to the item, presses F3 and waits for the
 * alertTone property of the silent profile in the phone mode settings to hold the item's URI.
 */
package org.taldeTra.mmstone;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;

public class MMSToneTest {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void theChosenToneBecomesTheProfilesAlertTone() throws Exception {
        Properties attributes = new Properties();
        attributes.setProperty("name", "Chime.mid");
        attributes.setProperty("size", "4");
        // The size attribute, 4, matches the four bytes written below.
        Handle chime = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("audio/midi", 2, attributes);
        try (OutputStream out = (OutputStream) chime.getTypedObject(OutputStream.class)) {
            out.write("MThd".getBytes());
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("silent,messageAlertTone"), "open", "org_taldeTra_mmstone");
        JFrame window = waitFor("the tone list", () -> window("Message Tone"));
        JList tones = waitFor("the tones", () -> find(window, JList.class).isEmpty() || find(window, JList.class).get(0).getModel().getSize() < 2
            ? null : find(window, JList.class).get(0));
        waitFor("the keys in the tones", () -> tones.isFocusOwner());
        // The selection is checked on the event thread before each press. After at most five
        // presses, F3 picks whatever is selected, and the settings wait fails if that is not the
        // chime.
        for (int i = 0; i < 5 && !onEdt(() -> chime.equals(tones.getSelectedValue())); i++) {
            key(KeyEvent.VK_DOWN);
        }
        key(KeyEvent.VK_F3);
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        waitFor("the alert tone of the silent profile", () -> chime.getURI().equals(settings.get("net.taldeTra.svc.phone.mode", "silent").getProperty("alertTone")));
    }
}
