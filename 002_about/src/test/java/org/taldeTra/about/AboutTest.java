/*
 * Launches the About application and the software revision screen on a booted test host, then
 * checks the shown labels, dialogs and texts. Swing state is read through find and labels, and
 * each change is awaited with waitFor because the windows fill in asynchronously.
 */
package org.taldeTra.about;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class AboutTest {

    /**
     * Trims each label, so rows can be compared with exact strings such as "Memory Card Size :".
     */
    private static List<String> labels(JFrame window) {
        return find(window, JLabel.class).stream().map(l -> l.getText().trim()).collect(Collectors.toList());
    }

    @Test
    public void aboutShowsNumberSizesAndImeiThenMoreInfo() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_about/bundle1.jnlp"));
        JFrame window = waitFor("about window", () -> window("About"));
        // Waits for the phone number label before taking one snapshot of all rows on the event
        // thread.
        waitFor("the own number", () -> labels(window).contains(PhoneSvc.OWN_NUMBER));
        List<String> rows = onEdt(() -> labels(window));
        assertTrue(rows.toString(), rows.contains("350000000000006"));
        int card = rows.indexOf("Memory Card Size :");
        // The size sits in the label after the caption and must look like "1.5 MB", a decimal
        // number followed by K, M or G and B.
        assertTrue(rows.toString(), card > 0 && rows.get(card + 1).matches("[0-9.]+ [KMG]B"));
        press(window, "Help");
        // The help message is reached through the dialog's message, since it is not a label of the
        // window.
        waitFor("the help", () -> find(window, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("15-digit ID")));
        // The help dialog is closed before More Info is pressed on the window.
        press(window, "Close");
        press(window, "More Info");
        waitFor("the copyright", () -> find(window, JTextComponent.class).stream().anyMatch(t -> t.getText().contains("registered trademark")));
    }

    @Test
    public void softwareRevisionOpensForItsContent() throws Exception {
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
            .launch(new URI(""), "open", "application/vnd.taldetra.software_revision");
        JFrame window = waitFor("revision window", () -> window("Software Revision"));
        waitFor("the versions", () -> find(window, JTextComponent.class).stream().anyMatch(t -> t.getText().contains("TaldeTra 1.0")));
    }
}
