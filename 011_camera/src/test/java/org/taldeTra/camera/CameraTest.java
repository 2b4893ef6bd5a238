/*
 * Exercises the Camera app's controls on a booted platform: arrow keys, * and menu choices must be
 * kept in the settings service under the camera's node, a high resolution photo must decode 640
 * pixels wide, Rename must set the stored name attribute, and Edit then Send must open the picture
 * editor and a message before the viewfinder returns. It reuses takeAndReview and the store
 * helpers from CameraRetakeTest, so no JPEG may be stored when the photo is taken.
 */
package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.camera.CameraRetakeTest.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class CameraTest {

    @Test
    public void takesAPhotoIntoTheStoreAndReviewsIt() throws Exception {
        boot();
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        waitFor("the viewfinder", () -> find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
        // the arrows and * change exposure, zoom and flash, which the camera keeps
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // A zoom entry appearing is taken as the sign that the camera has written its settings, so
        // later reads see the camera's own values.
        waitFor("the camera's settings applied", () -> settings.get("org.taldeTra.camera").getProperty("zoom") != null);
        // the arrows and * work once the viewfinder is laid out, with its soft keys
        waitFor("the viewfinder laid out, with the keys", () -> camera.isFocused() && find(camera, JMenu.class).stream().anyMatch(m -> "Options".equals(m.getText())));
        // The flash value is read before * is pressed, so the check below only needs it to change,
        // whatever it started as.
        String flash = settings.get("org.taldeTra.camera").getProperty("flash");
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_ASTERISK);
        // Right must leave exposure at exactly 1000, while zoom after Up only has to differ from
        // 100.
        waitFor("exposure, zoom and flash kept", () -> "1000".equals(settings.get("org.taldeTra.camera").getProperty("exposure"))
            && !"100".equals(settings.get("org.taldeTra.camera").getProperty("zoom"))
            && !flash.equals(settings.get("org.taldeTra.camera").getProperty("flash")));
        // the largest size and night mode are chosen from the menu
        press(camera, "Options");
        press(camera, "Set Size");
        press(camera, "High resolution");
        press(camera, "Options");
        press(camera, "Night Mode");
        press(camera, "On");
        waitFor("night mode kept", () -> "true".equals(settings.get("org.taldeTra.camera").getProperty("night mode")));
        Handle photo = takeAndReview(camera);
        try (InputStream in = (InputStream) photo.getTypedObject(InputStream.class)) {
            // ImageIO decodes the stored bytes; a width of 640 is what this test treats as the
            // high resolution size.
            assertEquals("a high resolution photo", 640, ImageIO.read(in).getWidth());
        }
        press(camera, "Options");
        press(camera, "Rename");
        JTextField newName = waitFor("the new name", () -> find(camera, JTextField.class).stream().findFirst().orElse(null));
        // The text is set on the event dispatch thread, as Swing components require.
        onEdt(() -> {
            newName.setText("Harbour");
            return null;
        });
        press(camera, "OK");
        waitFor("the photo renamed", () -> "Harbour".equals(photo.getAttribute("name")));
        waitFor("the review again", () -> find(camera, PictureScreen.class).size() > 0);
        // the photo goes to the picture editor, and is sent in a new message, after which the camera takes the next
        press(camera, "Options");
        press(camera, "Edit");
        waitFor("the picture editor", () -> window("Picture Editor"));
        press(camera, "Send");
        waitFor("a new message", () -> window("Messages"));
        // Both conditions must hold, so a frame still showing the review screen next to the
        // viewfinder does not pass.
        waitFor("the viewfinder after sending", () -> find(camera, PictureScreen.class).isEmpty()
            && find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
    }
}
