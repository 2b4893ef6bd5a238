package org.taldeTra.uekit.camera;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.CameraControls;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.VideoController;
import org.taldeTra.basickit.camera.VideoViewFinder;
import org.taldeTra.basickit.camera.ViewFinder;
import org.taldeTra.basickit.camera.ViewfinderIconsPanel;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * A screen that allows the user to take a picture or video. Results are sent
 * back to the screen owner thru <code>screenOwner.commandRequest</code>:
 * <ul>
 *   <li> If the user chooses to cancel, the command <code>cs_cancel</code> is
 *   sent back.
 *   <li> If "review last" is chosen, the previous <code>Snapshot</code> is sent
 *   back along with <code>cs_review_last</code>, or the previous video
 *   <code>Handle</code> along with <code>cs_review_video</code>.
 *   <li> If the user takes a picture, the command is sent back, together with
 *   the picture <code>Handle</code>, or followed by the <code>Snapshot</code>
 *   along with <code>cs_set_image_snapshot</code>.
 *   <li> If the user captures a video, its <code>Handle</code> is sent back
 *   along with the command <code>cs_save_video_handle</code>.
 *   </ul>
 * Usage examples:
 * <pre>
 *    CameraScreen cameraScreen = new CameraScreen (this, cc);
 *    cameraScreen.show();
 * </pre>
 * or
 * <pre>
 *    CameraScreen cameraScreen = new CameraScreen (this, controller,
 *                                                  false, null, false);
 * </pre>
 */
public class CameraScreen extends JInternalFrame implements ActionListener {

    // constants
    private static final boolean DEBUG = false;
    private static final boolean VIDEO_DEBUG = false;

    /**
     * This is compared with KeyEvent.getKeyCode() of key presses on the viewfinder components.
     */
    private static final int SHORT_PRESS_RECORD_KEY = 61446;

    public static final String SELECT_CMD = "cs_select";
    public static final String CANCEL_CMD = "cs_cancel";
    public static final String REVIEW_VIDEO_CMD = "cs_review_video";
    public static final String DELAY_TIMER_CMD = "cs_delay_timer";
    public static final String AUTO_EXPOSURE_CMD = "cs_auto_exposure";
    public static final String NIGHT_MODE_CMD = "cs_night_mode";
    public static final String NIGHT_MODE_ON_CMD = "cs_nightMode_on";
    public static final String NIGHT_MODE_OFF_CMD = "cs_nightMode_off";
    public static final String FLASH_CMD = "cs_flash";
    public static final String STAR_CMD = "cs_star";
    public static final String FLASH_ON_CMD = "cs_flash_on";
    public static final String FLASH_OFF_CMD = "cs_flash_off";
    public static final String FLASH_AUTO_CMD = "cs_flash_auto";
    public static final String HIGH_RES_CMD = "cs_high_resolution";
    public static final String EMAIL_RES_CMD = "cs_email_resolution";
    public static final String PICTURE_RES_CMD = "cs_picture_resolution";
    public static final String RESET_ALL_CMD = "cs_reset_all";
    public static final String NEW_PICTURE_CMD = "cs_new_picture";
    public static final String NEW_VIDEO_CMD = "cs_new_video";
    public static final String HELP_CMD = "cs_help";
    public static final String NO_LIMIT_VIDEO_CMD = "cs_no_limit";
    public static final String VIDEO_MESSAGE_CMD = "cs_video_message";
    public static final String RESET_CAMERA_CONTROLLER_CMD = "cs_reset camera";
    public static final String RESET_VIDEO_CONTROLLER_CMD = "cs_reset video";

    /**
     * Command to review the last picture or video. Once a picture has been
     * taken, the "review last" menu item is placed at REVIEW_LAST_ITEM_INDEX
     * in the right menu.
     */
    public static final String REVIEW_LAST_CMD = "cs_review_last";
    /**
     * takePicture() inserts the "review last" item at this position in the right menu, and
     * compares the item found there with reviewLastMenuItem to avoid a second insertion.
     */
    private static final int REVIEW_LAST_ITEM_INDEX = 6;

    /**
     * Asks the screen owner to save the recorded video handle.
     */
    public static final String SAVE_VIDEO_HANDLE_CMD = "cs_save_video_handle";

    /**
     * Commands used to hand the taken image over to the screen owner.
     */
    public static final String SET_IMAGE_DATA = "cs_set_image_data";
    public static final String SET_IMAGE_SNAPSHOT = "cs_set_image_snapshot";


    // resource file
    private ResourceBundle resources;
    // component to provide the video data to screen
    private VideoViewFinder videoViewFinder;
    // panel to display the camera icons
    private ViewfinderIconsPanel iconsPane;
    // interface reference to call methods back in the application presenter
    ScreenOwner screenOwner;
    private static final String UP_CMD = "up";
    private static final String DOWN_CMD = "down";
    public static final String RIGHT_CMD = "right";
    public static final String LEFT_CMD = "left";

    /**
     * cameraMode always holds one of these three values. RECORDING_VIDEO lasts only while a video
     * is being captured.
     */
    private static final int PICTURE_MODE = 1;
    private static final int VIDEO_MODE = 2;
    private static final int RECORDING_VIDEO = 3;
    private boolean allowPicture = true;
    private boolean allowVideo = true;
    private int cameraMode;
    // The class responsible for playing the camera in a separate thread.
    private InternalCameraPlayer internalCameraPlayer;
    // Thread used to play the camera, in parts.
    private Thread internalPlayerThread;
    // Controls of the camera
    private CameraControls cameraControls;
    /**
     * This value is used while no controller rotation is known. isLandscapeMode() treats it as
     * portrait, because only 2 and 3 count as landscape.
     */
    private int viewfinderRotation = -1004;

    // Key listener used to make the record key take a picture, start
    // recording or stop the recording.
    private KeyListener cameraKeyListener;

    // flags for handling camera and video capture
    private boolean videoIsRecording = false;
    // timer that ends a time-limited recording
    private Timer recordingTimer;
    // references to menu items that could be muted depending on camera mode
    JRadioButtonMenuItem highResolutionMenuItem;
    JRadioButtonMenuItem emailMenuItem;
    JRadioButtonMenuItem pictureMenuItem;
    JRadioButtonMenuItem videoMessageItem;
    // flags for preventing reentry
    private boolean cameraInUse;
    // flash menu items
    private JRadioButtonMenuItem flashOnItem;
    private JRadioButtonMenuItem flashOffItem;
    private JRadioButtonMenuItem flashAutoItem;
    // Menu item used to have the choice to review the previous picture or
    // video.
    private JMenuItem reviewLastMenuItem;
    // reference to the last pic taken in the most recent
    // CameraScreen object may or may not have been stored
    private Snapshot prevSnapShot = null;
    // reference to the last video capture info in the most recent
    // CameraScreen object may or may not have been stored
    private Handle prevVideo = null;
    // the following boolean tells us whether it is desired to hand the
    // taken picture over to the owner right away, or to stay on the camera.
    private boolean performScreenTransition = true;
    // progress dlg shown while the camera is starting
    private ProgressChooserMonitor pm;

    // main components and panels
    JPanel componentPanel = new JPanel();
    JComponent cameraComponent;

    // component to provide the camera data to screen
    ViewFinder cameraViewFinder;

    private JComponent videoComponent;

    // controller of the camera
    private CameraController cameraController;

    // handle to the video being recorded
    private Handle videoHandle = null;

    // Menu that contains non camera options.
    JMenu leftMenu;

    /**
     * The options menu.
     */
    private JMenu rightMenu;

    /**
     * The menu item responsible for switching the camera from taking a picture
     * to taking a video, and vice versa.
     */
    private JMenuItem cameraModeMenuItem;

    /**
     * With the default false, a picture goes back to the owner as a Handle through the
     * single-thread path.
     */
    private boolean takePictureOnSeperateThread = false;

    /**
     * Creates a new camera screen.
     * @param screenOwner - The screen that will receive the resulting media
     * capture.
     * @param controller - The API to the camera itself.
     */
    public CameraScreen(ScreenOwner screenOwner, CameraController controller) {
        this.screenOwner = screenOwner;
        setCameraController(controller);

        cameraMode = PICTURE_MODE;

        initComponents();
    }

    /**
     * Creates a new camera screen.
     * @param screenOwner - The screen that will receive the resulting media
     * capture.
     * @param controller - The API to the camera itself.
     * @param startAsVideo if true, display the video creation view. If false,
     * display the camera view.
     */
    public CameraScreen(ScreenOwner screenOwner,
                        CameraController controller,
                        boolean startAsVideo) {
        this.screenOwner = screenOwner;
        setCameraController(controller);

        if (startAsVideo) {
            cameraMode = VIDEO_MODE;
        } else {
            cameraMode = PICTURE_MODE;
        }

        initComponents();
    }

    /**
     * Creates a new camera screen.
     * @param screenOwner - The receiver of the video or shapshot.
     * @param controller - The API to the camera controller.
     * @param startAsVideo - If true, default to video capture; false defaults to
     * picture capture.
     * @param allowPicture - If true, allow the user menu option of switching
     * to picture.
     * @param allowVideo - If true, allow the user menu option of switching
     * to video.
     */
    public CameraScreen(ScreenOwner screenOwner,
                        CameraController controller,
                        boolean startAsVideo,
                        boolean allowPicture,
                        boolean allowVideo) {
        this.screenOwner = screenOwner;
        setCameraController(controller);

        if (startAsVideo) {
            cameraMode = VIDEO_MODE;
        } else {
            cameraMode = PICTURE_MODE;
        }

        // The flags must be set before initComponents(), because the player thread it starts reads
        // them when it builds the menus.
        this.allowPicture = allowPicture;
        this.allowVideo = allowVideo;

        initComponents();
    }

    /**
     * Creates a new camera screen.
     * @param screenOwner - the holder of CameraScreen that is interested
     * in an image created in CameraScreen
     * @param controller -  the controller used to capture the picture or video.
     * @param startAsVideo - whether to start the screen in the capture video
     * mode.
     * @param previous - An object that can have one of two possible values. One
     * is a Snapshot of a previous picture. The other possible value is a
     * handle to a video file.
     * @param performScreenTransition - whether the screen should transition
     * to the taken image. If false, the picture is only stored and the
     * camera stays on.
     */
    public CameraScreen(ScreenOwner screenOwner,
                        CameraController controller,
                        boolean startAsVideo,
                        Object previous,
                        boolean performScreenTransition) {
        // The flag is set after the delegated constructor has already started the player thread.
        // It is read only when a picture is taken.
        this(screenOwner, controller, startAsVideo, previous);
        this.performScreenTransition = performScreenTransition;
    }

    /**
     * <p>Returns <code>true</code> if a video is being recorded.</p>
     * @return <code>true</code> if a video is being recorded.
     */
    public boolean isRecordingVideo() {
        return videoIsRecording;
    }

    /**
     * Creates new form CameraScreen
     * @param screenOwner - the holder of CameraScreen that is interested
     * in an image created in CameraScreen
     * @param controller -  the controller used to capture the picture or video.
     * @param startAsVideo - whether to start the screen in the capture video
     * mode.
     * @param previous - An object that can have one of two possible values. One
     * is a Snapshot of a previous picture. The other possible value is a
     * handle to a video file.
     */
    public CameraScreen(ScreenOwner screenOwner,
                        CameraController controller,
                        boolean startAsVideo,
                        Object previous) {
        // A null previous leaves both references null. Anything other than a Snapshot is cast to
        // Handle, so other types fail the cast.
        if (previous != null) {
            if (previous instanceof Snapshot) {
                prevSnapShot = (Snapshot)previous;
                prevVideo = null;
            } else {
                // a video handle may or may not have been stored
                prevVideo = (Handle)previous;
                prevSnapShot = null;
            }
        }
        this.screenOwner = screenOwner;
        setCameraController(controller);

        if (startAsVideo) {
            cameraMode = VIDEO_MODE;
        } else {
            cameraMode = PICTURE_MODE;
        }

        initComponents();
    }

    /**
     * <p>Sets the camera controller used to drive or access the camera API.</p>
     * @param cameraController - The API that takes direction commands from
     * this class.
     */
    private void setCameraController(CameraController cameraController) {
        this.cameraController = cameraController;
        if (cameraController != null) {
            // The rotation is taken from the controller once. Without a controller the unset value
            // is used.
            viewfinderRotation = cameraController.getCameraRotation();
        } else {
            viewfinderRotation = -1004;
        }
    }

    /**
     * <p>Loads the resources and starts the internal camera player, which
     * creates the camera UI components.</p>
     */
    private void initComponents() {
        // The bundle is loaded only once per screen.
        if (resources == null) {
            resources = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");
        }

        internalCameraPlayer = new InternalCameraPlayer();
        startInternalCameraPlayer();
    }

    /**
     * <p>Makes the thread that is responsible for starting up the camera
     * engine and adds the commands to it. The thread is launched once the screen
     * is in its container (addNotify).</p>
     */
    private void startInternalCameraPlayer() {
        // The worker thread is created once per screen. Later calls only queue another
        // START_PLAYER for the same thread.
        if (internalPlayerThread == null) {
            internalPlayerThread =
                    new Thread(internalCameraPlayer, "Camera internal player");
            internalPlayerThread.setPriority(Thread.NORM_PRIORITY);
        }

        synchronized (internalCameraPlayer) {
            // notifyAll() needs the player's monitor.
            internalCameraPlayer.startPlayer();
        }
    }

    /**
     * Launches the camera player thread once the screen is in its container, which its
     * progress popup and viewfinder need.
     */
    public void addNotify() {
        super.addNotify();
        if (internalPlayerThread.getState() == Thread.State.NEW) {
            internalPlayerThread.start();
        }
    }

    /**
     * Lays out the menus, the icons panel and the viewfinder component on the
     * event queue.
     */
    private void addCameraComponent() {
        // This method runs on the camera player thread, so the Swing layout is posted to the event
        // queue.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The left menu is rebuilt on every layout. The right menu is reused unless it was
                // cleared.
                setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                        createLeftMenu(),
                        createRightMenu()}));

                componentPanel.setLayout(new BorderLayout());

                if (isLandscapeMode()) {
                    //We have a landscape display, so we want the viewfinder
                    //icons to be on the east or west size.
                    if (2 ==
                            viewfinderRotation) {
                        getContentPane().add(getIconsPane().getPanel(),
                                BorderLayout.WEST);
                    } else {
                        getContentPane().add(getIconsPane().getPanel(),
                                BorderLayout.EAST);
                    }
                } else {
                    //We have a portrait display, so we place the
                    //viewfinder icons at the top of the screen.
                    getContentPane().add(getIconsPane().getPanel(),
                            BorderLayout.NORTH);
                }

                if (cameraMode == PICTURE_MODE) {
                    if (cameraComponent != null) {
                        componentPanel.add(cameraComponent,
                                BorderLayout.CENTER);
                    } else {
                        System.err.println("Camera component is null");
                    }
                } else if (cameraMode == VIDEO_MODE) {
                    if (videoComponent != null) {
                        componentPanel.add(videoComponent,
                                BorderLayout.CENTER);
                    } else {
                        System.err.println("Video component is null");
                    }
                }
                getContentPane().add(componentPanel,
                        BorderLayout.CENTER);
            }
        });
    }

    /**
     * <p>Returns the viewfinder icons panel, creating it if needed.</p>
     * @return ViewfinderIconsPanel - Panel with the camera icons.
     */
    private ViewfinderIconsPanel getIconsPane() {
        // The title is chosen only when the panel is created. Later changes go through
        // setCameraTitle().
        if (iconsPane == null) {
            String title = resources.getString("Camera");
            if (cameraMode == VIDEO_MODE) {
                title = resources.getString("Video");
            }
            iconsPane = new ViewfinderIconsPanel(viewfinderRotation, title);
        }

        return iconsPane;
    }

    /**
     * <p>Used to determine if this display is using a landscape orientation. If
     * not, then it is expected that it is using a portrait orientation.</p>
     * @return boolean - True if this is a landscape display; false is this is
     * a portrait display. There are only two possibilities for the return.
     */
    private boolean isLandscapeMode() {
        // Only rotations 2 and 3 are landscape. Every other value, including the unset one, gives
        // the portrait layout with the icons on top.
        if (2 != viewfinderRotation &&
                3 != viewfinderRotation) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * <p>Creates and sets the video view finder and related controllers.</p>
     */
    private void setupVideoViewfinder() throws MediaException {
        if (cameraViewFinder != null) {
            cameraViewFinder.turnOffCamera();
            cameraViewFinder.closeCamera();

            cameraViewFinder = null;
        }
        if (cameraComponent != null) {
            cameraComponent.removeKeyListener(getCameraKeyListener());
            componentPanel.remove(cameraComponent);

            cameraComponent = null;
        }

        // Tell the owner to drop the camera controller.
        screenOwner.commandRequest(RESET_CAMERA_CONTROLLER_CMD, null);

        VideoController ctr = new VideoController();

        // Read the rotation first, so that the icons pane is created for it.
        iconsPane = null;
        // These controls serve only to read the rotation. They are replaced below by controls
        // bound to a panel built for that rotation.
        this.cameraControls = ctr.getCameraControls(null);

        this.viewfinderRotation = this.cameraControls.getCameraRotation();

        // getIconsPane() builds a new panel here because iconsPane was cleared. The panel gets the
        // new rotation and the title for the current cameraMode.
        this.cameraControls = ctr.getCameraControls(getIconsPane());

        videoViewFinder = new VideoViewFinder(ctr);
        videoComponent = videoViewFinder.initComponents();
        Dimension dim = videoComponent.getPreferredSize();
        videoComponent.setMinimumSize(dim);
        videoComponent.setMaximumSize(dim);

        ctr.addPlayerListener(new PlayerListener() {
            public void playerUpdate(final Player player,
                                     String event,
                                     Object eventData) {

                // On a capture error the partial video file is removed before the owner is told to
                // cancel. videoHandle is cleared only when the removal succeeds.
                if ("error".equals(event) || "recordError".equals(event)) {
                    if (videoHandle != null) {
                        try {
                            videoHandle.remove();
                            videoHandle = null;
                        } catch (InformationServiceException x) {
                            System.err.println("Could not remove video file after record error");
                        }
                    }

                    // Player events may arrive off the event dispatch thread, so the owner is
                    // called through the event queue.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            screenOwner.commandRequest(CANCEL_CMD,
                                    resources.getString("CameraNotReady"));
                        }
                    });
                } else if ("recordStopped".equals(event)) {
                    // This stop can race with the time-limit timer. stopRecordingVideo() is
                    // synchronized and does nothing once recording has stopped, so the second stop
                    // is a no-op.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            stopRecordingVideo();
                        }
                    });
                }
            }
        });

        cameraControls.restoreSettings();

        KeyStroke selKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        videoComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                selKey, SELECT_CMD);

        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        videoComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                cancelKey, CANCEL_CMD);

        videoComponent.registerKeyboardAction(this, SELECT_CMD, selKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        videoComponent.registerKeyboardAction(this, CANCEL_CMD, cancelKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        videoComponent.registerKeyboardAction(this, UP_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        videoComponent.registerKeyboardAction(this, DOWN_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (cameraControls.isExposureControlAvailable()) {
            videoComponent.registerKeyboardAction(this, LEFT_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            videoComponent.registerKeyboardAction(this, RIGHT_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        if (cameraControls.isFlashControlAvailable())
            videoComponent.registerKeyboardAction(this, STAR_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ASTERISK, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The same listener instance is added to every viewfinder component. This lets each
        // removeKeyListener(getCameraKeyListener()) call remove exactly what was added.
        videoComponent.addKeyListener(getCameraKeyListener());

        // The owner receives the new controller only after its listener and key bindings are in
        // place.
        screenOwner.commandRequest(RESET_VIDEO_CONTROLLER_CMD, ctr);
    }

    /**
     * <p>This is the key listener that takes a picture, or starts or stops the
     * video recording, when the record key is pressed.</p>
     * @return KeyListener - Listens for key events to affect the capture when
     * the camera key is pressed.
     */
    private KeyListener getCameraKeyListener() {
        // The listener is created once, so add and remove calls always refer to the same object.
        if (cameraKeyListener == null) {
            cameraKeyListener = new KeyAdapter() {
                public void keyPressed(KeyEvent event) {
                    if (event.getKeyCode() == SHORT_PRESS_RECORD_KEY) {
                        switch (cameraMode) {
                        case PICTURE_MODE:
                            preTakePicture(CameraScreen.SELECT_CMD);
                            break;
                        case VIDEO_MODE:
                            if (!videoIsRecording) {
                                // The mode changes before the menu bar is rebuilt, because
                                // createLeftMenu() picks its label from cameraMode. In
                                // RECORDING_VIDEO the left menu becomes "Stop".
                                cameraMode = RECORDING_VIDEO;
                                setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                                        createLeftMenu(),
                                        createRightMenu()}));
                                startRecordingVideo();
                            }
                            break;
                        case RECORDING_VIDEO:
                            if (videoIsRecording) {
                                stopRecordingVideo();
                            }
                            break;
                        }
                    }
                }
            };
        }
        return cameraKeyListener;
    }

    /**
     * <p>Creates and sets the camera view finder and related controllers.</p>
     */
    private void setupCameraViewfinder() throws MediaException {
        if (videoViewFinder != null) {
            videoViewFinder.turnOffCamera();
            videoViewFinder.closeCamera();

            videoViewFinder = null;
        }
        if (videoComponent != null) {
            videoComponent.removeKeyListener(getCameraKeyListener());
            componentPanel.remove(videoComponent);

            videoComponent = null;
        }
        cameraViewFinder = new ViewFinder(cameraController);
        cameraComponent = cameraViewFinder.initComponents();

        cameraController.addPlayerListener(new PlayerListener() {
            public void playerUpdate(final Player player,
                                     String event,
                                     Object eventData) {

                if ("error".equals(event)) {
                    screenOwner.commandRequest(CANCEL_CMD,
                            resources.getString("CameraNotFunctioning"));
                }
            }
        });
        this.cameraControls = cameraController.getCameraControls(getIconsPane());

        cameraControls.restoreSettings();

        KeyStroke selKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        cameraComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                selKey, SELECT_CMD);

        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        cameraComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                cancelKey, CANCEL_CMD);

        cameraComponent.registerKeyboardAction(this, SELECT_CMD, selKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        cameraComponent.registerKeyboardAction(this, CANCEL_CMD, cancelKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        cameraComponent.registerKeyboardAction(this, UP_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        cameraComponent.registerKeyboardAction(this, DOWN_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (cameraControls.isExposureControlAvailable()) {
            cameraComponent.registerKeyboardAction(this, LEFT_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            cameraComponent.registerKeyboardAction(this, RIGHT_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        if (cameraControls.isFlashControlAvailable())
            cameraComponent.registerKeyboardAction(this, STAR_CMD,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ASTERISK, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

        cameraComponent.addKeyListener(getCameraKeyListener());
    }

    /**
     * <p>If this CameraScreen instance is recording a video, this method stops
     * the recording and sends the video Handle to the screen owner so that it
     * can be saved.</p>
     */
    private synchronized void stopRecordingVideo() {
        // The menus are re-enabled even when no recording is running.
        enableMenuItems();
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
        if (isRecordingVideo()) {
            try {
                videoViewFinder.stopRecordingVideo();
                videoViewFinder.turnOffCamera();
                componentPanel.remove(videoComponent);
                videoComponent.removeKeyListener(getCameraKeyListener());
                videoViewFinder.closeCamera();
                // With a recorded file, the owner first drops the video player and then receives
                // the handle to save.
                if (videoHandle != null) {
                    // clear the old player and release the related resources.
                    screenOwner.commandRequest(RESET_VIDEO_CONTROLLER_CMD, null);

                    screenOwner.commandRequest(SAVE_VIDEO_HANDLE_CMD,
                            videoHandle);
                } else {
                    // no value to be saved. Drop the video elements so they
                    // get recreated.
                    videoViewFinder = null;
                    videoComponent = null;
                    cameraMode = VIDEO_MODE;
                    getContentPane().remove(getIconsPane().getPanel());
                }
            } catch (MediaException x) {
                x.printStackTrace();
            } finally {
                // The recording flag is cleared even if the stop failed. prevSnapShot is cleared
                // so that "review last" refers to the video.
                videoIsRecording = false;
                if (videoHandle != null) {
                    getIconsPane().setRecordIndicator(videoIsRecording);
                }
                prevSnapShot = null;
            }
        }
    }

    /**
     * <p>Used to determine if the video capture should be stopped after a set
     * amount of time.</p>
     * @return boolean - True if the video should be stopped momentarily; false
     * if the video should not be stopped after a set amount of time.
     */
    private boolean isTimeLimitedVideoCapture() {
        // Only the "voice_message" limit makes a recording stop on its own. "no_limit" and
        // "video_high_res" run until stopped.
        return "voice_message".equals(
                CameraControls.getVideoLengthLimit());
    }

    /**
     * <p>Sets this instance to start recording the video and starts the
     * capture.</p>
     */
    private void startRecordingVideo() {
        if (!videoIsRecording) {
            try {
                // After a recording without a file, the viewfinder was dropped, so it is rebuilt
                // and laid out here before recording starts.
                if (videoViewFinder == null) {
                    getContentPane().remove(getIconsPane().getPanel());

                    setupVideoViewfinder();
                    addCameraComponent();

                    videoViewFinder.turnOnCamera();
                }
                disableMenuItems();
                // The flag and the mode are set before the capture starts. The catch below resets
                // the flag if starting fails.
                videoIsRecording = true;

                cameraMode = RECORDING_VIDEO;

                videoHandle = videoViewFinder.startRecordingVideo();
                // The handle becomes the "review last" target as soon as recording starts.
                prevVideo = videoHandle;

                if (isTimeLimitedVideoCapture()) {
                    // Stop the recording after a fixed time.
                    // Units are in milliseconds.
                    recordingTimer = new Timer();
                    recordingTimer.schedule(new TimerTask() {
                        public void run() {
                            stopRecordingVideo();
                        }
                    }, 9990L);
                }

                getIconsPane().setRecordIndicator(videoIsRecording);
            } catch (MediaException iev) {
                enableMenuItems();

                iev.printStackTrace();
                // If video recording cannot start, the screen falls back to a fresh picture
                // controller. The owner is handed the new controller.
                try {
                    // Fall back to the picture camera.
                    setCameraController(new CameraController());
                    setupCameraViewfinder();
                    componentPanel.add(cameraComponent, BorderLayout.CENTER);
                    cameraViewFinder.turnOnCamera();

                    screenOwner.commandRequest(RESET_CAMERA_CONTROLLER_CMD,
                            cameraController);

                    cameraMode = PICTURE_MODE;
                    rightMenu = null;
                    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                            createLeftMenu(),
                            createRightMenu()}));
                } catch (MediaException x) {
                    x.printStackTrace();
                } finally {
                    videoIsRecording = false;
                    // The record indicator is switched off even when the fallback fails.
                    getIconsPane().setRecordIndicator(videoIsRecording);
                }
            }
        }
    }

    /**
     * <p>Creates the left menu of the camera GUI, which is used to start a
     * camera action.</p>
     * @return The left menu for the menu bar.
     */
    private JMenu createLeftMenu() {

        // Capture ...
        String label = resources.getString("Video");
        String command = NEW_VIDEO_CMD;

        // When switching away from video is not allowed, an empty menu is returned.
        if (cameraMode == VIDEO_MODE) {
            getIconsPane().setCameraTitle(resources.getString("Video"));

            if (!allowPicture) {
                return new JMenu();
            }
            label = resources.getString("Camera");
            command = NEW_PICTURE_CMD;
        } else if (cameraMode == RECORDING_VIDEO) {
            label = resources.getString("Stop");
            command = CameraScreen.SELECT_CMD;
        } else if (cameraMode == PICTURE_MODE) {
            getIconsPane().setCameraTitle(resources.getString("Camera"));

            // When switching to video is not allowed, an empty menu is returned.
            if (!allowVideo) {
                return new JMenu();
            }
        }

        leftMenu = ScreenMenus.createSingleMenu(label, command, this);
        return leftMenu;
    }

    /**
     * Creates the right menu of the menu bar used by the viewfinder.
     * @return JMenu - Right menu to go in the menu bar.
     */
    private JMenu createRightMenu() {
        // The menu is built once and cached. Its items depend on cameraMode at build time, so
        // every mode switch clears rightMenu to force a rebuild.
        if (rightMenu == null) {
            rightMenu = new JMenu(resources.getString("Options"));

            // Toggle the right menu those items that depend on the camera
            // mode.
            rightMenu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent event) {
                }

                public void menuDeselected(MenuEvent event) {
                }

                // Each time the menu opens, the mode item and the resolution radio items are
                // re-synced with the current state.
                public void menuSelected(MenuEvent event) {
                    toggleRightMenuItems();

                    if (cameraMode == VIDEO_MODE) {
                        getIconsPane().setCameraTitle(
                                resources.getString("Video"));
                    } else {
                        getIconsPane().setCameraTitle(
                                resources.getString("Camera"));
                    }
                }
            });

            // delay timer item is only in camera mode
            if (cameraMode == PICTURE_MODE) {
                ScreenMenus.addMenuItem(rightMenu,
                        resources.getString("DelayTimer"),
                        DELAY_TIMER_CMD,
                        this);
            }

            // In picture mode the submenu is shown only when resolution control is available. In
            // video mode it always holds the length-limit items.
            JMenu submenu = new JMenu(resources.getString("SetSize"));

            // menu items may not be added if the camera doen't support
            // different resolution settings.
            if (cameraControls.isStillResolutionControlAvailable()) {
                rightMenu.add(submenu);

                if (cameraMode == PICTURE_MODE) {
                    highResolutionMenuItem =
                            new JRadioButtonMenuItem(
                            resources.getString("HighResolution"));
                    highResolutionMenuItem.addActionListener(this);
                    highResolutionMenuItem.setActionCommand(HIGH_RES_CMD);
                    submenu.add(highResolutionMenuItem);

                    emailMenuItem =
                            new JRadioButtonMenuItem(
                            resources.getString("Email"));
                    emailMenuItem.setActionCommand(EMAIL_RES_CMD);
                    emailMenuItem.addActionListener(this);
                    // Email is selected first, so it stays selected when the stored setting is
                    // none of the three known values.
                    emailMenuItem.setSelected(true);
                    submenu.add(emailMenuItem);

                    pictureMenuItem =
                            new JRadioButtonMenuItem(
                            resources.getString("Picture"));
                    pictureMenuItem.addActionListener(this);
                    pictureMenuItem.setActionCommand(PICTURE_RES_CMD);
                    submenu.add(pictureMenuItem);

                    ButtonGroup buttonGrp = new ButtonGroup();
                    buttonGrp.add(highResolutionMenuItem);
                    buttonGrp.add(emailMenuItem);
                    buttonGrp.add(pictureMenuItem);

                    String setting = cameraControls.getResolutionSetting();
                    if ("large".equals(setting)) {
                        highResolutionMenuItem.setSelected(true);
                    } else if ("medium".equals(setting)) {
                        emailMenuItem.setSelected(true);
                    } else if ("small".equals(setting)) {
                        pictureMenuItem.setSelected(true);
                    }
                }
            }

            // only video can have video length limits
            if (cameraMode == VIDEO_MODE) {
                videoMessageItem =
                        new JRadioButtonMenuItem(
                        resources.getString("VideoMessage"));
                videoMessageItem.setActionCommand(VIDEO_MESSAGE_CMD);
                videoMessageItem.addActionListener(this);
                submenu.add(videoMessageItem);

                JRadioButtonMenuItem noLimitItem =
                        new JRadioButtonMenuItem(
                        resources.getString("NoLimit"));
                noLimitItem.setActionCommand(NO_LIMIT_VIDEO_CMD);
                noLimitItem.addActionListener(this);
                submenu.add(noLimitItem);

                JRadioButtonMenuItem noLimitHighQualityItem =
                        new JRadioButtonMenuItem(
                        resources.getString("NoLimitHQ"));
                noLimitHighQualityItem.addActionListener(this);
                // The high-quality video item reuses HIGH_RES_CMD. actionPerformed() tells it
                // apart from the picture item by cameraMode.
                noLimitHighQualityItem.setActionCommand(HIGH_RES_CMD);
                submenu.add(noLimitHighQualityItem);

                ButtonGroup buttonGrp = new ButtonGroup();
                buttonGrp.add(noLimitItem);
                buttonGrp.add(videoMessageItem);
                buttonGrp.add(noLimitHighQualityItem);

                String setting = CameraControls.getVideoLengthLimit();
                if ("no_limit".equals(setting)) {
                    noLimitItem.setSelected(true);
                } else if ("voice_message".equals(setting)) {
                    videoMessageItem.setSelected(true);
                } else if ("video_high_res".equals(setting)) {
                    noLimitHighQualityItem.setSelected(true);
                } else {
                    // Default to Video Message.
                    videoMessageItem.setSelected(true);
                }

                rightMenu.add(submenu);
            }

            // night mode only available for some players
            if (cameraControls.isNightModeControlAvailable()) {
                JMenu nightModeSubMenu =
                        new JMenu(resources.getString("NightMode"));
                rightMenu.add(nightModeSubMenu);

                JRadioButtonMenuItem nightModeOnMenuItem =
                        new JRadioButtonMenuItem(resources.getString("On"));
                nightModeOnMenuItem.setActionCommand(NIGHT_MODE_ON_CMD);
                nightModeOnMenuItem.addActionListener(this);
                nightModeSubMenu.add(nightModeOnMenuItem);

                JRadioButtonMenuItem nightModeOffMenuItem =
                        new JRadioButtonMenuItem(resources.getString("Off"));
                nightModeOffMenuItem.setActionCommand(NIGHT_MODE_OFF_CMD);
                nightModeOffMenuItem.addActionListener(this);
                nightModeSubMenu.add(nightModeOffMenuItem);

                ButtonGroup buttonGrp = new ButtonGroup();
                buttonGrp.add(nightModeOnMenuItem);
                buttonGrp.add(nightModeOffMenuItem);

                if (cameraControls.isNightModeOn()) {
                    nightModeOnMenuItem.setSelected(true);
                } else {
                    nightModeOffMenuItem.setSelected(true);
                }
            }

            // flash support
            if (cameraControls.isFlashControlAvailable()) {
                JMenu flashSubMenu = new JMenu(resources.getString("Flash"));
                rightMenu.add(flashSubMenu);

                flashOnItem =
                        new JRadioButtonMenuItem(resources.getString("On"));
                flashOnItem.setActionCommand(FLASH_ON_CMD);
                flashOnItem.addActionListener(this);
                flashSubMenu.add(flashOnItem);

                flashOffItem =
                        new JRadioButtonMenuItem(resources.getString("Off"));
                flashOffItem.setActionCommand(FLASH_OFF_CMD);
                flashOffItem.addActionListener(this);
                flashSubMenu.add(flashOffItem);

                flashAutoItem =
                        new JRadioButtonMenuItem(resources.getString("Auto"));
                flashAutoItem.setActionCommand(FLASH_AUTO_CMD);
                flashAutoItem.addActionListener(this);
                flashSubMenu.add(flashAutoItem);

                ButtonGroup buttonGrp = new ButtonGroup();
                buttonGrp.add(flashOnItem);
                buttonGrp.add(flashOffItem);
                buttonGrp.add(flashAutoItem);

                updateFlashMenuItem();
            }

            // auto exposure support
            if (cameraControls.isExposureControlAvailable()) {
                ScreenMenus.addMenuItem(rightMenu,
                        resources.getString("AutoExposure"),
                        AUTO_EXPOSURE_CMD,
                        this);
            }

            ScreenMenus.addMenuItem(rightMenu,
                    resources.getString("ResetAll"),
                    RESET_ALL_CMD,
                    this);

            // switch camera mode
            if (cameraMode == PICTURE_MODE) {
                if (allowVideo)
                    cameraModeMenuItem =
                            ScreenMenus.addMenuItem(rightMenu,
                            resources.getString("NewVideo"),
                            NEW_VIDEO_CMD,
                            this);
            } else if (cameraMode == VIDEO_MODE) {
                if (allowPicture)
                    cameraModeMenuItem =
                            ScreenMenus.addMenuItem(rightMenu,
                            resources.getString("NewPicture"),
                            NEW_PICTURE_CMD,
                            this);
            } else {
                System.err.println("Unknown camera mode");
            }

            // Add the "review last" menu item, only if there was a picture
            // or video taken in the current camera mode.
            this.reviewLastMenuItem =
                    new JMenuItem(resources.getString("ReviewLast"));
            this.reviewLastMenuItem.setActionCommand(REVIEW_LAST_CMD);
            this.reviewLastMenuItem.addActionListener(this);
            // The item is shown only when the remembered media matches the current mode. A picture
            // taken later inserts it at REVIEW_LAST_ITEM_INDEX.
            if ((this.prevSnapShot != null && cameraMode == PICTURE_MODE)
                    || (this.prevVideo != null && cameraMode == VIDEO_MODE)) {
                rightMenu.add(this.reviewLastMenuItem);
            }

            ScreenMenus.addMenuItem(rightMenu,
                    resources.getString("Help"),
                    HELP_CMD,
                    this);

        }

        return rightMenu;
    }

    /**
     * Updates the state of the flash mode menu item.
     */
    private void updateFlashMenuItem() {
        // A setting outside these three values leaves the current flash selection unchanged.
        switch (cameraControls.getFlashSetting()) {
        case 1:
            flashOffItem.setSelected(true);
            break;
        case 4:
            flashOnItem.setSelected(true);
            break;
        case 2:
            flashAutoItem.setSelected(true);
            break;
        }
    }

    /**
     * Toggles those items in the right menu that depend on the camera mode:
     * the mode switch item and, in picture mode, the resolution selection.
     */
    private void toggleRightMenuItems() {

        if (cameraModeMenuItem != null) {
            // The label and command are swapped in place, so the item always offers the other
            // mode.
            if ((cameraMode == PICTURE_MODE) && allowVideo) {
                // Toggle the New Video / New Picture mode label
                cameraModeMenuItem.setText(
                        resources.getString("NewVideo"));
                cameraModeMenuItem.setActionCommand(NEW_VIDEO_CMD);
            } else if ((cameraMode == VIDEO_MODE) && allowPicture) {
                cameraModeMenuItem.setText(
                        resources.getString("NewPicture"));
                cameraModeMenuItem.setActionCommand(NEW_PICTURE_CMD);
            }
        }

        // The resolution can change outside this menu, for example through Reset All, so the
        // selection is read back from the controls.
        if (this.cameraControls != null && cameraMode == PICTURE_MODE) {
            String setting = cameraControls.getResolutionSetting();
            if ("large".equals(setting)) {
                highResolutionMenuItem.setSelected(true);
            } else if ("medium".equals(setting)) {
                emailMenuItem.setSelected(true);
            } else if ("small".equals(setting)) {
                pictureMenuItem.setSelected(true);
            }
        }
    }

    /**
     * Indicates wheteher the taking of a picture should be in a separate thread
     * or reside in the same thread from which this method is invoked.
     * @param takePictureOnSeperateThread - Set to true to have the picture
     * taking be done on a separate thread; or set to false to have the picture
     * taking be done in the same thread from which this method is invoked.
     */
    public void setTakePictureOnSeperateThread(boolean takePictureOnSeperateThread) {
        this.takePictureOnSeperateThread = takePictureOnSeperateThread;
    }

    /**
     * The bundle pattern receives the picture name as its first argument.
     */
    final String getSavedPictureString(String pictureName) {
        return MessageFormat.format(resources.getString("SavedPicture"),
                new String[] {pictureName});
    }

    /**
     * Implementation for <code>java.awt.event.ActionListener</code>.
     * This is used to send commands from the UI to this class and the
     * controllers.
     * @param event - The event received from the UI.
     */
    public void actionPerformed(ActionEvent event) {

        final String actCmd = event.getActionCommand();

        if (SELECT_CMD.equals(actCmd) && cameraMode == PICTURE_MODE) {
            preTakePicture(actCmd);
        } else if (SELECT_CMD.equals(actCmd) && cameraMode == VIDEO_MODE) {
            // Transistioning from video to video recording
            cameraMode = RECORDING_VIDEO;
            setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                    createLeftMenu(),
                    createRightMenu()}));
            startRecordingVideo();
        } else if (SELECT_CMD.equals(actCmd) && cameraMode == RECORDING_VIDEO) {
            stopRecordingVideo();

            // switch camera mode
        } else if (NEW_PICTURE_CMD.equals(actCmd) && cameraMode == VIDEO_MODE) {
            cameraMode = PICTURE_MODE;

            // Clearing rightMenu forces createRightMenu() to rebuild the menu for the new mode.
            // The icons panel is detached here and attached again by addCameraComponent().
            rightMenu = null;
            // Clean up the camera view
            getContentPane().remove(getIconsPane().getPanel());

            try {
                // take the pic on a separate thread.
                setTakePictureOnSeperateThread(true);

                setupCameraViewfinder();
                addCameraComponent();

                // The owner receives the controller only after the viewfinder is set up. On
                // failure the screen is cancelled and the owner is not given the controller.
                screenOwner.commandRequest(RESET_CAMERA_CONTROLLER_CMD,
                        cameraController);
            } catch (MediaException e1) {
                screenOwner.commandRequest(CANCEL_CMD,
                        resources.getString("CameraNotReady"));
                return;
            }
        } else if (NEW_VIDEO_CMD.equals(actCmd) && cameraMode == PICTURE_MODE) {
            cameraMode = VIDEO_MODE;

            rightMenu = null;
            getContentPane().remove(getIconsPane().getPanel());
            // Setup camera view
            try {
                setupVideoViewfinder();
                addCameraComponent();
                videoViewFinder.turnOnCamera();
            } catch (MediaException e) {
                screenOwner.commandRequest(CANCEL_CMD,
                        resources.getString("CameraNotReady"));
                return;
            }

        } else if (CANCEL_CMD.equals(actCmd)) {
            try {
                // Only one viewfinder exists at a time. If both were set, only the camera one is
                // turned off.
                if (cameraViewFinder != null) {
                    cameraViewFinder.turnOffCamera();
                } else if (videoViewFinder != null) {
                    videoViewFinder.turnOffCamera();
                }
                screenOwner.commandRequest(actCmd, null);
            } catch (MediaException x) {
                x.printStackTrace();

                // Just exit the camera, and be sure we cancel.
                screenOwner.commandRequest(CANCEL_CMD, null);
            }

        } else if (UP_CMD.equals(actCmd)) {
            if (cameraControls.isZoomControlAvailable()) {
                cameraControls.setZoom(-1001);
            }
        } else if (DOWN_CMD.equals(actCmd)) {
            if (cameraControls.isZoomControlAvailable()) {
                cameraControls.setZoom(-1002);
            }
        } else if (LEFT_CMD.equals(actCmd)) {
            cameraControls.setExposureLeft();
        } else if (RIGHT_CMD.equals(actCmd)) {
            cameraControls.setExposureRight();
        } else if (STAR_CMD.equals(actCmd)) {
            cameraControls.cycleFlashMode();
            // The camera cycles the flash mode itself, so the radio items are re-synced from the
            // controls.
            updateFlashMenuItem();
        } else if (FLASH_ON_CMD.equals(actCmd)) {
            // The flash values match updateFlashMenuItem(): 4 selects On, 1 selects Off and 2
            // selects Auto.
            cameraControls.setFlash(4);
        } else if (FLASH_OFF_CMD.equals(actCmd)) {
            cameraControls.setFlash(1);
        } else if (FLASH_AUTO_CMD.equals(actCmd)) {
            cameraControls.setFlash(2);
        } else if (NIGHT_MODE_ON_CMD.equals(actCmd)) {
            cameraControls.setNightMode(true);
        } else if (NIGHT_MODE_OFF_CMD.equals(actCmd)) {
            cameraControls.setNightMode(false);
        } else if (AUTO_EXPOSURE_CMD.equals(actCmd)) {
            cameraControls.setAutoExposure();
        } else if (HIGH_RES_CMD.equals(actCmd)) {
            // In RECORDING_VIDEO neither branch applies, so the command has no effect.
            if (cameraMode == PICTURE_MODE) {
                cameraControls.setResolution("large");
            } else if (cameraMode == VIDEO_MODE) {
                String limit = CameraControls.getVideoLengthLimit();
                // A null limit also rebuilds the player, and so does any value other than
                // "video_high_res".
                if (limit == null ||
                        !limit.equals("video_high_res")) {
                    // Rebuild the player for high resolution video.
                    recreateVideoPlayer("video_high_res");
                }
            }
        } else if (EMAIL_RES_CMD.equals(actCmd)) {
            cameraControls.setResolution("medium");
        } else if (actCmd.equals(PICTURE_RES_CMD)) {
            cameraControls.setResolution("small");
        } else if (RESET_ALL_CMD.equals(actCmd)) {
            cameraControls.resetAll();
            updateFlashMenuItem();

            if (cameraMode == VIDEO_MODE) {
                // Return to the video message limit; the high resolution
                // player has to be rebuilt for that.
                String limit = CameraControls.getVideoLengthLimit();
                // For example, "no_limit" becomes "voice_message" without a rebuild, and
                // "voice_message" stays as it is. "video_high_res" or null rebuilds the player
                // with "voice_message".
                if (limit != null &&
                        !limit.equals("video_high_res")) {
                    if (limit.equals("no_limit")) {
                        CameraControls.setVideoLengthLimit(
                                "voice_message");
                        videoMessageItem.setSelected(true);
                    }
                } else {
                    recreateVideoPlayer("voice_message");
                }
            }
        } else if (REVIEW_LAST_CMD.equals(actCmd)) {
            viewPrevMedia();
        } else if (DELAY_TIMER_CMD.equals(actCmd)) {
            // The delay timer runs on its own thread, which waits for the icon animation (if any)
            // before taking the picture. This keeps the event thread free during the countdown.
            final Thread animateThread = getIconsPane().activateTimer();
            Thread thread =
                    new Thread() {

                        public void run() {
                            if (animateThread != null) {
                                try {
                                    // An interrupted wait skips the rest of the countdown and
                                    // takes the picture at once.
                                    animateThread.join();
                                } catch (InterruptedException x) {
                                }
                            }
                            try {
                                preTakePicture(actCmd);
                            } catch (OutOfMemoryError oom) {
                                screenOwner.commandRequest(CANCEL_CMD,
                                        resources.getString("OutOfMemory"));
                            }
                        }
                    };
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        } else if (VIDEO_MESSAGE_CMD == actCmd) {
            String limit = CameraControls.getVideoLengthLimit();
            // Switching between "voice_message" and "no_limit" only changes the stored limit.
            // Leaving "video_high_res", or a null limit, rebuilds the player.
            if (limit != null &&
                    !limit.equals("video_high_res")) {
                if (limit.equals("no_limit")) {
                    CameraControls.setVideoLengthLimit(
                            "voice_message");
                }
            } else {
                recreateVideoPlayer("voice_message");
            }
        } else if (NO_LIMIT_VIDEO_CMD == actCmd) {
            String limit = CameraControls.getVideoLengthLimit();
            // For example, with "video_high_res" stored, choosing No Limit rebuilds the player
            // with "no_limit".
            if (limit != null &&
                    !limit.equals("video_high_res")) {
                if (limit.equals("voice_message")) {
                    CameraControls.setVideoLengthLimit(
                            "no_limit");
                }
            } else {
                recreateVideoPlayer("no_limit");
            }
        } else if (actCmd.equals(HELP_CMD)) {
            this.showHelp();
        }
    }

    /**
     * <p>Recreates the video view finder and controls.</p>
     * @param limit - The desired video capture limit for the video screen
     * icons panel to use.
     */
    private void recreateVideoPlayer(String limit) {
        // The limit is stored before the teardown because setupVideoViewfinder() and
        // createRightMenu() read it back.
        CameraControls.setVideoLengthLimit(limit);

        try {
            if (videoViewFinder != null) {
                videoViewFinder.turnOffCamera();
                videoViewFinder.closeCamera();

                videoViewFinder = null;
            }
            if (videoComponent != null) {
                videoComponent.removeKeyListener(getCameraKeyListener());
                componentPanel.remove(videoComponent);

                videoComponent = null;
            }
            // The right menu is rebuilt so its radio items show the new limit.
            rightMenu = null;
            getContentPane().remove(getIconsPane().getPanel());

            setupVideoViewfinder();
            addCameraComponent();

            videoViewFinder.turnOnCamera();
        } catch (MediaException x) {
            x.printStackTrace();
            screenOwner.commandRequest(CANCEL_CMD,
                    resources.getString("CameraNotReady"));
        }
    }

    /**
     * <p>Checks to see if the camera is ready to take a picture, and if it is,
     * it then takes it.</p>
     * @param cmd - The command from which this method is invoked.
     */
    private void preTakePicture(final String cmd) {
        // cameraInUse is set before the readiness check, so a second press arriving meanwhile is
        // ignored. Every branch that does not start a capture clears the flag again. After a
        // successful start, the capture paths in takePicture() clear it.
        if (!this.cameraInUse) {
            setCameraInUse(true);

            // A readiness of 0 starts the capture. A readiness of 1 shows the flash-not-ready
            // popup, and 2 shows the camera-not-ready popup. Any other value is only logged.
            int value = cameraViewFinder.getCameraReadiness();

            switch (value) {
            case 0:
                // The capture runs on a worker thread, away from the key or menu thread that asked
                // for it.
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        takePicture(cmd);
                    }
                });
                break;
            case 1:
                new PopupWindow(resources.getString("FlashNotReady"), true);
                setCameraInUse(false);
                break;
            case 2:
                new PopupWindow(resources.getString("CameraNotReady"), true);
                setCameraInUse(false);
                break;
            default:
                setCameraInUse(false);
                System.err.println("CameraScreen.actionPerformed()"
                        + " taking picture: unexpected getCameraReadiness "
                        + "return " + value);
            }
        }
    }

    /**
     * <p>Displays help for the camera screen.</p>
     */
    public void showHelp() {
        String helpKey = "HelpViewScreen";
        if (this.cameraMode == VIDEO_MODE) {
            helpKey = "HelpVideoViewScreen";
        }

        CommonHelpPane.displayHelp(getParent(), resources, "Camera", helpKey);
    }

    /**
     * <p>Takes a picture; either on a separate thread or on the same thread from
     * which this method is invoked.</p>
     * @param cmd - The command used to determine what to do once the picture is
     * taken.
     */
    private void takePicture(final String cmd) {

        if (takePictureOnSeperateThread) {
            try {
                final Snapshot snapshot = cameraViewFinder.takePictureThreaded();

                if (!performScreenTransition) {
                    // A failed capture leaves the screen on the camera. The viewfinder is turned
                    // off and on to restart it, any error from that is ignored, and the in-use
                    // flag is released.
                    if (snapshot == null || snapshot.getHandle() == null) {
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                try {
                                    cameraViewFinder.turnOffCamera();
                                    cameraViewFinder.turnOnCamera();
                                } catch (Exception x) {
                                }

                                setCameraInUse(false);
                            }
                        });
                        return;
                    } else {
                        // Without a camera component there is no viewfinder to restart. The
                        // snapshot is only remembered for "review last".
                        if (cameraComponent == null) {
                            this.setCameraInUse(false);

                            this.prevSnapShot = snapshot;
                            this.prevVideo = null;

                            return;
                        }

                        try {
                            // The camera is turned off here and back on by the thread below. If
                            // either step fails, the owner is told to cancel with the
                            // out-of-memory message.
                            cameraViewFinder.turnOffCamera();
                        } catch (Throwable t) {
                            System.err.println("Exception Received "
                                    + t);
                            screenOwner.commandRequest(CANCEL_CMD,
                                    resources.getString("OutOfMemory"));
                        }

                        Thread thread = new Thread() {
                            public void run() {
                                // prepare the popupwindow message.
                                final String picSaved =
                                        getSavedPictureString(snapshot.getName());

                                try {
                                    cameraViewFinder.turnOnCamera();
                                } catch (Throwable t) {
                                    System.err.println("Exception Received "
                                            + t);
                                    screenOwner.commandRequest(CANCEL_CMD,
                                            resources.getString("OutOfMemory"));
                                }

                                // A new picture replaces any earlier picture or video as the
                                // "review last" target.
                                prevSnapShot = snapshot;
                                prevVideo = null;

                                EventQueue.invokeLater(new Runnable() {
                                    public void run() {
                                        // Add the "review last" menu item if it
                                        // wasn't already added.
                                        if (rightMenu.getItem(
                                                    REVIEW_LAST_ITEM_INDEX) !=
                                                reviewLastMenuItem) {
                                            rightMenu.insert(
                                                    reviewLastMenuItem,
                                                    REVIEW_LAST_ITEM_INDEX);
                                        }

                                        // show the popup message.
                                        new PopupWindow(picSaved, true);
                                        // The camera is released only after the "saved" popup has
                                        // been created on the event queue.
                                        setCameraInUse(false);
                                    }
                                });
                            }
                        };
                        thread.setPriority(Thread.NORM_PRIORITY);
                        thread.start();

                        return;

                    }
                }
                if (null == snapshot || snapshot.getHandle() == null) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                cameraViewFinder.turnOffCamera();
                                cameraViewFinder.turnOnCamera();
                            } catch (Exception x) { // Sink out exception stuff.
                            }

                            setCameraInUse(false);
                        }
                    });
                    return;
                }

                if (this.cameraComponent != null) {
                    Thread thread = new Thread() {
                        public void run() {
                            // prepare the popupwindow message.
                            final String picSaved =
                                    getSavedPictureString(snapshot.getName());

                            new PopupWindow(picSaved, true).addPopupClosedListener(
                                    new PopupClosedListener() {
                                public void popupClosed() {
                                    componentPanel.repaint();
                                    // The camera is closed and its component removed only after
                                    // the popup closes. The Snapshot is then handed over on the
                                    // event queue.
                                    cameraViewFinder.closeCamera();
                                    componentPanel.remove(cameraComponent);

                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            // Send the snapshot back thru the
                                            // screen.
                                            screenOwner.commandRequest(SET_IMAGE_SNAPSHOT,
                                                    snapshot);

                                            // Allow the camera menu and mode
                                            // to
                                            // be changed.
                                            setCameraInUse(false);
                                        }
                                    });
                                }
                            });
                        }
                    };
                    thread.setPriority(Thread.NORM_PRIORITY);
                    thread.start();

                    // The owner gets the command with a null argument right away. The Snapshot
                    // follows later as SET_IMAGE_SNAPSHOT, once the user closes the popup.
                    screenOwner.commandRequest(cmd, null);

                    // Removing the listener keeps the record key from starting another capture on
                    // this viewfinder.
                    cameraComponent.removeKeyListener(getCameraKeyListener());
                } else {
                    // No camera component means nothing is left to hand over, so only the in-use
                    // flag is released.
                    this.setCameraInUse(false);
                }
            } catch (OutOfMemoryError oom) {
                screenOwner.commandRequest(CANCEL_CMD,
                        resources.getString("OutOfMemory"));
            }
        } else {
            try {
                // On this path the owner receives the picture Handle, posted on the event queue.
                // Nothing is sent when the handle is null.
                final Handle img = cameraViewFinder.takePicture();
                if (img != null) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            screenOwner.commandRequest(cmd, img);
                            setCameraInUse(false);
                        }
                    });
                    cameraComponent.removeKeyListener(getCameraKeyListener());
                } else {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            setCameraInUse(false);
                        }
                    });
                }
            } catch (OutOfMemoryError oom) {
                screenOwner.commandRequest(CANCEL_CMD,
                        resources.getString("OutOfMemory"));
            }
        }

    }

    /**
     * <p>Marks the camera as in use while a picture is taken, so that the
     * menus can't change the camera meanwhile.</p>
     * @param value - True to set the camera "in use" and disable the menus;
     * false to set it "not in use", enable the menus and reset the timer icon.
     */
    final void setCameraInUse(boolean value) {
        // While the camera is in use, the left menu and the mode switch item are disabled, so the
        // mode cannot change during a capture.
        this.cameraInUse = value;
        if (leftMenu != null) {
            leftMenu.setEnabled(!this.cameraInUse);
        }
        if (this.cameraModeMenuItem != null) {
            cameraModeMenuItem.setEnabled(!this.cameraInUse);
        }
        if (!this.cameraInUse) {
            // indicate that the timer icon is no longer in use.
            getIconsPane().updateIcon(3,
                    0,
                    false);
        }
    }

    /**
     * Disable the right menu while video is recording.
     */
    private void disableMenuItems() {
        // rightMenu is null until the first layout and after each mode switch. The call is then
        // skipped.
        if (this.rightMenu != null) {
            this.rightMenu.setEnabled(false);
        }
    }

    /**
     * Enable the right menu again once video recording stops.
     */
    private void enableMenuItems() {
        if (this.rightMenu != null) {
            this.rightMenu.setEnabled(true);
        }
    }

    /**
     * Deals with showing the previously recorded image or video. It will
     * release the camera and video controllers, if they are being used.
     */
    private void viewPrevMedia() {
        // Both viewfinders are released before the review screen opens. If turning the camera off
        // fails, cancel is still sent and the camera is still closed.
        if (cameraViewFinder != null) {
            if (cameraComponent != null) {
                cameraComponent.removeKeyListener(getCameraKeyListener());
            }

            try {
                cameraViewFinder.turnOffCamera();
            } catch (MediaException x) {
                x.printStackTrace();

                screenOwner.commandRequest(CANCEL_CMD, null);
            }

            cameraViewFinder.closeCamera();
            componentPanel.remove(cameraComponent);
        }
        if (videoViewFinder != null) {
            if (videoComponent != null) {
                videoComponent.removeKeyListener(getCameraKeyListener());
            }

            try {
                videoViewFinder.turnOffCamera();
                videoViewFinder.closeCamera();
                componentPanel.remove(videoComponent);
            } catch (MediaException x) {
                x.printStackTrace();

                screenOwner.commandRequest(CANCEL_CMD, null);
            }
        }

        // A snapshot takes precedence. Each capture path clears the other reference, so normally
        // only one of them is set.
        if (prevSnapShot != null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    // Full-screen mode is left on the first screen device before the review panel
                    // opens.
                    GraphicsDevice device = environment.getScreenDevices()[0];
                    device.setFullScreenWindow(null);

                    // Go to the review panel
                    screenOwner.commandRequest(REVIEW_LAST_CMD, prevSnapShot);
                }
            });
        } else if (prevVideo != null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenOwner.commandRequest(REVIEW_VIDEO_CMD, prevVideo);
                }
            });
        }
    }

    /**
     * <p>Asks the internal camera player to release the camera.</p>
     */
    public void handlePauseXlet() {
        synchronized (internalCameraPlayer) {
            // notifyAll() needs the player's monitor.
            internalCameraPlayer.pausePlayer();
        }
    }

    /**
     * <p>Asks the internal camera player to turn the camera back on.</p>
     */
    public void handleStartXlet() {
        synchronized (internalCameraPlayer) {
            // notifyAll() needs the player's monitor.
            internalCameraPlayer.restartPlayer();
        }
    }

    /**
     * This is the thread that starts, pauses and restarts the camera,
     * working through a queue of commands.
     */
    private class InternalCameraPlayer implements Runnable {

        // Constants identifying the commands to be sent to the player
        private final int NO_CMD = -1;
        private final int START_PLAYER = 0;
        private final int PAUSE_PLAYER = 1;
        private final int RESTART_PLAYER = 2;

        // Pending player commands
        private LinkedList commands = new LinkedList();

        /**
         * Actual run() method inherited from Runnable.
         */
        public void run() {
            while (true) {

                int cmd;
                synchronized (this) {
                    // Every wake-up, including an interrupt, goes back to the queue check, so the
                    // thread only leaves this loop holding a real command. It sleeps again only
                    // when the queue is empty.
                    while ((cmd = getCommand()) == NO_CMD) {
                        try {
                            wait();
                        } catch (InterruptedException x) {
                            // No work to do...
                        }
                    }
                }

                // The command runs after the monitor is released. A slow camera start therefore
                // does not block handlePauseXlet() or handleStartXlet() from queuing the next
                // command.
                switch (cmd) {
                case START_PLAYER:
                    startCameraPlayer();
                    break;
                case PAUSE_PLAYER:
                    pauseCameraPlayer();
                    break;
                case RESTART_PLAYER:
                    restartCameraPlayer();
                    break;
                }
            }
        }

        /**
         * Turns the camera back on, recreating the viewfinder if needed.
         */
        private void restartCameraPlayer() {
            // The current mode's viewfinder is rebuilt if the pause dropped it. Otherwise the
            // existing one is turned back on.
            startProgressMonitor();

            if ((cameraViewFinder == null && cameraMode == PICTURE_MODE)
                    || (videoViewFinder == null && cameraMode == VIDEO_MODE)) {
                try {
                    if (cameraMode == PICTURE_MODE) {
                        if (cameraViewFinder != null) {
                            if (cameraComponent != null) {
                                cameraComponent.requestFocus();
                            }
                            cameraViewFinder.turnOnCamera();
                        } else {
                            setupCameraViewfinder();
                            addCameraComponent();
                        }
                    } else if (cameraMode == VIDEO_MODE) {
                        if (videoViewFinder == null) {
                            setupVideoViewfinder();
                            addCameraComponent();

                            videoViewFinder.turnOnCamera();
                        } else {
                            if (videoComponent != null) {
                                videoComponent.requestFocus();
                            }
                            videoViewFinder.turnOnCamera();
                        }
                    } else {
                        screenOwner.commandRequest(CANCEL_CMD, null);
                    }
                } catch (MediaException x) {
                    screenOwner.commandRequest(CANCEL_CMD,
                            resources.getString("CameraNotReady"));
                } finally {
                    stopProgressMonitor();
                }
            } else {
                try {
                    if (cameraViewFinder != null) {
                        if (cameraComponent != null) {
                            cameraComponent.requestFocus();
                        }
                        cameraViewFinder.turnOnCamera();
                    } else if (videoViewFinder != null) {
                        if (videoComponent != null) {
                            videoComponent.requestFocus();
                        }
                        videoViewFinder.turnOnCamera();
                    }
                } catch (MediaException x) {
                    screenOwner.commandRequest(CANCEL_CMD,
                            resources.getString("CameraNotReady"));
                } finally {
                    stopProgressMonitor();
                }
            }
        }

        /**
         * <p>This is a convenience method to shutdown the camera and send any
         * recorded video back to the reference screen for the camera
         * app.</p>
         */
        private void pauseCameraPlayer() {
            // Pausing during a recording stops it and hands the file to the owner. The video
            // pieces and the menu are then dropped, so a restart rebuilds them in VIDEO_MODE.
            if (isRecordingVideo()) {
                stopRecordingVideo();

                cameraMode = VIDEO_MODE;
                getContentPane().remove(getIconsPane().getPanel());

                videoViewFinder = null;
                videoComponent = null;
                rightMenu = null;
            } else {
                try {
                    if (cameraViewFinder != null) {
                        cameraViewFinder.turnOffCamera();
                        // The controller is closed on pause. A restart builds a new ViewFinder
                        // around the same controller.
                        if (cameraController != null) {
                            cameraController.cameraClose();
                        }
                        cameraComponent.removeKeyListener(
                                getCameraKeyListener());
                        componentPanel.remove(cameraComponent);

                        cameraViewFinder = null;
                        cameraComponent = null;
                    } else if (videoViewFinder != null) {
                        videoViewFinder.turnOffCamera();
                        videoViewFinder.closeCamera();
                        videoComponent.removeKeyListener(getCameraKeyListener());
                        componentPanel.remove(videoComponent);

                        videoViewFinder = null;
                        videoComponent = null;
                    }
                    // The icons panel and the right menu are dropped, so the restart lays them out
                    // again.
                    getContentPane().remove(getIconsPane().getPanel());
                    rightMenu = null;
                } catch (MediaException x) {
                    screenOwner.commandRequest(CANCEL_CMD, null);
                }
            }
        }

        private void startCameraPlayer() {
            startProgressMonitor();

            try {
                if (cameraMode == PICTURE_MODE) {
                    setupCameraViewfinder();
                } else if (cameraMode == VIDEO_MODE) {
                    setupVideoViewfinder();
                } else {
                    // A start in RECORDING_VIDEO mode is treated as a camera failure, and the
                    // owner is told to cancel.
                    throw new MediaException("Unknown camera mode");
                }
            } catch (MediaException x) {
                screenOwner.commandRequest(CANCEL_CMD,
                        resources.getString("CameraNotReady"));
                stopProgressMonitor();
                return;
            }
            addCameraComponent();

            // Only the video viewfinder is turned on here after the layout.
            if (CameraScreen.this.cameraMode == VIDEO_MODE) {

                try {
                    videoViewFinder.turnOnCamera();
                } catch (MediaException x) {
                    x.printStackTrace();

                    screenOwner.commandRequest(CANCEL_CMD,
                            resources.getString("CameraNotReady"));
                }
            }
            stopProgressMonitor();
        }

        /**
         * <p>This will start up the progress monitor for the camera application.
         * </p>.
         */
        private void startProgressMonitor() {
            // Each start replaces any earlier monitor reference.
            pm = new ProgressChooserMonitor(CameraScreen.this,
                    resources.getString("StartingCamera"),
                    resources.getString("PleaseWait"),
                    "",
                    false);
        }

        /**
         * <p>This is a convenience method to shutdown and cleanup objects for
         * the camera progress monitor dialog.</p>
         */
        private void stopProgressMonitor() {
            final ProgressChooserMonitor monitor = pm;
            if (monitor != null) {
                // The dialog is closed, and pm cleared, on the event queue (unless a later start
                // has made the next monitor meanwhile, which its own stop closes).
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        monitor.close();
                        if (pm == monitor) {
                            pm = null;
                        }
                    }
                });
            }
        }

        /**
         * <p>Adds another command to the commands FIFO.</p>
         * @param what - The command to add to the commands list.
         */
        private synchronized void addCommands(int what) {
            // The command is boxed, because the list holds objects.
            commands.add(new Integer(what));
        }

        /**
         * <p>Returns the next command from the FIFO, removing it along
         * the way; NO_CMD if commands is empty.</p>
         * @return int - The command to execute next; or NO_CMD if there are no
         * commands in list.
         */
        private synchronized int getCommand() {
            if (commands.isEmpty()) {
                return NO_CMD;
            }
            // Commands leave in the order they were queued. For example, if START_PLAYER and then
            // PAUSE_PLAYER are queued, the camera is started before it is paused.
            return ((Integer)commands.removeFirst()).intValue();
        }

        /**
         * <p>Tells the internal camera player thread to start up the
         * camera.</p>
         */
        private void startPlayer() {
            // This only queues the command. The worker thread performs the start.
            addCommands(START_PLAYER);
            // notifyAll() requires the caller to hold this object's monitor, otherwise it throws
            // IllegalMonitorStateException. That is why every caller wraps these methods in
            // synchronized (internalCameraPlayer).
            notifyAll();
        }

        /**
         * <p>Tells the internal camera player thread to release the
         * camera.</p>
         */
        private void pausePlayer() {
            addCommands(PAUSE_PLAYER);
            notifyAll();
        }

        /**
         * <p>Tells the internal camera player thread to turn the camera back
         * on.</p>
         */
        private void restartPlayer() {
            addCommands(RESTART_PLAYER);
            notifyAll();
        }
    }
}
