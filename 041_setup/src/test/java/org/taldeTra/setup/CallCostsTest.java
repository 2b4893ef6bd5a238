/*
 * Drives the call-costs screens end to end through the test host. Each test launches a screen by
 * URI key through ContentManager, sets fields on the event thread, presses soft keys and types
 * PIN2. It then reads the stored values back with modem admin queries. NAME_ASCENDING runs
 * c_totalCostShownThenReset first, then d_resetConfirmedWithItsSoftKey,
 * limitAfterPuk2WhenPin2IsBlocked and pricePerUnitNeedsPin2. Later tests therefore see the SIM
 * state the earlier ones left.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.PhoneCallEntry;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Call costs as the settings tree starts them: the price per unit with PIN2, the limit after a blocked PIN2 and its PUK2. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallCostsTest {

    static {
        // The property is set in a static block, so it is in place before any test starts the
        // host.
        System.setProperty("taldeTra.network.answerDelay", "100");
    }

    /**
     * Boots the host, launches the given key with the call-costs MIME type, and returns the window
     * titled "Call Costs".
     */
    private static JFrame open(String key) throws Exception {
        start(1, "Call Barring"); // boots the host with a registered network
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
            .launch(new URI(key), "open", "application/vnd.taldetra.callcosts_prefs");
        return waitFor("call costs window", () -> window("Call Costs"));
    }

    /**
     * Sends an admin entry with the given function to the modem and returns the reply's payload
     * string.
     */
    private static String admin(String fct) {
        GSMAdminEntry e = new GSMAdminEntry();
        e.fct = fct;
        return modem(e).getPayload();
    }

    @Test
    public void pricePerUnitNeedsPin2() throws Exception {
        JFrame window = open("pricePerUnit");
        // The test first waits for the worker thread to fill in the SIM's "0.10". Otherwise that
        // late fill could overwrite the value typed next.
        waitFor("the SIM's price", () -> find(window, JTextField.class).stream().anyMatch(f -> "0.10".equals(f.getText())));
        onEdt(() -> {
            find(window, JComboBox.class).get(0).setSelectedItem("USD");
            // The price field is picked by its current text rather than by position.
            find(window, JTextField.class).stream().filter(f -> "0.10".equals(f.getText())).findFirst().get().setText("0.25");
            return null;
        });
        press(window, "Set");
        pin(window, "5678");
        // The GET_PUCT payload holds the quoted currency and price.
        waitFor("the new price", () -> "\"USD\",\"0.25\"".equals(admin("GET_PUCT")));
        waitFor("the window closed", () -> window("Call Costs") == null);
    }

    @Test
    public void limitAfterPuk2WhenPin2IsBlocked() throws Exception {
        JFrame window = open("setMaxCost");
        // Waits until the screen has built at least one text field, then uses the first.
        JTextField limit = waitFor("the limit field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        onEdt(() -> { limit.setText("40"); return null; });
        press(window, "Set");
        // each wrong PIN2 once the last one's note is up (typed at once, the tries' answers cross and more than one blocked note shows)
        pin(window, "0000");
        // Each wrong PIN2 is followed by a note; the test waits for the remaining-tries text
        // before the next try.
        waitFor("two tries left", () -> popups().stream().anyMatch(t -> t.contains("again 2 times")));
        pin(window, "0000");
        waitFor("one try left", () -> popups().stream().anyMatch(t -> t.contains("1 last time")));
        pin(window, "0000");
        waitFor("the PIN2 blocked note", () -> find(window, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("PUK2")));
        press(window, "Continue");
        // The PUK2 screen is recognised by its three password fields, filled below as PUK2, new
        // PIN2 and its repeat.
        List<JPasswordField> puk = waitFor("the PUK2 screen", () -> find(window, JPasswordField.class).size() == 3 ? find(window, JPasswordField.class) : null);
        onEdt(() -> {
            puk.get(0).setText("87654321");
            puk.get(1).setText("5678");
            puk.get(2).setText("5678");
            return null;
        });
        press(window, "Continue");
        // A limit of 40 at 0.10 per unit is 40 / 0.10 = 400 units.
        waitFor("the limit set (in units of 0.10)", () -> "400".equals(admin("GET_ACM_MAX")));
        waitFor("the window closed", () -> window("Call Costs") == null);
    }

    @Test
    public void c_totalCostShownThenReset() throws Exception {
        // Starts the host itself, because this test places a call before opening any call-costs
        // screen.
        start(1, "Call Barring");
        PhoneCallEntry call = new PhoneCallEntry("5550123");
        call.fct = "PlaceCall";
        modem(call);
        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        waitFor("the call answered", () -> {
            boolean[] active = {false};
            // The snapshot callback ORs each call's check into a one-element array, since a lambda
            // cannot assign a local variable.
            phone.getPhoneCallState().getSnapshot(id -> active[0] |= phone.locateCallById(id).state() == 5);
            return active[0];
        });
        PhoneCallEntry end = new PhoneCallEntry();
        end.fct = "DisconnectAllCalls";
        modem(end);
        // The test waits until the meter's payload ends in "0.1" before opening the total, so the
        // screen shows the charged call.
        waitFor("the call charged", () -> admin("ACC_CALL_METER").endsWith("\"0.1\""));
        JFrame window = open("totalCallsCost");
        // The total is shown with the currency code directly before the amount, as in "EUR0.1".
        waitFor("the unit's price shown", () -> find(window, JTextField.class).stream().anyMatch(f -> f.getText().equals("EUR0.1")));
        press(window, "Close");
        waitFor("the window closed", () -> window("Call Costs") == null);
        JFrame reset = open("resetTotalCost");
        press(reset, "Reset");
        pin(reset, "5678");
        // After the reset with PIN2, the meter's payload ends in "0.0".
        waitFor("the meter reset", () -> admin("ACC_CALL_METER").endsWith("\"0.0\""));
        waitFor("the window closed", () -> window("Call Costs") == null);
    }

    @Test
    public void d_resetConfirmedWithItsSoftKey() throws Exception {
        JFrame reset = open("resetTotalCost");
        // The test waits for the confirmation pane so that F1 reaches it.
        waitFor("the confirmation", () -> find(reset, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("reset the total cost")));
        key(KeyEvent.VK_F1); // its Reset soft key
        pin(reset, "5678");
        waitFor("the window closed", () -> window("Call Costs") == null);
    }
}
