package org.taldeTra.settings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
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

    private static SettingsService settings;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    private static JList list(JFrame window, int rows) throws Exception {
        return waitFor(rows + " rows", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == rows).findFirst().orElse(null));
    }

    private static void select(JList list, int row) throws Exception {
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
                if (key.equals(((SettingNode) list.getModel().getElementAt(i)).getSettingKey())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Set on a phone profile makes it the active one; a number of a profile is checked against its range, then saved to that profile. */
    @Test
    public void profiles() throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(null, "open", "application/vnd.taldetra.phonemode");
        JFrame window = waitFor("profiles window", () -> window("Profiles"));
        JList profiles = list(window, 8);
        select(profiles, row(profiles, "silent"));
        press(window, "Set");
        waitFor("silent active", () -> "silent".equals(settings.getActiveProfile("net.taldeTra.svc.phone.mode")));
        select(profiles, row(profiles, "loud"));
        key(KeyEvent.VK_F3);
        JList loud = list(window, 4);
        select(loud, row(loud, "ringer_volume"));
        press(window, "Select");
        JTextField field = waitFor("number field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
        onEdt(() -> { field.setText("12"); return null; });
        press(window, "Continue");
        waitFor("range error", () -> find(window, javax.swing.JOptionPane.class).size() == 1);
        press(window, "Continue");
        onEdt(() -> { field.setText("3"); return null; });
        press(window, "Continue");
        waitFor("the volume stored", () -> "3".equals(settings.get("net.taldeTra.svc.phone.mode", "loud").getProperty("ringer_volume")));
    }

    /** Browsing from the top list down to a theme picker stores the chosen theme's item. */
    @Test
    public void browsesToThemePicker() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_settings/bundle.jnlp"));
        JFrame window = waitFor("settings window", () -> window("Settings"));
        JList top = list(window, 2);
        select(top, waitFor("Themes", () -> {
            for (int i = 0; i < top.getModel().getSize(); i++) {
                if ("Themes".equals(((SettingNode) top.getModel().getElementAt(i)).getLabel())) {
                    return i;
                }
            }
            return null;
        }));
        key(KeyEvent.VK_F3);
        select(list(window, 1), 0);
        key(KeyEvent.VK_F3);
        JList themes = waitFor("the themes", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > 3).findFirst().orElse(null));
        String bubble = waitFor("Bubble", () -> {
            for (int i = 0; i < themes.getModel().getSize(); i++) {
                Object o = themes.getModel().getElementAt(i);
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
}
