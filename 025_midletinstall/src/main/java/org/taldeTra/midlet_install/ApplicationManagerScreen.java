/*
 * Shows a two-entry list, install and uninstall, in an internal frame and turns the user's choice
 * into a command for the screen owner. The constructor builds the list model from resource-bundle
 * labels, selects the first entry, and adds a menu bar. The Select and Help menus, like the F3 and
 * Escape keys on the list, all route into actionPerformed. That method maps Select to the install
 * or uninstall command by comparing the selected value with the same localized labels, forwards
 * cancel, and opens help in the owner's container.
 */
package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class ApplicationManagerScreen extends JInternalFrame implements ActionListener {

    private JList menuList;
    private ResourceBundle resourceBundle = null;
    private final JPanel mainPanel;
    public static final String APPMGR_MENU_SELECT_CMD = "app_manager_select";
    public static final String APPMGR_MENU_CANCEL_CMD = "app_manager_cancel";
    public static final String APPMGR_MENU_HELP_CMD   = "app_mgr_help";
    public static final String INSTALL_SOFTWARE_CMD   = "install_software";
    public static final String UNINSTALL_SOFTWARE_CMD = "uninstall_software";

    private ScreenOwner screenOwner;

    public ApplicationManagerScreen(ScreenOwner screenOwner) {

        this.screenOwner = screenOwner;
        // The same bundle supplies the list labels and the strings actionPerformed compares
        // against, so both lookups must resolve to identical text for Select to map correctly.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");

        // Components
        setTitle(resourceBundle.getString("ApplicationManagerTitle"));
        setFrameIcon(getImage("appMgr.titlebar"));

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        ListCellDataModel cellModel = new ListCellDataModel();
        menuList = new JList();

        //Create Keystrokes for the list
        setupKeyStrokes();

        // Entry order fixes the indices: install is index 0, which the constructor preselects, and
        // uninstall is index 1.
        String[] listItems = new String[] {
            resourceBundle.getString("InstallSoftware") ,
            resourceBundle.getString("UninstallSoftware")
        };

        // Add items to list from String Array
        for (int i = 0; i < listItems.length; i++) {
            String label = listItems[i];
            ListCellDataItem item = new ListCellDataItem(label, label);
            // Every icon and text slot gets the same value, so the entry shows its plain label
            // with no icon whichever slots the renderer reads.
            item.setIcons(new Icon[] { CellAdapter.NO_ICON, CellAdapter.NO_ICON,
                                       CellAdapter.NO_ICON, CellAdapter.NO_ICON });
            item.setText(new String[] { label, label, label, label });
            cellModel.addCellData(item);
        }
        menuList.setModel(cellModel);
        // Preselecting index 0 means pressing Select without moving the selection yields the
        // install command.
        menuList.setSelectedIndex(0);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 2, 2, 2));
        mainPanel.add(menuList, BorderLayout.CENTER);
        
        getContentPane().add(mainPanel);

        // Add MenuBar
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));
    }

    protected Icon getImage(String name) {
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(
            ThemeService.class);
        return (Icon)ts.getThemeObject(name,
            Icon.class);
    }

    protected JMenu createLeftMenu() { // define Menus
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Select"), APPMGR_MENU_SELECT_CMD, this);
    }

    protected JMenu createRightMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), APPMGR_MENU_HELP_CMD, this);
    }

    private void setupKeyStrokes() {
        // WHEN_FOCUSED binds F3 and Escape only while the list itself has focus; the Select menu
        // offers the same command otherwise.
        menuList.registerKeyboardAction(this, APPMGR_MENU_SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), WHEN_FOCUSED);
        menuList.registerKeyboardAction(this, APPMGR_MENU_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_FOCUSED);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // If the selected value equals neither label, command keeps the value app_manager_select
        // and is forwarded to the owner unchanged.
        if (command.equals(APPMGR_MENU_SELECT_CMD)) {
            if (menuList.getSelectedValue().equals(resourceBundle.getString("InstallSoftware")))
                command = INSTALL_SOFTWARE_CMD;
            else if (menuList.getSelectedValue().equals(resourceBundle.getString("UninstallSoftware")))
                command = UNINSTALL_SOFTWARE_CMD;
            screenOwner.commandRequest(command, null);
        } else if (command.equals(APPMGR_MENU_CANCEL_CMD)) {
            // Cancel carries no data, so the owner receives null as the argument.
            screenOwner.commandRequest(command, null);
        } else if (command.equals(APPMGR_MENU_HELP_CMD)) {
            // The cast requires the screen owner to be a MidletInstallXlet; help opens in that
            // xlet's container using the AppManagerHelp text.
            CommonHelpPane.displayHelp(((MidletInstallXlet)screenOwner).getContainer(), resourceBundle,
                                       "ApplicationManagerTitle", "AppManagerHelp");
        }
    }
}
