/*
 * Runs the phone application end to end on a booted test host. It drives the application with
 * keys, soft keys and content launches, and checks the modem service's call states, the call-log
 * store and the recorded launches. The tests share one Phone window and state built up in order:
 * methods run in name order, so a_ boots through PIN entry and first run, and later tests rely on
 * earlier ones. For instance, f_ counts the two missed calls d_ left and lists the call e_
 * answered. Helpers wait on focus, popups, windows and screens, read private fields by reflection,
 * and compare painted pixels with a screen capture.
 */
package org.taldeTra.phone;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

import com.taldeTra.swing.WindowMgr;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.PhoneAudioEntry;
import net.taldeTra.svc.phone.PhoneAudioReply;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.dialer.log.CallLogEntry;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.call.VoiceCallScreen;
import org.taldeTra.phone.components.VoiceCallTabbedPane;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.incoming.IncomingScreen;
import org.taldeTra.phone.outgoing.OutgoingScreen;

/**
 * The letter prefixes set the run order; each test starts from the idle state the one before left,
 * with its alerts ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {

    /**
     * Set once the boot xlets show the Phone window; the reference stays while the window hides
     * between calls.
     */
    private static JFrame phone;

    @BeforeClass
    public static void start() throws Exception {
        // Both are set before boot() so the host reads them as it starts.
        System.setProperty("taldeTra.network.answerDelay", "500");
        Locale.setDefault(Locale.UK);
        boot();
        offerToAddCallers("never"); // only the test of the offer turns it on: its dialog holds the alerts
        // Launches the boot xlets, which bring up the Phone window with the PIN entry a_ expects.
        Launcher.launchBootXlets();
        phone = waitFor("phone window", () -> window("Phone"));
    }

    private static void offerToAddCallers(String option) {
        // Writes a new Properties holding only autoInsertCallerID; the tests use askalways to get
        // an offer to add the caller after a call, and never to get none.
        Properties voiceCalls = new Properties();
        voiceCalls.setProperty("autoInsertCallerID", option);
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("net.taldeTra.voicecalls", voiceCalls);
    }

    /** Waits for the alerts after the calls (a popup of 4 s a call, one after another) to end: while they show, their window takes the keys. */
    private static void alertsEnded() throws Exception {
        // First waits for a popup containing "Last " (the end-of-call popup), then polls the event
        // thread every 50 ms until no Phone Alerts window is left, failing after 30 s.
        popup("Last ");
        // The deadline is fixed once; each pass asserts it has not passed before sleeping.
        for (long end = System.currentTimeMillis() + 30000; onEdt(() -> window("Phone Alerts")) != null; Thread.sleep(50)) {
            assertTrue("the phone alerts still showing", System.currentTimeMillis() < end);
        }
    }

    /** The texts shown in the window (labels, text components, keys). */
    private static List<String> texts(Container c) {
        // Collects the non-empty texts of labels, text components and buttons in find's order;
        // other components have no text and are skipped.
        List<String> texts = new ArrayList<>();
        for (JComponent t : find(c, JComponent.class)) {
            String text = t instanceof JLabel ? ((JLabel) t).getText() : t instanceof JTextComponent ? ((JTextComponent) t).getText()
                : t instanceof AbstractButton ? ((AbstractButton) t).getText() : null;
            if (text != null && text.length() > 0) {
                texts.add(text);
            }
        }
        return texts;
    }

    private static Component focusOn(Class<?> type) throws Exception {
        return focusOn(type, null);
    }

    /** Waits for the keys to go to a showing component of this type, other than the previous one. */
    private static Component focusOn(Class<?> type, Component previous) throws Exception {
        // previous lets a caller wait for focus to move on, e.g. from the languages list to the
        // areas list, which are both JLists; an owner that is not showing does not count.
        return waitFor("focus on a " + type.getSimpleName(), () -> {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return type.isInstance(owner) && owner.isShowing() && owner != previous ? owner : null;
        });
    }

    private static boolean popup(String text) throws Exception {
        // Matches a substring of any text popups() returns.
        return waitFor("popup " + text, () -> popups().stream().anyMatch(t -> t.contains(text)));
    }

    private static void keysOnTheIncomingScreen() throws Exception {
        // The focus owner's window must be the Phone window, so keys go to the incoming screen
        // rather than to an alert.
        waitFor("the keys on the incoming screen", () -> javax.swing.SwingUtilities.getWindowAncestor(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) == window("Phone"));
    }

    /** The ring player of the incoming screen's controller (null when it never rang). */
    private static Object ringer(IncomingScreen screen) throws Exception {
        // ringPlayer is looked up on the controller's class first, then on its superclasses.
        return field(screen.getController(), "ringPlayer");
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the object's class up the superclass chain and reads the first declared field
        // with that name, so a subclass field hides one of the same name above it; interfaces are
        // not searched.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // Only the class with no superclass rethrows; every other class hands on to its
                // superclass.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** Presses a soft key (a menu-bar key without items) as the device's key does. */
    private static void softKey(String label) throws Exception {
        softKey(phone, label);
    }

    private static void softKey(JFrame window, String label) throws Exception {
        // Only a menu sitting directly on a JMenuBar counts, so a submenu or item with the same
        // text is skipped.
        JMenu key = waitFor("soft key " + label, () -> {
            for (JMenu m : find(window, JMenu.class)) {
                if (label.equals(m.getText()) && m.getParent() instanceof JMenuBar) {
                    return m;
                }
            }
            return null;
        });
        // Sets the selected path, bar then menu, on the event thread; invokeAndWait returns only
        // once the selection is made.
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] {(JMenuBar) key.getParent(), key}));
    }

    @Test
    public void a_bootsThroughPinAndFirstRunToIdle() throws Exception {
        // A wrong PIN comes first: 0000 is refused and the popup reports the tries left; 1234 is
        // then accepted.
        focusOn(JTextComponent.class);
        type("0000");
        key(KeyEvent.VK_F3);
        popup("try again 2 times");
        focusOn(JTextComponent.class);
        type("1234");
        key(KeyEvent.VK_F3);
        // Typing in the language list selects by the typed text; the selection is checked before
        // F3 moves on.
        JList<?> languages = (JList<?>) focusOn(JList.class);
        type("English UK");
        assertEquals("English UK", String.valueOf(languages.getSelectedValue()));
        key(KeyEvent.VK_F3);
        focusOn(JFormattedTextField.class);
        // press picks UTC on the time screen, which leads to the areas list; passing languages
        // makes sure focus has moved to a new list.
        press(phone, "UTC");
        JList<?> areas = (JList<?>) focusOn(JList.class, languages);
        type("Eu");
        key(KeyEvent.VK_F3);
        // Eu and Fr pick Europe and France; the chosen city sets the zone to Europe/Paris.
        JList<?> cities = (JList<?>) focusOn(JList.class, areas);
        type("Fr");
        assertEquals("France", cities.getSelectedValue());
        key(KeyEvent.VK_F3);
        // Set ends the first run and idle is launched.
        softKey("Set");
        waitFor("idle launched", () -> ContentRecorder.received.contains("application/vnd.taldetra.idle open 0"));
        // The first-run choices are checked in the JVM's default zone and in the locale settings.
        assertEquals("Europe/Paris", TimeZone.getDefault().getID());
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        assertEquals("en_GB", settings.get("net.taldeTra.locale").getProperty("language"));
        assertEquals("Europe/Paris", settings.get("net.taldeTra.locale").getProperty("timezone"));
    }

    /**
     * Launches an action through the ContentManager as another app would; URI.create parses the
     * uri, so characters such as + and # are sent percent-encoded, e.g. %2B445551234.
     */
    private static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    /** The numbers logged under this call-log type. */
    private static List<String> logged(String type) throws Exception {
        // Returns the phoneNumber attribute of each row under "application/vnd.taldetra." plus the
        // type, in the store's order; an empty log gives an empty list.
        List<String> numbers = new ArrayList<>();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        for (Object row : store.getResultSet("application/vnd.taldetra." + type)) {
            numbers.add(((Tuple) row).getHandle().getAttribute("phoneNumber"));
        }
        return numbers;
    }

    private static <T> T screen(Class<T> type) throws Exception {
        // Polls for the first component of the type inside the Phone window; while the window is
        // gone the list is empty and the wait goes on.
        return waitFor(type.getSimpleName(), () -> {
            JFrame w = window("Phone");
            List<T> found = w == null ? Collections.emptyList() : find(w, type);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    @Test
    public void b_dialsOutShowsTheCallAndHangsUp() throws Exception {
        // Dialling +445551234 passes through the outgoing screen to the call screen.
        content("%2B445551234", "dial", "application/vnd.taldetra.phone-number");
        screen(OutgoingScreen.class);
        VoiceCallScreen call = screen(VoiceCallScreen.class);
        // A duration label matching 0:0 followed by a digit from 1 to 9 shows the call ran for at
        // least a second.
        waitFor("call duration", () -> find(call, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).matches(".*0:0[1-9].*")));
        key(KeyEvent.VK_ESCAPE);
        // Escape hangs up, and the Phone window goes once the phone is idle.
        waitFor("the phone to go back to idle", () -> window("Phone") == null);
        // The end popup must report a call of under ten seconds.
        popup("Last call 00:00:0");
        // The outgoing log holds exactly this number, so it was empty before.
        assertEquals(Arrays.asList("+445551234"), logged("outgoing-calls"));
        alertsEnded();
    }

    @Test
    public void c_showsBusyAndFailedCalls() throws Exception {
        // Dialling the modem's own number gives a busy line.
        content(PhoneSvc.OWN_NUMBER, "dial", "application/vnd.taldetra.phone-number");
        popup("Line is Busy");
        waitFor("the phone to go back to idle", () -> window("Phone") == null);
        // A number with letters is refused before any call is made.
        content("12ab", "dial", "application/vnd.taldetra.phone-number");
        popup("12ab not a valid phone number");
        // fixed dialing on: a number not on its list is refused, one on the list connects
        PhoneBook list = new PhoneBook(20);
        list.insertElement(new PhoneBookElement("5550124", "Ann", null));
        // PIN2 is entered before the FDN phone book is written, and the lock is set with the same
        // code.
        PhoneServiceDialerProxy.getInstance().enterPin2("5678");
        PhoneServiceDialerProxy.getInstance().writeFDNPhoneBook(20, list, 1, true);
        modem().writeTake(new LocksEntry("lock", "fixed dialing", "5678"));
        // A number not on the FDN list is refused, and no call reaches the modem.
        content("01234567", "dial", "application/vnd.taldetra.phone-number");
        popup("Fixed Dialling Enabled, Calls Restricted");
        assertEquals(Collections.emptyList(), calls());
        content("5550124", "dial", "application/vnd.taldetra.phone-number");
        // The tests' messages read state 5 as active.
        waitFor("the number on the list connected", () -> calls().equals(Arrays.asList("5550124:5")));
        // Unlocked before the hangup so the dialling restriction does not carry into the tests
        // that follow.
        modem().writeTake(new LocksEntry("unlock", "fixed dialing", "5678"));
        Console.run("hangup");
        waitFor("the phone to go back to idle", () -> window("Phone") == null);
        alertsEnded();
    }

    @Test
    public void d_answersDeclinesAndMissesIncomingCalls() throws Exception {
        // Stores Ann as a vCard through the information service; her number is written as 555
        // 7777, yet the incoming screen names her for 5557777.
        Handle ann = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("text/x-vcard", 2, null);
        try (OutputStream out = (OutputStream) ann.getTypedObject(OutputStream.class)) {
            out.write("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann Smith\r\nTEL;CELL:555 7777\r\nEND:VCARD\r\n".getBytes("UTF-8"));
        }
        Console.run("ring 5557777");
        IncomingScreen incoming = screen(IncomingScreen.class);
        assertTrue(texts(incoming).containsAll(Arrays.asList("5557777", "Ann Smith is calling...")));
        // The controller's ring player exists once ringing has started.
        waitFor("the ringtone", () -> ringer(incoming) != null);
        keysOnTheIncomingScreen();
        // Send answers the call, as IncomingScreen.handleKey maps it to acceptCall.
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        screen(VoiceCallScreen.class);
        // the other party hangs up: the call goes through the states the phone expects
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            Console.run("hangup");
            waitFor("the phone to go back to idle", () -> window("Phone") == null);
        } finally {
            System.setErr(stderr);
        }
        assertFalse(err.toString(), err.toString().contains("ILLEGAL PHONE CALL STATE"));

        // This call is declined, so its end offers to add the caller.
        offerToAddCallers("askalways");
        Console.run("ring 5558888");
        IncomingScreen second = screen(IncomingScreen.class);
        waitFor("the ringtone", () -> ringer(second) != null);
        // Opens the Accept menu and chooses its Silence item.
        press(phone, "Accept");
        press(phone, "Silence");
        // Reads the muted field of the player's VolumeControl by reflection, through the
        // controller's ringPlayer and its player field.
        waitFor("the ringtone muted", () -> (Boolean) field(((javax.microedition.media.Player) field(ringer(second), "player"))
            .getControl("VolumeControl"), "muted"));
        // Decline is a soft key of its own; the declined call ends and is logged as missed.
        softKey("Decline");
        waitFor("the phone to go back to idle", () -> window("Phone") == null);
        JFrame alerts = waitFor("the offer to add the caller", () -> window("Phone Alerts") != null
            && texts(window("Phone Alerts")).stream().anyMatch(t -> t.contains("add 5558888")) ? window("Phone Alerts") : null);
        // Turned off again at once, so later calls make no offer; the offer already showing stays.
        offerToAddCallers("never");
        // Yes and then New start a new person with the caller's number, sent to People as a home
        // number.
        softKey(alerts, "Yes");
        softKey(alerts, "New");
        waitFor("a new person with the caller", () -> ContentRecorder.received.contains("application/vnd.taldetra.people new_phone home%2C5558888"));

        offerToAddCallers("askalways");
        Console.run("ring 5559999");
        screen(IncomingScreen.class);
        press(phone, "Accept"); // its menu open as the call ends: it goes with the call, and the offer takes the keys
        // The open popup menu is kept so the test can check that it closes when the call ends.
        JMenu accept = waitFor("the Accept menu", () -> find(phone, JMenu.class).stream().filter(JMenu::isPopupMenuVisible).findFirst().orElse(null));
        Console.run("hangup 5559999");
        waitFor("the phone to go back to idle", () -> window("Phone") == null);
        JFrame offer = waitFor("the offer to add the caller", () -> window("Phone Alerts") != null
            && texts(window("Phone Alerts")).stream().anyMatch(t -> t.contains("add 5559999")) ? window("Phone Alerts") : null);
        offerToAddCallers("never");
        waitFor("the Accept menu gone and the offer with the keys", () -> !accept.isPopupMenuVisible() && offer.isFocused());
        // F4 declines the offer.
        key(KeyEvent.VK_F4);
        waitFor("the offer declined", () -> window("Phone Alerts") == null);
        // Only the answered call counts as received; the declined call and the one that ended
        // while ringing are both missed, since IncomingController logs every call that was not
        // accepted as missed.
        assertEquals(Arrays.asList("5557777"), logged("received-calls"));
        waitFor("missed calls logged", () -> logged("missed-calls").containsAll(Arrays.asList("5558888", "5559999")));
    }

    /**
     * The phone service the tests query for calls and write lock and audio entries to.
     */
    private static PhoneSvc modem() {
        return (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }

    /** The live calls, as "number:state" for single calls and "conference:state" for a multiparty call. */
    private static List<String> calls() {
        // Builds "number:state" for each call id in the modem's snapshot, with conference for a
        // multiparty call, then sorts the list so comparisons do not depend on the modem's order.
        // For example, [5552222:5, 5551111:6] becomes [5551111:6, 5552222:5], and "conference"
        // sorts after entries that start with digits.
        List<String> live = new ArrayList<>();
        modem().getPhoneCallState().getSnapshot(id -> {
            PhoneCall c = modem().locateCallById(id);
            live.add((c.multiparty() ? "conference" : c.callerID().getPhoneNumber()) + ":" + c.state());
        });
        Collections.sort(live);
        return live;
    }

    private static void option(String item) throws Exception {
        // Opens Options and presses the named item.
        press(phone, "Options");
        press(phone, item);
    }

    @Test
    public void e_holdsSwapsJoinsAndEndsCalls() throws Exception {
        content("5551111", "dial", "application/vnd.taldetra.phone-number");
        screen(VoiceCallScreen.class);
        // A single active call.
        waitFor("first call active", () -> calls().equals(Arrays.asList("5551111:5")));
        option("Make New Call");
        focusOn(JTextComponent.class);
        type("5552222");
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        // The new call is active and the first one held, state 6, which the messages read as held.
        waitFor("second call active, first held", () -> calls().equals(Arrays.asList("5551111:6", "5552222:5")));
        focusOn(VoiceCallTabbedPane.class);
        // 2 then Send on the call tabs swaps the active and held calls.
        type("2");
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        waitFor("2 Send swaps", () -> calls().equals(Arrays.asList("5551111:5", "5552222:6")));
        option("Swap Hold");
        waitFor("calls swapped back", () -> calls().equals(Arrays.asList("5551111:6", "5552222:5")));
        option("Conference");
        // A conference lists both parties as active, plus one multiparty entry.
        waitFor("a conference", () -> calls().equals(Arrays.asList("5551111:5", "5552222:5", "conference:5")));
        // Keeps the conference list's model so a later wait can tell a rebuilt list from this one.
        Object parties = waitFor("the conference list", () -> find(phone, JList.class).get(0).getModel().getSize() == 2 ? find(phone, JList.class).get(0).getModel() : null);
        option("Private");
        // Private leaves exactly one party held: the != is true only when just one of the two
        // numbers is held.
        waitFor("a private call", () -> calls().size() == 2 && calls().contains("5551111:6") != calls().contains("5552222:6"));
        option("Conference");
        waitFor("a conference again", () -> calls().contains("conference:5"));
        waitFor("the new conference list", () -> find(phone, JList.class).get(0).getModel() != parties && find(phone, JList.class).get(0).getModel().getSize() == 2);
        option("Remove");
        // Remove leaves a single active call.
        waitFor("one party removed", () -> calls().size() == 1 && calls().get(0).endsWith(":5"));
        // The alerts must be gone before typing, since their window would take the digits.
        alertsEnded();
        // Digits typed during a call show on the call screen.
        type("4#4");
        waitFor("the DTMF digits shown", () -> find(phone, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).endsWith("4#4")));
        option("Mute");
        press(phone, "Audio");
        press(phone, "Speaker");
        // STATUS asks for the audio state; the reply must say muted, with mode 2.
        PhoneAudioEntry status = new PhoneAudioEntry();
        status.fct = "STATUS";
        waitFor("muted speaker", () -> ((PhoneAudioReply) modem().writeTake(status)).mute && ((PhoneAudioReply) modem().writeTake(status)).mode == 2);
        Console.run("ring 5553333");
        screen(IncomingScreen.class);
        // The waiting call is answered through a content launch rather than a key.
        content("", "answer", "application/vnd.taldetra.phone-call");
        waitFor("the waiting call answered, the other held", () -> calls().size() == 2 && calls().contains("5553333:5"));
        // Hang Up All ends both calls and the phone goes idle.
        option("Hang Up All");
        waitFor("the phone to go back to idle", () -> window("Phone") == null && calls().isEmpty());
        alertsEnded();
    }

    private static List<String> shownNumbers(JList<?> list) {
        // Reads the number of each CallLogEntry in the model and sorts the list so the order does
        // not matter.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            numbers.add(((CallLogEntry) list.getModel().getElementAt(i)).getNumber());
        }
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void f_showsTheCallLogAndActsOnItsEntries() throws Exception {
        // The two missed calls d_ left, 5558888 and 5559999.
        assertEquals(2, CallLogMgr.getNumMissed());
        // the menu's Call Log opens the list of all calls
        Launcher.launch("Call Log");
        JFrame log = waitFor("call log", () -> window("Call Log"));
        // The Call Log app shows each call logged so far, among them the three from d_.
        waitFor("all calls", () -> !find(log, JList.class).isEmpty()
            && shownNumbers(find(log, JList.class).get(0)).containsAll(Arrays.asList("5557777", "5558888", "5559999")));
        // Displaying the missed-calls list through the ContentManager switches the log to that
        // list.
        content("application/vnd.taldetra.missed-calls", "display", "application/vnd.taldetra.call-log");
        JList<?> list = waitFor("the missed calls", () -> {
            List<JList> lists = find(log, JList.class);
            // The list found here is reused below; it must hold exactly the two missed numbers.
            return lists.isEmpty() || !shownNumbers(lists.get(0)).equals(Arrays.asList("5558888", "5559999")) ? null : lists.get(0);
        });
        // the rows show the entries' texts, in the host's list look
        String row = onEdt(() -> ((JLabel) ((JList) list).getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false)).getText());
        // The row text must hold the number and not the entry's class name.
        assertTrue(row, row.contains("555") && !row.contains("CallLogEntry"));
        // Showing the missed calls resets the missed count to 0.
        assertEquals(0, CallLogMgr.getNumMissed());
        press(log, "Lists");
        press(log, "Received Calls");
        // The received calls are 5557777, answered in d_, and 5553333, answered in e_.
        waitFor("the received calls", () -> shownNumbers(list).equals(Arrays.asList("5553333", "5557777")));
        // The selected entry's number is used for the message and for the new person.
        String number = waitFor("a selected entry", () -> list.getSelectedValue() == null ? null : ((CallLogEntry) list.getSelectedValue()).getNumber());
        press(log, "Options");
        press(log, "Send Message");
        waitFor("a message to " + number, () -> ContentRecorder.received.contains("message/vnd.taldetra.sms new " + number));
        press(log, "Options");
        press(log, "Add To Phonebook");
        softKey(log, "New");
        waitFor("a new person with " + number, () -> ContentRecorder.received.contains("application/vnd.taldetra.people new_phone home%2C" + number));
        // Back in the log after the People launch, still with two entries.
        waitFor("the call log again", () -> list.isShowing() && list.getModel().getSize() == 2);
        focusOn(JList.class);
        // Down moves to the other entry, whose number F3 calls back.
        key(KeyEvent.VK_DOWN);
        String callBack = waitFor("a selected entry", () -> list.getSelectedValue() == null ? null : ((CallLogEntry) list.getSelectedValue()).getNumber());
        // Kept so the reload can be detected once the log is in front again.
        javax.swing.ListModel shown = list.getModel();
        key(KeyEvent.VK_F3);
        screen(VoiceCallScreen.class);
        // Escape ends the call back, which is logged as outgoing.
        key(KeyEvent.VK_ESCAPE);
        waitFor("the call back logged", () -> logged("outgoing-calls").contains(callBack));
        alertsEnded();
        // back in front, the log reloads its list (PhoneCallLogXlet.startXlet)
        waitFor("the call log reloaded", () -> log.isActive() && list.getModel().getSize() == 2 && list.getModel() != shown);
        focusOn(JList.class);
        // Up selects an entry to delete; its number is read before deleting.
        key(KeyEvent.VK_UP);
        waitFor("an entry selected", () -> list.getSelectedValue() != null);
        String deleted = ((CallLogEntry) list.getSelectedValue()).getNumber();
        press(log, "Options");
        press(log, "Delete This Entry");
        // The Delete soft key confirms the deletion.
        softKey(log, "Delete");
        waitFor("the entry deleted", () -> logged("received-calls").size() == 1 && !logged("received-calls").contains(deleted));
        press(log, "Lists");
        press(log, "All Calls");
        press(log, "Options");
        press(log, "Delete All Calls");
        softKey(log, "Delete");
        // Delete All Calls empties all three logs.
        waitFor("the log emptied", () -> logged("received-calls").isEmpty() && logged("missed-calls").isEmpty() && logged("outgoing-calls").isEmpty());
    }

    /** The popup of a call's end stays in front while the offer to add the caller, queued behind it, brings the alerts' window to the front again. */
    @Test
    public void fa_theLastCallShowsOverTheAlertThatFollowsIt() throws Exception {
        // Turned on so an offer follows the end of the call.
        offerToAddCallers("askalways");
        Console.run("ring 5556600");
        screen(IncomingScreen.class);
        keysOnTheIncomingScreen();
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        screen(VoiceCallScreen.class);
        key(KeyEvent.VK_ESCAPE);
        // The last-call popup is a showing window that is not a Frame and holds a text pane
        // containing "Last call".
        RootPaneContainer last = waitFor("the last call's popup", () -> (RootPaneContainer) Arrays.stream(WindowMgr.getWindows()).filter(w -> w.isShowing()
            && !(w instanceof Frame) && find(w, JTextPane.class).stream().anyMatch(t -> t.getText().contains("Last call"))).findFirst().orElse(null));
        waitFor("the alerts with the keys", () -> window("Phone Alerts") != null && window("Phone Alerts").isFocused());
        // onScreen compares the popup's own painting with a capture of the screen, so the wait
        // passes only when nothing covers the popup.
        waitFor("the popup over the alerts", () -> ((Window) last).isShowing() && onScreen(last));
        waitFor("the offer", () -> window("Phone Alerts") != null && texts(window("Phone Alerts")).stream().anyMatch(t -> t.contains("add 5556600")));
        // Turned off before declining, so no later call offers.
        offerToAddCallers("never");
        key(KeyEvent.VK_F4);
        waitFor("the offer declined", () -> window("Phone Alerts") == null);
    }

    /** Opens the in-call dialer ("Make New Call") and types the keys. */
    private static void dialDuringCall(String keys) throws Exception {
        option("Make New Call");
        // The in-call dialer's text field must own the keys before typing.
        focusOn(JTextComponent.class);
        type(keys);
    }

    @Test
    public void g_dialerSpecialCodesAndSpeedDial() throws Exception {
        // Speed dial 5 is stored in the settings before the call.
        Properties speedDials = new Properties();
        speedDials.setProperty("SPEED_DIAL_5", "5556666");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.setup.speeddial", speedDials);
        content("5551111", "dial", "application/vnd.taldetra.phone-number");
        screen(VoiceCallScreen.class);
        waitFor("a call", () -> calls().equals(Arrays.asList("5551111:5")));
        // A service code typed during a call: F3 here opens the software revision, and Send on the
        // next code opens the settings.
        dialDuringCall("*#07#");
        key(KeyEvent.VK_F3);
        waitFor("the software revision opened", () -> ContentRecorder.received.contains("application/vnd.taldetra.software_revision open "));
        dialDuringCall("*#73887#");
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        waitFor("the settings opened", () -> ContentRecorder.received.contains("application/vnd.taldetra.settings open null"));
        // Typing 5 and then a numpad 5 key dials speed dial 5, which puts the first call on hold.
        dialDuringCall("5");
        key(KeyEvent.VK_NUMPAD5);
        waitFor("speed dial 5 called", () -> calls().equals(Arrays.asList("5551111:6", "5556666:5")));
        // the phone takes the modem's call states in on a thread of its own: a hangup ends the call it knows as
        // active, and only from its call screen
        waitFor("the phone's active call", () -> CallStateMgr.getActiveCall() != null && "5556666".equals(CallStateMgr.getActiveCall().callerID().getPhoneNumber())
            && find(window("Phone"), OutgoingScreen.class).isEmpty() && find(window("Phone"), org.taldeTra.dialer.DialerOptionPane.class).isEmpty()
            && find(window("Phone"), VoiceCallScreen.class).stream().anyMatch(Component::isShowing));
        // A hangup through the phone-call content type ends the active call, 5556666, and leaves
        // the held one.
        content("", "hangup", "application/vnd.taldetra.phone-call");
        waitFor("the active call hung up", () -> calls().equals(Arrays.asList("5551111:6")));
        Console.run("hangup");
        waitFor("the phone to go back to idle", () -> window("Phone") == null && calls().isEmpty());
        alertsEnded();
    }

    @Test
    public void ga_showsServiceCodeResults() throws Exception {
        // %23 is #, so this dials **21*5554444#, which registers forwarding to 5554444.
        content("**21*5554444%23", "dial", "application/vnd.taldetra.phone-number");
        popup("Registered");
        // *#21# asks for the forwarding, whose result shows in the alerts window.
        content("*%2321%23", "dial", "application/vnd.taldetra.phone-number");
        JFrame results = waitFor("the forwarding shown", () -> window("Phone Alerts") != null
            && texts(window("Phone Alerts")).stream().anyMatch(t -> t.contains("Voice: 5554444")) ? window("Phone Alerts") : null);
        // Continue closes the results.
        softKey(results, "Continue");
    }

    @Test
    public void gb_theAppInFrontKeepsTheKeysWhenTheAlertsOfACallEndAtOnce() throws Exception {
        // With no offer, the alerts after the call ends come and go without waiting for an answer.
        offerToAddCallers("never");
        // The Call Log's list owns the keys before the call comes in.
        Launcher.launch("Call Log");
        waitFor("call log", () -> window("Call Log"));
        focusOn(JList.class);
        Console.run("ring 5556611");
        screen(IncomingScreen.class);
        // with no offer to make, the phone's alerts for the call's end show and end at once
        AtomicBoolean alerted = new AtomicBoolean();
        // compareAndSet only ever moves from false, so the flag turns true on the first close of a
        // Phone Alerts frame and then stays true.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> alerted.compareAndSet(false, e.getID() == WindowEvent.WINDOW_CLOSED
            && e.getSource() instanceof Frame && "Phone Alerts".equals(((Frame) e.getSource()).getTitle())), AWTEvent.WINDOW_EVENT_MASK);
        Console.run("hangup");
        waitFor("the alerts come and gone", alerted::get);
        // The keys must come back to the Call Log's list.
        focusOn(JList.class);
    }

    /** Whether the screen shows the window as it draws itself now. */
    private static boolean onScreen(RootPaneContainer window) throws Exception {
        // Paints the root pane off-screen and takes a Robot capture of the same area on screen,
        // then compares every pixel exactly. Robot needs a real display, and any window over the
        // area, or a stale picture, makes the arrays differ.
        JRootPane root = window.getRootPane();
        int w = root.getWidth(), h = root.getHeight();
        // TYPE_INT_RGB, so getRGB reports opaque pixels, as it does for the capture.
        BufferedImage drawn = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        root.paint(drawn.getGraphics());
        BufferedImage shown = new Robot().createScreenCapture(new Rectangle(root.getLocationOnScreen(), root.getSize()));
        return Arrays.equals(drawn.getRGB(0, 0, w, h, null, 0, w), shown.getRGB(0, 0, w, h, null, 0, w));
    }

    @Test
    public void gc_aCallShowsOnTheScreenAfterThePhoneWindowCameAndWentAtOnce() throws Exception {
        for (int i = 0; i < 8; i++) {
            // as after the boot, when the phone leaves full screen just before it goes idle: the call showed the window's
            // last picture (the boot's Set Time) when the expose of that showing came after the window hid again
            EventQueue.invokeAndWait(() -> {
                // Shown and hidden within one event-thread task, eight times over, with ring
                // numbers 5556620 to 5556627.
                phone.setVisible(true);
                phone.setVisible(false);
            });
            Console.run("ring 555662" + i);
            screen(IncomingScreen.class);
            // The incoming call must be on screen as the window paints it.
            waitFor("the incoming call on the screen", () -> onScreen(phone));
            Console.run("hangup");
            waitFor("the phone to go back to idle", () -> window("Phone") == null);
        }
    }

    @Test
    public void h_userKeysAndPowerOff() throws Exception {
        // UDA7 reaches idle as the headset key.
        content("", "UDA7", "application/vnd.taldetra.uda");
        waitFor("the headset key sent to idle", () -> ContentRecorder.received.contains("application/vnd.taldetra.idle headsetKey 0"));
        // UDA2 opens the Call Log on All Calls.
        content("", "UDA2", "application/vnd.taldetra.uda");
        waitFor("all calls listed", () -> window("Call Log") != null
            && find(window("Call Log"), JInternalFrame.class).stream().anyMatch(f -> "All Calls".equals(f.getTitle())));
        // UDA31 starts the power-off animation.
        content("", "UDA31", "application/vnd.taldetra.uda");
        waitFor("the power-off animation", () -> window("Power Off"));
        SpaceService space = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
        // Takes the system control request that the power-off writes to the space and checks it
        // asks for powerOff.
        SystemControlRequest request = (SystemControlRequest) space.take(new SystemControlRequest(null), 20000);
        assertEquals("powerOff", request.command);
    }
}
