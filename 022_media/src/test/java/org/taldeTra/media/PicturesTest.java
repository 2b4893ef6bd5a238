package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.ch.ContentManager;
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

    /** The text of the left soft key of the screen showing, also while the screen hides its soft keys. */
    private String leftSoftKey() {
        return find(media, JInternalFrame.class).get(0).getJMenuBar().getMenu(0).getText();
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

    @Test
    public void zoomsNoGifYetStopsItsSlideshowWithTheSoftKey() throws Exception {
        // runs after the test above (JUnit's default order), or alone: the content opens the picture
        boot();
        File gif = new File(TaldeTraPlatform.getDataFolder(), "pictures/Still.gif");
        gif.getParentFile().mkdirs();
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        Properties timing = new Properties();
        timing.setProperty("timing", "0"); // the keys move the show
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("net.taldeTra.media", timing);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        String uri = ((Tuple) store.getResultSet("image/gif").iterator().next()).getHandle().getURI();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), "open", "image/gif");
        media = waitFor("Media", () -> window("Media"));
        waitFor("the GIF, without zoom", () -> !find(media, JInternalFrame.class).isEmpty() && "Zoom in".equals(leftSoftKey())
            && !find(media, JInternalFrame.class).get(0).getJMenuBar().getMenu(0).isEnabled());
        menu("Slide Show");
        waitFor("the show running", () -> "Stop".equals(leftSoftKey()));
        Thread.sleep(BaseMediaScreen.BREATHING_TIME + 100);
        key(KeyEvent.VK_LEFT); // the previous picture: the same GIF, which has no zoom
        Thread.sleep(BaseMediaScreen.BREATHING_TIME + 100);
        key(KeyEvent.VK_F1); // the left soft key, Stop
        waitFor("the show stopped", () -> "Zoom in".equals(leftSoftKey()));
    }
}
