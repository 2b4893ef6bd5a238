package org.taldeTra.sim_phonebook_mgr;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.popup.SystemPopupService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen that lets the user pick the name format used when copying
 * SIM phone book entries to the contact list.
 */
public class Sim2ContactNameFormatScreen extends JInternalFrame
        implements ActionListener
{
    //Debug flag
    private static final boolean DEBUG = false;

    // Resource bundle to read from
    private static final ResourceBundle resourceBundle=ResourceBundle.getBundle("org/taldeTra/sim_phonebook_mgr/resources");

    /**
     * Command strings for action listening
     */
    static final String CONTINUE_CMD = "continue";
    static final String HELP_CMD = "help";
    public static final String CANCEL_CMD = "cancel";
    static final String SELECT_CMD = "select";
    static final String FIRST_LAST_OPTION_CMD = "firstLastOption";
    static final String LAST_FIRST_OPTION_CMD = "lastFirstOption";
    static final String CHINESE_OPTION_CMD = "chineseOption";

    /**
     * Keys to the compound names
     */
    static final String FIRST_NAME_KEY          = "FIRST_NAME";
    static final String LAST_NAME_KEY           = "LAST_NAME";
    static final String MOBILE_NUMBER_KEY       = "MOBILE_NUMBER";
    static final String WORK_NUMBER_KEY         = "WORK_NUMBER";
    static final String HOME_NUMBER_KEY         = "HOME_NUMBER";
    static final String OTHER_NUMBER_KEY        = "OTHER_NUMBER";
    static final String FAX_NUMBER_KEY          = "FAX_NUMBER";
    static final String PAGER_NUMBER_KEY        = "PAGER_NUMBER";

    /**
     * Indexes for compound names
     */
    static final int FIRST_NAME_INDEX   = 0;
    static final int LAST_NAME_INDEX    = 1;
    static final int PHONE_NUMBER_INDEX = 2;
    static final int PHONE_KEY_INDEX    = 3;

    /**
     * Popup display duration
     */
    static final int POPUP_DURATION = 2000;

    /**
     * Screen Manager, a.k.a. screen owner.
     */
    private ScreenOwner screenOwner;

    /**
     * Theme Service
     */
    private ThemeService themeService;

    /**
     * Phone Book store
     */
    private PhoneBook phoneBook;

    /**
     * Maximum field size of name attachments
     */
    private int maxAttach;

    /**
     * Model
     */
    private ArrayList nameFormatArrayList;

    /**
     * Different name format options
     */
    private static int FIRST_LAST_OPTION  = 1;
    private static int LAST_FIRST_OPTION  = 2;
    private static int CHINESE_OPTION     = 3;

    /**
     * The actual option selected
     */
    private int nameFormatOption = FIRST_LAST_OPTION;

    /**
     * Different name format options displays
     */
    private JRadioButton firstLastOption;
    private JRadioButton lastFirstOption;
    private JRadioButton chineseOption;

    /**
     * PhoneEntry List Table
     */
    private JLabel results;

    /**
     * Sample
     */

    private JLabel    [] samples = new JLabel[2];

    /*
     * The imported array of PhoneBookElements
     */
    final Object [] pbeArray;

    /*
     * The number of new contacts being added
     */
    int newEntries;


    /**
     * Theme names
     */
    static final String THEME_FONT_PLAIN  = "font.system";
    static final String THEME_FONT_BOLD   = "font.softkeybar";

    /**
     * Continue copying flag
     */
    private volatile boolean continueCopying;

     /**
     * Constructor
     */
    public Sim2ContactNameFormatScreen(Object pbeObjects, ScreenOwner screenOwner)
    {
        super();
        // pbeObjects must be an Object[], or the cast throws ClassCastException. The array is kept
        // by reference and read by both background threads.
        this.pbeArray = (Object []) pbeObjects;
        this.screenOwner = screenOwner;

        initComponents();
    }

    /**
     * Initializes the JInternalFrame's contents.
     */
    private void initComponents()
    {
        // Title
        setTitle((resourceBundle.getString("select_format")));

        // Sets the frame icon
        setFrameIcon(SimPhonebookMgrXlet.getSimPhonebookIcon());

        // Obtains a handle to the Theme Service.
        themeService = (ThemeService)TaldeTraPlatform.
                getService(ThemeService.class);
        Font themeTextFont = (Font)themeService.
                            getThemeObject(THEME_FONT_PLAIN,Font.class);

        //Label for the sub-menu choices.
        JTextArea subMenuLabel = new JTextArea(resourceBundle.getString("name_format"));
        subMenuLabel.setEditable(false);
        subMenuLabel.setLineWrap(true);
        subMenuLabel.setWrapStyleWord(true);
        subMenuLabel.setFont(themeTextFont);
        subMenuLabel.setFocusable(false);
        subMenuLabel.setOpaque(false);

        // Build up first last name display option //
        firstLastOption = new JRadioButton(resourceBundle.getString("firstLast"));
        firstLastOption.setActionCommand(FIRST_LAST_OPTION_CMD);
        firstLastOption.addActionListener(this);
        // All three options start disabled and unselected. They are enabled only once the
        // background load finishes.
        firstLastOption.setEnabled(false);

        lastFirstOption = new JRadioButton(resourceBundle.getString("lastFirst"));
        lastFirstOption.setActionCommand(LAST_FIRST_OPTION_CMD);
        lastFirstOption.addActionListener(this);
        lastFirstOption.setEnabled(false);

        chineseOption = new JRadioButton(resourceBundle.getString("lastOnly"));
        chineseOption.setActionCommand(CHINESE_OPTION_CMD);
        chineseOption.addActionListener(this);
        chineseOption.setEnabled(false);

        // The group keeps at most one option selected; actionPerformed records which one.
        ButtonGroup nameFormatOptionGroup = new ButtonGroup();
        nameFormatOptionGroup.add(firstLastOption);
        nameFormatOptionGroup.add(lastFirstOption);
        nameFormatOptionGroup.add(chineseOption);

        // Add the list space to the Center //
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));

        subMenuLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        listPanel.add(subMenuLabel, BorderLayout.NORTH);

        // Adding the lists to the display  //
        Box nameFormatBox = Box.createVerticalBox();
        nameFormatBox.add(Box.createVerticalStrut(5));

        firstLastOption.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        nameFormatBox.add(firstLastOption);
        nameFormatBox.add(Box.createVerticalStrut(3));
        lastFirstOption.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        nameFormatBox.add(lastFirstOption);
        nameFormatBox.add(Box.createVerticalStrut(3));
        chineseOption.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        nameFormatBox.add(chineseOption);

        nameFormatBox.add(Box.createVerticalStrut(5));
        listPanel.add(nameFormatBox, BorderLayout.CENTER);

        // Add the List Pane to the window Content Pane
        this.getContentPane().add(new JScrollPane(listPanel), BorderLayout.CENTER);

        // Load the SIM phone book in the background, then enable the screen.
        new Thread() {
            public void run() {
                setPriority(Thread.NORM_PRIORITY);
                getSimPhoneBook();
                nameFormatArrayList = loadNameFormatModel();

                // Swing components are touched only on the event thread. Menus and the Escape
                // binding are created here, so Continue and Cancel become reachable only after the
                // SIM phone book and maxAttach have been read.
                EventQueue.invokeLater(new Runnable() {
                    public void run()
                    {
                        firstLastOption.setEnabled(true);
                        lastFirstOption.setEnabled(true);
                        chineseOption.setEnabled(true);

                        // The default is first-last even though no radio button is shown as
                        // selected.
                        nameFormatOption = FIRST_LAST_OPTION;

                        // Enable the menu bar
                        createMenuBar();
                        setupKeyStrokes();
                    }
                });
            }
        }.start();

    }

    /*
     * Gets the phone book entries from the SIM.
     */
    private void getSimPhoneBook()
    {
        // On a null query, a null reply, an error code other than -1, or a reply of another type,
        // phoneBook stays null and maxAttach stays 0. Entries are read from slot 1 up to the
        // reported capacity.
        int [] phoneInfoArray = PhoneServiceDialerProxy.getInstance().
                    querySIMPhoneBook();
        if (phoneInfoArray != null)
        {
            PhoneReply phoneReply = PhoneServiceDialerProxy.getInstance().
                    readSIMPhoneBook(1, phoneInfoArray[PhoneBookReply.CAPACITY]);
            if (phoneReply != null  &&
                phoneReply.errorCode() == -1 &&
                phoneReply instanceof PhoneBookReply)
            {
                phoneBook = ((PhoneBookReply)phoneReply).phonebook;
                // maxAttach bounds the length of stored contact names when they are compared with
                // SIM names.
                maxAttach = phoneInfoArray[PhoneBookReply.MAXATTACH];
            }
        }
    }

    /*
     * Loads sample name entries from the SIM for the name format preview.
     */
    private ArrayList loadNameFormatModel()
    {
        // Returns at most samples.length (2) entries. Two-part names take priority: single names
        // are used only when no examined entry had two or more words, and each is then paired with
        // the "empty" bundle string.
        int nameFormatSize = samples.length;

        // Set up the list of two-part names and the list of single names.
        ArrayList nameFormatList = new ArrayList(nameFormatSize);
        ArrayList phoneNamesList = new ArrayList();

        // Only the first min(entries, 2) SIM entries are examined, so nulls, duplicates or
        // one-word names among them can leave fewer than two samples.
        int minSIMSize = Math.min(pbeArray.length, samples.length);

        // Loop through the SIM entries.
        for (int i = 0; i < minSIMSize ; i++)
        {
            // Pull out SIM attachment and trim it.
            PhoneBookElement phoneBookElement = (PhoneBookElement)pbeArray[i];
            // Handle null / empty attachments.
            if ((phoneBookElement == null) || (phoneBookElement.getAttachment() == null))
                continue;

            String attachment = phoneBookElement.getAttachment().trim();

            // Strip off trailing number designations, IF present, e.g.:
            // Name1 Name2 (Mobile)
            // Name1 Name2 (Work)
            String trimmedAttachment = "";
            // The cut is made at the last "(" minus one character, which drops the space before
            // it. For example, "Ann Lee (Work)" gives "Ann Lee".
            if ((attachment.endsWith(resourceBundle.getString(MOBILE_NUMBER_KEY))) ||
                (attachment.endsWith(resourceBundle.getString(WORK_NUMBER_KEY))) ||
                (attachment.endsWith(resourceBundle.getString(HOME_NUMBER_KEY))) ||
                (attachment.endsWith(resourceBundle.getString(OTHER_NUMBER_KEY))) ||
                (attachment.endsWith(resourceBundle.getString(FAX_NUMBER_KEY))) ||
                (attachment.endsWith(resourceBundle.getString(PAGER_NUMBER_KEY))))
            {
                // -1 to drop the character before the last open bracket.
                trimmedAttachment = attachment.substring(0, Math.max(0, attachment.lastIndexOf("(") - 1)).trim();
            }
            else
                // Phone type designator does not exist.
                trimmedAttachment = attachment;

            // This tokenizer splits on whitespace only, unlike the one in
            // getContactEntriesFromSim, which also splits on commas.
            StringTokenizer nameTokenizer = new StringTokenizer(trimmedAttachment);
            int numTokens = nameTokenizer.countTokens();

            // If more than one word...
            if (numTokens > 1)
            {
                // Extract the first name token.
                String [] nameEntry = new String[2];
                // The name is split after the first token and the rest becomes the last name, so
                // "Ann Lee Kim" gives ["Ann", "Lee Kim"].
                nameEntry[FIRST_NAME_INDEX] = nameTokenizer.nextToken();

                //Extract the last name
                nameEntry[LAST_NAME_INDEX] = trimmedAttachment.
                     substring(nameEntry[FIRST_NAME_INDEX].length() + 1).trim();

                // Check the list to see if this entry is unique in the list.
                boolean isUniqueEntry = true;
                // Duplicates must match both parts exactly, case included.
                for (int j = 0; j < nameFormatList.size(); j++)
                {
                    // Get the entry at this pos.
                    String [] curEntry = (String[])nameFormatList.get(j);
                    // Test equivalence. FIRST.
                    if (curEntry[FIRST_NAME_INDEX].equals(nameEntry[FIRST_NAME_INDEX]))
                    {
                        // Now last.
                        if (curEntry[LAST_NAME_INDEX].equals(nameEntry[LAST_NAME_INDEX]))
                        {
                            // If here, we have a duplicate entry.
                            isUniqueEntry = false;
                            // Found a match, fall out of for loop.
                            break;
                        }
                    }
                }

                // If this entry wasn't a duplicate, add it.
                if (isUniqueEntry == true)
                {
                    nameFormatList.add(nameEntry);
                    // If we've reached the max size for our display, fall out.
                    if (nameFormatList.size() >=nameFormatSize)
                        break;
                }
            } // end if (more than one word.
            else if (numTokens == 1)
            {
                // Add individual name only if it isn't already listed.
                if (!phoneNamesList.contains(trimmedAttachment))
                {
                    phoneNamesList.add(trimmedAttachment);
                    if (phoneNamesList.size() >= nameFormatSize)
                        break;
                }
            }
        } // end main for loop

        // If we have any two-part names, return now.
        if (nameFormatList.size() > 0)
            return nameFormatList;

        // Else, transfer over our individual names using the
        // "empty" placeholder as secondary names, and return.
        for (int i = 0; i < phoneNamesList.size(); i++)
        {
            String [] nameEntry = new String[2];
            nameEntry[FIRST_NAME_INDEX] = (String)phoneNamesList.get(i);
            nameEntry[LAST_NAME_INDEX] = resourceBundle.getString("empty");
            nameFormatList.add(nameEntry);
        }
        return nameFormatList;
    } // end of loadNameFormatModel()

    /*
     * Creates the menu bar with the Continue and Help menus.
     */
    void createMenuBar()
    {
        setJMenuBar(ScreenMenus.createMenuBar
                             (new JMenu[]{createLeftMenu(), createRightMenu()}));

    } // end of createMenuBar()

    /*
     * Creates the left menu.
     */
    final JMenu createLeftMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("continue"), CONTINUE_CMD, this);
    }

    /*
     * Creates the right menu.
     */
    final JMenu createRightMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("help"), HELP_CMD, this);
    }


    /**
     * ActionListener implementation
     */
    public void actionPerformed(ActionEvent ae)
    {
        String actionCommand = ae.getActionCommand();
        // Handle the Radio Buttons Option
        if (FIRST_LAST_OPTION_CMD.equals(actionCommand))
        {
            nameFormatOption = FIRST_LAST_OPTION;
        } // end if (FIRST_LAST_OPTION)
        else if (LAST_FIRST_OPTION_CMD.equals(actionCommand))
        {
            nameFormatOption = LAST_FIRST_OPTION;
        } // end if (LAST_FIRST_OPTION)
        else if (CHINESE_OPTION_CMD.equals(actionCommand))
        {
            nameFormatOption = CHINESE_OPTION;
        } // end if (CHINESE_OPTION)

        // Handle the CANCEL Button Press
        else if (CANCEL_CMD.equals(actionCommand))
        {
            // During a copy, Cancel only clears the flag. The worker notices this before its next
            // entry and then returns to the owner itself, so the owner is not asked twice.
            if (continueCopying)
            {
                continueCopying = false;
            }
            else
            {
                screenOwner.commandRequest(CANCEL_CMD, null);
            }
        }

        // Handle the CONTINUE Button Press
        else if (CONTINUE_CMD.equals(actionCommand))
        {
            // Need to spawn this so it doesn't tie up the EventDispatchThread.
            new Thread()
            {
                public void run()
                {
                    setPriority(Thread.NORM_PRIORITY);
                    continueCopying = true;
                    copyFromSim(pbeArray);
                }
            }.start();
        }

        // Handle the HELP Button Press
        else if (HELP_CMD.equals(actionCommand))
        {
            CommonHelpPane.displayHelp(getParent(), resourceBundle, "title",
                                                        "name_format_help_message");
        }
    }

    /*
     * Sets up the key strokes for this screen.
     */
    private void setupKeyStrokes()
    {
        // Escape maps to CANCEL_CMD whenever focus is inside this frame, so it follows the same
        // rule as the Cancel command during and outside a copy.
        registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /*
     * Copies the SIM entries into the contact list using the
     * selected name format.
     */
    private void copyFromSim(Object [] pbeArray)
    {
        ContactList cl = null;
        try
        {
            // The list is opened READ_WRITE because contacts are both created and updated.
            PIM pim = PIM.getInstance();

            // Open the contact list for the associated mode.
            cl = (ContactList)pim.openPIMList(
                PIM.CONTACT_LIST, PIM.READ_WRITE);

            // Progress Note
            String progressNote = "";

            Date importDate = new Date();

            // Progress Bar dialog //
            final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(this,
                resourceBundle.getString("progress_header"),
                resourceBundle.getString("progress_body_phone"),
                progressNote, true);

            progressMonitor.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Any change of the monitor's "value" property ends the copy loop, the same as
                    // Cancel.
                    if ("value".equals(evt.getPropertyName()))
                        continueCopying = false;
                }
            });

            try
            {
            //The total number of SIM entries to copy
            int sizeFile = pbeArray.length;
             //The number of new entries copied into the contact list
            newEntries = 0;
            // continueCopying is rechecked before each entry, so Cancel or a progress-monitor
            // value change stops the loop after the current entry. The popup and screen change
            // below still run with the count reached so far.
            for (int i = 0; (continueCopying == true) && (i < sizeFile); i++)
            {
                // Skip null entries and entries without name text.
                if ((pbeArray[i] == null) || (((PhoneBookElement)pbeArray[i]).getAttachment() == null))
                    continue;
                // Get the individual entry.
                // First read the raw imported entries and puts them into a cleaner result array
                String [] resultArray = getContactEntriesFromSim((PhoneBookElement)pbeArray[i]);

                // Create a new Contact.
                Contact [] oneContact = new Contact[1];
                // A fresh contact is created for every entry. getTelKeyFromPim may replace it with
                // an existing contact of the same name, and the fresh one is then never committed.
                Contact newContact = cl.createContact();
                oneContact[0] = newContact;

                // Pim key
                int telKey = getTelKeyFromPim(resultArray,cl,oneContact);

                // Use the matching existing contact, if one was found
                newContact = oneContact[0];

                // Index used for the progress note.
                final int lastEntry = i;

                // -1 means the number is already present, so skip the entry.
                if (telKey != -1)
                {
                    // The note is set on the event thread. lastEntry is a final copy of i for the
                    // anonymous class and is shown one-based, so index 2 of 10 entries reads 3 and
                    // 10. Skipped entries do not update the note.
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressMonitor.setNote
                            (MessageFormat.format(resourceBundle.
                            getString("progress_note"),
                            new String[]{String.valueOf(lastEntry + 1),
                            String.valueOf(pbeArray.length)}));
                        }
                    });

                    // Checks for values of the 0x1000000 field.
                    boolean noTelephone = false;
                    // When the contact has no 0x1000000 values, no existing TEL or NAME index is
                    // looked up, so both the number and the name are added as new values.
                    if (newContact.countValues(0x1000000) == 0)
                    {
                        noTelephone = true;
                    }
                    // Return the index for the field matching the key.
                    int indexTel = -1;
                    if (noTelephone != true)
                    {
                        indexTel = getFieldIndex(
                            newContact, Contact.TEL, telKey);
                    }

                    // Get index for current preferred field.
                    int telPreferred = newContact.getPreferredIndex(
                        Contact.TEL);

                    // If a number with the same telKey exists, overwrite it
                    if (indexTel > -1)
                    {
                        // If a preferred number exists,
                        // overwrite the number without the flag.
                        if (telPreferred > -1)
                        {
                            newContact.setString(Contact.TEL, indexTel,
                                telKey, resultArray[PHONE_NUMBER_INDEX]);
                        }
                        // Else preferred index not set.
                        else
                        {
                            newContact.setString(Contact.TEL,
                                indexTel,
                                telKey | Contact.ATTR_PREFERRED,
                                resultArray[PHONE_NUMBER_INDEX]);
                        }

                    }
                    // Else it doesn't exist, so add a new number.
                    else
                    {
                        // If a preferred number exists,
                        // add the number without the flag.
                        if (telPreferred > -1)
                        {
                            newContact.addString(Contact.TEL,
                                telKey, resultArray[PHONE_NUMBER_INDEX]);
                        }
                        // Else preferred index not set,
                        // so make this the preferred.
                        else
                        {
                            newContact.addString(Contact.TEL, (telKey | Contact.ATTR_PREFERRED), resultArray[PHONE_NUMBER_INDEX]);
                        }
                    }

                    // Add the name to the MIDP PIM //

                    // Build the string array element for the NAME
                    String [] nameContact = new String[5];
                    // Only the given and family names are filled; the other slots of the
                    // five-element array stay null.
                    nameContact[Contact.NAME_GIVEN] = resultArray[FIRST_NAME_INDEX];
                    nameContact[Contact.NAME_FAMILY] = resultArray[LAST_NAME_INDEX];

                    // Update or add the name with the standard list index
                    int indexName = -1;
                    // NAME values are matched on attribute 0, so only a name stored without
                    // attributes is overwritten.
                    int nameIndex = 0;

                    if (noTelephone != true)
                    {
                        indexName = getFieldIndex(newContact,Contact.NAME,nameIndex);
                    }

                    // If a name with the same index exists, overwrite it
                    if (indexName > -1)
                    {
                        newContact.setStringArray(Contact.NAME,indexName,
                           nameIndex,nameContact);
                    }
                    // Else it doesn't exist, so add a new name
                    else
                    {
                        newContact.addStringArray(Contact.NAME,nameIndex,nameContact);
                    }

                    // newEntries counts every committed contact, including existing contacts that
                    // only gained a number.
                    newContact.commit();
                    newEntries++;
                }
            }

            }
            finally
            {
                // Close the progress monitor.
                progressMonitor.close();
            }
        }
        catch (PIMException e)
        {
            // After a PIMException the rest of the copy is skipped, but the popup and screen
            // change below still run.
            e.printStackTrace();
        }
        finally
        {
            if (cl != null)
            {
                try
                {
                    cl.close();
                }
                catch (PIMException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Need to call Popup Service in EventDispatchThread.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                String confirmMessage;
                // The singular text is used only for exactly one entry; zero uses the plural text.
                if (newEntries == 1)
                    confirmMessage = resourceBundle.getString("copy_confirm_singular_phone");
                else
                    confirmMessage = resourceBundle.getString("copy_confirm_plural_phone");

                ((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class))
                    .showMessage((newEntries + confirmMessage),
                    Sim2ContactNameFormatScreen.POPUP_DURATION);
                // Control returns to the screen owner with a target screen name once the copy
                // ends, whether it completed or was stopped.
                screenOwner.commandRequest(CANCEL_CMD,
                    "view_sim_phonebook_screen_import");
            }
        });
    }

    /*
     * Splits the raw SIM entry into names, phone number and phone type,
     * according to the selected name format.
     */
    private String [] getContactEntriesFromSim(PhoneBookElement pbEntry)
    {
        // Result slots follow the *_INDEX constants: first name, last name, phone number, type
        // text. Name slots stay null when the chosen format leaves them unset, and the type slot
        // stays null when no type suffix matched.
        String [] result = new String[4];
        String type = null;
        String trimmedAttachment;

        // This is what the data can look like:
        // Name1 Name2 (Mobile)
        // Name1 Name2 (Work)
        // Name1 Name2 (Fax)
        // Name1 Name2 (Home)
        // Name1 Name2 (Other)
        // Name1 Name2 (Pager)
        String attachment = pbEntry.getAttachment().trim();

        // First, isolate the type of phone number if possible.
        if (attachment.endsWith(resourceBundle.getString(MOBILE_NUMBER_KEY)))
            type = resourceBundle.getString(MOBILE_NUMBER_KEY);
        else if (attachment.endsWith(resourceBundle.getString(WORK_NUMBER_KEY)))
            type = resourceBundle.getString(WORK_NUMBER_KEY);
        else if (attachment.endsWith(resourceBundle.getString(HOME_NUMBER_KEY)))
            type = resourceBundle.getString(HOME_NUMBER_KEY);
        else if (attachment.endsWith(resourceBundle.getString(OTHER_NUMBER_KEY)))
            type = resourceBundle.getString(OTHER_NUMBER_KEY);
        else if (attachment.endsWith(resourceBundle.getString(FAX_NUMBER_KEY)))
            type = resourceBundle.getString(FAX_NUMBER_KEY);
        else if (attachment.endsWith(resourceBundle.getString(PAGER_NUMBER_KEY)))
            type = resourceBundle.getString(PAGER_NUMBER_KEY);

        // If we found a type, store it in the PHONE_KEY_INDEX of the result
        // array.
        if (type != null)
        {
            // Entry has a type.
            result[PHONE_KEY_INDEX] = type;
            // and trim accordingly (-1 to cut off the space before the type).
            trimmedAttachment = attachment.substring(0, Math.max(0, attachment.lastIndexOf(type) - 1)).trim();
        }
        else
        {
            // No type, so we do not trim the attachment.
            trimmedAttachment = attachment;
        }

        // Based on the number of tokens, we are here for one of the following:
        // 1) Single name:
        //   Name (Work)
        //   Name
        // 2) First Name AND Last Name:
        //   Name1 Name2 (Other)
        //   Name1 Name2
        // 3) More than two words
        String delimiters = " ,\t\n\r\f";
        // trimmedAttachment excludes the type text and the one character before it. For example,
        // if the mobile type text is "(Mobile)", "Ann Lee (Mobile)" gives "Ann Lee".
        String trimmedName = trimmedAttachment;
        // Commas and tabs also split names here, so "Lee,Ann" gives two tokens.
        StringTokenizer nameTokens = new StringTokenizer(trimmedName, delimiters);
        String firstNameSpace = null;
        String lastNameSpace = null;

        int numTokens = nameTokens.countTokens();
        switch (numTokens)
        {
            // One word.
            case 1:
                firstNameSpace = nameTokens.nextToken();
                // This is an empty string, not null, so isValid treats it as present. With
                // FIRST_LAST the last name is stored as "".
                lastNameSpace = "";
                break;
            // Two words: first and second token.
            case 2:
                firstNameSpace = nameTokens.nextToken();
                lastNameSpace = nameTokens.nextToken();
                break;
            // No words.
            case 0:
                firstNameSpace = "";
                lastNameSpace = "";
                break;
            // More than two tokens. We take the first token as one name
            // and the rest of the string as the other.
            default:
                firstNameSpace = nameTokens.nextToken();
                lastNameSpace = trimmedAttachment.substring(
                firstNameSpace.length() +1).trim();
                break;
        }

        //Transfer the name in the result array from the nameFormatOption
        if (nameFormatOption == FIRST_LAST_OPTION)
        {
            if (isValid(firstNameSpace))
                result[FIRST_NAME_INDEX] = firstNameSpace;
            if (isValid(lastNameSpace))
                result[LAST_NAME_INDEX] = lastNameSpace;
        }
        else if (nameFormatOption == LAST_FIRST_OPTION)
        {
            if (isValid(firstNameSpace))
                result[LAST_NAME_INDEX] = firstNameSpace;
            if (isValid(lastNameSpace))
                result[FIRST_NAME_INDEX] = lastNameSpace;
        }
        else if (nameFormatOption == CHINESE_OPTION)
        {
            // A one-word name reaches the first branch because "" is valid, so the family name
            // becomes "" + "Ann", which is "Ann".
            if ((isValid(firstNameSpace)) &&
                (isValid(lastNameSpace)))
                result[LAST_NAME_INDEX] = lastNameSpace + firstNameSpace;
            else if ((isValid(firstNameSpace)) && (!isValid(lastNameSpace)))
                result[LAST_NAME_INDEX] = firstNameSpace ;
            else if ((!isValid(firstNameSpace)) && (isValid(lastNameSpace)))
                result[LAST_NAME_INDEX] = lastNameSpace ;
        }

        // Set the correct phone number
        result[PHONE_NUMBER_INDEX] = pbEntry.getPhoneNumber().trim();

        // The phone number is trimmed only, and it is compared later against PIM numbers reduced
        // to digits, '+', '*' and '#'.
        return result;
    }

   /*
    * Looks for a contact in the PIM whose name matches the entry.
    * Returns -1 if the matching contact already has the number or a
    * number of the same type, otherwise the key for the entry's number.
    * The matching contact, if found, is stored in oneContact[0].
    */
    private int getTelKeyFromPim(
            String [] incomingEntry,
            ContactList cl,
            Contact [] oneContact)
    {
        String first  = incomingEntry[FIRST_NAME_INDEX];
        String last   = incomingEntry[LAST_NAME_INDEX];
        String phone  = incomingEntry[PHONE_NUMBER_INDEX];
        String attach = null;

        // Build the full name of the entry
        if (first != null && last != null)
            attach = first + " " +last;
        else if (first != null)
            attach = first;
        else
            attach = last;

        // Get the key from the attachment string
        int key = getKey(incomingEntry[PHONE_KEY_INDEX]);

        // key is computed before the search, so every return path yields it unless a duplicate
        // number or type is found.
        try
        {
            // Loop through the Contact List items.
            Enumeration e = null;
            // Only the first contact whose name matches is considered. The method returns from
            // inside this loop as soon as one matches, so later contacts with the same name are
            // never examined.
            for (e = cl.items(); e.hasMoreElements();)
            {
                // Prepare objects.
                Contact c = (Contact)e.nextElement();
                // Clear local vars for reuse.
                String first2 = null;
                String last2 = null;
                String attach2 = null;
                String [] nameList = null;

                // Examine the name list. If no names in this contact,
                // move on to the next contact.
                if (c.countValues(Contact.NAME) > 0)
                {
                    // Stored names are joined given name first, then family name, cut to maxAttach
                    // characters, trimmed, and compared case-insensitively with the incoming text,
                    // which is built the same way. A contact with no NAME value is skipped.
                    nameList = c.getStringArray(Contact.NAME,0);

                    // Create the first and last names.
                    last2 = nameList[Contact.NAME_FAMILY];
                    first2 = nameList[Contact.NAME_GIVEN];

                    // Handle null cases.
                    if (last2 != null && first2 != null)
                        attach2 = first2 + " " + last2;
                    else if (last2 !=null)
                        attach2 = last2;
                    else
                        attach2 = first2;

                    // Truncate, if necessary.
                    if (attach2 != null && attach2.length() > maxAttach)
                        attach2 = attach2.substring(0, maxAttach);

                    // Trim.
                    if (attach2 != null)
                        attach2 = attach2.trim();

                    // Compare ignoring case.
                    if (attach!= null && attach.equalsIgnoreCase(attach2))
                    {
                        // This PIM contact probably has the same name.

                        // Now, verify the number for this contact does not already exist.
                        if (numberAlreadyInContact(phone, c))
                            return -1;

                        // Copy the phone number into this existing contact.
                        oneContact[0] = c;

                        // Reject the entry if the contact already has a
                        // number of the same type.
                        int counterTel = c.countValues(Contact.TEL);
                        // A number of the same type counts as a conflict even when its digits
                        // differ, so the SIM entry is dropped rather than replacing it. For
                        // example, if the contact already holds a work number and the SIM entry is
                        // tagged as work, -1 is returned.
                        for (int i = 0; i < counterTel; i++)
                        {
                            int attributes = c.getAttributes(Contact.TEL,i);
                            // Strip the preferred flag.
                            if ((attributes & Contact.ATTR_PREFERRED) == Contact.ATTR_PREFERRED)
                                attributes = attributes & ~Contact.ATTR_PREFERRED;
                            // Strip the 0x1000000 flag.
                            if ((attributes & 0x1000000) == 0x1000000)
                                attributes = attributes & ~0x1000000;

                            // Is the number of the same type?
                            if (attributes != key)
                            {
                                continue;
                            }
                            else
                            {
                                return -1;
                            }
                         }
                         // The name matched and no number of this type exists, so the caller
                         // writes into the existing contact now held in oneContact[0].
                         return key;
                    }
                }
            }
            // No contact matched, so oneContact[0] still holds the fresh contact the caller
            // created.
            return key;
        }
        catch (PIMException ex)
        {
            ex.printStackTrace();
        }
        // Reached only after a PIMException while listing contacts. The entry is still copied
        // using its key.
        return key;
    }

    /*
     * Gets the correct key type
     * @param attach The type string from the SIM entry
     * @return The attribute of the new number in the MIDP Address book:
     * mobile, work, home, fax or pager; 0 for other or unknown types.
     */
    private int getKey(String attach)
    {
        // 0 covers null, the other type and any text not listed here. Key 0 matches TEL values
        // that have no attributes left once the flags are stripped.
        int key = 0;
        if ((attach!= null) &&
            (!attach.equals(resourceBundle.getString(OTHER_NUMBER_KEY))))
        {
            // This matches only when attach equals the bundle text exactly, which
            // getContactEntriesFromSim ensures by storing that text.
            if (attach.equals(resourceBundle.getString(MOBILE_NUMBER_KEY)))
            {
                key = Contact.ATTR_MOBILE;
            }
            else if (attach.equals(resourceBundle.getString(WORK_NUMBER_KEY)))
            {
                key = Contact.ATTR_WORK;
            }
            else if (attach.equals(resourceBundle.getString(HOME_NUMBER_KEY)))
            {
                key = Contact.ATTR_HOME;
            }
            else if (attach.equals(resourceBundle.getString(FAX_NUMBER_KEY)))
            {
                key = Contact.ATTR_FAX;
            }
            else if (attach.equals(resourceBundle.getString(PAGER_NUMBER_KEY)))
            {
                key = Contact.ATTR_PAGER;
            }
        }
        return key;
    }

    /**
     * Returns true when any TEL value whose attributes share a bit with attrsAll has the same
     * digits as phone. Values with attributes 0 are never compared, so a matching number stored
     * without attributes does not count.
     */
    private boolean numberAlreadyInContact(String phone, Contact c)
    {
        String pimTelString  = null;
        boolean numberExists = false;
        int nbPhone = c.countValues(Contact.TEL);
        // Attribute mask of the numbers to compare against.
        int attrsAll = 16777912;

        for (int j = 0; j < nbPhone; j++)
        {
            pimTelString = c.getString(Contact.TEL,j);
            // Get attribute of this position.
            int attTel = c.getAttributes(Contact.TEL,j);
            // And it bitwise.
            int attResult = attTel & (attrsAll);
            if (attResult != 0)
            {
                // Stops at the first match. The type of the matching value does not matter here.
                numberExists = trimAndCompare(phone,pimTelString);
                if (numberExists)
                    return numberExists;
            }
        }
        return numberExists;
    }

    /*
     * Strips the PIM number of all chars but digits, '+', '*' and '#'
     * and compares it with the given number.
     */
    private boolean trimAndCompare(String phone, String pimTelString)
    {
        // Only the PIM number is stripped, so phone must already be in the stripped form to match.
        // Example: "+1 (555) 010-2000" becomes "+15550102000".
        String allowedChar = "0123456789+*#";
        StringBuffer trimmedBuf = new StringBuffer();

        for (int r = 0; r < pimTelString.length(); r++)
        {
            char curChar = pimTelString.charAt(r);
            if (allowedChar.indexOf(curChar) >= 0)
                trimmedBuf.append(pimTelString.charAt(r));
        }
        String trimmedTel = trimmedBuf.toString();
        // Return true if these are the same number.
        return (phone.equals(trimmedTel));
    }

    /* Returns the index of the value of the given field whose attributes,
     * ignoring the preferred and 0x1000000 flags, equal the given key.
     *
     * @param incomingContact The contact we're checking.
     * @param fieldNum The field (e.g. Contact.TEL).
     * @param key The key (e.g., the ATTR_WORK key) to match.
     *
     * @return -1 if not found, or index to overwrite if found.
     */
    private int getFieldIndex(Contact incomingContact, int fieldNum, int key)
    {
        // Returns the first matching index only, even if later values have the same attributes.
        int returnIndex = -1;

        // Loop for the number of values of the requested field number.
        int counterTel = incomingContact.countValues(fieldNum);
        for (int i = 0; i < counterTel; i++)
        {
            int attributes = incomingContact.getAttributes(fieldNum, i);
            // Clip out the PREFERRED attr.
            if ((attributes & Contact.ATTR_PREFERRED) == Contact.ATTR_PREFERRED)
                attributes = attributes & ~ Contact.ATTR_PREFERRED;
            // Clip out the 0x1000000 flag.
            if ((attributes & 0x1000000) == 0x1000000)
                attributes = attributes & ~0x1000000;
            // Now we have the 'simple attribute'.
            if (attributes == key)
            {
                returnIndex = i;
                break;
            }
        }
        return returnIndex;
    }

    /*
     * Checks whether the string is not null.
     */
    private boolean isValid(String comp)
    {
        // Only null is invalid; an empty string counts as valid.
        boolean valid = (comp != null);
        return valid;
    }
}
