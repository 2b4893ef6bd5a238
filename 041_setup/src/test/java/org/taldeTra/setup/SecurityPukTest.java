/*
 * Opens the security app's phone unlock flow and enters a wrong PIN three times, until a note
 * mentioning the PUK appears. On the PUK screen it types the PUK and then a new PIN twice. It then
 * asks the modem to change the SIM lock password from the new PIN to the same value, and an error
 * code of -1 shows that the new PIN is in force.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import net.taldeTra.svc.phone.LocksEntry;

import org.junit.Test;

/** A PIN blocked by three wrong tries is unblocked with the PUK and a new PIN. */
public class SecurityPukTest {

    @Test
    public void blockedPinUnblockedWithPuk() throws Exception {
        JFrame window = start(14, "Security");
        // The security menu is the four-row list whose first row is Unlock Phone.
        JList menu = waitFor("the security menu", () -> find(window, JList.class).stream()
            .filter(l -> l.getModel().getSize() == 4 && "Unlock Phone".equals(l.getModel().getElementAt(0))).findFirst().orElse(null));
        onEdt(() -> { menu.setSelectedIndex(0); return null; });
        press(window, "Select");
        press(window, "OK");
        // The PIN entry screen is the one with exactly one password field.
        List<JPasswordField> pin = waitFor("the PIN field", () -> find(window, JPasswordField.class).size() == 1 ? find(window, JPasswordField.class) : null);
        for (int i = 0; i < 3; i++) {
            onEdt(() -> { pin.get(0).setText("0000"); return null; });
            press(window, "OK");
            // A short pause lets each wrong try be handled before the next one is typed.
            Thread.sleep(300);
        }
        waitFor("the PIN blocked note", () -> find(window, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("PUK")));
        press(window, "Continue");
        // The PUK screen has three fields: the PUK, the new PIN and its repeat.
        List<JPasswordField> puk = waitFor("the PUK screen", () -> find(window, JPasswordField.class).size() == 3 ? find(window, JPasswordField.class) : null);
        onEdt(() -> {
            puk.get(0).setText("12345678");
            puk.get(1).setText("4321");
            puk.get(2).setText("4321");
            return null;
        });
        press(window, "Continue");
        waitFor("the new PIN in force", () -> modem(new LocksEntry("chg_passwd", "sim lock", "4321", "4321")).errorCode() == -1);
    }
}
