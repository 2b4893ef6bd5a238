/*
 * Checks that forwarding a stored MMS that holds only a page of text sends it on as an SMS to a
 * new recipient. The test builds a received MMS with a text part and a SMIL presentation and files
 * it in the Inbox with the attributes the list shows. It then drives the Messaging menus to
 * forward the message, enter a number and send. The sent item is looked up by folder and recipient
 * name.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ForwardTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aReceivedMmsIsForwardedWithItsTextToANewRecipient() throws Exception {
        MMSMultipartMessage received = new MMSMultipartMessage("mms://5550277", new Date(), "m9", false);
        received.setSubject("Trip");
        received.addMessagePart(new MessagePart("See you".getBytes("UTF-8"), "text/plain", "<text0>", null, "UTF-8"));
        // The SMIL refers to the text part as cid:text0, which is its content id without the angle
        // brackets.
        received.addMessagePart(new MessagePart(("<smil><head><layout><root-layout background-color=\"white\"/></layout></head>"
            + "<body><par><text src=\"cid:text0\" region=\"Text\"/></par></body></smil>").getBytes("UTF-8"), "application/smil", "<id0>", null, "UTF-8"));
        // The start content id points at the SMIL part, so the message opens with that
        // presentation.
        received.setStartContentId("<id0>");
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Inbox");
        attributes.setProperty("new", "false");
        attributes.setProperty("date", String.valueOf(System.currentTimeMillis()));
        attributes.setProperty("name", "5550277");
        // The subject attribute is what the list shows, and the Messaging window is found below by
        // this text.
        attributes.setProperty("subject", "Trip");
        Handle trip = store().create("message/vnd.taldetra.mms", 2, attributes);
        ((MessageWriter) trip.getTypedObject(MessageWriter.class)).writeMessage(received);

        Launcher.launch("Messaging");
        JFrame messaging = showing("Messaging", "Trip");
        choose(trip);
        press(messaging, "Options");
        press(messaging, "Compose");
        press(messaging, "Forward");
        // The To: label directly followed by a separator shows that the recipient is still empty
        // when the forward composer opens.
        showing("Messaging", "To: |");
        focus(messaging, JTextField.class);
        type("5550288");
        press(messaging, "Done");
        // After Done, the composer must show the new number and the forwarded text together before
        // anything is sent.
        showingMatch("Messaging", "(?s).*To: 5550288.*See you.*");
        press(messaging, "Send");
        // one page of text and nothing else goes as an SMS: the subject on the first line
        Handle sent = waitFor("the forwarded message", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550288"));
        assertEquals("Trip\nSee you", ((TextMessage) sent.getTypedObject(Message.class)).getPayloadText());
    }
}
