package org.taldeTra.wapSettings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class WapSettingsTest {

    private static JFrame window;

    private static void edit(int row, String text) throws Exception {
        JList elements = waitFor("the gateway's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 11).findFirst().orElse(null));
        onEdt(() -> { elements.setSelectedIndex(row); return null; });
        key(KeyEvent.VK_F3);
        if (text == null) {
            press(window, "Yes");
        } else {
            JTextField field = waitFor("text field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
            onEdt(() -> { field.setText(text); return null; });
            press(window, "OK");
        }
    }

    /** A new gateway, made active, is stored with its name and address in the store of the active gateways. */
    @Test
    public void newActiveGateway() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_wapSettings/bundle.jnlp"));
        window = waitFor("WAP window", () -> window("WAP Gateways"));
        press(window, "New");
        edit(0, "Home");
        edit(1, null);
        edit(4, "10.0.0.1");
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("the gateway stored", () -> {
            Properties s = settings.get("net.taldeTra.svc.WAP");
            return "Home".equals(s.getProperty("pxlogical.0.name")) ? s : null;
        });
        assertEquals("10.0.0.1", p.getProperty("pxlogical.0.pxphysical.0.pxaddr"));
        waitFor("the gateway listed", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
    }
}
