/*
 * Starts the setup bundles for call barring, the call meter, the SMS centre, the voice mail
 * indicator and the keypad lock notice. Each one is checked through the phone service's GSM state
 * or through a modem query. The barring dialog is run by one helper: password, OK, the third of
 * five facilities, Select, On. The barring test first uses a wrong password and expects nothing to
 * be barred, then reopens the app with the right password.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SMSEntry;

import org.junit.Test;

/** Call barring, the call meter, the SMS centre, the voice mail indicator and the keypad-locked notice. */
public class ServicesTest {

    private static PhoneSvc phone() {
        return (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }

    /**
     * A status query's reply carries the state in supported[1]; only the value active counts as
     * barred.
     */
    private static boolean barred(String facility) {
        return "active".equals(((LocksReply) modem(new LocksEntry("query status", facility))).supported[1]);
    }

    private static void bar(JFrame window, String password) throws Exception {
        JPasswordField field = waitFor("the password field", () -> find(window, JPasswordField.class).isEmpty() ? null : find(window, JPasswordField.class).get(0));
        onEdt(() -> { field.setText(password); return null; });
        press(window, "OK");
        // The five-row list is the facility menu. The test expects the row at index 2 to bar all
        // outgoing calls.
        JList list = waitFor("the facilities", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 5).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(2); return null; });
        press(window, "Select");
        press(window, "On");
    }

    @Test
    public void callBarringWithItsPassword() throws Exception {
        JFrame window = start(1, "Call Barring");
        bar(window, "1111");
        waitFor("the wrong password note", () -> popups().stream().anyMatch(t -> t.contains("Invalid Call Barring Password")));
        // The wrong password must leave all outgoing calls unbarred.
        assertFalse(barred("all outgoing"));
        press(window, "Cancel");
        // The window must close first, so that start cannot return the old window when the app
        // opens again.
        waitFor("the window closed", () -> window("Call Barring") == null);
        window = start(1, "Call Barring");
        bar(window, "0000");
        waitFor("all outgoing barred", () -> barred("all outgoing"));
    }

    @Test
    public void callMeterShown() throws Exception {
        JFrame window = start(9, "Call Meter");
        press(window, "On");
        waitFor("the call meter on", () -> phone().getGSMState().getCallMeterStatus());
    }

    @Test
    public void smsCentreSet() throws Exception {
        JFrame window = start(16, "SMS Centre");
        // The field to edit is the one already holding the SIM's centre, +15550199.
        JTextField field = waitFor("the SIM's centre", () -> find(window, JTextField.class).stream().filter(f -> "+15550199".equals(f.getText())).findFirst().orElse(null));
        onEdt(() -> { field.setText("+15550123"); return null; });
        press(window, "Set");
        waitFor("the new centre", () -> "+15550123".equals(modem(new SMSEntry(null, "getSMSC")).getPayload()));
    }

    @Test
    public void voicemailIndicatorReset() throws Exception {
        // Booting first lets the console raise the indicator before the app starts; start then
        // boots again.
        boot();
        // The console command sets the waiting indicator, which the GSM state reports as 1.
        Console.run("voicemail 2");
        waitFor("the indicator on", () -> phone().getGSMState().getVMWIndicator() == 1);
        JFrame window = start(18, "Voicemail Indicator");
        press(window, "Yes");
        waitFor("the indicator off", () -> phone().getGSMState().getVMWIndicator() == 0);
        waitFor("the result", () -> popups().contains("Reset successful."));
        Thread.sleep(1500); // the result stays up for its time
        assertNotNull(window("Voicemail Indicator"));
    }

    @Test
    public void keypadLockedNoticeStaysUntilContinue() throws Exception {
        JFrame window = start(11, "Keypad Locked");
        // After half a second the notice must still be open; only Continue closes it.
        Thread.sleep(500);
        assertNotNull(window("Keypad Locked"));
        press(window, "Continue");
        waitFor("the notice gone", () -> window("Keypad Locked") == null);
    }
}
