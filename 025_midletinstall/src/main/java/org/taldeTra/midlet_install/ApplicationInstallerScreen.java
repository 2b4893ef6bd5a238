package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Lists the JAD descriptors that can be installed and forwards Install, Details, Help and Cancel
 * to the ScreenOwner. It also listens to its own list model so the Install menu follows whether
 * the list has entries.
 */
public class ApplicationInstallerScreen extends MidletFrame
                                        implements ActionListener, ListDataListener {

    public static final String CANCEL_CMD  = "quit";
    public static final String HELP_CMD    = "help";
    public static final String MOVE_CMD    = "move";
    public static final String COPY_CMD    = "copy";
    public static final String SHARE_CMD   = "share";
    public static final String INSTALL_CMD = "install";
    public static final String DETAIL_CMD  = "details";

    private JMenu menu;
    private InfoBrowser ib;
    private ResourceBundle resourceBundle;
    private ScreenOwner screenOwner;
    private boolean listModelEmpty;

    /**
     * Resource bundle and key that supply the default group name shown in the "AlreadyInstalled"
     * text.
     */
    private static final String BASIC_PROPERTIES = "com/taldeTra/me/lcdui/plaf/resources/basic";
    private static final String DEFAULTMENUGROUP = "JNLPFile.defaultGroupText";

    JMenuItem detailsMenuItem;
    JMenuItem moveMenuItem;
    JMenuItem copyMenuItem;
    JMenuItem shareMenuItem;

    // set Properties for screen aspects.
    public ApplicationInstallerScreen(final ScreenOwner screenOwner, AppMgr appMgr, Integer storageLocation) {

        this.screenOwner = screenOwner;
        // The bundle must be loaded before initComponents, which reads all titles and labels from
        // it.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");

        initComponents(storageLocation);
    }

    public void initComponents(Integer storageLocation) {
        // Components
        setTitle(resourceBundle.getString("ApplicationInstallerTitle"));
        setFrameIcon(getImage("appMgr.titlebar"));

        List cellItems = new ArrayList();
        // The JAD descriptor MIME type is the only content type given to the query.
        cellItems.add("text/vnd.sun.j2me.app-descriptor");

        // Buisness logic
        ib = new InfoBrowser();
        ib.setLoadingMessage(resourceBundle.getString("Loading"));
        ib.setEmptyMessage(resourceBundle.getString("NoMidletsToInstall"));
        ib.putProperty("net.taldeTra.swing.JList.iconOnly", Boolean.FALSE);
        // The adapter supplies each entry's icons and text, and the filter drops hidden or
        // excluded handles.
        ib.setQuery(new InfoQuery(new ApplicationInstallerAdapter(), appInstallerCellFilter, cellItems,
                "installer files"));
        // actionPerformed handles the "ib_select" command the same way as Install.
        ib.addSelectListener(this);

        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(ib, BorderLayout.CENTER);

        // Bound for any focused descendant, so Escape also cancels while focus is inside the list.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ib must already exist here, because both menu builders query its list model.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));

        // Listeners are attached after the menus exist, because the callbacks use the Install menu
        // field. Setting the flag to true afterwards means the first add or change event
        // re-evaluates that menu.
        ib.getListModel().addListDataListener(this);
        ib.addValueChangedListener(this);
        listModelEmpty = true;
    }

    /**
     * Notification that the underlying <code>AppManager</code> has changed.
     * @param jadHandle The <code>net.taldeTra.information.Handle</code> of the
     * affected resource
     */

    public void updateModelItem(final Handle jadHandle) {

        // Runs on the event dispatch thread so the list model is only changed there.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ListCellDataModel m = (ListCellDataModel)ib.getListModel();
                int numItems = m.getSize();
                for (int i = 0; i < numItems; ++i) {
                    ListCellDataItem cd = m.getCellDataItemAt(i);
                    // An entry without data cannot match the handle.
                    if (cd.getData() == null)
                        continue;

                    // Only the first entry whose handle matches is refreshed.
                    if (jadHandle.equals(cd.getData())) {
                        cd.clearData(); // force infoQuery to re-load
                        m.fireContentsChanged(jadHandle);
                        break;
                    }
                }
            }
        });
    }

    /** 
     * Update the list entry whose suite name matches the file name (without
     * extension) of the removed MIDlet, so that it shows the suite's version
     * and vendor again.
     * 
     * @param midletName path of the removed file; its name acts as key to the affected entry on the list
     */
    public void updateUnInstallModelItem(String midletName) {

        // Use the MIDletName to update the text on the list for the entry for the
        // MIDlet that was just removed.
        final String palmName = new File(midletName).getName();

        // Runs on the event dispatch thread, like updateModelItem.
        EventQueue.invokeLater(new Runnable() {
    
            public void run() {
                ListCellDataModel m = (ListCellDataModel)ib.getListModel();
                int numItems = m.getSize();
    
                for (int i = 0; i < numItems; ++i) {
                    // Retrieve variables from each list entry and set as variable below
                    AppMgr amgr = null;
                    Handle handle = null;
                    ListCellDataItem cd = m.getCellDataItemAt(i);
                    if (cd.getData() == null)
                        continue;
    
                    // Compare each handle with the one related to the selected file.
                    handle = (Handle)cd.getData();
                    // The entry is read through the AppMgr by URI and then from the handle itself.
                    JadData data = new JadData();
                    amgr = (AppMgr)TaldeTraPlatform.getService(
                            AppMgr.class);
                    data.getData(amgr, handle.getURI());
                    data.getData(amgr, handle.getURI());
                    try {
                        data.getData(handle);
                        
                        String suiteName = data.suiteName;
    
                        // Only the entry whose suite name equals the removed file's
                        // base name is updated.
                        if (palmName.indexOf(".") > 0 &&
                                palmName.substring(0, palmName.lastIndexOf(".")).equals(suiteName)) {
    
                            // Update the "MIDlet For Install" screen...
                            String txt = resourceBundle.getString("Version") + " " +
                                                        data.appVersion + " " +
                                                        data.appVendor;
                            String strName = suiteName;
                            if ((txt != null) && !"".equals(txt)) {
                                strName += "\n" + txt;
                            }
                            // Slots 0 and 1 take the two-line text and slots 2 and 3 the suite
                            // name, which is the same layout getText uses.
                            cd.setText( new String[] {strName, strName, suiteName, suiteName} );
    
                            m.fireContentsChanged((Handle)cd.getData());
                            break;
                        }
                    }
                    catch (InformationServiceException e) {}
                }
            }
        });
    }

    /**
     * Also stores the Install menu in the field that the list listeners enable and disable.
     */
    protected JMenu createLeftMenu() { // define Menus
        menu = ScreenMenus.createSingleMenu(resourceBundle.getString("Install"), INSTALL_CMD, this);
        enableLeftMenu();
        return menu;
    }

    /**
     * <ul> <li>Details
     *      <li>Move
     *      <li>Copy
     *      <li>Share
     *      <li>Help
     * <p>Items for a when an <code>ib</code> item is selected.
     */
    protected JMenu createRightMenu() {

        // This local menu shadows the field, so the list listeners never touch the Options menu.
        JMenu menu = new JMenu(resourceBundle.getString("Options"));

        detailsMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Details"), DETAIL_CMD, this);
        moveMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Move"), MOVE_CMD, this);
        copyMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Copy"), COPY_CMD, this);
        shareMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Share"), SHARE_CMD, this);
        ScreenMenus.addMenuItem(menu, resourceBundle.getString("Help"), HELP_CMD, this);

        // Sets the initial state now. Opening the menu re-evaluates it, because the list size
        // changes while loading.
        updateMenu();

        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }
            public void menuDeselected(MenuEvent e) {
            }
            public void menuSelected(MenuEvent e) {
                updateMenu();
            }
        });

        return menu;
    }

    /**
     * Move, Copy and Share are always disabled. Details is enabled only while the list has
     * entries.
     */
    private void updateMenu() {
        moveMenuItem.setEnabled(false);
        copyMenuItem.setEnabled(false);
        shareMenuItem.setEnabled(false);
        detailsMenuItem.setEnabled(ib.getListModel().getSize() > 0);
    }

    /**
     * An unknown theme key is passed through to the ThemeService unchanged.
     */
    protected Icon getImage(String name) {
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(
            ThemeService.class);
        return (Icon)ts.getThemeObject(name,
            Icon.class);
    }

    public void actionPerformed(ActionEvent e) {

        // Interface between commands issued here & associated work outlined in MidletInstallXlet...

        String command = e.getActionCommand();
        // Install, list selection and Details all send the same data. The command string is passed
        // through so the owner can tell them apart.
        if (INSTALL_CMD.equals(command) || "ib_select".equals(command) ||
                DETAIL_CMD.equals(command)) {

            Handle selected = ib.getSelectedHandle();
            // Nothing is sent when no entry is selected.
            if (selected != null) {

                JadData data = new JadData();

                // Find the selected file.... retain this info into a JadData object and
                // pass onto the finished 'screenOwner.commandRequest()' below.
                try {
                    // This is set before reading, so if the read fails the request still carries
                    // the handle. In that case selectedIndex is not filled in here.
                    data.jadHandle = selected;
                    data.getData(selected);
                    data.getData((AppMgr) TaldeTraPlatform.getService(AppMgr.class), selected.getURI());
                    data.selectedIndex = ib.getSelectedIndex();
                } catch(InformationServiceException x) {
                    x.printStackTrace();
                }

                screenOwner.commandRequest(command, data);
            }
        }
        else if (HELP_CMD.equals(command)) {
            // The owner must be a MidletInstallXlet, otherwise the cast throws ClassCastException.
            CommonHelpPane.displayHelp(((MidletInstallXlet)screenOwner).getContainer(), resourceBundle,
                                       "ApplicationInstallerTitle", "HelpText");
        } else if (CANCEL_CMD.equals(command)) {
            // Cancel carries no data.
            screenOwner.commandRequest(CANCEL_CMD, null);
        } else if (MOVE_CMD.equals(command) || COPY_CMD.equals(command)) {
            // no action
        }
    }

    /**
     * Re-evaluates the Install menu only while the flag is true.
     */
    public void intervalAdded(ListDataEvent e) {
        if (listModelEmpty)
            enableLeftMenu();
    }

    /**
     * When the list becomes empty, Install is disabled. The flag is set so the next add
     * re-evaluates the menu.
     */
    public void intervalRemoved(ListDataEvent e) {
        if (ib.getListModel().getSize() == 0) {
            menu.setEnabled(false);
            listModelEmpty = true;
        }
    }

    /**
     * Only events of type CONTENTS_CHANGED re-evaluate the menu.
     */
    public void contentsChanged(ListDataEvent e) {
        if (listModelEmpty && e.getType() == ListDataEvent.CONTENTS_CHANGED)
            menu.setEnabled(ib.getListModel().getSize() > 0);
    }

    /**
     * Stores whether the list has entries in the flag and enables Install only then.
     */
    private void enableLeftMenu() {
        listModelEmpty = (ib.getListModel().getSize() > 0);
        menu.setEnabled(listModelEmpty);
    }

/**
 * Supplies icons and text for the <code>.jad</code> entries on the installer list,
 * using the browser icons for HTTP MIDlet suites and the application manager
 * icons otherwise.
 */
  public class ApplicationInstallerAdapter extends InfoAdapter {

        private static final String BROWSER_TITLEBAR_IMAGE = "browser.titlebar";
        private static final String BROWSER_MENU_IMAGE     = "browser.menu.mf";
        private static final String APPMGR_TITLEBAR_IMAGE  = "appMgr.titlebar";
        private static final String APPMGR_MENU_IMAGE      = "appMgr.menu.mf";
        private static final String HTTP                   = "http";
        private Handle httpUrlHandle;
    
        /**
         * Writes slots 0 and 1 in compact mode and slots 2 and 3 otherwise, so the array needs at
         * least four slots outside compact mode.
         */
        public void getIcons(Object data, Icon[] icons, boolean inFlashMode, boolean compactMode) {
    
            // Use this code for MIDlets only...
            Icon titlebarIcon = null;
            Icon menuIcon = null;
            JadData jd = new JadData();
            try {
                jd.getData((Handle)data);
                // A "sis:" entry gets browser icons only if the most recent getText call recorded
                // this same handle object as HTTP. That relies on getText running for the item
                // first.
                if (jd.jarURL.startsWith("sis:")) {
    
                    // This 'if' is for installed MIDlet Suites that were
                    // recorded as HTTP suites in getText()
                    if (data == httpUrlHandle) {
                        titlebarIcon = getImage(BROWSER_TITLEBAR_IMAGE);
                        menuIcon = getImage(BROWSER_MENU_IMAGE);
                    }
                } else if (jd.jarURL.startsWith(HTTP)) {
    
                    // This 'if' is for HTTP MIDlet Suites
                    titlebarIcon = getImage(BROWSER_TITLEBAR_IMAGE);
                    menuIcon = getImage(BROWSER_MENU_IMAGE);
                }
            } catch (InformationServiceException ex) {
            } finally {
                if (null == titlebarIcon)
                    titlebarIcon = getImage(APPMGR_TITLEBAR_IMAGE);
                if (null == menuIcon)
                    menuIcon = getImage(APPMGR_MENU_IMAGE);
            }
            if (compactMode) {
                icons[1] = menuIcon;
                icons[0] = menuIcon;
            } else {
                icons[3] = titlebarIcon;
                icons[2] = titlebarIcon;
            }
        }
    
        /**
         * Get *Manifest* metadata from <code>data</code> to be used as a text
         * information element for that item on the MIDlets for Install list:
         * <ul>
         *  <li> MIDlet Suite Name
         *  <li> MIDlet Suite Version
         *  <li> MIDlet Suite Vendor
         * </ul>
         * <p>If the MIDlet Suite is already installed, the "AlreadyInstalled"
         * message is shown instead of version and vendor. Without a suite name
         * "Unknown" is shown.
         */
        public void getText(Object data, String[] text, boolean isSelected, boolean compactMode) {
    
            // Retrieve Attributes for MIDlet Suites & Native Apps from an IS handle...
            String titleText = null;
            String infoText = null;

            Handle tmp = (Handle)data;
            // Reset on every call, so the field only ever holds the handle of the item just
            // rendered.
            httpUrlHandle = null;
            JadData jd = new JadData();

            AppMgr amgr = (AppMgr)TaldeTraPlatform.getService(
                AppMgr.class);
            jd.getData(amgr, tmp.getURI());

            // This 'if' is for HTTP MIDlet Suites...
            // It remembers the http type handle.
            if (jd.jarURL != null && jd.jarURL.startsWith(HTTP)) {
                httpUrlHandle = tmp;
            }

            try {
                jd.getData((Handle)data);

                titleText = jd.suiteName;
                // A null installedVersion is treated as not installed, so version and vendor are
                // shown.
                if (jd.installedVersion == null) {
                    infoText = resourceBundle.getString("Version") + " " +
                                            jd.appVersion + " " +
                                            jd.appVendor;
                } else {
                    ResourceBundle basicResources = ResourceBundle.getBundle(BASIC_PROPERTIES);
                    String groupText = basicResources.getString(DEFAULTMENUGROUP);
                    // The default group name is passed as argument {0} of the "AlreadyInstalled"
                    // pattern.
                    infoText = MessageFormat.format(resourceBundle.getString("AlreadyInstalled"),new String[]{groupText});
                }
            } catch (InformationServiceException ignore) {
            } finally {
                // Both texts are non-null after this, even when reading failed.
                if (null == titleText)
                    titleText = "Unknown";
                if (null == infoText)
                    infoText = "";
            }
            String simpleText = titleText;
            if ((infoText != null) && !"".equals(infoText))
                simpleText += "\n" + infoText;

            // Compact mode shows the title and info text joined by a line break. Otherwise only
            // the title is shown, in slots 2 and 3.
            if (compactMode) {
                text[1] = simpleText;
                text[0] = simpleText;
            } else {
                text[3] = titleText;
                text[2] = titleText;
            }
        }
    }

//********************************************************************************************************

    /**
     * Filters out discovered files which are marked hidden or are not readable.
     */
    private static final CellFilter appInstallerCellFilter = new CellFilter() {

        // Compared ignoring case after trimming, so " TRUE " also hides a handle.
        private final String BOOLEAN_TRUE_VALUE = Boolean.TRUE.toString();

        // Prefixes debug output. It prints nothing while DEBUG is false.
        private final void print(String message) {
            ApplicationInstallerScreen.print("CellFilter."+message);
        }

        /**
         * Returns <code>true</code> if the paramater's <code>Handle</code>
         * should be displayed to the UI, i.e. it is not marked hidden and is readable.
         * 
         * @param data an instance of <code>net.taldeTra.information.Handle</code> that represents
         * an on-device file to be displayed
         * @return <code>true</code> if the <code>Handle</code> should be displayed otherwise <code>false</code>
         * @throws IllegalArgumentException is thrown if paramater <i>data</i> is not an instance
         * of <code>net.taldeTra.information.Handle</code>.
         */
        public boolean include(Object data) {
            boolean result = true;
            if (data instanceof Handle) {
                Handle handle = (Handle)data;
                try {
                    // If the attribute cannot be read, the failure is logged and the handle stays
                    // visible.
                    String hiddenAttribute = handle.getAttribute("hidden");
                    if (hiddenAttribute != null
                            && BOOLEAN_TRUE_VALUE.equalsIgnoreCase(hiddenAttribute.trim()))
                        result = false;
                } catch(InformationServiceException x) {
                    //don't worry about it.
                    System.err.println(getClass().getName()+
                                       " can't access hidden attribute");
                    x.printStackTrace();
                }
                // Handles with bit 0 of the storage attributes clear are excluded. Handles already
                // hidden skip this check.
                if (result)
                    if ((handle.getStorageAttributes() & 1) == 0)
                        result = false;
            } else
                throw new IllegalArgumentException("\"Object data\" is not a " +
                                                   Handle.class.getName());
            return result;
        }
    };


    /**
     * Debug output is switched off at compile time.
     */
    private static final boolean DEBUG = false;
    private static final void print(String message) {
        if (DEBUG) {
            System.out.println(message);
        }
    }




}
