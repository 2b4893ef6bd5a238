/*
 * Checks that an MMS notification sent from the console is filed in the Inbox and downloaded from
 * Messaging after a confirmation. The full message replaces the notification, and the Read alert
 * then opens it and marks it as read. The store item is followed through its notification and new
 * attributes.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MmsReceiveTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anMmsNotificationIsDownloadedAndTheMessageRead() throws Exception {
        Console.run("mms 5550144 Party pics");
        Handle notification = waitFor("the notification", () -> item("message/vnd.taldetra.mms;folder==Inbox&&notification==true"));
        waitFor("the notification's subject", () -> "Party pics".equals(notification.getAttribute("subject")));
        press(showing("Message Alerts", "5550144"), "Continue");
        Launcher.launch("Messaging");
        JFrame messaging = showing("Messaging", "Party pics");
        choose(notification);
        key(KeyEvent.VK_F3);
        press(showing("Messaging", "download a"), "Continue");
        // The downloaded message is the Inbox MMS whose notification attribute is false.
        Handle mms = waitFor("the downloaded MMS", () -> item("message/vnd.taldetra.mms;folder==Inbox&&notification==false"));
        // Once the message is downloaded, no notification item is left in any folder.
        assertNull(item("message/vnd.taldetra.mms;notification==true"));
        assertEquals("true", mms.getAttribute("new"));
        assertEquals("5550144", mms.getAttribute("name"));
        press(showing("Message Alerts", "5550144"), "Read");
        waitFor("the message shown", () -> window("Messages") != null && texts(window("Messages")).matches("(?s).*Party pics.*More.*"));
        // The message window's inner frame is titled with the sender's number.
        assertEquals("5550144", onEdt(() -> find(window("Messages"), javax.swing.JInternalFrame.class).get(0).getTitle()));
        // The new flag is expected to turn false after the message is shown.
        waitFor("the message read", () -> "false".equals(mms.getAttribute("new")));
    }
}
