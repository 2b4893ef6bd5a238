/*
 * Checks that an MMS of two text pages, the second with its own duration, previews one page at a
 * time and is sent as one message with a SMIL par per page. The test types the first page, adds a
 * page, then types and times the second. It runs the preview through pause and next page, returns
 * to the composer and sends.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MmsPagesTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void twoPagesTheSecondTimedArePreviewedPageByPageAndGoAsOneMms() throws Exception {
        content("5550299", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("One");
        press(composer, "Options");
        press(composer, "Page Options");
        press(composer, "New Page");
        showing("Messages", "Page 2/2");
        focus(composer, JTextArea.class);
        type("Two");
        press(composer, "Options");
        press(composer, "Page Options");
        press(composer, "Page Timing");
        JSpinner time = focus(composer, JSpinner.class);
        key(KeyEvent.VK_DOWN);
        // One down step is expected to set the spinner to 20, which the SMIL writes as dur 20000ms
        // on the second par.
        waitFor("20 seconds", () -> "20".equals(time.getValue()));
        press(composer, "OK");
        // the preview of the message is paused on its first page and turned to the second
        press(composer, "Options");
        press(composer, "Preview");
        // The lookahead at the start rejects the text if Page 2/2 appears anywhere, so a match
        // means the preview shows the first page and not the composer.
        showingMatch("Messages", "(?s)(?!.*Page 2/2).*One.*Pause.*");
        // Pausing waits until the first page's text area is laid out with a size.
        waitFor("the page on the screen", () -> find(composer, JTextArea.class).stream().anyMatch(t -> "One".equals(t.getText()) && t.getWidth() > 0 && t.getHeight() > 0));
        press(composer, "Pause");
        showingMatch("Messages", "(?s)(?!.*Two).*One.*Play.*");
        press(composer, "Options");
        press(composer, "Page");
        press(composer, "Next Page");
        showingMatch("Messages", "(?s)(?!.*One).*Two.*Play.*");
        key(KeyEvent.VK_ESCAPE);
        showing("Messages", "Page 2/2");
        press(composer, "Send");
        Handle sent = waitFor("the MMS in Sent", () -> item("message/vnd.taldetra.mms;folder==Sent&&name==5550299"));
        MMSMultipartMessage mms = (MMSMultipartMessage) sent.getTypedObject(Message.class);
        assertEquals("One", new String(mms.getMessagePart("<text0>").getContent(), "UTF-8"));
        assertEquals("Two", new String(mms.getMessagePart("<text1>").getContent(), "UTF-8"));
        String smil = new String(mms.getMessagePart(mms.getStartContentId()).getContent(), "UTF-8");
        // Only the second par carries a dur while the first has none, and each par holds its own
        // page's text by cid.
        assertTrue(smil, smil.matches("(?s).*<par>\\s*<text region=\"Text\" src=\"cid:text0\"/>\\s*</par>\\s*<par dur=\"20000ms\">\\s*<text region=\"Text\" src=\"cid:text1\"/>.*"));
    }
}
