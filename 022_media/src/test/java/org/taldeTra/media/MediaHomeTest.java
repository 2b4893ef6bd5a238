/*
 * Checks the Media home screen and the Pictures branch. It seeds two pictures, one song and a
 * hidden PNG item, then confirms that only the visible pictures are listed. It opens an animated
 * GIF in the viewer and checks that soft-key menu handling leaves the viewer open. After going
 * back up, the Recent collection lists the picture that was just viewed.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.MenuSelectionManager;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;

import org.junit.Test;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;

public class MediaHomeTest {

    @Test
    public void opensPicturesAndTheLibraryAndRecentCollections() throws Exception {
        // Beach is a looping animated GIF, which lets the viewer test below check that an
        // animation never ends the picture.
        start("pictures/Beach.gif", "pictures/Dog.png", "music/Song.wav");
        java.util.Properties hidden = new java.util.Properties();
        hidden.setProperty("name", "Ring");
        // The item is of type image/png, so Beach and Dog being the only rows of the library shows
        // that the hidden flag filters it out.
        hidden.setProperty("hidden", "true"); // as the ringtone list stores its default tone: no library lists it
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("image/png", 2, hidden);
        // The song file does not add a home entry; the three entries are fixed, and What's New
        // only appears when it is configured.
        assertEquals(Arrays.asList("Music", "Pictures", "Video"), rows(screen(MediaMainScreen.class), 3)); // no What's new

        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        CollectionsScreen collections = screen(CollectionsScreen.class);
        assertEquals("Pictures", collections.getTitle());
        // The collections are listed by their raw keys: the library, most recently used and most
        // frequently used.
        assertEquals(Arrays.asList("SYS_IMAGE_LIB", "SYS_IMAGE_MRU", "SYS_IMAGE_MFU"), rows(collections, 3));

        key(KeyEvent.VK_F3);
        assertEquals(Arrays.asList("Beach", "Dog"), rows(screen(CollectionItemScreen.class), 2));
        key(KeyEvent.VK_F3);
        PictureViewerScreen viewer = screen(PictureViewerScreen.class);
        // The viewer creates its player asynchronously, so waitFor polls until the getter returns
        // something other than null.
        AlbumMediaPlayer player = waitFor("the player", viewer::getAlbumMediaPlayer);
        // After more than 1000 ms of media time the GIF has played past its frames, and the viewer
        // must still be showing.
        waitFor("the animation shown past its length", () -> player.getMediaTime() > 1000); // a picture never ends
        assertTrue(onEdt(viewer::isShowing));
        // Esc on an open soft-key menu (the right soft key, F4: Options) only closes the menu
        key(KeyEvent.VK_F4);
        waitFor("the menu open", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the menu closed", () -> MenuSelectionManager.defaultManager().getSelectedPath().length == 0);

        key(KeyEvent.VK_ESCAPE);
        screen(CollectionItemScreen.class);
        key(KeyEvent.VK_ESCAPE);
        screen(CollectionsScreen.class);
        // Down moves from the library to the second row, the most recently used collection, and F3
        // opens it as Recent Pictures.
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_F3);
        CollectionItemScreen recent = screen(CollectionItemScreen.class);
        assertEquals("Recent Pictures", recent.getTitle());
        // Only Beach was opened in the viewer, so it is the one recent entry; Dog was never
        // viewed.
        assertEquals(Arrays.asList("Beach"), rows(recent, 1));
    }
}
