/*
 * Shows a settings tree one level at a time in a JList inside an internal frame, and swaps the
 * list model, menu bar and title as the user goes down into menu nodes, edits element nodes, sets
 * active profiles and backs out. The constructor picks a top-level SettingsListModel or a
 * SelectedSettingTreeModel rooted at the given node. actionPerformed receives menu commands and
 * the F3/Escape keystrokes and passes them to actionSelect, handleCancel, doSaveSettings,
 * doToggleActive or the delete dialog. These paths share several flags: the static needsSave,
 * SelectedSettingTreeModel.cancelInProfileTree, cancelPressed and a stack of list indexes, and the
 * title and icon lookups read them. Element edits, unhandled selections and leaving the screen are
 * passed to the ScreenOwner as "settingSelectCmd" or "settingCancelCmd" requests.
 */
package org.taldeTra.settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.NoSuchProfileException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * The frame registers itself as the listener for menu items and keystrokes (ActionListener), for
 * the Options menu (MenuListener) and for list selection (ListSelectionListener), so every user
 * event ends up in one of the methods below.
 */
public class JListSettingsScreen extends JInternalFrame implements ActionListener, MenuListener, ListSelectionListener
{
    // Action commands for the buttons
    public static final String SELECT = "launch";
    public static final String CANCEL = "cancel";
     
    // Parameters
    private JList list;    
    /**
     * Assigned only by the constructor and the two resetModel methods. Most navigation keeps the
     * same model object and calls updateModel on it, so the list's model and this field normally
     * refer to the same object.
     */
    private ListCellDataModel listModel;
    
    private JPanel listPanel;
    
    /**
     * Static, so one flag is shared by every instance of this screen. This class only reads it and
     * clears it: when it is set, leaving a level either shows the save warning or switches to the
     * Update menu bar.
     */
    public static boolean needsSave = false;
    public static boolean needsUpdateUseAsDefault = false;
    /**
     * Set by the New command and passed to the model's saveSettings; a successful save clears it.
     * handleCancel also reads it to decide whether backing out of a second-level list closes the
     * screen.
     */
    private boolean newSetting = false;
    private JScrollPane pane;

    private ResourceBundle resourceBundle;
    
    private ScreenOwner screenOwner;
    
    private Container xletContainer;
    
    // Things for handling keys
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;
    
    /**
     * The node given to the constructor, kept only if it is dynamic, and never reassigned
     * afterwards. It is the fallback when currentDynamicNode is null, for the active-setting key,
     * the help text, and the reload after a delete or save.
     */
    private SettingMenuNode primaryDynamicNode = null;
    
    /**
     * Set in actionSelect when the user opens a dynamic menu node, and nothing in this class
     * clears it once set. Where both are present, it takes precedence over primaryDynamicNode.
     */
    private SettingMenuNode currentDynamicNode = null;
    
    /**
     * getMenubar creates new items on each call and reassigns these fields, so they always refer
     * to the Options menu of the most recently built New/Options bar. menuSelected enables and
     * disables them.
     */
    private JMenuItem defaultItem, deleteItem, helpItem;
    /**
     * Set by the Cancel command and by a save that moves up to an ancestor with an active key;
     * cleared at the start of actionSelect. While it is true, getTitleName and getSmallIconName
     * look one level higher, because the list is about to show the parent level.
     */
    private boolean cancelPressed = false;
    
    /**
     * Assigned just before each launchApp call, which casts it to SettingMenuNode.
     */
    private Object prevMenuNode; //holds originating node of a launched application
    /**
     * Holds Integer row indexes. pushPrevIndex adds one before every SELECT. Entries are taken off
     * when backing out of a profile tree, when a read-only element is chosen, and by launchApp, so
     * a push and a pop stay paired along each path.
     */
    private Stack listSelectionStack = new Stack();
    
    /**
     * The first menu of whichever bar was built last (New, Set or Update). valueChanged hides it
     * for one specific label. The Select/Close bar does not assign it, so after a switch to that
     * bar it still points at the old bar's menu.
     */
    JMenu leftMenu;
    
    /**
     * Keys of the Hashtable sent with "settingSelectCmd" when an editable element is chosen; the
     * receiver must use the same strings.
     */
    public static final String PROPERTIES = "Properties";
    public static final String KEY = "Key";
    /**
     * ELEMENT_NODE and ELEMENT_NODE_INDEX begin with a space, and lookups must include that space
     * exactly.
     */
    public static final String ELEMENT_NODE = " ElementNode"; //key for hashtable containing list element node
    public static final String ELEMENT_NODE_INDEX = " ElementNodeIndex"; //key for hashtable containing list selected index
    
    
    /**
     * node may be null (top-level list) or a SettingMenuNode. The non-null branches cast it to
     * SettingMenuNode without checking, so another SettingNode type here causes a
     * ClassCastException.
     */
    public JListSettingsScreen(Container xletContainer, ScreenOwner screenOwner, SettingNode node)
    {
        super();

        this.xletContainer = xletContainer;
        this.screenOwner = screenOwner;
        // Every menu label, title and message in this class is looked up in this bundle.
        // ResourceBundle.getString throws MissingResourceException for any key that is missing.
        this.resourceBundle = ResourceBundle.getBundle("org/taldeTra/settings/resources");
                
    	// init creates the JList, so it must run before list.setModel below and before any
    	// getModel call.
    	init();
	
    	// The flag is static, so it is cleared here to stop a pending save from an earlier screen
    	// affecting this one.
    	needsSave = false;
        
        // With no node the list shows the top-level settings model, and getModel will not be a
        // SelectedSettingTreeModel, which changes how actionSelect and Cancel behave.
        if(node == null)
        {
            listModel = new SettingsListModel(new NodeAdapter()).createModel();
        }
        
        else
        {
            if(((SettingMenuNode)node).isDynamic())
                this.primaryDynamicNode = (SettingMenuNode)node;
            
            String key = "";
            key = ((SettingMenuNode)node).getBundleRootKey();
            // updateModel fills the new tree model with the children of node and returns the
            // model, which is then cast for use as the list model.
            listModel = (ListCellDataModel)new SelectedSettingTreeModel((SettingMenuNode)node, key, new NodeAdapter()).updateModel(node);  
        }
  
        // Select/Close is the default bar; the branches below replace it when the node is dynamic
        // or declares an active-setting key.
        updateMenuBar(getDefaulteMenubar());
                
        list.setModel(listModel);
        
        // Selecting row 0 first makes getSelectedItem non-null, and the title and icon lookups
        // below depend on that selection.
        if(getModel().getSize() > 0)
    	{
            list.setSelectedIndex(0);
    	
            if(node instanceof SettingMenuNode)
            {
                if(((SettingMenuNode)node).isDynamic())
                {
                    // A String in the first row of a dynamic node's list gets the New/Options bar
                    // and the node's own label as title; any other first item gets the
                    // parent-based title.
                    if(getSelectedItem() instanceof String)
                    {
                        updateMenuBar(getMenubar());
                        updateTitleBar(node.getString(node.getLabel()));
                    }
                    else
                        updateTitleBar(getTitleName());
                }
                else
                {
                    // A node with an active-setting key gets the Set/Help bar. The key is looked
                    // up in the model's Properties, and the row whose text equals the stored value
                    // is selected. If no value is stored, row 0 stays selected.
                    if(((SettingMenuNode)node).getActiveSettingKey() != null)
                    {
                        String key = ((SettingMenuNode)node).getActiveSettingKey();
                        updateMenuBar(getSetActiveMenubar());
                        updateTitleBar(getTitleName());
                        if((((SelectedSettingTreeModel)getModel()).getProperties().getProperty(key)) != null)
                            setSelectedActiveSetting(((SelectedSettingTreeModel)getModel()).getProperties().getProperty(key));
                    }
                    else
                        updateTitleBar(getTitleName(), getSmallIconName());
                }
            }
    	
            else
            	updateTitleBar(getTitleName());
        }
        
        else if(node instanceof SettingMenuNode && ((SettingMenuNode)node).isDynamic())
        {
    		// A dynamic node with an empty list still gets the New/Options bar, so the first entry
    		// can be created; the title is the node's own label.
    		String nodeName = node.getString(node.getLabel());
    	
            updateMenuBar(getMenubar());
            updateTitleBar(nodeName);
        }
    }
    
    /**
     * Builds a New menu and an Options menu holding ToggleActive, Delete and Help. Each call
     * creates new components and reassigns leftMenu and the three item fields.
     */
    public JMenuBar getMenubar()
    {
        JMenuBar stackMenu = new JMenuBar();
    	
    	leftMenu = new JMenu(resourceBundle.getString("New"));
               
        leftMenu.setActionCommand("New");
        
        JMenu optionMenu = new JMenu(resourceBundle.getString("Options"));
        // The menu listener lets menuSelected disable ToggleActive and Delete when the list has no
        // rows.
        optionMenu.addMenuListener(this);
        
        defaultItem = new JMenuItem(resourceBundle.getString("ToggleActive"));
                
        deleteItem = new JMenuItem(resourceBundle.getString("Delete"));    	
        helpItem = new JMenuItem(resourceBundle.getString("Help"));		
    	
		defaultItem.setActionCommand("ToggleActive");
		deleteItem.setActionCommand("Delete");
		helpItem.setActionCommand("Help");
		
		defaultItem.addActionListener(this);
		deleteItem.addActionListener(this);
		helpItem.addActionListener(this);
    	
		leftMenu.addActionListener(this);
    			
    	optionMenu.add(defaultItem);
        optionMenu.add(deleteItem);
		optionMenu.add(helpItem);
			
        stackMenu.add(leftMenu);
    	stackMenu.add(optionMenu);
    	    	    	
    	return stackMenu;
    }
    
    /**
     * Bar for levels whose node declares an active-setting key: Set passes the selected menu
     * node's label to doToggleActive, and Help shows the help dialog.
     */
    public JMenuBar getSetActiveMenubar()
    {
        JMenuBar stackMenu = new JMenuBar();
       	
    	leftMenu = new JMenu(resourceBundle.getString("Set"));
    	
    	leftMenu.addActionListener(this);
        leftMenu.setActionCommand("Set");
    	
        stackMenu.add(leftMenu);
         
        JMenu rightMenu = new JMenu(resourceBundle.getString("Help"));
        
        rightMenu.addActionListener(this);
        rightMenu.setActionCommand("Help");
        
        stackMenu.add(rightMenu);
    	
    	return stackMenu;
    }
    
    /**
     * The menu shows the "Update" label but carries the command "Save", and actionPerformed
     * matches on the command to call doSaveSettings.
     */
    public JMenuBar getSaveMenubar()
    {
    	JMenuBar saveMenu = new JMenuBar();
    	
    	leftMenu = new JMenu(resourceBundle.getString("Update"));
		
        leftMenu.setActionCommand("Save");
        leftMenu.addActionListener(this);
        
        saveMenu.add(leftMenu);
        
        return saveMenu;      
    }
    
    /**
     * Uses the SELECT and CANCEL commands, so its two menus behave the same as F3 and Escape.
     */
    public JMenuBar getDefaulteMenubar()
    {  			
        JMenuBar defaultMenu = new JMenuBar();
        JMenu select = new JMenu(resourceBundle.getString("Select")); 
        
        select.addActionListener(this);
        select.setActionCommand(SELECT);
		
		defaultMenu.add(select);
    	        
        JMenu close = new JMenu(resourceBundle.getString("Close")); 
        
        close.addActionListener(this);
        close.setActionCommand(CANCEL);
        
        defaultMenu.add(close);
            	           	
    	return defaultMenu;    	
    }
    
    /**
     * Reached only from the Options menu, which getMenubar builds together with defaultItem and
     * deleteItem, so those fields are set whenever this runs. With zero rows nothing can be
     * toggled or deleted.
     */
    public void menuSelected(MenuEvent me)
    {
		if (getModel().getSize() <= 0)
		{
			defaultItem.setEnabled(false);
			deleteItem.setEnabled(false);
			revalidate();				
    	}
		
		else
		{
			defaultItem.setEnabled(true);
			deleteItem.setEnabled(true);
			revalidate();
		}	
    }
    
    /**
     * Required by MenuListener; there is nothing to do when the menu closes or is cancelled.
     */
    public void menuDeselected(MenuEvent me)
    {    	
    }
    
    public void menuCanceled(MenuEvent me)
    {    	
    }
    
    /**
     * Replaces the list model with one keyed on the node's store key. A null or empty key leaves
     * the current model unchanged, and actionSelect then calls updateModel on whichever model is
     * in place.
     */
    private void resetModelForNewStore(SettingMenuNode node)
    {
    	String newId = node.getStoreKey();
		
		if (newId != null && newId.length() > 0) 
        {
            listModel = (ListCellDataModel)new SelectedSettingTreeModel(node, node.getStoreKey(), new NodeAdapter()).updateModel(node);
                        
            list.setModel(listModel);           
        }		
    }
    
    /**
     * Same as resetModelForNewStore, but the model is keyed on the bundle root key and also given
     * the node's setting key as the profile to show; a null or empty root key leaves the model
     * unchanged.
     */
    private void resetModelForSelectedProfile(SettingMenuNode node)
    {
    	String bundleRootKey = node.getBundleRootKey();
		String profileKey = node.getSettingKey();
				
		if (bundleRootKey != null && bundleRootKey.length() > 0) 
        {
            listModel = (ListCellDataModel)new SelectedSettingTreeModel(node, bundleRootKey, new NodeAdapter(), profileKey).updateModel(node);
                                    
            list.setModel(listModel);           
        }		
    }

    /**
     * Creates the list, wires its selection listener and keystrokes, and places it in a scroll
     * pane at the centre of the content pane. The list has no model of its own here, so the
     * constructor must set one.
     */
    public void init()
    {                
    	listPanel = new JPanel(new BorderLayout());
        
        list = new JList();
        
        list.addListSelectionListener(this);
                
    	/*
         * Define key bindings for ActionListener 
         */
        KeyStroke keyStroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
        // The bindings apply while the list or one of its children has focus: F3 maps to SELECT
        // and Escape to CANCEL.
        list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, SELECT);
        
        KeyStroke keyStroke2 = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke2, CANCEL);

        /*
         * Register key strokes with the list
         */
        list.registerKeyboardAction(this, SELECT, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // registerKeyboardAction routes each keystroke to actionPerformed on this frame, with
        // SELECT or CANCEL as its action command.
        list.registerKeyboardAction(this, CANCEL, keyStroke2, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pane = new JScrollPane(list);
       
        listPanel.add(pane, BorderLayout.CENTER);
                         
    	this.getContentPane().add(listPanel, BorderLayout.CENTER);
    }
    
    /**
     * Returns the localized label of the level the list is about to show, or null, which
     * updateTitleBar turns into the default "Settings" title. Example: without a cancel, with an
     * element node under a menu labelled by key K selected, the result is that menu's
     * getString(K).
     */
    public String getTitleName()
    {
    	String aStr = null;
    	Object node = getSelectedItem();
    	
    	if (!cancelPressed)
    	{
    		if (node instanceof SettingNode)
    		{
    			if (node instanceof SettingElementNode)
    			{
    				// Element nodes in the top-level model have no menu level above them to name,
    				// so the default title is used.
    				if (getModel() instanceof SettingsListModel)
    					return aStr;
    				
    				aStr = ((SettingMenuNode)((SettingNode)node).getParent()).getString(((SettingMenuNode)((SettingNode)node).getParent()).getLabel());				
    			}
    			
    			else
    			{
    				// A menu node whose parent is the root is a top-level entry, so the default
    				// title is used.
    				if (!((SettingMenuNode)((SettingNode)node).getParent()).isRoot())
    				{
    					aStr = ((SettingMenuNode)((SettingNode)node).getParent()).getString(((SettingMenuNode)((SettingNode)node).getParent()).getLabel());				    			    		
    				}
    				
    				else
    					return aStr;
    			}
    		}
    	
    		else if (node instanceof WrappedSettingListItem)
    		{
    			// Wrapped list items are the entries of a dynamic node, so the title comes from
    			// currentDynamicNode; if only primaryDynamicNode is set, the result is null.
    			if (currentDynamicNode != null) 
    				aStr = currentDynamicNode.getString(currentDynamicNode.getLabel());
    			else 
    				return aStr;
    		}
    		
    		else
    			return aStr;
    	}
    	
    	else
    	{
        	// After a cancel the list is heading one level up, so the title comes from the parent,
        	// or from the grandparent when cancelInProfileTree is set. Callers must set that flag
        	// before calling this method.
        	if (node instanceof SettingNode)
        	{
        		if (((SettingMenuNode)((SettingNode)node).getParent()).isRoot())
        		{
        			return aStr;
        		}
        		
        		else
        		{
        			if (SelectedSettingTreeModel.cancelInProfileTree == false)
        				aStr = ((SettingMenuNode)((SettingNode)node).getParent()).getString(((SettingMenuNode)((SettingNode)node).getParent()).getLabel());  
        			else
        				aStr = ((SettingMenuNode)((SettingNode)node).getParent().getParent()).getString(((SettingMenuNode)((SettingNode)node).getParent().getParent()).getLabel());
        		}       		
        	}
        	
        	else if (node instanceof WrappedSettingListItem)
        	{
        		// Casts the dynamic node's parent to SettingMenuNode for getString and to
        		// SettingNode for getLabel.
        		if (currentDynamicNode != null) 
        			aStr = ((SettingMenuNode)currentDynamicNode.getParent()).getString(((SettingNode)currentDynamicNode.getParent()).getLabel());
        		else 
        			return aStr;
        	}
        	
        	else
        		return aStr;    		
    	}
    	    	       	
    	return aStr;
    }
    
    /**
     * Follows exactly the branches of getTitleName but returns a small icon name. null means "use
     * the default icon" in updateTitleBar, and so does the initial empty string, although every
     * branch either sets the name or returns null.
     */
    public String getSmallIconName()
    {
    	String iconName = "";
    	
    	if (!cancelPressed)
    	{
    		if (getSelectedItem() instanceof SettingNode)
    		{
    			if (getSelectedItem() instanceof SettingElementNode)
    			{
    				if (getModel() instanceof SettingsListModel) 
    					return null;
    				
    				iconName = ((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).getSmallIconName();
    			}
    			
    			else
    			{
    				if (!((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).isRoot())
        				iconName = ((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).getSmallIconName();
    				else
    					return null;
    			}
    		}
    		
    		else if (getSelectedItem() instanceof WrappedSettingListItem)
    		{
    			if (currentDynamicNode != null) 
    				iconName = currentDynamicNode.getSmallIconName();
    			else 
    				return null;
    		}
    		
    		else
    			return null;
    	}
    	
    	else
    	{
    		if (getSelectedItem() instanceof SettingNode)
    		{	
    			if (((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).isRoot())
    			{
    				return null;
    			}
    			
    			else
    			{
    				if (SelectedSettingTreeModel.cancelInProfileTree == false)
    					iconName = ((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).getSmallIconName();
    				else
    					iconName = ((SettingMenuNode)((SettingNode)getSelectedItem()).getParent().getParent()).getSmallIconName();
    			}    			
    		}
    		
    		else if (getSelectedItem() instanceof WrappedSettingListItem)
    		{
    			if (currentDynamicNode != null) 
    				iconName = ((SettingNode)currentDynamicNode.getParent()).getSmallIconName();
    			else
    				return null;
    		}
    		    		
    		else
    			return null; 		
    	}
   
    	return iconName;
    }
    
    //returns the object representation of the currently selected node in the List.
    public Object getSelectedItem()
    {
    	// Returns null for an empty model; otherwise the JList's selected value, which is also
    	// null when no row is selected.
    	Object node = null;
        
        if (getModel().getSize() > 0)
        {	
            node = list.getSelectedValue();
        }
    	
    	return node;
    }
    
    /**
     * getSelectedIndex gives -1 when nothing is selected, so the scroll is skipped in that case.
     */
    public void setVisibleSelectedItem() {
    	int selectedIndex = getSelectedIndex() ;
    	if(selectedIndex >= 0) {
    		this.list.ensureIndexIsVisible(selectedIndex);
    	}
    }  
    
    public Object getPrevMenuNode()
    {
    	return this.prevMenuNode;
    }
    
    public int getSelectedIndex()
    {
        return list.getSelectedIndex();       
    }
    
    public void setSelectedIndex(int index)
    {
        list.setSelectedIndex(index);        
    }
    
    public void setModel(ListCellDataModel model)
    {
    	list.setModel(model);
    }
    
    /**
     * The cast succeeds once the constructor has set a ListCellDataModel. setModel only accepts
     * that type, so the cast holds afterwards too.
     */
    public ListCellDataModel getModel()
    {
        return (ListCellDataModel)list.getModel();
    }
    
    /**
     * The node's full key is passed to the tree model, so this may only be called while the list
     * shows a SelectedSettingTreeModel.
     */
    public void updateAllUseAsDefaults(SettingElementNode node)
    {
        String settingKey = node.getFullKey();
        ((SelectedSettingTreeModel)getModel()).updateAllUseAsDefaults(settingKey);
    }
    
    /**
     * node is read before any branch changes the model, so every branch acts on the row that was
     * selected when the event fired.
     */
    public void actionPerformed(ActionEvent evt)
    {        	
        String cmd = evt.getActionCommand();
        Object node = getSelectedItem();
        
        // Shows Select/Close and a "New" title, empties the tree model through updateModel(null),
        // and marks the next save as a new setting. Only valid while the model is a
        // SelectedSettingTreeModel.
        if ("New".equals(cmd))
        {
        	// Change menu and title
    		updateMenuBar(getDefaulteMenubar());
    		updateTitleBar(resourceBundle.getString("New"));
				
        	((SelectedSettingTreeModel)getModel()).updateModel(null);
        	
        	newSetting = true;
        	
        	list.setSelectedIndex(0);
        }
        
        else if ("Save".equals(cmd))
        {
        	// Save the settings
        	doSaveSettings();
        }
       				        
        else if ("Help".equals(cmd))
        {
            showHelpOptionPane();                
        }
				
        else if ("ToggleActive".equals(cmd))
        {
            // Only valid when the selected row is a WrappedSettingListItem; its primary text is
            // the value made active, with activeDefault true.
            String primaryText = ((WrappedSettingListItem)node).getPrimaryText();
            doToggleActive(primaryText, true);
        }
		
        else if ("Set".equals(cmd))
        {
            // The Set bar is shown for menu-node lists, so the selected row is cast to
            // SettingMenuNode and its label is the value made active, with activeDefault false.
            String primaryText = ((SettingMenuNode)node).getLabel();
            doToggleActive(primaryText, false);
        }
		
        else if ("Delete".equals(cmd))
        {
            showDeleteOptionPane();                
        }

        // Check to see if a selection is made
        else if (SELECT.equals(cmd))
        { 
            // The current row is saved before actionSelect replaces the list contents, so Cancel
            // or launchApp can return to it later.
            pushPrevIndex();
            actionSelect(node);
        }
    
        // Cancel Button pressed
        else if (CANCEL.equals(cmd))
        {
            // Set before any title is computed on the way out, so getTitleName looks one level
            // higher.
            cancelPressed = true;
            
            if(getModel() instanceof SelectedSettingTreeModel)
            {
                // Invalid settings block leaving with an error dialog, but its Cancel option still
                // calls handleCancel.
                String errors = ((SelectedSettingTreeModel)getModel()).validateSettings();
                if(errors != null)
                {
                    showValidationError(errors);
                }
                else
                {
                    handleCancel();
                }
            }
    		else if (needsSave)
            {
                // Top-level model: a pending save triggers the warning; otherwise the owner is
                // asked to close the screen.
                showSaveWarning();
            }
    		
            else
                screenOwner.commandRequest("settingCancelCmd", null);
        } 
    }
    
    /**
     * Moves the list one level up, or closes the screen, depending on what is selected. In each
     * branch the menu bar and title are chosen before updateModel runs, because getTitleName reads
     * the row that is still selected.
     */
    private void handleCancel()
    {
        Object node = getSelectedItem();
        
        if (node != null && node instanceof SettingNode)
        {
            // The selected node's grandparent being the root means the list shows the children of
            // a second-level menu.
            if (((SettingMenuNode)((SettingNode)node).getParent().getParent()).isRoot())
            {
                // With no profile name and no New in progress there is nothing to return to at
                // this level, so the screen closes, or first warns about unsaved changes.
                if (((SelectedSettingTreeModel.profileNameKey) == null) && (newSetting == false))
                {
                    if (needsSave)
                        showSaveWarning();
                    else
                        screenOwner.commandRequest("settingCancelCmd", null);
                }
                
                else
                {
                    // Unsaved changes in a dynamic list need the warning; in any other list they
                    // only switch the bar to Update, and the move up goes ahead.
                    if (needsSave)
                    {
                    	if (((SettingMenuNode)((SettingNode)node).getParent()).isDynamic())
                    	{
                    		showSaveWarning();  
                    		return;
                    	}
                    	updateMenuBar(getSaveMenubar());
                    }
                    
                    else
                    {
                    	if (((SettingMenuNode)((SettingNode)node).getParent()).isDynamic())
                    		updateMenuBar(getMenubar());
                    	else
                    	 	updateMenuBar(getDefaulteMenubar());
                    }
                    
                    // Cleared before updateTitleBar, because getTitleName reads it to choose
                    // between parent and grandparent.
                    SelectedSettingTreeModel.cancelInProfileTree = false;
            		
            		updateTitleBar(getTitleName());
                    ((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)node).getParent());
                    
                    list.setSelectedIndex(0);
                }
            }
            
            else
            {	
            	// The parent is a dynamic node, so the list returns to that node's entries with
            	// the New/Options bar, unless a save is pending.
            	if (((SettingMenuNode)((SettingNode)node).getParent()).isDynamic())
                {
                    if (needsSave){
                        showSaveWarning();
                        return;
                    }
                    SelectedSettingTreeModel.cancelInProfileTree = false;                    

	            		updateMenuBar(getMenubar());
	        			updateTitleBar(getTitleName());
                    
                    ((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)node).getParent());
                }
                
                else
                {
                	// The grandparent is the level being returned to: with an active-setting key
                	// it needs the Set/Help bar, and a pending save then forces the warning
                	// instead.
                	if (((SettingMenuNode)((SettingNode)node).getParent().getParent()).getActiveSettingKey() != null)
        			{
        				if (needsSave)
        				{                
        					showSaveWarning();
        					return;
        				}
        				
        				updateMenuBar(getSetActiveMenubar());
        			}
        					
        			else
        			{
        				if (needsSave)
        					updateMenuBar(getSaveMenubar());
        				else
        					updateMenuBar(getDefaulteMenubar());
        			}

    					// Makes getTitleName and getSmallIconName use the grandparent, which is
    					// the level now being shown.
    					SelectedSettingTreeModel.cancelInProfileTree = true;
    					updateTitleBar(getTitleName());
                    
        				((SelectedSettingTreeModel)getModel()).setProfileNameVal(null);
        					((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)node).getParent().getParent());
        					// Returns to the row that was selected before this level was opened,
        					// or row 0 when the stack is empty.
        					setSelectedIndex(popListSelectionStack()); //pop     
                    setVisibleSelectedItem();
                }
            }
        } 
        
        else if (needsSave)
        {
            // Reached when the selection is not a SettingNode or there is none, which includes
            // wrapped entries in a dynamic list.
            showSaveWarning();
        }
        
        else if(currentDynamicNode != null && !currentDynamicNode.equals(this.primaryDynamicNode))
        {
            // If the dynamic node declares an active-setting key but the properties hold no value
            // for it, the user stays here with an error until one is chosen.
            if(this.currentDynamicNode != null && this.currentDynamicNode.getActiveSettingKey() != null && ((SelectedSettingTreeModel)getModel()).getProperties().getProperty(this.currentDynamicNode.getActiveSettingKey()) == null)
            {
                String message = resourceBundle.getString("MissingActiveSetting");
                showActiveSettingMissingError(message);
                return;
            }
            
            // The bar depends on the level being returned to: Update when a save is pending,
            // Set/Help when the parent has an active key, otherwise Select/Close.
            if(needsSave)
                updateMenuBar(getSaveMenubar());
            else if(((SettingMenuNode)this.currentDynamicNode.getParent()).getActiveSettingKey() != null)
                updateMenuBar(getSetActiveMenubar());
            else
                updateMenuBar(getDefaulteMenubar()); 
                    
            updateTitleBar(getTitleName());

            // The parent shows the active profile's settings, not those of the list's own profile.
            ((SelectedSettingTreeModel)getModel()).setProfileNameVal(null);
            ((SelectedSettingTreeModel)getModel()).updateModel(this.currentDynamicNode.getParent());
            list.setSelectedIndex(0);
        }
        
        else
            screenOwner.commandRequest("settingCancelCmd", null);
    }
    
    /**
     * Pops the last saved index, or returns 0 when the stack is empty. Example: opening a menu
     * from row 3 pushes 3; the first pop gives 3, and a second pop with nothing left gives 0.
     */
    public int popListSelectionStack()
    {
		Integer i;
		try
		{
			i = (Integer)listSelectionStack.pop();
		} 
		
		catch (EmptyStackException ese)
		{
			i = new Integer(0); //if we have a empty stack set the i to 0. 
		}
		
			int index = i.intValue();
			
			return index;
    }
    
    /**
     * Pushes -1 when no row is selected; a later pop hands that value straight to setSelectedIndex
     * or setLastChildIndex.
     */
    public void pushPrevIndex()
    {
		Integer i = new Integer(this.getSelectedIndex()); // remember this index before the list is redrawn
		listSelectionStack.push(i);    	
    }
    
    /**
     * Acts on the chosen row: it opens a deeper level, forwards an element to the owner for
     * editing, or launches an application.
     */
    public void actionSelect(Object node)
    {   
    	// Going down resets the cancel state, so titles are again taken from the selected node's
    	// own parent.
    	cancelPressed = false;
    	
        if(getModel() instanceof SelectedSettingTreeModel)
        {
        	if (node instanceof SettingElementNode)
        	{
        		// A read-only element does not open an editor, so the index pushed by the caller
        		// is popped here to keep the stack balanced.
        		if (((SettingElementNode)node).isReadOnly())
        		{
        			popListSelectionStack();
        			new PopupWindow(resourceBundle.getString("ReadOnlyValue"));
        		}
        		else
        		{
        			// The editor receives the live Properties object, the element's full key, the
        			// node and the current row, all under the keys defined at the top of the
        			// class.
        			String key = ((SettingElementNode)node).getFullKey();
            		Properties properties = ((SelectedSettingTreeModel)getModel()).getProperties();
            		
                    Hashtable table = new Hashtable();
                                        
                    table.put(PROPERTIES, properties);
                    table.put(KEY, key);
                    table.put(ELEMENT_NODE, node);
                    table.put(ELEMENT_NODE_INDEX, new Integer(this.getSelectedIndex())); //selectedIndex
                    
                    this.screenOwner.commandRequest("settingSelectCmd", table);
        		}        		
        	}
        	
        	else if (node instanceof SettingMenuNode)
        	{
        		// For a node that launches an application, the level is not changed. Without an
        		// application name nothing happens at all, and the pushed index stays on the
        		// stack.
        		if ((((SettingMenuNode)node).launchApp())) //check to see if the node launches an application
            	{
                	if ((((SettingMenuNode)node).getAppName()) != null)
                	{
                		prevMenuNode = ((SettingMenuNode)node).getParent();
                        launchApp(((SettingMenuNode)node).getAppName(),((SettingMenuNode)node).getFullKey());
                	}
            	}
            	
        		else
            	{
            		String curDynamicModelId = null;
            		// For a dynamic node, the stored active value is fetched so the matching entry
            		// can be selected once the new level is loaded.
            		if (((SettingMenuNode)node).isDynamic())
            		{            		
            			SelectedSettingTreeModel.cancelInProfileTree = false;
            				
                        currentDynamicNode = (SettingMenuNode)node;
						
                        /* Get the active setting to show as selected in list. */
            			if(currentDynamicNode.getActiveSettingKey() != null)
            			{
                            String smscKey = currentDynamicNode.getActiveSettingKey();
                            curDynamicModelId = ((SelectedSettingTreeModel)getModel()).getProperties().getProperty(smscKey);
    				    }
                        updateMenuBar(getMenubar());
            		}
                
            	else if (((SettingMenuNode)node).getActiveSettingKey() != null)
    				{
                    	updateMenuBar(getSetActiveMenubar());
    					updateTitleBar(getTitleName());                    	
    				}                    
                else
                    updateMenuBar(getDefaulteMenubar());
                
	            	// A store key or a profile swaps in a new model first, so the updateModel call
	            	// below works on that new model, not the old one.
	            	if (((SettingMenuNode)node).definesStoreKey())
            		{
            			resetModelForNewStore((SettingMenuNode)node);
            		}
	            	
            		if (((SettingMenuNode)node).isProfiled())
            		{
            			resetModelForSelectedProfile((SettingMenuNode)node);
            		}
            		
                // updateModel returns the model it filled. The row selection is set only when that
                // is a non-empty SelectedSettingTreeModel; otherwise the list keeps whatever
                // selection the model change left.
                Object newModel = ((SelectedSettingTreeModel)getModel()).updateModel(node);
                
                if(newModel instanceof SelectedSettingTreeModel)
                {
                	if(((SelectedSettingTreeModel)newModel).getSize() > 0)
                	{
	                        /* Show the selected active setting. */
	                        if (curDynamicModelId != null)
	                        {
	                        	setSelectedActiveSetting(curDynamicModelId);
	                        }
                        else
                            list.setSelectedIndex(0);
                	}
                }
                
                updateTitleBar(getTitleName());  
            }
        }
        
        	else
        	{
        		// Any other row type, such as a wrapped entry, is loaded one level down directly.
        		// Here the title is computed before the model update, while the old row is still
        		// selected.
        		if (needsSave)
        			updateMenuBar(getSaveMenubar());
        		else
        			updateMenuBar(getDefaulteMenubar());
        		
        		updateTitleBar(getTitleName());
        		
        		((SelectedSettingTreeModel)getModel()).updateModel(node);
        		
        		if (getModel().getSize() > 0)
        			list.setSelectedIndex(0);
        	}
        }
        
        else
        {
            // In the top-level model nothing is loaded locally: application nodes launch, and
            // other menu and element nodes are sent to the owner as the command argument. Other
            // row types are ignored.
            if (node instanceof SettingMenuNode)
            {
                if ((((SettingMenuNode)node).launchApp()))
                {
                    if ((((SettingMenuNode)node).getAppName()) != null)
                    {
						prevMenuNode = ((SettingMenuNode)node).getParent();
                        launchApp(((SettingMenuNode)node).getAppName(),((SettingMenuNode)node).getFullKey());
                    }
                }
                else
                    screenOwner.commandRequest("settingSelectCmd", node);
            }
            else if (node instanceof SettingElementNode)
            {
            	screenOwner.commandRequest("settingSelectCmd", node);
            }
            
        }
    }
    
    /**
     * Returns true only when the model reports no validation errors (null) and the save has run.
     * On failure, newSetting stays set so that a later save still counts as new.
     */
    private boolean saveSettings(boolean newSettingFlag)
    {
        boolean ok = false;
        /*
         * Validate the settings before asking the model to save them.
         */
        String errors = ((SelectedSettingTreeModel)getModel()).validateSettings();
        if(errors == null) 
        {
            ((SelectedSettingTreeModel)getModel()).saveSettings(newSettingFlag);            
            new PopupWindow(resourceBundle.getString("SettingsChanged"), 1);
            newSetting = false;
            ok = true;
        }
        else
        {
            showValidationError(errors);
        }
        return ok;
    }
    
    /**
     * Works out the active-setting key, saves value under it, reselects the matching row, and then
     * handles profiled and application menu nodes.
     */
    private void doToggleActive(String value, boolean activeDefault)
    {	
        String smscKey = null;
        String origModelId = null;
        
        // With no dynamic node at all, the selection is a menu node whose parent carries the key.
        // Otherwise currentDynamicNode is used if it has a key, else primaryDynamicNode. If
        // currentDynamicNode is set without a key and primaryDynamicNode is null, the key stays
        // null and nothing is saved.
        if( currentDynamicNode == null && this.primaryDynamicNode == null) //If we are in a menu cell																				   
        	smscKey = ((SettingMenuNode)((SettingMenuNode)getSelectedItem()).getParent()).getActiveSettingKey(); 
        	
        else if(currentDynamicNode != null && currentDynamicNode.getActiveSettingKey() != null)
			smscKey = currentDynamicNode.getActiveSettingKey();
        
        else if (this.primaryDynamicNode != null)
        	smscKey = this.primaryDynamicNode.getActiveSettingKey();
                                               
        // Profiled menu nodes are not saved through saveDynamicActiveSetting; they go through the
        // settings service further down.
        if ((getSelectedItem()) instanceof SettingMenuNode) //if we want to set active a profile
        {
        	if (!((SettingMenuNode)getSelectedItem()).isProfiled() && smscKey != null)
        	{
                ((SelectedSettingTreeModel)getModel()).saveDynamicActiveSetting(smscKey, value, activeDefault);
                new PopupWindow(resourceBundle.getString("SettingsChanged"), 1);
                origModelId = ((SelectedSettingTreeModel)getModel()).getProperties().getProperty(smscKey);
        	}
        }
        
        else
        {
        	if(smscKey != null)
        	{	
        		((SelectedSettingTreeModel)getModel()).saveDynamicActiveSetting(smscKey, value, activeDefault);
        		new PopupWindow(resourceBundle.getString("SettingsChanged"), 1);
        		origModelId = ((SelectedSettingTreeModel)getModel()).getProperties().getProperty(smscKey);
        	}                           
        }
        
        // After a save, the row to select is the value read back from the properties; if nothing
        // was saved or read back, it is the requested value.
        if (origModelId != null)
            setSelectedActiveSetting(origModelId);
        else 
            setSelectedActiveSetting(value);
        
        // Reads the selection again, because setSelectedActiveSetting above may have moved it.
        if ((getSelectedItem()) instanceof SettingMenuNode)
        {
            SettingMenuNode node = (SettingMenuNode)getSelectedItem();
            
            if (node.isProfiled())
            {
            	// Making a profiled node active goes through the platform SettingsService, using
            	// the node's bundle root key and setting key.
            	SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        		String bundleRootKey = node.getBundleRootKey();
            	
				try
				{
					settingsService.setActiveProfile(bundleRootKey, node.getSettingKey());
					new PopupWindow(resourceBundle.getString("SettingsChanged"), 1);
				} catch (NoSuchProfileException e)
				{
					// An unknown profile is only printed; the list is still reloaded from the
					// parent and the row reselected.
					e.printStackTrace();
				}						
                
                ((SelectedSettingTreeModel)getModel()).updateModel(node.getParent());
                setSelectedActiveSetting(value);
            }
            
            if ((node.getAppName()) != null)
            {
				prevMenuNode = node.getParent();
                launchApp(node.getAppName(),node.getFullKey());
            }
        }
    }
    
    /**
     * Linear scan that selects the first row whose primary text (wrapped items) or label (menu
     * nodes) equals key. Example: key "B" with rows [A, B] selects row 1. If no row matches,
     * including when key is null, the selection is left unchanged.
     */
    private void setSelectedActiveSetting(String key)
    {
        for(int i = 0; i < getModel().getSize(); i++)
        {
            if(getModel().getElementAt(i) instanceof WrappedSettingListItem)
            {
                if(((WrappedSettingListItem)getModel().getElementAt(i)).getPrimaryText().equals(key))
                {
                    list.setSelectedIndex(i);
                    return;
                }
            }
            else if(getModel().getElementAt(i) instanceof SettingMenuNode)
            {
                if(((SettingMenuNode)getModel().getElementAt(i)).getLabel().equals(key))
                {
                    list.setSelectedIndex(i);
                    return;
                }                
            }
        }
    }

	/**
	 * Only wrapped entries can be deleted. Other selections, or an empty list, do nothing.
	 */
	private void doDeleteItem()
	{
		if ((getSelectedItem() != null) && (getSelectedItem() instanceof WrappedSettingListItem))
		{
			SelectedSettingTreeModel model = (SelectedSettingTreeModel)getModel();
			// An entry whose primary text equals the value from getSIMBasedSMSC cannot be deleted;
			// a popup says so instead.
			String defaultSMSC = model.getSIMBasedSMSC();           
            WrappedSettingListItem item = (WrappedSettingListItem)getSelectedItem();
			
			if (defaultSMSC != null && defaultSMSC.equals(item.getPrimaryText()))
			{
				new PopupWindow(resourceBundle.getString("CannotDeleteDefault"));
			}
			
			else
            {
            	// After the delete the dynamic list is reloaded from currentDynamicNode, or from
            	// primaryDynamicNode when that is null, and row 0 is selected.
            	model.deleteProfile(item);		
                 
                if (currentDynamicNode != null)
                    model.updateModel(currentDynamicNode);
                else 
                	model.updateModel(this.primaryDynamicNode);
                    
                list.setSelectedIndex(0);		
			}
		}
	}
	
	/**
	 * Does nothing unless saveSettings succeeds. It then clears needsSave, resets the bar and
	 * title, and moves the list to the level that fits the selected row.
	 */
	private void doSaveSettings()
	{		
		if(saveSettings(newSetting))
		{
			needsSave = false;
			
			updateMenuBar(getDefaulteMenubar());
				
			updateTitleBar(getTitleName());
				
			// A SettingNode selection means the list shows a node's children; the code below
			// chooses the level to return to.
			if ((getSelectedItem() != null) && (getSelectedItem() instanceof SettingNode))
			{
				SettingNode node = ((SettingNode)getSelectedItem());
				
				if (node != null)
				{					
					// Profiled Dynamic Setting
					if (((SettingMenuNode)node.getParent()).isDynamic())
	        		{
	        			// The saved entry belonged to a dynamic list, so the list returns to that
	        			// list with the New/Options bar.
	        			SelectedSettingTreeModel.cancelInProfileTree = false;
						updateMenuBar(getMenubar());               
	                    ((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)getSelectedItem()).getParent());
	        		}
	        		
	        		// Root Node
					else if (((SettingMenuNode)node.getParent().getParent()).isRoot())
					{
						// The saved level sits directly under a top-level menu, so a successful
						// save closes the screen.
						this.screenOwner.commandRequest("settingCancelCmd", null);
					}
					
					else 
					{
						// With an active key higher up, the screen moves up to the grandparent in
						// the same cancelled state as handleCancel, so the title names the
						// grandparent.
						if (ifAncestorHasActiveKey())
						{
							updateMenuBar(getSetActiveMenubar());    												
							SelectedSettingTreeModel.cancelInProfileTree = true;
							cancelPressed = true;
							updateTitleBar(getTitleName());							
						}
						((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)getSelectedItem()).getParent().getParent());		    		    						
					}
				
					// Reselects the stored active entry of the current dynamic node. If the node
					// has no active key, no row is selected explicitly.
					if (currentDynamicNode != null)
                	{
						if(currentDynamicNode.getActiveSettingKey() != null)
						{
                            String dynamicModelSMSCKey = currentDynamicNode.getActiveSettingKey();
                            setSelectedActiveSetting(((SelectedSettingTreeModel)getModel()).getProperties().getProperty(dynamicModelSMSCKey));
                	    }
                	}
						
					else
						list.setSelectedIndex(0);
				}
			}
			
			else
			{
				// A selection that is not a SettingNode is a wrapped entry, so the dynamic list
				// itself is reloaded with the New/Options bar.
				updateMenuBar(getMenubar());
				updateTitleBar(getTitleName());
				
				if (currentDynamicNode != null)
                	((SelectedSettingTreeModel)getModel()).updateModel(currentDynamicNode);
                else
                	((SelectedSettingTreeModel)getModel()).updateModel(this.primaryDynamicNode);
			}
		}
    } 

	private void showDeleteOptionPane()
    {
        // The first option is null and the second is the localized "Continue" string, which the
        // listener below compares against.
        JOptionPane deletePane = new JOptionPane
        (
           resourceBundle.getString("DeleteWarningMsg"),  // text to display
           JOptionPane.INFORMATION_MESSAGE, // type of pane to display
           JOptionPane.DEFAULT_OPTION,   // type of options to display
           null, // icon
           new Object[] {null,
                    resourceBundle.getString("Continue")} // choice for user
        );
        
        // The dialog frame is created on this frame's parent container.
        deletePane.createInternalFrame(getParent(), resourceBundle.getString("Delete"));
        
        PropertyChangeListener deletePaneListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // User selected OK - now just continue.
                if(JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()))
                {
                    Object newVal = evt.getNewValue();
                    // Only the Continue option deletes; any other value of the pane leaves the
                    // list unchanged.
                    if(resourceBundle.getString("Continue").equals(newVal))
                    {
                        doDeleteItem();
                    }        
                }
            }
        };
        
        deletePane.addPropertyChangeListener(deletePaneListener);
    }

	/**
	 * Requires prevMenuNode to hold a SettingMenuNode, which both callers assign just before
	 * calling. URI.create throws IllegalArgumentException if cmdStr is not valid URI syntax.
	 */
	public void launchApp(String appName, String cmdStr) 
    {    	
    	// For a profiled parent, its setting key is put in front of the command with a comma.
    	// Example: setting key "p1" and command "x.y" give "p1,x.y".
    	if((((SettingMenuNode)prevMenuNode).isProfiled()))
    	{
    		cmdStr = ((SettingMenuNode)prevMenuNode).getSettingKey() + "," + cmdStr;
    	}
    	
    	// save the last child index for when we get back
    	((SettingMenuNode)prevMenuNode).setLastChildIndex(popListSelectionStack());
    	
    	((ContentManager) TaldeTraPlatform.getService(ContentManager.class )).launch(URI.create(cmdStr), "open", appName);
    }
	
	//This is to tell if there is a active key in an ancestor of the selected node's parent
	public boolean ifAncestorHasActiveKey()
	{
		// Checks the active-setting key of the selected node's ancestors, starting at its
		// grandparent and stopping before the root. Example: for S under P under G under the root,
		// only G is checked. Requires a SettingNode selection and SettingMenuNode ancestors.
		SettingMenuNode node = (SettingMenuNode)((SettingNode)getSelectedItem()).getParent();
		
		while (true) //left only by returning true or breaking out near the root
		{
			if (((SettingMenuNode)node.getParent()).getActiveSettingKey() != null)
			{
				return true;
			}
				
			node = (SettingMenuNode)node.getParent();
			if (node.isRoot() || ((SettingMenuNode)node.getParent()).isRoot())
				break;
		}
		
		return false;
	}
	
	//called when leaving a screen with unsaved changes.
	public void showSaveWarning() 
    {
        	
        // Asks whether to save unsaved changes. OK saves through doSaveSettings; Cancel or closing
        // the dialog discards the changes and moves up a level or closes the screen.
        JOptionPane pane = new JOptionPane
        (
           resourceBundle.getString("SaveSettingsWarningMsg"),
           JOptionPane.WARNING_MESSAGE, // type of pane to display
           JOptionPane.OK_CANCEL_OPTION // type of options to display
         );

        pane.createInternalFrame(getParent(), resourceBundle.getString("Warning"));
         
        PropertyChangeListener propertyListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // "value" is the JOptionPane value property, which changes when the user picks an
                // option.
                if(evt.getPropertyName().equals("value"))
                {
                    // A null value carries no choice, so nothing happens.
                    if(evt.getNewValue() == null)
                    {
                        return;
                    }
                    else if(((Integer)evt.getNewValue()).intValue() == JOptionPane.YES_OPTION)
                    {
                        // YES_OPTION and OK_OPTION share the same value, so this branch runs when
                        // OK is chosen.
                        doSaveSettings();
                    }
                  
                    else
                    {
						// With no SettingNode selection there is no tree level to restore: the
						// flag is cleared and handleCancel decides where to go.
						if (!(getSelectedItem() instanceof SettingNode))
						{
							JListSettingsScreen.needsSave = false;
							handleCancel();
							return;
						}
						// Discarding inside a dynamic list returns to that list with the
						// New/Options bar and row 0 selected.
						if (((SettingMenuNode)((SettingNode)getSelectedItem()).getParent()).isDynamic()) //Dynamic Profiled Setting
                    	{
                    		JListSettingsScreen.needsSave = false;
    						updateMenuBar(getMenubar());               
    						updateTitleBar(getTitleName());
                    		SelectedSettingTreeModel.cancelInProfileTree = false;
                            ((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)getSelectedItem()).getParent());
                            list.setSelectedIndex(0);
                            return;
                    	}
                        	
                        // With an active key higher up, the stored settings are reloaded to drop
                        // the edits, and the list moves up to the grandparent.
                        if (ifAncestorHasActiveKey())
                        {
    						updateMenuBar(getSetActiveMenubar());  
    						SelectedSettingTreeModel.cancelInProfileTree = true;
                        
                        
    						// The title is computed after cancelInProfileTree is set, so it names
    						// the grandparent.
    						updateTitleBar(getTitleName());
                        
    						((SelectedSettingTreeModel)getModel()).loadSettings();
                        
    						// When there is no ancestor with an active key, the screen closes
    						// without this flag being cleared.
    						JListSettingsScreen.needsSave = false;
						           
    						((SelectedSettingTreeModel)getModel()).updateModel(((SettingNode)getSelectedItem()).getParent().getParent());
                        }
                        
                        else
                        	screenOwner.commandRequest("settingCancelCmd", null);
                    }
                }
            }
        };
         
        pane.addPropertyChangeListener(propertyListener);
    }
	
	/**
	 * Help comes from currentDynamicNode, then primaryDynamicNode, and otherwise from the selected
	 * menu node's parent. That parent is used only when it has both an active-setting key and a
	 * help key. Without text, no dialog is shown.
	 */
	public void showHelpOptionPane()
    {
        SettingMenuNode node = null;
        
        String textToShow = null;
        
        if(currentDynamicNode != null)
            textToShow = currentDynamicNode.getString(currentDynamicNode.getHelpKey());
        
        else if(primaryDynamicNode != null)
            textToShow = primaryDynamicNode.getString(primaryDynamicNode.getHelpKey());
        
        else
        {
            node = (SettingMenuNode)((SettingMenuNode)getSelectedItem()).getParent();
            
            String activeSettingKey = node.getActiveSettingKey();
            String helpKey = node.getHelpKey();
            
            if(activeSettingKey != null && helpKey != null)
                textToShow = node.getString(node.getHelpKey());
        }

        if(textToShow != null)
        {
            JOptionPane deletePane = new JOptionPane
            (
                textToShow,  // text to display
                JOptionPane.INFORMATION_MESSAGE, // type of pane to display
                JOptionPane.DEFAULT_OPTION,   // type of options to display
                null, // icon
                new Object[] {null,
                    resourceBundle.getString("Close")} // choice for user
            );
            
            deletePane.createInternalFrame(getParent(), resourceBundle.getString("HelpTitle"));
        }
    }
    
    /**
     * errors is newline-separated text from validateSettings. It is shown under a singular or
     * plural header, with Cancel and Back options.
     */
    public void showValidationError(String errors)
    {
        String singleErrMsg, multiErrMsg, msg;
        singleErrMsg = resourceBundle.getString("ErrorMessageSingle");
        msg = singleErrMsg;
        // Example: "a\nb\n" gives indexes 1 and 3, so the plural header is used; "a\n" gives 1 and
        // 1, and "a" gives -1 and -1, so both use the singular header.
        if(errors.indexOf('\n') != errors.lastIndexOf('\n')) //two or more
        {
            multiErrMsg = resourceBundle.getString("ErrorMessagePlural");
            msg = multiErrMsg;
        }
        msg += "\n" + errors;

        JOptionPane errOptionPane = new JOptionPane
        (
           msg, // text to display
           JOptionPane.ERROR_MESSAGE, // type of pane to display
           JOptionPane.DEFAULT_OPTION,   // type of options to display
           null, // icon
           new Object[] {resourceBundle.getString("Cancel"),
                    resourceBundle.getString("Back")} // choice for user
        );
        
        // This dialog is created on the container given at construction, not on this frame's
        // parent.
        errOptionPane.createInternalFrame(xletContainer, resourceBundle.getString("Error"));
        
        PropertyChangeListener deletePaneListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // User selected Cancel - leave the current screen.
                if(JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()))
                {
                    Object newVal = evt.getNewValue();
                    // Cancel leaves the level through handleCancel despite the errors; Back only
                    // dismisses the dialog, so the user can fix the values.
                    if(resourceBundle.getString("Cancel").equals(newVal))
                    {
                        handleCancel();
                    }        
                }
            }
        };
        
        errOptionPane.addPropertyChangeListener(deletePaneListener);
        
    }
    
    /**
     * Informational only: no listener is attached, so closing the dialog leaves the screen where
     * it is.
     */
    public void showActiveSettingMissingError(String errors)
    {
        JOptionPane errOptionPane = new JOptionPane(
                errors, // text to display
                JOptionPane.ERROR_MESSAGE, // type of pane to display
                JOptionPane.DEFAULT_OPTION,   // type of options to display
                null, // icon
                new Object[] { // choice for user
                null,
                resourceBundle.getString("Continue")} 
        );
        errOptionPane.createInternalFrame(xletContainer, resourceBundle.getString("Error"));
    }
	
    
    /**
     * Switches to the Update bar when a save is pending, and asks a tree model to refresh its
     * rows; a top-level model is left untouched.
     */
    public void updateMenuIfNeedsSave()
    {
        if(needsSave)
            this.updateMenuBar(getSaveMenubar());
		
        if(getModel() instanceof SelectedSettingTreeModel)
            ((SelectedSettingTreeModel)getModel()).refreshModel();
    }

	/**
	 * revalidate lays the frame out again so the new bar's size is taken into account.
	 */
	public void updateMenuBar(JMenuBar bar) 
    {
        setJMenuBar(bar);
        revalidate();
    }
    
    public void updateTitleBar(String title) 
    {
        updateTitleBar(title, "preferences.titlebar");
    }
    
    public void updateTitleBar(String title, String iconName) 
    {
        // A null title falls back to the bundle's "Settings" text, and a null or empty icon name
        // falls back to the default titlebar icon, as when getTitleName and getSmallIconName
        // return null.
        if (title == null)
            title = resourceBundle.getString("Settings");
        if (iconName == null || iconName.length() == 0)
            iconName = "preferences.titlebar";
	    
        setTitle(title);
        this.setFrameIcon(getImage(iconName));
    }   
    
    public void updateTitleBar() {
    	this.updateTitleBar(getTitleName(), getSmallIconName());
    }
    
    /**
     * Looks up the icon by name through the platform ThemeService and casts the result to Icon.
     */
    protected Icon getImage(String iconName) 
    {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(iconName, Icon.class);
    }

    /**
     * Runs on every selection change. Only menu-node rows change leftMenu; other rows leave it as
     * it was.
     */
    public void valueChanged(ListSelectionEvent e) 
    {
        Object node = getSelectedItem();
        
        if (node != null && node instanceof SettingMenuNode)
        {
            String activeSettingKey = ((SettingMenuNode)node).getLabel();
            
            if (activeSettingKey != null)
            {
                 // A menu node with the label "Handsfree" hides and disables the first menu; any
                 // other label, or a null one, shows and enables it again.
                 if(leftMenu != null && activeSettingKey.equals("Handsfree"))
                 {
                    leftMenu.setEnabled(false);
                    leftMenu.setVisible(false);
                 }
                 
                 else if (leftMenu != null) 
                 {
                    leftMenu.setEnabled(true);
                    leftMenu.setVisible(true);
                 }
            }
            
            else if (leftMenu != null)
            {
                leftMenu.setEnabled(true);
                leftMenu.setVisible(true);
            }
        }	
    }
}
