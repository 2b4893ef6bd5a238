/*
 * End-to-end tests of the audio player in the media app that use MediaHost's start, screen and
 * rows helpers with three stored songs. Both tests go from the main screen to the collections,
 * then to the list and then to the player with F3. From there they drive the player through its
 * on-screen buttons, its soft keys and remote UDA content. Every control is spaced by settle(),
 * because a control sent within one breathing time of the last can be missed. Both tests run in
 * one shared Media frame.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Arrays;

import javax.swing.JFrame;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;
import org.taldeTra.media.mediaPlayer.MediaPlayerManager;

public class AudioPlayerTest {

    private static String playing(AlbumMediaPlayer player) {
        // The record name without its folder or extension, e.g. "Alpha" for music/Alpha.wav.
        return player.getCurrentRecord().getName();
    }

    /** The player takes one control per breathing time. */
    private static void settle() throws InterruptedException {
        // A 100 ms margin over the breathing time keeps the next control from landing just inside
        // it.
        Thread.sleep(BaseMediaScreen.BREATHING_TIME + 100);
    }

    /** Presses the player's on-screen button with this command (the select key on the focused button). */
    private static void button(AudioPlayerScreen screen, String command) throws Exception {
        settle();
        onEdt(() -> {
            // doClick(0) fires the action at once on the event thread; get() throws
            // NoSuchElementException and fails the test when no button has the command.
            find(screen, javax.swing.JButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().get().doClick(0);
            return null;
        });
    }

    /**
     * Sends the code as the action of a uda content launch with URI "0", so it reaches the player
     * without going through the keyboard.
     */
    private static void remoteKey(String uda) throws InterruptedException {
        settle();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), uda, "application/vnd.taldetra.uda");
    }

    @Test
    public void backAfterARemoteKeyShowsTheListAgain() throws Exception {
        // runs first (JUnit's default order) and leaves Media at its main screen for the test below
        JFrame media = start("music/Alpha.wav", "music/Beta.wav", "music/Short.wav");
        key(KeyEvent.VK_F3);
        // rows waits for three rows, which the test needs before it sends the next F3.
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen list = screen(CollectionItemScreen.class);
        rows(list, 3);
        key(KeyEvent.VK_F3);
        AudioPlayerScreen screen = screen(AudioPlayerScreen.class);
        AlbumMediaPlayer player = waitFor("the player", screen::getAlbumMediaPlayer);
        waitFor("Alpha playing", () -> "Alpha".equals(playing(player)) && !player.isPaused());
        // UDA5 pauses here; the second test shows that the same code starts playback again.
        remoteKey("UDA5");
        waitFor("paused by the remote key", player::isPaused);
        settle();
        key(KeyEvent.VK_ESCAPE); // opened from the list, not for another app: back goes to the list
        waitFor("the list again", () -> find(media, AudioPlayerScreen.class).isEmpty() && list.isShowing());
        key(KeyEvent.VK_ESCAPE);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_ESCAPE);
        rows(screen(MediaMainScreen.class), 3);
    }

    @Test
    public void playsPausesSkipsRepeatsShufflesTakesRemoteKeysAndHides() throws Exception {
        JFrame media = start("music/Alpha.wav", "music/Beta.wav", "music/Short.wav");
        key(KeyEvent.VK_F3);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen list = screen(CollectionItemScreen.class);
        assertEquals(Arrays.asList("Alpha", "Beta", "Short"), rows(list, 3));
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        // The two Downs select the third song, Short, before F3 plays it.
        key(KeyEvent.VK_F3);
        waitFor("the last song playing", () -> find(media, AudioPlayerScreen.class).size() == 1);
        Launcher.launch("Web"); // the song ends behind it: the list comes back there, the window in front keeps the keys
        JFrame web = waitFor("the window in front with the keys", () -> window("Web") != null && window("Web").isFocused() ? window("Web") : null);
        // While Web is in front, the list must come back in Media once Short ends.
        waitFor("the list again", () -> find(media, AudioPlayerScreen.class).isEmpty() && list.isSelected());
        // The one-second wait gives Media time to take the focus back, so the assert below would
        // catch it.
        Thread.sleep(1000);
        assertTrue("the window in front kept the keys", web.isFocused());
        Launcher.launch("Media");
        waitFor("Media with the keys", media::isFocused);
        // Two Ups return from Short to Alpha.
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_F3);
        AudioPlayerScreen screen = screen(AudioPlayerScreen.class);
        AlbumMediaPlayer player = waitFor("the player", screen::getAlbumMediaPlayer);
        waitFor("Alpha playing", () -> "Alpha".equals(playing(player)) && !player.isPaused());

        settle();
        press(media, "Pause");
        waitFor("paused", player::isPaused);
        // The button's action command is looked up, so the button does not have to hold the focus.
        button(screen, "mps_next");
        waitFor("the next song", () -> "Beta".equals(playing(player)));
        button(screen, "mps_rewind"); // paused: the previous song
        waitFor("the previous song", () -> "Alpha".equals(playing(player)));

        press(media, "Options");
        press(media, "Repeat");
        press(media, "Options");
        press(media, "Shuffle");
        waitFor("repeat and shuffle on", () -> player.getRepeat() && player.getShuffle());

        settle();
        // The pause state after the option menus is not fixed, so play is pressed only when the
        // player is paused.
        if (onEdt(player::isPaused)) {
            press(media, onEdt(() -> find(media, javax.swing.JMenu.class).get(0).getText())); // the left soft key plays
        }
        waitFor("playing", () -> !player.isPaused());
        Launcher.launch("Web"); // a window in front keeps the keys while the player behind it pauses and plays again
        waitFor("the window in front with the keys", web::isFocused);
        remoteKey("UDA5");
        waitFor("paused behind it", player::isPaused);
        remoteKey("UDA5");
        waitFor("playing behind it", () -> !player.isPaused());
        Thread.sleep(1000);
        assertTrue("the window in front kept the keys", web.isFocused());
        press(media, "Options");
        press(media, "Hide Player");
        // Hidden means the manager's static hide flag is set while the song keeps playing.
        waitFor("the song playing hidden", () -> MediaPlayerManager.isAudioHideState() && !player.isPaused());

        remoteKey("UDA5");
        waitFor("paused by the remote key", player::isPaused);
        remoteKey("UDA5");
        waitFor("playing again", () -> !player.isPaused());
        // Captured on the event thread before UDA4 so that any change of song counts as moving
        // forward.
        String before = onEdt(() -> playing(player));
        remoteKey("UDA4");
        waitFor("a song forward", () -> !before.equals(playing(player)));
    }
}
