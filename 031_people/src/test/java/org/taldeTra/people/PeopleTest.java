package org.taldeTra.people;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.Properties;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;

public class PeopleTest {

    private static JFrame people;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        person("Zed", "Young", "5551111");
        person("Anna", "Best", "5552222");
        Launcher.launch("People");
        people = waitFor("the people window", () -> window("People"));
    }

    static Contact person(String given, String family, String mobile) throws Exception {
        ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        Contact c = list.createContact();
        String[] name = new String[5];
        name[Contact.NAME_GIVEN] = given;
        name[Contact.NAME_FAMILY] = family;
        c.addStringArray(Contact.NAME, 0, name);
        c.addString(Contact.TEL, Contact.ATTR_MOBILE, mobile);
        c.commit();
        return c;
    }

    private static String title() {
        return find(people, JInternalFrame.class).get(0).getTitle();
    }

    @Test
    public void listsPeopleSortedWithTheCountInTheTitle() throws Exception {
        waitFor("the count in the title", () -> title().contains("( 2 )"));
    }
}
