/*
 * Stores arrow key mappings to the calculator and a Down mapping, opens the home screen in
 * shortcut mode, and remaps the right arrow to Call Log using keys alone. It then checks the
 * stored mapping and that Right on the home screen opens the Call Log window.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class IdleCustomizeKeysTest {

    /**
     * Returns the focused component when it is a JList, otherwise null, so the waits below can
     * poll it.
     */
    private static JList<?> focusedList() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner instanceof JList ? (JList<?>) owner : null;
    }

    @Test
    public void customizeMapsAnArrowToAnotherApp() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        Properties keys = new Properties();
        // Each value has three fields split by '|'. The arrows leave the first two empty and give
        // only a bundle descriptor.
        for (String arrow : new String[] {"right", "left", "up"}) {
            keys.setProperty("org.taldetra.idle.keyMappings." + arrow, "||sb:///org_taldeTra_calculator/bundle.jnlp");
        }
        keys.setProperty("org.taldetra.idle.keyMappings.down", "open|application/vnd.taldetra.menu|sb:///org_taldeTra_people/bundle1.jnlp");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldetra.idle.keyMappings", keys);
        Properties mode = new Properties();
        // Shortcut mode is what makes the home screen an IdleScreenShortcut, which the waits below
        // look for.
        mode.setProperty("idle_mode", "Shortcut");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.idle", mode);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        // Waits for a shortcut screen whose runner is unset before any key is pressed.
        waitFor("the shortcut screen", () -> find(home, IdleScreenShortcut.class).stream().anyMatch(screen -> screen.runner == null));

        press(home, "Options");
        press(home, "Customize");
        // The arrow list is the focused list that sits inside a CustomizeScreen.
        JList<?> arrows = waitFor("the arrow list", () -> SwingUtilities.getAncestorOfClass(CustomizeScreen.class, focusedList()) != null ? focusedList() : null);
        // The first row is the right arrow.
        for (int i = 0; i < 3 && onEdt(() -> arrows.getSelectedIndex()) < 0; i++) {
            // Down is pressed only while nothing is selected, at most three times. The loop stops
            // as soon as a row is selected.
            key(KeyEvent.VK_DOWN);
        }
        key(KeyEvent.VK_F3);
        // The app list is a focused list outside any CustomizeScreen, which tells it apart from
        // the arrow list.
        JList<?> apps = waitFor("the app list", () -> focusedList() != null && SwingUtilities.getAncestorOfClass(CustomizeScreen.class, focusedList()) == null
            ? focusedList() : null);
        // Finds "Call Log" by each entry's string form on the event thread; -1 means it is absent.
        int callLog = onEdt(() -> {
            for (int i = 0; i < apps.getModel().getSize(); i++) {
                if (String.valueOf(apps.getModel().getElementAt(i)).equals("Call Log")) {
                    return i;
                }
            }
            return -1;
        });
        // Down is pressed until the selection reaches callLog, at most callLog+1 times. For
        // example, with callLog 2 and row 0 selected, it takes two presses. With -1 the loop never
        // runs.
        for (int i = 0; i <= callLog && onEdt(() -> apps.getSelectedIndex()) < callLog; i++) {
            key(KeyEvent.VK_DOWN);
        }
        key(KeyEvent.VK_F3);
        // The pick is stored in the same form as the other mappings, with empty first fields and
        // the phone's bundle5 descriptor.
        waitFor("the right arrow mapped to the call log", () -> "||sb:///org_taldeTra_phone/bundle5.jnlp".equals(
            ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get("org.taldetra.idle.keyMappings").getProperty("org.taldetra.idle.keyMappings.right")));
        press(home, "Done");
        // Right is sent only after focus is back inside the shortcut screen; before that the key
        // would go elsewhere.
        waitFor("the shortcut screen with the keys", () -> SwingUtilities.getAncestorOfClass(IdleScreenShortcut.class,
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null
            && find(home, IdleScreenShortcut.class).stream().anyMatch(screen -> screen.runner == null));
        key(KeyEvent.VK_RIGHT);
        waitFor("the call log", () -> window("Call Log"));
    }
}
