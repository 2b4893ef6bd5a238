/*
 * Exercises the Messaging Inbox and user mailboxes end to end: ordering by date, moving, marking
 * unread, deleting one message and then all of them, and renaming and deleting a mailbox that
 * still holds a message. Messages are put straight into the store in the shape a received SMS is
 * filed. The test then drives the menus by key and button and checks each change through the
 * items' attributes or their absence from the store. Each step relies on the one before, so the
 * messages and the mailbox are state shared across the single test.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MessageWriter;
import net.taldeTra.svc.message.SMSMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MailboxTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** An SMS in the Inbox, as the host files a received one. */
    static Handle inboxSms(String from, String text, long date, boolean unread) throws Exception {
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Inbox");
        attributes.setProperty("new", String.valueOf(unread));
        attributes.setProperty("date", String.valueOf(date));
        attributes.setProperty("name", from);
        attributes.setProperty("subject", text);
        Handle h = store().create("message/vnd.taldetra.sms", 2, attributes);
        ((MessageWriter) h.getTypedObject(MessageWriter.class)).writeMessage(new SMSMessage(from, new Date(date), text));
        return h;
    }

    /** Moves down the list until its last row (the user mailbox) stays chosen; the list is rebuilt when mailboxes change. */
    static void selectLast(JList list) throws Exception {
        // Polls every 100 ms for up to 10 seconds before failing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (onEdt(() -> list.getSelectedIndex() == list.getModel().getSize() - 1)) {
                // A second check 200 ms later catches a rebuild that resets the choice right after
                // it was made.
                Thread.sleep(200);
                if (onEdt(() -> list.getSelectedIndex() == list.getModel().getSize() - 1)) {
                    return;
                }
            }
            // Moves down while the lead row is above the last one; a lead at or past the last row,
            // as after the list shrinks, moves up instead.
            key(onEdt(() -> list.getLeadSelectionIndex() < list.getModel().getSize() - 1) ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
        }
        fail("the last mailbox not chosen");
    }

    @Test
    public void theInboxListsNewestFirstAndMessagesAreMarkedMovedToMailboxesAndDeleted() throws Exception {
        long now = System.currentTimeMillis();
        Handle first = inboxSms("5550201", "First", now - 60000, false);
        Handle second = inboxSms("5550202", "Second", now, true);
        // The dates put Second at now, First a minute back, Third two minutes back and Fourth
        // three, so the newest-first order is Second, First, Third, Fourth.
        inboxSms("5550203", "Third", now - 120000, false);
        inboxSms("5550204", "Fourth", now - 180000, false);
        Launcher.launch("Messaging");
        // The pattern only matches when Second is the first separated entry and First is the
        // second.
        JFrame messaging = showingMatch("Messaging", "(?s)[^|]*Second\\|[^|]*First\\|.*");

        press(messaging, "Options");
        press(messaging, "Mailboxes");
        showing("Messaging", "Drafts");
        press(messaging, "Options");
        press(messaging, "Mailbox");
        press(messaging, "New");
        focus(messaging, JTextField.class);
        type("work");
        press(messaging, "Continue");
        showing("Messaging", "work");
        Handle mailbox = waitFor("the mailbox item", () -> item("application/vnd.taldetra.mailfolder;display_name==work"));
        // Messages in a user mailbox carry this internal name in their folder attribute, not the
        // display name work.
        String folder = mailbox.getAttribute("internal_name");

        key(KeyEvent.VK_ESCAPE);
        showing("Messaging", "First");
        choose(second);
        press(messaging, "Options");
        press(messaging, "Message");
        press(messaging, "Move To");
        press(messaging, "work");
        waitFor("the newest message moved", () -> folder.equals(second.getAttribute("folder")));

        choose(first);
        press(messaging, "Options");
        press(messaging, "Message");
        press(messaging, "Mark as Unread");
        waitFor("the oldest message unread", () -> "true".equals(first.getAttribute("new")));
        press(messaging, "Options");
        press(messaging, "Message");
        press(messaging, "Delete");
        press(showing("Messaging", "First"), "Delete");
        waitFor("the message deleted", () -> item("message/vnd.taldetra.sms;name==5550201") == null);
        press(messaging, "Options");
        press(messaging, "Message");
        press(messaging, "Delete All");
        press(showing("Messaging", "delete all messages in the Inbox"), "Delete");
        // Delete All leaves no SMS in the Inbox, so Third and Fourth go as well.
        waitFor("the Inbox emptied", () -> item("message/vnd.taldetra.sms;folder==Inbox") == null);

        press(messaging, "Options");
        press(messaging, "Mailboxes");
        // The mailboxes list is only taken once the row for work with its message appears.
        JList folders = waitFor("the mailboxes", () -> texts(messaging).contains("work (1/1)") ? find(messaging, JList.class).get(0) : null);
        selectLast(folders);
        press(messaging, "Options");
        press(messaging, "Mailbox");
        press(messaging, "Rename");
        focus(messaging, JTextField.class);
        type("home");
        press(messaging, "Continue");
        showing("Messaging", "home (1/1)");
        selectLast(find(messaging, JList.class).get(0));
        press(messaging, "Options");
        press(messaging, "Mailbox");
        press(messaging, "Delete");
        // The mailbox delete confirmation is found by its Cancel button, and deleting the mailbox
        // must also remove the message moved into it.
        press(showing("Messaging", "Cancel"), "Delete");
        waitFor("the mailbox and its message deleted", () -> item("application/vnd.taldetra.mailfolder") == null
            && item("message/vnd.taldetra.sms;name==5550202") == null);
    }
}
