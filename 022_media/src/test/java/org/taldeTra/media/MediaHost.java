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

    /** Boots the host with these files in the data folder (folder/name.png, .jpg, .gif (two frames of 0.3 s, looping for ever), .wav (2 s if named Short), .3gp or .mp4) and starts Media at its main screen. */
    static JFrame start(String... files) throws Exception {
        boot();
        for (String path : files) {
            File file = new File(TaldeTraPlatform.getDataFolder(), path);
            file.getParentFile().mkdirs();
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                Graphics g = picture.getGraphics();
                g.setColor(new Color(path.hashCode()));
                g.fillRect(0, 0, 32, 48);
                ImageIO.write(picture, path.substring(path.length() - 3), file);
            } else if (path.endsWith(".gif")) {
                byte[] frame = {0x21, (byte) 0xF9, 4, 0, 30, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
                java.io.ByteArrayOutputStream gif = new java.io.ByteArrayOutputStream();
                gif.write("GIF89a".getBytes("ISO-8859-1"));
                gif.write(new byte[] {1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255});
                gif.write(new byte[] {0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0}); // loops for ever
                gif.write(frame);
                gif.write(frame);
                gif.write(0x3B);
                java.nio.file.Files.write(file.toPath(), gif.toByteArray());
            } else if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
                java.io.DataOutputStream movie = new java.io.DataOutputStream(new java.io.FileOutputStream(file));
                movie.writeInt(16);
                movie.writeBytes("ftyp3gp4");
                movie.writeInt(0);
                movie.writeInt(8 + 108);
                movie.writeBytes("moov");
                movie.writeInt(108);
                movie.writeBytes("mvhd");
                movie.write(new byte[12]); // version, flags, creation and modification times
                movie.writeInt(1000); // time scale
                movie.writeInt(20000); // twenty seconds
                movie.write(new byte[80]);
                movie.close();
            } else {
                AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
                byte[] silence = new byte[8000 * (path.contains("Short") ? 2 : 20)]; // twenty seconds (a Short one two)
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

    /** Moves on the main screen's icons (a grid: Music, Pictures, Video) to the one with this label and opens it. */
    static void open(String label) throws Exception {
        MediaMainScreen main = screen(MediaMainScreen.class);
        int target = java.util.Arrays.asList("Music", "Pictures", "Video").indexOf(label);
        for (int i = 0; i < 6 && onEdt(main::getSelectedMediaIndex) != target; i++) {
            int before = onEdt(main::getSelectedMediaIndex);
            key(before < target ? java.awt.event.KeyEvent.VK_RIGHT : java.awt.event.KeyEvent.VK_LEFT);
            if (onEdt(main::getSelectedMediaIndex) == before) { // the end of a row of the grid: down from its start
                key(java.awt.event.KeyEvent.VK_HOME);
                key(java.awt.event.KeyEvent.VK_DOWN);
            }
        }
        key(java.awt.event.KeyEvent.VK_F3);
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
