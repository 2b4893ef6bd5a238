/*
 * Drives the template life cycle through the user interface, and a size limit on saving templates.
 * The first test saves a typed SMS as a template. From the Mailboxes list and New From Template,
 * it then renames the template, composes from it and deletes it, checking the store after each
 * step. The second test stores a received MMS with a text part and a SMIL start part. It sets the
 * MMS size limit to zero in the settings service and checks that Save As Template warns and stores
 * nothing. The old limit is put back in a finally block.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;

public class TemplateTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aTextSavedAsTemplateIsRenamedUsedAndDeleted() throws Exception {
        content("5550222", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Call me");
        press(composer, "Options");
        press(composer, "Advanced Options");
        press(composer, "Save As Template");
        press(showing("Messages", "Continue"), "Continue");
        // Waits until the template exists and its typed Message can be read, then returns it; the
        // query runs up to three times for each poll.
        Handle template = waitFor("the template", () -> item("message/vnd.taldetra.sms;folder==Templates") != null
            && item("message/vnd.taldetra.sms;folder==Templates").getTypedObject(Message.class) != null ? item("message/vnd.taldetra.sms;folder==Templates") : null);
        assertEquals("Call me", ((TextMessage) template.getTypedObject(Message.class)).getPayloadText());
        // Escape leaves the composer after saving; the template is already stored.
        key(KeyEvent.VK_ESCAPE);
        waitFor("the composer closed", () -> window("Messages") == null);

        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        // The Drafts entry confirms that the mailbox list is showing before its Options menu is
        // used.
        showing("Messaging", "Drafts");
        press(messaging, "Options");
        press(messaging, "New From Template");
        // The "Compose" text marks the template list, in which the template handle is then chosen
        // by equality.
        showing("Messaging", "Compose");
        choose(template);
        press(messaging, "Options");
        press(messaging, "Rename");
        JTextField name = focus(messaging, JTextField.class);
        // The field is cleared on the event thread, so the typed name replaces the old one instead
        // of joining it.
        onEdt(() -> { name.setText(""); return null; });
        type("callback");
        press(messaging, "Continue");
        // Continue commits the rename, which shows as the store attribute "name".
        waitFor("the template renamed", () -> "callback".equals(template.getAttribute("name")));

        choose(template);
        press(messaging, "Compose");
        // A composer from a template opens with no recipients and the template's text.
        showingMatch("Messaging", "(?s).*No Recipients.*Call me.*");
        // a composer from a template first asks for a recipient: Done with none goes on to the composer
        press(showing("Messaging", "To: |"), "Done");
        waitFor("the recipient no more asked", () -> !texts(messaging).contains("To: |"));
        focus(messaging, JTextArea.class);
        // Escape from the composer leads back to the mailbox list, which the Drafts wait confirms.
        key(KeyEvent.VK_ESCAPE);
        showing("Messaging", "Drafts");
        press(messaging, "Options");
        press(messaging, "New From Template");
        // The renamed template must now be listed under its new name.
        showing("Messaging", "callback");
        choose(template);
        press(messaging, "Options");
        press(messaging, "Delete");
        // The confirmation window is found by its Cancel text, and its Delete button is pressed.
        press(showing("Messaging", "Cancel"), "Delete");
        waitFor("the template deleted", () -> item("message/vnd.taldetra.sms;folder==Templates") == null);
    }

    @Test
    public void anMmsTooLargeForATemplateIsReportedAndNotSaved() throws Exception {
        MMSMultipartMessage mms = new MMSMultipartMessage("mms://5550223", new Date(), "m81", false);
        mms.setSubject("Menu");
        mms.addMessagePart(new MessagePart("Soup of the day".getBytes("UTF-8"), "text/plain", "<text0>", "text0.txt", "UTF-8"));
        // The SMIL part refers to the text part by its content id, and the next line makes it the
        // start part, so the viewer plays it as the presentation.
        mms.addMessagePart(new MessagePart("<smil><body><par><text src=\"cid:text0\"/></par></body></smil>".getBytes("UTF-8"),
            "application/smil", "<smil0>", null, "UTF-8"));
        mms.setStartContentId("<smil0>");
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Inbox");
        attributes.setProperty("new", "false");
        attributes.setProperty("date", String.valueOf(System.currentTimeMillis()));
        attributes.setProperty("name", "5550223");
        attributes.setProperty("subject", "Menu");
        Handle received = store().create("message/vnd.taldetra.mms", 2, attributes);
        ((MessageWriter) received.getTypedObject(MessageWriter.class)).writeMessage(mms);
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties limits = settings.get("net.taldeTra.svc.message.mms");
        String limit = limits.getProperty("max_message_size");
        // A limit of "0" means any message is too large to be saved; the old value saved above is
        // written back in the finally block.
        limits.setProperty("max_message_size", "0");
        settings.put("net.taldeTra.svc.message.mms", limits);
        try {
            content(received.getURI(), "view", "message/vnd.taldetra.mms");
            JFrame viewer = showing("Messages", "Soup of the day");
            // The viewer starts playing the presentation on opening; it is paused before the
            // Options menu is used.
            press(viewer, "Pause");
            press(viewer, "Options");
            press(viewer, "Save As Template");
            press(showing("Messages", "Continue"), "Continue");
            // Phone.texts does not see the warning; it is read from the shown popups, and the
            // exact text must be among them.
            waitFor("the size warning", () -> popups().contains("The message exceeds the allowable size."));
            // A refused template must leave no MMS item in the Templates folder.
            assertNull(item("message/vnd.taldetra.mms;folder==Templates"));
        } finally {
            limits.setProperty("max_message_size", limit);
            settings.put("net.taldeTra.svc.message.mms", limits);
        }
    }
}
