/*
 * Checks that an MMS closed before sending is saved in Drafts, reopens with its recipient, text
 * and picture, and leaves Drafts once sent. The test starts the composer on a stored picture,
 * fills in a number and text, and escapes out. It then finds the draft through the Mailboxes list
 * of Messaging, opens it and sends it.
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

public class MmsDraftTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anMmsLeftUnsentIsKeptInDraftsAndReopenedAsItWas() throws Exception {
        storePictures(1);
        Handle picture = item("image/png");
        content(picture.getURI(), "new", "message/vnd.taldetra.mms");
        JFrame composer = showing("Messages", "To: |");
        focus(composer, JTextField.class);
        type("5550199");
        press(composer, "Done");
        waitFor("the recipient", () -> texts(composer).contains("To: 5550199"));
        focus(composer, JTextArea.class);
        type("Unfinished");
        // Escaping out of the unsent composer is what files the draft here.
        key(KeyEvent.VK_ESCAPE);
        Handle draft = waitFor("the draft", () -> item("message/vnd.taldetra.mms;folder==Drafts"));
        waitFor("the composer closed", () -> window("Messages") == null);

        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        // The list is only used once it shows Drafts with one message.
        JList folders = waitFor("the mailboxes", () -> texts(messaging).contains("Drafts (1)") ? find(messaging, JList.class).get(0) : null);
        // Moves down at most ten times until the Drafts folder is chosen, checking the selection
        // on the event thread.
        for (int i = 0; i < 10 && !onEdt(() -> SystemMessageFolderModel.FOLDER_DRAFTS.equals(folders.getSelectedValue())); i++) {
            key(KeyEvent.VK_DOWN);
        }
        // F3 opens the chosen folder, and the draft list is accepted only when it holds exactly
        // this draft.
        key(KeyEvent.VK_F3);
        waitFor("the draft listed", () -> find(messaging, JList.class).stream().anyMatch(list -> list.getModel().getSize() == 1
            && draft.equals(list.getModel().getElementAt(0))));
        choose(draft);
        key(KeyEvent.VK_F3);
        showingMatch("Messaging", "(?s).*To: 5550199.*Unfinished.*Picture.*");
        press(messaging, "Send");
        Handle sent = waitFor("the draft sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550199"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals("Unfinished", new String(mms.getMessagePart("<text0>").getContent(), "UTF-8"));
        // The picture part's length must equal the stored picture's size, showing that the image
        // went through whole.
        assertEquals(picture.getAttribute("size"), String.valueOf(mms.getMessagePart("<image0>").getLength()));
        assertNull(item("message/vnd.taldetra.mms;folder==Drafts"));
    }
}
