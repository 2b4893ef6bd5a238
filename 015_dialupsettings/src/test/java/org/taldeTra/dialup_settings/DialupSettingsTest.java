package org.taldeTra.dialup_settings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class DialupSettingsTest {

    /** Set as default gives the dial-up account the "default" alias and takes it from the other network. */
    @Test
    public void setAsDefault() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_dialup_settings/bundle.jnlp"));
        JFrame window = waitFor("dial-up window", () -> window("Dial-up Accounts"));
        JList list = waitFor("the accounts", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        press(window, "Options");
        press(window, "Set as default");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("the default", () -> {
            Properties s = settings.get("net.taldeTra.svc.networkmanager.Network");
            return "default".equals(s.getProperty("networks.1.alias.0")) ? s : null;
        });
        assertNull(p.getProperty("networks.0.alias.0"));
    }
}
