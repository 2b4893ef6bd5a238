package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MmsOptionsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** The sent alert's window takes the keys: the next test starts once it has closed. */
    @After
    public void sent() throws Exception {
        sentAlertGone();
    }

    @Test
    public void aTextWithPriorityAndBackgroundGoesAsMms() throws Exception {
        content("5550266", "new", "message/vnd.taldetra.sms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Urgent");
        press(composer, "Options");
        press(composer, "Advanced Options");
        press(composer, "Set Priority");
        press(composer, "High");
        press(composer, "Options");
        press(composer, "Advanced Options");
        press(composer, "Background Color");
        press(showing("Messages", "Select the color"), "Select");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550266"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals(130, mms.getPriority());
        String smil = new String(mms.getMessagePart(mms.getStartContentId()).getContent(), "UTF-8");
        assertTrue(smil, smil.contains("background-color=\"black\""));
        assertEquals("Urgent", new String(mms.getMessagePart("<text0>").getContent(), "UTF-8"));
    }

    @Test
    public void aPictureFromTheStoreIsAddedThroughTheComposersMenu() throws Exception {
        storePictures(1);
        Handle picture = item("image/png");
        content("5550267", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        press(composer, "Options");
        press(composer, "Add Item");
        press(composer, "Picture");
        JList pictures = waitFor("the pictures to choose from", () -> find(composer, JList.class).stream()
            .filter(l -> l.getModel().getSize() == 1 && picture.equals(l.getModel().getElementAt(0))).findFirst().orElse(null));
        onEdt(() -> pictures.requestFocusInWindow());
        choose(picture);
        press(composer, "Select");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550267"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals(picture.getAttribute("size"), String.valueOf(mms.getMessagePart("<image0>").getLength()));
    }
}
