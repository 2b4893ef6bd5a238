/*
 * Sends a contact's business card as an MMS attachment. A contact saved through the PIM API shows
 * up as a vCard in the store. The card is opened with the "new" verb as an MMS and sent to a typed
 * number, and the sent message's attachment part is read back.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class AttachmentTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aBusinessCardFromPeopleGoesAsAnMmsAttachment() throws Exception {
        ContactList contacts = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        Contact bob = contacts.createContact();
        bob.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, "Bob Ray");
        bob.addString(Contact.TEL, Contact.ATTR_MOBILE, "5550311");
        bob.commit();
        Handle card = item("text/x-vcard");
        content(card.getURI(), "new", "message/vnd.taldetra.mms");
        JFrame composer = showing("Messages", "To: |");
        focus(composer, JTextField.class);
        // The number goes into the focused To field, and Done returns to the composer.
        type("5550322");
        press(composer, "Done");
        showingMatch("Messages", "(?s).*To: 5550322.*Attachments.*");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550322"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        // The card is the first attachment part, decoded as UTF-8 and checked for the name and
        // number.
        String vcard = new String(mms.getMessagePart("<attachment0>").getContent(), "UTF-8");
        // The card text is the failure message, so a failed check shows what was sent.
        assertTrue(vcard, vcard.contains("FN:Bob Ray") && vcard.contains("5550311"));
    }
}
