/*
 * Shows the phone's people list (contacts and contact lists) in an internal frame, with menus, key
 * bindings and dialogs that act on the selected row. The constructor builds the list, the menus
 * and the keystrokes, then a worker thread schedules the list query on the event thread. Commands
 * from menus, keys and dialogs all reach actionPerformed, which either handles them or hands them
 * to the ScreenOwner. Calls, chats and messages are launched through ContentManager. Shared fields
 * such as model, contactListCount, currentCategoryFilter and continueDeleteAll are read and
 * changed by listeners, dialogs and background deleter threads.
 */
package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.information.Tuple;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.me.pim.Contact;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.people.CycleAccess;
import org.taldeTra.basickit.people.CycleJList;
import org.taldeTra.basickit.people.ContactInfo;
import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.people.PeopleListFilter;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.phone.PhoneUtilities;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.VoiceTagPanel;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;
import org.taldeTra.uekit.swing.CommonHelpPane;
import org.taldeTra.uekit.swing.ContactCellAdapter;

public class PeopleListScreen extends JInternalFrame implements MappedSendKeyHandler, MappedRecordKeyHandler,
        ActionListener {
	/**
	 * Key of the title bar icon; init passes the same literal to PeopleXlet.getImage.
	 */
	private static final String TITLEBAR_ICON = "people.titlebar";

	/**
	 * Public command strings below are also passed to ScreenOwner.commandRequest, so the owner
	 * must recognise the same values.
	 */
	public static final String NEW_CONTACT_CMD = "people_list_screen_new_contact";

	public static final String NEW_LIST_CMD = "people_list_screen_new_list";

	public static final String CHAT_CMD = "people_list_screen_chat_message";

	public static final String PERSON_DETAILS_CMD = "people_list_screen_edit_person_details";

	public static final String EDIT_LIST_DETAILS_CMD = "people_list_screen_edit_list_details";

	public static final String SEARCH_CMD = "people_list_screen_search";

	public static final String CANCEL_CMD = "people_list_screen_cancel";

	private static final String PEOPLE_GROUP_ICON = "people.group";

	private static final String NEW_MESSAGE_CMD = "people_list_screen_new_message";

	private static final String CALL_CMD = "people_list_screen_call";

	private static final String EDIT_CMD = "people_list_screen_edit";

	private static final String DELETE_ENTRY_CMD = "people_list_screen_delete";

	private static final String DELETE_ALL_CMD = "people_list_screen_delete_all";

	private static final String VIEW_BY_CATEGORY_CMD = "people_list_screen_view_by_category";

	private static final String HELP_CMD = "people_list_screen_help";

	private static final String SPEED_DIAL_CMD = "people_list_screen_speed_dial";

	private static final String SPEED_DIAL_1_CMD = "people_list_screen_speed_dial_1";

	private static final String SPEED_DIAL_2_CMD = "people_list_screen_speed_dial_2";

	private static final String SPEED_DIAL_3_CMD = "people_list_screen_speed_dial_3";

	private static final String SPEED_DIAL_4_CMD = "people_list_screen_speed_dial_4";

	private static final String SPEED_DIAL_5_CMD = "people_list_screen_speed_dial_5";

	private static final String SPEED_DIAL_6_CMD = "people_list_screen_speed_dial_6";

	private static final String SPEED_DIAL_7_CMD = "people_list_screen_speed_dial_7";

	private static final String SPEED_DIAL_8_CMD = "people_list_screen_speed_dial_8";

	private static final String SPEED_DIAL_9_CMD = "people_list_screen_speed_dial_9";

	/**
	 * Handle type of a single contact; rows of this type get call, message, share and edit-person
	 * handling.
	 */
	public static final String CONTACT_TYPE = "text/x-vcard";

	/**
	 * Handle type of a contact list (group); rows of this type get list message, list edit and
	 * list delete handling.
	 */
	public static final String CONTACT_LIST_TYPE = "application/vnd.taldetra.collection";

	/**
	 * Every user-visible string comes from this bundle, and the static fields below are read from
	 * it when the class loads, so a missing key fails class initialisation.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle
			.getBundle("org/taldeTra/people/resources");

	private static final String CONTINUE_I18N_STRING = resourceBundle
			.getString("Continue");

	private static final String DELETE_I18N_STRING = resourceBundle
			.getString("Delete");

	private static final String CANCEL_I18N_STRING = resourceBundle
			.getString("Cancel");

	/**
	 * Label of the category entry that means no filter; isCategoryFiltered and the
	 * view-by-category code compare against this exact text.
	 */
	private static final String ALL_I18N_STRING = resourceBundle
			.getString("All");

	public static final String PEOPLE_LIST_QUERY_ID = "PEOPLE_LIST";

	public static final String VISIBLE_ACCESS = "VISIBLE_ACCESS";

	public static final String VISIBLE_ICON = "VISIBLE_ICON";

	private static final String BASE_PEOPLE_TITLE = resourceBundle
			.getString("People");

	/**
	 * Receiver of every request this screen cannot handle itself, such as opening detail screens,
	 * search, SIM import and export, and leaving the screen.
	 */
	private ScreenOwner screenOwner;

	private static final String settingsKey = "net.taldeTra.people";

	private JMenuItem newListMenuItem;

	private JMenuItem newMessageMenuItem;

	private JMenuItem callMenuItem;

	private JMenuItem editMenuItem;

	private ShareMenu shareMenuItem;

	private JMenu deleteMenu;

	/**
	 * Starts with only the New Message item; populateRightMenu adds the rest the first time it is
	 * needed, and a component count of 1 is the test for that.
	 */
	JMenu rightMenu;

	private JMenu viewByCategoryMenu;

	/**
	 * Category name shown in the title; null or the All label both mean the full list is shown.
	 */
	private String currentCategoryFilter;

	/**
	 * Radio group for the category items; reset to null on each menu rebuild so addCBMenuItem
	 * starts a fresh group.
	 */
	private ButtonGroup categoryButtonGroup;

	private JMenuItem exportMenuItem;

	private JMenuItem importMenuItem;

	private JMenuItem searchMenuItem;

	CycleJList peopleList;

	private CycleAccess cycleAccess;

	/**
	 * Model currently installed in peopleList, kept in step by the model property listener set up
	 * in initDeferred.
	 */
	ListCellDataModel model;

	/**
	 * MIME types of the last full-list query; it stays null until populateList runs, and the
	 * search screen receives it as is.
	 */
	private List mimeTypes;

	/**
	 * True while a confirmed delete-all is running; the deleter loop checks it before every item,
	 * and Escape or the progress monitor clear it to stop early.
	 */
	private boolean continueDeleteAll;

	/**
	 * Number of contact-list rows in the full list; updateTitle and toggleLeftMenuItems subtract
	 * it from the model size so that only people are counted.
	 */
	int contactListCount;

	public PeopleListScreen(ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		init();
	}

	/**
	 * Builds the UI on the calling thread and defers the query work to ThreadWorkerProxy, so the
	 * frame can be shown before any data loads.
	 */
	public void init() {
		cycleAccess = new CycleAccess();
		peopleList = new CycleJList(cycleAccess);
		// Client properties give the text the list shows while it is empty and while it is
		// loading.
		peopleList.putClientProperty("net.taldeTra.swing.JList.empty",
				resourceBundle.getString("NoEntries"));
		peopleList.putClientProperty("net.taldeTra.swing.JList.loading",
				resourceBundle.getString("Loading"));
		JScrollPane pane = new JScrollPane(peopleList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(pane);
		// The right menu is kept in a field because later code checks and fills it lazily; the
		// left menu is not kept.
		rightMenu = createRightMenu();
		JMenu[] menus = { createLeftMenu(), rightMenu };
		setJMenuBar(ScreenMenus.createMenuBar(menus));
		setupKeyStrokes();
		Icon icon = PeopleXlet.getImage("people.titlebar");
		if (icon != null)
			setFrameIcon(icon);
		setTitle(BASE_PEOPLE_TITLE);
		Thread init = new Thread() {
			public void run() {
				initDeferred();
			}
		};
		ThreadWorkerProxy.getInstance().add(init);
	}

	/**
	 * Runs on a worker thread; everything that touches Swing is wrapped in EventQueue.invokeLater,
	 * while the settings listener is registered directly from here.
	 */
	private void initDeferred() {
		// One listener instance is moved from the old model to the new one each time the list's
		// model changes, so events from a replaced model no longer reach this screen.
		final ListDataListener listDataListener = new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				updateTitle();
				int index0 = e.getIndex0();
				// A single-row insert, for example index0 = index1 = 4, selects row 4 and scrolls
				// to it so a newly added entry is shown.
				if (index0 == e.getIndex1()) {
					peopleList.setSelectedIndex(index0);
					peopleList.ensureIndexIsVisible(index0);
				}
			}

			public void intervalRemoved(ListDataEvent e) {
				updateTitle();
			}

			public void contentsChanged(ListDataEvent e) {
				updateTitle();
				int index0 = e.getIndex0();
				int index1 = e.getIndex1();
				// If the selection sits at index1, selection moves to index0; otherwise it moves
				// to index1. For example, with row 7 selected and a change over 2..7, row 2
				// becomes selected.
				if (getSelectedIndex() == index1) {
					peopleList.setSelectedIndex(index0);
					peopleList.ensureIndexIsVisible(index0);
				} else {
					peopleList.setSelectedIndex(index1);
					peopleList.ensureIndexIsVisible(index1);
				}
			}
		};
		Runnable update = new Runnable() {
			public void run() {
				// Registered before populateList installs the first model, so any model the loader
				// sets on the list is caught and wired up.
				peopleList.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						if (event.getPropertyName().equals("model")) {
							ListModel oldModel = (ListModel) event
									.getOldValue();
							ListModel newModel = (ListModel) event
									.getNewValue();
							if (oldModel != null)
								oldModel.removeListDataListener(listDataListener);
							if (newModel != null)
								newModel.addListDataListener(listDataListener);
							model = (ListCellDataModel) newModel;
							// The list count is fetched only for an unfiltered view; a category
							// view holds no contact lists, so zero is subtracted from its size.
							contactListCount = isCategoryFiltered() ? 0 : getContactListCount();
							updateTitle();
							// The right menu is filled once a model exists, deferred to a later
							// event so the rest of the model switch finishes first.
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									if (rightMenu.getMenuComponentCount() == 1)
										populateRightMenu(rightMenu);
								}
							});
						}
					}
				});
				peopleList.setPrototypeCellValue(PrototypeCellData.getDoubleLinePrototypeCellData());
				populateList();
			}
		};
		EventQueue.invokeLater(update);
		SettingsService settings = (SettingsService) TaldeTraPlatform
				.getService(SettingsService.class);
		// Changing the people setting reruns populateList, which also drops any category filter.
		settings.addSettingsListener("net.taldeTra.people",
				new SettingsListener() {
					public void settingsChanged(String settingName) {
						if ("net.taldeTra.people".equals(settingName))
							populateList();
					}
				});
	}

	/**
	 * Installs the full query of contacts and contact lists and resets the category filter. With a
	 * comparator the query id carries the name-sorting suffix, so each sort order gets its own id;
	 * without one the plain PEOPLE_LIST id is used.
	 */
	final void populateList() {
		currentCategoryFilter = null;
		mimeTypes = new ArrayList();
		mimeTypes.add("text/x-vcard");
		mimeTypes.add("application/vnd.taldetra.collection");
		Comparator comparator = PeopleUtil.getComparator();
		InfoQuery query = null;
		if (comparator != null)
			query = new InfoQuery(new ContactCellAdapter(cycleAccess,
					true, true), new PeopleListFilter(), mimeTypes,
					"PEOPLE_LIST_" + PeopleUtil.getNameSorting(), comparator);
		else
			query = new InfoQuery(new ContactCellAdapter(cycleAccess,
					true, true), new PeopleListFilter(), mimeTypes,
					"PEOPLE_LIST");
		model = (ListCellDataModel) ModelLoader.installModel(query, peopleList);
	}

	/**
	 * Counts contact-list handles that carry the CONTACT_LIST_ID attribute. The callback writes
	 * into a one-element array because an anonymous class cannot assign to a local variable.
	 * Errors are only printed, so a failure yields the count reached so far, or 0.
	 */
	final int getContactListCount() {
		InformationService infoService = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		final int[] count = new int[1];
		try {
			ResultCollection result = new ResultCollection() {
				public void add(Handle handle, String[] aliases) {
					try {
						if (handle.getAttribute((PeopleUtil.CONTACT_LIST_ID)) != null)
							count[0]++;
					} catch (InformationServiceException e) {
						e.printStackTrace();
					}
				}
			};
			infoService.getResultSet(CONTACT_LIST_TYPE, result);
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
		return count[0];
	}

	/**
	 * The title shows the number of people, for example model size 12 with contactListCount 2
	 * gives "( 10 )". Math.max keeps the number from going below 0 if the count is ahead of the
	 * model.
	 */
	final void updateTitle() {
		int listCount = model.getSize();
		listCount = Math.max(0, listCount - contactListCount);
		String title = BASE_PEOPLE_TITLE + " ( " + listCount + " )";
		if (isCategoryFiltered())
			title = title + " - " + currentCategoryFilter;
		setTitle(title);
	}

	/**
	 * True while a category other than "All" is shown.
	 */
	private boolean isCategoryFiltered() {
		// The All label counts as unfiltered, as null does, because viewByCategoryMenuSetup stores
		// All as the default filter.
		return (currentCategoryFilter != null)
				&& (!ALL_I18N_STRING.equals(currentCategoryFilter));
	}

	/**
	 * Returns null for an empty model as well as when nothing is selected.
	 */
	public Handle getSelectedHandle() {
		Handle handle = null;
		if (peopleList.getModel().getSize() > 0)
			handle = (Handle) peopleList.getSelectedValue();
		return handle;
	}

	/**
	 * Returns -1 for an empty model, in the same way getSelectedHandle returns null.
	 */
	private int getSelectedIndex() {
		int index = -1;
		if (peopleList.getModel().getSize() > 0)
			index = peopleList.getSelectedIndex();
		return index;
	}

	public void clearCache(Handle handle) {
		peopleList.clearCache(handle);
	}

	public ListCellDataModel getListModel() {
		return (ListCellDataModel) peopleList.getModel();
	}

	/**
	 * Bindings fire while any component inside the frame has focus: Escape cancels, F3 edits, and
	 * numeric keypad keys 1 to 9 trigger the matching speed dial.
	 */
	public void setupKeyStrokes() {
		registerKeyboardAction(this, "people_list_screen_cancel",
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_edit",
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_1",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_2",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_3",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_4",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_5",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_6",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_7",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_8",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "people_list_screen_speed_dial_9",
				KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Returns null if the handle cannot produce a Contact, so every caller has to handle null.
	 */
	private Contact getContact(Handle h) {
		Contact c = null;
		try {
			c = (Contact) h.getTypedObject(Contact.class);
		} catch (IllegalArgumentException _ex) {
		} catch (InformationServiceException _ex) {
		}
		return c;
	}

	/**
	 * The right menu must be filled before toggleRightMenuItems, because that method uses the
	 * items populateRightMenu creates. The access type and value come from the cycle list first
	 * and fall back to the contact's preferred entry.
	 */
	public void handleSendKey() {
		if (rightMenu.getMenuComponentCount() == 1)
			populateRightMenu(rightMenu);
		toggleRightMenuItems();
		Handle handle = getSelectedHandle();
		if (handle != null)
			if (handle.getType().equals("text/x-vcard")) {
				Contact contact = null;
				String typeString = cycleAccess.getCycleIconName();
				if (!isValid(typeString)) {
					contact = getContact(handle);
					typeString = PeopleAccess.getPreferredAccessType(contact);
				}
				String accessString = cycleAccess.getCycleValue();
				if (!isValid(accessString)) {
					if (contact == null)
						contact = getContact(handle);
					ContactInfo access = PeopleAccess
							.getPreferredAccessValue(contact);
					accessString = access.getValue();
				}
				if (isValid(typeString)) {
					// Phone-like types are dialled; email opens a message to the address; any
					// other type does nothing.
					if (("mobile".equals(typeString))
							|| ("work".equals(typeString))
							|| ("home".equals(typeString))
							|| ("other".equals(typeString))
							|| ("fax".equals(typeString))
							|| ("pager".equals(typeString))) {
						if (isValid(accessString))
							call(accessString);
					} else if (("email".equals(typeString))
							&& (isValid(accessString)))
						sendMessage(accessString);
				}
			} else if ((handle.getType().equals("application/vnd.taldetra.collection"))
					&& (newMessageMenuItem.isEnabled())) {
				newMessageMenuItem.doClick();
			}
	}

	/**
	 * Opens a voice tag panel in an internal option pane and reacts to its result events. Errors
	 * while creating or starting the panel are only printed, so the key press then has no visible
	 * effect.
	 */
	public void handleRecordKey() {
		try {
			VoiceTagPanel panel = new VoiceTagPanel(3);

			final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
					new Object[] { null, null });

			pane.createInternalFrame(this,
					resourceBundle.getString("RecognizeTag"));

			panel.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					Object value = event.getNewValue();
					VoiceTagPanel panel2 = (VoiceTagPanel) event.getSource();

					// Any property change from the panel stops it and dismisses the pane before
					// the event name is checked.
					panel2.stop();
					pane.setValue(null);
					// On cmd_voicetag a non-null value is dialled; a null value shows the failure
					// popup.
					if (event.getPropertyName().equals("cmd_voicetag")) {
						if (null != value) {
							dialNumberForVoiceTag(value);
						} else {
							System.err
									.println("PeopleListScreen#propertyChange(): "
											+ value);
							new PopupWindow(
									PeopleListScreen.resourceBundle
											.getString("VoiceTagFailed")
											+ ":\n" + value, 5);
						}
					} else if (event.getPropertyName().equals("err_voicetag")) {
						// For err_voicetag the value is used as a resource key; if no such key
						// exists, a generic error text with the raw value is shown instead.
						try {
							new PopupWindow(
									PeopleListScreen.resourceBundle.getString((String) value),
									5);
						} catch (MissingResourceException mre) {
							System.err
									.println("PeopleListScreen#propertyChange(): "
											+ mre.getMessage());
							new PopupWindow(
									PeopleListScreen.resourceBundle
											.getString("VoiceTagError")
											+ ":\n" + value, 5);
						}
					}
				}
			});
			panel.start();
		} catch (IllegalStateException ise) {
			System.out
					.println("PeopleListScreen#handleRecordKey(): [" + ise.getMessage() + "]");
		} catch (MediaException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			System.err.println("Unable to create voice tag screen: "
					+ ioe.getMessage());
		}
	}

	/**
	 * Looks up the handle by the recognised name and dials the contact's preferred value. Nothing
	 * happens when no contact is found, when the preferred type is email, or when the value is
	 * blank.
	 */
	protected void dialNumberForVoiceTag(Object object) {
		String name = (String) object;
		InformationService infoService = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		try {
			Handle handle = infoService.getHandle(name);
			Contact contact = getContact(handle);
			if (contact == null)
				return;
			String type = PeopleAccess.getPreferredAccessType(contact);
			if ("email".equals(type))
				return;
			ContactInfo accessValue = PeopleAccess
					.getPreferredAccessValue(contact);
			String number = accessValue.getValue();
			if (isValid(number)) {
				call(number);
			}
		} catch (InformationServiceException ise) {
			ise.printStackTrace();
		} catch (URISyntaxException use) {
			use.printStackTrace();
		}
	}

	/**
	 * Add New menu. New List is enabled or disabled each time the menu opens, while New Person is
	 * always enabled.
	 */
	protected JMenu createLeftMenu() {
		JMenu leftMenu = new JMenu(resourceBundle.getString("AddNew"));
		MenuListener menuListener = new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				toggleLeftMenuItems();
			}
		};
		leftMenu.addMenuListener(menuListener);
		JMenuItem newContactMenuItem = ScreenMenus.addMenuItem(leftMenu,
				resourceBundle.getString("NewPerson"), NEW_CONTACT_CMD, this);

		newListMenuItem = ScreenMenus.addMenuItem(leftMenu,
				resourceBundle.getString("NewList"), NEW_LIST_CMD, this);

		newContactMenuItem.setEnabled(true);
		return leftMenu;
	}

	/**
	 * Only New Message exists at first; the other items are added on the first open, and the
	 * enabled states are refreshed on every open.
	 */
	protected JMenu createRightMenu() {
		JMenu rightMenu = new JMenu(resourceBundle.getString("Options"));
		newMessageMenuItem = ScreenMenus.addMenuItem(rightMenu,
				resourceBundle.getString("NewMessage"), NEW_MESSAGE_CMD, this);
		MenuListener menuListener = new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				JMenu menu = (JMenu) e.getSource();
				if (menu.getMenuComponentCount() == 1)
					populateRightMenu(menu);
				toggleRightMenuItems();
			}
		};
		rightMenu.addMenuListener(menuListener);
		return rightMenu;
	}

	/**
	 * Must run only once per menu; callers guard it by checking that the menu holds just its first
	 * item. Search is left out for the Chinese language pack, so searchMenuItem stays null and
	 * later code checks for that.
	 */
	final void populateRightMenu(JMenu rightMenu) {
		callMenuItem = ScreenMenus.addMenuItem(rightMenu,
				resourceBundle.getString("Call"), CALL_CMD, this);

		editMenuItem = ScreenMenus.addMenuItem(rightMenu,
				resourceBundle.getString("Edit"), EDIT_CMD, this);

		shareMenuItem = ShareMenuFactory.getMenu("text/x-vcard");
		rightMenu.add(shareMenuItem);

		deleteMenu = new JMenu(resourceBundle.getString("Delete"));
		JMenuItem deleteEntryMenuItem = ScreenMenus.addMenuItem(
				deleteMenu, resourceBundle.getString("DeleteEntry"), DELETE_ENTRY_CMD, this);

		JMenuItem deleteAllMenuItem = ScreenMenus.addMenuItem(deleteMenu,
				resourceBundle.getString("DeleteAll"), DELETE_ALL_CMD, this);

		rightMenu.add(deleteMenu);

		viewByCategoryMenu = new JMenu(resourceBundle.getString("ViewByCategory"));
		rightMenu.add(viewByCategoryMenu);

		if (!PhoneUtilities.isChineseLanguagePack())
			searchMenuItem = ScreenMenus.addMenuItem(rightMenu,
					resourceBundle.getString("Search"), SEARCH_CMD, this);

		// The export and import commands use view_sim_phonebook_screen names, and actionPerformed
		// forwards them unchanged to the screen owner.
		exportMenuItem = ScreenMenus.addMenuItem(rightMenu,
				resourceBundle.getString("PhoneToSim"), "view_sim_phonebook_screen_export",
				this);

		importMenuItem = ScreenMenus.addMenuItem(rightMenu,
				resourceBundle.getString("SimToPhone"), "view_sim_phonebook_screen_import",
				this);

		ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Help"),
				HELP_CMD, this).setEnabled(true);
	}

	/**
	 * New List needs at least one person to put in it; for example, size 3 with 3 contact lists
	 * gives 0 and disables the item.
	 */
	void toggleLeftMenuItems() {
		newListMenuItem.setEnabled((model.getSize() - contactListCount) > 0);
	}

	/**
	 * Sets the right menu items for the selection: nothing selected disables the actions; a
	 * contact list allows message, edit and delete; a contact's call and message items depend on
	 * its resolved access type and value, in the same way as handleSendKey.
	 */
	void toggleRightMenuItems() {
		Handle handle = getSelectedHandle();
		if (handle == null) {
			newMessageMenuItem.setEnabled(false);
			callMenuItem.setEnabled(false);
			editMenuItem.setEnabled(false);
			shareMenuItem.setEnabled(false);
			deleteMenu.setEnabled(false);
			exportMenuItem.setEnabled(false);
			if (searchMenuItem != null)
				searchMenuItem.setEnabled(false);
		} else if (handle.getType().equals(CONTACT_LIST_TYPE)) {
			newMessageMenuItem.setEnabled(true);
			callMenuItem.setEnabled(false);
			editMenuItem.setEnabled(true);
			deleteMenu.setEnabled(true);
			shareMenuItem.setEnabled(false);
		} else if (handle.getType().equals("text/x-vcard")) {
			editMenuItem.setEnabled(true);
			shareMenuItem.setEnabled(true);
			exportMenuItem.setEnabled(true);
			importMenuItem.setEnabled(true);
			shareMenuItem.setUri(handle.getURI());
			deleteMenu.setEnabled(true);
			if (searchMenuItem != null)
				searchMenuItem.setEnabled(true);
			Contact contact = getContact(handle);
			if (contact == null) {
				callMenuItem.setEnabled(false);
				newMessageMenuItem.setEnabled(false);
			} else {
				boolean canReceiveVideoCall = false;
				String value = contact.getString(16777224, 0);
				int type = 1;
				if (value != null) {
					try {
						type = Integer.parseInt(value);
					} catch (NumberFormatException _ex) {
					}
					switch (type) {
					case 4:
						canReceiveVideoCall = true;
					case 2:
					case 3:
					}
				}
				String typeString = cycleAccess.getCycleIconName();
				if (!isValid(typeString)) {
					typeString = PeopleAccess.getPreferredAccessType(contact);
				}
				String accessString = cycleAccess.getCycleValue();
				if (!isValid(accessString)) {
					ContactInfo accessValue = PeopleAccess
							.getPreferredAccessValue(contact);
					accessString = accessValue.getValue();
				}
				// Call and message start disabled and are enabled only below, so a blank type or
				// value leaves both off.
				callMenuItem.setEnabled(false);
				newMessageMenuItem.setEnabled(false);
				if (isValid(typeString)) {
					if (("mobile".equals(typeString))
							|| ("work".equals(typeString))
							|| ("home".equals(typeString))
							|| ("other".equals(typeString))
							|| ("fax".equals(typeString))
							|| ("pager".equals(typeString))) {
						if (isValid(accessString)) {
							callMenuItem.setEnabled(true);
							newMessageMenuItem.setEnabled(true);
						}
					} else if (("email".equals(typeString))
							&& (isValid(accessString))) {
						callMenuItem.setEnabled(false);
						newMessageMenuItem.setEnabled(true);
					}
				}
			}
		}
		// The category submenu is rebuilt on every refresh because categories may have changed
		// since the last open.
		viewByCategoryMenuSetup();
	}

	/**
	 * Reads the categories from the PIM contact list and rebuilds the submenu as radio items, All
	 * first. The submenu stays disabled when there are no categories or when reading fails, and
	 * the PIM list is closed in every case.
	 */
	private void viewByCategoryMenuSetup() {
		viewByCategoryMenu.setEnabled(false);
		ContactList contactList = null;
		try {
			try {
				contactList = (ContactList) PIM.getInstance().openPIMList(1,
						1);
				viewByCategoryMenu.removeAll();
				categoryButtonGroup = null;
				String[] categories = contactList.getCategories();
				if (categories.length > 0) {
					viewByCategoryMenu.setEnabled(true);
					// With no filter set, All is stored, so the radio loop below finds a match and
					// marks it.
					if (currentCategoryFilter == null)
						currentCategoryFilter = ALL_I18N_STRING;
					addCBMenuItem(viewByCategoryMenu, ALL_I18N_STRING,
							VIEW_BY_CATEGORY_CMD, this);
					for (int i = 0; i < categories.length; i++) {
						String cat = categories[i];
						addCBMenuItem(viewByCategoryMenu, cat,
								VIEW_BY_CATEGORY_CMD, this);
					}
					// Every menu component here was added by addCBMenuItem, so the cast to
					// JRadioButtonMenuItem holds.
					Component[] comps = viewByCategoryMenu.getMenuComponents();
					for (int i = 0; i < comps.length; i++) {
						JRadioButtonMenuItem radio = (JRadioButtonMenuItem) comps[i];
						if (radio.getText().equals(currentCategoryFilter)) {
							radio.setSelected(true);
							break;
						}
					}
				}
			} finally {
				if (contactList != null)
					contactList.close();
			}
		} catch (Exception e) {
			new PopupWindow(resourceBundle.getString("CannotViewByCategory"),
					5);
			e.printStackTrace();
		}
	}

	/**
	 * Adds a radio item to the shared category group; a null listener leaves the item disabled.
	 */
	private JRadioButtonMenuItem addCBMenuItem(JMenu menu, String text,
			String ac, ActionListener listener) {
		if (categoryButtonGroup == null)
			categoryButtonGroup = new ButtonGroup();
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(text);
		categoryButtonGroup.add(mi);
		if (menu != null)
			menu.add(mi);
		mi.setActionCommand(ac);
		mi.addActionListener(listener);
		if (listener == null)
			mi.setEnabled(false);
		return mi;
	}

	/**
	 * Handle and index are read once at the start, so every branch works on the selection as it
	 * was when the command arrived.
	 */
	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		Handle handle = getSelectedHandle();
		int index = getSelectedIndex();
		if (NEW_CONTACT_CMD.equals(ac)) {
			screenOwner.commandRequest(NEW_CONTACT_CMD, null);
		} else if (NEW_LIST_CMD.equals(ac)) {
			processCreateContactsList();
		} else if (NEW_MESSAGE_CMD.equals(ac)) {
			// For a contact, the cycle value is used, otherwise the preferred value; blank values
			// get a popup instead of a message. For a contact list, a list message is launched.
			if (handle != null)
				if (handle.getType().equals("text/x-vcard")) {
					String accessString = cycleAccess.getCycleValue();
					if (!isValid(accessString)) {
						Contact contact = getContact(handle);
						if (contact == null) {
							new PopupWindow(
									resourceBundle
											.getString("CannotSendMessage"), 5);
							return;
						}
						ContactInfo accessValue = PeopleAccess
								.getPreferredAccessValue(contact);
						accessString = accessValue.getValue();
					}
					if (isValid(accessString))
						sendMessage(accessString);
					else
						new PopupWindow(resourceBundle
								.getString("NoPreferredNumber"), 5);
				} else if (handle.getType().equals(CONTACT_LIST_TYPE)) {
					sendListMessage(handle);
				}
		} else if (CHAT_CMD.equals(ac)) {
			if (handle != null) {
				Contact contact = getContact(handle);
				if (contact != null) {
					String imid = PeopleAccess.getIMID(contact);
					if (isValid(imid))
						chat(imid);
					else
						new PopupWindow(resourceBundle
								.getString("CannotChatWithPerson"), 5);
				} else {
					new PopupWindow(resourceBundle
							.getString("CannotChatWithPerson"), 5);
				}
			}
		} else if (CALL_CMD.equals(ac)) {
			if (handle != null) {
				String accessString = cycleAccess.getCycleValue();
				if (!isValid(accessString)) {
					Contact contact = getContact(handle);
					if (contact != null) {
						ContactInfo accessValue = PeopleAccess
								.getPreferredAccessValue(contact);
						String pan = accessValue.getValue();
						if (isValid(pan))
							call(pan);
						else
							new PopupWindow(resourceBundle
									.getString("NoPreferredNumber"), 5);
					} else {
						new PopupWindow(resourceBundle
								.getString("CannotCallPerson"), 5);
					}
				} else {
					call(accessString);
				}
			}
		} else if (EDIT_CMD.equals(ac)) {
			if (handle != null)
				if (handle.getType().equals("text/x-vcard")) {
					// The cached cell is cleared before editing so the row is rebuilt with the
					// edited details.
					peopleList.clearCache(handle);
					screenOwner.commandRequest(
							PERSON_DETAILS_CMD, handle);
				} else if (handle.getType().equals(
						CONTACT_LIST_TYPE)) {
					screenOwner.commandRequest(
							EDIT_LIST_DETAILS_CMD, handle);
				}
		} else if (DELETE_ENTRY_CMD.equals(ac)) {
			if (handle != null)
				if (handle.getType().equals("text/x-vcard")) {
					processDeleteContact(handle, index);
				} else if (handle.getType().equals(
						"application/vnd.taldetra.collection")) {
					processDeleteContactList(handle);
				}
		} else if (DELETE_ALL_CMD.equals(ac)) {
			if (handle != null) {
				processDeleteAll();
			}
		} else if (VIEW_BY_CATEGORY_CMD.equals(ac)) {
			// The chosen radio item's text becomes the filter. All resets it to null and rebuilds
			// the full query under the same id as populateList; any other category queries only
			// contacts through CategoryFilter, with an id made from a fixed prefix and the
			// category name.
			currentCategoryFilter = ((JRadioButtonMenuItem) ae.getSource())
					.getText();
			InfoQuery query = null;
			List mimeTypes = new ArrayList();
			mimeTypes.add("text/x-vcard");
			Comparator comparator = PeopleUtil.getComparator();
			if (currentCategoryFilter.equals(ALL_I18N_STRING)) {
				currentCategoryFilter = null;
				mimeTypes.add("application/vnd.taldetra.collection");
				if (comparator != null)
					query = new InfoQuery(new ContactCellAdapter(
							cycleAccess, true, true),
							new PeopleListFilter(), mimeTypes,
							"PEOPLE_LIST_" + PeopleUtil.getNameSorting(),
							comparator);
				else
					query = new InfoQuery(new ContactCellAdapter(
							cycleAccess, true, true),
							new PeopleListFilter(), mimeTypes,
							"PEOPLE_LIST");
			} else if (comparator != null) {
				query = new InfoQuery(new ContactCellAdapter(cycleAccess,
						true, true), new CategoryFilter(
						currentCategoryFilter), mimeTypes,
						"org.taldeTra.basickit.people.People"
								+ currentCategoryFilter + "_"
								+ PeopleUtil.getNameSorting(), comparator);
			} else {
				query = new InfoQuery(new ContactCellAdapter(cycleAccess,
						true, true), new CategoryFilter(
						currentCategoryFilter), mimeTypes,
						"org.taldeTra.basickit.people.People"
								+ currentCategoryFilter);
			}

			// This listener sets the title from the raw model size, without subtracting
			// contactListCount, and adds the category name when a filter is set.
			ListDataListener listDataListener = new ListDataListener() {
				public void intervalRemoved(ListDataEvent evt) {
					updateTitle();
				};

				public void intervalAdded(ListDataEvent evt) {
					updateTitle();
				};

				public void contentsChanged(ListDataEvent evt) {
					updateTitle();
				};

				public void updateTitle() {
					ListModel sl = peopleList.getModel();
					if (sl != null) {
						if (currentCategoryFilter != null)
							setTitle(BASE_PEOPLE_TITLE + " ( "
									+ sl.getSize() + " ) - "
									+ currentCategoryFilter);
						else
							setTitle(BASE_PEOPLE_TITLE + " ( "
									+ sl.getSize() + " )");
					}
				};
			};
			ListModel category = (ListModel) ModelLoader.installModel(
					query, peopleList);

			// The title is set once right after installation, and the listener keeps it current as
			// the model changes.
			if (category instanceof ListCellDataModel) {
				if (currentCategoryFilter != null) {
					setTitle(BASE_PEOPLE_TITLE + " ( " + category.getSize()
							+ " ) - " + currentCategoryFilter);
				} else {
					setTitle(BASE_PEOPLE_TITLE + " ( " + category.getSize()
							+ " )");
				}
				category.addListDataListener(listDataListener);
			}
		} else if (SEARCH_CMD.equals(ac)) {
			// The search screen is built with the field mimeTypes from the last populateList call,
			// not with the local list of this branch.
			SmartSearchScreen smartSearchScreen = new SmartSearchScreen(
					mimeTypes, null, screenOwner, new PeopleListFilter());

			screenOwner.commandRequest("people_list_screen_search",
					smartSearchScreen);
		} else if ("view_sim_phonebook_screen_export".equals(ac)) {
			screenOwner.commandRequest("view_sim_phonebook_screen_export",
					null);
		} else if ("view_sim_phonebook_screen_import".equals(ac)) {
			screenOwner.commandRequest("view_sim_phonebook_screen_import",
					null);
		} else if (HELP_CMD.equals(ac)) {
			processHelp();
		} else if (CANCEL_CMD.equals(ac)) {
			if (continueDeleteAll)
				continueDeleteAll = false;
			else
				screenOwner.commandRequest(ac, null);
		} else if (ac.startsWith("people_list_screen_speed_dial")) {
			processSpeedDialCommand(ac);
		}
	}

	/**
	 * Maps the nine speed dial commands to the digits 1 to 9; any other string starting with the
	 * prefix does nothing.
	 */
	private void processSpeedDialCommand(String ac) {
		if (SPEED_DIAL_1_CMD.equals(ac))
			handleSpeedDial(1);
		else if (SPEED_DIAL_2_CMD.equals(ac))
			handleSpeedDial(2);
		else if (SPEED_DIAL_3_CMD.equals(ac))
			handleSpeedDial(3);
		else if (SPEED_DIAL_4_CMD.equals(ac))
			handleSpeedDial(4);
		else if (SPEED_DIAL_5_CMD.equals(ac))
			handleSpeedDial(5);
		else if (SPEED_DIAL_6_CMD.equals(ac))
			handleSpeedDial(6);
		else if (SPEED_DIAL_7_CMD.equals(ac))
			handleSpeedDial(7);
		else if (SPEED_DIAL_8_CMD.equals(ac))
			handleSpeedDial(8);
		else if (SPEED_DIAL_9_CMD.equals(ac))
			handleSpeedDial(9);
	}

	/**
	 * Reads the number stored under SPEED_DIAL_ plus the digit, for example SPEED_DIAL_3 for key
	 * 3; a missing or blank entry shows a popup instead of dialling.
	 */
	public void handleSpeedDial(int number) {
		Properties speedDialProperties = SpeedDialsUtil.getProperties();
		String phoneNumber = (String) speedDialProperties.get("SPEED_DIAL_"
				+ number);
		if (isValid(phoneNumber)) {
			call(phoneNumber);
		} else {
			new PopupWindow(resourceBundle.getString("NoSpeedDialNumber"), 5);
		}
	}

	/**
	 * Returns false as soon as an existing contact list has the same name attribute. An
	 * unsupported type counts as not in use, while any other service error counts as in use, so
	 * list creation is refused.
	 */
	private boolean notInUse(String name) {
		InformationService infoService = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		try {
			for (Iterator j = infoService
					.getResultSet(CONTACT_LIST_TYPE).iterator(); j.hasNext();) {
				Tuple tuple = (Tuple) j.next();
				Handle h = tuple.getHandle();
				if (name.equals(h.getAttribute("name")))
					return false;
			}
			return true;
		} catch (InformationServiceException e) {
			System.out
					.println("PeopleXlet#addContactToList(): error getting existing contact lists");
			e.printStackTrace();
		} catch (IllegalArgumentException iae) {
			System.out
					.println("PeopleXlet#addContactToList(): invalid info service type \"application/vnd.taldetra.collection\"");
			return true;
		}
		return false;
	}

	/**
	 * Asks for confirmation with the All label put into the single-person question. The option
	 * chosen is compared by reference, which works because the pane reports the same string object
	 * it was given as an option.
	 */
	private void processDeleteAll() {
		String msgFormat = MessageFormat.format(resourceBundle
				.getString("DeletePersonQuestion"), new String[] { resourceBundle
				.getString("All") });
		final JOptionPane pane = new JOptionPane(msgFormat, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				new Object[] { DELETE_I18N_STRING, CANCEL_I18N_STRING });
		pane.createInternalFrame(getParent(), resourceBundle
				.getString("DeleteConfirmation"));
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				if (DELETE_I18N_STRING == pce.getNewValue()) {
					continueDeleteAll = true;
					deleteAllHandle();
				}
			}
		});
	}

	/**
	 * Copies all handles into an array before deleting, so model updates during deletion do not
	 * change which handles are visited. The progress monitor appears at once and runs from 0 to
	 * the item count.
	 */
	private void deleteAllHandle() {
		ListCellDataModel listModel = (ListCellDataModel) peopleList.getModel();
		int numItems = listModel.getSize();
		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(
				this, resourceBundle.getString("progress_header"),
				resourceBundle.getString("progress_body_phonebook_delete"), "",
				0, numItems, true);
		progressMonitor.setMillisToDecideToPopup(0);
		progressMonitor.setMillisToPopup(0);
		progressMonitor.setProgress(1);
		final Handle[] handles = new Handle[numItems];
		for (int i = 0; i < numItems; i++)
			handles[i] = (Handle) listModel.getElementAt(i);
		// A value change from the monitor clears continueDeleteAll, so the loop stops before its
		// next item.
		progressMonitor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				if ("value".equals(pce.getPropertyName()))
					continueDeleteAll = false;
			}
		});
		Thread deleter = new Thread() {
			public void run() {
				// contactListCount is decremented before each list removal and incremented again
				// if the removal fails, so the title count follows successful deletes.
				for (int i = 0; (continueDeleteAll) && (i < handles.length); i++) {
					try {
						if (CONTACT_LIST_TYPE.equals(handles[i].getType()))
							contactListCount--;
						handles[i].remove();
					} catch (InformationServiceException ise) {
						if (CONTACT_LIST_TYPE.equals(handles[i].getType()))
							contactListCount++;
					}
					progressMonitor.setProgress(i);
				}
				// The flag is cleared at the end so that Escape goes back to leaving the screen.
				continueDeleteAll = false;
				progressMonitor.close();
			}
		};
		ThreadWorkerProxy.getInstance().add(deleter);
	}

	/**
	 * The question names the row's display text, looked up by index in the model field; only the
	 * Delete option removes the handle.
	 */
	private void processDeleteContact(final Handle handle, int index) {
		ListCellDataItem item = model.getCellDataItemAt(index);
		String msgFormat = MessageFormat.format(resourceBundle
				.getString("DeletePersonQuestion"), new String[] { item
				.getToString() });
		final JOptionPane pane = new JOptionPane(msgFormat, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				new Object[] { DELETE_I18N_STRING, CANCEL_I18N_STRING });
		pane.createInternalFrame(getParent(), resourceBundle
				.getString("DeleteConfirmation"));
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				if (DELETE_I18N_STRING == pce.getNewValue())
					deleteHandle(handle);
			}
		});
	}

	/**
	 * Asks for a new list name in an option pane whose option is a Continue menu. That menu's own
	 * action listener does nothing; the pane's value change carries the choice. Continue stays
	 * disabled until the text field holds something.
	 */
	private void processCreateContactsList() {
		JMenu createContactListMenuItem = ScreenMenus.createSingleMenu(
				CONTINUE_I18N_STRING, CONTINUE_I18N_STRING, new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
					}
				});
		String windowTitle = resourceBundle.getString("EnterNewListNameTitle");
		String message = resourceBundle.getString("EnterNewListNamePrompt");
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JTextArea messageArea = new JTextArea(message);
		createContactListMenuItem.setEnabled(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setFocusable(false);
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		messageArea.setBorder(BorderFactory.createEmptyBorder());
		final JTextField contactListName = new JTextField();
		// Component type and default input mode are set on the name field through the platform
		// input-method helpers.
		ComponentType.setComponentType(contactListName, 524288);
		DefaultInputMode.setDefaultInputMode(contactListName,
				DefaultInputMode.TEXT);
		panel.add(messageArea, "North");
		panel.add(Box.createVerticalStrut(20), "Center");
		panel.add(contactListName, "South");
		final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION,
				PeopleXlet.getImage(PEOPLE_GROUP_ICON), new Object[] {
						createContactListMenuItem, null });
		pane.createInternalFrame(getParent(), windowTitle);
		contactListName.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent evt) {
				String text = contactListName.getText();
				// When keyTyped and keyPressed fire, the field does not yet contain the pending
				// character, so it is appended here. Action keys and the number sign key are
				// left out. keyReleased disables Continue again once the field is empty.
				if ((!evt.isActionKey()) && (evt.getKeyCode() != KeyEvent.VK_NUMBER_SIGN))
					text = text + evt.getKeyChar();
				if (!text.equals(""))
					createContactListMenuItem.setEnabled(true);
			}

			// keyPressed follows the same rule as keyTyped, so Continue is enabled as soon as a
			// key goes down.
			public void keyPressed(KeyEvent evt) {
				String text = contactListName.getText();
				if ((!evt.isActionKey()) && (evt.getKeyCode() != KeyEvent.VK_NUMBER_SIGN))
					text = text + evt.getKeyChar();
				if (!text.equals(""))
					createContactListMenuItem.setEnabled(true);
			}

			public void keyReleased(KeyEvent evt) {
				String text = contactListName.getText();
				if (text.equals(""))
					createContactListMenuItem.setEnabled(false);
			}
		});
		contactListName.setMinimumSize(contactListName.getPreferredSize());
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				// A blank name or a name already used shows the same name-in-use popup, and no
				// list is created.
				if (CONTINUE_I18N_STRING.equals(pce.getNewValue())) {
					String listName = contactListName.getText();
					if ((isValid(listName)) && (notInUse(listName))) {
						try {
							// The new collection stores the name both as its name and as its list
							// id, and accepts vcard contacts as members.
							Properties props = new Properties();
							props.put("name", listName);
							props.put(ListDetailsScreen.CONTACT_LIST_ID, listName);
							props.put("mime-types", CONTACT_TYPE);
							InformationService infoService = (InformationService) TaldeTraPlatform
									.getService(InformationService.class);
							Handle h = infoService.create(
									"application/vnd.taldetra.collection", 2, props);

							// The count is raised by hand because the new row is not counted
							// anywhere else, and the owner is then asked to open the new list.
							contactListCount++;
							screenOwner.commandRequest(NEW_LIST_CMD, h);
						} catch (Exception e) {
							System.out
									.println("PeopleListScreen#processCreateContactsList(): error creating contact list "
											+ listName);
							e.printStackTrace();
						}
					} else {
						new PopupWindow(resourceBundle
								.getString("ListNameInUseMessage"), 5);
					}
				}
			}
		});
	}

	/**
	 * Reads the list name for the question first; if that fails, a popup is shown and nothing is
	 * deleted.
	 */
	private void processDeleteContactList(final Handle handle) {
		if (handle != null) {
			String name = null;
			try {
				name = handle.getAttribute("name");
			} catch (InformationServiceException ise) {
				System.out
						.println("PeopleListScreen#processDeleteContactsList(): error getting name of contact list from handle");
				ise.printStackTrace();
				new PopupWindow(resourceBundle
						.getString("CannotDeleteContactList"), 3);
				return;
			}
			String msgFormat = MessageFormat.format(resourceBundle
					.getString("DeleteContactListQuestion"),
					new String[] { name });
			final JOptionPane pane = new JOptionPane(msgFormat, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
					new Object[] { DELETE_I18N_STRING, CANCEL_I18N_STRING });
			pane.createInternalFrame(getParent(), resourceBundle
					.getString("DeleteConfirmation"));
			pane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent pce) {
					if (DELETE_I18N_STRING == pce.getNewValue())
						deleteHandle(handle);
				}
			});
		}
	}

	private void processHelp() {
		CommonHelpPane.displayHelp(getParent(), resourceBundle, "People",
				"ContactsHelp");
	}

	/**
	 * Rejects null and whitespace-only text; for example, "  " is not valid but " 5 " is.
	 */
	private boolean isValid(String s) {
		return (s != null) && (s.trim().length() > 0);
	}

	/**
	 * Removes the row from the model at once, then deletes the stored item on a worker thread. If
	 * that fails, only contactListCount is restored.
	 */
	void deleteHandle(final Handle handle) {
		if (CONTACT_LIST_TYPE.equals(handle.getType()))
			contactListCount--;
		((ListCellDataModel) peopleList.getModel())
				.removeElement(handle);
		Thread deleter = new Thread() {
			public void run() {
				try {
					handle.remove();
				} catch (InformationServiceException ise) {
					if (CONTACT_LIST_TYPE.equals(handle.getType()))
						contactListCount++;
					ise.printStackTrace();
				}
			}
		};
		ThreadWorkerProxy.getInstance().add(deleter);
	}

	/**
	 * The number is URL-encoded before it becomes a URI, for example "+1 555" becomes "%2B1+555",
	 * and is launched with the dial verb. If encoding fails, an empty string is used.
	 */
	private void call(String number) {
		String encodedNumber = "";
		try {
			encodedNumber = URLEncoder.encode(number, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			use.printStackTrace();
		}
		((ContentManager) TaldeTraPlatform
				.getService(ContentManager.class)).launch(
				URI.create(encodedNumber), "dial",
				"application/vnd.taldetra.phone-number");
	}

	/**
	 * Same pattern as call, with the IM id launched with the open verb and the chat type.
	 */
	private void chat(String imid) {
		String encodedID = "";
		try {
			encodedID = URLEncoder.encode(imid, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			use.printStackTrace();
		}
		((ContentManager) TaldeTraPlatform
				.getService(ContentManager.class)).launch(
				URI.create(encodedID), "open", "application/vnd.taldetra.chat");
	}

	/**
	 * Same encoding as call, but launched with the new verb as an SMS.
	 */
	private void sendMessage(String toNumber) {
		String encodedNumber = "";
		try {
			encodedNumber = URLEncoder.encode(toNumber, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			use.printStackTrace();
		}
		((ContentManager) TaldeTraPlatform
				.getService(ContentManager.class)).launch(
				URI.create(encodedNumber), "new", "message/vnd.taldetra.sms");
	}

	/**
	 * The list's own URI is launched with the newList verb, so the message is addressed to the
	 * whole list; the URI is used without encoding.
	 */
	private void sendListMessage(Handle handle) {
		((ContentManager) TaldeTraPlatform
				.getService(ContentManager.class)).launch(URI
				.create(handle.getURI()), "newList", "message/vnd.taldetra.sms");
	}
}
