package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.appmgr.AppMgr;

/** Test helper: media files in the data folder, Media started from the menu, its screens. */
class MediaHost {

    /** Boots the host with these files in the data folder (folder/name.png or .wav) and starts Media at its main screen. */
    static JFrame start(String... files) throws Exception {
        boot();
        for (String path : files) {
            File file = new File(TaldeTraPlatform.getDataFolder(), path);
            file.getParentFile().mkdirs();
            if (path.endsWith(".png")) {
                BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                Graphics g = picture.getGraphics();
                g.setColor(new Color(path.hashCode()));
                g.fillRect(0, 0, 32, 48);
                ImageIO.write(picture, "png", file);
            } else {
                AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
                byte[] silence = new byte[8000]; // one second
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
                    AudioFileFormat.Type.WAVE, file);
            }
        }
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_media/bundle.jnlp"));
        JFrame media = waitFor("Media", () -> window("Media"));
        rows(screen(MediaMainScreen.class), 3);
        return media;
    }

    /** The showing Media screen of this class, once there. */
    static <T extends JInternalFrame> T screen(Class<T> type) throws Exception {
        return waitFor("a " + type.getSimpleName(), () -> {
            JFrame media = window("Media");
            List<T> found = media == null ? new ArrayList<>() : find(media, type);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** The texts of the rows of the screen's list, once it has this many. */
    static List<String> rows(JInternalFrame screen, int count) throws Exception {
        return waitFor(count + " rows", () -> names(screen).size() == count ? names(screen) : null);
    }

    /** The names (or texts) of the rows of the screen's list (call on the event thread). */
    static List<String> names(JInternalFrame screen) throws Exception {
        List<String> texts = new ArrayList<>();
        for (JList list : find(screen, JList.class)) {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object row = list.getModel().getElementAt(i);
                texts.add(row instanceof Handle ? ((Handle) row).getAttribute("name") : String.valueOf(row));
            }
        }
        return texts;
    }
}
