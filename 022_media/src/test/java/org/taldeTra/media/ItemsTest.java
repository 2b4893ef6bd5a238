/*
 * Drives the Media app through the pictures list: renames a picture, opens its details, copies and
 * moves files between the phone folder "pictures" and the card folder "cf0", and deletes one. Each
 * step is checked on screen through the list rows and on disk through files in the platform data
 * folder. The single test runs in a fixed order because each step relies on the rows and files
 * left by the one before. The helpers go through the Options soft-key menu and poll until the
 * screen settles.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;

import org.junit.Test;

public class ItemsTest {

    /**
     * Set by the test before any helper runs, since menu and fileOperation press buttons in this
     * window.
     */
    private JFrame media;

    /**
     * Presses the Options soft key, then each label in turn, following the menu's nesting; for
     * example "Modify", "Rename" opens the Modify submenu and then picks Rename.
     */
    private void menu(String... path) throws Exception {
        press(media, "Options");
        for (String item : path) {
            press(media, item);
        }
    }

    /** Moves the selection up, then down, to the picture with this name. */
    private void select(CollectionItemScreen items, String name) throws Exception {
        // Gives null while nothing is selected, so a comparison with the name fails instead of
        // throwing.
        Callable<String> selected = () -> items.getSelectedHandle() == null ? null : items.getSelectedHandle().getAttribute("name");
        // At most ten keys: the first five go up and the rest go down, and the loop stops as soon
        // as the name matches. A target that neither run reaches fails the assertion below.
        for (int i = 0; i < 10 && !name.equals(onEdt(selected)); i++) {
            key(i < 5 ? KeyEvent.VK_UP : KeyEvent.VK_DOWN);
        }
        assertEquals(name, onEdt(selected));
    }

    /** Chooses the copy or move in the menu, then waits until its worker has ended (the screen takes commands again once its wait screen is gone). */
    private void fileOperation(CollectionItemScreen items, String item) throws Exception {
        menu("Modify", item);
        // A copy or move makes the screen disable its Options menu while the worker runs, so an
        // enabled Options menu means the next command will be taken.
        waitFor(item + " ended", () -> find(items, JMenu.class).stream().anyMatch(m -> "Options".equals(m.getText()) && m.isEnabled()));
    }

    @Test
    public void renameDetailsCopyMoveAndDelete() throws Exception {
        // Beach is on the phone and Card and Cat are on the card, which gives the file operations
        // below something to move in each direction.
        media = start("pictures/Beach.png", "cf0/Card.png", "cf0/Cat.png");
        File data = TaldeTraPlatform.getDataFolder();
        // Right selects Pictures on the main screen and F3 opens it; the second F3 opens the first
        // collection once its three rows are in.
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_F3);
        rows(screen(CollectionsScreen.class), 3);
        key(KeyEvent.VK_F3);
        CollectionItemScreen items = screen(CollectionItemScreen.class);
        assertEquals(Arrays.asList("Beach", "Card", "Cat"), rows(items, 3));

        menu("Modify", "Rename");
        // The rename dialog's text field appears asynchronously, so the wait returns it only once
        // it is in the window.
        JTextField field = waitFor("the name field", () -> find(media, JTextField.class).isEmpty() ? null : find(media, JTextField.class).get(0));
        // The text is set on the event thread, because Swing components must not be changed from
        // the test thread.
        onEdt(() -> {
            field.setText("Sunset");
            return null;
        });
        // This second Rename is the dialog's confirming button, not the menu item.
        press(media, "Rename");
        waitFor("the renamed picture", () -> names(items).contains("Sunset"));

        select(items, "Card");
        menu("Details");
        MediaItemDetailsScreen details = screen(MediaItemDetailsScreen.class);
        waitFor("the details of Card", () -> "Card".equals(details.getTitle()));
        key(KeyEvent.VK_ESCAPE);
        screen(CollectionItemScreen.class);

        // Copying Card to the phone adds a fourth row, and the card file stays in place, which
        // shows it was a copy and not a move.
        fileOperation(items, "Copy to Phone");
        rows(items, 4);
        assertTrue(new File(data, "cf0/Card.png").exists());
        select(items, "Cat");
        // Moving Cat leaves four rows; only the file's folder changes, so success is checked on
        // disk in both directions.
        fileOperation(items, "Move to Phone");
        waitFor("the file moved to the phone", () -> new File(data, "pictures/Cat.png").exists() && !new File(data, "cf0/Cat.png").exists());
        select(items, "Cat");
        fileOperation(items, "Move to Card");
        waitFor("the file moved to the card", () -> new File(data, "cf0/Cat.png").exists() && !new File(data, "pictures/Cat.png").exists());
        select(items, "Sunset");
        // Copying the renamed picture to the card adds a fifth row.
        fileOperation(items, "Copy to Card");
        rows(items, 5);

        select(items, "Cat");
        // The second Delete confirms the prompt; the row count drops back to four and the card
        // file of Cat is gone.
        menu("Modify", "Delete");
        press(media, "Delete");
        rows(items, 4);
        assertFalse(new File(data, "cf0/Cat.png").exists());
    }
}
