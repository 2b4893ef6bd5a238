package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class ContentBackupsTest {

    @Test
    public void listsABackupWithItsDateAndTime() throws Exception {
        boot();
        // a backup on the card as the backup app makes it: named yyyy-MM-dd@HH:mm:ss
        Properties backup = new Properties();
        backup.setProperty("name", "2005-03-17@12:45:24");
        backup.setProperty("success", "true");
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("application/vnd.taldetra.backup", 1, backup);
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList backups = openCategory(manager, "Backups", "17 Mar 2005");
        waitFor("the time", () -> ((JLabel) backups.getCellRenderer().getListCellRendererComponent(backups, backups.getModel().getElementAt(0), 0, true, false)).getText().contains("12:45 PM"));
    }
}
