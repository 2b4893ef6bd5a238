/*
 * Boots the platform, launches the fixed dialing app and works its window through a full round. It
 * adds two entries, calls the selected one, edits it and deletes it. After each change it reads
 * the fixed dialing book back from the SIM through the phone service and compares it with the
 * expected lines. Every save and the delete are confirmed on the PIN2 screen that follows them,
 * which pin2 fills in.
 */
package org.taldeTra.fixed_dialing;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;
import org.taldeTra.uekit.pinpuk.PinField;

public class FixedDialingTest {

    /** The fixed dialing book on the SIM, as "number name" lines. */
    private static List<String> card() {
        // The book comes back from a READ request to the phone service. Each slot the book's
        // iterator yields becomes one "number name" line, in the iterator's order.
        PhoneBook book = ((PhoneBookReply) ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class))
            .writeTake(new PhoneBookEntry("READ", 2, 1, 20))).phonebook;
        List<String> lines = new ArrayList<>();
        for (Iterator i = book.iterator(); i.hasNext();) {
            Integer slot = (Integer) i.next();
            lines.add(book.readElement(slot).getPhoneNumber() + " " + book.readElement(slot).getAttachment());
        }
        return lines;
    }

    private static void pin2(JFrame window) throws Exception {
        // The PIN2 field may appear only after the save or delete, so the helper waits for it. It
        // then types the PIN on the Swing thread and presses Continue.
        PinField field = waitFor("the PIN2 screen", () -> find(window, PinField.class).isEmpty() ? null : find(window, PinField.class).get(0));
        onEdt(() -> { field.setText("5678"); return null; });
        press(window, "Continue");
    }

    private static void edit(JFrame window, String number, String name) throws Exception {
        // The editor counts as ready once it shows at least two text fields. The first takes the
        // number and the second the name, and Save is followed by the PIN2 prompt.
        List<JTextField> fields = waitFor("the editor", () -> find(window, JTextField.class).size() >= 2 ? find(window, JTextField.class) : null);
        onEdt(() -> { fields.get(0).setText(number); fields.get(1).setText(name); return null; });
        press(window, "Save");
        pin2(window);
    }

    @Test
    public void addCallEditAndDeleteWithPin2() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_fixed_dialing/bundle.jnlp"));
        JFrame window = waitFor("fixed dialing window", () -> window("Fixed Dialing"));
        press(window, "Add New");
        edit(window, "5550123", "Bob");
        waitFor("Bob on the SIM", () -> card().equals(List.of("5550123 Bob")));
        waitFor("the list", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 1));
        press(window, "Add New");
        edit(window, "5550124", "Ann");
        waitFor("Ann added", () -> card().equals(List.of("5550123 Bob", "5550124 Ann")));

        waitFor("the list of two", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 2));
        press(window, "Options");
        press(window, "Call");
        // Call acts on the selected entry, which is Ann, selected after she was added. The dial
        // request is expected among the contents ContentRecorder received.
        waitFor("Ann dialled", () -> ContentRecorder.received.contains("application/vnd.taldetra.phone-number dial 5550124"));
        press(window, "Options");
        press(window, "Edit");
        edit(window, "5550125", "Bobby");
        waitFor("Ann (selected after her adding) changed", () -> card().equals(List.of("5550123 Bob", "5550125 Bobby")));

        waitFor("the list again", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 2));
        press(window, "Options");
        // Delete asks for confirmation with Continue before the PIN2 prompt.
        press(window, "Delete");
        press(window, "Continue");
        pin2(window);
        // The wait returns the book only once it holds a single entry, and the assertion then
        // checks that this entry is Bob.
        assertEquals(List.of("5550123 Bob"), waitFor("Bobby deleted", () -> card().size() == 1 ? card() : null));
    }
}
