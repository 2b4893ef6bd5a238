package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;

public class IdleNoSimTest {

    @Test
    public void withoutSimTheHomeScreenSaysSoAndAllowsEmergencyCallsOnly() throws Exception {
        System.setProperty("taldeTra.sim", "none");
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0;0;2"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        waitFor("no SIM", () -> find(home, JLabel.class).stream().anyMatch(l -> "No SIM".equals(l.getText()))
            && find(home, JLabel.class).stream().anyMatch(l -> "Emergency calls only".equals(l.getText())));
        waitFor("the SIM popup", () -> popups().contains("SIM card required. Emergency calls only"));
    }
}
