package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class PicturesTest {

    private JFrame media;

    private void menu(String... path) throws Exception {
        press(media, "Options");
        for (String item : path) {
            press(media, item);
        }
    }

    @Test
    public void zoomsFourLevelsEditsRunsASlideshowAndRotates() throws Exception {
        media = start("pictures/Big.jpg", "pictures/Photo.jpg");
        File data = TaldeTraPlatform.getDataFolder();
        ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(data, "pictures/Big.jpg"));
        Properties timing = new Properties();
        timing.setProperty("timing", "1");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("net.taldeTra.media", timing);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        assertEquals(Arrays.asList("Big", "Photo"), rows(screen(CollectionItemScreen.class), 2));
        key(KeyEvent.VK_F3);
        PictureViewerScreen viewer = screen(PictureViewerScreen.class);

        String level = "Zoom in";
        for (String next : new String[] {"Zoom in 1", "Zoom in 2", "Zoom in 3", "Zoom out"}) {
            press(media, level); // the soft key then names the level it is at, and Zoom out at the fourth
            level = next;
            waitFor("the soft key " + next, () -> find(media, javax.swing.AbstractButton.class).stream().anyMatch(b -> next.equals(b.getText())));
        }
        press(media, "Zoom out");

        String big = onEdt(() -> viewer.getCurrentRecord().getUrl());
        menu("Modify", "Edit");
        waitFor("the picture in the editor", () -> ContentRecorder.received.contains("image/* edit " + big));

        press(media, "Options");
        press(media, "Slide Show");
        waitFor("the next picture", () -> !big.equals(viewer.getCurrentRecord().getUrl()));
        key(KeyEvent.VK_F3); // the show runs in full screen; select stops it
        waitFor("the show stopped", () -> find(media, javax.swing.AbstractButton.class).stream().anyMatch(b -> "Zoom in".equals(b.getText())));
        menu("Modify", "Rotate Right");
        waitFor("the picture turned", () -> { // the rotated picture is written in place: a file still being written does not read yet
            try {
                return ImageIO.read(new File(data, "pictures/Photo.jpg")).getWidth() == 48;
            } catch (IOException notWrittenYet) {
                return false;
            }
        });
    }
}
