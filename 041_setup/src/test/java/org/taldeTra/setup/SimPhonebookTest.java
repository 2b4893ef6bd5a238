package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.event.KeyEvent;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;

import org.junit.Test;

/** A contact exported to the SIM phone book, reported as done. */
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
        PhoneBook sim = ((PhoneBookReply) modem(new PhoneBookEntry("READ", 9, 1, 20))).phonebook;
        assertEquals("5550188", sim.readElement(1).getPhoneNumber());
    }
}
