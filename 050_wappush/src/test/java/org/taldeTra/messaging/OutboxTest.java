/*
 * Checks that an MMS sent during a call stays in the Outbox and can be sent from there once the
 * call ends. The console starts and ends the call. The test then opens the Outbox through the
 * Mailboxes list of Messaging, picks the message and sends it.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

public class OutboxTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anMmsWrittenDuringACallWaitsInTheOutboxAndIsSentFromThere() throws Exception {
        Console.run("ring 5550400");
        // The composer opens on this number while the call is up.
        content("5550144", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextField.class);
        type("Busy");
        press(composer, "Options");
        press(composer, "Add Item");
        press(composer, "Vibration");
        showing("Messages", "Vibration: ");
        press(composer, "Send");
        // While the call lasts, the test expects the message to be held in the Outbox rather than
        // in Sent.
        Handle waiting = waitFor("the MMS in the Outbox", () -> item("message/vnd.taldetra.mms;folder==Outbox&&name==5550144"));
        Console.run("hangup");
        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        showing("Messaging", "Outbox (1)");
        choose(SystemMessageFolderModel.FOLDER_OUTBOX);
        key(KeyEvent.VK_F3);
        showing("Messaging", "Busy");
        choose(waiting);
        press(messaging, "Options");
        press(messaging, "Message");
        press(messaging, "Send");
        waitFor("the MMS sent", () -> "Sent".equals(waiting.getAttribute("folder")));
    }
}
