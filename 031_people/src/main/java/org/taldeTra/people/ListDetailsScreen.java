package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.information.models.CollectionQuery;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;
import org.taldeTra.uekit.swing.ContactCellAdapter;

/**
 * ListDetailsScreen is a JInternalFrame that renders the detailed
 * view of a user's Contact List.
 *
 * The screen is a singleton; later requests update the same screen
 * with the Handle of another list.
 *
 */
public class ListDetailsScreen extends JInternalFrame implements MappedSendKeyHandler, ActionListener {

    private static final boolean DEBUG = false;

    // ICON: titlebar
    private static final String TITLEBAR_ICON = "people.group";

    /**
     * These strings are the action commands bound to the menu items and keys. actionPerformed
     * dispatches on them, so their values must stay distinct.
     */
    public static final String SELECT_CMD = "list_details_select";
    public static final String SEND_CMD = "list_details_send";
    public static final String CANCEL_CMD = "list_details_cancel";
    public static final String ADD_PERSON_CMD = "list_details_add_person";
    private static final String REMOVE_PERSON_CMD = "list_details_remove_person";
    public static final String VIEW_PERSON_CMD = "list_details_view_person";
    private static final String NEW_MESSAGE_CMD = "list_details_new_message";
    private static final String CALL_PERSON_CMD = "list_details_call_person";
    private static final String SEND_LIST_MESSAGE_CMD = "list_details_send_list_message";
    private static final String RENAME_LIST_CMD = "list_details_rename_list";
    private static final String HELP_CMD = "list_details_help";

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/people/resources");

    /**
     * This label is loaded once, when the class is initialized. The rename dialog both shows it
     * and matches the user's choice against this same string.
     */
    private static final String CONTINUE_I18N_STRING = resourceBundle.getString("Continue");

    // Singleton instance handle
    private static ListDetailsScreen listDetailsScreen = null;

    // The controlling node's ActionListener for events in this class.
    private ScreenOwner screenOwner;

    private JMenu leftMenu;
    private JMenuItem addPersonMenuItem;
    private JMenuItem removePersonMenuItem;
    private JMenuItem viewPersonMenuItem;
    private JMenuItem newMessageMenuItem;
    private JMenuItem callPersonMenuItem;
    private JMenuItem sendListMessageMenuItem;
    private JMenuItem renameListMenuItem;
    private JMenuItem helpMenuItem;

    private JList peopleList;

    // Handle for the collection of contacts in this list.
    private Handle collectionHandle;

    // Collection of the contact Handles in this list.
    private InfoCollection collection;

    // Model for data in the contact list
    private ListCellDataModel model;

    // The List Name
    private String listName = null;

    // Scrollpane container for list component
    private JScrollPane scrollPane = null;

    /**
     * The service is looked up as each instance is built.
     */
    private InformationService infoService =
        (InformationService) TaldeTraPlatform.getService(InformationService.class);
    public static String CONTACT_LIST_ID = PeopleUtil.CONTACT_LIST_ID;

    /**
     * Singleton access from class.
     *
     */
    public static ListDetailsScreen getInstance(ScreenOwner screenOwner, Handle collectionHandle) {

        // The first call builds the screen with the given owner. Later calls ignore screenOwner
        // and only point the existing screen at the new handle.
        if(listDetailsScreen == null) listDetailsScreen = new ListDetailsScreen(screenOwner, collectionHandle);
        else listDetailsScreen.update(collectionHandle);

        return listDetailsScreen;
    }

    /**
     * Private constructor; use getInstance().
     *
     */
    private ListDetailsScreen(ScreenOwner screenOwner, Handle collectionHandle) {

        super();
        this.screenOwner = screenOwner;

        // Store reference to collection handle
        this.collectionHandle = collectionHandle;
        // Store collection
        if(collectionHandle != null) {
            try {
                // A failed lookup is only printed and leaves collection null. addContact,
                // toggleLeftMenuItems and processRemove try to fetch it again before use.
                collection = (InfoCollection)collectionHandle.getTypedObject(InfoCollection.class);
            } catch(IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch(InformationServiceException e2) {
                e2.printStackTrace();
            }
        }

        // Initialize the state of the screen.
        init();
    }

    /**
     * Initialize the GUI components.
     */
    private void init() {

        // Get the Handle ListCellDataModel to describe the list.
        // Get comparator for sorting the list as specified in the system.
        CollectionQuery collectionQuery = null;
        Comparator comparator = PeopleUtil.getComparator();

        // Falls back to the platform default ordering when no sort comparator is configured.
        if(comparator != null) {
            collectionQuery = new CollectionQuery(collectionHandle, new ContactCellAdapter(false, false), null, null, comparator);
        }
        else {
            collectionQuery = new CollectionQuery(collectionHandle, new ContactCellAdapter(false, false), null, null, InfoQuery.DEFAULT_COMPARATOR);
        }

        // Lazy creation
        if (peopleList == null){
            peopleList = new JList();
        }

        // The listener goes on this model, so the left menu's enabled state follows every change
        // to the list contents.
        model = (ListCellDataModel)ModelLoader.installModel(collectionQuery, peopleList);

        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent listDataEvent) {

                // leftMenu is null until setDefaultMenuBar runs, and the model may fire events
                // before then.
                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }

            public void intervalRemoved(ListDataEvent listDataEvent) {

                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }

            public void contentsChanged(ListDataEvent listDataEvent) {

                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }
        });

        // Create the scroll pane and add the List to it.
        scrollPane = new JScrollPane(peopleList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(scrollPane);

       // Set up menu
        setDefaultMenuBar();
        // This must follow setDefaultMenuBar, because enableLeftMenu reads the menu items that
        // createLeftMenu creates.
        if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());

       // Set Frame title
        setTitle(getListName());

        // Set Frame icon
        Icon icon = PeopleXlet.getImage(TITLEBAR_ICON);
        if (icon != null) setFrameIcon(icon);

        // Set up key strokes
       setupKeyStrokes();
    }

    /**
     * Points the screen at another list and rebuilds the list view.
     */
    private void update(Handle collectionHandle) {

        // Store the new reference to collection handle
        this.collectionHandle = collectionHandle;

        // Store collection
        if(collectionHandle != null) {
            try {
                collection = (InfoCollection)collectionHandle.getTypedObject(InfoCollection.class);
            } catch(IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch(InformationServiceException e2) {
                e2.printStackTrace();
            }
        }

        // Get the Handle ListCellDataModel to describe the list.
        // Get comparator for sorting the list as specified in the system.
        CollectionQuery collectionQuery = null;
        Comparator comparator = PeopleUtil.getComparator();

        if(comparator != null) {
            collectionQuery = new CollectionQuery(collectionHandle, new ContactCellAdapter(false, false), null, null, comparator);
        }
        else {
            collectionQuery = new CollectionQuery(collectionHandle, new ContactCellAdapter(false, false), null, null, InfoQuery.DEFAULT_COMPARATOR);
        }

        // The listener below attaches to the new model only; a listener added to an earlier model
        // stays on that model.
        model = (ListCellDataModel)ModelLoader.installModel(collectionQuery, peopleList);

        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent listDataEvent) {

                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }

            public void intervalRemoved(ListDataEvent listDataEvent) {

                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }

            public void contentsChanged(ListDataEvent listDataEvent) {

                if (leftMenu != null) leftMenu.setEnabled(enableLeftMenu());
            }
        });

        // The old scroll pane is removed before a new one is added for the same JList, so the
        // content pane never holds both.
        getContentPane().remove(scrollPane);
        // Create the scroll pane and add the List to it.
        scrollPane = new JScrollPane(peopleList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(scrollPane);

        // Set Frame title
        setTitle(getListName());
    }

    /**
     * Recomputes every left item, then reports whether at least one is usable. The whole menu is
     * disabled when none is.
     */
    private boolean enableLeftMenu() {
        toggleLeftMenuItems();
        return (addPersonMenuItem.isEnabled() ||
                removePersonMenuItem.isEnabled() ||
                viewPersonMenuItem.isEnabled() ||
                newMessageMenuItem.isEnabled() ||
                callPersonMenuItem.isEnabled());
    }

    public Handle getListHandle() {
        return collectionHandle;
    }

    /**
     * Reads the name fresh from the handle and caches it in listName. On failure the last cached
     * value, null at first, is returned.
     */
    public String getListName() {
        try {
            listName = collectionHandle.getAttribute("name");
        } catch (InformationServiceException e) {
            System.out.println("ListDetailsScreen#getListName(): ERROR: " + e.getMessage());
            e.printStackTrace();
        }
        return listName;
    }

    /**
     * The title changes only after the attribute write succeeds.
     */
    private void setListName(String name) {
        try {
            collectionHandle.putAttribute("name", name);
            setTitle(name);
        } catch (Exception e) {
            System.out.println("ListDetailsScreen#setListName(): ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void addContact(Handle contactHandle) {
        try {
            if(collection == null) {
                // Fetches the collection on demand when construction or update could not.
                collection = (InfoCollection)collectionHandle.getTypedObject(InfoCollection.class);
            }
            collection.add(contactHandle);
        } catch(IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch(InformationServiceException e2) {
            e2.printStackTrace();
        }
    }

    /*
     * Set up the menu bar.
     */

    private void setDefaultMenuBar() {
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu(), createRightMenu()}));
    }

    /**
     * Subclasses override to create their own left menu.
     * @return the left menu
     */
     protected JMenu createLeftMenu() {

         leftMenu = new JMenu(resourceBundle.getString("Person"));
         // Item states are refreshed every time the menu opens, in addition to the refreshes from
         // model events.
         leftMenu.addMenuListener(new MenuListener() {
             public void menuCanceled(MenuEvent evt) {
             }
             public void menuDeselected(MenuEvent evt) {
             }
             public void menuSelected(MenuEvent evt) {
                 toggleLeftMenuItems();
             }
         });

         // Add Person to List
         addPersonMenuItem = ScreenMenus.addMenuItem(leftMenu, resourceBundle.getString("AddPerson"), ADD_PERSON_CMD, this);

         // Remove Person from List
         removePersonMenuItem = ScreenMenus.addMenuItem(leftMenu, resourceBundle.getString("RemovePerson"), REMOVE_PERSON_CMD, this);

         // View Person
         viewPersonMenuItem = ScreenMenus.addMenuItem(leftMenu, resourceBundle.getString("ViewPerson"), VIEW_PERSON_CMD, this);

        // Create the New Message menu item.
        newMessageMenuItem = ScreenMenus.addMenuItem(leftMenu, resourceBundle.getString("NewMessage"), NEW_MESSAGE_CMD, this);

        // Create the Call Person menu item.
        callPersonMenuItem = ScreenMenus.addMenuItem(leftMenu, resourceBundle.getString("CallPerson"), CALL_PERSON_CMD, this);

        return leftMenu;
    }

    /**
     * Subclasses override to create their own right menu.
     * @return the right menu
     */
     protected JMenu createRightMenu() {

         JMenu rightMenu = new JMenu(resourceBundle.getString("Options"));
         rightMenu.addMenuListener(new MenuListener() {
             public void menuCanceled(MenuEvent evt) {
             }
             public void menuDeselected(MenuEvent evt) {
             }
             public void menuSelected(MenuEvent evt) {
                 toggleRightMenuItems();
             }
         });

        // Send a list message
         sendListMessageMenuItem = ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("SendListMessage"), SEND_LIST_MESSAGE_CMD, this);
         renameListMenuItem = ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("RenameList"), RENAME_LIST_CMD, this);

        // Create the Help menu item.
        helpMenuItem = ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Help"), HELP_CMD, this);
        // Rename and Help are always available, unlike the left items, which depend on the
        // selection.
        renameListMenuItem.setEnabled(true);
        helpMenuItem.setEnabled(true);

        return rightMenu;
    }


    /**
     * Helper method to set states for the left menu items.
     */
    private void toggleLeftMenuItems() {

       // How many contacts are in the list
       int contactCount = 0;
       // How many contacts exist in total
       int unselectedContactCount = 0;
       try {
           if(collection == null) {
               collection = (InfoCollection)collectionHandle.getTypedObject(InfoCollection.class);
           }
           // Add Person is enabled only while the list holds fewer contacts than exist in total.
           // With 10 contacts overall, a list of 10 disables it and a list of 9 enables it. If the
           // lookup throws, the item keeps whatever state it had before.
           unselectedContactCount = PeopleAccess.getContactCount();
           contactCount = collection.size();
           // Adding is possible only while some contact is not yet in the list.
           addPersonMenuItem.setEnabled(unselectedContactCount > 0 &&
                                        contactCount < unselectedContactCount);

       } catch(IllegalArgumentException e1) {
           e1.printStackTrace();
       } catch(InformationServiceException e2) {
           e2.printStackTrace();
       }

       // Helper Handle reference
       Handle contactHandle = null;

       // Get selected item
       contactHandle = getSelectedHandle();

       // Enable the contact items only when a contact is selected.
       if(contactHandle == null) {
          viewPersonMenuItem.setEnabled(false);
          removePersonMenuItem.setEnabled(false);
          newMessageMenuItem.setEnabled(false);
          callPersonMenuItem.setEnabled(false);
      } else {
          viewPersonMenuItem.setEnabled(true);
          removePersonMenuItem.setEnabled(true);
           try {
                // When no preferred number is stored, validPhoneNumber is still true when it is
                // passed to getValidAccess.
                boolean validPhoneNumber = true;
                String preferredAccess = contactHandle.getAttribute("PREFERRED_NUMBER");

                if(isValid(preferredAccess)) {
                    // An e-mail address cannot be called
                    validPhoneNumber = !"email".equals(contactHandle.getAttribute("PREFERRED_ACCESS"));
                }
                else {
                   preferredAccess = SupportedContactFields.getValidAccess(contactHandle, validPhoneNumber);
                }

                // Valid access has been found..
                boolean enabled = isValid(preferredAccess);
                newMessageMenuItem.setEnabled(enabled);
                // Calling needs a usable access and a preferred access kind other than email,
                // while New Message needs only a usable access.
                callPersonMenuItem.setEnabled(enabled && validPhoneNumber);

           } catch(InformationServiceException e1) {
               // Any lookup failure disables both contact actions so that neither keeps a state
               // computed for an earlier selection.
               e1.printStackTrace();
               // Catch any possible invalidation
               callPersonMenuItem.setEnabled(false);
               newMessageMenuItem.setEnabled(false);
           }

        }

    }

    /**
     * Helper method to set states for the right menu items.
     */
    private void toggleRightMenuItems() {

        // Cannot send list message if list is empty
        sendListMessageMenuItem.setEnabled(peopleList == null ? false : model.getSize() > 0);
    }

    /**
     * Registers the select and cancel keys.
     */
    public void setupKeyStrokes() {

        // Action Key
        registerKeyboardAction(this, SELECT_CMD,
            KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Cancel Key
        registerKeyboardAction(this, CANCEL_CMD,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * The send key works by clicking the existing menu items, so it does nothing when the matching
     * item is disabled. It refreshes only the right menu, so the left items keep the state
     * toggleLeftMenuItems last computed. For a vCard the preferred access kind chooses: mobile,
     * work, home and other call; email sends a message. A selected collection always goes to New
     * Message.
     */
    public void handleSendKey() {

        // Toggle right menu items
        toggleRightMenuItems();
        // Get selected value
        Handle contactHandle = getSelectedHandle();

        if(contactHandle != null) {

            if(contactHandle.getType().equals("text/x-vcard")) {

                try {
                    String access = contactHandle.getAttribute("PREFERRED_ACCESS");
                    contactHandle.getAttribute("PREFERRED_NUMBER");
                    if (isValid(access)) {
                       if ("mobile".equals(access) || "work".equals(access) ||
                           "home".equals(access) || "other".equals(access)) {
                           if(callPersonMenuItem.isEnabled()) {
                               callPersonMenuItem.doClick();
                           }
                       } else {
                           if ("email".equals(access) && newMessageMenuItem.isEnabled()) {
                               newMessageMenuItem.doClick();
                           }
                       }
                    }
                }
                catch(InformationServiceException e) {
                    e.printStackTrace();
                }
            }
            else if(contactHandle.getType().equals("application/vnd.taldetra.collection")) {
                if(newMessageMenuItem.isEnabled()) newMessageMenuItem.doClick();
            }
        }
    }

    /**
     * Dispatches the menu and key commands of this screen.
     *
     */
    public void actionPerformed(ActionEvent e) {

        String action = e.getActionCommand();

        // Get selected value
        Handle contactHandle = getSelectedHandle();

        // If the event is CANCEL_CMD then just pass it back to the screen owner so that it
        // can take the appropriate action - no need to validate the contact Handle.
        if(CANCEL_CMD.equals(action)) {
            // Cancel is forwarded with no payload, and the owner decides what follows.
            screenOwner.commandRequest(action, null);
        }
        else if(SELECT_CMD.equals(action) || VIEW_PERSON_CMD.equals(action)) {
            if(contactHandle != null) {
                screenOwner.commandRequest(VIEW_PERSON_CMD, contactHandle);
            }
        }
        else if (ADD_PERSON_CMD.equals(action)) {
            // The owner receives every contact handle currently in the list, not only the selected
            // one.
            screenOwner.commandRequest(ADD_PERSON_CMD, getListHandles());
        }
        else if (REMOVE_PERSON_CMD.equals(action)) {
            if(contactHandle != null) processRemove(contactHandle);
        }
        else if (VIEW_PERSON_CMD.equals(action)) {
            if(contactHandle != null) screenOwner.commandRequest(VIEW_PERSON_CMD, contactHandle);
        }
        else if (NEW_MESSAGE_CMD.equals(action)) {
            if( contactHandle != null) {
                try {
                    // Get preferred access
                    String access = contactHandle.getAttribute("PREFERRED_NUMBER");
                    if(!isValid(access)) {
                        access = SupportedContactFields.getValidAccess(contactHandle);
                    }

                    if(access != null) {
                         sendMessage(access);
                    }
                    else {
                        new PopupWindow(resourceBundle.getString("CannotSendMessage"), 3);
                    }
                }
                catch(InformationServiceException informationServiceException) {
                    new PopupWindow(resourceBundle.getString("CannotSendMessage"), 3);
                }
            }
        }
        else if (CALL_PERSON_CMD.equals(action)) {
            if( contactHandle != null) {
                try {
                    String number = contactHandle.getAttribute("PREFERRED_NUMBER");
                    if(!isValid(number)) {
                        number = SupportedContactFields.getValidAccess(contactHandle, true);
                    }
                    call(number);
                }
                catch(InformationServiceException informationServiceException) {
                    new PopupWindow(resourceBundle.getString("CannotCallPerson"), 3);
                }
            }
        }
        else if (SEND_LIST_MESSAGE_CMD.equals(action)) {
            // The message goes to the whole list, yet only while some entry is selected.
            if(contactHandle != null) sendListMessage(collectionHandle);
        }
        else if (RENAME_LIST_CMD.equals(action)) {
            getNewContactListName();
        }
        else if (HELP_CMD.equals(action)) {
            processHelp();
        }
    }

    // Helper method to get the Contact Handles out of the list model.
    private List getListHandles() {

        // Returns null when no model is installed. Otherwise it returns a new list in model order.
        List contactHandles = null;

        if(model != null) {

            int itemsCount = model.getSize();
            Handle handle = null;
            String handleID = null;

            contactHandles = new ArrayList(itemsCount);

            for(int i = 0; i < itemsCount; i++) {
                contactHandles.add(model.getElementAt(i));
            }
        }

        return contactHandles;
    }

    private void processRemove(Handle contactHandle) {
        // A null selection does nothing, and lookup or removal failures are only printed.
        if(contactHandle == null) return;

        try {
           if(collection == null) {
               collection = (InfoCollection)collectionHandle.getTypedObject(InfoCollection.class);
           }
           collection.remove(contactHandle);
        }
        catch(IllegalArgumentException e1) {
             e1.printStackTrace();
        }
        catch(InformationServiceException e2) {
             e2.printStackTrace();
        }
    }

    // Invoke Help window
    private void processHelp() {

        CommonHelpPane.displayHelp(getParent(), resourceBundle, "People", "ListDetailsHelp");
    }

    // Send message
    private void sendMessage(String preferredNumber) {
        // Encoding turns the number into one URI token. For example, "+1 555" becomes "%2B1+555",
        // because '+' is escaped and a space becomes '+'.
        try {
            // Launch a new SMS addressed to the encoded number
            String encodedNumber = URLEncoder.encode(preferredNumber, "UTF-8");
            if(encodedNumber != null) {
                ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(encodedNumber), "new", "message/vnd.taldetra.sms");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    // Send message
    private void sendListMessage(Handle listHandle) {
        try {
            // Launch a new SMS addressed to the encoded URI of the list Handle
            String encodedListHandle = URLEncoder.encode(listHandle.getURI(), "UTF-8");
            if(encodedListHandle != null) {
                ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(encodedListHandle), "newList", "message/vnd.taldetra.sms");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

   // Call number scheme
    private void call(String preferredNumber) {

        // Check if phone exists
        if(isValid(preferredNumber)) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            String encodedNumber = "";
            try {
                encodedNumber = URLEncoder.encode(preferredNumber, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(encodedNumber), "dial", "application/vnd.taldetra.phone-number");
        }

    }

    /**
     * Returns null when there is no model or the model is empty. It also returns null when the
     * selected index equals the model size, for example index 3 in a list of 3. With nothing
     * selected the index is -1, so getSelectedValue itself supplies the null.
     */
    private Handle getSelectedHandle() {
        return ((model != null && model.getSize() > 0) && model.getSize() != peopleList.getSelectedIndex()) ?
            (Handle)peopleList.getSelectedValue() : null;
    }

    /**
     * Whitespace-only text counts as missing, so "  " is not valid.
     */
    private boolean isValid(String access) {
        return access != null && access.trim().length() > 0;
    }

    /**
     * Display a dialog that prompts for a new Contact List name
     * and renames this contact list.
     */
    private void getNewContactListName() {

        // Declared final so the listener below can compare against the same label object the
        // dialog shows.
        final String continueLabel = CONTINUE_I18N_STRING;
        String dialogTitle = resourceBundle.getString("RenameList");
        String dialText = resourceBundle.getString("EnterNewListNamePrompt");

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JTextArea promptTextArea = new JTextArea(dialText);

        promptTextArea.setLineWrap(true);
        promptTextArea.setWrapStyleWord(true);
        promptTextArea.setEnabled(false);
        promptTextArea.setOpaque(false);
        promptTextArea.setBorder(BorderFactory.createEmptyBorder());

        final JTextField nameTF = new JTextField();
        // The field starts with the current name so the user can edit it in place.
        nameTF.setText(getListName());

        // Apply a ComponentType value to indicate a standard
        // alphanumeric input mode
        ComponentType.setComponentType(nameTF, 524288);

        // Start with the default text input mode.
        DefaultInputMode.setDefaultInputMode(nameTF, DefaultInputMode.TEXT);

        // The prompt goes above, a 20-pixel gap in the middle, and the text field below.
        panel.add(promptTextArea, BorderLayout.NORTH);
        panel.add(Box.createVerticalStrut(20), BorderLayout.CENTER);
        panel.add(nameTF, BorderLayout.SOUTH);

        // Display message, title, and answer options (with icon)
        final JOptionPane op = new JOptionPane(panel,
                                       JOptionPane.PLAIN_MESSAGE,
                                       JOptionPane.YES_NO_OPTION,
                                       PeopleXlet.getImage(TITLEBAR_ICON),
                                       new Object[] { continueLabel, null });

        op.createInternalFrame(getParent(), dialogTitle);

        nameTF.setMinimumSize(nameTF.getPreferredSize());

        op.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // JOptionPane reports the chosen option object as a property change. Only a value
                // equal to the Continue label triggers a rename, so other property changes and
                // other choices are ignored.
                if (continueLabel.equals(event.getNewValue())) {
                    String name = nameTF.getText();
                    // Validate the name
                    if(isValid(name) && !inUse(name)) {
                        setListName(name);
                    }
                    else {
                        new PopupWindow(resourceBundle.getString("ListNameInUseMessage"), 5);
                    }
                }
            }
        });
    }


    /**
     * Scans every collection whose contact list attribute is non-empty and compares names exactly,
     * including case. If the query fails, the name is reported as not in use.
     */
    private boolean inUse(String listName) {

        boolean inUse = false;
        try {
            // Look through the names of all existing contact lists
            Iterator iterator = infoService.getResultSet("application/vnd.taldetra.collection;" + CONTACT_LIST_ID + "!=\"\"").iterator();
            while(iterator.hasNext()) {
                if(listName.equals(((Tuple)iterator.next()).getHandle().getAttribute("name"))) return true;
            }
        }
        catch(InformationServiceException e) {
            System.out.println("ListDetailsScreen#inUse(): error getting existing contact lists");
            e.printStackTrace();
        }

        return inUse;
    }
}
