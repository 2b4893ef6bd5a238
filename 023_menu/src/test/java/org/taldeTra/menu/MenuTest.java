/*
 * Exercises the Menu application through one menu window that all tests share. It is opened once
 * in start, and the tests run in name order because each builds on the state the one before left.
 * They cover the top-level group list, opening and leaving a group, the switch to list style, help
 * wrapping, opening a group from content, launching and refocusing the calculator, and exiting.
 * The list helper waits until a menu list owns the keyboard, and shows waits for exact entries, so
 * key presses only go out once the menu can take them.
 */
package org.taldeTra.menu;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes a_ to e_ run in sequence on the shared window and its settings.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    private static final String CALCULATOR = "sb:///org_taldeTra_calculator/bundle.jnlp";
    /**
     * Shared by every test; it is set once in start.
     */
    private static JFrame menu;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "open", "application/vnd.taldetra.menu");
        menu = waitFor("menu window", () -> window("Menu"));
    }

    /**
     * Returns the menu's list only while it is the keyboard focus owner, so keys sent next reach
     * the menu and not another window.
     */
    private static JList list() throws Exception {
        return waitFor("menu list with the keys", () -> {
            Object owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return owner instanceof JList && find(menu, JList.class).contains(owner) ? (JList) owner : null;
        });
    }

    /** Waits until the menu lists these entries, and gives the selected one. */
    private static String shows(String... entries) throws Exception {
        JList list = list();
        // Gives the selected entry only when the rows equal the given entries in order and one is
        // selected; otherwise it gives null, so the wait keeps polling.
        return waitFor("menu entries " + String.join(",", entries), () -> {
            ListModel model = list.getModel();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++) {
                shown.add(String.valueOf(model.getElementAt(i)));
            }
            return shown.equals(List.of(entries)) && list.getSelectedValue() != null ? String.valueOf(list.getSelectedValue()) : null;
        });
    }

    private static void openMenu(String uri) throws Exception {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), "open", "application/vnd.taldetra.menu");
    }

    @Test
    public void a_startShowsTheAppsInTheirGroups() throws Exception {
        list();
        // At the top level the menu lists app groups, and here Tools is the only one.
        assertEquals("Tools", shows("Tools"));
    }

    @Test
    public void b_opensAGroupGoesBackSwitchesStyleAndShowsHelp() throws Exception {
        list();
        // F3 opens the selected group, and Escape returns to the group list.
        key(KeyEvent.VK_F3);
        assertEquals("Calculator", shows("Calculator"));
        key(KeyEvent.VK_ESCAPE);
        assertEquals("Tools", shows("Tools"));

        // The default style is a wrapping grid.
        assertEquals(JList.HORIZONTAL_WRAP, list().getLayoutOrientation());
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties misc = new Properties();
        misc.setProperty("style", "List");
        // Putting style List in the misc settings switches the layout of the open menu without
        // restarting it.
        settings.put("org.taldeTra.misc", misc);
        waitFor("list style", () -> find(menu, JList.class).get(0).getLayoutOrientation() == JList.VERTICAL);

        press(menu, "Help");
        waitFor("help", () -> !find(menu, JOptionPane.class).isEmpty());
        // the message wraps within the phone's screen
        assertTrue(onEdt(() -> find(find(menu, JOptionPane.class).get(0), JComponent.class).stream()
            .allMatch(c -> c instanceof JOptionPane || c.getPreferredSize().width <= 240)));
        press(menu, "Close");
        waitFor("help to close", () -> find(menu, JOptionPane.class).isEmpty());
    }

    @Test
    public void c_contentOpensTheGroupOfAnApp() throws Exception {
        // Opening the calculator's bundle URI shows the group that holds it.
        openMenu(CALCULATOR);
        assertEquals("Calculator", shows("Calculator"));
    }

    @Test
    public void d_launchesAnAppAndBringsARunningOneToTheFront() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // each start takes the keys from the menu, also when a window goes away as they leave it (as a popup that closes then)
        JWindow gone = onEdt(() -> new JWindow());
        // Hides the extra window whenever a component of the menu loses the focus, so a window
        // vanishes just as focus leaves. Each of the ten launches must still put the calculator in
        // front.
        AWTEventListener leaving = e -> {
            if (e.getID() == FocusEvent.FOCUS_LOST && SwingUtilities.getWindowAncestor((Component) e.getSource()) == menu) {
                gone.setVisible(false);
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(leaving, AWTEvent.FOCUS_EVENT_MASK);
        for (int i = 0; i < 10; i++) {
            onEdt(() -> { gone.setBounds(0, 0, 1, 1); gone.setVisible(true); return null; });
            key(KeyEvent.VK_F3);
            waitFor("calculator started in front", () -> window("Calculator") != null && window("Calculator").isFocused());
            key(KeyEvent.VK_ESCAPE);
            waitFor("calculator ended", () -> window("Calculator") == null);
            // Each round waits until the menu's list has the keys again before the next F3.
            list();
        }
        Toolkit.getDefaultToolkit().removeAWTEventListener(leaving);
        key(KeyEvent.VK_F3);
        JFrame calculator = waitFor("calculator", () -> window("Calculator"));
        waitFor("calculator in front", () -> calculator.isFocused());
        // With the calculator running, opening the menu brings the menu to the front, and Open
        // then refocuses the running calculator.
        openMenu(CALCULATOR);
        waitFor("menu in front", () -> menu.isFocused());
        press(menu, "Open");
        waitFor("calculator in front again", () -> calculator.isFocused());
        // Exactly one active descriptor must be the calculator's, so Open did not start a second
        // one.
        assertEquals(1, appMgr.active().stream().filter(d -> d == appMgr.lookupDesc(CALCULATOR)).count());
    }

    @Test
    public void e_exitsAtTheTopLevel() throws Exception {
        // An empty URI returns the menu to the top level, where Escape ends it.
        openMenu("");
        assertEquals("Tools", shows("Tools"));
        key(KeyEvent.VK_ESCAPE);
        waitFor("menu to end", () -> window("Menu") == null);
    }
}
