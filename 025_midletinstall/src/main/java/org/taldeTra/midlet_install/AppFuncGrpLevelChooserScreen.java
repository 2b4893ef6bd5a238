/*
 * Shows a function group's allowed security levels in a list inside an internal frame, and reports
 * the user's choice to a ScreenOwner. The constructor records the group's current level, then
 * builds the panel with F3 and Escape shortcuts. createPane sets the title and icon, and
 * createEnumPane then fills the list and the menu bar. actionPerformed writes the selected level
 * into the FunctionGroup before sending SELECT, or sends CANCEL and leaves the group unchanged.
 * When the group has a description, the right menu offers Help in place of Cancel.
 */
package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.FunctionGroup;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;

public class AppFuncGrpLevelChooserScreen extends JInternalFrame implements ActionListener {
    private JPanel panel;
    private JMenu leftMenu;
    private JMenu rightMenu;

    /**
     * These action commands serve both the key bindings and the menus, and are passed on to
     * ScreenOwner.commandRequest.
     */
    public static final String SELECT = "FuncGrpChooser_Select";
    public static final String CANCEL = "FuncGrpChooser_Cancel";

    /**
     * Holds the list built by createEnumPane, and actionPerformed reads the chosen level from it.
     */
    private JComponent inputComponent;

    private Map translationMap;
    private FunctionGroup funcGrpNode;
    private ScreenOwner screenOwner;
    private String inputValue;
    private ResourceBundle resourceBundle;
    /**
     * Holds the level the group had when the screen was built, and is used only to preselect a
     * list entry.
     */
    private String currValue;

    public AppFuncGrpLevelChooserScreen(ScreenOwner myScreenOwner, FunctionGroup fgElement) {
        screenOwner = myScreenOwner;
        funcGrpNode = fgElement;
        // The level must be read before initOptionPane, because createEnumPane, reached through
        // it, uses currValue to preselect.
        currValue = funcGrpNode.getSecurityLevel();
        initOptionPane();
    }

    private void initOptionPane() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");
        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F3 fire while the list inside the panel has
        // focus, so the panel itself need not be focused.
        panel.registerKeyboardAction(
            this,
            SELECT,
            KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        panel.registerKeyboardAction(
            this,
            CANCEL,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        createPane();
    }

    /**
     * Only swaps the group reference, so the title, list and currValue keep the earlier group's
     * data until createPane runs again, while later actions already act on the new group.
     */
    public void setSelectedElementNode(FunctionGroup selectedNode) {
        funcGrpNode = selectedNode;
    }

    /**
     * Needs panel and resourceBundle from initOptionPane, because createEnumPane adds to panel and
     * reads menu labels from the bundle.
     */
    public void createPane() {
        System.err.println("AppFuncGrpLevelChooserScreen.createPane funcGrpNode=" + funcGrpNode);

        setTitle(funcGrpNode.getName());
        setFrameIcon(getImage("preferences.titlebar"));

        createEnumPane();
    }

    //looks up a themed icon by its key
    protected static Icon getImage(String key) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
            .getThemeObject(key, Icon.class);
    }

    //create the rest of the optionpane after the first part has been created...
    public void createEnumPane() {
        if (translationMap == null) {
            translationMap = new Hashtable();
        }
        String[] secLevelEnum = funcGrpNode.getAllowedSecurityLevels();

        JList enumList = new JList();
        DefaultListModel dlm = new DefaultListModel();
        enumList.setModel(dlm);
        int i;
        boolean defaultSelected = false;

        for (i = 0; i < secLevelEnum.length; i++) {
            String element = secLevelEnum[i];
            System.err.println("AppFuncGrpLevelChooserScreen mapping: element=" + element);

            dlm.addElement(element);

            System.err.println("AppFuncGrpLevelChooserScreen element=" + element + ", currValue=" + currValue);

            //there is a default Value
            if (!defaultSelected && (currValue != null)) {
                if (currValue.equals(element)) {
                    enumList.setSelectedValue(element, true);
                    defaultSelected = true;
                }
            }
        }
        if (!defaultSelected) {
            enumList.setSelectedIndex(0);
        }
        enumList.ensureIndexIsVisible(enumList.getSelectedIndex());
        JMenuBar menubar = new JMenuBar();
        // These untitled menus keep a left menu in place when there are no levels, because the
        // titled Select menu is only made for a non-empty list.
        leftMenu = new JMenu();
        rightMenu = new JMenu();

        if (!dlm.isEmpty()) {
            leftMenu = new JMenu(resourceBundle.getString("Select"));
            leftMenu.setActionCommand(SELECT);
            leftMenu.addActionListener(this);
        }
        // A description swaps Cancel for Help, so in that case cancelling is possible only through
        // the Escape binding.
        if (funcGrpNode.getDescription() != null) {
            rightMenu = new JMenu(resourceBundle.getString("Help"));
            rightMenu.setActionCommand("Help");
        }
        else {
            rightMenu = new JMenu(resourceBundle.getString("Cancel"));
            rightMenu.setActionCommand(CANCEL);
        }
        // Added after the branch, so the listener is attached whichever menu was made.
        rightMenu.addActionListener(this);

        menubar.add(leftMenu);
        menubar.add(rightMenu);
        setJMenuBar(menubar);

        inputComponent = enumList;
        JScrollPane listScroller = new JScrollPane(inputComponent);

        listScroller.setBorder(null);

        panel.add(listScroller, BorderLayout.CENTER);
        panel.revalidate();
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    private void showHelpOptionPane() {
        Object[] options = {null, resourceBundle.getString("Close")};

        String help = funcGrpNode.getDescription();

        // The pane's title is the FuncGroupHelpTitle pattern with the group's name filled in as
        // {0}.
        JOptionPane helpPane = new JOptionPane(help,
            JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            null,
            options);

        helpPane.createInternalFrame(getParent(), MessageFormat.format(resourceBundle.getString("FuncGroupHelpTitle"),
            new String[] {funcGrpNode.getName()}));

    }

    private void showErrorOptionPane(String errorMsg) {
        Object[] options = {resourceBundle.getString("Continue"), null};

        JOptionPane errorPane = new JOptionPane(errorMsg,
            JOptionPane.ERROR_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            null,
            options);

        errorPane.createInternalFrame(getParent(), resourceBundle.getString("ErrorTitle"));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String evtCmd;

        evtCmd = actionEvent.getActionCommand();

        // The left menu is matched by its source as well as by its command. The level is stored in
        // the group before the owner is notified, so the owner already sees the new level.
        if (SELECT.equals(evtCmd) || actionEvent.getSource().equals(leftMenu)) {
            //enum selection
            if (inputComponent instanceof JList) {
                inputValue = (String) ((JList) inputComponent).getSelectedValue();
            }

            funcGrpNode.setSecurityLevel(inputValue);
            screenOwner.commandRequest(SELECT, funcGrpNode);
        }
        else if (actionEvent.getSource().equals(rightMenu)) {
            // The right menu is told apart by its action command, because it may be either Help or
            // Cancel.
            if (actionEvent.getActionCommand().equals("Help")) {
                showHelpOptionPane();
            }
            else if (actionEvent.getActionCommand().equals(CANCEL)) {
                //user cancelled so the old value is kept
                screenOwner.commandRequest(CANCEL, funcGrpNode);
            }
        }

        //user cancelled so the old value is kept
        else if (CANCEL.equals(evtCmd)) {
            // The Escape key binding reaches this branch, since its source is the panel and not a
            // menu.
            screenOwner.commandRequest(CANCEL, funcGrpNode);
        }
    }
}
