package org.taldeTra.setup.security;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This is the main security screen which includes a menu of actions.
 * 
 */
public class SecurityMenuScreen extends JInternalFrame implements
        ActionListener {
    /**
     * These two commands are handled only inside this screen. The public commands below are passed
     * to the screen owner, which matches them in its menu-state handling.
     */
    private static final String SELECT_CMD = "select";
    private static final String HELP_CMD = "help";

    public static final String CANCEL_CMD = "sec_ms_cancel";
    public static final String CHANGEPINMODE_CMD = "sec_ms_changePinMode";
    public static final String CHANGEPIN_CMD = "sec_ms_changePin";
    public static final String CHANGEPIN2_CMD = "sec_ms_changePin2";
    public static final String CHANGE_PASSPHRASE_CMD = "sec_ms_change_passphrase";
    public static final String VIEW_CERTS_CMD = "sec_ms_view_certs";

    /** Interface for creating commands and handling navigation between screens. */
    private ScreenOwner screenowner;

    /** List containing the menu items */
    private JList menuList;

    private DefaultListModel menuListModel;

    /** <code>ResourceBundle</code> for text of screen. */
    private ResourceBundle resources;

    /**
     * Holds the raw PIN-enabled result. It is set by the status worker after the label update has
     * been posted and is null until then. It is forwarded as the data of CHANGEPINMODE_CMD.
     */
    private Integer pinEnabledStatus;

    private Container xletContainer;

    /**
     * Creates the security menu screen and builds its display.
     * 
     * @param screenowner
     *            Interface for operations between different screens.
     * @param xletContainer
     *            Container of the xlet, used for progress panes.
     */
    public SecurityMenuScreen(ScreenOwner screenowner, Container xletContainer) {

        this.xletContainer = xletContainer;
        this.screenowner = screenowner;

        resources = ResourceBundle
                .getBundle("org/taldeTra/setup/security/resources");

        // begin building the display
        initComponents();
    }

    /**
     * Builds the display.
     */
    private void initComponents() {
        // create the display list
        menuList = new JList();
        // menuList must exist before this call, because loadMenu sets its model.
        loadMenu();

        // customize keys
        menuList.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // create the menu bar
        JMenu selectMenu = ScreenMenus.createSingleMenu(resources
                .getString("Select"), SELECT_CMD, this);
        JMenu helpMenu = ScreenMenus.createSingleMenu(resources
                .getString("Help"), HELP_CMD, this);
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { selectMenu,
                helpMenu }));

        getContentPane().add(menuList);

        // Display the screen title and icon
        this.setTitle(resources.getString("Security"));
        // This cast requires the screen owner to be a SecurityXlet. Any other ScreenOwner throws
        // ClassCastException.
        this.setFrameIcon(((SecurityXlet) screenowner)
                .getImage("security.titlebar"));
    }

    /** Load the menu from the resource bundle */
    private void loadMenu() {
        // Check PIN enabled status
        // Show a progress pane while we wait
        final PhoneAccessProxy psProxy = PhoneAccessProxy.getInstance();
        final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(xletContainer,
                resources.getString("QueryingStatus"), 
                resources
                        .getString("QueryingLockUnlockStatus"), "", 500,
                true);

        // Row 0 is a placeholder that the status worker replaces with the lock or unlock label.
        // Rows 1 to 3 are fixed. Because actionPerformed identifies rows by their text, every
        // label must stay distinct.
        menuListModel = new DefaultListModel();
        menuListModel
                .add(
                        0,
                        "<" + resources.getString("QueryingStatus") + ">");
        
        menuListModel.add(1, resources.getString("ChangePIN"));
        menuListModel.add(2, resources
                .getString("ChangePIN2"));
        menuListModel.add(3, resources.getString("ViewCerts"));

        menuList.setModel(menuListModel);

        // The PIN status query runs off the event thread so the screen can appear while the phone
        // answers.
        Thread worker = new Thread() {
            public void run() {
                String labelText = null;
                // Get PIN status
                int pinEnabled = psProxy.isPINEnabled("");
                // A result of 1 offers the unlock action and 0 offers the lock action. Any other
                // value shows the bracketed unknown-status text, which actionPerformed answers
                // with an error popup.
                if (pinEnabled == 1) {
                    labelText = resources.getString("UnlockPhone");
                } else if (pinEnabled == 0) {
                    labelText = resources.getString("LockPhone");
                } else {
                    labelText = "<"
                            + resources
                                    .getString("LockedUnlockedStatusUnknown")
                            + ">";
                }
                // Set before the label shows, so a select made at once sends the status.
                SecurityMenuScreen.this.pinEnabledStatus = new Integer(
                        pinEnabled);
                // Update status found above in a threadsafe way
                final String modeLabel = labelText;
                // The list model is changed only on the event thread. Closing the progress pane
                // here ties its dismissal to the label update.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        progressMonitor.close();
                        menuListModel.setElementAt(modeLabel, 0);
                    }
                });
            }
        };
        worker.setPriority(Thread.NORM_PRIORITY);
        worker.start();
    }

    /**
     * This method handles all events of the security menu. The selected menu
     * item is passed on to the screen owner as a command.
     * 
     * @param evt
     *            Event object created by the menu, keys or list.
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if (SELECT_CMD.equals(cmd)) {
            // Items are matched by their localized text, so the strings compared here must be
            // built exactly as in loadMenu, angle brackets included. The bracketed "querying"
            // placeholder matches no branch, so selecting it before the status query returns does
            // nothing.
            String item = (String) menuList.getSelectedValue();
            if (item == null) {
                return;
            }

            // The lock and unlock labels send the same command. The mode to switch to comes from
            // pinEnabledStatus, not from the label.
            if (item.equals(resources.getString("LockPhone"))
                    || item.equals(resources.getString("UnlockPhone"))) {
                screenowner.commandRequest(CHANGEPINMODE_CMD,
                        pinEnabledStatus);
            } else if (item.equals("<"
                    + resources
                            .getString("LockedUnlockedStatusUnknown")
                    + ">")) {

                PopupWindow window = new PopupWindow(resources
                        .getString("ErrorPINStatus"), 2);
            } else if (item.equals(resources.getString("ChangePIN"))) {
                screenowner.commandRequest(CHANGEPIN_CMD, null);
            } else if (item.equals(resources.getString("ChangePIN2"))) {
                screenowner.commandRequest(CHANGEPIN2_CMD, null);
            } else 
            if (item.equals(resources.getString("ViewCerts"))) {
                screenowner.commandRequest(VIEW_CERTS_CMD, null);
            }
        } else if (HELP_CMD.equals(cmd)) {
            showHelpOptionPane();
        }
        else if (CANCEL_CMD.equals(cmd)) 
        {
            // Escape arrives here through the keyboard action, and the command is forwarded
            // unchanged so the owner sees CANCEL_CMD.
            screenowner.commandRequest(cmd, null);
        }
    }

    /**
     * Displays the help screen.
     */
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(this.getParent(), resources,
                "Security", "HelpSecurity");
    }
}
