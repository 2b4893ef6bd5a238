/*
 * Shows the entries that can be copied between the phone's contacts and the SIM phonebook, lets
 * the user pick several, and carries out the copy in either direction. A background thread started
 * by initComponents reads the SIM size and phonebook, builds the list either from vCard contacts
 * or from SIM slots, and sorts it. Then, on the event thread, it fills the list, builds the menus
 * and binds Escape. Menu commands arrive in actionPerformed, and Continue hands the selection to
 * the ScreenOwner. copyToSim refills the in-memory SIM phonebook and writes it, while copyFromSim
 * adds or merges entries into the PIM contact list; both check the shared continueCopying flag
 * before each entry.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.popup.SystemPopupService;

import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * Receives menu and Escape commands through actionPerformed and the send key through
 * handleSendKey.
 */
public class CopyPeopleScreen extends JInternalFrame implements ActionListener, MappedSendKeyHandler	{

	private final static boolean DEBUG = false; 
	/**
	 * Holds every user-visible string, including the phone-type labels appended to SIM names; the
	 * same label texts are later matched as suffixes to strip or decode a type, so changing one
	 * affects both writing and reading of entries.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/sim_phonebook_mgr/resources");

	/**
	 * These command strings are also resource keys: createLeftMenu and createRightMenu look up
	 * each menu's label under the command itself.
	 */
	static final String CONTINUE_CMD = "continue";
	static final String SELECT_ALL_CMD = "select_all";
	static final String CLEAR_ALL_CMD = "clear_all";
	public static final String CANCEL_CMD = "cancel";
	
    /**
     * The two name keys are InformationService attribute names; the number keys are resource keys
     * whose texts become the type label after a SIM name.
     */
    static final String FIRST_NAME_KEY = "FIRST_NAME";
    static final String LAST_NAME_KEY = "LAST_NAME";
    static final String COMPANY_NAME_KEY = "COMPANY_NAME";
    static final String MOBILE_NUMBER_KEY = "MOBILE_NUMBER";
    static final String WORK_NUMBER_KEY = "WORK_NUMBER";
    static final String HOME_NUMBER_KEY = "HOME_NUMBER";
    static final String OTHER_NUMBER_KEY = "OTHER_NUMBER";
    static final String FAX_NUMBER_KEY = "FAX_NUMBER";
    static final String PAGER_NUMBER_KEY = "PAGER_NUMBER";
    
    /**
     * Positions in the four-element array built by getContactAttrsFromSim and read by copyFromSim
     * and getTelKeyFromPim.
     */
    static final int FIRST_NAME_INDEX = 0;
    static final int LAST_NAME_INDEX = 1;
    static final int PHONE_NUMBER_INDEX = 2;
    static final int PHONE_KEY_INDEX = 3;
    
    /**
     * Display time passed to every SystemPopupService.showMessage call here.
     */
    static final int POPUP_DURATION = 2000;

	private ScreenOwner screenOwner;
	/**
	 * One of the two screen names compared in initComponents, nothingToCopy and the load thread;
	 * it is also the command sent to the owner on Continue.
	 */
	private String direction;
	private JList phoneList;
    /**
     * Sorted entries shown in the list; the load thread sets it before the menus exist, so
     * actionPerformed can read its length.
     */
    private Object[] listData;
    /**
     * SIM phonebook read at load time; it makes the elements for phone contacts, supplies the SIM
     * entries, serves the duplicate check and is refilled by copyToSim.
     */
    private PhoneBook phoneBook;
    private InformationService infoSvc;

    /**
     * Index 0 holds the Continue menu, index 1 the Select all or Clear all toggle that
     * checkSelectMenu swaps.
     */
    private JMenu[] jmenu;
    /**
     * maxAttach and maxNum are the SIM's name and number length limits from the size query;
     * newEntries counts copied entries and is read later by the confirmation runnable on the event
     * thread.
     */
    private int maxAttach, maxNum, newEntries;

    static final String THEME_FONT_PLAIN = "font.system";
    static final String THEME_FONT_BOLD = "font.softkeybar";
    
    /**
     * Copy loops run only while this is true; Cancel, stopCopying and the progress monitor's value
     * change clear it, which stops the loop before the next entry.
     */
    private boolean continueCopying;

	/**
	 * The first argument must be a String naming the direction, or the cast fails; the list starts
	 * loading as soon as the frame is built.
	 */
	public CopyPeopleScreen(Object o, ScreenOwner owner)	{
		
		super();

		direction = (String) o;
		screenOwner = owner;
		
		initComponents();
	}
	
	
	private void initComponents()	{
		
		if ( direction.equals("view_sim_phonebook_screen_export") )
			setTitle( resourceBundle.getString("people_on_phone") );
		else if ( direction.equals("view_sim_phonebook_screen_import") )
			setTitle( resourceBundle.getString("people_on_sim") );
		setFrameIcon( SimPhonebookMgrXlet.getSimPhonebookIcon() );
		
		phoneList = new JList();
		// Platform client properties give the text the list shows while empty and while loading.
		phoneList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("no_phonebook_entries"));
		phoneList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("loading"));
		phoneList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane scrollPane = new JScrollPane(phoneList);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		// SIM and contact reads run off the event thread; every Swing change is posted back
		// through invokeLater.
		Thread t = new Thread() {
			
			{
				setPriority(Thread.NORM_PRIORITY);
			}
			
			public void run() {
				
				ArrayList entries = null;
				// The size array is indexed by PhoneBookReply constants; a null result, a null
				// reply or an errorCode other than -1 ends the thread with no list data, no menus
				// and no Escape binding.
				int[] sizeInfo = PhoneServiceDialerProxy.getInstance().querySIMPhoneBook();
				if ( sizeInfo != null )	{

					// Reads slots 1 to the capacity, which is the whole SIM phonebook.
					PhoneReply reply = PhoneServiceDialerProxy.getInstance().readSIMPhoneBook( 1, sizeInfo[PhoneBookReply.CAPACITY] );
					if ( reply != null && reply.errorCode() == -1 && reply instanceof PhoneBookReply )	{

						phoneBook = ( (PhoneBookReply) reply).phonebook;
						maxAttach = sizeInfo[PhoneBookReply.MAXATTACH];
						maxNum = sizeInfo[PhoneBookReply.MAXNUM];
						
						// ifLengthOverflow reads the number limit from these static copies rather
						// than from the fields here.
						SimPhonebookMgrXlet.maxAttachLength = maxAttach;
						SimPhonebookMgrXlet.maxNumLength = maxNum;

						if ( direction.equals("view_sim_phonebook_screen_export") )	// Copying entries from phone
							entries = loadPhoneModel();
						else if ( direction.equals("view_sim_phonebook_screen_import") )	// Copying entries from SIM
							entries = loadSimModel();
						
						final ArrayList loaded = entries;
						listData = loaded.toArray();
						
						// Orders by the lowercased, trimmed name, a space, then the number as
						// text: "ann" with 123 sorts before "Ann" with 45, because in "ann 123"
						// against "ann 45" the '1' comes before the '4'.
						Arrays.sort(listData, new Comparator()  {
							
							public int compare(Object o1, Object o2)   {
								
								PhoneBookElement p1 = (PhoneBookElement) o1;
								PhoneBookElement p2 = (PhoneBookElement) o2;
								
								String s1 = p1.getAttachment().trim().toLowerCase() + " " + p1.getPhoneNumber();
								String s2 = p2.getAttachment().trim().toLowerCase() + " " + p2.getPhoneNumber();
								
								return s1.compareTo(s2);
							}
						});
						
						EventQueue.invokeLater(new Runnable()  {

							public void run()  {
								
								// With entries, the list is filled and made focusable; with none,
								// an empty Vector makes it show its empty text.
								if ( loaded != null && loaded.size() > 0)	{
									
									phoneList.setListData(listData);
									phoneList.setFocusable(true);
									phoneList.clearSelection();
								}	else	{

									phoneList.setListData(new Vector());	
								}
								
								// Menus are enabled only when there is something to pick; Escape
								// works either way.
								createMenuBar( (loaded != null && loaded.size() > 0) );
								setupKeyStrokes();
							}
						});
					}
				}
			}
		};
		t.start();
	}

	
	/**
	 * Asks InformationService for every "text/x-vcard" item and turns each one into zero or more
	 * list rows; an InformationServiceException is printed and the rows gathered so far are
	 * returned.
	 */
	private ArrayList loadPhoneModel()	{

	    ArrayList entries = new ArrayList();		
		Collection uids = null;
	    infoSvc = (InformationService) TaldeTraPlatform.getService( InformationService.class );

		try	{
			uids = infoSvc.getResultSet( "text/x-vcard" );
			if ( uids != null )	{
			
				Iterator i = uids.iterator();
				Handle h;
				while ( i.hasNext() )	{
					
					h = ( ( Tuple ) i.next() ).getHandle();
					addPhoneEntryFromContact( h, entries );
				}
			}
		}	catch ( InformationServiceException ex )	{
			ex.printStackTrace();
		}
	
		return entries;
	}

	/**
	 * Builds a display name from the first and last name and adds one row per telephone number; a
	 * contact with neither name part, or whose Contact object cannot be read, adds no rows.
	 */
	private void addPhoneEntryFromContact( final Handle handle, ArrayList entries )	{
		
		String firstName = null, lastName = null, name = null;

		try	{
			// If the first call throws, lastName stays null too; if only the second throws,
			// firstName is kept.
			firstName = handle.getAttribute( FIRST_NAME_KEY );
			lastName = handle.getAttribute( LAST_NAME_KEY );
		}	catch( InformationServiceException ex )	{
		}	
			
		// combine first and last name
		if (!isValid(firstName) && !isValid(lastName))
			return;
		
		if ( !isValid(firstName) )
			name = lastName;
		else if ( !isValid(lastName) )
			name = firstName;
		else	{
			// Only a name with both parts goes through PeopleUtil.formatChineseName; a single part
			// is used as it is.
			name = firstName + " " + lastName;
			name = PeopleUtil.formatChineseName(name);
		}
		
		if(!isValid(name))
			return;
		
		Contact c = null;
		try	{
			c = (Contact)( handle.getTypedObject( Contact.class ) );
		}	catch ( InformationServiceException ex )	{
			ex.printStackTrace();
			return;
		}
		
		String value = null;
		int field, attributes;
	
		field = Contact.TEL;	// 115
		attributes = 0;
		// A contact with three numbers gives three rows that share the name, each with its own
		// type label.
		for( int i = 0, count = c.countValues( field ); i < count; i++ )	{

			attributes = c.getAttributes( field, i );
			value = c.getString( field, i );
			addPhoneEntry( name, value, attributes, entries );
		}
	}
	

	/**
	 * The attachment is the name plus the label of the first matching type, checked in the order
	 * mobile, work, home, fax, pager, so a number with both mobile and work bits gets the mobile
	 * label. After the preferred and 0x1000000 bits are cleared, a value of 0 gets the other
	 * label, and any remaining unmatched bits give the bare name.
	 */
	private void addPhoneEntry( String name, String number, int attributes, ArrayList entries )	{

		// ignore the preferred flag and the 0x1000000 flag
		if ( (attributes & Contact.ATTR_PREFERRED ) == Contact.ATTR_PREFERRED ) 
			attributes = attributes & ~Contact.ATTR_PREFERRED;
		if ( (attributes & 0x1000000 ) == 0x1000000 ) 
			attributes = attributes & ~0x1000000;

		// makeElement comes from the SIM phonebook, so this must run after the load thread has set
		// phoneBook, as it does.
		PhoneBookElement e = phoneBook.makeElement();
		String type = null;
	
		if ( (attributes & Contact.ATTR_MOBILE ) == Contact.ATTR_MOBILE )
			type = resourceBundle.getString( MOBILE_NUMBER_KEY );
		else if ( (attributes & Contact.ATTR_WORK ) == Contact.ATTR_WORK )
			type = resourceBundle.getString( WORK_NUMBER_KEY );														
		else if ( (attributes & Contact.ATTR_HOME ) == Contact.ATTR_HOME )
			type = resourceBundle.getString( HOME_NUMBER_KEY );														
		else if ( (attributes & Contact.ATTR_FAX ) == Contact.ATTR_FAX )
			type = resourceBundle.getString( FAX_NUMBER_KEY );
		else if ( (attributes & Contact.ATTR_PAGER ) == Contact.ATTR_PAGER )
			type = resourceBundle.getString( PAGER_NUMBER_KEY );
		else if ( attributes == 0 )
			type = resourceBundle.getString( OTHER_NUMBER_KEY );

		if ( type != null )
			e.setAttachment( name + " " +type );
		else
			e.setAttachment( name );
			
		e.setPhoneNumber(number);
		
		entries.add(e);
	}	
	
	
    /**
     * The phonebook iterator yields Integer slot positions, each read with readElement; a slot
     * that reads as null is skipped.
     */
    private ArrayList loadSimModel()	{
    	
		ArrayList entries = new ArrayList();			
	    		 
    	Integer e;
		
		for( Iterator i = phoneBook.iterator(); i.hasNext(); )	{
			
			e = (Integer) i.next();
			int pos = e.intValue();

			PhoneBookElement element = phoneBook.readElement(pos);
			if( element != null )	{
				// Entries without a name or a number are left out.
				String number = element.getPhoneNumber();
				if( element.getAttachment() != null && number != null )	{
    				entries.add(element);	
				}
			}
		}
		return entries;
	}

	

	/**
	 * The right menu offers Clear all only when every row is selected: with 5 rows and 5 selected
	 * it offers Clear all, with 4 selected it offers Select all. The menu bar is rebuilt only when
	 * the wanted command differs from the current one.
	 */
	public void checkSelectMenu()	{
		
		String droppable = jmenu[1].getActionCommand();
	
		boolean isEmpty = phoneList.getSelectionModel().isSelectionEmpty();
		int indices[] = phoneList.getSelectedIndices();
		int componentCount = phoneList.getModel().getSize();
		
		boolean readyToClear = !isEmpty && ( indices.length >= componentCount );
		
		String command = (readyToClear) ? CLEAR_ALL_CMD : SELECT_ALL_CMD;
		
		if ( ! droppable.equals(command) )	{
			
			jmenu[1] = createRightMenu( command );	
			setJMenuBar( ScreenMenus.createMenuBar(jmenu) );
		}
	}
	

	/**
	 * Both menus start disabled when the list is empty, which leaves Escape as the way out.
	 */
	private void createMenuBar(boolean enabled)	{
		
		jmenu = new JMenu[2];

		jmenu[0] = createLeftMenu();
		jmenu[1] = createRightMenu( SELECT_ALL_CMD );

		setJMenuBar( ScreenMenus.createMenuBar(jmenu) );
		jmenu[0].setEnabled(enabled);
		jmenu[1].setEnabled(enabled);
	}

	private final JMenu createLeftMenu()	{

		return ScreenMenus.createSingleMenu( resourceBundle.getString(CONTINUE_CMD), CONTINUE_CMD, this );
	}

	private JMenu createRightMenu(String root)	{

		return ScreenMenus.createSingleMenu( resourceBundle.getString(root), root, this );
	}

	
	/**
	 * Continue with no selection sends CANCEL_CMD to the owner if the list is empty, and otherwise
	 * warns that nothing is selected. Cancel during a copy only clears continueCopying so the
	 * running loop ends; at other times it goes to the owner.
	 */
	public void actionPerformed(ActionEvent ae)	{

		String c = ae.getActionCommand();
		
		if ( CONTINUE_CMD.equals(c) )	{
			
			final Object[] pbeArray =  getSelectedValues();
			if ( pbeArray.length > 0 )	{
				// The owner goes on to the name format screen of this direction, which copies.
				screenOwner.commandRequest( direction, pbeArray );
			}	else	{
			
				if ( listData.length == 0 )	{
					screenOwner.commandRequest( CANCEL_CMD, null );					
				} else	{
					nothingToCopy();
				}
			}
		}	else if ( SELECT_ALL_CMD.equals(c) )	{
			
			selectAll(true);
			checkSelectMenu();
		}	else if ( CLEAR_ALL_CMD.equals(c) )	{
			
			selectAll(false);
			checkSelectMenu();
		}	else if ( CANCEL_CMD.equals(c) )	{
			
			if ( continueCopying )	{
				continueCopying = false;	
			}
			else
				screenOwner.commandRequest( c, null );
		}
	}
	
	/**
	 * Asks whether SIM entries should merge into matching contacts or be kept separate; closing
	 * the dialog any other way starts no copy.
	 */
	private void handleImportOptions( final Object[] pbeArray )	{
			
		String msg = resourceBundle.getString("ImportOptionQuestion");
		final String mergeButton = resourceBundle.getString("Merge");
		final String separateButton = resourceBundle.getString("Separate");
		
		JOptionPane pane = new JOptionPane(msg, 
		                                   JOptionPane.INFORMATION_MESSAGE,
		                                   JOptionPane.DEFAULT_OPTION,
		                                   null, new Object[]{mergeButton, separateButton} );

		pane.createInternalFrame(getParent(), resourceBundle.getString("copy_from_sim"));
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent evt) {
				
				if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName())) {
					Object newValue = evt.getNewValue();
					// JOptionPane sets its value to the chosen option object itself, so the
					// identity test with mergeButton below tells merge from separate.
					if (mergeButton.equals(newValue) || separateButton.equals(newValue) ) {
						
						Thread t = new Thread() {
							
							{
								setPriority(Thread.NORM_PRIORITY);
							}
							
							public void run() {
								
								// The flag is set on the copy thread before copyFromSim, whose
								// loop runs only while it stays true.
								continueCopying = true;
								copyFromSim(pbeArray, mergeButton == newValue);
							}
						};
						t.start();
					}
				}
			}
		});
		
	}
	
	private Object[] getSelectedValues()	{

		return phoneList.getSelectedValues();
	}
	
	/**
	 * true selects rows 0 to size - 1; false clears the selection.
	 */
	private void selectAll( boolean b ) {
	
		if ( b )	{	// build full selection
	
			int startRow = 0;
			int endRow = phoneList.getModel().getSize() - 1;
			
			phoneList.setSelectionInterval(startRow, endRow);
		}
		else	{	// clear out selection

			phoneList.clearSelection();
		}
	}
	
	
	/**
	 * Shown when Continue is chosen with rows present but none selected; the title follows the
	 * direction.
	 */
	private void nothingToCopy()	{
		
		String str = resourceBundle.getString( "back" );
		
		String title;
		if ( direction.equals("view_sim_phonebook_screen_export") )	{
			title =  resourceBundle.getString( "people_on_phone" );
		}	else	{
			title =  resourceBundle.getString( "people_on_sim" );
		}
				
		JOptionPane pane = new JOptionPane(resourceBundle.getString("0_entries_selected"), 
		                                   JOptionPane.WARNING_MESSAGE,
		                                   JOptionPane.DEFAULT_OPTION,
		                                   null, new Object[]{str});
		pane.createInternalFrame(getParent(), title);
	}

	
	/**
	 * With exactly one row selected, its number is dialled: it is trimmed, URL-encoded so "+44 20"
	 * becomes "%2B44+20", and launched as a URI with the phone-number type. Any other selection
	 * count opens the call log instead.
	 */
	public void handleSendKey()	{
		
		if ( phoneList.getSelectedIndices().length == 1 )	{
	
			PhoneBookElement myElement = (PhoneBookElement) phoneList.getSelectedValue();
			if ( myElement != null )	{
				
	            String phoneNumber = myElement.getPhoneNumber().trim();
	            if ( phoneNumber != null && phoneNumber.length() > 0 )	{
	
	                try	{
	                    phoneNumber = java.net.URLEncoder.encode( phoneNumber, "UTF-8" );
	                }	catch ( java.io.UnsupportedEncodingException ex )	{
	                    ex.printStackTrace();
	                }
	                
	    			final ContentManager cm = (ContentManager) (TaldeTraPlatform.getService( ContentManager.class ) );
	    			cm.launch( java.net.URI.create(phoneNumber), 
	    			           "dial", 
	    			           "application/vnd.taldetra.phone-number");
	            }
			}
		}	else	{

	        CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");	    
		}
	}
	
	
    /**
     * Escape sends CANCEL_CMD to actionPerformed while focus is anywhere inside this frame.
     */
    private void setupKeyStrokes()	{
    	
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


	/**
	 * Checks sizes first, then walks the selection, cleans each entry, skips entries already on
	 * the SIM and collects the rest. Last, it refills the in-memory phonebook and writes it to the
	 * SIM. Every warning path closes the progress monitor and returns without writing.
	 */
	private void copyToSim( final Object[] pbeArray )	{
		
		final PhoneBookElement[] simPhoneBook;
		final int totalCap = phoneBook.getCapacity();
		final int currentPopulation = phoneBook.getSize();

		// An empty SIM that cannot hold the whole selection is rejected before any work: capacity
		// 10 with 12 selected warns at once.
		if ( currentPopulation == 0 & totalCap < pbeArray.length)	{
			
			warningFullSim();
			return;
		}

		new Date();
		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(this, 
		                 resourceBundle.getString( "progress_header" ),
		                 resourceBundle.getString( "progress_body_sim" ),
		                 "", true);
		
		// A value change on the monitor stops the loop; entries collected before that point are
		// still written below.
		progressMonitor.addPropertyChangeListener(new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent evt) {
				
				if ( "value".equals(evt.getPropertyName()) ) {
					continueCopying = false;
				}
			}
		});

		newEntries = 0;
		
		// pre-size check
		for( int j=0;  j < pbeArray.length; j++ )	{
			
			final PhoneBookElement pbe = (PhoneBookElement) pbeArray[j];
			// Every selected number is length-checked before anything is changed, so one overlong
			// number cancels the whole copy and names that entry.
			if ( ifLengthOverflow(pbe) )	{
				progressMonitor.close(); // dismiss progress bar
				warningTooBigForSim(pbe.getAttachment());
				return;
			}
		}
		
		simPhoneBook = new PhoneBookElement[totalCap];
		// Capacity 10 with 8 slots used gives freeSlot 2.
		int freeSlot = totalCap - currentPopulation;
		
		for(int i=0; continueCopying && i<pbeArray.length; i++)	{
			
			final int displayIndex = i; // needed for anonymous class...
			
			final PhoneBookElement pbe = (PhoneBookElement) pbeArray[i];
			
			// Cleaning changes the selected element itself, so its number and name stay cleaned
			// afterwards.
			cleanEntry( pbe );

			// The duplicate scan runs only if the SIM held entries when it was loaded.
			if( currentPopulation != 0 )	{
				// compare source and sim contents to see if pbe is in it
				if ( !notInSim( pbe ) )
						continue; // skip existing elements
			}
			
			// Some space available?
			if ( freeSlot <= 0 )	{
				
				warningFullSim();
				progressMonitor.close();
				return;
			}
			
			// The note shows the position within the selection and the selection size, so skipped
			// entries leave gaps in the count.
			EventQueue.invokeLater(new Runnable() {
				
				public void run() {
					
					progressMonitor.setNote(MessageFormat.format(
							 resourceBundle.getString( "progress_note" ), 
							 new String[] { String.valueOf(displayIndex + 1), 
							 				String.valueOf(pbeArray.length) } ));
				}
			});

			if (isValid(pbe.getAttachment()) && isValid(pbe.getPhoneNumber())) {
				simPhoneBook[newEntries++] = pbe;
			}
			
			// With freeSlot 2, the third collected entry makes newEntries 3 and aborts before any
			// write.
			if ( newEntries > freeSlot )	{
				
				warningFullSim(); 
				progressMonitor.close();
				return;
			}
		} 

		if ( newEntries > 0 )	{

			EventQueue.invokeLater(new Runnable() {
				
				public void run() {

					progressMonitor.setNote(resourceBundle.getString("progress_update_sim"));
				}
			});
		
			// The in-memory phonebook is emptied and refilled with only the collected entries
			// before writeSIMPhoneBook is called with false.
			phoneBook.removeBlock(1, totalCap); // clear out
			for (int k=0; k<newEntries; k++)	{
					phoneBook.insertElement( simPhoneBook[k] );
			}

			PhoneReply reply = PhoneServiceDialerProxy.getInstance().writeSIMPhoneBook( phoneBook, false );
			// Only this error code with this message shows the size warning, with no entry name.
			// Any other failed write (no reply: the SIM is gone) says so; only success goes on to
			// the confirmation popup.
			if ( reply != null && reply.errorCode() == 1033 
			      && reply.getErrorMsg().equals("number_too_long") )	{
				
				warningTooBigForSim("");
				progressMonitor.close();
				return;
			}	 
			if ( reply == null || reply.errorCode() != -1 )	{
				
				SystemPopupService svc = (SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class);
				svc.showMessage(resourceBundle.getString("no_sim"), POPUP_DURATION);
				progressMonitor.close();
				return;
			}
		}
		
		// Also reached when nothing new was collected, for example all duplicates or a cancel at
		// the first entry: no write happens, yet the popup reports 0 and CANCEL_CMD is sent to the
		// owner.
		progressMonitor.close();
		
		EventQueue.invokeLater(new Runnable() {
			
			public void run() {

				String confirm;
				if (newEntries == 1) {
					confirm = resourceBundle.getString("copy_confirm_singular_sim");
				} else {
					confirm = resourceBundle.getString("copy_confirm_plural_sim");
				}
				// The count is put in front of the resource text, so 3 entries give "3" followed
				// by the plural message.
				String msg = newEntries + confirm;
				SystemPopupService svc = (SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class);
				svc.showMessage(msg, POPUP_DURATION);
				screenOwner.commandRequest( CANCEL_CMD, null );
			}
		});
	}
	
	
	/**
	 * Lets other code end a running copy; the loops check the flag before each entry.
	 */
	public void stopCopying()	{
		
		continueCopying = false;	
	}
	
	/**
	 * Opens the PIM contact list and splits each selected SIM entry into name parts, number and
	 * type. getTelKeyFromPim then decides whether to skip it, reuse an existing contact or use a
	 * new one, and the number and name are added before commit. A PIMException stops the remaining
	 * entries, but the popup still reports the contacts committed before it.
	 */
	private void copyFromSim(final Object[] pbeArray, final boolean mergeButton) {

		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(this, 
                resourceBundle.getString( "progress_header" ),
                resourceBundle.getString( "progress_body_phone" ),
                "", 1, pbeArray.length, true);
		
		progressMonitor.addPropertyChangeListener(new PropertyChangeListener() {
		
							public void propertyChange(PropertyChangeEvent evt) {
								
								if ( "value".equals(evt.getPropertyName()) ) {
				
									continueCopying = false;
								}
							}
						});

		try {
			ContactList organizer = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
			
			new Date();
			newEntries = 0;
			
			for (int i = 0; continueCopying && i < pbeArray.length; i++) {
				
				final int displayIndex = i;
				final PhoneBookElement pbe = (PhoneBookElement) pbeArray[i];
		
				final String[] nameTelType = getContactAttrsFromSim(pbe);
				// A one-element array lets getTelKeyFromPim swap in an existing contact when
				// merging.
				final Contact[] cArray = {organizer.createContact()};
				final int type = getTelKeyFromPim(nameTelType, organizer, cArray, mergeButton);
				final Contact c = cArray[0]; // c is possibly reassigned in the getTelKeyFromPim() method
		
				// -1 means the number is already present, so the entry is skipped without being
				// counted.
				if (type != -1) {
		
		
					EventQueue.invokeLater(new Runnable() {
						
						public void run() {
				
							progressMonitor.setNote(MessageFormat.format(
									 resourceBundle.getString( "progress_note" ), 
									 new String[] { String.valueOf(displayIndex + 1), 
									 				String.valueOf(pbeArray.length) } ));
						}
					});
					
					int count = c.countValues(16777216);
					// When unnamed is true, no existing NAME slot is looked up and a new NAME
					// value is added.
					boolean unnamed = ( 0 == count );

					int value = c.getPreferredIndex(Contact.TEL);
					if(value == -1)
					    value = c.getPreferredIndex(Contact.EMAIL);
					
					// mark the number as preferred only if no preferred number or e-mail exists
					if(value > -1)
						c.addString(Contact.TEL, type, nameTelType[PHONE_NUMBER_INDEX]);
					else
						c.addString(Contact.TEL, type | Contact.ATTR_PREFERRED, nameTelType[PHONE_NUMBER_INDEX]);
					
					// Slots other than family and given stay null.
					String[] ne = new String[5];
					ne[Contact.NAME_FAMILY] = nameTelType[LAST_NAME_INDEX];
					ne[Contact.NAME_GIVEN] = nameTelType[FIRST_NAME_INDEX];
					
					// pos is the first NAME value whose attributes, without the preferred and
					// 0x1000000 bits, are exactly ATTR_NONE.
					int pos = -1;
					if ( !unnamed )
						pos = getFieldIndex(c, Contact.NAME, Contact.ATTR_NONE);
					
					// if N field is already occupied, replace it
					if(pos > -1)
						c.setStringArray(Contact.NAME, pos, 0, ne);
					else
						c.addStringArray(Contact.NAME, 0, ne);

					c.commit();
					// Counts every committed contact, including numbers merged into an existing
					// one.
					newEntries++;

				}
				
				progressMonitor.setProgress(i);
			}
			
			progressMonitor.close();
		} catch (PIMException ex) {
			
			ex.printStackTrace();
		} finally	{
		
			// close also runs here after the call inside the try, so the monitor is closed on
			// success and on failure.
			progressMonitor.close();
		}

		EventQueue.invokeLater(new Runnable() {

			public void run() {

				String confirm;
				if (newEntries == 1) {
					confirm = resourceBundle.getString("copy_confirm_singular_phone");
				} else {
					confirm = resourceBundle.getString("copy_confirm_plural_phone");
				}
				String msg = newEntries + confirm;
				SystemPopupService svc = (SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class);
				svc.showMessage(msg, POPUP_DURATION);
				// The owner receives CANCEL_CMD with the import screen name as its argument.
				screenOwner.commandRequest(CANCEL_CMD, "view_sim_phonebook_screen_import");
			}
		});
	}
	

	/**
	 * Internal dialog with a single back button, shown by copyToSim when the SIM has no room for
	 * the entries.
	 */
	private void warningFullSim()	{

		String str = resourceBundle.getString( "back" );
				
		JOptionPane filterPane = new JOptionPane(resourceBundle.getString("delete_on_sim"), 
		                                   JOptionPane.WARNING_MESSAGE,
		                                   JOptionPane.DEFAULT_OPTION,
		                                   null, new Object[]{str});
		filterPane.createInternalFrame(getParent(), resourceBundle.getString("people_on_phone"));                  
	}
	

	/**
	 * The entry name follows a colon; an empty name is passed when the SIM write itself rejects a
	 * number as too long.
	 */
	private void warningTooBigForSim(String entryName) {
		
		JOptionPane pane = new JOptionPane(resourceBundle.getString("too_big_for_sim") + ":" + entryName,
		                                   JOptionPane.WARNING_MESSAGE,
		                                   JOptionPane.DEFAULT_OPTION,
		                                   null, new Object[]{ resourceBundle.getString( "back" ) } );
		pane.createInternalFrame(  getParent(),  resourceBundle.getString("people_on_phone") );
	}

	
	/**
	 * Checks the trimmed number before cleaning, so separators count: "+1 (555) 123-4567" has 17
	 * characters even though it cleans to 12.
	 */
	private boolean ifLengthOverflow( PhoneBookElement pbe )	{
		
		// check phone number length
		if ( pbe.getPhoneNumber().trim().length() > SimPhonebookMgrXlet.maxNumLength )
			return true;
		
		return false;
	}	


	private void cleanEntry( PhoneBookElement pbe )	{

		// Only digits, '+', '*', '#', 'p' and 'P' are kept, so "+1 (555) 123-4567" becomes
		// "+15551234567".
		String digits = "0123456789+*#pP";
		String num = pbe.getPhoneNumber().trim();

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < num.length(); i++) {
				if ( digits.indexOf(num.charAt(i)) >= 0 )	{

					buffer.append( num.charAt(i) );					
				}
		}
		
		if ( ! num.equals(buffer.toString()) )
			pbe.setPhoneNumber( buffer.toString() );
			
		// and Check label
		String attachment = pbe.getAttachment().trim();
		// Only a name longer than maxAttach is changed; a shorter name keeps its label and is
		// stored untrimmed.
		if ( attachment.length() > maxAttach )	{
			
			String stringToRemove = null;
		
			if ( attachment.endsWith( resourceBundle.getString( MOBILE_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( MOBILE_NUMBER_KEY );
			else if ( attachment.endsWith( resourceBundle.getString( WORK_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( WORK_NUMBER_KEY );
			else if ( attachment.endsWith( resourceBundle.getString( HOME_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( HOME_NUMBER_KEY );
			else if ( attachment.endsWith( resourceBundle.getString( OTHER_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( OTHER_NUMBER_KEY );
			else if ( attachment.endsWith( resourceBundle.getString( FAX_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( FAX_NUMBER_KEY );
			else if ( attachment.endsWith( resourceBundle.getString( PAGER_NUMBER_KEY ) ) )
				stringToRemove = resourceBundle.getString( PAGER_NUMBER_KEY );

			String finalAttachment = null;		
			// If a type label ends the name and starts before maxAttach, the label and the
			// character before it are dropped; otherwise the name is cut to maxAttach characters.
			// With maxAttach 14 and a 20-character name whose label starts at index 10, characters
			// 0 to 8 are kept; if the label starts at 15, the first 14 characters are kept.
			if ( stringToRemove != null 
					&& attachment.lastIndexOf( stringToRemove ) < maxAttach )	{
			
				finalAttachment = attachment.substring(0, attachment.lastIndexOf( stringToRemove ) - 1);
				finalAttachment = finalAttachment.trim();
			}	else	{

				finalAttachment = attachment.substring(0, maxAttach);	
				finalAttachment = finalAttachment.trim();
			}

			pbe.setAttachment( finalAttachment );
		}
	}


	/**
	 * Returns false as soon as any SIM slot has the same trimmed number and a matching name; the
	 * SIM contents are those read at load time.
	 */
	private boolean notInSim( PhoneBookElement pbe )	{
		
		Integer e;
		for( Iterator i = phoneBook.iterator(); i.hasNext(); )	{
			
			e = (Integer) i.next();
			int pos  = e.intValue();
			PhoneBookElement src = phoneBook.readElement( pos );
			
			String srcNum = src.getPhoneNumber().trim();
			String srcName = src.getAttachment().trim();
			
			// compare source and sim contents to see if pbe is in it
			if ( srcNum.equals( pbe.getPhoneNumber().trim() ) )	{
						
				if ( nameMatches( srcName, pbe.getAttachment().trim() ) )
						return false; // skip existing elements
			}
		}		
		
		return true;
	}
	
	/**
	 * Names equal ignoring case match at once. Otherwise, a name ending in a type label loses
	 * everything from the character before its last "(", so "Ana Lee (…)" becomes "Ana Lee", and
	 * the two results are compared ignoring case.
	 */
	private boolean nameMatches(String inSim, String me)	{
		
		if ( inSim.equalsIgnoreCase(me) ) return true;
		
		String simName = inSim, myName = me;
		
		if ( inSim.endsWith( resourceBundle.getString( "MOBILE_NUMBER" ) )
				|| inSim.endsWith( resourceBundle.getString( "WORK_NUMBER" ) )
				|| inSim.endsWith( resourceBundle.getString( "HOME_NUMBER" ) )
				|| inSim.endsWith( resourceBundle.getString( "OTHER_NUMBER" ) )
				|| inSim.endsWith( resourceBundle.getString( "FAX_NUMBER" ) )
				|| inSim.endsWith( resourceBundle.getString( "PAGER_NUMBER" ) )
		)	{
		
			// Math.max keeps the end index non-negative; with no "(", the SIM name becomes the
			// empty string.
			simName = inSim.substring(0, Math.max(0, inSim.lastIndexOf( "(" ) - 1)).trim();
		}
		if ( me.endsWith( resourceBundle.getString( "MOBILE_NUMBER" ) )
				|| me.endsWith( resourceBundle.getString( "WORK_NUMBER" ) )
				|| me.endsWith( resourceBundle.getString( "HOME_NUMBER" ) )
				|| me.endsWith( resourceBundle.getString( "OTHER_NUMBER" ) )
				|| me.endsWith( resourceBundle.getString( "FAX_NUMBER" ) )
				|| me.endsWith( resourceBundle.getString( "PAGER_NUMBER" ) )
		)	{
		
			myName = me.substring(0, me.lastIndexOf( "(" ) - 1).trim();
		}

		return simName.equalsIgnoreCase( myName );
	}


	/**
	 * Returns {first name, last name, number, label}. A trailing type label is cut off together
	 * with the character before it and kept as the fourth element, which is null when no label
	 * matched.
	 */
	private String[] getContactAttrsFromSim(PhoneBookElement pbe) {

		String fname, lname, tel;
		String[] nameFields = null;
		
		String od = pbe.getAttachment().trim();
		String label = null;

		if (od.endsWith(resourceBundle.getString("MOBILE_NUMBER"))) {
			label = resourceBundle.getString("MOBILE_NUMBER");
		} else if (od.endsWith(resourceBundle.getString("WORK_NUMBER"))) {
			label = resourceBundle.getString("WORK_NUMBER");
		} else if (od.endsWith(resourceBundle.getString("HOME_NUMBER"))) {
			label = resourceBundle.getString("HOME_NUMBER");
		} else if (od.endsWith(resourceBundle.getString("OTHER_NUMBER"))) {
			label = resourceBundle.getString("OTHER_NUMBER");
		} else if (od.endsWith(resourceBundle.getString("FAX_NUMBER"))) {
			label = resourceBundle.getString("FAX_NUMBER");
		} else if (od.endsWith(resourceBundle.getString("PAGER_NUMBER"))) {
			label = resourceBundle.getString("PAGER_NUMBER");
		}

		if (label != null) {
			od = od.substring(0, Math.max(0, od.lastIndexOf(label) - 1)).trim();
		}

		StringTokenizer st = new StringTokenizer(od);
		// One token gives only a family name. Two tokens give given then family, but "Smith, John"
		// gives given "John" and family "Smith". With more tokens the first is the given name and
		// the rest is the family name, so "Ana de Souza" gives "Ana" and "de Souza". No token (an
		// empty name, or a label alone) gives no name.
		switch (st.countTokens()) {

		case 0:
			fname = null;
			lname = null;
			break;

		case 1:
			fname = null;
			lname = st.nextToken();
			break;

		case 2:
			fname = st.nextToken();
			lname = st.nextToken();
			if (fname.indexOf(',') >= 0) { // Western-style name
				String temp = fname;
				fname = lname;
				lname = temp.substring(0, temp.indexOf(','));
			}
			break;

		default:
			fname = st.nextToken();
			lname = od.substring(fname.length() + 1).trim();
		}

		if (!isValid(fname))
			fname = null;

		if (!isValid(lname))
			lname = null;
		
		// The number is only trimmed here, not cleaned.
		tel = pbe.getPhoneNumber().trim();
		
		nameFields = new String[] { fname, lname, tel, label };
		
		return nameFields;
	}

	
	/**
	 * Returns the Contact attribute for the entry's label, or -1 to skip the entry. Without any
	 * name part, the contact list is not searched and the fresh contact is kept. Otherwise each
	 * contact's name is built given-then-family, formatted, cut to maxAttach and compared with the
	 * SIM name ignoring case.
	 */
	private int getTelKeyFromPim(String[] nameFields, ContactList organizer, Contact[] c, boolean mergeButton)	{

		int tKey = getKey( nameFields[PHONE_KEY_INDEX] );
			
		String firstName = nameFields[FIRST_NAME_INDEX];
		String lastName = nameFields[LAST_NAME_INDEX];
		
		String simName = null;
		
		// assemble name in sim from name parts
		if ( isValid(firstName) && isValid(lastName) )
			simName = firstName + " " + lastName;
		else if ( isValid(firstName) )
			simName = firstName;
		else if ( isValid(lastName) )
			simName = lastName;
		else
			return tKey;


		try	{
			String pimLast, pimFirst, pimName = null, pimStrippedName;
			Enumeration e = null;
	
			e = organizer.items();
			while ( e.hasMoreElements() )	{
	
				Contact pimContact = (Contact) e.nextElement();
	
				pimLast = null;
				pimFirst = null;
				pimName = null;
				pimStrippedName = null;
				
				int count = pimContact.countValues( Contact.NAME );
				if ( count > 0 )	{
				
					String[] n = pimContact.getStringArray( Contact.NAME, 0 );
					pimLast = n[Contact.NAME_FAMILY];
					pimFirst = n[Contact.NAME_GIVEN];
					
					if ( isValid(pimFirst) && isValid(pimLast) )
						pimName = pimFirst + " " + pimLast;
					else if ( isValid( pimFirst) )
						pimName = pimFirst;
					else if ( isValid( pimLast) )
						pimName = pimLast;
						
					if ( ! isValid(pimName) )
						continue;
												
					pimStrippedName = PeopleUtil.formatChineseName( pimName );
				}
				
				// cut the name to the length a SIM entry can hold
				if ( isValid( pimStrippedName ) )	{
					
					pimStrippedName = pimStrippedName.trim();			
					if ( pimStrippedName.length() > maxAttach )	{
						
						// maxAttach 12 cuts "Alexandra Jones" to "Alexandra Jo", so it can match a
						// SIM name cut to the same length.
						pimStrippedName = pimStrippedName.substring(0, maxAttach);
					}
				}
					
				if ( isValid(simName) && simName.equalsIgnoreCase(pimStrippedName) )	{
		
					// In merge mode, the first matching contact either already has the number, so
					// the entry is skipped, or receives the number. In separate mode, the entry is
					// skipped only if a matching contact's sole number equals it; otherwise the
					// scan goes on and a new contact is used.
					if ( mergeButton )	{
						
						if ( numberAlreadyInContact( nameFields[PHONE_NUMBER_INDEX], pimContact ) )	{
							return -1;
						}	else	{
							
							c[0] = pimContact; // this makes us use the already-existing contact
							return tKey;
						}
					}	else	{
	
						if ( numberAlreadyInContactAndItsTheOnlyNumber( nameFields[PHONE_NUMBER_INDEX], pimContact ) )	{
							return -1;
						}
					}
				}
			} // end while
		}	catch ( PIMException ex )	{
			
		}
				
			
		// Reached when no contact blocked or absorbed the entry, or when a PIMException ended the
		// search, so the fresh contact is used.
		return tKey;
	}
	

	/**
	 * Returns the first index under key whose attributes, ignoring the preferred and 0x1000000
	 * bits, equal type exactly, or -1 if there is none.
	 */
	private int getFieldIndex(Contact c, int key, int type) {
		
		int index = -1, tmp;

		for( int i = 0, count = c.countValues( key ); i < count; i++ )	{

			tmp = c.getAttributes( key, i );

			if ( (tmp & Contact.ATTR_PREFERRED ) == Contact.ATTR_PREFERRED ) 
				tmp = tmp & ~Contact.ATTR_PREFERRED;
			if ( (tmp & 0x1000000 ) == 0x1000000 ) 
				tmp = tmp & ~0x1000000;
			
			
			if( tmp == type )	{
				
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Turns a label text back into a Contact attribute; null, the other label and any unknown text
	 * give ATTR_NONE.
	 */
	private int getKey( String key )	{
					
		int retVal = Contact.ATTR_NONE;

		if ( key == null || key.equals( resourceBundle.getString( OTHER_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_NONE;
		}	else if ( key.equals( resourceBundle.getString( MOBILE_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_MOBILE;
		}	else if ( key.equals( resourceBundle.getString( WORK_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_WORK;														
		}	else if ( key.equals( resourceBundle.getString( HOME_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_HOME;														
		}	else if ( key.equals( resourceBundle.getString( FAX_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_FAX;														
		}	else if ( key.equals( resourceBundle.getString( PAGER_NUMBER_KEY ) ) )	{
			retVal = Contact.ATTR_PAGER;														
		}
		return retVal;		
	}

	
	/**
	 * True if any TEL value of the contact, once cleaned, equals nSrc.
	 */
	private boolean numberAlreadyInContact( String nSrc, Contact c )	{
		
		boolean match = false;
		
		for( int i = 0, count = c.countValues( Contact.TEL ); i < count; i++ )	{
		
			match = cleanAndCompare( nSrc, (c.getString( Contact.TEL, i ) ) );
			if ( match )
				break;
		}
		
		return match;
	}
		
	
	/**
	 * Only a contact with exactly one TEL value can match; none, or two or more, give false.
	 */
	private boolean numberAlreadyInContactAndItsTheOnlyNumber( String nSrc, Contact c )	{
		
		boolean match = false;
		
		int cnt = c.countValues( Contact.TEL );
		if ( cnt > 1 )	{
			
			return match;
		}
		
		for( int i = 0; i < cnt; i++ )	{
		
			match = cleanAndCompare( nSrc, (c.getString( Contact.TEL, i ) ) );
			if ( match )
				break;
		}
		
		return match;
	}

	/**
	 * Only n2 is cleaned: n1 "+15551234567" equals n2 "+1 555-123-4567" after cleaning, but with
	 * the arguments swapped they would not match.
	 */
	private boolean cleanAndCompare( String n1, String n2 )	{
		
		String digits = "0123456789+*#pP";
		StringBuffer buffer = new StringBuffer();
		String num2 = n2.trim();
		
		for( int i = 0; i < num2.length(); i++ )	{
			if ( digits.indexOf( num2.charAt(i) ) >= 0 )
				buffer.append( num2.charAt(i) );					
		}
		
		return n1.equals( buffer.toString() ) ;
	}
		
	/**
	 * Only null is rejected; an empty or blank string counts as valid.
	 */
	private boolean isValid(String s) {
		return s != null;
	}

	
}
