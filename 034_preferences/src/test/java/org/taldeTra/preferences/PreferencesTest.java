/*
 * Drives the Preferences app through the platform's services and its window, and checks three
 * paths. A mode name handed in as content switches the phone radio. Select on a menu entry
 * launches the app named by that entry's launch id. The Profiles row shows the name of the active
 * user profile. Each test boots the host first, and finds menu entries by scanning the list of ten
 * or more rows for a PreferenceSettingsElementNode with a given launch id, not by position. The
 * profile test writes a setting before launching and clears it in a finally block.
 */
package org.taldeTra.preferences;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.Test;

public class PreferencesTest {

    /** The airplane mode, handed to Preferences as content, turns the radio off; another mode turns it on again. */
    @Test
    public void airplaneModeTurnsTheRadioOff() throws Exception {
        boot();
        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        ContentManager content = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        // The URI carries a mode name, not a location; the MIME type routes it to Preferences, and
        // the radio power state is then polled until it reads 0.
        content.launch(URI.create("airplane"), "open", "application/vnd.taldetra.preferences");
        waitFor("radio off", () -> phone.getHandsetState().getRadioPowerState() == 0);
        // Switching to the normal mode must bring the power state back to 1.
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
        // Of the window's lists, only one holding ten or more rows counts as the menu, which keeps
        // shorter lists out.
        JList menu = waitFor("the entries", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() >= 10).findFirst().orElse(null));
        // The lambda returns null until an entry with the voice call launch id is present, so the
        // wait goes on while the model fills; the match is selected in place.
        waitFor("Voice calls", () -> {
            for (int i = 0; i < menu.getModel().getSize(); i++) {
                // Each element is cast to PreferenceSettingsElementNode, so an element of another
                // type would throw and fail the test.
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

    /** A profile the user named is the active one: the chosen Profiles row shows its name as it is. */
    @Test
    public void profilesRowShowsAProfileTheUserNamed() throws Exception {
        boot();
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties mode = new Properties();
        mode.setProperty("name", "Work");
        // The Work mode is stored under the default scope before the app starts, so the Profiles
        // row can read it when the menu is first built.
        settings.put("net.taldeTra.svc.phone.mode", mode, "default"); // as the settings' Toggle Active keeps a user profile
        try {
            AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
            appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_preferences/bundle.jnlp"));
            JFrame window = waitFor("preferences window", () -> window("Preferences"));
            JList menu = waitFor("the entries", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() >= 10).findFirst().orElse(null));
            // Yields the row's cell data item through the model's ListCellDataModel interface, so
            // its rendered text can be checked directly instead of through the renderer.
            ListCellDataItem profiles = waitFor("Profiles", () -> {
                for (int i = 0; i < menu.getModel().getSize(); i++) {
                    if ("application/vnd.taldetra.phonemode".equals(((PreferenceSettingsElementNode) menu.getModel().getElementAt(i)).getLaunchID())) {
                        menu.setSelectedIndex(i);
                        return ((ListCellDataModel) menu.getModel()).getCellDataItemAt(i);
                    }
                }
                return null;
            });
            // getText runs on the event thread. The expected text is the entry title and the
            // profile name on two lines, Profiles then Work.
            assertEquals("Profiles\nWork", onEdt(() -> profiles.getText(true, true, profiles.getAdapter())));
        } finally {
            // The mode is put back to null in finally, so the Work profile does not stay active
            // after this test, even when the assertion fails.
            settings.put("net.taldeTra.svc.phone.mode", null, "default");
        }
    }
}
