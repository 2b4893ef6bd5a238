/*
 * Drives the SIM application PIN dialogs through console commands and checks their effect by
 * sending PINs straight to the phone service. The change dialog first gets two new PINs that
 * differ, so its mismatch note shows, and after Back it gets matching ones. The window closing is
 * the sign that the change went through. The enable dialog is then closed by Cancel, and a wrong
 * PIN typed in the enter dialog is checked by the code that the next direct send returns.
 */
package org.taldeTra.satsa_apdu;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPasswordField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class SATSAApduTest {

    /**
     * Builds a Send_SATSA_APDU_PIN entry for PIN ID 2, the ID the console commands name, and
     * returns the error code of the service's reply without going through any dialog.
     */
    private static int enter(String pin) {
        PhoneSIMEntry e = new PhoneSIMEntry();
        e.fct = "Send_SATSA_APDU_PIN";
        e.pin = pin;
        e.pinID = Integer.valueOf(2);
        e.type = Integer.valueOf(4);
        return ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).writeTake(e).errorCode();
    }

    @Test
    public void changesTheApplicationPinAfterAMismatchAndACancel() throws Exception {
        boot();
        Console.run("satsa changePIN pinId=2");
        JFrame window = waitFor("the SIM application window", () -> window("SIM Application PIN"));
        // The size test yields null until all three fields exist, so the list is taken only from a
        // fully built dialog.
        List<JPasswordField> fields = waitFor("the three fields", () -> find(window, JPasswordField.class).size() == 3
            ? find(window, JPasswordField.class) : null);
        // Field 0 holds the current PIN 0000, and the new PIN and its copy differ (1234 against
        // 1235).
        onEdt(() -> {
            fields.get(0).setText("0000");
            fields.get(1).setText("1234");
            fields.get(2).setText("1235");
            return null;
        });
        press(window, "Change");
        waitFor("the mismatch note", () -> find(window, javax.swing.JOptionPane.class).stream()
            .anyMatch(p -> String.valueOf(p.getMessage()).contains("do not match")));
        // Back returns to the same dialog, so the same field references are retyped and the
        // current PIN stays as entered.
        press(window, "Back");
        onEdt(() -> {
            fields.get(1).setText("1234");
            fields.get(2).setText("1234");
            return null;
        });
        press(window, "Change");
        waitFor("the window closed", () -> window("SIM Application PIN") == null);
        // After the change, 1234 must give -1 and the old 0000 must give 16.
        assertEquals(-1, enter("1234"));
        assertEquals(16, enter("0000"));

        Console.run("satsa enablePIN pinId=2");
        JFrame again = waitFor("the window again", () -> window("SIM Application PIN"));
        waitFor("the one field", () -> find(again, JPasswordField.class).size() == 1);
        press(again, "Cancel");
        waitFor("closed after cancel", () -> window("SIM Application PIN") == null);

        // a PIN entered in the one-field screen reaches the SIM: its wrong try and this one use up the two left
        Console.run("satsa enterPIN pinId=2");
        JFrame entry = waitFor("the window for the entry", () -> window("SIM Application PIN"));
        JPasswordField one = waitFor("the PIN field", () -> find(entry, JPasswordField.class).size() == 1 ? find(entry, JPasswordField.class).get(0) : null);
        onEdt(() -> { one.setText("9999"); return null; });
        press(entry, "Enter");
        waitFor("closed after the entry", () -> window("SIM Application PIN") == null);
        assertEquals(12, enter("9999"));
    }
}
