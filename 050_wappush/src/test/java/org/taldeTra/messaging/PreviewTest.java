package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreviewTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aPagePreviewPlaysThePageToItsEndAndCancelReturnsToTheComposer() throws Exception {
        content("5550344", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Peek");
        press(composer, "Options");
        press(composer, "Page Options");
        press(composer, "Preview");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Pause.*");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Play.*");
        key(KeyEvent.VK_ESCAPE);
        showingMatch("Messages", "(?s).*Page 1/1.*Peek.*");
    }
}
