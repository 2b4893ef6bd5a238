/*
 * Checks which number My Number shows. On a freshly booted platform it shows PhoneSvc.OWN_NUMBER;
 * after writeTake stores a phonebook holding 5550111 in the phone service, it shows that number.
 * shown launches the app, reads the JOptionPane message and closes it with Continue, so it can be
 * called twice.
 */
package org.taldeTra.my_number;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class MyNumberTest {

    /** Starts My Number, reads the number it shows and closes it. */
    private static Object shown() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_my_number/bundle.jnlp"));
        JFrame window = waitFor("my number window", () -> window("My Number"));
        Object shown = waitFor("the number", () -> find(window, JOptionPane.class).isEmpty() ? null
            : find(window, JOptionPane.class).get(0).getMessage());
        press(window, "Continue");
        // Waiting for the window to close keeps the next launch from finding this window again.
        waitFor("the window closed", () -> window("My Number") == null);
        return shown;
    }

    @Test
    public void showsTheSubscriberNumberWhenTheSimHasNoOwnNumberElseTheSimsOwn() throws Exception {
        boot();
        // Runs before the write below, so this is the number shown while there is no own-number
        // entry.
        assertEquals(PhoneSvc.OWN_NUMBER, shown());
        PhoneBook own = new PhoneBook(20);
        // The entry sits at index 1 of the book.
        own.addElement(Integer.valueOf(1), new PhoneBookElement("5550111", "Me", null));
        ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).writeTake(new PhoneBookEntry("WRITE", 7, 1, 1, own, false));
        assertEquals("5550111", shown());
    }
}
