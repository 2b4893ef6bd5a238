/*
 * Shows that idle mode text sent by the SIM appears in the home screen's SIM toolkit mini app. The
 * SIM is marked ready, the host booted, and the navigation settings point the home screen at the
 * mini app. The home screen is then opened through the content manager. Once the mini app's text
 * area exists, the console sends the text and the test waits for it.
 */
package org.taldeTra.sim_toolkit;

import static net.taldeTra.launcher.TestHost.*;

import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class SIMToolkitIdleTextTest {

    @Test
    public void theSimsIdleModeTextShowsInTheHomeScreensSimToolkitMiniApp() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        // the home screen's mini app is the SIM toolkit's, as its navigation settings keep it
        Properties navigation = new Properties();
        navigation.setProperty("org.taldetra.idle.navigation.miniapp", "sb:///org_taldeTra_simtoolkit_miniapp/bundle.jnlp");
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("org.taldetra.idle.navigation", navigation);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create("0"), "", "application/vnd.taldetra.idle");
        JFrame home = waitFor("the home screen", () -> window("Home"));
        waitFor("the mini app on the home screen", () -> !find(home, JTextArea.class).isEmpty()); // the SIM sends its text once the home screen shows

        // The console argument has underscores where the shown text has spaces.
        Console.run("stk setupIdleModeText text=Hello_from_the_SIM");
        waitFor("the SIM's text on the home screen", () -> find(home, JTextArea.class).stream().anyMatch(t -> "Hello from the SIM".equals(t.getText())));
    }
}
