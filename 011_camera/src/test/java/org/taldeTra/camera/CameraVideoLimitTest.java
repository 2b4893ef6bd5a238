package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;
import org.taldeTra.uekit.camera.CameraScreen;

public class CameraVideoLimitTest {

    static CameraScreen screen(JFrame camera) {
        return find(camera, CameraScreen.class).stream().findFirst().orElse(null);
    }

    /** A video message ends after 10 s: one cut short by a pause does not end the next one early. */
    @Test
    public void aVideoMessageAfterOneStoppedByAPauseGetsItsFullTime() throws Exception {
        boot();
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        waitFor("the viewfinder", () -> screen(camera));
        press(camera, "Options");
        press(camera, "Video");
        press(camera, "Options");
        press(camera, "Set Size");
        press(camera, "Video Message");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        for (long end = System.currentTimeMillis() + 15000; store.getResultSet("video/3gpp").isEmpty() && System.currentTimeMillis() < end; Thread.sleep(1500)) {
            key(KeyEvent.VK_F3);
        }
        waitFor("recording", () -> store.getResultSet("video/3gpp").size() == 1);
        long first = System.currentTimeMillis();
        CameraScreen recorder = screen(camera);
        // another app pauses the camera, which stops the recording; back in the camera, the next one starts
        Launcher.launch("Messages");
        waitFor("the recording stopped", () -> !recorder.isRecordingVideo());
        Launcher.launch("Camera");
        waitFor("the viewfinder again", () -> camera.isFocused() && screen(camera) == recorder);
        Thread.sleep(Math.max(0, first + 5000 - System.currentTimeMillis()));
        for (long end = System.currentTimeMillis() + 15000; store.getResultSet("video/3gpp").size() == 1 && System.currentTimeMillis() < end; Thread.sleep(1500)) {
            key(KeyEvent.VK_F3);
        }
        waitFor("recording again", () -> store.getResultSet("video/3gpp").size() == 2);
        // past the first recording's 10 s, the second (started 5 s later) is still going
        Thread.sleep(Math.max(0, first + 12000 - System.currentTimeMillis()));
        assertTrue("still recording", onEdt(() -> screen(camera) == recorder && recorder.isRecordingVideo()));
    }
}
