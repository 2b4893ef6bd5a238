package org.taldeTra.my_number;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;

public class MyNumberTest {

    @Test
    public void showsTheSubscriberNumberWhenTheSimHasNoOwnNumber() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_my_number/bundle.jnlp"));
        JFrame window = waitFor("my number window", () -> window("My Number"));
        Object shown = waitFor("the number", () -> find(window, JOptionPane.class).isEmpty() ? null
            : find(window, JOptionPane.class).get(0).getMessage());
        assertEquals(PhoneSvc.OWN_NUMBER, shown);
        press(window, "Continue");
        waitFor("the window closed", () -> window("My Number") == null);
    }
}
