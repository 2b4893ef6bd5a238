/*
 * Shares one picture in three ways: it attaches the picture to a contact's vCard, sends it in a
 * message, and sets it as the wallpaper. It checks the vCard content, the content request that was
 * recorded, and the misc settings. Each check waits for the expected value to appear, because
 * every action completes asynchronously.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.swing.JFrame;

import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.uekit.swing.PeopleChooser;

public class ShareTest {

    private JFrame media;

    private void menu(String... path) throws Exception {
        press(media, "Options");
        for (String item : path) {
            press(media, item);
        }
    }

    @Test
    public void attachesToAPersonSharesAndSetsTheWallpaper() throws Exception {
        media = start("pictures/Beach.png");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // The contact is created directly in the information store, and its vCard is written
        // through the handle's output stream.
        Handle ann = store.create("text/x-vcard", 2, null);
        // Closing the stream in try-with-resources ends the write before the chooser reads the
        // contact.
        try (OutputStream out = (OutputStream) ann.getTypedObject(OutputStream.class)) {
            out.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;Ann\r\nFN:Ann Smith\r\nEND:VCARD\r\n".getBytes("UTF-8"));
        }
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen items = screen(CollectionItemScreen.class);
        assertEquals(Arrays.asList("Beach"), rows(items, 1));
        // The picture's URI is what every share target below must end up holding.
        String beach = onEdt(() -> items.getSelectedHandle().getURI());

        menu("Attach To Person");
        screen(PeopleChooser.class);
        // F3 picks the selected contact in the chooser; Ann is the one contact created here.
        key(KeyEvent.VK_F3);
        waitFor("the picture in Ann's card", () -> {
            try (InputStream in = (InputStream) ann.getTypedObject(InputStream.class)) {
                // The vCard has to gain a PHOTO line that points at the picture's URI.
                return new String(in.readAllBytes(), "UTF-8").contains("PHOTO:" + beach);
            }
        });

        screen(CollectionItemScreen.class);
        menu("Share", "Via Message");
        // The recorded request reads as type, action and URI, so this confirms a new MMS was
        // opened with the picture.
        waitFor("the picture sent in a message", () -> ContentRecorder.received.contains("message/vnd.taldetra.mms new " + beach));

        press(media, "View");
        screen(PictureViewerScreen.class);
        menu("Set as wallpaper");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // The wallpaper is stored as the picture's URI in the misc settings.
        waitFor("the wallpaper", () -> beach.equals(settings.get("net.taldeTra.misc").getProperty("wallpaper")));
    }
}
