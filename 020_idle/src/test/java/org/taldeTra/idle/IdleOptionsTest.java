/*
 * Opens the idle home screen once for the class and drives its soft keys, Options menu and
 * navigation buttons by keyboard. It checks profiles, Bluetooth, voice mail calls and the windows
 * brought to the front. Most tests start with freshHome, which relaunches the idle content and
 * waits for a new IdleScreenNav that has focus, so focus starts on the first navigation button
 * whatever an earlier test left. Voice mail calls are counted before and after, so calls from
 * other tests do not matter.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.taldeTra.dialer.DialerOptionPane;
import org.taldeTra.uekit.time.DateTimeScreen;
import org.junit.Test;

public class IdleOptionsTest {

    /**
     * Set in start and shared by all tests, since the home frame stays the same while its screens
     * are replaced.
     */
    private static JFrame home;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        home = waitFor("the home screen", () -> window("Home"));
    }

    /**
     * Collects label texts and then menu texts in one list, including any null text.
     */
    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(home, JLabel.class)) {
            texts.add(label.getText());
        }
        for (JMenu menu : find(home, JMenu.class)) {
            texts.add(menu.getText());
        }
        return texts;
    }

    /**
     * Presses the labels in order, e.g. Options, then Profile, then Meeting.
     */
    private static void choose(String... labels) throws Exception {
        for (String label : labels) {
            press(home, label);
        }
    }

    /** A home screen that has started (it listens to the record key last) and has the keys. */
    private static boolean started() {
        // The size check comes before get(0). Focus must also be inside the navigation screen,
        // otherwise keys sent next would miss it.
        return find(home, IdleScreenNav.class).size() == 1 && find(home, IdleScreenNav.class).get(0).myMappedRecordKeyListener != null
            && SwingUtilities.getAncestorOfClass(IdleScreenNav.class, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null;
    }

    /** The idle content brings a new home screen, without a dial pane, to the front. */
    private static void freshHome() throws Exception {
        // First waits until no dial pane is open and the current screen has started, so the screen
        // captured as old is the one about to be replaced.
        waitFor("no dial pane", () -> find(home, DialerOptionPane.class).isEmpty() && find(home, IdleScreenNav.class).size() == 1
            && find(home, IdleScreenNav.class).get(0).myMappedRecordKeyListener != null);
        IdleScreenNav old = find(home, IdleScreenNav.class).get(0);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        // The identity check proves a new screen replaced old, not that the old one regained
        // focus.
        waitFor("a new home screen with the keys", () -> started() && find(home, IdleScreenNav.class).get(0) != old);
    }

    private static final String VOICEMAIL = "5550199";

    /** Voice mail is speed dial 1. */
    private static void voicemailNumber() {
        // Stores VOICEMAIL as speed dial 1, which the Voicemail option and button dial.
        Properties speedDials = new Properties();
        speedDials.setProperty("SPEED_DIAL_1", VOICEMAIL);
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.setup.speeddial", speedDials);
    }

    private static String profile() {
        // The active profile of the phone mode settings; the tests expect values such as "vibrate"
        // and "airplane".
        return ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).getActiveProfile("net.taldeTra.svc.phone.mode");
    }

    @Test
    public void softKeysOpenTheMenuAndTheOptionsAct() throws Exception {
        freshHome();
        waitFor("the whole home screen", () -> texts().containsAll(Arrays.asList("Test Network", "Menu", "Options")));
        choose("Menu");
        waitFor("the menu", () -> window("Menu"));

        choose("Options", "Profile", "Meeting");
        // Choosing Meeting shows as the "vibrate" profile.
        waitFor("meeting profile", () -> "vibrate".equals(profile()));
        choose("Options", "Flight Mode");
        waitFor("flight mode", () -> "airplane".equals(profile()) && texts().contains("Flight Mode") && popups().contains("Turned Flight Mode On"));
        // The same option a second time turns flight mode off and restores the profile from
        // before, vibrate.
        choose("Options", "Flight Mode");
        waitFor("the profile before flight mode", () -> "vibrate".equals(profile()) && texts().contains("Test Network"));

        choose("Options", "Bluetooth");
        // State 1 together with the "Turned Bluetooth on" popup confirms the option switched
        // Bluetooth on.
        waitFor("Bluetooth on", () -> ((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).getBluetoothState() == 1
            && popups().contains("Turned Bluetooth on"));

        voicemailNumber();
        // Counted before the choice, so only a new call to VOICEMAIL satisfies the wait.
        int calls = Collections.frequency(IdleTest.calls(), VOICEMAIL);
        choose("Options", "Voicemail");
        waitFor("a call to voice mail", () -> Collections.frequency(IdleTest.calls(), VOICEMAIL) > calls);
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).remoteHangup(null);
        waitFor("the dial pane to close", () -> find(home, DialerOptionPane.class).isEmpty());

        choose("Options", "Call Log");
        waitFor("the call log", () -> window("Call Log"));
        choose("Options", "Active Apps");
        waitFor("the active apps", () -> window("Active Apps"));
        choose("Options", "Help");
        waitFor("help", () -> texts().contains("Use Menu to list all installed applications."));
        // Close must be drawn in the right half of the frame, where F4 answers it.
        waitFor("help's one key drawn at the right, where F4 that answers it is", () -> find(home, JMenu.class).stream().anyMatch(m -> "Close".equals(m.getText()) && m.getX() > home.getWidth() / 2));
        // The UDA1 key without a call closes help and brings the home screen to the front.
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "UDA1", "application/vnd.taldetra.uda");
        // Help must be gone and the home screen focused and started again.
        waitFor("the home screen in front", () -> home.isFocused() && find(home, HelpScreen.class).isEmpty() && started());
    }

    @Test
    public void navigationButtonsOpenTheMissedCallsAndDialVoicemail() throws Exception {
        voicemailNumber();
        freshHome();
        // The missed calls button has the focus first.
        key(KeyEvent.VK_F3);
        // F3 on the first button opens the call log, which must also be focused.
        waitFor("the call log in front", () -> window("Call Log") != null && window("Call Log").isFocused());
        freshHome();
        int calls = Collections.frequency(IdleTest.calls(), VOICEMAIL);
        // Two Rights from missed calls reach the voice mail button.
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        waitFor("a call to voice mail", () -> Collections.frequency(IdleTest.calls(), VOICEMAIL) > calls);
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).remoteHangup(null);
    }

    @Test
    public void navigationButtonsOpenMessagesPeopleAndTheWeb() throws Exception {
        // Buttons right of missed calls: 1 messages, 3 people (its menu group), 4 web.
        int[] rights = {1, 3, 4};
        // Paired by index with rights: one Right opens Messaging, three open the Menu group for
        // people, four open Web.
        String[] windows = {"Messaging", "Menu", "Web"};
        for (int b = 0; b < rights.length; b++) {
            freshHome();
            // Each freshHome puts focus back on missed calls, so the Rights count from there.
            for (int i = 0; i < rights[b]; i++) {
                key(KeyEvent.VK_RIGHT);
            }
            key(KeyEvent.VK_F3);
            String name = windows[b];
            waitFor(name + " in front", () -> window(name) != null && window(name).isFocused());
        }
    }

    @Test
    public void twoIdleContentsInQuickSuccessionLeaveTheKeysWorking() throws Exception {
        freshHome();
        IdleScreenNav old = find(home, IdleScreenNav.class).get(0);
        ContentManager contents = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        // Both launches run in one event thread task, so no Swing event is handled between them.
        onEdt(() -> {
            contents.launch(URI.create("0"), "", "application/vnd.taldetra.idle");
            return contents.launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        });
        waitFor("a new home screen with the keys", () -> started() && find(home, IdleScreenNav.class).get(0) != old);
        // A digit opening the dial pane proves the new screen gets the keys.
        type("5");
        waitFor("the dial pane", () -> !find(home, DialerOptionPane.class).isEmpty());
        key(KeyEvent.VK_ESCAPE);
        waitFor("the dial pane to close", () -> find(home, DialerOptionPane.class).isEmpty());
    }

    @Test
    public void selectingTheDateAndTimeOpensTheDateTimeScreen() throws Exception {
        freshHome();
        // Up from the missed calls button reaches the date and time.
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_F3);
        waitFor("the date/time screen", () -> !find(home, DateTimeScreen.class).isEmpty());
        press(home, "Cancel");
        // Cancel must return focus to a started home screen.
        waitFor("the home screen back", () -> started());
    }
}
