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
}
