/*
 * Drives the SIM phonebook application with the taldeTra.sim property set to ready before boot. An
 * entry is added, called, messaged and edited; then a People contact is copied to the SIM and a
 * SIM entry to People, both in the Last First format, and finally one entry and then all are
 * deleted. The SIM's lines are read back through the phone service and People's records through
 * stored. The helpers select rows, fill the two-field entry editor and read what a list draws,
 * each searching the window kept in sim.
 */
package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.people.PeopleTest.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;
import org.taldeTra.sim_phonebook_mgr.ViewSimPhonebookScreen;

/** The SIM phonebook manager (043), which also copies between the SIM and People. */
public class PeopleSimTest {

    private static JFrame sim;

    /** The SIM phone book's lines, "name number". */
    private static List<String> card() {
        // Sends a READ request to the phone service and turns each slot the returned book iterates
        // into a line of its name and number.
        PhoneBook book = ((PhoneBookReply) ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).writeTake(new PhoneBookEntry("READ", 9, 1, 50))).phonebook;
        List<String> lines = new ArrayList<>();
        for (Iterator i = book.iterator(); i.hasNext();) {
            int slot = ((Integer) i.next()).intValue();
            lines.add(book.readElement(slot).getAttachment() + " " + book.readElement(slot).getPhoneNumber());
        }
        return lines;
    }

    /**
     * Rows may be SIM elements, matched by their name, or any other object, matched by its string
     * form.
     */
    private static String text(Object row) {
        return row instanceof PhoneBookElement ? ((PhoneBookElement) row).getAttachment() : String.valueOf(row);
    }

    /** Selects the row with this name in the list now showing. */
    private static void row(String name) throws Exception {
        JList list = waitFor(name + " listed", () -> find(sim, JList.class).stream().filter(l -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                // Matches by prefix, and every matching row is added to the selection, not just
                // the first.
                if (text(l.getModel().getElementAt(i)).startsWith(name)) {
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null));
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (text(list.getModel().getElementAt(i)).startsWith(name)) {
                    list.addSelectionInterval(i, i);
                }
            }
            return null;
        });
        // asked for until the list has them: a screen that has just opened may still move the keys
        waitFor("the list focused", () -> {
            if (!list.isFocusOwner()) {
                list.requestFocusInWindow();
            }
            return list.isFocusOwner();
        });
    }

    /** The texts the list now showing draws in its rows. */
    private static List<String> drawn() throws Exception {
        return onEdt(() -> {
            JList list = find(sim, JList.class).get(0);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Each row is rendered unselected and without focus, and the renderer's component
                // is cast to JLabel to read the row's text as shown.
                rows.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
            }
            return rows;
        });
    }

    /** The strings the list draws: its rows' or, without rows, its empty or loading text. */
    private static String painted(JList list) {
        // DebugGraphics with LOG_OPTION writes each drawing call, with any string drawn, to this
        // stream; the log is returned as the painted text.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DebugGraphics.setLogStream(new PrintStream(log));
        // Paints into an off-screen 240 by 320 image, so nothing is drawn on the screen.
        DebugGraphics g = new DebugGraphics(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        list.getUI().paint(g, list);
        return log.toString();
    }

    /** Types the name and the number into the entry editor over what the fields hold, and saves. */
    private static void entry(String name, String number) throws Exception {
        // The entry editor is recognised by exactly two text fields, the name and then the number.
        List<JTextField> fields = waitFor("the entry editor", () -> find(sim, JTextField.class).size() == 2 ? find(sim, JTextField.class) : null);
        for (int f = 0; f < 2; f++) {
            JTextField field = fields.get(f);
            onEdt(() -> field.requestFocusInWindow());
            waitFor("the field focused", () -> field.isFocusOwner());
            onEdt(() -> {
                // Selecting all first makes the typed text replace what the field holds, as when
                // Tom's entry is edited.
                field.selectAll();
                return null;
            });
            type(f == 0 ? name : number);
        }
        press(sim, "Save");
    }

    @Test
    public void simEntriesAreAddedCalledEditedCopiedBothWaysAndDeleted() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        person("Sam", "Stone", "5557001");
        Launcher.launch("SIM Phonebook");
        sim = waitFor("the SIM phonebook window", () -> window("SIM Phonebook"));
        // The ListCellDataModel shows the SIM has been read; the paint log must then hold the
        // quoted empty text.
        waitFor("the empty SIM read and its list drawn with the empty text", () -> find(sim, JList.class).get(0).getModel() instanceof ListCellDataModel
            && painted(find(sim, JList.class).get(0)).contains("\"No entries\""));

        press(sim, "Add New");
        // a name as long as the SIM takes (14), typed over when edited below
        entry("Tom Whittacker", "5557002");
        waitFor("Tom on the SIM", () -> card().contains("Tom Whittacker 5557002"));
        row("Tom");
        press(sim, "Options");
        press(sim, "Call");
        waitFor("Tom called", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5557002"));
        press(sim, "Options");
        press(sim, "Send Message");
        waitFor("a message to Tom", () -> ContentRecorder.received.contains("message/vnd.taldetra.sms new 5557002"));
        press(sim, "Options");
        press(sim, "Edit Entry");
        entry("Sam Stone", "5557003");
        // The edit replaces Tom's entry, so the card holds only the new line.
        waitFor("Sam Stone in Tom's place", () -> card().equals(List.of("Sam Stone 5557003")));

        press(sim, "Options");
        press(sim, "Phonebook to SIM");
        row("Sam");
        // The copy list shows People's contacts with the number kind marked, here (m) for Sam's
        // mobile number.
        assertTrue(drawn().toString(), drawn().contains("Sam Stone (m) 5557001"));
        press(sim, "Continue");
        // the formats are offered once the SIM is read
        waitFor("the name formats", () -> find(sim, JRadioButton.class).stream().filter(JRadioButton::isEnabled).count() == 3);
        press(sim, "Last First");
        press(sim, "Continue");
        // Last First puts the family name first, giving "Stone Sam (m) 5557001" on the card.
        waitFor("Stone Sam on the SIM", () -> card().contains("Stone Sam (m) 5557001"));

        // entered in People in the name format chosen: Last First makes Sam Stone the person Stone Sam
        row("Sam Stone");
        press(sim, "Options");
        press(sim, "SIM to Phonebook");
        row("Sam Stone");
        assertTrue(drawn().toString(), drawn().contains("Sam Stone 5557003"));
        press(sim, "Continue");
        waitFor("the name formats", () -> find(sim, JRadioButton.class).stream().filter(JRadioButton::isEnabled).count() == 3);
        press(sim, "Last First");
        press(sim, "Continue");
        // In the other direction, the card's "Sam Stone" becomes first name Stone and family name
        // Sam, with the number stored as OTHER_NUMBER.
        waitFor("Stone Sam in People", () -> stored("FIRST_NAME==Stone&&LAST_NAME==Sam&&OTHER_NUMBER==5557003") == 1);
        assertEquals("Sam Stone kept as he was", 1, stored("FIRST_NAME==Sam&&LAST_NAME==Stone&&MOBILE_NUMBER==5557001"));
        // the copy screen's list, with the same names, shows until the copy has ended
        waitFor("the SIM list back", () -> find(sim, ViewSimPhonebookScreen.class).size() == 1);

        row("Sam Stone");
        press(sim, "Options");
        press(sim, "Delete Entry");
        press(sim, "Delete");
        // The prefix "Sam Stone" selects that row only, not "Stone Sam", so one of the two entries
        // is left.
        waitFor("Sam Stone deleted", () -> card().size() == 1);
        press(sim, "Options");
        press(sim, "Delete All");
        press(sim, "Delete");
        waitFor("the SIM empty", () -> card().isEmpty());
    }
}
