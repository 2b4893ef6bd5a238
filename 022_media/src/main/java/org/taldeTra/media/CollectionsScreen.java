/*
 * Shows the collections of one media type in a scrolling list inside an internal frame, with an
 * Open soft key on the left and an options menu on the right. Commands from menu items and keys
 * all arrive in actionPerformed: play, open, search and cancel go to the screen owner, new and
 * rename open a DialogPanel that calls back onCommit, and clear and delete open a confirmation
 * pane whose confirm button calls onDelete. The list model comes from CollectionManager, and both
 * the list's "model" property change and the onFinish callback route into setupScreen, which
 * rebuilds the content pane and menu bar and clears the loading flag. While loading is true, only
 * open and cancel have an effect, and both abort. Each time the options menu opens, menuSelected
 * relabels and enables its items from the media type and the selected row.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.phone.PhoneUtilities;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This is the main screen for collections prior to the user entering a specific
 * content empty collection list card.
 */
public final class CollectionsScreen extends BaseScreen
    implements Dialogable, MediaConstants, MenuListener, ActionListener,
               AsynchCallbacks {
    /** Actions.  **/

    public static final String PLAY_CMD     = "cd_play";
    public static final String NEW_CMD      = "cd_new";
    public static final String OPEN_CMD     = "cd_open";
    public static final String RENAME_CMD   = "cd_rename";
    public static final String CLEAR_CMD    = "cd_clear";
    public static final String DELETE_CMD   = "cd_delete";
    public static final String MOVE_UP_CMD   = "cd_move_up";
    public static final String MOVE_DOWN_CMD = "cd_move_down";
    public static final String SEARCH_CMD   = "cd_search";
    /**
     * CANCEL_CMD is bound to CANCEL_KEY in initKeys and is also what abort sends to the screen
     * owner.
     */
    public static final String CANCEL_CMD     = "cd_cancel";
    public static final String HELP_CMD    = "cd_help";
    /** Dialog operation.  **/
    private static final int DELETE_OP         = 0;
    /**
     * Together with DELETE_OP (0), this tells onDelete what to do after confirmation. These values
     * are separate from the 0 = new, 1 = rename modes passed to DialogPanel and onCommit, even
     * though the numbers coincide.
     */
    private static final int CLEAR_OP          = 1;

    /** Resource bundle. **/
    private ResourceBundle resourceBundle;

    /** Identify: music screen, video screen or photo screen **/
    private MediaInfo mediaInfo;

    // Components.
    protected JComponent centralComponent;

    // Menu bar.
    private JMenu rightMenu;
    /**
     * Both menu fields are replaced on every initMenuBar call, so menuSelected always works on the
     * most recently built right menu.
     */
    private JMenu leftMenu;

    // Translated strings
    private String[] baseTexts;
    /**
     * menuSelected searches item labels for the baseTexts entries and appends playListText or
     * galleryText to them. Both suffixes stay null for Chinese video screens, where they are never
     * appended.
     */
    private String playListText;
    private String galleryText;
    private String playText;
    private String clearText;
    private String moveUpText;
    private String moveDownText;
    private String deleteText;
    private String renameText;
    /**
     * Set true by loadCollections and by setupScreen(null), and cleared by setupScreen with a
     * model or by abort. It gates actionPerformed and is what proceed reports.
     */
    private boolean loading;

    /** Selected Index .  **/
    private int selectedIndex;

    /**
     * Computed once in the constructor and used by createRightMenu and menuSelected to pick the
     * Chinese video gallery labels.
     */
    private boolean isChinese;

    private JList collectionList;
    private JScrollPane scrollPane;
    /**
     * Kept in step with the list by setupScreen; actionPerformed and menuSelected read its size to
     * bound the move commands.
     */
    private ListCellDataModel listModel;

    public CollectionsScreen(ScreenOwner owner,
                             XletContext context,
                             MediaInfo media,
                             int selectedIndex) {
        // The third argument is 10 plus the media type; for media type 2 this passes 12.
        super(owner, context, 10 + media.getMediaType());

        MediaTheme theme = MediaTheme.getInstance();
        this.mediaInfo = media;

        this.selectedIndex = selectedIndex;

        // Only the language code is compared, so any Chinese region counts.
        isChinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/media/resources");
        // initComponents must run before initKeys, because initKeys registers its key bindings on
        // collectionList, which initComponents creates.
        initComponents();
        initKeys();

        // The menu labels come from theme.i18n, so building the menu bar before the translated
        // strings below are read does not affect its text.
        initMenuBar(theme);
        // These strings are matched against menu item text in menuSelected to decide which items
        // to enable.
        playText = resourceBundle.getString("Play");
        clearText = resourceBundle.getString("Clear");
        renameText = resourceBundle.getString("Rename");
        deleteText = resourceBundle.getString("Delete");
        moveUpText = resourceBundle.getString("MoveUp");
        moveDownText = resourceBundle.getString("MoveDown");
        // All menu items of a collection screen
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
             // Chinese video labels already say "video gallery", so no playlist or gallery suffix
             // is loaded here.
             if (media.getMediaType() == 2){
                 baseTexts = new String[] {
                     resourceBundle.getString("NewVideoGallery"),
                     resourceBundle.getString("RenameVideoGallery"),
                     resourceBundle.getString("ClearVideoGallery"),
                     resourceBundle.getString("DeleteVideoGallery")
                  };
             }
             else{
                 // Chinese labels join base text and suffix without a separator.
                 playListText = resourceBundle.getString("Playlist");
                 galleryText = resourceBundle.getString("Gallery");
                 baseTexts = new String[] {
                     resourceBundle.getString("New"),
                     resourceBundle.getString("Rename"),
                     resourceBundle.getString("Clear"),
                     resourceBundle.getString("Delete")
                  };
             }
        }
        else{
             // The leading space makes a label such as "New" become "New Playlist" when
             // menuSelected appends it.
             playListText = " " + resourceBundle.getString("Playlist");
             galleryText = " " + resourceBundle.getString("Gallery");
             baseTexts = new String[] {
                 resourceBundle.getString("New"),
                 resourceBundle.getString("Rename"),
                 resourceBundle.getString("Clear"),
                 resourceBundle.getString("Delete")
              };

        }

        // Set screen specifics.
        setTitle(media.getLabel());
        // setFrameIcon below uses the media's title icon, so the frame shows the icon for this
        // media type.
        this.mediaInfo = media;
        this.selectedIndex = selectedIndex;
        setFrameIcon(media.getTitleIcon());
    }

    private void initComponents() {
        // JList itself ignores this client property; it hands the translated "Loading" text to the
        // platform's list rendering under that key.
        collectionList = new JList();

        collectionList.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("Loading"));

        // Whenever a new model is set on the list, whether by CollectionManager or anything else,
        // setupScreen runs with it. A model that is not a ListCellDataModel fails the cast with
        // ClassCastException.
        collectionList.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (e.getPropertyName().equals("model")) {
                        ListCellDataModel newModel = (ListCellDataModel) e.getNewValue();
                        setupScreen(newModel);
                    }
                }
            });

        // Create general scrolling map.
        scrollPane = new JScrollPane(collectionList,
                                     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Exposed through getCentralComponent for the Dialogable interface.
        centralComponent = scrollPane;
    }

    /**
     * Every call clears the content pane and puts the scroll pane back in the centre. A null model
     * means the collections are still loading: the menu bar is removed and loading is set, so only
     * the select and cancel keys still act, and both abort.
     */
    private void setupScreen(ListCellDataModel newModel) {
        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.add(scrollPane,  BorderLayout.CENTER);

        if (newModel == null) {
            setJMenuBar(null);
            loading = true;
            return;
        }
        // Keeping this model lets the move commands and menuSelected check bounds against the
        // current list.
        listModel = newModel;

        // Restores the row index the screen was created with. For example, with 5 collections and
        // selectedIndex 2, row 2 becomes selected.
        if (listModel.getSize() >= selectedIndex)
            collectionList.setSelectedIndex(selectedIndex);

        MediaTheme theme = MediaTheme.getInstance();
        // The menu bar was removed during loading, so it is rebuilt here for the new model.
        initMenuBar(theme);

        loading = false;
    }


    /**
     * If the collections for this media type are already loaded, the returned model is installed
     * at once. Otherwise the screen shows the loading state, and installing the model is left to
     * the "model" property listener or onFinish.
     */
    public void loadCollections()
    {
        int mediaType = mediaInfo.getMediaType();
        boolean loaded = CollectionManager.getInstance().isCollectionsLoaded(mediaType);
        // Set before asking CollectionManager, so any command that arrives during the load is
        // blocked by actionPerformed.
        loading = true;

        if (!loaded) {
            setupScreen(null);
        }

        listModel =
            CollectionManager.getInstance().loadCollections(this,
                                                            mediaInfo.getMediaType(),
                                                            collectionList);

        if (loaded) {
            setupScreen(listModel);
        }
    }

    /**
     * Dispatches on the action command string. The selection-dependent commands read the currently
     * selected Handle from collectionList.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // During loading, open or cancel ends the load through abort; every other command is
        // dropped.
        if (loading) {
            if (cmd.equals(OPEN_CMD) || cmd.equals(CANCEL_CMD))
                abort();
            return;
        }

        int selIndex = collectionList.getSelectedIndex();

        // The owner handles these commands and can call getSelectedHandle to find out which
        // collection they apply to.
        if (cmd.equals(PLAY_CMD) || cmd.equals(OPEN_CMD) ||
            cmd.equals(SEARCH_CMD) || cmd.equals(CANCEL_CMD) ) {

            screenOwner.commandRequest(cmd, this);

            return;
        }

        // Rename first reads the current name so the dialog can show it. Collections that are not
        // modifiable are ignored without any message.
        if (NEW_CMD.equals(cmd) || RENAME_CMD.equals(cmd)) {
            String collectionName = null;
            if (RENAME_CMD.equals(cmd)) {
                Handle handle = (Handle) collectionList.getSelectedValue();
                try {
                    collectionName = handle.getAttribute("name");
                    InfoCollection c = (InfoCollection)
                        handle.getTypedObject(InfoCollection.class);

                    if (c.isModifiable()) { // model check
                        collectionName = handle.getAttribute("name");
                    } else {
                        return;
                    }
                } catch (InformationServiceException ise) {
                    // The failure message is formatted with collectionName, which is still null if
                    // reading the name attribute was what threw.
                    String failed = MessageFormat.format(resourceBundle.getString("FailedRename"),
                            new String[] { collectionName });
                    PopupWindow warning =
                        new PopupWindow(failed, 3);
                    return;
                }
            }

            final String text = collectionName;
            // DialogPanel receives 0 for new and 1 for rename, and the same value comes back to
            // onCommit.
            final int opMode = NEW_CMD.equals(cmd) ? 0 : 1;

            // Creating the dialog is deferred with invokeLater until the current menu or key event
            // has finished.
            EventQueue.invokeLater
                (new Runnable() {
                        public void run() {
                            DialogPanel dp = new DialogPanel(CollectionsScreen.this,
                                                             opMode,
                                                             text);

                        }
                    });
        } else if (CLEAR_CMD.equals(cmd) || DELETE_CMD.equals(cmd)) {

            // Clear and delete only build a confirmation here; the actual change happens in
            // onDelete after the user confirms.
            Handle item = (Handle) collectionList.getSelectedValue();

            String collectionName = "";

            try {
                InfoCollection c = (InfoCollection)
                    item.getTypedObject(InfoCollection.class);
                if (c.isModifiable()) {
                    collectionName = item.getAttribute("name");

                    String message = "";
                    String confirmText = "";
                    // Starts as DELETE_OP and switches to CLEAR_OP for clear, so the delete texts
                    // below are filled in only for the delete command.
                    int opMode = DELETE_OP;

                    if (CLEAR_CMD.equals(cmd)) {
                        message = MessageFormat.format(resourceBundle.getString("ClearContents"),
                                new String[] { collectionName });

                        confirmText = resourceBundle.getString("ConfirmClear");
                        opMode = CLEAR_OP;
                    }
                    if (opMode == DELETE_OP) {
                        confirmText = resourceBundle.getString("ConfirmDelete");
                        message = MessageFormat.format(resourceBundle.getString("DeleteFile"), new String[] { collectionName });
                    }

                    // confirmOption receives opMode as well, because its confirm listener passes
                    // it on to onDelete.
                    JOptionPane dialog = confirmOption
                        (message, confirmText,
                         JOptionPane.WARNING_MESSAGE,
                         JOptionPane.YES_NO_CANCEL_OPTION,
                         resourceBundle,
                         opMode);
                } else {
                    return;
                }
            } catch (InformationServiceException ise) {
                String failed = "";
                if (CLEAR_CMD.equals(cmd))
                    failed = MessageFormat.format(resourceBundle.getString("FailedClear"),
                    		new String[] { collectionName });
                else
                    failed = MessageFormat.format(resourceBundle.getString("FailedDelete"),
                    		new String[] { collectionName });

                PopupWindow warning =
                    new PopupWindow(failed, 3);
                return;
            }
        } else if (MOVE_UP_CMD.equals(cmd) || MOVE_DOWN_CMD.equals(cmd)) {
            // This local variable shadows the selectedIndex field, which holds the index the
            // screen was created with.
            int selectedIndex = collectionList.getSelectedIndex();

            boolean isUp = MOVE_UP_CMD.equals(cmd);
            int dstIndex = isUp ? selectedIndex - 1 : selectedIndex + 1;
            // Rows 0 to 2 are fixed in place and cannot be swapped with. For example, moving row 3
            // up gives destination 2 and is refused, while moving row 4 up gives 3 and is allowed;
            // moving the last row down is refused because the destination would be past the end.
            if (dstIndex < 3 || dstIndex >= listModel.getSize())
                return;

            Handle h1 = (Handle) listModel.getElementAt(selectedIndex);
            Handle h2 = (Handle) listModel.getElementAt(dstIndex);


            CollectionManager collectionManager = CollectionManager.getInstance();
            // The swap is done on the collection returned by CollectionManager.getCollection(),
            // the same one that onCommit adds new collections to.
            InfoCollection c = collectionManager.getCollection();

            try {
                c.swapOrder(h1, h2);
                // The selection moves to the destination row, so it follows the item that was
                // moved.
                collectionList.setSelectedIndex(dstIndex);
            } catch (InformationServiceException ie) {
                PopupWindow warning =
                    new PopupWindow(resourceBundle.getString("FailedMoveCollections"),
                                    3);
            }
        } else if (cmd.equals(HELP_CMD)) {
            MediaTheme theme = MediaTheme.getInstance();
            displayHelp(theme);
        } else {
            System.out.println("CollectionsScreen: unsupported commands");
        }
    }

    public MediaInfo getMediaType() {
        return mediaInfo;
    }

    /**
     * Used by ScreenOwner to determine the collection to be opened.
     */
    public Handle getSelectedHandle() {
        // JList returns null when no row is selected.
        return (Handle) collectionList.getSelectedValue();
    }

    /**
     * Initializes the keymapping for this screen.
     */
    private void initKeys() {
        // The select key triggers Open while the list is focused, and the cancel key triggers
        // Cancel from anywhere in the frame.
        collectionList.registerKeyboardAction(this, OPEN_CMD,
                                              SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, CANCEL_CMD, CANCEL_KEY,
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Initialize and assign menubar to frame.
     */
    private void initMenuBar(MediaTheme theme) {
        // Called from the constructor and from setupScreen, and replaces the frame's whole menu
        // bar each time.
        JMenu[] menus = { createLeftMenu(theme), // left (context)
                          createRightMenu(theme)}; // right (options)

        // Create menubar and assign to internal frame.
        JMenuBar menubar = ScreenMenus.createMenuBar(menus);
        setJMenuBar(menubar);
    }

    /**
     * Left side is context oriented, different for each screen.
     */
    protected JMenu createLeftMenu(MediaTheme theme) {
        // The left soft key holds only Open, with OPEN_CMD as its action.
        leftMenu = ScreenMenus.createSingleMenu(theme.i18n("Open"),
                                                 OPEN_CMD, this);
        return leftMenu;
    }

    /**
     * Right side holds options.
     */
    protected JMenu createRightMenu(MediaTheme theme) {


        rightMenu = new JMenu(theme.i18n("Options"));
        // Registering this screen as the menu listener makes menuSelected run every time the
        // options menu opens, so enablement always reflects the current selection.
        rightMenu.addMenuListener(this);
        ScreenMenus.addMenuItem(rightMenu, theme.i18n("Play"), PLAY_CMD, this);
        // Chinese video screens use labels that already name the video gallery; menuSelected
        // leaves these as they are.
        if (isChinese && mediaInfo.getMediaType() == 2){
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("NewVideoGallery"), NEW_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("RenameVideoGallery"), RENAME_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("ClearVideoGallery"), CLEAR_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("DeleteVideoGallery"), DELETE_CMD, this);
        }
        else{
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("New"), NEW_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("Rename"), RENAME_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("Clear"), CLEAR_CMD, this);
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("Delete"), DELETE_CMD, this);
        }
        ScreenMenus.addMenuItem(rightMenu, theme.i18n("MoveUp"),
                                MOVE_UP_CMD, this);
        ScreenMenus.addMenuItem(rightMenu, theme.i18n("MoveDown"),
                                MOVE_DOWN_CMD, this);
        // Search is left out when the phone's Chinese language pack is active.
        if (!PhoneUtilities.isChineseLanguagePack())
        {
            ScreenMenus.addMenuItem(rightMenu, theme.i18n("Search"), SEARCH_CMD, this);
        }
        ScreenMenus.addMenuItem(rightMenu, theme.i18n("Help"), HELP_CMD, this);




        return rightMenu;
    }

    /**
     * Builds a pane with two custom buttons: a confirm label ("Delete", or "ClearAll" for
     * CLEAR_OP) and "Cancel". The title argument becomes the internal frame's title. If the xlet
     * container is unavailable, the stack trace is printed and the pane is returned without a
     * frame or listener.
     */
    private JOptionPane confirmOption(String message,
                                      String title,
                                      int messageType,
                                      int optionType,
                                      ResourceBundle bundle,
                                      int op) {

        String confirmText = bundle.getString("Delete");
        if( op == CLEAR_OP)
            confirmText = bundle.getString("ClearAll");
        // These final copies let the anonymous listener below use the operation and the button
        // label.
        final int opMode = op;
        final String opKey = confirmText;
        String cancelString = bundle.getString("Cancel");
        Object[] options = { opKey, cancelString };

        JOptionPane pane = new JOptionPane(message, messageType,
                                           optionType, null, options);
        try {
            JInternalFrame jd =
                pane.createInternalFrame(xletContext.getContainer(), title);
            pane.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {

                        Object buttonPressed = evt.getNewValue();

                        // With custom options, JOptionPane reports the chosen option object itself
                        // as its value, so the confirm button can be recognised by reference. The
                        // Cancel button and unrelated property changes never match it.
                        if (opKey == buttonPressed) {
                            // try to remove handle
                            onDelete(opMode);
                        }
                    }
                });
        } catch (UnavailableContainerException e) {
            e.printStackTrace();
        }
        return pane;
    }

    /**
     * Perform the delete action.
     */
    private void onDelete(int op) {
        // Runs only after confirmation and acts on whichever row is selected at that moment.
        PopupWindow resPopup  = null;

        int selIndex = collectionList.getSelectedIndex();
        Handle item = (Handle) collectionList.getSelectedValue();

        String collectionName = "";
        try {
            collectionName = item.getAttribute("name");
            InfoCollection c = (InfoCollection)
                item.getTypedObject(InfoCollection.class);
            // Only user-created collections are cleared or deleted; for any other collection
            // nothing happens and no popup is shown.
            if (MediaUtil.isUserCreatedCollection(item)) {
                boolean bSuccess = true;
                String resultStr = null;

                if(op == CLEAR_OP) {
                    c.clear();
                    resultStr = resourceBundle.getString("IsCleared");
                }
                else if(op == DELETE_OP) {
                    item.remove();
                    resultStr = resourceBundle.getString("IsDeleted");
                }
                else {
                    System.out.println("CollectionsScreen: operation not supported");
                    bSuccess = false;
                }

                if( bSuccess) {
                    resPopup =
                        new PopupWindow(collectionName + "\n" + resultStr );

                    // Repairs the selection after the change. For example, with 6 rows, deleting
                    // row 5 leaves 5 rows, so row 4 is selected; deleting row 2 selects the new
                    // row 2. Clear keeps the size unchanged, so the same row stays selected.
                    if (collectionList.getModel().getSize() > 0) {
                        if (collectionList.getModel().getSize() > selIndex)
                            collectionList.setSelectedIndex(selIndex);
                        else
                            collectionList.setSelectedIndex(selIndex - 1);
                    }
                }
            }
        } catch (InformationServiceException ise) {
            String failed = "";
            if(CLEAR_OP == op)
            	failed = MessageFormat.format(resourceBundle.getString("FailedClear"),
            			new String[] { collectionName });
            else if(DELETE_OP == op)
            	failed = MessageFormat.format(resourceBundle.getString("FailedDelete"),
            			new String[] { collectionName });
            resPopup = new PopupWindow(failed,
                                       3);
        }
    }

    //--------------------------------------------------------------
    // Interface: Dialogable
    //--------------------------------------------------------------

    public JInternalFrame getFrame() {
        // The screen itself is the frame used for dialogs.
        return this;
    }

    public JComponent getCentralComponent() {
        return centralComponent;
    }

    /**
     * A null or empty name does nothing at all, with no popup. Mode 0 creates a new collection,
     * and any other mode renames the selected one.
     */
    public void onCommit(int opMode, Object arg) {
        String collectionName = (String) arg;
        boolean bSuccess = false;

        if(collectionName != null && collectionName.length() > 0) {

            // The new collection is created with its name and the allowed MIME types for this
            // media type, and is then added to CollectionManager's collection so it appears in the
            // list.
            if(opMode == 0) {
                // Create a new collection
                InformationService infoService = (InformationService)
                    TaldeTraPlatform.getService(InformationService.class);

                try {
                    Properties props = new Properties();
                    props.setProperty("name", collectionName);
                    props.setProperty("mime-types",
                                      getAllowedMimeTypes(mediaInfo.getMediaType()));
                    Handle newItem = infoService.create("application/vnd.taldetra.collection", 2, props);
                    CollectionManager collectionManager = CollectionManager.getInstance();
                    InfoCollection c = collectionManager.getCollection();
                    c.add(newItem);
                    bSuccess = true;
                } catch (IllegalArgumentException e) {
                    System.out.println("CollectionScreen: onCommit, IllegalArgumentException: " + e.getMessage());
                } catch (InformationServiceException ise) {
                    System.out.println("CollectionScreen: onCommit, InformationServiceException: " + ise.getMessage());
                }
            }
            else {
                // Just update the name field
                Handle item = (Handle) collectionList.getSelectedValue();

                try {
                    if (collectionName != null && collectionName.length() > 0) {
                        item.putAttribute("name", collectionName);
                    }

                    bSuccess = true;
                } catch (IllegalArgumentException e) {
                    System.out.println("CollectionScreen: onCommit, IllegalArgumentException: " + e.getMessage());
                } catch (InformationServiceException ise) {
                    System.out.println("CollectionScreen: onCommit, InformationServiceException: " + ise.getMessage());
                }
            }

            // New and rename share this result handling; if either one fails, the same
            // FailedCreateItem popup is shown.
            if(bSuccess) {
                int selIndex = collectionList.getSelectedIndex();

                if(opMode == 0) { //"New" command
                    // Selecting and scrolling are deferred so they run after the list has taken the
                    // new entry.
                    EventQueue.invokeLater
                        (new Runnable() {
                                // Deferred with invokeLater so the list has taken the new entry
                                // before the last row is selected and scrolled into view.
                                public void run() {
                                    collectionList.setSelectedIndex(collectionList.getModel().getSize() - 1);
                                    collectionList.ensureIndexIsVisible(collectionList.getSelectedIndex());
                                }
                            });
                }
                else {
                    // After a rename the same row is selected again.
                    collectionList.setSelectedIndex(selIndex);
                }

            } else {

                String failed = MessageFormat.format(resourceBundle.getString("FailedCreateItem"),
						new String[] { collectionName });
                PopupWindow warning =
                    new PopupWindow(failed, 3);
            }
        }
    }

    /**
     * mediatype indexes MEDIA_MIMETYPE_PREFIXES and must be within its bounds. The collection type
     * always comes first, and every entry ends with a semicolon. For example, supported types a
     * and b give "application/vnd.taldetra.collection;a;b;".
     */
    public String getAllowedMimeTypes(int mediatype) {
        String mimetypes = "application/vnd.taldetra.collection;";
        List mymimes =  MediaUtil.getSupportedMimeTypes2(MediaUtil.MEDIA_MIMETYPE_PREFIXES[mediatype]);
        Iterator it = mymimes.iterator();
        // If no types are supported, the result is just the collection type followed by its
        // semicolon.
        while(it.hasNext()) {
            String entry = (String)it.next();
            mimetypes += entry;
            mimetypes += ";";
        }
        return mimetypes;
    }

    //--------------------------------------------------------------
    // Interface: MenuListener
    //--------------------------------------------------------------

    public void menuSelected(MenuEvent e) {

        // Called each time the options menu opens. Labels are rewritten first, and then each item
        // is enabled or disabled; every item starts from enabled.
        int type = mediaInfo.getMediaType();
        System.out.println("Inside menuSelected - mediaType =" + type);

        Component[] menus = rightMenu.getMenuComponents();
        System.out.println("Menus Length " + menus.length);
        for (int i = 0; i < menus.length; i++) {
            if (rightMenu.isMenuComponent(menus[i])) {
                JMenuItem menuItem = (JMenuItem)menus[i];
                String text = menuItem.getText();

                // Any item whose label contains a base text is rewritten from that base text, not
                // from its current label, so opening the menu repeatedly never stacks suffixes.
                // For example, "New" becomes "New Playlist" for media type 0 and "New Gallery" for
                // other types. The checks below still use the label read before this rewrite.
                for(int j = 0; j < baseTexts.length; j++) {
                    if(text.indexOf(baseTexts[j]) >= 0) {
                        if (isChinese && type == 2) {
                            // Chinese video labels already name the gallery
                            menuItem.setText(baseTexts[j]);

                        }
                        else if(type == 0) {
                            menuItem.setText(baseTexts[j] + playListText);

                        }
                        else {
                            menuItem.setText(baseTexts[j] + galleryText);
                        }
                    }
                }

                int index = collectionList.getSelectedIndex();
                boolean enabled = true;

                // Play and Clear are disabled when the selected collection holds no handles. When
                // nothing is selected (index -1), this check is skipped.
                if((text.startsWith(playText) || text.indexOf(clearText) >= 0) && index >= 0) {
                    Handle collection = getSelectedHandle();
                    if(collection != null) {
                        try {
                            InfoCollection c = (InfoCollection)collection.getTypedObject(InfoCollection.class);
                            if(c != null && c.getHandles().size() == 0) {
                                enabled = false;
                            }
                        } catch (InformationServiceException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                if(text.indexOf(moveUpText) >= 0 || text.indexOf(moveDownText) >= 0 || text.indexOf(deleteText) >= 0 ||
                   text.indexOf(clearText) >= 0 || text.indexOf(renameText) >= 0) {
                    // The edit commands are disabled for the first three rows and when nothing is
                    // selected. Move Up also needs index 4 or more, because row 3 cannot move into
                    // row 2. Move Down is disabled on the last row. For example, at index 3 Move
                    // Up is disabled, while Move Down is enabled if the list has more than 4 rows.
                    if(index < 3)
                        enabled = false;
                    if(text.indexOf(moveUpText) >= 0 && index < 4)
                        enabled = false;
                    if(text.indexOf(moveDownText) >= 0 && index >= listModel.getSize()-1)
                        enabled = false;
                }
                menuItem.setEnabled(enabled);
            }
        }
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }

    /**
     * The asynchronous load hands over its finished model here, which ends the loading state.
     */
    public void onFinish(Object arg) {
        setupScreen((ListCellDataModel)arg);
    }

    /**
     * Leaves the loading state first, so the owner's cancel handling finds the screen idle.
     */
    public void abort() {
        loading = false;
        screenOwner.commandRequest(CANCEL_CMD, this);
    }

    /**
     * Reports the loading flag, which turns false once setupScreen receives a model or abort runs.
     */
    public boolean proceed() {
        return loading;
    }

}
