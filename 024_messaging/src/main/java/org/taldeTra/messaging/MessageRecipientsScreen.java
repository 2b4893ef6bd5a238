/*
 * Lets the user edit a list of message recipients. The list is kept in a RecipientListModel, shown
 * in a JList and handed back to the caller through the commander when Done or Escape is chosen.
 * The options menu has To, CC and BCC submenus. Each offers either a pick from People, which
 * stores the type in selectedRecipientType and asks the commander for a contact, or a typed
 * address entered in RequestOtherRecipientPane. A contact picked in People comes back through
 * addSelectedRecipient, which reuses the stored type. toggleMenuItems keeps the People entries and
 * Remove enabled to match the contact count and the list size.
 */
package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class MessageRecipientsScreen extends MessageScreen {

    // Recipient type  final
    protected static final int TO_RECIPIENT_TYPE = 1;
    protected static final int CC_RECIPIENT_TYPE = 2;
    protected static final int BCC_RECIPIENT_TYPE = 3;

    // User action final
    public static final String MRS_FROM_PEOPLE = "mrs_from_people";
    public static final String MRS_OTHER_PERSON = "mrs_other_person";
    /**
     * Both the Done menu and the Escape key send this command, which returns the edited model to
     * the caller.
     */
    public static final String MRS_DONE = "mrs_cancel";
    public static final String MRS_HELP = "mrs_help";
    /**
     * Each row is a resource key and an action command, and every add submenu is built from these
     * same rows.
     */
    private final String[][] recipientSources =
            {
                    {"FromPeople", MRS_FROM_PEOPLE},
                    {"OtherPerson", MRS_OTHER_PERSON},
            };
    private static final String MRS_REMOVE = "mrs_remove";

    // form items
    JMenu toMenu;
    JMenu ccMenu;
    JMenu bccMenu;
    JMenu removeMenuItem;
    JMenu optionsMenu;

    // data
    private JList recipientList = null;
    private RecipientListModel recipientModel = null;
    /**
     * Set when From People is chosen and read later by addSelectedRecipient when the contact comes
     * back; it is zero until a People pick happens.
     */
    private int selectedRecipientType;


    // icons

    private static final String TO_RECIPIENT_ICON = "messaging.to";
    private static final String CC_RECIPIENT_ICON = "messaging.cc";
    private static final String BCC_RECIPIENT_ICON = "messaging.bcc";

    /**
     * Creates a new instance of a RecipientsScreen
     * @param owner the screen owner
     * @param parent the owner's panel
     * @param obj an existing RecipientListModel to edit, otherwise an empty one is used
     */
    public MessageRecipientsScreen(ScreenOwner owner, Container parent, Object obj) {
        super(owner, parent);

        // Any argument that is not a RecipientListModel, null included, starts an empty list;
        // otherwise the caller's own model object is edited.
        if (null != obj && obj instanceof RecipientListModel) {
            recipientModel = (RecipientListModel) obj;
        } else {
            recipientModel = new RecipientListModel();
        }

        initComponents();
        // The JList is created in initComponents, so firing after it exists makes the list show
        // entries already held in a passed-in model.
        recipientModel.fireAllContentsChanged();
    }


    public void init() {
        // Re-checks enablement when the screen is shown, since the contact count may have changed
        // since construction.
        toggleMenuItems();
    }


    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals(MRS_DONE)) {
            // pass the user modified recipient list back to the caller
            commander.commandRequest(MRS_DONE, recipientModel);
        } else if (command.equals(MRS_REMOVE)) {
            // Removes the highlighted entry, then re-checks whether Remove should stay enabled.
            RecipientEntry re = (RecipientEntry) recipientList.getSelectedValue();
            recipientModel.removeElement(re);
            toggleMenuItems();
        }
        else if (command.equals(MRS_HELP)) {
            displayHelp("RecipientScreenHelp");
        }
    }


    // Implementation

    /*
     * Layout the UI.
     */
    protected void initComponents() {
        // List
        recipientList = new JList(recipientModel);
        // Preselecting the first entry lets Remove act at once; on an empty model JList ignores
        // the out-of-range index.
        recipientList.setSelectedIndex(0);
        recipientList.setFocusable(true);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(ScreenMenus.createSingleMenu(resources.getString("Done"), MRS_DONE, this));
        menuBar.add(createRightMenu());

        // toMenu, ccMenu, bccMenu and removeMenuItem are created by createRightMenu above, so this
        // call has to come after it.
        toggleMenuItems();

        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape is bound to MRS_DONE both in the input map and through registerKeyboardAction, so
        // it returns the list just like the Done menu.
        getInputMap(JInternalFrame.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, MRS_DONE);
        registerKeyboardAction(this, MRS_DONE, ks, JInternalFrame.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        setupTitleBar(resources.getString("ManageRecipients"), MessageHelper.getIcon("messaging.titlebar"));

        this.getContentPane().add(new JScrollPane(recipientList));

        this.setJMenuBar(menuBar);
    }

    private JMenu createRightMenu() {
        JMenu rightMenu = new JMenu(resources.getString("MessageOpts"));

        toMenu = createRecipientSubmenu("AddTo", TO_RECIPIENT_TYPE);
        rightMenu.add(toMenu);

        ccMenu = createRecipientSubmenu("AddCC", CC_RECIPIENT_TYPE);
        rightMenu.add(ccMenu);

        bccMenu = createRecipientSubmenu("AddBCC", BCC_RECIPIENT_TYPE);
        rightMenu.add(bccMenu);

        removeMenuItem = ScreenMenus.createSingleMenu(resources.getString("Remove"), MRS_REMOVE, this);

        rightMenu.add(removeMenuItem);
        ScreenMenus.addMenuItem(rightMenu, resources.getString("Help"), MRS_HELP, this);
        return rightMenu;
    }


    private JMenu createRecipientSubmenu(String titleKey, int recipientType) {
        JMenu m = new JMenu();
        // Each submenu gets its own listener carrying its recipient type, so the shared command
        // strings can be told apart by the submenu they came from.
        addPopupMenu(m, titleKey, recipientSources, new RecipientTypeMenuListener(recipientType));
        return m;
    }

    /**
     * Responds to the selection of a menu item needed to add a recipient.
     */
    private class RecipientTypeMenuListener implements ActionListener {
        private int recipientType;

        public RecipientTypeMenuListener(int recipientType) {
            this.recipientType = recipientType;
        }

        public void actionPerformed(ActionEvent e) {
            // From People only records the type and asks the commander for a contact, and the
            // address arrives later through addSelectedRecipient; any other command opens the
            // typed-address pane.
            if (e.getActionCommand().equals(MRS_FROM_PEOPLE)) {
                MessageRecipientsScreen.this.selectedRecipientType = recipientType;
                commander.commandRequest(MRS_FROM_PEOPLE, null);
            } else {
                getOtherRecipientAddress(recipientType);
            }
        }
    }

    private void toggleMenuItems() {
        boolean peopleAvailable = false;

        try {
            // If the contact count cannot be read, peopleAvailable stays false and the From People
            // entries are disabled.
            peopleAvailable = (PeopleAccess.getContactCount() > 0);
        } catch (InformationServiceException e) {
        }

        // Index 0 of each submenu is the entry these lines enable or disable according to whether
        // any contacts exist.
        toMenu.getMenuComponent(0).setEnabled(peopleAvailable);
        ccMenu.getMenuComponent(0).setEnabled(peopleAvailable);
        bccMenu.getMenuComponent(0).setEnabled(peopleAvailable);
        // Remove is enabled only while the list has entries, so removing the last one (size 0)
        // disables it.
        removeMenuItem.setEnabled(recipientModel.getSize() > 0);
    }

    /**
     * Adds the recipient with the indicated name and address to send the current message.
     * @param contactHandle handle of the contact from whom the address was selected
     * @param address address of the recipient - may not be null
     */
    public void addSelectedRecipient(Handle contactHandle, String address) {
        try {
            // If reading the contact's name fails, the exception is swallowed and nothing is
            // added, with no warning shown.
            String name = contactHandle.getAttribute("name");

            if (null == address) {
                PopupWindow.showPopupWindow(resources.getString("RecipientAddressWarning"));
            } else {
                // Uses the type recorded when From People was chosen, not a value passed with the
                // contact.
                RecipientEntry re = new RecipientEntry(selectedRecipientType, name, address);
                recipientModel.addRecipient(re);
            }
        } catch (InformationServiceException e) {
        }
    }


    public int getSelectedRecipientType() {
        return selectedRecipientType;
    }

    /**
     * Opens a Pane where the user may enter the address of a recipient not in the people database.
     * @param recipientType recipientType which has been selected (e.g. TO_RECIPIENT_TYPE, CC_RECIPIENT_TYPE, BCC_RECIPIENT_TYPE)
     */
    protected void getOtherRecipientAddress(int recipientType) {
        // The pane keeps a reference to its own internal frame so that its F3 handler can dispose
        // of it.
        JOptionPane jop = new RequestOtherRecipientPane(recipientType);
        ((RequestOtherRecipientPane) jop).setInternalFrameRef(jop.createInternalFrame(xletContainer, resources.getString("AddRecipient")));
    }

    /**
     * Requests an address for a recipient not in the people database.
     */
    private class RequestOtherRecipientPane extends JOptionPane implements PropertyChangeListener {

        private JInternalFrame ref;
        private final String done;
        private final JTextArea instructions;
        private final JTextField addressField;
        private final int recipientLocalType;

        RequestOtherRecipientPane(int recipientType) {
            String message = resources.getString("EnterAddressPrompt");
            instructions = new JTextArea(message);
            // propertyChange uses this copy, while the F3 handler reads the constructor parameter
            // directly.
            recipientLocalType = recipientType;

            addressField = new JTextField();
            addressField.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);

            String iconID = null;
            // Picks the To, CC or BCC icon so the pane shows which kind of recipient is being
            // added.
            if (TO_RECIPIENT_TYPE == recipientType) {
                iconID = TO_RECIPIENT_ICON;
            } else if (CC_RECIPIENT_TYPE == recipientType) {
                iconID = CC_RECIPIENT_ICON;
            } else if (BCC_RECIPIENT_TYPE == recipientType) {
                iconID = BCC_RECIPIENT_ICON;
            }

            done = resources.getString("Done");

            setMessage(makePanel());
            setMessageType(JOptionPane.PLAIN_MESSAGE);
            setOptionType(JOptionPane.YES_NO_OPTION);
            setIcon(MessageHelper.getIcon(iconID));
            // The options are the Done text and null, and propertyChange acts only when the chosen
            // value equals the Done text.
            setOptions(new Object[]{done, null});
            // A change to the "value" property signals that an option was picked, and
            // propertyChange then adds the typed address.
            addPropertyChangeListener("value", this);

            // The F3 key accepts the entered address and dismisses the pane
            registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if ("DonePressed".equals(ae.getActionCommand())) {
                        String s = addressField.getText();
                        // Empty text adds nothing, but the pane is still disposed below.
                        if (!s.equals("")) {
                            RecipientEntry re = new RecipientEntry(recipientType, s);
                            recipientModel.addRecipient(re);

                            toggleMenuItems();			// Enable Remove menu item
                        }
                        // This path closes the frame itself, since it bypasses the option button.
                        ref.dispose();
                    }
                }
            }, "DonePressed", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JInternalFrame.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        public void setInternalFrameRef(JInternalFrame ref) {
            this.ref = ref;
        }

        public void propertyChange(PropertyChangeEvent e) {
            Object newValue = e.getNewValue();
            if (done.equals(newValue)) {
                String s = addressField.getText();
                // Only an empty field is skipped; any other text, even a single space, is added as
                // an address.
                if (!s.equals("")) {
                    RecipientEntry re = new RecipientEntry(recipientLocalType, s);
                    recipientModel.addRecipient(re);

                    toggleMenuItems();			// Enable Remove menu item
                }
            }
        }

        /**
         * Creates a panel with the instructions and an address entry field.
         */
        private Box makePanel() {
            Box b = Box.createVerticalBox();

            Box lb = Box.createHorizontalBox();
            // Styles the instructions as read-only, transparent, borderless text that wraps at
            // word boundaries like a label.
            instructions.setLineWrap(true);
            instructions.setWrapStyleWord(true);
            instructions.setEnabled(false);
            instructions.setOpaque(false);
            instructions.setBorder(BorderFactory.createEmptyBorder());
            lb.add(instructions);
            lb.add(Box.createGlue());
            b.add(lb);
            ComponentType.setComponentType(addressField, 7);
            b.add(instructions, BorderLayout.NORTH);
            b.add(addressField, BorderLayout.SOUTH);
            return b;
        }
    }
}
