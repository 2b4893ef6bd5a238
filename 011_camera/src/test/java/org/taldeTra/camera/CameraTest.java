package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class CameraTest {

    private static InformationService store() {
        return (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }

    private static int pictures() throws Exception {
        return store().getResultSet("image/jpeg").size();
    }

    @Test
    public void takesAPhotoIntoTheStoreAndReviewsIt() throws Exception {
        boot();
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        waitFor("the viewfinder", () -> find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
        // the arrows and * change exposure, zoom and flash, which the camera keeps
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        waitFor("the camera's settings applied", () -> settings.get("org.taldeTra.camera").getProperty("zoom") != null);
        waitFor("the camera has the keys", () -> camera.isFocused());
        String flash = settings.get("org.taldeTra.camera").getProperty("flash");
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_ASTERISK);
        waitFor("exposure, zoom and flash kept", () -> "1000".equals(settings.get("org.taldeTra.camera").getProperty("exposure"))
            && !"100".equals(settings.get("org.taldeTra.camera").getProperty("zoom"))
            && !flash.equals(settings.get("org.taldeTra.camera").getProperty("flash")));
        // F3 takes the photo once the camera has started
        for (long end = System.currentTimeMillis() + 10000; pictures() == 0 && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            key(KeyEvent.VK_F3);
        }
        waitFor("a photo stored", () -> pictures() == 1);
        press(camera, "Options");
        press(camera, "Review Last");
        waitFor("the review screen", () -> find(camera, PictureScreen.class).size() > 0);
        Handle photo = ((Tuple) store().getResultSet("image/jpeg").iterator().next()).getHandle();
        press(camera, "Options");
        press(camera, "Rename");
        JTextField newName = waitFor("the new name", () -> find(camera, JTextField.class).stream().findFirst().orElse(null));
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
        waitFor("the viewfinder after sending", () -> find(camera, PictureScreen.class).isEmpty()
            && find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
    }
}
