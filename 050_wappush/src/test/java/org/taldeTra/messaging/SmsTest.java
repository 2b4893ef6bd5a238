/*
 * Sends SMS messages from composers opened through the content manager, and checks what the store
 * and the message center hold afterwards. The tests cover a plain send, a resend after a failed
 * send, a reply from the reader, the reuse of the open write connection, and the removal of the
 * preview's snapshot. Each test ends in the @After method. That method waits for the sent alert to
 * come and go and for the Messages window to close, so the next test starts with no windows in
 * front.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Each test ends once its message is sent and the handler and the alerts have closed their windows. */
    @After
    public void sentAndClosed() throws Exception {
        sentAlertGone();
        // The handler's window is checked after the alerts, whose window in front would keep other
        // windows from closing.
        waitFor("the messages handler closed", () -> window("Messages") == null);
    }

    @Test
    public void anotherAppComposesAnSmsToANumberAndItIsSent() throws Exception {
        content("5550111", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Hello");
        press(composer, "Send");
        Handle sent = waitFor("the SMS in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550111"));
        TextMessage message = (TextMessage) sent.getTypedObject(Message.class);
        assertEquals("Hello", message.getPayloadText());
        assertEquals("sms://5550111", message.getAddress());
        assertEquals("5550111", sent.getAttribute("name"));
    }

    @Test
    public void anSmsTheNetworkCannotTakeStaysInTheOutboxUntilResent() throws Exception {
        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        // The network is changed through PhoneSvc with 0 here, and again with 1 just before
        // Resend, so that the first send fails and the resend goes through.
        phone.network(0);
        content("5550133", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Later");
        press(composer, "Send");
        JFrame alert = showing("Message Alerts", "Resend");
        // The Outbox item is read once, without waiting, because by the time the Resend alert
        // shows the failed SMS must already be filed.
        Handle failed = item("message/vnd.taldetra.sms;folder==Outbox&&name==5550133");
        assertNotNull(failed);
        phone.network(1);
        press(alert, "Resend");
        // The same handle is polled: a resend moves the existing item from Outbox to Sent rather
        // than creating a new item.
        waitFor("the SMS sent", () -> "Sent".equals(failed.getAttribute("folder")));
    }

    @Test
    public void aReplyGoesToTheSender() throws Exception {
        // The handle from MailboxTest is opened by its URI with the view action, so the reader
        // shows its text.
        Handle ping = MailboxTest.inboxSms("5550211", "Ping", System.currentTimeMillis(), true);
        content(ping.getURI(), "view", "message/vnd.taldetra.sms");
        JFrame reader = showing("Messages", "Ping");
        press(reader, "Reply");
        showing("Messages", "To: 5550211");
        focus(reader, JTextArea.class);
        type("Pong");
        press(reader, "Send");
        Handle sent = waitFor("the reply in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550211"));
        assertEquals("Pong", ((TextMessage) sent.getTypedObject(Message.class)).getPayloadText());
    }

    @Test
    public void aSecondSmsGoesOutOverTheConnectionAlreadyOpen() throws Exception {
        content("5550151", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        // The write connection is fetched before sending; assertSame then proves the send reused
        // that same object rather than opening a new one.
        MessageConnection open = MessageCenter.getWriteConnection("sms");
        focus(composer, JTextArea.class);
        type("Again");
        press(composer, "Send");
        waitFor("the SMS in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550151"));
        assertSame(open, MessageCenter.getWriteConnection("sms"));
    }

    @Test
    public void thePreviewsSnapshotIsRemovedOnceTheMessageIsSent() throws Exception {
        // The count of smil items is taken before the preview; an equal count at the end means the
        // snapshot the preview stored was removed after sending.
        int snapshots = store().getResultSet("application/smil").size();
        content("5550145", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Look");
        press(composer, "Options");
        press(composer, "Preview");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Look.*Play.*");
        key(KeyEvent.VK_ESCAPE);
        // Escape from the preview brings back the composer, which shows its page indicator again.
        showingMatch("Messages", "(?s).*Page 1/1.*Look.*");
        press(composer, "Send");
        waitFor("the SMS in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550145"));
        // The count is compared only after the composer has closed.
        waitFor("the composer closed", () -> window("Messages") == null);
        assertEquals(snapshots, store().getResultSet("application/smil").size());
    }
}
