/*
 * Shows a Swing internal frame for editing one WAP gateway setting, built from a
 * WapSettingsElementNode, and writes the chosen value back to that node. The node's field type
 * picks the content: a text or password field with optional help text, or, for BOOLEAN, a
 * description with two options on the menu bar. F3 and the left menu commit, and Escape and the
 * right menu cancel, all through actionPerformed. A committed value goes back to the node and the
 * ScreenOwner gets a "wap_gateway_cmd" request; a cancel sends "cancel". Text input may be checked
 * first as an IPv4 address or as a unique gateway name.
 */
package org.taldeTra.wapSettings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

// InternalFrame
public class WapSettingsInputView extends JInternalFrame implements ActionListener {
    // Public constant values
    public static final int STRING = 0;
    /**
     * These type codes, with STRING above, are matched against the node's getFieldType() to choose
     * the pane and the input hints.
     */
    public static final int NUMERIC = 1;
    public static final int PASSWORD = 2;
    public static final int BOOLEAN = 3;
    public static final int ENUMERATION = 4;
    public static final int URL = 5;
    public static final int DATE = 6;
    public static final int INFO_BROWSER = 7;
    public static final int DECIMAL = 8;
    public static final int IP_ADDRESS = 9;
    public static final int SETTINGS_LIST = 10;
    private JPanel panel;
    private JMenu leftMenu;
    private JMenu rightMenu;
    private JComponent inputComponent;
    private JTextField textField;
    private JPasswordField passwordField;
    /**
     * Holds whichever message component is shown and owns the F3/Escape key bindings.
     */
    private JOptionPane pane;
    private ScreenOwner screenOwner;
    private ResourceBundle resourceBundle;
    private WapSettingsElementNode selectedElementNode;
    /**
     * Never assigned, so it stays 0, which keeps it distinct from TEXT_MODE (1); mode is compared
     * against both in actionPerformed.
     */
    private int PASSWORD_MODE;
    private int TEXT_MODE = 1;
    private int mode = TEXT_MODE;
    /**
     * Maps the localized label shown on a menu back to the raw option value; only createOptionPane
     * fills it.
     */
    private Map settingsLookup;

    /**
     * The owner must be a WapSettingsXlet, because createPane casts it to load the title bar icon.
     */
    public WapSettingsInputView(ScreenOwner screenOwner, WapSettingsElementNode elementNode) {
        this.screenOwner = screenOwner;
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/wapSettings/resources");
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        pane = new JOptionPane();
        pane.setFocusable(false);
        panel.add(pane, BorderLayout.CENTER);
        selectedElementNode = elementNode;
        // F3 selects, Escape cancels
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "select");
        KeyStroke keyStroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke1, "cancel");
        // Both keystrokes reach actionPerformed with the command "select" or "cancel", and they
        // fire while focus is anywhere inside the pane.
        pane.registerKeyboardAction(this, "select", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pane.registerKeyboardAction(this, "cancel", keyStroke1, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Runs last because it reads selectedElementNode and needs the pane, the bundle and the
        // panel already set up.
        createPane();
    }

    private void createPane() {
        setTitle(selectedElementNode.getPrimaryLine());
        setFrameIcon(((WapSettingsXlet) screenOwner).getImage("preferences.titlebar"));

        // Only BOOLEAN gets the two-option pane; PASSWORD gets a masked field, and every other
        // type, ENUMERATION included, gets a plain text field.
        if (selectedElementNode.getFieldType() == STRING) {
            // Setup input pane
            createInputPane(false);
        } else if (selectedElementNode.getFieldType() == BOOLEAN) {
            // Setup boolean Option pane
            createOptionPane();
        } else if (selectedElementNode.getFieldType() == PASSWORD) {
            // Setup input(Password) pane
            createInputPane(true);
        } else if (selectedElementNode.getFieldType() == URL) {
            createInputPane(false);
        } else if (selectedElementNode.getFieldType() == NUMERIC) {
            // Setup Numeric input pane
            createInputPane(false);
        } else {
            // Default
            createInputPane(false);
        }
    }

    /**
     * Creates the Input title,text pane.
     *
     * @param password
     *            if set to true, asterisk is used when entering password
     *            characters.
     */
    private void createInputPane(boolean password) {
        // A null current value leaves the field empty instead of setting it.
        String currentValue = selectedElementNode.getCurrentValue();

        if (password) {
            passwordField = new JPasswordField();
            mode = PASSWORD_MODE;

            // A password field is filled in only when the node also has a setting key.
            if (selectedElementNode.getSettingKey() != null) {
                if (currentValue != null) {
                    passwordField.setText(currentValue);
                }
            }
        } else { // For normal text input

            textField = new JTextField();
            mode = TEXT_MODE;

            if (currentValue != null) {
                textField.setText(currentValue);
            }
        }

        // Is Help Info required?
        if (selectedElementNode.getHelpKey() != null) {
            // This local panel shadows the field, so the help layout becomes the message inside
            // the option pane while the field panel is what goes into the content pane below.
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            JTextArea helpArea = new JTextArea(resourceBundle.getString(selectedElementNode.getHelpKey()), 3, 20);
            helpArea.setLineWrap(true);
            helpArea.setWrapStyleWord(true);
            helpArea.setEditable(false);
            helpArea.setFocusable(false);
            helpArea.setOpaque(false);

            // Setup panel layout
            GridBagConstraints gbc = new GridBagConstraints();
            // The input takes row 0 and stretches only across; the help area takes row 1 and may
            // grow both ways.
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            if (password) {
                setComponentType(passwordField);
                panel.add(passwordField, gbc);
            } else {
                setComponentType(textField);
                panel.add(textField, gbc);
            }

            gbc.gridy = 1;
            gbc.weighty = 0.5;
            gbc.fill = GridBagConstraints.BOTH;
            panel.add(helpArea, gbc);
            inputComponent = panel;
        } else { // No help required
            if (password) {
                setComponentType(passwordField);
                inputComponent = passwordField;
            } else {
                setComponentType(textField);
                inputComponent = textField;
            }
        }

        // inputComponent is either the bare field or the help panel, and actionPerformed relies on
        // that type to treat the commit as text input.
        pane.setMessage(inputComponent);
        panel.revalidate();
        JMenuBar mb = new JMenuBar();
        // The left menu is matched by its source in actionPerformed, so it commits; the right
        // menu's "Cancel" command is neither "RightOption" nor "Help", so it ends in a "cancel"
        // request.
        leftMenu = new JMenu(resourceBundle.getString("OK"));
        rightMenu = new JMenu(resourceBundle.getString("Cancel"));
        leftMenu.setActionCommand("OK");
        rightMenu.setActionCommand("Cancel");
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        mb.add(leftMenu);
        mb.add(rightMenu);
        getContentPane().add(panel, BorderLayout.CENTER);
        setJMenuBar(mb);
    }

    private void setComponentType(JComponent comp) {
        if (selectedElementNode.getFieldType() == NUMERIC) {
            // The field type sets the ComponentType hint; any type other than NUMERIC, IP_ADDRESS
            // or URL also gets a text default input mode.
            ComponentType.setComponentType(comp, 3);
        } else if (selectedElementNode.getFieldType() == IP_ADDRESS) {
            ComponentType.setComponentType(comp, 5);
        } else if (selectedElementNode.getFieldType() == URL) {
            ComponentType.setComponentType(comp, 4);
        } else {
            ComponentType.setComponentType(comp, 524288);
            DefaultInputMode.setDefaultInputMode(comp, DefaultInputMode.TEXT);
        }
    }

    /**
     * Creates the Option title and windows.
     */
    private void createOptionPane() {
        // Created lazily, so the map exists only after this pane has been built.
        if (settingsLookup == null) {
            settingsLookup = new HashMap();
        }

        // This pane needs a help key, because the description text comes from it.
        String strResourceName = resourceBundle.getString(selectedElementNode.getHelpKey());
        Enumeration enuValues = selectedElementNode.getEnumValues();
        // A node with fewer than two enum values falls back to "Yes" and "No" for the missing
        // options.
        String leftOption = "Yes";
        String rightOption = "No";

        if (enuValues.hasMoreElements()) {
            leftOption = (String) enuValues.nextElement();
        }

        if (enuValues.hasMoreElements()) {
            rightOption = (String) enuValues.nextElement();
        }

        String displayLeftOption = resourceBundle.getString(leftOption);
        String displayRightOption = resourceBundle.getString(rightOption);
        // When both labels translate to the same text, the second put replaces the first, and both
        // menus then resolve to the right option's value.
        settingsLookup.put(displayLeftOption, leftOption);
        settingsLookup.put(displayRightOption, rightOption);
        // Create the TextArea with the description message
        JTextArea infoArea = new JTextArea(strResourceName);
        infoArea.setLineWrap(true);
        infoArea.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        infoArea.setWrapStyleWord(true);
        infoArea.setOpaque(false);
        infoArea.setEditable(false);
        inputComponent = infoArea;
        // The description sits in a transparent scroll pane with no borders or scrollbars, so it
        // looks like plain text inside the option pane.
        JScrollPane scrollPane = new JScrollPane(inputComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setFocusable(true);
        JViewport viewport = scrollPane.getViewport();
        viewport.setOpaque(false);
        viewport.setBorder(null);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        pane.setMessage(scrollPane);
        pane.revalidate();
        panel.revalidate();
        JMenuBar mb = new JMenuBar();
        leftMenu = new JMenu(displayLeftOption);
        rightMenu = new JMenu(displayRightOption);
        // These commands let actionPerformed send the right menu to convertDisplayValue instead of
        // cancelling.
        leftMenu.setActionCommand("LeftOption");
        rightMenu.setActionCommand("RightOption");
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        mb.add(leftMenu);
        mb.add(rightMenu);
        setJMenuBar(mb);
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Displays the help for the selected setting.
     */
    private void showHelpOptionPane() {
        // Opens the shared help pane on the "WAPgateways" topic for this node's help key, and is
        // reached only through a "Help" action command.
        CommonHelpPane.displayHelp(getParent(), resourceBundle, "WAPgateways", selectedElementNode.getHelpKey());
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        String optionValue = "";

        // F3 (command "select") and the left menu both commit, whichever pane is shown.
        if (("select".equals(actionCommand)) || (e.getSource().equals(leftMenu))) {
            String selectedOptionValue = null;

            // A JList result on an ENUMERATION node is converted from its display label to its raw
            // value through settingsLookup.
            if (("select".equals(actionCommand)) && (inputComponent instanceof JList)) {
                selectedOptionValue = (String) ((JList) inputComponent).getSelectedValue();

                if (selectedElementNode.getFieldType() == ENUMERATION) {
                    selectedOptionValue = (String) settingsLookup.get(selectedOptionValue);
                }
            } else if ((inputComponent instanceof JPanel) || (inputComponent instanceof JTextField) || (inputComponent instanceof JPasswordField)) {
                // mode records which field createInputPane built, so only that field is read here.
                if (mode == PASSWORD_MODE) {
                    selectedOptionValue = String.valueOf(passwordField.getPassword());
                } else {
                    selectedOptionValue = textField.getText();

                    // Check for valid Ip address
                    if ((selectedElementNode.getFieldType() == IP_ADDRESS) && (!isValidIp(selectedOptionValue))) {
                        showErrorOptionPane("InvalidAddress");

                        return;
                    }
                    // Checks for non duplicate gateways in case of renaming
                    // gateways.
                    if ((selectedElementNode.getSettingKey().indexOf("name") != -1) && (!gatewayNameIsUnique(selectedOptionValue))) {
                        showErrorOptionPane("NonUniqueName");

                        return;
                    }
                }
            } // End of if
            else {
                // This branch serves the option pane, whose message is a JTextArea, so the left
                // label is turned back into its stored value.
                if (e.getSource().equals(leftMenu) || "select".equals(actionCommand)) {
                    selectedOptionValue = convertDisplayValue(leftMenu.getText());
                }
            }

            // The value is stored on the node before the request, so the owner reads the updated
            // node.
            selectedElementNode.setCurrentValue(selectedOptionValue);
            screenOwner.commandRequest("wap_gateway_cmd", selectedElementNode);
        } else if (("cancel".equals(actionCommand)) || (e.getSource().equals(rightMenu))) {
            // Only the option pane's right menu has "RightOption"; Escape and the input pane's
            // Cancel menu fall through to a plain "cancel" request.
            if (e.getActionCommand().equals("RightOption")) {
                optionValue = convertDisplayValue(rightMenu.getText());
                selectedElementNode.setCurrentValue(optionValue);
                screenOwner.commandRequest("wap_gateway_cmd", selectedElementNode);
            } else if (e.getActionCommand().equals("Help")) {
                showHelpOptionPane();
            } else {
                screenOwner.commandRequest("cancel", selectedElementNode);
            }
        }
    }

    private String convertDisplayValue(String displayOption) {
        // Looks up the raw value for the label; for the "pushenabled" resource key it then becomes
        // a flag, so a raw "Yes" yields "1" and any other value yields "0".
        String optionValue = (String) settingsLookup.get(displayOption);

        if (selectedElementNode.getResourceKey().equals("pushenabled")) {
            if (optionValue.equalsIgnoreCase("yes")) {
                optionValue = "1";
            } else {
                optionValue = "0";
            }
        }

        return optionValue;
    }

    /**
     * Checks for unique gateway names.
     *
     * @return true if the name is unique.
     */
    private boolean gatewayNameIsUnique(String selectedOptionValue) {
        boolean unique = true;

        // Keeping the current name counts as unique; a new name is refused if it is in either the
        // user or the system gateway name list.
        if (!selectedOptionValue.equals(selectedElementNode.getCurrentValue())) {
            WapSettingsLoader wapSettingsLoader = WapSettingsLoader.instance();
            ArrayList allGWPages = wapSettingsLoader.getGWNames("net.taldeTra.svc.WAPuser");
            ArrayList systemProvidedGWs = wapSettingsLoader.getGWNames("net.taldeTra.svc.WAP");

            if (allGWPages.contains(selectedOptionValue) || systemProvidedGWs.contains(selectedOptionValue)) {
                unique = false;
            }
        }

        return unique;
    }

    /**
     * Shows an Error Message
     *
     * @param messageKey
     *            Key used to determine which message to display.
     */
    private void showErrorOptionPane(String messageKey) {
        String strResourceName = resourceBundle.getString(messageKey);

        if (strResourceName != null) {
            // Builds an error pane whose single labelled option is "Continue", and shows it as an
            // internal frame over this frame's parent with the "Error" title.
            JOptionPane pane = new JOptionPane(strResourceName, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { resourceBundle.getString("Continue"), null });
            pane.createInternalFrame(getParent(), resourceBundle.getString("Error"));
        }
    }

    /**
     * Checks for valid ip address with 4 fields separated by '.'
     *
     * @param ipAddress
     *            string of the ip address
     */
    public static boolean isValidIp(String ipAddress) {
        int numFields = 0;
        // The tokenizer skips empty tokens, so empty fields are rejected before counting.
        if (ipAddress.startsWith(".") || ipAddress.endsWith(".") || (ipAddress.indexOf("..") != -1)) {
            return false;
        }

        StringTokenizer field = new StringTokenizer(ipAddress, ".");
        numFields = field.countTokens();

        if (numFields != 4) {
            return false;
        }

        int subValue = -1;

        try {
            for (int i = 0; i < numFields; i++) {
                subValue = Integer.parseInt(field.nextToken());

                if ((subValue < 0) || (subValue > 255)) {
                    return false;
                }
            }
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }
}
