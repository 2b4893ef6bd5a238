package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;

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

/** A contact exported to the SIM phone book, and a SIM line imported as a contact. */
public class SimPhonebookTest {

    @Test
    public void exportWritesTheContactToTheSim() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        try (OutputStream out = (OutputStream) store.create("text/x-vcard", 2, null).getTypedObject(OutputStream.class)) {
            out.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;Ann\r\nTEL;PREF:5550188\r\nEND:VCARD".getBytes("UTF-8"));
        }
        JFrame window = start(15, "SIM Phonebook Import/Export");
        JList menu = waitFor("the menu", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        onEdt(() -> { menu.setSelectedValue("Export to SIM", false); return menu.requestFocusInWindow(); });
        waitFor("the menu focused", () -> menu.isFocusOwner());
        key(KeyEvent.VK_F3);
        waitFor("export complete", () -> popups().stream().anyMatch(t -> t.contains("SIM export complete")));
        waitFor("Ann on the SIM", () -> {
            PhoneBook sim = ((PhoneBookReply) modem(new PhoneBookEntry("READ", 9, 1, 20))).phonebook;
            for (java.util.Iterator i = sim.iterator(); i.hasNext();) {
                if ("5550188".equals(sim.readElement((Integer) i.next()).getPhoneNumber())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void importMakesAContactOfTheSimLine() throws Exception {
        boot();
        PhoneBook line = new PhoneBook(20);
        line.addElement(Integer.valueOf(5), new PhoneBookElement("5550166", "Bob", null));
        modem(new PhoneBookEntry("WRITE", 9, 5, 1, line, false));
        JFrame window = start(15, "SIM Phonebook Import/Export");
        JList menu = waitFor("the menu", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        onEdt(() -> { menu.setSelectedValue("Import from SIM", false); return menu.requestFocusInWindow(); });
        waitFor("the menu focused", () -> menu.isFocusOwner());
        key(KeyEvent.VK_F3);
        waitFor("import complete", () -> popups().stream().anyMatch(t -> t.contains("SIM import complete")));
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        assertTrue(store.getResultSet("text/x-vcard").stream().anyMatch(t -> {
            try (InputStream in = (InputStream) ((Tuple) t).getHandle().getTypedObject(InputStream.class)) {
                return new String(in.readAllBytes(), "UTF-8").contains("5550166");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
