/*
 * Shows the SIM's fixed dialing numbers in a Swing internal frame and turns menu picks and keys
 * into commands for its ScreenOwner. The constructor builds the menus and the list. A worker
 * thread then reads the phonebook through PhoneServiceDialerProxy and posts each entry to the
 * shared ListCellDataModel on the event thread, followed by one task that attaches the model,
 * picks a selection and binds keys. actionPerformed routes the Select, Edit, Delete, Call, Help
 * and Cancel commands. Editing and deleting pass the owner a five-element ArrayList describing the
 * entry, and deletion first asks for confirmation in a JOptionPane.
 */
package org.taldeTra.fixed_dialing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Fixed Dialing Numbers Screen
 */
public class FixedDialingListScreen extends JInternalFrame
                                    implements ActionListener, MappedSendKeyHandler {

    /**
     * Raw key codes bound as keystrokes with no modifiers once loading finishes: VK_END on the
     * main panel cancels the screen, and VK_ACTIVATE on the focused list opens the selected entry.
     */
    public final static int VK_END = 0x1B;
    public final static int VK_ACTIVATE = 0x72;
    
    // Commands sent back to the FixedDialingXlet class
    public final static String FIXEDDIALING_SELECT_CMD = "Select";
    public final static String FIXEDDIALING_CANCEL_CMD = "Cancel";
    public final static String FIXEDDIALING_CALL_CMD = "Call";
    public final static String FIXEDDIALING_EDIT_CMD = "Edit";
    public final static String FIXEDDIALING_LIST_CMD = "List";
    public final static String FIXEDDIALING_DELETE_CMD = "Delete";
    /**
     * Has the same value as FIXEDDIALING_EDIT_CMD, so the activate key lands in the Edit branch of
     * actionPerformed and FixedDialingXlet treats it as its editor transition.
     */
    public final static String FIXEDDIALING_EDITOR_CMD = "Edit";
    public final static String FIXEDDIALING_INSERT_CMD = "Insert";
    public final static String FIXEDDIALING_HELP_CMD = "Help";
    
    private JPanel mainPanel;
    
    private ScreenOwner owner;
    private ResourceBundle resourceBundle;
    
    /**
     * Set by createRightMenu, which initComponents calls before the loader thread starts, so the
     * load task can always disable these items when the list is empty.
     */
    private JMenuItem removeItem;
    private JMenuItem editItem;
    private JMenuItem callItem;
    private JList numbersList;
    private ListCellDataModel model;
    /**
     * Number to preselect once the list loads; never null, and empty means select the first row.
     */
    private String editNumber;
    
    public FixedDialingListScreen(ScreenOwner owner, String number) {
        super();
        this.owner = owner;
        // Null becomes an empty string so the load task can test it with equals and
        // findNumberInModel can trim it without a null check.
        editNumber = (number != null ? number : "");
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/fixed_dialing/resources");
        initComponents();
    }

    private void initComponents() {
        setTitle(resourceBundle.getString("FDN"));
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                createLeftMenu(),
                createRightMenu()
        }));
        
        mainPanel = new JPanel(new BorderLayout());
        numbersList = new JList();
        
        // Client properties carrying the loading and empty texts; the model is not attached here
        // but only in the load task, after every entry has been posted.
        numbersList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("Loading"));
        numbersList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("NoEntries"));
        // The adapter turns each PhoneBookElement into cell text; entries are added to this model
        // on the event thread only.
        model = new ListCellDataModel(new PhonebookEntryCellAdapter());
        mainPanel.add(new JScrollPane(numbersList), BorderLayout.CENTER);
        
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // fetch list of FDN numbers on worker thread and display 'Loading...'
        // on the list widget while waiting for completion.
        new Thread() {
            {
                setPriority(Thread.NORM_PRIORITY);
            }

            public void run() {
                // The blocking phonebook queries run here, off the event thread. getFDNnumbers
                // posts one addElement task per entry before it returns, and invokeLater tasks run
                // in posting order, so every entry is in the model before the task below attaches
                // it and checks its size.
                getFDNnumbers();
                
                // update the list widget on the event thread
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        numbersList.setModel((ListModel) model);
                        if (numbersList.getModel().getSize() > 0) {
                            // If we are editing an existing number we need to show it is selected
                            if(!editNumber.equals("")) {
                                // Falls back to row 0 when no entry matches editNumber.
                                int selectable = findNumberInModel();
                                numbersList.setSelectedIndex(selectable);
                            } else {
                                numbersList.setSelectedIndex(0);
                            }
                        }

                        // enable and grab key mapper when number is active
                        numbersList.setFocusable(true);

                        // With no entries the Call, Edit and Delete items are disabled, while
                        // Select (Add New) and Help stay usable.
                        if (numbersList.getModel().getSize() < 1) {
                            removeItem.setEnabled(false);
                            editItem.setEnabled(false);
                            callItem.setEnabled(false);
                        }
                        
                        /*
                         * Activate key opens the selected entry for editing
                         */
                        KeyStroke vk_ENTER = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
                        // Registered on the list with WHEN_FOCUSED, so the activate key acts only
                        // while the list has focus; the Edit command string makes it behave like
                        // the Edit menu item.
                        numbersList.registerKeyboardAction(FixedDialingListScreen.this, FIXEDDIALING_EDITOR_CMD, vk_ENTER,
                                                                                                               JComponent.WHEN_FOCUSED);
                       
                        /*
                         * End key cancels the screen
                         */
                        KeyStroke vk_END = KeyStroke.getKeyStroke(VK_END, 0);
                        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the end key cancel while focus
                        // is anywhere inside the main panel.
                        mainPanel.registerKeyboardAction(FixedDialingListScreen.this, FIXEDDIALING_CANCEL_CMD, vk_END, 
                                                                                                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

                        
                      } 
                }); // end invokeLater()
             } // end run()
        }.start();
    } // end initComponent

    /**
     * Retrieve the numbers and update the model
     */
    private void getFDNnumbers(){
        
        // Stays 0 if the capacity query does not return a PhoneBookReply, and that 0 is then
        // passed as the upper bound of the read.
        int phoneBookHighElementIndex = 0;
        
        PhoneServiceDialerProxy pspApi = PhoneServiceDialerProxy.getInstance();

        PhoneReply reply = pspApi.queryFDNPhonebook();

        if(reply instanceof PhoneBookReply) {
            // The capacity the query reports is used as the highest index to read.
            phoneBookHighElementIndex = ((PhoneBookReply) reply).queryReturns[PhoneBookReply.CAPACITY];
        }
        
        reply = pspApi.readPhoneBook(2, 1, phoneBookHighElementIndex);

        if(reply instanceof PhoneBookReply) {
            final PhoneBook phonebook = ((PhoneBookReply) reply).phonebook;
            // The phonebook iterator yields Integer indexes rather than elements, and each index
            // is resolved with readElement. If the read does not return a PhoneBookReply, nothing
            // is added and the list ends up empty.
            for (Iterator iter = phonebook.iterator(); iter.hasNext();) {
                Integer index = (Integer) iter.next();
                final PhoneBookElement pbe = phonebook.readElement(index);
                // Each element is captured in a final local and added on the event thread, because
                // the model backs a Swing list.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        model.addElement(pbe);
                    }
                });
            }
        }
        
    }


    /** 
     * Find the index of the number that we are about to edit.
     * Returns 0 if the number is not in the list.
     */
    private int findNumberInModel()
    {
        // Linear scan comparing trimmed numbers, where the first match wins, so duplicates select
        // the earliest row. For example, editNumber " 123" matches an entry stored as "123 ".
        for(int i = 0; i < model.getSize(); i++)
        {
            PhoneBookElement element = (PhoneBookElement) model.getElementAt(i);
            String fdnNumber = element.getPhoneNumber().trim();
            if (fdnNumber.trim().equals(editNumber.trim()))
                return i;
        }
        return 0;
    }
    
     
    // ---------------------------------------------------------------------------------
    // Menus and Command Buttons
    // ---------------------------------------------------------------------------------

    protected JMenu createLeftMenu() {
        // Add New menu for the screen
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Select"),FIXEDDIALING_SELECT_CMD, this);
    }

    protected JMenu createRightMenu() {
        JMenu menu = new JMenu(resourceBundle.getString("Options"));
        // These three items are kept in fields so the load task can disable them; the Help item is
        // not kept and is never disabled.
        callItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Call"), 
                                           FIXEDDIALING_CALL_CMD, this);
        editItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Edit"), 
                                                  FIXEDDIALING_EDIT_CMD, this);
        removeItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Delete"), 
                                                  FIXEDDIALING_DELETE_CMD, this);
        ScreenMenus.addMenuItem(menu, resourceBundle.getString("Help"),  
                                      FIXEDDIALING_HELP_CMD, this);
        return menu;
    }

    // ---------------------------------------------------------------------------------
    // Handle Menu and Command Button actions
    // ---------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent ae) {
        
        // The constants are on the left of each equals, so a null action command falls through
        // every branch and does nothing.
        String actionCommand = ae.getActionCommand();
        
       if (FIXEDDIALING_CANCEL_CMD.equals(actionCommand)) {
           owner.commandRequest(FIXEDDIALING_CANCEL_CMD, owner);
       } else if (FIXEDDIALING_HELP_CMD.equals(actionCommand)) {
           // Casts owner to FixedDialingXlet to reach its container, so this branch requires that
           // owner type.
           CommonHelpPane.displayHelp(((FixedDialingXlet)owner).getContainer(), resourceBundle,
                                                   "FDN", "Help_ListScreen");
       } else if (FIXEDDIALING_EDIT_CMD.equals(actionCommand)) {
            // Fetch data about the selected item
            int index = numbersList.getSelectedIndex();
            // if nothing was selected, just return
            if (index == -1) return;            
            // get the item selected for editing
            PhoneBookElement pbe = (PhoneBookElement) model.getElementAt(index);
            // Builds a five-element list that other code reads by position: 0 is the number, 1 the
            // attachment, 2 the action code (1 here; the owner's handleResult removes on 2 and
            // adds otherwise), 3 the original number used to reselect on return to the list, and 4
            // the tag order as an Integer. A tag order that is not a decimal integer makes
            // parseInt throw NumberFormatException.
            String orgPhoneNumber = pbe.getPhoneNumber().trim(); 
            ArrayList editPhoneNumber = new ArrayList(5);
            editPhoneNumber.add(orgPhoneNumber);
            editPhoneNumber.add(pbe.getAttachment().trim());
            editPhoneNumber.add(new Integer(1));
            // this is the number maintained so you know what to set selected on return to list screen
            editPhoneNumber.add(orgPhoneNumber);
            editPhoneNumber.add(new Integer(Integer.parseInt(pbe.getTagOrder().trim())));
            owner.commandRequest(FIXEDDIALING_EDIT_CMD, editPhoneNumber);               
       } else if (FIXEDDIALING_SELECT_CMD.equals(actionCommand)) {
            
            // Select acts as Add New, so the phonebook is queried again and a full phonebook is
            // reported before the editor opens.
            PhoneServiceDialerProxy pspApi = PhoneServiceDialerProxy.getInstance();

            PhoneReply reply = pspApi.queryFDNPhonebook();
            int phoneBookNumFreeElements = 0;
            // if there are elements available use the existing add screen
            if(reply instanceof PhoneBookReply) {
                // When the query does not return a PhoneBookReply, no fullness check is made and
                // the editor opens with null data.
                int capacity = ((PhoneBookReply) reply).queryReturns[PhoneBookReply.CAPACITY];
                int fullness = ((PhoneBookReply) reply).queryReturns[PhoneBookReply.FULLNESS];

                // The phonebook is full when fullness equals capacity, for example 10 of 10. In
                // that case the popup is shown and a fresh list screen is requested later with
                // editNumber, so the same row is selected again.
                if(capacity == fullness) {
                    new PopupWindow(resourceBundle.getString("PhoneBookFull"), 5);
                    EventQueue.invokeLater(new Runnable() { 
                        public void run() {
                            owner.commandRequest(FIXEDDIALING_LIST_CMD, editNumber); 
                        } 
                    }); // end invokeLater()
                    return;
                }
            } 

            // Add New screen
            owner.commandRequest(FIXEDDIALING_EDIT_CMD, null);
            
        } else if (FIXEDDIALING_DELETE_CMD.equals(actionCommand)) {
             // Get the index of the selected item
            int selectedItem = numbersList.getSelectedIndex();              
            // if nothing was selected, just return
            if (selectedItem == -1) return;    
            // get the item to confirm delete
            deleteWarning(selectedItem);
            
                      
        } else if (FIXEDDIALING_CALL_CMD.equals(actionCommand)) {
            // The Call menu item and the mapped Send key share callSelectedNumber.
            callSelectedNumber();
        }
    }

    /**
     * Delete a FDN number after confirmation
     * @param index the index in the list to delete
     */
    private void deleteWarning(int index) {
        // Kept final because the listener compares the chosen option against it; JOptionPane
        // reports the chosen option object as the new value.
        final String continueKey = resourceBundle.getString("Continue");
        String cancelKey = resourceBundle.getString("Cancel");
        
        // need to do this so we can access it in the PropertyChangeListener!
        final PhoneBookElement pbe = (PhoneBookElement) model.getElementAt(index);
        
        JOptionPane jOptionPane = new JOptionPane(
                resourceBundle.getString("DeleteNumberWarning") + pbe.getPhoneNumber() +
                resourceBundle.getString("DeleteNumberWarning2"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
                null, new Object[] {continueKey, cancelKey} );

        jOptionPane.createInternalFrame(this.getParent(),
                resourceBundle.getString("Delete"));
        
        jOptionPane.addPropertyChangeListener(  
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();
                    // Only a VALUE_PROPERTY change to the Continue string starts the removal; any
                    // other value leaves the entry untouched.
                    if (JOptionPane.VALUE_PROPERTY.equals(prop)) {
                        if (continueKey.equals(e.getNewValue())) {
                             FixedDialingHelper fixedDialingHelper = new FixedDialingHelper(2, owner, FixedDialingListScreen.this);
                                
                            // if yes, extract phone number, name and command and remove the entry
                            String orgPhoneNumber = pbe.getPhoneNumber().trim();
                            // Same five-element layout as the edit request but with action code 2,
                            // which FixedDialingXlet's handleResult and handlePinCancel treat as
                            // removal.
                            ArrayList removePhoneNumber = new ArrayList(5);
                            removePhoneNumber.add(orgPhoneNumber);
                            removePhoneNumber.add(pbe.getAttachment().trim());
                            removePhoneNumber.add(new Integer(2));
                            // this is the number maintained so you know what to set selected on return to list screen
                            removePhoneNumber.add(orgPhoneNumber);
                            removePhoneNumber.add(new Integer(Integer.parseInt(pbe.getTagOrder().trim())));
                            fixedDialingHelper.removePhoneNumber(removePhoneNumber);                                                    
                        } 
                    }
                }
            }
        ); // end addPropertyChangeListener()
   }

    private void callSelectedNumber() {
        
        // getSelectedValue is null when nothing is selected or the list is empty; that case and a
        // blank number both end in the DialError popup instead of a call.
        PhoneBookElement pbe = (PhoneBookElement) numbersList.getSelectedValue();
        String phoneNumber = (pbe != null) ? pbe.getPhoneNumber() : null;
        phoneNumber = (phoneNumber != null) ? phoneNumber.trim() : null;
        if((phoneNumber != null) && (phoneNumber.length() > 0 )) {
            // FixedDialingXlet.call URL-encodes the trimmed number and launches it through the
            // content manager as a dial request.
            FixedDialingXlet.call(phoneNumber);
        } else {
            new PopupWindow(resourceBundle.getString("DialError"));
        }
        return;
    }

    /**
     * Called by FixedDialingXlet.handleSendKey when this screen is current, so the mapped Send key
     * dials the selected entry.
     */
    public void handleSendKey() {
        callSelectedNumber();
    }
    
    // ---------------------------------------------------------------------------------
    // Inner class to format list entries
    // ---------------------------------------------------------------------------------
    private class PhonebookEntryCellAdapter extends CellAdapter {

        public PhonebookEntryCellAdapter() {
            super();
        }

        public void getIcons(Object nextElement, Icon[] icons, 
                             boolean isParent, boolean isComposite) {
        }

        public void getText(Object nextElement, String[] text, 
                            boolean isParent, boolean hasNext) {

            // With hasNext, the number plus the attachment (when not empty) on a second line fills
            // text[0] and text[1]; otherwise only the number fills text[2] and text[3]. For number
            // 555 and attachment Bob, text[0] becomes "555\nBob". The else branch needs an array
            // of at least four slots.
            if (hasNext) {
                String phoneNumberString = getPrimaryText(nextElement);
                String name = getSecondaryText(nextElement);
                if ((name != null) && (name.length() > 0)) {    
                    phoneNumberString += '\n' + name;
                }
                text[0] = phoneNumberString;
                text[1] = phoneNumberString;
            } else {
                text[2] = getPrimaryText(nextElement);
                text[3] = getPrimaryText(nextElement);
            }
        }
 
        public String getPrimaryText(Object nextElement) {
            PhoneBookElement pbe = (PhoneBookElement) nextElement;
            String phoneString = pbe.getPhoneNumber().trim();
            phoneString = (phoneString != null) ? phoneString : "";
            return phoneString;
        }

        public String getSecondaryText(Object nextElement) {
            PhoneBookElement p = (PhoneBookElement) nextElement;

            return p.getAttachment().trim();
        }
    }
    
} // end class
