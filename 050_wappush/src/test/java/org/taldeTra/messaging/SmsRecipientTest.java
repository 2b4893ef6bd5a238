/*
 * Checks two ways a sent SMS finds no valid recipient. In the Messaging app, a new message sent
 * with no number returns to the composer, and nothing is stored. A composer opened for a bare name
 * makes the send fail and file the message in the Error folder.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.BeforeClass;
import org.junit.Test;

public class SmsRecipientTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void sendWithoutRecipientAsksForOneAndSendsNothingWithoutIt() throws Exception {
        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "New");
        // The first recipient prompt is left empty with Done, so the composer opens with no
        // number.
        press(showing("Messaging", "To: "), "Done");
        focus(messaging, JTextArea.class);
        type("Nobody");
        press(messaging, "Send");
        // Send on the prompt that reappears after Send is pressed with no number still entered.
        press(showing("Messaging", "To: "), "Send");
        // Phone.texts puts '|' after each text, so "To: |" is the empty To label; its absence
        // means the prompt has closed.
        waitFor("the composer again", () -> !texts(messaging).contains("To: |"));
        // Nothing with the typed subject may have been stored in any folder.
        assertNull(item("message/vnd.taldetra.sms;subject==Nobody"));
    }

    @Test
    public void anSmsToANameWithoutANumberGoesToTheErrorFolder() throws Exception {
        // The address handed to the composer is a name with no digits in it.
        content("Zed", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Lost");
        press(composer, "Send");
        press(showing("Message Alerts", "moved to the Error folder"), "Continue");
        waitFor("the SMS in Error", () -> item("message/vnd.taldetra.sms;folder==Error&&subject==Lost"));
        // Both the alert window and the message handler's window must have closed before the next
        // test.
        waitFor("the alerts and the handler closed", () -> window("Message Alerts") == null && window("Messages") == null);
    }
}
