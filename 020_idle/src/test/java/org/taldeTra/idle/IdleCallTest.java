/*
 * Boots the phone with a ready SIM and walks through the first-run language and time screens to
 * the home screen. It then types a number to open the dial pane and repeats an incoming call and
 * its hang-up from the console 200 times. Each round starts by waiting for keyboard focus to be
 * inside the dial pane, and ends when a frame titled "Phone Alerts" closes. A last wait checks
 * focus after the final round.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;
import org.taldeTra.phone.incoming.IncomingScreen;

public class IdleCallTest {

    /**
     * The application-wide focus owner from AWT, or null when none.
     */
    private static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /** With no offer to add the caller, the phone's alerts for a call's end show and end at once: the dial pane keeps the keys, every time. */
    @Test
    public void theDialPaneKeepsTheKeysWhenTheAlertsOfACallEndAtOnce() throws Exception {
        // Both are set before boot so that the platform and the boot apps start with them.
        System.setProperty("taldeTra.sim", "ready");
        Locale.setDefault(Locale.UK);
        boot();
        Properties voiceCalls = new Properties();
        // "never" turns off the offer to add the caller. The alerts at a call's end then open and
        // close with no other window taking focus.
        voiceCalls.setProperty("autoInsertCallerID", "never");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("net.taldeTra.voicecalls", voiceCalls);
        Launcher.launchBootXlets();
        JFrame phone = waitFor("the phone window", () -> window("Phone"));
        // The first-run language list takes focus first. Typing the language's name and pressing
        // F3 picks it.
        waitFor("the languages", () -> focusOwner() instanceof JList);
        type("English UK");
        key(KeyEvent.VK_F3);
        waitFor("the time", () -> focusOwner() instanceof JTextComponent);
        press(phone, "Set");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        // The home screen counts as started once focus is inside it and its record key listener is
        // set. Typing before that could miss it.
        waitFor("the keys on the home screen", () -> {
            IdleScreenImpl idle = (IdleScreenImpl) SwingUtilities.getAncestorOfClass(IdleScreenImpl.class, focusOwner());
            return idle != null && idle.myMappedRecordKeyListener != null;
        });
        // Digits typed on the home screen open the dial pane, which must keep focus for the rest
        // of the test.
        type("555");
        JOptionPane dial = waitFor("the dial pane", () -> find(home, JOptionPane.class).stream().findFirst().orElse(null));
        AtomicBoolean alerted = new AtomicBoolean();
        // compareAndSet(false, cond) only ever moves the flag from false to true. Once one "Phone
        // Alerts" close has set it, later window events cannot clear it; only the reset at the
        // start of each round does.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> alerted.compareAndSet(false, e.getID() == WindowEvent.WINDOW_CLOSED
            && e.getSource() instanceof Frame && "Phone Alerts".equals(((Frame) e.getSource()).getTitle())), AWTEvent.WINDOW_EVENT_MASK);
        // the keys were lost now and then (without the mend, in about every other run of this many rounds)
        for (int round = 0; round < 200; round++) {
            // The condition under test is checked at the start of every round, so any round that
            // loses focus stops the test here.
            waitFor("the keys on the dial pane", () -> SwingUtilities.isDescendingFrom(focusOwner(), dial));
            // Cleared before the ring, so only this round's alert close ends the round.
            alerted.set(false);
            Console.run("ring 5556611");
            // Hang-up is sent only once the incoming screen exists, so each round really has a
            // call to end.
            waitFor("the incoming call", () -> !find(phone, IncomingScreen.class).isEmpty());
            Console.run("hangup");
            waitFor("the alerts come and gone", alerted::get);
        }
        waitFor("the keys on the dial pane", () -> SwingUtilities.isDescendingFrom(focusOwner(), dial));
    }
}
