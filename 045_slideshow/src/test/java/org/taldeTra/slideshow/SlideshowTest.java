/*
 * Drives the slideshow mini app inside the booted platform. Pictures are put in the store and a
 * Slideshow is built on a plain JPanel sized 174 by 96. The tests read back what it paints by
 * printing the panel into an image and sampling pixel colours. Swing calls go through onEdt, and
 * waitFor polls until the painted colours reach the expected state.
 */
package org.taldeTra.slideshow;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs fillsTheGrid before showsSix, so the first test's cleanup empties the store
 * before the second stores its seven pictures.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlideshowTest {

    private JPanel panel = new JPanel();

    /** The colours painted at these points of the panel (call on the event thread). */
    private Set<Integer> colours(int... xy) {
        // The shot is the panel's size, so panel coordinates are the same pixels in it; equal
        // colours collapse in the set, so its size counts distinct colours.
        BufferedImage shot = new BufferedImage(174, 96, BufferedImage.TYPE_INT_RGB);
        panel.print(shot.getGraphics());
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < xy.length; i += 2) {
            colours.add(shot.getRGB(xy[i], xy[i + 1]));
        }
        return colours;
    }

    /** The colours at the centres of the 3 x 2 grid cells. */
    private Set<Integer> gridColours() {
        // Splitting 174 by 96 into 3 by 2 gives cells 58 wide and 48 high, whose centres are x =
        // 29, 87, 145 and y = 24, 72.
        return colours(29, 24, 87, 24, 145, 24, 29, 72, 87, 72, 145, 72);
    }

    @Test
    public void showsSixPicturesFromTheStoreSwapsOneAndEnlarges() throws Exception {
        boot();
        // Seven pictures is one more than the six cells, and the test later waits for the grid's
        // colours to change.
        storePictures(7);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor desc = appMgr.lookupDesc("sb:///org_taldeTra_slideshow/bundle.jnlp");
        assertTrue(appMgr.invisibleDescList().contains(desc) && desc.isComponent() && desc.getName().startsWith("MiniApp-"));

        final Slideshow show = new Slideshow(panel);
        onEdt(() -> {
            show.initMiniApp();
            show.startMiniApp();
            panel.setSize(174, 96);
            panel.doLayout();
            return null;
        });
        // The lambda yields null until all six cells show different colours, then hands back that
        // set for the swap check.
        Set<Integer> first = waitFor("six pictures", () -> gridColours().size() == 6 ? gridColours() : null);
        waitFor("a picture swapped in", () -> !gridColours().equals(first));

        // Down enters the grid at the top left picture; F3 shows it over the whole panel.
        Set<Integer> topLeft = onEdt(() -> colours(29, 24));
        assertTrue(onEdt(() -> show.handleArrowKey(KeyEvent.VK_DOWN) && show.handleArrowKey(KeyEvent.VK_F3)));
        // Three points spread from top left to bottom right must all show the top-left cell's
        // colour, which only holds once that picture covers the panel.
        assertEquals(topLeft, onEdt(() -> colours(40, 10, 87, 48, 130, 85)));
    }

    /** Six pictures of which one can't be decoded: the other five fill the grid (then the store is emptied for the next case). */
    @Test
    public void fillsTheGridWhenOneOfSixPicturesCannotBeDecoded() throws Exception {
        boot();
        storePictures(5);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("size", "4");
        try (OutputStream out = (OutputStream) store.create("image/png", 2, attributes).getTypedObject(OutputStream.class)) {
            out.write("junk".getBytes());
        }
        Set<Integer> stored = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            // These are the colours storePictures(5) is expected to paint; for example, i = 1
            // gives (30, 225, 100).
            stored.add(new Color(30 * i, 255 - 30 * i, 100).getRGB());
        }

        final Slideshow show = new Slideshow(panel);
        try {
            onEdt(() -> {
                show.initMiniApp();
                panel.setSize(174, 96);
                panel.doLayout();
                return null;
            });
            // containsAll fails while any cell shows a colour outside the set, such as bare
            // background.
            waitFor("the grid filled with the five good pictures", () -> stored.containsAll(gridColours()));
        } finally {
            show.destroyMiniApp();
            for (Object o : store.getResultSet("image/*")) {
                ((Tuple) o).getHandle().remove();
            }
        }
    }
}
