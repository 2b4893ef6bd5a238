/*
 * Shows an internal frame that lists MMS setting elements taken from the caller's settings map,
 * and lets the user open one for editing, save all values, get help or leave. F3 and Escape on the
 * list, and the Update and Help menus, all reach actionPerformed as command strings. Opening an
 * element hands the same settings map back to the screen owner with a command name. The static
 * needsSave flag is shared by every instance: loadModel sets it when a preselected MMSC changes a
 * value, and a successful save or the exit dialog clears it.
 */
package org.taldeTra.mmsSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class MmsSettingsEditScreen extends JInternalFrame implements ActionListener {

    private ScreenOwner screenOwner;
    private JList menuList;
    private JPanel listPanel;
    private ListCellDataModel model;
    private JScrollPane pane;
    /**
     * Shared with the screen owner: read for SELECTED_MMSC, Elements and Properties, and written
     * with the chosen element before an input command.
     */
    private Map settings;
    private ArrayList elements;
    private MmsSettingsLoader mmsSettingsLoader;
    /**
     * MMSC name passed in by the caller; when non-empty it replaces the mmsc element's value and
     * is written to the mmsc property on save.
     */
    private String selectedMMSC;
    /**
     * Maps each element's resource key to its list position as a decimal string; loadModel fills
     * it and setSelectedMenuItem reads it.
     */
    private HashMap settingsIndexMap;
    /**
     * Static, so the value outlives this screen and is seen by every instance; cancel checks it to
     * decide whether to ask before quitting.
     */
    public static boolean needsSave = false;
    private ResourceBundle resourceBundle;

    public MmsSettingsEditScreen(ScreenOwner screenOwner, Map settings) {
        this.screenOwner = screenOwner;
        this.settings = settings;
        if (settings != null) {
            selectedMMSC = (String) settings.get("SELECTED_MMSC");
        }
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/mmsSettings/resources");
        mmsSettingsLoader = new MmsSettingsLoader();
        // Created before initComponents because loadModel, called from there, fills it.
        settingsIndexMap = new HashMap();
        initComponents();
    }

    private void initComponents() {
        listPanel = new JPanel(new BorderLayout());
        setTitle(resourceBundle.getString("MMSSettings"));
        this.setFrameIcon(MmsSettingsXlet.getImage("messaging.titlebar"));
        elements = (ArrayList) settings.get("Elements");
        menuList = new JList();
        // Each key is bound twice: the input map entry names the action, and
        // registerKeyboardAction delivers an ActionEvent with command select or cancel to
        // actionPerformed.
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        menuList.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(k, "select");

        k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        menuList.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(k, "cancel");

        k = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        menuList.registerKeyboardAction(this, "select", k, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        menuList.registerKeyboardAction(this, "cancel", k, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        model = new ListCellDataModel(new MmsSettingsElementNodeAdapter());
        // The model is filled before it is installed and before row 0 is selected, so select has
        // an item to act on from the start.
        loadModel();
        menuList.setModel(model);
        menuList.setFocusable(true);
        menuList.setSelectedIndex(0);
        setJMenuBar(getSaveMenubar());
        pane = new JScrollPane(menuList);
        listPanel.add(pane, BorderLayout.CENTER);
        getContentPane().add(listPanel, BorderLayout.CENTER);
    }

    /**
     * Looks up the row stored for a resource key; for an unknown key the map gives null, parseInt
     * throws NumberFormatException, and row 0 is selected instead.
     */
    protected void setSelectedMenuItem(String resourceKey) {
        int index = 0;
        try {
            index = (Integer.parseInt((String) settingsIndexMap.get(resourceKey)));
        } catch (NumberFormatException n) {
        } finally {
            menuList.setSelectedIndex(index);
            ;
        }
    }

    /**
     * Adds the elements in order and records each position, so the third element is stored under
     * its resource key as "2"; a repeated resource key keeps the later position.
     */
    private void loadModel() {
        MmsSettingsElementNode element;
        int i = 0;
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            element = (MmsSettingsElementNode) iterator.next();
            settingsIndexMap.put(element.getResourceKey(), "" + i);

            // Only the element keyed mmsc takes the caller's MMSC, and only when that name is
            // non-empty; needsSave is raised only if the name differs from the value already held.
            if ("mmsc".equals(element.getResourceKey())) {
                if (selectedMMSC != null && selectedMMSC.length() > 0) {
                    if (!selectedMMSC.equals(element.getCurrentValue())) {
                        needsSave = true;
                        ;
                    }
                    element.setCurrentValue(selectedMMSC);
                }

            }
            model.addElement(element);
            i++;
        }
    }

    /**
     * Builds the menu bar that is installed; each menu's action command is the string
     * actionPerformed compares against.
     */
    private JMenuBar getSaveMenubar() {
        JMenuBar mainMenubar = new JMenuBar();
        JMenu fileMenu = new JMenu(resourceBundle.getString("Update"));
        fileMenu.setActionCommand("Update");

        JMenu helpMenu = new JMenu(resourceBundle.getString("Help"));
        helpMenu.setActionCommand("Help");

        fileMenu.addActionListener(this);
        helpMenu.addActionListener(this);

        mainMenubar.add(fileMenu);
        mainMenubar.add(helpMenu);
        return mainMenubar;

    }

    private JMenuBar getMenubar() {
        JMenuBar mainMenubar = new JMenuBar();
        JMenu doneMenu = new JMenu();
        JMenu helpMenu = new JMenu(resourceBundle.getString("Help"));
        helpMenu.setActionCommand("Help");
        helpMenu.addActionListener(this);

        mainMenubar.add(doneMenu);
        mainMenubar.add(helpMenu);
        return mainMenubar;

    }

    public void actionPerformed(ActionEvent event) {
        String label = event.getActionCommand();
        if ("select".equals(label)) {
            MmsSettingsElementNode item = null;
            item = (MmsSettingsElementNode) menuList.getSelectedValue();
            String key = item.getSettingKey();
            // A setting key containing mmsc anywhere goes to the MMSC chooser; any other key opens
            // the input screen, after its details are placed in the shared map.
            if (key.indexOf("mmsc") != -1) {
                screenOwner.commandRequest("mmsc_menu_cmd", settings);
            } else {

                // The generic key replaces the index after the first dot, so mms.3.port and
                // mms.7.port both give mms.*.port.
                String genKey = MmsSettingsEditScreen.replaceDotDigits(key);
                settings.put("Key", key);
                settings.put("GenKey", genKey);
                settings.put(" ElementNode", item);
                screenOwner.commandRequest("mms_input_cmd", settings);

            }
        } else if ("Update".equals(label)) {
            // Only success is reported here; when fields are missing, updateChanges has already
            // shown its own popup.
            if (updateChanges()) {
                new PopupWindow(resourceBundle.getString("UpdateSuccessful"), 2);
            }
        } else if (label.equals("cancel")) {
            // With unsaved changes the user is asked before leaving; otherwise the owner is told
            // to quit at once.
            if (needsSave) {
                showEndOptionPane(resourceBundle.getString("SaveSettingsWarningMsg"));
            } else {
                screenOwner.commandRequest("quit", null);
            }
        } else if ("Help".equals(label)) {
            showHelpOptionPane();
        }

    }

    /**
     * Replaces the digits following the first dot of the key with '*'.
     */
    private static String replaceDotDigits(String key) {
        // Example: for abc.12.x the dot is at 3, abc. and * are written, the index moves past 1
        // and 2 to 6, and .x is appended, giving abc.*.x; a key with no dot comes back unchanged.
        int index = key.indexOf('.');
        if (index != -1) {
            int len = key.length();
            StringBuffer mangledKey = new StringBuffer(len);
            mangledKey.append(key.substring(0, ++index));
            mangledKey.append('*');
            if (index < len) {
                char nextChar = key.charAt(index);
                // Non-digits right after the dot are kept, so a.x becomes a.*x, and abc. becomes
                // abc.* because nothing follows the dot.
                while (index < len && nextChar >= '0' && nextChar <= '9') {
                    index++;
                    if (index < len) {
                        nextChar = key.charAt(index);
                    }
                }
                mangledKey.append(key.substring(index));
            }
            return mangledKey.toString();
        } else
            return key;
    }

    private void showHelpOptionPane() {

        CommonHelpPane.displayHelp(getParent(), resourceBundle, "MMSSettings", "HelpText");

    }

    /**
     * Copies the selected MMSC into the properties, checks required fields, and stores the
     * properties only when none are missing; returns whether it stored them.
     */
    private boolean updateChanges() {
        Properties props;
        boolean updateSucessful = false;

        props = (Properties) settings.get("Properties");

        // This write comes before validation, so the Properties object keeps the new mmsc value
        // even when the save is refused.
        if (selectedMMSC != null) {
            props.setProperty("mmsc", selectedMMSC);
        }

        StringBuffer requiredFieldsNotSet = null;

        if ((requiredFieldsNotSet = requiredFieldsSet()) == null) {
            mmsSettingsLoader.storeSettings("net.taldeTra.svc.message.mms", props);

            MmsSettingsEditScreen.needsSave = false;

            updateSucessful = true;

        } else {
            // The localized error prefix is placed before the comma-separated names of the missing
            // fields.
            requiredFieldsNotSet.insert(0, resourceBundle.getString("MissingFieldsError"));
            new PopupWindow(requiredFieldsNotSet.toString(), 5);
        }


        return updateSucessful;

    }

    /**
     * Returns null when every required element has a non-empty value; otherwise the primary lines
     * of the empty ones joined by commas, with the trailing comma removed (A,B, becomes A,B).
     */
    private StringBuffer requiredFieldsSet() {
        StringBuffer requiredFieldsMissing = new StringBuffer();

        Iterator iterator = elements.iterator();

        String value;
        MmsSettingsElementNode element;

        while (iterator.hasNext()) {
            element = (MmsSettingsElementNode) iterator.next();
            value = element.getCurrentValue();

            // Null and empty strings both count as unset; elements that are not required are never
            // reported.
            if (element.isRequired() && (value == null || value.length() == 0)) {
                requiredFieldsMissing.append(element.getPrimaryLine()).append(',');
            }


        }

        int bufferLen = requiredFieldsMissing.length();
        if (bufferLen > 0) {
            return requiredFieldsMissing.deleteCharAt(bufferLen - 1);
        } else
            return null;
    }

    /**
     * The argument is already-resolved message text, shown in a yes/no warning built as an
     * internal frame of this screen's parent.
     */
    private void showEndOptionPane(String messageKey) {

        JOptionPane optionPane = new JOptionPane(messageKey, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_OPTION);
        optionPane.createInternalFrame(this.getParent(), resourceBundle.getString("Warning"));

        optionPane.addPropertyChangeListener
                (new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {

                        String prop = e.getPropertyName();
                        if ("value".equals(prop)) {
                            // Value 0 is JOptionPane.YES_OPTION: save, then quit only if the save
                            // succeeded, so a failed save leaves the screen open with its error
                            // popup; any other value quits without saving.
                            if (Integer.valueOf(0).equals(e.getNewValue())) {
                                if (MmsSettingsEditScreen.this.updateChanges()) {
                                    MmsSettingsEditScreen.this.screenOwner.commandRequest("quit", null);
                                }
                            } else {
                                MmsSettingsEditScreen.this.screenOwner.commandRequest("quit", null);
                            }
                            // Cleared after either choice, even when the save failed.
                            MmsSettingsEditScreen.needsSave = false;
                        }

                    }
                });


    }

}
