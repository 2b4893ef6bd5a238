/*
 * Runs People through both delete flows. Three people are stored, Birch is deleted from its row,
 * then Delete All empties the store, and Escape must then close the window. Each step waits on the
 * store's count and not the screen, because a deletion is stored only after the key press has
 * returned.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.people.PeopleTest.*;

import javax.swing.JFrame;

import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class PeopleDeleteTest {

    @Test
    public void deleteOneThenAll() throws Exception {
        boot();
        person("Al", "Ash", "5550001");
        person("Bo", "Birch", "5550002");
        person("Cy", "Cedar", "5550003");
        Launcher.launch("People");
        JFrame people = waitFor("the people window", () -> window("People"));
        select(people, "Birch");
        press(people, "Options");
        press(people, "Delete");
        press(people, "Delete This Entry");
        press(people, "Delete");
        waitFor("Birch deleted", () -> stored("LAST_NAME==Birch") == 0);
        // Three people stored minus Birch leaves two with a non-empty name.
        assertEquals(2, stored("name!=\"\""));

        select(people, "Ash");
        press(people, "Options");
        press(people, "Delete");
        press(people, "Delete All");
        // The confirming Delete after Delete All removes everyone, including Ash, whose row was
        // only the selection.
        press(people, "Delete");
        waitFor("all deleted", () -> stored("name!=\"\"") == 0);
        // once the delete-all has run to its end, Escape leaves People
        key(java.awt.event.KeyEvent.VK_ESCAPE);
        waitFor("People left", () -> window("People") == null);
    }
}
