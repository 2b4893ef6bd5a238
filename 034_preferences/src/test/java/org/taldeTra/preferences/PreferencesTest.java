package org.taldeTra.preferences;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class PreferencesTest {

    /** The airplane mode, handed to Preferences as content, turns the radio off; another mode turns it on again. */
    @Test
    public void airplaneModeTurnsTheRadioOff() throws Exception {
        boot();
        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        ContentManager content = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        content.launch(URI.create("airplane"), "open", "application/vnd.taldetra.preferences");
        waitFor("radio off", () -> phone.getHandsetState().getRadioPowerState() == 0);
        content.launch(URI.create("normal"), "open", "application/vnd.taldetra.preferences");
        waitFor("radio on", () -> phone.getHandsetState().getRadioPowerState() == 1);
    }

    /** Select on an entry of the menu opens the app of its launch id (here the voice call settings). */
    @Test
    public void menuLaunchesEntry() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_preferences/bundle.jnlp"));
        JFrame window = waitFor("preferences window", () -> window("Preferences"));
        JList menu = waitFor("the entries", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() >= 10).findFirst().orElse(null));
        waitFor("Voice calls", () -> {
            for (int i = 0; i < menu.getModel().getSize(); i++) {
                if ("application/vnd.taldetra.voicecalls".equals(((PreferenceSettingsElementNode) menu.getModel().getElementAt(i)).getLaunchID())) {
                    menu.setSelectedIndex(i);
                    return true;
                }
            }
            return null;
        });
        press(window, "Select");
        waitFor("voice call settings", () -> window("Voice Calls"));
    }
}
