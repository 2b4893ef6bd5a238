/*
 * Exercises the People details screen: editing phone and email fields, marking entries preferred,
 * deleting a field, adding, renaming and removing categories and viewing by one, and creating a
 * person with an address, birthday, notes, picture and ringtone. One People window is launched
 * once for the class and shared by every test, so the records and screen one test leaves are what
 * the next one meets. Helpers find components afresh on each call, since screens are rebuilt.
 * Results are checked against the stored records, read by family name through the information
 * service or through the PIM contact list.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.people.PeopleTest.*;

import java.util.Arrays;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

public class PeopleEditTest {

    private static JFrame people;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        person("Ed", "Edwards", "5550200");
        person("Fay", "Ford", "5550300");
        Launcher.launch("People");
        people = waitFor("the people window", () -> window("People"));
    }

    /**
     * Opens the PIM contact list for reading and writing on each call; used here only to read the
     * category names.
     */
    private static ContactList contacts() throws Exception {
        return (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
    }

    /**
     * Returns the handle of the first vCard record with this family name; next() throws when
     * nobody matches, so callers read it once the record exists or inside a wait.
     */
    private static Handle handle(String family) throws Exception {
        return ((Tuple) ((InformationService) TaldeTraPlatform.getService(InformationService.class))
            .getResultSet("text/x-vcard;LAST_NAME==" + family).iterator().next()).getHandle();
    }

    /** The details screen's text field with this name, or null. */
    private static JTextField editor(String name) {
        // Looked up anew on each call, because the details screen replaces its fields when it
        // rebuilds; comparing against an earlier instance shows that a rebuild happened.
        return find(people, JTextField.class).stream().filter(f -> name.equals(f.getName())).findFirst().orElse(null);
    }

    /** Picks the row with this text in the list now showing and presses the key. */
    private static void choose(String row, String key) throws Exception {
        pick(row);
        press(people, key);
    }

    /**
     * Waits for any list on the window with a row whose text equals row exactly, then selects it
     * on the event thread and asks for the keys, so the next soft key acts on that row. If several
     * rows match, the last one stays selected, since setSelectedIndex replaces the selection.
     */
    private static void pick(String row) throws Exception {
        JList list = waitFor("a list with " + row, () -> find(people, JList.class).stream().filter(l -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                if (row.equals(String.valueOf(l.getModel().getElementAt(i)))) {
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null));
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (row.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                    list.setSelectedIndex(i);
                }
            }
            // The focus result only gives the lambda a value to return.
            return list.requestFocusInWindow();
        });
    }

    /** Options, New (or Rename) in the category chooser, with this name. */
    private static void category(String command, String text) throws Exception {
        press(people, "Options");
        press(people, command);
        // The first text field on the window is taken as the dialog's name field; it is cleared
        // first so that Rename replaces the old name instead of adding to it.
        JTextField name = waitFor("the name field", () -> find(people, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> {
            name.setText("");
            return name.requestFocusInWindow();
        });
        // Typing starts only once the field owns the focus, since key events go to the focus
        // owner.
        waitFor("the name field focused", () -> name.isFocusOwner());
        type(text);
        press(people, "Continue");
        // The new name is then picked in the chooser, so a later Rename or Remove acts on it.
        pick(text);
    }

    /** Opens the soft key's menu and clicks the item while it shows: the menu closes as the item acts on the field with the keys. */
    private static void click(String key, String item) throws Exception {
        press(people, key);
        // The filter keeps only items that are showing, so this wait ends only once the soft key's
        // popup is open; the item is then clicked with no press delay.
        JMenuItem choice = waitFor(item + " showing", () -> find(people, JMenu.class).stream().filter(m -> key.equals(m.getText()))
            .flatMap(m -> Arrays.stream(m.getMenuComponents())).filter(c -> c instanceof JMenuItem && c.isShowing() && item.equals(((JMenuItem) c).getText()))
            .map(c -> (JMenuItem) c).findFirst().orElse(null));
        onEdt(() -> {
            // The selected menu path is cleared before the click so the popup is closed when the
            // item runs.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            choice.doClick(0);
            return null;
        });
    }

    @Test
    public void addAFieldSetItPreferredAndDeleteAnother() throws Exception {
        // F3 opens Edwards' details. Entering MobileNumber with no text only gives that field the
        // keys.
        select(people, "Edwards");
        key(java.awt.event.KeyEvent.VK_F3);
        enter(people, "MobileNumber", "");
        addField("Home Number");
        enter(people, "HomeNumber", "5550201");
        for (String number : new String[] { "MobileNumber", "HomeNumber" }) { // only the last one set stays preferred
            enter(people, number, "");
            // The field is captured before Set As Preferred, so the wait below can tell when a new
            // instance has replaced it.
            JTextField set = onEdt(() -> editor(number));
            click("Options", "Set As Preferred");
            waitFor("the details rebuilt", () -> editor(number) != null && editor(number) != set);
        }
        // Index 1 is the home number, added after the mobile one and set preferred last.
        assertEquals(1, ((Contact) handle("Edwards").getTypedObject(Contact.class)).getPreferredIndex(Contact.TEL));
        press(people, "Options");
        press(people, "Add Field");
        choose("Work Email", "Add");
        enter(people, "WorkEmail", "ed@example.com");
        enter(people, "MobileNumber", ""); // a field stores its text when it loses the keys
        // Polled, since the email is stored only after the keys have moved away from its field.
        waitFor("the email stored", () -> "ed@example.com".equals(handle("Edwards").getAttribute("WORK_EMAIL")));
        enter(people, "WorkEmail", "");
        JTextField email = onEdt(() -> editor("WorkEmail"));
        click("Options", "Set As Preferred");
        // Preferring an email records the kind "email" in PREFERRED_ACCESS.
        waitFor("the email preferred", () -> "email".equals(handle("Edwards").getAttribute("PREFERRED_ACCESS")));
        waitFor("the details rebuilt", () -> editor("WorkEmail") != null && editor("WorkEmail") != email);
        enter(people, "MobileNumber", "");
        JTextField rebuilt = onEdt(() -> editor("WorkEmail"));
        // Delete Field acts on the field holding the keys, the mobile number, and not on the email
        // captured in rebuilt; the confirming Delete removes it and rebuilds the screen again.
        click("Options", "Delete Field");
        press(people, "Delete");
        waitFor("the details rebuilt without the mobile number", () -> editor("MobileNumber") == null && editor("WorkEmail") != rebuilt);
        // Done from WorkEmail; afterwards the mobile number must be gone and the email kept.
        done("WorkEmail");
        assertNull(handle("Edwards").getAttribute("MOBILE_NUMBER"));
        assertEquals("ed@example.com", handle("Edwards").getAttribute("WORK_EMAIL"));
    }

    @Test
    public void categoriesAddRenameRemoveAndViewByCategory() throws Exception {
        select(people, "Ford");
        key(java.awt.event.KeyEvent.VK_F3);
        enter(people, "MobileNumber", "");
        press(people, "Options");
        press(people, "Add Field");
        choose("Category", "Add");
        // Adding a Category field opens the category chooser in place of a text field.
        waitFor("the category chooser", () -> find(people, CategoryChooserScreen.class).size() == 1);
        category("New", "Golf");
        category("New", "Tennis");
        // Golf and Tennis are created; Rename acts on Tennis, the last one picked, so Golf and
        // Chess remain, and Remove then drops Chess.
        category("Rename", "Chess");
        press(people, "Options");
        press(people, "Remove");
        // Compared as a whole list, so any other category left in the store fails the wait.
        waitFor("one category left", () -> Arrays.asList(contacts().getCategories()).equals(Arrays.asList("Golf")));
        choose("Golf", "Select");
        waitFor("the details back", () -> find(people, PersonDetailsScreen.class).size() == 1);
        press(people, "Done");
        // The category is checked in the stored contact after Done.
        waitFor("Ford in Golf", () -> Arrays.asList(((Contact) handle("Ford").getTypedObject(Contact.class)).getCategories()).contains("Golf"));
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);

        press(people, "Options");
        press(people, "View By Category");
        // View By Category offers each category as a key; pressing Golf filters the list, which
        // must then hold Ford alone, in row 0.
        press(people, "Golf");
        JList list = waitFor("the people list", () -> find(people, JList.class).stream().findFirst().orElse(null));
        waitFor("only Ford", () -> list.getModel().getSize() == 1 && row(list, "Ford") == 0);

    }

    /**
     * Adds a field through Options and Add Field, choosing its type by label from the chooser.
     */
    private static void addField(String label) throws Exception {
        press(people, "Options");
        press(people, "Add Field");
        choose(label, "Add");
    }

    /** Done, with a field of the details screen given the keys. */
    private static void done(String field) throws Exception {
        enter(people, field, "");
        press(people, "Done");
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
    }

    /** Waits for the field's button to get the keys, as the details screen gives them once the field's new value is stored. */
    private static void saved(String field) throws Exception {
        waitFor(field + " saved", () -> find(people, javax.swing.JButton.class).stream().anyMatch(b -> field.equals(b.getName()) && b.isFocusOwner()));
    }

    @Test
    public void newPersonWithAnAddressABirthdayNotesAPictureFromTheStoreAndARingtone() throws Exception {
        // One picture is put in the store first, so the picture chooser has a row to select.
        storePictures(1);
        press(people, "Add New");
        press(people, "New Person");
        enter(people, "LastName", "Gale");
        addField("Home Address");
        AddressEditorScreen address = waitFor("the address editor", () -> find(people, AddressEditorScreen.class).stream().findFirst().orElse(null));
        // The address editor's first text field is taken as the street.
        JTextField street = find(address, JTextField.class).get(0);
        onEdt(() -> street.requestFocusInWindow());
        waitFor("the street focused", () -> street.isFocusOwner());
        type("1 Main St");
        press(people, "Done");
        // After Done closes the editor, the address shows as button text on the details screen.
        waitFor("the address shown", () -> find(people, javax.swing.JButton.class).stream().anyMatch(b -> String.valueOf(b.getText()).contains("1 Main St")));
        addField("Birthday");
        waitFor("the date screen", () -> find(people, org.taldeTra.uekit.time.DateTimeScreen.class).size() == 1);
        // Set keeps the date the date screen offers; the test checks only that one birthday is
        // stored.
        press(people, "Set");
        saved("Birthday");
        addField("Notes");
        enter(people, "Notes", "met at work");
        // The picture and ringtone buttons are found by component name and clicked directly on the
        // event thread.
        javax.swing.JButton picture = waitFor("the picture button", () -> find(people, javax.swing.JButton.class).stream()
            .filter(b -> "Picture".equals(b.getName())).findFirst().orElse(null));
        onEdt(() -> {
            picture.doClick();
            return null;
        });
        PictureChooserScreen chooser = waitFor("the picture chooser", () -> find(people, PictureChooserScreen.class).stream().findFirst().orElse(null));
        // Waits until the chooser's list has rows, since they arrive after the chooser opens.
        JList pictures = waitFor("a picture", () -> find(chooser, JList.class).stream().filter(l -> l.getModel().getSize() > 0).findFirst().orElse(null));
        onEdt(() -> {
            pictures.setSelectedIndex(0);
            return pictures.requestFocusInWindow();
        });
        press(people, "Select");
        saved("Picture");
        javax.swing.JButton ringtone = waitFor("the ringtone button", () -> find(people, javax.swing.JButton.class).stream()
            .filter(b -> "RingTone".equals(b.getName())).findFirst().orElse(null));
        onEdt(() -> {
            ringtone.doClick();
            return null;
        });
        RingtoneChooserScreen tones = waitFor("the ringtone chooser", () -> find(people, RingtoneChooserScreen.class).stream().findFirst().orElse(null));
        JList tonesList = waitFor("a tone", () -> find(tones, JList.class).stream().filter(l -> l.getModel().getSize() > 0).findFirst().orElse(null));
        // the tones are loaded on a worker thread, which offers Select once their list is in place
        waitFor("Select offered", () -> find(tones, javax.swing.JMenu.class).stream().anyMatch(m -> "Select".equals(m.getText()) && m.isEnabled()));
        onEdt(() -> {
            tonesList.setSelectedIndex(0);
            return tonesList.requestFocusInWindow();
        });
        press(people, "Select");
        saved("RingTone");
        // Done from the Notes field, which stores the notes as it loses the keys.
        done("Notes");
        Handle gale = handle("Gale");
        Contact c = (Contact) gale.getTypedObject(Contact.class);
        assertEquals("1 Main St", gale.getAttribute("HOME_ADDRESS"));
        assertEquals(1, c.countValues(Contact.BIRTHDAY));
        assertEquals("met at work", c.getString(Contact.NOTE, 0));
        // The stored photo and ringtone URLs must equal the URIs of the first rows chosen in each
        // chooser.
        assertEquals(((Handle) pictures.getModel().getElementAt(0)).getURI(), c.getString(Contact.PHOTO_URL, 0));
        assertEquals(((Handle) tonesList.getModel().getElementAt(0)).getURI(), c.getString(16777220, 0));
    }
}
