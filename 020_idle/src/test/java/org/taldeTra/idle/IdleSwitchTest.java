package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;
import org.taldeTra.calculator.CalculatorScreen;

public class IdleSwitchTest {

    private static boolean shows(JFrame window, String text) {
        return find(window, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()));
    }

    @Test
    public void theAppInFrontGetsTheKeysAndHomeRefreshesWhenItComesBack() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        // the screen has the keys before it starts its key handling (on a thread of its own); a digit typed earlier is lost
        waitFor("the keys on the started home screen", () -> {
            IdleScreenImpl screen = (IdleScreenImpl) SwingUtilities.getAncestorOfClass(IdleScreenImpl.class,
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            return screen != null && screen.myMappedRecordKeyListener != null;
        });

        // the dial pane's Insert and Options are soft keys of their own
        type("555");
        JOptionPane dial = waitFor("the dial pane", () -> find(home, JOptionPane.class).stream().findFirst().orElse(null));
        press(home, "Insert");
        press(home, "Insert Pause");
        waitFor("a pause typed", () -> find(dial, JTextComponent.class).stream().anyMatch(t -> "555p".equals(t.getText())));
        waitFor("the keys back on the dial pane", () -> SwingUtilities.isDescendingFrom(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), dial));
        // its help, taller than the screen, shows whole and scrolls with Down
        press(home, "Options");
        press(home, "Help");
        JScrollPane help = waitFor("the help", () -> find(home, JOptionPane.class).stream().filter(p -> p != dial)
            .flatMap(p -> find(p, JScrollPane.class).stream()).findFirst().orElse(null));
        waitFor("every line shown", () -> find(help, JLabel.class).size() > 1 && find(help, JLabel.class).stream().allMatch(l -> l.getIcon() != null || "".equals(l.getText()) || l.getHeight() == l.getPreferredSize().height));
        key(KeyEvent.VK_DOWN);
        waitFor("the help scrolled", () -> help.getViewport().getViewPosition().y > 0);
        press(home, "Close");
        waitFor("the keys back on the dial pane", () -> SwingUtilities.isDescendingFrom(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), dial));
        key(KeyEvent.VK_ESCAPE);
        waitFor("the dial pane closed", () -> find(home, JOptionPane.class).isEmpty());

        // another app in front takes the digits; Home is paused meanwhile
        Launcher.launch("Calculator");
        // its window comes to the front before its screen takes the keys
        JFrame calculator = waitFor("the keys on the calculator", () -> SwingUtilities.getAncestorOfClass(CalculatorScreen.class,
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null ? window("Calculator") : null);
        type("12");
        waitFor("the calculator took the digits", () -> "12".equals(find(calculator, JTextField.class).get(0).getText()));
        assertTrue("no dial pane on Home", onEdt(() -> find(home, JOptionPane.class).isEmpty()));

        // a call missed while Home is away shows when it comes back
        Properties missed = new Properties();
        missed.setProperty("viewed", "false");
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("application/vnd.taldetra.missed-calls", 2, missed);
        Launcher.launch("Home");
        waitFor("one missed call", () -> shows(home, "1"));
    }
}
