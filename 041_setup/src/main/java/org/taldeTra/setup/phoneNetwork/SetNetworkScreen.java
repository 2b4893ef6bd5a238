/*
 * Top-level network settings screen listing three fixed rows: the current network, the selection
 * mode and the preferred networks. updateModel fills the rows' second values from the autoselect
 * setting and the current operator. Open or F3 matches the selected row's label to one of three
 * command constants sent to the ScreenOwner, and Close or Esc sends cancel. Rows are identified by
 * their localized label text, so the model and the comparison must both read the same bundle keys.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

public class SetNetworkScreen extends JInternalFrame implements ActionListener
{
    /**
     * The three commands after these stand for the rows and are sent in place of the select
     * command.
     */
    public static final String SETNETWORKSCREEN_CANCEL_CMD =
        "setnetworkscreen_cancel_cmd";
    public static final String SETNETWORKSCREEN_SELECT_CMD =
        "setnetworkscreen_select_cmd";   
    public static final String SETNETWORKSCREEN_CHOOSE_NETWORK_CMD =
            "setnetworkscreen_choose_network_cmd";   
    public static final String SETNETWORKSCREEN_NETWORK_SELECTION_CMD =
            "setnetworkscreen_network_selection_cmd";   
    public static final String SETNETWORKSCREEN_PREFERRED_NETWORKS_CMD =
            "setnetworkscreen_preferred_networks_cmd";   
    
    private ScreenOwner screenOwner;
    private final JList list;
    
    private final ListCellDataModel model = new ListCellDataModel(
            new NetworkListCellDataAdapter());
    private final ResourceBundle resourceBundle =
        ResourceBundle.getBundle("org/taldeTra/setup/phoneNetwork/resources");


    /**
     * updateModel runs before the selection is set, so row 0 exists when it is selected.
     */
    public SetNetworkScreen(ScreenOwner screenOwner)
    {
        super();
        this.screenOwner = screenOwner;
        
        list = new JList(model);

        list.setFocusable(true);
        list.setEnabled(true);
        updateModel();
        list.setSelectedIndex(0);
        getContentPane().add(list);
        setTheMenubar();
        setupKeyStrokes();
        setTitle(resourceBundle.getString("Networks"));
    }
    
    /**
     * Always adds exactly three rows. A missing settings service leaves the mode null. A missing
     * settings group is treated as an empty Properties, which reads as Automatic.
     */
    void updateModel()
    {
        model.clear();
        String networkNumber = null;
        String mode = null;
        
        SettingsService settings = 
            PhoneNetworksXlet.getSettingsService();
        
        if (settings != null)
        {
            Properties properties;
            
            try
            {
                properties =
                    settings.get("org.taldetra.phone.network");
            }
            catch (NoSuchSettingsException n)
            {
                properties = new Properties();
            }

            String modeStr = (String) properties.get("org.taldetra.phone.network.autoselect");
            String key;
            
            // An absent value or "true" means Automatic, and any other value means Manual. For
            // example, "false" gives the Manual label.
            if ((modeStr == null) || "true".equals(modeStr))
            {
                key = "Automatic";
            }
            else
            {
                key = "Manual";
            }            
            
            mode = resourceBundle.getString(key);
        }

        String networkNumberOrName = getCurrentNetworkNumber();        
        
        if (networkNumberOrName != null)
        {
            // Falls back to the raw operator number when no name is found.
            String name = getNetworkName(networkNumberOrName);
            if (name == null)
            {
                networkNumber = networkNumberOrName;
            }
            else
            {
                networkNumber = name;                
            }
        }

        // actionPerformed finds rows by matching getPrimaryLine against these same label strings.
        model.addElement(new NetworkListCellData(networkNumber, 
                resourceBundle.getString("ChooseNetwork")));
        model.addElement(new NetworkListCellData(mode, 
                resourceBundle.getString("NetworkSelection")));
        model.addElement(new NetworkListCellData(null, 
                resourceBundle.getString("PreferredNetworks")));    }
    
    public String getCurrentNetworkNumber()
    {
        return (PhoneUtils.getInstance().getOperatorNumber());
    }
    
    /**
     * A null or empty input is returned as it is, without a lookup. Otherwise it returns the
     * proxy's result, which may be null; updateModel then shows the number.
     */
    public String getNetworkName(String name)
    {
        String netName = name;
        
        if ((name != null) && (name.length() > 0))
        {
            netName = PhoneServiceDialerProxy.getNetworkName(name);
        }

        System.out.println("Network name..." + netName);
        
        return netName;
    }

    public void setupKeyStrokes()
    {

        //Capture Esc key on both component and frame.
        registerKeyboardAction(this, SetNetworkScreen.SETNETWORKSCREEN_CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        list.registerKeyboardAction(this, SetNetworkScreen.SETNETWORKSCREEN_CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        list.registerKeyboardAction(this, SetNetworkScreen.SETNETWORKSCREEN_SELECT_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    }
    
    /**
     * Two menus with no items. Each menu carries its own action command, with this screen as its
     * listener.
     */
    public void setTheMenubar()
    {
        //Create the menu bar.
        JMenuBar menuBar = new JMenuBar();
        JMenu selectMenu = new JMenu(resourceBundle.getString("Open"));

        selectMenu.addActionListener(this);
        selectMenu.setActionCommand(SetNetworkScreen.SETNETWORKSCREEN_SELECT_CMD);

        menuBar.add(selectMenu);
            
        //Build the second menu in the menu bar.
        JMenu cancelMenu = new JMenu(resourceBundle.getString("Close"));

        cancelMenu.addActionListener(this);
        cancelMenu.setActionCommand(SetNetworkScreen.SETNETWORKSCREEN_CANCEL_CMD);
        
        menuBar.add(cancelMenu);
        setJMenuBar(menuBar);

    }

    /**
     * An unmatched label does nothing. Cancel is passed on unchanged with a null argument.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        if (SetNetworkScreen.SETNETWORKSCREEN_SELECT_CMD.equals(cmd))
        {
            NetworkListCellData cellData = 
                (NetworkListCellData)list.getSelectedValue();
            String label = cellData.getPrimaryLine();
            
            if (resourceBundle.getString("ChooseNetwork").equals(label))
            {
                screenOwner.commandRequest(SetNetworkScreen.SETNETWORKSCREEN_CHOOSE_NETWORK_CMD, null);
            }
            else if (resourceBundle.getString("NetworkSelection").equals(label))
            {
                screenOwner.commandRequest(SetNetworkScreen.SETNETWORKSCREEN_NETWORK_SELECTION_CMD, null);
            }
            else if (resourceBundle.getString("PreferredNetworks").equals(label))
            {
                screenOwner.commandRequest(SetNetworkScreen.SETNETWORKSCREEN_PREFERRED_NETWORKS_CMD, null);
            }
        }
        else if (SetNetworkScreen.SETNETWORKSCREEN_CANCEL_CMD.equals(cmd))
        {
            screenOwner.commandRequest(cmd, null);
        }
    }
}
