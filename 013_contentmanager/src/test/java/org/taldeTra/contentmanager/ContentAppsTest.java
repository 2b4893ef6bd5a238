package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import net.taldeTra.TaldeTraPlatform;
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
        new JarOutputStream(new FileOutputStream(jar), midletSuite("Game", "1.0", "Tetra")).close();
        // installed as the installer app would, saying yes to each question
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.registerInstallCallback((InstallCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {InstallCallback.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        appMgr.install(jar.toURI().toString());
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
        waitFor("the suite removed", () -> !appMgr.list().contains(game) && row(apps, "Game") == null);
        waitFor("the success message", () -> find(manager, JOptionPane.class).stream().anyMatch(p -> p.getMessageType() == JOptionPane.INFORMATION_MESSAGE));
    }
}
