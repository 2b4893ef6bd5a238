package org.taldeTra.sim_phonebook_mgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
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
 * This screen allows the user to select a name format option for copying name to SIM memory.
 */
public class Contact2SimNameFormatScreen extends JInternalFrame implements ActionListener {

    private static final boolean DEBUG = false;
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(
            "org/taldeTra/sim_phonebook_mgr/resources");
    //Command strings, used for menu buttons
    final static String CONTINUE_CMD = "continue";
    final static String HELP_CMD = "help";
    public final static String CANCEL_CMD = "cancel";
    final static String SELECT_CMD = "select";
    final static String FIRST_LAST_OPTION_CMD = "firstLastOption";
    final static String LAST_FIRST_OPTION_CMD = "lastFirstOption";
    final static String CHINESE_OPTION_CMD = "chineseOption";
    final static String FIRST_NAME_KEY = "FIRST_NAME";
    final static String LAST_NAME_KEY = "LAST_NAME";
    final static String MOBILE_NUMBER_KEY = "MOBILE_NUMBER";
    final static String WORK_NUMBER_KEY = "WORK_NUMBER";
    final static String HOME_NUMBER_KEY = "HOME_NUMBER";
    final static String OTHER_NUMBER_KEY = "OTHER_NUMBER";
    final static String FAX_NUMBER_KEY = "FAX_NUMBER";
    final static String PAGER_NUMBER_KEY = "PAGER_NUMBER";
    final static int FIRST_NAME_INDEX = 0;  //used for parsing name model
    final static int LAST_NAME_INDEX = 1;  //used for parsing name model
    final static int PHONE_NUMBER_INDEX = 2;  //used for parsing phone model
    final static int PHONE_KEY_INDEX = 3;  //used for parsing phone model
    final static int POPUP_DURATION = 2000;
    private ScreenOwner screenOwner;
    private static ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
    private PhoneBook phoneBook;
    private int maxAttach;
    private static int FIRST_LAST_OPTION = 1;
    private static int LAST_FIRST_OPTION = 2;
    private static int CHINESE_OPTION = 3;
    private int nameFormatOption = FIRST_LAST_OPTION; //Default is FIRST_LAST_OPTION
    private JRadioButton firstLastOption;
    private JRadioButton lastFirstOption;
    private JRadioButton chineseOption;
    private JLabel[] samples = new JLabel[2];
    final Object[] pbeArray;
    int newEntries;

    
    //Theme property names
    final static String THEME_FONT_PLAIN = "font.system";
    final static String THEME_FONT_BOLD = "font.softkeybar";
    
    /**
     * pbeObjects must be an Object[] holding PhoneBookElement items. Any other type fails the cast
     * here.
     */
    public Contact2SimNameFormatScreen(Object pbeObjects, ScreenOwner screenOwner) {
        pbeArray = (Object[]) pbeObjects;
        this.screenOwner = screenOwner;
        initComponents();
    }

    
    private void initComponents() {
        this.setTitle(resourceBundle.getString("select_format"));
        this.setFrameIcon(SimPhonebookMgrXlet.getSimPhonebookIcon());

        // Load the theme objects for the text pane and labels
        Font plainFont = (Font)themeService.getThemeObject(THEME_FONT_PLAIN, Font.class);

        // Create the description text pane
        JTextArea nameFormatDescription = new JTextArea(resourceBundle.getString("name_format"));
        nameFormatDescription.setEditable(false);
        nameFormatDescription.setLineWrap(true);
        nameFormatDescription.setWrapStyleWord(true);
        nameFormatDescription.setFont(plainFont);
        nameFormatDescription.setFocusable(false);
        nameFormatDescription.setOpaque(false);

        // Initialise options
        firstLastOption = new JRadioButton(resourceBundle.getString("firstLast"));
        firstLastOption.setActionCommand(FIRST_LAST_OPTION_CMD);
        firstLastOption.addActionListener(this);
        firstLastOption.setEnabled(false);

        lastFirstOption = new JRadioButton(resourceBundle.getString("lastFirst"));
        lastFirstOption.setActionCommand(LAST_FIRST_OPTION_CMD);
        lastFirstOption.addActionListener(this);
        lastFirstOption.setEnabled(false);

        chineseOption = new JRadioButton(resourceBundle.getString("chineseFormat"));
        chineseOption.setActionCommand(CHINESE_OPTION_CMD);
        chineseOption.addActionListener(this);
        chineseOption.setEnabled(false);

        // The group allows only one of the three options to be selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(firstLastOption);
        group.add(lastFirstOption);
        group.add(chineseOption);
    
        
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        
        
        nameFormatDescription.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPanel.add(nameFormatDescription, BorderLayout.NORTH);
        
        Box optionsPanel = Box.createVerticalBox();
        optionsPanel.add(Box.createVerticalStrut(5));
        
        firstLastOption.setAlignmentX(Component.LEFT_ALIGNMENT);
        optionsPanel.add(firstLastOption);
        optionsPanel.add(Box.createVerticalStrut(3));
        
        lastFirstOption.setAlignmentX(Component.LEFT_ALIGNMENT);
        optionsPanel.add(lastFirstOption);
        optionsPanel.add(Box.createVerticalStrut(3));
        
        chineseOption.setAlignmentX(Component.LEFT_ALIGNMENT);
        optionsPanel.add(chineseOption);
        optionsPanel.add(Box.createVerticalStrut(5));
        
        contentPanel.add(optionsPanel, BorderLayout.CENTER);
        
        // The content is wrapped in a scroll pane so a long description and the options stay
        // reachable on a small screen.
        this.getContentPane().add(new JScrollPane(contentPanel), BorderLayout.CENTER);

        // Obtain the sim phonebook info in a separate thread
        new Thread() {
            public void run() {
                setPriority(Thread.NORM_PRIORITY);
                
                getSimPhoneBook();
                
                // Create the menu bar on the EDT
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        firstLastOption.setEnabled(true);
                        lastFirstOption.setEnabled(true);
                        chineseOption.setEnabled(true);
                        createMenuBar();
                        setupKeyStrokes();
                    }
                });
            }
        }.start();
    }

    
    /**
     * phoneBook and maxAttach are set only when a PhoneBookReply comes back with error code -1.
     * Otherwise they keep their defaults of null and 0.
     */
    private void getSimPhoneBook() {
        // get phone-book information for Sim-card
        int[] pbInfo = PhoneServiceDialerProxy.getInstance().querySIMPhoneBook();
        if (pbInfo != null) {
            // Reads slots 1 through the reported capacity, so the whole SIM phonebook is loaded.
            PhoneReply repl = PhoneServiceDialerProxy.getInstance().readSIMPhoneBook(1, pbInfo[PhoneBookReply.CAPACITY]);
            if (repl != null && repl.errorCode() == -1 && repl instanceof PhoneBookReply) {
                phoneBook = ((PhoneBookReply) repl).phonebook;
                maxAttach = pbInfo[PhoneBookReply.MAXATTACH]; // maximum attachment length on the SIM
            }
        }
    }
    
    
    private ArrayList loadNameFormatModel() {

        int maxEntries = samples.length;  //maximum number of samples to display
        ArrayList<String[]> nameList = new ArrayList(maxEntries); //name pairs found
        String[] nameEntries;  //current name pair
        ArrayList<String> onlyNumEntries = new ArrayList();  //store single-token names

        int numEntries = Math.min(pbeArray.length, samples.length); // scan no more entries than there are samples

        // Look for PhoneBookElements with usable names (first and last name).
        // If valid names exist, store them in the list.
        // If only single names exist, save up to maxEntries in an alternate list.
        for (int i = 0; i < numEntries; i++) {

            PhoneBookElement pbe = (PhoneBookElement) pbeArray[i]; // get the phonebook element from the array.

            if (pbe != null && pbe.getAttachment() != null) { //if a valid pbe with a valid attachment exists...

                String attach = pbe.getAttachment().trim();
                String nameString = null;

                // if the attachment is a phone description...
                if (attach.endsWith(resourceBundle.getString("MOBILE_NUMBER")) ||
                    attach.endsWith(resourceBundle.getString("WORK_NUMBER")) ||
                    attach.endsWith(resourceBundle.getString("HOME_NUMBER")) ||
                    attach.endsWith(resourceBundle.getString("OTHER_NUMBER")) ||
                    attach.endsWith(resourceBundle.getString("FAX_NUMBER")) ||
                    attach.endsWith(resourceBundle.getString("PAGER_NUMBER"))) {
                    // get the name, without the phone description
                    nameString = attach.substring(0, attach.lastIndexOf("(") -  1).trim(); 
                } else {
                    nameString = attach;
                }

                StringTokenizer tokenizer = new StringTokenizer(nameString);
                int tokenCount = tokenizer.countTokens();

                // verify if a usable first and last name exist. The first token is
                // the first name, the rest of the string is the last name.
                if (tokenCount > 1) {
                    nameEntries = new String[2];
                    nameEntries[FIRST_NAME_INDEX] = tokenizer.nextToken();
                    nameEntries[LAST_NAME_INDEX] = nameString.substring(nameEntries[FIRST_NAME_INDEX].length() + 1).trim();

                    // avoid duplicate entries
                    boolean hasNames = true;

                    for (int m = 0; m < nameList.size(); m++) {
                        String[] entry = nameList.get(m);

                        if (entry[FIRST_NAME_INDEX].equals(nameEntries[FIRST_NAME_INDEX]) &&
                                entry[LAST_NAME_INDEX].equals(nameEntries[LAST_NAME_INDEX])) {
                            hasNames = false;

                            break; //stop checking once we have found the entry
                        }
                    }

                    if (hasNames) {
                        nameList.add(nameEntries);  //add the new name pair

                        if (nameList.size() >= maxEntries) {
                            break; //nothing else to check
                        }
                    }
                } else if (tokenCount == 1) { //No valid names (only a first or last name given),...
                    // keep the single name
                    if (!onlyNumEntries.contains(nameString)) {
                        onlyNumEntries.add(nameString);

                        if (onlyNumEntries.size() >= maxEntries) {
                            break; //nothing else to check
                        }
                    }
                }
            }
        }  //for loop

        if (nameList.size() > 0) { //if we have valid names...
            return nameList;
	} else { //otherwise... (no names)
            for (int i = 0; i < onlyNumEntries.size(); i++) {
                nameEntries = new String[] {onlyNumEntries.get(i), resourceBundle.getString("empty")};
                nameList.add(nameEntries);
            }
	}

	return nameList;
    }

    
    void createMenuBar() {
        JMenu leftMenu = createLeftMenu();
        JMenu rightMenu = createRightMenu();
        this.setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{leftMenu, rightMenu}));
    }

    
    final JMenu createLeftMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("continue"), CONTINUE_CMD, this);
    }

    
    final JMenu createRightMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("help"), HELP_CMD, this);
    }

    
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        // The three format options only record the choice in nameFormatOption.
        if (FIRST_LAST_OPTION_CMD.equals(cmd)) {
            nameFormatOption = FIRST_LAST_OPTION;
        } else if (LAST_FIRST_OPTION_CMD.equals(cmd)) {
            nameFormatOption = LAST_FIRST_OPTION;
        } else if (CHINESE_OPTION_CMD.equals(cmd)) {
            nameFormatOption = CHINESE_OPTION;
        } else if (CANCEL_CMD.equals(cmd)) {
            screenOwner.commandRequest(CANCEL_CMD, null);
        } else if (CONTINUE_CMD.equals(cmd)) {
            // start a thread to copy entries into the sim phone book
            new Thread() {
                public void run() {
                    setPriority(Thread.NORM_PRIORITY);
                    copyToSim(pbeArray);
                }
            }.start();
        } else if (HELP_CMD.equals(cmd)) {
            CommonHelpPane.displayHelp(
                getParent(), resourceBundle, "title", "name_format_help_message");
        }
    }

    
   private void setupKeyStrokes() {
       // Register the cancel key
       this.registerKeyboardAction(this, CANCEL_CMD,
               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
   
    // 
    // Function to copy names to sim phone book
    //
    private void copyToSim(Object[] pbeArray) {        
        // The SIM could not be read: say so and go back, as the SIM phonebook screen does.
        if (phoneBook == null) {
            ((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(resourceBundle.getString("no_sim"), POPUP_DURATION);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenOwner.commandRequest(CANCEL_CMD, null);
                }
            });
            return;
        }
        int capacity = phoneBook.getCapacity();
        int used = phoneBook.getSize();

        // if the SIM is empty and its capacity is less than the number of names, display warning
        if ((used == 0) & (capacity < pbeArray.length)) {
            warningFullSim();
            return;
        }

        String note = "";
        Date started = new Date();
        // display a progress bar
        final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor
                (this, resourceBundle.getString("progress_header"),
                resourceBundle.getString("progress_body_sim"), note, false);

        newEntries = 0;
        // Every number is length-checked before any entry is cleaned or queued, so one number that
        // is too long aborts the whole copy with nothing written. The check uses the trimmed
        // number as given, before cleanEntry removes any characters.
        for (int i=0; i<pbeArray.length; i++) {
            PhoneBookElement pbe = (PhoneBookElement) pbeArray[i];
            // to copy into SIM card, the phone number must not exceed the maximum length
            // if any entry overflows, return
            if (ifLengthOverflow(pbe)) {
                progressMonitor.close();    // close the progressBar
                warningTooBigForSim(pbe.getAttachment());
                return;
            }
        }
        
        // collect the new elements to insert into the SIM
        PhoneBookElement[] insertList = new PhoneBookElement[capacity];
        int remain = capacity - used;

        for (int index = 0; index < pbeArray.length; index++) {
            // A final copy of the loop index so the progress update on the event thread can read
            // it. The third of ten entries shows as 3 and 10 in the progress note.
            final int k = index;
            PhoneBookElement pbe = (PhoneBookElement) pbeArray[index];
            formatName(pbe);
            cleanEntry(pbe);

            // 1) if sim is empty
            // 2) if the entry is a new entry,  add into the list
            if ((!(used == 0)) && (!notInSim(pbe))) {
                continue;
            }

            // before adding to the insert list, check if there is enough space
            if (remain <= 0) {
                warningFullSim();
                progressMonitor.close();    // close the progressBar

                return;
            }

            // Progress text is updated through the event queue because copyToSim runs on a worker
            // thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progressMonitor.setNote(
                            MessageFormat.format(resourceBundle.getString("progress_note"),
                            new String[] {String.valueOf(k + 1), String.valueOf(pbeArray.length)}));
                }
            });
            insertList[newEntries++] = pbe;
                
            // after adding to list, check if there is enough space
            if (newEntries > remain) {
                warningFullSim();
                progressMonitor.close();    // close the progressBar
                return;
            }
        }

        // update SIM
        if (newEntries > 0) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progressMonitor.setNote(resourceBundle.getString("progress_update_sim"));
                }
            });
            phoneBook.removeBlock(1, capacity);
                
            for (int k = 0; k < newEntries; k++) {
                phoneBook.insertElement(insertList[k]);
            }
                
            // Write the data once we are done copying to the sim
            PhoneReply rep = PhoneServiceDialerProxy.getInstance().writeSIMPhoneBook(phoneBook, false);
            // This code and message pair shows the too-big warning with no name attached and skips
            // the confirmation popup.
            if (rep != null && rep.errorCode() == 1033 &&
                    rep.getErrorMsg().equals("number_too_long")) {
                warningTooBigForSim("");
                progressMonitor.close();    // close the progressBar
                return;
            }
            // Any other failed write (no reply: the SIM is gone) says so and skips the popup too.
            if (rep == null || rep.errorCode() != -1) {
                ((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(resourceBundle.getString("no_sim"), POPUP_DURATION);
                progressMonitor.close();    // close the progressBar
                return;
            }
        }
            
        // close the progress dialog
        progressMonitor.close();

        // display the popup message
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                String simStr = new String();
                // Exactly one copied entry uses the singular text. Any other count, including 0,
                // uses the plural text. The count is put in front of the text.
                if (newEntries == 1) {
                    simStr = resourceBundle.getString("copy_confirm_singular_sim");
                } else {
                    simStr = resourceBundle.getString("copy_confirm_plural_sim");
                }
                String message = newEntries + simStr;
                ((SystemPopupService)TaldeTraPlatform.getService(SystemPopupService.class)).showMessage(message, POPUP_DURATION);
                  // Asks the owner to cancel once the confirmation has been shown.
                  screenOwner.commandRequest(CANCEL_CMD, null);
            }
        });
    }  
    
   /**
    * True when the trimmed number is longer than SimPhonebookMgrXlet.maxNumLength. A number
    * exactly at the limit is accepted.
    */
   private boolean ifLengthOverflow(PhoneBookElement pbe) {
       
       // If phone number is longer than the SIM allows, return true
       if ((pbe.getPhoneNumber()).trim().length() > SimPhonebookMgrXlet.maxNumLength) {
           return true;
       }
       
        return false;
   }
   
   /**
    * SIM entries are looked up by the Integer indices the iterator returns. A match needs the same
    * trimmed number and nameMatches on the trimmed attachments.
    */
   private boolean notInSim(PhoneBookElement pbe) {
        for (Iterator it = phoneBook.iterator(); it.hasNext();) {
            // Lookup the phone book element corresponding to this entry
            int index = ((Integer) it.next()).intValue();
            PhoneBookElement pbeNow = phoneBook.readElement(index);
            // A SIM entry without a number or a name matches no contact.
            if (pbeNow.getPhoneNumber() == null || pbeNow.getAttachment() == null) {
                continue;
            }
            String numberNow = pbeNow.getPhoneNumber().trim();
            String attachmentNow = pbeNow.getAttachment().trim();
            
            if (numberNow.equals(pbe.getPhoneNumber().trim()) &&
                    nameMatches(attachmentNow, pbe.getAttachment().trim())) {
                return false;
            }
        }

        return true;
    }
   
   
    /**
     * Writes the entry's name ("First Last", then the number's label) in the chosen format:
     * "Sam Stone (m)" becomes "Stone Sam (m)" with Last First and "StoneSam (m)" with the Chinese
     * format. The first word is the first name and the rest the last name.
     */
    private void formatName(PhoneBookElement pbe) {
        String attach = pbe.getAttachment().trim();
        String label = attach.endsWith(")") && attach.lastIndexOf(" (") > 0 ? attach.substring(attach.lastIndexOf(" (")) : "";
        String name = attach.substring(0, attach.length() - label.length());
        int space = name.indexOf(' ');
        if (space > 0 && nameFormatOption != FIRST_LAST_OPTION) {
            String separator = nameFormatOption == LAST_FIRST_OPTION ? " " : "";
            pbe.setAttachment(name.substring(space + 1).trim() + separator + name.substring(0, space) + label);
        }
    }

    /**
     * Keeps only the characters in phoneChars, e.g. "+1 (555) 010-9999" becomes "+15550109999".
     * The element is updated only when something was removed. Attachments longer than maxAttach
     * are shortened in place.
     */
    private void cleanEntry(PhoneBookElement pbe) {
       // clean up the phone number
        String phoneChars = "0123456789+*#pP";
        String phoneNumber = pbe.getPhoneNumber().trim();
        StringBuffer sb = new StringBuffer();
        
        for (int k = 0; k < phoneNumber.length(); k++) {
            if (phoneChars.indexOf(phoneNumber.charAt(k)) >= 0) {
                sb.append(phoneNumber.charAt(k));
            }
        }
        if (!phoneNumber.equals(sb.toString())) {
            pbe.setPhoneNumber(sb.toString());
        }
            
        // clean up the attachment
        String attachment = pbe.getAttachment().trim();
        if (attachment.length() > maxAttach) {
            String end = null;
            if (attachment.endsWith(resourceBundle.getString("MOBILE_NUMBER"))) {
                end = resourceBundle.getString("MOBILE_NUMBER"); 
            } else if (attachment.endsWith(resourceBundle.getString("WORK_NUMBER"))) {
                end = resourceBundle.getString("WORK_NUMBER"); 
            } else if (attachment.endsWith(resourceBundle.getString("HOME_NUMBER"))) {
                end = resourceBundle.getString("HOME_NUMBER"); 
            } else if (attachment.endsWith(resourceBundle.getString("OTHER_NUMBER"))) {
                end = resourceBundle.getString("OTHER_NUMBER"); 
            } else if (attachment.endsWith(resourceBundle.getString("FAX_NUMBER"))) {
                end = resourceBundle.getString("FAX_NUMBER"); 
            } else if (attachment.endsWith(resourceBundle.getString("PAGER_NUMBER"))) {
                end = resourceBundle.getString("PAGER_NUMBER"); 
            }
            
            String newAttachment = null;
            // When a known phone-description suffix starts before maxAttach, the suffix is dropped
            // together with the one character before it, and the rest is trimmed. Otherwise the
            // text is cut to its first maxAttach characters, then trimmed.
            if (end != null && attachment.lastIndexOf(end) < maxAttach) {
                newAttachment = attachment.substring(0, attachment.lastIndexOf(end) - 1).trim();
            } else {
                newAttachment = attachment.substring(0, maxAttach).trim();
            }
            pbe.setAttachment(newAttachment);
        }     
   }
   
   
    /**
     * Names match case-insensitively, either as they are or once a known phone-description suffix
     * is removed from either side. So a plain name matches the same name carrying a suffix.
     */
    private boolean nameMatches(String n1, String n2) {
        // Check an exact match for names
        if (n1.equalsIgnoreCase(n2)) {
            return true;
        }
        
        // Check match for name without phone description
        String name1 = n1;
        String name2 = n2;
        
        if (n1.endsWith(resourceBundle.getString("MOBILE_NUMBER"))  ||
            n1.endsWith(resourceBundle.getString("WORK_NUMBER"))    ||
            n1.endsWith(resourceBundle.getString("HOME_NUMBER"))    ||
            n1.endsWith(resourceBundle.getString("OTHER_NUMBER"))   ||
            n1.endsWith(resourceBundle.getString("FAX_NUMBER"))     ||
            n1.endsWith(resourceBundle.getString("PAGER_NUMBER"))) {
            // The name is the text before the character that precedes the last "(", trimmed.
            name1 = (n1.substring(0, Math.max(0, n1.lastIndexOf("(") - 1))).trim(); // get the name, without the phone description
        }
        
        if (n2.endsWith(resourceBundle.getString("MOBILE_NUMBER")) ||
            n2.endsWith(resourceBundle.getString("WORK_NUMBER"))   ||
            n2.endsWith(resourceBundle.getString("HOME_NUMBER"))   ||
            n2.endsWith(resourceBundle.getString("OTHER_NUMBER"))  ||
            n2.endsWith(resourceBundle.getString("FAX_NUMBER"))    ||
            n2.endsWith(resourceBundle.getString("PAGER_NUMBER"))) {
            name2 = (n2.substring(0, n2.lastIndexOf("(") - 1)).trim(); // get the name, without the phone description
        }
            
        if (name1.equalsIgnoreCase(name2)) {
            return true;
        }
        
        return false;
    } 
         
  
    /**
     * Shows a warning with a single back button in an internal frame over the parent.
     */
    private void warningFullSim() {
        String back = resourceBundle.getString("back");
                
        JOptionPane pane = new JOptionPane(
            resourceBundle.getString("delete_on_sim"),
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            null,
            new Object[] {back});
        pane.createInternalFrame(
                getParent(), resourceBundle.getString("people_on_phone"));
    }
    
    
    /**
     * The message is the too_big_for_sim text, a colon, then the attachment, which may be empty.
     */
    private void warningTooBigForSim(String attachment) {
        String back = resourceBundle.getString("back");
        
        JOptionPane pane = new JOptionPane(
            resourceBundle.getString("too_big_for_sim") + ":" + attachment,
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            null,
            new Object[] {back});
        pane.createInternalFrame(
                getParent(), resourceBundle.getString("people_on_phone"));
    }
}
