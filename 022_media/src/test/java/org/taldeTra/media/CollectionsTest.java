/*
 * Walks the pictures side of the media app through a gallery's life: creating, renaming, moving,
 * deleting, filling, reordering and clearing user galleries. option opens Options, picks an item,
 * fills the first text field when a name is given and presses the confirm key; select reaches a
 * row with Home and then Down presses. Row numbers rely on the three system collections being
 * listed first, so user galleries start at index 3. The last check reads CollectionManager
 * directly to prove the cleared gallery is empty.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class CollectionsTest {

    /**
     * Set at the start of the test; option and the presses read it, so they cannot run before it
     * is set.
     */
    private JFrame media;

    /** Options, then the item; a name dialog gets the text and its confirm key. */
    private void option(String item, String text, String confirm) throws Exception {
        press(media, "Options");
        press(media, item);
        if (text != null) {
            // Takes the first JTextField in the frame, the one the name dialog shows.
            JTextField field = waitFor("the name field", () -> find(media, JTextField.class).isEmpty() ? null : find(media, JTextField.class).get(0));
            onEdt(() -> {
                field.setText(text);
                return null;
            });
        }
        // The confirm label differs by dialog, e.g. "Continue" for a new gallery and "Rename" for
        // a rename.
        press(media, confirm);
    }

    private void select(int row) throws Exception {
        // Home goes to row 0 first, so select(3) sends Home and then three Downs whatever row was
        // chosen before.
        key(KeyEvent.VK_HOME);
        for (int i = 0; i < row; i++) {
            key(KeyEvent.VK_DOWN);
        }
    }

    @Test
    public void newRenameReorderDeleteAddToAndClearGalleries() throws Exception {
        media = start("pictures/Beach.png", "pictures/Sea.png");
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        CollectionsScreen collections = screen(CollectionsScreen.class);
        // Three rows are the system collections listed before any gallery is made.
        rows(collections, 3);

        option("New Gallery", "Holiday", "Continue");
        rows(collections, 4);
        option("New Gallery", "Work", "Continue");
        // New galleries come after the system collections in the order they were made.
        assertEquals(Arrays.asList("SYS_IMAGE_LIB", "SYS_IMAGE_MRU", "SYS_IMAGE_MFU", "Holiday", "Work"), rows(collections, 5));

        select(3);
        option("Rename Gallery", "Trip", "Rename");
        waitFor("the renamed gallery", () -> names(collections).get(3).equals("Trip"));

        select(4);
        press(media, "Options");
        press(media, "Move Up");
        // Move Up on row 4 swaps Work and Trip, which checks the order of rows 3 and 4 only.
        waitFor("Work moved up", () -> names(collections).subList(3, 5).equals(Arrays.asList("Work", "Trip")));

        select(3);
        // A null text skips the name field, since deleting asks for no name.
        option("Delete Gallery", null, "Delete");
        assertEquals(Arrays.asList("SYS_IMAGE_LIB", "SYS_IMAGE_MRU", "SYS_IMAGE_MFU", "Trip"), rows(collections, 4));

        select(0);
        key(KeyEvent.VK_F3);
        CollectionItemScreen library = screen(CollectionItemScreen.class);
        rows(library, 2);
        for (String picture : new String[] {"Beach", "Sea"}) {
            // The picture must be the chosen row before the options act on it.
            waitFor(picture + " chosen", () -> picture.equals(library.getSelectedHandle().getAttribute("name")));
            press(media, "Options");
            press(media, "Add to Gallery");
            // The Down before Add picks Trip in the chooser, and the Down after it moves the
            // library to the next picture; the Trip check below relies on both.
            key(KeyEvent.VK_DOWN);
            press(media, "Add");
            key(KeyEvent.VK_DOWN);
        }
        key(KeyEvent.VK_ESCAPE);
        rows(screen(CollectionsScreen.class), 4);
        select(3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen trip = screen(CollectionItemScreen.class);
        assertEquals("Trip", trip.getTitle());
        assertEquals(Arrays.asList("Beach", "Sea"), rows(trip, 2));
        key(KeyEvent.VK_DOWN);
        waitFor("Sea chosen", () -> "Sea".equals(trip.getSelectedHandle().getAttribute("name")));
        press(media, "Options");
        press(media, "Reorder");
        press(media, "Move Left");
        waitFor("Sea moved left", () -> names(trip).equals(Arrays.asList("Sea", "Beach"))); // the user's order, not the names'

        key(KeyEvent.VK_ESCAPE);
        rows(screen(CollectionsScreen.class), 4);
        select(3);
        option("Clear Gallery", null, "Clear All");
        // Only one user gallery must remain, and its InfoCollection must hold zero items.
        waitFor("Trip cleared", () -> CollectionManager.getInstance().getUserCreatedCollections().size() == 1
            && ((net.taldeTra.information.InfoCollection) ((net.taldeTra.information.Handle) CollectionManager.getInstance()
                .getUserCreatedCollections().get(0)).getTypedObject(net.taldeTra.information.InfoCollection.class)).size() == 0);
    }
}
