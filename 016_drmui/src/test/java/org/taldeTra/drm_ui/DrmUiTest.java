/*
 * Tests the DRM screens by storing DRM-flagged pictures in the information service and launching
 * DRM actions on them through the content manager. Each test then reads the resulting screens and
 * presses their buttons. Every picture helper call boots the host and keeps the store in a field
 * for later queries. A screen is found as an internal frame of that title in the "DRM" window and
 * read as the joined text of its text components. A launch's outcome is read from the status of
 * its TID.
 */
package org.taldeTra.drm_ui;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.text.JTextComponent;

import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import org.taldeTra.media.PictureViewerScreen;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

import org.junit.Test;

public class DrmUiTest {

    private InformationService store;

    /** A DRM-protected picture with these attributes (name, then key/value pairs). */
    private Handle protectedPicture(String name, String... attributes) throws Exception {
        boot();
        store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties p = new Properties();
        p.setProperty("name", name);
        // Attributes come as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < attributes.length; i += 2) {
            p.setProperty(attributes[i], attributes[i + 1]);
        }
        Handle item = store.create("image/png", 2 | Handle.STORAGE_DRM, p);
        // The blank 40 by 30 PNG is written through the handle's stream, which try-with-resources
        // closes before the item is returned and sent.
        try (OutputStream out = (OutputStream) item.getTypedObject(OutputStream.class)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        return item;
    }

    private TID send(Handle item, String action) {
        // The action is the launch verb under the DRM content type. The returned TID later reports
        // whether that launch finished or failed.
        return ((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
            .launch(URI.create(item.getURI()), action, "application/vnd.taldetra.drm");
    }

    /** The texts of the DRM screen with this title, once it shows. */
    private String screen(String title) throws Exception {
        // Returning null keeps waitFor polling until the DRM window holds a frame with this title.
        // A missing window gives an empty list rather than a null dereference.
        return waitFor("the screen " + title, () -> {
            JFrame w = window("DRM");
            for (JInternalFrame f : w == null ? java.util.List.<JInternalFrame>of() : find(w, JInternalFrame.class)) {
                if (title.equals(f.getTitle())) {
                    StringBuilder text = new StringBuilder();
                    find(f, JTextComponent.class).forEach(t -> text.append(t.getText()));
                    return text.toString();
                }
            }
            return null;
        });
    }

    @Test
    public void aSecondWaitTimesOutForItsOwnItemAndDeleteRemovesIt() throws Exception {
        // sepdelMaxWait gives each item its own wait in milliseconds: 60000 for Slow and 200 for
        // Quick. The second wait starts only after the first launch finished, and it must time out
        // for Quick, not Slow.
        Handle slow = protectedPicture("Slow", "vnd.taldetra.drm.sepdelMaxWait", "60000");
        Handle quick = protectedPicture("Quick", "vnd.taldetra.drm.sepdelMaxWait", "200");
        TID first = send(slow, "waitForRights");
        screen("Wait For Rights");
        waitFor("the first wait done", () -> first.getStatus() == TID.FINISHED);
        send(quick, "waitForRights");

        assertTrue(screen("Activation Key Delayed").contains("Quick"));
        // Deleting from the delayed screen and confirming removes only Quick. Slow must still be
        // stored.
        press(window("DRM"), "Delete");
        screen("Confirm Delete");
        press(window("DRM"), "Yes");
        waitFor("the DRM screens closed", () -> window("DRM") == null);
        assertTrue(store.getResultSet("image/png;name==Quick").isEmpty());
        assertFalse(store.getResultSet("image/png;name==Slow").isEmpty());
    }

    @Test
    public void rightsArrivedOpensThePicture() throws Exception {
        Handle picture = protectedPicture("Arrived");
        send(picture, "rightsArrived");
        assertTrue(screen("Activation Key Received").contains("Arrived"));
        press(window("DRM"), "Open");
        // Open hands the picture to the Media window, which must show a picture viewer.
        waitFor("the picture shown in Media", () -> window("Media") != null
            && !find(window("Media"), PictureViewerScreen.class).isEmpty());
    }

    @Test
    public void noRightsBrowsesToTheIssuer() throws Exception {
        // The Rights-Issuer attribute supplies the site, and Go to Site must launch a browse of
        // it, which ContentRecorder records as the type, verb and address.
        Handle song = protectedPicture("Locked", "Rights-Issuer", "http://issuer.example/key");
        TID tid = send(song, "noRights");
        screen("No Rights");
        press(window("DRM"), "Go to Site");
        waitFor("the launch done", () -> tid.getStatus() == TID.FINISHED);
        assertTrue(ContentRecorder.received.contains("application/vnd.taldetra.url browse http://issuer.example/key"));
    }

    @Test
    public void lastUsageReportsTheChoice() throws Exception {
        TID tid = send(protectedPicture("Last"), "lastUsage");
        screen("Last usage");
        press(window("DRM"), "Continue");
        // This launch ends as FAILED, with the chosen button as its message: Continue gives
        // "continue".
        waitFor("the launch failed with the choice", () -> tid.getStatus() == TID.FAILED);
        assertEquals("continue", tid.getException().getMessage());
    }
}
