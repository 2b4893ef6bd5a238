/*
 * Drives the MIDlet installer and the application manager end to end through their Swing windows.
 * The tests depend on one another, so they run in name order. a_installsOpenedJad boots the
 * platform, installs a suite from a stored JAD and keeps the JAD item's URI in suiteURI; AppMgr
 * finds the installed suite under that URI. b and c reuse the suite, c uninstalls it, and d first
 * waits for the installer window from a to close. Each test builds suite content with midletSuite,
 * hands it to InformationService, ContentManager or a local HTTP server, then presses buttons and
 * polls with waitFor; list and rowOf pick rows in the visible lists.
 */
package org.taldeTra.midlet_install;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JList;

import com.sun.net.httpserver.HttpServer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order matters here: only a boots the platform and sets suiteURI, b expects the suite a
 * installed, and c removes that suite.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletInstallTest {

    /**
     * URI of the JAD item stored in a. It stays null until a has run, so b and c cannot pass on
     * their own.
     */
    private static String suiteURI;

    /**
     * Waits until the window shows a list with exactly rows entries, then selects row select and
     * returns that list. When several lists have that size, the first one find returns is used.
     */
    private static JList list(JFrame window, int rows, int select) throws Exception {
        JList list = waitFor(rows + " rows", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == rows).findFirst().orElse(null));
        // The selection is changed on the event thread, as Swing requires for component state.
        onEdt(() -> { list.setSelectedIndex(select); return null; });
        return list;
    }

    /** An opened JAD installs its suite (JAR from a file) after the user confirms it, and Start runs it. */
    @Test
    public void a_installsOpenedJad() throws Exception {
        // Only this test boots the platform; every later test uses the one started here.
        boot();
        File jar = new File(Files.createTempDirectory("suite").toFile(), "game.jar");
        Manifest manifest = midletSuite("Game", "1.0", "Tetra");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.write(new byte[0]);
        }
        // Built after the JAR stream is closed, so jar.length() is the final size given in
        // MIDlet-Jar-Size. MIDlet-Jar-URL is the file URI, so the JAR comes from disk.
        String jad = "MIDlet-Name: Game\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\nMIDlet-1: Tetra, , game.Tetra\n"
            + "MIDlet-Jar-URL: " + jar.toURI() + "\nMIDlet-Jar-Size: " + jar.length() + "\n";
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "Game");
        Handle item = store.create("text/vnd.sun.j2me.app-descriptor", 3, attributes);
        // Kept for b and c, which look the suite up by this URI.
        suiteURI = item.getURI();
        // The stream is closed before the launch, so the whole descriptor is stored when the
        // installer opens it.
        try (OutputStream out = (OutputStream) item.getTypedObject(OutputStream.class)) {
            out.write(jad.getBytes("UTF-8"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(item.getURI()), "open", "text/vnd.sun.j2me.app-descriptor");
        JFrame window = waitFor("installer window", () -> window("Application Installer"));
        // The first Install starts the install and the second answers the confirmation.
        press(window, "Install");
        press(window, "Install");
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // The suite is registered under the URI of the item it was installed from. lookupDesc
        // returns null until then, so waitFor keeps polling.
        TaldeTraAppDescriptor suite = waitFor("installed suite", () -> appMgr.lookupDesc(item.getURI()));
        assertTrue(suite.getDescription().endsWith("MIDP application"));
        assertEquals("1.0", appMgr.getApplicationInfo(suite).getProperty("MIDlet-Version"));
        // Start runs the suite in a window named after its MIDlet-Name. d later waits for the
        // installer window to be gone before opening another.
        press(window, "Start");
        waitFor("the suite running", () -> window("Game"));
    }

    /** From the installer list: Details show the JAD's vendor; installing the suite again warns that it is installed (Cancel, then Back on its notice, is the list again). */
    @Test
    public void b_detailsAndReinstallFromList() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // The manager's first list has two rows. Row 0 leads to the stored descriptors, as e
        // shows, and row 1, used in c, leads to the installed suites.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_midlet_install/bundle.jnlp"));
        JFrame window = waitFor("application manager", () -> window("Application Manager"));
        list(window, 2, 0);
        press(window, "Select");
        // The single row is the descriptor stored in a.
        list(window, 1, 0);
        press(window, "Options");
        press(window, "Details");
        // Tester is the MIDlet-Vendor written into the JAD in a.
        waitFor("the vendor shown", () -> find(window, javax.swing.JLabel.class).stream().anyMatch(l -> "Tester".equals(l.getText())));
        press(window, "Back");
        // First pass: Cancel on the warning, then Back on the notice that follows. Second pass:
        // Install on the warning, then Install again to confirm. Both passes end on the list,
        // which the next pass selects again.
        for (String[] answers : new String[][] {{"Cancel", "Back"}, {"Install", "Install"}}) {
            list(window, 1, 0);
            press(window, "Install");
            waitFor("the re-install warning", () -> find(window, javax.swing.JOptionPane.class).stream()
                .anyMatch(p -> String.valueOf(p.getMessage()).contains("already installed")));
            press(window, answers[0]);
            press(window, answers[1]);
        }
        press(window, "Back");
        // Reinstalling keeps the suite under the same descriptor URI.
        assertNotNull(appMgr.lookupDesc(suiteURI));
        list(window, 1, 0);
        // Escape closes the manager, so the next test launches it afresh.
        key(java.awt.event.KeyEvent.VK_ESCAPE);
    }

    /** The installed suite's function group gets the level chosen in its details; then the suite is uninstalled. */
    @Test
    public void c_securityLevelAndUninstall() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_midlet_install/bundle.jnlp"));
        JFrame window = waitFor("application manager", () -> window("Application Manager"));
        // Row 1 leads to the installed suites.
        list(window, 2, 1);
        press(window, "Select");
        list(window, 1, 0);
        press(window, "Options");
        press(window, "Details");
        press(window, "Security");
        // Row 0 of the seven-row security list is chosen, and F3 opens a list of three levels.
        list(window, 7, 0);
        key(java.awt.event.KeyEvent.VK_F3);
        JList levels = waitFor("the levels", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 3).findFirst().orElse(null));
        // Chosen by value rather than by index, so the order of the levels does not matter.
        onEdt(() -> { levels.setSelectedValue("Session", true); return null; });
        press(window, "Select");
        // Update is pressed only after it has become enabled following the new choice; Yes then
        // confirms the change.
        waitFor("Update enabled", () -> find(window, javax.swing.JMenu.class).stream().anyMatch(m -> "Update".equals(m.getText()) && m.isEnabled()));
        press(window, "Update");
        press(window, "Yes");
        TaldeTraAppDescriptor suite = appMgr.lookupDesc(suiteURI);
        // Passes when any function group holds Session; which group row 0 was is not checked.
        waitFor("the level kept", () -> java.util.Arrays.stream(appMgr.getSecurityInfo(suite).getFunctionGroups()).anyMatch(g -> "Session".equals(g.getSecurityLevel())));
        press(window, "Back");
        list(window, 1, 0);
        // The first Uninstall picks the action and the second confirms it. Afterwards lookupDesc
        // returns null for the descriptor URI.
        press(window, "Uninstall");
        press(window, "Uninstall");
        waitFor("the suite removed", () -> appMgr.lookupDesc(suiteURI) == null);
        press(window, "Back");
        key(java.awt.event.KeyEvent.VK_ESCAPE);
    }

    /** An opened JAR alone (its manifest describes the suite) installs too. */
    @Test
    public void d_installsOpenedJar() throws Exception {
        // There is no JAD here: the manifest alone names the suite Puzzle, which the assertion
        // below checks.
        Manifest manifest = midletSuite("Puzzle", "2.0", "Puzzle");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "Puzzle");
        Handle item = store.create("application/java-archive", 3, attributes);
        // The JAR is written straight into the stored item, and the try block closes it before the
        // launch. Writing zero bytes adds no entry, so the archive holds only the manifest.
        try (JarOutputStream out = new JarOutputStream((OutputStream) item.getTypedObject(OutputStream.class), manifest)) {
            out.write(new byte[0]);
        }
        // Without this wait, window could return the earlier installer left from a instead of the
        // one opened below.
        waitFor("the installer ended after the first install's Start", () -> window("Application Installer") == null);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(item.getURI()), "open", "application/java-archive");
        JFrame window = waitFor("installer window", () -> window("Application Installer"));
        press(window, "Install");
        press(window, "Install");
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // Registered under the JAR item's URI, just as a's suite was registered under its JAD's
        // URI.
        TaldeTraAppDescriptor suite = waitFor("installed suite", () -> appMgr.lookupDesc(item.getURI()));
        assertEquals("Puzzle", suite.getName());
    }

    /** A JAD the browser fetches from a web server is stored, listed in Install Software and installs from there, its JAR from the same server. */
    @Test
    public void e_installsJadDownloadedByTheBrowser() throws Exception {
        // Kept in memory because the server, not the file system, supplies it.
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar, midletSuite("Race", "1.0", "Race"))) {
            out.write(new byte[0]);
        }
        // MIDlet-Jar-URL is relative, so it resolves against the JAD's address to /games/race.jar
        // on the same server. The size is read after the stream is closed.
        byte[] jad = ("MIDlet-Name: Race\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\nMIDlet-1: Race, , game.Race\n"
            + "MIDlet-Jar-URL: race.jar\nMIDlet-Jar-Size: " + jar.size() + "\n").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[][] files = {{"/games/race.jad", "text/vnd.sun.j2me.app-descriptor"}, {"/games/race.jar", "application/java-archive"}};
        for (String[] file : files) {
            // Each context gets its own body and content type, and the handler lambda captures
            // them for each loop pass.
            byte[] body = file[0].endsWith(".jad") ? jad : jar.toByteArray();
            server.createContext(file[0], exchange -> {
                exchange.getResponseHeaders().set("Content-Type", file[1]);
                // The exact body length is sent as the content length, and close ends the exchange
                // after the body is written.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(site + "/games/race.jad"), "browse", "application/vnd.taldetra.url");
            InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
            // Matches items of the JAD type whose name is race.jad.
            String query = "text/vnd.sun.j2me.app-descriptor;name==race.jad";
            Handle item = waitFor("the stored JAD", () -> store.getResultSet(query).isEmpty() ? null
                : ((net.taldeTra.information.Tuple) store.getResultSet(query).iterator().next()).getHandle());
            AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
            appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_midlet_install/bundle.jnlp"));
            JFrame window = waitFor("application manager", () -> window("Application Manager"));
            list(window, 2, 0);
            press(window, "Select");
            // The descriptor list is recognised because it holds the stored item, not by its size,
            // since other descriptors may be listed as well.
            JList jads = waitFor("the JAD listed", () -> find(window, JList.class).stream().filter(l -> l.getModel() instanceof ListCellDataModel
                && rowOf((ListCellDataModel) l.getModel(), item) >= 0).findFirst().orElse(null));
            onEdt(() -> { jads.setSelectedIndex(rowOf((ListCellDataModel) jads.getModel(), item)); return null; });
            press(window, "Install");
            press(window, "Install");
            TaldeTraAppDescriptor suite = waitFor("installed suite", () -> appMgr.lookupDesc(item.getURI()));
            assertEquals("Race", suite.getName());
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }

    /**
     * Returns the index of the row whose cell data equals the handle, or -1 when no row holds it.
     * The lookup in e treats -1 as not listed yet and keeps waiting.
     */
    private static int rowOf(ListCellDataModel model, Handle item) {
        for (int i = 0; i < model.getSize(); i++) {
            if (item.equals(model.getCellDataItemAt(i).getData())) {
                return i;
            }
        }
        return -1;
    }
}
