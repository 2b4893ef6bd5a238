/*
 * Shows the WAP gateways from the user store and the system store as a list in an internal frame,
 * and turns list keys and menu choices into commands for the ScreenOwner. The constructor loads
 * the resource bundle before initComponents, which needs it for every label. initComponents fills
 * the shared model through updateModel before attaching it to the list. Selecting or creating a
 * gateway builds its element nodes with createSettingsElementNodes and hands the gateway to the
 * owner under WAP_SETTINGS_GATEWAY_CMD. Deleting goes through a confirmation pane that calls the
 * loader and then reloads the model.
 */
package org.taldeTra.wapSettings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class WapSettingsMenuScreen extends JInternalFrame implements ActionListener, MenuListener {
	public static final String SELECT_CMD = "select";
	public static final String CANCEL_CMD = "cancel";
	public static final String HELP_CMD = "Help";
	public static final String OPTIONS_CMD = "options";
	public static final String QUIT_CMD = "quit";
	public static final String NEW_CMD = "New";
	public static final String DELETE_CMD = "Delete";
	public static final String UPDATE_CMD = "Update";
	public static final String WAP_SETTINGS_MENU_CMD = "wap_menu_cmd";
	public static final String WAP_SETTINGS_GATEWAY_CMD = "wap_gateway_cmd";
	public static final String WAP_SETTINGS_INPUT_CMD = "wap_input_cmd";
	/**
	 * KEY_PREFIX and NAME_KEY frame the keys from which loadModelElements reads gateway names.
	 * STORENAME is the system store, whose gateways are added after those of the user store.
	 */
	public static final String STORENAME = "net.taldeTra.svc.WAP";
	public static final String KEY_PREFIX = "pxlogical.";
	public static final String NAME_KEY = ".name";
	/**
	 * Raw key codes: initComponents binds VK_CANCEL to CANCEL_CMD and VK_ACTIVATE to SELECT_CMD.
	 */
	public static final int VK_CANCEL = 27;
	public static final int VK_ACTIVATE = 114;

	private ScreenOwner screenOwner;
	private Container xletContainer;
	private JList menuList;
	private JPanel listPanel;
	private ListCellDataModel model;
	private ResourceBundle resourceBundle;
	private JScrollPane pane;
	private JMenuItem deleteItem;
	private JMenuItem helpItem;
	
	/**
	 * Shared loader from WapSettingsLoader.instance(); it supplies both stores and performs
	 * gateway deletion.
	 */
	private WapSettingsLoader loader;

	public WapSettingsMenuScreen(Container owner, ScreenOwner screenOwner) {
		super();
		this.screenOwner = screenOwner;
		this.xletContainer = owner;
		this.resourceBundle = ResourceBundle.getBundle(
				"org/taldeTra/wapSettings/resources");
		initComponents();
	}

	/**
	 * Order matters here: menuList must exist before updateModel, which may disable it, and the
	 * model must exist before updateModel fills it. The menu bar built here creates deleteItem,
	 * whose state menuSelected later changes.
	 */
	private void initComponents() {
		listPanel = new JPanel(new BorderLayout());
		setTitle(resourceBundle.getString("WAPgateways"));
		setFrameIcon(((WapSettingsXlet)screenOwner).getImage("browser.titlebar"));
		loader = WapSettingsLoader.instance();
		menuList = new JList();

		// bind the activate key so that it selects a cell in the list
		KeyStroke activateKey = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				activateKey, SELECT_CMD);

		// bind the cancel key so that it quits the screen
		KeyStroke cancelKey = KeyStroke.getKeyStroke(VK_CANCEL, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				cancelKey, CANCEL_CMD);
		// registerKeyboardAction routes each key's command string to actionPerformed on this
		// screen, which tells select from cancel by that string.
		menuList.registerKeyboardAction(this,SELECT_CMD,activateKey,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		menuList.registerKeyboardAction(this,CANCEL_CMD,cancelKey,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// list model of gateways, sorted by name
		model = new ListCellDataModel(	new WapSettingsGatewayNodeAdapter(), 
									  	new Comparator() {
											// Compares the names of the WapSettingsGatewayNode
											// objects carried as data in the list items, so
											// gateways are ordered by name, e.g. "Alpha" before
											// "Beta".
											public int compare(Object o1, Object o2) { 
												ListCellDataItem l1 = (ListCellDataItem) o1;
												ListCellDataItem l2 = (ListCellDataItem) o2;
												WapSettingsGatewayNode n1  = (WapSettingsGatewayNode) l1.getData();
												WapSettingsGatewayNode n2  = (WapSettingsGatewayNode) l2.getData();
												return n1.getName().compareTo(n2.getName());
											}
		});
		
		updateModel();
		menuList.setModel(model);
		menuList.setFocusable(true);
		menuList.putClientProperty("net.taldeTra.swing.JList.empty", 
				resourceBundle.getString("Nogateways"));	
		setJMenuBar(getMenubar());
	
		pane = new JScrollPane(menuList);
		listPanel.add(pane,BorderLayout.CENTER);
		getContentPane().add(listPanel, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the list from scratch; clearing first keeps a reload after a delete free of stale
	 * entries. User-store gateways are added before system-store ones, and each node records the
	 * store it came from. When neither store returns properties the list is disabled.
	 */
	private void updateModel(){
		model.clear();
		Properties wapUser = loader.getProperties("net.taldeTra.svc.WAPuser");
		Properties wapSys = loader.getProperties(STORENAME);
		if(wapSys==null && wapUser==null){
			menuList.setEnabled(false);	
		} else{
			if(wapUser!=null){
				loadModelElements(wapUser, "net.taldeTra.svc.WAPuser");
			}
			if(wapSys!=null){
				loadModelElements(wapSys, STORENAME);
			}
		}	
	}	
	
	
	
	/**
	 * New is a JMenu carrying its own action command and listener, while Options holds Delete and
	 * Help. The menu listener on Options lets menuSelected set the Delete item's state each time
	 * that menu opens.
	 */
	private JMenuBar getMenubar() {
		JMenuBar menubar = new JMenuBar();
		JMenu newMenu = new JMenu(resourceBundle.getString("New"));
		newMenu.setActionCommand(NEW_CMD);
		JMenu options = new JMenu(resourceBundle.getString("Options"));
		options.addMenuListener(this);
		deleteItem = new JMenuItem(resourceBundle.getString("Delete"));
		helpItem = new JMenuItem(resourceBundle.getString("Help"));		 
		deleteItem.setActionCommand(DELETE_CMD);
		helpItem.setActionCommand(HELP_CMD);
		deleteItem.addActionListener(this);
		helpItem.addActionListener(this);
		newMenu.addActionListener(this);
		options.add(deleteItem);
		options.add(helpItem);
		menubar.add(newMenu);
		menubar.add(options);
		return menubar;
	}

	/**
	 * Returns the model set on the list, which after initComponents is the same object as the
	 * model field.
	 */
	private ListCellDataModel getModel() {
		return (ListCellDataModel) menuList.getModel();
	}

	/**
	 * Delete is disabled when the list is empty or when its only element is a String rather than a
	 * gateway node; any other content enables it. Example: a single gateway node gives size 1 with
	 * a non-String element, so Delete is enabled.
	 */
	public void menuSelected(MenuEvent me) {
		if (model.getSize()==1) {
			if( model.getElementAt(0) instanceof String){
				deleteItem.setEnabled(false);
				revalidate();	
			}
			else{			
				deleteItem.setEnabled(true);
				revalidate();
			}
		} else {
		if ( getModel().getSize() < 1 ) {
				deleteItem.setEnabled(false);
				revalidate();
		}
		else {
			deleteItem.setEnabled(true);
			revalidate();
		}		
		}
	}

	public void menuDeselected(MenuEvent me) {
	}

	public void menuCanceled(MenuEvent me) {
	}
	
	/**
	 * NEW and SELECT both attach freshly built element nodes to a gateway before sending it to the
	 * owner. SELECT first loads the stored properties so makeNode reads current values, while a
	 * new node skips that load. SELECT does nothing unless a gateway node is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();		
		if (NEW_CMD.equals(cmd)) {
			// A new gateway starts with a null name; the required name element is filled in later
			// from its default.
			WapSettingsGatewayNode node = new WapSettingsGatewayNode(null);
			// load elements
			ArrayList list = createSettingsElementNodes(node);
			WapSettingsElementNode[] nodearray = (WapSettingsElementNode []) list.toArray(new WapSettingsElementNode[list.size()]);
			node.setElements(nodearray);
			screenOwner.commandRequest(WAP_SETTINGS_GATEWAY_CMD, node);
		} else if (DELETE_CMD.equals(cmd)) {
			showDeleteOptionPane(resourceBundle.getString("WarnDeleteWAPgateway"));
		} else if (cmd.equals(SELECT_CMD)) {
			Object ltm = menuList.getSelectedValue();
			if (ltm instanceof WapSettingsGatewayNode) {
				WapSettingsGatewayNode node = (WapSettingsGatewayNode) ltm;
				WapSettingsPropertiesUtils.loadProperties(node);
				// load elements
				ArrayList list = createSettingsElementNodes(node);
				WapSettingsElementNode[] nodearray = (WapSettingsElementNode []) list.toArray(new WapSettingsElementNode[list.size()]);
				node.setElements(nodearray);
				screenOwner.commandRequest(WAP_SETTINGS_GATEWAY_CMD, node);
			}
		} else if (cmd.equals(CANCEL_CMD)) {
			screenOwner.commandRequest(QUIT_CMD, null);
		} else if (cmd.equals(HELP_CMD)) {
			showHelpOptionPane();
		}
	}
	
	/**
	 * Only keys shaped like pxlogical.<i>.name make a node, with the index i: "pxlogical.12.name"
	 * gives "12".
	 */
	private void loadModelElements(Properties props, String serviceKey){
	    Enumeration en = props.keys();
	    for (; en.hasMoreElements();) {					
			String key = (String)en.nextElement();
			if(key.startsWith(KEY_PREFIX) && key.endsWith(NAME_KEY)){
				WapSettingsGatewayNode node = new WapSettingsGatewayNode(props.getProperty(key));
				// The store key stays on the node; loadDervivedValue reports Toggleactive as Yes
				// only for the system store.
				node.setStore(serviceKey);
				// the gateway index lies between the key prefix and the name key
				node.setIndex(key.substring(KEY_PREFIX.length(), key.length() - NAME_KEY.length()));
				model.addElement(node);
			}
		}
	}
		
	/**
	 * Creates the element nodes for the settings of a gateway
	 * @return the list of element nodes
	 */
	private ArrayList createSettingsElementNodes(WapSettingsGatewayNode node){
		// Builds eleven nodes, one per editable setting, in display order. Their keys hold "*"
		// where the gateway index goes, and only name and pxaddr are marked required.
		ArrayList list = new ArrayList(11);
		list.add(makeNode(node, "name", "pxlogical.*.name", "string", "ChooseName", "", true));
		list.add(makeNode(node, "Toggleactive", "pxlogical.*.Toggleactive", "boolean", "ChooseToggleActive", "No", false));
		list.add(makeNode(node, "Togglewap", "pxlogical.*.Togglewap", "boolean", "ChooseToggleWAP", "No", false));
		list.add(makeNode(node, "Togglemms", "pxlogical.*.Togglemms", "boolean", "ChooseToggleMMS", "No", false));
		list.add(makeNode(node, "pxaddr", "pxlogical.*.pxphysical.0.pxaddr", "ipaddress", "ChooseGWAddr", "0.0.0.0", true));
		// Connectionmode is the only setting with enum values ("Oriented*Less"); the others pass
		// "" through the shorter makeNode.
		list.add(makeNode(node, "Connectionmode", "pxlogical.*.Connectionmode", "boolean", "ChooseMode", "Oriented", false, "Oriented*Less"));
		list.add(makeNode(node, "Security", "pxlogical.*.Security", "boolean", "ChooseSecurity", "No", false));	
		list.add(makeNode(node, "pushenabled", "pxlogical.*.pushenabled", "boolean", "ChoosePushenabled", "0", false));
		list.add(makeNode(node, "pushserver", "pxlogical.*.pushserver", "ipaddress", "ChoosePushserver", "0.0.0.0", false));
		list.add(makeNode(node, "pxauth-id", "pxlogical.*.pxauthinfo.0.pxauth-id", "string", "ChooseUsername", null, false));
		list.add(makeNode(node, "pxauth-pw", "pxlogical.*.pxauthinfo.0.pxauth-pw", "password", "ChoosePassword", null, false));
		return list;
	}
	
	/**
	 * Shorthand for settings without enum values; it passes an empty enum string.
	 */
	private WapSettingsElementNode makeNode(WapSettingsGatewayNode node, String resKey, String keyname, String type, String hk, String defaultVal, boolean isRequired){
		return makeNode(node, resKey, keyname, type, hk, defaultVal, isRequired, "");
	}
	
	private WapSettingsElementNode makeNode(WapSettingsGatewayNode node, String resKey, String keyname, String type, String hk, String defaultVal, boolean isRequired, String enumstring){
		WapSettingsElementNode child = new WapSettingsElementNode();
		child.setResourceKey(resKey);
		child.setRequired(isRequired);
		child.setType(type);
		child.setHelpKey(hk);
		child.setEnumValues(enumstring);
		child.setSettingKey(keyname);
		
		// The value falls through three sources: the node's own properties under the "*" key, then
		// a value from WapSettingsPropertiesUtils.loadDervivedValue, then defaultVal, which is
		// null for the two auth fields. Example: Security with no stored value but a stored port
		// of 9202 derives "Yes".
		String key = node.getProperties().getProperty(keyname); 					
		if(key==null){	
			key = WapSettingsPropertiesUtils.loadDervivedValue(node, keyname);
		}
		if(key==null){
			key = defaultVal;			
		}
		child.setCurrentValue(key);
		return child;
	}
	
	private void showHelpOptionPane(){
		CommonHelpPane.displayHelp(xletContainer, resourceBundle, "WAPgateways", "HelpWAPgatewayList");
	}
	
	/**
	 * The pane offers a null option and a Continue label. The listener reacts only to changes of
	 * the value property, and it deletes only when the chosen value equals the Continue string, so
	 * any other choice leaves the stores unchanged. The gateway deleted is the one selected at
	 * that moment, and updateModel then reloads both stores.
	 */
	private void showDeleteOptionPane(String msg){
		JOptionPane optionPane = new JOptionPane(msg, JOptionPane.WARNING_MESSAGE, 
			JOptionPane.DEFAULT_OPTION, null, new Object[]{null, resourceBundle.getString("Continue")});
		optionPane.createInternalFrame(getParent(), resourceBundle.getString(DELETE_CMD));
		optionPane.addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())) { 
							if (resourceBundle.getString("Continue").equals(e.getNewValue())) { 
								WapSettingsGatewayNode node = (WapSettingsGatewayNode)menuList.getSelectedValue();
								loader.deleteGateway(node);
								updateModel();	
							} 
						}
					}
				});	
	}

}
