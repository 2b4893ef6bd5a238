package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;
import org.taldeTra.media.mediaPlayer.AlbumPlayerListener;
import org.taldeTra.media.mediaPlayer.AlbumRecord;
import org.taldeTra.media.mediaPlayer.MediaPlayerManager;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The base screen for audio, video and picture playback
 * 
 */
public abstract class BaseMediaScreen extends BaseScreen implements ActionListener, KeyListener,
        MediaHeadsetHandler, MenuListener, Dialogable {
    /**
     * Milliseconds between accepted player control calls.
     */
    public static final int BREATHING_TIME = 300;
    /**
     * Milliseconds after a new play during which rewind goes to the previous record.
     */
    public static final int PREVIOUS_PERIOD = 3000;
    // Action commands
    public static final String CANCEL_CMD = "mps_cancel";
    protected static final String HIDE_CMD = "mps_hide";
    protected static final String FORWARD_CMD = "mps_next";
    protected static final String BACKWARD_CMD = "mps_previous";
    protected static final String REWIND_CMD = "mps_rewind";
    protected static final String PAUSE_CMD = "mps_pause";
    protected static final String RESUME_CMD = "mps_play";

    protected static final String STOP_CMD = "mps_stop";

    protected static final String FULL_SCREEN_CMD = "mps_fullScreen";
    protected static final String MODIFY_CMD = "mps_modify";
    protected static final String DETAILS_CMD = "details";

    protected static final String ADD_TO_CMD = "mps_addTo";
    protected static final String HIDE_PLAYER_CMD = "mps_hidePlayer";

    protected static final String SHOW_NAV_CONTROL_CMD = "mps_showNavigationControl";
    protected static final String SLIDESHOW_CMD = "mps_slideShow";
    protected static final String REPLY_CMD = "mps_reply";

    protected static final String HELP_CMD = "mps_help";

    protected static final String ZOOM_IN_CMD = "mps_zoomin";

    protected static final String SELECT_KEY_CMD = "mps_select";
    protected static final String REPEAT_CMD = "mpa_repeat";
    protected static final String SHUFFLE_CMD = "mps_shuffle";

    protected static final String EDIT_PICTURE_CMD = "mps_edit_picture";
    protected static final String ROTATE_PICTURE_RIGHT_CMD = "mps_rotate_picture_right";
    protected static final String ROTATE_PICTURE_LEFT_CMD = "mps_rotate_picture_left";
    protected static final String SET_WALLPAPER_CMD = "mps_set_wallpaper_cmd";
    protected static final String LEFT_KEY_CMD = "mps_left";
    protected static final String RIGHT_KEY_CMD = "mps_right";
    protected static final String UP_KEY_CMD = "mps_up";
    protected static final String DOWN_KEY_CMD = "mps_down";
    protected static final int VK_THAT_REPRESENTS_PLAY = 0xf009;

    protected static final int VK_THAT_REPRESENTS_FORWARD = 0xf00a;

    protected static final int VK_THAT_REPRESENTS_REWIND = 0xf00b;
    protected MediaInfo mediaInfo;
    /**
     * Holds album information for the list of records available to this screen
     * from which records are played.
     */
    private Album album;
    protected MediaTheme theme = MediaTheme.getInstance();

    protected AlbumMediaPlayer mediaPlayer;

    private int previousScreenID;
    private KeyEventDispatcher myMappedHeadsetListener = null;

    protected JComponent controlPanel;
    protected JPanel progressBarPanel;
    protected MediaInfoPanel mediaInfoPanel;
    protected boolean useProgressBar = false;
    private long lastCallTime;
    protected long lastNewPlayTime;

    protected AlbumRecord currentPlayRecord;
    protected boolean fullScreenMode;
    protected boolean loadingData;
    protected boolean pausedOriginally;
    protected JMenu leftSoftKeyMenu;
    protected JMenuItem fullScreenMI;
    protected JMenuItem detailsMI;
    protected JMenuItem addToMI;
    /**
     * Static, so it is shared by all media screens rather than held per screen.
     */
    public static boolean isFromListDialogScreen = false;
    protected JMenu rightMenu;

    protected JComponent centralComponent;

    // //////////////////////////////////////////////////////////////////////
    //
    // Static factory method(s)
    //
    // //////////////////////////////////////////////////////////////////////
    /**
     * Create a new BaseMediaScreen.
     * 
     * @param owner
     * @param context
     * @param mediaInfo
     * @return A BaseMediaScreen object
     * @throws ServiceException
     */
    public static BaseMediaScreen getInstance(ScreenOwner owner, XletContext context,
            MediaInfo mediaInfo) throws ServiceException {
        // Audio is tested before video, and video before picture. Media that is none of these
        // throws instead of returning null.
        BaseMediaScreen screen;
        if (mediaInfo.isAudio()) {
            screen = new AudioPlayerScreen(owner, context, mediaInfo);
        } else if (mediaInfo.isVideo()) {
            screen = new VideoPlayerScreen(owner, context, mediaInfo);
        } else if (mediaInfo.isPicture()) {
            screen = new PictureViewerScreen(owner, context, mediaInfo);
        } else {
            throw new IllegalStateException("Unknown media: " + mediaInfo);
        }
        return screen;

    }

    /**
     * initComponents calls the abstract createLeftMenu and createRightMenu from this constructor.
     * Their overrides run before subclass fields are initialised, so they must not depend on those
     * fields.
     */
    protected BaseMediaScreen(ScreenOwner owner, XletContext context, int helpID) {
        super(owner, context, helpID);
        initComponents();
        initKeyBindings();
    }

    public AlbumMediaPlayer getAlbumMediaPlayer() {
        return mediaPlayer;
    }

    public void reset(MediaInfo mi, Album album, int selectedIndex, int previousScreenID) {

        // Ask the MediaPlayerManager to get us a player
        mediaPlayer = MediaPlayerManager.getMediaPlayer(mi.getMediaType());
        mediaInfo = mi;
        this.album = album;
        this.previousScreenID = previousScreenID;
        fullScreenMode = false;

        mediaInfoPanel.setIcon(mi.getTitleIcon());

        Container contentPane = getContentPane();
        // Rebuilding the content pane drops components from an earlier reset, so repeated resets
        // do not stack players.
        contentPane.removeAll();
        contentPane.add(mediaPlayer, BorderLayout.CENTER);
        if (controlPanel != null) { // Only add the control panel once it has
                                    // been created
            contentPane.add(controlPanel, BorderLayout.SOUTH);
        }
        contentPane.invalidate();

        loadingData = true;

    }

    public void initAndStartPlayer(MediaInfo mi, Album album, int selectedIndex) {
        // Determine if we should use a playlist
        boolean useMultipleRecords = false;
        int imgDelay = 0;
        if (previousScreenID == 1) {
            // User browsing collection or other list, possibility of multiple
            // records to advance through, show play list record indicator
            if (album.getSize() > 1) {
                useMultipleRecords = true;
            }
        } else if (previousScreenID == 2) {
            // User play a collection, it is possible the collection has more
            // than one record, show play list record indicator
            if (!MediaXlet.isContentHandling()) {
                if (MediaXlet.getCollectionItemScreen().getCollectionHandle() != null && mi.isAudio()) {
                    useMultipleRecords = true;
                }
            }
        }
        if (mi.isPicture()) {
            imgDelay = getPictureDelay();
        }

        // Set it to the media player
        mediaPlayer.setData(album, selectedIndex, useMultipleRecords, imgDelay);
        // Clearing first leaves this screen as the only broadcast listener, even if
        // initAndStartPlayer runs again on the same player.
        mediaPlayer.clearBroadcastEventListeners();
        mediaPlayer.addBroadcastEventListener(this);
        // Cleared before startPlay so commands sent while playback starts are no longer blocked.
        loadingData = false;
        // Add a headset listener, replacing any earlier one from this screen
        if (null != myMappedHeadsetListener) {
            MappedHeadsetListener.removeKeyListener(myMappedHeadsetListener);
        }
        myMappedHeadsetListener = MappedHeadsetListener.addKeyListener(this);

        startPlay();
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Methods for initializing the UI
    //
    // //////////////////////////////////////////////////////////////////////
    /**
     * Creates the media info panel.
     * 
     */
    protected void createControlPanel() {
        // set up the draw text panel
        mediaInfoPanel = new MediaInfoPanel();
    }

    /**
     * Create the menu displayed in the left soft key.
     * 
     * @return A menu
     */
    protected abstract JMenu createLeftMenu();

    /**
     * Create the menu displayed in the right soft key.
     * 
     * @return A menu
     */
    protected abstract JMenu createRightMenu();

    /**
     * Updates the record information for the current media.
     * 
     * @param record
     *            The record to show the information for
     */
    protected void updateRecordInformation(AlbumRecord record) {
        currentPlayRecord = record;
        // A null record shows an empty title.
        String title = "";
        if (record != null) {
            title = record.getName();
        }

        mediaInfoPanel.setTitleText(title);
    }

    protected void handleLeftKeyPress() {
    }

    protected void handleRightKeyPress() {
    }

    protected boolean handleCancelAndReturn() {
        return false;

    }

    protected void resetPausePlayState(boolean isPlay) {

    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Getter methods
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Returns the index of the record currently held by the player.
     * 
     * @return The current record index.
     */
    public final int getSelectedRecordIndex() {
        return mediaPlayer.getCurrentIndex();
    }

    /**
     * Indicates the paused state of the media, whether it is currently paused
     * or playing.
     * 
     * @return <code>true</code> if media is paused
     */
    public final boolean isPaused() {
        return mediaPlayer.isPaused();
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Controls for Media Management
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Pause the media player.
     */
    public void pause() {
        if (isAllowedCall()) {
            mediaPlayer.pausePlay();
            // The auto-advance timer is stopped too, so the album does not move to the next record
            // while paused.
            mediaPlayer.stopAutoAdvanceTimer();

            resetPausePlayState(false);
        }

    }

    /**
     * Resume the media player by playing the current record again.
     */
    public void resume() {
        if (isAllowedCall()) {
            // Resuming replays currentPlayRecord and restarts the auto-advance timer stopped by
            // pause.
            mediaPlayer.playRecord(currentPlayRecord, false);
            mediaPlayer.restartAutoAdvanceTimer();
            resetPausePlayState(true);

        }

    }

    // Start playing the content
    public void startPlay() {
        if (isAllowedCall()) {
            mediaPlayer.startPlay();
            // Stored so resume can replay this record. lastNewPlayTime starts the PREVIOUS_PERIOD
            // window used by rewind.
            currentPlayRecord = mediaPlayer.getCurrentRecord();
            lastNewPlayTime = System.currentTimeMillis();
            resetPausePlayState(true);
        }
    }

    /**
     * Replay current playing content.
     */
    public void rewind() {
        if (isAllowedCall()) {
            mediaPlayer.stopPlay();
            mediaPlayer.playRecord(mediaPlayer.getCurrentRecord(), false);
            lastNewPlayTime = System.currentTimeMillis();
            resetPausePlayState(true);
        }
    }

    public boolean prev() {
        if (isAllowedCall()) {
            // Set before moving to another record in both directions.
            mediaPlayer.setSkipPopUp(true);
            boolean bool = mediaPlayer.playPrevious();
            lastNewPlayTime = System.currentTimeMillis();
            return bool;
        }
        return false;
    }

    public boolean forward() {
        if (isAllowedCall()) {
            mediaPlayer.setSkipPopUp(true);
            boolean bool = mediaPlayer.playNext();
            lastNewPlayTime = System.currentTimeMillis();
            return bool;
        }
        return false;
    }

    public MediaInfo getMediaType() {
        return mediaInfo;
    }

    public Album getAlbum() {
        return album;
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public long getMediaTime() {
        return mediaPlayer.getMediaTime();
    }

    public AlbumRecord getCurrentRecord() {
        AlbumRecord record = null;
        // Null-safe because a screen can be queried before reset assigns a player.
        if (null != mediaPlayer) {
            record = mediaPlayer.getCurrentRecord();
        }
        return record;
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // XletScreen Methods
    //
    // //////////////////////////////////////////////////////////////////////////
    public void beginScreenOverPlayer() {
        // pausedOriginally records whether playback was already paused, so endScreenOverPlayer
        // resumes only what this method paused.
        if (mediaInfo.getMediaType() != 0) {
            // If a screen is laid over a non-audio player, then pause
            // playback
            if (isPaused()) {
                pausedOriginally = true;
            } else {
                pause();
                pausedOriginally = false;
            }
        }
    }

    public void endScreenOverPlayer() {
        if (mediaInfo.getMediaType() != 0) {
            // Resumes only if beginScreenOverPlayer did the pausing. Media type 0 is never paused
            // or resumed here.
            if (!pausedOriginally) {
                resume();
            }
        }

    }

    /**
     * Clean up
     */
    public synchronized void releaseScreen() {

        // The auto-advance timer is stopped before the player is shut down, so the timer cannot
        // act on a released player.
        mediaPlayer.stopAutoAdvanceTimer();
        // Instruct the MediaPlayerManager to release our player
        MediaPlayerManager.shutdownPlayer(mediaPlayer);
        // Remove the key listener
        if (null != myMappedHeadsetListener) {
            MappedHeadsetListener.removeKeyListener(myMappedHeadsetListener);
            myMappedHeadsetListener = null;
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Action Listener methods
    //
    // //////////////////////////////////////////////////////////////////////////
    public final void actionPerformed(ActionEvent ae) {
        doCommand(ae.getActionCommand());

    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // KeyListener methods
    //
    // //////////////////////////////////////////////////////////////////////////
    public void keyTyped(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
        switch (ke.getKeyCode()) {
        case KeyEvent.VK_LEFT: {
            // Allow subclasses to decide what behavior they want on left navkey
            // press
            handleLeftKeyPress();
            break;
        }
        case KeyEvent.VK_RIGHT: {
            // Allow subclasses to decide what behavior they want on right
            // navkey press
            handleRightKeyPress();
            break;
        }
        }
    }

    public void keyReleased(KeyEvent ke) {
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // MediaHeadsetHandler methods
    //
    // //////////////////////////////////////////////////////////////////////////
    public boolean handleHeadsetEvent(int eventType, int keyCode) {
        // Check whether our container is visible
        Window cont = SwingUtilities.getWindowAncestor(getContentPane());
        // Headset keys act only when this screen's window is showing, focused and active.
        // Otherwise false is returned so the key is left unhandled. The play key maps to
        // PAUSE_CMD, which toggles between pause and resume.
        if (cont != null && cont.isShowing() && cont.isFocused() && cont.isActive()) {
            boolean handled = true;
            switch (keyCode) {
            case VK_THAT_REPRESENTS_PLAY:
                doCommand(PAUSE_CMD);
                break;
            case VK_THAT_REPRESENTS_FORWARD:
                doCommand(FORWARD_CMD);
                break;
            case VK_THAT_REPRESENTS_REWIND:
                doCommand(REWIND_CMD);
                break;
            default:
                handled = false;
                break;
            }
            return handled;
        }
        return false;
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Internal utility methods
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Does command handling for this screen. Possibly sending a directive for
     * CANCEL_CMD to the screen owner.
     * 
     * @param cmd
     *            A String of the action command to be handled
     */
    protected void doCommand(String cmd) {
        // reset sets loadingData and initAndStartPlayer clears it. In between, the player has no
        // data yet, so every command except CANCEL_CMD is ignored.
        if (loadingData) {
            // Block certain directives from processing if this screen is
            // currently loading data
            if (!CANCEL_CMD.equals(cmd)) {
                return;
            }
        }

        if (PAUSE_CMD.equals(cmd) || RESUME_CMD.equals(cmd)) {

            // While the shared static flag is set, play/pause presses are ignored on every media
            // screen.
            if (!isFromListDialogScreen) {
                if (mediaPlayer.isPaused()) {
                    resume();
                } else {
                    pause();
                }
            }
        } else if (FORWARD_CMD.equals(cmd)) {
            forward();
        } else if (BACKWARD_CMD.equals(cmd)) {
            prev();
        } else if (REWIND_CMD.equals(cmd)) {
            long now = System.currentTimeMillis();
            // The absolute difference keeps the period non-negative even if the clock moved back
            // since the last new play. Example: lastNewPlayTime 3500 and now 5000 give 1500, which
            // is under PREVIOUS_PERIOD (3000), so a multi-record album goes to the previous record
            // instead of restarting this one.
            long period = (now > lastNewPlayTime) ? (now - lastNewPlayTime) : (lastNewPlayTime - now);
            if (album == null) {
                return;
            }
            // A one-record album always restarts, and an empty album does nothing.
            if (album.getSize() == 1) {
                // only one record don't call prev/next that potentially causes
                // index out of bounds
                rewind();
            } else if (album.getSize() > 1) {
                // While paused, or within PREVIOUS_PERIOD of the last new play, rewind means go to
                // the previous record; otherwise it restarts the current one.
                if (mediaPlayer.isPaused() || period < PREVIOUS_PERIOD) {
                    prev();
                } else {
                    rewind();
                }
            }
        } else if (CANCEL_CMD.equals(cmd) || "AlbumMediaPlayer_end_of_playList".equals(cmd)) {
            // Here we handle both the cancel command, and end of play list
            // notification from the album media player. Since both handling is
            // the same, that is the call to the screen owner with the cancel
            // cmd, this is done in a single block here using an 'OR' condition.
            // A cancel received in full screen mode only leaves full screen,
            // so that the player does not get shut down.
            boolean wasFullScreen = fullScreenMode;
            if (fullScreenMode) {
                toggleFullScreen(false, "AlbumMediaPlayer_end_of_playList".equals(cmd));
            }
            if (CANCEL_CMD.equals(cmd) && (handleCancelAndReturn() || wasFullScreen != false)) {
                return;
            }
            // While the audio player is hidden, the screen only releases itself and clears the
            // hidden state. It does not send CANCEL_CMD to the owner.
            if (MediaPlayerManager.isAudioHideState() && MediaPlayerManager.isBKAudioPlayer(mediaPlayer)) {
                MediaPlayerManager.setAudioHideState(false);
                releaseScreen();
                return;
            }
            // When CANCEL_CMD or end of play list is received, release the
            // player and pass up a CANCEL_CMD
            releaseScreen();
            screenOwner.commandRequest(CANCEL_CMD, this);

        } else if ("AlbumMediaPlayer_new_record".equals(cmd)) {
            // Updating the record information may close the options menu,
            // so save its state and restore the focus afterwards.
            boolean savedMenuState = rightMenu.isPopupMenuVisible() && rightMenu.isShowing();
            updateRecordInformation(mediaPlayer.getCurrentRecord());
            if (savedMenuState) {
                rightMenu.getPopupMenu().requestFocus();
            }
        } else if (FULL_SCREEN_CMD.equals(cmd)) {
            toggleFullScreen(true, false);
        } else if (HIDE_PLAYER_CMD.equals(cmd)) {
            MediaPlayerManager.hideAudioPlayer(true);
        }else if (cmd.equals(HELP_CMD)) {
            // Paused here; endScreenOverPlayer is triggered by the help pane's close listener.
            beginScreenOverPlayer();
            this.displayHelp(MediaTheme.getInstance());
        } else if (LEFT_KEY_CMD.equals(cmd)) {
            // Allow subclasses to decide what behavior they want on left navkey
            // press
            handleLeftKeyPress();
        } else if (RIGHT_KEY_CMD.equals(cmd)) {
            // Allow subclasses to decide what behavior they want on right navkey
            // press
            handleRightKeyPress();
        } else if (ADD_TO_CMD.equals(cmd)) {
            // Nothing happens unless a user collection exists for this media type. The record is
            // taken now, so the dialog gets the record current at command time even if playback
            // advances first.
            if (!MediaUtil.isAnyUserCollection(mediaInfo.getMediaType(), true)) {
                return;
            }
            // Pauses non-audio playback while the dialog is shown over the player.
            beginScreenOverPlayer();
            final AlbumRecord rec = mediaPlayer.getCurrentRecord();
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    new ListDialogPanel(BaseMediaScreen.this, 2, rec);
                }
            });
        } else if (REPEAT_CMD.equals(cmd)) {
            boolean repeat = mediaPlayer.getRepeat();
            mediaPlayer.setRepeat(!repeat);
        } else if (SHUFFLE_CMD.equals(cmd)) {
            boolean shuffle = mediaPlayer.getShuffle();
            mediaPlayer.setShuffle(!shuffle);
        } else if (SET_WALLPAPER_CMD.equals(cmd)) {
            // currentPlayRecord must be set, which happens in startPlay or on a new-record event.
            // Only pictures become wallpaper.
            if (currentPlayRecord.isPicture()) {
                SettingsService ss = (SettingsService) TaldeTraPlatform
                        .getService(SettingsService.class);
                Properties p;
                try {
                    p = ss.get("net.taldeTra.misc");
                } catch (NoSuchSettingsException e) {
                    // Create new properties object
                    p = new Properties();
                }
                p.put("wallpaper", currentPlayRecord.getUrl());
                ss.put("net.taldeTra.misc", p);
            }
        } else {

            // Details are shown over the player, so playback is paused before the owner handles
            // the command. Any other unhandled command is passed to the owner unchanged.
            if (DETAILS_CMD.equals(cmd)) {
                beginScreenOverPlayer();
            }

            screenOwner.commandRequest(cmd, this);

        }

    }

    /**
     * Initialize components for this screen
     */
    protected void initComponents() {
        // The right menu is kept in a field so a menu listener can be attached to it and its popup
        // state checked on new-record events. It is created before the left menu.
        rightMenu = createRightMenu();
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), rightMenu }));
        rightMenu.addMenuListener(this);
        createControlPanel();
    }

    /**
     * Sets the record player listener for this media screen.
     * 
     * @param l
     *            An AlbumPlayerListener for the record player
     */
    protected void setAlbumPlayerListener(AlbumPlayerListener l) {
        mediaPlayer.setAlbumPlayerListener(l);
    }

    protected boolean isFullScreen() {
        return fullScreenMode;
    }

    /**
     * Toggle between full screen mode and normal mode
     * 
     * @param isFullScreen
     * @param eolCalled
     */
    protected void toggleFullScreen(boolean isFullScreen, boolean eolCalled) {
        // Requesting the current mode is a no-op. The mode flag is set only after the bars and
        // window are switched.
        if (fullScreenMode == isFullScreen) {
            // We are already in the requested state, don't do anything
            return;
        }
        if (isFullScreen) {
            // Switch into Full Screen Mode
            try {
                // Hide bars to achieve full screen effect
                // Hide control panel bar
                if (controlPanel != null) {
                    controlPanel.setVisible(false);
                }
                // Hide progress bar
                if (useProgressBar) {
                    progressBarPanel.setVisible(false);
                }
                // Hide menu bar
                JMenuBar menuBar = getJMenuBar();
                menuBar.setVisible(false);

                // If the container is unavailable, the bars stay hidden and the mode still becomes
                // full screen, but no full-screen window is set.
                Window w = SwingUtilities.getWindowAncestor(xletContext.getContainer());

                
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(w);
                requestFocusInWindow();

            } catch (UnavailableContainerException uce) {
                // Problem getting container, skip the window switch
            }

        } else {
            // De-activate full screen mode
            if (controlPanel != null) {
                controlPanel.setVisible(true);
            }
            // Show progress bar
            if (useProgressBar) {
                progressBarPanel.setVisible(true);
            }
            getJMenuBar().setVisible(true);

            // Passing null returns the default screen device to windowed mode.
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
        }
        mediaPlayer.setFullScreen(isFullScreen);

        fullScreenMode = isFullScreen;

    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // MenuListener methods
    //
    // //////////////////////////////////////////////////////////////////////////
    public void menuSelected(MenuEvent me) {
        // addToMI must be set by the subclass's menu creation before the right menu is first
        // opened. Add-to is enabled only when not content handling.
        addToMI.setEnabled(!MediaXlet.isContentHandling());

    }

    public void menuDeselected(MenuEvent me) {
    }

    public void menuCanceled(MenuEvent me) {
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Initializers
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Initialize the keybindings for this screen.
     */
    protected void initKeyBindings() {
        registerKeyboardAction(this, CANCEL_CMD, CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SELECT_KEY_CMD, SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, LEFT_KEY_CMD, LEFT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, RIGHT_KEY_CMD, RIGHT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, UP_KEY_CMD, UP_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, DOWN_KEY_CMD, DOWN_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Falls back to 5 when the settings group is missing or the "timing" value is absent or not an
     * integer. Integer.parseInt(null) throws NumberFormatException, so a missing key keeps the
     * default.
     */
    private int getPictureDelay() {
        int delay = 5;
        try {
            SettingsService ss = (SettingsService) TaldeTraPlatform
                    .getService(SettingsService.class);
            Properties p = ss.get("net.taldeTra.media");
            // Can do this in one shot (nested try-catch), but this is a little
            // more readable
            String value = (String) p.get("timing");
            try {
                delay = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Do nothing
            }
        } catch (NoSuchSettingsException ex) {
        }

        return delay;
    }

    public int getPreviousScreenID() {
        return previousScreenID;
    }

    /**
     * Throttles all player controls through one shared timestamp. lastCallTime moves only when a
     * call is accepted, so a burst of presses cannot keep pushing the window forward. Example:
     * after an accepted call at 1000, a call at 1250 (250 ms) is dropped and one at 1301 (301 ms)
     * passes. A dropped call does nothing, and prev/forward return false. lastCallTime starts at
     * 0, so the first call always passes.
     */
    private boolean isAllowedCall() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastCallTime > BREATHING_TIME) {
            lastCallTime = curTime;
            return true;

        }
        return false;
    }

    protected Handle getHandleFromUri() {
        InformationService is = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        String uri = mediaPlayer.getCurrentRecord().getUrl();
        // Streams with an rtsp URI have no information handle, so this returns null for them, and
        // also when the lookup fails. Callers must accept null.
        if (uri.startsWith("rtsp")) {
            return null;
        } else {
            try {
                return is.getHandle(uri);
            } catch (InformationServiceException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public JInternalFrame getFrame() {
        return this;
    }

    public JComponent getCentralComponent() {
        // The panel is created once and reused. Container.add detaches mediaPlayer and
        // controlPanel from any previous parent, such as the content pane, so each call moves them
        // here.
        if (centralComponent == null) {
            centralComponent = new JPanel(new BorderLayout());
        }
        // Add this total component to root panel
        centralComponent.add(mediaPlayer, BorderLayout.CENTER);
        if (controlPanel != null) { // Only add the control panel once it has
                                    // been created
            centralComponent.add(controlPanel, BorderLayout.SOUTH);
        }
        return centralComponent;
    }

    public void onCommit(int type, Object value) {
        switch (type) {

        case 5:
            // user enter mp3 name

            String mp3Name = (String) value;
            // A null or empty name leaves the record's name unchanged. Only commit type 5 is acted
            // on; all other types are ignored.
            if (mp3Name == null || mp3Name.length() == 0) {
                return;
            }

            // set name
            Handle handle = getHandleFromUri();
            if (handle == null) {
                return;
            }
            try {
                handle.putAttribute("name", mp3Name);
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }

            break;
        }

    }

    protected void displayHelp(MediaTheme result) {
        String section = MediaUtil.getHelpKey(this.helpID);
        final JOptionPane pane = CommonHelpPane.displayHelp(getParent(), result.resourceBundle, "MainScreenTitle", section);
        final String close = MediaTheme.getInstance().i18n("Close");
        pane.addPropertyChangeListener(new PropertyChangeListener(){

            public void propertyChange(PropertyChangeEvent event) {
                Object value = event.getNewValue();
                if (null == value) {
                    return;
                }
                // Playback is restored when the pane reports the Close label or -1, the value
                // JOptionPane uses when the dialog is closed without choosing an option. Other
                // values, including null, leave the player paused.
                if (close.equals(value) || value.toString().equals("-1")) {
                    BaseMediaScreen.this.endScreenOverPlayer();
                }
            }        
        });
    }
    public AlbumRecord getCurrentPlayRecord() {
        return currentPlayRecord;
    }
}
