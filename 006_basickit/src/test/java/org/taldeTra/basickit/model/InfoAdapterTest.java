package org.taldeTra.basickit.model;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.TestHost;

import org.junit.Test;

public class InfoAdapterTest {

    /** A theme row without a vendor and without a "themevalid" attribute shows its size. */
    @Test
    public void themeWithoutValidityShowsItsSize() throws Exception {
        TestHost.boot();
        Properties attributes = new Properties();
        attributes.setProperty("name", "Ocean");
        attributes.setProperty("size", "2097152");
        Handle theme = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("application/vnd.taldetra.theme", 2, attributes);
        String[] text = new String[4];
        InfoAdapter.getInstance().getText(theme, text, true, true);
        assertEquals("Ocean\n" + InfoAdapter.getFormattedFileSize("2097152"), text[0]);
    }

    /** A selected contact row without a preferred number shows the name alone, not "null" below it. */
    @Test
    public void contactWithoutNumberShowsNameAlone() throws Exception {
        TestHost.boot();
        Properties attributes = new Properties();
        attributes.setProperty("LAST_NAME", "Lee");
        Handle contact = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("text/x-vcard", 2, attributes);
        String[] text = new String[4];
        InfoAdapter.getInstance().getText(contact, text, true, true);
        assertEquals("Lee", text[0]);
    }

    /** A contact with no names and an empty company is shown by its work email. */
    @Test
    public void contactWithEmptyCompanyShowsWorkEmail() throws Exception {
        TestHost.boot();
        Properties attributes = new Properties();
        attributes.setProperty("COMPANY_NAME", "");
        attributes.setProperty("WORK_EMAIL", "ann@example.com");
        Handle contact = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("text/x-vcard", 2, attributes);
        String[] text = new String[4];
        InfoAdapter.getInstance().getText(contact, text, false, false);
        assertEquals("ann@example.com", text[1]);
    }

    /** Backup rows whose names hold no date ("Holiday") or no time in numbers ("old_data") show their names. */
    @Test
    public void backupWithoutDateShowsItsName() throws Exception {
        TestHost.boot();
        String[] text = new String[4];
        for (String name : new String[] {"Holiday", "old_data"}) {
            Properties attributes = new Properties();
            attributes.setProperty("name", name);
            Handle backup = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("application/vnd.taldetra.backup", 2, attributes);
            InfoAdapter.getInstance().getText(backup, text, true, true);
            assertEquals(name + "\n" + name, text[0]);
        }
    }
}
