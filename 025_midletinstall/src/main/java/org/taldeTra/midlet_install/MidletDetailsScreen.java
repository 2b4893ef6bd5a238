package org.taldeTra.midlet_install;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Shows application information for a MIDlet JAD file.
 *
 */
public class MidletDetailsScreen extends MidletFrame implements ActionListener {

    /**
     * These command strings have the same values as the matching constants in MidletInitScreen, so
     * the owner receives identical commands from either screen.
     */
    public static final String INSTALL_CMD = "midlet_install";
    public static final String CANCEL_CMD = "midlet_cancel";
    public static final String HELP_CMD = "midlet_help";

    // UI Elements.
    private JLabel suiteName, vendor, version, size, description;
    private JPanel detailsPane;
    /**
     * Kept as a field because addMidletNames keeps using it after createDetailsPanel; the padding,
     * anchor and weightx left by the last row carry over to the MIDlet name rows.
     */
    private GridBagConstraints gbc;

    // Properties files.
    private ResourceBundle resourceBundle;

    // Needed to communicate with the appmanager.
    ScreenOwner screenOwner;

    // The JAD data being shown.
    private final JadData jadData;

    /**
     * Create a new MidletDetailsScreen.
     *
     * @param jadData data holding the JAD data
     * @param ownerScreen the window which started this screen
     */
    public MidletDetailsScreen(JadData jadData, ScreenOwner ownerScreen) {
        super();
        screenOwner = ownerScreen;
        this.jadData = jadData;
        // jadData must be assigned before this call, because initComponents fills the labels and
        // the title from it.
        initComponents();
    }

    /**
     * Initialize the screen.
     */
    public void initComponents() {
        // Loaded first; every later step, including the menu, reads its strings from this bundle.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");
        setFrameIcon(getImage("appMgr.titlebar"));
        // Must run before displayJadInfo, which writes into the labels created here and appends
        // rows to detailsPane through gbc.
        createDetailsPanel();
        displayJadInfo();

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu()}));


        // Escape sends the same CANCEL_CMD as the Back menu, while focus is anywhere inside this
        // frame.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Get an icon from the current theme.
     *
     * @param imageKey theme key of the icon
     * @return the icon for the key
     */
    protected Icon getImage(String imageKey) {
        // Looked up on every call, so the icon comes from whichever theme is current at that
        // moment.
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
            resourceBundle.getString("Back"),
            CANCEL_CMD,
            this
       );
        return menu;
    }

    /**
     * Create a menu for the right of the menu bar.
     *
     * @return a menu for the right of the menu bar
     */
    protected JMenu createRightMenu() {
        JMenu menu = new JMenu(resourceBundle.getString("Options"));

        ScreenMenus.addMenuItem(menu,
            resourceBundle.getString("Help"),
            HELP_CMD,
            this
       );
        return menu;
    }

    /**
     * Layout the details panel.
     */
    private void createDetailsPanel() {
        detailsPane = new JPanel();
        detailsPane.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();

        // SuiteName field.
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Padding and the west anchor are set once and stay on gbc for every later cell, including
        // the MIDlet name rows.
        gbc.ipady = 4;
        gbc.ipadx = 4;
        gbc.anchor = GridBagConstraints.WEST;
        detailsPane.add(new JLabel(resourceBundle.getString("SuiteName")), gbc);
        suiteName = new JLabel();
        gbc.gridx = 1;
        gbc.gridy = 0;
        detailsPane.add(suiteName, gbc);


        // Vendor field.
        gbc.gridx = 0;
        gbc.gridy = 1;
        detailsPane.add(new JLabel(resourceBundle.getString("Vendor")), gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        // From here on, value cells get weightx 1 and caption cells get 0, so spare width goes to
        // the value column.
        gbc.weightx = 1;
        vendor = new JLabel();
        detailsPane.add(vendor, gbc);

        // Version field.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        detailsPane.add(new JLabel(resourceBundle.getString("Version")), gbc);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        version = new JLabel();
        detailsPane.add(version, gbc);

        // Size field.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        detailsPane.add(new JLabel(resourceBundle.getString("Size")), gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1;
        size = new JLabel();
        detailsPane.add(size, gbc);

        // Description field.
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0;
        detailsPane.add(new JLabel(resourceBundle.getString("Description")), gbc);

        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 1;
        description = new JLabel();
        detailsPane.add(description, gbc);

        // Wrapping the panel lets a long description or many MIDlet names scroll instead of
        // growing the frame.
        JScrollPane scroller = new JScrollPane(detailsPane);
        scroller.setVisible(true);
        scroller.setOpaque(false);
        getContentPane().add(scroller);
    }

    /**
     * Add the MIDlet names to the details panel.
     *
     * @param midletNames      `ArrayList` containing midlet names.
     */
    private void addMidletNames(ArrayList midletNames) {

        // Rows 0 to 4 hold the fixed fields, so the caption starts at row 5 beside the first name;
        // three names take rows 5, 6 and 7 in column 1.
        gbc.gridx = 0;
        gbc.gridy = 5;
        detailsPane.add(new JLabel(resourceBundle.getString("MidletsInSuite")), gbc);

        // A null or empty list leaves only the caption.
        for (int i = 0; midletNames != null && i < midletNames.size(); i++) {

            gbc.gridx = 1;
            gbc.gridy = 5 + i;

            detailsPane.add(new JLabel((String)midletNames.get(i)), gbc);
        }
    }

    /**
     * Process commands sent to this form.
     *
     * @param event The dispatched action event.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        // Only CANCEL_CMD reaches the owner; any other command is ignored here.
        if (CANCEL_CMD.equals(command)) {
            // Inform the owner that we have requested a command.
            screenOwner.commandRequest(command, jadData);
        }
    }

    /**
     * Extracts information from JAD and displays it on the Details form.
     */
    public void displayJadInfo() {
        suiteName.setText(jadData.suiteName);
        vendor.setText(jadData.appVendor);
        version.setText(jadData.appVersion);
        // The bundle's KB text is appended directly, with no separator added here, e.g. 12
        // followed by that text.
        size.setText(jadData.midletSize + resourceBundle.getString("KB"));

        // Description is optional; a null one is replaced by the localized Unavailable text.
        if (jadData.description != null) {
            description.setText(jadData.description);
        } else {
            description.setText(resourceBundle.getString("Unavailable"));
        }

        addMidletNames(jadData.midletNames);
        setTitle();
    }

    /**
     * Set the title of the Details window.
     */
    private void setTitle() {
        // Title fallback order: suite name, then the JAD's name attribute, then Unavailable if
        // that lookup throws.
        if (jadData.suiteName != null) {
            setTitle(jadData.suiteName);
        } else {

            try {
                this.setTitle(jadData.jadHandle.getAttribute("name"));
            } catch (InformationServiceException e) {
                setTitle(resourceBundle.getString("Unavailable"));
            }

        }
    }

    /**
     * Called to display a particular exception when installing the application.
     *
     * @param errorCode The static error code that must be something from
     * `MidletInstallExceptions`.
     * @param errorMessage The error message from installation.
     */
    public void displayException(String errorCode, String errorMessage) {
        // errorMessage is not shown; the code is mapped to a bundle key, and only that localized
        // text is logged and displayed.
        final String FINAL_ERROR_MESSAGE = resourceBundle.getString(getErrorString(errorCode));

        System.err.println("MDetailsS.displayException errorMessage=" + FINAL_ERROR_MESSAGE);

        showErrorOptionPane(resourceBundle.getString("MidletInstallError") + "\n\n" + FINAL_ERROR_MESSAGE);
    }

    /**
     * Converts between an installation exception and the corresponding String.
     *
     * @param errorCode The static error code that must be something from
     * `MidletInstallExceptions`.
     * @return The appropriate text description of the error.
     */
    private String getErrorString(String errorCode) {
        // errorCode must be a decimal integer; a null or non-numeric code makes parseInt throw
        // NumberFormatException before any dialog appears.
        return MidletInstallExceptions.getErrorString(Integer.parseInt(errorCode));
    }

    // Shows an error dialog; once a value is chosen, the owner is asked to cancel.
    public void showErrorOptionPane(String errorMessage) {

        final JOptionPane pane = new JOptionPane(errorMessage,
            javax.swing.JOptionPane.ERROR_MESSAGE,
            javax.swing.JOptionPane.DEFAULT_OPTION,
            null,
            new Object[] {null, resourceBundle.getString("Continue")}
        );

        // The dialog is created in this frame's parent container, not inside this frame.
        pane.createInternalFrame(this.getParent(), resourceBundle.getString("Error"));

        // Any change to the pane's value property, whatever option is picked, sends CANCEL_CMD
        // with this screen's JAD data to the owner.
        pane.addPropertyChangeListener(
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    screenOwner.commandRequest(CANCEL_CMD, jadData);
                }
            }
        }
       );
    }
}
