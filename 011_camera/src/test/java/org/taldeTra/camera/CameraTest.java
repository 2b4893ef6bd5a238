package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class CameraTest {

    private static int pictures() throws Exception {
        return ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getResultSet("image/jpeg").size();
    }

    @Test
    public void takesAPhotoIntoTheStoreAndReviewsIt() throws Exception {
        boot();
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        waitFor("the viewfinder", () -> find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
        // F3 takes the photo once the camera has started
        for (long end = System.currentTimeMillis() + 10000; pictures() == 0 && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            key(KeyEvent.VK_F3);
        }
        waitFor("a photo stored", () -> pictures() == 1);
        press(camera, "Options");
        press(camera, "Review Last");
        waitFor("the review screen", () -> find(camera, PictureScreen.class).size() > 0);
    }
}
