/*
 * Sends an SMS into the phone through the console and follows it through the Inbox. The message
 * must arrive flagged as new and raise an alert. Done on that alert marks it read, and F3 from the
 * Messaging list opens it in the reader, which shows the sender, the text and Reply.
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

public class SmsInboxTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anSmsArrivesIsAlertedReadAndShownInTheInbox() throws Exception {
        Console.run("sms 5550122 Hi there");
        Handle sms = waitFor("the SMS in the Inbox", () -> item("message/vnd.taldetra.sms;folder==Inbox&&new==true"));
        press(showing("Message Alerts", "Hi there"), "Done");
        // The alert's Done marks the message read: the wait passes when the handle's "new"
        // attribute turns to "false".
        waitFor("the SMS read", () -> "false".equals(sms.getAttribute("new")));
        Launcher.launch("Messaging");
        JFrame messaging = showing("Messaging", "Hi there");
        choose(sms);
        key(KeyEvent.VK_F3);
        // F3 on the chosen row opens the reader inside the Messaging window, so the window's texts
        // are matched rather than a new window's.
        waitFor("the reader", () -> texts(messaging).matches("(?s).*5550122.*Hi there.*Reply.*"));
    }
}
