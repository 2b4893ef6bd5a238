/*
 * Shows a scrollable list of contacts (items of the vCard content type) in an internal frame and
 * hands the chosen contact back to a ScreenOwner. The frame has Select and Help menus and matching
 * keys. Construction runs init, which builds or reuses a cached cell adapter, wraps it in an
 * InfoQuery and installs the resulting model on a CycleJList. The adapter and the list share one
 * CycleAccess, which holds the chosen value and icon name that the getters return once the owner
 * receives SELECT_CMD. Menus are enabled only while the list model holds entries; list-data and
 * model-change listeners track this.
 */
package org.taldeTra.uekit.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.people.CycleAccess;
import org.taldeTra.basickit.people.CycleJList;
import org.taldeTra.basickit.people.PeopleListFilter;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class PeopleChooser extends JInternalFrame implements ActionListener {

	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");
	/**
	 * MIME type passed to the query as its only content type.
	 */
	private static final String CONTACT_TYPE = "text/x-vcard";
	private static final String TITLEBAR_ICON = "people.group";
	
    public static final String CANCEL_CMD =  "people_chooser_cancel";
    public static final String SELECT_CMD =  "people_chooser_select";
    public static final String HELP_CMD =  "people_chooser_help";

    private ScreenOwner screenOwner;
    /**
     * Contacts passed by the caller; a non-null, non-empty list turns off the adapter cache lookup
     * in init.
     */
    private List contactsInUse;
	private CycleJList peopleList;
	private JMenu leftMenu;
	private JMenu rightMenu;
	/**
	 * Shared by the list and the adapter; holds the value and icon name picked for the selected
	 * contact.
	 */
	private CycleAccess cycleAccess;
	/**
	 * Cell adapters shared by all instances, keyed by a sorting-dependent id; every access is
	 * synchronized on the class.
	 */
	private static Map idToCellAdapter;
    
    public PeopleChooser(ScreenOwner screenOwner) {
    	// Passes no contact list, which lets init reuse a cached adapter.
    	this(screenOwner,null);
	}

    public PeopleChooser(ScreenOwner screenOwner,List people) {
    	this.screenOwner = screenOwner;
    	this.contactsInUse = people; 
    	
    	// Creates the shared cache lazily under the class lock, so two frames built at once create
    	// only one map.
    	synchronized (PeopleChooser.class) {
			if (idToCellAdapter == null) {
				idToCellAdapter = new HashMap();
			}
    	}
    	
    	init();    		
	}
    
	private void init() {
		List contentTypes = new ArrayList();
		contentTypes.add(CONTACT_TYPE);
		
		/*
		 * In order to optimize list display performance, adapters are cached that
		 * have associated a name sorting (or no name sorting). If the caller 
		 * indicates it is not interested in some of the People listed (with the
		 * List parameter) no cached adapter is looked up as it will not be
		 * reutilizable by the caller.
		 */
		Comparator sorting = PeopleUtil.getComparator();
		// Stays null when the caller passed contacts, so the cache lookup below is skipped and a
		// fresh adapter is built.
		String id = null;
		
		if (this.contactsInUse == null || this.contactsInUse.size() == 0) {
			// The id includes the current name sorting, so adapters built under different sortings
			// are kept apart; with no comparator the bare id is used.
			if (sorting != null) {
				id = "org.taldeTra.basickit.people.People" + "_"
						+ PeopleUtil.getNameSorting();
			}
			else {
				id = "org.taldeTra.basickit.people.People";
			}	
		}
		
		ContactCellAdapter adapter = null;
		this.cycleAccess = null;
		
		if (id != null) {
			synchronized (PeopleChooser.class) {
				adapter = (ContactCellAdapter)idToCellAdapter.get(id);
			}
		}
		
		// No cached adapter, or caching was skipped: build a new CycleAccess and adapter and
		// record them under id.
		if (adapter == null) {
			
			cycleAccess = new CycleAccess();
			adapter = new ContactCellAdapter(cycleAccess,true,true);
			
			synchronized (PeopleChooser.class) {
				idToCellAdapter.put(id,adapter);
			}
		}
		else {
			/*
			 * We need to get the cycle default adapter instance reference and
			 * clear the previous select values so it is prepare for the current
			 * list instance.
			 */
			cycleAccess = adapter.getCycleAccess();
			cycleAccess.clear();
		}
			
		InfoQuery query = null;
		
		// The id also serves as the query identifier; the comparator is passed only when one is
		// configured.
		if (sorting != null) {
			query = new InfoQuery(adapter,
								  new PeopleListFilter(this.contactsInUse), 
								  contentTypes,
								  id,
								  sorting);
		}
		else {
			query = new InfoQuery(adapter,
								  new PeopleListFilter(this.contactsInUse), 
								  contentTypes,
								  id);			
		}

		// The list uses the same CycleAccess as the adapter, so selection state set through either
		// is seen by actionPerformed and the getters.
		this.peopleList = new CycleJList(cycleAccess);
		
		// Texts the list shows when it has no entries and while it is loading.
		this.peopleList.putClientProperty("net.taldeTra.swing.JList.empty",
										  resourceBundle.getString("NoEntries"));
		
		this.peopleList.putClientProperty("net.taldeTra.swing.JList.loading",
										  resourceBundle.getString("Loading"));
		
		ModelLoader.installModel(query, this.peopleList);
		JScrollPane scrollPane = new JScrollPane(this.peopleList,
		           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		           JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
        getContentPane().add(scrollPane);
		
        this.leftMenu = createLeftMenu();
		this.rightMenu = createRightMenu();
		
		// Each change to the list contents re-evaluates whether the menus should be enabled.
		final ListDataListener listDataListener = new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				PeopleChooser.this.setMenu();
			}
			public void intervalRemoved(ListDataEvent e) {
				PeopleChooser.this.setMenu();
			}
			public void contentsChanged(ListDataEvent e) {
				PeopleChooser.this.setMenu();
			}	
			};
			
		// When the list's model is replaced, the data listener moves from the old model to the new
		// one, so menu state keeps following the model actually shown.
		this.peopleList.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("model")) {
					ListModel oldModel = (ListModel)e.getOldValue();
					ListModel newModel = (ListModel)e.getNewValue();
					if (oldModel != null) {
						oldModel.removeListDataListener(listDataListener);
					}
					if (newModel != null) {
						newModel.addListDataListener(listDataListener);
					}
					PeopleChooser.this.setMenu();
				}
			}
		});
		
		// The model already present is not reported by a property change, so it is hooked
		// directly.
		ListModel model = this.peopleList.getModel();
		if (model != null) {
			model.addListDataListener(listDataListener);
		}

		setJMenuBar(ScreenMenus.createMenuBar(new JMenu [] {leftMenu, rightMenu}));
        
		setTitle(resourceBundle.getString("PeopleChooserTitle"));
		// If the theme has no such icon, the default frame icon is kept.
		Icon titleImage = getImage(TITLEBAR_ICON);
				
		if (titleImage != null)
			setFrameIcon(titleImage); 
		
		setupKeyStrokes();
	}

	/**
	 * Both menus are enabled only when the model has at least one entry; a null model counts as
	 * size 0, which disables Select and Help.
	 */
	private void setMenu() {
		 ListModel model = peopleList.getModel();
		 int size = (model != null) ? model.getSize() : 0;
		 leftMenu.setEnabled(size > 0);
		 rightMenu.setEnabled(size > 0);
	}

	/**
	 * Select does nothing without a selected contact. If the shared CycleAccess has no value yet,
	 * the contact's PREFERRED_NUMBER attribute is stored there. A failure reading it is printed,
	 * and the request still goes to the owner with this frame as the argument, so the owner can
	 * query the selection. Cancel passes null instead.
	 */
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		Handle handle = getSelectedHandle();
    		
		if (SELECT_CMD.equals(action)) {
			if (handle != null) {
				try {
					if (cycleAccess.getCycleValue() == null) {
						cycleAccess.setCycleValue(handle.getAttribute("PREFERRED_NUMBER"));					
					}
				} catch (InformationServiceException e1) {
					e1.printStackTrace();
				} 
				
				screenOwner.commandRequest(SELECT_CMD, this);					
			}
		}
		else if (HELP_CMD.equals(action)) {
			processHelp();
		}
		else if (CANCEL_CMD.equals(action)) {
			screenOwner.commandRequest(CANCEL_CMD, null);
		}
	}
	
	public void setupKeyStrokes() 
		{
		// Escape cancels and F3 selects while focus is anywhere inside this frame; both go through
		// actionPerformed.
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	
    protected JMenu createLeftMenu() {
    	return ScreenMenus.createSingleMenu(resourceBundle.getString("Select"),SELECT_CMD,this);
    }

    protected JMenu createRightMenu() {
    	return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"),HELP_CMD,this);
    }
    
    /**
     * actionPerformed treats a null result as no selection.
     */
    public Handle getSelectedHandle() {
		return peopleList.getSelectedHandle();
	}
	
    /**
     * Both values come from the shared CycleAccess, which init clears when it reuses a cached
     * adapter.
     */
    public String getSelectedIconName() {
		return cycleAccess.getCycleIconName();
	}
	
    public String getSelectedAccessValue() {
		return cycleAccess.getCycleValue();
	}

	private Icon getImage(String path) {
    	// The result may be null, which the caller checks.
    	return (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(path,Icon.class);
	}

	private void processHelp() {
		CommonHelpPane.displayHelp(getParent(), resourceBundle,"PeopleChooserHelpTitle", "PeopleChooserHelp");
	}
}
