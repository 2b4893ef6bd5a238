package org.taldeTra.phone;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {

    private static JFrame phone;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("taldeTra.network.answerDelay", "500");
        Locale.setDefault(Locale.UK);
        boot();
        Launcher.launchBootXlets();
        phone = waitFor("phone window", () -> window("Phone"));
    }

    private static Component focusOn(Class<?> type) throws Exception {
        return focusOn(type, null);
    }

    /** Waits for the keys to go to a showing component of this type, other than the previous one. */
    private static Component focusOn(Class<?> type, Component previous) throws Exception {
        return waitFor("focus on a " + type.getSimpleName(), () -> {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return type.isInstance(owner) && owner.isShowing() && owner != previous ? owner : null;
        });
    }

    private static boolean popup(String text) throws Exception {
        return waitFor("popup " + text, () -> popups().stream().anyMatch(t -> t.contains(text)));
    }

    /** Presses a soft key (a menu-bar key without items) as the device's key does. */
    private static void softKey(String label) throws Exception {
        JMenu key = waitFor("soft key " + label, () -> {
            for (JMenu m : find(phone, JMenu.class)) {
                if (label.equals(m.getText()) && m.getParent() instanceof JMenuBar) {
                    return m;
                }
            }
            return null;
        });
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] {(JMenuBar) key.getParent(), key}));
    }

    static void shot(String name) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(0, 0, 640, 480));
        javax.imageio.ImageIO.write(img, "png", new java.io.File("/tmp/p3/" + name + ".png"));
    }

    @Test
    public void a_bootsThroughPinAndFirstRunToIdle() throws Exception {
        focusOn(JTextComponent.class);
        type("0000");
        key(KeyEvent.VK_F3);
        popup("try again 2 times");
        focusOn(JTextComponent.class);
        type("1234");
        key(KeyEvent.VK_F3);
        JList<?> languages = (JList<?>) focusOn(JList.class);
        type("English UK");
        assertEquals("English UK", String.valueOf(languages.getSelectedValue()));
        key(KeyEvent.VK_F3);
        focusOn(JFormattedTextField.class);
        press(phone, "UTC");
        JList<?> areas = (JList<?>) focusOn(JList.class, languages);
        type("Eu");
        key(KeyEvent.VK_F3);
        JList<?> cities = (JList<?>) focusOn(JList.class, areas);
        type("Fr");
        assertEquals("France", cities.getSelectedValue());
        key(KeyEvent.VK_F3);
        softKey("Set");
        waitFor("idle launched", () -> IdleRecorder.received.contains("open 0"));
        assertEquals("Europe/Paris", TimeZone.getDefault().getID());
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        assertEquals("en_GB", settings.get("net.taldeTra.locale").getProperty("language"));
        assertEquals("Europe/Paris", settings.get("net.taldeTra.locale").getProperty("timezone"));
    }
}
