/*
 * Stores a received MMS whose one part is a vCard file, opens it in the reader and saves the card
 * to the phonebook. The test then polls the store for a text/x-vcard item whose content holds the
 * card's name, and checks that the content also keeps the card's number.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class VcardImportTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aBusinessCardReceivedByMmsIsAddedToPeople() throws Exception {
        MMSMultipartMessage received = new MMSMultipartMessage("mms://5550333", new Date(), "m12", false);
        received.setSubject("My card");
        // The part is given a file name, which the reader lists once More is pressed.
        received.addMessagePart(new MessagePart("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Zoe Day\r\nTEL;CELL:5550334\r\nEND:VCARD\r\n".getBytes("UTF-8"),
            "text/x-vcard", "<attachment0>", "zoe.vcf", "UTF-8"));
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Inbox");
        attributes.setProperty("name", "5550333");
        Handle card = store().create("message/vnd.taldetra.mms", 2, attributes);
        ((MessageWriter) card.getTypedObject(MessageWriter.class)).writeMessage(received);

        content(card.getURI(), "view", "message/vnd.taldetra.mms");
        JFrame reader = showing("Messages", "My card");
        press(reader, "More");
        showing("Messages", "zoe.vcf");
        // Down moves the selection in the reader before Save is chosen from Options.
        key(KeyEvent.VK_DOWN);
        press(reader, "Options");
        press(reader, "Save");
        // The confirmation is found by its "to Phonebook?" text and accepted with Add.
        press(showing("Messages", "to Phonebook?"), "Add");
        // A null return keeps waitFor polling: the contact may be missing, or not yet written with
        // the name. The stream is closed on each poll by the try-with-resources.
        String vcard = waitFor("the contact in People", () -> {
            Handle zoe = item("text/x-vcard");
            if (zoe == null) {
                return null;
            }
            try (InputStream in = (InputStream) zoe.getTypedObject(InputStream.class)) {
                String text = new String(in.readAllBytes(), "UTF-8");
                return text.contains("FN:Zoe Day") ? text : null;
            }
        });
        // The vCard text is the assertion message, so a failure shows what was saved.
        assertTrue(vcard, vcard.contains("5550334"));
    }
}
