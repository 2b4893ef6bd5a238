/*
 * Checks that a configured What's New address adds a first entry to the Media home screen, and
 * that opening it asks the platform to browse that address.
 */
package org.taldeTra.media;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.media.MediaHost.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import net.taldeTra.launcher.ContentRecorder;

import org.junit.Test;

public class WhatsNewTest {

    @Test
    public void whatsNewIsListedFirstWhenConfiguredAndBrowsesToItsPage() throws Exception {
        // The property is set before boot and launch, because the main screen shows What's New
        // only when an address is present.
        System.setProperty("org.taldeTra.media.MediaXlet.whatsnet", "http://media.example/new");
        boot();
        net.taldeTra.svc.appmgr.AppMgr appMgr = (net.taldeTra.svc.appmgr.AppMgr) net.taldeTra.TaldeTraPlatform.getService(net.taldeTra.svc.appmgr.AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_media/bundle.jnlp"));
        MediaMainScreen main = screen(MediaMainScreen.class);
        // What's New is first, ahead of the three fixed entries.
        assertEquals(Arrays.asList("What's New", "Music", "Pictures", "Video"), rows(main, 4));
        // F3 opens the selected first row, which leads to a recorded browse request for the
        // configured address.
        key(KeyEvent.VK_F3);
        waitFor("the page browsed", () -> ContentRecorder.received.contains("application/vnd.taldetra.url browse http://media.example/new"));
    }
}
