package org.taldeTra.preferences;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;

import net.taldeTra.TaldeTraPlatform;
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
}
