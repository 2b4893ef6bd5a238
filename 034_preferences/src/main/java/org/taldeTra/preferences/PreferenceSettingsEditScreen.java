/*
 * Shows the preference entries as a selectable list inside an internal frame and turns the user's
 * choice into a request to the ScreenOwner. The list is built from the "Elements" list in the
 * shared settings map. A SIM check may then add a call-costs entry. Choosing an entry either asks
 * the owner to launch an application or hands the settings map back, tagged with the chosen key
 * and node, as an input request. Closing asks the owner to quit.
 */
package org.taldeTra.preferences;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

public class PreferenceSettingsEditScreen extends JInternalFrame implements ActionListener {
    private JList menuList;
    /**
     * Nodes taken from the settings map under "Elements". loadModel copies them in the same order,
     * so their indexes match the model's until the call-costs entry is inserted.
     */
    private ArrayList elements;
    private ScreenOwner screenOwner;
    /**
     * Map shared with the owner. actionPerformed writes the latest selection into it before
     * passing it back.
     */
    private Map settings;

    private JPanel listPanel;
    private ListCellDataModel model;
    private ResourceBundle resourceBundle;
    private JScrollPane pane;

    public static final String APP_CMD = "application";
    public static final String SELECT_CMD = "launch";
    public static final String CANCEL_CMD = "cancel";
    public static final String OPTIONS_CMD = "options";
    public static final String QUIT_CMD = "quit";
    public static final String NEW_CMD = "New";
    public static final String DELETE_CMD = "Delete";
    public static final String EDIT_CMD = "Edit";
    public static final String UPDATE_CMD = "Update";

    // Commands for the settings screens
    public static final String SETTINGS_MENU_CMD = "menu_cmd";
    public static final String SETTINGS_EDIT_CMD = "edit_cmd";
    public static final String SETTINGS_INPUT_CMD = "input_cmd";

    public static final int VK_CANCEL = 27;
    public static final int VK_ACTIVATE = 114;

    public static boolean needsSave = false;

    /**
     * The map must already hold an ArrayList of PreferenceSettingsElementNode under "Elements",
     * because initComponents casts and reads it at once.
     */
    public PreferenceSettingsEditScreen(ScreenOwner owner, Map models) {
        screenOwner = owner;
        settings = models;
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/preferences/resources");
        initComponents();
    }

    private void initComponents() {
        listPanel = new JPanel(new BorderLayout());
        setTitle(resourceBundle.getString("Preferences"));
        setFrameIcon(PreferenceSettingsXlet.getImage("preferences.titlebar"));

        elements = (ArrayList) settings.get("Elements");

        menuList = new JList();
        // Both keys are put in the input map and also registered as keyboard actions, so the
        // activate key reaches actionPerformed as SELECT_CMD and the cancel key as CANCEL_CMD.
        KeyStroke stroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, SELECT_CMD);

        KeyStroke quit = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(quit, CANCEL_CMD);
        menuList.registerKeyboardAction(this, SELECT_CMD, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, CANCEL_CMD, quit, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        model = new ListCellDataModel(new PreferenceSettingsElementNodeAdapter());
        // The model is filled before the call-costs step, which finds its position in elements and
        // inserts into this model.
        loadModel();

        addCallCostsIfAvailable(elements);

        menuList.setModel(model);
        menuList.setFocusable(true);
        menuList.setSelectedIndex(0);

        JMenuBar mb = new JMenuBar();
        JMenu m = new JMenu(resourceBundle.getString("Select"));
        m.setActionCommand(SELECT_CMD);
        m.addActionListener(this);
        mb.add(m);

        m = new JMenu(resourceBundle.getString("Close"));
        m.setActionCommand(CANCEL_CMD);
        m.addActionListener(this);
        mb.add(m);

        setJMenuBar(mb);

        pane = new JScrollPane(menuList);
        listPanel.add(pane, BorderLayout.CENTER);

        getContentPane().add(listPanel, BorderLayout.CENTER);
    }

    /**
     * The SIM check runs in a Thread handed to ThreadWorkerProxy. The model change is posted with
     * invokeLater, so the list model is changed on the Swing event thread.
     */
    private void addCallCostsIfAvailable(ArrayList elements) {
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {

                if (!PhoneServiceDialerProxy.getInstance().simSupportsAoC())
                    return;

                // Stays -1 when no node is labelled "CallerIDOutgoing", and that case falls
                // through to appending.
                int index = -1;
                for (int i = 0; i < elements.size(); i++) {
                    String other = ((PreferenceSettingsElementNode) elements.get(i)).getLabel();
                    if (other != null && other.equals("CallerIDOutgoing")) {
                        index = i + 1; //insert AFTER the Caller ID setting
                        break;
                    }
                }
                final int finalIndex = index;

                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Inserts only when the slot lies inside the model. For example,
                        // CallerIDOutgoing at 2 in a 5-entry model gives 3, and the node goes
                        // before the old fourth entry. At 4 it gives 5, which is not below the
                        // size, so the node is appended right after it.
                        if (finalIndex > 0 && model.getSize() > finalIndex) {
                            model.addElementAt(finalIndex, PreferenceSettingsXlet.makeNode("CallCosts", "application/vnd.taldetra.callcosts_prefs"));
                        } else {
                            model.addElement(PreferenceSettingsXlet.makeNode("CallCosts", "application/vnd.taldetra.callcosts_prefs"));
                        }
                    }
                });

            }
        });
    }

    private void loadModel() {
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Object element = iter.next();
            model.addElement(element);
        }
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        // The literals "launch" and "cancel" equal SELECT_CMD and CANCEL_CMD, which the key
        // bindings and both menus send.
        if ("launch".equals(cmd)) {
            PreferenceSettingsElementNode node = (PreferenceSettingsElementNode) menuList.getSelectedValue();
            model.getCellDataItemAt(menuList.getSelectedIndex()).clearData();
            // A node with a launch ID becomes an application request and leaves the settings map
            // untouched.
            if (node.getLaunchID() != null) {
                screenOwner.commandRequest(APP_CMD, node);
                return;
            }
            String elementKey = node.getSettingKey();
            // These entries replace those of any earlier selection, so the map sent with
            // SETTINGS_INPUT_CMD names only the current node.
            settings.put("Key", elementKey);
            settings.put(" ElementNode", node);
            screenOwner.commandRequest(SETTINGS_INPUT_CMD, settings);
        } else if (cmd.equals("cancel")) {
            screenOwner.commandRequest(QUIT_CMD, null);

        }

    }

    public int getSelectedIndex() {
        return menuList.getSelectedIndex();
    }

    public void setSelectedIndex(int i) {
        menuList.setSelectedIndex(i);
    }
}
