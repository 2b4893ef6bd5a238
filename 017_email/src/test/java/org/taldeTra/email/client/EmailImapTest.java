package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The account over IMAP: new mail, a cancelled transfer, a refused login. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmailImapTest {

    private static MailServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new MailServer("imap", new Properties());
        waitFor("the folders", () -> server.rows().contains("Inbox (0/0)"));
    }

    @Test
    public void a_getsNewMailIntoTheInbox() throws Exception {
        server.deliver("Over IMAP", "An IMAP mail");
        server.choose("Get Email");
        waitFor("the new mail popup", () -> popups().contains("New emails: 1"));
        server.select("Over IMAP");
        server.choose("Open");
        waitFor("the mail", () -> server.shows("An IMAP mail"));
        server.toFolders();
        waitFor("the counts", () -> server.rows().contains("Inbox (0/1)"));
    }

    @Test
    public void b_cancelsATransfer() throws Exception {
        for (int i = 0; i < 40; i++) {
            server.deliver("Many " + i, "mail " + i);
        }
        server.choose("Get Email");
        // the soft key leaves the keys with the folder list, as the phone's keypad does
        JList folders = onEdt(() -> find(server.window, JList.class).get(0));
        MailServer.focus(folders);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the transfer to end", () -> ServerCommunicationManager.getInstance().getStatus().getCurrentStatus() == ServerCommunicationManager.ServerStatus.IDLE);
        // the folder screen that the ended transfer builds again announces the mail counted at the start (and opens
        // the Inbox) once it has its folders, which may be after the end
        waitFor("the new mail announced", () -> !(EmailFolderScreen.isAfterSychupServer && EmailFolderScreen.newEmailCount > 0));
        int stored = MailServer.stored("folder==emailfolder.inbox.title");
        assertTrue("stored " + stored, stored < 41);
    }

    @Test
    public void c_reportsARefusedLogin() throws Exception {
        server.toFolders();
        server.user.setPassword("changed");
        server.choose("Get Email");
        waitFor("the refused login reported", () -> popups().contains("Unable to log in. Please check that your username and password are correct."));
    }
}
