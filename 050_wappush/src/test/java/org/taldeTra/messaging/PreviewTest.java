/*
 * Drives the composer's page preview through the user interface, and a page player directly. The
 * first two tests open an MMS composer from outside through the content manager, type a text and
 * open Preview from the Options menus. They then follow the soft key as it turns from Pause to
 * Play once the page has played to its end. Escape brings back the composer, which is told apart
 * from the preview by its "Page 1/1" text. The third test builds a one-page presentation from
 * temporary files and starts, stops and restarts a player on it. All three share one phone, booted
 * once before the class runs.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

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
    public void aPagePreviewPlaysThePageToItsEndPlaysItAgainAndCancelReturnsToTheComposer() throws Exception {
        content("5550344", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Peek");
        press(composer, "Options");
        press(composer, "Page Options");
        press(composer, "Preview");
        // The negative lookahead fails the match while "Page 1/1" appears anywhere in the window's
        // texts, so this waits until the preview has replaced the composer and offers Pause.
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Pause.*");
        // Play appearing after Pause, with no key pressed, shows that the page played to its end
        // by itself.
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Play.*");
        press(composer, "Play");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Pause.*");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Peek.*Play.*");
        key(KeyEvent.VK_ESCAPE);
        // Without the lookahead, this match succeeds only once the composer's page indicator is
        // back above the typed text.
        showingMatch("Messages", "(?s).*Page 1/1.*Peek.*");
    }

    @Test
    public void aPagePreviewPausedAndPlayedAgainPlaysOnToItsEnd() throws Exception {
        content("5550345", "new", "message/vnd.taldetra.mms");
        JFrame composer = waitFor("the composer", () -> window("Messages"));
        focus(composer, JTextArea.class);
        type("Halt");
        press(composer, "Options");
        press(composer, "Page Options");
        press(composer, "Preview");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Halt.*Pause.*");
        // Pausing part way must turn the key to Play at once; pressing Play must then run the page
        // on to its end.
        press(composer, "Pause");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Halt.*Play.*");
        press(composer, "Play");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Halt.*Pause.*");
        showingMatch("Messages", "(?s)(?!.*Page 1/1).*Halt.*Play.*");
        key(KeyEvent.VK_ESCAPE);
        showingMatch("Messages", "(?s).*Page 1/1.*Halt.*");
    }

    @Test
    public void aPresentationStoppedAndStartedAgainShowsItsPageAgain() throws Exception {
        File text = File.createTempFile("page", ".txt");
        Files.write(text.toPath(), "Peek".getBytes("UTF-8"));
        File smil = File.createTempFile("page", ".smil");
        // The par element lasts sixty seconds, so the page stays up long enough for the waits
        // below to see it before it ends on its own.
        Files.write(smil.toPath(), ("<smil><body><par dur=\"60s\"><text src=\"" + text.toURI() + "\"/></par></body></smil>").getBytes("UTF-8"));
        MessageMMSPlayer player = new MessageMMSPlayer(smil.toURI().toString());
        player.startPlay();
        // Phone.texts walks the player as a Container, so the page text is read from the Swing
        // components the player draws.
        waitFor("the page", () -> texts(player).contains("Peek"));
        player.stopPlay();
        waitFor("the page gone", () -> !texts(player).contains("Peek"));
        player.startPlay();
        waitFor("the page again", () -> texts(player).contains("Peek"));
        // The player is shut down through the static call, after the last wait has seen the page
        // again.
        MessageMMSPlayer.shutdown(player);
    }
}
