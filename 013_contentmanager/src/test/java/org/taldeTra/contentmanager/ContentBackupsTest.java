/*
 * Creates backup items directly in the information store with name and success attributes and
 * checks how the Content Manager's Backups list shows them. A name in the dated form is shown as a
 * date and a 12-hour time, while any other name is shown as it stands. The second test removes its
 * backup items once the window is closed.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class ContentBackupsTest {

    @Test
    public void listsABackupWithItsDateAndTime() throws Exception {
        boot();
        // a backup on the card as the backup app makes it: named yyyy-MM-dd@HH:mm:ss
        Properties backup = new Properties();
        // From this name the list is expected to show 17 Mar 2005 and 12:45 PM.
        backup.setProperty("name", "2005-03-17@12:45:24");
        backup.setProperty("success", "true");
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("application/vnd.taldetra.backup", 1, backup);
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList backups = openCategory(manager, "Backups", "17 Mar 2005");
        // The first row is rendered as selected, and its label text must include the time in
        // 12-hour form.
        waitFor("the time", () -> ((JLabel) backups.getCellRenderer().getListCellRendererComponent(backups, backups.getModel().getElementAt(0), 0, true, false)).getText().contains("12:45 PM"));
    }

    @Test
    public void listsRenamedBackupsByTheirNames() throws Exception {
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        List<Handle> renamed = new ArrayList<>();
        // Neither name follows the dated form, even though Trip@Saturday contains the @ separator,
        // so both must be listed by name.
        for (String name : new String[] {"old-phone-backup", "Trip@Saturday"}) {
            Properties backup = new Properties();
            backup.setProperty("name", name);
            backup.setProperty("success", "true");
            renamed.add(store.create("application/vnd.taldetra.backup", 1, backup));
        }
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList backups = openCategory(manager, "Backups", "old-phone-backup");
        waitFor("the other name", () -> row(backups, "Trip@Saturday") != null);
        waitFor("the list has the keys", () -> manager.isFocused() && backups.isFocusOwner());
        key(KeyEvent.VK_ESCAPE);
        key(KeyEvent.VK_ESCAPE);
        waitFor("the content manager closed", () -> window("Content Manager") == null);
        // The handles are removed only after the window has closed.
        for (Handle backup : renamed) {
            backup.remove();
        }
    }
}
