/*
 * Boots with no SIM and sends a key lock request to the idle content before the home screen
 * exists. It then opens the home screen and checks that the request did not fail and that the "No
 * SIM" label, the "Emergency calls only" label and the SIM popup show.
 */
package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.assertNotEquals;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

import org.junit.Test;

public class IdleNoSimTest {

    @Test
    public void withoutSimTheHomeScreenSaysSoAndAllowsEmergencyCallsOnly() throws Exception {
        System.setProperty("taldeTra.sim", "none");
        boot();
        ContentManager contentManager = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        // A key lock request before the home screen is built is taken without failing.
        TID lock = contentManager.launch(URI.create(""), "keyLock", "application/vnd.taldetra.idle");
        // Waits only until the request leaves PENDING. Failure is checked after the home screen
        // exists.
        waitFor("the key lock delivered", () -> lock.getStatus() != TID.PENDING);
        contentManager.launch(URI.create("0;0;2"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        assertNotEquals(TID.FAILED, lock.getStatus());
        waitFor("no SIM", () -> find(home, JLabel.class).stream().anyMatch(l -> "No SIM".equals(l.getText()))
            && find(home, JLabel.class).stream().anyMatch(l -> "Emergency calls only".equals(l.getText())));
        waitFor("the SIM popup", () -> popups().contains("SIM card required. Emergency calls only"));
    }
}
