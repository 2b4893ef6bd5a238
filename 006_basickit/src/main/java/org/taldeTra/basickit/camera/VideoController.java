package org.taldeTra.basickit.camera;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.amms.control.FormatControl;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.swing.JComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * CustomPurpose: Bridge for camera player creation and video recording.
 */
public class VideoController {
	private static final boolean DEBUG = false;

	private Player videoPlayer;

	private JComponent result = null;

	private VideoControl videoControl;

	private CameraControls cameraControls = null;

	private static final String HIGH_RES_CAPTURE = "capture://audio_video?encoding=audio/amr&encoding=video/h263&video_rate=75000";
	private static final String NORMAL_CAPTURE = "capture://audio_video";

	private String captureString = NORMAL_CAPTURE;

	private RecordControl recordController = null;

	private static String PREFERENCES_KEY = "org.taldeTra.camera";

	private static String VIDEO_NAME_KEY = "video_name_suffix";

	private static final boolean useSISPath = true;

	/**
	 * default constructor
	 */
	public VideoController() {
		if (DEBUG) {
			System.err.println("VideoController#VideoController() enter...");
		}

		/** set up video control depending on limit preference */
		String limit = CameraControls.getVideoLengthLimit();
		// Any other preference value, including null, keeps NORMAL_CAPTURE.
		if ("video_high_res".equals(limit)) {
			captureString = HIGH_RES_CAPTURE;
		}
	}

	/**
	 * create JMF video player
	 */
	public JComponent createPlayer() throws MediaException {
		if (DEBUG) {
			System.err.println("VideoController#createPlayer() enter...");
		}

		// The player is built once; later calls return the same component until cameraClose clears
		// the player.
		if (videoPlayer == null) {
			try {
				videoPlayer = Manager.createPlayer(captureString);
				videoPlayer.realize();
				videoControl = (VideoControl) videoPlayer.getControl("VideoControl");

				result = (JComponent) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, "java.awt.Component");
			} catch (IOException ioe) {
				// The IOException is rewrapped as a MediaException that keeps the original stack
				// trace, so callers handle one exception type.
				MediaException me = new MediaException("IOException while creating camera player: " + ioe.getMessage());
				me.setStackTrace(ioe.getStackTrace());
				throw me;
			} catch (MediaException me) {
				// A player that could not be realized is closed and cleared so the next call builds
				// a new one.
				if (videoPlayer != null) {
					videoPlayer.close();
					videoPlayer = null;
				}
				throw me;
			}
		}

		return (result);
	}

	/**
	 * Turn camera on by starting player
	 */
	public void cameraOn() throws MediaException {
		if (DEBUG) {
			System.err.println("VideoController#cameraOn() enter...");
		}

		// Does nothing until createPlayer has succeeded.
		if (videoPlayer != null) {
			videoPlayer.start();
		}
	}

	/**
	 * Turn camera off by stopping player
	 */
	public void cameraOff() throws MediaException {
		if (DEBUG) {
			System.err.println("VideoController#cameraOff() enter...");
		}

		if (videoPlayer != null) {
			// Locking the player keeps this stop from interleaving with stopRecordingVideo, and
			// stopping an already closed player is skipped.
			synchronized (videoPlayer) {
				if (videoPlayer.getState() != Player.CLOSED) {
					videoPlayer.stop();
				}
			}
		}
	}

	/**
	 * Clean up player and references
	 */
	public void cameraClose() {
		if (DEBUG) {
			System.err.println("VideoController#cameraClose() enter...");
		}

		if (videoPlayer != null && videoPlayer.getState() != Player.CLOSED) {
			// Controls are closed before the player they were built on.
			if (cameraControls != null) {
				cameraControls.close();
				cameraControls = null;
			}

			videoPlayer.close();
			// Cleared so the next createPlayer builds a new player.
			videoPlayer = null;
		}
	}

	/**
	 * Accessor to camera controls
	 */
	public CameraControls getCameraControls(ViewfinderIconsPanel iconsPanel) {
		if (DEBUG) {
			System.err.println("VideoController#getCameraControls() enter...");
		}

		if (cameraControls == null) {
			// Controls need a player, so one is created on demand; a creation failure is only
			// logged.
			if (videoPlayer == null) {
				try {
					createPlayer();
				} catch (MediaException me) {
					me.printStackTrace();
				}
			}
			cameraControls = new CameraControls(videoPlayer, iconsPanel);
		} else {
			// An existing icons panel is kept; a new one is only set where none is held.
			if (cameraControls.getIconsPanel() == null && iconsPanel != null) {
				cameraControls.setIconsPanel(iconsPanel);

			}
		}

		return cameraControls;
	}

	/**
	 * Retrieves the next number in the sequence for the composite video name.
	 * Name is the localized prefix followed by a five digit counter (e.g.
	 * 00001). The counter is kept in the settings service.
	 */
	private static String getNextVideoName() {
		int count = 0;
		String suffix = "";

		SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

		// Same scheme as getNextImageName, but with its own key in the same settings section, so
		// photo and video numbers advance independently. A stored "7" gives "00008".
		try {
			Properties props = settings.get(PREFERENCES_KEY);
			String countString = props.getProperty(VIDEO_NAME_KEY);
			if (countString != null && countString.length() > 0) {
				try {
					count = Integer.parseInt(countString);
				} catch (NumberFormatException nfe) {
				}
			}
			count++;
			suffix = new DecimalFormat("00000").format(count);

			props.put(VIDEO_NAME_KEY, Integer.toString(count));

			settings.put(PREFERENCES_KEY, props);
		} catch (NoSuchSettingsException nsse) {
			/** No properties yet, default count to 1 */
			count++;
			suffix = new DecimalFormat("00000").format(count);
			Properties props = new Properties();
			props.put(VIDEO_NAME_KEY, Integer.toString(count));
			settings.put(PREFERENCES_KEY, props);
		}

		return ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources").getString("VideoNamePrefixDash")
				+ suffix;
	}

	/**
	 * Starts recording into a new Info Svc entry and returns its handle. Returns null when there
	 * is no player or when any step fails.
	 */
	Handle startRecordingVideo() {
		Handle recordHandle = null;

		if (videoPlayer != null) {
			boolean error = false;
			try {
				if (DEBUG) {
					System.err.println("***About to start video recording...");
				}

				// The counter advances before recording starts, so a failed start still uses up a
				// number.
				String recordName = getNextVideoName();

				recordController = (RecordControl) videoPlayer.getControl(RecordControl.class.getName());

				/** set up Info Svc handle */
				Properties props = new Properties();
				props.setProperty("name", recordName);

				// The entry is created first because its URI becomes the record location.
				recordHandle = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("video/3gpp", 2, props);
				String uri = recordHandle.getURI();

				recordController.setRecordLocation(uri);

				FormatControl formatControl = (FormatControl) videoPlayer.getControl(FormatControl.class.getName());
				formatControl.setMetadata("Title", recordName); // A
				// String
				// that
				// contains
				// the
				// title
				// of
				// the
				// recording.
				formatControl.setMetadata("Author", "Camera"); // A String
				// that
				// contains
				// the
				// name
				// of
				// the
				// author
				// of
				// the
				// recording.
				formatControl.setMetadata("Copyright", "Copyright (c) 2003 - 2005 TaldeTra Technologies, Inc."); // An
				// optional
				// copyright
				// notice.
				formatControl.setMetadata("Description", "Camera video recording"); // An
				// optional
				// description.
				formatControl.setMetadata("Rating", "A+"); // An optional user
				// supplied rating.
				formatControl.setMetadata("Version", "2.5"); // An optional user
				// supplied version.

				/** start recording file */
				recordController.startRecord();
			} catch (IOException ioe) {
				if (DEBUG) {
					System.out.println("***EXCEPTION: " + ioe.getMessage());
					ioe.printStackTrace();
				}
				error = true;
			} catch (MediaException me) {
				if (DEBUG) {
					System.out.println("***EXCEPTION: " + me.getMessage());
					me.printStackTrace();
				}
				error = true;
			} catch (InformationServiceException ise) {
				if (DEBUG) {
					System.out.println("***EXCEPTION: " + ise.getMessage());
					ise.printStackTrace();
				}
				error = true;
			} finally {
				// Any failure removes the entry created above so no empty video remains, and the
				// method returns null. A failed remove is ignored.
				if (error) {
					if (DEBUG) {
						System.out.println("***Error found, deleting handle only...");
					}
					if (null != recordHandle) {
						try {
							recordHandle.remove();
						} catch (InformationServiceException ise) {
						}
						recordHandle = null;
					}
				}
			}
		}

		return recordHandle;
	}

	/**
	 * Use the record controller to stop and commit the recording to storage
	 */
	void stopRecordingVideo() {
		if (DEBUG) {
			System.out.println("VideoController#stopRecordingVideo() enter...");
		}

		// With no active recording, or once the player is closed, this only clears
		// recordController.
		if ((recordController != null) && (videoPlayer != null) && (videoPlayer.getState() != Player.CLOSED)) {
			synchronized (videoPlayer) {
				try {
					recordController.stopRecord();
					// commit writes the recording to the location set in startRecordingVideo.
					recordController.commit();

					if (DEBUG) {
						System.err.println("***Video recording saved!");
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		// Always cleared, so each recording fetches a fresh RecordControl.
		recordController = null;
	}

	/**
	 * apply the given player listener to the video player
	 */
	public void addPlayerListener(PlayerListener listener) {
		if (DEBUG) {
			System.err.println("VideoController#addPlayerListener() enter...");
		}

		// Without a player the listener is dropped and is not applied to a player created later.
		if (videoPlayer != null) {
			videoPlayer.addPlayerListener(listener);
		}
	}
}
