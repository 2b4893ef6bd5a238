/*
 * Checks the whole path of an MMS started from another application with a picture. The composer
 * gets a number, a subject and text, and the sent message is read back from Sent. Viewing it then
 * plays the presentation until it closes on its own. The checks cover the subject, the address,
 * the part count, the SMIL layout and each part's content.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MmsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anMmsWithAPictureFromAnotherAppIsComposedSentAndPlayed() throws Exception {
        storePictures(1);
        Handle picture = item("image/png");
        content(picture.getURI(), "new", "message/vnd.taldetra.mms");
        JFrame composer = showing("Messages", "To: |");
        focus(composer, JTextField.class);
        type("5550177");
        press(composer, "Done");
        waitFor("the recipient", () -> texts(composer).contains("To: 5550177"));
        // Once the recipient is set, the first text field is taken as the subject, and keys go
        // there only after it owns the focus.
        JTextField subject = waitFor("the subject", () -> find(composer, JTextField.class).get(0));
        onEdt(() -> subject.requestFocusInWindow());
        waitFor("the keys in the subject", () -> subject.isFocusOwner());
        type("Pics");
        focus(composer, JTextArea.class);
        type("Look");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550177"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals("Pics", mms.getSubject());
        assertEquals("mms://5550177", mms.getAddress());
        MessagePart[] parts = mms.getMessageParts();
        // The three parts are the picture, the text and the SMIL presentation.
        assertEquals(3, parts.length);
        MessagePart smil = mms.getMessagePart(mms.getStartContentId());
        String presentation = new String(smil.getContent(), "UTF-8");
        // The image and the text must sit in one par, image first, referring to image0 and text0
        // by cid.
        assertTrue(presentation, presentation.matches("(?s)\\s*<smil>.*<par>\\s*<img region=\"Image\" src=\"cid:image0\"/>\\s*<text region=\"Text\" src=\"cid:text0\"/>\\s*</par>.*</smil>\\s*"));
        assertEquals("Look", new String(mms.getMessagePart("<text0>").getContent(), "UTF-8"));
        assertEquals(picture.getAttribute("size"), String.valueOf(mms.getMessagePart("<image0>").getLength()));
        assertNotNull(sent.getAttribute("message_id"));

        waitFor("the composer closed", () -> window("Messages") == null);
        // The composer and the sent alert must both be gone before the viewer opens, since the
        // alert's window takes the keys.
        sentAlertGone();
        content(sent.getURI(), "view", "message/vnd.taldetra.mms");
        showing("Messages", "Look");
        waitFor("the end of the presentation to close it", () -> window("Messages") == null);
    }
}
