/*
 * Shows the phone book stored on the SIM card in a sorted Swing list, and lets the user add, edit,
 * delete, call or message entries, or copy contacts to and from the SIM. On construction a worker
 * thread queries SIM capacity and fullness, reads slots 1 through capacity into a PhoneBook,
 * builds the menu bar, fills a ListCellDataModel, and then installs that model on the event
 * thread. The model reports each insert and removal back to this screen, which enables or disables
 * the Add and Delete menus from the current size and the SIM capacity. Call and message launch
 * content handlers with the selected number URL-encoded; deletes rewrite the SIM after a
 * confirmation dialog; add, edit, export, import and cancel go to the owner's commandRequest.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.popup.SystemPopupService;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.util.ComparatorFactory;

import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen to manage phone contacts stored on SIM cards.
 * 
 */
public class ViewSimPhonebookScreen extends JInternalFrame
		implements ActionListener, MappedSendKeyHandler, ListDataListener {

	private static final boolean DEBUG = false;
	
	/**
	 * Loaded once for the class; every menu label, prompt, placeholder and popup text below is
	 * looked up in it by key.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/sim_phonebook_mgr/resources");
    
    /**
     * Time (milliseconds) for notification popups to appear on the screen.
     */
    private static final int POPUP_DURATION = 2000;
    
    /**
     * Action commands handled by this screen; some of them are passed on to the
     * owner's commandRequest() method. 
     */
    static final String ADD_ENTRY_CMD = "view_sim_phonebook_screen_add_entry";
    static final String CALL_CMD = "view_sim_phonebook_screen_call";
    static final String SEND_MSG_CMD = "view_sim_phonebook_screen_send_msg";
    static final String EDIT_ENTRY_CMD = "view_sim_phonebook_screen_edit_entry";
    static final String DELETE_ENTRY_CMD = "view_sim_phonebook_screen_delete_entry";
    static final String DELETE_ALL_CMD = "view_sim_phonebook_screen_delete_all";
    /**
     * Export and import are public and are not handled here beyond forwarding them unchanged to
     * the screen owner.
     */
    public static final String EXPORT_CMD = "view_sim_phonebook_screen_export";
    public static final String IMPORT_CMD = "view_sim_phonebook_screen_import";
    static final String HELP_CMD = "view_sim_phonebook_screen_help";
    static final String CANCEL_CMD = "view_sim_phonebook_screen_cancel";	
	
    /**
     * The menu fields stay null until createMenuBar runs on the reader thread, so nothing may
     * touch them before the SIM read has finished.
     */
    private JMenu menuAddNew;
    private JMenuItem menuItemCall;
    private JMenuItem menuItemSendMsg;
    private JMenuItem menuItemEditEntry;
    private JMenuItem menuItemDeleteEntry;
    private JMenuItem menuItemDeleteAll;
    private JMenuItem menuItemExport;
    private JMenuItem menuItemImport;
    private JMenuItem menuItemHelp;
	
	/**
	 * Receives the commands this screen does not carry out itself, including cancel when the SIM
	 * cannot be read.
	 */
	private ScreenOwner screenOwner;
	/**
	 * Used as the lock that guards installing the model and reading the selection, which can
	 * happen on different threads.
	 */
	private JList simList;
	/**
	 * Built in initComponents before the reader thread starts, then filled off the event thread
	 * and installed with setModel afterwards.
	 */
	private ListCellDataModel model;
	/**
	 * Null until readSIMPhonebook succeeds, and it stays null when the SIM query, the read or the
	 * reply type fails.
	 */
	private PhoneBook phoneBook;
	/**
	 * Both come from the SIM query; they stay 0 when the query returns null.
	 */
	private int capacity = 0;
	private int fullness = 0;

	/**
	 * The owner is stored before initComponents, because the reader thread started there may call
	 * commandRequest on it.
	 */
	public ViewSimPhonebookScreen(Object xlet, ScreenOwner ccm) {
		
		super();
		
		this.screenOwner = ccm;
		
		initComponents();
		
	}

	private void initComponents() {	
        ThemeService themeService;
        String           sort;

		setTitle(resourceBundle.getString("people_on_sim"));		
		
        themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);

        setFrameIcon(SimPhonebookMgrXlet.getSimPhonebookIcon());

		simList = new JList();

        /*
		 * Register keystrokes for single item functions that may occur even when
		 * menu pane is NOT open.
		 */
		simList.registerKeyboardAction(this, EDIT_ENTRY_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);			
		// These bindings work only while the list has focus; screen-wide bindings are added later
		// in setupKeyStrokes, once the model is installed.
		simList.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);			

		// The list has no data model until the reader thread installs one, so these client
		// properties supply its empty and loading texts.
		simList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("no_phonebook_entries"));
		simList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("loading"));
			
		getContentPane().add(new JScrollPane(simList), BorderLayout.CENTER);

        // Get phonebook sort preference
        {
            // Default used when the people settings are absent or lack a name_sorting property.
            sort = "StrokeCount";
            try
            {
                SettingsService settingsService;

                settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
                // A missing settings group throws NoSuchSettingsException, which is swallowed so
                // that the default sort remains.
                sort = settingsService.get("net.taldeTra.people").getProperty("name_sorting", sort);
            }
            catch (NoSuchSettingsException noSuchSettingsException)
            {
            }
        }

        // Get best comparator for the sort mode.
        {
            Locale     locale;
            Comparator compareKeys;
            
            locale = Locale.getDefault();
            compareKeys = null;
            
            // "StrokeCount" selects one factory mode and any other setting value selects the
            // other; the comparison is case-sensitive.
            if (sort.equals("StrokeCount"))
            {
                compareKeys = ComparatorFactory.getInstance(locale, 2);
            }
            else
            {
                compareKeys = ComparatorFactory.getInstance(locale, 3);
            }
            
            // Last ditch effort.
            if (compareKeys == null)
            {
                // Used when the factory has no comparator for the default locale and chosen mode,
                // so the model always gets a non-null comparator.
                compareKeys = InfoQuery.DEFAULT_COMPARATOR;
            }
            
            /* Create a list model that is sorted by the appropriate collator.*/
            model = new ListCellDataModel(new PhonebookEntryCellAdapter(), compareKeys);
            // Registered before any element is added, so every insert made by loadModel reaches
            // intervalAdded and updates the menus.
            model.addListDataListener(this);
        }
        
      /*
       * Reading the SIM card is done off of the event thread.  Also, the menu must be created
       * after the phone book is read, because the capacity is not known until then.
       */
       new Thread() {
                   			       	
           public void run()
           {
               this.setPriority(Thread.NORM_PRIORITY);
               // Order matters. readSIMPhonebook sets capacity, fullness and phoneBook, and
               // createMenuBar reads capacity and fullness for the Add menu. The menus must also
               // exist before loadModel runs, because each addElement fires intervalAdded, which
               // touches menuAddNew and the Delete items. loadModel also needs phoneBook to have
               // been set by the read. A SIM that cannot be read is reported and the screen left.
               readSIMPhonebook();
               // Null here means the query, the read or the reply check failed; the user sees a
               // popup and the screen is closed.
               if (phoneBook == null) {
                   ((SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(resourceBundle.getString("no_sim"), POPUP_DURATION);
                   // commandRequest is posted to the event queue rather than called here, because
                   // this code runs on the reader thread.
                   EventQueue.invokeLater(new Runnable() {
                       public void run() {
                           screenOwner.commandRequest(CANCEL_CMD, null);
                       }
                   });
                   return;
               }
               createMenuBar();
               loadModel();

               // Install the loaded model on the event thread
               EventQueue.invokeLater(new Runnable() {

                   public void run()
                   {
                       // Same lock as getSelectedNumberAsURL, so a selection read cannot
                       // interleave with replacing the model.
                       synchronized (simList)
                       {
                           simList.setModel((ListModel) model);
                           // Focus is enabled only once real data is shown, so the F3 and Escape
                           // bindings on the list apply from here on.
                           simList.setFocusable(true);
                          
                           // Screen-wide bindings are added only after the model is in place, so
                           // edit and cancel from other focused children see a loaded list.
                           setupKeyStrokes();
                       }
                   }

               });
        }
		
        }.start();
        
	}

    /**
     * Convert each element in the phone book to one in the list's data model.  This is done
     * off the event thread.
     */
    private void loadModel()
    {
        // The iterator yields Integer slot ids; each one is read back individually, and ids whose
        // element is null are skipped.
        for (Iterator iter = phoneBook.iterator(); iter.hasNext();)
        {
            int     id;
            
            id = ((Integer)iter.next()).intValue();
            
            final PhoneBookElement e = phoneBook.readElement(id);
            if (e != null)
            {
                String  phoneNumber;
                String  attachment;
                
                phoneNumber = e.getPhoneNumber();
                // Null numbers and names become empty strings, so the null checks further down
                // always pass.
                phoneNumber = (phoneNumber != null) ? phoneNumber.trim() : "";

                attachment = e.getAttachment();
                attachment = (attachment != null) ? attachment.trim() : "";

                // The local attachment keeps the trimmed value, but the element itself gets the
                // "unnamed" resource text; for a name of "   " the list shows that text.
                if (attachment.trim().length() == 0)
                    e.setAttachment(resourceBundle.getString("unnamed"));
                
                // Both strings are non-null after the lines above, so each element that
                // readElement returns is added.
                if (isValid(attachment)	&& isValid(phoneNumber))
                {
                    // The slot id is kept beside the element because delete and edit need it to
                    // write the SIM; each add fires intervalAdded on this thread.
                    model.addElement(new PhoneBookElementWithId(e, id));
                }
            }

        }
        
    }

    // ListDataListener
    
    public void contentsChanged(ListDataEvent listDataEvent)
    {
    }

    /**
     * Any insert makes the list non-empty, so the delete items turn on; Add stays on while there
     * is room, e.g. capacity 250 with 249 entries keeps it on, 250 turns it off.
     */
    public void intervalAdded(ListDataEvent e)
    {
        setMenuItemsEnabled(true);
        menuAddNew.setEnabled(model.getSize() < phoneBook.getCapacity());
    }

    /**
     * Recomputes from the size after removal; at 0 entries both delete items turn off, and Add
     * turns back on once below capacity.
     */
    public void intervalRemoved(ListDataEvent e)
    {
        int size;
        
        size = model.getSize();
        setMenuItemsEnabled(size > 0);
        menuAddNew.setEnabled(size < phoneBook.getCapacity());
    }

    /**
     * Only the two delete items are kept in step here; the other right-menu items are set when
     * that menu opens.
     */
    private void setMenuItemsEnabled(boolean enabled)
    {
        menuItemDeleteEntry.setEnabled(enabled);
        menuItemDeleteAll.setEnabled(enabled);
    }

    /**
     * Creates the menu bar
     */
    private void createMenuBar() 
    {
        // Left and right menus are built in that order, so menuAddNew exists before the right menu
        // and before any model event.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu(), createRightMenu()}));
    }

    /*
     * Left menu adds a new entry; it is disabled once the SIM phone book is full.
     */
    private final JMenu createLeftMenu() {
        menuAddNew = ScreenMenus.createSingleMenu(resourceBundle.getString("add"), ADD_ENTRY_CMD, this);
        if (model != null)
        {
            // model is created before the reader thread, so on that path Add starts enabled only
            // while fullness is below capacity.
            menuAddNew.setEnabled(fullness < capacity);
        }
        else
        {
            menuAddNew.setEnabled(true);
        }
		return menuAddNew;
	}

	private final JMenu createRightMenu() {
		JMenu menu = new JMenu(resourceBundle.getString("options"));
		// Enablement of the right-menu items is recomputed each time the menu opens, from the
		// list's current size and the people contact count.
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				toggleRightMenuItems();
			}
			public void menuCanceled(MenuEvent e) { 
			    /* ignore this event */ 
			}
			public void menuDeselected(MenuEvent e) { 
			    /* ignore this event */ 
			}
		});

		menuItemCall = ScreenMenus.addMenuItem(menu, resourceBundle.getString("call"), CALL_CMD, this);
		menuItemSendMsg = ScreenMenus.addMenuItem(menu, resourceBundle.getString("send_msg"), SEND_MSG_CMD, this);
		menuItemEditEntry = ScreenMenus.addMenuItem(menu, resourceBundle.getString("edit_entry"), EDIT_ENTRY_CMD, this);
		menuItemDeleteEntry = ScreenMenus.addMenuItem(menu, resourceBundle.getString("delete_person"), DELETE_ENTRY_CMD, this);
		menuItemDeleteAll = ScreenMenus.addMenuItem(menu, resourceBundle.getString("delete_all"), DELETE_ALL_CMD, this);
		menuItemExport = ScreenMenus.addMenuItem(menu, resourceBundle.getString("copy_to_sim"), EXPORT_CMD, this);
		menuItemImport = ScreenMenus.addMenuItem(menu, resourceBundle.getString("copy_from_sim"), IMPORT_CMD, this);
		menuItemHelp = ScreenMenus.addMenuItem(menu, resourceBundle.getString("help"), HELP_CMD, this);
		// Help does not depend on list contents and is never disabled by toggleRightMenuItems.
		menuItemHelp.setEnabled(true);

		return menu;
	}

	private void toggleRightMenuItems() {
		// Reads the installed list model; before the reader thread calls setModel this is the
		// list's initial empty model, so the items are disabled.
		boolean enabled = (simList.getModel().getSize() > 0);
		menuItemCall.setEnabled(enabled);
		menuItemSendMsg.setEnabled(enabled);
		menuItemEditEntry.setEnabled(enabled);
		menuItemDeleteEntry.setEnabled(enabled);
		menuItemDeleteAll.setEnabled(enabled);
		menuItemImport.setEnabled(enabled);

		try {
			// Copying to the SIM depends on the device's contact store, not the SIM list, so it
			// stays available even with no SIM entries.
			menuItemExport.setEnabled(PeopleAccess.getContactCount() > 0);
		} catch (InformationServiceException e) {
            e.printStackTrace();
			// A failed contact count hides export rather than offering a copy that may have
			// nothing to copy.
			menuItemExport.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		// Each known command maps to one branch; an unknown command string falls through and does
		// nothing.
		final String command = e.getActionCommand();
		/* 
		 * Check for possible actions. Currently defined request are: 
		 * { addEntry, call, sendMessage, editEntry, deletePerson, deleteAll, 
		 *   export, import, help, cancel }
		 */
		if (ADD_ENTRY_CMD.equals(command)) 
		{
			addEntry();
		}
		else if (CALL_CMD.equals(command)) 
		{
            call();
		}
        else if (SEND_MSG_CMD.equals(command)) 
        {
            sendMessage();
        }
        else if (EDIT_ENTRY_CMD.equals(command)) 
		{
            editEntry();
        }
		else if (DELETE_ENTRY_CMD.equals(command)) 
		{
            deletePerson();	
		}
		else if (DELETE_ALL_CMD.equals(command)) 
		{
            deleteAll();
        } 
		else if (EXPORT_CMD.equals(command)) 
		{
			screenOwner.commandRequest(EXPORT_CMD, null);
		} 
		else if (IMPORT_CMD.equals(command)) 
		{
          	screenOwner.commandRequest(IMPORT_CMD, null);	
        } 
		else if (HELP_CMD.equals(command)) 
		{
	        // Help opens in the parent container using the "title" and
	        // "view_phonebook_help_message" resource keys.
	        CommonHelpPane.displayHelp(getParent(), resourceBundle, "title", "view_phonebook_help_message");
		} 
		else if (CANCEL_CMD.equals(command))
		{
          	screenOwner.commandRequest(CANCEL_CMD, null);	
        } 
        
	}

    /**
     * Same dial launch as call(); invoked for the phone's send key rather than through the menu.
     */
    public void handleSendKey()
    {
        // Null when nothing suitable is selected, in which case the key press does nothing.
        final String numberAsURL = getSelectedNumberAsURL();
        if (numberAsURL != null)
        {
            ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(numberAsURL), "dial", "application/vnd.taldetra.phone-number");
        }
    }

    /**
     * Launches the call content handler, via the content manager, to make 
     * voice call to the number that the selected phone-book list element
     * represents.
     * 
     * @see #handleSendKey()
     */
	private final void call() {
	    // No selection, or a selected entry with no number, yields null and no call is launched.
	    final String numberAsURL = getSelectedNumberAsURL();
	    if (numberAsURL != null)
	    {
	        ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(numberAsURL), "dial", "application/vnd.taldetra.phone-number");
	    }
	}

    /**
     * Launches the message composer content handler, via the content manager, to 
     * send an SMS message to the number that the selected phone-book list element
     * represents.
     * 
     * @see #handleSendKey()
     */
    private final void sendMessage()
    {
        // Same selected number as call(), but launched with the "new" action and the SMS message
        // type.
        final String numberAsURL = getSelectedNumberAsURL();
        if (numberAsURL != null)
        {
            ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(numberAsURL), "new", "message/vnd.taldetra.sms");
        }
    }

    /**
     * Reads the phone number of the selected phone-book contact as an
     * URL-encoded string.
     * 
     * @return the URL-encoded phone number, or null if no phone-book
     *         entry is selected.
     */
    private final String getSelectedNumberAsURL()
    {
        // Locks on simList so that the selection is not read while the reader thread's posted task
        // swaps in the model.
        synchronized (simList)
        {
            final Object value;
            
            value = simList.getSelectedValue();
            // Values that are not PhoneBookElementWithId, including no selection, give null.
            if (value instanceof PhoneBookElementWithId)
            {
                String number;

                number = ((PhoneBookElementWithId)value).getElement().getPhoneNumber();
                // A null number stays null and skips encoding, so the method returns null for it.
                number = (number != null) ? number.trim() : null;
                if (isValid(number))
                {
                    try
                    {
                        // URL encoding turns "+1 555" into "%2B1+555", so the string is safe to
                        // pass to URI.create.
                        number = URLEncoder.encode(number, "UTF-8");
                    }
                    catch (UnsupportedEncodingException unsupportedEncodingException)
                    {
                        // If UTF-8 were unsupported, the trimmed but unencoded number would be
                        // returned.
                        unsupportedEncodingException.printStackTrace();
                    }
                }
                
                return number;
            }
            
            return null;
        }
    }

	private void addEntry() {
		screenOwner.commandRequest(ADD_ENTRY_CMD, null);
	}

	private void editEntry() {
	    // Nothing is forwarded without a selection, which is the precondition createEntryEditor
	    // depends on.
	    if (simList.getSelectedIndex() == -1)
	        return;

		screenOwner.commandRequest(EDIT_ENTRY_CMD, null);
	}
	
	/**
	 * Requires a selected entry: with index -1 the model lookup has nothing to return. The editor
	 * receives the shared phoneBook and the entry's slot id.
	 */
	JInternalFrame createEntryEditor() {
		/* Get value of selected entry */
        final int                 index;
		final PhoneBookElementWithId entry;
		final PhoneBookElement       pbe;

		index = simList.getSelectedIndex();
		// The selected index is used as a model index, which holds because the list shows this
		// model directly.
		entry = (PhoneBookElementWithId)model.getElementAt(index);
		pbe = entry.getElement();
		
		// Use selected entry to create an EntryEditorScreen for editing
		return new EntryEditorScreen(screenOwner, phoneBook, pbe, entry.getId());

	}

	private void deletePerson() {
	    final int index;
	    
	    // With no selection the command is ignored and no dialog appears.
	    index = simList.getSelectedIndex();
	    if (index == -1)
	        return;
	
        final PhoneBookElementWithId entry;
        final PhoneBookElement       pbe;
        final String                 deleteOption;
        final String                 cancelOption;
        final JOptionPane            optionPane;
        
        /* 
         * Get the entry as an object.
         */
		entry = (PhoneBookElementWithId)model.getElementAt(index);
		pbe = entry.getElement();
		
	    deleteOption = resourceBundle.getString("delete");
	    cancelOption = resourceBundle.getString("cancel");
	  
	    final String messageText;
	    
	    // The name is trimmed and joined to the number with a space, then placed into the warning
	    // text's first placeholder.
	    messageText = MessageFormat.format(resourceBundle.getString("delete_person_warning"), new String[] {pbe.getAttachment().trim() + " " + pbe.getPhoneNumber()});
	    
	    // Only two buttons are supplied, Delete and Cancel; the option type is overridden by this
	    // explicit options array.
	    optionPane = new JOptionPane(messageText, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[] {deleteOption, cancelOption});
	      
	  	// The frame is created in the parent container; the delete is done later by the property
	  	// listener, not here.
	  	optionPane.createInternalFrame(getParent(), resourceBundle.getString("please_confirm"));

	    // The listener fires for every property change of the pane; it acts only when the chosen
	    // value is the Delete option.
	    optionPane.addPropertyChangeListener( 
	        new PropertyChangeListener() 
	        {  
	            public void propertyChange(PropertyChangeEvent e) 
	            {
		        	// Cancel, closing or any other property change leaves the entry untouched.
		        	if (deleteOption.equals(e.getNewValue()))
	            	{
			            final int id;
			            
			            id = entry.getId();
		            	
		    	        // The entry is removed from the in-memory phone book first, so the SIM
		    	        // write sees the book without it.
		    	        phoneBook.removeElement(id); 
		                PhoneServiceDialerProxy.getInstance().writeSIMPhoneBook(phoneBook, id, 1);
		            	// The index captured before the dialog is used; removal fires
		            	// intervalRemoved, which re-evaluates the Add and Delete menus.
		            	model.removeElementAt(index);

                     	((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(pbe.getAttachment().trim() + " " + pbe.getPhoneNumber() + resourceBundle.getString("delete_person_confirm"), POPUP_DURATION); 
	            	}
	            }
	        }
	    );
	}

	private void deleteAll() {
        String                warning;
        final String          deleteOption;
        String                cancelOption;
        JOptionPane            optionPane;

		// An empty list gets no confirmation dialog at all.
		if (model.getSize() < 1)
			return;
		/*
		 * Present warning on screen for user to confirm operation. Nothing
		 * should be removed from the phone book unless the user confirms
		 * that this is acceptable.
		 */
	    warning = resourceBundle.getString("delete_all_warning");
        deleteOption = resourceBundle.getString("delete");
        cancelOption = resourceBundle.getString("cancel");
        // Same two-button confirmation as deletePerson, but with the warning text for the whole
        // book.
        optionPane = new JOptionPane(warning, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[] {deleteOption, cancelOption});
        optionPane.createInternalFrame(getParent(), resourceBundle.getString("please_confirm"));
        optionPane.addPropertyChangeListener( new PropertyChangeListener() { 
            public void propertyChange(PropertyChangeEvent e) 
            {
            	if (deleteOption.equals(e.getNewValue()))
            	{
            		// The purge and SIM write run on a new thread so that the event thread is not
            		// blocked by the card.
            		new Thread() {

                        public void run()
                        {
                            this.setPriority(Thread.NORM_PRIORITY);
                            purgeSim();
                        }
                    }.start();
            	}
            }
        });

	}

	/**
	 * Runs on a worker thread: it empties the in-memory phone book, writes it back to the SIM,
	 * then clears the list on the event thread.
	 */
	private void purgeSim() {
		ProgressChooserMonitor monitor;
		Iterator entries;
		
		// The progress monitor is shown for the whole purge and SIM write, and is closed right
		// after the write returns.
		monitor = new ProgressChooserMonitor(this, resourceBundle.getString("progress_header"), resourceBundle.getString("progress_body_sim_delete"), "", false);		
		for (entries = phoneBook.iterator(); entries.hasNext(); )
		{
			entries.next();
		    // Removal goes through the iterator so that the book can be emptied while it is being
		    // walked.
		    entries.remove();
		}
        // The whole emptied book is written back in one call, unlike the per-id write used when
        // deleting a single entry.
        PhoneServiceDialerProxy.getInstance().writeSIMPhoneBook(phoneBook, true);
        monitor.close();
	    /* post a notification popup to indicate operation completed */
        EventQueue.invokeLater(new Runnable() {
            
            // purgeSim runs on a worker thread, so clearing the model and the completion popup
            // are posted to the event queue.
            public void run()
            {
                final String message;

                // Clearing fires intervalRemoved with size 0, so the delete items turn off and Add
                // is re-enabled when capacity is above 0.
                model.clear();

                message = resourceBundle.getString("delete_all_confirm");
            	((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(message, POPUP_DURATION);             	

            }
            
        });
	}
    
    /**
     * Called only from the event-thread task that installs the model.
     */
    private void setupKeyStrokes() {
            /*
             * Register the edit (F3) and cancel (Escape) keystrokes for the
             * whole screen, so they also work when the list itself has no focus.
             */
            registerKeyboardAction(this, EDIT_ENTRY_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

	/**
	 * Only null counts as invalid; empty strings pass.
	 */
	private boolean isValid(String value) {
		return (value != null);
	}
	
	private void readSIMPhonebook() 
	{
		// The array is indexed by PhoneBookReply's CAPACITY and FULLNESS constants; a null array
		// leaves capacity, fullness and phoneBook unchanged.
		int[] capacityAndFullness = PhoneServiceDialerProxy.getInstance().querySIMPhoneBook();

		if (null != capacityAndFullness) 
		{
			capacity = capacityAndFullness[PhoneBookReply.CAPACITY];
			fullness = capacityAndFullness[PhoneBookReply.FULLNESS];
	        final PhoneReply reply;
	        
	        // Reads slots 1 through capacity, so a SIM reporting capacity 250 is read as slots 1
	        // to 250.
	        reply = PhoneServiceDialerProxy.getInstance().readSIMPhoneBook(1, capacityAndFullness[PhoneBookReply.CAPACITY]);
	        if (reply != null)
	        {
	        	// An error code of -1 is the only case in which the phone book is taken from the
	        	// reply; any other code leaves it null.
	        	if (reply.errorCode() == -1) 
				{
					// A successful reply of another PhoneReply type also leaves phoneBook null, so
					// the screen reports that no SIM was found.
					if (reply instanceof PhoneBookReply) 
					{
						phoneBook = ((PhoneBookReply)reply).phonebook;
					}
				}
	        }
		}
	}

	/**
	 * Supplies the icons and text the list draws for each PhoneBookElementWithId; values of other
	 * types would fail the cast in getSecondaryText.
	 */
	private class PhonebookEntryCellAdapter extends CellAdapter
	{

        /**
         * All four icon slots are cleared, so rows show no icons in any state.
         */
        public void getIcons(Object value, Icon[] icons, boolean cellHasFocus, boolean hasFocus)
        {
            /*
             * Prepare the list of icons that would be decorated for a particular
             * object.
             */
            icons[0] = NO_ICON;
            icons[1] = NO_ICON;
            icons[2] = NO_ICON;
            icons[3] = NO_ICON;

        }

        public void getText(Object value, String[] text, boolean cellHasFocus, boolean hasFocus)
        {
            // The focused row gets the name with the number on a second line in slots 0 and 1;
            // other rows fill only slots 2 and 3, with the name alone.
            if (hasFocus)
            {
                String primaryText;
                String secondaryText;
                
                primaryText = getPrimaryText(value);
                
                /* Get the number and wrap it around the name */
                secondaryText = getSecondaryText(value);
                // An entry without a number shows its name on a single line even when focused.
                if ((secondaryText != null) && (secondaryText.length() > 0))
                    primaryText = primaryText + "\n" + secondaryText;
                
                text[0] = primaryText;
                text[1] = primaryText;
            }
            else
            {
                text[2] = getPrimaryText(value);
                text[3] = getPrimaryText(value);            
            }
        }

        public String getPrimaryText(Object value)
        {
            String     name;
            
            // For list values this is the trimmed name from PhoneBookElementWithId.toString.
            name = value.toString();
            if (name == null)
                name = "";
            
            return name;
        }

        public String getSecondaryText(Object value)
        {
            // Null numbers show as empty strings instead of failing.
            final String number = ((PhoneBookElementWithId)value).getElement().getPhoneNumber();

            return (number != null) ? number.trim() : "";

        }
	    
	}
	
	/**
	 * Pairs an element with the SIM slot id it was read from, so edits and deletes can address the
	 * same slot later.
	 */
	private class PhoneBookElementWithId
	{
		private PhoneBookElement pbe;
		private int id;
		
		PhoneBookElementWithId(PhoneBookElement pbe, int id)
		{
			this.pbe = pbe;
			this.id = id;
		}
		PhoneBookElement getElement()
		{
			return pbe;
		}
		int getId()
		{
			return id;
		}
		
		String getPhoneNumber()
		{
			return pbe.getPhoneNumber();
		}
		
		String getAttachment()
		{
			return pbe.getAttachment();
		}

		String getSource()
		{
			return pbe.getSource();
		}
		
		/**
		 * The list's primary text, so the name shown is the trimmed attachment; a null attachment
		 * here would throw.
		 */
		public String toString()
		{
			return pbe.getAttachment().trim();
		}
		
	}

}
