/*
 * Launches the sync app through the app manager and runs three syncs: a full one, one that fails
 * with the network off and is retried, and one that is cancelled. Widgets are found in the Sync
 * window and every change is polled with waitFor. The simulator properties are set before boot()
 * so the platform starts with them.
 */
package org.taldeTra.sync;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class SyncTest {

    private static boolean showing(JFrame window, String text) {
        return find(window, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).startsWith(text));
    }

    @Test
    public void syncsRetriesAfterAnErrorAndCancels() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        System.setProperty("taldeTra.sync.step", "100");
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_sync/bundle.jnlp"));
        JFrame window = waitFor("sync window", () -> window("Sync"));

        // F3 on the focused box unchecks it: only the other database is synced
        JCheckBox box = waitFor("a focused box", () -> (JCheckBox) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        // 114 is the key code of F3 (KeyEvent.VK_F3), which goes to the box that has focus.
        key(114);
        assertFalse(box.isSelected());
        press(window, "Sync");
        waitFor("progress", () -> showing(window, "Transfer complete..."));
        waitFor("done popup", () -> popups().contains("Synchronization Complete"));
        // The first screen is back when the window again holds two check boxes, and both must be
        // checked again after the sync.
        List<JCheckBox> boxes = waitFor("init screen", () -> find(window, JCheckBox.class).size() == 2 ? find(window, JCheckBox.class) : null);
        assertTrue(boxes.get(0).isSelected() && boxes.get(1).isSelected());

        // no network: the error offers Try Again, which syncs once the network is back
        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        phone.network(0);
        press(window, "Sync");
        waitFor("error", () -> showing(window, "The network is unavailable"));
        phone.network(1);
        // Try Again is pressed only after the error popup has gone and the network is back on.
        waitFor("the first popup to go", () -> popups().isEmpty());
        press(window, "Try Again");
        waitFor("done popup after the retry", () -> popups().contains("Synchronization Complete"));

        // Cancel stops the run and Continue goes back to the first screen
        waitFor("init screen", () -> find(window, JCheckBox.class).size() == 2);
        press(window, "Sync");
        // Cancel is pressed straight after Sync, while the run is still going.
        press(window, "Cancel");
        press(window, "Continue");
        waitFor("init screen after cancel", () -> find(window, JCheckBox.class).size() == 2);
    }
}
