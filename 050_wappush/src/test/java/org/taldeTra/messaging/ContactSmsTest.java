/*
 * Checks that an SMS composed for a contact list goes to the contact's preferred number and keeps
 * every key typed around an incoming message alert. The test stores a contact with a work number
 * and a preferred mobile number, opens the composer on a collection holding a vCard item, and
 * types part of the text. A console-sent SMS then raises its alert, and the test types the rest
 * once the keys are back. Finally it reads the sent message from the Sent folder.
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
import javax.swing.JTextArea;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;

import net.taldeTra.launcher.Console;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContactSmsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anSmsToAContactGoesToItsPreferredNumber() throws Exception {
        ContactList contacts = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        Contact ann = contacts.createContact();
        ann.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, "Ann Lee");
        // Two numbers are stored so the assertion on 5550244 tells the flagged mobile number apart
        // from the work number listed first.
        ann.addString(Contact.TEL, Contact.ATTR_WORK, "5550245");
        ann.addString(Contact.TEL, Contact.ATTR_MOBILE | Contact.ATTR_PREF, "5550244");
        ann.commit();
        Handle list = store().create("application/vnd.taldetra.collection", 2, null);
        ((InfoCollection) list.getTypedObject(InfoCollection.class)).add(item("text/x-vcard"));
        content(list.getURI(), "newList", "message/vnd.taldetra.sms");
        JFrame composer = showing("Messages", "To: ");
        JTextArea text = focus(composer, JTextArea.class);
        type("Lunch");
        Console.run("sms 5550246 Hi"); // once its alert is done, the keys are back in the text
        press(showing("Message Alerts", "Hi"), "Done");
        waitFor("the keys back in the text", () -> window("Message Alerts") == null && text.isFocusOwner());
        type("Now");
        press(composer, "Send");
        Handle sent = waitFor("the SMS in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent"));
        TextMessage message = (TextMessage) sent.getTypedObject(Message.class);
        assertEquals("sms://5550244", message.getAddress());
        // LunchNow is only reached when the text typed before the alert and the text typed after
        // it both land in the same text area.
        assertEquals("LunchNow", message.getPayloadText());
    }
}
