/*
 * Builds a POP3 account with no address and no outgoing server. It checks that exactly the five
 * folders show with zero counts and that the cannot-send warning pops up. It then delivers a mail
 * named Hi and requires exactly one stored in the inbox after Get Email.
 */
package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

/** An account that only receives: the folders, a popup that email can't be sent, and mail still comes in. */
public class EmailFolderTest {

    @Test
    public void foldersWarningAndMailForAnAccountThatOnlyReceives() throws Exception {
        Properties receiveOnly = new Properties();
        receiveOnly.setProperty("emailAddress", "");
        receiveOnly.setProperty("outgoingMailServer", "");
        MailServer server = new MailServer("pop3", receiveOnly);
        // Matches the whole folder row list, so the order and counts must be exact.
        waitFor("the folders", () -> server.rows().toString().equals("[Inbox (0/0), Outbox (0), Drafts (0), Sent (0), Saved (0)]"));
        waitFor("the warning", () -> popups().contains("No outgoing mail server has been configured. You will not be able to send email."));
        server.deliver("Hi", "Only in");
        server.choose("Get Email");
        waitFor("the new mail", () -> MailServer.stored("folder==emailfolder.inbox.title&&name==Hi") == 1);
    }
}
