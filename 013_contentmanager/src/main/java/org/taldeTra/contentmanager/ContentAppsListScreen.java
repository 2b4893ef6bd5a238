/*
 * Lists installed MIDP applications in a Swing list and lets the user open an application's
 * details or uninstall it through the platform's application manager. init must be called after
 * construction: it builds the menus, fills the model on a background thread, installs the model on
 * the event thread, and then updates which options are enabled. Uninstalling asks for
 * confirmation, registers this screen as the install callback, shows a progress monitor and runs
 * the removal on a worker. The manager's displaySuccessOrCancel callback then closes the monitor,
 * updates the list and shows the result. The uninstalling, uninstallElementIndex and
 * registeredCallBack fields carry this state from the click to the callback.
 */
package org.taldeTra.contentmanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.InstallCallback;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;

/**
 * The ContentAppsListScreen class lists the installed MIDP applications and
 * allows showing their details and uninstalling them.
 */
public class ContentAppsListScreen extends JInternalFrame implements ContentMgrConstants, ActionListener, InstallCallback {

    /**
     * Command strings for menu items and owner requests; actionPerformed handles only cancel,
     * uninstall, details and help, and the key listener sends CONTENT_GOTO_LIST_CMD.
     */
    public static final String CONTENT_ITEM_CANCEL_CMD = "content_item_cancel";

    public static final String CONTENT_ITEM_DETAILS_CMD = "content_item_details";

    public static final String CONTENT_ITEM_UNINSTALL_CMD = "content_item_uninstall";

    public static final String CONTENT_ITEM_ACTIVATE_CMD = "content_item_activate";

    public static final String CONTENT_ITEM_MOVE_CMD = "content_item_move";

    public static final String CONTENT_ITEM_COPY_CMD = "content_item_copy";

    public static final String CONTENT_ITEM_RENAME_CMD = "content_item_rename";

    public static final String CONTENT_ITEM_DELETE_CMD = "content_item_delete";

    public static final String CONTENT_ITEM_SHARE_CMD = "content_item_share";

    public static final String CONTENT_ITEM_HELP_CMD = "content_item_help";

    public static final String CONTENT_GOTO_LIST_CMD = "content_goto_list";

    private ScreenOwner screenOwner;

    /**
     * Parent used for the help dialog; the other dialogs use getParent instead.
     */
    private Container xletContainer;

    private JMenu leftMenu;

    private JMenu rightMenu;

    private ShareMenu currentShareMenu;

    /**
     * Position in the right menu where the share submenu sits; createRightMenu computes it and
     * initComponent reuses it to swap the submenu.
     */
    private int shareMenuIndex;

    private JList appsUIList;

    /**
     * Filled in the background and attached to appsUIList only once every item has been queued.
     */
    private ListCellDataModel appsListModel;

    private ResourceBundle resourceBundle;

    /**
     * Set by loadAppsListModel; uninstall and the cancel path depend on it having been fetched
     * first.
     */
    private AppMgr appMgr;

    // Shows the progress of the running uninstall
    private ProgressChooserMonitor progressMonitor;

    /**
     * Row of the application being uninstalled; it is removed from the model when the callback
     * reports success, and it stays -1 until the first uninstall.
     */
    private int uninstallElementIndex = -1;

    // Set while an uninstall is in progress
    private boolean uninstalling;

    // The callback is registered on demand, when the user starts an uninstall
    // action.
    private boolean registeredCallBack = false;

    public ContentAppsListScreen(ScreenOwner screenOwner, Container xletContainer) {
        this.screenOwner = screenOwner;
        this.xletContainer = xletContainer;
    }

    public void init() {
        // initComponent must run first, because initUIList and the later callbacks use
        // resourceBundle and the menus it creates.
        initComponent();
        initUIList();
    }

    protected void initComponent() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
        // The title key and the small icon are looked up by the application content type in tables
        // from ContentMgrConstants.
        setTitle(resourceBundle.getString(THREE_RESOURCES[CONTENT_TYPE_APPLICATION][2]));
        setFrameIcon(ContentUtil.getInstance().getContentSmallIcons()[CONTENT_TYPE_APPLICATION]);

        getContentPane().removeAll();
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(resourceBundle),
                createRightMenu(resourceBundle) }));
        this.registerKeyboardAction(this, CONTENT_ITEM_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The array is new on each call, so the factory is asked for the application share submenu
        // every time initComponent runs.
        ShareMenu[] shareMenus = new ShareMenu[CONTENT_TYPE_LENGTH];
        if (shareMenus[CONTENT_TYPE_APPLICATION] == null) {
            shareMenus[CONTENT_TYPE_APPLICATION] = ShareMenuFactory.getMenu(MIME_TYPE_PREFIXES[CONTENT_TYPE_APPLICATION]);
        }
        // Swaps the placeholder submenu added by createRightMenu for the application one, at the
        // same index.
        rightMenu.remove(currentShareMenu);
        currentShareMenu = shareMenus[CONTENT_TYPE_APPLICATION];
        rightMenu.add(currentShareMenu, shareMenuIndex);

    }

    private void initUIList() {
        getContentPane().setLayout(new BorderLayout());

        appsUIList = new JList();

        // Escape on the focused list is routed to cancel, as it is on the frame.
        appsUIList.registerKeyboardAction(this, CONTENT_ITEM_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_FOCUSED);
        // Platform client properties that carry the localized loading and empty-list texts.
        appsUIList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("Loading"));
        appsUIList.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("EmptyMessage"));
        // The model is not set on the list yet; loadAppsListModel attaches it after queuing all
        // items.
        appsListModel = new net.taldeTra.models.ListCellDataModel();
        appsUIList.setFocusable(true);
        appsUIList.setSelectedIndex(0);

        setupListener();
        getContentPane().add(new JScrollPane(appsUIList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

        // Loads off the event thread because each application needs manager calls. enableOptions
        // is posted after loadAppsListModel returns, so the event queue runs it after every
        // addCellData and setModel task, and it sees the filled model.
        new Thread() {
            {
                setPriority(Thread.NORM_PRIORITY);
            }

            public void run() {
                loadAppsListModel();
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        enableOptions();
                    }
                });
            }
        }.start();
    }

    /**
     * Lets callers tell whether an uninstall is running; showMessage clears it when a result
     * dialog is built.
     */
    public boolean isUninstalling() {
        return uninstalling;
    }

    /**
     * Refills on the calling thread; the items still reach the model through invokeLater, so the
     * model may be incomplete when this returns.
     */
    public void reloadApps() {
        if (appsListModel == null) {
            appsListModel = new net.taldeTra.models.ListCellDataModel();
        } else {
            appsListModel.clear();
        }
        loadAppsListModel();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String cmd = actionEvent.getActionCommand();

        if (cmd.equals(CONTENT_ITEM_CANCEL_CMD)) {
            // Drops the install callback registered by uninstall before handing off, so the
            // manager stops reporting to this screen; the flag makes a second cancel skip this.
            if (registeredCallBack) {
                this.appMgr.unregisterInstallCallback();
                registeredCallBack = false;
            }
            screenOwner.commandRequest(cmd, null);
        } else if (cmd.equals(CONTENT_ITEM_UNINSTALL_CMD)) {
            // Needs a selected row; otherwise the command is ignored.
            if (appsUIList != null && appsUIList.getSelectedIndex() > -1) {
                final String uninstallKey = resourceBundle.getString("Uninstall");
                final String cancelLabel = resourceBundle.getString("Cancel");
                final TaldeTraAppDescriptor selectedDescriptor = (TaldeTraAppDescriptor) appsUIList.getModel().getElementAt(
                        appsUIList.getSelectedIndex());
                String appName = selectedDescriptor.getName();
                // Puts the application name into the localized confirmation text.
                String message = MessageFormat.format(resourceBundle.getString("UninstallAppName"),
                        new String[] { appName });
                JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, new Object[] { uninstallKey, cancelLabel });
                // Builds the option pane's internal frame in the parent container; the listener
                // below reacts when the pane's value property changes.
                optionPane.createInternalFrame(getParent(), resourceBundle.getString("UninstallConfirmation"));
                optionPane.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent event) {
                        // Only the Uninstall label starts removal, so Cancel leaves every flag
                        // unchanged. The row removed is the one selected when the choice is made.
                        if ("value".equals(event.getPropertyName()) && uninstallKey.equals(event.getNewValue())) {
                            uninstalling = true;
                            uninstall(appsUIList.getSelectedIndex());
                        }
                    }

                });

            }
        } else if (cmd.equals(CONTENT_ITEM_DETAILS_CMD)) {
            // Ignored on an empty list; otherwise the owner receives the selected descriptor
            // together with an Integer.
            if (appsUIList.getModel().getSize() < 1) {
                return;
            }
            Object[] params = { getSelectedTaldeTraAppDescriptor(), new Integer(8) };
            screenOwner.commandRequest(cmd, params);
        } else if (cmd.equals(CONTENT_ITEM_HELP_CMD)) {

            // Help reloads the bundle and shows a single Continue button; the listener does
            // nothing.
            final ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
            final String continueLabel = rb.getString("Continue");

            JOptionPane optionPane = new JOptionPane(rb.getString("AppsScreenHelp"), JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION, null, new Object[] { null, continueLabel });

            optionPane.createInternalFrame(xletContainer, rb.getString("Help"));
            optionPane.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent event) {
                }

            });
        }
    }

    protected JMenu createLeftMenu(ResourceBundle resourceBundle) {
        // Kept so enableOptions can disable Details when the list is empty.
        leftMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Details"), CONTENT_ITEM_DETAILS_CMD, this);
        return leftMenu;
    }

    protected JMenu createRightMenu(ResourceBundle resourceBundle) {
        JMenu rightMenu = new JMenu(resourceBundle.getString("Options"));

        // Counts the entries added before the share submenu: 1 activate, then 2 for move and copy,
        // then 2 for rename and delete, giving index 5, where currentShareMenu lands and where
        // initComponent later reinserts the application submenu.
        shareMenuIndex = 0;

        // These five entries are added without this screen as a listener; only Uninstall and Help
        // are wired to actionPerformed.
        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("ActivateKey"), CONTENT_ITEM_ACTIVATE_CMD, null);
        shareMenuIndex++;

        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("MoveTo"), CONTENT_ITEM_MOVE_CMD, null);
        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("CopyTo"), CONTENT_ITEM_COPY_CMD, null);
        shareMenuIndex += 2;

        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Rename"), CONTENT_ITEM_RENAME_CMD, null);
        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Delete"), CONTENT_ITEM_DELETE_CMD, null);

        shareMenuIndex += 2;
        // Placeholder share submenu; initComponent removes it by reference and inserts the
        // application one.
        currentShareMenu = ShareMenuFactory.getMenu("image/");
        rightMenu.add(currentShareMenu);

        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Uninstall"), CONTENT_ITEM_UNINSTALL_CMD, this);
        ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Help"), CONTENT_ITEM_HELP_CMD, this);

        this.rightMenu = rightMenu;
        return rightMenu;
    }

    private TaldeTraAppDescriptor getSelectedTaldeTraAppDescriptor() {
        // Returns null when no row is selected.
        return (TaldeTraAppDescriptor) appsUIList.getSelectedValue();
    }

    private void loadAppsListModel() {

        // Also caches the manager that uninstall and the cancel path use later.
        this.appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        List applist = appMgr.list();
        Iterator iter = applist.iterator();
        while (iter.hasNext()) {
            final TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) iter.next();
            // Keeps only descriptors whose description ends with MIDP application; the rest are
            // skipped.
            if (desc.getDescription() != null && desc.getDescription().endsWith("MIDP application")) {
                final Icon largeIcon = desc.getIcon(null, 32);
                final Icon smallIcon = desc.getIcon(null, 16);
                final String appName = desc.getName();
                Properties applicationInfo = appMgr.getApplicationInfo(desc);
                String appSize = "";
                // Size stays empty when the manager returns no info or no installed size, so the
                // large text is the name followed by an empty line.
                if (applicationInfo != null && (applicationInfo.getProperty("MIDlet-Installed-Size") != null)) {
                    appSize = InfoAdapter.getFormattedFileSize(applicationInfo.getProperty("MIDlet-Installed-Size"));
                }
                final ListCellDataItem item = new ListCellDataItem(desc, appName);

                // Four icon and text slots per item: the two large views show the name with the
                // size, and the two small views show the name alone.
                item.setIcons(new Icon[] { largeIcon, largeIcon, smallIcon, smallIcon });
                String desc1 = appName + "\n" + appSize;
                item.setText(new String[] { desc1, desc1, appName, appName });

                // Each item is added on the event thread, because after a reload the model is
                // already bound to the visible list.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        appsListModel.addCellData(item);
                    }
                });
            }
        }
        // Queued after every addCellData task, so the list receives the complete model.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                appsUIList.setModel(appsListModel);
            }
        });
    }

    private void uninstall(int index) {
        // The install callback is registered on the first uninstall since the last cancel. The flag prevents
        // registering it twice and tells cancel whether to unregister.
        if (!registeredCallBack) {
            this.appMgr.registerInstallCallback(this);
            registeredCallBack = true;
        }
        // The descriptor and index are captured now; displaySuccessOrCancel later removes the row
        // at this index, even if the selection changes.
        final TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) appsUIList.getModel().getElementAt(index);
        this.uninstallElementIndex = index;
        String s = resourceBundle.getString("Uninstalling") + "\n\n" + desc.getName();
        // The progress monitor stays up until displaySuccessOrCancel closes it.
        progressMonitor = new ProgressChooserMonitor(this, this.title, s, null, false);
        // The removal runs on the worker proxy, off the event thread; its result arrives through
        // the InstallCallback methods below.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                appMgr.remove(desc);
            }
        });
    }

    private void setupListener() {
        appsUIList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // Left arrow asks the owner to switch lists, passing id minus one, so 8 gives 7,
                // or id itself when id is zero or less; other keys are ignored.
                int id = 8;
                switch (event.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    int previousIndex = id;
                    if (id <= 0) {
                        previousIndex = id;
                    } else {
                        previousIndex--;
                    }
                    screenOwner.commandRequest(CONTENT_GOTO_LIST_CMD, new Object[] { new Integer(previousIndex) });

                    break;

                default:
                    break;
                }
            }

        });
    }

    private void enableOptions() {
        // Only an empty list changes anything: Details is disabled and the Uninstall item, found
        // by its label text, is disabled. A non-empty list leaves the menus as they are.
        if (appsListModel.isEmpty()) {
            leftMenu.setEnabled(false);
            Component allMenuComponents[] = rightMenu.getMenuComponents();
            for (int i = 0; i < allMenuComponents.length; i++) {
                // Skips any component that is not a direct entry of the right menu before the
                // cast.
                if (!rightMenu.isMenuComponent(allMenuComponents[i])) {
                    continue;
                }
                final JMenuItem curr = (JMenuItem) allMenuComponents[i];
                if (curr.getText().equals(resourceBundle.getString("Uninstall"))) {
                    curr.setEnabled(false);
                    continue;
                }
            }
        }
    }

    /*
     * Install callback methods
     * 
     * @see net.taldeTra.svc.appmgr.InstallCallback#warnUser(java.util.Properties,
     *      int)
     */
    public boolean warnUser(Properties jadProperties, int port) {
        // The prompt callbacks below decline by returning false, and the progress callbacks do
        // nothing; only the result and exception callbacks act during an uninstall.
        return false;
    }

    public void displayJadInfo(Properties jadProperties, int port) {
    }

    public boolean confirmJarDownload(Properties jadProperties, int port) {
        return false;
    }

    public boolean confirmJarOnlyDownload() {
        return false;
    }

    public boolean keepRMS(String midletClass) {
        return false;
    }

    public String[] getUsernameAndPassword(String url) {
        // Supplies empty credentials.
        return new String[] { "", "" };
    }

    public void updateProgressForm(String state, int completed, String errMessage) {
    }

    public void statusDownloaded1KofJar() {
    }

    public boolean displaySuccessOrCancel(String title, boolean isSuccess) {
        // The monitor closes on the calling thread, while list changes and dialogs are posted to
        // the event thread with invokeLater.
        this.progressMonitor.close();
        if (isSuccess) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Removes the row recorded by uninstall, then disables the options if that was
                    // the last application.
                    appsListModel.removeElementAt(uninstallElementIndex);
                    if (appsListModel.isEmpty()) {
                        enableOptions();
                    }
                    showMessage(resourceBundle.getString("UninstallSuccessMsg"), "Success");
                }
            });
        } else {
            // A preinstalled application cannot be uninstalled; keep its
            // entry in the list and show a warning
            try {
                // The title is split on colons and the second token is taken as the application
                // name, so a:b:c yields b. A name that starts with the system mount path is
                // reported as a preinstalled-application warning. Any exception here, such as a
                // missing mount property, falls through to the generic failure message.
                final String mountPoint = System.getProperty("net.taldeTra.sys.mount");
                final StringTokenizer tokenizer = new StringTokenizer(title, ":");
                String appName = null;
                if (tokenizer.countTokens() >= 2) {
                    tokenizer.nextToken();
                    appName = tokenizer.nextToken();
                }
                if (appName != null && appName.startsWith(mountPoint)) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            showMessage(resourceBundle.getString("PREINSTALLED_UNINSTALL_FAIL"), "Warning");
                        }
                    });

                    // Returns early so that only the warning is queued, not the error.
                    return true;
                }
            } catch (Exception e) {

            }
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showMessage(resourceBundle.getString("UninstallFailure"), "Error");
                }
            });
        }
        // Returns true for every outcome.
        return true;
    }

    public void displayFinishingWithSuccessMessage() {
    }

    public void displayException(String title, String message) {
        // Shown on the calling thread, not through invokeLater; showMessage also clears the
        // uninstalling flag.
        showMessage(message, "Error");
    }

    public void destroy() {
    }

    private void showMessage(String message, String msgType) {
        // Maps the kind string to a message type and a localized title; an unknown kind keeps the
        // information type and an empty title.
        int type = JOptionPane.INFORMATION_MESSAGE;
        String msgTitle = "";
        if (msgType.equals("Error")) {
            type = JOptionPane.ERROR_MESSAGE;
            msgTitle = resourceBundle.getString("UninstallError");
        } else if (msgType.equals("Warning")) {
            type = JOptionPane.WARNING_MESSAGE;
            msgTitle = resourceBundle.getString("UninstallWarning");

        } else if (msgType.equals("Success")) {
            type = JOptionPane.INFORMATION_MESSAGE;
            msgTitle = resourceBundle.getString("UninstallSuccess");
        }
        JOptionPane optionPane = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION, null, new Object[] {
                resourceBundle.getString("Back"), });
        optionPane.createInternalFrame(getParent(), msgTitle);

        // Every result path (success, warning, error and exception) reports through this method,
        // so the uninstall state always ends here.
        uninstalling = false;
    }

}
