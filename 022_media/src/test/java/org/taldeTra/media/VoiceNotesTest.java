/*
 * Covers voice notes. It seeds two AMR notes, records a third, checks that the recorder falls back
 * to thirty seconds when settings give no length, and opens the recording from Notes with the
 * whole list. It then checks the Save action. The AMR writer builds each seeded note from raw
 * frames; the settings change is undone in finally, so later steps see the original values.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;

public class VoiceNotesTest {

    /**
     * Set at the start of the test, before note is called.
     */
    private InformationService store;

    /** A voice note of ten seconds (AMR frames of 12.2 kbit/s). */
    private Handle note(String name) throws Exception {
        // The name attribute is set at creation, so the list shows it and later queries can match
        // it.
        Properties p = new Properties();
        p.setProperty("name", name);
        Handle note = store.create("audio/amr", 2, p);
        try (OutputStream out = (OutputStream) note.getTypedObject(OutputStream.class)) {
            // The AMR file header comes first, followed by 500 frames of one header byte and 31
            // payload bytes (32 bytes each). At 20 ms per AMR frame, those make the ten seconds.
            out.write("#!AMR\n".getBytes("ISO-8859-1"));
            for (int i = 0; i < 500; i++) {
                out.write(0x3c);
                out.write(new byte[31]);
            }
        }
        return note;
    }

    /**
     * Sends a content request with this action and type, and returns its TID so the caller can
     * follow its status.
     */
    private TID send(String uri, String action, String type) {
        return ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    @Test
    public void recordsANoteOpensTheListFromNotesAndSaves() throws Exception {
        JFrame media = start();
        store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        note("Memo 1");
        Handle second = note("Memo 2");
        // F3 on the main screen's first icon, followed by F3 on the first collection, reaches the
        // two seeded notes.
        key(KeyEvent.VK_F3);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen notes = screen(CollectionItemScreen.class);
        rows(notes, 2);
        press(media, "Options");
        press(media, "New Voice Note");
        // Records for about 1.2 seconds before Finish, which is what bounds the length checked
        // further down.
        Thread.sleep(1200);
        press(media, "Finish");
        rows(notes, 3);
        // Three AMR items now match: the two seeded notes and the new recording.
        assertEquals(3, store.getResultSet("audio/amr;size!=\"\"").size());
        // The recording is the one item named neither Memo 1 nor Memo 2.
        Handle recorded = ((net.taldeTra.information.Tuple) store.getResultSet("audio/amr;name!=\"Memo 1\"&&name!=\"Memo 2\"").iterator().next()).getHandle();

        // settings that give no length: a note still gets thirty seconds
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties misc = settings.get("org.taldeTra.misc");
        // A clone is changed, so the properties kept in misc stay intact for the restore in
        // finally.
        Properties withoutLength = (Properties) misc.clone();
        withoutLength.remove("maxAudioRecTime");
        settings.put("org.taldeTra.misc", withoutLength);
        try {
            press(media, "Options");
            press(media, "New Voice Note");
            // With maxAudioRecTime removed, the progress bar's maximum must be 30.
            waitFor("thirty seconds to record", () -> find(media, JProgressBar.class).stream().anyMatch(bar -> bar.isShowing() && bar.getMaximum() == 30));
            // Cancel keeps the count at three, so nothing was stored.
            press(media, "Cancel");
            rows(notes, 3);
        } finally {
            settings.put("org.taldeTra.misc", misc);
        }

        send(recorded.getURI(), "openFromNotes", "audio/amr");
        AudioPlayerScreen screen = screen(AudioPlayerScreen.class);
        AlbumMediaPlayer player = waitFor("the player", screen::getAlbumMediaPlayer);
        // openFromNotes has to start on the recorded note and still load all three notes into the
        // album.
        waitFor("the whole list, from the new note", () -> recorded.getAttribute("name").equals(player.getCurrentRecord().getName()) && screen.getAlbum().getSize() == 3);
        long length = waitFor("the recording's length", () -> screen.getDuration() > 0 ? screen.getDuration() : null);
        // About 1.2 seconds of recording gives a length between 1,000,000 and 3,000,000
        // microseconds, which shows the file was read as AMR.
        assertTrue("the recording's length: " + length + " us", length > 1000000 && length < 3000000); // AMR, as the item's type says

        TID save = send(second.getURI(), "save", "audio/amr");
        // Saving is done once the request's TID is FINISHED and an Item Saved message is showing.
        waitFor("Item Saved", () -> save.getStatus() == TID.FINISHED
            && find(media, javax.swing.JOptionPane.class).stream().anyMatch(p -> "Item Saved".equals(p.getMessage())));
    }
}
