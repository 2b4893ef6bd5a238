package org.taldeTra.pictureEditor;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSlider;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;

public class PictureEditorTest {

    @Test
    public void grayscaleIsSavedAsACopyOfTheSameType() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle beach = storedPicture(store, "Beach", Color.RED);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(beach.getURI()), "edit", "image/*");
        JFrame editor = waitFor("the picture editor", () -> window("Picture Editor"));
        // tint, sepia, negative, a resize, a brightness slider, a frame, a stamp, a rotation and zoom, then grayscale
        press(editor, "Options");
        press(editor, "Effects");
        press(editor, "Tint");
        press(editor, "Tint"); // the tint screen's soft key, with its first colour
        for (String effect : new String[] {"Sepia", "Negative"}) {
            Thread.sleep(500);
            press(editor, "Options");
            press(editor, "Effects");
            press(editor, effect);
        }
        Thread.sleep(500);
        press(editor, "Options");
        press(editor, "Image");
        press(editor, "Resize");
        JList sizes = waitFor("the sizes", () -> find(editor, JList.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            sizes.setSelectedIndex(2); // 160x120
            return null;
        });
        press(editor, "Set");
        Thread.sleep(500);
        press(editor, "Options");
        press(editor, "Image");
        press(editor, "Brightness");
        JSlider slider = waitFor("the slider", () -> find(editor, JSlider.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            slider.setValue(20);
            return null;
        });
        press(editor, "Set");
        Thread.sleep(500);
        press(editor, "Options");
        press(editor, "Frame");
        press(editor, "border");
        Thread.sleep(500);
        press(editor, "Stamps");
        JList stamps = waitFor("the stamps", () -> find(editor, JList.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            stamps.setSelectedIndex(0);
            return null;
        });
        press(editor, "Select");
        waitFor("the editor again", () -> find(editor, PictureEditorScreen.class).size() > 0 && editor.isFocused());
        key(KeyEvent.VK_F3); // places the stamp
        press(editor, "Options");
        press(editor, "Rotate");
        press(editor, "Clockwise");
        Thread.sleep(500);
        press(editor, "Options");
        press(editor, "Zoom");
        press(editor, "Zoom In");
        press(editor, "Options");
        press(editor, "Zoom");
        press(editor, "Zoom To Fit");
        press(editor, "Options");
        press(editor, "Effects");
        press(editor, "Grayscale");
        Thread.sleep(1000); // the effect runs on a thread of its own
        press(editor, "Options");
        press(editor, "Done");
        press(editor, "Save");
        BufferedImage saved = savedCopy(store, "Beach copy");
        assertEquals("resized and turned", 120 * 1000 + 160, saved.getWidth() * 1000 + saved.getHeight());
        int rgb = saved.getRGB(10, 10);
        assertEquals("grey", (rgb >> 16) & 0xff, rgb & 0xff);
    }

    /** A 64 by 48 PNG of one colour, stored under that name. */
    private static Handle storedPicture(InformationService store, String title, Color colour) throws Exception {
        Properties name = new Properties();
        name.setProperty("name", title);
        Handle handle = store.create("image/png", 2, name);
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().setColor(colour);
        picture.getGraphics().fillRect(0, 0, 64, 48);
        try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
            ImageIO.write(picture, "png", out);
        }
        return handle;
    }

    /** The picture of the PNG the editor saved under that name, once it is written. */
    private static BufferedImage savedCopy(InformationService store, String name) throws Exception {
        Handle copy = waitFor("the copy saved", () -> {
            for (Object t : store.getResultSet("image/png")) {
                Handle h = ((Tuple) t).getHandle();
                if (name.equals(h.getAttribute("name"))) {
                    return h;
                }
            }
            return null;
        });
        return waitFor("the copy written", () -> {
            try (InputStream in = (InputStream) copy.getTypedObject(InputStream.class)) {
                return ImageIO.read(in);
            } catch (java.io.IOException partlyWritten) {
                return null;
            }
        });
    }

    /** A stamp placed on a zoomed picture lands on the picture where the cursor shows it, not at the zoomed position. */
    @Test
    public void aStampPlacedWhileZoomedLandsUnderTheCursor() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle harbour = storedPicture(store, "Harbour", Color.WHITE);
        // an editor that an earlier case saved from closes once its popup has gone
        waitFor("no picture in the editor", () -> window("Picture Editor") == null || find(window("Picture Editor"), PictureEditorScreen.class).isEmpty());
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(harbour.getURI()), "edit", "image/*");
        JFrame editor = waitFor("the picture editor", () -> window("Picture Editor"));
        // to fit, then in: twice the picture's fit into the view
        for (String zoom : new String[] {"Zoom To Fit", "Zoom In"}) {
            press(editor, "Options");
            press(editor, "Zoom");
            press(editor, zoom);
            Thread.sleep(500);
        }
        // the factor of the editor's own PictureView class (each start of the app loads its classes anew)
        Object view = ((java.util.List<?>) find(editor, PictureView.class)).get(0);
        double zoom = view.getClass().getField("currentZoomFactor").getDouble(null);
        assertTrue("zoomed in " + zoom, zoom > 1);
        press(editor, "Stamps");
        JList stamps = waitFor("the stamps", () -> find(editor, JList.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            stamps.setSelectedIndex(0); // the red dot, 16 by 16
            return null;
        });
        press(editor, "Select");
        waitFor("the editor again", () -> find(editor, PictureEditorScreen.class).size() > 0 && editor.isFocused());
        for (int i = 0; i < 40; i++) {
            key(KeyEvent.VK_RIGHT); // 40 pixels of the zoomed picture
        }
        key(KeyEvent.VK_F3); // places the stamp
        press(editor, "Options");
        press(editor, "Done");
        press(editor, "Save");
        BufferedImage saved = savedCopy(store, "Harbour copy");
        int left = -1;
        for (int x = saved.getWidth() - 1; x >= 0; x--) {
            if ((saved.getRGB(x, 8) & 0xffffff) != 0xffffff) {
                left = x;
            }
        }
        // the dot's middle row begins one pixel in from the stamp's left edge
        assertEquals("the stamp's left edge", (int) (40 / zoom), left - 1);
    }

    /** Only JPEG and PNG pictures open: a GIF gets the cannot-edit popup, and the editor leaves it. */
    @Test
    public void aGifIsNotOpened() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle gif = store.create("image/gif", 2, new Properties());
        try (OutputStream out = (OutputStream) gif.getTypedObject(OutputStream.class)) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", out);
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(gif.getURI()), "edit", "image/*");
        waitFor("the cannot-edit popup", () -> popups().stream().anyMatch(t -> t.contains("Cannot edit the picture")));
        waitFor("no picture in the editor", () -> window("Picture Editor") == null || find(window("Picture Editor"), PictureEditorScreen.class).isEmpty());
    }
}
