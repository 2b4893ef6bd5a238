/*
 * Installs MIDlet suites through the application manager and drives the Content Manager over them.
 * One test opens a suite's details and uninstalls it; the other installs three suites, uninstalls
 * two with a detour through the Backups list in between, and follows the info site of the third.
 * Each suite is a temporary jar installed with a callback proxy that accepts every question, and
 * each step waits for the manager, the list or the focus before the next key. The helpers row,
 * select and openCategory come from ContentManagerTest.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.InstallCallback;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.junit.Test;

public class ContentAppsTest {

    @Test
    public void showsAnInstalledMidletsDetailsAndUninstallsIt() throws Exception {
        boot();
        File jar = new File(Files.createTempDirectory("suite").toFile(), "game.jar");
        // Closing the JarOutputStream right away writes a jar holding nothing but the manifest.
        new JarOutputStream(new FileOutputStream(jar), midletSuite("Game", "1.0", "Tetra")).close();
        // installed as the installer app would, saying yes to each question
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // The proxy answers Boolean.TRUE to every callback method returning boolean and null to
        // all others, so install goes ahead without anyone answering.
        appMgr.registerInstallCallback((InstallCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {InstallCallback.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        appMgr.install(jar.toURI().toString());
        // The descriptor is looked up by the same jar URI given to install and kept to check later
        // that list() no longer contains it.
        TaldeTraAppDescriptor game = waitFor("the suite installed", () -> appMgr.lookupDesc(jar.toURI().toString()));
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList apps = openCategory(manager, "Applications", "Game");
        select(apps, "Game");
        press(manager, "Details");
        waitFor("the vendor in the details", () -> find(manager, JTextPane.class).stream().anyMatch(t -> t.getText().contains("Tester")));
        press(manager, "Back");
        waitFor("the list again", () -> apps.isShowing());
        select(apps, "Game");
        press(manager, "Options");
        press(manager, "Uninstall");
        press(manager, "Uninstall"); // the confirmation's soft key
        // Removal is checked both in the app manager's list and in the shown list, where row
        // returns null once no cell contains Game.
        waitFor("the suite removed", () -> !appMgr.list().contains(game) && row(apps, "Game") == null);
        waitFor("the success message", () -> find(manager, JOptionPane.class).stream().anyMatch(p -> p.getMessageType() == JOptionPane.INFORMATION_MESSAGE));
    }

    @Test
    public void visitsTheSiteOfAMidletAndUninstallsAnotherAfterLeaving() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.registerInstallCallback((InstallCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {InstallCallback.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        File dir = Files.createTempDirectory("suites").toFile();
        // Each suite gets its own jar named after it and a MIDlet-Info-URL on the loopback
        // address; the loop waits for each install before starting the next.
        for (String name : new String[] {"Chess", "Poker", "Darts"}) {
            Manifest suite = midletSuite(name, "1.0", name);
            suite.getMainAttributes().putValue("MIDlet-Info-URL", "http://127.0.0.1/" + name);
            File jar = new File(dir, name + ".jar");
            new JarOutputStream(new FileOutputStream(jar), suite).close();
            appMgr.install(jar.toURI().toString());
            waitFor(name + " installed", () -> appMgr.lookupDesc(jar.toURI().toString()));
        }
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList apps = openCategory(manager, "Applications", "Chess");
        select(apps, "Chess");
        press(manager, "Options");
        press(manager, "Uninstall");
        press(manager, "Uninstall"); // the confirmation's soft key
        waitFor("the success message", () -> find(manager, JOptionPane.class).stream().anyMatch(p -> p.getMessageType() == JOptionPane.INFORMATION_MESSAGE));
        press(manager, "Back");
        // leaving the list and coming back to it (Right on the backups), another uninstall still reports its result
        waitFor("the list has the keys", () -> manager.isFocused() && apps.isFocusOwner());
        // Escape from the focused app list goes back to the categories, which are then found as
        // the showing list with a Backups row.
        key(KeyEvent.VK_ESCAPE);
        JList categories = waitFor("the categories", () -> find(manager, JList.class).stream().filter(l -> l.isShowing() && row(l, "Backups") != null).findFirst().orElse(null));
        select(categories, "Backups");
        press(manager, "Open");
        waitFor("the backups have the keys", () -> find(manager, ContentListScreen.class).stream().anyMatch(s -> s.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner())));
        // The wait that follows checks the same apps list object, so coming back through Right
        // must show that list again rather than a new one.
        key(KeyEvent.VK_RIGHT);
        waitFor("the list has the keys", () -> manager.isFocused() && apps.isFocusOwner());
        select(apps, "Poker");
        press(manager, "Options");
        press(manager, "Uninstall");
        press(manager, "Uninstall");
        // For Poker only the row and the success dialog are checked, not the app manager's list.
        waitFor("the second suite removed", () -> row(apps, "Poker") == null
            && find(manager, JOptionPane.class).stream().anyMatch(p -> p.getMessageType() == JOptionPane.INFORMATION_MESSAGE));
        press(manager, "Back");
        // the site a suite names is shown and can be visited
        waitFor("the list has the keys", () -> manager.isFocused() && apps.isFocusOwner());
        select(apps, "Darts");
        press(manager, "Details");
        waitFor("the site in the details", () -> find(manager, JTextPane.class).stream().anyMatch(t -> t.getText().contains("http://127.0.0.1/Darts")));
        press(manager, "Go to Site");
        // The browse is recognised as the string of content type, verb and URI in
        // ContentRecorder.received.
        waitFor("the site browsed", () -> ContentRecorder.received.contains("application/vnd.taldetra.url browse http://127.0.0.1/Darts"));
        // Relaunching brings the Content Manager back to the front with the details still open,
        // which is why Back comes before the list has the keys.
        Launcher.launch("Content Manager");
        waitFor("the content manager has the keys", () -> manager.isFocused());
        press(manager, "Back");
        waitFor("the list has the keys", () -> manager.isFocused() && apps.isFocusOwner());
        // Two Escapes leave the app list and then the categories, closing the window.
        key(KeyEvent.VK_ESCAPE);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the content manager closed", () -> window("Content Manager") == null);
    }
}
