/*
 * Drives two settings screens that are opened through the content manager, not the app menu, and
 * checks what each one stored. Stored values are read from the settings service, and the test also
 * checks what the modem or the next boot reports. A helper boots the host through the call barring
 * bundle, launches content of the given type with the setting's key as its URI, and waits for the
 * named window. The language test picks Deutsch, answers the reboot request and boots again.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.net.URI;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.SMSEntry;
import net.taldeTra.sys.SystemControlRequest;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Cell broadcast and the language, as the settings tree starts them (content with the setting's key). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreferencesTest {

    /**
     * Returns the window titled name. The call barring window that start opens is not used here;
     * only the boot and SIM setup that start performs matter.
     */
    private static JFrame open(String type, String key, String name) throws Exception {
        start(1, "Call Barring"); // boots the host with a registered network
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(new URI(key), "open", type);
        return waitFor(name + " window", () -> window(name));
    }

    /**
     * The name-ascending sort runs the a_ method before the b_ method.
     */
    @Test
    public void a_cellBroadcastChannelsThenReceptionOff() throws Exception {
        JFrame window = open("application/vnd.taldetra.cellbroadcast", "cellbroadcast.channels", "Cell Broadcast");
        // The lambda yields null until a text field exists; the first field found holds the
        // channel list.
        JTextField field = waitFor("the channels field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        // Swing components are changed on the event dispatch thread. The null return only fills
        // onEdt's value-returning form.
        onEdt(() -> { field.setText("1,5"); return null; });
        press(window, "Set");
        waitFor("the channels stored", () -> "1,5".equals(setting("org.taldeTra.messaging", "cellbroadcast.channels")));
        // The modem must hold the same list, so reading it back with getCBS gives the payload 1,5.
        assertEquals("1,5", modem(new SMSEntry(null, "getCBS")).getPayload());
        waitFor("the result", () -> find(window, javax.swing.JOptionPane.class).size() > 0);
        press(window, "Continue");
        // The first window must close first, otherwise the second open could find it by the same
        // title and press Off in it.
        waitFor("the window closed", () -> window("Cell Broadcast") == null);

        JFrame reception = open("application/vnd.taldetra.cellbroadcast", "cellbroadcast.reception", "Cell Broadcast");
        press(reception, "Off");
        waitFor("reception off", () -> "Off".equals(setting("org.taldeTra.messaging", "cellbroadcast.reception")));
        // With reception off, the modem's channel list is cleared and getCBS yields a null
        // payload.
        waitFor("no channels", () -> modem(new SMSEntry(null, "getCBS")).getPayload() == null);
    }

    @Test
    public void b_languageChoiceStoresItAndTheNextStartUsesIt() throws Exception {
        // The language chooser is launched with an empty key.
        JFrame window = open("application/vnd.taldetra.localechoice", "", "Language");
        JList list = waitFor("the languages", () -> find(window, JList.class).isEmpty() ? null : find(window, JList.class).get(0));
        onEdt(() -> { list.setSelectedValue("Deutsch", true); return null; });
        press(window, "Set");
        press(window, "Reboot");
        // Reboot puts a system control request in the space. A template with a null command takes
        // it, with a timeout of 10000.
        SystemControlRequest r = (SystemControlRequest) ((SpaceService) TaldeTraPlatform.getService(SpaceService.class))
            .take(new SystemControlRequest(null), 10000);
        assertEquals("reboot", r.command);
        // Deutsch is stored as de_DE in the locale group.
        assertEquals("de_DE", setting("net.taldeTra.locale", "language"));
        // The default locale is saved here and set back after the check, so later tests keep it.
        Locale before = Locale.getDefault();
        Launcher.boot(); // the next start
        // Locale.GERMANY is de_DE, so the boot applied the stored value.
        assertEquals(Locale.GERMANY, Locale.getDefault());
        Locale.setDefault(before);
    }
}
