/*
 * Shows one contact as an internal frame that lists its fields with editors, and turns menu
 * commands, keystrokes and the send and record keys into edits, dialing, messaging or browsing. A
 * constructor resolves the contact and its handle, then init builds the menus and title on the
 * calling thread. A background thread then builds the field panel through the
 * SupportedContactFields object in scf, shows a loading label meanwhile, and posts the finished
 * scroll pane to the event queue. Commands arrive in actionPerformed, which routes them to
 * handlers. Handlers that change the contact commit on a ThreadWorkerProxy worker, then rebuild
 * the screen through reInitScreen, which calls init again with a new or cleared scf.
 */
package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.swing.icons.CompositeIcon;
import org.taldeTra.dialer.VoiceTagPanel;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * PersonDetailsScreen implements a screen that displays a person by listing their
 * information in a scrollable list of fields with editors. The content of the
 * screen are stored in an associated contact.
 *
 * SCREEN MENUS
 * A menu bar has the following menus a leftmost
 * menu with the title "Done", and a rightmost menu with the title
 * "Options".
 *
 * Done - Completed editing this name and should be returned to 
 * the calling screen.
 *
 * Options - Options for the field selected (for example SpeedDial
 * is only enabled for a phone number field).
 *
 * SEND KEY 
 * A phone number is dialed, a message is started for an email field,
 * and a URL is opened in the browser.
 *
 * RECORD KEY
 * A voice tag is recognized and the matching person's preferred number is dialed.
 */
public class PersonDetailsScreen extends JInternalFrame implements MappedSendKeyHandler, MappedRecordKeyHandler, ActionListener {
    private static final boolean DEBUG = false;
    private static final String TITLEBAR_ICON = "people.titlebar";
    /**
     * Bound to F3 in setupKeyStrokes; actionPerformed treats it the same as EDIT_FIELD_CMD.
     */
    private static final String SELECT_CMD = "person_details_screen_select";
    public static final String ADD_FIELD_CMD = "person_details_screen_add_field";
    public static final String ADD_VOICETAG_CMD = "person_details_screen_add_voicetag";
    public static final String EDIT_FIELD_CMD = "person_details_screen_edit_field";
    private static final String DELETE_FIELD_CMD = "person_details_screen_delete_field";
    public static final String SPEED_DIAL_CHOOSER_CMD = "person_details_screen_speed_dial_chooser";
    /**
     * Map keys for the payload that the speed dial chooser command sends to the screen owner.
     */
    private static final String CONTACT = "Contact";
    private static final String PHONENUMBER = "PhoneNumber";

    /* reserved commands for speed dial */
    private static final String SET_SPEED_DIAL_NUMBER_1_CMD = "person_details_screen_set_speed_dial_1";
    /**
     * setupKeyStrokes binds commands 2 to 9 to numeric keypad keys; the command for 1 has no
     * keystroke there and is reachable only through actionPerformed.
     */
    private static final String SET_SPEED_DIAL_NUMBER_2_CMD = "person_details_screen_set_speed_dial_2";
    private static final String SET_SPEED_DIAL_NUMBER_3_CMD = "person_details_screen_set_speed_dial_3";
    private static final String SET_SPEED_DIAL_NUMBER_4_CMD = "person_details_screen_set_speed_dial_4";
    private static final String SET_SPEED_DIAL_NUMBER_5_CMD = "person_details_screen_set_speed_dial_5";
    private static final String SET_SPEED_DIAL_NUMBER_6_CMD = "person_details_screen_set_speed_dial_6";
    private static final String SET_SPEED_DIAL_NUMBER_7_CMD = "person_details_screen_set_speed_dial_7";
    private static final String SET_SPEED_DIAL_NUMBER_8_CMD = "person_details_screen_set_speed_dial_8";
    private static final String SET_SPEED_DIAL_NUMBER_9_CMD = "person_details_screen_set_speed_dial_9";
    private static final String SET_PREFERRED_CMD = "person_details_screen_set_preferred";
    private static final String HELP_CMD = "person_details_screen_help";
    public static final String DONE_CMD = "person_details_screen_done";
    public static final String DELETE_CMD = "person_details_screen_delete";
    public static final String CANCEL_CMD = "person_details_screen_cancel";

    /**
     * Loaded once per class; getString throws MissingResourceException for any key the bundle
     * lacks.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/people/resources");
    
    /* Scroll pane that holds the list of fields of the contact. */
    private JScrollPane scrollPane;

    /**
     * Static, so one value is shared by every instance of this screen; it is written when an
     * external editor is launched and by setFocusComponentName.
     */
    private static String focusCompName = null;

    /* controls on which field the screen sets the focus as soon as it is invoked */
    private int focusCompField = -1;
    /**
     * Both stay at -1 because nothing reassigns them; the constructors pass them to init, which
     * hands them to scf.setFocusComponent and findContactField.
     */
    private int focusCompIndex = -1;
     
    /* The owner of this screen where commands will be directed to */    
    private ScreenOwner screenOwner;
    /**
     * Kept as fields so that toggleRightMenuItems can enable or disable them each time the Options
     * menu opens.
     */
    private JMenuItem addFieldMenuItem;
    private JMenuItem addVoiceTagMenuItem;
    private JMenuItem editFieldMenuItem;
    private JMenuItem deleteFieldMenuItem;
    private JMenuItem speedDialMenuItem;
    private JMenuItem changePreferredMenuItem;
    private JMenuItem helpMenuItem;
    /**
     * Field initializers run before the constructor bodies, so the contact-based constructor can
     * already use this service to resolve the handle.
     */
    private InformationService infoService = (InformationService)TaldeTraPlatform.getService(InformationService.class);

    /* The underlying PIM contact/handle being edited */
    private Contact contact;
    /**
     * May stay null, for example for a contact with no handle URI value or after a failed lookup;
     * init then shows no presence icon and getFallbackName returns null.
     */
    private Handle handle;

    /**
     * Null until a constructor or the init thread creates it; reInitScreen replaces it with a new
     * instance or clears it.
     */
    SupportedContactFields scf = null;

    /**
     * One layout is shared by populatePanel and addFieldToList, so added fields use the same grid
     * as the initial ones; gbc stays null until the init thread assigns it.
     */
    private GridBagLayout gridbag = new GridBagLayout();
    private GridBagConstraints gbc = null;

    /**
     * processDelete matches the chosen option against this exact String instance by reference, so
     * the same constant must be passed as the option value.
     */
    private static final String DELETE_I18N_STRING = resourceBundle.getString("Delete");
    private static final String CANCEL_I18N_STRING = resourceBundle.getString("Cancel");
    
    /* handle attributes tried in order for the title when the contact has no name */
    private static final String[] fallbackNameAttributes = {
	"COMPANY_NAME",
	"PREFERRED_NUMBER",
	"MOBILE_NUMBER",
	"WORK_NUMBER",
	"HOME_NUMBER",
	"OTHER_NUMBER",
	"WORK_EMAIL",
	"HOME_EMAIL",
	"OTHER_EMAIL",
	"IMID",
	"FAX_NUMBER",
	"PAGER_NUMBER",
	"TITLE",
	"WORK_ADDRESS",
	"HOME_ADDRESS",
	"OTHER_ADDRESS",
    };

    /**
     * The caller's field list seeds a new scf here, so the init thread reuses it instead of
     * creating an empty one; handle stays null.
     */
    public PersonDetailsScreen(ScreenOwner screenOwner, Contact contact, List fields) {
	this.contact = contact;	

	this.screenOwner = screenOwner;

	scf = new SupportedContactFields(this);
	if (fields != null) {
	    scf.setPreviousFields(fields);
	}

	init(focusCompField, focusCompIndex);
    }

    /**
     * scf is left null, so the init thread creates it; any lookup failure is printed and leaves
     * handle null.
     */
    public PersonDetailsScreen(ScreenOwner screenOwner, Contact contact) {
	this.screenOwner = screenOwner;	
	this.contact = contact;

	/* field 16777216 holds the handle URI of the contact */
	if ( contact.countValues(16777216) > 0 ) {
	    try {
		// Only the first value of the URI field is used.
		this.handle = infoService.getHandle(contact.getString(16777216, 0));
	    } catch (URISyntaxException e) {
		this.handle = null;
		e.printStackTrace();
	    } catch (InformationServiceException e) {
		this.handle = null;
		e.printStackTrace();		
	    }
        }

	init(focusCompField, focusCompIndex);
    }

    /**
     * Delegates with no field list, so scf is created later by the init thread.
     */
    public PersonDetailsScreen(ScreenOwner screenOwner, Handle handle) {
	this(screenOwner, handle, null);
    }

    /**
     * contact comes from the handle and is null if the handle is null or the lookup fails; scf is
     * created here only when a field list is given.
     */
    public PersonDetailsScreen(ScreenOwner screenOwner, Handle handle, List fields) {
	this.screenOwner = screenOwner;	
	this.handle = handle;

	this.contact = getContact(handle);

	if (fields != null) {
	    scf = new SupportedContactFields(this);
	    scf.setPreviousFields(fields);
	}

	init(focusCompField, focusCompIndex);
    }

    /**
     * Passes a null component name, so focus is chosen by field type and index.
     */
    private void init(final int field, final int index) {
        init(null, field, index);
    }    

    /**
     * The menu bar and title are set on the calling thread, and the slow panel build runs on a
     * separate thread. Both invokeLater calls below run in the order posted, so the loading label
     * is always added before the later runnable removes it and inserts the scroll pane.
     */
    private void init(final String compName, final int field, final int index) {
	setDefaultMenuBar();

	/* set appropriate title for screen */
	setTitle(getPersonName());

	// Runs off the event thread so that the frame can show the loading label while populatePanel
	// works.
	Thread thread = new Thread() {
		{
		    this.setPriority(Thread.NORM_PRIORITY);
		}

		public void run() {
                    // scf is null when the screen was built without a field list or after
                    // reInitScreen with dirty false.
                    if (scf == null) {
                        scf = new SupportedContactFields(PersonDetailsScreen.this);
                    }
                    if (compName != null) {
                        scf.setFocusComponent(compName);
                    } else {
                        scf.setFocusComponent(field, index);
                    }

		    final ScrollableJPanel panel = new ScrollableJPanel();
		    // Column 0 with a RELATIVE row places each added editor below the previous one;
		    // weightx 1.0 and HORIZONTAL fill stretch it to the panel width, with a 1-pixel inset
		    // on every side.
		    gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE,
						 1, 1, 1.0, 0.0,
						 GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
						 new Insets(1, 1, 1, 1), 0, 0);
		    panel.setLayout(gridbag);
		    
		    // On a rebuild, the previous scroll pane is removed from the content pane on the event
		    // thread and emptied here.
		    if (scrollPane != null) {
			final JScrollPane oldPane = scrollPane;
			EventQueue.invokeLater(new Runnable() {
			    public void run() {
				PersonDetailsScreen.this.getContentPane().remove(oldPane);
			    }
			});
			scrollPane.removeAll();		
		    }
		    scrollPane = new JScrollPane(panel);
		    // A non-focusable scroll bar is skipped by keyboard traversal, so focus moves only
		    // between field editors.
		    scrollPane.getVerticalScrollBar().setFocusable(false);
		    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		    panel.setScrollPane(scrollPane);
		    
		    final JLabel loadingLabel = new JLabel(resourceBundle.getString("Loading"), JLabel.CENTER);
		    EventQueue.invokeLater(new Runnable() {
			public void run() {
			    PersonDetailsScreen.this.getContentPane().add(loadingLabel, BorderLayout.CENTER);

			    setupKeyStrokes();

			    // The title bar icon may be combined with a presence icon taken from the handle's
			    // presence-state attribute.
			    Icon image = PeopleXlet.getImage(TITLEBAR_ICON);
			    if (handle != null) {
				try {
				    Icon presenceIcon = null;
				    String state = handle.getAttribute("presence-state");
				    if (state != null) {
					// An unparsable state keeps the value 1, which reaches the default branch:
					// "abc" gives the unknown icon, "0" adds no presence icon, and "4" gives the
					// available icon.
					int presence = 1;
					try {
					    presence = Integer.parseInt(state);
					} catch (NumberFormatException e) {
					    // unparsable state is shown as unknown
					}
					switch (presence) {
					case 0:
					    break;
					case 2:
					    presenceIcon = PeopleXlet.getImage("presence.unavailable");
					    break;
					case 3:
					    presenceIcon = PeopleXlet.getImage("presence.busy");
					    break;
					case 4:
					    presenceIcon = PeopleXlet.getImage("presence.available");
					    break;
					default:
					    presenceIcon = PeopleXlet.getImage("presence.unknown");
				    }
				    }
				    
				    // With both icons they are joined side by side; with only the presence icon,
				    // it replaces the missing title icon.
				    if ((image != null) && (presenceIcon != null)) {
					image = CompositeIcon.getCompositeIcon(image, presenceIcon, CompositeIcon.HORIZONTAL);
				    } else if (presenceIcon != null) {
					image = presenceIcon;
				    }
		
				} catch (InformationServiceException e) {
				    e.printStackTrace();
				}
			    }
			    
			    if (image != null) {
				PersonDetailsScreen.this.setFrameIcon(image);
			    }  
			}
		    });
		    // The editors are created by this call, so the focus target can be looked up only
		    // after it returns.
		    scf.populatePanel(panel, gridbag, gbc);

		    final JComponent requestFocusComp = getFocusComponent(compName, field, index);
		    
		    EventQueue.invokeLater(new Runnable() {
			public void run() {
			    // Swaps the loading label for the filled scroll pane, then gives focus to the
			    // chosen editor if one was found.
			    PersonDetailsScreen.this.getContentPane().remove(loadingLabel);
			    PersonDetailsScreen.this.getContentPane().add(scrollPane, BorderLayout.CENTER);

			    if (requestFocusComp != null) {
				requestFocusComp.requestFocusInWindow();
			    }
			}
		    });
		}
	    };
	thread.start();
    }
    
    /**
     * toggleRightMenuItems counts this list to decide whether Add Field stays enabled.
     */
    public List getContactFields() {
        return scf.getFieldsInUse();
    }

    /**
     * The field is added on the calling thread. The event-thread runnable returns early when no
     * field was created. For an external editor it clicks the editor button to open it, and it
     * then moves focus to the editor.
     */
    public void addNewField(final String fieldName) {
        if (fieldName != null)  {
            final ContactField field = scf.addFieldToList(fieldName, gridbag, gbc);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if (field == null) {
                        return;
                    }
                    if (field != null && field.isExternalEditor()) {
                        ((JButton)field.getEditor()).doClick();
                    }
                    field.getEditor().requestFocusInWindow();    
                }
            });
        }
    }
 
    public void updateDateField(Date date) {
        scf.updateDateField(date);
    }

    /**
     * A null address array is rejected with IllegalArgumentException before anything reaches scf.
     */
    public void updateAddressField(String[] address, int postalType) {
        if (address == null) {
            throw new IllegalArgumentException("Image is null");
        }
        scf.updateAddressField(address, postalType);
    }

    /**
     * A null handle is rejected with IllegalArgumentException; otherwise the update is handed to
     * scf.
     */
    public void updatePhotoField(Handle image) {
        if (image == null) {
            throw new IllegalArgumentException("Image is null");
        }
        scf.updatePhotoField(image);
            
    }

    protected void updateRingtoneField(Handle image) {
        scf.updateRingtoneField(image);	
    }
    
    /**
     * A null category list does not update a field; it rebuilds the screen from the fields in use
     * instead.
     */
    public void updateCategoryField(String list) {
        if (list != null) {
            scf.updateCategoryField(list);
        } else {
            reInitScreen(true);
        }
    }
    
    /**
     * Besides returning the contact, this stores it in this.contact. Both failure kinds print the
     * stack trace and return null, and a null handle also gives null.
     */
    private Contact getContact(Handle handle) {
	if (handle != null) {
	    try {
		this.contact = (Contact)handle.getTypedObject(Contact.class);
		return contact;
	    } catch (InformationServiceException e) {
                e.printStackTrace();
                return null;
	    } catch (IllegalArgumentException e) {
		e.printStackTrace();		
		return null;
	    }
	}
	return null;
    }

    public Contact getContact() {
	return contact;
    }
    
    /* =========================== Menus =========================== */
    private void setDefaultMenuBar() {
	// Left menu is the single Done entry and right menu is Options, built in that order.
	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{createLeftMenu(), 
                                                          createRightMenu()}));
    }

    /**
     * create a new left menu item for the people screen.  The leftmenu
     * is just a simple label called Done
     */
    protected JMenu createLeftMenu() {
	return ScreenMenus.createSingleMenu(resourceBundle.getString("Done"), DONE_CMD, this);
    }

    /**
     * All items are created enabled; the listener re-evaluates them each time the menu is
     * selected.
     */
    protected JMenu createRightMenu() {
	JMenu menu = new JMenu(resourceBundle.getString("Options"));

	/*
	* add a Menulistener to this menu so that we can enable / disable
	* menu items programatically depending on what text area has focus
	*/
	menu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent event) {
                }
                public void menuDeselected(MenuEvent event) {
                }
                public void menuSelected(MenuEvent event) {
                    toggleRightMenuItems();
                }
            });

	addFieldMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("AddField"), ADD_FIELD_CMD, this);
        addVoiceTagMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("AddVoiceTag"), ADD_VOICETAG_CMD, this);
	editFieldMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("EditField"), EDIT_FIELD_CMD, this);
	deleteFieldMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("DeleteField"), DELETE_FIELD_CMD, this);
	speedDialMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("SpeedDial"), SPEED_DIAL_CHOOSER_CMD, this);
	changePreferredMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("SetAsPreferred"), SET_PREFERRED_CMD, this);
	helpMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Help"), HELP_CMD, this);

	// Edit and Help stay enabled whatever has focus, because toggleRightMenuItems never changes
	// them.
	editFieldMenuItem.setEnabled(true);
	helpMenuItem.setEnabled(true);

        return menu;
    }
    
    /**
     * enables and disables menu items based on which field has focus.
     * the contact can only hold so many fields.
     * therefore, we disable Add Field once these have been used up
     */
    private void toggleRightMenuItems() {
        // The focus owner decides Delete, Speed Dial and Set As Preferred.
        JComponent si = (JComponent)KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	int contactFieldCount = getContactFields().size();
	int supportedFieldCount = SupportedContactFields.supportedFields.length;
	// For example, if supportedFields has 20 entries and the contact already uses 20 fields, Add
	// Field is disabled.
	addFieldMenuItem.setEnabled(contactFieldCount < supportedFieldCount);
        // Only one voice tag field is allowed, so the item is disabled once one exists.
        addVoiceTagMenuItem.setEnabled(!voiceTagDefined());
	deleteFieldMenuItem.setEnabled(scf.canDelete(si));
	speedDialMenuItem.setEnabled(scf.isPhoneNumber(si));
	// Set As Preferred applies to both phone and email fields, while Speed Dial applies only to
	// phone numbers.
	changePreferredMenuItem.setEnabled(scf.isPhoneNumber(si) || scf.isEmail(si));
    }
    
    public void setupKeyStrokes() {
	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these fire only while focus is inside this frame.
	// init calls this again on every rebuild, and registering the same keystroke again replaces
	// its previous binding.
	registerKeyboardAction(this,
			       SELECT_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	registerKeyboardAction(this,
			       CANCEL_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	// Keypad keys 2 to 9 store the focused phone number as that speed dial slot through
	// setSpeedDial.
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_2_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_3_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_4_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_5_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_6_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_7_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_8_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(this,
			       SET_SPEED_DIAL_NUMBER_9_CMD,
			       KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    // ================================== Send / Record keyHandler methods  ==================================
    public void handleSendKey() {
	// Without a contact field under the focus owner, the key does nothing.
	JComponent si = getFocusField();
	ContactField cf = scf.findContactField(si);
	if (cf == null) {
	    return;
	}
	// The focused field decides the action. Phone numbers are dialed, email values open a new
	// message of type message/vnd.taldetra.sms, and URL values open the browser. Other field types
	// do nothing, and blank values show a popup instead.
	switch(cf.getField()) {
	case Contact.TEL:
	    // These field types are assumed to be edited in a JTextField, so the focus owner is cast
	    // to read its text.
	    String tel = ((JTextField)si).getText();
	    if (isValid(tel)) {
                String encTel = "";
		try {
		    // The value is URL-encoded before URI.create, so "+1 555" becomes "%2B1+555". UTF-8 is
		    // always supported in Java, so the empty fallback is not used in practice.
		    encTel = URLEncoder.encode(tel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).
		    launch(URI.create(encTel), "dial", "application/vnd.taldetra.phone-number");
	    } else {
                new PopupWindow(resourceBundle.getString("CannotCallPerson"));
	    }
	    break;		    
	case Contact.EMAIL:
	    String sms = ((JTextField)si).getText();
	    if (isValid(sms)) {
                String encSMS = "";
		try {
		    encSMS = URLEncoder.encode(sms, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).
		    launch(URI.create(encSMS), "new", "message/vnd.taldetra.sms");
	    } else {
                new PopupWindow(resourceBundle.getString("CannotSendMessage"));
	    }
	    break;		    	    
	case Contact.URL:
	    String url = ((JTextField)si).getText();
	    if (isValid(url)) {
                String encUrl = "";
		try {
		    encUrl = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).
		    launch(URI.create(encUrl), "browse", "application/vnd.taldetra.url");
	    } else {
                new PopupWindow(resourceBundle.getString("CannotLaunchBrowser"));
	    }
	    break;		    	    
	}
    }

    /**
     * Opens an internal dialog holding a voice tag panel and starts recognition. The first
     * property change from the panel stops recognition and closes the dialog by setting the option
     * pane value, which createInternalFrame watches.
     */
    public void handleRecordKey() {
	try {
            final VoiceTagPanel panel = new VoiceTagPanel(3); 
            final JOptionPane watcher = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{null, null});
            watcher.createInternalFrame(this, resourceBundle.getString("RecognizeTag"));
            panel.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        final Object newValue = evt.getNewValue();
                        
                        ((VoiceTagPanel)evt.getSource()).stop();
                        watcher.setValue(null);
                        // "cmd_voicetag" carries the matched handle id, which is then dialed.
                        // "err_voicetag" carries a resource key for the error text; a key missing
                        // from the bundle falls back to the generic error message plus the raw
                        // value.
                        if (evt.getPropertyName().equals("cmd_voicetag")) {
                            if (newValue != null) {
                                dialNumberForVoiceTag(newValue);
                            } else {
                                System.err.println("PersonDetailsScreen#propertyChange(): " + newValue);
                                new PopupWindow(resourceBundle.getString("VoiceTagFailed") + 
                                    ":\n" + newValue);                            
                            }
                        } else if (evt.getPropertyName().equals("err_voicetag")) {
                            try {
                                new PopupWindow(resourceBundle.getString((String) newValue));                                   
                            } catch (MissingResourceException e) {
                                System.err.println("PersonDetailsScreen#propertyChange(): " + e.getMessage());
                                new PopupWindow(resourceBundle.getString("VoiceTagError") + 
                                    ":\n" + newValue);                            
                            }                            
                        }
                    }
                });

            // Started only after the listener is attached, so no result event is missed.
            panel.start();
	} catch (IllegalStateException e) {
	    System.out.println("IdleXlet#jandleHeadsetKey(): [" + e.getMessage() + "]");
	} catch (MediaException e) {
	    e.printStackTrace();
        } catch (IOException e) {
            // An IOException also shows the failure popup; the other two exceptions are only
            // logged.
            e.printStackTrace();
            new PopupWindow(resourceBundle.getString("VoiceTagFailed"));
        }
    }

    /**
     * Dials the person who matched the tag, not necessarily the one shown on this screen. Nothing
     * is dialed when the matched handle's preferred access is email or its PREFERRED_NUMBER is
     * blank.
     */
    protected void dialNumberForVoiceTag(final Object value) {
        final String id = (String) value;
        final InformationService infoService = 
            (InformationService)TaldeTraPlatform.getService(InformationService.class);
        try {
            Handle handle = infoService.getHandle(id);
            // only call if the preferred access is not email
            if ( !"email".equals( handle.getAttribute( "PREFERRED_ACCESS" ) ) ) {

                String dialNumber = handle.getAttribute("PREFERRED_NUMBER");
                if ( isValid( dialNumber ) ) {
                    call( dialNumber );		
                } 
            }
        } catch (InformationServiceException e) {
            e.printStackTrace();    
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the widget which currently has the keyboard focus. 
     */
    private JComponent getFocusField() {
        // Returns null when no component in the application has focus.
        JComponent si = (JComponent)KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	return si;
    }

    /* =========================== ActionListener Implementation =========================== */
    public void actionPerformed(ActionEvent event) {
        // The focus owner is read once, before dispatch, and passed to the handlers that act on a
        // field.
        String cmd = event.getActionCommand();
	JComponent si = getFocusField();

        if (DONE_CMD.equals(cmd)) {
	    processDone();
	} else if (CANCEL_CMD.equals(cmd)) {
	    processCancel();
        } else if (ADD_FIELD_CMD.equals(cmd)) {
            // prompt the user to choose a field to add
	    screenOwner.commandRequest(ADD_FIELD_CMD, scf.getFieldNamesInUse());
	} else if (ADD_VOICETAG_CMD.equals(cmd)) {
	    addNewField("VoiceTag");
	} else if (SELECT_CMD.equals(cmd)   || EDIT_FIELD_CMD.equals(cmd)) {
	    if (si != null && scf.isExternalEditor(si)) {
		// Records the name of the component whose external editor is launched, in the shared
		// static field.
		focusCompName = si.getName();
		scf.launchExternalEditor(si);
	    }
	} else if (SPEED_DIAL_CHOOSER_CMD.equals(cmd)) {
	    // Sends the contact and the number text to the owner in a map keyed by CONTACT and
	    // PHONENUMBER.
	    if (si != null && scf.findContactField(si).isPhoneNumber()) {
		HashMap h = new HashMap(); 
		h.put(CONTACT, this.contact);
		h.put(PHONENUMBER, ((JTextField)si).getText());
		screenOwner.commandRequest(cmd, h);
	    }
	} else if (DELETE_FIELD_CMD.equals(cmd)) {
	    processDelete(si);
        } else if (SET_SPEED_DIAL_NUMBER_1_CMD.equals(cmd)) {
	    setSpeedDial(1, si);
        } else if (SET_SPEED_DIAL_NUMBER_2_CMD.equals(cmd)) {
	    setSpeedDial(2, si);
        } else if (SET_SPEED_DIAL_NUMBER_3_CMD.equals(cmd)) {
	    setSpeedDial(3, si);
        } else if (SET_SPEED_DIAL_NUMBER_4_CMD.equals(cmd)) {
	    setSpeedDial(4, si);
        } else if (SET_SPEED_DIAL_NUMBER_5_CMD.equals(cmd)) {
	    setSpeedDial(5, si);
        } else if (SET_SPEED_DIAL_NUMBER_6_CMD.equals(cmd)) {
	    setSpeedDial(6, si);
        } else if (SET_SPEED_DIAL_NUMBER_7_CMD.equals(cmd)) {
	    setSpeedDial(7, si);
        } else if (SET_SPEED_DIAL_NUMBER_8_CMD.equals(cmd)) {
	    setSpeedDial(8, si);
        } else if (SET_SPEED_DIAL_NUMBER_9_CMD.equals(cmd)) {
	    setSpeedDial(9, si);
	} else if (SET_PREFERRED_CMD.equals(cmd)) { 	   
	    // The menu item is enabled only for phone or email fields, which are edited as text
	    // fields.
	    processPreferredAccess((JTextField)si);
	} else if (HELP_CMD.equals(cmd)) {
	    processHelp();
        }
    }
    
    /**
     * Acts only on a non-blank phone number in a text field. The field is committed first on a
     * worker thread. The speed dial slot n is saved only if that commit succeeds, and the screen
     * is then rebuilt with focus back on the same field; a failed commit shows a popup instead.
     */
    private void setSpeedDial(final int n, final JComponent si) {
	if (si != null && si instanceof JTextField) {
	    JTextField ft = (JTextField)si;
	    if (scf.isPhoneNumber(ft)) {
        	final String phoneNumber = ft.getText();
		if (isValid(phoneNumber)) {			
		    final ContactField cf = scf.findContactField(si);
		    ThreadWorkerProxy.getInstance().add(new Thread() {
			    public void run() {
				if (cf.commit()) {
				    SpeedDialsUtil.saveSpeedDials(n, phoneNumber);
				    EventQueue.invokeLater(new Runnable() {
					    public void run() {
						reInitScreen(cf.getField(), cf.getIndex(), true);
					    }							
					});
				} else {
				    new PopupWindow(resourceBundle.getString("FailedSettingSpeeddial"));
				}
			    }
			});
		}		
	    }	
	}
    }

    /**
     * Finds the current preferred value by checking TEL first and EMAIL only when no phone is
     * preferred.
     */
    private void processPreferredAccess(JTextField si) {	
	ContactField cf = scf.findContactField(si);
	final Contact con = cf.getContact();
	int field = Contact.TEL;
	int prefIdx = con.getPreferredIndex(field);
	if (prefIdx == -1) {
	    field = Contact.EMAIL;
	    prefIdx = con.getPreferredIndex(field);
	}		
	
	final int fieldType = cf.getField();
	final int index = cf.getIndex();

	String val = cf.getFieldValue();
	// Example: the preferred value is TEL index 1 and the user marks EMAIL index 0. The field
	// types differ, so TEL 1 loses its flag here before EMAIL 0 gains it. The old flag is cleared
	// here only when it sits in a different field type.
	if (prefIdx >= 0 && field != fieldType) {
	    // there can be only one preferred
	    String preferredVal = con.getString(field, prefIdx);
	    // & ~ATTR_PREFERRED clears only the preferred bit and keeps every other attribute of that
	    // value.
	    con.setString(field, prefIdx, con.getAttributes(field, prefIdx) & ~ Contact.ATTR_PREFERRED, preferredVal);
	}
	// The field's existing attributes are kept and the preferred bit is added.
	con.setString(fieldType, index, cf.getAttr() | Contact.ATTR_PREFERRED, val);

	// The commit runs on a worker thread. On success the screen is rebuilt with focus on the
	// changed field; a PIMException shows a popup.
	ThreadWorkerProxy.getInstance().add(new Thread() {
		public void run() {
		    try {
			con.commit();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
				    scf.setFocusComponent(fieldType, index);
				    reInitScreen(fieldType, index, true);					    
				}
			    });
		    } catch (PIMException e) {
			new PopupWindow(resourceBundle.getString("CannotSetPreferred"));
			e.printStackTrace();		
		    }
		}
	    });			
        
    }

    /**
     * A field whose value is blank is removed at once. A field with content first needs
     * confirmation in a dialog whose message names the field through its component name as a
     * resource key.
     */
    private void processDelete(final JComponent si) {
	ContactField cf = scf.findContactField(si);
	final ContactField ccf = cf;
	if (cf != null && !isValid(cf.getFieldValue()) ) {
	    removeField(si, cf);
	} else { // confirm delete
            String msg = MessageFormat.format(resourceBundle.getString("DeleteFieldQuestion"),
                new String[]{resourceBundle.getString(si.getName())});
            final JOptionPane watcher = new JOptionPane(msg, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{DELETE_I18N_STRING, CANCEL_I18N_STRING});
            watcher.createInternalFrame(getParent(), resourceBundle.getString("DeleteConfirmation"));
            watcher.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        Object newValue = evt.getNewValue();
                        // Reference comparison against the option constant; Cancel or closing the
                        // dialog leaves the field in place.
                        if (DELETE_I18N_STRING == newValue) {
                            removeField(si, ccf);
                        }
                    }
                });
	}	    
    }

    /**
     * Removal runs on a worker thread. Only after it succeeds are the stored indexes adjusted and
     * the screen rebuilt from the remaining fields on the event thread.
     */
    private void removeField(final JComponent si, final ContactField ccf) {
	ThreadWorkerProxy.getInstance().add(new Thread() {
		public void run() {
		    if ( !scf.removeField(si) ) {
			new PopupWindow(resourceBundle.getString("CannotDeleteField"));
		    } else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
				    updateFieldIndexes(ccf);
				    reInitScreen(true);
				}
			    });
		    }
		}
	    });
    }
    
    /**
     * Passes the removed field's type and index to scf.
     */
    private void updateFieldIndexes(ContactField field) {
	int fieldName = field.getField();
	int fieldIndex = field.getIndex();
	scf.updateFieldIndexes(fieldName, fieldIndex);
    }
    
    /**
     * A non-dirty rebuild clears scf, so the init thread creates a fresh one.
     */
    private void reInitScreen() {
	reInitScreen(false);
    }
    
    private void reInitScreen(boolean dirty) {
	reInitScreen(-1, -1, dirty);
    }

    /**
     * The old pane is hidden right away. A dirty rebuild keeps the fields in use in a new scf, but
     * a contact with no fields left is handed to the owner with DELETE_CMD and no rebuild happens.
     * A non-dirty rebuild clears scf. init then restores focus to the given field and index.
     */
    private void reInitScreen(int field, int index, boolean dirty)  {
	if (scrollPane != null) {
	    scrollPane.setVisible(false);
	}
	
	/* get the fields to be displayed */
	if (dirty) {
	    List currFields = scf.getFieldsInUse();
            // a contact without fields left is deleted
	    if (currFields != null && currFields.size() > 0) {
                scf = new SupportedContactFields(this);
                scf.setPreviousFields(currFields);     
            } else {
		screenOwner.commandRequest(DELETE_CMD, contact);	
		return;
            }
	} else {
	    this.scf = null;	
	}
	
	init(field, index);
    }
    
    /**
     * A contact that already holds valid data is saved as with Done; otherwise the owner receives
     * CANCEL_CMD.
     */
    private void processCancel() {
	if ( scf.contactHasValidData( contact ) ) {
	    processDone();
	} else { // no data was set, cancel
	    screenOwner.commandRequest(CANCEL_CMD, contact);
	}
    }

    /**
     * Does nothing unless the focus owner belongs to a contact field. That field's focus listener
     * is removed, and the field is committed on a worker thread. The event thread then sends
     * DONE_CMD when the contact has valid data or the focused text field is non-empty, and
     * DELETE_CMD otherwise.
     */
    private void processDone() {      
	final JComponent si = getFocusField();
	if (si != null) {
	    final ContactField cf = scf.findContactField(si);
	    if (cf != null) {
		cf.removeFocusListener();
		ThreadWorkerProxy.getInstance().add(new Thread() {
			public void run() {
			    cf.commit();
			    EventQueue.invokeLater(new Runnable(){
				    public void run() {
					JTextField editor = null;
					if (si instanceof JTextField) {
					    editor = (JTextField) si;
					}

					if (scf.contactHasValidData(cf.getContact()) || (editor != null && editor.getText().length() > 0)) {
                                            screenOwner.commandRequest(DONE_CMD, cf.getContact());
					} else {
                                            screenOwner.commandRequest(DELETE_CMD, cf.getContact());
					}
				    }
				});
                    }
                });
            }
        }
    }

    private void processHelp() {
	CommonHelpPane.displayHelp(getParent(), resourceBundle, "People", "HelpEdit");
    }
    
    /**
     * Uses the first NAME value whose attribute mask is exactly 0. With given name "Ana" and a
     * blank family name the title is "Ana"; with both set it is "given family".
     */
    public String getPersonName() {             
	String value = null;

	String fn = null, ln = null;
	String[] names = null;
        int attrs = 0;
	int field;
	int n;
	if (contact != null) {
	    field = Contact.NAME;
            int len = contact.countValues(field);
	    for (int i = 0; i < len; i++) {
		n = contact.getAttributes(field, i);
		if (n == attrs) {
		    names = contact.getStringArray(field, i);
		    break;
		}
	    }
        }
	    
	if (names != null) {	
	    // Each name part is trimmed and kept only when it is non-blank.
	    if (isValid(names[Contact.NAME_GIVEN])) {
		fn = names[Contact.NAME_GIVEN].trim();
	    }
	    if (isValid(names[Contact.NAME_FAMILY])) {
		ln = names[Contact.NAME_FAMILY].trim();
	    }
	}

	if ( isValid(fn) && isValid(ln) ) {
	    value = fn + " " + ln;
	} else if ( !isValid(fn) && isValid(ln) ) {
	    value = ln;
	} else if ( isValid(fn) && !isValid(ln) ) {
	    value = fn;
	} else {
	    // Without any name part, the first non-blank handle attribute is used, and the NewPerson
	    // text is used only when that also fails.
	    value = getFallbackName();

	    if ( !isValid(value) ) {
		// lastly, show them we don't have any names at all
		value = resourceBundle.getString("NewPerson");
	    }
	}
	return value;
    }

    /**
     * Returns the first non-blank attribute in fallbackNameAttributes order; for a handle with no
     * company name but a mobile number, the mobile number wins. An attribute whose lookup throws
     * is skipped.
     */
    private String getFallbackName() {
	if (handle == null) {
	    return null;
	}

	for (int i = 0; i < fallbackNameAttributes.length; i++) {
	    try {
		String value = handle.getAttribute(fallbackNameAttributes[i]);
		if (!isValid(value)) {
		    continue;
		}

		return value;
	    } catch (InformationServiceException e) {
		e.printStackTrace();
	    }
	}

	return null;
    }

    public ScreenOwner getScreenOwner() {
	return screenOwner;
    }

    /**
     * The owner is expected to be a PeopleXlet or a ContactHandler; any other owner type fails the
     * cast.
     */
    public Container getScreenContainer() throws UnavailableContainerException {
	Container container;
	if (screenOwner instanceof PeopleXlet) {
	    container = ((PeopleXlet) screenOwner).getContainer();
	} else {
	    container = ((ContactHandler) screenOwner).getXletContainer();
	}
	return container;
    }
    
    /**
     * Return true if the string is not null and trimmed is not 0-length
     */
    private boolean isValid(String s) {
        // For example, null, "" and "   " are all invalid.
        return (s != null && s.trim().length() > 0);
    }

    private boolean voiceTagDefined() {
        // Looks up the field by its "VoiceTag" name in the current scf.
        return scf.findContactField("VoiceTag") != null;
    }

    
    /**
     * Dials the given telephone number.
     */
    private void call(String number) {
        // Uses the same UTF-8 URL encoding and dial launch as the send key on a phone field.
        String enc = "";
	try {
	    enc = URLEncoder.encode(number, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).
	    launch(URI.create(enc), "dial", "application/vnd.taldetra.phone-number");
    }

    /**
     * Static, so the value applies to every instance of this screen.
     */
    public static void setFocusComponentName(String focusCompName) {
	PersonDetailsScreen.focusCompName = focusCompName;
    }
    
    /**
     * Looks up the field by component name when one is given, otherwise by field type and index.
     * It returns that field's editor, or null when no field matches.
     */
    private JComponent getFocusComponent(String compName, int field, int index) {
	JComponent component = null;
	ContactField cf = null;
	
	/* now get the component in this person's screen that will either receive the focus,
	 * or which will launch an external editor.
	 */
	if (compName != null) {
	    cf = scf.findContactField(compName);
	} else {
                cf = scf.findContactField(field, index);
	}
	
	if (cf != null) {
	    component = cf.getEditor();
	}
	return component;
    }

}
