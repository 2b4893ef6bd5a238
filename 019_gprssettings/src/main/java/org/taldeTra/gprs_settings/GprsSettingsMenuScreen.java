/*
 * Lists the GPRS access points held in the network settings Properties that GprsSettingsLoader
 * loads, and edits that store in place. Entries are keyed by a prefix, an index and a suffix, and
 * each scan here runs from index 0 up to the first missing key. That is why New takes the first
 * free index and Delete moves the later entries down. A network is listed when its route names an
 * interface whose type is GSM-GPRS. New and Select pass the setting rows and the shared Properties
 * to the screen owner. Set as default and Delete change the Properties here, store them through
 * the loader and rebuild the list.
 */
package org.taldeTra.gprs_settings;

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
 * The list of GPRS access points (the networks of the network store whose interface has the type
 * "GSM-GPRS") and its menu: New, Set as default, Delete and Help. Select and New hand the access
 * point's settings to the access screen.
 */
public class GprsSettingsMenuScreen extends JInternalFrame implements ActionListener, MenuListener {
	public static final String SELECT_CMD = "select";
	public static final String CANCEL_CMD = "cancel";
	public static final String NEW_CMD = "New";
	public static final String DELETE_CMD = "Delete";
	public static final String DEFAULT_CMD = "SetAsDefault";
	public static final String HELP_CMD = "Help";
	public static final String GPRS_SETTINGS_ACCESS_CMD = "gprs_access_cmd";
	private static final String GPRS_TYPE = "GSM-GPRS";

	/**
	 * Receives CANCEL_CMD and GPRS_SETTINGS_ACCESS_CMD requests from actionPerformed and
	 * showAccess.
	 */
	private ScreenOwner screenOwner;
	private Container xletContainer;
	protected JList menuList;
	/**
	 * Holds one GprsSettingsElementNode for each listed access point. It is cleared and refilled
	 * by reload.
	 */
	private ListCellDataModel model;
	private ResourceBundle resourceBundle;
	/**
	 * Kept so that menuSelected can disable these two items while the list is empty.
	 */
	private JMenuItem defaultItem;
	private JMenuItem deleteItem;
	// the whole network store
	protected Properties settingsProp;
	/**
	 * Loads the store once when the screen is built, and writes it back after each default change
	 * or delete.
	 */
	protected GprsSettingsLoader loader;

	public GprsSettingsMenuScreen(Container xletContainer, ScreenOwner owner) {
		this.screenOwner = owner;
		this.xletContainer = xletContainer;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/gprs_settings/resources");
		initComponents();
	}

	public void initComponents() {
		setTitle(resourceBundle.getString("GPRSAPN"));
		setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("preferences.titlebar", Icon.class));
		loader = new GprsSettingsLoader();
		menuList = new JList();
		// F3 sends SELECT_CMD and Escape sends CANCEL_CMD to actionPerformed, while the list or a
		// component inside it has focus.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		menuList.registerKeyboardAction(this, SELECT_CMD, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		menuList.registerKeyboardAction(this, CANCEL_CMD, ks2, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		model = new ListCellDataModel(new GprsSettingsNodeAdapter());
		settingsProp = loader.loadSettings();
		// With no store loaded the list is disabled and stays empty. New then starts an empty
		// store.
		if (settingsProp == null) {
			menuList.setEnabled(false);
		} else {
			loadModelElements();
		}
		menuList.setModel(model);
		menuList.setFocusable(true);
		menuList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("NoAccess"));
		setJMenuBar(getMenubar());
		JScrollPane pane = new JScrollPane(menuList);
		getContentPane().add(pane, BorderLayout.CENTER);
	}

	public JMenuBar getMenubar() {
		JMenuBar menuBar = new JMenuBar();
		// New is placed on the bar as a menu of its own carrying NEW_CMD. The Options menu tells
		// this screen each time it is selected, through menuSelected.
		JMenu newMenu = new JMenu(resourceBundle.getString("New"));
		newMenu.setActionCommand(NEW_CMD);
		newMenu.addActionListener(this);
		JMenu optionMenu = new JMenu(resourceBundle.getString("Options"));
		optionMenu.addMenuListener(this);
		defaultItem = addItem(optionMenu, DEFAULT_CMD);
		deleteItem = addItem(optionMenu, DELETE_CMD);
		addItem(optionMenu, HELP_CMD);
		menuBar.add(newMenu);
		menuBar.add(optionMenu);
		return menuBar;
	}

	private JMenuItem addItem(JMenu menu, String cmd) {
		// The command string serves both as the resource key for the label and as the action
		// command.
		JMenuItem item = new JMenuItem(resourceBundle.getString(cmd));
		item.setActionCommand(cmd);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	public void menuSelected(MenuEvent e) {
		// Set as default and Delete are disabled while the list has no rows. A row still has to be
		// selected for them to act.
		defaultItem.setEnabled(model.getSize() > 0);
		deleteItem.setEnabled(model.getSize() > 0);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Anything other than a GprsSettingsElementNode counts as no selection, so Select, Set as
		// default and Delete then do nothing.
		GprsSettingsElementNode selected = menuList.getSelectedValue() instanceof GprsSettingsElementNode
				? (GprsSettingsElementNode) menuList.getSelectedValue() : null;
		if (NEW_CMD.equals(cmd)) {
			if (settingsProp == null) {
				settingsProp = new Properties();
			}
			// The two indices are found separately and can differ. Worked example: with interfaces
			// 0 and 1 typed and networks 0 to 2 named, the new interface gets 2 and the new
			// network gets 3.
			String interfaceIndex = Integer.toString(firstFreeIndex(GprsSettingsLoader.INTERFACES_KEY, GprsSettingsLoader.TYPE_KEY));
			String networkIndex = Integer.toString(firstFreeIndex(GprsSettingsLoader.NETWORKS_KEY, GprsSettingsLoader.NAME_KEY));
			// Each template key in keysList is set to an empty value with its * replaced: by the
			// interface index when the key starts with INTERFACES_KEY, and by the network index
			// otherwise.
			for (int k = 0; k < loader.keysList.length; k++) {
				String key = loader.keysList[k];
				String index = key.startsWith(GprsSettingsLoader.INTERFACES_KEY) ? interfaceIndex : networkIndex;
				settingsProp.setProperty(key.replace("*", index), "");
			}
			// The blank entry exists only in settingsProp. Nothing here stores it, and the same
			// Properties object goes to the owner through showAccess.
			settingsProp.setProperty(GprsSettingsLoader.INTERFACES_KEY + interfaceIndex + GprsSettingsLoader.TYPE_KEY, GPRS_TYPE);
			settingsProp.setProperty(GprsSettingsLoader.INTERFACES_KEY + interfaceIndex + ".passwordRequest", "False");
			showAccess(makeListNode(networkIndex, interfaceIndex));
		} else if (SELECT_CMD.equals(cmd)) {
			if (selected != null) {
				showAccess(selected);
			}
		} else if (DEFAULT_CMD.equals(cmd)) {
			if (selected != null) {
				// The default alias is moved, the whole store is written, and the list is rebuilt
				// with the same row selected again, found by its setting key.
				setOneAsDefault(selected.getNetworksNumber());
				loader.storeSettings(settingsProp);
				reload(selected.getSettingKey());
			}
		} else if (DELETE_CMD.equals(cmd)) {
			if (selected != null) {
				showDeleteOptionPane(selected);
			}
		} else if (CANCEL_CMD.equals(cmd)) {
			screenOwner.commandRequest(CANCEL_CMD, null);
		} else if (HELP_CMD.equals(cmd)) {
			CommonHelpPane.displayHelp(getParent(), resourceBundle, "HelpTitle", "DefaultHelpMessage");
		}
	}

	private void showAccess(GprsSettingsElementNode node) {
		// The message carries the eight setting rows for this network and interface, the list
		// node, and this screen's own Properties object itself.
		Hashtable msg = new Hashtable();
		msg.put("Elements", createSettingsElementNodes(node.getNetworksNumber(), node.getInterfacesNumber()));
		msg.put("Node", node);
		msg.put("Properties", settingsProp);
		screenOwner.commandRequest(GPRS_SETTINGS_ACCESS_CMD, msg);
	}

	/** The lowest index whose key prefix+index+suffix is not set. */
	private int firstFreeIndex(String prefix, String suffix) {
		// Worked example: with indices 0 and 1 set it returns 2. An index set after a gap is never
		// reached.
		int index = 0;
		while (settingsProp.getProperty(prefix + index + suffix) != null) {
			index++;
		}
		return index;
	}

	/** The index of the interface whose name is the network's route, or null. */
	protected String getInterfacesNumber(String networkIndex) {
		String route = settingsProp.getProperty(GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.ROUTES_KEY);
		// Interfaces are scanned from 0 for as long as their type key exists, and each interface's
		// name is compared with the route. A null route ends the loop at once.
		for (int i = 0; route != null && settingsProp.getProperty(GprsSettingsLoader.INTERFACES_KEY + i + GprsSettingsLoader.TYPE_KEY) != null; i++) {
			if (route.equals(settingsProp.getProperty(GprsSettingsLoader.INTERFACES_KEY + i + GprsSettingsLoader.NAME_KEY))) {
				return Integer.toString(i);
			}
		}
		return null;
	}

	/** Lists the networks whose interface is a GPRS one. */
	protected void loadModelElements() {
		// A network is skipped when its route finds no interface or finds one of another type. A
		// listed row whose network holds a default alias carries DEFAULT as its current value.
		for (int n = 0; settingsProp.getProperty(GprsSettingsLoader.NETWORKS_KEY + n + GprsSettingsLoader.NAME_KEY) != null; n++) {
			String networkIndex = Integer.toString(n);
			String interfaceIndex = getInterfacesNumber(networkIndex);
			if (interfaceIndex != null && GPRS_TYPE.equals(settingsProp.getProperty(GprsSettingsLoader.INTERFACES_KEY + interfaceIndex + GprsSettingsLoader.TYPE_KEY))) {
				GprsSettingsElementNode node = makeListNode(networkIndex, interfaceIndex);
				if (getDefaultAliasIndex(networkIndex) != -1) {
					node.setCurrentValue(GprsSettingsLoader.DEFAULT);
				}
				model.addElement(node);
			}
		}
	}

	private GprsSettingsElementNode makeListNode(String networkIndex, String interfaceIndex) {
		// The row's setting key is the network's name key, and its default value is the name
		// itself. The two indices let later commands find the network's and the interface's
		// entries.
		String key = GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.NAME_KEY;
		GprsSettingsElementNode node = new GprsSettingsElementNode();
		node.setSettingKey(key);
		node.setDefaultValue(settingsProp.getProperty(key));
		node.setResourceKey("getDefaultVaueFor_Network");
		node.setType("string");
		node.setNetworksNumber(networkIndex);
		node.setInterfacesNumber(interfaceIndex);
		return node;
	}

	private void reload(String selectedKey) {
		// With a null selectedKey no row matches, so the rebuilt list has no selection.
		model.clear();
		loadModelElements();
		for (int k = 0; k < model.getSize(); k++) {
			if (((GprsSettingsElementNode) model.getElementAt(k)).getSettingKey().equals(selectedKey)) {
				menuList.setSelectedIndex(k);
			}
		}
	}

	/** The index K of the network's alias "networks.N.alias.K" that reads "default", or -1. */
	protected int getDefaultAliasIndex(String networkIndex) {
		String prefix = GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.ALIAS + ".";
		// An alias after a gap in the indices is never seen.
		for (int k = 0; settingsProp.getProperty(prefix + k) != null; k++) {
			if (settingsProp.getProperty(prefix + k).equalsIgnoreCase(GprsSettingsLoader.DEFAULT)) {
				return k;
			}
		}
		return -1;
	}

	/** Gives this network the "default" alias and takes it from every other network. */
	protected void setOneAsDefault(String networkIndex) {
		// For every other network that holds the default at K, the aliases above K move down one
		// and the last one is removed, so no gap is left. Worked example: .0=a, .1=default, .2=b
		// becomes .0=a, .1=b.
		for (int n = 0; settingsProp.getProperty(GprsSettingsLoader.NETWORKS_KEY + n + GprsSettingsLoader.NAME_KEY) != null; n++) {
			int k = getDefaultAliasIndex(Integer.toString(n));
			if (k != -1 && !Integer.toString(n).equals(networkIndex)) {
				String prefix = GprsSettingsLoader.NETWORKS_KEY + n + GprsSettingsLoader.ALIAS + ".";
				for (; settingsProp.getProperty(prefix + (k + 1)) != null; k++) {
					settingsProp.setProperty(prefix + k, settingsProp.getProperty(prefix + (k + 1)));
				}
				settingsProp.remove(prefix + k);
			}
		}
		// DEFAULT is written at the first alias index that is missing or empty. Worked example:
		// .0=a, .1 empty puts default at .1.
		if (getDefaultAliasIndex(networkIndex) == -1) {
			String prefix = GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.ALIAS + ".";
			int k = 0;
			while (settingsProp.getProperty(prefix + k) != null && settingsProp.getProperty(prefix + k).length() > 0) {
				k++;
			}
			settingsProp.setProperty(prefix + k, GprsSettingsLoader.DEFAULT);
		}
	}

	/** Removes the network and its interface; the networks and interfaces after them move down one. */
	protected void deleteAccess(GprsSettingsElementNode node) {
		// Every key is rebuilt into a new Properties. renumber returns the very same String when
		// it leaves a key alone, so the == tests move on to the next prefix only in that case. A
		// null result drops the key. Worked example: deleting network 1 and interface 0 turns
		// network 2's keys into network 1's and interface 1's into interface 0's.
		int networkIndex = Integer.parseInt(node.getNetworksNumber());
		int interfaceIndex = Integer.parseInt(node.getInterfacesNumber());
		Properties renumbered = new Properties();
		for (Enumeration keys = settingsProp.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			String newKey = renumber(key, GprsSettingsLoader.NETWORKS_KEY, networkIndex);
			newKey = newKey == key ? renumber(key, GprsSettingsLoader.DEFAULTNETWORKS_KEY, networkIndex) : newKey;
			newKey = newKey == key ? renumber(key, GprsSettingsLoader.INTERFACES_KEY, interfaceIndex) : newKey;
			if (newKey != null) {
				renumbered.setProperty(newKey, settingsProp.getProperty(key));
			}
		}
		// The store is emptied and refilled in place, so any holder of the settingsProp object
		// sees the renumbered keys.
		settingsProp.clear();
		settingsProp.putAll(renumbered);
	}

	/** The key with its index after prefix lowered by one when above deleted, null when it is deleted, else the key itself. */
	private static String renumber(String key, String prefix, int deleted) {
		if (!key.startsWith(prefix)) {
			return key;
		}
		// The index runs from the end of the prefix to the next dot, or to the end of the key.
		// Worked example with prefix P and deleted 1: P0.x stays, P1.x gives null, P3.x gives
		// P2.x.
		int end = key.indexOf('.', prefix.length());
		end = end == -1 ? key.length() : end;
		int index = Integer.parseInt(key.substring(prefix.length(), end));
		if (index == deleted) {
			return null;
		}
		return index < deleted ? key : prefix + (index - 1) + key.substring(end);
	}

	protected ArrayList createSettingsElementNodes(String networkIndex, String interfaceIndex) {
		// The eight rows are kept in the order they are sent with GPRS_SETTINGS_ACCESS_CMD. Each
		// enum value string holds its two choices joined by *.
		ArrayList list = new ArrayList(8);
		list.add(makeNode(networkIndex, interfaceIndex, "name", "string", "ChooseName", ""));
		list.add(makeNode(networkIndex, interfaceIndex, "alias", "boolean", "ChooseDefault", "Yes*No"));
		list.add(makeNode(networkIndex, interfaceIndex, "apn", "string", "ChooseAPNName", ""));
		list.add(makeNode(networkIndex, interfaceIndex, "passwordRequest", "boolean", "ChooseUsePassword", "True*False"));
		list.add(makeNode(networkIndex, interfaceIndex, "userName", "string", "ChooseUsername", ""));
		list.add(makeNode(networkIndex, interfaceIndex, "password", "password", "ChoosePassword", ""));
		list.add(makeNode(networkIndex, interfaceIndex, "ipAddress", "ipaddress", "ChooseIPAddress", ""));
		list.add(makeNode(networkIndex, interfaceIndex, "dnsAddress", "ipaddress", "ChooseDNSAddress", ""));
		return list;
	}

	/**
	 * One setting row: the name and the alias (the default alias, else the next free one) are
	 * network keys, the others keys of the interface.
	 */
	protected GprsSettingsElementNode makeNode(String networkIndex, String interfaceIndex, String resourceKey, String type, String helpKey, String enumValues) {
		GprsSettingsElementNode node = new GprsSettingsElementNode();
		node.setResourceKey(resourceKey);
		node.setType(type);
		node.setHelpKey(helpKey);
		node.setEnumValues(enumValues);
		node.setNetworksNumber(networkIndex);
		node.setInterfacesNumber(interfaceIndex);
		String key;
		if (resourceKey.equals("name")) {
			key = GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.NAME_KEY;
		} else if (resourceKey.equals("alias")) {
			// With no default alias the row takes the first alias index that is missing or empty,
			// so its key is one that holds no value yet.
			int k = getDefaultAliasIndex(networkIndex);
			if (k == -1) {
				for (k = 0; settingsProp.getProperty(GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.ALIAS + "." + k, "").length() > 0; k++);
			}
			key = GprsSettingsLoader.NETWORKS_KEY + networkIndex + GprsSettingsLoader.ALIAS + "." + k;
		} else {
			key = GprsSettingsLoader.INTERFACES_KEY + interfaceIndex + "." + resourceKey;
		}
		node.setSettingKey(key);
		// A key not set yet reads as an empty current value.
		node.setCurrentValue(settingsProp.getProperty(key, ""));
		return node;
	}

	private void showDeleteOptionPane(final GprsSettingsElementNode node) {
		final String yes = resourceBundle.getString("Yes");
		// The pane is built as an internal frame in the parent. Its listener acts only when the
		// chosen value is the Yes label: it deletes the entry, stores the store and rebuilds the
		// list with no row selected.
		JOptionPane optionPane = new JOptionPane(resourceBundle.getString("DeleteWarning1"), JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, new Object[] { yes, resourceBundle.getString("No") });
		optionPane.createInternalFrame(getParent(), resourceBundle.getString("DeleteWarning"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && yes.equals(evt.getNewValue())) {
					deleteAccess(node);
					loader.storeSettings(settingsProp);
					reload(null);
				}
			}
		});
	}
}
