/*
 * Exercises the ringtone picker launched as content, where the URI names a phone mode and the
 * property to set, as in silent,ringTone. The first test stores a 417-byte audio/mpeg item and
 * moves the selection onto it. It previews the tone in the Media app and selects it, then checks
 * that the launch's TID finished and that the mode's ringTone setting holds the item's URI. The
 * second test checks that a second launch into an open picker finishes the first launch's TID, and
 * that Escape then finishes the second.
 */
package org.taldeTra.ringtones;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class RingtoneTest {

    @Test
    public void picksAToneForTheProfileAfterAPreview() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "Chime");
        // The size attribute matches the 417 bytes written below.
        attributes.setProperty("size", "417");
        Handle chime = store.create("audio/mpeg", 2, attributes);
        try (OutputStream out = (OutputStream) chime.getTypedObject(OutputStream.class)) {
            out.write(new byte[417]);
        }

        TID launch = ((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
            .launch(URI.create("silent,ringTone"), "open", "application/vnd.taldetra.ringtones");
        // Only the first JList found is looked at; it counts once it holds two rows, the default
        // tone and Chime.
        JList list = waitFor("the tones", () -> {
            for (JList l : find(window("Ringtones"), JList.class)) {
                return l.getModel().getSize() == 2 ? l : null;
            }
            return null;
        });
        // Two Down presses move onto Chime, the second row; the assertion compares the selected
        // value with the Handle itself.
        key(KeyEvent.VK_DOWN); // the default tone comes first
        key(KeyEvent.VK_DOWN);
        assertEquals(chime, onEdt(list::getSelectedValue));

        press(window("Ringtones"), "Preview");
        // Preview must bring up the Media window; nothing about the playback itself is checked.
        waitFor("the tone playing in Media", () -> window("Media"));

        press(window("Ringtones"), "Select");
        // The setting is read only after Select has finished the launch.
        waitFor("the launch done", () -> launch.getStatus() == TID.FINISHED);
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        assertEquals(chime.getURI(), settings.get("net.taldeTra.svc.phone.mode", "silent").getProperty("ringTone"));
    }

    /** A second launch while the screen of the first is open takes the screen over: the first launch is done, not left waiting. */
    @Test
    public void aSecondLaunchCompletesTheFirst() throws Exception {
        boot();
        ContentManager content = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        TID first = content.launch(URI.create("normal,ringTone"), "open", "application/vnd.taldetra.ringtones");
        waitFor("the ringtone screen", () -> window("Ringtones"));
        // RUNNING shows that the first launch reached the open screen before the second is sent.
        waitFor("the first launch delivered", () -> first.getStatus() == TID.RUNNING);
        TID second = content.launch(URI.create("loud,ringTone"), "open", "application/vnd.taldetra.ringtones");
        // Any status past PENDING shows that the second launch reached the app.
        waitFor("the second launch delivered", () -> second.getStatus() != TID.PENDING);
        waitFor("the first launch done", () -> first.getStatus() == TID.FINISHED);
        // Escape closes the screen the second launch took over, and that must finish it too.
        key(KeyEvent.VK_ESCAPE);
        waitFor("the second launch done", () -> second.getStatus() == TID.FINISHED);
    }
}
