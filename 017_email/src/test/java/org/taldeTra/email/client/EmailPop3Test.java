/*
 * Drives the email app end to end over POP3 and SMTP against a GreenMail server (the mail field of
 * MailServer), working through the app's Swing screens. JUnit runs the tests in name order, a_ to
 * m_, on one shared MailServer and one mailbox, so each test starts from the screens, folders and
 * stored mail that the earlier tests left. Each test puts mail on the server, chooses menu
 * commands and then checks four things: the rows listed, the popups, the app's stored items
 * counted by MailServer.stored queries, and the messages the server received. The app fills its
 * screens and stores its mail on threads of its own, so every check goes through waitFor, which
 * waits until its condition holds or its value is non-null.
 */
package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.KeyboardFocusManager;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;

import org.taldeTra.basickit.people.PeopleAccess;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The account over POP3 and SMTP, one job after the other on one mailbox. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmailPop3Test {

    /**
     * Created once in start and shared by every test, so the folders, mails and open screen carry
     * over from one test to the next.
     */
    private static MailServer server;

    @BeforeClass
    public static void start() throws Exception {
        // c_ relies on the 2KB size limit to get a big mail only in part at first. e_ expects
        // replies and forwards to carry the original text.
        Properties account = new Properties();
        account.setProperty("maxEmailSize", "2KB");
        account.setProperty("includeOrigMsgInReply", "Yes");
        server = new MailServer("pop3", account);
        // The folder row reads as unread/total, so the account starts with an empty inbox. b_
        // expects Inbox (0/2) after both mails are read.
        waitFor("the folders", () -> server.rows().contains("Inbox (0/0)"));
    }

    @Test
    public void a_getsNewMailIntoTheInbox() throws Exception {
        server.deliver("Hello", "First mail");
        server.deliver("Again", "Second mail");
        server.choose("Get Email");
        waitFor("the new mail popup", () -> popups().contains("New emails: 2"));
        // The two mails may be listed in either order, so both orders are accepted, each with
        // exactly two rows.
        waitFor("the inbox listing", () -> server.rows().size() == 2 && server.rows().get(0).contains("Again") && server.rows().get(1).contains("Hello")
            || server.rows().size() == 2 && server.rows().get(0).contains("Hello") && server.rows().get(1).contains("Again"));
    }

    @Test
    public void b_readsMailNextAndPrevious() throws Exception {
        // Whichever mail is in the first row decides which body Open shows first and which one
        // Next then shows. The row is read through onEdt so that the list is touched only on the
        // Swing thread.
        String first = onEdt(() -> server.rows().get(0)).contains("Hello") ? "First mail" : "Second mail";
        String second = first.equals("First mail") ? "Second mail" : "First mail";
        server.select(onEdt(() -> server.rows().get(0)));
        server.choose("Open");
        waitFor("the first mail", () -> server.shows(first));
        server.choose("Options", "Next");
        waitFor("the second mail", () -> server.shows(second));
        server.choose("Options", "Previous");
        waitFor("the first mail again", () -> server.shows(first));
        // Both mails have now been opened, so the inbox row should count none unread out of two.
        server.toFolders();
        waitFor("no unread mail", () -> server.rows().contains("Inbox (0/2)"));
    }

    @Test
    public void c_downloadsTheRestOfABigMail() throws Exception {
        // Each line is "line i of a long mail" plus a newline: 22 characters for i below 10 and 23
        // for the rest. That gives 10*22 + 90*23 = 2290 characters, above the 2KB (2048) limit set
        // in start.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            body.append("line ").append(i).append(" of a long mail\n");
        }
        server.deliver("Big", body.toString());
        server.select("Inbox");
        // F3 opens the chosen folder. The wait that follows checks that the Email Inbox screen is
        // the one shown.
        key(KeyEvent.VK_F3);
        waitFor("the inbox", () -> "Email Inbox".equals(server.title()));
        server.choose("Options", "Get Email");
        waitFor("the big mail listed", () -> server.rows().stream().anyMatch(r -> r.contains("Big")));
        server.select("Big");
        server.choose("Open");
        // The test answers Yes to the prompt that follows Open on a mail held only in part. The
        // stored item must then be marked is-downloaded before Open is chosen a second time to
        // show the last line.
        server.choose("Yes");
        waitFor("the whole mail stored", () -> MailServer.stored("name==Big&&is-downloaded==true") == 1);
        server.choose("Open");
        waitFor("the whole big mail", () -> server.shows("line 99 of a long mail"));
    }

    @Test
    public void d_sendsToTypedAddressesAndContactsWithCcBccAndPicture() throws Exception {
        // A contact and a 4-byte picture are put straight into the platform's information store,
        // so that the phonebook picker and the attachment picker have something to offer.
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties contact = new Properties();
        contact.setProperty("FIRST_NAME", "Pat");
        contact.setProperty("WORK_EMAIL", "pat@example.com");
        store.create("text/x-vcard", 2, contact);
        Properties picture = new Properties();
        picture.setProperty("name", "beach.png");
        picture.setProperty("size", "4");
        // The picture's bytes go through the new item's OutputStream. The stream is closed before
        // any compose step begins.
        try (OutputStream out = (OutputStream) store.create("image/png", 2, picture).getTypedObject(OutputStream.class)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        server.toFolders();
        server.choose("Options", "Compose");
        server.enterAddresses("to1@example.com; to2@example.com");
        write("to1@example.com", "Photo", "See the picture");
        // The Recipients screen adds a typed CC and a BCC taken from Pat's phonebook entry to the
        // two typed To addresses.
        server.choose("Options", "Recipients");
        server.choose("Options", "Add CC", "Other Person");
        server.enterAddresses("cc@example.com");
        server.choose("Options", "Add BCC", "From Phonebook");
        server.select("pat@example.com");
        server.choose("Select");
        server.choose("Done");
        // each return builds the compose screen again, its fields filled on a thread of its own: a command chosen
        // before they are filled would take the mail's text from the empty fields
        waitFor("the text in compose again", () -> server.shows("See the picture"));
        server.choose("Options", "Attachments", "Add");
        server.select("Pictures");
        server.choose("Select");
        server.select("beach");
        server.choose("Select");
        waitFor("the picture in compose", () -> find(server.window, javax.swing.JLabel.class).stream().anyMatch(l -> "1: beach.png".equals(l.getText())));
        server.choose("Send");
        // GreenMail keeps one copy for each recipient: to1, to2, the CC and the BCC make four
        // copies under the subject Photo.
        List<MimeMessage> sent = waitFor("the mail at the server", () -> server.received("Photo").size() == 4 ? server.received("Photo") : null);
        for (MimeMessage m : sent) {
            // No copy may carry a Bcc header, not even the copy delivered to the BCC address.
            assertNull(m.getHeader("Bcc"));
            // Each copy is multipart. Part 0 is the text, and part 1 is the picture with its file
            // name, its type and the four bytes written above.
            jakarta.mail.Multipart parts = (jakarta.mail.Multipart) m.getContent();
            assertEquals("See the picture", parts.getBodyPart(0).getContent());
            assertEquals("beach.png", parts.getBodyPart(1).getFileName());
            assertTrue(parts.getBodyPart(1).isMimeType("image/png"));
            assertArrayEquals(new byte[] {1, 2, 3, 4}, parts.getBodyPart(1).getInputStream().readAllBytes());
        }
        // The two addresses typed with a semicolon come out as one To header, comma-separated and
        // in the order typed.
        assertEquals("to1@example.com, to2@example.com", sent.get(0).getHeader("To", ", "));
        assertEquals("cc@example.com", sent.get(0).getHeader("Cc", ", "));
        waitFor("the mail in Sent", () -> MailServer.stored("folder==emailfolder.sent.title&&name==Photo") == 1);
    }

    @Test
    public void e_repliesRepliesToAllAndForwards() throws Exception {
        // This mail is built here so that it can carry an extra To and a CC for Reply All to use.
        MimeMessage plans = GreenMailUtil.createTextEmail(MailServer.USER, "friend@example.com", "Plans", "Lunch at noon?", server.mail.getSmtp().getServerSetup());
        plans.addRecipients(jakarta.mail.Message.RecipientType.TO, "other@example.com");
        plans.addRecipients(jakarta.mail.Message.RecipientType.CC, "cc2@example.com");
        GreenMailUtil.sendMimeMessage(plans);
        server.choose("Get Email");
        // Only Plans is new since the last fetch, so the popup counts 1.
        waitFor("the new mail popup", () -> popups().contains("New emails: 1"));
        server.select("Plans");
        server.choose("Open");
        server.choose("Reply");
        waitFor("the reply", () -> server.shows("Lunch at noon?"));
        server.choose("Send");
        MimeMessage reply = waitFor("the reply at the server", () -> server.received("Re: Plans").stream().findFirst().orElse(null));
        // A plain Reply goes only to the sender.
        assertEquals("friend@example.com", reply.getHeader("To", ", "));
        assertTrue(((String) reply.getContent()).contains("Lunch at noon?"));

        server.select("Plans");
        server.choose("Open");
        server.choose("Options", "Reply All");
        waitFor("the reply", () -> server.shows("Lunch at noon?"));
        server.choose("Send");
        // The first reply made one copy. Reply All adds three more, for other, friend and cc2, so
        // there are 4 in all under Re: Plans. Index 1 is taken as a copy of the reply to all. Its
        // To leaves out the account's own address.
        waitFor("the reply to all at the server", () -> server.received("Re: Plans").size() == 4);
        MimeMessage all = server.received("Re: Plans").get(1);
        assertEquals("other@example.com, friend@example.com", all.getHeader("To", ", "));
        assertEquals("cc2@example.com", all.getHeader("Cc", ", "));

        server.select("Plans");
        server.choose("Open");
        server.choose("Options", "Forward");
        // A forward starts without a recipient, so an address is added through the Add To prompt.
        // The wait that follows lets compose fill its fields again before Send.
        server.choose("Options", "Add To", "Other Person");
        server.enterAddresses("fwd@example.com");
        server.choose("Done");
        waitFor("the forward", () -> server.shows("Lunch at noon?"));
        server.choose("Send");
        MimeMessage forward = waitFor("the forward at the server", () -> server.received("FW: Plans").stream().findFirst().orElse(null));
        assertEquals("fwd@example.com", forward.getHeader("To", ", "));
        assertTrue(((String) forward.getContent()).contains("Lunch at noon?"));
    }

    /**
     * The text of the compose screen's subject and body, once the screen has filled its fields and given them the keys.
     * The screen fills them (from the email) on a thread of its own when it opens and again after the address prompt:
     * with the address entered (to), the test waits for that second fill, which would blank the text written before it.
     */
    private static void write(String to, String subject, String text) throws Exception {
        EmailComposeScreen compose = waitFor("the compose screen", () -> find(server.window, EmailComposeScreen.class).stream().findFirst().orElse(null));
        if (to != null) {
            // The field is read by reflection with setAccessible, because the test has no accessor
            // for it.
            java.lang.reflect.Field recipientsField = EmailComposeScreen.class.getDeclaredField("recipientsField");
            recipientsField.setAccessible(true);
            waitFor("the address in the compose screen", () -> ((JTextField) recipientsField.get(compose)).getText().contains(to));
        }
        waitFor("the keys in the compose screen", () -> SwingUtilities.isDescendingFrom(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), compose));
        java.lang.reflect.Field subjectField = EmailComposeScreen.class.getDeclaredField("subjectField");
        subjectField.setAccessible(true);
        // Both texts are set in one task on the Swing thread. The first JTextArea found in the
        // screen is taken as the body. A null subject leaves the subject as it stands, which f_
        // uses to change only a draft's body.
        onEdt(() -> {
            if (subject != null) {
                ((JTextField) subjectField.get(compose)).setText(subject);
            }
            find(compose, JTextArea.class).get(0).setText(text);
            return null;
        });
    }

    @Test
    public void f_savesADraftThenEditsAndSendsIt() throws Exception {
        server.toFolders();
        server.choose("Options", "Compose");
        server.enterAddresses("draft@example.com");
        write("draft@example.com", "Draft", "first words");
        server.choose("Options", "Save As Draft");
        // the draft is stored on a thread of the app's, and each change of the counts fills the folder list again
        // with its first row chosen: the folder is chosen once the save has ended (its popup)
        waitFor("the draft saved", () -> popups().contains("Email saved to Drafts folder"));
        // The Drafts row shows a single count, unlike Inbox's unread/total.
        waitFor("the draft", () -> server.rows().contains("Drafts (1)"));
        server.select("Drafts");
        // F3 opens the Drafts folder so that its one mail, named Draft, can be chosen and edited.
        key(KeyEvent.VK_F3);
        server.select("Draft");
        server.choose("Edit");
        waitFor("the draft in compose", () -> server.shows("first words"));
        // With to null the address wait is skipped, and with subject null the subject stays Draft,
        // so only the body is replaced.
        write(null, null, "final words");
        server.choose("Send");
        MimeMessage sent = waitFor("the mail at the server", () -> server.received("Draft").stream().findFirst().orElse(null));
        // A mail without an attachment reaches the server as a single String body rather than as a
        // multipart.
        assertEquals("final words", sent.getContent());
        // Sending the draft must also take it out of Drafts.
        waitFor("no draft left", () -> MailServer.stored("folder==emailfolder.drafts.title") == 0);
    }

    @Test
    public void g_savesTheMailItsAttachmentAndItsSender() throws Exception {
        // The mail carries a three-byte picture named snap.png, which is saved below and then
        // looked up in the information store.
        GreenMailUtil.sendAttachmentEmail(MailServer.USER, "sam@example.com", "Snap", "A picture", new byte[] {5, 6, 7},
            "image/png", "snap.png", "the picture", server.mail.getSmtp().getServerSetup());
        server.toFolders();
        server.choose("Get Email");
        waitFor("the new mail popup", () -> popups().contains("New emails: 1"));
        server.select("Snap");
        server.choose("Open");
        server.choose("Options", "Save", "Attachments");
        waitFor("the attachment saved", () -> popups().contains("Attachments saved."));
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // The saved attachment is found by its type and name in the store. It must not be marked
        // hidden, and it must hold the same three bytes.
        Handle picture = ((Tuple) store.getResultSet("image/png;name==snap.png").iterator().next()).getHandle();
        assertNull(picture.getAttribute("hidden"));
        try (InputStream in = (InputStream) picture.getTypedObject(InputStream.class)) {
            assertArrayEquals(new byte[] {5, 6, 7}, in.readAllBytes());
        }

        server.choose("Options", "Save", "Phonebook");
        server.select("sam@example.com");
        server.choose("Select");
        waitFor("the contact saved", () -> popups().contains("Email address saved."));
        // The comparison turns "a contact was found for the sender's address" into a count of 1.
        assertEquals(1, PeopleAccess.getContactByAccess("sam@example.com") == null ? 0 : 1);

        // Saving the mail itself puts a copy in Saved. h_ relies on that copy when it expects Snap
        // to stay on the server.
        server.choose("Options", "Save", "Email");
        waitFor("the mail in Saved", () -> MailServer.stored("folder==emailfolder.saved.title&&name==Snap") == 1);
    }

    @Test
    public void h_deletesToTrashAndFromTheServerAtTheNextSync() throws Exception {
        server.toFolders();
        server.select("Inbox");
        key(KeyEvent.VK_F3);
        server.select("Hello");
        // The deleted mail first goes to Trash. The next Get Email is expected to delete it on the
        // server, and the one after that to clear it from Trash.
        server.choose("Options", "Delete");
        server.choose("Yes");
        waitFor("the mail in Trash", () -> MailServer.stored("folder==emailfolder.trash.title&&name==Hello") == 1);
        server.toFolders();
        server.choose("Get Email");
        waitFor("the mail deleted on the server", () -> !server.onServer().contains("Hello"));
        server.choose("Get Email");
        waitFor("the mail gone from Trash", () -> MailServer.stored("folder==emailfolder.trash.title") == 0);

        server.select("Inbox");
        key(KeyEvent.VK_F3);
        // Delete All empties the inbox. After the next sync only Snap, the mail that g_ saved,
        // should be left on the server.
        server.choose("Options", "Delete All");
        server.choose("Yes");
        waitFor("an empty inbox", () -> MailServer.stored("folder==emailfolder.inbox.title") == 0);
        server.toFolders();
        server.choose("Get Email");
        waitFor("only the saved mail on the server", () -> server.onServer().equals(java.util.Arrays.asList("Snap")));
    }

    @Test
    public void i_refusesABadAddress() throws Exception {
        server.toFolders();
        server.choose("Options", "Compose");
        // Addresses at localhost are refused with the popup below. The test then enters a good
        // address at the prompt.
        server.enterAddresses("bob@localhost; ann@localhost");
        waitFor("the bad address reported", () -> popups().contains("Please check the email address and try again."));
        server.enterAddresses("bob@example.com");
        write("bob@example.com", "Fixed", "to a good address");
        server.choose("Send");
        waitFor("the mail at the server", () -> server.received("Fixed").size() == 1);
    }

    @Test
    public void j_asksForARecipientAndSendsOnlyOnceOneIsGiven() throws Exception {
        server.toFolders();
        server.choose("Options", "Compose");
        // An empty address leaves the mail with no recipient, so Send shows the No Recipients
        // alert instead of sending.
        server.enterAddresses("");
        server.choose("Send");
        waitFor("the alert", () -> find(server.window, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).startsWith("No Recipients.")));
        server.choose("OK");
        // After OK the address is entered at the prompt and Done returns to compose. write then
        // waits for compose to fill its fields again.
        server.enterAddresses("bob@example.com");
        server.choose("Done");
        write("bob@example.com", "Nobody at first", "now to bob");
        server.choose("Send");
        waitFor("the mail in Sent", () -> MailServer.stored("folder==emailfolder.sent.title&&name==Nobody at first") == 1);
        // Exactly one copy reached the server, nothing is left in the Outbox and no failure popup
        // was shown, so the first Send sent nothing.
        assertEquals(1, server.received("Nobody at first").size());
        assertEquals(0, MailServer.stored("folder==emailfolder.outbox.title"));
        assertFalse(popups().contains("Email Send Failed"));
    }

    @Test
    public void k_sendsFromTheOutboxOnceTheServerIsBack() throws Exception {
        // The port is kept so that a new SMTP server can start on the same port with the GreenMail
        // managers. received then still sees the mail it takes in.
        int port = server.mail.getSmtp().getPort();
        server.mail.getSmtp().stopService();
        server.toFolders();
        server.choose("Options", "Compose");
        server.enterAddresses("later@example.com");
        write("later@example.com", "Later", "once the server is back");
        server.choose("Send");
        // With SMTP down the send fails, and the mail is expected to wait in the Outbox until Send
        // Email is chosen there.
        waitFor("the failed send", () -> popups().contains("Network unavailable."));
        new SmtpServer(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP), server.mail.getManagers()).startService();
        server.toFolders();
        server.select("Outbox");
        key(KeyEvent.VK_F3);
        waitFor("the outbox", () -> "Email Outbox".equals(server.title()));
        server.choose("Options", "Send Email");
        waitFor("the mail in Sent", () -> MailServer.stored("folder==emailfolder.sent.title&&name==Later") == 1);
        assertEquals(1, server.received("Later").size());
    }

    @Test
    public void l_leavesAComposedMailWithoutSavingIt() throws Exception {
        server.toFolders();
        server.choose("Options", "Compose");
        server.enterAddresses("gone@example.com");
        write("gone@example.com", "Gone", "not kept");
        // Cancel followed by No leaves compose for the folders, and no item named Gone may be
        // stored.
        server.choose("Options", "Cancel");
        server.choose("No");
        waitFor("the folders", () -> "Email Folders".equals(server.title()));
        assertEquals(0, MailServer.stored("name==Gone"));
    }

    @Test
    public void m_showsTheMailBeforeTheLastOneSaved() throws Exception {
        server.deliver("One", "mail one");
        server.deliver("Two", "mail two");
        server.choose("Get Email");
        // h_ emptied the inbox and the later tests send only to other addresses, so after this
        // fetch the inbox lists just these two mails.
        waitFor("the inbox listing", () -> "Email Inbox".equals(server.title()) && server.rows().size() == 2);
        // Whichever mail sits in the second row is saved. before is the body of the other mail,
        // which the screen should show after the save.
        String last = onEdt(() -> server.rows().get(1)).contains("One") ? "One" : "Two";
        String before = last.equals("One") ? "mail two" : "mail one";
        server.select(last);
        server.choose("Open");
        server.choose("Options", "Save", "Email");
        waitFor("the mail in Saved", () -> MailServer.stored("folder==emailfolder.saved.title&&name==" + last) == 1);
        waitFor("the mail before it", () -> server.shows(before));
    }
}
