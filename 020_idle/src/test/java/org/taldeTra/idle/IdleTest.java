/*
 * Exercises the idle (Home) screen through the test host, with one boot for the whole class in
 * start(): a missed call is stored before the idle content is launched, and the Home frame is kept
 * in a static field. The helpers labels(), showsIcon() and softKeys() read the components of that
 * shared frame, and calls() takes a snapshot of the call ids the phone service holds. Since every
 * test works on the same frame and phone, each key-driven test first waits for the idle screen to
 * hold the keys, and tests that dial hang the call up again.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.dialer.VoiceTagPanel;

public class IdleTest {

    /**
     * The single Home window, set once in start() and read by every helper and test.
     */
    private static JFrame home;

    @BeforeClass
    public static void start() throws Exception {
        // Set before boot() so the booted platform starts with a ready SIM.
        System.setProperty("taldeTra.sim", "ready");
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties missed = new Properties();
        missed.setProperty("viewed", "false");
        // A missed-calls record with viewed=false, created before the idle content starts, which
        // is why the first test can expect the count "1".
        store.create("application/vnd.taldetra.missed-calls", 2, missed);
        // Launches URI "0" with an empty action and the idle type; the Home window is awaited only
        // after this.
        content("0", "", "application/vnd.taldetra.idle");
        home = waitFor("the home screen", () -> window("Home"));
    }

    private static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    /**
     * Collects the text of each JLabel that find returns; a label with null text adds a null
     * entry.
     */
    private static List<String> labels() {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(home, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /**
     * Matches by identity: a label counts only if it holds the very Icon object the theme service
     * returns for the key.
     */
    private static boolean showsIcon(String themeKey) {
        Icon icon = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(themeKey, Icon.class);
        for (JLabel label : find(home, JLabel.class)) {
            if (label.getIcon() == icon) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeScreenShowsNetworkDateTimeIndicatorsAndCellBroadcast() throws Exception {
        // Date and time are formatted again at each poll in the default locale, so a minute that
        // turns over during the wait is caught on the next poll.
        waitFor("operator name, date and time", () -> labels().containsAll(Arrays.asList("Test Network",
            DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()))));
        waitFor("one missed call", () -> labels().contains("1"));
        Properties sms = new Properties();
        sms.setProperty("new", "true");
        sms.setProperty("folder", "Inbox");
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("message/vnd.taldetra.sms", 2, sms);
        // With both a missed call and a new message shown, two labels read "1" and lastIndexOf
        // exceeds indexOf; with only one such label the two indices are equal.
        waitFor("the missed call and the new message", () -> labels().lastIndexOf("1") > labels().indexOf("1"));

        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        phone.voiceMailWaiting(1);
        waitFor("voice mail waiting", () -> showsIcon("idle.hasVoicemail"));
        // Each network state is checked through its labels before the next one is set, so the
        // states are seen in order.
        phone.network(2);
        waitFor("searching", () -> labels().contains("Searching..."));
        phone.network(5);
        waitFor("roaming", () -> labels().containsAll(Arrays.asList("Test Network", "Roaming...")));
        phone.network(3);
        waitFor("emergency calls only", () -> labels().contains("Emergency calls only") && !labels().contains("Test Network"));
        phone.network(1);
        // The return home must also clear the roaming text, not only show the operator name again.
        waitFor("back home", () -> labels().contains("Test Network") && !labels().contains("Roaming..."));

        // The '+' signs in the URI come out as spaces in the shown line.
        content("Road+works+ahead", "received_new_cellwideimmediatecbs", "message/vnd.taldetra.cellwideimmediatecbs");
        waitFor("cell broadcast line", () -> labels().contains("Road works ahead"));
    }

    /** The numbers of the calls the modem has (ended ones too). */
    static List<String> calls() {
        // The snapshot calls add once for each call id; a call without a caller ID adds null, so
        // the list can hold nulls and the numbers of calls that already ended.
        final PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        final List<String> numbers = new ArrayList<>();
        phone.getPhoneCallState().getSnapshot(new IntegerCollection() {
            public void add(Integer id) {
                PhoneCall call = phone.locateCallById(id);
                numbers.add(call.callerID() == null ? null : call.callerID().getPhoneNumber());
            }
        });
        return numbers;
    }

    /** Waits until the keys go to the idle screen (and not to a dial pane over it). */
    private static void idleHasTheKeys() throws Exception {
        waitFor("the idle screen to have the keys", () -> SwingUtilities.getAncestorOfClass(IdleScreenImpl.class,
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null);
    }

    @Test
    public void digitsOpenTheDialPaneSendDialsSpeedDialAndHashTogglesSilent() throws Exception {
        idleHasTheKeys();
        type("5550123");
        key(61451);
        // The call shows up in the modem's list only after the typed digits have been dialled.
        waitFor("a call to the typed number", () -> calls().contains("5550123"));
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).remoteHangup(null);

        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties speedDials = new Properties();
        // The number is stored as SPEED_DIAL_3, and the test then expects the single numpad 3 key
        // to call it.
        speedDials.setProperty("SPEED_DIAL_3", "5550133");
        settings.put("org.taldeTra.setup.speeddial", speedDials);
        idleHasTheKeys();
        key(KeyEvent.VK_NUMPAD3);
        waitFor("a call to speed dial 3", () -> calls().contains("5550133"));
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).remoteHangup(null);

        idleHasTheKeys();
        // The first F12 must make the phone.mode profile silent and the second must bring back
        // normal, so normal has to be active when this starts.
        key(KeyEvent.VK_F12);
        waitFor("silent", () -> "silent".equals(settings.getActiveProfile("net.taldeTra.svc.phone.mode")));
        key(KeyEvent.VK_F12);
        waitFor("the profile before silent", () -> "normal".equals(settings.getActiveProfile("net.taldeTra.svc.phone.mode")));
    }

    @Test
    public void longSendAsksForAVoiceTagAndSaysWhyNoneWasRecognised() throws Exception {
        idleHasTheKeys();
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_LONG_SEND);
        VoiceTagPanel panel = waitFor("the voice tag dialog", () -> find(home, VoiceTagPanel.class).stream().findFirst().orElse(null));
        AtomicBoolean onEventThread = new AtomicBoolean();
        // The listener is added only once the panel exists; onEventThread stays false if no
        // VOICE_TAG_ERR change fires, so the assert below also fails when no error event arrived.
        panel.addPropertyChangeListener(VoiceTagPanel.VOICE_TAG_ERR, e -> onEventThread.set(EventQueue.isDispatchThread()));
        waitFor("why no tag was recognised", () -> popups().contains("Not recognized.  Talk louder."));
        assertTrue("the result handled on the event thread", onEventThread.get());
        waitFor("the voice tag dialog closed", () -> find(home, VoiceTagPanel.class).isEmpty());
        waitFor("the popup gone", () -> popups().isEmpty());
    }

    /**
     * True only for the exact labels in the same order and number: ("Menu", "Options") fails if a
     * third soft key is present.
     */
    private static boolean softKeys(String... labels) {
        List<String> texts = new ArrayList<>();
        for (JMenu key : find(home, JMenu.class)) {
            texts.add(key.getText());
        }
        return texts.equals(Arrays.asList(labels));
    }

    @Test
    public void lockedKeysUnlockWithTheTwoSoftKeysAndDialOnlyEmergencyNumbers() throws Exception {
        idleHasTheKeys();
        waitFor("the soft keys", () -> softKeys("Menu", "Options"));
        press(home, "Options");
        press(home, "Lock");
        waitFor("the unlock soft key", () -> softKeys("Unlock"));
        // While the keys are locked, typing and the key below must not place a call; the
        // assertFalse after unlocking checks that the number never reached the modem.
        type("5550144");
        key(61451);
        // F1 and then F4 take the two unlock steps: the first brings "Unlock 2", the second
        // restores the normal soft keys.
        key(KeyEvent.VK_F1);
        waitFor("the second unlock soft key", () -> softKeys("Unlock 2"));
        key(KeyEvent.VK_F4);
        waitFor("unlocked", () -> softKeys("Menu", "Options"));
        assertFalse(calls().contains("5550144"));

        press(home, "Options");
        press(home, "Lock");
        waitFor("the unlock soft key", () -> softKeys("Unlock"));
        // Emergency numbers get past the lock: the typed "112" shows as a label and is dialled.
        type("112");
        waitFor("the emergency number shown", () -> find(home, JLabel.class).stream().anyMatch(l -> "112".equals(l.getText())));
        key(61451);
        waitFor("an emergency call", () -> calls().contains("112"));
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).remoteHangup(null);
    }

    @Test
    public void lockedKeysUnlockWithTheTwoSoftKeysPressed() throws Exception {
        idleHasTheKeys();
        waitFor("the soft keys", () -> softKeys("Menu", "Options"));
        press(home, "Options");
        press(home, "Lock");
        waitFor("the unlock soft key", () -> softKeys("Unlock"));
        // The same two-step unlock, done by pressing the soft keys instead of sending keys.
        press(home, "Unlock");
        waitFor("the second unlock soft key", () -> softKeys("Unlock 2"));
        press(home, "Unlock 2");
        waitFor("unlocked", () -> softKeys("Menu", "Options"));
    }

    @Test
    public void autolockLocksTheKeysAndCompletesItsContent() throws Exception {
        idleHasTheKeys();
        waitFor("the soft keys", () -> softKeys("Menu", "Options"));
        // The autolock content is launched with action "on"; the wait needs both the locked soft
        // key and the transaction's status reaching FINISHED.
        TID tid = ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "on", "application/vnd.taldetra.autolock");
        waitFor("keys locked", () -> softKeys("Unlock") && tid.getStatus() == TID.FINISHED);
        key(KeyEvent.VK_F1);
        key(KeyEvent.VK_F4);
        waitFor("unlocked", () -> softKeys("Menu", "Options"));
    }
}
