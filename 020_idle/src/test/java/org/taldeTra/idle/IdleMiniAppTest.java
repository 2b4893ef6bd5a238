/*
 * Checks the home screen's mini app: with navigation settings that lack the mini app key,
 * Customize offers None, Analog Clock and Slideshow. The test picks the clock and then the
 * slideshow. It checks that six stored pictures are painted, enlarges the first with Down and F3,
 * and sends a SIM toolkit message whose text must show. The static home is shared by the test and
 * the customize helper.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.clock.Clock;
import org.taldeTra.slideshow.SlideshowPanel;

public class IdleMiniAppTest {

    /**
     * Set once the home screen appears; customize and the waits read it.
     */
    private static JFrame home;

    private static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    /**
     * Opens Options, Customize and picks the entry at this index of the mini app list with Down and
     * F3; returns the entries as the list showed them.
     */
    private static List<String> customize(int index, String entry) throws Exception {
        // Waits for a single navigation screen and no JList, so no list from an earlier Customize
        // is still open.
        waitFor("the options", () -> find(home, IdleScreenNav.class).size() == 1 && find(home, JList.class).isEmpty());
        press(home, "Options");
        press(home, "Customize");
        // The mini app list is the focused JList after Customize.
        JList list = waitFor("the mini app list", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JList
            ? (JList) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() : null);
        // Moves the selection down index times from where the list starts.
        for (int i = 0; i < index; i++) {
            key(KeyEvent.VK_DOWN);
        }
        List<String> entries = onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // The model must be a ListCellDataModel, or the cast throws ClassCastException.
                // Entries are read through getToString, so markup such as <b> is kept.
                texts.add(((ListCellDataModel) list.getModel()).getCellDataItemAt(i).getToString());
            }
            return texts;
        });
        // Checks that the selected entry is the expected one before F3 picks it.
        assertEquals(entry, entries.get(onEdt(() -> list.getSelectedIndex())));
        key(KeyEvent.VK_F3);
        return entries;
    }

    /** The colours the slideshow panel paints at these points. */
    private static Set<Integer> colours(SlideshowPanel panel, int... xy) {
        // 174 by 96 pixels. The points used below, x 29, 87, 145 and y 24, 72, are the centres of
        // a three-by-two grid of 58-by-48 cells.
        BufferedImage shot = new BufferedImage(174, 96, BufferedImage.TYPE_INT_RGB);
        panel.print(shot.getGraphics());
        Set<Integer> colours = new HashSet<>();
        // Coordinates come in x,y pairs; an odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xy.length; i += 2) {
            colours.add(shot.getRGB(xy[i], xy[i + 1]));
        }
        return colours;
    }

    @Test
    public void customizeShowsTheClockOrTheSlideshowAndTheSimToolkitShowsItsText() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        storePictures(6);
        // A navigation group without the mini app key means no mini app.
        Properties navigation = new Properties();
        // The group is present but has no mini app key.
        navigation.setProperty("org.taldetra.idle.navigation.other", "");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldetra.idle.navigation", navigation);
        content("0", "", "application/vnd.taldetra.idle");
        home = waitFor("the home screen", () -> window("Home"));

        customize(1, "Analog Clock");
        waitFor("the clock", () -> !find(home, Clock.class).isEmpty());
        // The list marks the mini app that is shown.
        assertEquals(Arrays.asList("None", "<b>Analog Clock</b>", "Slideshow"), customize(2, "Slideshow"));
        SlideshowPanel pictures = waitFor("the slideshow", () -> find(home, SlideshowPanel.class).isEmpty() ? null : find(home, SlideshowPanel.class).get(0));
        // Six distinct colours at the six cell centres show that six different pictures are drawn,
        // one per cell.
        waitFor("six pictures", () -> colours(pictures, 29, 24, 87, 24, 145, 24, 29, 72, 87, 72, 145, 72).size() == 6);
        // Down moves into the pictures and F3 enlarges the first one.
        Set<Integer> first = onEdt(() -> colours(pictures, 29, 24));
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_F3);
        // Three points spread over the panel all showing the first picture's single colour means
        // that picture fills the panel.
        waitFor("the first picture enlarged", () -> colours(pictures, 40, 10, 87, 48, 130, 85).equals(first));

        // The '+' signs in the URI come out as spaces in the shown text.
        content("Hello+from+the+SIM", "update", "application/vnd.taldetra.simtoolkitmsg");
        waitFor("the SIM toolkit text", () -> find(home, JTextArea.class).stream().anyMatch(t -> "Hello from the SIM".equals(t.getText())));
    }
}
