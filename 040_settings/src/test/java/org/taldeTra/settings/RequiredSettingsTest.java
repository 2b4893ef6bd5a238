package org.taldeTra.settings;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

/** Its own test JVM: leaving a bundle's screen ends its Xlet, which SettingsTest keeps open. */
public class RequiredSettingsTest {

    /** Back leaves Applications with the email account in its own store, and Phone Settings with the owner name's default. */
    @Test
    public void backLeavesWithRequiredSet() throws Exception {
        boot();
        Properties account = new Properties();
        account.setProperty("emailAddress", "ann@localhost");
        account.setProperty("incomingMailServer", "127.0.0.1");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldeTra.email", account);
        ContentManager content = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        for (String[] bundle : new String[][] {{"applications", "Applications", "4"}, {"phonesettings", "Phone Settings", "6"}}) {
            content.launch(null, "open", "application/vnd.taldetra." + bundle[0]);
            JFrame window = waitFor(bundle[1], () -> window(bundle[1]));
            waitFor("its rows", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == Integer.parseInt(bundle[2])));
            key(KeyEvent.VK_ESCAPE);
            waitFor(bundle[1] + " left", () -> !window.isShowing());
        }
    }
}
