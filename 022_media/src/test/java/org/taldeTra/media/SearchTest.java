/*
 * Checks keypad search in Media. With two pictures and a video in the data folder, the search list
 * starts with all three items. Typing digits narrows it to one picture, and selecting that hit
 * opens the picture viewer.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;

public class SearchTest {

    @Test
    public void searchFindsAPictureByTheKeypadLettersAndShowsIt() throws Exception {
        // The smart search help is turned off before Media starts, so the search screen opens
        // straight onto its list without a tip dialog in front.
        Properties noTips = new Properties();
        noTips.setProperty("smartSearch.displayHelpOnStartup", "false");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.misc", noTips);
        JFrame media = start("pictures/Beach.png", "pictures/Dog.png", "video/Trip.mp4");
        press(media, "Options");
        press(media, "Search");
        // The list is taken from inside the SmartSearchScreen, so that a JList on another screen
        // is not picked up.
        JList hits = waitFor("the search list", () -> find(media, SmartSearchScreen.class).isEmpty() ? null
            : find(find(media, SmartSearchScreen.class).get(0), JList.class).get(0));
        // Typed keys only reach the search once the list owns the focus, so the wait below checks
        // both the focus and the starting count of three.
        onEdt(() -> hits.requestFocusInWindow());
        waitFor("the search list focused with the media in it (the video too)", () -> hits.isFocusOwner() && hits.getModel().getSize() == 3);
        type("364"); // d-o-g
        waitFor("only Dog found", () -> hits.getModel().getSize() == 1);
        // The single hit is selected on the event thread, so that F3 acts on it.
        onEdt(() -> {
            hits.setSelectedIndex(0);
            return null;
        });
        key(KeyEvent.VK_F3);
        screen(PictureViewerScreen.class);
    }
}
