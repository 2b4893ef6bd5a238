/*
 * Follows a named list of people in People. It is created from Add New, given a member through the
 * people chooser, messaged, renamed and emptied, then reopened from the main list, where lists
 * appear among the people. The test then checks that a person emptied from inside the list's view
 * is deleted, and that a new person's Done returns to the people list and not to the list's
 * details. Lists are read back by name through the information service as collection records, and
 * members are counted from the collection.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.people.PeopleTest.*;

import java.awt.event.KeyEvent;
import java.net.URLEncoder;
import java.util.stream.IntStream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class PeopleListsTest {

    /**
     * Returns the handle of the one collection with this name, or null when none or several match,
     * so a wait on it goes on until exactly one exists.
     */
    private static Handle list(String name) throws Exception {
        Object[] found = ((InformationService) TaldeTraPlatform.getService(InformationService.class))
            .getResultSet("application/vnd.taldetra.collection;name==" + name).toArray();
        return found.length == 1 ? ((net.taldeTra.information.Tuple) found[0]).getHandle() : null;
    }

    /**
     * Counts the collection's members; list(name) must find the list, or the call on its null
     * handle throws a NullPointerException.
     */
    private static int members(String name) throws Exception {
        return ((InfoCollection) list(name).getTypedObject(InfoCollection.class)).size();
    }

    /** Types the name into the dialog's text field in place of its text and continues. */
    private static void name(JFrame people, String text) throws Exception {
        JTextField field = waitFor("the name field", () -> find(people, JTextField.class).stream().findFirst().orElse(null));
        // The field is cleared first so that Rename List replaces the old name.
        onEdt(() -> {
            field.setText("");
            return field.requestFocusInWindow();
        });
        waitFor("the name field focused", () -> field.isFocusOwner());
        type(text);
        press(people, "Continue");
    }

    @Test
    public void newListGetsAMemberIsMessagedRenamedAndLosesTheMember() throws Exception {
        boot();
        person("Kim", "Kent", "5550011");
        person("Lu", "Lake", "5550012");
        Launcher.launch("People");
        JFrame people = waitFor("the people window", () -> window("People"));
        select(people, "Kent"); // the people listed: Add New reads the loaded list
        press(people, "Add New");
        press(people, "New List");
        name(people, "Team");
        // Naming the list stores it and opens its details screen.
        waitFor("the list stored", () -> list("Team"));
        waitFor("the list details", () -> find(people, ListDetailsScreen.class).size() == 1);

        press(people, "Person");
        press(people, "Add Person");
        waitFor("the people chooser", () -> find(people, org.taldeTra.uekit.swing.PeopleChooser.class).size() == 1);
        select(people, "Kent");
        press(people, "Select");
        waitFor("Kent in the list", () -> members("Team") == 1);

        select(people, "Kent");
        press(people, "Options");
        press(people, "Send List Message");
        // The list's URI is URL-encoded as UTF-8 so it can be matched in the recorded message
        // content.
        String uri = URLEncoder.encode(list("Team").getURI(), "UTF-8");
        waitFor("a message to the list", () -> ContentRecorder.received.contains("message/vnd.taldetra.sms newList " + uri));

        press(people, "Options");
        press(people, "Rename List");
        name(people, "Crew");
        waitFor("the list renamed", () -> list("Crew"));

        select(people, "Kent");
        press(people, "Person");
        press(people, "Remove Person");
        waitFor("Kent out of the list", () -> members("Crew") == 0);

        // the list is browsed with the people and opened from there
        key(KeyEvent.VK_ESCAPE);
        String crew = list("Crew").getURI();
        // The first list on the window is taken only once the people list screen is back after
        // Escape.
        JList all = waitFor("the people list", () -> find(people, PeopleListScreen.class).isEmpty() ? null : find(people, JList.class).get(0));
        // Rows are handles, for people and lists alike; the row whose URI is Crew's is found, or
        // the wait goes on.
        int row = waitFor("Crew listed with the people", () -> IntStream.range(0, all.getModel().getSize())
            .filter(i -> crew.equals(((Handle) all.getModel().getElementAt(i)).getURI())).boxed().findFirst().orElse(null));
        onEdt(() -> {
            all.setSelectedIndex(row);
            return all.requestFocusInWindow();
        });
        waitFor("the people list focused", () -> all.isFocusOwner());
        // F3 on a list's row opens that list's details.
        key(KeyEvent.VK_F3);
        waitFor("Crew opened", () -> find(people, ListDetailsScreen.class).size() == 1);

        // a person viewed from the list and emptied is deleted; a new person's Done then goes back to the people
        press(people, "Person");
        press(people, "Add Person");
        waitFor("the people chooser", () -> find(people, org.taldeTra.uekit.swing.PeopleChooser.class).size() == 1);
        select(people, "Lake");
        press(people, "Select");
        waitFor("Lake in the list", () -> members("Crew") == 1);
        select(people, "Lake");
        press(people, "Person");
        press(people, "View Person");
        // Seven Delete presses per field cover the longest value held, the seven-digit number.
        for (String field : new String[] { "FirstName", "LastName", "MobileNumber" }) {
            enter(people, field, "");
            for (int i = 0; i < 7; i++) {
                key(KeyEvent.VK_DELETE);
            }
        }
        press(people, "Done");
        waitFor("Lake deleted", () -> stored("LAST_NAME==Lake") == 0);
        waitFor("the people list", () -> find(people, PeopleListScreen.class).size() == 1);
        press(people, "Add New");
        press(people, "New Person");
        enter(people, "LastName", "Moss");
        press(people, "Done");
        waitFor("Moss stored", () -> stored("LAST_NAME==Moss") == 1);
        waitFor("the people list again", () -> find(people, PeopleListScreen.class).size() == 1);
        // No list details screen may remain under the people list.
        assertTrue(find(people, ListDetailsScreen.class).isEmpty());
    }
}
