/*
 * Plays two generated video clips in the Video player. It checks that Next switches clips inside
 * the same player, that Pause takes effect, and that Full Screen hides the soft keys until Escape
 * brings them back.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Test;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;

public class VideoPlayerTest {

    @Test
    public void playsAVideoPausesAndGoesFullScreen() throws Exception {
        // start writes each .3gp as a minimal file whose header gives twenty seconds at a time
        // scale of 1000, which is long enough that neither clip ends during the test.
        JFrame media = start("video/Clip.3gp", "video/Movie.3gp");
        // Video is the third icon of the main screen's grid; open steps the selection there and
        // presses F3.
        open("Video");
        CollectionsScreen collections = screen(CollectionsScreen.class);
        assertEquals("Video", collections.getTitle());
        rows(collections, 3);
        key(KeyEvent.VK_F3);
        assertEquals(Arrays.asList("Clip", "Movie"), rows(screen(CollectionItemScreen.class), 2));
        key(KeyEvent.VK_F3);
        VideoPlayerScreen screen = screen(VideoPlayerScreen.class);
        AlbumMediaPlayer player = waitFor("the player", screen::getAlbumMediaPlayer);
        waitFor("Clip playing", () -> "Clip".equals(player.getCurrentRecord().getName()) && !player.isPaused());
        // The test waits out BaseMediaScreen.BREATHING_TIME, plus a margin, before pressing Right,
        // so the key arrives after that interval has passed.
        Thread.sleep(BaseMediaScreen.BREATHING_TIME + 100);
        key(KeyEvent.VK_RIGHT); // Next: the player stays and plays the next video
        waitFor("Movie playing", () -> "Movie".equals(player.getCurrentRecord().getName()) && !player.isPaused());

        // More than a second of playback after the interval must still leave the player screen
        // showing.
        Thread.sleep(BaseMediaScreen.BREATHING_TIME + 1000);
        assertTrue("the player stays", screen.isShowing());
        press(media, "Pause");
        waitFor("paused", player::isPaused);
        press(media, "Options");
        press(media, "Full Screen");
        // In full screen the menu bar is either removed or hidden, so the wait accepts both.
        waitFor("full screen: no soft keys", () -> screen.getJMenuBar() == null || !screen.getJMenuBar().isShowing());
        key(KeyEvent.VK_ESCAPE);
        waitFor("back from full screen to the player", () -> screen.getJMenuBar() != null && screen.getJMenuBar().isShowing());
    }
}
