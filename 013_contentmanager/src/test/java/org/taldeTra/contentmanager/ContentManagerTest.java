/*
 * Holds the list helpers shared by the Content Manager tests and a test that views a stored
 * picture, opens its details, renames it and deletes it. row reads each cell's text through the
 * list's own renderer, openCategory and select build on row, and the test drives the app through
 * soft keys and F3 with waits on focus and the store between steps.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;
import org.taldeTra.media.PictureViewerScreen;

public class ContentManagerTest {

    /** The row of the list whose text has this word, or null. */
    static Integer row(JList list, String word) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Cells are read as the renderer draws them, unselected and unfocused; the renderer
            // must return a JLabel or the cast fails.
            JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
            // Matching is by substring and the first matching row wins: with rows Game and Game
            // Pro, row(list, "Pro") is 1 and row(list, "Game") is 0.
            if (cell.getText() != null && cell.getText().contains(word)) {
                return i;
            }
        }
        return null;
    }

    /** Opens the category with this name from the menu and waits for its list to show the word. */
    static JList openCategory(JFrame manager, String category, String word) throws Exception {
        // The category menu is taken to be the first list with a row containing the category name.
        JList categories = waitFor("the categories", () -> find(manager, JList.class).stream().filter(l -> row(l, category) != null).findFirst().orElse(null));
        select(categories, category);
        press(manager, "Open");
        // Excluding the category list keeps a category row that happens to contain the word from
        // being taken as the opened list.
        return waitFor("the list", () -> find(manager, JList.class).stream().filter(l -> l != categories && row(l, word) != null).findFirst().orElse(null));
    }

    static void select(JList list, String word) throws Exception {
        onEdt(() -> {
            // row returns null for an absent word, and unboxing that null for setSelectedIndex
            // throws NullPointerException, so the word must be in the list.
            list.setSelectedIndex(row(list, word));
            return null;
        });
    }

    @Test
    public void browsesPicturesRenamesAndDeletesOne() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties name = new Properties();
        name.setProperty("name", "Beach");
        Handle beach = store.create("image/png", 2, name);
        // The picture's bytes are an 8×8 PNG written through the handle's OutputStream, which the
        // try closes.
        try (OutputStream out = (OutputStream) beach.getTypedObject(OutputStream.class)) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList pictures = openCategory(manager, "Pictures", "Beach");
        select(pictures, "Beach");
        // F3 on the list opens the picture in its viewer
        waitFor("the list has the keys", () -> manager.isFocused() && pictures.isFocusOwner());
        // F3 reaches the list only while it owns focus, hence the wait before the key.
        key(KeyEvent.VK_F3);
        waitFor("the picture shown with the keys", () -> window("Media") != null && find(window("Media"), PictureViewerScreen.class).size() > 0
            && window("Media").isFocused());
        Launcher.launch("Content Manager");
        waitFor("the content manager has the keys", () -> manager.isFocused() && pictures.isFocusOwner());
        press(manager, "Details");
        waitFor("the details", () -> find(manager, ContentDetailsScreen.class).size() > 0);
        press(manager, "Back");
        waitFor("the list again", () -> pictures.isShowing());
        select(pictures, "Beach");
        // rename it
        press(manager, "Options");
        press(manager, "Rename");
        JTextField newName = waitFor("the new name", () -> find(manager, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            newName.setText("Shore");
            return null;
        });
        press(manager, "Save");
        // The rename is checked first in the store's name attribute, then in the list.
        waitFor("the picture renamed", () -> "Shore".equals(beach.getAttribute("name")));
        waitFor("the list again", () -> row(pictures, "Shore") != null && pictures.isShowing());
        select(pictures, "Shore");
        press(manager, "Options");
        press(manager, "Delete");
        press(manager, "Delete"); // the confirmation's soft key
        // Deleting the only PNG leaves the image/png result set empty.
        waitFor("the picture deleted", () -> store.getResultSet("image/png").isEmpty());
    }
}
