/*
 * Drives the Camera app end to end on a booted platform: it stores one person's vCard, takes a
 * photo with F3, reviews it and retakes it, then attaches the second photo to that person and
 * checks that the card's text names the photo's URI. The helpers store(), pictures() and
 * takeAndReview are shared with CameraTest, and takeAndReview waits for exactly one stored JPEG,
 * so it expects none to be stored when it starts.
 */
package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;
import org.taldeTra.uekit.camera.CameraScreen;
import org.taldeTra.uekit.swing.AddToPerson;

public class CameraRetakeTest {

    static InformationService store() {
        return (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }

    /**
     * Counts every image/jpeg entry in the information service; the tests rely on this being zero
     * before a photo is taken and one after.
     */
    static int pictures() throws Exception {
        return store().getResultSet("image/jpeg").size();
    }

    /** F3 takes a photo once the camera has started; then Review Last shows it. */
    static Handle takeAndReview(JFrame camera) throws Exception {
        waitFor("the viewfinder", () -> find(camera, CameraScreen.class).size() > 0 && camera.isFocused());
        // F3 is sent again once a second for up to ten seconds, since a press sent before the
        // camera is ready may take no photo; the loop stops as soon as one photo is stored.
        for (long end = System.currentTimeMillis() + 10000; pictures() == 0 && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            key(KeyEvent.VK_F3);
        }
        waitFor("a photo stored", () -> pictures() == 1);
        press(camera, "Options");
        press(camera, "Review Last");
        waitFor("the review screen", () -> find(camera, PictureScreen.class).size() > 0);
        // With exactly one JPEG stored, the first tuple of the result set is the photo being
        // reviewed.
        return ((Tuple) store().getResultSet("image/jpeg").iterator().next()).getHandle();
    }

    @Test
    public void retakesAPhotoAndSavesTheNextToAPerson() throws Exception {
        boot();
        Handle ann = store().create("text/x-vcard", 2, null);
        // The try block closes the output stream before the camera is launched and lists people.
        try (OutputStream out = (OutputStream) ann.getTypedObject(OutputStream.class)) {
            out.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;Ann\r\nFN:Ann Smith\r\nEND:VCARD\r\n".getBytes("UTF-8"));
        }
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        takeAndReview(camera);
        // Retake removes the reviewed photo and goes back to the camera, where the next photo is reviewed
        press(camera, "Options");
        press(camera, "Retake");
        // The retaken photo must be gone before the next takeAndReview, which waits for a count of
        // exactly one.
        waitFor("the photo removed", () -> pictures() == 0);
        Handle photo = takeAndReview(camera);
        press(camera, "Options");
        press(camera, "Attach to Person");
        AddToPerson people = waitFor("the people", () -> find(camera, AddToPerson.class).stream().findFirst().orElse(null));
        // Only a list holding a single entry is taken, matching the one card created above.
        JList list = waitFor("Ann listed", () -> find(people, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        // The selection is made on the event dispatch thread, as Swing components require.
        onEdt(() -> {
            list.setSelectedIndex(0);
            return null;
        });
        press(camera, "Select");
        waitFor("the photo in Ann's card", () -> {
            try (InputStream in = (InputStream) ann.getTypedObject(InputStream.class)) {
                // The attachment is checked by finding the photo's URI anywhere in the card's
                // text.
                return new String(in.readAllBytes(), "UTF-8").contains(photo.getURI());
            }
        });
        waitFor("the viewfinder again", () -> find(camera, CameraScreen.class).size() > 0);
    }
}
