/*
 * Takes the security menu through three tasks in one window: the PIN lock turned off with PIN
 * 1234, PIN2 changed from 5678 to 2468, and a certificate's details opened. Each step is checked
 * against the modem's state or the shown text, not only the screens. choose selects a named row in
 * whichever list holds it and presses Select. fields waits for the screen that has a given number
 * of password fields.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneSIMEntry;

import org.junit.Test;

/** Security: the PIN lock off, PIN2 changed, and the certificate list with a certificate's details. */
public class SecurityTest {

    /**
     * Scans every list in the window and selects the first row equal to row. The selection happens
     * inside the filter, so the list waitFor returns already points at that row.
     */
    private static void choose(JFrame window, String row) throws Exception {
        JList list = waitFor("the security menu with " + row, () -> find(window, JList.class).stream().filter(l -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                if (row.equals(l.getModel().getElementAt(i))) {
                    l.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null));
        press(window, "Select");
    }

    /**
     * The field count tells the screens apart: one field for the PIN, three for the old, new and
     * repeated PIN2.
     */
    private static List<JPasswordField> fields(JFrame window, int count) throws Exception {
        return waitFor(count + " PIN fields", () -> find(window, JPasswordField.class).size() == count ? find(window, JPasswordField.class) : null);
    }

    @Test
    public void pinLockOffPin2ChangedAndCertificates() throws Exception {
        JFrame window = start(14, "Security");
        choose(window, "Unlock Phone");
        press(window, "OK");
        List<JPasswordField> pin = fields(window, 1);
        onEdt(() -> { pin.get(0).setText("1234"); return null; });
        press(window, "OK");
        // In a SIM lock status reply, supported[1] reads not active once the lock is off.
        waitFor("the PIN lock off", () -> "not active".equals(((LocksReply) modem(new LocksEntry("query status", "sim lock"))).supported[1]));

        choose(window, "Change PIN2");
        List<JPasswordField> change = fields(window, 3);
        onEdt(() -> {
            change.get(0).setText("5678");
            change.get(1).setText("2468");
            change.get(2).setText("2468");
            return null;
        });
        press(window, "Save");
        // PIN2 is verified by sending 2468 as PIN2. The test takes an error code of -1 to mean the
        // modem accepted it.
        waitFor("PIN2 changed", () -> {
            PhoneSIMEntry e = new PhoneSIMEntry();
            e.fct = "PIN2";
            e.pin = "2468";
            return modem(e).errorCode() == -1;
        });

        choose(window, "View Security Certificates");
        // The certificate list is told apart from the four-row security menu by having more than
        // four rows.
        JList certs = waitFor("the certificates", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > 4).findFirst().orElse(null));
        onEdt(() -> { certs.setSelectedIndex(0); return null; });
        press(window, "Details");
        // The details count as shown once some text component mentions SHA.
        waitFor("the fingerprints", () -> find(window, JTextComponent.class).stream().anyMatch(t -> t.getText().contains("SHA")));
    }
}
