/*
 * Drives the settings screens, opened by content type or by app descriptor, through the test
 * host's key, button and wait helpers, and checks each edit by reading the SettingsService store
 * it should reach. One boot and one service reference serve every test in the class. A screen is
 * recognised by a JList with a given row count, then a row by setting key, label or profile name,
 * so each step waits for whatever the previous key press opened. Values go in through a text field
 * and Continue, or through a list and Select.
 */
package org.taldeTra.settings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

    /**
     * Set once in start before any test runs, and read by the waits that check the stores.
     */
    private static SettingsService settings;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    private static JList list(JFrame window, int rows) throws Exception {
        // The first list with exactly this many rows is returned, so the row count alone tells
        // which screen is showing.
        return waitFor(rows + " rows", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == rows).findFirst().orElse(null));
    }

    /** The theme picker's list (more themes than any other list of the window has rows). */
    private static JList themes(JFrame window) throws Exception {
        // Any list with more than three rows counts, so this relies on no other list of the window
        // being that long.
        return waitFor("the themes", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > 3).findFirst().orElse(null));
    }

    /** The row's text as drawn, once the row shows a second line and is as tall as its text. */
    private static String drawn(JList list, int row) throws Exception {
        return waitFor("row " + row + " as tall as its two lines", () -> {
            int height = list.getCellBounds(row, row).height;
            // The renderer is called as the list would call it, with the row's selection and the
            // list's focus, so the text is the one drawn; the height check waits until the row has
            // been laid out for two lines.
            JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(row), row, list.isSelectedIndex(row), list.hasFocus());
            return cell.getText().contains("<br>") && height >= cell.getPreferredSize().height ? cell.getText() : null;
        });
    }

    private static void select(JList list, int row) throws Exception {
        // Selection is made on the event dispatch thread through onEdt.
        onEdt(() -> { list.setSelectedIndex(row); return null; });
    }

    /** A preferences bundle opened by its type lists its settings; a yes/no setting is saved to its store. */
    @Test
    public void editsYesNoOfAPreferencesBundle() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.voicecalls");
        JFrame window = waitFor("voice calls window", () -> window("Voice Calls"));
        select(list(window, 2), 1);
        press(window, "Select");
        press(window, "Yes");
        waitFor("the setting stored", () -> "true".equals(settings.get("net.taldeTra.voicecalls").getProperty("withholdOutgoingCallerId")));
    }

    private static int row(JList list, String key) throws Exception {
        return waitFor(key, () -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // A row matches by its key (such as ringer_volume) or by its label (such as Themes
                // or People); every element is cast to SettingNode, so this is used only on
                // setting lists, and the first match wins.
                if (key.equals(((SettingNode) list.getModel().getElementAt(i)).getSettingKey()) || key.equals(((SettingNode) list.getModel().getElementAt(i)).getLabel())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** The row of the user profile with this name, once listed. */
    private static int profileRow(JList list, String name) throws Exception {
        return waitFor(name + " row", () -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // User profile rows are WrappedSettingListItem and are matched by their primary
                // text.
                if (name.equals(((WrappedSettingListItem) list.getModel().getElementAt(i)).getPrimaryText())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Set on a phone profile makes it the active one; a number of a profile is checked against its range, then saved to that profile; its ring tone opens the ring tone chooser; Help in the user profiles tells what they are, New in them saves a profile under the name entered, Select opens it with its values (Back leaves it) and a new name replaces it, Delete removes it; Toggle Active chooses one, and Back leaves them, with it kept, for the profiles that Set works in again. */
    @Test
    public void profiles() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.phonemode");
        JFrame window = waitFor("profiles window", () -> window("Profiles"));
        // The phone profile list has eight rows.
        JList profiles = list(window, 8);
        select(profiles, row(profiles, "silent"));
        press(window, "Set");
        waitFor("silent active", () -> "silent".equals(settings.getActiveProfile("net.taldeTra.svc.phone.mode")));
        select(profiles, row(profiles, "loud"));
        // F3 opens the loud profile, whose own list has four rows.
        key(KeyEvent.VK_F3);
        JList loud = list(window, 4);
        select(loud, row(loud, "ringer_volume"));
        press(window, "Select");
        JTextField field = waitFor("number field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
        // 12 is refused with a note; Continue closes the note and the same field takes 3.
        onEdt(() -> { field.setText("12"); return null; });
        press(window, "Continue");
        waitFor("range error", () -> find(window, javax.swing.JOptionPane.class).size() == 1);
        press(window, "Continue");
        onEdt(() -> { field.setText("3"); return null; });
        press(window, "Continue");
        // The volume goes into the loud profile even though silent is the active one.
        waitFor("the volume stored", () -> "3".equals(settings.get("net.taldeTra.svc.phone.mode", "loud").getProperty("ringer_volume")));
        JList loudAgain = list(window, 4);
        assertEquals("<html>Ringer volume<br>3", drawn(loudAgain, row(loudAgain, "ringer_volume")));
        select(loudAgain, row(loudAgain, "ringTone"));
        key(KeyEvent.VK_F3);
        waitFor("the ring tones of the profile", () -> window("Ringtones"));
        // Escape is sent straight to the loud profile's list while the ring tone window is open.
        onEdt(() -> { loudAgain.dispatchEvent(new KeyEvent(loudAgain, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)); return null; });
        // The user profile list can also have eight rows, so the SettingNode check on the first
        // element tells the phone profile list apart.
        waitFor("back to the profiles", () -> profiles.getModel().getSize() == 8 && profiles.getModel().getElementAt(0) instanceof SettingNode);
        select(profiles, row(profiles, "user"));
        // F3 on the user row opens the user profiles, and Options then offers Help.
        onEdt(() -> { profiles.dispatchEvent(new KeyEvent(profiles, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED)); return null; });
        press(window, "Options");
        press(window, "Help");
        assertEquals("Lists your own profiles, each with its name, tones, ringer volume and vibrate.", waitFor("the help", () -> find(window, javax.swing.JOptionPane.class).stream().findFirst().orElse(null)).getMessage());
        press(window, "Close");
        // New opens a five-field form; enter also presses Continue, and Update saves the profile
        // under the typed name.
        press(window, "New");
        JList fields = list(window, 5);
        select(fields, row(fields, "name"));
        press(window, "Select");
        enter(window, "Meeting");
        press(window, "Update");
        waitFor("the profile stored", () -> java.util.Collections.list(settings.listProfiles("net.taldeTra.svc.phone.mode")).contains("Meeting"));
        // The user list is found by the type of its first element, since its row count changes as
        // profiles are added.
        JList users = waitFor("the profile listed", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof WrappedSettingListItem).findFirst().orElse(null));
        select(users, profileRow(users, "Meeting"));
        key(KeyEvent.VK_F3);
        JList meeting = list(window, 5);
        assertEquals("<html>Name<br>Meeting", drawn(meeting, row(meeting, "name")));
        // Escape leaves the opened profile, and reopening it reuses the meeting reference for its
        // five-row list.
        key(KeyEvent.VK_ESCAPE);
        select(users, profileRow(users, "Meeting"));
        key(KeyEvent.VK_F3);
        select(meeting, row(meeting, "name"));
        press(window, "Select");
        enter(window, "Office");
        press(window, "Update");
        // A rename must both add Office and drop Meeting from the profile names.
        waitFor("the profile renamed", () -> java.util.Collections.list(settings.listProfiles("net.taldeTra.svc.phone.mode")).contains("Office")
            && !java.util.Collections.list(settings.listProfiles("net.taldeTra.svc.phone.mode")).contains("Meeting"));
        select(users, profileRow(users, "Office"));
        press(window, "Options");
        press(window, "Delete");
        press(window, "Continue");
        waitFor("the profile deleted", () -> !java.util.Collections.list(settings.listProfiles("net.taldeTra.svc.phone.mode")).contains("Office"));
        // With Office deleted, the user list is back to eight rows, one of them named loud.
        JList usersLeft = list(window, 8);
        select(usersLeft, profileRow(usersLeft, "loud"));
        press(window, "Options");
        press(window, "Toggle Active");
        // Toggle Active records the chosen user profile's name in the name property of the default
        // profile.
        waitFor("the user profile chosen", () -> "loud".equals(settings.get("net.taldeTra.svc.phone.mode", "default").getProperty("name")));
        key(KeyEvent.VK_ESCAPE);
        waitFor("back to the profiles", () -> profiles.getModel().getSize() == 8 && profiles.getModel().getElementAt(0) instanceof SettingNode);
        select(profiles, row(profiles, "silent"));
        press(window, "Set");
        key(KeyEvent.VK_ESCAPE);
        waitFor("the profiles left", () -> !window.isShowing());
        // These asserts show that Set and Toggle Active keep separate choices, and that silent's
        // volume stays 0 while loud's was edited.
        assertEquals("silent", settings.getActiveProfile("net.taldeTra.svc.phone.mode"));
        assertEquals("loud", settings.get("net.taldeTra.svc.phone.mode", "default").getProperty("name"));
        assertEquals("0", settings.get("net.taldeTra.svc.phone.mode", "silent").getProperty("ringer_volume"));
    }

    /** Browsing from the top list down to a theme picker stores the chosen theme's item. */
    @Test
    public void browsesToThemePicker() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // The settings descriptor opens on a two-row top list; Themes, then the only row of its
        // group, leads to the theme picker.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_settings/bundle.jnlp"));
        JFrame window = waitFor("settings window", () -> window("Settings"));
        JList top = list(window, 2);
        select(top, row(top, "Themes"));
        key(KeyEvent.VK_F3);
        select(list(window, 1), 0);
        key(KeyEvent.VK_F3);
        JList themes = themes(window);
        String bubble = waitFor("Bubble", () -> {
            for (int i = 0; i < themes.getModel().getSize(); i++) {
                Object o = themes.getModel().getElementAt(i);
                // Theme rows are Handles; non-Handle rows are skipped, the row named Bubble is
                // selected, and its URI is what the store must hold.
                if (o instanceof Handle && "Bubble".equals(((Handle) o).getAttribute("name"))) {
                    themes.setSelectedIndex(i);
                    return ((Handle) o).getURI();
                }
            }
            return null;
        });
        press(window, "Select");
        waitFor("the theme stored", () -> bubble.equals(settings.get("net.taldeTra.svc.theme").getProperty("active")));
    }

    private static void choose(JFrame window, String value) throws Exception {
        // Every list of the window is searched for an element whose string form equals the value,
        // and it is selected inside the filter, so the first list holding it is the one left
        // selected.
        JList values = waitFor(value, () -> find(window, JList.class).stream().filter(l -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                if (value.equals(String.valueOf(l.getModel().getElementAt(i)))) {
                    l.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null));
        press(window, "Select");
    }

    private static void enter(JFrame window, String text) throws Exception {
        // The window's first text field takes the text as given, and Continue is pressed in the
        // same call.
        JTextField field = waitFor("text field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> { field.setText(text); return null; });
        press(window, "Continue");
    }

    /** A settings-list value is one of the networks of its store; an IP address must be a dotted quad; both are saved. */
    @Test
    public void editsSettingsListAndIpAddress() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.connection");
        JFrame window = waitFor("connection window", () -> window("Connection"));
        JList settingsOf = list(window, 4);
        select(settingsOf, row(settingsOf, "dataAccount"));
        press(window, "Select");
        choose(window, "Dial-up");
        waitFor("the account stored", () -> "Dial-up".equals(settings.get("org.taldeTra.misc").getProperty("dataAccount")));
        // The index comes from settingsOf, so the freshly found four-row list must hold the same
        // rows in the same order.
        select(list(window, 4), row(settingsOf, "proxyAddress"));
        press(window, "Select");
        enter(window, "10.0.0");
        waitFor("address refused", () -> find(window, javax.swing.JOptionPane.class).size() == 1);
        press(window, "Continue");
        enter(window, "10.0.0.2");
        waitFor("the address stored", () -> "10.0.0.2".equals(settings.get("org.taldeTra.misc").getProperty("proxyAddress")));
    }

    /** An option's value shows as its translation. */
    @Test
    public void showsOptionValueTranslated() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.applications");
        JFrame window = waitFor("applications window", () -> window("Applications"));
        JList groups = list(window, 4);
        select(groups, row(groups, "People"));
        press(window, "Select");
        // The People group's only row draws the option's translation under its label.
        assertEquals("<html>Name format<br>Last name first", drawn(list(window, 1), 0));
    }

    /** A group opened by its content type shows that group. */
    @Test
    public void opensGroupByContent() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.bundle-Themes");
        JFrame window = waitFor("settings group window", () -> window("Settings Group"));
        // The group opened by its type shows a one-row list.
        select(list(window, 1), 0);
    }

    /** Leaving a required string empty asks first (Back keeps editing); the string is saved to its store. */
    @Test
    public void requiredString() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.phonesettings");
        JFrame window = waitFor("phone settings window", () -> window("Phone Settings"));
        JList settingsOf = list(window, 6);
        select(settingsOf, row(settingsOf, "ownerName"));
        press(window, "Select");
        // An empty owner name brings up the required note; Back keeps editing instead of saving,
        // and Ann then goes through.
        enter(window, "");
        waitFor("value required", () -> find(window, javax.swing.JOptionPane.class).size() == 1);
        press(window, "Back");
        enter(window, "Ann");
        waitFor("the name stored", () -> "Ann".equals(settings.get("org.taldeTra.misc").getProperty("ownerName")));
    }

    /** A password, a date and a URL are saved to their stores as typed. */
    @Test
    public void editsPasswordDateAndUrl() throws Exception {
        ContentManager content = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        content.launch(null, "open", "application/vnd.taldetra.phonesettings");
        JFrame phone = waitFor("phone settings window", () -> window("Phone Settings"));
        JList phoneSettings = list(phone, 6);
        select(phoneSettings, row(phoneSettings, "lockCode"));
        press(phone, "Select");
        enter(phone, "2580");
        // Each value is compared with the stored property exactly as typed.
        waitFor("the code stored", () -> "2580".equals(settings.get("org.taldeTra.misc").getProperty("lockCode")));
        select(list(phone, 6), row(phoneSettings, "dateFormat"));
        press(phone, "Select");
        enter(phone, "yyyy-MM-dd");
        waitFor("the date format stored", () -> "yyyy-MM-dd".equals(settings.get("org.taldeTra.misc").getProperty("dateFormat")));
        // Connection is opened by content type while the Phone Settings window may still be
        // showing, and its window is found by its own title.
        content.launch(null, "open", "application/vnd.taldetra.connection");
        JFrame connection = waitFor("connection window", () -> window("Connection"));
        JList connectionSettings = list(connection, 4);
        select(connectionSettings, row(connectionSettings, "homePage"));
        press(connection, "Select");
        enter(connection, "http://localhost/start");
        waitFor("the page stored", () -> "http://localhost/start".equals(settings.get("org.taldeTra.misc").getProperty("homePage")));
    }

    /** Add callers to People: Always stores the option with which the phone adds an unknown caller without asking. */
    @Test
    public void addsCallersAlways() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.voicecalls");
        JFrame window = waitFor("voice calls window", () -> window("Voice Calls"));
        JList settingsOf = list(window, 2);
        select(settingsOf, row(settingsOf, "autoInsertCallerID"));
        press(window, "Select");
        choose(window, "Always");
        // The list shows Always, but the store holds the option's value, alwayswithoutasking.
        waitFor("the option stored", () -> "alwayswithoutasking".equals(settings.get("net.taldeTra.voicecalls").getProperty("autoInsertCallerID")));
    }

    /** The language shows by the phone's name for it, in its row and in the list, which holds the phone's languages. */
    @Test
    public void namesTheLanguages() throws Exception {
        java.util.Properties locale = new java.util.Properties();
        locale.setProperty("language", "en_GB");
        // The language is set to en_GB before the screen opens, so its row must show English UK.
        settings.put("net.taldeTra.locale", locale);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.phonesettings");
        JFrame window = waitFor("phone settings window", () -> window("Phone Settings"));
        JList settingsOf = list(window, 6);
        select(settingsOf, row(settingsOf, "language"));
        assertEquals("<html>Language<br>English UK", drawn(settingsOf, row(settingsOf, "language")));
        press(window, "Select");
        // The list model's string form must hold English UK and no underscore, so no language is
        // listed by its code.
        waitFor("the languages by name", () -> find(window, JList.class).stream().map(l -> String.valueOf(l.getModel())).anyMatch(v -> v.contains("English UK") && !v.contains("_")));
        choose(window, "Deutsch");
        // Choosing Deutsch stores its code, de_DE.
        waitFor("the language stored", () -> "de_DE".equals(settings.get("net.taldeTra.locale").getProperty("language")));
    }

    /** Theme Settings opens the theme picker of the themes group at once (its only setting); Select stores the theme and Esc changes nothing, each closing the window. */
    @Test
    public void themeSettingsOpenThePicker() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // This descriptor opens Theme Settings straight on the picker.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_settings/bundle4.jnlp"));
        JFrame window = waitFor("theme settings window", () -> window("Theme Settings"));
        JList themes = themes(window);
        // Row 1's Handle URI is read on the event dispatch thread and must become the active
        // theme.
        String theme = onEdt(() -> { themes.setSelectedIndex(1); return ((Handle) themes.getSelectedValue()).getURI(); });
        press(window, "Select");
        waitFor("the theme stored", () -> theme.equals(settings.get("net.taldeTra.svc.theme").getProperty("active")));
        waitFor("the window closed", () -> window("Theme Settings") == null);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_settings/bundle4.jnlp"));
        JFrame again = waitFor("theme settings window", () -> window("Theme Settings"));
        // Another row is selected before Escape, so the stored theme must still be the one Select
        // saved.
        themes(again).setSelectedIndex(2);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the window closed", () -> window("Theme Settings") == null);
        assertEquals(theme, settings.get("net.taldeTra.svc.theme").getProperty("active"));
    }
}
