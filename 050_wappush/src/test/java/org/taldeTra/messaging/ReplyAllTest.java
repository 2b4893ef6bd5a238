/*
 * Stores a received MMS in the Inbox, with a sender, one To address and one Cc address, then
 * answers it with Reply all from the Messaging list. The test checks that the composer addresses
 * all three numbers, in the order sender, To, then Cc. It then checks that sending files one SMS
 * per number in the Sent folder.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReplyAllTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aReplyToAllGoesToTheSenderAndTheOtherRecipients() throws Exception {
        MMSMultipartMessage received = new MMSMultipartMessage("mms://5550277", new Date(), "m14", false);
        received.setSubject("Dinner");
        received.addAddress("to", "mms://5550291");
        received.addAddress("cc", "mms://5550292");
        received.addMessagePart(new MessagePart("At eight".getBytes("UTF-8"), "text/plain", "<text0>", null, "UTF-8"));
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Inbox");
        attributes.setProperty("date", String.valueOf(System.currentTimeMillis()));
        attributes.setProperty("name", "5550277");
        attributes.setProperty("subject", "Dinner");
        // The store item is created first and the message body is written through its
        // MessageWriter afterwards; the attributes set here (folder, name, subject) are what the
        // Messaging list and the queries match on.
        Handle dinner = store().create("message/vnd.taldetra.mms", 2, attributes);
        ((MessageWriter) dinner.getTypedObject(MessageWriter.class)).writeMessage(received);

        Launcher.launch("Messaging");
        JFrame messaging = showing("Messaging", "Dinner");
        // Phone.choose compares list rows with equals, so the Messaging list holds the store
        // handles themselves as its rows.
        choose(dinner);
        press(messaging, "Options");
        press(messaging, "Compose");
        press(messaging, "Reply all");
        // Because of the ".*" between them, the regex requires the sender's number first, then the
        // To number, then the Cc number.
        showingMatch("Messaging", "(?s).*To: .*5550277.*5550291.*5550292.*");
        focus(messaging, JTextArea.class);
        type("Yes");
        press(messaging, "Send");
        for (String number : new String[] {"5550277", "5550291", "5550292"}) {
            // Each recipient gets its own SMS item in Sent, named by its number; waitFor returns
            // as soon as the query finds that item.
            waitFor("the reply to " + number, () -> item("message/vnd.taldetra.sms;folder==Sent&&name==" + number));
        }
    }
}
