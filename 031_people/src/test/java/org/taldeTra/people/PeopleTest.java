/*
 * Drives the People application through its window on a booted test host. A shared setup stores
 * four contacts and opens the window once. Each test then acts with soft keys, key presses and
 * typed text, and waits on the window, the contact store and the recorded content launches.
 * Helpers find rows by family name, focus fields by name, count stored contacts by query and
 * compare painted pixels. Tests that open the details screen wait for the list screen again before
 * they end.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.junit.Test;

/**
 * All tests share one People window and one contact store, and no test order is set, so rows are
 * looked up by family name rather than by index.
 */
public class PeopleTest {

    /**
     * Set once in start(); every lookup of components in the tests searches from this frame.
     */
    private static JFrame people;

    @BeforeClass
    public static void start() throws Exception {
        // Set before boot() so the host reads it as it starts.
        System.setProperty("taldeTra.sim", "ready");
        boot();
        // Best, Cole (added later) and Young sort in that order by family name, which the
        // new-person test checks; Young's 5551111 is the number the call tests dial.
        person("Zed", "Young", "5551111");
        person("Anna", "Best", "5552222");
        // With a null given name these two are known only by their family names; the sort-setting
        // test compares their rows under the Pinyin and StrokeCount orders.
        person(null, "\u738b", "5554444");
        person(null, "\u9648", "5555555");
        // The contacts are committed before the launch; waitFor polls window("People") until it
        // returns the frame.
        Launcher.launch("People");
        people = waitFor("the people window", () -> window("People"));
    }

    static Contact person(String given, String family, String mobile) throws Exception {
        // Opens the contact list for reading and writing on each call; the name array's slots are
        // picked by the NAME_GIVEN and NAME_FAMILY indices, the others stay null, and a null given
        // name leaves that slot empty.
        ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        Contact c = list.createContact();
        String[] name = new String[5];
        name[Contact.NAME_GIVEN] = given;
        name[Contact.NAME_FAMILY] = family;
        c.addStringArray(Contact.NAME, 0, name);
        c.addString(Contact.TEL, Contact.ATTR_MOBILE, mobile);
        // The number is tagged ATTR_MOBILE above, and commit() stores the contact before it is
        // returned.
        c.commit();
        return c;
    }

    /**
     * Title of the first internal frame in the People window; the count test looks in it for "( n
     * )", n being the list's size.
     */
    private static String title() {
        return find(people, JInternalFrame.class).get(0).getTitle();
    }

    /** The row of the contact with this family name in the people list, or -1. */
    static int row(JList list, String family) {
        // Linear scan of the model: elements that are not Handles are skipped and the first Handle
        // whose LAST_NAME equals family wins, so family must not be null. With the model [Best,
        // Cole, Young], row(list, "Cole") gives 1 and an absent name gives -1, which is why some
        // waits also check >= 0 before comparing rows.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            Object o = list.getModel().getElementAt(i);
            if (o instanceof Handle && family.equals(((Handle) o).getAttribute("LAST_NAME"))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until this row of the list is drawn with a text that matches the expression and is as tall as its text. */
    static void drawn(JList list, Callable<Integer> row, String text) throws Exception {
        // Each poll asks row for the index again, since the row may move while the list follows
        // the store. The element is rendered with the list's own renderer, using its current
        // selection and focus. String.matches needs the whole text to match, and the cell's bounds
        // must be at least the renderer's preferred height.
        waitFor("a row drawn as " + text + ", as tall as its text", () -> {
            int at = row.call();
            int height = list.getCellBounds(at, at).height;
            // The renderer must return a JLabel here, or the cast fails.
            JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(at), at, list.isSelectedIndex(at), list.hasFocus());
            return cell.getText().matches(text) && height >= cell.getPreferredSize().height;
        });
    }

    /**
     * Reads the people settings, changes only name_sorting and writes the set back under the same
     * key; callers then wait for the list to re-sort rather than assert at once.
     */
    static void sorting(String order) throws Exception {
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties people = settings.get("net.taldeTra.people");
        people.setProperty("name_sorting", order);
        settings.put("net.taldeTra.people", people);
    }

    @Test
    public void listsPeopleSortedByTheSettingWithTheCountInTheTitle() throws Exception {
        // findFirst on an empty stream gives null, so this returns null until the window holds a
        // JList.
        JList list = waitFor("the people list", () -> find(people, JList.class).stream().findFirst().orElse(null));
        // Waits for the last contact from start() to show and for the title to carry the model's
        // size, e.g. "( 4 )" with the four contacts of start(), or more if other tests have added
        // people.
        waitFor("the count in the title", () -> row(list, "\u9648") >= 0 && title().contains("( " + list.getModel().getSize() + " )"));
        // The order before any change made here is the one the message calls pinyin.
        assertTrue("pinyin: chen before wang", row(list, "\u9648") < row(list, "\u738b"));
        // The wait also needs the row to be found, since -1 would pass the comparison.
        sorting("StrokeCount");
        waitFor("wang (4 strokes) before chen (7)", () -> row(list, "\u738b") >= 0 && row(list, "\u738b") < row(list, "\u9648"));
        // Restores Pinyin so tests that run later see the first order again.
        sorting("Pinyin");
        waitFor("pinyin again", () -> row(list, "\u738b") > row(list, "\u9648"));
    }

    /** The contacts of the store that match the query's conditions (e.g. LAST_NAME==Cole). */
    static int stored(String conditions) throws Exception {
        // Builds a query of the vCard type, a semicolon and the conditions, e.g.
        // "text/x-vcard;LAST_NAME==Cole", and returns the size of the result set; the tests use
        // name!="" to count contacts that have a name.
        return ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getResultSet("text/x-vcard;" + conditions).size();
    }

    /** Gives the named field of the details screen the keys (again, while the screen is rebuilt) and types the text into it. */
    static void enter(JFrame window, String field, String text) throws Exception {
        // Looks the field up anew on each poll, so when the screen is rebuilt, focus is requested
        // on the new field; fields are matched by component name such as LastName, not by their
        // labels.
        waitFor(field + " focused", () -> {
            JTextField editor = find(window, JTextField.class).stream().filter(f -> field.equals(f.getName())).findFirst().orElse(null);
            if (editor != null && !editor.isFocusOwner()) {
                editor.requestFocusInWindow();
            }
            return editor != null && editor.isFocusOwner();
        });
        // Typing starts only once the field owns the keys; with an empty text the call only leaves
        // the focus there, which tests use before pressing a key.
        type(text);
    }

    @Test
    public void newPersonIsStoredAndAnEmptyOneDropped() throws Exception {
        // press acts on the Add New soft key and then on its New Person item.
        press(people, "Add New");
        press(people, "New Person");
        enter(people, "LastName", "Cole");
        enter(people, "MobileNumber", "5553333");
        press(people, "Done");
        // Only a mobile number was given, so the stored contact must have it as preferred access,
        // and exactly one such contact must exist.
        waitFor("Cole stored", () -> stored("LAST_NAME==Cole&&MOBILE_NUMBER==5553333&&PREFERRED_ACCESS==mobile") == 1);
        // The details screen is gone once exactly one PeopleListScreen is found again.
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
        JList list = find(people, JList.class).get(0);
        // Family-name order puts Cole between the Best and Young contacts from start().
        waitFor("Cole listed in name order", () -> row(list, "Best") < row(list, "Cole") && row(list, "Cole") < row(list, "Young"));

        // Counts the named contacts before adding one that stays empty.
        int before = stored("name!=\"\"");
        press(people, "Add New");
        press(people, "New Person");
        // Only focuses the last-name field; nothing is typed, so Escape leaves an empty contact,
        // which must not be stored.
        enter(people, "LastName", "");
        key(KeyEvent.VK_ESCAPE);
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
        assertEquals(before, stored("name!=\"\""));
    }

    /** Selects the row of the contact with this family name in the people list. */
    static void select(JFrame window, String family) throws Exception {
        // Polls until the window holds a JList and returns the first one.
        JList list = waitFor("the people list", () -> find(window, JList.class).stream().findFirst().orElse(null));
        waitFor(family + " chosen in the focused list", () -> { // once its row stays where it is (the list follows the store)
            int row = row(list, family);
            boolean chosen = row >= 0 && list.getSelectedIndex() == row && list.isFocusOwner();
            // Selection and focus are set only when the row exists and is not yet chosen, and that
            // poll still returns false, so success needs a later poll that finds the row
            // unchanged.
            if (!chosen && row >= 0) {
                list.setSelectedIndex(row);
                list.requestFocusInWindow();
            }
            return chosen;
        });
    }

    /** Whether the label shows in its window as it paints itself (nothing lies over it). */
    static boolean shows(JLabel label) {
        // Paints the whole window and the label into separate images, then compares each fully
        // opaque label pixel with the window pixel at the label's offset. Pixels with alpha below
        // 255 are skipped because the window's background mixes into them. For a label at (10,
        // 40), its pixel (0, 0) is compared with the window's (10, 40); one opaque pixel that
        // differs means something is drawn over the label.
        Window window = SwingUtilities.getWindowAncestor(label);
        BufferedImage screen = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        window.paint(screen.getGraphics());
        BufferedImage own = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
        label.paint(own.getGraphics());
        Point at = SwingUtilities.convertPoint(label, 0, 0, window);
        for (int x = 0; x < own.getWidth(); x++) {
            for (int y = 0; y < own.getHeight(); y++) {
                // >>> 24 takes the alpha byte unsigned, e.g. 0xFF102030 gives 255.
                if (own.getRGB(x, y) >>> 24 == 255 && own.getRGB(x, y) != screen.getRGB(at.x + x, at.y + y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void speedDialIsSetOnANumberAndDialledFromTheKeypad() throws Exception {
        // Best's mobile number 5552222 becomes speed dial 5.
        select(people, "Best");
        // F3 opens the chosen contact's details.
        key(KeyEvent.VK_F3);
        enter(people, "MobileNumber", "");
        // Remembers the field that owns the keys, read on the event thread, so the wait below can
        // tell a rebuilt field from this one.
        Object number = onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        key(KeyEvent.VK_NUMPAD5, '5'); // a long 5, which types no digit
        // The stored speed dial is read back through SpeedDialsUtil's properties.
        waitFor("speed dial 5", () -> "5552222".equals(SpeedDialsUtil.getProperties().getProperty("SPEED_DIAL_5")));
        // the details are made again once the speed dial is stored, with their labels showing: Escape goes to their new fields
        waitFor("the details rebuilt", () -> find(people, JTextField.class).stream().anyMatch(f -> "MobileNumber".equals(f.getName()) && f != number)
            && find(people, JTextField.class).stream().anyMatch(JTextField::isFocusOwner)
            && find(people, JLabel.class).stream().anyMatch(l -> "Mobile Number".equals(l.getText()) && shows(l)));
        // The rebuilt field must still show Best's number, read on the event thread.
        assertEquals("5552222", onEdt(() -> find(people, JTextField.class).stream().filter(f -> "MobileNumber".equals(f.getName())).findFirst().get().getText()));
        key(KeyEvent.VK_ESCAPE);
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
        select(people, "Young");
        // A plain numpad 5 in the list dials speed dial 5, so Best's number is dialled although
        // Young is chosen.
        key(KeyEvent.VK_NUMPAD5);
        waitFor("speed dial 5 dialled", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5552222"));
    }

    @Test
    public void callMessageAndBrowseFromAContact() throws Exception {
        select(people, "Young");
        // the chosen row adds the preferred number in bold on a second line
        JList list = find(people, JList.class).get(0);
        // The pattern must match the whole rendered text, and drawn also needs the cell to be tall
        // enough for the second line.
        drawn(list, () -> row(list, "Young"), "<html>.*<br><b>5551111</b>");
        press(people, "Options");
        press(people, "Call");
        // ContentRecorder.received holds launches as "type action uri", e.g. a dial of Young's
        // number.
        waitFor("Young called", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5551111"));
        press(people, "Options");
        press(people, "New Message");
        waitFor("a message to Young", () -> ContentRecorder.received.contains("message/vnd.taldetra.sms new 5551111"));
        Launcher.launch("People"); // back from the app that took the message (its window came to the front)
        waitFor("People in front", () -> people.isFocused());
        key(KeyEvent.VK_F3);
        enter(people, "MobileNumber", "");
        // This key on the focused number field dials it, so the wait below counts two dials of
        // 5551111: one from Options and one from here.
        key(0xF00B);
        waitFor("Young called from the details", () -> ContentRecorder.received.stream().filter(r -> r.endsWith("dial 5551111")).count() == 2);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);

        // a business card with a web page, imported as a received vCard is
        String card = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Webb;Wes;;;\r\nURL:http://wes.example/\r\nEND:VCARD\r\n";
        ((ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE)).importContact(
            (Contact) PIM.getInstance().fromSerialFormat(new java.io.ByteArrayInputStream(card.getBytes("UTF-8")), "UTF-8")[0]).commit();
        // The imported card has a URL, so the details have a URL field; the same key there browses
        // the address, which is sent percent-encoded.
        select(people, "Webb");
        key(KeyEvent.VK_F3);
        enter(people, "URL", "");
        key(0xF00B);
        waitFor("Webb's page browsed", () -> ContentRecorder.received.contains("application/vnd.taldetra.url browse http%3A%2F%2Fwes.example%2F"));
        key(KeyEvent.VK_ESCAPE);
        waitFor("the list back", () -> find(people, PeopleListScreen.class).size() == 1);
    }

    /**
     * Launches an action on the People content type through the ContentManager, as another app
     * would; the uri may be percent-encoded, e.g. home%2C5556666 is home,5556666.
     */
    static void content(String action, String uri) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, "application/vnd.taldetra.people");
    }

    /** The text of the named field of the contact handler's details screen. */
    static String shown(String field) throws Exception {
        // The Contact window counts as ready only once its focus owner is a text field; the named
        // field is then awaited until it has some text, and an empty field keeps the wait going.
        JFrame handler = waitFor("the contact window with the keys in a field", () -> window("Contact") != null
            && window("Contact").getFocusOwner() instanceof JTextField ? window("Contact") : null);
        return waitFor(field, () -> find(handler, JTextField.class).stream().filter(f -> field.equals(f.getName()) && f.getText().length() > 0)
            .map(JTextField::getText).findFirst().orElse(null));
    }

    @Test
    public void otherAppsAddANumberOrAnEmailOrViewThePersonOfANumber() throws Exception {
        // The part before the comma picks the kind of number, here home, so it lands in
        // HomeNumber.
        content("new_phone", "home%2C5556666");
        assertEquals("5556666", shown("HomeNumber"));
        press(window("Contact"), "Done");
        // Done stores the new contact, and the handler window closes after that.
        waitFor("the number stored", () -> stored("HOME_NUMBER==5556666") == 1);
        waitFor("the handler gone", () -> window("Contact") == null);
        // the people list shows the new person by its number, in its place
        JList list = find(people, JList.class).get(0);
        // The new person has no family name for row(), so this scans for the element whose
        // HOME_NUMBER is 5556666 and returns its index, or -1.
        Callable<Integer> added = () -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if ("5556666".equals(((Handle) list.getModel().getElementAt(i)).getAttribute("HOME_NUMBER"))) {
                    return i;
                }
            }
            return -1;
        };
        // A contact with only a number is drawn with that number first.
        drawn(list, added, "<html>5556666.*");
        // The name-less contact must sort before Young; its index is read on the event thread.
        assertTrue(onEdt(added) < row(list, "Young"));

        // A number already stored, Young's, opens that person's details instead of a new contact.
        content("new_phone", "home%2C5551111");
        assertEquals("Young", shown("LastName"));
        press(window("Contact"), "Done");
        waitFor("the handler gone", () -> window("Contact") == null);

        // new_email also takes the kind before the comma; %40 decodes to @.
        content("new_email", "work%2Cann%40example.com");
        assertEquals("ann@example.com", shown("WorkEmail"));
        press(window("Contact"), "Done");
        waitFor("the address stored", () -> stored("WORK_EMAIL==ann@example.com") == 1);
        waitFor("the handler gone", () -> window("Contact") == null);

        // a new contact left empty: Escape leaves the handler and nothing is stored
        int before = stored("name!=\"\"");
        // new with an empty uri opens an empty contact.
        content("new", "");
        waitFor("the contact window with the keys in a field", () -> window("Contact") != null && window("Contact").getFocusOwner() instanceof JTextField);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the handler gone", () -> window("Contact") == null);
        assertEquals(before, stored("name!=\"\""));

        person("Ian", "Intl", "+15557777");
        // viewPerson finds the contact by its number, with + sent as %2B.
        content("viewPerson", "%2B15557777");
        assertEquals("Intl", shown("LastName"));
        key(KeyEvent.VK_ESCAPE);
        waitFor("the handler gone", () -> window("Contact") == null);
        // Viewing the contact and leaving with Escape must not add a second Intl.
        assertEquals(1, stored("LAST_NAME==Intl"));
    }

    /** A number another app sends without its kind (no comma) is offered as the new person's other number. */
    @Test
    public void aNumberSentWithoutItsKindIsAddedAsOtherNumber() throws Exception {
        // With no comma the whole uri is the number.
        content("new_phone", "5558888");
        assertEquals("5558888", shown("OtherNumber"));
        press(window("Contact"), "Done");
        waitFor("the number stored", () -> stored("OTHER_NUMBER==5558888") == 1);
        waitFor("the handler gone", () -> window("Contact") == null);
    }

    @Test
    public void searchFindsAPersonByTheKeypadLettersAndOpensIt() throws Exception {
        // Turns off the search's startup help through the settings before the search opens.
        Properties noTips = new Properties();
        noTips.setProperty("smartSearch.displayHelpOnStartup", "false");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.misc", noTips);
        select(people, "Best");
        press(people, "Options");
        press(people, "Search");
        // Returns null until a SmartSearchScreen is in the window, then the first JList inside
        // that screen.
        JList hits = waitFor("the search list", () -> find(people, org.taldeTra.uekit.smartSearch.SmartSearchScreen.class).isEmpty() ? null
            : find(find(people, org.taldeTra.uekit.smartSearch.SmartSearchScreen.class).get(0), JList.class).get(0));
        // Focus is requested on the event thread; the wait then also needs more than one row, so
        // the list is filled before keys are typed.
        onEdt(() -> hits.requestFocusInWindow());
        waitFor("the search list focused with everyone in it", () -> hits.isFocusOwner() && hits.getModel().getSize() > 1);
        type("968"); // y-o-u
        // Only Young's family name matches the keys, and row() finds it at 0.
        waitFor("only Young found", () -> hits.getModel().getSize() == 1 && row(hits, "Young") == 0);
        // onEdt takes a Callable, hence the null return.
        onEdt(() -> {
            hits.setSelectedIndex(0);
            return null;
        });
        key(KeyEvent.VK_F3);
        // F3 opens the selected hit's details, where LastName shows Young.
        assertEquals("Young", waitFor("Young's details", () -> find(people, JTextField.class).stream()
            .filter(f -> "LastName".equals(f.getName())).map(JTextField::getText).findFirst().orElse(null)));
        key(KeyEvent.VK_ESCAPE);
        // Escape goes back to the list and closes the search screen with it.
        waitFor("the list back, the search gone", () -> find(people, PeopleListScreen.class).size() == 1
            && find(people, org.taldeTra.uekit.smartSearch.SmartSearchScreen.class).isEmpty());
    }
}
