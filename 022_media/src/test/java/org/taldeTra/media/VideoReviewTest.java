/*
 * Records a video from the empty Video library, renames it on the review screen and deletes it. It
 * then switches to Web and back to Media, and checks that the record key still opens the camera
 * after the clip is gone.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;

import net.taldeTra.launcher.Launcher;

import org.junit.Test;
import org.taldeTra.uekit.camera.CameraScreen;

public class VideoReviewTest {

    @Test
    public void renamesARecordedVideoAndLeavesAfterItIsDeleted() throws Exception {
        // With no files given, the Video library starts empty, so the camera's clip is the only
        // item.
        JFrame media = start();
        open("Video");
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        screen(CollectionItemScreen.class);
        press(media, "Options");
        press(media, "New Video");
        screen(CameraScreen.class);
        // F3 starts recording once the camera has started
        for (long end = System.currentTimeMillis() + 10000; onEdt(() -> find(media, JMenu.class).stream().noneMatch(m -> "Stop".equals(m.getText()))) && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            key(KeyEvent.VK_F3);
        }
        press(media, "Stop");
        VideoReviewScreen review = screen(VideoReviewScreen.class);

        press(media, "Options");
        press(media, "Rename");
        JTextField field = waitFor("the name field", () -> find(media, JTextField.class).isEmpty() ? null : find(media, JTextField.class).get(0));
        onEdt(() -> {
            field.setText("Holiday");
            return null;
        });
        press(media, "Save");
        // The review screen's label shows the name that was saved.
        waitFor("the new name", () -> find(review, JLabel.class).stream().anyMatch(l -> "Holiday".equals(l.getText())));

        // Backspace followed by the Delete button removes the recorded clip.
        key(KeyEvent.VK_BACK_SPACE);
        press(media, "Delete");
        // Switching Media to the back and then bringing it forward makes it return after its clip
        // was deleted.
        Launcher.launch("Web"); // the deleted clip can't play when Media comes back
        waitFor("Web in front", () -> window("Web") != null && window("Web").isFocused());
        Launcher.launch("Media");
        // The record key is only sent once the Media window has the focus, so that it reaches
        // Media.
        waitFor("Media with the keys", media::isFocused);
        key(0xf006); // the record key goes back to the camera
        screen(CameraScreen.class);
    }
}
