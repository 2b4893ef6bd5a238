package org.taldeTra.slideshow;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.junit.Test;

public class SlideshowTest {

    private JPanel panel = new JPanel();

    /** The colours painted at these points of the panel (call on the event thread). */
    private Set<Integer> colours(int... xy) {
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
        return colours(29, 24, 87, 24, 145, 24, 29, 72, 87, 72, 145, 72);
    }

    @Test
    public void showsSixPicturesFromTheStoreSwapsOneAndEnlarges() throws Exception {
        boot();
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
        Set<Integer> first = waitFor("six pictures", () -> gridColours().size() == 6 ? gridColours() : null);
        waitFor("a picture swapped in", () -> !gridColours().equals(first));

        // Down enters the grid at the top left picture; F3 shows it over the whole panel.
        Set<Integer> topLeft = onEdt(() -> colours(29, 24));
        assertTrue(onEdt(() -> show.handleArrowKey(KeyEvent.VK_DOWN) && show.handleArrowKey(KeyEvent.VK_F3)));
        assertEquals(topLeft, onEdt(() -> colours(40, 10, 87, 48, 130, 85)));
    }
}
