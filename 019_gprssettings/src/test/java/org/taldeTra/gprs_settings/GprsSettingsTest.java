package org.taldeTra.gprs_settings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class GprsSettingsTest {

    /** Deleting the GPRS access point moves the networks and interfaces after it down one. */
    @Test
    public void deleteRenumbers() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_gprs_settings/bundle.jnlp"));
        JFrame window = waitFor("GPRS window", () -> window("GPRS Settings"));
        JList list = waitFor("the access points", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        press(window, "Options");
        press(window, "Delete");
        press(window, "Yes");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("the deletion", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return "Dial-up".equals(s.getProperty("networks.0.name")) ? s : null;
        });
        assertEquals("Dial-up", p.getProperty("interfaces.0.name"));
        assertEquals("GSM-CSD", p.getProperty("interfaces.0.type"));
        assertNull(p.getProperty("networks.1.name"));
        assertNull(p.getProperty("interfaces.1.type"));
        assertEquals(0, list.getModel().getSize());
    }
}
