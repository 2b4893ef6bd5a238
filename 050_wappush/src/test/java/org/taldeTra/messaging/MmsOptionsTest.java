/*
 * Checks MMS composer options. Priority and background color turn a text into an MMS, and pictures
 * and sounds are added from the store through the Add Item menu. A sound can also be given a start
 * time and looping, and a vibration is sent as the bundled MIDI. Each test opens a composer for
 * its own number, sends, and reads the result from Sent by that number, then inspects the message
 * parts and the SMIL.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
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

    /** Adds the item through the composer's Add Item menu and the chooser of that kind of item. */
    static void addItem(JFrame composer, String kind, Handle item) throws Exception {
        press(composer, "Options");
        press(composer, "Add Item");
        press(composer, kind);
        // The chooser list is picked out as the one holding just this item, then given focus so
        // that the choice and the Select press act on it.
        JList items = waitFor("the items to choose from", () -> find(composer, JList.class).stream()
            .filter(l -> l.getModel().getSize() == 1 && item.equals(l.getModel().getElementAt(0))).findFirst().orElse(null));
        onEdt(() -> items.requestFocusInWindow());
        choose(item);
        press(composer, "Select");
    }

    @Test
    public void aTextWithPriorityAndBackgroundGoesAsMms() throws Exception {
        // The composer is opened for an SMS, and the advanced options are what make it go out as
        // an MMS.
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
        // The color dialog is accepted as it opens, and the SMIL is expected to carry black.
        press(showing("Messages", "Select the color"), "Select");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550266"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals(130, mms.getPriority());
        // The start content id names the SMIL part, which is read as UTF-8 text.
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
        addItem(composer, "Picture", picture);
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550267"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        // Sizes are compared as strings because the store's size is an attribute string.
        assertEquals(picture.getAttribute("size"), String.valueOf(mms.getMessagePart("<image0>").getLength()));
    }

    @Test
    public void aSoundFromTheStoreIsTimedToStartLaterAndLoop() throws Exception {
        Properties attributes = new Properties();
        attributes.setProperty("name", "Chime.mid");
        // A stored MIDI item whose content is only the four header bytes MThd, so the sent part
        // can be compared exactly.
        Handle chime = store().create("audio/midi", 2, attributes);
        try (OutputStream out = (OutputStream) chime.getTypedObject(OutputStream.class)) {
            out.write("MThd".getBytes("UTF-8"));
        }
        content("5550268", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        addItem(composer, "Audio", chime);
        JList items = focus(composer, JList.class);
        // Waits until the composer list holds just the sound, shown as Audio: Chime.mid from its
        // name attribute, then chooses that row for the item menus.
        choose(waitFor("the sound in the composer", () -> items.getModel().getSize() == 1 && "Audio: Chime.mid".equals(items.getModel().getElementAt(0).toString())
            ? items.getModel().getElementAt(0) : null));
        press(composer, "Options");
        press(composer, "Item Options");
        press(composer, "Item Timing");
        JSpinner start = focus(composer, JSpinner.class);
        // One up step is expected to bring the start spinner to 1, which the SMIL writes as begin
        // 1000ms.
        key(KeyEvent.VK_UP);
        waitFor("1 second", () -> "1".equals(start.getValue()));
        focus(composer, JCheckBox.class);
        // Space ticks the loop box, which the SMIL writes as repeat indefinite.
        key(KeyEvent.VK_SPACE);
        waitFor("looped", () -> find(composer, JCheckBox.class).get(0).isSelected());
        press(composer, "OK");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550268"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        String smil = new String(mms.getMessagePart(mms.getStartContentId()).getContent(), "UTF-8");
        // The whole audio element is matched, so its attribute order and its cid:audio0 reference
        // are fixed too.
        assertTrue(smil, smil.contains("<audio begin=\"1000ms\" repeat=\"indefinite\" src=\"cid:audio0\"/>"));
        assertEquals("MThd", new String(mms.getMessagePart("<audio0>").getContent(), "UTF-8"));
    }

    @Test
    public void aVibrationGoesAsTheBundledMidiByteForByte() throws Exception {
        content("5550269", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        press(composer, "Options");
        press(composer, "Add Item");
        // No chooser follows; the composer lists the vibration item directly.
        press(composer, "Vibration");
        showing("Messages", "Vibration: ");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550269"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        try (InputStream midi = new URL("sb:///org_taldeTra_messaging/lib/vibrate.mid").openStream()) {
            // The sent vibration part must match, byte for byte, the MIDI resource read from the
            // platform URL.
            assertArrayEquals(midi.readAllBytes(), mms.getMessagePart("<vibration0>").getContent());
        }
    }
}
