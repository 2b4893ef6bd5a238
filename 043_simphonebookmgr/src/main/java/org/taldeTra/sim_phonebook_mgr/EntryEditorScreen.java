/*
 * Builds an internal frame with a name field and a number field for one SIM phone book entry,
 * reading the phone book and the name length limit from the dialer proxy when no book is passed
 * in. The constructor settles the book, the entry and its index, then initComponents builds the
 * fields and two soft-key menus whose layout depends on the virtual delete key desktop property.
 * Menu commands and Escape all arrive at actionPerformed. On save, handleSave compares the trimmed
 * field text with the stored entry, normalizes the entry with cleanEntry, inserts or replaces it
 * in the book, writes it to the SIM and reports back to the screen owner. SizedDocumentFilter caps
 * the name field at maxAttach, or at a lower cap once any character above 255 is present.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.popup.SystemPopupService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Full-screen editor for creating a new SIM phone book entry or editing
 * an existing one.
 */
public class EntryEditorScreen extends JInternalFrame
    implements ActionListener {

    private static final boolean DEBUG = false;
    /**
     * Read once when the class loads. When true, the left menu holds insert pause, save and help
     * and the right menu is empty; when false, the left menu is a single Save menu and the right
     * menu holds insert pause and help.
     */
    private static final boolean isVDK =
        ((Boolean) Toolkit.getDefaultToolkit().getDesktopProperty(
            "net.taldeTra.screen.0.VirtualDeleteKey")).booleanValue();

    /**
     * Inserted at the caret by the insert pause command; 'p' is also one of the characters
     * cleanEntry keeps in a number.
     */
    private static final char PAUSE_CHAR = 'p';

    /**
     * Command strings given to the menu items and matched in actionPerformed; SAVE_CMD and
     * CANCEL_CMD are also passed on to the screen owner through commandRequest.
     */
    final static String INSERT_PAUSE_CMD =
        "entry_editor_insert_pause_cmd";
    final static String SAVE_CMD = "entry_editor_save_cmd";
    final static String HELP_CMD = "entry_editor_help_cmd";
    final static String CANCEL_CMD = "entry_editor_cancel_cmd";

    /**
     * Assigned by whichever of createLeftMenu or createRightMenu builds the options menu. isVDK
     * selects one branch, so saveMenuItem is set only when it is true and saveMenu only when it is
     * false.
     */
    private JMenuItem insertPauseMenuItem;
    private JMenu saveMenu;
    private JMenuItem saveMenuItem;
    private JMenuItem helpMenuItem;

    private ScreenOwner screenOwner;
    private ResourceBundle resourceBundle;
    private JPanel mainPanel;
    private JTextField numberField;
    private JTextField nameField;
    private PhoneBook phoneBook;
    /**
     * Either the element passed in or one made by phoneBook.makeElement(); it stays null when no
     * book was passed and none could be read, and handleSave then only cancels.
     */
    private PhoneBookElement entry;
    /**
     * -1 for a new entry until handleSave replaces it with the index returned by insertElement.
     */
    private int phoneBookIndex;
    /**
     * Stays 0 when the SIM query returns null; the name filter then admits no text, since (0 - 1)
     * / 2 is also 0 in integer division.
     */
    private int maxAttach;
    /**
     * True only when the entry was made here by makeElement; it selects the title, insert versus
     * replace, and the created or updated message.
     */
    private boolean new_entry = false;

    /**
     * Constructs a full-screen editor for creating a new entry.
     */
    public EntryEditorScreen(ScreenOwner _screenOwner) {
        // A null book, a null entry and index -1 make the other constructor read the whole SIM
        // phone book and make a fresh element.
        this(_screenOwner, null, null,  -1);
    }

    /**
     * Constructs a full-screen editor for the given entry.
     */
  public EntryEditorScreen(ScreenOwner _screenOwner, PhoneBook _pb,
                           PhoneBookElement _pbe, int pbi) {

        screenOwner = _screenOwner;

        // With a book supplied, the service is queried only for the attachment limit.
        if (_pb != null) {
            phoneBook = _pb;

            // the maximum attachment length comes from the service
            int[] tmpQueryResult = PhoneServiceDialerProxy.getInstance().querySIMPhoneBook();
            if (tmpQueryResult != null) {
                maxAttach = tmpQueryResult[PhoneBookReply.MAXATTACH];
            }
        }
        else {
            int[] tmpQuerySIMResult;
            PhoneReply tmpReplySIMResult;
            tmpQuerySIMResult = PhoneServiceDialerProxy.getInstance().
                querySIMPhoneBook();

            // The query result supplies the capacity, so records 1 through CAPACITY are read to
            // build the book.
            if (tmpQuerySIMResult != null) {
                // the retrieval to create the phoneBook
                tmpReplySIMResult = PhoneServiceDialerProxy.getInstance().
                    readSIMPhoneBook(1, tmpQuerySIMResult[PhoneBookReply.
                                     CAPACITY]);

                // An error code of -1 is what this class treats as success, the same test used
                // after the write. The instanceof check guards the cast; on any failure phoneBook
                // stays null and maxAttach stays 0.
                if (tmpReplySIMResult != null && tmpReplySIMResult.errorCode() == -1 && tmpReplySIMResult instanceof PhoneBookReply) {
                    phoneBook = ( (PhoneBookReply) tmpReplySIMResult).phonebook;
                    maxAttach = tmpQuerySIMResult[PhoneBookReply.MAXATTACH];
                }
                else {
                    System.err.println("EntryEditorScreen: SimPhoneBook error...\n" +
                        (tmpReplySIMResult != null ? tmpReplySIMResult.getErrorMsg() : null));

                } // end else

            }

        } // end else
        if (_pbe != null) {
            entry = _pbe;
        }
        else {
            if (phoneBook != null) {

                entry = phoneBook.makeElement();

                new_entry = true;
            }

        } // end else

        // Kept as given here; for a new entry it is replaced on save.
        phoneBookIndex = pbi;

        resourceBundle = ResourceBundle.getBundle(
            "org/taldeTra/sim_phonebook_mgr/resources");

        // Builds the number text with a pause at the caret and sets it later on the event queue,
        // in the same way as insertChar. It is disabled at construction.
        insertPauseAction = new AbstractAction(resourceBundle.getString(
            "insert_pause"))
        {
            public void actionPerformed(ActionEvent e) {
                String s = numberField.getText();
                int position = numberField.getCaretPosition();
                final StringBuffer finalBuf =
                    new StringBuffer(s).insert(position, PAUSE_CHAR);
                Runnable r = new Runnable() {
                        public void run() {
                            numberField.setText(finalBuf.toString());
                        }
                    };
                EventQueue.invokeLater(r);
            }
        };

        insertPauseAction.setEnabled(false);

        // Must come last, because initComponents reads entry, new_entry and resourceBundle.
        initComponents();
    }

    private void initComponents() {

        setFrameIcon(SimPhonebookMgrXlet.getSimPhonebookIcon());

        // The title shows whether the entry was created here or passed in.
        if (this.new_entry == true) {
            setTitle(resourceBundle.getString("new_entry"));
        }
        else {
            setTitle(resourceBundle.getString("edit_entry"));
        }

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mainPanel.add(Box.createVerticalStrut(5));

        JLabel tmpNameLabel = new JLabel(resourceBundle.getString("name"));

        mainPanel.add(tmpNameLabel);

        nameField = new JTextField();
        // Prefilled before the filter is installed below, so the stored attachment is not checked
        // against the length limit.
        if (entry != null)
          nameField.setText(entry.getAttachment());
	// The name field gets a component type and a text default input mode; the number field gets a
	// different type and no default mode.
	ComponentType.setComponentType(nameField, 1572864);
	DefaultInputMode.setDefaultInputMode(nameField, DefaultInputMode.TEXT);
        setDocumentFilter(nameField, new SizedDocumentFilter());
        mainPanel.add(nameField);

        mainPanel.add(Box.createVerticalStrut(10));

        JLabel tmpNumberLabel = new JLabel(resourceBundle.getString("number"));

        mainPanel.add(tmpNumberLabel);

        // The number field has no document filter; cleanEntry strips unwanted characters on save
        // instead.
        numberField = new JTextField();
        if (entry != null)
          numberField.setText(entry.getPhoneNumber());
	ComponentType.setComponentType(numberField, 3);
        mainPanel.add(numberField);

        // ScreenMenus.createMenuBar takes the left menu at index 0 and the right menu at index 1;
        // both slots are always filled.
        JMenu[] arrayOfMenus = new JMenu[2];

        arrayOfMenus[0] = createLeftMenu();
        arrayOfMenus[1] = createRightMenu();

        JMenuBar menuBar = ScreenMenus.createMenuBar(arrayOfMenus);

        setJMenuBar(menuBar);

        // Escape pressed while any field inside mainPanel has focus sends CANCEL_CMD to
        // actionPerformed.
        mainPanel.registerKeyboardAction(this, CANCEL_CMD,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
            0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;

        // Placed at NORTH so the fields keep their preferred height at the top of the frame.
        getContentPane().add(mainPanel, BorderLayout.NORTH);

    }

    private JMenu createLeftMenu() {
        JMenu theMenu;

        if (isVDK == true) {
            theMenu = new JMenu(resourceBundle.getString("options"));
            theMenu.addMenuListener(new MenuListener()
            {
                public void menuCanceled(MenuEvent e) {
                }

                public void menuDeselected(MenuEvent e) {}

                // Enablement is recomputed each time the menu opens, so it reflects the current
                // focus owner and phone book size.
                public void menuSelected(MenuEvent e) {
                    toggleLeftMenuItems();
                }
            });

            insertPauseMenuItem = ScreenMenus.addMenuItem(theMenu,
                resourceBundle.getString("insert_pause"), INSERT_PAUSE_CMD,
                this);

            theMenu.addSeparator();

            saveMenuItem = ScreenMenus.addMenuItem(theMenu,
                resourceBundle.getString("save"), SAVE_CMD, this);

            theMenu.addSeparator();

            helpMenuItem = ScreenMenus.addMenuItem(theMenu,
                resourceBundle.getString("help"), HELP_CMD, this);

            helpMenuItem.setEnabled(true);

        }
        else {
            // Without the virtual delete key, the left soft key is a single Save menu that fires
            // SAVE_CMD directly.
            saveMenu = ScreenMenus.createSingleMenu(resourceBundle.getString(
                "save"), SAVE_CMD, this);
            theMenu = saveMenu;
        }

        return theMenu;
    }

    private JMenu createRightMenu() {
        JMenu theMenu;

        if (isVDK == false) {
            theMenu = new JMenu(resourceBundle.getString("options"));
            theMenu.addMenuListener(new MenuListener()
            {
                public void menuCanceled(MenuEvent e) {
                }

                public void menuDeselected(MenuEvent e) {}

                public void menuSelected(MenuEvent e) {
                    toggleRightMenuItems();
                }
            });

            insertPauseMenuItem = ScreenMenus.addMenuItem(theMenu,
                resourceBundle.getString("insert_pause"), INSERT_PAUSE_CMD,
                this);

            helpMenuItem = ScreenMenus.addMenuItem(theMenu,
                resourceBundle.getString("help"), HELP_CMD, this);

            helpMenuItem.setEnabled(true);

        }
        else {
            // An empty menu fills the right slot so the bar still receives two menus.
            theMenu = new JMenu();
        }

        return theMenu;
    }

    private void toggleLeftMenuItems() {
        if (isVDK == true) {
            KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();

            JComponent focusOwner = (JComponent) kfm.getFocusOwner();

            // Insert pause is offered only while the number field owns focus.
            insertPauseMenuItem.setEnabled(focusOwner.equals(numberField));

            if (saveMenuItem != null) {
                // The comparison is made each time the menu opens; with capacity 100 and size 100,
                // Save stays enabled.
                saveMenuItem.setEnabled(phoneBook.getSize() <=
                                        phoneBook.getCapacity());
            }
        }
        else
         {
            if (saveMenu != null) {
                // we're still below the capacity even without the new entry
                saveMenu.setEnabled(phoneBook.getSize() <
                                    phoneBook.getCapacity());
            }

        } // end else
    }

    private void toggleRightMenuItems() {
        if (isVDK == false) {
            KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();

            JComponent focusOwner = (JComponent) kfm.getFocusOwner();

            // Only insert pause is toggled here; help stays enabled as set in createRightMenu.
            insertPauseMenuItem.setEnabled(focusOwner.equals(numberField));
        }
    }

    /**
     * Reads the text and caret, builds the new string, and queues setText on the event dispatch
     * thread with invokeLater, so the change lands after the current event returns. Example: text
     * "555", caret 3, gives "555p".
     */
    private void insertChar(char myChar) {

        String s = numberField.getText();

        int position = numberField.getCaretPosition();

        final StringBuffer finalBuf =
            new StringBuffer(s).insert(position, myChar);

        Runnable r = new Runnable() {
                public void run() {
                    numberField.setText(finalBuf.toString());
                }
            };

        EventQueue.invokeLater(r);
    }

    /**
     * Handles the insert pause, save, help and cancel commands of this screen.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (INSERT_PAUSE_CMD.equals(command)) {
            insertChar(PAUSE_CHAR);
        }
        else if (SAVE_CMD.equals(command)) {
            handleSave();
        }
        else if (HELP_CMD.equals(command)) {
            // The help pane needs the xlet container, so this cast requires the screen owner to be
            // a SimPhonebookMgrXlet.
            CommonHelpPane.displayHelp(((SimPhonebookMgrXlet) screenOwner).
                                       getXletContainer(), resourceBundle,
                                       "title_mgr",
                                       "entry_editor_help_message");
        } // end else if HELP
        else if (CANCEL_CMD.equals(command)) {
            // Edits still in the fields are not copied into the entry before it is passed back.
            screenOwner.commandRequest(command, entry);
        } // end else if CANCEL

    }

    private void handleSave() {

        boolean changeEntry = false;

        // No entry to save, so the editor is closed as a cancel.
        if (entry == null) {
            screenOwner.commandRequest(CANCEL_CMD, entry);
            return;
        }

        // Both names are trimmed before comparison, so a stored "Ann" and a field " Ann " count as
        // unchanged.
        String entryName = entry.getAttachment().trim();
        String panelName = nameField.getText().trim();

        String entryNumber = entry.getPhoneNumber();
        entryNumber = (entryNumber != null) ? entryNumber.trim() : null;
        String panelNumber = numberField.getText().trim();

        // Only entryNumber can be null here (an entry without a number), and then the field's
        // number is taken. Otherwise each test comes down to the trimmed field text differing from
        // the stored value. A number change is written only together with a name change, or on
        // its own in the else branch.
        if ( (!isValid(entryName) && isValid(panelName)) ||
            (isValid(entryName) && isValid(panelName) &&
             (!entryName.equals(panelName)))) {
            entry.setAttachment(panelName);
            changeEntry = true;

            if ( (!isValid(entryNumber) && isValid(panelNumber)) ||
                (isValid(entryNumber) && isValid(panelNumber) &&
                 (!entryNumber.equals(panelNumber)))) {
                entry.setPhoneNumber(panelNumber);

            }

        } // end if
        else { // start else name unchanged
            if ( (!isValid(entryNumber) && isValid(panelNumber)) ||
                (isValid(entryNumber) && isValid(panelNumber) &&
                 (!entryNumber.equals(panelNumber)))) {
                entry.setPhoneNumber(panelNumber);

                changeEntry = true;

            }

        } // end else name unchanged

        // Only a real change reaches the phone book and the SIM; otherwise the save acts as a
        // cancel.
        if (changeEntry == true) {

            // Normalizes the number and name before they go into the book, so the stored and
            // written entry is the cleaned one.
            cleanEntry(entry);

            if (new_entry == true) {
                // The index returned here is the one used for the write below.
                phoneBookIndex = phoneBook.insertElement(entry);

            }
            else { // update

                // An existing entry is put back at the index it was opened with.
                phoneBook.addElement(phoneBookIndex, entry);

            } // end else update

            PhoneReply pr = null;
            pr = PhoneServiceDialerProxy.getInstance().
                writeSIMPhoneBook(phoneBook, phoneBookIndex, 1);

            // the entry is too big for the SIM; just warn the user
            if (pr.errorCode() == 1033 &&
                pr.getErrorMsg().equals("number_too_long")) {
                warningTooBigForSim("");

            } // end if

            else if (pr.errorCode() == -1) {

                // the phone book has been updated, so inform the user
                SystemPopupService popupService = (SystemPopupService) TaldeTraPlatform.getService(SystemPopupService.class);
                String optionPaneString;

                if (new_entry == true) {

                    optionPaneString = MessageFormat.format(resourceBundle.
                        getString("phonebook_entry_created"),
                                                            new String[] {
                        entry.getAttachment()});
                }
                else {

                    optionPaneString = MessageFormat.format(resourceBundle.
                        getString("phonebook_entry_updated"),
                                                            new String[] {
                        entry.getAttachment()});

                } // end else
                popupService.showMessage(optionPaneString);

                screenOwner.commandRequest(SAVE_CMD, entry);

            } // end else
            else {
                // Other failures are only logged, and the editor stays open.
                System.err.println("EntryEditorScreen: SimPhoneBook write error...\n" +
                    pr.getErrorMsg());
            }

        } // end if changeEntry == true
        else {
            // Nothing differs from the stored entry, so the owner receives CANCEL_CMD.
            screenOwner.commandRequest(CANCEL_CMD, entry);
        } // end else changeEntry == false

    }

    /**
     * Keeps only the characters in legalChars, in their order. Example: "+1 (555) 010-2p3" becomes
     * "+15550102p3". It then shortens the trimmed attachment to fit maxAttach and always stores
     * the result back.
     */
    private void cleanEntry(PhoneBookElement thePBE) {

        String legalChars = new String("0123456789+*#pP");

        String theNumber = thePBE.getPhoneNumber().trim();
        StringBuffer myBuffer = new StringBuffer();

        for (int i = 0; i < theNumber.length(); i++) {
            if (legalChars.indexOf(theNumber.charAt(i)) >= 0) {
                myBuffer.append(theNumber.charAt(i));
            }
        }

        // The number is written back only when a character was removed.
        if (!theNumber.equals(myBuffer.toString())) {
            thePBE.setPhoneNumber(myBuffer.toString());
        }

        String finalName = null;
        String theAttachment = thePBE.getAttachment().trim();

        // an attachment that is too long loses a trailing localized number tag
        // if that tag starts within the limit; otherwise it is truncated
        if (theAttachment.length() > maxAttach) {

            int tagIndex = -1;
            String tmpName = null;

            // The six tag keys are tried in order (mobile, work, home, other, fax, pager), and the
            // first localized suffix that matches is used.
            if (theAttachment.endsWith(resourceBundle.getString(
                MOBILE_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(MOBILE_NUMBER_KEY);
            }
            else if (theAttachment.endsWith(resourceBundle.getString(
                WORK_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(WORK_NUMBER_KEY);
            }
            else if (theAttachment.endsWith(resourceBundle.getString(
                HOME_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(HOME_NUMBER_KEY);
            }
            else if (theAttachment.endsWith(resourceBundle.getString(
                OTHER_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(OTHER_NUMBER_KEY);
            }
            else if (theAttachment.endsWith(resourceBundle.getString(
                FAX_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(FAX_NUMBER_KEY);
            }
            else if (theAttachment.endsWith(resourceBundle.getString(
                PAGER_NUMBER_KEY))) {
                tmpName = resourceBundle.getString(PAGER_NUMBER_KEY);
            }

            if (tmpName != null) {
                // lastIndexOf gives where the suffix starts, because the match above is at the end
                // of the name.
                tagIndex = theAttachment.lastIndexOf(tmpName);
            } // end if tmpName != null

            // A name of length 17 with no tag and maxAttach 14 keeps its first 14 characters, then
            // is trimmed.
            if (tagIndex >= maxAttach || tmpName == null) {
                finalName = theAttachment.substring(0, maxAttach).trim();
            }
            else { // separate out the name part and the tag
                // Drops the tag and the one character before it. With a tag starting at index 10,
                // characters 0 to 8 are kept and trimmed, which is always shorter than maxAttach.
                String namePart = theAttachment.substring(0, tagIndex - 1).
                    trim();
                finalName = namePart;
            }
        }
        else { // the name is already short enough
            finalName = theAttachment;
        } // end else

        thePBE.setAttachment(finalName);

    }

    private void warningTooBigForSim(String theNumber) {

        ResourceBundle myRB = resourceBundle;

        final String back = myRB.getString("back");
        final String message1 = "too_big_for_sim";
        final String options = "people_on_phone";

        // Message text is the "too_big_for_sim" bundle string, a colon and the given text.
        String optionPaneString = myRB.getString(message1) + ":" + theNumber;

        // A single "back" option, so the only choice is to dismiss the warning.
        JOptionPane theShouldBePane = new JOptionPane(optionPaneString,
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION, null, new Object[] {back});

        // The frame is created in this screen's parent, titled with the "people_on_phone" bundle
        // string.
        theShouldBePane.createInternalFrame(this.getParent(),
                                            myRB.getString(options));
    }

    /**
     * This returns true if the string passed in isn't null. We play no
     * games with white spaces.
     */
    private boolean isValid(String s) {
        // An empty string counts as valid, so clearing the name field changes a stored "Ann" to
        // "".
        boolean result = false;
        if (s != null) {
            result = true;
        }

        return result;

    }

    /**
     * Applies only to the name field and reads maxAttach on each edit.
     */
    private class SizedDocumentFilter
        extends DocumentFilter {
        public void insertString(DocumentFilter.FilterBypass fb, int offset,
                                 String string,
                                 AttributeSet attr) throws BadLocationException {
            // Typed or inserted text is never cut. When it would not fit, the whole insert is
            // rejected with BadLocationException; with max 14 and 12 characters present, typing
            // "abc" inserts nothing.
            int max = maxAttach;

            int length = fb.getDocument().getLength();
            String currentText = fb.getDocument().getText(0,
                fb.getDocument().getLength());

            // Both the incoming text and the existing text are checked, so one wide character
            // anywhere lowers the cap for every later edit.
            if (checkStringforNonEnglish(string) ||
                checkStringforNonEnglish(currentText)) {
                // With maxAttach 14, the cap drops to (14 - 1) / 2 = 6.
                max = (maxAttach - 1) / 2;
            }

            if (length + string.length() > max) {
                throw new BadLocationException(string, offset);
            }
            super.insertString(fb, offset, string, attr);
        }
        /**
         * Truncates the replacement text so the document stays within the
         * limit. For text with characters above 255 the limit is
         * (maxAttach - 1) / 2.
         */
        public void replace(DocumentFilter.FilterBypass fb,
                            int offset,
                            int length,
                            String text,
                            AttributeSet attrs) throws BadLocationException {
            int max = maxAttach;

            // This is the whole document length; the parameter length is only the selected span
            // being replaced.
            int lengthOfCurrentValue = fb.getDocument().getLength();
            String currentText = fb.getDocument().getText(0,
                fb.getDocument().getLength());

            if (checkStringforNonEnglish(text) ||
                checkStringforNonEnglish(currentText)) {
                max = (maxAttach - 1) / 2;
            }

            // A replacement, unlike an insert, is cut to what still fits beside the text it does
            // not replace. With max 14 and 10 characters present, none selected, pasting "abcdefg"
            // keeps "abcd". Math.max keeps the cut at zero when the text is already over a newly
            // lowered limit, so the selected range is still replaced, just with nothing.
            if ( (lengthOfCurrentValue - length + text.length()) > max) {
                text = text.substring(0, Math.max(0,
                    (max - (lengthOfCurrentValue - length))));
            }

            super.replace(fb, offset, length, text, attrs);
        }

        private boolean checkStringforNonEnglish(String currentText) {
            // Empty text has no character above 255 and returns false.
            boolean result = false;

            // any character above 255 is outside Latin-1 and checks true

            for (int i = 0; i < currentText.length(); i++) {
                if (currentText.charAt(i) > 255) {
                    result = true;
                    break;

                }

            }

            return result;
        } // end checkStringforNonEnglish


    }

    /**
     * Bundle keys whose localized values are the tag suffixes that cleanEntry may drop from an
     * over-long name.
     */
    static final String MOBILE_NUMBER_KEY = "MOBILE_NUMBER";
    static final String WORK_NUMBER_KEY = "WORK_NUMBER";
    static final String HOME_NUMBER_KEY = "HOME_NUMBER";
    static final String OTHER_NUMBER_KEY = "OTHER_NUMBER";
    static final String FAX_NUMBER_KEY = "FAX_NUMBER";
    static final String PAGER_NUMBER_KEY = "PAGER_NUMBER";
    /**
     * Assigned once in the constructor before initComponents runs.
     */
    private final Action insertPauseAction;


    /**
     * Installs the filter only on an AbstractDocument; any other document is just logged and
     * leaves the field without a length cap.
     */
    private void setDocumentFilter(JTextField cellEditor, DocumentFilter documentFilter) {
    	Document defaultDocument = cellEditor.getDocument();
        if (defaultDocument instanceof AbstractDocument) {
            ((AbstractDocument) defaultDocument).setDocumentFilter(documentFilter);
        }
        else {
            System.err.println("Didn't get an AbstractDocument as expected.");
        } // end else
    }
}
