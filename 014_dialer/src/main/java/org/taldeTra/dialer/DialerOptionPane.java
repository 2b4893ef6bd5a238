/*
 * Provides the dialer screen: a one-row phone-number text area inside a JOptionPane, with menus,
 * key bindings and listeners that turn input into controller calls or commands to the screen
 * owner. The constructor builds the components and menus. startScreen then binds the pane to its
 * enclosing JInternalFrame, loads the caller-ID setting and calls restOfStartScreen, which
 * attaches the document listener chain, the resizing filter and a global key dispatcher. clean and
 * restOfClean undo this and release the controller and containers. Edits flow through
 * TextAreaRowCountUpdater, which grows the pane before the text changes. They also flow through
 * MenuEnabler and SupplementaryServiceDialListener, which toggle menu items and can trigger a send
 * without the send key.
 */
package org.taldeTra.dialer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.DialString;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.event.DialListener;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.dialer.utils.Screenable;
import org.taldeTra.dialer.utils.SizedDocument;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This class provides the main user interface for the Dial application.
 * It services user input that can result in either placing a call
 * or accessing some other function of the application such as Fixed
 * Dialing.
 *
 */
public class DialerOptionPane extends JOptionPane implements ActionListener, DialerScreen, DialListener, MappedSendKeyHandler, Screenable, KeyEventDispatcher {
    private static final boolean DEBUG = false;

    public static final String PA_DIAL_CMD = "dialerDial";
  /**
   * Command sent to the screen owner when the dialer is dismissed.
   */
    public static final String PA_CANCEL_CMD = "dialerCancel";
    public static final String PA_INCOMING_CALL_CMD = "dialerIncomingCall";

    /**
     * Bound to Escape in setupKeyStrokes; actionPerformed turns it into a deferred PA_CANCEL_CMD
     * request.
     */
    protected static final String CANCEL_ACTION = "cancel_action";
    /**
     * Bound to F3 in setupKeyStrokes; actionPerformed places the call through the controller right
     * away.
     */
    protected static final String SELECT_ACTION = "select_action";
    /**
     * Value passed to setValue by close(); the listener added in startScreen closes and hides the
     * frame when it sees it.
     */
    private static final int CLOSE_NOW = 99;
    private static final String ADD_TO_PERSON_ACTION = "add_to_person_mitem_action";
    private static final String SEND_MESSAGE_ACTION = "send_message_mitem_action";
    private static final String HELP_ACTION = "help_mitem_action";
    private static final String PAUSE_ACTION = "pause_mitem_action";
    /**
     * Each dial-from command is routed by actionPerformed to handleDialFrom, which dismisses the
     * dialer and opens the matching source.
     */
    private static final String DIAL_FROM_CONTACTS_ACTION    = "DialFrom.Contacts.action";
    private static final String DIAL_FROM_SIM_PHONEBOOK_ACTION    = "DialFrom.SimPhonebook.action";
    private static final String DIAL_FROM_CALL_LOG_ACTION    = "DialFrom.CallLog.action";
    private static final String DIAL_FROM_FDN_ACTION    = "DialFrom.FixedDialingNumbers.action";

    /**
     * Loaded in initComponents before setupMenu runs, because every menu label and help text is
     * looked up here.
     */
    protected ResourceBundle resources;
    /**
     * Root-pane client property that holds the title-bar icon array; the block-ID listener sets it
     * to the blocked icon or to null.
     */
    private static final String TITLE_BAR_PROPERTY = "net.taldeTra.swing.titlebarIcons";

    protected ScreenOwner screenOwner;
    private PhoneKeyHandler phoneKeyHandler;
    /**
     * Holds the text area and carries the F3 and Escape bindings; restOfClean sets it to null.
     */
    protected JPanel dialingPanel;
    /**
     * This is the max number of digits that can be entered into the
     * text area that is shown the phone screen.
     */
    protected static final int INPUT_LIMIT = 32;

    /**
     * Used as the parent for help display; restOfClean sets it to null.
     */
    private Container xletContainer;

  /**
   * This text area is shown on the phone screen to contain
   * the phone number to be dialed.
   */
    protected JTextArea numberInputTextArea;

    /**
     * True until the text area first gains focus. While true, setInitialCallDigit appends keypad
     * digits itself; restOfClean sets it back to true.
     */
    protected boolean acceptingInitialDigits = true;
    /**
     * Counts digits appended by setInitialCallDigit and is lowered by handleBackSpace. While it
     * equals the text length, the text holds only those digits.
     */
    protected int numberOfDigits;
    /**
     * Fixed at construction; chooses between the full options menus and the in-call Search menu in
     * setupMenu.
     */
    private boolean phoneCallActive;
    /**
     * Chain of MenuEnabler wrapping SupplementaryServiceDialListener; it is attached in
     * restOfStartScreen and removed in restOfClean.
     */
    protected DocumentListener documentListener;
    /**
     * DocumentFilter installed in restOfStartScreen so every edit resizes the pane before it is
     * applied.
     */
    protected TextAreaRowCountUpdater paneResizer;

    /**
     * Records listeners added through addNumberFieldFocusListener so restOfClean can remove each
     * of them from the text area.
     */
    protected Vector myFocusListeners;
    /**
     * Caller-ID withholding flag. It is read from settings in startScreen, changed by the BlockID
     * check item, and reported by isCallerIdBlocked.
     */
    protected boolean blockID = false;
    /**
     * Receives send, place-call and speed-dial requests; restOfClean cleans it up and sets it to
     * null.
     */
    protected DialerController dialerController;  
    /**  
     * A service for accessing theme items. 
     */
    private static ThemeService theThemeService;
    
    /**  
     * A service for accessing the ContentManager. 
     */
    private static ContentManager theContentManager;  

    /**
     * Assigned in startScreen; clean relies on it being set, so startScreen must run before clean.
     */
    protected org.taldeTra.dialer.MappedKeyListener myMappedSendKeyListener;
    private Window myWindow;

    /**
     * Exists only when no call is active, so every use checks it for null.
     */
    private JCheckBoxMenuItem blockIdMenuItem;

    /**
     * Enabled only while the number field has text; the item stays null in call mode, which
     * MenuEnabler allows for.
     */
    private JMenuItem addToContactListMenuItem;
    private JMenuItem sendMessageMenuItem;
    
    /**
     * Settings group and key read in startScreen to preset blockID.
     */
    private static final String PHONE_PREFERENCE_SETTINGS     = "net.taldeTra.voicecalls";
    private static final String PHONE_PREFERENCE_CALLER_ID     = "withholdOutgoingCallerId";
    /**
     * Desktop property read in setupMenu that picks a single combined menu and the help text
     * without the clear key.
     */
    Boolean isVDK;  

  /**
   * Constructor for the DialerOptionPane class.
   *
   * @param ownr the screen context that owns this page.
   * @param xletContainer the Xlet container where this page resides.
   * @param keyListener the <code>PhoneKeyHandler</code> which handles all
   * key events for this page.
   */
    public DialerOptionPane(ScreenOwner ownr,Container xletContainer,PhoneKeyHandler keyListener, DialerController dColl, boolean isIncallFunctionality) {
        // The in-call flag must be stored before initComponents, because setupMenu reads it to
        // choose the menu layout.
        super();
        phoneCallActive = isIncallFunctionality;
        this.dialerController = dColl;
        this.xletContainer = xletContainer;
        this.screenOwner = ownr;
        this.phoneKeyHandler = keyListener;
        // The listener chain and filter are built here but are attached only in restOfStartScreen.
        documentListener = createDocumentListener();
        paneResizer = new TextAreaRowCountUpdater();
        initComponents();
        // Created after initComponents, so nothing reached from initComponents may call
        // addNumberFieldFocusListener.
        myFocusListeners = new Vector();
    }

  /**
   * Constructor for the DialerOptionPane class.
   *
   * @param ownr the screen context that owns this page.
   * @param xletContainer the Xlet container where this page resides.
   * @param keyListener the <code>PhoneKeyHandler</code> which handles all
   * key events for this page.
   */
    public DialerOptionPane(ScreenOwner ownr,Container xletContainer,PhoneKeyHandler keyListener, DialerController dColl) {
        // Defaults to the not-in-call layout, with the Options menu, block-ID item and dial-from
        // submenu.
        this(ownr, xletContainer, keyListener, dColl, false);
    }

    /**
     * Registers this pane for dial callbacks from the key handler; it does nothing when no handler
     * is set. restOfStartScreen calls it on each start.
     */
    public void init() {
        if (phoneKeyHandler != null) {
            phoneKeyHandler.setDialListener(this);
        }
    }

  /**
   * Method from Screenable interface
   */
    public void updateScreen() {
    }

  /**
   * Interface implementation method from Screenable and MappedSendKeyHandler.
   * Removes the listener that deals with key codes that
   * we don't receive valid Java VK_* mappings for, then calls restOfClean().
   */
    public void clean() { 
        // Detaches the raw send-key listener before the rest of the teardown, which also drops the
        // controller.
        myMappedSendKeyListener.removeKeyListener();
    restOfClean();
    } 

    /**
     * Interface implementation method from MappedSendKeyHandler.
     * Handles key codes that we don't receive valid Java VK_* mappings for;
     * the send key is passed on to the controller.
     */
    public boolean handleKey(int keyType, int keyCode) {
      // Only the mapped send key is consumed and passed to the controller; false lets other key
      // codes continue to their normal handling.
      if (keyCode == MappedSendKeyListener.VK_THAT_REPRESENTS_SEND) {

        dialerController.handleSendKey();
        return true;
      } else {
        return false;
      }
    }

    /**
     * Reflects the current blockID value, which follows the settings value and any later toggles
     * of the check item.
     */
    public boolean isCallerIdBlocked() {
      return blockID;
    }

  /**
   * Sets the key handler for this page.
   */
    public void setKeyHandler(PhoneKeyHandler keyListener) {
        // Replacing the handler does not register this pane as its dial listener; init must run
        // again for that.
        phoneKeyHandler = keyListener;
    }
    
    /**
     * Returns null after restOfClean has run.
     */
    public DialerController getController() {
      return this.dialerController;
    }

  /**
   * Initializes UI components.
   */
    protected void initComponents() {
        // The text area is created first because setupMenu later reads its document length to set
        // the initial menu state.
        numberInputTextArea = new JTextArea();
        numberInputTextArea.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);
    numberInputTextArea.setText("");
        // Replaces the default document with one sized by INPUT_LIMIT. Later listeners and filters
        // are attached to whatever getDocument returns, so this must happen first.
        SizedDocument document = new SizedDocument(INPUT_LIMIT);
        numberInputTextArea.setDocument(document);
        numberInputTextArea.setOpaque(false);
        // Wrapping by character, starting at one row, lets setSizeToAccomodateString grow the row
        // count as long numbers wrap.
        numberInputTextArea.setLineWrap(true);
        numberInputTextArea.setRows(1);
        numberInputTextArea.setWrapStyleWord(false);
        numberInputTextArea.putClientProperty("net.taldeTra.keytone", "on");
  // The theme may not define this font; in that case the text area keeps its default font.
  Font dialFont = getThemeFont("font.dial");
  if (dialFont != null) {
      numberInputTextArea.setFont(dialFont);
  }
        ComponentType.setComponentType(numberInputTextArea,3);
        numberInputTextArea.addFocusListener (new FocusAdapter () {
          public void focusGained(FocusEvent e) {
            // Once the text area has focus it takes keypad input itself.
            acceptingInitialDigits = false;
          }
        });

        // Must be loaded before setupMenu and the dial-from submenu look up labels.
        resources =
        ResourceBundle.getBundle("org/taldeTra/dialer/resources");

        dialingPanel = new JPanel();
        dialingPanel.setLayout(new BorderLayout());

        dialingPanel.add(numberInputTextArea,BorderLayout.CENTER);

        // Needs dialingPanel to exist, since the bindings are registered on it.
        setupKeyStrokes();
        // Makes the panel the option pane's message, so it is what the pane displays.
        setMessage(dialingPanel);
        // Runs last because it needs resources, the text area and phoneCallActive already set.
        setupMenu();
    }

    /**
     * Listeners are also recorded so restOfClean can remove them; this must not be called after
     * restOfClean, which sets the list to null.
     */
    public void addNumberFieldFocusListener(FocusListener f) {
        numberInputTextArea.addFocusListener(f);
        myFocusListeners.add(f);
    }

    /**
     * Looks up the theme service once and caches it in a static field shared by all instances. It
     * returns whatever the theme holds for the name, which may be null.
     */
    protected static Font getThemeFont(String fontName) {
        Font themeFont = null;

  if (theThemeService == null) {
    theThemeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
  }

  themeFont = (Font)theThemeService.getThemeObject(fontName , Font.class);

        return themeFont;
    }

    /**
     * Looks up the content manager on first use and caches it in a static field for every later
     * launch.
     */
    protected static ContentManager getContentManager() {

  if (theContentManager == null) {

    theContentManager = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
  }

  return theContentManager;
    }

  /**
   * This method sets up the keystroke handling for the dialer event handling.
   */
    protected void setupKeyStrokes() {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F3 and Escape work while focus is anywhere
        // inside the panel, including the text area.
        final KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        dialingPanel.registerKeyboardAction(DialerOptionPane.this,SELECT_ACTION,
           enterKey,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialingPanel.registerKeyboardAction(DialerOptionPane.this,CANCEL_ACTION,
           escapeKey,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Labels come from getResValue, so a missing resource key shows "###" instead of failing.
     */
    protected JMenuItem addMenuItem(JMenu menu, String resName, String command) {
  return ScreenMenus.addMenuItem(menu, getResValue(resName), command, this);
    }

    protected void setupMenu () {
        final JMenu optionsMenu;
        final JMenu helpMenu;
      // A null desktop property is not handled; the later booleanValue calls assume the property
      // is present.
      isVDK = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("net.taldeTra.screen.0.VirtualDeleteKey");

        // Without a call, Pause goes first. Under VDK it shares the Options menu with the other
        // items after a separator. Otherwise Pause sits alone in an Insert menu and the other
        // items go in a second menu labelled Options.
        if (!phoneCallActive) {
            final JMenu itemsMenu;
            if (isVDK.booleanValue()) {
                optionsMenu = new JMenu(getResValue("Options"));
                helpMenu = null; // the options items and help go into this single menu
                itemsMenu = optionsMenu;
                addMenuItem(optionsMenu, "Pause", PAUSE_ACTION);
                optionsMenu.add(new JSeparator());
            } else {
                optionsMenu = new JMenu(getResValue("Insert"));
                helpMenu = new JMenu(getResValue("Options"));
                itemsMenu = helpMenu;
                addMenuItem(optionsMenu, "Pause", PAUSE_ACTION);
            }

            // ---------------------- Options ----------------------
            addToContactListMenuItem = addMenuItem(itemsMenu, "AddToPerson", ADD_TO_PERSON_ACTION);
            // Kept in fields so MenuEnabler can enable or disable these items as text is typed or
            // deleted.
            this.sendMessageMenuItem = addMenuItem(itemsMenu, "SendMessage", SEND_MESSAGE_ACTION);

            blockIdMenuItem = new JCheckBoxMenuItem(getResValue("BlockID"));
            itemsMenu.add(blockIdMenuItem);
            itemsMenu.add(createDialFromMenu());
            addMenuItem(itemsMenu, "Help", HELP_ACTION);
            // At construction the field is empty, so both items start disabled until MenuEnabler
            // sees an insert.
            boolean hasContent = numberInputTextArea.getDocument().getLength() > 0;
            addToContactListMenuItem.setEnabled(hasContent);
            sendMessageMenuItem.setEnabled(hasContent);
            // Fires on each real state change, whether from the user or from setSelected in
            // startScreen. It keeps blockID and the title-bar icon in step with the check item.
            blockIdMenuItem.getModel().addItemListener(new ItemListener() {
                   public void itemStateChanged(ItemEvent e) {
                       blockID = e.getStateChange() == ItemEvent.SELECTED;

                       Icon[] icons = null;

                       if(blockID) {
                           Icon idIcon = null;
                           ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);

                           // If the theme has no blocked-ID icon, icons stays null and the title
                           // bar shows none, as when unblocked.
                           idIcon = (Icon)themeService.getThemeObject("phone.idBlocked", Icon.class);
                           if (idIcon != null) {
                               icons = new Icon[] { idIcon };
                           }
                       }

                       getRootPane().putClientProperty(TITLE_BAR_PROPERTY, icons);
                   }
               });
        } 
        else 
        {
            // ---------------------- Search ----------------------
            optionsMenu = new JMenu(getResValue("Search"));
            // In a call only the Search menu is built, and the three sources are added directly to
            // it. There is no block-ID, pause or message item, so those fields stay null.
            addMenuItem(optionsMenu, "DialFrom.Contacts", DIAL_FROM_CONTACTS_ACTION);
            addMenuItem(optionsMenu, "DialFrom.SimPhonebook", 
          DIAL_FROM_SIM_PHONEBOOK_ACTION);
            addMenuItem(optionsMenu, "DialFrom.CallLog", DIAL_FROM_CALL_LOG_ACTION);

            // ---------------------- Help ----------------------
            if (isVDK.booleanValue()) {
              addMenuItem(optionsMenu, "Help", HELP_ACTION);
              helpMenu = null;
            } else {
              // Without VDK, Help is a separate one-item menu beside Search.
              helpMenu = ScreenMenus.createSingleMenu(getResValue("Help"), HELP_ACTION, this);
            }
        }

        // Passes one or two menus as the pane's options, depending on whether a separate help menu
        // was made.
        if (helpMenu != null) {
            setOptions(new Object[] {optionsMenu, helpMenu});
        } else {
            setOptions(new Object[] {optionsMenu});
        }
    }

    private JMenu createDialFromMenu() {
        // Uses resources.getString directly, so a missing DialFrom key throws
        // MissingResourceException instead of falling back to "###".
        javax.swing.JMenu result = new JMenu(resources.getString("DialFrom"));

        addMenuItem (result, "DialFrom.Contacts", DIAL_FROM_CONTACTS_ACTION);

        addMenuItem(result, "DialFrom.SimPhonebook",
                      DIAL_FROM_SIM_PHONEBOOK_ACTION);

        addMenuItem(result, "DialFrom.CallLog", DIAL_FROM_CALL_LOG_ACTION);
        return result;
    }

  /**
   * This method is an implementation of the ActionListener
   * interface - here we handle the select and cancel actions from both
   * the main dialer screen so that we don't always have to have a
   * keypad focus in order to make those actions happen.
   */
    public void actionPerformed(final ActionEvent e) {
        // Cancel is deferred with invokeLater so the owner dismisses the screen after this event
        // finishes. Select and the menu actions run at once.
        final String command = e.getActionCommand();
      if (CANCEL_ACTION.equals(command)) {
            EventQueue.invokeLater(new Runnable() {public void run() {
                  screenOwner.commandRequest(PA_CANCEL_CMD,null);
            }});
        } else if (SELECT_ACTION.equals(command)) {
          dialerController.placeCall();
        } else if (ADD_TO_PERSON_ACTION.equals(command)) {
            addToPerson();
        } else if (SEND_MESSAGE_ACTION.equals(command)) {
      sendMessage();
        } else if (PAUSE_ACTION.equals(command)) {
            insertPause();
        } else if (HELP_ACTION.equals(command)) {
            processHelp();
        } else if (command.equals(DIAL_FROM_CONTACTS_ACTION) ||
                  command.equals(DIAL_FROM_SIM_PHONEBOOK_ACTION) ||
                  command.equals(DIAL_FROM_CALL_LOG_ACTION) ||
                  command.equals(DIAL_FROM_FDN_ACTION)) {
                      handleDialFrom(command);
        }
    }

    private void handleDialFrom(final String cmd) {

        // The dialer is dismissed first inside the deferred task, and the chosen source is opened
        // afterwards.
        EventQueue.invokeLater(new Runnable() {
        public void run() {
          // Hide the Dialer screen, then open the chosen source.
          screenOwner.commandRequest(PA_CANCEL_CMD, null);
                if (cmd.equals(DIAL_FROM_CALL_LOG_ACTION)) {
                    // The call log is opened through the content manager by content type; the
                    // other sources are launched through the application manager.
                    getContentManager().launch(URI.create("application/vnd.taldetra.all-calls"), "display", "application/vnd.taldetra.call-log");
                } else {
            String appname = null;
            if (cmd.equals(DIAL_FROM_CONTACTS_ACTION)) {
                appname = "sb:///org_taldeTra_people/bundle1.jnlp";
              } else if (cmd.equals(DIAL_FROM_SIM_PHONEBOOK_ACTION)) {
                appname = "sb:///org_taldeTra_sim_phonebook_mgr/bundle1.jnlp";
            } else if (cmd.equals(DIAL_FROM_FDN_ACTION)) {
              appname = "sb:///org_taldeTra_fixed_dialing/bundle.jnlp";
            } else {
              // An unrecognised command is logged and nothing is launched, although the dialer has
              // already been dismissed.
              System.err.println("DialerOptionPane.handleDialFrom:  Unexpected cmd: " + cmd);
              return;
            }

            // Each failed step is logged and returns without a launch: no manager, no descriptor
            // for the name, or a descriptor that is a component rather than an application.
            AppMgr appMgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
              if (appMgr == null) {
               System.err.println("DialerOptionPane.handleDialFrom:  null AppMgr");
               return;
      }

      TaldeTraAppDescriptor desc = appMgr.lookupDesc(appname);
      if (desc == null) {
                  System.err.println("DialerOptionPane.handleDialFrom:  null TaldeTraAppDescriptor");
                  return;
      }
      if (desc.isComponent()) {
                  System.err.println("DialerOptionPane.handleDialFrom:  Component TaldeTraAppDescriptor");
        return;
      }

                    appMgr.launch(desc);
          }
          }});
    }

  /**
   * This method is used to insert a pause in the string
   * of characters that are building up a phone number.
   */
    private void insertPause() {
        // Appends at the end of the text regardless of caret position; the document filter still
        // sees it and resizes the pane.
        numberInputTextArea.append("p");
    }

  /**
   * Launches the address book.
   */
    public void addToPerson() {
        String number = "";
        try {
      // The number is URL-encoded before it goes into a URI, so "*21#" becomes "*21%23". If
      // encoding fails the empty string is used.
      number = URLEncoder.encode(this.getDialPhoneNumber(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ContentManager cm = getContentManager();
        // Opens the people content with action new_phone and a "home," prefix before the encoded
        // number.
        cm.launch(URI.create("home," + number ), "new_phone", "application/vnd.taldetra.people");
    }

  /**
   * Launches the messaging application.
   */
    public void sendMessage() {
        String number = "";
        try {
      // The same encoding as addToPerson is used; the encoded number alone forms the URI given to
      // the SMS content handler.
      number = URLEncoder.encode(this.getDialPhoneNumber(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ContentManager cm = getContentManager();
        cm.launch(URI.create(number), "new", "message/vnd.taldetra.sms");
    }

    public void showSpecialNumberInfo(Object message, String title) {
        final String continueString = resources.getString("Continue");
        // The first option is null, so the only labelled choice is Continue; its string is what
        // the listener compares against.
        final JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {null, continueString});

        pane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent event) {
                    // Both Continue, delivered as the option string, and closing, delivered as an
                    // Integer, send PA_CANCEL_CMD; other value changes are ignored.
                    if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName())) {
                        if(event.getNewValue() instanceof String) {
                            if(continueString.equals(event.getNewValue())) {
                                // user selected continue button
                                screenOwner.commandRequest(PA_CANCEL_CMD, null);
                            }
                        } else if(event.getNewValue() instanceof Integer) {
                            // user hit x
                            screenOwner.commandRequest(PA_CANCEL_CMD, null);
                        }
		    }
		}
            });
        // The info pane is placed in an internal frame on this pane's parent.
        pane.createInternalFrame(this.getParent(), title);
    }

  /**
   * Shows the dialer help.
   */
  protected void processHelp() {
    // Under VDK the help text without the clear key is shown.
    final String keySelector = (isVDK.booleanValue() ? "HelpDialNoClearKey" : "HelpDial");
        CommonHelpPane.displayHelp(xletContainer,
                                                          resources,
                                                          "Dialer",
                                                          keySelector);
    }

    /**
     * A digit is appended only while initial digits are accepted and numberOfDigits still equals
     * the text length. Any other edit breaks that match and stops further appends. With 32
     * characters already present, the new string has 33, over INPUT_LIMIT, so nothing changes.
     */
    public void setInitialCallDigit(char key) {
        //check if a key press has been received
        if ((acceptingInitialDigits)
        && (numberOfDigits == numberInputTextArea.getText().length())) {
            final String pNum = numberInputTextArea.getText() + key;

            //verify length of phone number
            if (pNum.length() > INPUT_LIMIT) {
                return; //beyond max length dont do anything
            }
            //set input field value.
            numberInputTextArea.setText(pNum);
            numberInputTextArea.setCaretPosition(pNum.length());
            numberOfDigits++;
        }
        // Once the text area holds focus, the idle key listener is removed so later keys go to the
        // text area.
        if (!acceptingInitialDigits && (phoneKeyHandler != null)) {
            //remove idleID listener, to get out of dial mode.
            phoneKeyHandler.removeIdleKeyListener();
        }
    }

    /**
     * Keeps numberOfDigits in step with deletions so setInitialCallDigit can keep appending; it
     * never goes below zero.
     */
    public void handleBackSpace() {
        if (numberOfDigits > 0) {
            numberOfDigits--;
        }
    }

  /**
   * Asks the screen owner to leave dial mode.
   */
    public void exitDialState() {
        // Deferred like the other cancel paths so the owner acts after the current event.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            screenOwner.commandRequest(PA_CANCEL_CMD,null);
      }});
    }

   /**
    * Shows the given number in the number field, resizing the pane to fit it.
    */
   public void setPhoneNumber(String phoneNumber) {
       // A null number is ignored. The pane is resized for the new text before it is set, and the
       // caret is moved to the end.
       if(phoneNumber != null)
       {
           setSizeToAccomodateString(phoneNumber);
           numberInputTextArea.setText(phoneNumber);
           numberInputTextArea.setCaretPosition(phoneNumber.length());
       }
   }

    /**
     * Called at the end of startScreen.
     */
    public void restOfStartScreen() {
        init();
        ((DialerControllerImpl)dialerController).startController();
        // The parity that counts is the supplementary-service listener's, behind MenuEnabler.
        ((ChainedDocumentListener)((ChainedDocumentListener)documentListener).delegate).handledInsert = true;
        // The listener chain is attached only after its parity flag is reset, so the parity count
        // starts fresh on each start.
        numberInputTextArea.getDocument().addDocumentListener(documentListener);
        // Installed after the listener, so from here on every edit first resizes the pane.
        setDocumentFilter(paneResizer);
        ((DialerControllerImpl)dialerController).startController();
        // Handles backspace when there is no number to delete.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    /**
     * Registered with the global focus manager, so it sees every key press while this screen is
     * started. It always returns false so the event is still delivered normally.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
   int key = e.getKeyCode();
   // Backspace on an empty field dismisses the dialer, deferred to after the current event.
   if (key == KeyEvent.VK_BACK_SPACE && numberInputTextArea.getText().equals("")) {
       EventQueue.invokeLater(new Runnable() {
               public void run() {
                   screenOwner.commandRequest(PA_CANCEL_CMD,null);
           }});
         }

         // speed dials are wired to keys 1-9 inclusive, which translates to VK_NUMPAD1 (97) through VK_NUMPAD9 (105)
         if (key >= KeyEvent.VK_NUMPAD1 && key <= KeyEvent.VK_NUMPAD9) {
             // handleSpeedDial acts only when the field holds exactly one character.
             handleSpeedDial(key - KeyEvent.VK_0);
         }
        }
        return false;
    }
    
    /**
     * Undoes restOfStartScreen and the constructor's wiring. The handler is detached before it is
     * dropped, and the controller is cleaned up before it is set to null. After this the pane
     * cannot be started again.
     */
    public void restOfClean() {
        if (phoneKeyHandler != null) {
            phoneKeyHandler.disableHandler();
            phoneKeyHandler.setHomeListener(null);
            phoneKeyHandler.setDialListener(null);
        }
        phoneKeyHandler = null;
        acceptingInitialDigits = true;

        // A blink rate of zero stops the caret timer.
        numberInputTextArea.getCaret().setBlinkRate(0);
        numberInputTextArea.getDocument().removeDocumentListener(documentListener);
        setDocumentFilter(null);
        ((DialerControllerImpl)dialerController).cleanup();
        dialerController = null;
        xletContainer = null;
        dialingPanel = null;
        FocusListener tListener;
        // Removes only listeners added through addNumberFieldFocusListener; the constructor's own
        // focus listener stays.
        int sz = myFocusListeners.size();
        for (int i = 0; i < sz; i++){
            tListener = (FocusListener) myFocusListeners.elementAt(i);
            numberInputTextArea.removeFocusListener(tListener);
        }
        myFocusListeners = null;
        // Removed last, so the global dispatcher stops forwarding keys to a pane whose fields are
        // now null.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }

  /**
   * Helper method that calls {@link AbstractDocument#setDocumentFilter()} if the
   * numberInputTextArea's document is an AbstractDocument.
   * @param filter the <code>DocumentFilter</code> to be set
   */
    private void setDocumentFilter(DocumentFilter filter) {
        // Filters can only be set on AbstractDocument. Any other document is left unfiltered and a
        // message is logged; passing null removes the filter.
        Document doc = numberInputTextArea.getDocument();
        if( doc instanceof AbstractDocument) {
            ((AbstractDocument) doc).setDocumentFilter(filter);
        }
        else {
            System.err.println("Didn't get an AbstractDocument as expected.  Yikes.");
        }
    }

    public String getResValue(final String name) {
        // Missing keys log a stack trace and yield "###", so menus still build with placeholder
        // labels.
        String value = "###";
        try {
            value = resources.getString(name);
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the raw field text, including any "p" pauses.
     */
    public String getDialPhoneNumber() {
        return numberInputTextArea.getText();
    }

  public void handleSpeedDial(int key) {
        // Speed dial is passed to the controller only when exactly one character is in the field.
        if (numberInputTextArea.getText().length() == 1) {
            dialerController.handleSpeedDial(key);
        }
    }

    public void startScreen() {

        // The search starts above the parent, and the result is used without a null check, so the
        // pane must sit inside a JInternalFrame.
        final JInternalFrame frame = getIntFrameAncestor(this.getParent());
        Icon icon = (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("phone.titlebar.dialed", Icon.class);
        if (icon != null) {
            frame.setFrameIcon(icon);
        }
        frame.setResizable(true);

        // Drops the listeners registered before this point, so those no longer react to value
        // changes on this pane.
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; ++i) {
            removePropertyChangeListener(listeners[i]);
        }

        // close() sets CLOSE_NOW as the value, which shuts the frame.
        this.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent event) {
                    // Acts only while the frame is visible, and only on an Integer value equal to
                    // CLOSE_NOW; a vetoed close is logged, and the frame is hidden anyway.
                    if (frame.isVisible()) {
                        if (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {
                            if ((event.getNewValue() instanceof Integer)) {
                                if (((Integer)(event.getNewValue())).intValue() == CLOSE_NOW) {
                                    try {
                                        frame.setClosed(true);
                                    } catch (PropertyVetoException e) {
                                        e.printStackTrace();
                                    }
                                    frame.setVisible(false);
                                }
                            }
                        }
                    }
                }
            });

    // The raw send-key listener is attached to the window holding the frame. clean removes it
    // later.
    myWindow = SwingUtilities.getWindowAncestor(frame.getContentPane());
    myMappedSendKeyListener = MappedSendKeyListener.addKeyListener(myWindow, this);

        try {
            SettingsService settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
            // A missing property gives Boolean.valueOf(null), which is false, so caller ID is not
            // blocked.
            blockID = Boolean.valueOf(settingsService.get(PHONE_PREFERENCE_SETTINGS).getProperty(PHONE_PREFERENCE_CALLER_ID)).booleanValue();
        } catch (NoSuchSettingsException s) {
            // Caller id setting is left unchanged if there are no settings
        } finally {
            // Runs even without settings. setSelected fires the item listener only if the state
            // changes, which then updates the title-bar icon.
            if (blockIdMenuItem != null) {
                // the menu item only exists when no call is active
                blockIdMenuItem.setSelected(blockID);
            }
        }

        // Runs last, after the frame, send-key listener and caller-ID state are in place.
        restOfStartScreen();
    }


    /**
     * Walks up from c's parent, not from c itself, and returns the first JInternalFrame found, or
     * null if there is none.
     */
    public static JInternalFrame getIntFrameAncestor(Component c) {
        Container parent = c.getParent();
        while (parent != null) {
            if (parent instanceof JInternalFrame) {
                return (JInternalFrame)parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void bringToFront() {
        // The top-level ancestor is cast to JFrame, so this assumes the screen lives in a JFrame.
        // Nothing happens when the pane has no ancestor.
        final Container parent = this.getTopLevelAncestor();
        if (parent != null) {
            ((JFrame) parent).toFront();
            // Focus is made possible and requested again, and the component type is reapplied,
            // each time the screen comes to front.
            numberInputTextArea.setFocusable(true);
            numberInputTextArea.requestFocusInWindow();
            ComponentType.setComponentType(numberInputTextArea, 3);
        }
    }

    public void close() {
        // Has an effect only after startScreen has added the CLOSE_NOW listener.
        setValue(new Integer(CLOSE_NOW));
    }

    private DocumentListener createDocumentListener() {
        // The chain runs MenuEnabler first, then the supplementary-service check, with no further
        // delegate.
        return new MenuEnabler(new SupplementaryServiceDialListener((DocumentListener) null));
    }

    /**
     * Forwards each document event to an optional delegate so listeners can be stacked. The
     * handledInsert flag is stored here but read and toggled only by
     * SupplementaryServiceDialListener.
     */
    private static class ChainedDocumentListener implements DocumentListener {
        protected DocumentListener delegate;
        boolean handledInsert = true;
    
        protected ChainedDocumentListener(DocumentListener delegate) {
            this.delegate = delegate;
        }

        public void changedUpdate(DocumentEvent e) {
            if(delegate != null) {
                delegate.changedUpdate(e);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            if(delegate != null) {
                delegate.insertUpdate(e);
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if(delegate != null) {
                delegate.removeUpdate(e);
            }
        }
    }

    /**
     * After it toggles handledInsert, it checks the field text for a complete
     * supplementary-service string.
     */
    private class SupplementaryServiceDialListener extends ChainedDocumentListener {
        SupplementaryServiceDialListener(DocumentListener delegate) {
            super(delegate);
        }

        public void insertUpdate(DocumentEvent e) {
            // Only every other insert is checked for a supplementary service string.
            handledInsert = !handledInsert;
            if (handledInsert) {
                super.insertUpdate(e);
                return;
            }
            final int minimumLength = 4;
            // Reads the whole field after the insert, not just the inserted text.
            final String dialString = numberInputTextArea.getText();
            // Text such as "*21#" qualifies: it has at least four characters, starts with '*' or
            // '#', and ends with '#'.
            if (dialString != null && dialString.length() >= minimumLength) {
                char ch = dialString.charAt(0);
                if (ch == '*' || ch == '#') {
                    ch = dialString.charAt(dialString.length() - 1);
                    if (ch == '#') {
                        final PhoneSvc svc = PhoneServiceDialerProxy.getPhoneService();
                        final DialString dial = svc.createDialString(dialString);
                        // For a classification 2 string whose service does not use send, the send
                        // action is triggered at once, as if the send key were pressed.
                        if (dial.getClassification() == 2) {
                            if (!svc.getSupplSvc(dial).usesSend()) {
                                dialerController.handleSendKey();
                            }
                        }
                    }
                    // Each path still forwards the event to the delegate.
                    super.insertUpdate(e);
                    return;
                }
            }
            super.insertUpdate(e);
        }
    }

    /**
     * Keeps Send Message and Add To Person enabled only while the field is non-empty. It ignores
     * attribute-only changes, because changedUpdate is not overridden.
     */
    private class MenuEnabler extends ChainedDocumentListener {
        MenuEnabler(DocumentListener delegate) {
            super(delegate);
        }

        private void enableMenuItems(boolean enable) {
            // Both items are null in call mode, so they are checked; setEnabled runs only when the
            // state actually differs.
            if (sendMessageMenuItem != null && enable != sendMessageMenuItem.isEnabled()) {
                sendMessageMenuItem.setEnabled(enable);
            }
            if (addToContactListMenuItem != null && enable != addToContactListMenuItem.isEnabled()) {
                addToContactListMenuItem.setEnabled(enable);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            // Uses the document length after the edit, so deleting the last character disables
            // both items.
            enableMenuItems(e.getDocument().getLength() > 0);
            super.insertUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            enableMenuItems(e.getDocument().getLength() > 0);
            super.removeUpdate(e);
        }
    }

    /**
     * Works out how many rows the string needs at the text area's wrap width, then grows or
     * shrinks the pane by the row difference in font height.
     */
    private void setSizeToAccomodateString(String s) {
        // Check to see how TextArea will wrap the dialing number.

        // Get font metrics for TextArea
        final Font font = numberInputTextArea.getFont();
        final FontMetrics fontMetrics = numberInputTextArea.getFontMetrics(font);

        // Get the wrapping width for TextArea
        int width = numberInputTextArea.getWidth();
        // Before the first layout the width is zero, so a fixed width of 158 is used instead.
        if (width == 0) {
            // TextArea does not have width yet because the panel has not been
            // shown yet.
            width = 158;
        }

        // Locate line breaking points
        int linesUsed = 1;
        // Marks where the current wrapped line starts. An overflowing character starts the next
        // line. With 16-pixel glyphs and a width of 158, the tenth character gives 160, so
        // linesUsed becomes 2 and cursor becomes 9.
        int cursor = 0;
        
        int stringLength = s.length();
        for (int i = 0; i < stringLength; i++) {
            final String line = s.substring(cursor, i + 1);
            if (fontMetrics.stringWidth(line) > width) {
                // adding another character makes the line exceeds
                // the wrapping width so one more line is needed
                linesUsed++;

                // advance the reference point
                cursor = i;
            }
        }

        // Calculate how many lines are currently used in the screen
        final int currentlyUsed = numberInputTextArea.getRows();
        // Changes only when the row count differs. Going from 1 to 2 rows adds one font height to
        // the pane's height and moves its top up by the same amount, so the bottom edge stays in
        // place; fewer rows shrink it the same way.
        if (currentlyUsed != linesUsed) {
            numberInputTextArea.setRows(linesUsed);

            // Update the size and location of the dialer based on
            // the number of extra lines being used.
            int extraHeight = (linesUsed - currentlyUsed) * fontMetrics.getHeight();
            setSize(getWidth(), getHeight() + extraHeight);
            setLocation(getX(), getY() - extraHeight);
        }
    }

   /**
    * Resizes the pane for the text as it will be after each edit, then applies the edit unchanged.
    * Because of this the layout is ready before listeners see the new text.
    */
   private class TextAreaRowCountUpdater extends DocumentFilter {
      public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
      throws BadLocationException {

         String s = numberInputTextArea.getText();
         // Builds the future text: inserting "4" at offset 1 into "123" gives "1423".
         String newText = s.substring(0, offset) + string + s.substring(offset);
         setSizeToAccomodateString(newText);
         super.insertString(fb, offset, string, attr);
      }
      
      public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
      throws BadLocationException {

         String s = numberInputTextArea.getText();
         // Removing 2 characters at offset 1 from "1234" gives "14".
         String newText = s.substring(0, offset) + s.substring(offset + length);
         setSizeToAccomodateString(newText);
         super.remove(fb, offset, length);
      }

      public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String string, AttributeSet attr)
      throws BadLocationException {

         String s = numberInputTextArea.getText();
         // A replace of 1 character at offset 0 of "123" with "9" gives "923"; setText on the
         // field also arrives here.
         String newText = s.substring(0, offset) + string + s.substring(offset + length);
         setSizeToAccomodateString(newText);
         super.replace(fb, offset, length, string, attr);
      }
   }

}
