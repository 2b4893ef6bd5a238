package org.taldeTra.midlet_install;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;

public class MidletInstallTest {

    /** An opened JAD installs its suite (JAR from a file) after the user confirms it, and Start runs it. */
    @Test
    public void installsOpenedJad() throws Exception {
        boot();
        File jar = new File(Files.createTempDirectory("suite").toFile(), "game.jar");
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("MIDlet-Name", "Game");
        main.putValue("MIDlet-Vendor", "Tester");
        main.putValue("MIDlet-Version", "1.0");
        main.putValue("MIDlet-1", "Tetra, , game.Tetra");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.write(new byte[0]);
        }
        String jad = "MIDlet-Name: Game\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\nMIDlet-1: Tetra, , game.Tetra\n"
            + "MIDlet-Jar-URL: " + jar.toURI() + "\nMIDlet-Jar-Size: " + jar.length() + "\n";
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "Game");
        Handle item = store.create("text/vnd.sun.j2me.app-descriptor", 3, attributes);
        try (OutputStream out = (OutputStream) item.getTypedObject(OutputStream.class)) {
            out.write(jad.getBytes("UTF-8"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(item.getURI()), "open", "text/vnd.sun.j2me.app-descriptor");
        JFrame window = waitFor("installer window", () -> window("Application Installer"));
        press(window, "Install");
        press(window, "Install");
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor suite = waitFor("installed suite", () -> appMgr.lookupDesc(item.getURI()));
        assertTrue(suite.getDescription().endsWith("MIDP application"));
        assertEquals("1.0", appMgr.getApplicationInfo(suite).getProperty("MIDlet-Version"));
        press(window, "Start");
        waitFor("the suite running", () -> window("Game"));
    }
}
