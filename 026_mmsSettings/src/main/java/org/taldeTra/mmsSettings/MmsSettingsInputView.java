/*
 * Edits one MMS setting in a Swing internal frame. The constructor reads its inputs from the
 * shared settings map: the FROM flag, the element node, the Properties set and the key being
 * edited. createPane then picks an editor from the node's field type: a text or password field, a
 * two-choice soft-key pane, an enumeration list or a dynamic name list. actionPerformed writes the
 * chosen value back into that same Properties object, sets MmsSettingsEditScreen.needsSave when
 * the value changed, updates the node, and asks the ScreenOwner for "mmsc_menu_cmd" or
 * "mms_edit_cmd" with the same map. On the menu path it also stores the properties at once through
 * MmsSettingsLoader.
 */
package org.taldeTra.mmsSettings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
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

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class MmsSettingsInputView extends JInternalFrame implements
        ActionListener {
    /**
     * Entering this value, like an empty string, makes actionPerformed remove the key instead of
     * storing it.
     */
    private static final String NONE = "none";

    public static final String MAIN_INDEX = "index";

    public static final String TITLE = "title";

    public static final String PROPERTIES = "Properties";

    public static final String SELECTED_MMSC = "SELECTED_MMSC";

    public static final String KEY = "Key";

    public static final String GENKEY = "GenKey";

    public static final String ELEMENT_NODE = " ElementNode";

    public static final String ELEMENTS = "Elements";

    public static final String HELP = "Help";

    /**
     * Field-type codes from STRING to DYNAMIC_NAME_LIST are compared with getFieldType() in
     * createPane and setComponentType; DATE, INFO_BROWSER and any other code fall through to a
     * plain text field.
     */
    public static final int STRING = 0;

    public static final int NUMERIC = 1;

    public static final int PASSWORD = 2;

    public static final int BOOLEAN = 3;

    public static final int ENUMERATION = 4;

    public static final int URL = 5;

    public static final int DATE = 6;

    public static final int INFO_BROWSER = 7;

    public static final int DYNAMIC_NAME_LIST = 8;

    private JPanel panel;

    private JMenu leftMenu;

    private JMenu rightMenu;

    /**
     * The editor actionPerformed reads: a JList, the bare text or password field, a JPanel holding
     * a field and its help text, or the help JTextArea of the two-choice pane.
     */
    private JComponent inputComponent;

    private JTextField textField;

    private JPasswordField passwordField;

    private JOptionPane pane;

    private ScreenOwner screenOwner;

    private String key;

    private Properties settingsProp;

    /**
     * Maps each shown, localized name back to its stored raw value; filled by createEnumPane and
     * createOptionPane and read on selection.
     */
    private Map settingsLookup;

    private Map settings;

    /**
     * The value most recently committed by actionPerformed; it starts as null.
     */
    private String inputValue;

    private ResourceBundle resourceBundle;

    private MmsSettingsElementNode selectedElementNode;

    private int PASSWORD_MODE = 0;

    private int TEXT_MODE = 1;

    /**
     * Tells actionPerformed which field to read when the editor is a panel or field: the password
     * field in PASSWORD_MODE, otherwise the text field.
     */
    private int mode = TEXT_MODE;

    private boolean isFromMenu;

    /**
     * Set only by createListPane; when non-null, a popup with this text follows each committed
     * selection.
     */
    private String exitMsg;

    /**
     * True when the key names an entry of the MMSC list whose value equals the "mmsc" property, so
     * saving must also update "mmsc".
     */
    private boolean isEditingSelectedMMSC;

    /**
     * The map must hold a non-null KEY, since key.startsWith is called on it; the editor builders
     * also expect ELEMENT_NODE and PROPERTIES to be present.
     */
    public MmsSettingsInputView(ScreenOwner screenOwner, Map settings) {
        this.screenOwner = screenOwner;
        this.settings = settings;

        String fromMenu = (String) this.settings.get("FROM");
        // FROM equal to "menu" in any case selects the MMSC menu path, which changes the title,
        // saves at once and returns to the MMSC menu.
        this.isFromMenu = fromMenu != null && fromMenu.equalsIgnoreCase("menu");

        resourceBundle = ResourceBundle
                .getBundle("org/taldeTra/mmsSettings/resources");

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        pane = new JOptionPane();
        pane.setFocusable(false);
        panel.add(pane, BorderLayout.CENTER);
        setSelectedElementNode((MmsSettingsElementNode) this.settings
                .get(ELEMENT_NODE));
        settingsProp = (Properties) this.settings.get(PROPERTIES);

        key = (String) this.settings.get(KEY);
        // A "mmsc." prefix marks an entry of the MMSC list; for example, with mmsc=A and mmsc.2=A,
        // editing mmsc.2 sets the flag.
        if (key.startsWith(MmsSettingsLoader.MMSC_KEY + '.')) {
            String keyVal = settingsProp.getProperty(key);
            String selectedMMSC = settingsProp
                    .getProperty(MmsSettingsLoader.MMSC_KEY);
            if (keyVal != null && keyVal.equals(selectedMMSC)) {
                isEditingSelectedMMSC = true;
            }
        }

        // add "F3" for select, add "ESCAPE" for cancel key.
        KeyStroke renameKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        // These input-map entries and the keyboard actions below bind F3 and Escape while focus is
        // anywhere inside the pane, including in the text field.
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(renameKey, "select");

        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKey, "cancel");

        // add key actions
        pane.registerKeyboardAction(this, "select", renameKey,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The registered actions deliver F3 and Escape to actionPerformed with the commands
        // "select" and "cancel", the same ones the soft menus use.
        pane.registerKeyboardAction(this, "cancel", cancelKey,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // This must run last, because every editor builder reads the node, settingsProp and key
        // set above.
        createPane();
    }

    private void createPane() {
        if (isFromMenu) {
            this.setTitle(resourceBundle
                    .getString("MMSCAddress"));
        } else {
            this.setTitle(selectedElementNode.getPrimaryLine());
        }

        this.setFrameIcon(MmsSettingsXlet
                .getImage("messaging.titlebar"));

        // STRING, URL, NUMERIC and unmatched types get a text field, PASSWORD a masked field,
        // BOOLEAN the two-choice pane, ENUMERATION a localized list and DYNAMIC_NAME_LIST the name
        // list.
        if (selectedElementNode.getFieldType() == MmsSettingsInputView.STRING) {
            createInputPane(false);
        } else
            // boolean
            if (selectedElementNode.getFieldType() == MmsSettingsInputView.BOOLEAN) {
                createOptionPane();
            } else
                // password
                if (selectedElementNode.getFieldType() == MmsSettingsInputView.PASSWORD) {
                    createInputPane(true);
                } else
                    // URL
                    if (selectedElementNode.getFieldType() == MmsSettingsInputView.URL) {
                        createInputPane(false);
                    } else
                        // Numeric
                        if (selectedElementNode.getFieldType() == MmsSettingsInputView.NUMERIC) {
                            createInputPane(false);
                        } else
                            // Enum
                            if (selectedElementNode.getFieldType() == MmsSettingsInputView.ENUMERATION) {
                                createEnumPane();
                            } else
                                // List
                                if (selectedElementNode.getFieldType() == MmsSettingsInputView.DYNAMIC_NAME_LIST) {
                                    createListPane();
                                } else {
                                    createInputPane(false);
                                }
    }

    /**
     * Shows each raw enum value under its localized name from the node and records name-to-value
     * pairs so a selection maps back. If two values share a name, the later one wins in the
     * lookup.
     */
    public void createEnumPane() {
        if (settingsLookup == null) {
            settingsLookup = new Hashtable();
        }

        Enumeration enumValues = selectedElementNode.getEnumValues();

        JList settingsList = new JList();
        DefaultListModel listModel = new DefaultListModel();
        settingsList.setModel(listModel);

        String keyValName;
        String selectedName = "";

        while (enumValues.hasMoreElements()) {
            String keyVal = (String) enumValues.nextElement();
            keyValName = selectedElementNode.getString(keyVal);
            settingsLookup.put(keyValName, keyVal);
            listModel.addElement(keyValName);

            // The stored property is compared with raw values, not shown names, so the matching
            // row is found even though the list shows translations.
            if ((settingsProp.getProperty(key) != null)
                    && (settingsProp.getProperty(key).equals(keyVal))) {
                selectedName = keyValName;
            }
        }

        // selectedName stays empty when no raw value matches, and the first row is then
        // preselected.
        if (selectedName.equals("")) {
            settingsList.setSelectedIndex(0);
        } else {
            settingsList.setSelectedValue(selectedName, true);
        }

        // An empty list gets no Select menu, and actionPerformed also returns early for a list of
        // size zero.
        setupMenuBar(listModel.isEmpty());

        inputComponent = (JComponent) settingsList;

        JScrollPane listScroller = new JScrollPane(inputComponent);
        listScroller.setBorder(null);

        pane.setMessage(listScroller);
        panel.revalidate();

        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * The left menu is a blank JMenu unless there are entries to select. The right menu is Help
     * when the node has a help key and Cancel otherwise, so with Help only Escape cancels.
     */
    private void setupMenuBar(boolean isEmpty) {
        JMenuBar menuBar = new JMenuBar();
        leftMenu = new JMenu();
        rightMenu = new JMenu();

        if (!isEmpty) {
            leftMenu = new JMenu(resourceBundle
                    .getString("Select"));
            leftMenu.setActionCommand("select");
            leftMenu.addActionListener(this);
        }
        if (selectedElementNode.getHelpKey() != null) {
            rightMenu = new JMenu(resourceBundle
                    .getString(HELP));
            // Because this menu is rightMenu, its events enter the cancel branch of
            // actionPerformed, which shows help for HELP and returns without leaving.
            rightMenu.setActionCommand(MmsSettingsInputView.HELP);
        } else {
            rightMenu = new JMenu(resourceBundle
                    .getString("Cancel"));
            rightMenu.setActionCommand("cancel");
        }

        rightMenu.addActionListener(this);

        menuBar.add(leftMenu);
        menuBar.add(rightMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Lists names from the static MmsSettingsElementNode.getListValues() as they are, without
     * translation, and marks the stored one with a second "Selected" line.
     */
    public void createListPane() {
        Enumeration enumValues = MmsSettingsElementNode.getListValues();

        JList settingsList = new JList();
        // This client property supplies the text shown while the list has no entries.
        settingsList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle
                .getString("NoAccess"));

        ListCellDataModel listModel = new ListCellDataModel();
        settingsList.setModel(listModel);

        String keyValName;
        String selectedName = "";
        // The row of the stored value; the first row when none matches.
        int selectedIndex = 0;

        while (enumValues.hasMoreElements()) {
            String keyVal = (String) enumValues.nextElement();
            keyValName = keyVal;

            // selectedName marks only the row of the stored value.
            if ((settingsProp.getProperty(key) != null)
                    && (settingsProp.getProperty(key).equals(keyVal))) {
                selectedName = resourceBundle.getString("Selected");
                // The size before this row is added equals the row's own index; for example, a
                // match on the third name gives 2.
                selectedIndex = listModel.getSize();
            } else {
                selectedName = "";
            }

            ListCellDataItem data = new ListCellDataItem(keyValName, keyVal);
            data.setIcons(new Icon[] { CellAdapter.NO_ICON,
                    CellAdapter.NO_ICON, CellAdapter.NO_ICON,
                    CellAdapter.NO_ICON });
            // Only the first of the four text slots carries the "Selected" marker, after a line
            // break; the other three hold the bare name.
            data.setText(new String[] {
                    keyVal
                            + (selectedName.length() > 0 ? "\n" + selectedName
                                    : ""), keyVal, keyVal, keyVal });
            listModel.addCellData(data);
        }

        settingsList.setSelectedIndex(selectedIndex);

        setupMenuBar(listModel.isEmpty());

        inputComponent = (JComponent) settingsList;

        JScrollPane listScroller = new JScrollPane(settingsList);
        listScroller.setBorder(null);
        pane.setMessage(listScroller);
        panel.revalidate();

        getContentPane().add(panel, BorderLayout.CENTER);
        // Setting exitMsg here makes actionPerformed show it after the choice; for the MMS access
        // key the chosen value is filled into it.
        exitMsg = resourceBundle.getString("MMSaccesssettoXYZ");
    }

    private void setSelectedElementNode(MmsSettingsElementNode node) {
        selectedElementNode = node;
    }

    protected MmsSettingsElementNode getSelectedElementNode() {
        return selectedElementNode;
    }

    /**
     * Builds a text or password editor prefilled from the stored value. With a help key, the field
     * and its help text share a panel, and that panel becomes inputComponent. The OK and Cancel
     * menus send "select" and "cancel".
     */
    private void createInputPane(boolean isPasswd) {
        if (isPasswd) {
            passwordField = new JPasswordField();
            mode = PASSWORD_MODE;
            if (settingsProp.getProperty(key) != null) {
                passwordField.setText(settingsProp.getProperty(key));
            }
        } else {
            textField = new JTextField();
            // A read-only node still shows its value, but the user cannot edit it; OK then commits
            // the unchanged text.
            if (selectedElementNode.isReadOnly()) {
                textField.setEditable(false);
            }
            mode = TEXT_MODE;
            if (settingsProp != null) {
                String val = settingsProp.getProperty(key);
                if (val != null) {
                    textField.setText(val);
                }
            }
        }

        if (selectedElementNode.getHelpKey() != null) {
            String titleString = resourceBundle.getString(selectedElementNode
                    .getHelpKey());
            JPanel inputPanel = new JPanel();
            inputPanel.setLayout(new GridBagLayout());
            JTextArea helpText = new JTextArea(titleString, 3, 20);
            helpText.setLineWrap(true);
            helpText.setWrapStyleWord(true);
            helpText.setEditable(false);
            helpText.setFocusable(false);
            helpText.setOpaque(false);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // Row 0 holds the field, stretched horizontally with weightx 1, so it spans the
            // panel's width.
            if (isPasswd) {
                setComponentType(passwordField);
                inputPanel.add(passwordField, gridBagConstraints);
            } else {
                setComponentType(textField);
                inputPanel.add(textField, gridBagConstraints);
            }

            // GridBagLayout copies the constraints when a component is added, so the same object
            // can be changed for row 1. There, weighty 1 and BOTH let the help text take the
            // remaining height.
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            inputComponent = (JComponent) inputPanel;

            // The help text wraps by word and never scrolls sideways. The scroll pane and viewport
            // are made transparent and borderless so the text blends into the panel.
            JScrollPane scrollPane = new JScrollPane(helpText,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setFocusable(true);
            JViewport viewport = scrollPane.getViewport();
            viewport.setOpaque(false);
            viewport.setBorder(null);
            scrollPane.setBorder(null);
            scrollPane.setOpaque(false);
            inputPanel.add(scrollPane, gridBagConstraints);

        } else {
            if (isPasswd) {
                setComponentType(passwordField);
                inputComponent = (JComponent) passwordField;
            } else {
                setComponentType(textField);
                inputComponent = (JComponent) textField;
            }
        }

        pane.setMessage(inputComponent);
        panel.revalidate();

        JMenuBar menuBar = new JMenuBar();
        this.leftMenu = new JMenu(resourceBundle
                .getString("OK"));
        this.rightMenu = new JMenu(resourceBundle
                .getString("Cancel"));

        leftMenu.setActionCommand("select");
        rightMenu.setActionCommand("cancel");

        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);

        menuBar.add(leftMenu);
        menuBar.add(rightMenu);

        getContentPane().add(panel, BorderLayout.CENTER);
        setJMenuBar(menuBar);
    }

    /**
     * Sets the platform's input-type hint for the field: one code for NUMERIC, another for URL,
     * and for all other types a third code together with text as the default input mode.
     */
    private void setComponentType(JComponent component) {
        if (selectedElementNode.getFieldType() == MmsSettingsInputView.NUMERIC) {
            ComponentType.setComponentType(component, 2);
        } else if (selectedElementNode.getFieldType() == MmsSettingsInputView.URL) {
            ComponentType.setComponentType(component, 4);
        } else {
            ComponentType.setComponentType(component, 524288);
            DefaultInputMode.setDefaultInputMode(component,
                    DefaultInputMode.TEXT);
        }
    }

    /**
     * For BOOLEAN fields, the first two enum values become the left and right soft-menu labels,
     * defaulting to "Yes" and "No" when fewer are given. Each label is localized and mapped back
     * through settingsLookup.
     */
    private void createOptionPane() {
        if (settingsLookup == null) {
            settingsLookup = new HashMap();
        }
        // ResourceBundle.getString throws on a null key, so a boolean node needs a help key for
        // this pane.
        String titleString = resourceBundle.getString(selectedElementNode
                .getHelpKey());

        Enumeration enumValues = selectedElementNode.getEnumValues();
        String keyVal0 = "Yes";
        String keyVal1 = "No";

        if (enumValues.hasMoreElements()) {
            keyVal0 = (String) enumValues.nextElement();
        }

        if (enumValues.hasMoreElements()) {
            keyVal1 = (String) enumValues.nextElement();
        }

        // If both values localize to the same label, the second put overwrites the first, and both
        // menus resolve to keyVal1.
        String keyValName0 = resourceBundle.getString(keyVal0);
        String keyValName1 = resourceBundle.getString(keyVal1);

        settingsLookup.put(keyValName0, keyVal0);
        settingsLookup.put(keyValName1, keyVal1);
        JTextArea helpText = new JTextArea(titleString);
        helpText.setLineWrap(true);
        helpText.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        helpText.setWrapStyleWord(true);
        helpText.setOpaque(false);
        helpText.setEditable(false);
        inputComponent = (JComponent) helpText;

        JScrollPane scrollPane = new JScrollPane(inputComponent,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setFocusable(true);
        JViewport viewport = scrollPane.getViewport();
        viewport.setOpaque(false);
        viewport.setBorder(null);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);

        pane.setMessage(scrollPane);

        pane.revalidate();
        panel.revalidate();
        JMenuBar menuBar = new JMenuBar();
        leftMenu = new JMenu(keyValName0);
        rightMenu = new JMenu(keyValName1);

        // LeftOption events enter the select branch through the leftMenu source check. RightOption
        // enters the cancel branch, which stores the right-hand value.
        leftMenu.setActionCommand("LeftOption");
        rightMenu.setActionCommand("RightOption");

        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);

        menuBar.add(leftMenu);
        menuBar.add(rightMenu);
        setJMenuBar(menuBar);
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    private void createHelpMenuBar() {
        JMenu menu = ScreenMenus.createSingleMenu(resourceBundle
                .getString(HELP), HELP, this);
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { new JMenu(), menu }));
    }

    /**
     * Opens the help text for the node's help key in the "MMSSettings" section, shown over this
     * frame's parent.
     */
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(this.getParent(), resourceBundle,
                "MMSSettings", selectedElementNode.getHelpKey());
    }

    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();

        // The select branch takes the "select" command from the OK or Select menu or F3, and any
        // event whose source is leftMenu, which includes LeftOption.
        if ("select".equals(command) || ae.getSource().equals(leftMenu)) {
            // For lists the selected entry is the value, and enumerations translate it from the
            // shown name to the raw value through settingsLookup.
            if ("select".equals(command) && (inputComponent instanceof JList)) {
                if (((JList) inputComponent).getModel().getSize() <= 0) {
                    return;
                }
                inputValue = (String) ((JList) inputComponent)
                        .getSelectedValue();
                if (selectedElementNode.getFieldType() == MmsSettingsInputView.ENUMERATION) {
                    inputValue = (String) settingsLookup.get(inputValue);
                }
            } else if (inputComponent instanceof JPanel
                    || inputComponent instanceof JTextField
                    || inputComponent instanceof JPasswordField) {
                if (mode == PASSWORD_MODE) {
                    inputValue = String.valueOf(passwordField.getPassword());
                } else {
                    inputValue = textField.getText();
                }
            } else if (ae.getSource().equals(leftMenu)) {
                inputValue = (String) settingsLookup.get(leftMenu.getText());
            } else {
                System.err.println("MSIV.actionPerformed source not known");
            }
            // needsSave is raised when the key was absent or its stored value differs, and is left
            // as it was when they are equal.
            if (settingsProp.get(key) != null
                    && !settingsProp.get(key).equals(inputValue)) {
                MmsSettingsEditScreen.needsSave = true;
            } else if (settingsProp.get(key) == null) {
                MmsSettingsEditScreen.needsSave = true;
            }

            // A null value shows a popup and leaves the frame open. "none" or an empty entry
            // deletes the key, so clearing a text field removes the setting.
            if (inputValue == null) {
                new PopupWindow(resourceBundle
                        .getString("MustProvideValue"));
                return;
            } else if (inputValue.equals(NONE) || inputValue.length() == 0) {
                settingsProp.remove(key);
            } else {
                settingsProp.setProperty(key, inputValue);
            }

            selectedElementNode.setCurrentValue(inputValue);

            if (exitMsg != null) {
                if (selectedElementNode.getResourceKey() == MmsSettingsLoader.MMS_ACCESS_KEY) {
                    // MessageFormat substitutes the chosen value as argument 0 of the resource
                    // pattern.
                    exitMsg = MessageFormat.format(exitMsg,
                            new String[] { inputValue });
                }
                new PopupWindow(exitMsg);
            }

            // On the menu path the whole set is written to the MMS store right away and the MMSC
            // menu is requested. Otherwise control returns to the edit screen with the same map.
            if (isFromMenu) {
                MmsSettingsLoader loader = new MmsSettingsLoader();
                if (isEditingSelectedMMSC) {
                    // Keeps the active MMSC in step with its edited list entry: with mmsc=A and
                    // mmsc.1=A, saving B into mmsc.1 also sets mmsc to B.
                    settingsProp.setProperty(MmsSettingsLoader.MMSC_KEY,
                            inputValue);
                }
                loader.storeSettings(MmsSettingsLoader.STORENAME, settingsProp);
                new PopupWindow(resourceBundle
                        .getString("UpdatedList"));

                screenOwner.commandRequest("mmsc_menu_cmd", settings);
            } else {
                screenOwner.commandRequest("mms_edit_cmd", settings);
            }
        } else if ("cancel".equals(command) || ae.getSource().equals(rightMenu)) {
            // Only the two-choice pane's right menu sends RightOption. It commits the right-hand
            // value the same way a selection would, though it does not write the store on the menu
            // path.
            if (ae.getActionCommand().equals("RightOption")) {
                if (settingsProp.get(key) != null
                        && !settingsProp.get(key).equals(inputValue)) {
                    MmsSettingsEditScreen.needsSave = true;
                } else if (settingsProp.get(key) == null) {
                    MmsSettingsEditScreen.needsSave = true;
                }
                inputValue = (String) settingsLookup.get(rightMenu.getText());
                settingsProp.setProperty(key, inputValue);

                selectedElementNode.setCurrentValue(inputValue);
            } else if (ae.getActionCommand().equals(HELP)) {
                showHelpOptionPane();
                return;
            }
            // A plain cancel, from the Cancel menu or Escape, leaves settingsProp untouched and
            // just returns to the screen that opened this frame.
            if (isFromMenu) {
                screenOwner.commandRequest("mmsc_menu_cmd", settings);
            } else {
                screenOwner.commandRequest("mms_edit_cmd", settings);
            }
        } else {
            // Reached by a HELP command from a source other than rightMenu.
            if (command.equals(HELP)) {
                showHelpOptionPane();
            }
        }
    }
}
