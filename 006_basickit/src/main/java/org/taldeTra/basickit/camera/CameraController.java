package org.taldeTra.basickit.camera;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.swing.JComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.theme.AudioCue;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This class handles interaction with the camera.
 **/
public class CameraController {

    private static final boolean DEBUG = false;

    /**
     * Constant returned by <code>getCameraReadiness()</code> when camera is
     * ready.
     */
    public static final int STATUS_CAMERA_READY = 0;

    /**
     * Constant returned by <code>getCameraReadiness()</code> when the camera
     * flash is not ready.
     */
    public static final int STATUS_FLASH_NOT_READY = 1;

    /** Constant returned by <code>getCameraReadiness()</code> when camera is
     * not ready.
     */
    public static final int STATUS_CAMERA_NOT_READY = 2;

    /**
     * Player for the camera.
     */
    private Player cameraPlayer;

    /**
     * Viewfinder for the camera.
     */
    private JComponent result;

    /**
     * The name of the sound to play when the picture is taken.
     */
    private static final String SHUTTER_SOUND_NAME = "sound.camera.shutter";

    /**
     * Video control for the camera.
     */
    private VideoControl videoControl;

    /**
     * Handles interaction with the camera hardware.
     */
    private CameraControls cameraControls;

    /**
     * Resources for the camera error messages.
     */
    private ResourceBundle resources;

    /**
     * Creates the camera player if it does not exist and returns the
     * viewfinder.
     *
     * @return The object that is the viewfinder.
     * @throws javax.microedition.media.MediaException If any exceptions
     * were caught during the creation of the viewfinder component
     */
    public JComponent createPlayer() throws MediaException {
        // The player is created once and the same viewfinder is returned afterwards. After
        // cameraClose() the player is null, so a new one is created.
        if (cameraPlayer == null) {
            try {
                cameraPlayer = Manager.createPlayer("capture://video");
                cameraPlayer.realize();
                videoControl =
                        (VideoControl) cameraPlayer.getControl("VideoControl");
                // The component returned for "java.awt.Component" is cast to JComponent. A plain
                // AWT component would throw ClassCastException here.
                result = (JComponent)videoControl.initDisplayMode(
                                VideoControl.USE_GUI_PRIMITIVE,
                                "java.awt.Component");
            } catch (IOException e) {
                if (DEBUG) {
                    System.out.println("IOException creating camera player");
                }
                // The IOException's stack trace is copied so the MediaException points at the
                // original failure.
                MediaException me = new MediaException(
                        "IOException while creating camera player: "
                        + e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (MediaException me) {
                // A player that could not be realized is closed and cleared so the next call builds
                // a new one.
                if (cameraPlayer != null) {
                    cameraPlayer.close();
                    cameraPlayer = null;
                }
                throw me;
            }
        }
        return result;
    }

    /**
     * Turn on the camera and start the player.
     * @throws javax.microedition.media.MediaException If the player could
     * not be started
     */
    public void cameraOn() throws MediaException {
        // Does nothing until createPlayer() has succeeded.
        if (cameraPlayer != null) {
            cameraPlayer.start();
        }
    }

    /**
     * Turn off the camera and stop the player.
     * @throws javax.microedition.media.MediaException If the player could
     * not be stopped
     */
    public void cameraOff() throws MediaException {
        Player player = cameraPlayer;
        if (player != null) {
            // Locking on the player keeps a background stop from overlapping another stop call. A
            // player that is already CLOSED is skipped.
            synchronized (player) {
                if (player.getState() != Player.CLOSED) {
                    player.stop();
                }
            }
        }
    }

    /**
     * Release the resources associated with the player.
     */
    public void cameraClose() {
        // Controls are closed before the player, and both are set to null. This makes readiness
        // report not ready and lets getCameraControls() build new ones.
        if (cameraControls != null) {
            cameraControls.close();
            cameraControls = null;
        }
        if (cameraPlayer != null) {
            cameraPlayer.close();
            cameraPlayer = null;
        }
    }

    /**
     * Take a snapshot.
     * @return the handle of the saved image, or
     * <code>null</code> if the snap failed.
     */
    public synchronized Handle snap() {
        // Synchronized so two snaps never capture or save at the same time. Readiness is checked
        // first, and that check guarantees cameraControls is non-null for playSound().
        if (isCameraReady()) {
            playSound();
            try {
                byte[] snapshot = getSnapshotAsBytes();
                // A null snapshot means the error popup has already been shown. The camera is left
                // on so the user can try again.
                if (snapshot == null) {
                    return null;
                }
                // The camera is stopped on a separate thread so the image save can start without
                // waiting for the player to stop. Once stopped, the player leaves STARTED, so
                // later snaps return null until cameraOn() is called again.
                cameraOffThreaded();
                return SavePictureController.saveImage(snapshot);
            } catch (IOException e) {
                // TODO log error
                e.printStackTrace();
                return null;
            } catch (InformationServiceException e) {
                // TODO log error
                e.printStackTrace();
                return null;
            }
        }
        if (DEBUG){
            System.out.println("failed, camera not ready");
        }
        return null;
    }

    /**
     * Takes a snapshot and returns a Snapshot object to the caller. The
     * image is saved through
     * <code>SavePictureController.saveImageThreaded</code>.
     * @return a Snapshot or <code>null</code> if the snap failed
     */
    public synchronized Snapshot snapThreaded() {
        if (DEBUG) {
            System.out.println("CameraController.snapThreaded: entering.");
        }

        if (isCameraReady()) {
            playSound();

            if (DEBUG) {
                System.out.println("CameraController.snapThreaded: getting snapshot.");
            }

            byte[] snapshot = getSnapshotAsBytes();

            if (snapshot != null) {
                if (DEBUG) {
                    System.out.println("CameraController.snapThreaded: Got snapshot.");
                }

                cameraOffThreaded();

                Snapshot snapshotObject = SavePictureController.saveImageThreaded(snapshot);


                return snapshotObject;
            } else {
                if (DEBUG) {
                    System.out.println("CameraController.snapThreaded: invalid snapshot");
                }
            }
        } else {
            if (DEBUG) {
                System.out.println("CameraController.snapThreaded: camera is not ready");
            }
        }
        if (DEBUG) {
            System.out.println("CameraController.snapThreaded: returning null");
        }
        return null;
    }

    /**
     * Returns true if the camera is ready to take a snapshot; otherwise
     * returns false.
     * @return true if the camera is ready to take a snapshot; otherwise
     * returns false.
     */
    public boolean isCameraReady() {
        return getCameraReadiness() == STATUS_CAMERA_READY;
    }

    /**
     * Returns one of the following readiness codes:
     * <ul>
     *  <li>STATUS_CAMERA_READY - camera is ready to take a picture
     *  <li>STATUS_FLASH_NOT_READY - the flash is in use and is not ready
     *  <li>STATUS_CAMERA_NOT_READY - camera is not ready
     * </ul>
     */
    public int getCameraReadiness() {
        if ((cameraPlayer != null) &&
                cameraPlayer.getState() == Player.STARTED) {
            // A started player is assumed to have controls, so getCameraControls() must have been
            // called before the camera was started. When the flash setting is 1, flash readiness
            // is not consulted.
            if (cameraControls.getFlashSetting() == 1) {
                return STATUS_CAMERA_READY;
            } else {
                return cameraControls.isFlashReady()
                        ? STATUS_CAMERA_READY : STATUS_FLASH_NOT_READY;
            }
        }
        return STATUS_CAMERA_NOT_READY;
    }

    /**
     * Gets the rotation of the camera.
     * @return the result of CameraControls.getCameraRotation(); if
     * cameraControls is null (i.e., the camera was not on) then -1004
     */
    public int getCameraRotation() {
        // -1004 is returned when no controls exist yet or they have been closed.
        int rotation = -1004;
        if (cameraControls != null) {
            rotation = cameraControls.getCameraRotation();
        }
        return rotation;
    }

    /**
     * Turns the camera off in a separate thread of normal priority.
     */
    private void cameraOffThreaded() {
        Thread cameraOffThread = new Thread(new Runnable() {
            public void run() {
                if (DEBUG) {
                    System.out.println("CameraController.cameraOffThreaded: is running.");
                }

                try {
                    cameraOff();

                    if (DEBUG) {
                        System.out.println("CameraController.cameraOffThreaded: camera turned off.");
                    }

                } catch (MediaException ex) {
                    ex.printStackTrace();
                } catch (IllegalStateException ex) {
                }
            }
        });
        // Set explicitly because a new thread otherwise inherits the priority of the thread that
        // creates it.
        cameraOffThread.setPriority(Thread.NORM_PRIORITY);
        cameraOffThread.start();
    }

    /**
     * Get a snapshot of the picture.
     * @return the snapshot as a byte array or <code>null</code> if the snapshot
     * could not be taken
     */
    private byte[] getSnapshotAsBytes() {
        byte[] snapshot = null;
        try {
            if (DEBUG) {
                System.out.println("CameraController.getSnapshotAsBytes: "
                        + "get snapshot");
            }

            // getFormat() may return null, in which case the video control uses its default
            // snapshot encoding.
            snapshot = videoControl.getSnapshot(getFormat());

            if (DEBUG) {
                System.out.println("CameraController.getSnapshotAsBytes: "
                        + "got snapshot");
            }
        } catch (MediaException ex) {
            if (DEBUG) {
                System.out.println("Exception getting snapshot: "
                    + ex.getMessage());
            }
            
            // The bundle is loaded only on the first capture failure and then reused.
            if (resources == null) {
                resources = ResourceBundle.getBundle(
                     "org/taldeTra/basickit/camera/resources");
            }
            Throwable cause = ex.getCause();
            // An OutOfMemoryError wrapped as the cause gets its own message. Every other failure
            // shows the generic no-image message, and null is returned.
            if (cause != null && cause instanceof OutOfMemoryError) {
                new PopupWindow(
                                resources.getString("OutOfMemoryWithInfo"),
                                3);
            } else {
                new PopupWindow(resources.getString("NoImageCaptured"),
                                3);
            }
        }
        return snapshot;
    }

    /**
     * Gets the string representation of the format based on the current
     * resolution.
     *
     * @return String Represenatation of the format based on the current
     * resolution.
     */
    private String getFormat() {
        // Returns null when there are no controls or no current resolution is set.
        if (cameraControls == null || null == cameraControls.getCurrentResolution()) {
            return null;
        } else {
            return createFormatString(cameraControls
                    .getActualCurrentResolution());
        }
    }

    /**
     * Formats the resolution string for use in a video control.<br>
     *
     * @param resolution ex. 512x384
     *
     * @return encoding=jpeg&width=512&height=384
     */
    private String createFormatString(String resolution) {
        // For example, "512x384" becomes "encoding=jpeg&width=512&height=384". A string without an
        // "x" throws NoSuchElementException, and any tokens after the second are ignored.
        String format = "encoding=jpeg&width=";
        StringTokenizer t = new StringTokenizer(resolution, "x");
        format += t.nextToken();
        format += "&height=";
        format += t.nextToken();
        return format;
    }

    /**
     * Get camera controls for viewfinder and capture control icons.
     * @param iconsPanel the panel holding the viewfinder icons; this parameter
     * may be null if not yet known during construction of the controls (i.e.,
     * being initialized by the caller); a subsequent call to getCameraControls 
     * to pass a non-null panel will pass the panel to the camera controls
     * @return the camera controls to be added to the container housing the
     * viewfinder
     */
    public CameraControls getCameraControls(ViewfinderIconsPanel iconsPanel) {
        // Controls are created once. If player creation fails, the exception is only printed, and
        // the controls are built with a null player.
        if (cameraControls == null) {
            if (cameraPlayer == null) {

                if (DEBUG) {
                    System.out.println("camera player was null " +
                            "encountering a problem creating controls");
                }

                try {
                    createPlayer();
                } catch (MediaException mEx) {
                    mEx.printStackTrace();
                }
            }
            if (DEBUG) {
                System.out.println("camera controls were null, creating ...");
            }
            cameraControls = new CameraControls(cameraPlayer, iconsPanel);
        } else if (cameraControls.getIconsPanel() == null &&
                   iconsPanel != null) {
            // An icons panel is attached only if none was set before; a panel already set is never
            // replaced.
            cameraControls.setIconsPanel(iconsPanel);
        }
        return cameraControls;
    }

    /**
     * Play the sound for the camera shutter.
     */
    private void playSound() {        
        if (cameraControls.isShutterFeedbackEnabled() == false) {                      
            ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

            AudioCue audioCue = (AudioCue) themeService.getThemeObject(
                    SHUTTER_SOUND_NAME, AudioCue.class);

            // If the theme has no shutter cue, no sound is played. A playback failure is printed
            // and does not stop the capture.
            if (audioCue != null) {
                try {
                    audioCue.play();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds <code>listener</code> as a listener for the application's camera
     * player.
     *
     * @param listener The listener to be added.
     */
    public void addPlayerListener(PlayerListener listener) {
        // Listeners are attached only to an existing player; before createPlayer() this call does
        // nothing.
        if (cameraPlayer != null) {
            cameraPlayer.addPlayerListener(listener);
        }
    }
}
