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
        Handle template = waitFor("the template", () -> item("message/vnd.taldetra.sms;folder==Templates") != null
            && item("message/vnd.taldetra.sms;folder==Templates").getTypedObject(Message.class) != null ? item("message/vnd.taldetra.sms;folder==Templates") : null);
        assertEquals("Call me", ((TextMessage) template.getTypedObject(Message.class)).getPayloadText());
        key(KeyEvent.VK_ESCAPE);
        waitFor("the composer closed", () -> window("Messages") == null);

        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        showing("Messaging", "Drafts");
        press(messaging, "Options");
        press(messaging, "New From Template");
        showing("Messaging", "Compose");
        choose(template);
        press(messaging, "Options");
        press(messaging, "Rename");
        JTextField name = focus(messaging, JTextField.class);
        onEdt(() -> { name.setText(""); return null; });
        type("callback");
        press(messaging, "Continue");
        waitFor("the template renamed", () -> "callback".equals(template.getAttribute("name")));

        choose(template);
        press(messaging, "Compose");
        showingMatch("Messaging", "(?s).*No Recipients.*Call me.*");
        // a composer from a template first asks for a recipient: Done with none goes on to the composer
        press(showing("Messaging", "To: |"), "Done");
        waitFor("the recipient no more asked", () -> !texts(messaging).contains("To: |"));
        focus(messaging, JTextArea.class);
        key(KeyEvent.VK_ESCAPE);
        showing("Messaging", "Drafts");
        press(messaging, "Options");
        press(messaging, "New From Template");
        showing("Messaging", "callback");
        choose(template);
        press(messaging, "Options");
        press(messaging, "Delete");
        press(showing("Messaging", "Cancel"), "Delete");
        waitFor("the template deleted", () -> item("message/vnd.taldetra.sms;folder==Templates") == null);
    }
}
