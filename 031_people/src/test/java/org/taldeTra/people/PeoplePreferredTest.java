/*
 * Checks, over twenty rounds, that the person just edited stays selected in the People list after
 * Done. Green gets work and home numbers besides the one person stores, and round % 3 picks which
 * of the three is set preferred, so each round changes the stored preference. Each round starts
 * with F3, which must reopen Green as its LastName field shows, and ends with Done and a wait for
 * the list.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.people.PeopleTest.*;

import java.awt.event.KeyEvent;

import javax.microedition.pim.Contact;
import javax.swing.JFrame;
import javax.swing.JTextField;

import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class PeoplePreferredTest {

    @Test
    public void theEditedPersonStaysChosenAfterDone() throws Exception {
        boot();
        person("Cy", "Carol", "5550003");
        // With a null first name, Green is known by the family name alone.
        Contact green = person(null, "Green", "5550012");
        green.addString(Contact.TEL, Contact.ATTR_WORK, "5550010");
        green.addString(Contact.TEL, Contact.ATTR_HOME, "5550011");
        // The two numbers added after person returned reach the store only on commit.
        green.commit();
        person("Bo", "Brown", "5550002");
        person("Al", "Adams", "5550001");
        person("Wu", "White", "5550004");
        Launcher.launch("People");
        JFrame people = waitFor("the people window", () -> window("People"));
        select(people, "Green");
        // each Done leaves Green chosen, so the next F3 opens Green again; many rounds, as the list, following the store
        // as each number is set preferred, read Green half stored in some of them only
        for (int round = 0; round < 20; round++) {
            String number = new String[] { "WorkNumber", "HomeNumber", "MobileNumber" }[round % 3];
            key(KeyEvent.VK_F3);
            // The round in the message tells how many Dones passed before another person was
            // opened.
            assertEquals("F3 after " + round + " Dones", "Green", waitFor("the details", () -> find(people, JTextField.class).stream()
                .filter(f -> "LastName".equals(f.getName())).map(JTextField::getText).findFirst().orElse(null)));
            enter(people, number, "");
            JTextField set = onEdt(() -> find(people, JTextField.class).stream().filter(f -> number.equals(f.getName())).findFirst().get());
            press(people, "Options");
            press(people, "Set As Preferred");
            waitFor("the details rebuilt", () -> find(people, JTextField.class).stream().anyMatch(f -> number.equals(f.getName()) && f != set));
            enter(people, number, "");
            press(people, "Done");
            waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
        }
    }
}
