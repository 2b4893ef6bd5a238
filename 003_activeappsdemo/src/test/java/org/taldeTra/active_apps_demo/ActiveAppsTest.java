package org.taldeTra.active_apps_demo;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.assertEquals;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.Test;

public class ActiveAppsTest {

    /**
     * True when the screen over the window shows what the window paints, i.e. no window covers it
     * (a few points, such as a blinking caret, may differ).
     */
    private static boolean onTop(JFrame window) throws AWTException {
        Rectangle r = window.getBounds();
        BufferedImage screen = new Robot().createScreenCapture(r);
        BufferedImage own = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        window.getRootPane().print(own.getGraphics());
        int differ = 0;
        for (int x = 0; x < r.width; x += 4) {
            for (int y = 0; y < r.height; y += 4) {
                if (screen.getRGB(x, y) != own.getRGB(x, y)) {
                    differ++;
                }
            }
        }
        return differ < r.width * r.height / 16 / 20;
    }

    @Test
    public void wheelTurnsToARunningAppAndSwitchesToIt() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_menu/bundle.jnlp"));
        waitFor("menu window", () -> window("Menu"));
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_calculator/bundle.jnlp"));
        JFrame calculator = waitFor("calculator window", () -> window("Calculator"));
        waitFor("the calculator to have the keys", () -> calculator.isFocused());

        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_active_apps_demo/bundle.jnlp"));
        ActiveAppsDemoMainScreen wheel = waitFor("the wheel to have the keys", () -> {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return owner instanceof ActiveAppsDemoMainScreen ? (ActiveAppsDemoMainScreen) owner : null;
        });
        waitFor("the wheel over the calculator", () -> !onTop(calculator));
        // Menu sits in the centre with the calculator after it: Up turns the calculator to the
        // centre and, once it has turned, F3 switches to it (the wheel drops keys that pile up).
        assertEquals("Menu", wheel.drawPanel.getLaunchApp().getAppName());
        key(KeyEvent.VK_UP);
        waitFor("the calculator in the centre", () -> "Calculator".equals(wheel.drawPanel.getLaunchApp().getAppName()));
        Thread.sleep(1000);
        key(KeyEvent.VK_F3);
        waitFor("the calculator in front", () -> calculator.isFocused() || onTop(calculator));
        // The wheel ends when another app takes the front; opened again, it is a new wheel.
        waitFor("the wheel ended", () -> window("Active Apps") == null);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_active_apps_demo/bundle.jnlp"));
        waitFor("a new wheel", () -> window("Active Apps"));
        // The Help soft key shows the wheel's help.
        press(window("Active Apps"), "Help");
        waitFor("help", () -> find(window("Active Apps"), JLabel.class).stream()
            .anyMatch(l -> "View active applications and bring one to the foreground.".equals(l.getText())));
    }
}
