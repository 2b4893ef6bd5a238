/*
 * Shows the elements of one gateway as a list in an internal frame and saves edits back through
 * the loader. F3 passes the selected element to the screen owner, and updateSelectedElement later
 * puts an edited element back in the list, marks the gateway modified and switches to a menu bar
 * that offers Update. Update checks the required fields, moves the gateway between the two stores
 * when its active flag no longer matches its store, assigns an index if one is needed, rebuilds
 * the gateway's properties and hands it to the loader. Escape with unsaved changes asks whether to
 * save first.
 */
package org.taldeTra.wapSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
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

public class WapSettingsGatewayScreen
 extends JInternalFrame
 implements ActionListener {
     public WapSettingsGatewayScreen(ScreenOwner so, WapSettingsGatewayNode context) {
        screenOwner = so;
        gateway = context;
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/wapSettings/resources");
        loader = WapSettingsLoader.instance();
        initComponents();
    }

    private void initComponents() {
        listPanel = new JPanel(new BorderLayout());

        setTitle(resourceBundle.getString("WAPgateway"));
        // The owner must be a WapSettingsXlet, because the frame icon is fetched through that
        // cast.
        setFrameIcon(((WapSettingsXlet) screenOwner).getImage("preferences.titlebar"));
        menuList = new JList();

        // add keyboard action listener
        KeyStroke selectKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(selectKey, "select");
        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKey, "cancel");
        // registerKeyboardAction sends each key to this listener with "select" or "cancel" as the
        // action command, and actionPerformed dispatches on that string.
        menuList.registerKeyboardAction(this, "select", selectKey,
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, "cancel", cancelKey,
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        model = new ListCellDataModel(new WapSettingsElementAdapter());
        // The model must exist before loadModel fills it, and it renders rows with
        // WapSettingsElementAdapter, so every row must be a WapSettingsElementNode.
        loadModel();

        menuList.setModel(model);
        menuList.setFocusable(true);
        menuList.setSelectedIndex(0);

        updateMenubar();

        pane = new JScrollPane(menuList);
        listPanel.add(pane, BorderLayout.CENTER);

        getContentPane().add(listPanel, BorderLayout.CENTER);
    }

    private void loadModel() {
        WapSettingsElementNode[] nodes = gateway.getElements();
        for (int i = 0; i < nodes.length; i++) {
            model.addElement(nodes[i]);
        }
    }

    private JMenuBar getSaveMenubar() {
        JMenuBar menu = new JMenuBar();

        JMenu update = new JMenu(resourceBundle.getString("Update"));
        update.setActionCommand("Update");

        JMenu help = new JMenu(resourceBundle.getString("Help"));
        help.setActionCommand("Help");

        // add action listener
        update.addActionListener(this);
        help.addActionListener(this);

        menu.add(update);
        menu.add(help);
        return menu;
    }

    private JMenuBar getMenubar() {
        JMenuBar menu = new JMenuBar();
        // The untitled empty menu takes the first slot, which Update holds in the save bar, so
        // Help sits in the second slot in both bars.
        JMenu dummy = new JMenu();

        JMenu help = new JMenu(resourceBundle.getString("Help"));
        help.setActionCommand("Help");

        // add action listener
        help.addActionListener(this);

        menu.add(dummy);
        menu.add(help);
        return menu;
    }

    private void updateMenubar() {
        if (gateway.isModified()) {
            setJMenuBar(getSaveMenubar());
        } else {
            setJMenuBar(getMenubar());
        }
    }

    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if ("select".equals(command)) {
            WapSettingsElementNode node = (WapSettingsElementNode) menuList.getSelectedValue();
            screenOwner.commandRequest("wap_input_cmd", node);
        } else if ("Update".equals(command)) { // update changes
            // The owner is sent back to the gateway menu only when the save succeeds; when fields
            // are missing, the screen stays as it is with the popup from updateChanges.
            if (updateChanges()) {
                screenOwner.commandRequest("wap_menu_cmd", null);
            }
        } else if (command.equals("cancel")) { // cancel changes
            if (gateway.isModified()) { // if there are unsaved changes
                showEndOptionPane(resourceBundle.getString("SaveSettingsWarningMsg"));
            } else { // no changes/close gateways options screen
                screenOwner.commandRequest("cancel", null);
            }
        } else if ("Help".equals(command)) {
            showHelpOptionPane();
        }
    }

    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(getParent(), resourceBundle, "WAPgateways", "HelpText");
    }

    /**
     * Return true if update succeeded.
     */
    private boolean updateChanges() {
        boolean success = false;
        StringBuffer missingFields = null;

        if ((missingFields = requiredFieldsSet()) == null) {
            // For example, take an active gateway stored in "net.taldeTra.svc.WAPuser". It is
            // deleted through the loader while it still carries its old store and index, then
            // moved to "net.taldeTra.svc.WAP" and given index "*", so the next step asks the
            // loader for a free index in the new store.
            if (isActiveStateChanged(gateway)) { // active state of gateway changed
                loader.deleteGateway(gateway); // delete gateway from old storage
                boolean active = gateway.isActive();
                gateway.setStore(active ? "net.taldeTra.svc.WAP" : "net.taldeTra.svc.WAPuser");
                gateway.setIndex("*"); // trigger generation of new index
            }
            if ("*".equals(gateway.getIndex())) { // need new index
                int index = loader.getNextAvailableIndex(gateway.getStore());
                gateway.setIndex("" + index);
            }
            // Properties are rebuilt from the elements before the loader stores the gateway, and
            // the modified flag is cleared only after both calls return.
            updatePropertiesToElements(gateway);
            loader.updateGateway(gateway);

            gateway.setModified(false);
            success = true;
        } else {
            // On failure the popup shows the MissingFieldsError text followed by the labels of the
            // missing required elements, such as "Name,Port", and nothing is written.
            new PopupWindow(resourceBundle.getString("MissingFieldsError") + missingFields, 5);
        }

        return success;
    }

    private boolean isActiveStateChanged(WapSettingsGatewayNode gateway) {
        boolean active = gateway.isActive();
        String store = gateway.getStore();
        // True when the active flag disagrees with the store. Active gateways belong in
        // "net.taldeTra.svc.WAP", inactive ones in "net.taldeTra.svc.WAPuser".
        return (active && "net.taldeTra.svc.WAPuser".equals(store)) ||
         (!active && "net.taldeTra.svc.WAP".equals(store));
    }

    /**
     * Update all the WAPplet properties in settings list aacordingly to the
     * elements attached to the current WAP-gatewaynode.
     */
    private void updatePropertiesToElements(WapSettingsGatewayNode gatewaynode) {
        // start with empty
        gatewaynode.getProperties().clear();

        // Because the properties were just cleared, no key from an earlier save remains unless
        // this loop or postProcess writes it again.
        WapSettingsElementNode[] nodes = gatewaynode.getElements();
        for (int i = 0; i < nodes.length; i++) {
            WapSettingsElementNode elementNode = nodes[i];

            if ("net.taldeTra.svc.WAPuser".equals(gatewaynode.getStore())) {
                // update properties with replace "*" with gateway index
                StringBuffer stringBuffer = new StringBuffer(elementNode.getSettingKey());
                int starIndex = stringBuffer.indexOf("*");
                // The first "*" in the setting key is replaced by the gateway index, so
                // "wap.*.name" with index "3" becomes "wap.3.name".
                stringBuffer.replace(starIndex, starIndex + 1, gatewaynode.getIndex());
                String propertyKey = stringBuffer.toString();
                String propertyValue = elementNode.getCurrentValue();
                // A null or empty value removes the key instead of storing an empty property.
                if (propertyValue == null || propertyValue.length() == 0) {
                    gatewaynode.getProperties().remove(propertyKey);
                } else {
                    gatewaynode.getProperties().setProperty(propertyKey,
                    propertyValue);
                }
            } else {
                // Gateways in any other store are written through WapSettingsPropertiesUtils one
                // element at a time, and postProcess runs once after the loop whatever the store.
                WapSettingsPropertiesUtils.updateActiveProperty(gatewaynode, elementNode);
            }
        }

        WapSettingsPropertiesUtils.postProcess(gatewaynode);
    }

    private StringBuffer requiredFieldsSet() {
        StringBuffer missingFields = new StringBuffer();

        WapSettingsElementNode[] nodes = gateway.getElements();
        // the last element is not checked
        for (int i = 0; i < nodes.length - 1; i++) {
            WapSettingsElementNode node = nodes[i];
            String value = node.getCurrentValue();
            if (node.isRequired() && (value == null || value.length() == 0)) {
                missingFields.append(node.getPrimaryLine() + ",");
            }
        }

        // Returns null when nothing is missing; otherwise it returns the comma-separated labels
        // without the trailing comma, so "Name,Port," becomes "Name,Port".
        return missingFields.length() > 0 ?
         missingFields.deleteCharAt(missingFields.length() - 1) : null;
    }

    private void showEndOptionPane(String question) {
        JOptionPane pane = new JOptionPane(question, JOptionPane.INFORMATION_MESSAGE,
         JOptionPane.YES_NO_OPTION);
        pane.createInternalFrame(getParent(),
         resourceBundle.getString("Warning"));
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // Only the value change made when the user picks an option is handled; other
                // property changes on the pane are ignored.
                if (JOptionPane.VALUE_PROPERTY.equals(prop)) {
                    if (JOptionPane.YES_OPTION == ((Integer) e.getNewValue()).intValue()) {
                        if (updateChanges()) { // success
                            screenOwner.commandRequest("wap_menu_cmd",
                            null);
                        } else {
                            // A failed save shows this popup after the missing-fields popup that
                            // updateChanges has already shown.
                            new PopupWindow(resourceBundle.getString("FailedToUpdate"));
                        }
                    } else {
                        // Choosing No sends "cancel" to the owner and clears the modified flag
                        // without saving.
                        screenOwner.commandRequest("cancel", null);
                        gateway.setModified(false);
                    }
                }
            }
        });
    }

    public void updateSelectedElement(WapSettingsElementNode element) {
        // The edited element replaces the selected row in place, and the same row is then selected
        // again.
        int index = menuList.getSelectedIndex();
        model.removeElementAt(index);
        model.addElementAt(index, element);
        menuList.setSelectedIndex(index);

        // Marking the gateway modified and rebuilding the menu bar makes Update appear and makes
        // Escape ask before leaving.
        gateway.setModified(true); // keep status of changes
        updateMenubar();
    }

    private ScreenOwner screenOwner;

    private JPanel listPanel;

    private JList menuList;

    private JScrollPane pane;

    private WapSettingsGatewayNode gateway;

    private ResourceBundle resourceBundle;

    private ListCellDataModel model;

    /**
     * The shared instance from WapSettingsLoader.instance(), used here to delete, index and store
     * gateways.
     */
    private WapSettingsLoader loader;
}
