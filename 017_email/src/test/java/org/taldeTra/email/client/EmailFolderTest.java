package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.Test;

/** Without an account the folders show and a popup says that email can't be sent. */
public class EmailFolderTest {

    @Test
    public void foldersAndNotConfiguredWarning() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_email/bundle.jnlp"));
        JFrame window = waitFor("the email window", () -> window("Email"));
        List folders = waitFor("the folders", () -> {
            List rows = new ArrayList();
            for (JList list : find(window, JList.class)) {
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    rows.add(String.valueOf(list.getModel().getElementAt(i)));
                }
            }
            return rows.isEmpty() ? null : rows;
        });
        assertEquals("[Inbox (0/0), Outbox (0), Drafts (0), Sent (0), Saved (0)]", folders.toString());
        waitFor("the warning", () -> popups().contains("No outgoing mail server has been configured. You will not be able to send email."));
    }
}
