package org.taldeTra.dialup_settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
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

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This is the screen that displays the list of dial-up accounts and its menu.
 * 
 */

public class DialupSettingsMenuScreen extends JInternalFrame 
implements ActionListener, MenuListener {
	// constants
	// the action command specifying Select function (ACTIVATE key)
	public static final String SELECT_CMD = "select";
	// the action command specifying Exit function (CANCEL key)
	public static final String CANCEL_CMD = "cancel";
	public static final String QUIT_CMD = "quit";
	public static final String NEW_CMD = "New";
	public static final String DELETE_CMD = "Delete";
	public static final String UPDATE_CMD = "Update";
	public static final String DEFAULT_CMD = "SetAsDefault";

	public static final String DIALUP_SETTINGS_MENU_CMD = "dialup_menu_cmd";
	public static final String DIALUP_SETTINGS_ACCESS_CMD = "dialup_access_cmd";
	public static final String DIALUP_SETTINGS_INPUT_CMD = "dialup_input_cmd";
	public static final int VK_CANCEL = 27;
	public static final int VK_ACTIVATE = KeyEvent.VK_F3;
	
	// The ScreenOwner.
	private ScreenOwner screenOwner;
	
	private Container xletContainer;
	
	// The list of access points.
	protected JList menuList;
	protected JPanel listPanel;
	private ListCellDataModel model;
	// Resource bundle for accessing locale specific labels.
	private ResourceBundle resourceBundle;
	// Defaults.
	protected Properties defaultProp;
	protected JScrollPane pane;

	private JMenuItem defaultItem;
	private JMenuItem deleteItem;
	private JMenuItem helpItem;
	// the dial-up settings
	protected Properties settingsProp;
	// used for reading properties
	protected DialupSettingsLoader loader;

	/**
	 * Constructor.
	 * 
	 * @param xletContainer
	 *            the xlet container.
	 * @param owner
	 *            the screen owner.
	 */
	public DialupSettingsMenuScreen(Container xletContainer, ScreenOwner owner) {
		this.screenOwner = owner;
		this.xletContainer = xletContainer;
		// Load the resources.
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/dialup_settings/resources");
		initComponents();
	}

	/**
	 * Initialise the components.
	 */
	public void initComponents() {
		listPanel = new JPanel(new BorderLayout());
		setTitle(resourceBundle.getString("Accounts"));
		setFrameIcon(getImage("preferences.titlebar"));
		
		loader = new DialupSettingsLoader();
		menuList = new JList();
		KeyStroke ks = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, SELECT_CMD);
		// 27 is the Escape key code, the same value as KeyEvent.VK_ESCAPE.
		KeyStroke ks2 = KeyStroke.getKeyStroke(VK_CANCEL, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks2, CANCEL_CMD);
		menuList.registerKeyboardAction(this, SELECT_CMD, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		menuList.registerKeyboardAction(this, CANCEL_CMD, ks2, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			/* Create data element list */
			    DialupSettingsNodeAdapter adapter = new DialupSettingsNodeAdapter();
			model = new ListCellDataModel(adapter);
			
			settingsProp = loader.loadSettings();
			// no settings were loaded
			if (settingsProp == null) {
				menuList.setEnabled(false);
			} else {
				// models need to be loaded  according to loaded properties
				loadModelElements();
			}
			// set up list 
			menuList.setModel(model);
			
		menuList.setFocusable(true);
		
		menuList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("NoGSMDialup"));
		final JMenuBar menuBar = getMenubar();
		setJMenuBar(menuBar);
	    pane = new JScrollPane(menuList);
	    
		listPanel.add(pane,BorderLayout.CENTER);
		getContentPane().add(listPanel,BorderLayout.CENTER);		
	}
	public JMenuBar getMenubar() {
			JMenuBar menuBar = new JMenuBar();
			JMenu fileMenu = new JMenu(resourceBundle.getString("New"));
			fileMenu.setActionCommand(NEW_CMD);
			JMenu optionMenu = new JMenu(resourceBundle.getString("Options"));
			optionMenu.addMenuListener(this);
			defaultItem = new JMenuItem(resourceBundle.getString("SetAsDefault"));
			deleteItem = new JMenuItem(resourceBundle.getString("Delete"));
			helpItem = new JMenuItem(resourceBundle.getString("Help"));
			defaultItem.setActionCommand(DEFAULT_CMD);
			deleteItem.setActionCommand(DELETE_CMD);
			helpItem.setActionCommand("Help");
			defaultItem.addActionListener(this);
			deleteItem.addActionListener(this);
			helpItem.addActionListener(this);
			fileMenu.addActionListener(this);
			optionMenu.add(defaultItem);
			optionMenu.add(deleteItem);
			optionMenu.add(helpItem);
			menuBar.add(fileMenu);
			menuBar.add(optionMenu);
			return menuBar;
			
		}
	public ListCellDataModel getModel () {
		return (ListCellDataModel)menuList.getModel();
	}
	public void menuCanceled(MenuEvent e) {
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuSelected(MenuEvent e) {
		if (model.getSize() == 1) {
			// A single String element is not a dial-up node, so Set as default and Delete stay
			// disabled.
			if (model.getElementAt(0) instanceof String) {
			    	defaultItem.setEnabled(false);
			    	deleteItem.setEnabled(false);	
			    	this.revalidate();
			} else {
				defaultItem.setEnabled(true);
				deleteItem.setEnabled(true);	
				this.revalidate();
			}
		} else {
			if (getModel().getSize() < 1) {
		    	defaultItem.setEnabled(false);
		    	deleteItem.setEnabled(false);
		    	this.revalidate();
		    } else {
		    	defaultItem.setEnabled(true);
		    	deleteItem.setEnabled(true);	
		    	this.revalidate();
		    }		
		}	
	}
	private final Icon getImage(String key) {
		ThemeService themeService =
		(ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		return (Icon)themeService.getThemeObject(key,
				Icon.class);
	}
	// adds the default keys of a new dialup at the first free network index
	// (0 if none is free) and the given interface index; returns the network index
	protected  String addNewDIALUPtoSettingsProp(String ifPropIndex) {	
		// For example, with networks.0 and networks.1 named and networks.2 missing, index becomes
		// 2.
		int index = 0;
		for (int k=0; k < settingsProp.size();  k++) {
			StringBuffer key = new StringBuffer ("networks.").append(k).append(".name");
			if (settingsProp.getProperty(key.toString()) == null) {
			    index = k;
			    break;
			}
		}
		Properties loaderPrp = createDefaultProp();
		for (int k=0; k < loader.keysList.length; k++) {
			StringBuffer key = new StringBuffer (loader.keysList[k]);
			StringBuffer key2 = null;
			// replace the star in the key with the interface or network index
			int endIdx = key.indexOf("*");
			if (key.indexOf("interfaces.") != -1)  {
                // key2 is the same buffer as key, with the star replaced.
                key2 = key.replace(endIdx,endIdx+1,ifPropIndex);
			} else {
				key2 = key.replace(endIdx,endIdx+1,Integer.toString(index));
			}
			// Defaults are looked up by the unexpanded template, so the keys of createDefaultProp
			// must match loader.keysList exactly. An empty default removes the key instead of
			// storing "".
			String value = loaderPrp.getProperty(loader.keysList[k]);
			if (value == null || value.length() == 0) {
				settingsProp.remove(key2.toString());			    
			} else {
				settingsProp.setProperty(key2.toString(),value); 
			}
		}
		setDefaultNetwoks0ToDefault();
		return Integer.toString(index);
	}
	protected  void setDefaultNetwoks0ToDefault(){
		// reset defaultNetworks.0 in case new value was set up
		Enumeration keys = settingsProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			// Matches by substring, so every key containing "defaultNetworks.0" is set.
			if (key.indexOf("defaultNetworks.0") != -1) {
				settingsProp.setProperty(key,"default");
			}
		}	
	}
	// this deletes the dialup's network and interface keys from prop. Nothing else
	protected  void deleteThisOnlyDialup(String NetworkIndex, String ifIndex){
		Enumeration keys = settingsProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.indexOf("networks."+NetworkIndex) != -1) {
				settingsProp.remove(key);
			} else 
			if (key.indexOf("interfaces."+ifIndex) != -1) {
				settingsProp.remove(key);
			} else 
			if (key.indexOf("defaultNetworks."+NetworkIndex) != -1) {
				settingsProp.remove(key);
			}
		}
	}
	protected  void removeNetworkKeys(String NetworkIndex){
		Enumeration keys = settingsProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.indexOf("networks."+NetworkIndex) != -1) {
				settingsProp.remove(key);
			} else 
			if (key.indexOf("defaultNetworks."+NetworkIndex) != -1) {
				settingsProp.remove(key);
			}
		}
	}
	/**
	 * Returns the highest index in the unbroken run from networks.0.name, so names at 0, 1 and 2
	 * give 2. Returns -1 when networks.0.name is missing. The property count only bounds the
	 * search.
	 */
	protected  int  findLastGrpsNumber() {
		for (int k = 0; k < settingsProp.size(); k++ ) {
			StringBuffer key = new StringBuffer ("networks.").append(k).append(".name");
			if (settingsProp.getProperty(key.toString()) == null) {
				return (k-1);
			}
		}
		return settingsProp.size();
	}
	/**
	 * Same rule as findLastGrpsNumber, applied to the "interfaces.k.name" keys.
	 */
	protected   int findLastInterfaceNumber() {
		for (int k = 0; k < settingsProp.size(); k++ ) {
			StringBuffer key = new StringBuffer ("interfaces.").append(k).append(".name");
			if (settingsProp.getProperty(key.toString()) == null) {
				return (k-1);
			}
		}
		return settingsProp.size();
	}
	protected   int copySettingsUpOne(int indexToDelete, int lastGrpsNumber) {
		StringBuffer buf;
		int offset;
		// Source keys are copied, not removed. After the loop the keys of the last network index
		// still exist, and deleteDialup drops them with removeNetworkKeys.
		for (int k = indexToDelete; k <= lastGrpsNumber; k++ ) {
			int k_plus_1 = k+1;
			removeNetworkKeys(Integer.toString(k)); // a key the next network lacks (its default alias) is not kept
			Enumeration keys = settingsProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// check to see if the key contains the target string
				if (key.indexOf("networks."+k_plus_1) != -1) {
					offset = (key.indexOf(".") + 1); //add 1 to get position after first "."
					// a network setting found!
					int offset_2 = key.indexOf(".", offset);	
					String value = settingsProp.getProperty(key);	
					StringBuffer controlbuf = new StringBuffer (key);
					// Rewrites the part before the second dot. For example "networks.3.name" with
					// k = 2: offset is 9, offset_2 is 10, and replacing [0,10) gives
					// "networks.2.name". The match is case-sensitive, so "defaultNetworks." keys
					// never reach this branch.
					buf =  controlbuf.replace(0,offset_2, "networks."+k);
					if (value != null) {
						settingsProp.setProperty(buf.toString(), value);
					}
				} else 
				if (key.indexOf("defaultNetworks."+k_plus_1) != -1) {
					int offset_2 = key.indexOf(".");	
					String value = settingsProp.getProperty(key);	
					StringBuffer controlbuf = new StringBuffer (key);
					// Everything from the first dot onward is replaced, so "defaultNetworks.3"
					// becomes "defaultNetworks.2" when k is 2.
					buf =  controlbuf.replace(offset_2,controlbuf.length(), "."+Integer.toString(k)); 
					if (value != null) {
						settingsProp.setProperty(buf.toString(), value);
					}
				}
			}		
		}	
		return -1;
	}
	protected   void copyInterfacesSettings(int indexToDelete, int networksNumber) {
		StringBuffer buf;
		int offset;
		// The shift range is bounded by the last network index, not by the last interface index.
		int lastGrpsNumber = findLastGrpsNumber();
		for (int k = indexToDelete; k <= lastGrpsNumber; k++ ) {
			int k_plus_1 = k+1;
			String target = "interfaces." + k + ".";
			settingsProp.keySet().removeIf(key -> ((String) key).startsWith(target)); // a key the next interface lacks (its user name) is not kept
			Enumeration keys = settingsProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// check to see if the key contains the target string
				if (key.indexOf("interfaces."+k_plus_1) != -1) {
					offset = (key.indexOf(".") + 1); //add 1 to get position after first "."
					// an interface setting found!
					int offset_2 = key.indexOf(".", offset);	
					String value = settingsProp.getProperty(key);	
					StringBuffer controlbuf = new StringBuffer (key);
					buf =  controlbuf.replace(0,offset_2, "interfaces."+k);
					settingsProp.setProperty(buf.toString(), value);
					// The keys at networksNumber are removed once copied down, so the highest
					// interface index is vacated. Lower source keys are overwritten by the next
					// pass instead.
					if (k_plus_1 == networksNumber) {
						settingsProp.remove(key);
					}
				}
			}		
		}	
	}
	// removes the common keys and the type specific keys of interface ifIndex
	protected  void deleteOneDialup(String ifIndex){
		String key = "interfaces."+ifIndex + ".type";
		String value = settingsProp.getProperty(key);
		StringBuffer buf;
		for (int k=0; k < loader.CommonKeyList.length; k++) {
			buf = new StringBuffer (loader.CommonKeyList [k]);
			int idx = buf.indexOf("*");
			buf = buf.replace(idx,idx+1, ifIndex);
			settingsProp.remove(buf.toString());
		}
		// The type key must be present. "GSM-GPRS" interfaces hold apn and retries; all others
		// hold destination and linkspeed.
		if (value.equals("GSM-GPRS")) {
			key = "interfaces."+ifIndex + ".apn";
			settingsProp.remove(key);
		    key = "interfaces."+ifIndex + ".retries";
			settingsProp.remove(key);
		} else {
			key = "interfaces."+ifIndex + ".destination";
			settingsProp.remove(key);
			key = "interfaces."+ifIndex + ".linkspeed";
			settingsProp.remove(key);
		} 
	}

	// deletes the node's dialup and moves the settings of the following dialups up one
	protected  void deleteDialup(DialupSettingsElementNode node){
	   String NetworkIndex = node.getNetworksNumber();
       String ifIndex = node.getInterfacesNumber();
	   int nwkIntIdx = Integer.parseInt(NetworkIndex);
	   // Taken before any key is removed, because removing this interface's keys would lower the
	   // result.
	   int maxIntIdx = findLastInterfaceNumber();
	   StringBuffer nextlink = new StringBuffer ("networks.").append(nwkIntIdx + 1).append(".name");
	   // If no network follows this one, it is the last, and its keys are dropped without shifting
	   // the others.
	   if (settingsProp.getProperty(nextlink.toString()) == null) {
		   deleteThisOnlyDialup(NetworkIndex, node.getInterfacesNumber());
		   // Only the model size matters here, because the caller clears and reloads the model
		   // right after the delete.
		   model.removeElementAt(model.getSize() - 1);
	   } else {
		   int lastNumber = findLastGrpsNumber();
		   deleteThisOnlyDialup(NetworkIndex, ifIndex);
		   // The deleted network's keys go first, then the later networks are copied down into its
		   // index, and then the duplicated last index is removed.
		   copySettingsUpOne(Integer.parseInt(NetworkIndex),lastNumber);
		   // this removes the last net keys leaving only interface keys
		   removeNetworkKeys(Integer.toString(lastNumber));
		   copyInterfacesSettings(Integer.parseInt(ifIndex),maxIntIdx);
		   // remove model
		   model.removeElement(model.getElementAt(model.getSize()-1));
	   }
	   setDefaultNetwoks0ToDefault();
	}
	protected  void moveGprsValues(int indexFrom, int indexTo) {
		StringBuffer key;
		StringBuffer key2;
		    // copy the values of the indexTo keys into the indexFrom keys
			int endIdx;
			for (int k=0; k < loader.GPRSkeysList.length; k++) {
				key = new StringBuffer (loader.GPRSkeysList[k]);
				key2 = new StringBuffer (loader.GPRSkeysList[k]);
				// replace the star in the key with the index
				endIdx = key.indexOf("*");
				key = key.replace(endIdx,endIdx+1,Integer.toString(indexTo));
				key2 = key2.replace(endIdx,endIdx+1,Integer.toString(indexFrom));
				String value = (String)settingsProp.get(key.toString());
				// A missing or empty source removes the target key, so no stale value stays at
				// indexFrom.
				if (value == null || value.length() <= 0) {
					settingsProp.remove(key2.toString());	
				} else {
					settingsProp.setProperty(key2.toString(), value);					
				}
			}
	}
	protected  void moveNodeInfo(int indexFrom, int indexTo) {
		DialupSettingsElementNode node, nodeFrom;
		node = null;
	    nodeFrom  = null;
		for (int k=0; k < model.getSize(); k++) {
			node = (DialupSettingsElementNode) model.getElementAt(k);
			if (node.getSettingKey().equals("networks."+ indexFrom + ".name")) {
				nodeFrom = node;
				// The indexTo argument is replaced by the row after the matching node, so a row
				// must follow it. With no match, the argument is used as a row position. Every
				// model element must be a DialupSettingsElementNode.
				indexTo = k+1;
				break;
			}		
		}
		// the setting of the following node supplies the new default value
		node = (DialupSettingsElementNode) model.getElementAt(indexTo);
		String settingKey = node.getSettingKey();
		if (nodeFrom != null) {
			String value = settingsProp.getProperty(settingKey);
			nodeFrom.setDefaultValue(value);
		}
}
	protected  void moveDialupValues(int indexFrom, int indexTo) {
		StringBuffer key;
		StringBuffer key2;
		    // copy the values of the indexTo keys into the indexFrom keys
			int endIdx;
			for (int k=0; k < loader.keysList.length; k++) {
				key = new StringBuffer (loader.keysList[k]);
				key2 = new StringBuffer (loader.keysList[k]);
				// replace the star in the key with the index
				endIdx = key.indexOf("*");
				key = key.replace(endIdx,endIdx+1,Integer.toString(indexTo));
				key2 = key2.replace(endIdx,endIdx+1,Integer.toString(indexFrom));
				String value = (String)settingsProp.get(key.toString());
				// Same rule as moveGprsValues, applied over loader.keysList.
				if (value == null || value.length() <= 0) {
					settingsProp.remove(key2.toString());	
				} else {
					settingsProp.setProperty(key2.toString(), value);					
				}
			}
	}
	protected  void moveCSDToGPRSValues(int indexFrom, int indexTo) {
		int endIdx;
		StringBuffer key;
		StringBuffer key2;
				// move all common keys
				for (int k=0; k < loader.CommonKeyList.length; k++) {
					key = new StringBuffer (loader.CommonKeyList[k]);
					key2 = new StringBuffer (loader.CommonKeyList[k]);
					// replace the star in the key with the index
					endIdx = key.indexOf("*");
					key = key.replace(endIdx,endIdx+1,Integer.toString(indexTo));
					key2 = key2.replace(endIdx,endIdx+1,Integer.toString(indexFrom));
					String value = (String)settingsProp.get(key.toString());
					if (value == null || value.length() <= 0) {
						settingsProp.remove(key2.toString());	
					} else {
						settingsProp.setProperty(key2.toString(), value);					
					}
				}
				// set the type to GSM-CSD, move destination and linkspeed,
				// and clear apn and retries
				StringBuffer key4 = new StringBuffer ("interfaces.").append(indexFrom).append(".destination"); 
				StringBuffer key5 = new StringBuffer ("interfaces.").append(indexTo).append(".destination"); 
				StringBuffer key6 = new StringBuffer ("interfaces.").append(indexFrom).append(".linkspeed"); 
				StringBuffer key7 = new StringBuffer ("interfaces.").append(indexTo).append(".linkspeed"); 
				StringBuffer key8 = new StringBuffer ("interfaces.").append(indexFrom).append(".type"); 
				settingsProp.setProperty(key8.toString(),"GSM-CSD");
				// Properties rejects null values, so the destination and linkspeed keys at indexTo
				// must exist. The type-specific source keys are removed, while the common keys
				// stay at indexTo.
				settingsProp.setProperty(key4.toString(), settingsProp.getProperty(key5.toString()));	
				settingsProp.remove(key5.toString());
				settingsProp.setProperty(key6.toString(), settingsProp.getProperty(key7.toString()));	
				settingsProp.remove(key7.toString());
				StringBuffer key9 = new StringBuffer ("interfaces.").append(indexFrom).append(".apn"); 
				settingsProp.remove(key9.toString());
				StringBuffer key10 = new StringBuffer ("interfaces.").append(indexFrom).append(".retries"); 
				settingsProp.remove(key10.toString());
	}
	protected  void moveGPRSToCSDValues(int indexFrom, int indexTo) {
		int endIdx;
		StringBuffer key;
		StringBuffer key2;
				// move all common keys
				for (int k=0; k < loader.CommonKeyList.length; k++) {
					key = new StringBuffer (loader.CommonKeyList[k]);
					key2 = new StringBuffer (loader.CommonKeyList[k]);
					// replace the star in the key with the index
					endIdx = key.indexOf("*");
					key = key.replace(endIdx,endIdx+1,Integer.toString(indexTo));
					key2 = key2.replace(endIdx,endIdx+1,Integer.toString(indexFrom));
					String value = (String)settingsProp.get(key.toString());
					if (value == null || value.length() <= 0) {
						settingsProp.remove(key2.toString());	
					} else {
						settingsProp.setProperty(key2.toString(), value);					
					}
				}
				// set the type to GSM-GPRS, move apn and retries,
				// and clear destination and linkspeed
				StringBuffer key4 = new StringBuffer ("interfaces.").append(indexFrom).append(".apn"); 
				StringBuffer key5 = new StringBuffer ("interfaces.").append(indexTo).append(".apn"); 
				StringBuffer key6 = new StringBuffer ("interfaces.").append(indexFrom).append(".retries"); 
				StringBuffer key7 = new StringBuffer ("interfaces.").append(indexTo).append(".retries"); 
				StringBuffer key8 = new StringBuffer ("interfaces.").append(indexFrom).append(".type"); 
				settingsProp.setProperty(key8.toString(),"GSM-GPRS");
				// Properties rejects null values, so the apn and retries keys at indexTo must
				// exist.
				settingsProp.setProperty(key4.toString(), settingsProp.getProperty(key5.toString()));	
				settingsProp.remove(key5.toString());
				settingsProp.setProperty(key6.toString(), settingsProp.getProperty(key7.toString()));	
				settingsProp.remove(key7.toString());
				StringBuffer key9 = new StringBuffer ("interfaces.").append(indexFrom).append(".destination"); 
				settingsProp.remove(key9.toString());
				StringBuffer key10 = new StringBuffer ("interfaces.").append(indexFrom).append(".linkspeed"); 
				settingsProp.remove(key10.toString());
	}
	protected  void moveValues(int indexFrom, int indexTo) {
		StringBuffer key;
		StringBuffer key2;
		    // copy the values of the indexTo keys into the indexFrom keys
			int endIdx;
			for (int k=0; k < loader.keysList.length; k++) {
				key = new StringBuffer (loader.keysList[k]);
				key2 = new StringBuffer (loader.keysList[k]);
				// replace the star in the key with the index
				endIdx = key.indexOf("*");
				key = key.replace(endIdx,endIdx+1,Integer.toString(indexTo));
				key2 = key2.replace(endIdx,endIdx+1,Integer.toString(indexFrom));
				String value = (String)settingsProp.get(key.toString());
				if (value == null || value.length() <= 0) {
					settingsProp.remove(key2.toString());	
				} else {
					settingsProp.setProperty(key2.toString(), value);					
				}
			}
	}
	// this checks the internal #  and finds the first unused one
	protected  int findLastUsedInterfacesIndex() {
		// With interfaces.0 and interfaces.1 named, this returns 2.
		for (int k=0; k < settingsProp.size(); k++) {
			StringBuffer key = new StringBuffer ("interfaces.").append(k).append(".name");
			if (settingsProp.getProperty(key.toString()) == null) {
				return k;
			}
		}
		return settingsProp.size();
	}
		 
    protected DialupSettingsElementNode makeNewNode(String NetworksIdx, String InterfacesIdx) {
			StringBuffer oldName = new StringBuffer("networks.").append(NetworksIdx).append(".name");				
			DialupSettingsElementNode node = new DialupSettingsElementNode();			
			node.setSettingKey(oldName.toString());
			node.setDefaultValue(settingsProp.getProperty(oldName.toString()));
			node.setResourceKey("getDefaultVaueFor_Network");
			node.setType("string");
			node.setNetworksNumber(NetworksIdx);
			node.setInterfacesNumber(InterfacesIdx);
			model.addElement( node);
	return node;
	}

    /**
     * Handles the menu and key commands of this screen.
     * 
     * @param e
     *            the event.
     */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
	    if (NEW_CMD.equals(cmd)) {
	    	//get 1st valid place (not the highest #), and display
	    	Hashtable msg = new Hashtable();
	    	String NetworkIndex;
	    	String InterfaceIndex;
	    	if (settingsProp == null) {
	    		NetworkIndex = "0";
	    		InterfaceIndex = "0";
	    		// createNewProp also installs the new properties as settingsProp, which
	    		// makeNewNode reads, so it must run first.
	    		Properties prop = createNewProp();
		    	msg.put("Properties", prop);
		    	DialupSettingsElementNode node = makeNewNode(NetworkIndex, InterfaceIndex);
		    	msg.put("Node", node);
	    	}else {
				// The interface index is chosen first because the new interface keys are written
				// under it.
				InterfaceIndex = Integer.toString(findLastUsedInterfacesIndex());
				NetworkIndex = addNewDIALUPtoSettingsProp(InterfaceIndex);
		    	DialupSettingsElementNode node = makeNewNode(NetworkIndex, InterfaceIndex);
		    	msg.put("Node", node);
		    	msg.put("Properties", settingsProp);
	    	} 	
	    	ArrayList key = createSettingsElementNodes(NetworkIndex,InterfaceIndex);
	    	msg.put("Elements", key);
	    	screenOwner.commandRequest(DIALUP_SETTINGS_ACCESS_CMD, msg);
	    } else if (DEFAULT_CMD.equals(cmd)) {
	    	DialupSettingsElementNode node = (DialupSettingsElementNode) menuList.getSelectedValue();
	    	if (node == null) {
	    		return;
	    	}
	    	setOneAsDefault(node); 
	    	loader.storeSettings(settingsProp);	    	
	    	// The list is rebuilt so the rows show the new default. Rows are new objects, so the
	    	// selection is restored by matching setting keys.
	    	model.clear();
			loadModelElements();
			for (int k=0; k < model.getSize(); k++) {
				DialupSettingsElementNode node2 = (DialupSettingsElementNode) model.getElementAt(k);
				// reselect the node that was set as default
				if (node2.getSettingKey().equals(node.getSettingKey())) {
					menuList.setSelectedIndex(k);
				}		
			}
	    } else if (DELETE_CMD.equals(cmd)) {
			showDeleteOptionPane(resourceBundle.getString("DeleteWarning1"));
	    } else if (e.getActionCommand().equals(SELECT_CMD)) {
    	    // With an empty list there is nothing to open.
    	    if (model.getSize() == 0) {
    	    	return;
    	    }
	    	Object selected = menuList.getSelectedValue();
	    	if (selected != null && selected instanceof DialupSettingsElementNode) {
	    		Hashtable msg = new Hashtable();
	    		DialupSettingsElementNode node = (DialupSettingsElementNode)selected;
	    		String NetworkIndex = node.getNetworksNumber();
	    		String InterfaceIndex = node.getInterfacesNumber();
	    		ArrayList key = createSettingsElementNodes(NetworkIndex, InterfaceIndex);
	    		msg.put("Elements", key);
	    		msg.put("Node", node);
	    		msg.put("Properties", settingsProp);
	    		screenOwner.commandRequest(DIALUP_SETTINGS_ACCESS_CMD, msg);
	    	}
	    } else if (e.getActionCommand().equals(CANCEL_CMD)) {
			screenOwner.commandRequest(QUIT_CMD, null);
		} else if ("Help".equals(cmd)) {
			showHelpOptionPane();
		}
	}

	// set "default" as this alias.  Then:
	// 1. if node is already default, don't do anything
	// 2. if another was already default, reset it (remove its default alias and move the higher aliases down one)
	// 3. update the node values shown in the list
	protected  void setOneAsDefault (DialupSettingsElementNode node) {
		// if a network has no "default" alias, then add one after its last non-empty alias
		String NetworkIdx = node.getNetworksNumber();
		int idx = getDefaultAliasIndex(Integer.parseInt(NetworkIdx));
        if (idx == -1) { // then no current index was found
        	// The new alias goes one past the highest non-empty alias: non-empty aliases 0 and 1
        	// give alias.2, and none gives alias.0.
        	int aliasIdx  = findAliasIndex(NetworkIdx);
        	aliasIdx++;
			StringBuffer value = new StringBuffer("networks.").append(NetworkIdx).append(".alias.").append(aliasIdx);				
        	settingsProp.setProperty(value.toString(), "default");
			Enumeration keys = settingsProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				int idx2 = new StringBuffer(key).indexOf(".alias");
				if (idx2 != -1) {
					String aliasValue = settingsProp.getProperty(key);
					// find the default alias and remove it
					if (aliasValue != null && aliasValue.equalsIgnoreCase("default")) {
						// we found a match
						StringBuffer keyBuf = new StringBuffer(key);
						// Deleting the first 9 characters drops "networks.", so
						// "networks.2.alias.0" leaves "2.alias.0" and the network index read below
						// is "2".
						keyBuf.delete(0,9);  // delete up to the network#
						String NwkIdx = keyBuf.substring(0, keyBuf.indexOf(".")); 
						// The alias just added to this network also reads "default", and comparing
						// indexes keeps it. Only the first other default alias found is removed
						// before returning.
						if (! NwkIdx.equals(NetworkIdx)) {
						   deleteDefaultAlias(key, NwkIdx);
							for (int k=0; k < model.getSize(); k++) {
								StringBuffer nameKey = new StringBuffer("networks.").append(NwkIdx).append(".name");				
								DialupSettingsElementNode nxtNode = (DialupSettingsElementNode) model.getElementAt(k);
								// clear the shown default of the previous default network
								if (nxtNode.getSettingKey().equals(nameKey.toString())) {
									nxtNode.setCurrentValue("");
									break;
								}		
							}
					        node.setCurrentValue("default");
					        return;
						}			
			        }
		        }
			}		
	        // Reached when no other network had a default alias.
	        node.setCurrentValue("default");
	        return;
        }	    					
	}
	// key should be networks.#.alias.#, and it will be deleted, then ALL entries ABOVE will move down one
	protected  void deleteDefaultAlias(String dKey, String NetwkIdx) {
		// get the #
			int aliasIdx  = Integer.parseInt(dKey.substring(dKey.lastIndexOf(".")+1));
        	aliasIdx++;    // go up one
			StringBuffer value = new StringBuffer("networks.").append(NetwkIdx).append(".alias.").append(aliasIdx);				
			StringBuffer key = new StringBuffer (dKey);	
			// value now has next index#
			String nextValue = settingsProp.getProperty(value.toString());
			if (nextValue == null) {
				settingsProp.remove(key.toString());
			}
			while (nextValue != null) {
				settingsProp.setProperty(key.toString(), nextValue);					
				//last key will have a null value if there wasn't an index higher
				aliasIdx++;
				key = new StringBuffer (value.toString());
				value = new StringBuffer("networks.").append(NetwkIdx).append(".alias.").append(aliasIdx);	
				nextValue = settingsProp.getProperty(value.toString());
				if (nextValue == null) {
					settingsProp.remove(key.toString());
				}
			}		
	}
	// takes prop and loads the model before showing list to user
	// walk thru network list in prop. if name is found, then find his interface#.
	// check interface# to see if its type is "GSM-CSD".  If it is, then add it to list
	protected  void loadModelElements(){
			String NetworkLoc = "networks.";
			int idx = 0;
			// The property count bounds the network indexes tried, so a gap in the numbering does
			// not stop the scan.
			while (idx < settingsProp.size()) {
				StringBuffer nxtNetworkLoc = new StringBuffer(NetworkLoc).append(idx).append(".name");
				Enumeration keys = settingsProp.keys();
					while (keys.hasMoreElements()) {
						String key = (String)keys.nextElement();
						if (key.equals(nxtNetworkLoc.toString())) {
							StringBuffer key1 = new StringBuffer( "networks.").append(idx).append(".routes.0.interface");
							// Only networks whose routed interface has type "GSM-CSD" are listed.
							// The interface type key must be present for every named network.
							String ifIdx = getInterfacesNumber(key1.toString());
							key1 = new StringBuffer( "interfaces.").append(ifIdx).append(".type");
							if (settingsProp.getProperty(key1.toString()).equals("GSM-CSD")) {
								DialupSettingsElementNode node = new DialupSettingsElementNode();
								node.setSettingKey(key);
								node.setDefaultValue(settingsProp.getProperty(key));
								node.setResourceKey("getDefaultVaueFor_Network");
								node.setNetworksNumber(Integer.toString(idx));
								node.setInterfacesNumber(ifIdx);
								node.setType("string");
								if (getDefaultAliasKey(idx) != null) {
									node.setCurrentValue(resourceBundle.getString("default"));
							    } 
								model.addElement(node);	
							}
						}
				    }	
        		idx++;
			}	
	}
    // returns the highest index of a non-empty key "networks.X.alias.#", or -1 if there is none
	protected  int  findAliasIndex(String NetworksInd) {
		int aliasIdx = -1;
			// Only alias indexes below the property count are checked, and empty aliases do not
			// count.
			for (int k=0; k < settingsProp.size(); k++) {
				Enumeration keys = settingsProp.keys();
				while (keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					// check to see if the key is the target string
					if (key.equals("networks."+ NetworksInd +".alias."+k)) {
						if (! settingsProp.getProperty(key).equals( ""))
					        aliasIdx = k;
			        }
				}
			}
			return aliasIdx;
	}
	// returns "default" if the network has a "default" alias, otherwise null
	protected  String getDefaultAliasKey (int NetworksInd) {
		for (int k=0; k < settingsProp.size(); k++) {
			Enumeration keys = settingsProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// check to see if the key is the target string
				if (key.equals("networks."+ NetworksInd +".alias."+k)) {
					if (settingsProp.getProperty(key).equalsIgnoreCase("default")) {
						return "default";
					}
				}
			}
		}
		return null;
    }
	/**
	 * Returns the alias index whose value is "default", ignoring case, or -1 if none is.
	 */
	protected  int  getDefaultAliasIndex(int NetworksInd) {
		for (int k=0; k < settingsProp.size(); k++) {
			Enumeration keys = settingsProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// check to see if the key is the target string
				if (key.equals("networks."+ NetworksInd +".alias."+k)) {
					if (settingsProp.getProperty(key).equalsIgnoreCase("default")) {
						return k;
					}
				}
			}
		}
		return -1;
    }

	protected  ArrayList createSettingsElementNodes(String networkIndex, String ifIndex) {
		ArrayList key = new ArrayList(14);
		key.add(makeNode(ifIndex, networkIndex, "name", "string", "HelpName", "", ""));
		key.add(makeNode(ifIndex, networkIndex, "alias", "boolean", "HelpUseAsDefault", "No", "Yes*No"));
		key.add(makeNode(ifIndex, networkIndex, "destination", "numeric", "HelpPhoneNumber", "", ""));
		key.add(makeNode(ifIndex, networkIndex, "passwordRequest", "boolean", "HelpUsePassword", "False", "True*False"));
		key.add(makeNode(ifIndex, networkIndex, "userName", "string", "HelpUsername", "", ""));
		key.add(makeNode(ifIndex, networkIndex, "password", "password", "HelpPassword", "", ""));
		key.add(makeNode(ifIndex, networkIndex, "linkspeed", "enumeration", "DataRateDesc", "9600", "9600*14400*Maximum"));	
		key.add(makeNode(ifIndex, networkIndex, "ipAddress", "ipaddress", "HelpIPAddress", "0.0.0.0", ""));
		key.add(makeNode(ifIndex, networkIndex, "dnsAddress", "ipaddress", "HelpDNSAddress", "0.0.0.0", ""));
		return key;
	}	
	
	/**
	 * defaultValues lists the choices separated by "*", as in "Yes*No". When NetworklIndex is
	 * null, the node carries the given value and gets no setting key.
	 */
	public DialupSettingsElementNode makeNode(String ifIndex, String NetworklIndex, String resourceKey, String type, String helpKey, String value, String defaultValues) {
		DialupSettingsElementNode node = new DialupSettingsElementNode();
		node.setResourceKey(resourceKey);
		node.setType(type);
		node.setEnumValues(defaultValues);
		node.setHelpKey(helpKey);
		String key;
		if (NetworklIndex != null) {  //meaning that this will come from a current saved setting
            if (resourceKey.equals("name")) {	
    	    	key = "networks." + NetworklIndex + "." + resourceKey;
			} else                   //meaning that this "alias" resourceKey
		    if (resourceKey.equals("alias")) { 
            	// The alias row edits the existing default alias if there is one. Otherwise it
            	// edits the slot after the highest non-empty alias, so alias.0 = "x" alone gives
            	// "networks.N.alias.1". With no alias at all it edits alias.0.
            	int idx = getDefaultAliasIndex(Integer.parseInt(NetworklIndex));
        	    if (idx == -1) {  // then no current index was found
        		    idx = findAliasIndex(NetworklIndex);
        		    if (idx == -1) { // then none was found
        	    	    key = "networks." + NetworklIndex + "." + resourceKey + ".0";
        		    } else {
        			   idx++;
        	    	   key = "networks." + NetworklIndex + "." + resourceKey + "." + idx;
        		    }
        	    }
        	    else {
        	    	key = "networks." + NetworklIndex + "." + resourceKey + "." + idx;
			    }    	    	
			} else {                 //lastly it will be for interfaces
                 key = "interfaces." + ifIndex + "." + resourceKey;
			}
		    node.setInterfacesNumber(ifIndex);
		    node.setNetworksNumber(NetworklIndex);
		    node.setSettingKey(key.toString());
		    String theval = settingsProp.getProperty(key.toString());
		    if (theval == null) {
		    	node.setCurrentValue("");
		    } else {
	    	    node.setCurrentValue(theval);
		    }
		} else {  //no network index: use the given value
			node.setCurrentValue(value);
		} 
		return node;
	}
	protected  String getInterfacesNumber(String ifName) {
		// The route value is matched against every property value. The index of the first
		// "interfaces." key holding that value is returned, in hashtable order. Returns null when
		// the route key is missing or nothing matches.
		String ifValue = settingsProp.getProperty(ifName);
		Enumeration keys = settingsProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = settingsProp.getProperty(key);
			// check to see if the value equals the target string
			if (value.equals(ifValue)) {
				if (key.startsWith("interfaces.")) {
					// then get # only
					StringBuffer key2 = new StringBuffer(key);
					// "interfaces.4.name" loses everything through the first dot, leaving
					// "4.name", and the part before the next dot, "4", is returned.
					key2 = key2.delete(0,key2.indexOf(".")+1);
			        key2 = new StringBuffer(key2.substring(0, key2.indexOf(".")));
			        return key2.toString();
		        }
	        }
		}	
		return null;
	}
	/**
	 * Builds one dial-up at network and interface index 0 and also replaces settingsProp.
	 */
	public Properties createNewProp() {
	   	Properties prop = new Properties();
        prop.setProperty("defaultNetworks.0","default");
        prop.setProperty("networks.0.name","");
		prop.setProperty("networks.0.alias.0","");    //this is either blank or default
		prop.setProperty("networks.0.routes.0.interface","");
		prop.setProperty("interfaces.0.name","");
		prop.setProperty("interfaces.0.type","GSM-CSD");
		prop.setProperty("interfaces.0.passwordRequest","False");
		prop.setProperty("interfaces.0.linkspeed","9600");
        settingsProp = prop;
    	return prop;
	}
	/**
	 * Each key is a template; the lookup in addNewDIALUPtoSettingsProp depends on these keys.
	 */
	public Properties createDefaultProp() {
        defaultProp  = new Properties();
        // "*" is replaced by the network or interface index of the new dialup
        defaultProp.setProperty("defaultNetworks.*","");
		defaultProp.setProperty("networks.*.name","");  					//networks.0.name
		defaultProp.setProperty("networks.*.routes.0.interface","");  	//networks.0.routes.0.interface
		defaultProp.setProperty("networks.*.alias.0","");               // either "" or "default"
		defaultProp.setProperty("interfaces.*.name","");
		defaultProp.setProperty("interfaces.*.type","GSM-CSD");         //GSM-CSD or GSM-GPRS
		defaultProp.setProperty("interfaces.*.passwordRequest","False");
		defaultProp.setProperty("interfaces.*.linkspeed","9600");
    	return defaultProp;
	}
	public void showDeleteOptionPane(String theMsg) {
		Object[] options = { resourceBundle.getString("Yes"), resourceBundle.getString("No") };
	   	final JOptionPane optionPane = new JOptionPane(theMsg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,null,options);
	   	optionPane.createInternalFrame(getParent(), resourceBundle.getString("DeleteWarning"));
	   	optionPane.addPropertyChangeListener(new PropertyChangeListener () {
			   	public void propertyChange(PropertyChangeEvent evt) {
			            if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName())) {
			                // The value received is the option label, so it is compared with the
			                // same localized "Yes" string.
			                if (evt.getNewValue().equals(resourceBundle.getString("Yes"))) {	
					    		DialupSettingsElementNode node = (DialupSettingsElementNode) menuList.getSelectedValue();
					    		if (node == null) {
					    			return;
					    		}
					    		deleteDialup( node); 
					    		// deleteDialup renumbers the keys, so the list is rebuilt from the
					    		// properties before they are stored.
					    		model.clear();
								loadModelElements();
						    	loader.storeSettings(settingsProp);
						    	revalidate();
					    	} 
			    	}
	            }		
     	});
	}
	public void showHelpOptionPane() {
	CommonHelpPane.displayHelp(getParent(), resourceBundle, "HelpTitle", "HelpDesc");
	}
}
