/*
 * Drives the camera app end to end through its soft keys and the F3 key. It switches to video,
 * records one clip into the information store, reviews it, opens help over it, renames it, sends
 * it to a new message and finally discards it. Each step acts and then waits on a condition over
 * the windows, the store or the focus owner, so the presses must follow the screens the app shows
 * in order. The store's video/3gpp result set is the shared state that shows a recording has
 * started and, at the end, that the clip is gone.
 */
package org.taldeTra.camera;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;
import org.taldeTra.messaging.MessageComposerScreen;

public class CameraVideoTest {

    @Test
    public void recordsAVideoAndReviewsIt() throws Exception {
        boot();
        Launcher.launch("Camera");
        JFrame camera = waitFor("the camera", () -> window("Camera"));
        waitFor("the viewfinder", () -> find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
        press(camera, "Options");
        press(camera, "Video");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // F3 starts recording (into a new item) once the camera has started; F3 again stops it
        for (long end = System.currentTimeMillis() + 15000; store.getResultSet("video/3gpp").isEmpty() && System.currentTimeMillis() < end; Thread.sleep(1500)) {
            // Pressed every 1.5 s for at most 15 s, stopping as soon as the store holds a video
            // item, so a press made before the camera has started is simply repeated.
            key(KeyEvent.VK_F3);
        }
        // Requiring exactly one item also catches a repeated press that started a second
        // recording.
        waitFor("recording", () -> store.getResultSet("video/3gpp").size() == 1);
        // About 5 s of video are recorded before the next F3 stops it.
        Thread.sleep(5000);
        key(KeyEvent.VK_F3);
        // the camera comes back in video mode, where Review Last plays the recording
        waitFor("the video viewfinder", () -> find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
        press(camera, "Options");
        press(camera, "Review Last");
        waitFor("the video reviewed", () -> find(camera, VideoReviewScreen.class).size() > 0);
        // The only video item is the one just recorded; its handle is kept so the rename can be
        // checked against the store's name attribute.
        Handle video = (Handle) store.getResultSet("video/3gpp").iterator().next();
        // help goes over the playing review
        press(camera, "Options");
        press(camera, "Help");
        waitFor("the video help", () -> find(camera, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).startsWith("Send to include")));
        press(camera, "Close");
        press(camera, "Options");
        press(camera, "Rename");
        JTextField newName = waitFor("the new name", () -> find(camera, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            newName.setText("Holiday");
            return null;
        });
        press(camera, "Save");
        waitFor("the video renamed", () -> "Holiday".equals(video.getAttribute("name")));
        // Send puts the video in a new message, which pauses the camera and, once made, asks for a recipient with the keys
        Callable<Component> playing = () -> find(camera, VideoReviewScreen.class).stream().map(r -> ((BorderLayout) r.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER)).filter(c -> c != null).findFirst().orElse(null);
        press(camera, "Send");
        waitFor("the video in a new message asking for a recipient, the camera paused", () -> {
            JFrame messages = window("Messages");
            Component keys = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // The focus owner must sit inside a dialog of the Messages window, which is how the
            // recipient prompt is recognised, and playing.call() returning null shows the camera's
            // review was paused.
            return messages != null && keys != null && find(messages, MessageComposerScreen.class).size() > 0
                && find(messages, JOptionPane.class).stream().anyMatch(p -> p.isAncestorOf(keys)) && playing.call() == null;
        });
        // back in the camera, Backspace on the video (playing again) discards it, once confirmed
        Launcher.launch("Camera");
        Component clip = waitFor("the video again", playing);
        // The Backspace press goes straight to the clip component on the event thread through
        // invokeAndWait, so it reaches the video whichever component holds focus and is handled
        // before Discard is pressed.
        EventQueue.invokeAndWait(() -> clip.dispatchEvent(new KeyEvent(clip, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED)));
        press(camera, "Discard");
        // Both must hold: no video left in the store and the camera back on its viewfinder.
        waitFor("the video discarded", () -> store.getResultSet("video/3gpp").isEmpty()
            && find(camera, org.taldeTra.uekit.camera.CameraScreen.class).size() > 0);
    }
}
