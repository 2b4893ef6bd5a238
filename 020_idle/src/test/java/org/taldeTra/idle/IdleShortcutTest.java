/*
 * Drives the home screen end to end: it boots the test host with a ready SIM, stores two idle key
 * mappings in the settings service, launches the idle content and goes through Options, Display
 * and Shortcut until a shortcut screen replaces the navigation screen. It then checks that a SIM
 * toolkit message breaks its line before a long word. Last, Up must start the calculator, and
 * Down, sent after the idle bundle is relaunched, must open a menu window. Each key is sent only
 * after the focus owner is inside an IdleScreenShortcut.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class IdleShortcutTest {

    /**
     * Goes by the focus owner's ancestors, not by the window, so it passes only when a shortcut
     * screen itself will receive the next key.
     */
    private static void shortcutsHaveTheKeys() throws Exception {
        waitFor("the shortcuts to have the keys", () -> SwingUtilities.getAncestorOfClass(IdleScreenShortcut.class,
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null);
    }

    @Test
    public void arrowsLaunchTheMappedAppOrMenuGroup() throws Exception {
        // Set before boot() so the platform it starts sees the SIM as ready.
        System.setProperty("taldeTra.sim", "ready");
        boot();
        Properties keys = new Properties();
        // Each mapping value has three fields split by '|': up gives only the bundle and leaves
        // the first two empty, while down also gives an action and a content type.
        keys.setProperty("org.taldetra.idle.keyMappings.up", "||sb:///org_taldeTra_calculator/bundle.jnlp");
        keys.setProperty("org.taldetra.idle.keyMappings.down", "open|application/vnd.taldetra.menu|sb:///org_taldeTra_calculator/bundle.jnlp");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldetra.idle.keyMappings", keys);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        press(home, "Options");
        press(home, "Display");
        press(home, "Shortcut");
        // Ready means no IdleScreenNav is left in the frame and at least one IdleScreenShortcut
        // has a null runner.
        waitFor("the shortcut screen", () -> find(home, IdleScreenNav.class).isEmpty()
            && find(home, IdleScreenShortcut.class).stream().anyMatch(screen -> screen.runner == null));

        // A SIM toolkit message whose words fill the line before a long word shows those words first.
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(
            URI.create("Thank+you+for+your+payments+at+www.example-telecom-shop.com%2Ftopup"), "update", "application/vnd.taldetra.simtoolkitmsg");
        // Matching the exact text "Thank you for your payments at" proves the line ends before the
        // long word instead of cutting through it.
        waitFor("the SIM toolkit line", () -> find(home, JLabel.class).stream().anyMatch(l -> "Thank you for your payments at".equals(l.getText())));

        shortcutsHaveTheKeys();
        key(KeyEvent.VK_UP);
        waitFor("the calculator", () -> window("Calculator"));
        // One launch each 5 seconds; down opens the calculator's menu group.
        Thread.sleep(5000);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // Relaunching the idle bundle brings Home back in front of the calculator, so the next key
        // reaches the shortcuts.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_idle/bundle.jnlp"));
        shortcutsHaveTheKeys();
        key(KeyEvent.VK_DOWN);
        waitFor("the menu", () -> window("Menu"));
    }
}
