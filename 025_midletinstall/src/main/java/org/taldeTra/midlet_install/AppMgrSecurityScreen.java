/*
 * Shows an internal frame listing the function groups of one application's security info, loaded
 * from the AppMgr service. The list model is built on a background thread and then installed on
 * the event dispatch thread. F3 on a selected group records its current security level and hands
 * the group to the owner. updateModelItem compares the level against that record, refreshes the
 * row and enables the Update menu. Update asks for confirmation, writes secInfo back through
 * AppMgr and then sends the owner the cancel command with the descriptor to close the screen.
 */
package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.FunctionGroup;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.appmgr.SecurityInfo;

import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class AppMgrSecurityScreen extends JInternalFrame implements ActionListener {

	/**
	 * Receives every outgoing command: cancel and close requests with the descriptor, and select
	 * requests with the chosen FunctionGroup.
	 */
	private ScreenOwner  owner;
	private ResourceBundle screenResources;
	public static final String COMMIT_CMD = "AppMgrSecurityScreen.Commit";
	public static final String SELECT_CMD = "AppMgrSecurityScreen.Select";
	public static final String CANCEL_CMD = "AppMgrSecurityScreen.Cancel";
	private static final String HELP_CMD  = "AppMgrSecurityScreen.Help";
	private JList list;
	/**
	 * Fetched once in the constructor; this same reference is handed back to
	 * AppMgr.setSecurityInfo when a commit is confirmed.
	 */
	private SecurityInfo secInfo;
	private TaldeTraAppDescriptor sad;
	private JComboBox optionBox;
	private JMenu leftMenu;
	private boolean funcGrpChanged;
	/**
	 * Level of the group as it was when F3 selected it; updateModelItem compares against this to
	 * decide whether anything changed.
	 */
	private String prevSecLevel;
	
	private Map translationMap;
	
	public AppMgrSecurityScreen(ScreenOwner owner, TaldeTraAppDescriptor app){
		
		// Must run before initComponents, because the frame title is taken from
		// secInfo.getDomain().
		secInfo = ((AppMgr)TaldeTraPlatform.getService(AppMgr.class)).getSecurityInfo(app);
		
		this.owner = owner;
		this.sad = app;

		// Loaded before initComponents because the list, the menus and the key bindings all read
		// localized strings from it.
		screenResources = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");
        initComponents();
	}
	
	private void initComponents(){
	    setTitle(secInfo.getDomain());
		list = new JList();
		
		// F3 fires only while the list itself has focus, whereas Escape (next line) fires for any
		// focused component inside the frame.
		list.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		list.setPrototypeCellValue(PrototypeCellData.getSingleLinePrototypeCellData());
		// Supplies the localized Loading text to the list through a client property while the list
		// still has no model.
		list.putClientProperty("net.taldeTra.swing.JList.loading", screenResources.getString("Loading"));
		
		final JScrollPane pane = new JScrollPane(list);
		getContentPane().add(pane, BorderLayout.CENTER);
		
		setupMenuBar();

		// Load the model in the background to keep the UI responsive.
		Thread loadModelAsync = new Thread(){
			public void run(){
				loadModel();
			}
		};

		// The new thread gets normal priority rather than inheriting its creator's priority.
		loadModelAsync.setPriority(Thread.NORM_PRIORITY);
		loadModelAsync.start();
	}

	/**
	 * Runs on the loader thread: it fills a sorted model with every function group and installs it
	 * on the event dispatch thread, because Swing components may only be changed there. An empty
	 * group array gives an empty list.
	 */
	public void loadModel() {

		// Create a model for the list control
		ListCellDataModel funcGrpListModel = new ListCellDataModel(new AppMgrSecurityAdapter(), InfoQuery.DEFAULT_COMPARATOR);
		
		FunctionGroup[] funcGrps = secInfo.getFunctionGroups();
		for (int i = 0; i < funcGrps.length; i++) {
			funcGrpListModel.addElement(funcGrps[i]);
		}
		
		// A final copy is needed so the anonymous Runnable can capture the model.
		final ListCellDataModel model = funcGrpListModel;
		Runnable setModelTask = new Runnable() {
			public void run() {
				list.setModel(model);
			}
		};

		EventQueue.invokeLater(setModelTask);
	}

	/**
	 * Builds the side JMenus; the update command stays disabled until a
	 * security level has been changed.
	 */
	protected void setupMenuBar(){
		leftMenu = ScreenMenus.createSingleMenu(screenResources.getString("Update"), COMMIT_CMD, this);
		JMenu helpMenu = ScreenMenus.createSingleMenu(screenResources.getString("Help"), HELP_CMD, this);
		
		JMenu[] leftToRight  = { leftMenu, helpMenu };
		this.setJMenuBar(ScreenMenus.createMenuBar(leftToRight));
		
		// Update stays disabled until updateModelItem sees a changed level, so an untouched screen
		// cannot commit.
		leftMenu.setEnabled(false);
	}

	/**
	 * Handles commands emitted from the side JMenus and key bindings.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		if(HELP_CMD.equals(command)){
			CommonHelpPane.displayHelp(getParent(), screenResources, "Title", "HelpUserLevelPermission");
		}
		else if(CANCEL_CMD.equals(command)) {
			// Cancel does not close the frame itself; the owner receives the command together with
			// the application descriptor.
			owner.commandRequest(command, sad);
		}
		else if(SELECT_CMD.equals(command)) {
			// getSelectedValue returns null when no row is selected, and in that case no request
			// is sent.
			FunctionGroup fg = (FunctionGroup)list.getSelectedValue();
			if(fg != null){
				// Snapshot taken before the owner may change the group's level, so a later
				// updateModelItem can detect the change.
				prevSecLevel = fg.getSecurityLevel();
				owner.commandRequest(command, fg);
			}
		}else if(COMMIT_CMD.equals(command)){
			confirmCommit();
		}
	}
	
	private void presentOptions(final FunctionGroup funcGrpNode){
		if(translationMap == null)
			translationMap = new Hashtable();
		
		String[] values;
		values = funcGrpNode.getAllowedSecurityLevels();
		ArrayList l = new ArrayList();
		
		for(int i=0; i < values.length; i++){
			String value = values[i];
			String item  = funcGrpNode.getName();
			translationMap.put(item, value);
			l.add(item);
		}
		
		JTextArea area = new JTextArea(funcGrpNode.getDescription());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setFocusable(true);
		area.setOpaque(false);
		
		JScrollPane jsp = new JScrollPane(area);
		jsp.setPreferredSize(new Dimension((int)area.getPreferredSize().getWidth(), 100));
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.add(jsp);
		
		optionBox = new JComboBox(l.toArray());
		pane.add(optionBox);
		
		final JMenu selectMenuItem = new JMenu(screenResources.getString("Select"));
		JMenu cancelMenuItem = new JMenu(screenResources.getString("Cancel"));
		
		JOptionPane p = new JOptionPane(pane, JOptionPane.PLAIN_MESSAGE,
										JOptionPane.DEFAULT_OPTION, null, 
										new Object[] {selectMenuItem, cancelMenuItem});
		
		p.createInternalFrame(this, "TaldeTra");
		
		p.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
		           if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())) {
		        	   if(screenResources.getString("Select").equals(e.getNewValue())){
		        		   funcGrpNode.setSecurityLevel((String)optionBox.getSelectedItem());
		        		   updateModelItem(funcGrpNode);
		        	   }
		           }
		        }
		    });
	}
	
	/**
	 * Does nothing when the group's level still equals prevSecLevel. If prevSecLevel is null
	 * because nothing was selected with F3, the test counts as a change.
	 */
	public void updateModelItem(final FunctionGroup funcGrpNode){
		// If the security level was actually set...
		if(!funcGrpNode.getSecurityLevel().equals(prevSecLevel)){
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					// Runs on the event dispatch thread, so the model read here is the one
					// loadModel installed.
					ListCellDataModel model = (ListCellDataModel)list.getModel();
					int size = model.getSize();
			
					for(int i =0; i < size; i++){
						ListCellDataItem item = model.getCellDataItemAt(i);
						// Only the first row whose data equals the group is refreshed. Clearing
						// its cached data and firing a change makes the list render that row again
						// with the new level.
						if((item.getData() != null) && funcGrpNode.equals(item.getData())){
							item.clearData();
							model.fireContentsChanged(funcGrpNode);
							break;
						}
					}
					// Enabled even when no matching row was found, because the group's level
					// itself has already changed.
					leftMenu.setEnabled(true);
				}
			});
		}
	}
	
	private void showErrorOptionPane(String message){
		new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] { 
				   			screenResources.getString("Continue"), 
				   			null}).createInternalFrame(getParent(), screenResources.getString("ErrorTitle"));
	}
	
	/**
	 * Shows a Yes/No warning. Only an answer equal to the localized Yes string commits; No or
	 * dismissing the dialog leaves secInfo unsaved.
	 */
	private void confirmCommit(){
		JOptionPane p = new JOptionPane(screenResources.getString("UpdateMsg"), 
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION, null, 
										new Object[] {
											screenResources.getString("Yes"), 
											screenResources.getString("No")});
		
		p.createInternalFrame(getParent(), screenResources.getString("Update"));
		
		p.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
		           if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())) {
		        	   if(screenResources.getString("Yes").equals(e.getNewValue())){
		        		   ((AppMgr)TaldeTraPlatform.getService(AppMgr.class)).setSecurityInfo(secInfo);
		        		   
		        		   // The close request is queued on the event dispatch thread so that it
		        		   // runs after the dialog's value-change handling has finished.
		        		   EventQueue.invokeLater(new Runnable(){
		        			   public void run(){
		        	        	   owner.commandRequest(CANCEL_CMD, sad);
		        			   }
		        		   });
		        	   }
		           }
		        }
		    });
	}
}
