/*
 * Shows the list of email folders as a single cached screen that is reused between visits.
 * getInstanceFor stores the folder data first. On the first build it makes a bare frame and starts
 * a background thread that builds the pane, menus and listeners, posting the Swing changes to the
 * event queue. Later calls only refresh the list and menu states on the event thread. Folder
 * counts stay current through a summary listener, or, after a folder deletion, through a folders
 * listener that hands over to the summary listener on "complete". Menu and key commands go to the
 * ScreenOwner, and every command except get email and help drops the cached instance.
 */
package org.taldeTra.email.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import net.taldeTra.information.InformationTypeListener;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.LocalAPI;
import org.taldeTra.email.MutableEmail;

final class EmailFolderScreen extends BaseScreen {
    static final String GETEMAIL_CMD = "get email";
    static final String CANCEL_DOWNLOAD = "cancel download";
    static final String COMPOSE_CMD = "compose";
    static final String EXIT_APP_CMD = "exit app";
    static final String SELECT_FOLDER_CMD = "select folder";
    static final String BOOT_CMD = "init email folders";
    private final static String OVERLOADED_END_KEY_CMD = "end key";

    private final static org.taldeTra.email.LocalAPI localAPI = APIFactory.getLocalAPI();

    private final static boolean DEBUG = false;

    /**
     * Holds the one live instance; ActionImpl resets it to null when the screen is left, so the
     * next getInstanceFor builds a fresh screen.
     */
    private static EmailFolderScreen cacheThisScreen = null;

    /**
     * The deletion flag only has an effect on the first build; a cached screen ignores it and just
     * refreshes.
     */
    public static EmailFolderScreen getInstanceFor(ScreenOwner so, EmailFolder[] allFolders, int initialSelectedFolderIndex, boolean outgoingServerConfiguredFlag, boolean serverReadyFlag, ServerCommunicationManager.ServerStatus status, boolean coming_from_deleteselectedfolder) {
        boolean firsttimeflag = false;
        EmailFolderScreen result;
        if (null != cacheThisScreen) {
            result = cacheThisScreen;
        } else {
            result = new EmailFolderScreen(so);
            firsttimeflag = true;
            cacheThisScreen = result;
        }
        // Data must be stored before init or refreshData, because both read these fields when they
        // build the list model and set the menu states.
        result.setData(allFolders, initialSelectedFolderIndex, outgoingServerConfiguredFlag, serverReadyFlag, status);
        if (firsttimeflag) {
            result.init(coming_from_deleteselectedfolder);
        } else {
            result.refreshData();
        }
        return result;
    }

    private EmailFolderScreen(ScreenOwner so) {
        super(so, "emailclient.folderscreen.helptxt");
    }

    /**
     * The fields are read later on the event thread by initListModel and the menu-enabling code.
     */
    private void setData(EmailFolder[] allFolders, int initialSelectedFolderIndex, boolean outgoingServerConfiguredFlag, boolean serverReadyFlag, ServerCommunicationManager.ServerStatus status) {
        super.setData(status);
        this.allFolders = allFolders;
        this.initialSelectedFolderIndex = initialSelectedFolderIndex;
        this.outgoingServerConfiguredFlag = outgoingServerConfiguredFlag;
        this.serverReadyFlag = serverReadyFlag;
    }

    /**
     * The menu items are assigned on the init background thread, so they may still be null if that
     * thread has not reached configureMenuBar yet; hence the null checks.
     */
    private void refreshData() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                initListModel();
                if (null != hitServerMI) {
                    hitServerMI.setEnabled(serverReadyFlag);
                }
                if (null != composeMI) {
                    composeMI.setEnabled(outgoingServerConfiguredFlag);
                }
            }
        });
    }

    /**
     * Falls back to the first folder when nothing is selected or the index is out of range, for
     * example selection -1 with 3 folders returns folder 0; returns null only for an empty folder
     * array.
     */
    public EmailFolder getSelectedFolder() {
        EmailFolder[] theFolders = allFolders;

        int selectedIndex = folderListWidget.getSelectedIndex();
        int theCount = theFolders.length;

        if (theCount == 0) {
            return null;
        }

        if ((selectedIndex < 0) || (selectedIndex >= theCount)) {
            selectedIndex = 0;
        }

        return theFolders[selectedIndex];
    }

    /**
     * initComponents runs on the caller's thread so a menu bar exists before configureMenuBar
     * later fetches it; the rest runs on a new normal-priority thread.
     */
    private void init(final boolean coming_from_deleteselectedfolder) {
        initComponents();

        final Runnable doaction = new Runnable() {
            public void run() {
                initDeferred(coming_from_deleteselectedfolder);
            }
        };

        Thread t = new Thread() {
            public void run() {
                doaction.run();
            }
        };
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
    }

    private void initComponents() {
        setTitle(" ");
        setJMenuBar(new JMenuBar());
    }

    /**
     * Runs on the background thread; the title and icon are applied through the event queue, and
     * the folder list itself becomes the screen body through applyScreen.
     */
    private void initDeferred(final boolean coming_from_deleteselectedfolder) {
        final EmailTheme theme = EmailTheme.getInstance();

        final Runnable setTitleFields = new Runnable() {
            public void run() {
                setTitle(theme.i18n("emailclient.folderscreen.title"));
                setFrameIcon(theme.APPTITLEBAR_ICON);
            }
        };

        EventQueue.invokeLater(setTitleFields);

        JComponent thePane = createMainPane();
        applyScreen(null, thePane);

        initComponentsDeferred(coming_from_deleteselectedfolder);
    }

    private void initComponentsDeferred(final boolean coming_from_deleteselectedfolder) {
        // configureMenuBar assigns hitServerMI and composeMI on this thread before setupUI is
        // posted, so setupUI can use them without null checks.
        configureMenuBar();

        final Runnable setupUI = new Runnable() {
            public void run() {
                configureKeystrokes();

                initListModel();

                hitServerMI.setEnabled(serverReadyFlag);
                composeMI.setEnabled(outgoingServerConfiguredFlag);

                // Kept in a field so ActionImpl can unregister it; on each change it reloads all
                // folders from the local API.
                summaryListener = new InformationTypeListener() {
                    public void typeChanged(String t) {
                        summaryChanged(localAPI.getEmailFolders());
                    }
                };


                if (!coming_from_deleteselectedfolder) {
                    localAPI.addSummaryListener(summaryListener);
                    // Counts that changed while the screen was built (a draft saved meanwhile).
                    summaryChanged(localAPI.getEmailFolders());
                } else {
                    // While folders are being deleted, follow folder updates until the
                    // deletion completes, then switch to the summary listener.
                    PropertyChangeListener propListener = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent pce) {
                            if ("update".equals(pce.getPropertyName())) {
                                summaryChanged((EmailFolder[])pce.getNewValue());
                            } else if ("complete".equals(pce.getPropertyName())) {
                                // This listener removes itself before the summary listener is
                                // added, so from then on a single source drives updates.
                                localAPI.removeFoldersListener(this);
                                localAPI.addSummaryListener(summaryListener);
                            }
                        }
                    };

                    localAPI.addFoldersListener(propListener);
                }
            }
        };

        EventQueue.invokeLater(setupUI);
    }

    /**
     * A null array is ignored; the list update runs on the event thread.
     */
    private void summaryChanged(final EmailFolder[] folders) {
        if (null == folders) {
            return;
        }

        final Runnable updateList = new Runnable() {
            public void run() {
                allFolders = folders;
                initListModel();
                folderListWidget.repaint();
                // The popup shows only after a server sync that brought new mail, for example 3
                // new messages gives the translated title followed by " 3". The flag is cleared
                // first, so it shows once per sync.
                if (isAfterSychupServer && (0 < newEmailCount)) {
                    isAfterSychupServer = false;
                    try {
                        Thread.sleep(300);
                        EmailTheme theme = EmailTheme.getInstance();
                        new PopupWindow(theme.i18n("emailclient.newemailscreen.title") + " " + newEmailCount);
                    } catch (InterruptedException ex) {
                        return;
                    } finally {
                        newEmailCount = 0;
                        so.commandRequest(SELECT_FOLDER_CMD, getInbox(allFolders));
                    }
                }
            }
        };

        EventQueue.invokeLater(updateList);
    }

    /**
     * Returns the first folder whose type equals INBOX, or null for an empty array or when none
     * matches.
     */
    private EmailFolder getInbox(EmailFolder[] folders) {
        EmailFolder r = null;
        int alen = folders.length;
        if (alen == 0) {
            return r;
        }

        for (int i = 0; i < alen; i++) {
            EmailFolder f = folders[i];
            if (f.getType().equals(EmailFolder.INBOX)) {
                r = f;
                break;
            }
        }
        return r;
    }

    private void configureKeystrokes() {
        // The cancel key acts while focus is on the list or inside it; the select key acts only
        // while the list itself has focus.
        folderListWidget.registerKeyboardAction(handleActions, OVERLOADED_END_KEY_CMD, CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        folderListWidget.registerKeyboardAction(handleActions, SELECT_FOLDER_CMD, SELECT_KEY, JComponent.WHEN_FOCUSED);
    }

    /**
     * The menus are built on the calling background thread and attached to the bar on the event
     * thread.
     */
    private void configureMenuBar() {
        final JMenuBar menuBar = getJMenuBar();

        final JMenu leftMenu = createLeftMenu();
        final JMenu rightMenu = createRightMenu();

        final Runnable setupIt = new Runnable() {
            public void run() {
                menuBar.add(leftMenu);
                menuBar.add(rightMenu);
            }
        };

        EventQueue.invokeLater(setupIt);
    }

    private JMenu createLeftMenu() {
        JMenu result;
        // The left menu is a single-command menu stored as hitServerMI, so its enabled state
        // follows serverReadyFlag.
        result = ScreenMenus.createSingleMenu(i18n("emailclient.getemail.menutag"), GETEMAIL_CMD, handleActions);
        hitServerMI = result;
        return result;
    }

    private JMenu createRightMenu() {
        JMenu result = new JMenu(i18n("emailclient.options.menutag"));
        composeMI = ScreenMenus.addMenuItem(result, i18n("emailclient.compose.menutag"), COMPOSE_CMD, handleActions);
        ScreenMenus.addMenuItem(result, i18n("emailclient.help.menutag"), "help", handleActions);
        return result;
    }

    private JComponent createMainPane() {
        return folderListWidget;
    }

    /**
     * Clears and refills the model, then reapplies initialSelectedFolderIndex, so each refresh
     * replaces any selection the user made. Each caller posts it to the event thread.
     */
    private void initListModel() {
        DefaultListModel model = (DefaultListModel) folderListWidget.getModel();
        EmailFolder[] aList = allFolders;
        int c = aList.length;
        model.clear();

        for (int i = 0; i < c; i++) {
            model.add(i, aList[i]);
        }

        folderListWidget.setSelectedIndex(initialSelectedFolderIndex);
    }

    private class ActionImpl implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String cmd = evt.getActionCommand();
            // Commands that leave this screen drop the cached instance and its listeners.
            boolean doCacheCleanup = true;

            // While a download is running the end key cancels it for the selected folder;
            // otherwise it exits the app.
            if (cmd.equals(OVERLOADED_END_KEY_CMD)) {
                if (isTalkingToServer()) {
                    so.commandRequest(CANCEL_DOWNLOAD, getSelectedFolder());
                } else {
                    so.commandRequest(EXIT_APP_CMD, null);
                }
            } else if (cmd.equals(GETEMAIL_CMD)) {
                // Get email and help keep this screen, so its cache, keys and listener stay in
                // place.
                doCacheCleanup = false;
                so.commandRequest(cmd, null);
            } else if (cmd.equals(COMPOSE_CMD)) {
                so.commandRequest(cmd, new MutableEmail());
            } else if (cmd.equals("help")) {
                doCacheCleanup = false;
                so.commandRequest(cmd, null);
            } else if (cmd.equals(SELECT_FOLDER_CMD)) {
                so.commandRequest(cmd, getSelectedFolder());
            }

            // Unknown commands also reach this cleanup, since the flag starts true.
            if (doCacheCleanup) {
                cacheThisScreen = null;
                folderListWidget.unregisterKeyboardAction(SELECT_KEY);
                folderListWidget.unregisterKeyboardAction(CANCEL_KEY);
                if (null != summaryListener) {
                    localAPI.removeSummaryListener(summaryListener);
                    summaryListener = null;
                }
            }
        }
    }
    /**
     * Read and reset by summaryChanged to decide whether to show the new-mail popup.
     */
    static boolean isAfterSychupServer = false;
    static int newEmailCount = 0;
    /**
     * initListModel relies on this model being a DefaultListModel when it casts it.
     */
    private final JList folderListWidget = new JList(new DefaultListModel());
    private JMenu hitServerMI;
    private JMenuItem composeMI;
    private EmailFolder[] allFolders;
    private int initialSelectedFolderIndex;
    private boolean outgoingServerConfiguredFlag;
    private boolean serverReadyFlag;
    private InformationTypeListener summaryListener;
    private final ActionListener handleActions = new ActionImpl();
}
