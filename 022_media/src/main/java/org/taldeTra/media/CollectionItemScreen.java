/*
 * Shows the items of one media collection, identified by a Handle, in an InfoBrowser list and acts
 * on the commands the user gives for them. The constructor builds the browser, keys and menus,
 * then setData builds a CollectionQuery and gives the query setup and loadCollection to a
 * ThreadWorkerProxy thread. loadCollection then schedules setupScreen on the event thread, which
 * puts either a wait panel or the browser into the content pane. actionPerformed handles reorder,
 * remove, rename, delete, copy and move itself, and passes every other command to
 * screenOwner.commandRequest. Two flags control it: loading, set by setupScreen, and
 * waitForFileOperation, set and cleared by setWaitScreen around each AsynchWorker run.
 * menuSelected works out again, each time the Options menu opens, which entries are enabled for
 * the selected item.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.CollectionQuery;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumRecord;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;

/**
 * Screen listing the items of a media collection.
 */
public final class CollectionItemScreen
        extends BaseScreen
        implements MediaConstants,
        Dialogable,
        ActionListener,
        MenuListener {

    /**
     * Action command strings sent back to actionPerformed from the menus and passed on to
     * screenOwner for commands not handled here. setupScreen writes the literals "cis_cancel" and
     * "cis_play" rather than these constants, so CANCEL_CMD and PLAY_CMD must keep those exact
     * values.
     */
    public static final String PLAY_CMD = "cis_play";
    public static final String ATTACH_TO_PERSON_CMD = "cis_attach_to_person";
    public static final String ADD_TO_COLLECTION_CMD = "cis_add_to_playlist";
    public static final String EDIT_PICTURE_CMD = "cis_edit_picture";
    public static final String RENAME_FILE_CMD = "cis_rename_file";
    public static final String ROTATE_PIC_RIGHT_CMD = "cis_rotate_picture_right";
    public static final String ROTATE_PIC_LEFT_CMD = "cis_rotate_picture_left";
    public static final String MOVE_UP_CMD = "cis_move_up";
    public static final String MOVE_DOWN_CMD = "cis_move_down";
    public static final String MOVE_RIGHT_CMD = "cis_move_right";
    public static final String MOVE_LEFT_CMD = "cis_move_left";
    public static final String COPY_FILE_CMD = "cis_copy_file";
    public static final String MOVE_FILE_CMD = "cis_move_file";
    public static final String DETAILS_CMD = "cis_details";
    public static final String REMOVE_CMD = "cis_remove";
    public static final String DELETE_FILE_CMD = "cis_delete_file";
    public static final String NEW_VOICE_NOTE_CMD = "cis_new_voice_note";
    public static final String NEW_PICTURE_CMD = "cis_new_picture";
    public static final String NEW_VIDEO_CMD = "cis_new_video";
    public static final String CANCEL_CMD = "cis_cancel";
    public static final String HELP_CMD = "cis_cd_help";

    /**
     * Set at the end of each setData, so it holds the last screen constructed. setFrameTitle
     * dereferences it, so a screen must exist before that static method is called.
     */
    private static CollectionItemScreen currentScreen;

    /**
     * Media type 1 turns on the picture grid handling in this class: wrapped icon-only layout,
     * titleLabel, Edit and rotate items, left and right moves, and row-sized up and down moves.
     */
    private MediaInfo mediaInfo;
    private Handle handle;

    private InfoBrowser infoBrowser;
    /**
     * Taken from the browser in loadCollection and null until then. refreshSelectedItem and the
     * rename listener in onCommit read it.
     */
    private ListModel listModel;
    /**
     * Created only for media type 1 and null otherwise, so each use sits behind the same media
     * type check.
     */
    private JLabel titleLabel;
    private ShareMenu shareMenu;
    private JMenu rightMenu, leftMenu;
    private JMenu modifyMenu, reorderMenu;
    /**
     * The rotate items, like editMenuItem, moveLeftMI and moveRightMI, exist only for media type
     * 1. For other types they stay null, which is why menuSelected checks them for null.
     */
    private JMenuItem rotateLeftMI, rotateRightMI;
    JMenuItem editMenuItem;
    JMenuItem renameMenuItem;
    JMenuItem moveUpMI;
    JMenuItem moveDownMI;
    JMenuItem moveLeftMI;
    JMenuItem moveRightMI;
    JMenuItem copyToMI, moveToMI;
    JMenuItem attachMenuItem;
    JMenuItem deleteMenuItem;
    JMenuItem removeMenuItem;
    JMenuItem addToGalleryMenuItem;
    JMenuItem detailsMenuItem;
    private JComponent centralComponent;

    /**
     * True while setupScreen shows the wait panel. In that state actionPerformed treats Play and
     * Cancel as cancel and ignores every other command.
     */
    private boolean loading;
    /**
     * True from setWaitScreen(true, ...) until AsynchWorker calls setWaitScreen(false, ...) on the
     * event thread. actionPerformed drops every command while it is set.
     */
    private boolean waitForFileOperation;
    private Album album;
    private InfoCollection infoCollection;
    private AudioRecorderPanel audioRecorderPanel;
    /**
     * JList selection saved by onCommit just before a rename, so the ListDataListener can tell
     * which end of the change event is the renamed item's new position.
     */
    private int selectedIndex;
    private ListDataListener listDataListener;
    /**
     * Null when the xlet context has no container. It is still passed to every FileOperations
     * call.
     */
    private Container xletContainer;

    /**
     * Constructor.
     */
    public CollectionItemScreen(ScreenOwner screenOwner,
            XletContext xletContext,
            Handle handle,
            MediaInfo mediaInfo) {

        // The third argument is the media type plus 20, so media type 1 gives 21.
        super(screenOwner, xletContext, 20 + mediaInfo.getMediaType());

        this.mediaInfo = mediaInfo;
        this.handle = handle;

        // The container is fetched once here. If it is unavailable the error is only printed and
        // construction goes on with a null container.
        try {
            xletContainer = xletContext.getContainer();
        } catch (UnavailableContainerException ex) {
            ex.printStackTrace();
            xletContainer = null;
        }

        // The order matters. initComponents creates infoBrowser and titleLabel, initKeys and
        // initMenuBar attach listeners to them and create leftMenu and rightMenu, and setData
        // needs the browser while setupScreen needs both menus.
        initComponents();
        initKeys();
        initMenuBar(MediaTheme.getInstance());

        setData();
    }

    /**
     * Sets the frame title and icon, chooses the layout, builds the query, and leaves installing
     * the query and loading the collection to a background thread.
     */
    private void setData() {
        String name = "";
        // Without a handle the title stays the empty string.
        if (handle != null) {
            name = getName(handle);
        }
        setTitle(name);
        setFrameIcon(mediaInfo.getTitleIcon());

        // Variables passed to ThreadWorkerProxy run
        int mediaType = mediaInfo.getMediaType();
        // Media type 1 shows a wrapped grid with icons only. Every other type gets a vertical list
        // that shows text.
        int layoutOrientation = JList.VERTICAL;
        if (mediaType == 1) {
            layoutOrientation = JList.VERTICAL_WRAP;
        }
        final Boolean iconOnly = mediaType == 1 ? Boolean.TRUE : Boolean.FALSE;
        // System MFU and MRU collections are queried with sort order -1
        int sortOrder = 1;
        // Eight system collection names switch the sort to -1. Any other collection, including the
        // system libraries, keeps 1, and so does a failed attribute lookup, because the exception
        // is caught and only printed.
        try {
            if ("system".equals(handle.getAttribute("collection-type"))) {
                String collectionName = handle.getAttribute("name");
                if ("SYS_AUDIO_MFU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_AUDIO_MRU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_IMAGE_MFU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_IMAGE_MRU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_SMIL_MFU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_SMIL_MRU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_VIDEO_MFU".equals(collectionName)) {
                    sortOrder = -1;
                } else if ("SYS_VIDEO_MRU".equals(collectionName)) {
                    sortOrder = -1;
                }
            }
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
        }
        // The query combines the handle, the cell adapter for this media type, a MediaObserver
        // only for media type 1, and the sort order worked out above.
        final CollectionQuery modelQuery = new CollectionQuery(handle,
                MediaUtil.getCellAdapter(mediaType), null,
                mediaType == 1 ? new MediaObserver() : null,
                sortOrder);
        // Layout and the icon-only property are set on the calling thread, before the background
        // thread installs the query, so the browser already has them when rows arrive.
        infoBrowser.setLayoutOrientation(layoutOrientation);
        infoBrowser.putProperty("net.taldeTra.swing.JList.iconOnly", iconOnly);
        // The thread is handed to ThreadWorkerProxy instead of being started here. The listener
        // registered inside calls setupScreen(false) on each "ib_model" event, which replaces the
        // wait panel with the list once the browser reports its model.
        ThreadWorkerProxy.getInstance().add(new Thread() {

            public void run() {
                infoBrowser.addValueChangedListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent event) {
                        if (event.getActionCommand().equals("ib_model")) {
                            setupScreen(false);
                        }
                    }
                });
                // The picture grid uses the two-argument setQuery with a null second argument; the
                // other types use the one-argument form.
                if (iconOnly.booleanValue()) {
                    infoBrowser.setQuery(modelQuery, null);
                } else {
                    infoBrowser.setQuery(modelQuery);
                }
                // Called after setQuery on the same thread, so getListModel inside loadCollection
                // returns the model for this query.
                loadCollection();
            }
        });
        // Assigned while the background loading may still be running.
        currentScreen = this;
    }

    /**
     * Get Handle to collection
     * @return Handle
     */
    public Handle getCollectionHandle() {
        return handle;
    }

    /**
     * Get name associated with handle and mediatype
     * @param handle
     * @return Name
     */
    private String getName(Handle handle) {
        // The lookup uses this screen's media type, not the type written in the collection name.
        int mediaType = mediaInfo.getMediaType();
        try {
            // Nine system names map to default names: LIB names use COLLECTION_TYPE_LIBRARY for
            // audio and 0 for image and video, MRU names use 1 and MFU names use 2. For example
            // "SYS_IMAGE_MRU" becomes getDefaultName(mediaType, 1). Any other name is returned as
            // stored, and a service failure returns "".
            String name = handle.getAttribute("name");
            // Map predefined collections to their display names
            if (name.equals("SYS_AUDIO_LIB")) {
                name = MediaUtil.getDefaultName(mediaType, COLLECTION_TYPE_LIBRARY);
            } else if (name.equals("SYS_AUDIO_MRU")) {
                name = MediaUtil.getDefaultName(mediaType, 1);
            } else if (name.equals("SYS_AUDIO_MFU")) {
                name = MediaUtil.getDefaultName(mediaType, 2);
            } else if (name.equals("SYS_IMAGE_LIB")) {
                name = MediaUtil.getDefaultName(mediaType, 0);
            } else if (name.equals("SYS_IMAGE_MRU")) {
                name = MediaUtil.getDefaultName(mediaType, 1);
            } else if (name.equals("SYS_IMAGE_MFU")) {
                name = MediaUtil.getDefaultName(mediaType, 2);
            } else if (name.equals("SYS_VIDEO_LIB")) {
                name = MediaUtil.getDefaultName(mediaType, 0);
            } else if (name.equals("SYS_VIDEO_MRU")) {
                name = MediaUtil.getDefaultName(mediaType, 1);
            } else if (name.equals("SYS_VIDEO_MFU")) {
                name = MediaUtil.getDefaultName(mediaType, 2);
            }
            return name;
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            return "";
        }
    }

    /**
     * Load collection
     */
    private void loadCollection() {
        // Request collection elements from Information server

        Collection<Handle> collection = Collections.emptyList();
        // The empty list set above stays if the service fails. Then notEmpty is false and the
        // screen goes straight to the list, with Play disabled.
        try {
            infoCollection = (InfoCollection) handle.getTypedObject(
                    InfoCollection.class);
            collection = infoCollection.getHandles();
        } catch (InformationServiceException ise) {
            System.err.println("Could not get handles from collection: " + ise.getMessage());
        }
        // Computed here, off the event thread, and captured for the Runnable below.
        final boolean notEmpty = !collection.isEmpty();
        listModel = infoBrowser.getListModel();
        // Wraps the live list model together with the collection handle and media info. getAlbum
        // returns it, and menuSelected reads records from it, so it is null until this line has
        // run.
        album = new ListModelAlbum(handle, mediaInfo, listModel);
        // Wait for response from Information server. This causes a setupScreen.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                boolean listModelFilled = listModel.getSize() > 0 ? true : false;
                setupScreen(notEmpty && !listModelFilled);
            }
        });

    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Setup screen
     * @param showLoading true to show the loading panel
     */
    private void setupScreen(boolean showLoading) {
        // The content pane is cleared first, so repeated calls do not stack components.
        Container contentPane = getContentPane();
        contentPane.removeAll();
        // While loading, the left menu becomes Cancel with command "cis_cancel" and Options is
        // disabled.
        if (showLoading) {
            loading = true;
            WaitPanel waitPanel = WaitPanel.getInstance();
            waitPanel.setTopText(MediaTheme.getInstance().i18n("LoadingFiles"));
            contentPane.add(waitPanel, BorderLayout.CENTER);
            leftMenu.setText(MediaTheme.getInstance().i18n("Cancel"));
            leftMenu.setActionCommand("cis_cancel");
            rightMenu.setEnabled(false);
        } else {
            contentPane.add(infoBrowser, BorderLayout.CENTER);
            if (mediaInfo.getMediaType() == 1) {
                contentPane.add(titleLabel, BorderLayout.SOUTH);
            }
            String labelText = MediaTheme.getInstance().i18n("Play");
            if (mediaInfo.getMediaType() == 1) {
                labelText = MediaTheme.getInstance().i18n("View");
            }
            leftMenu.setActionCommand("cis_play");
            leftMenu.setText(labelText);
            leftMenu.setEnabled(infoBrowser.getListModel().getSize() > 0);
            rightMenu.setEnabled(true);
            loading = false;
        }
    }

    /**
     * ActionListener methods
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // Every command goes through this gate. While loading, Play and Cancel both clear loading
        // and are sent on as CANCEL_CMD; every other command is dropped.
        String cmd = e.getActionCommand();
        if (loading) {
            if (cmd.equals(PLAY_CMD) || cmd.equals(CANCEL_CMD)) {
                loading = false;
                screenOwner.commandRequest(CANCEL_CMD, this);
            }
            return;
        }
        // While a copy or move runs, all commands are dropped, Cancel included.
        if (waitForFileOperation) {
            return;
        }
        // Sets selected item to form handle
        Handle selectedHandle = null;
        // selectedHandle stays null when nothing is selected or when the lookup throws
        // IndexOutOfBoundsException, which is caught and printed.
        try {
            selectedHandle = infoBrowser.getSelectedHandle();
        } catch (java.lang.IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        // "ib_select" comes from the select listener registered in initKeys and is handled like
        // Play. It does nothing when the list is empty.
        if (cmd.equals("ib_select") || cmd.equals(PLAY_CMD)) {
            if (infoBrowser.getListModel().getSize() < 1) {
                return;
            }
            screenOwner.commandRequest(PLAY_CMD, this);
        } else if (cmd.equals(CANCEL_CMD)) {
            screenOwner.commandRequest(cmd, this);
        } else if (cmd.equals(ATTACH_TO_PERSON_CMD)) {
            screenOwner.commandRequest(ATTACH_TO_PERSON_CMD, this);
        } else if (cmd.equals(ADD_TO_COLLECTION_CMD)) {
            // Goes on only when MediaUtil.isAnyUserCollection reports a target collection for this
            // media type; otherwise it returns with no message. The list dialog is created later
            // on the event thread with mode 2 and the record.
            if (!MediaUtil.isAnyUserCollection(mediaInfo.getMediaType(), true)) {
                return;
            }
            final AlbumRecord record;
            try {
                record = new AlbumRecord(selectedHandle);
            } catch (InformationServiceException ise) {
                System.err.println("CollectionItemScreen: " + ise.getMessage());
                return;
            }
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    new ListDialogPanel(CollectionItemScreen.this, 2, record);
                }
            });
        } else if (cmd.equals(RENAME_FILE_CMD)) {
            // The current name is read on this thread. The dialog opens on the event thread, and
            // the new name comes back through onCommit with DialogPanel.RENAME_FILE.
            final String name;
            try {
                name = selectedHandle.getAttribute("name");
            } catch (InformationServiceException ise) {
                System.err.println("CollectionItemScreen: " + ise.getMessage());
                return;
            }
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    new DialogPanel(CollectionItemScreen.this, DialogPanel.RENAME_FILE, name);
                }
            });
        } else if (cmd.equals(MOVE_UP_CMD) || cmd.equals(MOVE_DOWN_CMD)
                || cmd.equals(MOVE_LEFT_CMD) || cmd.equals(MOVE_RIGHT_CMD)) {
            // Up and Left move toward lower indexes. Up and Down jump 4 places in the media type 1
            // grid and 1 place otherwise.
            boolean forward = false;
            if (MOVE_UP_CMD.equals(cmd) || cmd.equals(MOVE_LEFT_CMD)) {
                forward = true;
            }
            int selectIndex = infoBrowser.getSelectedIndex();
            int moveOffSet = 1;
            if ((cmd.equals(MOVE_UP_CMD) || cmd.equals(MOVE_DOWN_CMD)) && mediaInfo.getMediaType() == 1) {
                moveOffSet = 4;
            }
            int targetIndex;
            if (forward) {
                targetIndex = selectIndex - moveOffSet;
            } else {
                targetIndex = selectIndex + moveOffSet;
            }
            ListModel listModel = infoBrowser.getListModel();
            // For example, in the grid, index 6 with MOVE_UP targets 2 and with MOVE_LEFT targets
            // 5. Index 2 with MOVE_UP targets -2, which is out of range, so the command is ignored
            // and nothing changes.
            if (targetIndex < 0 || targetIndex >= listModel.getSize()) {
                return;
            }
            // The item currently at targetIndex becomes the swap partner. A swap failure is only
            // printed, and the label below is still updated.
            Handle selectedHandle2 = (Handle) listModel.getElementAt(targetIndex);

            try {
                // Swap selectedHandle and selectedHandle2
                infoCollection.swapOrder(selectedHandle, selectedHandle2);
            } catch (InformationServiceException infoServiceExc) {
                infoServiceExc.printStackTrace();
            }

            Icon icon = null;
            String text = "";

            // When something is selected, the label gets the cell text at targetIndex with a
            // leading space, plus a handset or card icon chosen from selectedHandle2. With no
            // selection both are cleared.
            if (selectIndex != -1) {
                // Update label
                ListCellDataItem listCellDataItem = ((ListCellDataModel) infoBrowser.getListModel()).getCellDataItemAt(targetIndex);
                text = " " + listCellDataItem.getToString();
                icon = MediaUtil.isOnHandSet(selectedHandle2) ? MediaTheme.MEMORY_HANDSET_ICON : MediaTheme.MEMORY_CARD_ICON;
            }
            if (mediaInfo.getMediaType() == 1) {
                // Update label
                titleLabel.setText(text);
                titleLabel.setIcon(icon);
            }
        } else if (MOVE_FILE_CMD.equals(cmd) || COPY_FILE_CMD.equals(cmd)) {
            // Operation codes shared with setWaitScreen and AsynchWorker: 0 copy, 1 move, 2
            // delete.
            int operation = 0; // copy
            if (MOVE_FILE_CMD.equals(cmd)) {
                operation = 1; // move
            }
            // The wait screen is shown before the worker starts, so waitForFileOperation blocks
            // commands at once. The worker clears it on the event thread when it finishes.
            setWaitScreen(true, operation, false);
            ResourceBundle resource = ResourceBundle.getBundle("org/taldeTra/media/resources");

            // Create and start new AsynchWorker
            new AsynchWorker().startWork(operation, selectedHandle, resource);
        } else if (cmd.equals(REMOVE_CMD)) {
            // Removing is allowed only from user-created collections. Anywhere else it logs to
            // stderr and returns.
            if (!MediaUtil.isUserCreatedCollection(handle)) {
                System.err.println("Cannot remove from the library");
                return;
            }
            try {
                // Remove Handle from collection
                infoCollection.remove(selectedHandle);
                String removedText = MediaTheme.getInstance().i18n("IsRemoved");
                String name = selectedHandle.getAttribute("name");
                // The popup shows the item name and the localized removed text on two lines.
                new PopupWindow(name + "\n" + removedText);
            } catch (InformationServiceException ex) {
                ex.printStackTrace();
            }
        } else if (cmd.equals(DELETE_FILE_CMD)) {
            // If the name lookup fails, the name stays "" and the MessageFormat {0} placeholder
            // becomes empty.
            String name = "";
            String title = MediaTheme.getInstance().i18n("ConfirmDelete");
            try {
                name = selectedHandle.getAttribute("name");
            } catch (InformationServiceException ise) {
            }
            String message = MessageFormat.format(MediaTheme.getInstance().i18n("DeleteFile"),
                    new String[]{name});
            // Only builds the Delete/Cancel pane. Deleting happens later in deleteItem, when the
            // pane reports the Delete choice. The pane returned here is not kept.
            confirmOption(message, title, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.YES_OPTION);
        } else if (cmd.equals(NEW_VOICE_NOTE_CMD)) {
            // The recorder panel is created on the event thread for the current collection and
            // stored so stopRecording can reach it.
            java.awt.EventQueue.invokeLater(new Runnable() {

                public void run() {
                    audioRecorderPanel = new AudioRecorderPanel(CollectionItemScreen.this,
                            4, handle);
                }
            });
        } else if (cmd.equals(NEW_PICTURE_CMD)) {
            // Handled the same way as the default branch below, which sends Edit, rotate, Details,
            // New video and any other command to screenOwner.
            screenOwner.commandRequest(cmd, this);
        } else if (cmd.equals(HELP_CMD)) {
            displayHelp(MediaTheme.getInstance());
        } else {
            screenOwner.commandRequest(cmd, this);
        }
    }

    /**
     * Does nothing until a voice note panel has been created.
     */
    public void stopRecording() {
        if (audioRecorderPanel != null) {
            audioRecorderPanel.stopRecording();
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Add Handle to collection
     * @param handle
     */
    public void addHandleToCollection(Handle handle) {
        // Adds only to user-created collections, only after loadCollection has set infoCollection,
        // and only for a non-null handle; any other call is silently ignored.
        if (MediaUtil.isUserCreatedCollection(this.handle) && infoCollection != null && handle != null) {
            try {
                infoCollection.add(handle);
            } catch (InformationServiceException ese) {
                ese.printStackTrace();
                // On failure a popup, given 3 as its second argument, shows CannotAddFile with the
                // item name as {0} and the collection name as {1}. If either name cannot be read,
                // no popup appears.
                java.util.ResourceBundle resource = java.util.ResourceBundle.getBundle("org/taldeTra/media/resources");
                try {
                    String message = java.text.MessageFormat.format(resource.getString("CannotAddFile"),
                            new String[]{handle.getAttribute("name"), this.handle.getAttribute("name")});
                    new PopupWindow(message, 3);
                } catch (InformationServiceException ex) {
                }
            }
        }
    }

    /**
     * Get album
     * @return album
     */
    public Album getAlbum() {
        return album;
    }

    /**
     * Get selected record index
     * @return index
     */
    public int getSelectedRecordIndex() {
        return infoBrowser.getSelectedIndex();
    }

    /**
     * Set selected record index
     * @param index of record to select
     */
    public void setSelectedRecordIndex(int index) {
        // An index beyond the list falls back to 0, and an empty list keeps the current selection.
        // With 5 rows, index 3 selects 3 and index 7 selects 0; a negative index is passed to the
        // browser unchanged.
        int listModelSize = infoBrowser.getListModel().getSize();
        if (listModelSize > index) {
            infoBrowser.setSelectedIndex(index);
        } else // If list element at index not exist
        if (listModelSize > 0) {
            infoBrowser.setSelectedIndex(0);
        }
    }

    /**
     * Get AlbumRecord from selected handle
     * @return record
     */
    public AlbumRecord getSelectedRecord() {
        // Returns null when nothing is selected or when the AlbumRecord cannot be built from the
        // handle.
        try {
            Handle selectedHandle = infoBrowser.getSelectedHandle();
            if (selectedHandle == null) {
                return null;
            }
            return new AlbumRecord(selectedHandle);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get selected handle
     * @return selected handle
     */
    public Handle getSelectedHandle() {
        return infoBrowser.getSelectedHandle();
    }

    /**
     * Initialze components
     */
    private void initComponents() {
        // The browser is both the central component and what setupScreen and setWaitScreen put
        // into the content pane.
        infoBrowser = new InfoBrowser();
        centralComponent = infoBrowser;
        // For the picture grid, a bordered label below the list follows the selection. The
        // listener shows the selected cell's text with a leading space and a handset or card icon,
        // and clears both when nothing is selected.
        if (mediaInfo.getMediaType() == 1) {
            titleLabel = new JLabel();
            titleLabel.setIcon(mediaInfo.getTitleIcon());
            titleLabel.setBorder(new CompoundBorder(new EmptyBorder(1, 2, 2, 2), new LineBorder(MediaUtil.getColor("color.black"), 1, true)));
            infoBrowser.addValueChangedListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent event) {
                    int selectIndex = infoBrowser.getSelectedIndex();
                    Icon icon = null;
                    String text = "";
                    Handle selectedHandle = getSelectedHandle();
                    if (selectIndex != -1) {
                        ListCellDataItem listCellDataItem = ((ListCellDataModel) infoBrowser.getListModel()).getCellDataItemAt(selectIndex);
                        text = " " + listCellDataItem.getToString();
                        icon = MediaUtil.isOnHandSet(selectedHandle) ? MediaTheme.MEMORY_HANDSET_ICON : MediaTheme.MEMORY_CARD_ICON;
                    }
                    titleLabel.setText(text);
                    titleLabel.setIcon(icon);

                }
            });
        }
    }

    /**
     * Select events from the browser arrive here as "ib_select". CANCEL_KEY is bound to CANCEL_CMD
     * whenever focus is inside this screen.
     */
    private void initKeys() {
        infoBrowser.addSelectListener(this);
        registerKeyboardAction(this, CANCEL_CMD, CANCEL_KEY, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Initialze Menu bar
     * @param ct theme
     */
    private void initMenuBar(MediaTheme ct) {
        // The left menu comes first in the bar and the Options menu second.
        JMenu menu[] = {
            createLeftMenu(ct),
            createRightMenu(ct),};
        setJMenuBar(ScreenMenus.createMenuBar(menu));
    }

    /**
     * Create left menu
     * @param ct theme
     * @return Left menu
     */
    protected JMenu createLeftMenu(MediaTheme ct) {
        // Chooses View or Play with isPicture. setupScreen later makes the same choice with media
        // type 1.
        leftMenu = ScreenMenus.createSingleMenu(ct.i18n(mediaInfo.isPicture() ? "View" : "Play"), PLAY_CMD, this);
        return leftMenu;
    }

    /**
     * Create right menu
     * @param ct theme
     * @return Right menu
     */
    protected JMenu createRightMenu(MediaTheme ct) {
        rightMenu = new JMenu(ct.i18n("Options"));
        rightMenu.addMenuListener(this);
        // The media type indexes MEDIA_MIMETYPE_PREFIXES, and '*' is appended to make a wildcard
        // MIME pattern for the share menu.
        shareMenu = ShareMenuFactory.getMenu(MediaUtil.MEDIA_MIMETYPE_PREFIXES[mediaInfo.getMediaType()] + '*');
        rightMenu.add(shareMenu);
        attachMenuItem = ScreenMenus.addMenuItem(rightMenu, ct.i18n("AttachToPerson"),
                ATTACH_TO_PERSON_CMD, this);
        addToGalleryMenuItem = ScreenMenus.addMenuItem(rightMenu, ct.i18n(mediaInfo.isAudio() ? "AddToPlaylist" : "AddToGallery"),
                ADD_TO_COLLECTION_CMD, this);
        // Edit and the rotate items are added only for media type 1. menuSelected rewrites the
        // copy and move labels each time, depending on where the item is stored.
        modifyMenu = new JMenu(ct.i18n("Modify"));
        if (mediaInfo.getMediaType() == 1) {
            editMenuItem = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("Edit"),
                    EDIT_PICTURE_CMD, this);
        }
        renameMenuItem = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("Rename"),
                RENAME_FILE_CMD, this);
        deleteMenuItem = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("Delete"),
                DELETE_FILE_CMD, this);
        if (mediaInfo.getMediaType() == 1) {
            rotateRightMI = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("RotateRight"),
                    ROTATE_PIC_RIGHT_CMD, this);
            rotateLeftMI = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("RotateLeft"),
                    ROTATE_PIC_LEFT_CMD, this);
        }
        copyToMI = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("CopyToPhone"),
                COPY_FILE_CMD, this);
        moveToMI = ScreenMenus.addMenuItem(modifyMenu, ct.i18n("MoveToPhone"),
                MOVE_FILE_CMD, this);
        rightMenu.add(modifyMenu);
        detailsMenuItem = ScreenMenus.addMenuItem(rightMenu, MediaTheme.getInstance().i18n("Details"), DETAILS_CMD, this);
        // Reorder holds Remove and the moves. Left and Right are added only for the grid.
        reorderMenu = new JMenu(ct.i18n("Reorder"));
        removeMenuItem = ScreenMenus.addMenuItem(reorderMenu, ct.i18n("Remove"), REMOVE_CMD, this);
        moveUpMI = ScreenMenus.addMenuItem(reorderMenu, ct.i18n("MoveUp"), MOVE_UP_CMD, this);
        moveDownMI = ScreenMenus.addMenuItem(reorderMenu, ct.i18n("MoveDown"), MOVE_DOWN_CMD, this);
        if (mediaInfo.getMediaType() == 1) {
            moveLeftMI = ScreenMenus.addMenuItem(reorderMenu, ct.i18n("MoveLeft"), MOVE_LEFT_CMD, this);
            moveRightMI = ScreenMenus.addMenuItem(reorderMenu, ct.i18n("MoveRight"), MOVE_RIGHT_CMD, this);
        }
        rightMenu.add(reorderMenu);
        // At most one New entry is added, chosen by media kind. If none of the three checks match,
        // none is added.
        if (mediaInfo.isPicture()) {
            ScreenMenus.addMenuItem(rightMenu, MediaTheme.getInstance().i18n("NewPicture"), NEW_PICTURE_CMD, this);
        } else if (mediaInfo.isVideo()) {
            ScreenMenus.addMenuItem(rightMenu, MediaTheme.getInstance().i18n("NewVideo"), NEW_VIDEO_CMD, this);
        } else if (mediaInfo.isAudio()) {
            ScreenMenus.addMenuItem(rightMenu, MediaTheme.getInstance().i18n("NewVoiceNote"), NEW_VOICE_NOTE_CMD, this);
        }
        ScreenMenus.addMenuItem(rightMenu, ct.i18n("Help"), HELP_CMD, this);
        return rightMenu;
    }

    /**
     * MenuListener methods
     */
    public void menuSelected(MenuEvent menuEvent) {
        // Runs every time Options opens. With no selection, every entry except New and Help is
        // disabled and the method returns.
        Handle selectedHandle;
        selectedHandle = infoBrowser.getSelectedHandle();
        if (selectedHandle == null) {
            shareMenu.setEnabled(false);
            attachMenuItem.setEnabled(false);
            addToGalleryMenuItem.setEnabled(false);
            modifyMenu.setEnabled(false);
            reorderMenu.setEnabled(false);
            detailsMenuItem.setEnabled(false);
            return;
        } else {
            boolean drmFound = false;
            boolean enabled;
            Content content;
            // drmFound is set when DRM content exists. Sharing follows DRMRightsHelper.isSharable,
            // but forward-locked content is never shared, and the share URI is set only when
            // sharing is enabled.
            if ((content = DRMRightsHelper.getDRMContent(selectedHandle)) != null) {
                drmFound = true;
            }
            enabled = DRMRightsHelper.isSharable(selectedHandle);
            if (drmFound && content.isForwardLocked()) {
                enabled = false;
            }

            if (enabled) {
                shareMenu.setUri(selectedHandle.getURI());
            }
            shareMenu.setEnabled(enabled);
            // An item stored on the phone offers copy and move to removable storage; any other
            // item offers copy and move to the phone.
            boolean onPhone = FileOperations.isFileOnPhone(selectedHandle);
            copyToMI.setText(MediaTheme.getInstance().i18n(onPhone ? "CopyToRemovable" : "CopyToPhone"));
            moveToMI.setText(MediaTheme.getInstance().i18n(onPhone ? "MoveToRemovable" : "MoveToPhone"));

            // Modify
            modifyMenu.setEnabled(false);
            // Reorder
            reorderMenu.setEnabled(false);
            // Reorder items if it is a user collection
            if (MediaUtil.isUserCreatedCollection(handle)) {
                reorderMenu.setEnabled(true);
            }

            // If collection is a library
            if (MediaUtil.isCollectionType(handle, "SYS_AUDIO_LIB") ||
                    MediaUtil.isCollectionType(handle, "SYS_IMAGE_LIB") ||
                    MediaUtil.isCollectionType(handle, "SYS_VIDEO_LIB")) {
                // Modify items
                modifyMenu.setEnabled(true);
            }
            // For items with the preinstalled bit, edit, rename, delete, rotate and move are
            // disabled. Copy is left as it was.
            if (isPreinstalled(selectedHandle)) {
                if (editMenuItem != null) {
                    editMenuItem.setEnabled(false);
                }
                if (renameMenuItem != null) {
                    renameMenuItem.setEnabled(false);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setEnabled(false);
                }
                if (rotateLeftMI != null) {
                    rotateLeftMI.setEnabled(false);
                }
                if (rotateRightMI != null) {
                    rotateRightMI.setEnabled(false);
                }
                if (moveToMI != null) {
                    moveToMI.setEnabled(false);
                }
            } else {
                if (renameMenuItem != null) {
                    renameMenuItem.setEnabled(true);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setEnabled(true);
                }
                if (moveToMI != null) {
                    moveToMI.setEnabled(true);
                }
                // Edit and rotate are refined only when Modify is enabled for media type 1. Edit
                // needs an editable record and image/jpeg, compared ignoring case. Rotate needs
                // exactly "image/jpeg" or "image/png", an editable record and a size of at most 60
                // * 1024 = 61440. A size of "70000" disables rotation, while "50000" keeps the
                // editable flag. A failed size lookup also disables rotation.
                if (modifyMenu.isEnabled() && mediaInfo.getMediaType() == 1) {
                    AlbumRecord record = getAlbum().getRecord(getSelectedRecordIndex());
                    enabled = record.isEditable();
                    if (editMenuItem != null) {
                        editMenuItem.setEnabled(enabled);
                    }
                    String mimeType = selectedHandle.getType();
                    if (!mimeType.equalsIgnoreCase("image/jpeg")) {
                        editMenuItem.setEnabled(false);
                    }
                    if ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)) {
                        rotateRightMI.setEnabled(enabled);
                        rotateLeftMI.setEnabled(enabled);
                        try {
                            String sizeAttr = selectedHandle.getAttribute("size");
                            if (sizeAttr != null && sizeAttr.length() > 0
                                    && Integer.parseInt(sizeAttr) > 60 * 1024) {
                                rotateRightMI.setEnabled(false);
                                rotateLeftMI.setEnabled(false);
                            }
                        } catch (InformationServiceException ex) {
                            rotateRightMI.setEnabled(false);
                            rotateLeftMI.setEnabled(false);
                        }
                    } else {
                        rotateRightMI.setEnabled(false);
                        rotateLeftMI.setEnabled(false);
                    }
                }
            }
            // DRM content disables edit, rename, rotate, copy and move, but enables Delete. This
            // runs after the preinstalled check, so its Delete setting is the one that stays.
            if (drmFound) {
                if (editMenuItem != null) {
                    editMenuItem.setEnabled(false);
                }
                if (renameMenuItem != null) {
                    renameMenuItem.setEnabled(false);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setEnabled(true);
                }
                if (rotateLeftMI != null) {
                    rotateLeftMI.setEnabled(false);
                }
                if (rotateRightMI != null) {
                    rotateRightMI.setEnabled(false);
                }
                if (copyToMI != null) {
                    copyToMI.setEnabled(false);
                }
                if (moveToMI != null) {
                    moveToMI.setEnabled(false);
                }
            }
            // Moves follow the same target range as actionPerformed: up and left need index > 0,
            // down and right need an index below the last. In the grid, up and down need a whole
            // row of 4. For example, with 10 rows, index 5 allows down because 10 - 5 = 5 > 4
            // (target 9), but index 6 does not, because its target would be 10.
            if (reorderMenu.isEnabled()) {
                int listModelSize = infoBrowser.getListModel().getSize();
                int selectedIndex = infoBrowser.getSelectedIndex();
                moveUpMI.setEnabled(selectedIndex > 0);
                moveDownMI.setEnabled(selectedIndex < listModelSize - 1);
                if (moveLeftMI != null) {
                    moveLeftMI.setEnabled(selectedIndex > 0);
                }
                if (moveRightMI != null) {
                    moveRightMI.setEnabled(selectedIndex < listModelSize - 1);
                }
                // Pictures are shown four per row, so up/down moves a whole row
                if (mediaInfo.getMediaType() == 1) {
                    moveUpMI.setEnabled(selectedIndex > 3);
                    moveDownMI.setEnabled(listModelSize - selectedIndex > 4);
                }
            }
        }
    }

    /**
     * Treats an item as preinstalled when bit 0x10 of its storage attributes is set.
     */
    private boolean isPreinstalled(Handle handle) {
        int storageAttributes = handle.getStorageAttributes();
        if ((storageAttributes & 0x10) == 0x10) {
            return true;
        }
        return false;
    }

    public void menuDeselected(MenuEvent menuEvent) {
    }

    public void menuCanceled(MenuEvent menuEvent) {
    }

    /**
     * Lets dialogs reach this screen's frame through the Dialogable interface.
     */
    public JInternalFrame getFrame() {
        return this;
    }

    /**
     * Get central component
     * @return central component
     */
    public JComponent getCentralComponent() {
        // For pictures, each call builds a new panel holding the browser and titleLabel. A Swing
        // component has only one parent, so adding them here takes them out of this screen's
        // content pane.
        if (mediaInfo.isPicture()) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(centralComponent, BorderLayout.CENTER);
            panel.add(titleLabel, BorderLayout.SOUTH);
            return panel;
        }
        return centralComponent;
    }

    /**
     * Dialogable method.
     */
    public void onCommit(int option, Object obj) {
        // The listener is created once and reused. It is added before each rename and removes
        // itself after the first contentsChanged event. If the saved index equals index0,
        // selection moves to index1, otherwise to index0, so it follows the renamed item. For
        // example, if the item at 2 moves to 7 and the event spans 2..7, index 7 is selected;
        // insert and remove events are ignored.
        if (option == DialogPanel.RENAME_FILE) {
            final String name = (String) obj;
            if (listDataListener == null) {
                listDataListener = new ListDataListener() {

                    public void intervalAdded(ListDataEvent event) {
                    }

                    public void intervalRemoved(ListDataEvent event) {
                    }

                    public void contentsChanged(ListDataEvent event) {
                        int index0 = event.getIndex0();
                        int index1 = event.getIndex1();
                        if (selectedIndex == index0) {
                            infoBrowser.getJList().setSelectedIndex(index1);
                        } else {
                            infoBrowser.getJList().setSelectedIndex(index0);
                        }
                        infoBrowser.getJList().ensureIndexIsVisible(getSelectedRecordIndex());
                        // Remove listener when we know what occured
                        listModel.removeListDataListener(this);
                    }
                };
            }
            // Add listener when file rename occurs, to get
            // the renamed file at index0 and index1 in the ListDataEvent
            listModel.addListDataListener(listDataListener);

            // save the selected index, to know later what index that occured
            selectedIndex = infoBrowser.getJList().getSelectedIndex();
            // The rename runs with the current selection, after the listener is attached and the
            // index saved, so the change event can be matched to this rename.
            FileOperations.rename(infoBrowser.getSelectedHandle(), name);
            // The grid label gets the plain new name, without the leading space and without
            // updating the icon.
            if (mediaInfo.getMediaType() == 1) {
                titleLabel.setText(name);
            }
        }
    }

    /**
     * Confirm option
     * @param message
     * @param title
     * @param messageType
     * @param optionType
     * @param defaultOption
     */
    private JOptionPane confirmOption(String message, String title,
            int messageType, int optionType, int defaultOption) {
        // The pane offers localized Delete and Cancel buttons and is placed as an internal frame
        // in the xlet container. Deletion runs only when a property change carries the Delete
        // string as its new value. If the container is unavailable, the exception also skips
        // attaching that listener.
        final String deleteStr = MediaTheme.getInstance().i18n("Delete");
        String cancelStr = MediaTheme.getInstance().i18n("Cancel");
        final JOptionPane pane = new JOptionPane(message, messageType, optionType,
                null, new Object[]{deleteStr, cancelStr});
        try {
            pane.createInternalFrame(xletContext.getContainer(), title);
            pane.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent e) {
                    Object opt = e.getNewValue();
                    if (deleteStr.equals(opt)) {
                        deleteItem();
                    }
                }
            });
        } catch (UnavailableContainerException e) {
            e.printStackTrace();
        }
        return pane;
    }

    /**
     * Delete selectedHandle
     */
    protected void deleteItem() {
        // Deletes the item selected when Delete is pressed, which may differ from the item named
        // in the dialog. It calls FileOperations directly, without AsynchWorker or the wait
        // screen.
        java.util.ResourceBundle resource = java.util.ResourceBundle.getBundle("org/taldeTra/media/resources");
        FileOperations.delete(infoBrowser.getSelectedHandle(), resource, xletContainer);
    }

    /**
     * Refresh selected item.
     */
    void refreshSelectedItem() {
        ((ListCellDataModel) listModel).getCellDataItemAt(infoBrowser.getSelectedIndex()).clearData();
    }

    /**
     * Rebuilds the content pane like setupScreen. While busy, it shows text for operation 0, 1 or
     * 2, leaves the text empty for any other code, and disables both menus. When done, it restores
     * the list and menus, optionally selects the last row of the current list, clears the busy
     * flag and refreshes the grid label.
     */
    public void setWaitScreen(boolean isLoading, int operation, boolean toLast) {
        Container contentPane = getContentPane();
        contentPane.removeAll();
        if (isLoading) {
            waitForFileOperation = true;
            WaitPanel waitPanel = WaitPanel.getInstance();
            MediaTheme ct = MediaTheme.getInstance();
            String operationText = "";
            if (operation == 0) { //copy
                operationText = ct.i18n("CopyingFile");
            } else if (operation == 1) { //move
                operationText = ct.i18n("MovingFile");
            } else if (operation == 2) { //delete
                operationText = ct.i18n("DeletingFile");
            }
            waitPanel.setTopText(operationText);
            contentPane.add(waitPanel, BorderLayout.CENTER);
            leftMenu.setEnabled(false);
            rightMenu.setEnabled(false);
        } else {
            contentPane.add(infoBrowser, BorderLayout.CENTER);
            if (mediaInfo.getMediaType() == 1) {
                contentPane.add(titleLabel, BorderLayout.SOUTH);
            }
            leftMenu.setEnabled(infoBrowser.getListModel().getSize() > 0);
            rightMenu.setEnabled(true);
            if (toLast) {
                infoBrowser.setSelectedIndex(infoBrowser.getListModel().getSize() - 1);
            }
            waitForFileOperation = false;
            if (mediaInfo.getMediaType() == 1) {
                int selectIndex = infoBrowser.getSelectedIndex();
                Icon icon = null;
                String text = "";
                Handle selectedHandle = getSelectedHandle();
                // if an item is selected
                if (selectIndex != -1) {
                    ListCellDataItem listCellDataItem = ((ListCellDataModel) infoBrowser.getListModel()).getCellDataItemAt(selectIndex);
                    // Update label
                    text = " " + listCellDataItem.getToString();
                    icon = MediaUtil.isOnHandSet(selectedHandle) ? MediaTheme.MEMORY_HANDSET_ICON : MediaTheme.MEMORY_CARD_ICON;
                }
                titleLabel.setText(text);
                titleLabel.setIcon(icon);
            }
        }
    }

    /**
     * Sets the title on the current Screen
     * @param title , the title to set
     */
    static void setFrameTitle(String title) {
        // Acts on the screen most recently set up, not on a screen chosen by the caller.
        currentScreen.setTitle(title);
    }

    /** This thread is used to invoke the file operations **/
    public class AsynchWorker extends Thread {

        /**
         * Set by startWork before start(), so run() sees them, because Thread.start orders earlier
         * writes before the new thread runs.
         */
        int opMode;
        Handle handle;
        ResourceBundle resource;

        /**
         * Each operation needs a new AsynchWorker, since a Thread can be started only once.
         */
        public void startWork(int opMode, Handle handle, ResourceBundle resource) {
            this.opMode = opMode;
            this.handle = handle;
            this.resource = resource;
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run() {
            boolean toLast = false;
            if (opMode == 0) { // copy
                FileOperations.copy(handle, resource, xletContainer);
            } else if (opMode == 1) { // move
                // Whether the last row was selected is checked before the move. For example, with
                // 8 rows and index 7 selected, toLast is true and the restored screen selects the
                // last row again.
                if (infoBrowser.getSelectedIndex() == infoBrowser.getListModel().getSize() - 1) {
                    toLast = true;
                }
                try {
                    FileOperations.move(handle, resource, xletContainer);
                } catch (InformationServiceException exc) {
                    exc.printStackTrace();
                }
            } else if (opMode == 2) { // delete
                FileOperations.delete(handle, resource, xletContainer);
            } else {
                // An unknown code only prints this message; the screen is still restored below.
                System.out.println("File operation not supported.");
            }
            // Runs after every operation, whatever its result. This clears waitForFileOperation so
            // commands are accepted again. The screen is changed on the event thread, which owns it.
            final boolean selectLast = toLast;
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    setWaitScreen(false, 0, selectLast); // show the collection again
                }
            });
        }
    }
}
