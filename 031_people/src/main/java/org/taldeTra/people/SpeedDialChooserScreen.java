/*
 * Shows nine speed-dial slots so the user can assign the phone number of the contact passed in the
 * map to one of them. The constructor reads the map and subscribes to the speed-dial setting. It
 * then builds the Swing list with its menu and key bindings and starts a thread that looks up the
 * voicemail number before loadMenu fills the list model from SpeedDialsUtil properties.
 * SpeedDialNode holds one slot, and SpeedDialNodeAdapter turns a slot into list text and icons.
 * actionPerformed refuses slot 1, saves an empty slot at once and asks for confirmation before
 * overwriting a slot that is taken; numeric-keypad keys instead pass a slot number to a
 * PeopleListScreen.
 */
package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.PhoneReplyException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.icons.CompositeIcon;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Listens both to its own menu and key commands and to changes of the speed-dial setting, which
 * make it rebuild the list.
 */
public class SpeedDialChooserScreen extends JInternalFrame implements ActionListener, SettingsListener {
    private static final String HELP_CMD = "speeddial_chooser_help";

    public static final String CANCEL_CMD = "speeddial_chooser_cancel";

    public static final String SELECT_CMD = "speeddial_chooser_select";

    /**
     * Map key whose value is cast to Contact and passed along with the select command.
     */
    private static final String CONTACT = "Contact";

    /**
     * Map key whose value is cast to String and becomes the number written into the chosen slot.
     */
    private static final String PHONENUMBER = "PhoneNumber";

    /**
     * The only settings key this screen subscribes to and reacts to in settingsChanged.
     */
    private static final String SPEED_DIAL_SETTING = "org.taldeTra.setup.speeddial";

    /**
     * Common prefix of the nine per-digit commands below; actionPerformed uses it in a startsWith
     * test to recognise them as a group.
     */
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
     * Passed as the second argument of every PopupWindow that reports a reserved slot or a
     * completed assignment.
     */
    private static final int POPUP_TIME = 2;

    /**
     * Receives commandRequest calls on a completed assignment (with the contact) and on cancel
     * (with null).
     */
    private ScreenOwner screenowner;

    private JList menuList;

    /**
     * Container in which the help pages are displayed.
     */
    private Container xletContainer;

    private ResourceBundle resources;

    private Contact contact;

    /**
     * Caller-supplied map; it must not be null, because the constructor calls containsKey on it
     * straight away.
     */
    private HashMap hashmap;

    /**
     * Stays null unless the map holds both the contact and the number keys.
     */
    private String contactPhoneNumber;

    /**
     * Written by the lookup thread started in init and read by loadMenu for slot 1; it stays null
     * when the lookup fails.
     */
    private String voiceMailNumber;

    /**
     * constructor
     */
    public SpeedDialChooserScreen(ScreenOwner owner, Container xletContainer, HashMap hashmap) {
        // The bundle supplies every label, title and message template used by this screen.
        resources = ResourceBundle.getBundle("org/taldeTra/people/resources");

        this.hashmap = hashmap;
        // Contact and number are taken only as a pair; if either key is missing, both fields stay
        // null.
        if (this.hashmap.containsKey(CONTACT) && this.hashmap.containsKey(PHONENUMBER)) {
            contact = (Contact) this.hashmap.get(CONTACT);
            contactPhoneNumber = (String) this.hashmap.get(PHONENUMBER);
        }

        screenowner = owner;
        this.xletContainer = xletContainer;

        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // Registering before the list exists means a setting change can reach settingsChanged
        // while the screen is still being built.
        settings.addSettingsListener(SPEED_DIAL_SETTING, this);

        // create the people list screen
        peopleListScreen = new org.taldeTra.people.PeopleListScreen(screenowner);

        // Runs last because it ends by calling init, which starts the thread that fills the list.
        initComponents();
    }

    /**
     * initialize the Containers and the LayoutManagers
     */
    private void initComponents() {
        JPanel panel = null;

        // A single center panel holds the scrolling list; the menu bar carries the commands.
        panel = new JPanel(new BorderLayout());

        menuList = new JList();
        JScrollPane scrollpane = new JScrollPane(menuList);
        panel.add(scrollpane, BorderLayout.CENTER);

        JMenu help = ScreenMenus.createSingleMenu(resources.getString("Help"),
                HELP_CMD, this);

        JMenu prev = ScreenMenus.createSingleMenu(resources
                .getString("Continue"), SELECT_CMD, this);

        // The Continue menu fires the same SELECT_CMD as the F3 key, so both go through the
        // selection branch of actionPerformed.
        JMenuBar menubar = ScreenMenus.createMenuBar(new JMenu[] { prev, help });
        setJMenuBar(menubar);

        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT these bindings fire when the list itself or a
        // component inside it has focus.
        menuList.registerKeyboardAction(this, CANCEL_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SELECT_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Numbers 1-9 trigger the matching speed dial
        menuList.registerKeyboardAction(this, SPEED_DIAL_1_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD1, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_2_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD2, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_3_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_4_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD4, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_5_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD5, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_6_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD6, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_7_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD7, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_8_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD8, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        menuList.registerKeyboardAction(this, SPEED_DIAL_9_CMD, KeyStroke
                .getKeyStroke(KeyEvent.VK_NUMPAD9, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        getContentPane().add(panel, BorderLayout.CENTER);

        final String title = resources.getString("SpeedDialTitle");
        setTitle(title);

        // The frame icon comes from the theme service under the same "people.titlebar" key lookup
        // style used by getImage.
        setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform
                .getService(ThemeService.class))
                .getThemeObject("people.titlebar",
                        Icon.class));
        init();
    }

    /**
     * When true, loadMenu prints the voicemail number it is about to place in slot 1.
     */
    private boolean DEBUG = false;

    /**
     * Starts the lookup and returns at once; the list stays empty until the thread has run
     * loadMenu.
     */
    public void init() {
        // start a thread to inquiry voicemail number
        new Thread() {
            public void run() {
                // get voicemail number
                try {
                    voiceMailNumber = VoicemailUtils.getNumber();
                } catch (NullPhoneReplyException e) {
                    // A reply timeout shows a popup, but the list is still loaded below with slot
                    // 1 holding no number.
                    new PopupWindow(resources.getString("TimedOut"));
                } catch (PhoneErrorCodeException e) {
                    // An error code of -1 is passed over without a popup; any other code reports
                    // the failure.
                    if (e.errorCode() != -1)
                        new PopupWindow(
                                resources.getString("FailedWithError"));
                } catch (PhoneReplyException e) {
                }
                // Reached after success and after each of the three caught failures, so the list
                // is filled even when the voicemail number is unknown.
                loadMenu();
            }
        }.start();

        // the thread calls loadMenu once the voicemail lookup has
        // finished or failed
    }

    /**
     * List model over SpeedDialNode entries, built with the cell adapter that renders each slot.
     */
    private class SpeedDialListCellDataModel extends ListCellDataModel {
        public SpeedDialListCellDataModel(CellAdapter cellAdapter,
                Comparator comparator, SpeedDialNode[] options) {
            super(cellAdapter, comparator, options);
        }

        /**
         * Copies the current model elements, in model order, into a new array whose length is
         * getSize.
         */
        public SpeedDialNode[] toArray() {
            SpeedDialNode[] speedDial = new SpeedDialNode[ getSize() ];
            for (int i=0; i < speedDial.length; i++) {
                speedDial[i] = (SpeedDialNode) getElementAt(i);
            }
            return speedDial;
        }
    }

    /**
     * Immutable value for one slot; loadMenu creates positions 1 through 9, and phone, icon name
     * and contact name may each be null.
     */
    private class SpeedDialNode {
        /** index is the location or dial command */
        private final int index;

        /** the phone number to dial if speed dial selected */
        private final String phone;

        /** the name of the icon to show if there is one */
        private final String iconName;

        /** the contact info if there is one */
        private final String contactName;

        /**
         * Used for voicemail, for unset slots and for numbers without contact details, leaving
         * icon and contact name null.
         */
        SpeedDialNode(int index, String phone) {
            this(index, phone, null, null);
        }

        SpeedDialNode(int index, String phone, String iconName,
                String contactName) {
            this.index = index;
            this.phone = phone;
            this.iconName = iconName;
            this.contactName = contactName;
        }

        public int getPosition() {
            return index;
        }

        public String getPhoneNumber() {
            return phone;
        }

        public String getIcon() {
            return iconName;
        }

        public String getContactName() {
            return contactName;
        }
    }

    /**
     * Renders a SpeedDialNode: the update flag picks whether slots 0 and 1 or slots 2 and 3 of the
     * icon and text arrays are filled.
     */
    private class SpeedDialNodeAdapter extends CellAdapter {
        public void getIcons(Object obj, Icon[] icons, boolean normal,
                boolean update) {
            if (update) // set both the normal and selected icons
            {
                icons[0] = icons[1] = getIconName(obj, update);
            } else // set both the normal and selected icons
            {
                icons[2] = icons[3] = getIconName(obj, update);
            }
        }

        public void getText(Object obj, String[] text, boolean normal,
                boolean update) {
            // Text for the update case has the slot line plus, when not empty, a second line with
            // the contact or voicemail label; the other case shows only the slot line.
            if (update) // set both the normal and selected text
            {
                String label = getPrimaryText(obj);
                String value = getSecondaryText(obj);
                if (value.length() > 0)
                    label += "\n" + value;
                text[1] = text[0] = label;
            } else // set both the normal and selected text
            {
                text[2] = text[3] = getPrimaryText(obj);
            }
        }

        /**
         * Returns a composite icon when update is true and NO_ICON otherwise, so the non-update
         * case never shows a picture.
         */
        private Icon getIconName(Object obj, boolean update) {
            Icon iconName = null;

            //voicemail is a special default speed dial that doesn't have a contact name
            SpeedDialNode speedDial = (SpeedDialNode) obj;
            // Slot 1 always uses the theme's voicemail icon, whatever the node holds.
            if (speedDial.getPosition() == 1) {
                Icon vmIcon = getImage("idle.voiceMail");

                iconName = update ? CompositeIcon.getCompositeIcon(null, null,
                        vmIcon, null) : NO_ICON;
            } else {
                String iconStr = speedDial.getIcon();
                // A bare icon name without a dot is mapped to a people theme key: "mobile" becomes
                // "people.mobile" and "other" becomes "people.number", while a name such as "a.b"
                // is used unchanged.
                if (iconStr != null && iconStr.indexOf('.') == -1) {
                    if (iconStr.equals("other")) {
                        iconStr = "number";
                    }

                    iconStr = "people." + iconStr;
                }

                // An icon is shown only when the slot also has a contact name; a bare number gets
                // NO_ICON.
                if (iconStr != null && speedDial.getContactName() != null) {
                    Icon contactIcon = getImage(iconStr);

                    iconName = update ? CompositeIcon.getCompositeIcon(null,
                            null, contactIcon, null) : NO_ICON;
                } else
                    iconName = NO_ICON;
            }
            return iconName;
        }

        /**
         * Builds "<key>:  <number>", where positions 0 to 9 print as the digit, 10 as "*" and
         * anything else as "#"; for example slot 4 gives "4:  " followed by its number.
         */
        private String getPrimaryText(Object obj) {
            SpeedDialNode speedDial = (SpeedDialNode) obj;
            StringBuffer text = new StringBuffer();
            int position = speedDial.getPosition();
            if (position >= 0 && position <= 9) {
                text.append(position);
            } else if (position == 10)
            {
                text.append("*");
            } else {
                text.append("#");
            }
            text.append(":  ");

            // position 0 is reserved
            if (0 == position) {
                // Position 0 shows the reserved label instead of any number.
                text.append(resources.getString("Reserved"));
            } else {
                String phone = speedDial.getPhoneNumber();

                // if no number exists, leave blank
                if (null != phone) {
                    text.append(phone);
                }
            }

            return text.toString();
        }

        /**
         * Slot 1 is labelled as voicemail; higher slots show the contact name or nothing, and
         * position 0 or below gives an empty string.
         */
        private String getSecondaryText(Object obj) {
            SpeedDialNode speedDial = (SpeedDialNode) obj;
            StringBuffer text = new StringBuffer();
            int position = speedDial.getPosition();

            if (position == 1) {
                text.append(resources.getString("VoiceMail"));
            } else if (position > 1) {
                String contactName = speedDial.getContactName();
                if (null != contactName) {
                    text.append(contactName);
                }
            }

            return text.toString();
        }
    }

    /**
     * Rebuilds all nine slots from scratch and replaces the list model, so it can be called again
     * after each setting change.
     */
    private void loadMenu() {

        // Stored slots are keyed "SPEED_DIAL_<position>", for example "SPEED_DIAL_4" for slot 4.
        Properties props = SpeedDialsUtil.getProperties();
        // Array index i holds position i + 1, so index 0 is slot 1 and index 8 is slot 9.
        SpeedDialNode[] menuNodeArray = new SpeedDialNode[9];

        for (int i = 0; i < 9; i++) {

            int position = i + 1;
            if (position == 1) // force position 1 to be voicemail pos==1
            {
                if (DEBUG)
                    System.out.println("SpeedDialChooserScreen#loadMenu "
                            + "***VoiceMailNumber***" + voiceMailNumber);
                // Slot 1 ignores the stored properties and shows the looked-up voicemail number,
                // which may be null.
                menuNodeArray[i] = new SpeedDialNode(position, voiceMailNumber);

            } else {
                // A missing key leaves the slot with no number, which renders as just "5:  " for
                // slot 5.
                if (!props.containsKey("SPEED_DIAL_" + position)) {

                    // the speed dial by position has not been set yet
                    menuNodeArray[i] = new SpeedDialNode(position, null);

                } else {
                    // get the speed dial from properties

                    String speedDial = props
                            .getProperty("SPEED_DIAL_" + position);

                    // A key whose value getProperty cannot return as a String falls into the null
                    // branch and shows as blank.
                    SpeedDialNode node = null;
                    if (speedDial != null) {
                        try {
                            // verify speedDial by getting contact info
                            Handle handle = SpeedDialsUtil
                                    .getContactByAccess(speedDial);

                            // without a handle only the number is shown
                            if (null != handle) {
                                // When a contact matches the stored number, its icon name and
                                // display name are added to the node.
                                String iconName = SpeedDialsUtil
                                        .getIconName(handle);
                                String contactName = SpeedDialsUtil
                                        .getNameByAccess(speedDial);
                                node = new SpeedDialNode(position, speedDial,
                                        iconName, contactName);

                            } else {
                                node = new SpeedDialNode(position, speedDial);
                            }
                        } catch (InformationServiceException e) {
                            // A lookup failure is logged and the slot still shows its stored
                            // number, only without contact details.
                            e.printStackTrace();
                            node = new SpeedDialNode(position, speedDial);
                        }
                    } else {
                        // no number stored, leave blank
                        node = new SpeedDialNode(position, null);
                    }
                    menuNodeArray[i] = node;
                }
            }
        }
        // No comparator is passed, and the adapter supplies each slot's text and icons.
        SpeedDialListCellDataModel model = new SpeedDialListCellDataModel(
                new SpeedDialNodeAdapter(), null, menuNodeArray);
        menuList.setModel(model);
    }

    /**
     * Process the input from the menu
     */
    public void actionPerformed(ActionEvent evt) {
        final String cmd = evt.getActionCommand();
        if (SELECT_CMD.equals(cmd) && menuList.getSelectedIndex() >= 0) {
            // The slot number is read from the selected node rather than from the row index,
            // though in loadMenu's order they differ by one.
            int pos = ((SpeedDialNode) menuList.getModel().getElementAt(
                    menuList.getSelectedIndex())).getPosition();

            // Slot 1 is kept for voicemail, so choosing it only shows the formatted reserved-slot
            // message.
            if (pos == 1) {
                String errorMessage = MessageFormat.format(resources
                        .getString("ReservedError"),
                        new String[] { pos + "" });
                new PopupWindow(errorMessage, POPUP_TIME);
            } else {

                // Checks the stored number for the slot: if one exists the user must confirm the
                // overwrite, otherwise the assignment happens at once.
                String phone = SpeedDialsUtil.getPhoneNumber(pos);
                if (phone != null) {
                    showNotification(pos, phone, cmd, contact);
                } else {
                    // The save happens before the owner is notified, so the owner sees the new
                    // value when it handles the command.
                    SpeedDialsUtil.saveSpeedDials(pos, contactPhoneNumber);
                    screenowner.commandRequest(cmd, contact);
                    String popUpMessage = MessageFormat.format(resources
                            .getString("SpeedDialAssigned"), new String[] { pos
                            + "" });
                    new PopupWindow(popUpMessage, POPUP_TIME);
                }
            }
        } else if (HELP_CMD.equals(cmd)) {
            showHelp();
        } else if (CANCEL_CMD.equals(cmd)) {
            // Cancel hands no contact back to the owner.
            screenowner.commandRequest(cmd, null);
        } else if (cmd.startsWith(SPEED_DIAL_CMD)) {
            processSpeedDialCommand(cmd);
        }
    }

    /**
     * Builds a warning whose template gets the slot as argument 0 and the current number as
     * argument 1, with Continue and Cancel choices.
     */
    private void showNotification(final int pos, final String phone,
            final String cmd, final Contact cont) {

        String message = MessageFormat.format(resources.getString("ReplaceSpeedDialNumber"), new String[] { pos + "", phone });

        // The option objects are the localized label strings themselves, so the listener below can
        // match the chosen value against the Continue label.
        JOptionPane choice = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { resources.getString("Continue"), resources.getString("Cancel") } );

        choice.createInternalFrame(this.getParent(), resources.getString("ReplaceSpeedDialNumberTitle"));

        // Only a value change equal to the Continue label saves; choosing Cancel or any other
        // value change leaves the slot as it was.
        choice.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ((JOptionPane.VALUE_PROPERTY.equals(prop)) && (resources.getString("Continue").equals(e.getNewValue()))) {
                    // Repeats the direct-assignment steps from actionPerformed: save, notify the
                    // owner with the contact, then confirm with a popup.
                    SpeedDialsUtil.saveSpeedDials(pos, contactPhoneNumber);
                    screenowner.commandRequest(cmd, cont);
                    String popUpMessage = MessageFormat.format(resources.getString("SpeedDialAssigned"), new String[] { pos + "" });

                    new PopupWindow(popUpMessage, POPUP_TIME);
                }
            }
        });
    }

    /**
     * Created in the constructor with the same owner and used only to handle keypad speed-dial
     * commands.
     */
    private PeopleListScreen peopleListScreen;

    /**
     * Maps each command to its digit, for example "people_list_screen_speed_dial_3" to
     * handleSpeedDial(3); a command that matches none of the nine is ignored.
     */
    private void processSpeedDialCommand(String command) {
        if (SPEED_DIAL_1_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(1);
        } else if (SPEED_DIAL_2_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(2);
        } else if (SPEED_DIAL_3_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(3);
        } else if (SPEED_DIAL_4_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(4);
        } else if (SPEED_DIAL_5_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(5);
        } else if (SPEED_DIAL_6_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(6);
        } else if (SPEED_DIAL_7_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(7);
        } else if (SPEED_DIAL_8_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(8);
        } else if (SPEED_DIAL_9_CMD.equals(command)) {
            peopleListScreen.handleSpeedDial(9);
        }
    }

    /** Displays the help file pages */
    private void showHelp() {
        // Opens the speed-dial chooser help pages from the resource bundle inside the container
        // given to the constructor.
        CommonHelpPane.displayHelp(xletContainer, resources, "SpeedDial",
                "SpeedDialChooserHelp");
    }

    /**
     * Looks up a themed icon by key and casts whatever the theme service returns to Icon.
     */
    private static final Icon getImage(String name) {
        return (Icon) ((ThemeService) TaldeTraPlatform
                .getService(ThemeService.class)).getThemeObject(name,
                Icon.class);
    }

    /**
     * Reloads the list only for the speed-dial key; any other key is ignored.
     */
    public void settingsChanged(String key) {
        if (key.equals(SPEED_DIAL_SETTING))
            loadMenu();
    }
}
