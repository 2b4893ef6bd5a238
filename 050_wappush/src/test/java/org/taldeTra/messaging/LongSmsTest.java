/*
 * Checks that a long text typed into the SMS composer is sent, after the user confirms, as two SMS
 * messages and stored in Sent as one message with the full text.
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
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.BeforeClass;
import org.junit.Test;

public class LongSmsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aLongTextIsSentAsTwoSmsWhenTheUserChoosesSms() throws Exception {
        content("5550233", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        // Twenty copies of ten digits make 200 characters, enough for the composer to warn that
        // the text goes as two SMS messages.
        String text = "0123456789".repeat(20);
        type(text);
        press(composer, "Send");
        press(showing("Messages", "This message will be sent as 2 SMS messages"), "Send");
        Handle sent = waitFor("the long SMS in Sent", () -> item("message/vnd.taldetra.sms;folder==Sent&&name==5550233"));
        // The stored payload must equal the whole text, not one of its parts.
        assertEquals(text, ((TextMessage) sent.getTypedObject(Message.class)).getPayloadText());
    }
}
