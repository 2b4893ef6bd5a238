package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Setup menu screen. Select records the menu selection, sends the chosen item id and shows a
 * waiting bar that has no timeout.
 */
public class SIMToolkitSetupMenuScreen extends SIMToolkitScreen implements ActionListener{

	/**
	 * index
	 * This parameter indicates the item selected from the displayed list.
	 */
	protected int index = 0;
	/**
	 * menuItems 
	 * The menu the user is to choose from.
	 */
	protected ArrayList menuItems;
	/**
	 * menuIndices
	 * Parallel ArrayList containing the indices for the menu item arguments.
	 */
	protected ArrayList menuIndices;
	/**
	 * menuList
	 * The list containing the menu items.
	 */
	protected JList menuList;
	protected JProgressBar pBar;
	private Boolean helpRequired;


	/**
	 * The base constructor has already titled the frame from the same "setupMenuAlphaId" key. This
	 * method repeats that title before building the menu.
	 */
	public SIMToolkitSetupMenuScreen(ScreenOwner owner, Object args, SIMToolkitLoader controller) {
		super(owner, args, controller);
		initComponents(args);
	}

	protected void initComponents(Object args){

		argmap = (Map)args;

		title = (String) argmap.get("setupMenuAlphaId");
		if (title == null){
			setTitle(resourceBundle.getString("SIMToolkit"));
		} else {
			setTitle(title);
		}

		menuItems = (ArrayList)argmap.get("setupMenuItemText");
		menuIndices = (ArrayList)argmap.get("setupMenuItemId");
		if(menuItems == null || menuIndices == null){
			// With either list missing, the owner is asked to quit and nothing else is built.
			screenOwner.commandRequest("Quit", argmap);
			return;
		}

		// An empty menu requests quitting, but the screen is still built
		if(menuItems.isEmpty() || menuIndices.isEmpty()){
			screenOwner.commandRequest("Quit", argmap);
		}


		// Help flag
		helpRequired = (Boolean) argmap.get("setupMenuHelpAvailable");
		if (helpRequired == null ) helpRequired = Boolean.FALSE;


		// put the icon if specified
		iconSelfExplanatory = (Boolean) argmap.get("iconSelfExplanatory");
		iconId = (String) argmap.get("setupMenuIconId");

		// Unlike the select-item screen, the flag defaults to false whether or not an icon id is
		// given.
		if(iconSelfExplanatory == null) 
			iconSelfExplanatory = Boolean.FALSE;
		if(iconSelfExplanatory.booleanValue()){
			if (iconId != null ){
				try {
					icon = SimToolkitAPI.getInstance().getIcon(Integer.parseInt(iconId)
							,SMALL_ICON_SIZE, SMALL_ICON_SIZE, false);
					if (icon != null) {
						this.setFrameIcon(icon);
						// A self-explanatory icon replaces the title with blanks.
						this.setTitle("          ");
					}
				} catch (Exception e) {
					// error while loading the icon
					e.printStackTrace();
				}
			}
		}else{
			if (iconId != null ){
				try {
					icon = SimToolkitAPI.getInstance().getIcon(Integer.parseInt(iconId)
							,SMALL_ICON_SIZE, SMALL_ICON_SIZE, false);
					if (icon != null) {
						this.setFrameIcon(icon);
					}
				} catch (Exception e) {
					// error while loading the icon is ignored
				}
			}
		}


		ArrayList selfExplanatoryFlag = (ArrayList) argmap.get(
				"setupMenuItemIconIdentifierListSelfExplanatory");

		// All keys here carry the "setupMenu" prefix, unlike the select-item command's keys.
		ArrayList iconIds = (ArrayList)argmap.get("setupMenuIconIdList");
		if(iconIds == null){
			// create the list without icons
			menuList = new JList(menuItems.toArray());
		}else if(!iconIds.isEmpty()){

		// set the contents of the menu items
		// determine the #of items for this JList
		// Build the cell data and set the model
		int size = menuItems.size();
		menuList = new JList();
		ListCellDataModel cellDataModel = new ListCellDataModel();
		Icon small, big;
		// iconIds and selfExplanatoryFlag must cover every menu item. selfExplanatoryFlag must be
		// present whenever iconIds is non-empty.
		for (int i=0; i < size; i++) {
				small = null;
				big = null;
			// get the icon
			try {
				small = SimToolkitAPI.getInstance().getIcon(
						Integer.parseInt((String)iconIds.get(i)),
						SMALL_ICON_SIZE, SMALL_ICON_SIZE, false);
				big = SimToolkitAPI.getInstance().getIcon(
						Integer.parseInt((String)iconIds.get(i)),
						BIG_ICON_SIZE, BIG_ICON_SIZE, false);
			} catch (Exception e) {
				// error while loading the icon is ignored
			}

			ListCellDataItem cellDataItem;

			// the icon has self explanatory mode active
			if(((Boolean)selfExplanatoryFlag.get(i)).booleanValue()){
				if (small != null && big != null){
					cellDataItem = new ListCellDataItem(" ", " ");
					// preparing the icons of the item
					Icon[] aIcons = {big, big, small, small};
					cellDataItem.setIcons(aIcons);
					// preparing the text of each item
					String[] aText = {" ", " ", " ", " "};
					cellDataItem.setText(aText);

				}else{
					// icons missing: fall back to the item text
					String aux = (String) menuItems.get(i);
					cellDataItem = new ListCellDataItem(args, aux);
					// preparing the icons of the item
					Icon[] aIcons = {big, big, small, small};
					cellDataItem.setIcons(aIcons);
					// preparing the text of each item
					String[] aText = {aux, aux, aux, aux};
					cellDataItem.setText(aText);
				}
			}else{
				String aux = (String) menuItems.get(i);
				cellDataItem = new ListCellDataItem(args, aux);
				// preparing the icons of the item
				Icon[] aIcons = {big, big, small, small};
				cellDataItem.setIcons(aIcons);
				// preparing the text of each item
				String[] aText = {aux, aux, aux, aux};
				cellDataItem.setText(aText);
			}
			// Add the item to the model
			cellDataModel.addCellData(cellDataItem);
		}

			// Set the JList with the previously defined model
			menuList.setModel(cellDataModel);
		}else{
			menuList = new JList(menuItems.toArray());

		}

		// Initialize the default menu selection
		menuList.setSelectedIndex(0);
		// Needed for the WHEN_FOCUSED Select binding below to fire.
		menuList.setFocusable(true);

		// The activate key selects the current item
		KeyStroke keystroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
		menuList.registerKeyboardAction(this, SIMTOOLKIT_SELECT_CMD,
				keystroke, JComponent.WHEN_FOCUSED);

		// Add componets in the order we want them to be seen
		JMenu[] menuArray = {createLeftMenu(), createRightMenu()};
		JMenuBar menuBar = ScreenMenus.createMenuBar(menuArray);
		setJMenuBar(menuBar);

		// Add menu items to panel
		SIMPanel.add(new JScrollPane(menuList), BorderLayout.CENTER);
	}


	// Creates left JMenu for the screen

	protected JMenu createLeftMenu(){
		String selectString = resourceBundle.getString(SIMTOOLKIT_SELECT_CMD);
		JMenu leftmenu = ScreenMenus.createSingleMenu(selectString,
				SIMTOOLKIT_SELECT_CMD, this);
		return leftmenu;
	}

	// Creates right JMenu for the screen

	protected JMenu createRightMenu(){

		if(helpRequired.booleanValue()){
			String helpString = resourceBundle.getString(SIMTOOLKIT_HELP_CMD);
			JMenu rightmenu = ScreenMenus.createSingleMenu(helpString,
				SIMTOOLKIT_HELP_CMD, this);
			return rightmenu;
		}else{
			JMenu rightmenu = new JMenu();
			return rightmenu;
		}

	}

	/**
	 * actionPerformed
	 *
	 * Called when user activates a menu item, menu button,
	 * or "back" functionality
	 *
	 * String actionCommand = Select, Help, SimBackup or Close
	 *
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if(SIMTOOLKIT_SELECT_CMD.equals(actionCommand)) {

			// These entries are written into the shared argmap before the response is sent, and
			// they stay there afterwards.
			argmap.put("action", "setupMenu");
			argmap.put("serCmdPkt", "MenuSelection");

			// Send response to SIM card
			index = menuList.getSelectedIndex();
			Integer itemId = (Integer) menuIndices.get(index);
			if (itemId != null)
				controller.sendSelectItemResponse(argmap, itemId.intValue());
			else
				controller.sendSelectItemResponse(argmap, -1);

			// No timer here, so the bar and the disabled list stay until the screen is replaced.
			pBar = new JProgressBar();
			pBar.setStringPainted(true);
			pBar.setIndeterminate(true);
			pBar.setString(resourceBundle.getString("WaitingforresponsefromSIM"));
			SIMPanel.add(pBar, BorderLayout.SOUTH);
			menuList.setEnabled(false);
			repaint();
			SIMToolkitXlet.sessionInitiatedByUser = true;
		} else if (actionCommand.equals(SIMTOOLKIT_HELP_CMD)) {

			// Send help response to SIM card
			index = menuList.getSelectedIndex();
			// Help sends the response with 0x13 but, unlike the select-item screen, does not close
			// the screen.
			Integer itemId = (Integer) menuIndices.get(index);
			if (itemId != null)
				controller.sendSelectItemResponse(argmap, itemId.intValue(), 0x13);
			else
				controller.sendSelectItemResponse(argmap, -1, 0x13);
		}
		
		// Set for every command reaching this method, including Help, SimBackup and Close, not
		// only Select.
		SIMToolkitXlet.sessionInitiatedByUser = true;
		// Let SIMToolkitScreen handle the backup and Close commands
		super.actionPerformed(e);
	}
}
