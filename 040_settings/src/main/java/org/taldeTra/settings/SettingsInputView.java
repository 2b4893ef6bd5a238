/*
 * Shows an internal frame for editing one setting of a SettingElementNode and writes the result
 * back through SettingsService. A constructor gathers the node, its key and a Properties copy,
 * either from a caller's Hashtable or by loading the store. createPane then builds one pane chosen
 * by the node's field type: a text or password field, a two-choice option pane, an enumeration
 * list, a list of names read from another bundle, or a list of media items fetched on a background
 * thread. Menu selections and keystrokes reach actionPerformed, which validates the input and puts
 * it into settingsProp. In single-setting mode it saves at once; otherwise it only raises
 * JListSettingsScreen.needsSave and hands control back to the ScreenOwner.
 */
package org.taldeTra.settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.microedition.media.Manager;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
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
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * The frame is its own ActionListener, so every menu and keyboard action lands in actionPerformed,
 * which tells them apart by action command or source.
 */
public class SettingsInputView extends JInternalFrame implements ActionListener{
	
	private JPanel panel;
	/**
	 * Filled off the event thread with Handle entries, plus an optional WrappedSettingListItem for
	 * "none".
	 */
	private JList infoBrowserList;
	/**
	 * Handle resolved from the stored URI. setSelectedHandle uses it to preselect an entry, and
	 * getSecondaryText uses it to mark the active one.
	 */
	private Handle propertyHandle;
	/**
	 * When true, a confirmed value is written to the store right away. When false, the change is
	 * only flagged through JListSettingsScreen.needsSave.
	 */
	private boolean handleSingleSetting;
	private JMenu leftMenu;
	private JMenu rightMenu;
	private static final String DONE = "launch";
	private static final String CANCEL = "cancel";
	private InformationService infoService;
	/**
	 * Bundle root key that names the Properties store read and written through SettingsService.
	 */
	private String settingStorename = "";
	/**
	 * The component the current pane built. actionPerformed branches on its runtime type to know
	 * where to read the value.
	 */
	private JComponent inputComponent;
	private JTextField textField;
	/**
	 * Maps each displayed, localized string back to the raw value that is stored under key.
	 */
	private Map settingsLookup;
	private SettingsService settingsService;
	private JPasswordField passwordField;
	private SettingElementNode selectedElementNode;
	private ScreenOwner screenOwner;
	private Properties settingsProp;
	private String key;
	private String inputValue;
	private ResourceBundle resourceBundle;
	/**
	 * PASSWORD_MODE keeps the int default 0, so it differs from TEXT_MODE (1). mode decides which
	 * field actionPerformed reads.
	 */
	private int PASSWORD_MODE ;
	private int TEXT_MODE  =1;
	private int mode  = TEXT_MODE;
	/**
	 * Set when the node's enum values include "none". It adds a localized "none" entry that sorts
	 * first and shifts the start index in setSelectedHandle.
	 */
	boolean infoBrowserItem_none;
	private final static String NONE = "none";
	/**
	 * Only the group constructor sets this map.
	 */
	Hashtable settingsObject = null;
	private static final boolean KEEP_ASPECT_RATION = true;
	/**
	 * Image thumbnails in the media list are scaled to 32 by 32, keeping their aspect ratio.
	 */
	private static final Dimension IMAGE_DIMENSION = new Dimension(32, 32);

	/**
	 * Constructor to use to launch a view that manages a group of elements
	 * @param screenOwner
	 * @param settingsObject
	 */
	public SettingsInputView(ScreenOwner screenOwner, Hashtable settingsObject)
	{
		this.screenOwner = screenOwner;
		this.settingsObject = settingsObject;
		// The map must supply the node, the Properties and the key. The properties are used as
		// passed and are not reloaded from the store.
		setSelectedElementNode( (SettingElementNode)this.settingsObject.get(" ElementNode"));
		this.settingsProp = (Properties)this.settingsObject.get("Properties");
		this.key = (String)this.settingsObject.get("Key");
		this.settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
		this.settingStorename = selectedElementNode.getBundleRootKey();
		handleSingleSetting = true;
		// A parent menu marked dynamic switches to group mode, where confirming only flags the
		// change and the caller is responsible for saving.
		if(selectedElementNode.getParent() instanceof SettingMenuNode && ((SettingMenuNode)selectedElementNode.getParent()).isDynamic())
			handleSingleSetting = false;
		initOptionPane();
	}
	
	/**
	 * Constructor to use to launch a view of a single element
	 * @param screenOwner
	 * @param selectedNode
	 */
	public SettingsInputView(ScreenOwner screenOwner, SettingElementNode selectedNode)
	{
		this.screenOwner = screenOwner;
		setSelectedElementNode(selectedNode);
		handleSingleSetting = true;
			// Must run before initOptionPane, because every pane reads settingsProp and key.
			loadSetting();
		initOptionPane();
	}
	
	private void initOptionPane()
	{
		// Loaded before createPane because each pane takes its menu labels from this bundle.
		this.resourceBundle  = ResourceBundle.getBundle("org/taldeTra/settings/resources");
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// F3 confirms and Escape cancels while focus is anywhere inside the panel. Both reach
		// actionPerformed with the commands DONE and CANCEL.
		panel.registerKeyboardAction(this, DONE, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		panel.registerKeyboardAction(this, CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		createPane();
	}

	/*************************************************************************************************************************
	 *       METHODS TO LOAD AND SAVE SETTINGS
	 *************************************************************************************************************************/

	public void setSelectedElementNode(SettingElementNode selectedNode)
	{
		this.selectedElementNode = selectedNode;
	}

	/**
	 * Reads the whole store into settingsProp. If no store exists, it starts from an empty
	 * Properties that holds only the node's default value. Nothing is written back here.
	 */
	public void loadSetting()
	{			
		settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
		this.key = selectedElementNode.getFullKey();
		settingStorename = selectedElementNode.getBundleRootKey();
		try{
			settingsProp = settingsService.get(settingStorename);
		} catch(NoSuchSettingsException ex)
		{
			settingsProp = new Properties();
			if(selectedElementNode.getDefaultValue()!=null)
			{
				String defaultVal  = selectedElementNode.getDefaultValue();
				settingsProp.put(key, defaultVal);
			}
		}
	}

	/**
	 * Chooses the pane by field type. Type 2 gets a masked field, 3 the two-choice pane, 4 the
	 * enum list, 7 the media list and 10 the settings-name list. Types 0, 1, 5 and 8, and any
	 * other value, get a plain text field.
	 */
	public void createPane()
	{
		setTitle(selectedElementNode.getString());
		setFrameIcon(getImage("preferences.titlebar"));
		if(selectedElementNode.getFieldType() == 0)
			createInputPane(false);
		else if(selectedElementNode.getFieldType() == 3)
			createOptionPane();
		else if(selectedElementNode.getFieldType() == 2)
			createInputPane(true);
		else if(selectedElementNode.getFieldType() == 5)
			createInputPane(false);
		else if(selectedElementNode.getFieldType() == 1)
			createInputPane(false);
		else if(selectedElementNode.getFieldType() == 4)
			createEnumPane();
		else if(selectedElementNode.getFieldType() == 7)
			createInfoBrowserPane();
		else if(selectedElementNode.getFieldType() == 10)
			createSettingsListPane();
		else if(selectedElementNode.getFieldType() == 8)
			createInputPane(false);
		else 
			createInputPane(false);
	}

	/**
	 * Looks the icon up in the current theme by key.
	 */
	protected static Icon getImage(String themeKey)
	{
		return (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(themeKey,Icon.class);
	}

	/**
	 * Lists the localized text of each enum key and records text→key in settingsLookup. For
	 * example, keys "on" and "off" with "off" stored select the localized text of "off". When the
	 * stored value matches no key, index 0 is selected.
	 */
	public void createEnumPane()
	{
		if(settingsLookup == null)
			settingsLookup = new Hashtable();

		Enumeration elements = selectedElementNode.getEnumValues();
		JList enumList = new JList();
		DefaultListModel defaultModel = new DefaultListModel();
		enumList.setModel(defaultModel);
		
		int propertySet = 0;
		while(elements.hasMoreElements())
		{
			String key  = (String)elements.nextElement();
			String val = selectedElementNode.getString(key);
			settingsLookup.put(val,key);
			defaultModel.addElement(val);
			// propertySet makes sure only the first matching entry is selected and scrolled to.
			if(propertySet==0 && settingsProp.getProperty(this.key) != null && settingsProp.getProperty(this.key).equals(key) )
			{
				enumList.setSelectedValue(val,true);
				propertySet = 1;
			}
		}
		if(propertySet==0)
			enumList.setSelectedIndex(0);	
		enumList.ensureIndexIsVisible(enumList.getSelectedIndex());
		JMenuBar menuBar = new JMenuBar();
		leftMenu = new JMenu();
		rightMenu = new JMenu();

		// For an empty list the left menu stays an untitled menu with no listener, so nothing can
		// be confirmed from it.
		if(!defaultModel.isEmpty())
		{
			leftMenu = new JMenu(resourceBundle.getString("Select"));
			leftMenu.setActionCommand(DONE);
			leftMenu.addActionListener(this);
		}

		// With a help text, the right menu opens help; without one it cancels. Either way
		// actionPerformed handles it through rightMenu.
		if(selectedElementNode.getHelpKey()!=null)
		{
			rightMenu= new JMenu(resourceBundle.getString("Help"));
			rightMenu.setActionCommand("Help");
		}
		else{
			rightMenu= new JMenu(resourceBundle.getString("Cancel"));
			rightMenu.setActionCommand(CANCEL);
		}
		rightMenu.addActionListener(this);

		menuBar.add(leftMenu);
		menuBar.add(rightMenu);
		setJMenuBar(menuBar);
		this.inputComponent = enumList;
		// The list is only disabled here. actionPerformed also turns every action on a read-only
		// node into a cancel.
		if(selectedElementNode.isReadOnly())
		{
			enumList.setEnabled(false);
		}
		JScrollPane scrollPane_2 = new JScrollPane(inputComponent);
		scrollPane_2.setBorder(null);
		panel.add(scrollPane_2,BorderLayout.CENTER);
		panel.revalidate();
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Every enum value is scanned. A "none" value turns on the extra entry, and the last value
	 * read becomes the MIME prefix used to filter content types.
	 */
	public void createInfoBrowserPane() {
		Enumeration enumeration = this.selectedElementNode.getEnumValues();
		String constraint = "";
		while(enumeration.hasMoreElements())
		{
			constraint = (String)enumeration.nextElement();
			if(constraint.equals(NONE))
				infoBrowserItem_none = true;
		}
		// Starts from every content type the media Manager reports for all protocols, then appends
		// the theme type so themes can be listed too.
		String values[] = Manager.getSupportedContentTypes(null);
		values = addNonPlayableMimeTypes(values);
		// Soft menus are only built when the node has help text. Otherwise only F3 and Escape,
		// registered on the list, drive the pane.
		if(selectedElementNode.getHelpKey() != null) {
			JMenuBar menuBar = new JMenuBar();
			leftMenu = new JMenu(resourceBundle.getString("Select"));
			leftMenu.setActionCommand(DONE);
			leftMenu.addActionListener(this);    	  	
			rightMenu = new JMenu(resourceBundle.getString("Help"));
			rightMenu.setActionCommand("Help");
			rightMenu.addActionListener(this);
			menuBar.add(leftMenu);
			menuBar.add(rightMenu);
			setJMenuBar(menuBar);

		}
		final String[] finalListTypes = values;
		final String finalMimeType = constraint;
		infoBrowserList = new JList();
		inputComponent = infoBrowserList;
		JScrollPane scrollPane_2 = new JScrollPane(infoBrowserList);
		getContentPane().add(scrollPane_2, BorderLayout.CENTER);
		// Queries to the information service run off the event thread. Selecting the stored entry
		// is posted back to it afterwards.
		Thread th = new Thread() {
			{
				setPriority(5);
			}

			public void run() {
				populateInfoBrowserList(SettingsInputView.filterMimeTypes(finalListTypes, finalMimeType));
				// An image prefix switches the list to double-height cells so the thumbnails fit.
				if("image".equalsIgnoreCase(finalMimeType)) {
					infoBrowserList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
					infoBrowserList.setPrototypeCellValue(PrototypeCellData.getDoubleLinePrototypeCellData());
				}
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Runs after the list entries posted by populateInfoBrowserList, because
						// those were queued earlier. If the stored value cannot be resolved, the
						// selection is left as it is.
						if(infoBrowserList.getComponentCount() > 0 && settingsProp.getProperty(key) != null) {
							String entry = settingsProp.getProperty(key);
							try {
								propertyHandle = infoService.getHandle(entry);
								if(propertyHandle != null)
									setSelectedHandle(propertyHandle);
								else
									infoBrowserList.setSelectedIndex(0);
							} catch(URISyntaxException e) {
							} catch(InformationServiceException e) {
							}
						}
					}
				});
			}
		};
		th.start();
	}
	
	/**
	 * The node's first two enum values are read as a bundle name and a setting name. Each name is
	 * shown and stored as the same string, and the stored name is preselected, falling back to
	 * index 0.
	 */
	public void createSettingsListPane() {
		if(settingsLookup == null)
			settingsLookup = new Hashtable();

		Enumeration elements = selectedElementNode.getEnumValues();
		String bundleName = (String)elements.nextElement();
		String settingName = (String)elements.nextElement();
		ArrayList list = loadSettingsObjectNames(bundleName,settingName);
		JList enumList = new JList();
		DefaultListModel defaultModel = new DefaultListModel();
		enumList.setModel(defaultModel);
		int propertySet = 0;
		Iterator  iterator = list.iterator();
		while(iterator.hasNext())
		{ 
			String key  = (String)iterator.next();
			String val = key;
			settingsLookup.put(val,key);
			defaultModel.addElement(val);
			if(propertySet==0 && settingsProp.getProperty(this.key) != null && settingsProp.getProperty(this.key).equals(key) )
			{
				enumList.setSelectedValue(val,true);
				propertySet = 1;
			}
		}

		if(propertySet==0)
			enumList.setSelectedIndex(0);
		enumList.ensureIndexIsVisible(enumList.getSelectedIndex());
		// Soft menus exist only when the node has help text. Otherwise the F3 and Escape bindings
		// on the panel are the only actions.
		if(selectedElementNode.getHelpKey()!=null)
		{
			JMenuBar menuBar = new JMenuBar();
			leftMenu = new JMenu(resourceBundle.getString("Select"));
			leftMenu.setActionCommand(DONE);
			leftMenu.addActionListener(this);
			rightMenu= new JMenu(resourceBundle.getString("Help"));
			rightMenu.setActionCommand("Help");
			rightMenu.addActionListener(this);
			menuBar.add(leftMenu);
			menuBar.add(rightMenu);
			setJMenuBar(menuBar);
		}
		this.inputComponent = enumList;
		if(selectedElementNode.isReadOnly())
		{
			enumList.setEnabled(false);
		}
		JScrollPane scrollPane_2 = new JScrollPane(inputComponent);
		scrollPane_2.setBorder(null);
		panel.add(scrollPane_2,BorderLayout.CENTER);
		panel.revalidate();
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Collects the values of keys that start with "pxlogical." or "networks." and end in ".name".
	 * For example, "networks.home.name=Home" yields "Home". The order follows the Properties
	 * enumeration, and a missing bundle yields an empty list.
	 */
	protected ArrayList loadSettingsObjectNames(String bundleName,String groupName)
	{
		Properties props = null;
		ArrayList objectNames = new ArrayList();
		try {
			props = settingsService.get(bundleName);
			Enumeration keys = props.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				if ((key.startsWith("pxlogical.") || key.startsWith("networks.")) && key.endsWith(".name"))
				{
					objectNames.add(props.getProperty(key));
				}	
			}
		} catch (NoSuchSettingsException e) {System.out.println("no such settings exception");}

		return objectNames;
	}

	/**
	 * Copies the array into one that is one slot longer and puts the theme type last. For example,
	 * three supported types become four.
	 */
	private static String[] addNonPlayableMimeTypes(String supportedTypes[]) {
		int originalLength = supportedTypes.length;
		String filteredTypes[] = new String[originalLength+1];
		System.arraycopy(supportedTypes, 0, filteredTypes, 0, originalLength);
		filteredTypes[originalLength] = "application/vnd.taldetra.theme";
		return filteredTypes;
	}

	/**
	 * Selects the first entry whose name attribute or URI matches the handle, or index 0 if none
	 * does. An empty model is left alone.
	 */
	public void setSelectedHandle(Handle handle) throws InformationServiceException {

		if(infoBrowserList.getModel().getSize() > 0) {
			int i = 0;
			// The "none" entry sorts to index 0 and is not a Handle, so the scan starts at 1 to
			// avoid casting it.
			if(infoBrowserItem_none)
				i ++;
			for(; i < infoBrowserList.getModel().getSize(); i++) {
				Handle h = (Handle)infoBrowserList.getModel().getElementAt(i);
				if(handle.getAttribute("name").equals(h.getAttribute("name")) || handle.getURI().equals(h.getURI())) {
					infoBrowserList.setSelectedIndex(i);
					return;
				}
			}
			infoBrowserList.setSelectedIndex(0);
		}
	}

	/**
	 * Keeps the types that start with the prefix, in their original order. For example, prefix
	 * "image" keeps "image/png" and "image/jpeg" but drops "audio/mpeg". j always equals the list
	 * size, so each add appends.
	 */
	private static ArrayList filterMimeTypes(String mimeTypes[], String mimeType) {
		
		ArrayList list = new ArrayList();
		int j = 0;
		for(int i = 0; i < mimeTypes.length; i++)
			if( mimeTypes[i].startsWith(mimeType))
				list.add(j++, mimeTypes[i]);
		return list;
	}
	
	/**
	 * Runs on the background thread. It queries every MIME type into one collection and logs
	 * failures for a type without stopping. Every Swing change is posted with invokeLater, so the
	 * loading label, the "none" entry and the handles reach the model in that order.
	 */
	private void populateInfoBrowserList(ArrayList mimeTypes) {
		final JLabel loadingLabel = new JLabel(resourceBundle.getString("Loading"), SwingConstants.CENTER);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				getContentPane().add(loadingLabel, BorderLayout.CENTER);
			}
		});
		java.util.List list = mimeTypes;
		final ListISBCollection listisbcollection = new ListISBCollection();
		infoService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		if (list != null && !list.isEmpty()) {
			for(Iterator iter = list.iterator(); iter.hasNext();)
			{
				String mimeType = (String)iter.next();
				try {
					infoService.getResultSet(mimeType, listisbcollection);
				} catch(InformationServiceException e) {
					System.err.println( "ERROR TRYING TO LOAD INFO: " + e.getMessage());
				}
			}
		}
		// The model pairs the adapter, which draws text and icons, with the comparator that keeps
		// "none" ahead of the handles.
		final ListCellDataModel lm = new ListCellDataModel(new WrappedHandleAdapter(), new ListCellDataItemComparator());
		this.infoBrowserList.setModel(lm);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				getContentPane().remove(loadingLabel);
			}
		});
		if(infoBrowserItem_none)
		{
			final String s = NONE;
			if(this.settingsLookup == null)
				settingsLookup = new Hashtable();
			final String localizedVal = resourceBundle.getString(s);
			final String originalVal = s;
			// Maps the localized "none" back to "none", which finishLeftInput treats as removing
			// the key.
			settingsLookup.put(localizedVal,originalVal);
			EventQueue.invokeLater(new Runnable(){public void run(){lm.addElement(new WrappedSettingListItem(localizedVal, null));}});
		}
		for(int i = 0; i < listisbcollection.size(); i++) {
			// An effectively final copy of the index, captured by the posted Runnable.
			final int j = i;
			EventQueue.invokeLater(new Runnable() {public void run() {lm.addElement(listisbcollection.get(j)); }});
		}

		// The list gets its own F3 and Escape bindings because this pane puts the list's scroll
		// pane straight into the frame rather than inside panel.
		this.infoBrowserList.registerKeyboardAction(this, DONE, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		this.infoBrowserList.registerKeyboardAction(this, CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Builds a masked field when secretText is true and a plain field otherwise, prefilled from
	 * settingsProp. Only the plain field honours read-only. The left menu "Continue" confirms, and
	 * the right menu is an empty placeholder with no listener.
	 */
	public void createInputPane(boolean secretText)
	{
		String val = "";
		if(secretText)
		{
			passwordField = new JPasswordField();
			mode = PASSWORD_MODE;
			if(settingsProp.getProperty(key)!= null)
				passwordField.setText(settingsProp.getProperty(key));
		} 
		else 
		{ 
			textField = new JTextField();
			if(selectedElementNode.isReadOnly())
				textField.setEditable(false);
			mode = TEXT_MODE;
			if(settingsProp.getProperty(key)!= null)
			{
				val = settingsProp.getProperty(key);
				textField.setText(val);
			}
		}
		// With help text, the field takes row 0, stretched horizontally, and the wrapped,
		// unfocusable help text fills row 1. Because inputComponent becomes that JPanel,
		// actionPerformed relies on mode to find the field.
		if(selectedElementNode.getHelpKey()!=null)
		{
			JPanel thePanel = new JPanel();
			thePanel.setLayout(new GridBagLayout());
			JTextArea helpPane= new JTextArea(selectedElementNode.getString(selectedElementNode.getHelpKey()),3,20);
			helpPane.setLineWrap(true);
			helpPane.setWrapStyleWord(true);
			helpPane.setEditable(false);
			helpPane.setFocusable(false);
			helpPane.setOpaque(false);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=0;
			gbc.weightx=1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			if(secretText)
			{
				setComponentType(passwordField);
				thePanel.add(passwordField,gbc);
			} else 
			{
				setComponentType(textField);
				thePanel.add(textField,gbc);	
			}

			gbc.gridy=1;
			gbc.weighty=.5;
			gbc.fill = GridBagConstraints.BOTH;
			thePanel.add(helpPane,gbc);	
			inputComponent = thePanel;

		} else{
			if(secretText)
			{	
				setComponentType(passwordField);
				inputComponent = passwordField;
			}
			else {
				setComponentType(textField);
				inputComponent = textField;
			}
		}

		panel.add(inputComponent,BorderLayout.CENTER);
		panel.revalidate();

		JMenuBar menuBar = new JMenuBar();

		leftMenu = new JMenu(resourceBundle.getString("Continue"));
		rightMenu = new JMenu();

		leftMenu.setActionCommand(DONE);
		leftMenu.addActionListener(this);

		menuBar.add(leftMenu);
		menuBar.add(rightMenu);

		getContentPane().add(panel, BorderLayout.CENTER);
		setJMenuBar(menuBar);
	}

	/**
	 * Passes an input hint to ComponentType that depends on the field type. Field types without
	 * their own hint also default to text input mode.
	 */
	private void setComponentType(JComponent component)
	{
		if(selectedElementNode.getFieldType() == 1)
			ComponentType.setComponentType(component, 3);
		else if (selectedElementNode.getFieldType() == 8)
			ComponentType.setComponentType(component, 5);
		else if (selectedElementNode.getFieldType() == 5)
			ComponentType.setComponentType(component, 4);
		else 
		{
			ComponentType.setComponentType(component, 524288);
			DefaultInputMode.setDefaultInputMode(component, DefaultInputMode.TEXT);
		}
	}

	/**
	 * Turns the node's two enum values into the left and right menu labels and records
	 * label→value. The help text is shown in a pane that never scrolls. A choice is made only
	 * through those menus.
	 */
	public void createOptionPane()
	{
		if(settingsLookup == null)
			settingsLookup = new Hashtable();

		String helpText = selectedElementNode.getString(selectedElementNode.getHelpKey());
		Enumeration elements = selectedElementNode.getEnumValues();
		// Sized for exactly two enum values, one per soft menu.
		String[] optionVals = new String[2];
		int j = 0;
		while(elements.hasMoreElements())
		{	
			optionVals[j] = (String)elements.nextElement();
			j++;
		}
		String leftOption = selectedElementNode.getString(optionVals[0]);
		settingsLookup.put(leftOption,optionVals[0]);
		String rightOption = selectedElementNode.getString(optionVals[1]);
		settingsLookup.put(rightOption, optionVals[1]);
		JTextArea helpPane = new JTextArea(helpText);
		helpPane.setLineWrap(true);
		helpPane.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
		helpPane.setWrapStyleWord(true);
		helpPane.setOpaque(false);
		helpPane.setEditable(false);
		this.inputComponent = helpPane;
		JScrollPane scrollPane = new JScrollPane(inputComponent,JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setFocusable(true);
		JViewport viewPort = scrollPane.getViewport();
		viewPort.setOpaque(false);
		viewPort.setBorder(null);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		panel.add(scrollPane,BorderLayout.CENTER);
		panel.revalidate();
		JMenuBar menuBar = new JMenuBar();
		leftMenu = new JMenu(leftOption);
		rightMenu = new JMenu(rightOption);
		leftMenu.setActionCommand("LeftOption");
		rightMenu.setActionCommand("RightOption");
		leftMenu.addActionListener(this);
		rightMenu.addActionListener(this);
		// F3 is removed so this pane cannot be confirmed without picking one of the two options.
		panel.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		menuBar.add(leftMenu);
		menuBar.add(rightMenu);
		setJMenuBar(menuBar);
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Shows the node's help text in an internal frame on the parent container with a single Close
	 * button.
	 */
	private void showHelpOptionPane()
	{
		String helpBuffer = selectedElementNode.getString(selectedElementNode.getHelpKey());
		JOptionPane optionPane = new JOptionPane(helpBuffer,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new Object[]{null,resourceBundle.getString("Close")});
		optionPane.createInternalFrame(this.getParent(), resourceBundle.getString("HelpTitle"));
	}

	/**
	 * Warns that a required value is empty. Choosing "Continue" saves the empty value anyway
	 * through finishLeftInput, while "Back" leaves the editor open.
	 */
	private void showRequiredOptionPane(String xlmfileName)
	{	
		final JOptionPane optionPane = new JOptionPane(resourceBundle.getString("EmptyRequiredValue"),
													   JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,
													   new Object[]{resourceBundle.getString("Continue"),resourceBundle.getString("Back")});	
		final String fileName  = xlmfileName;
		optionPane.createInternalFrame(this.getParent(), resourceBundle.getString("Help"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if ( "value".equals(prop)) {
					Object value = e.getNewValue();
					if (value.equals(resourceBundle.getString("Continue")))
						finishLeftInput(fileName);
				}
			}
		});
	}

	/**
	 * Shows the message in an internal error frame with one Continue button. The editor stays open
	 * so the value can be corrected.
	 */
	private void showErrorOptionPane(String message)
	{	
		JOptionPane optionPane = new JOptionPane(message,
												 JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,
												 new Object[]{resourceBundle.getString("Continue"),null});	
		optionPane.createInternalFrame(this.getParent(), resourceBundle.getString("Error"));
	}

	/**
	 * Read-only nodes always cancel. Otherwise the parent menu decides whether saves go to a named
	 * profile file. Confirming reads the value from inputComponent, validates it and hands it to
	 * finishLeftInput, except that a media selection in single-setting mode saves here directly.
	 * The right option is saved and then closed with the cancel command.
	 */
	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();
		if(!selectedElementNode.isReadOnly())
		{
			// The parent must be a SettingMenuNode. If it is profiled, its setting key names the
			// file passed to put.
			SettingMenuNode parentNode= (SettingMenuNode)selectedElementNode.getParent();
			boolean isXmlFile =  parentNode.isProfiled();
			String fileName = null;
			if(isXmlFile)
				fileName = parentNode.getSettingKey();
			if( DONE.equals(com) || e.getSource().equals(leftMenu))
			{
				if(inputComponent instanceof JList)
				{
					if(((JList) inputComponent).getSelectedValue() instanceof Handle)
					{
						inputValue = ((Handle)infoBrowserList.getSelectedValue()).getURI();
			
						// In group mode the property is set before finishLeftInput runs, so
						// finishLeftInput would see no change. needsSave therefore has to be
						// raised here.
						if(!handleSingleSetting)
						{
							if(settingsProp.get(key) == null || !settingsProp.get(key).equals(inputValue))
							{
								JListSettingsScreen.needsSave = true;
							}
						}
						
						settingsProp.setProperty(key, inputValue);
						if(handleSingleSetting)
						{
							if(fileName == null)
								settingsService.put(settingStorename, settingsProp);
							else 
								settingsService.put(settingStorename, settingsProp, fileName);
								
							new PopupWindow(resourceBundle.getString("SettingChanged"),1);
							JListSettingsScreen.needsSave = false;
							screenOwner.commandRequest("settingSelectCmd",selectedElementNode);
							return;
						}
					}
					else if(((JList) inputComponent).getSelectedValue() instanceof WrappedSettingListItem)
					{
						// Only the "none" entry is a WrappedSettingListItem. The lookup turns its
						// localized text back into "none".
						WrappedSettingListItem selectedItem = (WrappedSettingListItem)infoBrowserList.getSelectedValue();
						inputValue = (String)settingsLookup.get(selectedItem.getPrimaryText());
					}else if(((JList) inputComponent).getSelectedValue() == null) {
						return;
					}else {
						// For the enum list this maps display text to the enum key. For the
						// settings-name list it maps a name to itself.
						inputValue = (String)settingsLookup.get(((JList)inputComponent).getSelectedValue());
					}
				}
				else if(inputComponent instanceof JPanel || inputComponent instanceof JTextField)
				{
					// A value that is blank after trimming and marked required opens the required
					// dialog instead of saving.
					if(mode == PASSWORD_MODE)
					{
						inputValue = String.valueOf(passwordField.getPassword());
						if(inputValue.trim().length() == 0 && selectedElementNode.isRequired())
						{
							showRequiredOptionPane(fileName);
							return;
						}
					}
					else{
						inputValue = textField.getText();
						if(inputValue.trim().length() == 0  && selectedElementNode.isRequired())
						{
							showRequiredOptionPane(fileName);
							return;
						}
						if(selectedElementNode.getFieldType() == 9)
						{
							if(!isValidIp(inputValue))
							{
								showErrorOptionPane(resourceBundle.getString("InvalidAddress"));
								return;
							}
						}
						else if(selectedElementNode.getFieldType() == 1 || selectedElementNode.getFieldType() == 8)
						{
							if(!isNumberValid(inputValue))
							{
								showErrorOptionPane(resourceBundle.getString("InvalidNumberFormat"));
								return;
							}
							// Bounds are the node's strings. For example, min "1", max "10" and
							// input "12" fail, and the message is formatted with 12, 1 and 10.
							if(!isNumberInValidRange(selectedElementNode.getMinValue(),selectedElementNode.getMaxValue(),inputValue,selectedElementNode))
							{
								showErrorOptionPane(MessageFormat.format(resourceBundle.getString("NumberOutOfRangeXXX"),new String[]{inputValue,selectedElementNode.getMinValue(),selectedElementNode.getMaxValue()}));
								return;
							}
						}
					}
				}else if(e.getSource().equals(leftMenu))
					{
						inputValue = (String)settingsLookup.get(leftMenu.getText());
					}
				
				finishLeftInput(fileName);
			}
			else if(e.getSource().equals(rightMenu))
			{
				if(e.getActionCommand().equals("RightOption"))
				{
					inputValue = (String)settingsLookup.get(rightMenu.getText());
					
					// Compared before the store is reloaded, so the check uses the values shown
					// when the view opened.
					if(settingsProp.get(key)== null || !settingsProp.get(key).equals(inputValue))
						JListSettingsScreen.needsSave = true;

					// Without a named file a single-setting view re-reads the store before setting
					// the key, so keys written since loadSetting are kept.
					if(fileName == null && handleSingleSetting) {
 						try {
   				settingsProp = settingsService.get(settingStorename );
  				} catch(NoSuchSettingsException ex) {
    				settingsProp = new Properties();
  					}
					}
					settingsProp.setProperty(key, inputValue);
					
					if(handleSingleSetting)
					{
						if(fileName == null)
							settingsService.put(settingStorename, settingsProp);
						else 
							settingsService.put(settingStorename, settingsProp, fileName);
						new PopupWindow(resourceBundle.getString("SettingChanged"),1);
						JListSettingsScreen.needsSave = false;
					}
				}
				else if(e.getActionCommand().equals("Help"))
				{
					showHelpOptionPane();
					return;
				}
				else if(e.getActionCommand().equals(CANCEL))
				{
					screenOwner.commandRequest("settingCancelCmd", selectedElementNode);
					return;
				}
				// After the right option is stored, the view is closed through the cancel command
				// rather than the select command.
				screenOwner.commandRequest("settingCancelCmd", selectedElementNode);
			}else if(CANCEL.equals(com))
				screenOwner.commandRequest("settingCancelCmd", selectedElementNode);
		}else
			screenOwner.commandRequest("settingCancelCmd", selectedElementNode);	
	}
	
	/**
	 * Applies inputValue to settingsProp and closes the view with "settingSelectCmd". For example,
	 * a key ending "UseAsDefault" changing from "false" to "true" raises both screen flags. "none"
	 * in any case, or an empty string, removes the key. In single-setting mode the store is saved
	 * with or without the profile file, and needsSave is cleared afterwards.
	 */
	private void finishLeftInput(String fileName)
	{
		if(settingsProp.get(key)== null || !settingsProp.get(key).equals(inputValue))
		{
			JListSettingsScreen.needsSave = true;
			if(key.endsWith("UseAsDefault") )
				JListSettingsScreen.needsUpdateUseAsDefault = true;
		}
		if(inputValue.equalsIgnoreCase(NONE) || inputValue.length() == 0)
			settingsProp.remove(key);
		else
		{
			// Reloading here keeps keys written since the view opened. The removal branch above
			// works on the copy loaded earlier instead.
			if(fileName == null && handleSingleSetting) {
				try {
   		settingsProp = settingsService.get(settingStorename );
  		} catch(NoSuchSettingsException ex) {
    		settingsProp = new Properties();
  			}
			}
			
			settingsProp.setProperty(key, inputValue);
		}
		if(!handleSingleSetting)
		{
			screenOwner.commandRequest("settingSelectCmd", selectedElementNode);
		}else {
			if(fileName == null)
				settingsService.put(settingStorename, settingsProp);
			else 
				settingsService.put(settingStorename, settingsProp, fileName);
			new PopupWindow(resourceBundle.getString("SettingChanged"),1);
			JListSettingsScreen.needsSave = false;
			screenOwner.commandRequest("settingSelectCmd", selectedElementNode);
		}
	}
	
	public static boolean isValidIp(String ip)
	{
		StringTokenizer token = new StringTokenizer(ip, ".");
		int j = token.countTokens();
		if(j != 4)
			return false;
		try {
			for(int i = 0; i < j; i++)
			{
				int val = Integer.parseInt(token.nextToken());
				if(val < 0 || val > 255)
					return false;
			}
		} catch(NumberFormatException e)
		{
			return false; }
		return true;
	}
	
	/**
	 * Returns false if the value does not parse or lies below min or above max. A null bound is
	 * not checked, and a bound that does not parse waives that check with a warning. For example,
	 * min "0", max "abc" and value "5" return true.
	 */
	private static boolean isNumberInValidRange(String minValue, String maxValue, String newValue, SettingElementNode node)
	{
		double nv = 0;
		boolean valid = true;
		try
		{
			nv = Double.parseDouble(newValue);
		} catch(NumberFormatException e) { valid = false; }
		
		try
		{
			if(valid && (minValue != null) && nv < Double.parseDouble(minValue))
				valid = false;
		} catch(NumberFormatException e)
		{
			valid = true;	
			System.err.println("Warning: The 'numbermin' parameter defined in the settings.xml file for setting [" 
                    + node.getBundleRootKey() + ":" + node.getFullKey() + "]\n"
                    + "      is invalid: '" + node.getMinValue() + "'. Range validation against 'numbermin' is waived.");
		}
		
		try
		{
			if(valid && (maxValue != null) && nv > Double.parseDouble(maxValue))
				valid = false;
		} catch(NumberFormatException e)
		{
			valid = true;
			System.err.println("Warning: The 'numbermax' parameter defined in the settings.xml file for setting [" 
                    + node.getBundleRootKey() + ":" + node.getFullKey() + "]\n"
                    + "      is invalid: '" + node.getMaxValue() + "'. Range validation against 'numbermax' is waived.");			
		}
		return valid;
	}

	/**
	 * Accepts anything Double.parseDouble does, such as "1.5", "-3" or "2e3", including
	 * surrounding whitespace.
	 */
	private static boolean isNumberValid(String value)
	{
		boolean valid = true;
		try
		{
			Double.parseDouble(value);
		} catch(NumberFormatException e) { valid = false; }
		return valid;
	}


	/**
	 * Receives results from the information service and keeps each handle without a "hidden"
	 * attribute. A handle whose attribute lookup fails is dropped without notice.
	 */
	private static class ListISBCollection extends ArrayList implements ResultCollection {
		public void add(Handle handle, String info[]) {

			try {
				if(handle.getAttribute("hidden") == null)
					add(handle);
			} catch(InformationServiceException e) {
			}
		}

		private ListISBCollection() {
		}
	}


	/**
	 * When the "none" entry is enabled, an item whose text equals the localized "none" sorts
	 * first. All other items compare by their text, case-sensitively.
	 */
	private class ListCellDataItemComparator implements Comparator {

		public int compare(Object lcdi1, Object lcdi2) {
			ListCellDataItem item1 = (ListCellDataItem)lcdi1;
			ListCellDataItem item2 = (ListCellDataItem)lcdi2;
			int i = 0;
			if(infoBrowserItem_none)
			{
				if(item1.getToString().equalsIgnoreCase(resourceBundle.getString(NONE)))
					i = -1;
				else if(item2.getToString().equalsIgnoreCase(resourceBundle.getString(NONE)))
					i = 1;
				else 
					i = item1.getToString().compareTo(item2.getToString());
			}
			else 
				i = item1.getToString().compareTo(item2.getToString());
			return i;
		}

		ListCellDataItemComparator() {
		}
	}


	/**
	 * Draws list cells. Slots 0 and 1 are filled for the focused cell and slots 2 and 3 otherwise,
	 * so each item's icons and text depend on focus.
	 */
	private class WrappedHandleAdapter extends CellAdapter
	{
		public void getIcons(Object obj, Icon icons[], boolean selected, boolean focused) 
		{
			if(focused) 
				icons[0] = icons[1] = getLargeIcon(obj);
			else 
				icons[2] = icons[3] = getSmallIcon(obj);
		}

		/**
		 * The focused cell adds the secondary text on a second line. For example, "Ring" and
		 * "Active" become "Ring\nActive".
		 */
		public void getText(Object obj, String texts[], boolean selected, boolean focused) {
			if(focused) {
				String primaryText = getPrimaryText(obj);
				String secondaryText = getSecondaryText(obj);
				if(secondaryText != null && !"".equals(secondaryText))
					primaryText = primaryText + '\n' + secondaryText;
				texts[0] = texts[1] = primaryText;
			} else {
				texts[2] = texts[3] = getPrimaryText(obj);
			}
		}

		/**
		 * Uses the theme icon for theme handles and a thumbnail read from the stream for image
		 * handles, closing the stream in finally. If no image can be made, it falls back to a
		 * theme icon.
		 */
		private Icon getLargeIcon(Object obj) {
			Icon icon = null;
			String themeKey = "genericApp.menu.mu";
			if(obj instanceof Handle)
			{
				Handle handle = (Handle)obj;
				String type = handle.getType();
				if("application/vnd.taldetra.theme".equals(type))
					themeKey = "file.theme";
				else if(type != null && type.startsWith("image/")) {
					try {
						InputStream is = (InputStream)handle.getTypedObject(InputStream.class);
						BufferedImage image;
						try {
							image = ScaledImage.read(is, IMAGE_DIMENSION, KEEP_ASPECT_RATION);
						} finally {
							if(is != null)
								is.close();
						}
						if(image != null)
							icon = new ImageIcon(image);
					} catch(InformationServiceException e) {
					} catch(IOException e) { }
				}
			}
			if(icon == null)
				icon = (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(themeKey, Icon.class);
			return icon;
		}

		/**
		 * Same steps as getLargeIcon with the same thumbnail size. Only the fallback theme key
		 * differs.
		 */
		private Icon getSmallIcon(Object obj) {
			Icon icon = null;
			String themeKey = "genericApp.titlebar";
			if(obj instanceof Handle)
			{
				Handle handle = (Handle)obj;
				String type = handle.getType();
				if("application/vnd.taldetra.theme".equals(type))
					themeKey = "file.theme";
				else if(type != null && type.startsWith("image/")) {
					try {
						InputStream is = (InputStream)handle.getTypedObject(InputStream.class);

						BufferedImage image;
						try {
							image = ScaledImage.read(is, IMAGE_DIMENSION, KEEP_ASPECT_RATION);
						} finally {
							if(is != null)
								is.close();
						}
						if(image != null) {
							icon = new ImageIcon(image);
						}
					} catch(InformationServiceException e) {
					} catch(IOException e) { }
				}
			}
			if(icon == null)
			{
				icon = (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(themeKey, Icon.class);
			}
			return icon;
		}

		/**
		 * Uses the item's own text or the handle's name attribute, falling back to the URI when
		 * the attribute lookup fails. It never returns null.
		 */
		private String getPrimaryText(Object obj) {
			String s = null;
			if(obj instanceof WrappedSettingListItem)
			{
				WrappedSettingListItem item = (WrappedSettingListItem)obj;
				s = item.getPrimaryText();
			}
			else if(obj instanceof Handle) {
				Handle handle = (Handle)obj;
				try {
					s = handle.getAttribute("name");
				} catch(InformationServiceException e) {
					s = handle.getURI();
				}
			}
			if(s == null)
				s = "";
			return s;
		}

		/**
		 * Marks the handle as active when it equals propertyHandle or has the same name.
		 * Otherwise, or on a lookup failure, it returns the empty string.
		 */
		private String getSecondaryText(Object obj) {
			String s = "";
			if(obj instanceof Handle) {
				Handle handle = (Handle)obj;
				try {
					if(propertyHandle != null && (handle.equals(propertyHandle) || propertyHandle.getAttribute("name").equals(handle.getAttribute("name"))))
						s = resourceBundle.getString("Active");
				} catch(InformationServiceException e) { }
			}
			return s;
		}

		private WrappedHandleAdapter() {
		}	
	}
}
