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
import javax.swing.Timer;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * List screen for a select-item command. Select sends the chosen item id, shows a waiting bar for
 * up to one minute and disables the list.
 */
public class SIMToolkitSelectItemScreen extends SIMToolkitScreen implements ActionListener{
	
	// Time out for the timer
	public static final int ONE_MINUTE = 1 * 60 * 1000;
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

	protected Timer timer;
	/**
	 * The base constructor has already titled the frame from "setupMenuAlphaId".
	 * initComponents(args) then retitles it from "alphaId".
	 */
	public SIMToolkitSelectItemScreen(ScreenOwner owner, Object args, SIMToolkitLoader controller, Timer timer) {
		super(owner, args, controller);
		this.timer = timer;
		initComponents(args);
	}

	protected void initComponents(Object args){

		argmap = (Map)args;

		title = (String) argmap.get("alphaId");
		if (title == null){
			setTitle(resourceBundle.getString("SIMToolkit"));
		} else {
			setTitle(title);
		}

		// Help flag
		helpRequired = (Boolean) argmap.get("helpAvailable");
		// Defaults to false so createRightMenu can unbox it.
		if (helpRequired == null ) helpRequired = Boolean.FALSE;


		// put the icon if specified
		iconSelfExplanatory = (Boolean) argmap.get("iconSelfExplanatory");
		iconId = (String) argmap.get("iconId");
		// The flag defaults to false only when iconId is absent as well. If iconId is present, the
		// map must carry "iconSelfExplanatory" for the next line to unbox it.
		if ((iconId == null) && (iconSelfExplanatory == null)) iconSelfExplanatory = Boolean.FALSE;
		if(iconSelfExplanatory.booleanValue()){
			if (iconId != null ){
				try {
					// iconId is parsed as a decimal int. A parse failure is caught like a load
					// failure, and the frame icon is left unchanged.
					icon = SimToolkitAPI.getInstance().getIcon(Integer.parseInt(iconId)
							,SMALL_ICON_SIZE, SMALL_ICON_SIZE, false);
					if (icon != null) {
						this.setFrameIcon(icon);
						// For a self-explanatory icon the title is blanked, so only the icon
						// labels the frame.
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
					// error while loading the icon
					e.printStackTrace();
				}
			}
		}

		menuItems = (ArrayList)argmap.get("itemText");
		menuIndices = (ArrayList)argmap.get("itemId");
		// With either list missing, the method returns before creating menuList, the menu bar or
		// the Select key binding.
		if(menuItems == null || menuIndices == null)
			return;

		ArrayList selfExplanatoryFlag = (ArrayList) argmap.get(
				"iconIdentifierListSelfExplanatory");
		ArrayList iconIds = (ArrayList)argmap.get("iconIdList");
		// A null or empty icon list gives a plain text list. Only a non-empty list builds icon
		// cells.
		if(iconIds == null){
			// create the list without icons
			menuList = new JList(menuItems.toArray());
		}else if(!iconIds.isEmpty()){

		// set the contents of the menu items
		// determine the #of items for this JList
		// Build the cell data and set the model
		int sizeIconList = menuItems.size();
		menuList = new JList();
		ListCellDataModel cellDataModel = new ListCellDataModel();
		Icon small, big;
			// iconIds and the self-explanatory flag list must have at least menuItems.size()
			// entries, in the same order.
			for (int i=0; i < sizeIconList; i++) {
				small = null;
				big = null;
				// get the icon
				try {
					// If the small icon loads but the big one fails, small stays set and big stays
					// null, so the item falls back to text.
					small = SimToolkitAPI.getInstance().getIcon(
							Integer.parseInt((String)iconIds.get(i)),
							SMALL_ICON_SIZE, SMALL_ICON_SIZE, false);
					big = SimToolkitAPI.getInstance().getIcon(
							Integer.parseInt((String)iconIds.get(i)),
							BIG_ICON_SIZE, BIG_ICON_SIZE, false);
				} catch (Exception e) {
					// error while loading the icon
					e.printStackTrace();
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
		Integer aux = (Integer)argmap.get("itemIdentifier");
		// indexOf returns -1 when the preselected id is not in menuIndices.
		if (aux != null )
			menuList.setSelectedIndex(menuIndices.contains(aux) ? menuIndices.indexOf(aux) : 0);
		else
			menuList.setSelectedIndex(0);
		// The Select key is bound WHEN_FOCUSED, so it works only while the list has focus.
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

		// Every command, including Select and Help, also goes to the base handler, which acts only
		// on SimBackup and Close.
		if(SIMTOOLKIT_SELECT_CMD.equals(actionCommand) && menuList.isEnabled()) {

			// Send response to SIM card
			index = menuList.getSelectedIndex();
			// menuIndices is parallel to the displayed rows, so the selected row index maps to its
			// item id. A null id is sent as -1.
			Integer itemId = (Integer) menuIndices.get(index);
			if (itemId != null)
				controller.sendSelectItemResponse(argmap, itemId.intValue());
			else
				controller.sendSelectItemResponse(argmap, -1);

			pBar = new JProgressBar();
			pBar.setStringPainted(true);
			pBar.setIndeterminate(true);
			pBar.setString(resourceBundle.getString("WaitingforresponsefromSIM"));
			// Replaces the timer passed to the constructor. When it fires it removes only the bar;
			// nothing here re-enables menuList.
			timer = new Timer(ONE_MINUTE, new ActionListener(){
				public void actionPerformed (ActionEvent e){
					timer.stop();
					timer = null;
					SIMPanel.remove(pBar);
					repaint();
				}
			});
			timer.setRepeats(false);
			timer.start();

			SIMPanel.add(pBar, BorderLayout.SOUTH);
			menuList.setEnabled(false);
			repaint();

		} else if (actionCommand.equals(SIMTOOLKIT_HELP_CMD)) {

			// Send help response to SIM card
			index = menuList.getSelectedIndex();
			Integer itemId = (Integer) menuIndices.get(index);
			if (itemId != null)
				controller.sendSelectItemResponse(argmap, itemId.intValue(), 0x13);
			else
				controller.sendSelectItemResponse(argmap, -1, 0x13);

			screenOwner.commandRequest("Close", argmap);
		}
		
		// Let SIMToolkitScreen handle the backup and Close commands
		super.actionPerformed(e);
	}
}
