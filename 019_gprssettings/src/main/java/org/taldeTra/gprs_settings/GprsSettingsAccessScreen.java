/*
 * Shows the GPRS setting entries from the shared settings Hashtable in a list, restores the
 * earlier selection, and dispatches the F3, Escape, Update and Help commands. Selecting an entry
 * stores it back into the Hashtable and passes control to the owner with "gprs_input_cmd". Update
 * checks and adjusts the Properties held under "Properties" for the node under "Node". It may
 * reshuffle alias entries, then stores through the loader and returns to "gprs_menu_cmd". The
 * static needsSave and needsUpdateUseAsDefault flags are shared by every instance: they pick the
 * menu bar at construction and are cleared only after a successful store.
 */
package org.taldeTra.gprs_settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class GprsSettingsAccessScreen extends javax.swing.JInternalFrame implements ActionListener {

    // Set when there are unsaved changes, so the Update command is offered
    public static boolean needsSave = false;
    // If any changes made so that default must be updated
    public static boolean needsUpdateUseAsDefault = false;
    /**
     * Receives every navigation request ("gprs_input_cmd", "gprs_menu_cmd", "cancel") together
     * with the shared settings table.
     */
    private ScreenOwner screenOwner;
    protected javax.swing.JList menuList;
    protected javax.swing.JPanel listPanel;
    protected ListCellDataModel model;
    protected ResourceBundle resourceBundle;
    protected Properties defaultProp;
    protected javax.swing.JScrollPane pane;
    /**
     * Shared state passed between screens; keys read or written here are "Elements", "
     * ElementNode" (with a leading space), "Key", "Node" and "Properties".
     */
    protected Hashtable settings;
    protected ArrayList elements;
    protected GprsSettingsLoader loader;

    /** Creates new form GprsSettingsAccessScreen */
    public GprsSettingsAccessScreen(ScreenOwner screenOwner, Hashtable settings) {
        this.screenOwner = screenOwner;
        this.settings = settings;
        // Every title, menu label, error text and Yes/No label below comes from this bundle, so a
        // missing key throws MissingResourceException.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/gprs_settings/resources");
        initComponents();
    }

    public void initComponents() {
        listPanel = new javax.swing.JPanel(new BorderLayout());
        setTitle(resourceBundle.getString("GPRSAPN"));
        setFrameIcon(getImage("preferences.titlebar"));


        // Load from previous state
        loader = new GprsSettingsLoader();
        // Must be a non-null list of GprsSettingsElementNode, because loadModel iterates it
        // without a check.
        elements = (ArrayList) settings.get("Elements");
        menuList = new javax.swing.JList();

        // For keyboard
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        // Both keys are bound twice: in the input map and through registerKeyboardAction, which
        // routes them to actionPerformed with the commands "select" and "cancel".
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keystroke, "select");
        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKey, "cancel");
        menuList.registerKeyboardAction(this, "select", keystroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, "cancel", cancelKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        model = new ListCellDataModel(new GprsSettingsNodeAdapter());

        // The model is filled before it is attached to the list, so the selection code below sees
        // all entries.
        loadModel();

        menuList.setModel(model);
        menuList.setFocusable(true);

        // This is the node stored by the "select" branch of actionPerformed; the key must keep its
        // leading space to match.
        GprsSettingsElementNode elementNode = (GprsSettingsElementNode) settings.get(" ElementNode");
        if (elementNode != null) {
            boolean contains = false;
            // Matches by setting key; the stored node itself is selected only when some row has
            // the same key, otherwise the first row is selected.
            for (int i = 0; i < model.getSize(); i++) {
                GprsSettingsElementNode elementNode1 = (GprsSettingsElementNode) model.getElementAt(i);
                if (elementNode1.getSettingKey().equals(elementNode.getSettingKey())) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                menuList.setSelectedValue(elementNode, true);
            } else {
                menuList.setSelectedIndex(0);
            }
        } else {
            // On an empty model JList ignores index 0, so nothing is selected.
            menuList.setSelectedIndex(0);
        }
        // A pending save adds the Update menu; otherwise a bar with only Help and an untitled menu
        // is used.
        if (needsSave) {
            setJMenuBar(getSaveMenubar());
        } else {
            setJMenuBar(getMenubar());
        }
        pane = new javax.swing.JScrollPane(menuList);
        listPanel.add(pane, "Center");
        getContentPane().add(listPanel, "Center");
    }

    /**
     * Looks up the platform theme service and asks it for an Icon object under the given theme
     * key.
     */
    private final Icon getImage(String key) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(key, Icon.class);
    }

    /**
     * Appends nodes in list order; calling it again would add duplicates, since the model is never
     * cleared here.
     */
    protected void loadModel() {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            GprsSettingsElementNode node = (GprsSettingsElementNode) it.next();
            model.addElement(node);
        }
    }

    /**
     * Returns the menu bar with the Update and Help menus.
     */
    public JMenuBar getSaveMenubar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu updateMenu = new JMenu(resourceBundle.getString("Update"));
        // The action command strings must equal the ones tested in actionPerformed, as the labels
        // are localised.
        updateMenu.setActionCommand("Update");
        JMenu helpMenu = new JMenu(resourceBundle.getString("Help"));
        helpMenu.setActionCommand("Help");
        updateMenu.addActionListener(this);
        helpMenu.addActionListener(this);
        menuBar.add(updateMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    public JMenuBar getMenubar() {
        JMenuBar menuBar = new JMenuBar();
        // An untitled menu takes the first slot, where the save bar has Update.
        JMenu menu = new JMenu();
        JMenu helpMenu = new JMenu(resourceBundle.getString("Help"));
        helpMenu.setActionCommand("Help");
        helpMenu.addActionListener(this);
        menuBar.add(menu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    public void updateMenuBar(JMenuBar menuBar) {
        setJMenuBar(menuBar);
        // Revalidate so the frame lays out again after the menu bar is swapped.
        revalidate();
    }

    /**
     * Returns false when networks.N.name is missing or empty, and then changes nothing. Otherwise
     * it fills defaultNetworks.N if it is empty. If the first route's interface is empty, it also
     * sets that interface and interfaces.M.name. Example: N="2", name "Net", with both values
     * empty, gives defaultNetworks.2="Net", networks.2.routes.0.interface="Net" and
     * interfaces.M.name="Net". These writes stay in Properties even if updateChanges later reports
     * another error.
     */
    protected boolean makePathSettingsSame(GprsSettingsElementNode elementNode) {
        Properties properties = (Properties) settings.get("Properties");
        String numLastPath = "defaultNetworks.";

        String number = elementNode.getNetworksNumber();
        String key = "networks." + number + ".name";
        String value = properties.getProperty(key);
        if (value == null || value.equals(""))
            return false;
        else {
            // First fix network
            // If there is no default network for this then default
            String defaultNetworkProp = properties.getProperty(numLastPath + number);
            if (defaultNetworkProp == null || defaultNetworkProp.equals("")) {
                properties.setProperty(numLastPath + number, value);
                // Network 0 always gets the literal "default" instead of its name.
                if (number.equals("0"))
                    properties.setProperty(numLastPath + number, "default");
            }
            // Route interface
            key = "networks." + number + ".routes." + "0" + ".interface";
            value = properties.getProperty(key);
            if (value == null || value.equals("")) {
                // Non-null here, since the same key was checked at the start of the method.
                String networkName = properties.getProperty("networks." + number + ".name");
                if (networkName != null) {
                    String fix = numLastPath + number;
                    if (number.equals("0"))
                        properties.setProperty(numLastPath + number, "default");
                    else
                        properties.setProperty(fix, networkName);
                    // Assign interface
                    properties.setProperty(key, networkName);
                    // Assign name of interface
                    properties.setProperty("interfaces." + elementNode.getInterfacesNumber()
                            + ".name", networkName);
                }
            }
            return true;
        }

    }

    /**
     * Check that apn name not null or empty
     */
    protected boolean checkForApnName(int interfacesNumber) {
        // Checks interfaces.M.apn, where M is the interface number of the edited node.
        Properties properties = (Properties) settings.get("Properties");
        String key = "interfaces" + "." + interfacesNumber + "." + "apn";
        String str = properties.getProperty(key);
        if (str == null || str.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Returns true when the password is null or empty
     */
    protected boolean needsPassword(int interfacesNumber) {
        Properties properties = (Properties) settings.get("Properties");
        String key = "interfaces" + "." + interfacesNumber + "." + "password";
        String str = properties.getProperty(key);
        return (str == null || str.equals(""));
    }

    /**
     * Returns true when the user name is null or empty
     */
    protected boolean needsUsername(int interfacesNumber) {
        Properties properties = (Properties) settings.get("Properties");
        String key = "interfaces" + "." + interfacesNumber + "." + "userName";
        String str = properties.getProperty(key);
        return (str == null || str.equals(""));
    }

    /**
     * Check if password request true or yes
     */
    protected boolean checkForPasswordRequest(int interfacesNumber) {
        Properties properties = (Properties) settings.get("Properties");
        String key = "interfaces" + "." + interfacesNumber + "." + "passwordRequest";
        String str = properties.getProperty(key);
        // Only the exact string "True" counts as a request; "true" or "yes" returns false.
        if (str == null || str.equals(""))
            return false;

        else if (str.equals("False"))
            return false;
        else
            return str.equals("True");
    }


    public void actionPerformed(ActionEvent actionEvent) {
        String cmd = actionEvent.getActionCommand();
        if ("select".equals(cmd)) {
            // "select" saves the chosen node under "Key" and " ElementNode", so the constructor
            // can reselect it when this screen is rebuilt.
            GprsSettingsElementNode elementNode = (GprsSettingsElementNode) menuList.
                    getSelectedValue();
            settings.put("Key", elementNode.getSettingKey());
            settings.put(" ElementNode", elementNode);
            screenOwner.commandRequest("gprs_input_cmd", settings);
        } else if ("Update".equals(cmd)) {
            updateChanges();
        } else if (cmd.equals("cancel")) {
            // Escape with unsaved changes asks whether to save; without changes it leaves at once.
            if (needsSave) {
                String warningMsg = resourceBundle.getString("SaveSettingsWarningMsg");
                showEndOptionPane(warningMsg);
            } else {
                screenOwner.commandRequest("cancel", null);
            }
        } else if ("Help".equals(cmd)) {
            showHelpOptionPane();
        }
    }

    /**
     * Tests if a network name already exists and if so returns true
     */
    protected boolean hasSameName(String networksNumber) {

        // Compares this network's name with networks.i.name for every other index i from 0 to the
        // total number of properties minus one. Example: if networks.0.name and networks.1.name
        // are both "Net", checking "1" returns true. A non-numeric networksNumber makes parseInt
        // throw NumberFormatException.
        Properties properties = (Properties) settings.get("Properties");
        String key = "networks." + networksNumber + ".name";
        String str = properties.getProperty(key);
        int size = properties.size();
        for (int i = 0; i < size; i++) {
            key = "networks" + "." + i + "." + "name";
            if (i != Integer.parseInt(networksNumber) &&
                    properties.containsKey(key)) {
                if (properties.getProperty(key).equals(str))
                    return true;
            }
        }
        return false;
    }

    /**
     * Updates the changes to memory (properties). Also checks for
     * necesary changes which must be done before saving.
     * 1. PATH SETTINGS SAME - Same name, same network and same
     * interface, all to the same name.
     * 2. APN NAME the interface number must have a value.
     * 3. If a password is requested, user name and password must be set.
     * If all OK must call commandRequest from screenOwner with
     * gprs menu screen command constant.
     */
    protected void updateChanges() {
        // The edited node is read from "Node", not from " ElementNode" as used by setOneAsDefault.
        GprsSettingsElementNode node = (GprsSettingsElementNode) settings.get("Node");
        String networksNumber = node.getNetworksNumber();

        // A duplicate network name stops the update before any property is changed.
        if (hasSameName(networksNumber)) {
            new PopupWindow(resourceBundle.getString("sameNameError"));
            return;
        }
        // Each failed check appends its own text, so one popup lists every problem found.
        StringBuffer strBuff = new StringBuffer(resourceBundle.getString("NoSettingsError"));
        boolean generalError = false;        //missing some basic setting
        int interfacesNumber = Integer.parseInt(node.getInterfacesNumber());
        // Runs before the other checks and may fill in missing network and interface names.
        if (!makePathSettingsSame(node)) {
            strBuff.append(resourceBundle.getString("NoSettingErrorName"));
            generalError = true;
        }
        if (!checkForApnName(interfacesNumber)) {
            generalError = true;
            strBuff.append(resourceBundle.getString("NoApnNameError"));
        }
        boolean passwordProblem = false;
        // User name and password are required only when passwordRequest is "True".
        if (checkForPasswordRequest(interfacesNumber)) {
            if (needsUsername(interfacesNumber)) {
                strBuff.append(resourceBundle.getString("NoSettingErroruserName"));
                passwordProblem = true;
            }
            if (needsPassword(interfacesNumber)) {
                strBuff.append(resourceBundle.getString("NoSettingErrorPassword"));
                passwordProblem = true;
            }
        }
        // On success the default alias may be moved first, then everything is stored, both static
        // flags are reset, and the owner returns to the GPRS menu.
        if (!generalError && !passwordProblem) {
            if (needsUpdateUseAsDefault) {
                setOneAsDefault(networksNumber);
            }
            loader.storeSettings((Properties) settings.get("Properties"));
            needsSave = false;
            needsUpdateUseAsDefault = false;
            screenOwner.commandRequest("gprs_menu_cmd", settings);
        } else {
            strBuff.append("\n");
            new PopupWindow(strBuff.toString(), 5);
        }
    }

    /**
     * When true set for one that will be the default for the networks.
     * This is done because there must be only one set.
     * If the alias for this is set then checks, if set for another
     * must delete this and move all under.
     * If this is set to default get value and makeS current
     * for this.
     */
    protected void setOneAsDefault(String networksNumber) {
        // Uses the node under " ElementNode", the one last chosen in the list.
        Properties properties = (Properties) settings.get("Properties");
        GprsSettingsElementNode node = (GprsSettingsElementNode) settings.get(" ElementNode");
        String currentValue = node.getCurrentValue();
        // A non-empty current value makes this network's alias the default, so any other network's
        // "default" alias is removed.
        if (!currentValue.equals("")) {
            Enumeration enumLoop = properties.keys();
            while (enumLoop.hasMoreElements()) {
                String key = (String) enumLoop.nextElement();

                // Only keys containing ".alias" whose value equals "default" in any case are
                // considered.
                if (new StringBuffer(key).indexOf(".alias") != -1) {
                    String value = properties.getProperty(key);
                    if (value != null &&
                            value.equalsIgnoreCase("default")) {
                        // Removing the first nine characters strips "networks.", leaving for
                        // example "3.alias.1", so strInt becomes "3".
                        StringBuffer strBuffer = new StringBuffer(key).delete(0, 9);
                        String strInt = strBuffer.substring(0, strBuffer.indexOf("."));
                        if (!strInt.equals(networksNumber)) {
                            // Only the first other network found is fixed, and Hashtable key order
                            // is unspecified.
                            deleteDefaultAlias(key, strInt);
                            return;
                        }
                    }
                }
            }
            return;
        } else {
            String settingKey = node.getSettingKey();
            // Alias 0 is skipped.
            if (!settingKey.endsWith(".0")) {
                String strInt = settingKey.substring(settingKey.lastIndexOf(".") + 1);
                int num = Integer.parseInt(strInt);
                num++;
                String key = "networks." + node.getNetworksNumber() + ".alias" + "." + num;
                String propValue = properties.getProperty(key);
                // The last alias in the sequence (no alias num+1) is left unchanged.
                if (propValue == null)
                    return;
                // Example with aliases 1 and 2 and the key ending ".1": alias.1 takes alias.2's
                // value, then alias.2 is removed, and the node's key becomes alias.2 with an empty
                // current value.
                for (int i = Integer.parseInt(strInt); i < properties.size(); i++) {
                    String key2 = "networks." + node.getNetworksNumber() + ".alias" + "." + i;
                    key = "networks." + node.getNetworksNumber() + ".alias" + "." + (i + 1);
                    String value = properties.getProperty(key);
                    if (value == null) {
                        properties.remove(key2);
                        node.setSettingKey(key2);
                        node.setCurrentValue("");
                        return;
                    }
                    properties.setProperty(key2, value);
                }
            }
        }
    }

    /**
     * Removes one alias of the given network and closes the gap. Example for aliases 1 to 3 with
     * key ".alias.1": alias.1 takes alias.2's value, alias.2 takes alias.3's, and alias.3 is
     * removed. If no alias follows, the key itself is removed.
     */
    protected void deleteDefaultAlias(String settingsKey, String networksNumber) {
        Properties properties = (Properties) settings.get("Properties");
        String num = settingsKey.substring(settingsKey.lastIndexOf(".") + 1);
        int n = Integer.parseInt(num) + 1;
        String key = "networks." + networksNumber + ".alias" + "." + n;
        String value = properties.getProperty(key);
        if (value == null)
            properties.remove(settingsKey);
        while (value != null) {
            properties.setProperty(settingsKey, value);
            settingsKey = key.toString();
            n = n + 1;
            key = "networks." + networksNumber + ".alias" + "." + n;
            value = properties.getProperty(key);

        }
        if (value == null)
            properties.remove(settingsKey);

    }

    /**
     * Display a help message.
     */
    public void showHelpOptionPane() {
        // Looks up the help text under the "GPRSSettings" and "AccessHelp" keys in this screen's
        // bundle.
        CommonHelpPane.displayHelp(getParent(), resourceBundle, "GPRSSettings", "AccessHelp");
    }

    /**
     * Report end with unsaved settings
     */
    public void showEndOptionPane(String warningMsg) {
        // The options are the localised Yes and No labels, and the listener below compares the
        // chosen value against those same strings.
        JOptionPane optionPane = new JOptionPane(warningMsg,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null, new Object[]{resourceBundle.getString("Yes"),
            resourceBundle.getString("No")});
        optionPane.createInternalFrame(getParent(), resourceBundle.
                getString("Warning"));
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("value".equals(prop)) {
                    // Yes runs the full update, which may still show a validation popup and stay
                    // on this screen; No leaves without storing.
                    if (e.getNewValue().equals(resourceBundle.getString("Yes"))) {
                        updateChanges();
                    } else if (e.getNewValue().equals(resourceBundle.getString("No"))) {
                        screenOwner.commandRequest("cancel", null);
                    }
                }
            }
        });
    }
}
