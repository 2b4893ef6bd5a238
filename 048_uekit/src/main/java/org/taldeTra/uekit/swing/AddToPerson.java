/*
 * Shows contacts of type text/x-vcard in a scrollable list inside an internal frame, with a Select
 * menu on the left and a New Person menu on the right. Select and Cancel (also bound to Escape)
 * are passed on to the ScreenOwner through commandRequest, while New Person asks the
 * ContentManager to launch a new people item. A static map keeps one ContactCellAdapter per query
 * id, so later frames reuse its CycleAccess instead of building a new one. A ListDataListener that
 * follows model swaps keeps the Select menu enabled only while the list has entries.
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
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.people.CycleAccess;
import org.taldeTra.basickit.people.CycleJList;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * A dialog overlay for picking the person to add to.
 *
 */
public class AddToPerson extends JInternalFrame implements ActionListener  
{
    /**
     * The keys "AddToPerson", "Select" and "NewPerson" are read from this bundle; getString throws
     * MissingResourceException if one is absent.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");

    // contact MIME type
    private static final String CONTACT_TYPE = "text/x-vcard";
    
    // titlebar icon
    private static final String TITLEBAR_ICON = "people.titlebar";
	    
    /* command constants */
    public static final String CANCEL_CMD       = "add_to_person_cancel";
    /**
     * Besides naming menu actions, SELECT_CMD and CANCEL_CMD are the command strings sent to the
     * ScreenOwner, so the owner must recognise them.
     */
    public static final String SELECT_CMD       = "add_to_person_select";
    public static final String NEW_PERSON_CMD   = "add_to_person_new_person";
    
    /* the screen owner, i.e. the entity orchestrating the Screens */
    private ScreenOwner screenOwner;

    /* selection list */
    private CycleJList peopleList;

    /* menus */
    private JMenu leftMenu;
    private JMenu rightMenu;

    /**
     * Shared by all instances and keyed by the query id built in init; each value is the
     * ContactCellAdapter whose CycleAccess is reused for that id.
     */
    private static Map idToCellAdapter;

    /**
     * Constructor
     */
    public AddToPerson(ScreenOwner screenOwner)
    {
        this.screenOwner = screenOwner;

        // Locking on the class ensures that constructors running at the same time create only one
        // map.
        synchronized(AddToPerson.class) {
            if (idToCellAdapter == null) {
                idToCellAdapter = new HashMap();
            }
        }

        // Must run after the map exists, because init reads and writes idToCellAdapter.
        init();
    } 
    
    private void init()
    {
        List displayURIs = new ArrayList();
        displayURIs.add(CONTACT_TYPE);
        
        // initialize model and cell renderer
        ContactCellAdapter cellAdapter = null;
        InfoQuery infoQuery;
        CycleAccess cycleAccess;

        Comparator comparator = PeopleUtil.getComparator();
        String id = "org.taldeTra.basickit.people.People_AddToPerson";
        // With a comparator, the sort setting is appended, so a setting S gives an id ending in
        // "_S" and each sort order gets its own cached adapter.
        if (comparator != null) {
            id += "_" + PeopleUtil.getNameSorting();
        }

        // check for an already existing CycleAccess/CellAdapter pair
        if (id != null) {
            cellAdapter = (ContactCellAdapter) idToCellAdapter.get(id);
        }
        // The first use of an id builds and caches a new pair; later uses clear the reused
        // CycleAccess so entries from an earlier frame are not shown before the query refills it.
        if (cellAdapter == null) {
            cycleAccess = new CycleAccess();
            cellAdapter = new ContactCellAdapter(cycleAccess, true, true);
            idToCellAdapter.put(id, cellAdapter);
        } else {
            // reuse the CycleAccess/CellAdapter pair
            cycleAccess = cellAdapter.getCycleAccess();
            cycleAccess.clear();
        }

        // The comparator variant lets the query order its results; without one, the plain
        // constructor is used.
        if (comparator != null) {
            infoQuery = new InfoQuery(cellAdapter, displayURIs, id, comparator);
        } else {
            infoQuery = new InfoQuery(cellAdapter, displayURIs, id);
        }

        // populate the info query
        peopleList = new CycleJList(cycleAccess);
        // The list's model may be installed or replaced here or later, which is why model changes
        // are tracked by the property listener below.
        ModelLoader.installModel(infoQuery, peopleList);
        
        // contact list
        JScrollPane pane = new JScrollPane(peopleList, 
                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(pane);
        
        // setup menu entries
        leftMenu = createLeftMenu();
        rightMenu = createRightMenu();

        // Both menus start enabled; setMenu then disables Select as soon as the model reports an
        // empty list.
        rightMenu.setEnabled(true);
        leftMenu.setEnabled(true);
        
        // Kept in one final variable so the same listener can be removed from an old model and
        // attached to its replacement.
        final ListDataListener listDataListener = new ListDataListener() {
            public void intervalAdded(ListDataEvent event) {
                setMenu();
            }
            public void intervalRemoved(ListDataEvent event) {
                setMenu();
            }
            public void contentsChanged(ListDataEvent event) {
                setMenu();
            }
        };

        peopleList.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Only the "model" property matters: the listener moves to the new model and the
                // menu state is recomputed at once.
                if (event.getPropertyName().equals("model")) {
                    ListModel oldModel = (ListModel) event.getOldValue();
                    ListModel newModel = (ListModel) event.getNewValue();
                    if (oldModel != null) {
                        oldModel.removeListDataListener(listDataListener);
                    }
                    if (newModel != null) {
                        newModel.addListDataListener(listDataListener);
                    }
                    setMenu();
                }
            }
        });

        // Covers a model that was installed before the property listener existed, which would
        // otherwise never be watched.
        ListModel model = peopleList.getModel();
        if (model != null) {
            model.addListDataListener(listDataListener);
        }

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {  leftMenu,
                                                             rightMenu }
        ));
        
        // set the title
        setTitle(resourceBundle.getString("AddToPerson"));
        
        // set the icon
        Icon icon = getImage(TITLEBAR_ICON);
        if (icon != null) {
            setFrameIcon(icon);
        }

        setupKeyStrokes();
    }

    /**
     * Enable/disable the left menu depending on the number of contacts
     */
    private void setMenu()
    {
        ListModel model = peopleList.getModel();
        // A missing model counts as zero entries, which disables Select.
        int size = model != null ? model.getSize() : 0;
        
        leftMenu.setEnabled(size > 0);
    }
    
    /**
     * Wired to implement the ActionListener interface.
     */
    public void actionPerformed(ActionEvent event)
    {
        String actionCommand = event.getActionCommand();
        
        Handle handle = getSelectedHandle();
        // Select with no selected contact is ignored, while New Person and Cancel go ahead whether
        // or not a contact is selected.
        if ((handle == null) && SELECT_CMD.equals(actionCommand)) {
            return;
        }
       
        if (SELECT_CMD.equals(actionCommand)) {
            handleContinue(handle);
        } else if (NEW_PERSON_CMD.equals(actionCommand)) {
            handleNew();
        } else if (CANCEL_CMD.equals(actionCommand)) {
            handleCancel();
        }
    }
    
    public void handleContinue(Handle handle) {
        // The owner receives the selected contact handle together with the select command.
        screenOwner.commandRequest(SELECT_CMD, handle);
    }
    
    public void handleNew() {
        // create a new contact
    	((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
    			.launch(null, "new", "application/vnd.taldetra.people");
    }

    public void handleCancel() {
        // Cancel carries no handle, so the owner receives null.
        screenOwner.commandRequest(CANCEL_CMD, null);
    }

    /**
     * Sets up the key-strokes
     */
    public void setupKeyStrokes () {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while focus is anywhere inside the
        // frame, such as on the list.
        registerKeyboardAction (this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Construct the menu on the left.
     */
    protected JMenu createLeftMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Select"), SELECT_CMD, this);
    }
    
    /**
     * Construct the menu on the right.
     */
    protected JMenu createRightMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("NewPerson"), NEW_PERSON_CMD, this);
    }

    /**
     * Get the currently selected contact handle.
     */
    private Handle getSelectedHandle()
    {
        int size = peopleList.getModel().getSize();
        // An empty list yields null without asking the list; otherwise getSelectedValue returns
        // null when no row is selected.
        if (size > 0) {
            return (Handle) peopleList.getSelectedValue();
        }
        return null;
    }
    
    /**
     * Get an icon by name
     */
    private Icon getImage(String iconName)
    {
    	 // The theme may have no object under this name; a null result leaves the frame's default
    	 // icon in place.
    	 return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
                         		.getThemeObject(iconName, Icon.class);
    }

}
