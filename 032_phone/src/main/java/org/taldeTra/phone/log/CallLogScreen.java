package org.taldeTra.phone.log;

import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.PIMItemLookup;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.log.CallLogEntry;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * <p>Screen for the Call Log.</p>
 */
public class CallLogScreen extends MappedSendKeyHandlerScreen implements ActionListener, KeyEventDispatcher {

    /** Turn on this flag to get debugging output. */
    private static final boolean DEBUG = false;

    private static final String CL_CALL_ACTION = "cl_dial";

    public static final String CL_SEND_MESSAGE = "cl_send_message";

    public static final String CL_ADD_TO_PERSON = "cl_add_to_person";

    public static final String CL_VIEW_PERSON = "cl_view_person";

    public static final String CL_DIALED = "cl_dialed";

    public static final String CL_RECEIVED = "cl_received";

    public static final String CL_MISSED = "cl_missed";

    public static final String CL_ALL_CALLS = "cl_all_calls";

    public static final String CL_FREQUENT_CALLS = "cl_frequent_calls";

    public static final String CL_DELETE_THIS_ENTRY = "cl_delete_this_entry";

    public static final String CL_DELETE_ALL_CALLS = "cl_delete_all_calls";

    public static final String VK_LEFT_CMD = "vk_left";

    public static final String VK_RIGHT_CMD = "vk_right";

    public static final String CL_HELP = "cl_help";

    /**
     * While this is false, frequent calls stay out of the paging cycle and the Lists menu.
     */
    protected static final boolean CL_INCLUDES_FREQUENT_CALLS_SCREEN = false;

    private static final String CL_CANCEL_ACTION = "cl_cancel";

    /**
     * A JList client property holding the text shown when the list is empty.
     */
    public static final String LIST_MODEL_EMPTY_PAINT =
                               "net.taldeTra.swing.JList.empty";

    /**
     * A JList client property indicating that the list is being loaded.
     */
    public static final String LIST_MODEL_LOADING_PAINT =
                               "net.taldeTra.swing.JList.loading";

    /**
     * The list cell height policy.
     */
    protected static final String CELL_HEIGHT_POLICY =
        "net.taldeTra.swing.listcell.CellHeightPolicy";

    /**
     * A constant indicating single cell height.
     */
    protected static final String SINGLE = "single";

    /**
     * A constant indicating double cell height.
     */
    protected static final String DOUBLE = "double";

    private ResourceBundle resourceBundle;

    /**
     * The screen displays a list of Call Log entries.
     */
    private JList logList;

    /**
     * The JScrollPane used to scroll the List.
     */
    private JScrollPane myScrollPane;

    /**
     * The type of Call Log entries we are currently displaying.
     */
    private String type;

    /**
     * This is the Call Log Xlet which acts as an Over Arching Controller of all
     * the Call Log screens.
     */
    private PhoneCallLogXlet myXlet;

    /*
     * The XletContext whose container is used to display the Help Screen.
     */
    private XletContext xletContext;

    private JMenu leftMenu;

    private JMenuItem callMenuItem;

    private JMenuItem sendMessageMenuItem;

    private JMenuItem addToPersonMenuItem;

    private JMenuItem viewPersonMenuItem;

    private JMenuItem dialedCallsMenuItem;

    private JMenuItem receivedCallsMenuItem;

    private JMenuItem missedCallsMenuItem;

    private JMenuItem allCallsMenuItem;

    private JMenuItem frequentCallsMenuItem;

    private JMenuItem deleteThisEntryMenuItem;

    private JMenuItem deleteAllMenuItem;

    private ContentManager contentManager;

    private static PIMItemLookup pimItemLookupService = null;

    // Key code of the headset button.
    private static final int HEADSET_BUTTON = 61450;

    /**
     * Create the Call Log Screen.
     *
     * @param type the type of Call Log entry to display
     */
    public CallLogScreen(final String type, final PhoneCallLogXlet myXlet, XletContext xletContext) {
        // The xlet, type and context are assigned before initComponents, which reads type for the
        // title and registers this screen as a listener.
        super();
        this.myXlet = myXlet;
        this.type = type;
        this.xletContext = xletContext;
        initComponents();
    }

    private void initComponents() {
        // The bundle must be loaded first, since the title, list texts and every menu label below
        // read from it.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/phone/resources");

        setTitleAndFrameIcon(type);

        this.logList = new JList();
        myScrollPane = new JScrollPane(logList);
        setContentPane(myScrollPane);
        logList.putClientProperty(LIST_MODEL_LOADING_PAINT, resourceBundle.getString("Loading"));
        logList.putClientProperty(LIST_MODEL_EMPTY_PAINT, resourceBundle.getString("NoEntries"));
        contentManager = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
        logList.putClientProperty(CELL_HEIGHT_POLICY, DOUBLE);
        myScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        myScrollPane.registerKeyboardAction(this, CL_CALL_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                                                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        myScrollPane.registerKeyboardAction(this, CL_CANCEL_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The final true makes paging fire on key release, while F3 and Escape above fire on key
        // press.
        myScrollPane.registerKeyboardAction(this, VK_RIGHT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, true),
                                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        myScrollPane.registerKeyboardAction(this, VK_LEFT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, true),
                                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // This registers with the global keyboard focus manager, so this screen sees every key
        // event in the application, not only those in its own components. It is removed only in
        // exitCallLogApp; until then the headset check in dispatchKeyEvent stays active.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
        // The Lists menu is kept in a field because each reload sets its enabled state. The
        // Options menu is reached only through its item fields.
        leftMenu = createMenu("Lists");

        JMenu menu2 = createMenu("Options");
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{ leftMenu, menu2 }));
    }

    /**
     * Implemented because we implement the ActionListener interface.
     *
     * @param e the AWT ActionEvent describing the action
     */
    public void actionPerformed(final ActionEvent e) {
        // Every action is posted to the event queue rather than handled inline, so the menu or key
        // dispatch that fired it finishes first. The command is read from the captured final event
        // when the runnable runs.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    String actionCommand = e.getActionCommand();
                    if (CL_CALL_ACTION.equals(actionCommand)) {
                        placeCall();
                    } else if (CL_SEND_MESSAGE.equals(actionCommand)) {
                        sendMessage();
                    } else if (CL_CANCEL_ACTION.equals(actionCommand)) {
                        exitCallLogApp();
                    } else if (CL_ADD_TO_PERSON.equals(actionCommand)) {
                        addToPerson();
                    } else if (CL_VIEW_PERSON.equals(actionCommand)) {
                        viewPerson();
                    } else if (CL_DIALED.equals(actionCommand)) {
                        setType("application/vnd.taldetra.outgoing-calls");
                    } else if (CL_RECEIVED.equals(actionCommand)) {
                        setType("application/vnd.taldetra.received-calls");
                    } else if (CL_MISSED.equals(actionCommand)) {
                        setType("application/vnd.taldetra.missed-calls");
                    } else if (CL_ALL_CALLS.equals(actionCommand)) {
                        setType("application/vnd.taldetra.all-calls");
                    } else if (CL_FREQUENT_CALLS.equals(actionCommand)) {
                        setType("application/vnd.taldetra.frequent-calls");
                    } else if (CL_DELETE_THIS_ENTRY.equals(actionCommand)) {
                        confirmDeleteThisEntry();
                    } else if (CL_DELETE_ALL_CALLS.equals(actionCommand)) {
                        confirmDeleteAll();
                    } else if (CL_HELP.equals(actionCommand)) {
                        displayHelp();
                    } else if (VK_LEFT_CMD.equals(actionCommand)) {
                        displayPreviousScreen();
                    } else if (VK_RIGHT_CMD.equals(actionCommand)) {
                        displayNextScreen();
                    }
                }
            });
    }

    /**
     * Paging between different Call Log screens.
     */
    protected void displayNextScreen() {
        // Paging cycles outgoing, received, missed, all, then back to outgoing, because
        // CL_INCLUDES_FREQUENT_CALLS_SCREEN is false. On the frequent-calls type no branch
        // matches, so paging does nothing.
        if (type.equals("application/vnd.taldetra.outgoing-calls")) {
            setType("application/vnd.taldetra.received-calls");
        } else if (type.equals("application/vnd.taldetra.received-calls")) {
            setType("application/vnd.taldetra.missed-calls");
        } else if (type.equals("application/vnd.taldetra.missed-calls")) {
            setType("application/vnd.taldetra.all-calls");
        } else if (type.equals("application/vnd.taldetra.all-calls")) {
            setType( (CL_INCLUDES_FREQUENT_CALLS_SCREEN) ? "application/vnd.taldetra.frequent-calls"
                                                         : "application/vnd.taldetra.outgoing-calls");
        }
    }

    /**
     * Paging between different Call Log screens.
     */
    protected void displayPreviousScreen() {
        // This walks the same cycle in reverse: all, missed, received, outgoing, then back to all.
        if (type.equals("application/vnd.taldetra.all-calls")) {
            setType("application/vnd.taldetra.missed-calls");
        } else if (type.equals("application/vnd.taldetra.missed-calls")) {
            setType("application/vnd.taldetra.received-calls");
        } else if (type.equals("application/vnd.taldetra.received-calls")) {
            setType("application/vnd.taldetra.outgoing-calls");
        } else if (type.equals("application/vnd.taldetra.outgoing-calls")) {
            setType( (CL_INCLUDES_FREQUENT_CALLS_SCREEN) ? "application/vnd.taldetra.frequent-calls"
                                                         : "application/vnd.taldetra.all-calls");
        }
    }

    /**
     * This displays a pane asking to confirm deletion of the Call Log Entries.
     */
    private void confirmDeleteAll() {
        final String DELETE_STR = resourceBundle.getString("Delete");
        final String CANCEL_STR = resourceBundle.getString("Cancel");

        String msgKey = resourceBundle.getString("DeleteAllCallLogConfirmation");
        msgKey = "DeleteAllCallLogConfirmation";
        // This picks the confirmation text for the shown type. All-calls and frequent-calls keep
        // the generic key set just above.
        if ("application/vnd.taldetra.outgoing-calls".equals(type)) {
          msgKey = "DeleteAllDialledLogConfirmation";
        } else if ("application/vnd.taldetra.received-calls".equals(type)) {
          msgKey = "DeleteAllReceivedLogConfirmation";
        } else if ("application/vnd.taldetra.missed-calls".equals(type)) {
          msgKey = "DeleteAllMissedLogConfirmation";
        }
        final String MSG_STR = resourceBundle.getString(msgKey);

        JOptionPane optionPane = new JOptionPane(MSG_STR,
                                                 JOptionPane.WARNING_MESSAGE,
                                                 JOptionPane.DEFAULT_OPTION,
                                                 null, // No Icon
                                                 new Object[] { DELETE_STR,
                                                                CANCEL_STR });
        // The dialog title is the current text of the delete-all item, which updateMenu sets for
        // each type.
        optionPane.createInternalFrame(getParent(), deleteAllMenuItem.getText());
        //
        // To determine which button was clicked, watch for the
        // JOptionPane's VALUE_PROPERTY to be set.
        //
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pe) {
                    if (JOptionPane.VALUE_PROPERTY.equals(pe.getPropertyName())) {
                        // Only the Delete button triggers deletion. Cancel or any other value
                        // change leaves the log untouched.
                        if (pe.getNewValue().equals(DELETE_STR)) {
                            deleteAll();
                        }
                    }
                }
            });
    }

    /**
     * This displays a pane asking to confirm deletion of the selected Call Log Entry.
     */
    private void confirmDeleteThisEntry() {
        final String DELETE_STR = resourceBundle.getString("Delete");
        final String CANCEL_STR = resourceBundle.getString("Cancel");

        final String MSG_STR = resourceBundle.getString("DeleteThisEntryLogConfirmation");

        String[] cellstrings = new String[4];
        CallLogEntry cle = (CallLogEntry)logList.getSelectedValue();
        if (cle == null) {
            return;
        }
        CallLogAdapter cla = new CallLogAdapter(resourceBundle);
        // The first formatted line of the selected entry is added under the confirmation text so
        // the user sees which entry will be deleted.
        cla.getText(cle, cellstrings /* out */, true, true);
        final JOptionPane optionPane = new JOptionPane(MSG_STR + "\n" + cellstrings[0],
                                                       JOptionPane.WARNING_MESSAGE,
                                                       JOptionPane.DEFAULT_OPTION,
                                                       null, // no Icon
                                                       new Object[] { DELETE_STR,
                                                                      CANCEL_STR });
        optionPane.createInternalFrame(getParent(), resourceBundle.getString("DeleteThisEntry"));
        //
        // To determine which button was clicked, watch for the
        // JOptionPane's VALUE_PROPERTY to be set.
        //
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pe) {
                    if (JOptionPane.VALUE_PROPERTY.equals(pe.getPropertyName())) {
                        if (pe.getNewValue().equals(DELETE_STR)) {
                            deleteThisEntry();
                        }
                    }
                }
            });
    }

    private void deleteAll() {
        // Deletion runs on a worker thread; the list is refreshed afterwards.
        Thread worker = new Thread() {
                public void run() {
                    InformationService informationService =
                        (InformationService)TaldeTraPlatform.getService(InformationService.class);
                    try {
                        // The all-calls list is not cleared as a type of its own. Instead, each
                        // stored type from getCallLogTypes is cleared in turn.
                        if (type.equals("application/vnd.taldetra.all-calls")) {
                            String[] types = getCallLogTypes();
                            for (int i = 0, length = types.length; i < length; i++) {
                                deleteAllInCollection(informationService.getResultSet(types[i]));
                            }
                        } else {
                            deleteAllInCollection(informationService.getResultSet(type));
                        }
                    } catch (InformationServiceException isx) {
                        isx.printStackTrace();
                    } finally {
                        // The list is reloaded even if a deletion throws. Entries removed before
                        // the failure stay removed.
                        EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    refreshList();
                                }
                            });
                    }
                }
            };
        // The worker is handed to ThreadWorkerProxy, which runs it. It is not started here.
        ThreadWorkerProxy.getInstance().add(worker);
    }

    /**
     * Each tuple is removed through its own handle. The first failure stops the loop and
     * propagates to deleteAll.
     */
    private void deleteAllInCollection(Collection logs)
        throws InformationServiceException {

        Iterator iterator = logs.iterator();
        while (iterator.hasNext()) {
            Tuple logEntry = (Tuple)iterator.next();
            logEntry.getHandle().remove();
        }
    }

    private void deleteThisEntry() {
        try {
            ((CallLogEntry)logList.getSelectedValue()).getHandle().remove();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        refreshList();
    }

    public void restOfStartScreen() { }

    /**
     * Places a call to the selected entry.
     * @return always true, the key is consumed.
     */
    public boolean handleKey(int key, int count) {
        // The key and count are ignored. Any mapped send key dials the selected entry.
        placeCall();
        return true;
    }

    public void restOfClean() { }

   
    protected ListCellDataModel createListModel() {
        return new ListCellDataModel( new CallLogAdapter(resourceBundle),
                                      new Comparator() {
                                          public int compare(Object a, Object b) {
                                              CallLogEntry cle1 =
                                                  (CallLogEntry)((ListCellDataItem)a).getData();
                                              CallLogEntry cle2 =
                                                  (CallLogEntry)((ListCellDataItem)b).getData();
                                              int i;
                                              // The type is read at each comparison, not when the
                                              // comparator is created, so it always sorts by the
                                              // type that is current at that moment.
                                              if (type.equals("application/vnd.taldetra.frequent-calls")) {
                                                  i = cle1.getNumCallsInteger().compareTo(cle2.getNumCallsInteger());
                                              } else {
                                                  i = cle1.getTime().compareTo(cle2.getTime());
                                              }
                                              // This reverses the natural order, so the largest
                                              // value comes first. For example, times 10 and 20
                                              // give i = -1 and ret = 1, so the entry with time 20
                                              // sorts above the one with time 10. Equal values
                                              // return 0.
                                              int ret = 0;
                                              if (i < 0) {
                                                  ret = 1; // highest on top !!
                                              } else if (i > 0) {
                                                  ret = -1;
                                              }
                                              return ret;
                                          }
                                      } );
    }

    /**
     * Sets the type of Call Log entries to be displayed, and reloads the list.
     *
     * @param type the content type of the Call Log entries
     */
    public void setType(String type) {
        // A null type or the type already shown is ignored, so choosing the current list does
        // nothing. refreshList bypasses this check to force a reload.
        if (type != null && !type.equals(this.type)) {
            setType_and_reloadList(type);
        }
    }

    /**
     * Reloads the list of Call Log entries.
     */
    public void refreshList() {
        setType_and_reloadList(type);
    }

    private void setTitleAndFrameIcon(String type) {
        String title, iconId = "";
        if ("application/vnd.taldetra.received-calls".equals(type)) {
            title = resourceBundle.getString("ReceivedCallsTitle");
            iconId = "phone.titlebar.received";
        } else if ("application/vnd.taldetra.missed-calls".equals(type)) {
            title = resourceBundle.getString("MissedCallsTitle");
            iconId =  "phone.titlebar.missed";
        } else if ("application/vnd.taldetra.outgoing-calls".equals(type)) {
            title = resourceBundle.getString("DialedCallsTitle");
            iconId = "phone.titlebar.dialed";
        } else if ("application/vnd.taldetra.all-calls".equals(type)) {
            title = resourceBundle.getString("AllCallsTitle");
            iconId = "phone.titlebar.generic";
        } else if ("application/vnd.taldetra.frequent-calls".equals(type)) {
            title = resourceBundle.getString("FrequentCallsTitle");
            iconId = "phone.titlebar.frequent";
        } else {
            // For an unknown type the title is a fixed string and the icon id stays empty.
            title = "unexpected type?";
        }
        setTitle(title);
        setFrameIcon((Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class) )
                    .getThemeObject(iconId, Icon.class) );
    }

    /**
     * This can run on the xlet's start and first-load threads through refreshList as well as on the
     * event thread, so it is synchronized. The model swap is posted back to the event queue.
     */
    private synchronized void setType_and_reloadList(String type) {

        // Title and icon change only when the type differs. A plain refresh passes the current
        // type and leaves them as they are.
        if (!type.equals(this.type)) {
            setTitleAndFrameIcon(type);
        }
        this.type = type;

        // FREQUENT_CALLS is the only single-lined one.
        String lh = (this.type.equals("application/vnd.taldetra.frequent-calls") ? SINGLE : DOUBLE);
        // The height policy is set and revalidated before the new model is built, so cells are
        // laid out with the new height. Frequent calls use single height and every other type uses
        // double.
        logList.putClientProperty(CELL_HEIGHT_POLICY, lh);
        logList.revalidate();
        logList.putClientProperty(LIST_MODEL_LOADING_PAINT, resourceBundle.getString("Loading"));
        final ListCellDataModel lm = createListModel();
        CallLogMgr.loadCallLogEntries(this.type, lm);
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The model is set and the menus are updated together on the event thread.
                    // updateMenu runs only after the new model is in place.
                    logList.setModel(lm);
                    leftMenu.setEnabled(lm.getSize() > 0 || !"Lists".equals("Number"));
                    updateMenu();
                }
            } );
    }

    /**
     * Returns the type of Call Log entries currently being displayed.
     */
    public String getType() {
        return type;
    }

    private JMenuItem addMenuItem(JMenu menu, String label, String actionCommand) {
        return ScreenMenus.addMenuItem(menu, resourceBundle.getString(label), actionCommand, this);
    }

    /**
     *
     * Menu :: Lists ::
     *
     *    Dialled     (cl_dialed)
     *    Received    (cl_received)
     *    Missed      (cl_missed)
     *    All         (cl_all_calls)
     *
     * @param menu - The Menu to wich the Menu Items will be added.
     * @return the given menu
     */
    private JMenu addListMenuItems(JMenu menu) {

        dialedCallsMenuItem = addMenuItem(menu, "DialedCallsMenuItem", CL_DIALED);
        receivedCallsMenuItem = addMenuItem(menu, "ReceivedCallsMenuItem", CL_RECEIVED);
        missedCallsMenuItem = addMenuItem(menu, "MissedCallsMenuItem", CL_MISSED);
        allCallsMenuItem = addMenuItem(menu, "AllCallsMenuItem", CL_ALL_CALLS);
        return menu;
    }

    /**
     *
     * Menu :: Number ::
     *
     *    Call (cl_dial)
     *    Send Message (cl_send_message)
     *    Add To Person
     *    View Person
     *
     * @param menu - The Menu to wich the Menu Items will be added.
     * @return the given menu
     */
    private JMenu addNumberMenuItems(JMenu menu) {

        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) { }
            public void menuDeselected(MenuEvent e) { }
            public void menuSelected(MenuEvent e) {
                // The PIM lookup runs each time the menu opens, so the enabled state follows the
                // current selection.
                updateViewPersonAndAddToPersonMenuItems();
            }
        });

        callMenuItem = addMenuItem(menu, "Call", CL_CALL_ACTION);
        sendMessageMenuItem = addMenuItem(menu, "SendMessage", CL_SEND_MESSAGE);
        addToPersonMenuItem = addMenuItem(menu, "AddToPerson", CL_ADD_TO_PERSON);
        viewPersonMenuItem = addMenuItem(menu, "ViewPerson", CL_VIEW_PERSON);
        return menu;
    }


    /**
     * Adds the delete and help menu items.
     *
     * @param menu - The Menu to wich the Menu Items will be added.
     * @return the given menu
     */
    protected JMenu addDeleteAndHelpMenuItems(JMenu menu) {

        deleteThisEntryMenuItem = addMenuItem(menu, "DeleteThisEntry", CL_DELETE_THIS_ENTRY);
        deleteAllMenuItem = addMenuItem(menu, "DeleteAllCalls", CL_DELETE_ALL_CALLS);
        addMenuItem(menu, "Help", CL_HELP);
        return menu;
    }

    /**
     * Creates (and populates) one of these 4 menus
     * @param string = (Lists | Options | Number | View)
     * @return the created menu
     */
    protected JMenu createMenu(String string) {

        JMenu menu = new JMenu(resourceBundle.getString(string));
        //
        // Add menu items.
        //
        if ("Lists".equals(string)) {
            addListMenuItems(menu);
        } else if ("Options".equals(string)) {
            addNumberMenuItems(menu);
            addDeleteAndHelpMenuItems(menu);
        } else if ("Number".equals(string)) {
            addNumberMenuItems(menu);
        } else if ("View".equals(string)) {
            addListMenuItems(menu);
            addDeleteAndHelpMenuItems(menu);
        }

        return menu;
    }

    /**
     * Updates the enabled state of the <j>View Person</j> and <j>Add to Person</j> menu
     * items depending on the content of the current entries.
     */
    private void updateViewPersonAndAddToPersonMenuItems() {
        CallLogEntry cle = (CallLogEntry)logList.getSelectedValue();
        if (cle == null) {
            viewPersonMenuItem.setEnabled(false);
            addToPersonMenuItem.setEnabled(false);
        } else {
            // At least one PIM match enables View Person and disables Add to Person, so exactly
            // one of the two is enabled for a selected entry.
            boolean found = getPIMItemLookupService().findNumberMatch(cle.getNumber()).size() > 0;
            viewPersonMenuItem.setEnabled(found);
            addToPersonMenuItem.setEnabled(!found);
        }

    }


    /**
     * @return the lazily obtained PIM item lookup service
     */
    protected static synchronized PIMItemLookup getPIMItemLookupService() {
        // The lookup service is fetched once and shared by all instances, since the field is
        // static. The method is synchronized so two threads never fetch it together.
        if (pimItemLookupService == null) {
            pimItemLookupService = ((PIMItemLookup)TaldeTraPlatform.getService(PIMItemLookup.class));
        }

        return pimItemLookupService;
    }


    /**
     * Updates the enabled state and label of menu items within the Call Log
     * Screen based on the current Call Log Screen entries.
     *
     */
    private void updateMenu() {

        // Entry presence is checked against the information service, not against the list model.
        boolean hasCallLogEntries = hasCallLogEntries();

        //
        // Update the <j>Options</j> menu.
        //

        callMenuItem.setEnabled(hasCallLogEntries);
        sendMessageMenuItem.setEnabled(hasCallLogEntries);

        //
        // Update the <j>Lists</j> menu.
        //

        dialedCallsMenuItem.setEnabled(!"application/vnd.taldetra.outgoing-calls".equals(type));
        receivedCallsMenuItem.setEnabled(!"application/vnd.taldetra.received-calls".equals(type));
        missedCallsMenuItem.setEnabled(!"application/vnd.taldetra.missed-calls".equals(type));
        allCallsMenuItem.setEnabled(!"application/vnd.taldetra.all-calls".equals(type));

        // The delete-all label names the shown list. All-calls and frequent-calls use the generic
        // label.
        String deleteAllCallsKey = "DeleteAllCalls";
        if ("application/vnd.taldetra.outgoing-calls".equals(type)) {
          deleteAllCallsKey = "DeleteAllDialled";
        } else if ("application/vnd.taldetra.received-calls".equals(type)) {
          deleteAllCallsKey = "DeleteAllReceived";
        } else if ("application/vnd.taldetra.missed-calls".equals(type)) {
          deleteAllCallsKey = "DeleteAllMissed";
        }
        String deleteAllCalls = resourceBundle.getString(deleteAllCallsKey);
        deleteAllMenuItem.setText(deleteAllCalls);
        deleteThisEntryMenuItem.setEnabled(hasCallLogEntries);
        deleteAllMenuItem.setEnabled(hasCallLogEntries);
    }

    private boolean hasCallLogEntries() {
        InformationService informationService = null;
        boolean hasCallLogEntries = false;
        String[] callLogTypes = getCallLogTypes();
        informationService =  (InformationService)TaldeTraPlatform.getService(InformationService.class);
        try {
            if (type.equals("application/vnd.taldetra.all-calls")) {
                // For all-calls, the loop stops at the first stored type that has any entry.
                for (int i = 0, length = callLogTypes.length; i < length; i++) {
                    if (informationService.getResultSet(callLogTypes[i]).iterator().hasNext()) {
                        hasCallLogEntries = true;
                        break;
                    }
                }
            } else {
                if (informationService.getResultSet(type).iterator().hasNext()) {
                    hasCallLogEntries = true;
                }
            }
        } catch (InformationServiceException isx) { }
        return hasCallLogEntries;
    }


    /**
     * Returns a list of call log types.
     *
     * @return Returns a list of call log types.
     */
    private static String[] getCallLogTypes() {
        // These three are the stored types. All-calls is their union, both for deletion and for
        // the entry check.
        return new String[] { "application/vnd.taldetra.received-calls",
                              "application/vnd.taldetra.outgoing-calls",
                              "application/vnd.taldetra.missed-calls",
                            };
    }

    /*
     * Place the Call through Phone Service.
     */
    private void placeCall() {
        CallLogEntry logEntry = (CallLogEntry)logList.getSelectedValue();
        // With no selection, placeCall silently does nothing. This covers an empty list and the
        // headset button alike.
        if (logEntry == null) {
            return;
        }
        // CallLog Entries from Received Calls may have their Numbers unavailable.
        if (CallUtils.mapCallerIDAvailabilityString_to_index(logEntry.getNumber()) != -1) {
            new PopupWindow(
                    resourceBundle.getString("CannotCallUnknownNumber"),
                4);
            return;
        }
        PhoneServiceDialerProxy.getInstance().dialNumber(logEntry.getNumber());
    }

    private void exitCallLogApp() {
        // The global key dispatcher must be removed before handing control back to the xlet.
        // Otherwise the headset button would still reach placeCall on a screen that is no longer
        // shown.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        myXlet.exitCallLog();
    }

    /*
     * Launches a new SMS to the selected entry's number, as a result of the user
     * selecting the Send Message... menu item.
     */
    public void sendMessage() {
        CallLogEntry cle = (CallLogEntry)logList.getSelectedValue();
        if (cle == null) {
            return;
        }
        String s = "";
        try {
            // The number is URL-encoded before it becomes a URI. Java always supports UTF-8, so
            // the catch is not expected to run; if it does, s stays empty.
            s = URLEncoder.encode(cle.getNumber(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        URI sendMessage = URI.create(s);
        contentManager.launch(sendMessage, "new", "message/vnd.taldetra.sms");
    }

    /*
     * Asks the CallLogXlet to display the Add To Person screen as a result of the user
     * selecting the Add To Person menu item.
     */
    public void addToPerson() {
        CallLogEntry cle = (CallLogEntry)logList.getSelectedValue();
        myXlet.displayAddToPersonScreen(cle.getNumber());
    }

    /*
     * Launches the people application for the selected entry's number, as a result of the user
     * selecting the View Person... menu item.
     */
    public void viewPerson() {
        CallLogEntry cle = (CallLogEntry)logList.getSelectedValue();
        String s = "";
        try {
            s = URLEncoder.encode(cle.getNumber(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        URI viewPerson = URI.create(s);
        contentManager.launch(viewPerson, "viewPerson", "application/vnd.taldetra.people");
    }

    /*
     * User want to see some Help on this screen.
     */
    protected void displayHelp() {
        String logType;

        if (type.equals("application/vnd.taldetra.outgoing-calls")) {
            logType = "Dialed";
        } else if (type.equals("application/vnd.taldetra.received-calls")) {
            logType = "Received";
        } else if (type.equals("application/vnd.taldetra.missed-calls")) {
            logType = "Missed";
        } else if (type.equals("application/vnd.taldetra.all-calls")) {
            logType = "All";
        } else if (type.equals("application/vnd.taldetra.frequent-calls")) {
            logType = "Frequent";
        } else {
            return;
        }
        // The help key is built from the type. For example, missed calls give
        // "Help_MissedCallsLog_Message". Any unlisted type returns before this, so no help is
        // shown.
        String helpMessage = CommonHelpPane.getString(resourceBundle, "Help_" + logType + "CallsLog_Message");
        String helpMessageContinued = CommonHelpPane.getString(resourceBundle, "HelpLogMessage_Continued");
        helpMessage = helpMessage + helpMessageContinued;
        String titleKey = CommonHelpPane.getString(resourceBundle, "CallLog");
        try {
            // Help is shown in the xlet's container. If the container is unavailable, the error is
            // only printed.
            CommonHelpPane.displayHelp(xletContext.getContainer(), titleKey, helpMessage);
        } catch (UnavailableContainerException uce) {
            uce.printStackTrace();
        }
    }

    /**
     * This method handles KeyEvent from KeyboardFocusManager and its purpose is to placeCall() when the phone head
     * set button is released.
     *
     * @param e
     * @return always false, so that standard AWT focus and keyboard processing still takes place.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        int b = e.getKeyCode();
        // Only the release is acted on, so one press and release places exactly one call instead
        // of one on press and one on release.
        if (e.getID() == KeyEvent.KEY_RELEASED && b == HEADSET_BUTTON) {
            placeCall();
        }
        // Returning false leaves the event to normal AWT processing, so the headset key is
        // observed here, not consumed.
        return false;
    }
}
