/*
 * Stores one plain and one protected picture, then uses the Content Manager's search, Find Unused
 * Files and Check Keys. Search narrows the list by keypad digits and F3 opens the hit in the
 * picture viewer; Find Unused Files shows an empty list; Check Keys lists the protected picture as
 * expired, and Activate Key browses its rights issuer's address. The smart search help is switched
 * off through the settings service first so the search list can take focus.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.media.PictureViewerScreen;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;

public class ContentSearchAndKeysTest {

    /**
     * Writes the name into the caller's Properties, so one object passed twice would carry the
     * later name, then fills the new handle with an 8×8 PNG through its OutputStream.
     */
    private static void picture(String name, int storage, Properties attributes) throws Exception {
        attributes.setProperty("name", name);
        Handle h = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("image/png", storage, attributes);
        try (OutputStream out = (OutputStream) h.getTypedObject(OutputStream.class)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
    }

    @Test
    public void searchOpensAHitFindUnusedAndCheckKeysListTheirItems() throws Exception {
        boot();
        Properties noTips = new Properties();
        noTips.setProperty("smartSearch.displayHelpOnStartup", "false");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.misc", noTips);
        picture("Dog", 2, new Properties());
        // a protected picture whose one allowed use is made: its key has expired
        Properties used = new Properties();
        used.setProperty("vnd.taldetra.drm.count", "1");
        used.setProperty("use_count", "1");
        used.setProperty("Rights-Issuer", "http://127.0.0.1/rights");
        // Created with storage 2 | 8, that is 10, where Dog uses 2.
        picture("Locked", 2 | 8, used);
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        press(manager, "Options");
        press(manager, "Search");
        // The search list is the first JList inside the first SmartSearchScreen; null keeps the
        // wait going while no search screen exists yet.
        JList hits = waitFor("the search list", () -> find(manager, SmartSearchScreen.class).isEmpty() ? null
            : find(find(manager, SmartSearchScreen.class).get(0), JList.class).get(0));
        onEdt(() -> hits.requestFocusInWindow());
        // More than one hit shows both pictures are listed before typing narrows them.
        waitFor("the search list focused with the pictures in it", () -> hits.isFocusOwner() && hits.getModel().getSize() > 1);
        type("364"); // d-o-g
        waitFor("only Dog found", () -> hits.getModel().getSize() == 1);
        onEdt(() -> {
            // The single remaining hit is selected so that F3 opens it.
            hits.setSelectedIndex(0);
            return null;
        });
        key(KeyEvent.VK_F3);
        waitFor("the picture shown with the keys", () -> window("Media") != null && find(window("Media"), PictureViewerScreen.class).size() > 0
            && window("Media").isFocused());
        Launcher.launch("Content Manager");
        waitFor("the content manager has the keys", () -> manager.isFocused() && hits.isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        // nothing is rarely used yet (the phone has no such list of types)
        press(manager, "Options");
        press(manager, "Find Unused Files");
        ContentListScreen unused = waitFor("the rarely used files", () -> find(manager, ContentListScreen.class).stream().findFirst().orElse(null));
        waitFor("an empty list", () -> "Rarely Used Files".equals(unused.getTitle()) && find(unused, JList.class).get(0).getModel().getSize() == 0);
        waitFor("the list has the keys", () -> unused.isAncestorOf(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
        key(KeyEvent.VK_ESCAPE);
        press(manager, "Options");
        press(manager, "Check Keys");
        // Among the content lists, the one titled Expired Content must hold exactly one row,
        // containing Locked.
        JList expired = waitFor("the expired content", () -> find(manager, ContentListScreen.class).stream().filter(s -> s.getTitle().equals("Expired Content"))
            .map(s -> find(s, JList.class).get(0)).filter(l -> l.getModel().getSize() == 1 && row(l, "Locked") != null).findFirst().orElse(null));
        select(expired, "Locked");
        press(manager, "Options");
        press(manager, "Activate Key");
        // Activate Key is recognised as a browse of the Rights-Issuer address set on the picture.
        waitFor("the rights issuer's site browsed", () -> ContentRecorder.received.contains("application/vnd.taldetra.url browse http://127.0.0.1/rights"));
    }
}
