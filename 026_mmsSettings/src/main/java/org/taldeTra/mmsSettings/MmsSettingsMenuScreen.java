/*
 * Shows the stored MMS service centre addresses (properties "mmsc.0", "mmsc.1", …) in a list,
 * marks the one equal to the "mmsc" property as selected, and lets the user pick, add, edit or
 * delete addresses. The shared Properties object comes from the caller's init map or, failing
 * that, from MmsSettingsLoader; loadModelElements turns its "mmsc.N" keys into
 * MmsSettingsElementNode rows. Menu items and the F3/Escape key bindings all end in
 * actionPerformed. That method either edits the properties in place or hands them, with freshly
 * built nodes, to the ScreenOwner through commandRequest. Deletion shifts the later addresses down
 * one index so the keys stay contiguous, stores the result and rebuilds the list.
 */
package org.taldeTra.mmsSettings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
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

import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * MmsSettingsMenuScreen
 * 
  * This Screen appears when the user can choose between different Multimedia service 
  * centres.
  * The list of available MMS service centres is displayed 
  * by this screen. It allows user to select an MMS Service Centre among 
  * the list of addresses or delete an address from the list .
  * User can also create a new MMS service centre.
  * A Menu bar on top has the menus New and Options.
  * New requests the input screen to create 
  * a new mmsc address.
  * Options menu is used to choose between delete, edit 
  * and help options.The delete option deletes the selected mmsc address 
  * from the list. The Help displays the help text for the user.
  * The most important task for this screen is to load the settings 
  * from the storage and display the available mmsc addresses inside a list. See
  * loadModelElements() for details.
 */
public class MmsSettingsMenuScreen extends JInternalFrame implements ActionListener, MenuListener{

	/**
	 * Action command bound to the F3 key on the list; it makes the highlighted address the current
	 * MMSC.
	 */
	public static final String SELECT_CMD = "select";

	/**
	 * Action command bound to Escape; it returns to the settings edit screen without changing the
	 * "mmsc" property.
	 */
	public static final String CANCEL_CMD = "cancel";	

	public final static String HELP_CMD  = "Help";
	
	public final static String OPTIONS_CMD ="options";

	public final static String QUIT_CMD ="quit";
	
	public final static String NEW_CMD   = "New";

	public final static String DELETE_CMD = "Delete";
	
	public final static String EDIT_CMD = "Edit";

	public final static String UPDATE_CMD = "Update";
	
	public static final String MMSC_SETTINGS_MENU_CMD = "mmsc_menu_cmd";

	/**
	 * Command sent to the screen owner on select or cancel, carrying the full list of MMS setting
	 * nodes.
	 */
	public static final String MMS_SETTINGS_EDIT_CMD = "mms_edit_cmd";

	/**
	 * Command sent to the screen owner on New or Edit, carrying a single node for one address
	 * index.
	 */
	public static final String MMS_SETTINGS_INPUT_CMD = "mms_input_cmd";

	/**
	 * Key codes mapped to CANCEL_CMD and SELECT_CMD in initComponents.
	 */
	public final static int VK_CANCEL = KeyEvent.VK_ESCAPE;

	public final static int VK_ACTIVATE = KeyEvent.VK_F3;

	/**
	 * Receives every commandRequest this screen issues to move to another screen.
	 */
	private ScreenOwner screenOwner;

	/** internal reference to the Host Xlet container. */
	private Container xletContainer;

	/**
	 * After initComponents its model is the same object as the model field, so getModel() and
	 * model can be used interchangeably.
	 */
	private JList menuList;

	private JPanel listPanel;

	/** the data model of the menu */
	private ListCellDataModel model;

	private ResourceBundle resourceBundle;

	private JScrollPane pane;

	private JMenuItem editItem;

	private JMenuItem deleteItem;

	private JMenuItem helpItem;

	/** MMS settings available  
	 */
	private Properties settingsProp;   

	/**loader to load and store the currently available mmsc addresses from and to storage*/ 
	private MmsSettingsLoader mmsSettingsLoader;



	/**
	 * The "Properties" entry of initData may be absent, in which case initComponents loads the
	 * settings from storage. resourceBundle must be assigned before initComponents, because that
	 * method reads the title and menu labels from it.
	 */
	public MmsSettingsMenuScreen(Container xletContainer, ScreenOwner requestor, Map initData){
		settingsProp=(Properties)initData.get("Properties");
		screenOwner=requestor;
		this.xletContainer=xletContainer;
		resourceBundle=ResourceBundle.getBundle("org/taldeTra/mmsSettings/resources");
		initComponents();
	}


	private void initComponents(){

		listPanel=new JPanel(new BorderLayout());
		this.setTitle(resourceBundle.getString("MMSCAddresses"));
		this.setFrameIcon(MmsSettingsXlet.getImage("messaging.titlebar"));
		mmsSettingsLoader =  new MmsSettingsLoader();
		menuList=new JList();
		// Each key is put in the input map and also registered with registerKeyboardAction under
		// the ancestor-of-focused condition. As a result F3 and Escape reach actionPerformed while
		// the list or one of its children has focus.
		KeyStroke activateKeyStroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(activateKeyStroke,SELECT_CMD);
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(VK_CANCEL, 0);
		menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKeyStroke,CANCEL_CMD);
		menuList.registerKeyboardAction(this, SELECT_CMD, activateKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		menuList.registerKeyboardAction(this, CANCEL_CMD, cancelKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		model=new ListCellDataModel(new MmsSettingsElementNodeAdapter());
		// Falls back to stored settings only when the caller passed none. If storage also yields
		// null, the list is disabled and the model stays empty.
		if(settingsProp==null)
		{
			settingsProp=MmsSettingsLoader.loadSettings("net.taldeTra.svc.message.mms");
		}
		if(settingsProp==null)
		{
			menuList.setEnabled(false);
		}
		else
		{loadModelElements();
		}

		menuList.setModel(model);
		menuList.setFocusable(true);
		menuList.putClientProperty("net.taldeTra.swing.JList.empty",resourceBundle.getString("NoMMSC"));		
		setJMenuBar(getMenubar());
		pane=new JScrollPane(menuList);
		listPanel.add(pane,BorderLayout.CENTER);
		getContentPane().add(listPanel,BorderLayout.CENTER);
	}

	/**
	 * The Options menu registers this screen as its MenuListener, so menuSelected recomputes the
	 * Delete/Edit enabled state each time the menu opens. All items route their commands to
	 * actionPerformed.
	 */
	private JMenuBar getMenubar(){
		JMenuBar menu=new JMenuBar();
		JMenu newMenu=new JMenu(resourceBundle.getString(NEW_CMD));
		newMenu.setActionCommand(NEW_CMD);
		JMenu optionsMenu=new JMenu(resourceBundle.getString("Options"));
		optionsMenu.addMenuListener(this);
		deleteItem=new JMenuItem(resourceBundle.getString(DELETE_CMD));
		editItem=new JMenuItem(resourceBundle.getString(EDIT_CMD));
		helpItem=new JMenuItem(resourceBundle.getString(HELP_CMD));
		deleteItem.setActionCommand(DELETE_CMD);
		editItem.setActionCommand(EDIT_CMD);
		helpItem.setActionCommand(HELP_CMD);
		deleteItem.addActionListener(this);
		editItem.addActionListener(this);
		helpItem.addActionListener(this);
		newMenu.addActionListener(this);
		optionsMenu.add(deleteItem);
		optionsMenu.add(editItem);
		optionsMenu.add(helpItem);
		menu.add(newMenu);
		menu.add(optionsMenu);
		return menu;
	}

	private ListCellDataModel getModel() {
		return (ListCellDataModel) (menuList.getModel());
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener
	 */
	public void menuSelected(MenuEvent e) { 
		// A model holding just one String element is treated like an empty list, so Delete and
		// Edit are disabled; any node entry enables them.
		if( model.getSize() == 1){
			if(model.getElementAt(0) instanceof String){
				deleteItem.setEnabled(false);
				editItem.setEnabled(false);
				this.revalidate();
			}
			else{
				deleteItem.setEnabled(true);
				editItem.setEnabled(true);
				this.revalidate();
			}
		}		

		else{
			// With zero rows there is nothing to edit or delete; two or more rows enable both
			// items.
			if(getModel().getSize()<1){
				deleteItem.setEnabled(false);
				editItem.setEnabled(false);
				this.revalidate();
			}
			else{
				deleteItem.setEnabled(true);
				editItem.setEnabled(true);
				this.revalidate();
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener
	 */
	public void menuCanceled(MenuEvent e) {
		//not implemented
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener
	 */
	public void menuDeselected(MenuEvent e) {
	//not implemented	
	}

	/**deletes the element at the position specified by the index from the settings properties
	 * 
	 * @param index the index string of the element to be deleted(deleted from the list 
	 * of available mmsc addresses
	 * */
	private void deleteOneMmsc(String index)
	{
		// Removes only the address key "mmsc.N"; any other per-index keys for that index remain in
		// the properties.
		settingsProp.remove("mmsc."+index);
	}

	/**
	 * Closes the gap left by a deleted address so indices stay contiguous from 0. Example with
	 * mmsc.0–mmsc.2: deleting index 1 finds mmsc.2 present, so moveValues(1,2) copies index 2 down
	 * to 1. Since mmsc.3 is absent, mmsc.2 is then removed. If the deleted entry is the last one,
	 * it is simply removed.
	 */
	private void deleteMmsc(MmsSettingsElementNode node)
	{

		String indexStr=MmsSettingsLoader.getIndexFromKey(node.getSettingKey());
		int index=Integer.parseInt(indexStr);
		index++;
		String key="mmsc."+index;
		if(settingsProp.getProperty(key)!=null)
		{

			// The loop is bounded by the total number of properties, not the number of addresses;
			// the break ends it once the last address has been moved down.
			for(int i=Integer.parseInt(indexStr);i<settingsProp.size();i++ )
			{
				moveValues(i,i+1);
				String desInd="mmsc."+(i+2);
				if(	settingsProp.getProperty(desInd)==null)
				{
					deleteOneMmsc(Integer.toString(i+1));
					break;
				}
			}

		}
		else
		{
			deleteOneMmsc(indexStr);

		}


		// The list is emptied here but not refilled. The caller must run loadModelElements
		// afterwards, as the delete confirmation listener does after storing.
		model.clear();		


	}

/**moves the properties values from the source index to the destination index.
 * this is used whenever an address is deleted and data in this address has to be transferred
 * to the address above it.
 * @param desIndex the destination index to which values are to be transferred.
 * @param srcIndex the source index from which values are to be transferred.
 * 
 * */
	private void moveValues(int desIndex,int srcIndex){
	// Copies every MmsSettingsLoader.keysList pattern that contains a '*' from the source index to
	// the destination index, replacing the first '*' with the index number. Patterns without '*'
	// are skipped.
	StringBuffer keyToGet=null;
	StringBuffer temp1,temp2;
		for(int l=0;l<MmsSettingsLoader.keysList.length;l++){
		keyToGet=new StringBuffer(MmsSettingsLoader.keysList[l]);
		temp2=new StringBuffer(MmsSettingsLoader.keysList[l]);
		int indexOf=keyToGet.indexOf("*");
		if(indexOf!=-1)
		{
		temp1=keyToGet.replace(indexOf,(indexOf+1),Integer.toString(srcIndex));
		temp2=temp2.replace(indexOf, (indexOf+1), Integer.toString(desIndex));
		// A missing source value is written as an empty string rather than removed, so the
		// destination never keeps its old value.
		String data=(String)(settingsProp.get(temp1.toString()));
		if(data!=null)
			settingsProp.setProperty(temp2.toString(), data);
		else
			settingsProp.setProperty(temp2.toString(), "");
		}
		}
		
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (NEW_CMD.equals(command)) {
			Map initData=new HashMap();
			// The new index equals the row count, which relies on the contiguous numbering kept by
			// deleteMmsc. Three rows (0–2) give key "mmsc.3".
			int index=model.getSize();
			String newIndex=Integer.toString(index);
			String key="mmsc."+index;
			String genKey="mmsc.*";
			// The node's setting key is "mmsc"; the address slot travels separately as its index.
			// Its current value becomes the stored "mmsc" property when one exists, otherwise "".
			ArrayList elementNodes=createMmscElementNodes(newIndex,"");
			initData.put("Key",key);
			initData.put("GenKey",genKey);			
			initData.put(" ElementNode",elementNodes.get(0));			
			initData.put("Properties",settingsProp);
			initData.put("FROM","menu");
			screenOwner.commandRequest(MMS_SETTINGS_INPUT_CMD, initData);
		}

		else if (DELETE_CMD.equals(command)) {

			MmsSettingsElementNode node=(MmsSettingsElementNode)menuList.getSelectedValue();
			if(node==null)
				return;
			// The address currently in use cannot be deleted; only a popup is shown.
			boolean bool=node.isSelectedMMSC();
			if(bool)
				//show a popup saying cannot delete selected mmsc 
				new PopupWindow(resourceBundle.getString("CannotDeleteSelectedMMSC"));
			else{
				String warnStr=resourceBundle.getString("WarnDeleteMMS");
				showDeleteOptionPane(warnStr);

			}
		} 

		else if (EDIT_CMD.equals(command)) {
			// Sends the same kind of request as New, but with the selected row's own index and
			// value.
			MmsSettingsElementNode temp=(MmsSettingsElementNode)menuList.getSelectedValue();
			if(temp==null)
				return;
			Map initData=new HashMap();
			String index=temp.getIndex();
			String key="mmsc."+index;
			String genKey="mmsc.*";
			ArrayList elementNodes=createMmscElementNodes(index,temp.getCurrentValue());
			initData.put("Key",key);
			initData.put("GenKey",genKey);
			initData.put(" ElementNode",elementNodes.get(0));			
			initData.put("Properties",settingsProp);
			initData.put("FROM","menu");
			screenOwner.commandRequest(MMS_SETTINGS_INPUT_CMD, initData);
		} 

		else if (command.equals(SELECT_CMD)) {			
			// Selections that are not nodes, including no selection (null), are ignored.
			Object cls=menuList.getSelectedValue();
			if(cls instanceof MmsSettingsElementNode)
			{
				Map initData=new HashMap();
				MmsSettingsElementNode temp=(MmsSettingsElementNode)cls;
				// The shared properties are updated first, so the "mmsc" node built by
				// createSettingsElementNodes picks up the new value through makeNode.
				settingsProp.setProperty("mmsc",temp.getCurrentValue());
				ArrayList elementNodes=createSettingsElementNodes();
				initData.put("Elements",elementNodes);
				initData.put("Properties",settingsProp);
				initData.put("SELECTED_MMSC",temp.getCurrentValue());
				// The bundle pattern is formatted with the chosen address as its only argument.
				String str1=MessageFormat.format(resourceBundle.getString("MMSCsettoXYZ"),new String[]{temp.getCurrentValue()});
				new PopupWindow(str1);
				screenOwner.commandRequest(MMS_SETTINGS_EDIT_CMD, initData);
			}

		} else if (command.equals(CANCEL_CMD)) {
			// Returns the settings nodes built from the unchanged properties; unlike select, no
			// SELECTED_MMSC entry is sent.
			Map initData=new HashMap();
			ArrayList elementNodes=createSettingsElementNodes();
			initData.put("Elements",elementNodes);
			initData.put("Properties",settingsProp);
			screenOwner.commandRequest(MMS_SETTINGS_EDIT_CMD, initData);

		} else if(command.equals(HELP_CMD)){
			showHelpOptionPane();

		}
	}

	/**
	 * Builds a one-element list. Because makeNode prefers the stored "mmsc" property over the
	 * given value, the given value is used only when "mmsc" is unset.
	 */
	private ArrayList createMmscElementNodes(String index,String value)
	{
		ArrayList nodes=new ArrayList(1);
		MmsSettingsElementNode node=makeNode("mmsc", "string", "ChooseMMSC", value,true);
		node.setIndex(index);
		node.setUsedForMMSCList(true);
		nodes.add(node);
		return nodes;

	}

	/** loads all MMSC elements from the loaded settings into the model and displays them 
	 * in the list*/
	private void loadModelElements() {
		String keyBase="mmsc";
		String selectedMmsc= settingsProp.getProperty(keyBase);
		for(int i=0;i<settingsProp.size();i++)
		{
			StringBuffer settingPropKey=new StringBuffer(keyBase);
			settingPropKey.append(".");
			settingPropKey.append(i);
			String loadSettingKeyStr=settingPropKey.toString();
			Enumeration enu=settingsProp.keys();
			while(enu.hasMoreElements())
			{
				String elementKey=(String)enu.nextElement();
				if(!elementKey.equals(loadSettingKeyStr))
					continue;
				MmsSettingsElementNode settingNode=new MmsSettingsElementNode();
				settingNode.setSettingKey(elementKey);
				settingNode.setDefaultValue("0.0.0.0");
				settingNode.setResourceKey("mmsc");
				settingNode.setUsedForMMSCList(true);
				settingNode.setType("string");
				// The fallback value applies only when the matched key holds no String value.
				String loadedSetting=settingsProp.getProperty(elementKey,"0.0.0.1");
				settingNode.setCurrentValue(loadedSetting);
				settingNode.setIndex(Integer.toString(i));
				// Every row whose address equals the "mmsc" property is marked selected, so
				// duplicate addresses are all flagged.
				if(loadedSetting.equals(selectedMmsc))
					settingNode.setSelectedMMSC(true);
				else{
					settingNode.setSelectedMMSC(false);
				}
				
				// Rows are appended; nothing here clears the model, so reloading without a prior
				// clear would duplicate rows.
				model.addElement(settingNode);
				break;

			}
		}


	}

	private ArrayList createSettingsElementNodes(){		
		// Builds eleven nodes in a fixed order, and only the "mmsc" node is marked required. The
		// initial capacity of 8 simply grows.
		ArrayList elements=new ArrayList(8);
		MmsSettingsElementNode settingNode=makeNode("mmsc","string","ChooseMMSC","",true);
		
		elements.add(settingNode);
		settingNode=makeNode("mms_access","dynamicListChoice","ChooseMMSAccess","",false);		
		
		elements.add(settingNode);
		// Choices for the node are given as one string separated by '*'.
		settingNode=makeNode("protocol","boolean","ChooseProtocol","WAP",false,"WAP*Internet");		
		
		elements.add(settingNode);
		settingNode=makeNode("defer_roaming","boolean","ChooseDeferRoaming","No",false);
		
		elements.add(settingNode);
		settingNode=makeNode("delivery_report","boolean","ChooseDeliveryReport","Yes",false);
		
		elements.add(settingNode);
		settingNode=makeNode("read_report","boolean","ChooseReadReport","Yes",false);
		
		elements.add(settingNode);
		settingNode=makeNode("validity_period","enumeration","ChooseValidityReport","Maximum",false,"1 Hour*1 Day*1 Week*Maximum");
		
		elements.add(settingNode);
		settingNode=makeNode("max_message_size","numeric","ChooseMaxMsgSize","100",false);
	
		elements.add(settingNode);
		settingNode=makeNode("automatic_download","boolean","ChooseAutoDownload","Yes",false);
		
		elements.add(settingNode);
		settingNode=makeNode("delivery_report_allowed","boolean","HelpSendDeliveryReport","No",false);
		
		elements.add(settingNode);
		settingNode=makeNode("read_report_allowed","boolean","HelpSendReadReport","No",false);
		elements.add(settingNode);

		return elements;
	}

	/**
	 * Same as the six-argument form, with no enumeration values.
	 */
	private MmsSettingsElementNode makeNode(String key, String type, String helpKey, String defaultValue, boolean mandatory){
		return makeNode(key, type, helpKey, defaultValue, mandatory, "");		
	}

	private MmsSettingsElementNode makeNode(String key, String type, String helpKey, String defaultValue, boolean mandatory, String enumValues){
		MmsSettingsElementNode node=new MmsSettingsElementNode();
		node.setResourceKey(key);
		node.setRequired(mandatory);
		node.setType(type);
		node.setHelpKey(helpKey);
		node.setEnumValues(enumValues);

		String searchKey = key;
		node.setSettingKey(searchKey);
		// A value already present in the shared properties overrides the default; the default is
		// used only when the key is missing.
		String currentSettingValue = settingsProp.getProperty(searchKey) ;
		if (currentSettingValue == null) {
			node.setCurrentValue(defaultValue);
		} else {
			node.setCurrentValue(currentSettingValue);
		}
		return node;
	}


	private void showHelpOptionPane()
	{
		CommonHelpPane.displayHelp(xletContainer, resourceBundle, "MMSSettings", "HelpText");
	}


	/**
	 * Builds the confirmation pane with a Continue option and listens for its value property.
	 * Choosing Continue deletes the row selected at that moment, writes the properties to storage,
	 * then rebuilds the list from them. That order is required: deleteMmsc clears the model and
	 * leaves the reload to this listener.
	 */
	private void showDeleteOptionPane(String message){
		JOptionPane optionPane = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new Object[]{null, resourceBundle.getString("Continue")});
	optionPane.createInternalFrame(getParent(),resourceBundle.getString(DELETE_CMD));
	optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName())) {
					if (resourceBundle.getString("Continue").equals(event.getNewValue())) {
						// The selection is read when the user confirms, not when the pane was
						// created.
						MmsSettingsElementNode temp=(MmsSettingsElementNode)menuList.getSelectedValue();
						deleteMmsc(temp);
						mmsSettingsLoader.storeSettings("net.taldeTra.svc.message.mms",settingsProp);
						loadModelElements();
						MmsSettingsMenuScreen.this.revalidate();
		
					} 
					
				} 
			} 
		});

	}
}
