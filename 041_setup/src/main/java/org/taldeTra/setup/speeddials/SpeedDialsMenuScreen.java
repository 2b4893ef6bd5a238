/*
 * Shows the nine speed dial slots in an internal frame and lets the user pick a slot to change or
 * dial it directly. Slot 1 always shows the voice mail number, and slots 2 to 9 come from speed
 * dial properties stored under keys "SPEED_DIAL_" plus the slot number. Construction registers a
 * settings listener and builds the UI, then init fetches the voice mail number on a worker thread
 * and loadMenu builds a fresh list model; any change to the speed dial setting rebuilds it. Escape
 * cancels, F3 or the Change menu selects, numpad 1 to 9 dial a slot, and the SEND key dials the
 * selected entry. Choosing a slot that already holds a number asks for confirmation before
 * SELECT_CMD reaches the screen owner; the inner adapter formats each entry's text and icons.
 */
package org.taldeTra.setup.speeddials;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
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

import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.PhoneReplyException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.swing.icons.CompositeIcon;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The screen that displays the various speed dial options.
 *
 */
public class SpeedDialsMenuScreen extends JInternalFrame
    implements ActionListener, SettingsListener, MappedSendKeyHandler
{
    private static final boolean DEBUG = false;

    // Commands
    private static final String HELP = "help";
    private static final String CHANGE = "change";
    public static final String  CANCEL_CMD = "spdial_ms_cancel";
    public static final String  SELECT_CMD = "spdial_ms_select";
    /**
     * Prefix for property keys, so slot 5 is read from "SPEED_DIAL_5".
     */
    private static final String speedDials = "SPEED_DIAL_";
    /**
     * Shared prefix of the nine slot commands; actionPerformed sends any command starting with it
     * to processSpeedDialCommand.
     */
    private static final String SPEED_DIAL_CMD = "speed_dial_screen";
    private static final String SPEED_DIAL_1_CMD = "speed_dial_screen_1";
    private static final String SPEED_DIAL_2_CMD = "speed_dial_screen_2";
    private static final String SPEED_DIAL_3_CMD = "speed_dial_screen_3";
    private static final String SPEED_DIAL_4_CMD = "speed_dial_screen_4";
    private static final String SPEED_DIAL_5_CMD = "speed_dial_screen_5";
    private static final String SPEED_DIAL_6_CMD = "speed_dial_screen_6";
    private static final String SPEED_DIAL_7_CMD = "speed_dial_screen_7";
    private static final String SPEED_DIAL_8_CMD = "speed_dial_screen_8";
    private static final String SPEED_DIAL_9_CMD = "speed_dial_screen_9";

    /**
     * Receives SELECT_CMD with the chosen node and CANCEL_CMD with null; this screen never edits a
     * number itself.
     */
    private ScreenOwner         screenowner;
    private JList               menuList;
    private Container           xletContainer;
    private ResourceBundle      resources;
    /**
     * Written by the worker thread in init and read for slot 1 by loadMenu, actionPerformed and
     * handleSpeedDial; it keeps its earlier value, null at first, when the lookup throws.
     */
    private String              voiceMailNumber;

    public SpeedDialsMenuScreen(ScreenOwner aScreenOwner, Container aContainer)
    {
        screenowner = aScreenOwner;
        xletContainer = aContainer;

        ((SettingsService)TaldeTraPlatform.getService(SettingsService.class)).addSettingsListener("org.taldeTra.setup.speeddial", this);

        // initComponents ends by calling init, so constructing the screen already starts the
        // background load.
        initComponents();
    }

    /**
     * Performs any UI initialization.
     */
    private void initComponents()
    {
        // Loaded before the menus because every label, title and popup text below comes from this
        // bundle.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/speeddials/resources");

        JPanel iPanel = new JPanel(new BorderLayout());
        menuList = new JList();
        iPanel.add(new JScrollPane(menuList), BorderLayout.CENTER);

        JMenu help = ScreenMenus.createSingleMenu(resources.getString("Help"), HELP, (ActionListener)this);
        // The Change menu posts SELECT_CMD, so it follows the same path in actionPerformed as F3.
        JMenu change = ScreenMenus.createSingleMenu(resources.getString("Change"), SELECT_CMD, (ActionListener)this);
        change.setEnabled(true);
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { change, help }));

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys fire while the list or a component
        // inside it has focus.
        menuList.registerKeyboardAction(this, CANCEL_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SELECT_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Only the numeric keypad codes are bound, so the top-row digit keys do not dial slots.
        menuList.registerKeyboardAction(this, SPEED_DIAL_1_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_2_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_3_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_4_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_5_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_6_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_7_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_8_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SPEED_DIAL_9_CMD,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        getContentPane().add(iPanel, BorderLayout.CENTER);
        setTitle(resources.getString("SpeedDials"));
        setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("preferences.titlebar", Icon.class));

        // Last step, because loadMenu needs both menuList and resources to exist.
        init();
    }

    /**
     * Fetches the voice mail number in the background and then builds the menu.
     */
    public void init()
    {
        // The voice mail lookup runs as a queued Thread so the caller does not wait on the phone
        // reply.
        ThreadWorkerProxy.getInstance().add(new Thread()
        {
            public void run()
            {
                try
                {
                    try
                    {
                        // On a timeout a TimedOut popup appears; on an error code other than -1
                        // the code is appended to FailedWithError; code -1 and other reply errors
                        // pass silently.
                        voiceMailNumber = VoicemailUtils.getNumber();
                    }
                    catch (NullPhoneReplyException npre)
                    {
                        PopupWindow pw = new PopupWindow(resources.getString("TimedOut"));
                    }
                    catch (PhoneErrorCodeException pece)
                    {
                        if (pece.errorCode() != -1)
                        {
                            PopupWindow pw = new PopupWindow(resources.getString("FailedWithError") + pece.errorCode());
                        }
                    }
                    catch (PhoneReplyException pre) {}
                    // Runs whether or not the lookup succeeded, so the list is always built and
                    // slot 1 may simply show no number.
                    loadMenu();
                }
                catch (ThreadDeath td)
                {
                    // ThreadDeath is rethrown so stopping the thread still works; every other
                    // Throwable is only logged.
                    throw td;
                }
                catch (Throwable e)
                {
                    System.err.println("Unhandled Throwable: SpeedDialsMenuScreen.init: " + e);
                    e.printStackTrace(System.err);
                }
            }
        });
    }

    /**
     * Build the menu.
     */
    private void loadMenu()
    {
        // Read fresh on every load, so the list always reflects the stored values at that moment.
        Properties sd = SpeedDialsUtil.getProperties();

        SpeedDialEntryNode[] list = new SpeedDialEntryNode[9];

        // Saved before the model is replaced, because setModel clears the selection.
        int sdz = menuList.getSelectedIndex(); // need to re-select after we load

        // Array index i holds slot i+1; for example i = 4 reads key SPEED_DIAL_5 and becomes slot
        // 5.
        for (int i = 0; i < 9; i++)
        {
            int j = i +1; // seed from 1

            if (j == 1)
            {
                // Slot 1 ignores the properties and takes the voice mail number, which may be
                // null.
                list[i] = new SpeedDialEntryNode(j, voiceMailNumber);
            }
            else if (!sd.containsKey(speedDials + j))
            {
                // An unset slot still gets a node so the list always has nine rows; it renders as
                // just "n:  ".
                list[i] = new SpeedDialEntryNode(j, null);
            }
            else
            {
                String phoneNumber = sd.getProperty(speedDials + j);
                SpeedDialEntryNode item = new SpeedDialEntryNode(j, phoneNumber);

                try
                {
                    // getProperty returns null when the stored value is not a String, so this
                    // guard can still apply after containsKey.
                    if (phoneNumber != null)
                    {
                        // If the typed Contact cannot be read, the error is logged and c stays
                        // null, so the icon name is derived from the number alone.
                        Handle contact = SpeedDialsUtil.getContactByAccess(phoneNumber);
                        Contact c = null;
                        if (contact != null)
                        {
                            try
                            {
                                c = (Contact)contact.getTypedObject(Contact.class);
                            }
                            catch (InformationServiceException ise)
                            {
                                ise.printStackTrace();
                            }
                            catch (IllegalArgumentException iae)
                            {
                                iae.printStackTrace();
                            }
                        }
                        String icon = PeopleAccess.getIconName(phoneNumber, c);

                        item.setIcon(icon);
                        // The adapter shows the contact icon only when this name is non-null.
                        item.setContactName(SpeedDialsUtil.getNameByAccess(phoneNumber));
                    }
                    list[i] = item;
                }
                catch (InformationServiceException ise)
                {
                    ise.printStackTrace();
                    list[i] = item;
                }
            }
        }

        SpeedDialListCellDataModel dataModel = new SpeedDialListCellDataModel(new SpeedDialNodeAdapter(), null, list);
        menuList.setModel(dataModel);
        // Restoring the old index is valid because every load yields exactly nine rows.
        if (sdz >= 0)
        {
            menuList.setSelectedIndex(sdz);
        }
    }

    /**
     * Implementation of ActionListener
     *
     * @param evt an {@link ActionEvent}
     */
    public void actionPerformed(ActionEvent evt)
    {
        final String command = evt.getActionCommand();

        // Command has same semantics as SELECT_CMD
        if (SELECT_CMD.equals(command) || CHANGE.equals(command))
        {
            // With nothing selected, Change and F3 do nothing.
            if (menuList.getSelectedIndex() >= 0)
            {
                SpeedDialEntryNode node = (SpeedDialEntryNode)menuList.getModel().getElementAt(menuList.getSelectedIndex());
                final int pos = node.getPosition();
                // Slot 1 overrides the stored value with the voice mail number, as in loadMenu.
                String phoneNumber = SpeedDialsUtil.getPhoneNumber(pos);
                if (pos == 1)
                {
                    phoneNumber = voiceMailNumber;
                }
                // A non-blank number means the slot is in use, so the user must confirm replacing
                // it; a blank or unset slot goes straight to the owner.
                if (phoneNumber != null && !phoneNumber.trim().equals(""))
                {
                    showNotification(pos, phoneNumber, command, node);
                }
                else
                {
                    screenowner.commandRequest(SELECT_CMD, node);
                }
            }
        }
        else if (HELP.equals(command))
        {
            showHelp();
        }
        else if (CANCEL_CMD.equals(command))
        {
            // Cancel carries no node; the owner decides what closing means.
            screenowner.commandRequest(command, null);
        }
        else if (command.startsWith(SPEED_DIAL_CMD))
        {
            processSpeedDialCommand(command);
        }
    }

    private void showNotification(int pos, String number, final String command, final SpeedDialEntryNode ssn)
    {
        // Slot number and current number become MessageFormat arguments 0 and 1 of the
        // ReplaceSpeedDialNumber text.
        String[] params = new String[] { "" + pos, number };
        final String answer = MessageFormat.format(resources.getString("ReplaceSpeedDialNumber"), params);
        // The two options are plain strings, so the chosen string becomes the pane's value.
        final JOptionPane j = new JOptionPane(answer, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { resources.getString("Change"), resources.getString("Cancel") });
        j.createInternalFrame(getParent(), resources.getString("ReplaceSpeedDialNumberTitle"));
        j.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Only the localized Change option forwards the node; choosing Cancel leaves the
                // slot untouched.
                if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && evt.getNewValue().equals(resources.getString("Change")))
                {
                    screenowner.commandRequest(SELECT_CMD, ssn);
                }
            }
        });
    }

    /**
     * Process a command...
     *
     * @param cmd
     */
    private void processSpeedDialCommand(String cmd)
    {
        // Maps each command suffix to its slot; a command with the prefix but no matching suffix
        // is ignored.
        if (SPEED_DIAL_1_CMD.equals(cmd))
        {
            handleSpeedDial(1);
        }
        else if (SPEED_DIAL_2_CMD.equals(cmd))
        {
            handleSpeedDial(2);
        }
        else if (SPEED_DIAL_3_CMD.equals(cmd))
        {
            handleSpeedDial(3);
        }
        else if (SPEED_DIAL_4_CMD.equals(cmd))
        {
            handleSpeedDial(4);
        }
        else if (SPEED_DIAL_5_CMD.equals(cmd))
        {
            handleSpeedDial(5);
        }
        else if (SPEED_DIAL_6_CMD.equals(cmd))
        {
            handleSpeedDial(6);
        }
        else if (SPEED_DIAL_7_CMD.equals(cmd))
        {
            handleSpeedDial(7);
        }
        else if (SPEED_DIAL_8_CMD.equals(cmd))
        {
            handleSpeedDial(8);
        }
        else if (SPEED_DIAL_9_CMD.equals(cmd))
        {
            handleSpeedDial(9);
        }
    }

    /**
     * Place the call.
     */
    private void handleSpeedDial(int index)
    {
        // Rereads the properties instead of the list model, so a number stored after the last load
        // is still dialled.
        Properties sd = SpeedDialsUtil.getProperties();
        // Slot 1 is the voice mail number, as the list shows it.
        String number = index == 1 ? voiceMailNumber : (String)sd.get(speedDials + index);

        // Blank or missing numbers, including a null voice mail number, show NoSpeedDialNumber
        // instead of calling.
        if (number != null && number.trim().length() > 0)
        {
            SpeedDialsXlet.call(number);
        }
        else
        {
            PopupWindow pw = new PopupWindow(resources.getString("NoSpeedDialNumber"));
        }
    }

    /**
     * Displays the speed dial help.
     */
    private void showHelp()
    {
        // Help opens in the xlet container, not inside this frame, using the SpeedDials and
        // HelpSpeedDial keys.
        CommonHelpPane.displayHelp(xletContainer, resources, "SpeedDials", "HelpSpeedDial");
    }

    /**
     * Update the phone number associated with this speed dial.
     *
     * @param node
     */
    public void updatePhoneNumber(SpeedDialEntryNode node)
    {
        // The cast holds only after loadMenu has installed its own model.
        SpeedDialListCellDataModel dataModel = (SpeedDialListCellDataModel)menuList.getModel();
        // The slot's cell is at index position-1, the same mapping loadMenu used, so slot 3 clears
        // cell 2.
        dataModel.updatePhoneNumber(node);
        // A static flag on NewPhoneNumberScreen decides whether the AddedSpDial popup is shown.
        if (NewPhoneNumberScreen.UPDATED_SPEED_DIAL)
        {
            String alert = MessageFormat.format(resources.getString("AddedSpDial"), new String[] { Integer.toString(node.getPosition()) });
            PopupWindow pw = new PopupWindow(alert);
        }
    }

    /**
     * Set the selected item.
     *
     * @param x
     */
    public void setIndex(int x)
    {
        menuList.setSelectedIndex(x);
    }

    /**
     * Theme lookup shared by the adapter for voice mail and contact icons.
     */
    private static final Icon getImage(String string)
    {
        return (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(string, Icon.class);
    }

    public void settingsChanged(String property)
    {
        // Other settings keys are ignored; the reload runs on the thread that delivers the
        // notification.
        if (property.equals("org.taldeTra.setup.speeddial"))
        {
            loadMenu();
        }
    }

    /**
     * Handles a SEND key press by dialing the number of the selected entry.
     */
    public void handleSendKey()
    {
        String number = null;
        // Uses the number stored in the node at load time rather than rereading the properties, so
        // slot 1 dials the voice mail number it was built with.
        SpeedDialEntryNode node = (SpeedDialEntryNode)menuList.getSelectedValue();

        if (node != null)
        {
            number = node.getPhoneNumber();
        }
        // The number is trimmed before checking, so whitespace-only entries show DialError.
        if (number != null && (number = number.trim()) != null && number.length() > 0)
        {
            SpeedDialsXlet.call(number);
        }
        else
        {
            PopupWindow pw = new PopupWindow(resources.getString("DialError"));
        }
    }

    /**
     * Supplies the list's text and icons: the left side gets full text and a composite icon, while
     * the right side gets only the slot line and NO_ICON.
     */
    private class SpeedDialNodeAdapter extends CellAdapter
    {
        /**
         * Fills in the icons for the given item.
         *
         * @param item The item for which to determine the icon(s).
         * @param icons The array to hold the icons generated.
         * @param isSelected The item is selected
         * @param leftSide True to set icons[0] and icons[1] of the array, false to set icons[2] and icons[3]
         */
        public void getIcons(Object item, Icon[] icons, boolean isSelected, boolean leftSide)
        {
            if (leftSide)
            {
                // Both icon entries of a side get the same icon whether or not the item is
                // selected.
                icons[0] = icons[1] = getIconName(item, leftSide);
            }
            else
            {
                icons[2] = icons[3] = getIconName(item, leftSide);
            }
        }

        /**
         * Fills in the text for the given item.
         *
         * @param item The item for which to determine the appearance.
         * @param text The text array to hold the text that may be generated.
         * @param isSelected The item is selected
         * @param leftSide True to set text[0] and text[1] of the array, false to set text[2] and text[3]
         */
        public void getText(Object item, String[] text, boolean isSelected, boolean leftSide)
        {
            String primary = getPrimaryText(item);
            String secondary = getSecondaryText(item);
            String output = null;

            // A non-empty secondary text gives a two-line entry, e.g. slot 2 with a known contact
            // becomes "2:  number" on one line and the contact name on the next.
            if (secondary.length() > 0)
            {
                output = primary + "\n" + secondary;
            }
            else
            {
                output = primary;
            }
            if (leftSide)
            {
                text[1] = output;
                text[0] = output;
            }
            else
            {
                // The right side shows only the slot line, never the second line.
                text[3] = primary;
                text[2] = primary;
            }
        }

        private Icon getIconName(Object o, boolean isLeftSide)
        {
            SpeedDialEntryNode ssn = (SpeedDialEntryNode)o;
            Icon icon = null;

            // Slot 1 always uses the voice mail theme icon, placed third in the composite.
            if (ssn.getPosition() == 1)
            {
                Icon voiceMail = getImage("idle.voiceMail");
                icon = isLeftSide ? CompositeIcon.getCompositeIcon(null, null, voiceMail, null) : NO_ICON;
            }
            else
            {
                String im = ssn.getIcon();

                // A bare icon name gets the "people." prefix, and "other" is first turned into
                // "number"; a name that already contains a dot is used unchanged.
                if (im != null && im.indexOf('.') == -1)
                {
                    if (im.equals("other"))
                    {
                        im = "number";
                    }
                    im = "people." + im;
                }
                // Without a contact name, no contact icon is shown even if an icon name was found.
                if (im != null && ssn.getContactName() != null)
                {
                    Icon intIcon = getImage(im);
                    icon = isLeftSide ? CompositeIcon.getCompositeIcon(EMPTY_ICON, EMPTY_ICON, intIcon, EMPTY_ICON) : NO_ICON;
                }
                else
                {
                    icon = NO_ICON;
                }
            }

            return icon;
        }

        private String getPrimaryText(Object item)
        {
            SpeedDialEntryNode ssn = (SpeedDialEntryNode)item;
            StringBuffer primaryText = new StringBuffer();
            int index = ssn.getPosition();

            // map the index
            if (index >= 0 && index <= 9)
            {
                primaryText.append(String.valueOf(index));
            }
            else if (index == 10)
            {
                primaryText.append("*");
            }
            else
            {
                primaryText.append("#");
            }
            primaryText.append(":  ");
            String num = ssn.getPhoneNumber();
            if (null != num)
            {
                primaryText.append(num);
            }

            return primaryText.toString();
        }

        private String getSecondaryText(Object item)
        {
            SpeedDialEntryNode ssn = (SpeedDialEntryNode)item;
            StringBuffer secondaryText = new StringBuffer();
            String st = null;

            int index = ssn.getPosition();
            // Slot 1 shows the localized VoiceMail label only when it has a number; other slots
            // show the contact name; positions 0 and below get nothing.
            if (index > 0)
            {
                if (index == 1)
                {
                    if (ssn.getPhoneNumber() != null && !ssn.getPhoneNumber().equals(""))
                    {
                        secondaryText.append(resources.getString("VoiceMail"));
                    }
                }
                else
                {
                    st = ssn.getContactName();
                    if (null != st)
                    {
                        secondaryText.append(st);
                    }
                }
            }

            return secondaryText.toString();
        }
    }

    /**
     * List model for the nine nodes that adds an array copy and a per-slot refresh.
     */
    private class SpeedDialListCellDataModel extends ListCellDataModel
    {
        public SpeedDialListCellDataModel(CellAdapter ca, Comparator comp, SpeedDialEntryNode[] elements)
        {
            super(ca, comp, elements);
        }

        public SpeedDialEntryNode[] toArray()
        {
            // Copies the elements in current model order, sized to the model, not a fixed nine.
            SpeedDialEntryNode[] list = new SpeedDialEntryNode[getSize()];

            for (int i = 0; i < list.length; i++)
            {
                list[i] = (SpeedDialEntryNode)getElementAt(i);
            }

            return list;
        }

        protected void updatePhoneNumber(SpeedDialEntryNode new_node)
        {
            // Calls clearData on the cell at the slot's index so that entry can be rebuilt for the
            // new number.
            getCellDataItemAt(new_node.getPosition() - 1).clearData();
        }
    }
}
