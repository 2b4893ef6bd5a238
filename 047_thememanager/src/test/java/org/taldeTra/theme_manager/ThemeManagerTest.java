/*
 * Launches the theme manager once for the class and runs four tests against the same Themes window
 * in name order, a_ to d_. Each test builds on the state the one before leaves: the active theme
 * changed, Ocean installed and deleted, Sunset installed from outside. Rows are found by the
 * handles in the window's lists and chosen by setting the selection. Results are checked through
 * the theme, store and settings services.
 */
package org.taldeTra.theme_manager;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThemeManagerTest {

    /**
     * The window is shared by every test and set once by start().
     */
    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_theme_manager/bundle.jnlp"));
        window = waitFor("theme window", () -> window("Themes"));
    }

    /** Selects the row of the theme with this name in the list of at least that many rows; returns its handle. */
    private static Handle select(String name, int rows) throws Exception {
        // selectNow gives null until a matching row exists, so waitFor keeps retrying while the
        // list is still filling.
        return waitFor(name, () -> selectNow(name, rows));
    }

    private static Handle selectNow(String name, int rows) throws Exception {
        for (JList list : find(window, JList.class)) {
            // A list with fewer than rows entries is skipped whole, so waiting on rows = 3 ignores
            // a two-row list even if it holds the theme.
            for (int i = 0; list.getModel().getSize() >= rows && i < list.getModel().getSize(); i++) {
                Object o = list.getModel().getElementAt(i);
                if (o instanceof Handle && name.equals(((Handle) o).getAttribute("name"))) {
                    list.setSelectedIndex(i);
                    return (Handle) o;
                }
            }
        }
        return null;
    }

    /**
     * The list starts on the active theme; Select on another installed theme makes it the active one, whose colours the
     * screens opened after show (the popup that tells of it); a theme stored as the settings' picker does is the active one too.
     */
    @Test
    public void a_activates() throws Exception {
        ThemeService themes = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        String active = themes.getActiveTheme().getURI();
        waitFor("the active theme selected", () -> find(window, JList.class).stream()
            .anyMatch(l -> l.getSelectedValue() instanceof Handle && active.equals(((Handle) l.getSelectedValue()).getURI())));
        select("Bubble", 2);
        press(window, "Select");
        waitFor("Bubble active", () -> "Bubble".equals(themes.getActiveTheme().getAttribute("name")));
        // Looks through every showing window for the popup with the new-theme text, and checks
        // that its root pane is painted in Bubble's background, #66ccff.
        waitFor("the popup in Bubble's colour", () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof RootPaneContainer
            && find(w, JTextPane.class).stream().anyMatch(t -> t.getText().contains("New theme loaded"))
            && Color.decode("#66ccff").equals(((RootPaneContainer) w).getRootPane().getBackground())));

        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties picked = new Properties();
        // Stores Industry's URI under "active" in the theme settings, as the settings' picker
        // would, then checks that the system font now comes from Industry.
        picked.setProperty("active", ((Handle) store.getResultSet(Theme.TYPE + ";name==Industry").iterator().next()).getURI());
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).put("net.taldeTra.svc.theme", picked);
        assertEquals("Monospaced", ((Font) themes.getThemeObject("font.system", Font.class)).getFamily());
    }

    /** Install New installs a theme that was not; that one can be deleted, a built-in one can't. */
    @Test
    public void b_installsNewThenDeletes() throws Exception {
        press(window, "Options");
        press(window, "Install New");
        Handle ocean = select("Ocean", 1);
        press(window, "Install");
        waitFor("Ocean installed", () -> ((Theme) ocean.getTypedObject(Theme.class)).isInstalled());
        // The menu listener is run by hand so the Options menu updates its items for the selected
        // built-in Industry row; its third item, Delete, must then be disabled.
        waitFor("Delete disabled for a built-in theme", () -> selectNow("Industry", 3) != null && find(window, JMenu.class).stream()
            .filter(m -> "Options".equals(m.getText())).anyMatch(m -> { m.getMenuListeners()[0].menuSelected(null); return !m.getItem(2).isEnabled(); }));
        // Going back to Ocean waits until the list holds at least three rows.
        select("Ocean", 3);
        press(window, "Options");
        press(window, "Delete");
        press(window, "Delete");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Deletion is judged in the store: no Theme entry named Ocean may be left.
        waitFor("Ocean deleted", () -> store.getResultSet(Theme.TYPE + ";name==Ocean").isEmpty());
    }

    /** A theme opened from another app is installed. */
    @Test
    public void c_installsOpenedTheme() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "Sunset");
        attributes.setProperty("themevalid", "true");
        // The Sunset entry is marked valid and is not yet installed; its content is one property
        // line in ISO-8859-1, the encoding of Java properties files.
        Handle sunset = store.create(Theme.TYPE, 2, attributes);
        try (OutputStream out = (OutputStream) sunset.getTypedObject(OutputStream.class)) {
            out.write("theme.background=#ff6600\n".getBytes("ISO-8859-1"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(sunset.getURI()), "open", Theme.TYPE);
        waitFor("Sunset installed", () -> ((Theme) sunset.getTypedObject(Theme.class)).isInstalled());
    }

    /** Details show the theme's description and site, which Go To Site can open. */
    @Test
    public void d_details() throws Exception {
        select("Industry", 3);
        press(window, "Options");
        press(window, "Details");
        // The details text must hold both the description and the site address.
        waitFor("the description", () -> find(window, javax.swing.text.JTextComponent.class).stream()
            .anyMatch(t -> t.getText().contains("Steel and rivets") && t.getText().contains("http://127.0.0.1/themes/industry")));
        // Go To Site must be present and enabled among the window's menus.
        waitFor("Go To Site offered", () -> find(window, JMenu.class).stream().anyMatch(m -> "Go To Site".equals(m.getText()) && m.isEnabled()));
    }
}
