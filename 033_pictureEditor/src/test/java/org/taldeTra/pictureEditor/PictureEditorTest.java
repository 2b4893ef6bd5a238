package org.taldeTra.pictureEditor;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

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
        Properties name = new Properties();
        name.setProperty("name", "Beach");
        Handle beach = store.create("image/png", 2, name);
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().setColor(Color.RED);
        picture.getGraphics().fillRect(0, 0, 64, 48);
        try (OutputStream out = (OutputStream) beach.getTypedObject(OutputStream.class)) {
            ImageIO.write(picture, "png", out);
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(beach.getURI()), "edit", "image/*");
        JFrame editor = waitFor("the picture editor", () -> window("Picture Editor"));
        press(editor, "Options");
        press(editor, "Effects");
        press(editor, "Grayscale");
        Thread.sleep(1000); // the effect runs on a thread of its own
        press(editor, "Options");
        press(editor, "Done");
        press(editor, "Save");
        Handle copy = waitFor("the copy saved", () -> {
            for (Object t : store.getResultSet("image/png")) {
                Handle h = ((Tuple) t).getHandle();
                if ("Beach copy".equals(h.getAttribute("name"))) {
                    return h;
                }
            }
            return null;
        });
        try (InputStream in = (InputStream) copy.getTypedObject(InputStream.class)) {
            int rgb = ImageIO.read(in).getRGB(10, 10);
            assertEquals("grey", (rgb >> 16) & 0xff, rgb & 0xff);
        }
    }
}
