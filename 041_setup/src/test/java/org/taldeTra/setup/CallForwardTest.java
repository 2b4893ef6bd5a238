/*
 * Exercises call forwarding and call waiting through their list screens. choose waits for a list
 * with a given row count, selects a row and presses Select. result reads the message of a pane
 * offering Close and closes it. status asks the modem for one forwarding condition. Row counts
 * tell the screens apart: 5 for the options and 3 for a condition's list. The no-answer list has 4
 * rows, its last row opening the delay dialog.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.svc.phone.SupplementarySvcEntry;
import net.taldeTra.svc.phone.SupplementarySvcReply;

import org.junit.Test;

/** Call forwarding through the call management screens, and call waiting through their menus. */
public class CallForwardTest {

    /**
     * Matching by row count picks the wanted screen's list even while other lists are in the
     * window.
     */
    private static void choose(JFrame window, int rows, int row) throws Exception {
        JList list = waitFor("a list of " + rows, () -> find(window, JList.class).stream()
            .filter(l -> l.getModel().getSize() == rows).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(row); return null; });
        press(window, "Select");
    }

    private static String result(JFrame window) throws Exception {
        // The result pane is told apart from other option panes by its "Close" option.
        String text = waitFor("the result", () -> find(window, JOptionPane.class).stream()
            .filter(p -> p.getOptions() != null && java.util.Arrays.asList(p.getOptions()).contains("Close"))
            .map(p -> String.valueOf(p.getMessage())).findFirst().orElse(null));
        press(window, "Close");
        return text;
    }

    /**
     * The condition is a code such as 200, the busy case in CallMgmtXlet.getLockName.
     */
    private static SupplementarySvcReply status(int condition) {
        return (SupplementarySvcReply) modem(new SupplementarySvcEntry("query status forwarding", null, Integer.valueOf(condition)));
    }

    @Test
    public void forwardIfBusyOnStatusDelayAndAllOff() throws Exception {
        JFrame window = start(4, "Call Forward");
        // Forwarding is registered first, so the number pane opens showing "5550100".
        modem(new SupplementarySvcEntry("register forwarding", null, Integer.valueOf(200), "5550100"));
        choose(window, 5, 1);
        choose(window, 3, 0);
        choose(window, 2, 0);
        // the number pane's field, once it shows the number forwarded to now, takes the keys: a new number typed over it
        JTextField number = waitFor("the number field with the keys", () -> find(window, JTextField.class).stream()
            .filter(f -> f.isFocusOwner() && "5550100".equals(f.getText())).findFirst().orElse(null));
        // Seven backspaces clear the seven digits of "5550100" before the new number is typed.
        for (int i = 0; i < 7; i++) {
            key(KeyEvent.VK_BACK_SPACE, '\b');
        }
        type("5550177");
        onEdt(() -> {
            // the number pane's own Select key (the screen behind has a Select key too)
            ((JOptionPane) javax.swing.SwingUtilities.getAncestorOfClass(JOptionPane.class, number)).setValue("Select");
            return null;
        });
        String done = result(window);
        // On failure, the assertion message shows the result text.
        assertEquals(done, "5550177", status(200).forwardingStatus[0].getPhoneNumber());

        choose(window, 5, 1);
        choose(window, 3, 2);
        assertTrue(result(window).contains("5550177"));

        choose(window, 5, 1);
        choose(window, 3, 1);
        assertEquals("Turned option off.", result(window));
        assertEquals(0, status(200).forwardingStatus[0].getStatus());
        // An existing comment covers this line, so nothing is added here.
        modem(new SupplementarySvcEntry("register forwarding", null, Integer.valueOf(200), "5550177")); // on again, for all off

        // Options row 2 is the no-answer condition, whose 4-row list has the delay at row 3.
        choose(window, 5, 2);
        choose(window, 4, 3);
        JTextField delay = waitFor("the delay field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        onEdt(() -> { delay.setText("30"); return null; });
        press(window, "Continue");
        // The delay ends up in the voice-call setting timeToVoicemail.
        waitFor("the delay stored", () -> "30".equals(setting("net.taldeTra.voicecalls", "timeToVoicemail")));

        JList list = find(window, JList.class).get(0);
        onEdt(() -> list.requestFocusInWindow());
        // Escape with focus on the list leaves the no-answer list, so the 5-row options list can
        // be chosen again.
        key(KeyEvent.VK_ESCAPE);
        choose(window, 5, 4);
        result(window);
        assertEquals(0, status(200).forwardingStatus[0].getStatus());
        choose(window, 5, 1); // Close went back to the options, which take keys again
        choose(window, 3, 2);
        // After all forwards are off, the busy condition's current status no longer names the
        // number.
        assertFalse(result(window).contains("5550177"));
    }

    @Test
    public void callWaitingFromTheMenus() throws Exception {
        JFrame window = start(5, "Call Waiting");
        // In call waiting's 3-row list, row 1 turns it off and row 2 gets the current status.
        choose(window, 3, 1);
        assertEquals("Turned option off.", result(window));
        choose(window, 3, 2);
        // The status pane is found by its message mentioning "waiting", not by its options.
        String status = waitFor("the status", () -> find(window, JOptionPane.class).stream()
            .map(p -> String.valueOf(p.getMessage())).filter(m -> m.contains("waiting")).findFirst().orElse(null));
        assertTrue(status, status.contains("off"));
    }
}
