/*
 * Moves phone book data between the SIM and the contact store in both directions. Bob's number is
 * written to the SIM through the modem and imported into contacts, then found by scanning the text
 * of every vCard. Next, a vCard for Ann is created directly in the store and exported, then found
 * by reading the SIM phone book back. Menu rows are chosen by focusing the two-row menu and
 * pressing F3.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;

import org.junit.Test;

/** A SIM line imported as a contact, then a contact exported to the SIM phone book. */
public class SimPhonebookTest {

    private static void choose(JFrame window, String row) throws Exception {
        JList menu = waitFor("the menu", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 2).findFirst().orElse(null));
        // The row is selected and focus requested on the event thread. F3 goes to the focused
        // component, hence the wait for focus.
        onEdt(() -> { menu.setSelectedValue(row, false); return menu.requestFocusInWindow(); });
        waitFor("the menu focused", () -> menu.isFocusOwner());
        key(KeyEvent.VK_F3);
    }

    private static boolean contactWith(String number) throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Each vCard tuple is opened as a stream and its UTF-8 text is searched for the number.
        // Each stream is closed after its item, and an empty store gives false.
        for (Object t : store.getResultSet("text/x-vcard")) {
            try (InputStream in = (InputStream) ((Tuple) t).getHandle().getTypedObject(InputStream.class)) {
                if (new String(in.readAllBytes(), "UTF-8").contains(number)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean simHas(String number) {
        // Reads the SIM phone book through the modem and compares each element's number exactly.
        PhoneBook sim = ((PhoneBookReply) modem(new PhoneBookEntry("READ", 9, 1, 20))).phonebook;
        for (Iterator i = sim.iterator(); i.hasNext();) {
            if (number.equals(sim.readElement((Integer) i.next()).getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void importThenExport() throws Exception {
        boot();
        PhoneBook line = new PhoneBook(20);
        // Bob goes into position 5 of a phone book that is then written to the SIM.
        line.addElement(Integer.valueOf(5), new PhoneBookElement("5550166", "Bob", null));
        modem(new PhoneBookEntry("WRITE", 9, 5, 1, line, false));
        JFrame window = start(15, "SIM Phonebook Import/Export");
        choose(window, "Import from SIM");
        waitFor("import complete", () -> popups().stream().anyMatch(t -> t.contains("SIM import complete")));
        assertTrue(contactWith("5550166"));

        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // The vCard is written straight into the information store, so the export has a contact
        // that the import did not create.
        try (OutputStream out = (OutputStream) store.create("text/x-vcard", 2, null).getTypedObject(OutputStream.class)) {
            out.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;Ann\r\nTEL;PREF:5550188\r\nEND:VCARD".getBytes("UTF-8"));
        }
        choose(window, "Export to SIM");
        waitFor("export complete", () -> popups().stream().anyMatch(t -> t.contains("SIM export complete")));
        waitFor("Ann on the SIM", () -> simHas("5550188"));
    }
}
