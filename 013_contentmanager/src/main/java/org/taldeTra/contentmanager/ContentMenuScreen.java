/*
 * Shows the content categories as a list in an internal frame and turns the user's key and menu
 * actions into commands for the owning ScreenOwner's commandRequest. The constructor runs
 * initComponents, which builds the title, menu bar, list model and key bindings, so a new instance
 * is ready to show. actionPerformed reads the list's selected row and forwards it as an Integer
 * with either SELECT_CMD or SEARCH_CMD. Escape sends CANCEL_CMD with null data. Help is handled
 * here and never reaches the owner.
 */
package org.taldeTra.contentmanager;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.phone.PhoneUtilities;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen responsible for displaying the different type of content supported.  The user may select one from the list and a ContentListScreen for the specified type will be
 * initialized.
 */
public class ContentMenuScreen extends JInternalFrame implements ActionListener {

    /* commands passed to the screen owner's commandRequest
       to initiate the corresponding screen transition
    */
    public static final String SELECT_CMD	= "content_manager_select";
    /**
     * OPEN_CMD, CHECK_KEY_CMD and FIND_UNUSED_CMD only come from this screen's menus;
     * actionPerformed rewrites each of them to SELECT_CMD before calling the owner, so the owner
     * never receives these names.
     */
    public static final String OPEN_CMD	    = "content_manager_open";
    public static final String CANCEL_CMD	= "content_manager_cancel";
    public static final String CHECK_KEY_CMD = "content_manager_check_key";
    public static final String FIND_UNUSED_CMD = "content_manager_find_unused";
    public static final String SEARCH_CMD   = "content_manager_search";
    /**
     * HELP_CMD stays inside this screen: actionPerformed opens the help pane itself and sends
     * nothing to the owner.
     */
    public static final String HELP_CMD = "content_mgr_help";
   

    /*
     * Holds the reference to the ContentManagerXlet that acts as the xlet screenOwner.
     */
    private ScreenOwner screenOwner;

    /* used to build some components
     * must cope with locales and will allow to localize
     */
    private ResourceBundle resourceBundle;

    /**
     * Container of the xlet.
     */
    private Container xletContainer;

    private JList menuList;
    private ContentCellAdapter cellAdapter;

    /**
     * Constructor that calls initComponents.
     */
    public ContentMenuScreen(ScreenOwner s, Container container) {
        screenOwner = s;

        xletContainer = container;

        // The adapter must exist before initComponents, because the list model built there is
        // given this adapter.
        cellAdapter = new ContentCellAdapter();
        initComponents();
    }

    protected void initComponents() {
        ContentUtil util;
        
        // The bundle is loaded before the menu bar is built, because createLeftMenu and
        // createRightMenu read their labels from it.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
        setTitle(resourceBundle.getString("Title"));
            
        setFrameIcon(ContentUtil.getIcon("contentMgr.titlebar"));

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));

        menuList = new JList();

        util = ContentUtil.getInstance();
            
        // text shown when the list is empty
        menuList.putClientProperty("net.taldeTra.swing.JList.empty",
                                    resourceBundle.getString("NoContent"));

        // The last two entries of the mime type array get no row. Row i takes the i-th entry of
        // the big icon, small icon and mime type arrays. The row index is later sent to the owner
        // as the content type, so row order must match the numbers the owner checks, such as
        // CONTENT_TYPE_APPLICATION (8).
        Object[] data  = new Object[util.getContentMimeTypes().length - 2];
        
        for (int i = 0; i < data.length; ++i) {
            data[i] = new ContentCellAdapter.DataHolder(util.getContentBigIcons()[i],
                                                        util.getContentSmallIcons()[i],
                                                        util.getContentMimeTypes()[i],
                                                        null);
        }
        ListCellDataModel model = new ListCellDataModel(cellAdapter, null, data);
        menuList.setModel(model);

        JScrollPane scroll = new JScrollPane(menuList,
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(scroll);

        // Escape is bound to the frame and works while any child has focus. F3 is bound to the
        // list and works only while the list itself is focused.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        menuList.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), WHEN_FOCUSED);
    }

    protected JMenu createLeftMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Open"), OPEN_CMD, this);
    }

    protected JMenu createRightMenu() {
        JMenu mnuTaskList = new JMenu(resourceBundle.getString("Options"));

        ScreenMenus.addMenuItem(mnuTaskList, resourceBundle.getString("CheckKeys"), CHECK_KEY_CMD, this);
        ScreenMenus.addMenuItem(mnuTaskList, resourceBundle.getString("FindUnusedFiles"), FIND_UNUSED_CMD, this);
        
        // With the Chinese language pack the Search item is left out, so SEARCH_CMD cannot come
        // from this menu.
        if( !PhoneUtilities.isChineseLanguagePack() ) // Search Removed for China language pack.
            ScreenMenus.addMenuItem(mnuTaskList, resourceBundle.getString("Search"), SEARCH_CMD, this);
        ScreenMenus.addMenuItem(mnuTaskList, resourceBundle.getString("Help"), HELP_CMD, this);

        return mnuTaskList;
    }

    /**
     * Handles menu actions.
     * @param evt menu action as ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {
        int newType;
        
        String cmd = evt.getActionCommand();
        // The index is read for every command. It is -1 when no row is selected, and that value is
        // passed on unchanged for Select, Open and Search.
        int index = menuList.getSelectedIndex();

        if (cmd.equals(SELECT_CMD) || cmd.equals(OPEN_CMD) || cmd.equals(CHECK_KEY_CMD)
                                   || cmd.equals(FIND_UNUSED_CMD) || cmd.equals(SEARCH_CMD)) {
            newType = index;
            if (cmd.equals(CHECK_KEY_CMD)) {
                // The fixed codes 9 and 10 match CONTENT_TYPE_DRM_EXPIRE and
                // CONTENT_TYPE_LEAST_USED and override the selected row. For example, Check keys
                // sends SELECT_CMD with Integer 9 whatever row is highlighted.
                newType = 9;
            }
            if (cmd.equals(FIND_UNUSED_CMD)) {
                newType = 10;
            }
            // Search keeps its own command and carries the selected index as data; every other
            // accepted command becomes SELECT_CMD.
            cmd = (cmd.equals(SEARCH_CMD)) ? SEARCH_CMD : SELECT_CMD;
            screenOwner.commandRequest(cmd, new Integer(newType));
        } else if (cmd.equals(CANCEL_CMD)) {
            screenOwner.commandRequest(cmd, null);
        } else if (cmd.equals(HELP_CMD)) {
            CommonHelpPane.displayHelp(getParent(), resourceBundle, "Title","MenuScreenHelp");
        }
    }
}
