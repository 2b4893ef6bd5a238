/*
 * Runs the media application as an Xlet and drives its screens through a state machine keyed by
 * the screen-state constants below. Screens call commandRequest with a command string. It switches
 * on the current state and hands the command to one transition method per state. That method
 * creates or reuses a screen and calls screenState.changeState. Shared fields hold the cached
 * screens, the player screens indexed by media type, the camera controllers, the pause flag and
 * the content-handling flag with its TID. Content from other applications comes in through
 * handleContent, which picks a media type and plays it on the event queue. Image rotation runs on
 * ThreadWorkerProxy behind the applyingEffect and savingImage flags, and destroyXlet checks both.
 */
package org.taldeTra.media;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.pim.PIMException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.information.models.CollectionQuery;
import net.taldeTra.me.pim.Contact;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.VideoController;
import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;
import org.taldeTra.media.mediaPlayer.AlbumRecord;
import org.taldeTra.media.mediaPlayer.ArrayListAlbum;
import org.taldeTra.media.mediaPlayer.MediaPlayerManager;
import org.taldeTra.uekit.camera.CameraScreen;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;
import org.taldeTra.uekit.swing.CommonHelpPane;
import org.taldeTra.uekit.swing.PeopleChooser;

/**
 * Works as the Xlet the container drives, as the ScreenOwner whose commandRequest the screens
 * call, and as the ContentHandler that registerContentHandler passes to the HandlerRegistrar
 * service. NEEDED_MIME_TYPES is indexed here in the order 0 audio, 1 picture, 2 video, the same
 * order as the prefixes in gotoSearchAllMediaScreen.
 */
public class MediaXlet
        implements Xlet, ScreenOwner, MediaConstants, ContentHandler {

    public static final boolean DEBUG = false;
    
    // If content requests the audio application
    private static final String HANDLE_CONTENT_AUDIO = "handle_audio_cmd";
    
    // If content requests the picture application
    private static final String HANDLE_CONTENT_PICTURE = "handle_picure_cmd";
    
    // If content requests the video application
    private static final String HANDLE_CONTENT_VIDEO = "handle_video_cmd";

    // Screen states
    public static final int MAIN_MEDIA_SCREEN      =  0;
    /**
     * These ids are the values screenState.getState() returns and commandRequest switches on. Any
     * other value makes commandRequest throw IllegalStateException, so a new screen needs a new
     * case there as well as a constant here.
     */
    public static final int COLLECTIONS_SCREEN     =  1;
    public static final int COLLECTION_ITEM_SCREEN =  2;
    public static final int PLAY_SCREEN            =  3;
    public static final int MEDIA_ITEM_DETAILS_SCREEN = 4;
    public static final int SEARCH_ALL_MEDIA_SCREEN = 5;
    public static final int SEARCH_MEDIA_TYPE_SCREEN = 6;
    public static final int PEOPLE_CHOOSER_SCREEN = 7;
    public static final int CAMERA_SCREEN = 8;
    public static final int VIDEO_REVIEW_SCREEN = 9;

    // Resource location
    private static final String RESOURCES =
            "org/taldeTra/media/resources";
    
    /** The lifecycle context of this Xlet */
    private XletContext xletContext;

    /** Application state and container - do not set directly. Use changeState */
    private ScreenState screenState;

    /** media information records */
    private MediaInfo[] mediaInfos;

    /** The instance of this Xlet used by the static accessors */
    private static MediaXlet mediaXlet;

    /**
     * Created once by gotoMainMediaScreen and reused from then on. returnToMainMediaScreen and
     * prepareAudioHide both show this same instance.
     */
    private MediaMainScreen mediaMainScreen;

    /**
     * Replaced by createCollectionsScreen whenever the requested media type differs from the type
     * this screen was built for, and reused otherwise. collectionItemTransitions and
     * playTransitions read it without a null check, so it must already exist by the time those
     * states are reached.
     */
    private CollectionsScreen collectionsScreen;

    /**
     * Rebuilt only when cd_open names a collection handle that is not equal to the current one.
     * The camera transitions and startXlet add newly captured handles to it, and the static
     * getCollectionItemScreen exposes it.
     */
    private CollectionItemScreen collectionItemScreen;

    /**
     * A new instance is made for every search. When a player opened from a search is cancelled,
     * playTransitions shows this field again.
     */
    private SmartSearchScreen smartSearchScreen;

    /**
     * Holds the player screen shown now or played last. mps_cancel sets it back to null. pauseXlet
     * and the UDA actions in handleContent act on it only when it is non-null.
     */
    private BaseMediaScreen thePlayerScreen;

    /**
     * Caches one player screen per media type, filled the first time playRecord needs that type.
     * The array index is mediaInfo.getMediaType(), so only types 0 to 2 fit.
     */
    private BaseMediaScreen[] playerScreens;

    /**
     * Replaced each time the details screen is opened. The screen keeps the id of the screen it
     * came from, and mediaItemDetailsTransitions uses that id for the back command.
     */
    private MediaItemDetailsScreen mediaItemDetailsScreen;

    /**
     * getCameraScreen creates it, and the cs_reset camera command can replace it. Cancel, pause
     * and destroy close it and set it to null.
     */
    private CameraController camController;

    /**
     * Set only by cs_reset video with a non-null argument. cs_cancel turns it off, closes it and
     * clears it. pauseXlet clears it without closing it, because the camera screen was paused just
     * before.
     */
    private VideoController videoController;

    /**
     * Set by gotoPeopleChooser and read by people_chooser_select. It must be non-null before that
     * command arrives.
     */
    private AlbumRecord recordToAttach;

    // The current TID
    private TID tid;

    //true during content handling time
    private boolean contentHandling;

    /**
     * Loaded once in initXlet. It supplies the progress title for rotation and the out-of-memory
     * message in apply.
     */
    private ResourceBundle resourceBundle;

    /**
     * Holds a video handle that cameraTransitions received while the Xlet was paused. startXlet
     * adds it to the collection, opens the review screen and then clears it.
     */
    private Handle videoHandle;

    /**
     * Set by pauseXlet and cleared by startXlet. cameraTransitions reads it to decide whether a
     * finished video is reviewed now or kept in videoHandle until the next start.
     */
    private boolean paused = false;

    /**
     * Both rotateAndSaveImage overloads create it on the event queue and close it from a later
     * event-queue task.
     */
    private ProgressChooserMonitor progressMonitor;//shown while rotating an image

    //from image rotate features
    /** Flag for method apply */
    private boolean applyingEffect = false;

    /** Flag for method save */
    private boolean savingImage = false;

    /**
     * Kept in a field rather than a local because the anonymous commit thread in
     * peopleChooserTransitions reads it after the method returns. Each selection sets it again.
     */
    private Contact contact = null;

    /** the voice note type */
    private static final String VOICE_NOTE_TYPE = "audio/amr";

    /*=========================================================================*
     * Xlet lifecycle methods
     *=========================================================================*/
    
    /**
     * Called when the Xlet is instantiated.
     * @param xletContext the Xlet's context
     * @exception XletStateChangeException if this Xlet cannot be instantiated
     */
    public final void initXlet(XletContext xletContext)
            throws XletStateChangeException {

        // Stored first because the screens, the camera paths and the content callbacks all read it
        // later.
        this.xletContext = xletContext;

        // The static accessors near the end of the class read this field, so they throw
        // NullPointerException if called before initXlet.
        mediaXlet = this;

        // The rest of the class reads indices 0, 1 and 2 of this array as audio, picture and
        // video, in playRecord2 and handleContent.
        mediaInfos = MediaUtil.fetchMediaTypes();

        // The index for the player screens will be 0 - Audio, 1 - Pictures, 2 - Video
        playerScreens = new BaseMediaScreen[3];

        // ResourceBundle.getBundle throws MissingResourceException when the bundle is absent, and
        // that unchecked exception leaves initXlet directly.
        resourceBundle = ResourceBundle.getBundle(RESOURCES);
        
        // first screen
        try {
            // The state starts at MAIN_MEDIA_SCREEN, so the queued boot command below goes to
            // mainMediaTransitions.
            this.screenState = new ScreenState(xletContext, MAIN_MEDIA_SCREEN, getClass());
        } catch (UnavailableContainerException e) {
            // Turns the container failure into the checked exception that the Xlet contract uses
            // to report a failed init.
            throw new XletStateChangeException(
                    "No container for xlet context while creating a SelectScreen");
        }

        // show the main screen
        EventQueue.invokeLater(new Runnable() {
            // Boot is posted to the event queue so that the screens are built on the event thread
            // after initXlet returns. A null screen passes the null check in commandRequest.
            public void run() { commandRequest("boot", null); }
        });

        // register as a content handler
        try {
            // Registration comes after the boot task is queued, so a failure here still throws
            // from initXlet even though the boot is already scheduled.
            registerContentHandler();
        } catch (ContentException e) {
            XletStateChangeException newEx =
                    new XletStateChangeException(
                            "Media app: could not register content handler");
            // XletStateChangeException takes only a message, so the ContentException is attached
            // with initCause to keep it in the stack trace.
            newEx.initCause(e);
            throw newEx;
        }
    }

    /**
     * Called to start this Xlet.
     */
    public final void startXlet() {
        // Cleared first, so that any cs_review_video arriving after the resume opens the review
        // screen at once instead of being stored.
        this.paused = false;
        // Only the camera and video-review states need work on resume. In every other state the
        // method only clears the flags.
        if(this.screenState.getState() == CAMERA_SCREEN) {
            // A non-null videoHandle means a recording finished while paused. Here it is added to
            // the collection and shown on a new VideoReviewScreen, with the same command name
            // cameraTransitions uses.
            if(videoHandle != null) {
                collectionItemScreen.addHandleToCollection(videoHandle);
                screenState.changeState(VIDEO_REVIEW_SCREEN,
                        new VideoReviewScreen(xletContext, this, videoHandle), "cs_review_video", null );
            }
            else {
                ((CameraScreen) screenState.getCurrentScreen()).handleStartXlet();
            }
        }
        else if( this.screenState.getState() == VIDEO_REVIEW_SCREEN ) {
            ((VideoReviewScreen) screenState.getCurrentScreen()).handleStartXlet();
        }
        // Cleared on every path so that a stale handle is never reviewed again on a later resume.
        this.videoHandle = null;
    }

    /**
     * Called to pause this Xlet.
     */
    public synchronized final void pauseXlet() {
        // The method is synchronized on this, like commandRequest, so a pause cannot run between
        // the steps of a state transition.
        paused = true;
        // In the play state a video player is paused only if it is not paused already, and a
        // picture viewer is stopped. An audio player gets no call here and keeps its current
        // state.
        if(this.screenState.getState() == PLAY_SCREEN && null != thePlayerScreen ) {
            MediaInfo mediaInfo = thePlayerScreen.getMediaType();
            if( mediaInfo.isVideo() && !this.thePlayerScreen.isPaused() ) {
                 this.thePlayerScreen.pause();
            }
            else if( mediaInfo.isPicture() ) {
                ((PictureViewerScreen) this.thePlayerScreen).stop();
            }
            // A camera controller left over from an earlier camera visit is closed and dropped
            // whenever the Xlet pauses in the play state.
            if(null != camController){
                camController.cameraClose();
                camController = null;
            }
        }
        else if( this.screenState.getState() == CAMERA_SCREEN ) {
            // In the camera state the screen handles the pause itself, and both controller
            // references are dropped because getCameraScreen creates a new controller on the next
            // visit.
            CameraScreen currentScreen = ((CameraScreen) screenState.getCurrentScreen());
            currentScreen.handlePauseXlet();
            camController = null;
            videoController = null;
            // leave the camera unless a video is being recorded
            if( !currentScreen.isRecordingVideo() ) {
                // The literal 2 equals COLLECTION_ITEM_SCREEN, so the camera is left for the
                // collection item screen unless a video is recording.
                this.screenState.changeState(2, collectionItemScreen, "cs_cancel", null);
            }
        }
        else if( this.screenState.getState() == COLLECTION_ITEM_SCREEN ) {
            // Stops any audio recording still running on the item screen, which keeps it from
            // continuing while the Xlet is paused.
            if( collectionItemScreen != null ) {
                collectionItemScreen.stopRecording();
            }
        }
        else if( this.screenState.getState() == VIDEO_REVIEW_SCREEN ) {
            ((VideoReviewScreen) screenState.getCurrentScreen()).handlePauseXlet();
        }
    }

    /**
     * Called to destroy this Xlet. App should confirm here if it's OK to exit
     * and throw a XletStateChangeException if not. If unconditional is true,
     * this must ALWAYS exit.
     * @param unconditional if true, the Xlet must exit now
     * @throws XletStateChangeException if the Xlet cannot be destroyed
     */
    public final void destroyXlet(final boolean unconditional)
            throws XletStateChangeException {
        // background work pending: finish it before shutting down
        if (!ThreadWorkerProxy.getInstance().isEmpty() && ( (this.applyingEffect || savingImage)
            || screenState.getState() == COLLECTION_ITEM_SCREEN
            && ((CollectionItemScreen) screenState.getCurrentScreen()).isLoading() ) ) {
            // Taken only when the worker queue is not empty and either a rotation or save is
            // running, or the item screen is still loading (&& binds tighter than ||). The thread
            // waits for the queued work, then shuts down the players and the camera. For a
            // conditional destroy it also calls notifyDestroyed itself.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // join blocks until the worker queue has drained. If the thread is
                        // interrupted, none of the shutdown steps below run.
                        ThreadWorkerProxy.getInstance().join();
                        MediaPlayerManager.shutdownAllPlayer();
                        if( camController != null ) {
                            camController.cameraClose();
                            camController = null;
                        }
                        // On an unconditional destroy the container is already tearing the Xlet
                        // down, so only the conditional path reports the exit itself.
                        if( !unconditional ) {
                            xletContext.notifyDestroyed();
                        }
                    }
                    catch( InterruptedException ie ) {
                    }
                }
            }).start();
            // A conditional request is refused by throwing, and the thread started above completes
            // the exit later through notifyDestroyed.
            if( !unconditional ) {
                throw new XletStateChangeException(
                    getClass().getName() + ": cannot exit");
            }
        }
        else if( screenState.getState() == PLAY_SCREEN) {
            // In the play state a conditional destroy is refused only for media type 0 (audio),
            // which keeps audio playing. Any other case shuts down all players and closes the
            // camera. States other than the two handled here return without cleanup.
            MediaInfo mediaInfo = ((BaseMediaScreen)screenState.getCurrentScreen()).getMediaType();
            if (false == unconditional && screenState.getState() == PLAY_SCREEN &&
                mediaInfo.getMediaType() == 0) {
                throw new XletStateChangeException(
                        getClass().getName() + ": cannot exit");
            }
            else {
                MediaPlayerManager.shutdownAllPlayer();
                if(camController != null){
                    camController.cameraClose();
                    camController = null;
                }
            }
        }
    } // destroyXlet

    /*=========================================================================*
     * state methods
     *=========================================================================*/

    /**
     * Request the app change state.
     * @param command an non-null string constant
     */
    public synchronized final void commandRequest(String command, Object screen) {
        // Dispatches on the current state and checks that the sender matches it: an exact class
        // for the first three states and instanceof for the rest. A mismatched sender is dropped
        // silently; for example, cd_open from a CollectionsScreen while the state is
        // MAIN_MEDIA_SCREEN does nothing. A null screen always passes, as with the boot command.
        switch (screenState.getState()) {
            case MAIN_MEDIA_SCREEN:
                if (screen == null || screen.getClass() == MediaMainScreen.class) {
                    mainMediaTransitions(command, ((MediaMainScreen) screen));
                }
                break;
            case COLLECTIONS_SCREEN:
                if (screen == null || screen.getClass() == CollectionsScreen.class) {
                    collectionsTransitions(command, ((CollectionsScreen) screen));
                }
                break;
            case COLLECTION_ITEM_SCREEN:
                if (screen == null || screen.getClass() == CollectionItemScreen.class) {
                    collectionItemTransitions(command, ((CollectionItemScreen) screen));
                }
                break;
            case PLAY_SCREEN:
                // instanceof is used here because the audio, picture and video players are
                // different BaseMediaScreen subclasses.
                if (screen == null || screen instanceof BaseMediaScreen) {
                    playTransitions(command, (BaseMediaScreen) screen);
                }
                break;
            case MEDIA_ITEM_DETAILS_SCREEN:
                if (screen == null || (screen instanceof MediaItemDetailsScreen)) {
                    mediaItemDetailsTransitions(command, ((MediaItemDetailsScreen) screen));
                }
                break;
            // The search, camera and review states pass the argument on unchecked because it
            // carries data rather than the sender, such as a selected Handle, a Snapshot, a
            // controller or a message String.
            case SEARCH_ALL_MEDIA_SCREEN:
                searchAllMediaTransitions(command, screen);
                break;
            case SEARCH_MEDIA_TYPE_SCREEN:
                searchMediaTypeTransitions(command, screen);
                break;
            case PEOPLE_CHOOSER_SCREEN:
                if (screen == null || (screen instanceof PeopleChooser)) {
                    peopleChooserTransitions(command, ((PeopleChooser) screen));
                }
                break;
            case CAMERA_SCREEN:
                cameraTransitions(command, screen);
                break;
            case VIDEO_REVIEW_SCREEN:
                videoReviewScreenTransitions(command, screen);
                break;
            default:
                // Reached only if the state holds a value that is not one of the ten screen
                // constants.
                throw new IllegalStateException("Invalid application state "
                        + screenState.getState());
        }  // switch
    }

    /*=========================================================================*
     * state transitions
     *=========================================================================*/

    private void mainMediaTransitions(String command, MediaMainScreen mmScreen) {
        
        // Boot builds the main screen. gotoMainMediaScreen decides whether it is shown.
        if (command.equals("boot")) {
            
            gotoMainMediaScreen(command, mediaInfos);

        } else if (command.equals("mms_open")) {

            // mms_open needs the sending screen, because the selection comes from it.
            MediaInfo mediaInfo = mmScreen.getSelectedMedia();
            
            // A negative media type marks an entry that is a link rather than a media category, so
            // it is launched through ContentManager instead of opening collections.
            if (mediaInfo.getMediaType() < 0) {
                
                gotoURI(mediaInfo.getGoToURI());
                
            }
            else {

                // If the audio player was hidden, selecting audio clears the hidden flag and shows
                // the cached audio player screen at index 0 again, without rebuilding the
                // collections. With no cached screen it falls through to the collections screen.
                if (mediaInfo.isAudio()) {
                    
                    if (MediaPlayerManager.isAudioHideState()) {
                        MediaPlayerManager.setAudioHideState(false);

                        if (this.playerScreens[0] != null) {
                            
                            this.thePlayerScreen = this.playerScreens[0];
                            
                            screenState.changeState(PLAY_SCREEN, this.thePlayerScreen, "play", null);
                            
                            return;
                        }
                    }
                }
                
                // The collections screen is rebuilt only when its media type differs. For example,
                // if it last showed pictures (type 1) and audio (type 0) is chosen, a new screen
                // is made; choosing pictures again just shows the existing one.
                if (this.collectionsScreen == null) {
                    createCollectionsScreen(mediaInfo, command);
                }
                else {
                    if (this.collectionsScreen.getMediaType().getMediaType() != mediaInfo.getMediaType()) {
                        createCollectionsScreen(mediaInfo, command);
                    }
                    else {
                        returnToCollectionsScreen(command);
                    }
                }
            }
            
        } else if (command.equals("mms_cancel")) {

            // While handling content, cancel completes the pending TID and exits the Xlet.
            // Otherwise a hidden audio player gets hideAudioPlayer(false) instead of an exit, and
            // only with no hidden player does cancel end the Xlet.
            if (this.contentHandling) {
                handleContentDone();
                this.contentHandling = false;
                this.xletContext.notifyDestroyed();
            } else {
                if (MediaPlayerManager.isAudioHideState()) {
                    MediaPlayerManager.hideAudioPlayer(false);
                } else {
                    this.xletContext.notifyDestroyed();
                }
            }
        } else if (command.equals("mms_search")) {
            gotoSearchAllMediaScreen(command);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void collectionsTransitions(String command, CollectionsScreen screen) {
        
        // Every command here reads the media type from the sender, so this method needs a non-null
        // screen.
        MediaInfo mediaInfo = screen.getMediaType();
        
        // cd_play plays the whole selected collection from index 0. It does nothing when no
        // collection is selected or the collection has no handles.
        if( command.equals("cd_play") ) {

            Handle collectionHandle = screen.getSelectedHandle();

            if( collectionHandle != null ) {

                Collection c = null;

                try {
                    // The collection's handles are fetched only to test that it is not empty.
                    // Playback uses the list model loaded below.
                    c = ((InfoCollection) collectionHandle.getTypedObject(InfoCollection.class)).getHandles();

                    if( c != null && c.size() > 0 ) {

                        // Load a list model for the collection; the ListModelAlbum
                        // listens to it for records that are loaded later.
                        ListModel model = loadListModel(collectionHandle, mediaInfo.getMediaType());

                        // COLLECTIONS_SCREEN is recorded as the previous screen, so mps_cancel in
                        // playTransitions returns here.
                        playRecord(command, mediaInfo, new ListModelAlbum(collectionHandle, mediaInfo, model), 0, COLLECTIONS_SCREEN);
                    }
                }
                catch( InformationServiceException isEx ) {
                    // On lookup failure the error is logged and the state stays on the collections
                    // screen.
                    System.err.println("Cannot play collection; " + isEx.getMessage());
                }
            }
        }
        else if( command.equals("cd_open") ) {
            Handle selectedAudioCollection = screen.getSelectedHandle();
            // The item screen is rebuilt when none exists or the selected handle is not equal to
            // the one it shows. Otherwise the existing screen keeps its selection and position.
            if(collectionItemScreen == null) {
                this.collectionItemScreen = new CollectionItemScreen(this, this.xletContext, selectedAudioCollection, mediaInfo);
            }
            else if(!this.collectionItemScreen.getCollectionHandle().equals(selectedAudioCollection)) {
                // Open a different collection
                this.collectionItemScreen = new CollectionItemScreen(this, this.xletContext, selectedAudioCollection, mediaInfo);
            }
            // An index of -1 leaves the item screen's current selection as it is.
            returnToCollectionItemScreen(command, -1);
        }
        else if( command.equals("cd_search") ) {
            gotoSearchMediaTypeScreen(command, mediaInfo);
        }
        else if( command.equals("cd_cancel") ) {
            returnToMainMediaScreen(command);
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    private void collectionItemTransitions(String command, CollectionItemScreen screen ) {
        
        // The media type, album, selected record and index are read up front for every command,
        // even the ones that do not use them.
        MediaInfo mediaInfo = screen.getMediaInfo();
        
        Album album = screen.getAlbum();
        AlbumRecord selectedRecord = screen.getSelectedRecord();
        int record = screen.getSelectedRecordIndex();
        
        if( command.equals("cis_play") ) {

            // Without a selected record, cis_play does nothing.
            if( selectedRecord != null ) {

                // For audio (type 0) in a user-created collection, a fresh list model album is
                // built so that records loaded later reach the player, starting at the selected
                // index. Audio in other collections, and every picture or video, plays the
                // screen's own album. Audio with a null collection handle plays nothing.
                if(mediaInfo.getMediaType() == 0) {

                    Handle collectionHandle = screen.getCollectionHandle();

                    if( collectionHandle != null ) {

                        if (MediaUtil.isUserCreatedCollection(collectionHandle)) {

                            Collection c = null;

                            try {
                                c = ((InfoCollection) collectionHandle
                                        .getTypedObject(InfoCollection.class)).getHandles();
    
                                if (c != null && c.size() > 0) {
    
                                    // Load a list model for the collection; the ListModelAlbum
                                    // listens to it for records that are loaded later.
                                    ListModel model = loadListModel(collectionHandle, mediaInfo.getMediaType());
    
                                    playRecord(command, mediaInfo, new ListModelAlbum(collectionHandle, mediaInfo, model), record, COLLECTION_ITEM_SCREEN);
                                }
                            } catch( InformationServiceException isEx ) {
                                System.err.println("Cannot play collection; " + isEx.getMessage());
                            }
                        }
                        else {
                            playRecord(command, mediaInfo, album, record, COLLECTION_ITEM_SCREEN);
                        }
                    }
                }
                else {
                    playRecord(command, mediaInfo, album, record, COLLECTION_ITEM_SCREEN);
                }
            }
        }
        else if( command.equals("cis_attach_to_person") ) {
            gotoPeopleChooser(command, selectedRecord);
        }
        else if( command.equals("cis_edit_picture") ) {
            // The picture editor is another application started through ContentManager with the
            // edit action, given the selected record's URL as a URI.
            gotoPictureEditor(URI.create(selectedRecord.getUrl()));
        }
        else if( command.equals("cis_details") ) {
            // The details screen records COLLECTION_ITEM_SCREEN so its back command returns here.
            // It gets no player, so the player argument is null.
            gotoMediaItemDetailsScreen(command, mediaInfo, screen.getSelectedHandle(), COLLECTION_ITEM_SCREEN, null);
        }
        else if( command.equals("cis_new_picture") ) {
            // Picture capture: no video, take a picture, no auto save. The item screen is passed
            // along as the argument to changeState.
            screenState.changeState(CAMERA_SCREEN, getCameraScreen(false, true, false),
                    command, screen);
        }
        else if( command.equals("cis_new_video") ) {
            // Video capture with auto save. cs_cancel or cs_review_video later leaves the camera
            // state.
            screenState.changeState(CAMERA_SCREEN, getCameraScreen(true, false, true),
                    command, null);
        }
        else if( command.equals("cis_cancel") ) {
            // The collections are reloaded before the collections screen is shown again, so the
            // list is rebuilt from the current data.
            this.collectionsScreen.loadCollections();
            returnToCollectionsScreen(command);
        }
        else if( "cis_rotate_picture_right".equals(command)) {
            // Rotation reads and rewrites the selected image on a worker thread. The progress
            // monitor covers the screen meanwhile.
            rotateAndSaveImage(true, screen);//Rotate right
        }
        else if( "cis_rotate_picture_left".equals(command)) {
            rotateAndSaveImage(false, screen);//Rotate left
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    private void rotateAndSaveImage(final boolean rotateRight, final CollectionItemScreen screen){
        // Set before any work is queued so that destroyXlet sees the pending effect at once.
        // rotateImage clears it.
        this.applyingEffect = true;
        // The monitor is created in an event-queue task. The closing task is posted only after the
        // rotation finishes, and the event queue runs tasks in order, so the monitor always exists
        // before close is called.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MediaXlet.this.progressMonitor =
                    new ProgressChooserMonitor(screen ,
                        "", resourceBundle.getString("PrgBarTitleRotate"),
                        "", 0, false);
            }
        });
        // The thread is handed to ThreadWorkerProxy rather than started here. destroyXlet waits on
        // that same proxy before shutting down.
        Thread runRotate = new Thread() {
            public void run() {
                rotateImage(screen.getSelectedHandle(), rotateRight);
                // The selected item is refreshed after the save so that the list shows the rotated
                // image.
                screen.refreshSelectedItem();
                EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            MediaXlet.this.progressMonitor.close();
                        }
                    });
            }
        };
        ThreadWorkerProxy.getInstance().add(runRotate);
    }

    /**
     * The player-screen version stops the player's playback before the image is read and
     * rewritten. After the monitor closes, it resumes the screen on the event queue.
     */
    private void rotateAndSaveImage(final boolean rotateRight, final BaseMediaScreen screen){
        this.applyingEffect = true;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MediaXlet.this.progressMonitor =
                    new ProgressChooserMonitor(screen ,
                        "", resourceBundle.getString("PrgBarTitleRotate"),
                        "", 0, false);
            }
        });
        Thread runRotate = new Thread() {
            public void run() {
                screen.mediaPlayer.stopPlay();
                // On this path the handle comes from the player screen's current URI rather than
                // from a list selection.
                rotateImage(screen.getHandleFromUri(), rotateRight);
                EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            MediaXlet.this.progressMonitor.close();
                            screen.resume();
                        }
                    });
            }
        };
        ThreadWorkerProxy.getInstance().add(runRotate);
    }

    private void playTransitions(String command, BaseMediaScreen screen) {
        
        // Every command here reads the media type from the sender, so a non-null screen is
        // required.
        MediaInfo mediaInfo = screen.getMediaType();
        
        if (command.equals("mps_cancel")) {

            // A player opened for another application completes that TID. If the audio player was
            // hidden, it is shown again, the picture player at index 1 is shut down, and the main
            // screen returns (only when that player exists). Otherwise the Xlet exits.
            if (this.contentHandling) {
                this.handleContentDone();
                this.contentHandling = false;
                if (MediaPlayerManager.isAudioHideState()) {
                    MediaPlayerManager.hideAudioPlayer(false);
                    if (this.playerScreens[1] != null) {
                        AlbumMediaPlayer player = this.playerScreens[1].getAlbumMediaPlayer();
                        if (player != null) {
                            MediaPlayerManager.shutdownPlayer(player);
                            this.returnToMainMediaScreen(command);
                        }
                    }
                }
                else {
                    this.xletContext.notifyDestroyed();
                }
            } else {
                // The previous screen id was stored by reset in playRecord and decides where
                // cancel returns.
                int previousScreen = screen.getPreviousScreenID();

                if( previousScreen == COLLECTIONS_SCREEN ) {
                    // The collections screen is rebuilt if it was built for a different media type
                    // than the one just played.
                    if (collectionsScreen.getMediaType().getMediaType() != mediaInfo.getMediaType()) {
                        createCollectionsScreen(mediaInfo, command);
                    } 
                    else {
                        this.returnToCollectionsScreen(command);
                    }
                } else if( previousScreen == COLLECTION_ITEM_SCREEN ) {
                    // The audio player screen is refreshed before leaving. The item screen then
                    // selects the record the player ended on, so the selection follows playback.
                    if( thePlayerScreen instanceof AudioPlayerScreen ) {
                        ((AudioPlayerScreen) this.thePlayerScreen).refresh();
                    }                        
                    returnToCollectionItemScreen(command, screen.getSelectedRecordIndex());
                } else {
                    // Any other previous id is one of the two search states, and the last search
                    // screen is shown again for it.
                    this.screenState.changeState(previousScreen, smartSearchScreen, command, smartSearchScreen);
                }
            }
            // Cleared after every cancel, so pauseXlet and the UDA actions in handleContent find
            // no player.
            this.thePlayerScreen = null;
        }
        else if (command.equals("details")) {
            // The playing record's URL is turned into a handle through InformationService. The
            // details screen gets PLAY_SCREEN and the player, so that back can return to playback.
            // A lookup failure leaves the player showing.
            AlbumRecord record = screen.getCurrentPlayRecord();
            InformationService infoService = 
                (InformationService) TaldeTraPlatform.getService(InformationService.class);
            try {
                Handle handle = infoService.getHandle(record.getUrl());
                gotoMediaItemDetailsScreen(command, mediaInfo, handle, PLAY_SCREEN, screen.getAlbumMediaPlayer());
            }
            catch(URISyntaxException use) {
                
            }
            catch(InformationServiceException ise) {
                
            }
        }
        else if( command.equals("mps_edit_picture") ) {
            // Opens the picture editor on the record the player is showing.
            gotoPictureEditor(URI.create(screen.getCurrentRecord().getUrl()));
        }
        else if( "mps_rotate_picture_right".equals(command)) {
            rotateAndSaveImage(true, screen);//Rotate right
        }
        else if( "mps_rotate_picture_left".equals(command)) {
            rotateAndSaveImage(false, screen);//Rotate left
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Always builds a new collections screen for the requested type, replacing any older one.
     */
    private void createCollectionsScreen(MediaInfo mediaInfo, String command) {
        collectionsScreen =
                new CollectionsScreen(this, xletContext, mediaInfo, 0);

        // isCollectionsLoaded is checked per media type, and that result decides whether loading
        // happens before or after the screen is shown.
        if (CollectionManager.getInstance().isCollectionsLoaded(mediaInfo.getMediaType())) {
            // collections already loaded: refresh them before showing the screen
            collectionsScreen.loadCollections();
            this.returnToCollectionsScreen(command);
        } 
        else {
            // show the screen first, then start loading the collections
            this.returnToCollectionsScreen(command);
            collectionsScreen.loadCollections();
        }
    }

    /**
     * Only JPEG and PNG can be rotated, because the MIME type must map to an ImageIO format name.
     * Any exception is printed and the image is left as it was. applyingEffect covers the read and
     * the transform, and savingImage covers the write, so that destroyXlet can wait for the work.
     */
    private void rotateImage(final Handle image, final boolean rotateRight) {
        InputStream imageIn = null;
        try{
            String formatName = null;
            // The lookup map is rebuilt on every call and holds just the two supported types.
            Map map = new HashMap();

            map.put("image/jpeg", "jpeg");

            map.put("image/png", "png");

            // For example, image/png gives "png", while image/gif gives null and ends at the
            // unsupported-format exception below.
            formatName = (String)map.get(image.getType());

            if( null == formatName ) {
                applyingEffect = false;
                throw new InformationServiceException("Unsupported image format: " + image.getType());
            }

            // The same handle supplies the input stream here and the output stream in save.
            imageIn = (InputStream)image.getTypedObject(InputStream.class);
            BufferedImage nextImage = ImageIO.read(imageIn);

            // ImageIO.read returns null when no registered reader recognises the data, which is
            // treated as an invalid image.
            if( nextImage == null ) {
                applyingEffect = false;
                throw new InformationServiceException("Not a valid image. ");
            }

            // The input is closed before the output stream on the same handle is opened. The
            // finally block may close it a second time.
            imageIn.close();
            // apply returns null after running out of memory, and in that case nothing is saved.
            BufferedImage rotatedImage = apply(nextImage, rotateRight);
            applyingEffect = false;

            if( rotatedImage != null ) {
                // save the output
                savingImage = true;
                save(rotatedImage, image, formatName);
                savingImage = false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(imageIn != null) {
                try {
                    imageIn.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rotates the image by a quarter turn. Translating first keeps the result in positive
     * coordinates. Turning right, (x,y) maps to (h−y, x); for a 4x3 image the top-left corner goes
     * to (3,0) and the result is 3 wide and 4 high. Turning left, (x,y) maps to (y, w−x), sending
     * the top-left corner to (0,4).
     */
    private BufferedImage apply(BufferedImage image, boolean rotateRight){
        BufferedImage result = null;

        try{
            int wImage = image.getWidth();
            int hImage = image.getHeight();
            int tx ;
            int ty ;
            double radAngle;

            if(rotateRight){
                tx = hImage;
                ty = 0;
                radAngle = Math.PI / 2;
            }
            else{
                tx = 0;
                ty = wImage;
                radAngle = - (Math.PI / 2);
            }

            // compute image transformation
            AffineTransform transform = new AffineTransform();

            // AffineTransform concatenates, so the rotation is applied to each point first and the
            // translation after it.
            transform.translate(tx, ty);
            transform.rotate(radAngle);
            double[] m = new double[6];

            transform.getMatrix(m);
            // Prints the six matrix entries (m00, m10, m01, m11, m02, m12) to System.err. For a
            // right turn they are about 0, 1, −1, 0, h, 0; cosine prints as a tiny value near
            // 6e-17 rather than exactly 0.
            for(int i = 0; i < m.length; i++){
                System.err.println(m[i]+",");
            }
            
            AffineTransformOp operation = null;
            operation =
            new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
            // With a null destination, AffineTransformOp.filter creates a compatible image sized
            // to the transformed bounds, which gives the swapped width and height.
            result = operation.filter(image, null);
            return result;
        }
        catch(OutOfMemoryError e){
            e.printStackTrace();
            new PopupWindow(this.resourceBundle.getString("OutOfMemCannotEdit"));
        }
        return result;
    }

    /**
     * Writes the image back through the handle's output stream. Only a write IOException counts as
     * failure, and that removes the handle.
     */
    private void save(BufferedImage image, Handle handle, String formatName) {
        boolean failed = false;
        OutputStream imageOut = null;

        try {
            imageOut = (OutputStream)handle.getTypedObject(OutputStream.class);
            ImageIO.write(image, formatName, imageOut);
            imageOut.close();
        }
        catch (InformationServiceException te) {
            te.printStackTrace();
        }
        catch (IOException ex) {
            // An IOException during write or close marks the save as failed, which leads to the
            // handle's removal in the finally block.
            failed = true;
            ex.printStackTrace();
        }
        finally {
            if(imageOut != null) {
                try {
                    imageOut.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the stream is closed, so the handle is removed only once nothing is
            // writing to it.
            if(failed && handle != null) {
                try{
                    handle.remove();//on error, remove the handle to avoid extra records
                }
                catch(InformationServiceException e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void mediaItemDetailsTransitions( String command, MediaItemDetailsScreen screen ) {
        
        // Only content_details_back is handled here. Any other command is ignored without calling
        // unknownCmd.
        if( command.equals("content_details_back") ) {

            int prevID = screen.getPrevScreenID();

            // The id the details screen was opened with decides where back goes.
            if( prevID == COLLECTION_ITEM_SCREEN ) {
                returnToCollectionItemScreen(command, -1);
            }
            else if( prevID == PLAY_SCREEN ) {
                // If the player is still playing, back returns to it. Otherwise it goes to the
                // item screen with the selection unchanged.
                if( this.thePlayerScreen.getAlbumMediaPlayer().isPlaying() ) {
                    returnToPlayerScreen(command);
                }
                else {
                    returnToCollectionItemScreen(command, -1);
                }
                // endScreenOverPlayer is called after the state change, whichever screen was
                // chosen.
                if( this.thePlayerScreen != null ) {
                    this.thePlayerScreen.endScreenOverPlayer();
                }
            }
            else {
                ScreenState.unknownCmd(command);
            }
        }
    }

    private void peopleChooserTransitions( String command, PeopleChooser screen ) {
        // Audio and video records use one contact field id and other records use another. The
        // numbers are passed to the Contact API unchanged.
        if( command.equals("people_chooser_select") ) {
            int fieldType = 0;
            if( recordToAttach.isAudio() || recordToAttach.isVideo() ) {
                fieldType = 16777220;
            }
            else {
                fieldType = 111;
            }
            String uri = recordToAttach.getUrl();
            String firstName = null;
            String lastName = null;
            Handle selected = screen.getSelectedHandle();
            // Reset first so that a failed lookup leaves it null, and then the contact is not
            // written.
            contact = null;
            try{
                firstName =  selected.getAttribute("FIRST_NAME");
                lastName =  selected.getAttribute("LAST_NAME");

                contact =
                    (Contact)selected.getTypedObject(Contact.class);
            }
            catch(InformationServiceException ise) {
                ise.printStackTrace();
            }
            // The contact is changed only when the record has a URL and the contact object was
            // obtained. Either way, the item screen is shown next.
            if( uri != null && contact != null ) {
                // getFieldIndex with mask 0 matches any value, because attributes & 0 == 0. So an
                // existing value at index 0 is overwritten, and a new value is added only when the
                // field is empty.
                int valueIndex = getFieldIndex(contact, fieldType, 0);
                if( valueIndex > -1 ) {
                    contact.setString(fieldType, valueIndex, 0, uri);
                }
                else {
                    contact.addString(fieldType, 0, uri);
                }
                // The commit is queued on the worker proxy so it runs off the event thread. A
                // PIMException is only printed, and the confirmation popup still appears.
                ThreadWorkerProxy.getInstance().add(
                    new Thread() {
                        public void run(){
                            try{
                                contact.commit();
                            }
                            catch(PIMException e){
                                e.printStackTrace();
                            }
                        }// run
                    }// new Thread()
                );

                // Builds the display name from the parts that exist. First "A" and last "B" give
                // "A B", only "A" gives "A", and neither gives an empty name.
                String name = "";
                if(firstName != null) {
                    if(lastName != null){
                        name = firstName + " " + lastName;
                    }
                    else{
                        name = firstName;
                    }
                }
                else if(lastName != null){
                    name = lastName;
                }
                // The confirmation is shown at once and does not wait for the queued commit to
                // finish.
                new PopupWindow(MessageFormat.format(MediaTheme.getInstance().i18n("ItemAddedToPerson"), new String[]{name}));
            }
            returnToCollectionItemScreen(command, -1);
        }
        else if( command.equals("people_chooser_cancel") ) {
            returnToCollectionItemScreen(command, -1);
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Returns the index of the first value of the field whose attributes include every bit of
     * mask, or -1 when none does or the field has no values.
     */
    private int getFieldIndex(Contact contact, int fieldType, int mask) {
        int numValues = contact.countValues(fieldType);
        for (int i = 0; i < numValues; i++) {
            if ( (contact.getAttributes(fieldType, i) & mask) == mask) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The sender argument carries the chosen Handle, not a screen. Cancel goes back to the main
     * screen.
     */
    private void searchAllMediaTransitions(String command, Object screen) {
        
        if ("SmartSearchScreen_Cancel".equals(command)) {
            returnToMainMediaScreen(command);
        }
        else if ("SmartSearchScreen_Select".equals(command)) {
            // Plays a single-record album built from the chosen handle, with
            // SEARCH_ALL_MEDIA_SCREEN recorded so that cancel in the player brings back the search
            // screen.
            playRecord2(command, (Handle)screen, SEARCH_ALL_MEDIA_SCREEN);
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * The same as the all-media search, except that cancel goes back to the collections screen the
     * search was started from.
     */
    private void searchMediaTypeTransitions(String command, Object screen) {
        
        if ("SmartSearchScreen_Cancel".equals(command)) {
            returnToCollectionsScreen(command);
        }
        else if ("SmartSearchScreen_Select".equals(command)) {
            playRecord2(command, (Handle)screen, SEARCH_MEDIA_TYPE_SCREEN);
        }
        else {
            ScreenState.unknownCmd(command);
        }

    }

    /**
     * The argument carries data that depends on the command: a message String, a Handle, a
     * Snapshot or a controller.
     */
    private void cameraTransitions(String command, Object screen) {
        if ("cs_cancel".equals(command)) {
            // A String argument with cancel is shown as a popup before leaving the camera.
            if(screen != null && screen instanceof String){
                new PopupWindow((String)screen, 3);
            }
            // Both controllers are released before leaving. cameraClose on the video controller
            // still runs if cameraOff throws MediaException.
            if(camController != null){
                camController.cameraClose();
                camController = null;
            }
            if(videoController != null) {
                try{
                    videoController.cameraOff();
                }
                catch(MediaException e){
                    e.printStackTrace();
                }
                videoController.cameraClose();
                videoController = null;
            }
            // Returns to the item screen and passes the argument on to changeState.
            this.screenState.changeState(COLLECTION_ITEM_SCREEN, this.collectionItemScreen, command, screen);
        }
        else if ("cs_set_image_data".equals(command)) {
            // The captured handle is added to the collection and then played with
            // COLLECTION_ITEM_SCREEN as the previous screen, so cancel in the viewer lands on the
            // item screen. Any exception is printed and the camera stays.
            try{
                this.collectionItemScreen.addHandleToCollection((Handle)screen);
                playRecord2(command, (Handle)screen, COLLECTION_ITEM_SCREEN);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else if ("cs_set_image_snapshot" == command) {
            // The argument is a Snapshot whose handle is fetched on a separate thread so that the
            // event thread keeps running.
            final Snapshot snapshot = (Snapshot)screen;
            Thread addImage = new Thread(
                    new Runnable() {
                        public void run() {
                            final Handle imageHandle = snapshot.getHandle();
                            // A null handle is only logged, and the camera screen stays showing.
                            if (imageHandle == null) {
                                System.err.println("MediaXlet.cameraTransitions(SET_IMAGE_SNAPSHOT): null Handle returned from Snapshot");
                            }
                            else {
                                // The collection update and playback are posted back to the event
                                // queue, reusing the cs_set_image_data path with the resolved
                                // handle.
                                EventQueue.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            collectionItemScreen.addHandleToCollection(imageHandle);
                                            playRecord2("cs_set_image_data", imageHandle, COLLECTION_ITEM_SCREEN);
                                        }
                                    }
                                );
                            }
                        }
                    }
            );
            addImage.setPriority(Thread.NORM_PRIORITY);
            addImage.start();
        }
        else if ("cs_reset camera".equals(command)) {
            // The camera screen supplies a new controller, which replaces the one getCameraScreen
            // created.
            this.camController = (CameraController)screen;
        }
        else if ("cs_reset video".equals(command)) {
            // A null video controller is ignored, so the current one is kept.
            if( screen != null ) {
                this.videoController = (VideoController)screen;
            }
        }
        else if( "cs_review_video".equals(command) || "cs_save_video_handle".equals(command) ) {
            // Must transition to this again after startXlet for video screen
            if( paused ) {
                // While paused, the handle is kept and startXlet completes the review on resume.
                // Otherwise it is added to the collection and a new review screen opens
                // immediately.
                videoHandle = (Handle)screen;
            }
            else {
                collectionItemScreen.addHandleToCollection((Handle)screen);
                screenState.changeState(VIDEO_REVIEW_SCREEN,
                        new VideoReviewScreen(xletContext, this, (Handle)screen), command, screen );
            }
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    private void videoReviewScreenTransitions(String command, Object screen) {
        // Leaving the review goes back to the camera in video mode, this time without auto save,
        // and getCameraScreen creates a new controller.
        if( "vrs_cancel".equals(command) ) {
            screenState.changeState(CAMERA_SCREEN, getCameraScreen(true, false, false),
                    command, null );
        }
        else if( "vrs_helpVideo".equals(command) ) {
            try{
                // Loads the bundle again into a local that hides the field. Help is skipped
                // quietly if the container is unavailable.
                ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCES);
                CommonHelpPane.displayHelp(xletContext.getContainer(), resourceBundle, "Camera",
                    "HelpVideoReviewScreen");
            } catch (UnavailableContainerException e) {}
        }
        else if( "vrs_clear".equals(command) ) {
            // nothing to do
        }
        else {
            ScreenState.unknownCmd(command);
        }
    }

    /*=========================================================================*
     * state factory methods
     *=========================================================================*/
    private void gotoMainMediaScreen(String command, MediaInfo[] mediaInfo) {
        // Built once, with MAIN_MEDIA_SCREEN as its own id, and reused on later boots.
        if (this.mediaMainScreen == null) {
            this.mediaMainScreen = new MediaMainScreen(this, xletContext, mediaInfo, 
                MAIN_MEDIA_SCREEN);
        }
        // The screen is shown only when no content is being handled and no player is showing.
        // Otherwise it is just built, and the current screen stays.
        if (false == this.contentHandling && screenState.getState() != PLAY_SCREEN) {
            returnToMainMediaScreen(command);
        }
    }

    private void returnToMainMediaScreen(String command) {
        screenState.changeState(MAIN_MEDIA_SCREEN, this.mediaMainScreen,
                command, this.mediaMainScreen);
    }

    private void returnToCollectionsScreen(String command) {
        screenState.changeState(COLLECTIONS_SCREEN, this.collectionsScreen,
                command, this.collectionsScreen);
    }

    /**
     * A negative index, such as the -1 most callers pass, keeps the item screen's current
     * selection. A real index moves the selection before showing.
     */
    private void returnToCollectionItemScreen(String command, int index) {
        if( index >= 0 ) {
            this.collectionItemScreen.setSelectedRecordIndex(index);
        }
        screenState.changeState(COLLECTION_ITEM_SCREEN, this.collectionItemScreen,
                command, this.collectionItemScreen);
    }

    private void gotoSearchAllMediaScreen(String command) {

        // Collects the supported and needed MIME types for all three media kinds. Index i of
        // NEEDED_MIME_TYPES matches prefix i.
        List mimeTypes = new ArrayList();
        List typeList;
        String[] prefixes = { "audio/", "image/", "video/" };

        for( int i = 0; i < prefixes.length; ++i ) {
            typeList = getSupportedMimeTypes2(prefixes[i], NEEDED_MIME_TYPES[i]);
            mimeTypes.addAll(typeList);
        }

        // A new search screen is built with the combined type list, and a player opened from it
        // returns here on cancel.
        this.smartSearchScreen = new SmartSearchScreen(mimeTypes, null, this);
        screenState.changeState(SEARCH_ALL_MEDIA_SCREEN, this.smartSearchScreen,
                command, this.smartSearchScreen);
    }

    private void gotoSearchMediaTypeScreen(String command, MediaInfo mediaInfo) {
        
        String type = null;        
        int index;
        
        // The media kind picks both the MIME prefix and the NEEDED_MIME_TYPES row. For example,
        // pictures use "image/" and row 1.
        if( mediaInfo.isAudio() ) {
            type = "audio/";
            index = 0;
        }
        else if( mediaInfo.isPicture() ) {
            type = "image/";
            index = 1;
        }
        else if( mediaInfo.isVideo() ) {
            type = "video/";
            index = 2;
        }
        else {
            // Any media kind other than audio, picture or video cannot be searched and throws.
            throw new IllegalArgumentException("Invalid Media Type" + mediaInfo.getAlbumType());
        }
        
        final List mimeTypes = getSupportedMimeTypes2(type, NEEDED_MIME_TYPES[index]);
        
        this.smartSearchScreen = new SmartSearchScreen(mimeTypes, null, this);
        screenState.changeState(SEARCH_MEDIA_TYPE_SCREEN, this.smartSearchScreen,
                    command, this.smartSearchScreen);
    }

    private void gotoMediaItemDetailsScreen(String command, MediaInfo mediaInfo,
            Handle mediaHandle, int prevID, AlbumMediaPlayer mediaPlayer) {
        // When opened from the item screen, mediaPlayer is null. When opened from the player, back
        // uses it to decide whether to return to playback.
        mediaItemDetailsScreen = new MediaItemDetailsScreen(this, xletContext,
            mediaHandle, mediaInfo, prevID, mediaPlayer);
        screenState.changeState(MEDIA_ITEM_DETAILS_SCREEN, this.mediaItemDetailsScreen,
                command, this.mediaItemDetailsScreen);
    }

    private void gotoPeopleChooser(String command, AlbumRecord record) {
        // The record is kept for people_chooser_select, because the chooser returns only the
        // chosen person.
        recordToAttach = record;
        PeopleChooser peopleChooser = new PeopleChooser(this);
        screenState.changeState(PEOPLE_CHOOSER_SCREEN, peopleChooser, command, record);
    }

    private void returnToPlayerScreen(String command) {
        screenState.changeState(PLAY_SCREEN, this.thePlayerScreen, command,
                this.thePlayerScreen);
    }
    
    /**
     * Gets the player screen for the media type, resets it to the album and index with the
     * previous screen id, switches to the play state and starts playback. An empty ListModelAlbum
     * waits until its records load. Any other empty album shows the player without starting it.
     */
    private void playRecord( String command, final MediaInfo mediaInfo, final Album album,
            final int index, int previousScreenID ) {

        try {

            // The media type is used as the array index, so a type outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            if( this.playerScreens[mediaInfo.getMediaType()] == null ) {
                this.playerScreens[mediaInfo.getMediaType()] = BaseMediaScreen.getInstance(this, xletContext, mediaInfo);
            }

            this.thePlayerScreen = this.playerScreens[mediaInfo.getMediaType()];

            // If the cached screen is the one currently showing, a separate instance is made for
            // this play and the cached entry stays in the array.
            if( this.screenState.getCurrentScreen() == this.thePlayerScreen ) {
                this.thePlayerScreen = BaseMediaScreen.getInstance(this, xletContext, mediaInfo);
            }
            
            // reset stores previousScreenID, which playTransitions later reads through
            // getPreviousScreenID when the user cancels.
            this.thePlayerScreen.reset(mediaInfo, album, index, previousScreenID);

            // The state changes before playback starts, so the player screen is visible when
            // initAndStartPlayer runs.
            this.screenState.changeState(PLAY_SCREEN, this.thePlayerScreen, command, null);

            if( album.getSize() > 0 ) {
                this.thePlayerScreen.initAndStartPlayer(mediaInfo, album, index);
            }
            else if( album instanceof ListModelAlbum ) {
                // A second list model is loaded for the same collection, and the first
                // intervalAdded event on it starts playback at the requested index.
                final ListModel model = loadListModel(((ListModelAlbum) album).getHandle(), mediaInfo.getMediaType());
                model.addListDataListener(
                    new ListDataListener() {
                        public void intervalAdded(ListDataEvent e) {
                            // The listener removes itself first, so that later batches of records
                            // do not start the player again.
                            model.removeListDataListener(this);
                            thePlayerScreen.initAndStartPlayer(mediaInfo, album, index);
                        }
                        public void intervalRemoved(ListDataEvent listDataEvent) { /*not used*/ }
                        public void contentsChanged(ListDataEvent listDataEvent) { /*not used*/ }
                    }
                );
            }
        }
        catch( ServiceException svcEx ) {
            // A ServiceException from building or starting the player shows a generic popup, and
            // the state stays where it ended up.
            svcEx.printStackTrace();
            new PopupWindow("Unexpected internal error");
        }
    }

    /**
     * Builds a list model for the collection with the media type's cell adapter, through
     * ModelLoader. The sort property is 1 by default and -1 for the eight system most-used and
     * most-recent collections. For example, system SYS_AUDIO_MRU gives -1, a user collection gives
     * 1, and a failed attribute lookup keeps 1.
     */
    protected ListModel loadListModel( Handle collectionHandle, int mediaType ) {
        CellAdapter adapter = MediaUtil.getCellAdapter(mediaType);

        // sort order: system MFU/MRU collections are loaded in reverse
        int property = 1;
        try {
            boolean isSystem = "system".equals(collectionHandle.getAttribute("collection-type"));
            if( isSystem ) {
                String name = collectionHandle.getAttribute("name");
                if( "SYS_AUDIO_MFU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_AUDIO_MRU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_IMAGE_MFU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_IMAGE_MRU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_SMIL_MFU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_SMIL_MRU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_VIDEO_MFU".equals(name) ) {
                    property = -1;
                }
                else if( "SYS_VIDEO_MRU".equals(name) ) {
                    property = -1;
                }
            }
        }
        catch( InformationServiceException e ) {
            e.printStackTrace();
        }

        // A MediaObserver is attached only for media type 1. Other types pass null.
        return (ListModel)ModelLoader.loadModel(new CollectionQuery(collectionHandle, adapter, null,
                mediaType == 1 ? new MediaObserver() : null, property));
    }

    /**
     * Picks the media info from the handle's MIME prefix. For example, image/jpeg maps to
     * mediaInfos[1]. It then plays a one-record album from index 0. A type with none of the three
     * prefixes is logged and nothing plays.
     */
    private void playRecord2 (String command, Handle handle, int previousScreenID) {
        
        String uri = handle.getURI();
 
        final String mimeType = handle.getType();
        
        MediaInfo mediaInfo = null;
        
        if (mimeType.startsWith("audio/")) {
            mediaInfo = mediaInfos[0];
        }
        else if (mimeType.startsWith("image/")) {
            mediaInfo = mediaInfos[1];
        }
        else if (mimeType.startsWith("video/")) {
            mediaInfo = mediaInfos[2];
        }
        else {
            System.err.println("Invalid mime type: " + mimeType);
            return;
        }
        
        playRecord(command, mediaInfo, createAlbum(uri, mimeType), 0, previousScreenID);
    }

    private void gotoURI(URI uri) {

        // Hands the link to another application through ContentManager with the browse action and
        // a URL MIME type.
        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);

        cm.launch(uri, "browse", "application/vnd.taldetra.url");
    }

    private void gotoPictureEditor(URI uri) {

        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);

        cm.launch(uri, "edit", "image/*");
    }

    /**
     * Intersects every content type the platform reports, via
     * Manager.getSupportedContentTypes(null), with the prefix and the needed list, keeping the
     * platform's order. For example, supported {audio/amr, audio/x-wav, image/png} with prefix
     * audio/ and needed {audio/amr} gives [audio/amr].
     */
    public List getSupportedMimeTypes2( String type, String[] neededTypes ) {

        String types[] = Manager.getSupportedContentTypes(null);

        List filteredList = new ArrayList(10);

        for (int i = 0; i < types.length; i++) {
            
            if (types[i].startsWith(type)) {
                int k = 0;
                for ( ; k < neededTypes.length; k++) {
                    if (types[i].equals(neededTypes[k])) {
                        break;
                    }
                }
                // k stops below the length only when a match broke the loop, so this means the
                // type was found in neededTypes.
                if (k < neededTypes.length) {
                    filteredList.add(types[i]);
                }
            }
        }
        return filteredList;
    }

    /**
     * Array form of the same filter. recordType picks the NEEDED_MIME_TYPES row, so it must be 0,
     * 1 or 2.
     */
    public String[] getSupportedMimeTypes( String type, int recordType ) {
        List filteredList = getSupportedMimeTypes2(type, NEEDED_MIME_TYPES[recordType]);
        return (String[])filteredList.toArray(new String[filteredList.size()]);
    }

    /**
     * Static accessor on the instance stored by initXlet. It returns null when no player is
     * active.
     */
    public static BaseMediaScreen getPlayerScreen() {
        return mediaXlet.thePlayerScreen;
    }

    public static CollectionItemScreen getCollectionItemScreen() {
        return mediaXlet.collectionItemScreen;
    }

    /**
     * Lets other classes check whether the current session was started by another application
     * through handleContent.
     */
    public static boolean isContentHandling() {
        return mediaXlet.contentHandling;
    }

    /**
     * Switches straight to the main screen with the boot command, bypassing commandRequest and its
     * sender checks.
     */
    public static void prepareAudioHide() {
        mediaXlet.screenState.changeState(MAIN_MEDIA_SCREEN, mediaXlet.mediaMainScreen, "boot", null);
    }

    // 3rd party content handling stuff
    
    private void registerContentHandler()
            throws ContentException {
        
        ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
    }

    /**
     * Sets contentHandling before branching, so the flag is already true by the time the queued
     * task runs. A save shows a confirmation and completes the TID at once. Media types are mapped
     * to a player and played on the event queue, and their TID is kept until the player or main
     * screen is cancelled. UDA actions control the current player directly.
     */
    public void handleContent(final TID tid, final URI uri, final String action, final String mimeType)
            throws ContentException {
        
        this.contentHandling = true;
        
        // A save needs no player. The dialog, bringing the window to the front and completing the
        // TID all happen in one event-queue task.
        if( action.equals("save") ) {

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showSaveDialog();
                    try {
                        SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
                    } catch (UnavailableContainerException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The TID is completed right after the dialog is built, and a
                        // ContentException is only printed.
                        tid.done();
                    } catch (ContentException ce) {
                        System.err.println(ce.getMessage());
                    }
                }
            });
            
        } else {

            // Picks the media info and the internal command from the MIME type. RTSP URL and SDP
            // content are treated as video.
            final MediaInfo mediaInfo;
            final String handleContentCmd;
            String uiTitle = "";
            
            if( mimeType.startsWith("audio/") ) {
                mediaInfo = mediaInfos[0];
                handleContentCmd = HANDLE_CONTENT_AUDIO;
            }
            else if( mimeType.startsWith("image/") ) {
                mediaInfo = mediaInfos[1];
                handleContentCmd = HANDLE_CONTENT_PICTURE;
            }
            else if( mimeType.startsWith("video/") ) {
                mediaInfo = mediaInfos[2];
                handleContentCmd = HANDLE_CONTENT_VIDEO;
            }
            else if( mimeType.equals("application/vnd.taldetra.rtspurl") ) {
                mediaInfo = mediaInfos[2];
                handleContentCmd = HANDLE_CONTENT_VIDEO;
            }
            else if( mimeType.equals("application/sdp") ) {
                mediaInfo = mediaInfos[2];
                handleContentCmd = HANDLE_CONTENT_VIDEO;
            }
            else if( mimeType.equals("application/vnd.taldetra.uda") ) {

                // UDA4 skips forward, UDA5 toggles between pause and resume, and UDA6 goes to the
                // previous item. All three act only when a player screen exists.
                if (null != this.thePlayerScreen) {
                
                    if(action.equals("UDA4")){ //FF
                        this.thePlayerScreen.forward();
                    }
                    else if(action.equals("UDA5")){//P
                        if(this.thePlayerScreen.isPaused()){
                            this.thePlayerScreen.resume();
                        }
                        else{
                            this.thePlayerScreen.pause();
                        }
                    }
                    else if(action.equals("UDA6")){//REW
                        this.thePlayerScreen.prev();
                    }
                }
                // A UDA request is not a new session, so the flag goes back to whether an earlier
                // TID is still pending. The incoming TID is completed at once.
                this.contentHandling = (this.tid != null);
                tid.done();
                return;
            }
            else {
                // A MIME type that matches none of the cases is logged, and the method returns
                // without queuing any playback.
                System.err.println("MediaXlet.handleContent, Invalid mime type: " + mimeType);
                return;    
            }

            // Brings the Xlet's window to the front, builds the album, stops other media except
            // for pictures, plays, and then stores the TID. All of this runs on the event thread.
            EventQueue.invokeLater(
                    new Runnable() {
                        public void run() {
                            /*
                             * Bring the application to the front.
                             */
                            try {
                                Component xletComponent = xletContext.getContainer();
                                SwingUtilities.getWindowAncestor(xletComponent).toFront();
                            } catch (UnavailableContainerException e) {
                                e.printStackTrace();
                            }

                            Album album;
                            int recordIndex = 0;
                            // openFromNotes builds an album of all voice notes and starts at the
                            // one whose URL equals the given URI. If none matches, it starts at
                            // index 0.
                            if (action.equals("openFromNotes")) {
                                album = createAlbum(uri.toString(), mediaInfo);
                                for (int i=0;album != null && i<album.getSize();i++) {
                                    if (album.getRecord(i).getUrl().equals(uri.toString())) {
                                        recordIndex = i;
                                        break;
                                    }
                                }
                            }
                            else {
                                // Any other action plays a one-record album for the URI, typed
                                // with the incoming MIME type.
                                album = createAlbum(uri.toString(), mimeType);
                            }
                            // If building the album failed, nothing plays and the TID is not
                            // stored.
                            if (album == null) {
                                return;
                            }

                            // Audio and video stop all current media before starting. Pictures
                            // leave other media playing.
                            if(!handleContentCmd.equals(HANDLE_CONTENT_PICTURE)){
                                MediaPlayerManager.stopAllCurrentMedia();
                            }

                            // COLLECTION_ITEM_SCREEN is given as the previous screen, but
                            // mps_cancel checks contentHandling first, so a handled item ends the
                            // session instead of returning there.
                            playRecord(handleContentCmd, mediaInfo, album, recordIndex, COLLECTION_ITEM_SCREEN);
                            // The TID is stored after playback starts, so a later cancel completes
                            // it through handleContentDone.
                            setTID(tid);
                        }
                    }
            );
        }
    }

    private void showSaveDialog() {
        // Builds an information message pane as an internal frame inside the Xlet container. If
        // the container is unavailable, nothing is shown.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCES);
        String message = resourceBundle.getString("ItemSaved");
        
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        JOptionPane optionPane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION);
        
        try {
            String title = resourceBundle.getString("SaveItem");
            optionPane.createInternalFrame(xletContext.getContainer(), title);
        } catch (UnavailableContainerException e) { }
    }

    /**
     * Wraps one URI in a one-record album. RTSP URIs get a record built from the URI string
     * itself, while other URIs are resolved to a handle through InformationService. Returns null
     * if either lookup fails.
     */
    private Album createAlbum(final String uri, final String mimeType) {

        ArrayListAlbum album = null;

        try {
            if( uri.startsWith("rtsp") ) {
                AlbumRecord record = new AlbumRecord(uri, uri, mimeType, new Integer(0));
                ArrayList list = new ArrayList(1);
                list.add(record);
                album = new ArrayListAlbum("no name", null, list, mimeType);
            }
            else {
                Handle handle =
                    ((InformationService)TaldeTraPlatform.getService(InformationService.class)).
                        getHandle(uri);
                AlbumRecord record = new AlbumRecord(handle);
                ArrayList list = new ArrayList(1);
                list.add(record);
                album = new ArrayListAlbum("no name", null, list, mimeType);
            }
        }
        catch(InformationServiceException infoSvcEx) {
            infoSvcEx.printStackTrace();
        }
        catch(URISyntaxException syntaxEx) {
            syntaxEx.printStackTrace();
        }
        return album;
    }
    
    /**
     * Builds an album of every audio/amr voice note, sorted by NotesComparator, with the handle
     * for uri as the album's handle. Returns null if the service lookup fails.
     */
    private Album createAlbum(final String uri, final MediaInfo mediaInfo) {
        
        ListModelAlbum album = null;
        
        try {
            InformationService infoService = 
                ((InformationService)TaldeTraPlatform.getService(InformationService.class));
            
            Handle handle = infoService.getHandle(uri);
            List list = new ArrayList();
            
            Iterator iter = infoService.getResultSet(VOICE_NOTE_TYPE).iterator();
            
            while (iter.hasNext()) {
                Tuple resource = (Tuple)iter.next();
                // Each note is wrapped with the cell adapter for media type 0, the one used for
                // audio.
                list.add(new ListCellDataItem(resource.getHandle(), MediaUtil.getCellAdapter(0)));
            }
            
            Collections.sort(list, new NotesComparator());
            
            ListCellDataModel model = new ListCellDataModel();
            
            for( int i = 0; i < list.size(); ++i ) {
                model.addCellData((ListCellDataItem)list.get(i));
            }
            
            album = new ListModelAlbum(handle, mediaInfo, model);
        }
        catch(InformationServiceException infoSvcEx) {
            infoSvcEx.printStackTrace();
        }
        catch(URISyntaxException syntaxEx) {
            syntaxEx.printStackTrace();
        }
        return album;
    }

    /**
     * Kept until handleContentDone completes it. A new session overwrites any earlier TID without
     * completing it.
     */
    private void setTID(TID tid) {
        this.tid = tid;
    }

    /**
     * Completes the pending TID once and clears it, so calling this twice has no effect the second
     * time. A ContentException from done is ignored.
     */
    private void handleContentDone() {
        if (this.tid != null) {
            try {
                this.tid.done();
            } catch (ContentException ce) {
            }
            this.tid = null;
        }
    }

    /**
     * Always creates a new CameraController and stores it in the field. Video mode passes it
     * straight to the screen. Picture mode first requests its camera controls with a null argument
     * and makes the screen take pictures on a separate thread.
     */
    private CameraScreen getCameraScreen(boolean takeVideo, boolean takePicture, boolean autoSave) {
        
        this.camController = new CameraController();
        
        CameraScreen cameraScreen = null;
        
        if( takeVideo ) {
            cameraScreen =
                    new CameraScreen(this, this.camController, takeVideo, takePicture, autoSave);
        }
        else {
            camController.getCameraControls(null);
            cameraScreen =
                    new CameraScreen(this, this.camController, takeVideo, takePicture, autoSave);
            cameraScreen.setTakePictureOnSeperateThread(true);
        }
        
        return cameraScreen;
    }
}
