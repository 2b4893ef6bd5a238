package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Warns user and asks them whether they really want to initialize the
 * installation.
 *
 */
public class MidletInitScreen extends MidletFrame implements ActionListener {

    /**
     * These strings have the same values as the matching constants in MidletDetailsScreen, so the
     * owner sees the same command from either screen.
     */
    public static final String INIT_CMD = "midlet_init";
    public static final String INSTALL_CMD = "midlet_install";
    public static final String CANCEL_CMD = "midlet_cancel";
    public static final String DETAIL_CMD = "midlet_details";
    public static final String HELP_CMD = "midlet_help";

    // UI elements.
    private JTextArea textArea;

    // Properties files.
    private ResourceBundle resourceBundle;

    // File types, derived from the MIME type.
    private static final int JAD_FILE = 0;
    private static final int JAR_FILE = 1;
    private static final int UNKNOWN_FILE = 2;

    // Used to communicate with the application manager.
    private ScreenOwner screenOwner;

    // The JAD info.
    private JadData jad;

    /**
     * Construct a new screen.
     *
     * @param myAppMgr is the Application Manager.
     * @param newJad are the properties of the JAD.
     * @param screenOwner the application manager
     */
    public MidletInitScreen(
        AppMgr myAppMgr,
        JadData newJad,
        ScreenOwner screenOwner
    ) {
        this.screenOwner = screenOwner;
        jad = newJad;
        // jad must be set before this call, since createRightMenu checks the file type; textArea
        // only exists after it returns.
        initComponents();
        // Content that could not be read (a bad URI) comes without data.
        textArea.setText(resourceBundle.getString("ConfirmInstallMessage")
            + "\n" + (jad == null ? "" : jad.suiteName)
       );
    } // MidletInitScreen standard ctor

    /**
     * Get the MIME type of the loaded file.
     *
     * @return A constant representing the mimetype of the file.
     */
    private int getFileType() {
        // Check the MIME type of the JAD data.
        if (jad != null) {
            // Only these two MIME types are recognised, compared exactly and case-sensitively; a
            // null jad or any other type, including null, gives UNKNOWN_FILE.
            if ("text/vnd.sun.j2me.app-descriptor".equals(jad.mimeType)) {
                 return JAD_FILE;
            } else if ("application/java-archive".equals(jad.mimeType)) {
                return JAR_FILE;
            }
        }

        return UNKNOWN_FILE;
    } // getFileType (...)

    /**
     * Tell the user that something besides a SecurityException has happened
     * during installation. Displays the exceptions in a friendly form and in
     * the user's language. Every exception reported represents something that
     * the user should be able to act on so as to remedy the problem.
     *
     * @param errorCode The constant error code is defined in
     * `MidletInstallExceptions`.
     * @param errorMessage The error message from MIDlet installation.
     */
    public void displayException(String errorCode, final String errorMessage) {
        // Same mapping as the details screen: errorCode must parse as an integer, and errorMessage
        // itself is not displayed.
        final String errorString = resourceBundle.getString(
            getErrorString(errorCode)
       );
        System.err.println("MInitS.displayException errorMessage="
            + errorString
        );
        showErrorOptionPane(resourceBundle.getString("MidletInstallError")
            + "\n\n" + errorString
       );
    } // displayException(...)

    // Shows an error dialog; once a value is chosen, the owner is asked to cancel.
    public void showErrorOptionPane(String errorMessage) {

        final JOptionPane pane = new JOptionPane(errorMessage,
            javax.swing.JOptionPane.ERROR_MESSAGE,
            javax.swing.JOptionPane.DEFAULT_OPTION,
            null,
            new Object[] { null, resourceBundle.getString("Continue") }
       );

        pane.createInternalFrame(this.getParent(), resourceBundle.getString("Error"));

        pane.addPropertyChangeListener(
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    // Unlike the details screen, the cancel request sent here carries no JAD data.
                    screenOwner.commandRequest(CANCEL_CMD, null);
                }
            }
        }
       );
    }

    /**
     * Converts between an installation exception and the corresponding String.
     *
     * @param errorCode The static error code that must be something from
     * `MidletInstallExceptions`.
     *
     * @return The appropriate text description of the error.
     */
    private String getErrorString(String errorCode) {
        return MidletInstallExceptions.getErrorString(Integer.parseInt(errorCode));
    } // getErrorString(...)


    /**
     * Initialize the Swing components.
     */
    public void initComponents() {

        resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");
        setTitle(resourceBundle.getString("InstallSoftware"));
        setFrameIcon(getImage("genericApp.titlebar"));

        JOptionPane pane = new JOptionPane();

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        // Focusable so focus can rest inside the frame; the Escape bindings below fire only while
        // focus is within the bound component.
        textArea.setFocusable(true);

        textArea.setVisible(true);
        textArea.setEnabled(true);

        pane.setMessage(textArea);

        pane.setFocusable(false);
        getContentPane().add(textArea, BorderLayout.CENTER);

        // Create the menu.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu(), createRightMenu()}));

        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Bound on both the frame and the text area, so Escape sends CANCEL_CMD from either.
        textArea.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    protected Icon getImage(String imageKey) {
        ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)themeService.getThemeObject(imageKey, Icon.class);
    }


    /**
     * Create a menu for the left of the menu bar.
     *
     * @return a menu for the left of the menu bar
     */
    protected JMenu createLeftMenu() {
        JMenu menu = ScreenMenus.createSingleMenu(
            resourceBundle.getString("Install"),
            INSTALL_CMD,
            this
       );
        // Also set on the menu itself, so an event fired by the menu carries INSTALL_CMD.
        menu.setActionCommand(INSTALL_CMD);
        return menu;
    }

    /**
     * Create a menu for the right of the menu bar.
     *
     * @return a menu for the right of the menu bar
     */
    protected JMenu createRightMenu() {
        JMenu menu = new JMenu(resourceBundle.getString("Options"));
        JMenuItem jadLocationItem = ScreenMenus.addMenuItem(menu,
            resourceBundle.getString("Details"),
            DETAIL_CMD,
            this
       );

        ScreenMenus.addMenuItem(menu,
            resourceBundle.getString("Help"),
            HELP_CMD,
            this
       );

        // Check which kind of file we are dealing with and disable the option
        // which isn't appropriate.
        if (getFileType() == JAR_FILE) {
            jadLocationItem.setEnabled(false);
        }

        return menu;
    }


    /**
     * Deals with all actions that happen in the installation process from
     * hitting Ok button to a cancellation to choosing an option from a menu.
     *
     * @param event Indicates which command was sent on the event.
     */
    public void actionPerformed(ActionEvent event) {

        String command = event.getActionCommand();

        if (command.equals(INSTALL_CMD)) {
            // The type is re-checked on every command; JAR and JAD send the same request, so the
            // owner tells them apart from the JAD data.
            if (getFileType() == UNKNOWN_FILE) {
                // Can't install an unknown file type.
                optionPaneHelper(resourceBundle.getString("UnknownFileTypeError"),
                    resourceBundle.getString("FileError"),
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
            } else if (getFileType() == JAR_FILE) {
                // JAR file.
                screenOwner.commandRequest(command, jad);
            } else {
                // JAD file.
                screenOwner.commandRequest(command, jad);
            }
        } else if (command.equals(DETAIL_CMD)) {
            if (getFileType() == UNKNOWN_FILE) {
                // Don't bring up the detail screen.
                optionPaneHelper(resourceBundle.getString("UnknownFileTypeError"),
                    resourceBundle.getString("FileError"),
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
            } else {
                 // Ask the owner to display the Details screen.
                screenOwner.commandRequest(command, jad);
            }
        } else if (CANCEL_CMD.equals(command)) {
            // Inform the owner that we have requested a command.
            screenOwner.commandRequest(command, null);
        } else if (command.equals(HELP_CMD)) {
            // Pass in the container for this xlet so that the popup can
            // function.
            Container container;

            // The owner must be a MidletInstallXlet or a MidletInstallHandler; any other type
            // throws ClassCastException here.
            if (screenOwner instanceof MidletInstallXlet) {
                container = ((MidletInstallXlet)screenOwner).getContainer();
            } else {
                container = ((MidletInstallHandler)screenOwner).getContainer();
            }

            // JAD file help.
            if (getFileType() == JAD_FILE) {

                // JAD files get HelpJAD; JAR files and unknown types both fall through to HelpJAR.
                CommonHelpPane.displayHelp(container, resourceBundle, "InstallSoftware", "HelpJAD");
            } else {
                // JAR file help.
                CommonHelpPane.displayHelp(container, resourceBundle, "InstallSoftware", "HelpJAR");
            }
        } // If
    } // actionPerformed(...)


    /**
     * Helper method to create an option pane with different parameters.
     *
     * @param message Information to be included in the option pane.
     * @param title String with title of the option pane.
     * @param messageType What kind of message is displayed (error, for
     * example).
     * @param optionType What options are shown in the pop-up (i.e., no
     * cancel/confirm buttons).
     */
    private void optionPaneHelper(String message, String title, int messageType, int optionType) {
        // Unlike showErrorOptionPane, no listener is attached, so choosing Continue does not
        // cancel and this screen stays open.
        String continueString = resourceBundle.getString("Continue");

        JOptionPane pane = new JOptionPane(message, messageType, optionType, null,
            new Object[] { null, continueString }
       );

        pane.createInternalFrame(this.getParent(), title);
    }
} // class
