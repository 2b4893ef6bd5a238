package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;

import java.util.Properties;

import javax.swing.JFrame;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.uekit.pinpuk.PinField;

/** Starts the setup apps as the menu does and reads what they stored. */
class SetupTestSupport {

    static JFrame start(int bundle, String name) throws Exception {
        System.setProperty("taldeTra.sim", "ready"); // the SIM is unlocked and the home network registered
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_setup/bundle" + bundle + ".jnlp"));
        return waitFor(name + " window", () -> window(name));
    }

    static PhoneReply modem(PhoneEntry entry) {
        return ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).writeTake(entry);
    }

    static String setting(String group, String key) {
        try {
            Properties p = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get(group);
            return p.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Types the PIN into the PIN screen that comes up and continues. */
    static void pin(JFrame window, String pin) throws Exception {
        PinField field = waitFor("the PIN screen", () -> find(window, PinField.class).isEmpty() ? null : find(window, PinField.class).get(0));
        onEdt(() -> { field.setText(pin); return null; });
        press(window, "Continue");
    }
}
