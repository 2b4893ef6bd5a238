/*
 * Runs a camera application as a state machine over five screen states, held in a ScreenState
 * object. String commands from screens, popups and callbacks go through commandRequest, which
 * hands them to the transition method for the current state; that method builds the next screen
 * and installs it with changeState. initXlet creates the state at the boot screen, queues BOOT_CMD
 * to open the camera screen and registers a listener for case events. The picture handle,
 * snapshot, controllers, pending video handle and pause flag are shared by the transitions, the
 * lifecycle methods and that listener.
 */
package org.taldeTra.camera;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.events.CaseCloseEvent;
import net.taldeTra.events.CaseEvent;
import net.taldeTra.events.CaseOpenEvent;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.TaldeTraEntry;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.evtmgr.EventManager;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.SavePictureController;
import org.taldeTra.basickit.camera.SavePictureOption;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.VideoController;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.camera.CameraScreen;
import org.taldeTra.uekit.swing.AddToPerson;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Camera. The application responsible for taking photos from the phone's
 * built-in camera.
 * 
 */

public class CameraXlet implements Xlet, ScreenOwner {
	private static final boolean DEBUG = false;
	private XletContext xletContext;

	/** A reference to the raw image captured from the camera */
	private Handle rawImage;
	/**
	 * The most recent snapshot; ps_cancel and ps_sendMMS hand it back to the new camera screen as
	 * its data.
	 */
	private Snapshot snapShot = null;

	// APPLICATION STATES
	/** The initial screen to be displayed when the application is loaded */
	public static final int XLET_BOOT_SCREEN = 0;

	/** The camera screen from where the picture is taken */
	public static final int CAMERA_SCREEN = 1;

	/** The picture screen which displays the newly taken photo */
	public static final int PICTURE_SCREEN = 2;

	/** Adds the image to a contact */
	public static final int ADD_TO_PERSON = 3;
	
	/** The video review screen which displays the recorded video */
	public static final int VIDEO_REVIEW_SCREEN = 4;

	// COMMAND REQUESTS

	/** Command to notify the application has loaded */
	public static final String BOOT_CMD = "boot";

	/** Command to request the Xlet exits */
	public static final String EXIT_CMD = "exit";

	/**
	 * Holds the current state number and screen; every screen change in this class goes through
	 * its changeState.
	 */
	private ScreenState screenState;

	/**
	 * Kept in a field after being registered with the event manager in configureCaseListener.
	 */
	private RemoteEventListener caseListener;

	private ResourceBundle resources;

	/**
	 * Replaced on each getCameraScreen call and by the "cs_reset camera" command; closed by
	 * cleanUpControllers when set.
	 */
	private CameraController camController;
	
	/**
	 * Set only by the "cs_reset video" command; cleanUpControllers turns it off and closes it.
	 */
	private VideoController videoController;
	
	/**
	 * Set by cs_review_video while paused and by cs_save_video_handle; startXlet clears it.
	 */
	private Handle videoHandle;

	/** Pause state of the xlet */
	private boolean paused = false;

	/**
	 * Initialise the Xlet
	 * 
	 * @param context
	 *            XletContext being given when initialising Xlet
	 * @throws XletStateChangeException
	 *             The xlet container could not be accessed
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		// Load the resource bundle
		resources = ResourceBundle
				.getBundle("org/taldeTra/camera/resources");

		// Must be assigned before ScreenState is built, since that constructor takes the context.
		this.xletContext = context;

		try {
			screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN,
					CameraXlet.class);
		} catch (UnavailableContainerException e) {
			// Surfaces the missing container as the checked lifecycle exception, keeping the
			// original as its cause.
			XletStateChangeException e1 = new XletStateChangeException(
					"could not access xlet container");
			e1.initCause(e);
			throw e1;
		}
		// The first screen is built on the AWT event thread rather than inside initXlet.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				commandRequest(BOOT_CMD, null);
			}
		});

		// A failure here is only printed, so initialisation still succeeds without case events.
		configureCaseListener();
	}

	/**
	 * @see javax.microedition.xlet.Xlet#startXlet()
	 */
	public void startXlet() throws XletStateChangeException {
		// The paused flag decides whether video commands build a screen or only store or drop
		// their handle.
		paused = false;
		if (screenState.getState() == CAMERA_SCREEN) {
			((CameraScreen) screenState.getCurrentScreen()).handleStartXlet();
		}
		else if (screenState.getState() == VIDEO_REVIEW_SCREEN) {
			((VideoReviewScreen) screenState.getCurrentScreen()).handleStartXlet();
		}
		// Runs after the screen is resumed, so a handle stored by cs_review_video while paused is
		// dropped here, not reviewed.
		videoHandle = null;
	}

	/**
	 * @see javax.microedition.xlet.Xlet#pauseXlet()
	 */
	public void pauseXlet() {
		paused = true;

		if (screenState.getState() == CAMERA_SCREEN) {
			((CameraScreen) screenState.getCurrentScreen()).handlePauseXlet();
		}
		else if (screenState.getState() == VIDEO_REVIEW_SCREEN) {
			((VideoReviewScreen) screenState.getCurrentScreen()).handlePauseXlet();
		}

	}

	/**
	 * @see javax.microedition.xlet.Xlet#destroyXlet(boolean)
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// A conditional destroy is refused while a picture is being added to a contact; an
		// unconditional one always proceeds.
		if (unconditional == false && screenState.getState() == ADD_TO_PERSON) {
			throw new XletStateChangeException(getClass().getName()
					+ ": cannot exit");
		}
		cleanUpControllers();
	}

	/**
	 * Either controller may still be null if its screen was never used; a failure to switch the
	 * video camera off is printed and the controller is closed anyway.
	 */
	private void cleanUpControllers() {
		if (camController != null) {
			camController.cameraClose();
		}
		
		if (videoController != null) {
			try {
				videoController.cameraOff();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			videoController.cameraClose();
		}

	}

	/**
	 * Synchronized so that commands from the event thread, popup and save callbacks and the
	 * snapshot thread in pictureScreenTransitions do not interleave. A state outside the five
	 * constants throws IllegalStateException.
	 */
	public synchronized void commandRequest(String command, Object data) {
		switch (screenState.getState()) {
		case XLET_BOOT_SCREEN:
			bootTransition(command, data);
			break;
		case CAMERA_SCREEN:
			cameraScreenTransitions(command, data);
			break;
		case PICTURE_SCREEN:
			pictureScreenTransitions(command, data);
			break;
		case ADD_TO_PERSON:
			addToPersonTransitions(command, data);
			break;
		case VIDEO_REVIEW_SCREEN:
			videoReviewScreenTransitions(command, data);
			break;
		default:
			throw new IllegalStateException("Invalid Application State - "
					+ screenState);
		}
	}

	/**
	 * In the boot state only the boot command and cs_cancel are handled; anything else goes to
	 * ScreenState.unknownCmd.
	 */
	private void bootTransition(String command, Object data) {
		if (BOOT_CMD == command) {
			/*
			 * The boot command requests that this Xlet move from boot (initial)
			 * state to the camera screen
			 */
			goBackToCameraScreen(command, false);
		}
		else if ("cs_cancel" == command) {
			showErrorAndExit(data);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	/**
	 * Initialises a default camera screen with a new camera controller
	 * 
	 * @param data
	 *            image data?
	 */
	private CameraScreen getCameraScreen(boolean showControls, Object data) {
		CameraScreen cs;
		
		// Each call installs a fresh controller, so camController refers to the newest camera
		// screen's controller until "cs_reset camera" replaces it.
		camController = new CameraController();
		if (showControls) {
			cs = new CameraScreen(this, camController,
					showControls, data, false);
		} else {
			// With controls hidden, the controller's controls are fetched with null before the
			// screen is built, and the screen takes pictures on a separate thread.
			camController.getCameraControls(null);
			cs = new CameraScreen(this, camController,
					showControls, data, false);
			cs.setTakePictureOnSeperateThread(true);
		}
		
		return cs;
	}

	private void cameraScreenTransitions(String command, Object data) {
		if ("cs_cancel" == command) {
			showErrorAndExit(data);
		}
		else if ("cs_set_image_snapshot".equals(command)) {
			// Only records the snapshot; the state stays on the camera screen. Its handle is
			// fetched here on the caller's thread.
			rawImage = ((Snapshot) data).getHandle();
			snapShot = ((Snapshot)data);
		}
		else if ("cs_review_last".equals(command)) {
			rawImage = ((Snapshot) data).getHandle();
			snapShot = ((Snapshot)data);
			// Every path into the picture screen passes false, so it is shown not full screen.
			transition2PictureScreen(command, data, rawImage, false);
		}
		else if ("cs_set_image_data".equals(command)) {
			rawImage = (Handle) data;
			transition2PictureScreen(command, data, rawImage, false);
		}
		else if ("cs_reset camera" == command) {
			camController = (CameraController) data;
		}
		else if ("cs_reset video" == command) {
			videoController = (VideoController) data;
		}
		else if ("cs_review_video" == command) {
			// While paused, no screen is built; the handle is only stored.
			if (paused) {
				videoHandle = (Handle) data;
			} else {
				VideoReviewScreen vrs = new VideoReviewScreen(xletContext, this,
						(Handle) data);
				screenState.changeState(VIDEO_REVIEW_SCREEN, vrs, command, data);
			}
		}

		else if ("cs_save_video_handle" == command) {
			// While paused, the command is ignored.
			if (paused) {
				return;
			}
			videoHandle = (Handle) data;
			// Rebuilds the camera screen with its controls shown, passing the video handle as the
			// screen data.
			screenState.changeState(CAMERA_SCREEN, getCameraScreen(true, data),
					command, data);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void transition2PictureScreen(String command, Object data, Handle handle,
			boolean showControls) {
		PictureScreen sc = new PictureScreen(this, handle, showControls);

		// Full screen only when controls are shown.
		if (showControls) {
			makeFullScreen();
		}
		else {
			makeNotFullScreen();
		}

		screenState.changeState(PICTURE_SCREEN, sc, command, data);
	}

	/**
	 * A String payload is shown as a popup, and the exit happens when it closes; null or any other
	 * payload exits at once.
	 */
	private void showErrorAndExit(Object data) {
		/*
		 * show error notification.
		 */
		if ((data != null) && (data instanceof String)) {
			new PopupWindow((String) data, 3,
					new PopupClosedListener() {
						public void popupClosed() {
							cleanUpAndExit();
						}
					});
		}
		else {
			// we failed, but got no message
			cleanUpAndExit();
		}
	}

	private void cleanUpAndExit() {
		// The controllers are released before the container is told the xlet is destroyed.
		cleanUpControllers();
		xletContext.notifyDestroyed();
	}

	private void pictureScreenTransitions(String command, Object data) {
		// Retake deletes the stored picture first and returns to the camera screen with controls
		// hidden and no snapshot.
		if ("ps_retake" == command) {
			try {
				if (rawImage != null) {
					rawImage.remove();
					rawImage = null;
				}
			} catch (InformationServiceException e) {
				// FIXME add better error handling
				e.printStackTrace();
			}
				
			goBackToCameraScreen(command, false);
		}
		else if ("ps_cancel" == command
				|| "ps_sendMMS" == command) {
			// Keeps the stored picture and passes the last snapshot to the new camera screen.
			goBackToCameraScreen(command, false, snapShot);
		}
		else if ("ps_helpPicture" == command) {
			// Without a container the help is silently not shown.
			try {
				CommonHelpPane.displayHelp(xletContext.getContainer(), resources,
						"Camera", "HelpPictureScreen");
			} catch (UnavailableContainerException uce) {
			}
		}
		else if ("ps_savePerson" == command) {
			AddToPerson addToPerson = new AddToPerson(this);
			screenState.changeState(ADD_TO_PERSON, addToPerson, command, data);
		}
		else if ("ps_rename" == command) {
			// Cancelling the rename sends cs_set_image_data with the current picture back through
			// commandRequest, which, while still on the picture screen, reloads it into that
			// screen.
			ActionListener cancelAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					commandRequest("cs_set_image_data", rawImage);
				}				
			};
			SavePictureOption pictureOption = new SavePictureOption();
			// The command data is cast to String here, so callers must pass a String or null.
			pictureOption.savePicture(xletContext, rawImage, cancelAction, (String)data);
		}
		else if ("cs_set_image_data" == command) {
			PictureScreen screen = (PictureScreen) screenState
					.getCurrentScreen();
			screen.setImageData((Handle) data);
			rawImage = (Handle) data;
		}
		else if ("cs_set_image_snapshot" == command) {
			/*
			 * We have been given a snapshot of the camera image, so we will get
			 * the pictures started and then run this as a separate process
			 */
			final Snapshot theSnapshot = (Snapshot) data;
			PictureScreen screen = (PictureScreen) screenState
					.getCurrentScreen();
			screen.setImageData(theSnapshot);

			Thread theread = new Thread(new Runnable() {
				public void run() {
					Handle handle = theSnapshot.getHandle();
					// Synchronized on the same monitor as commandRequest so the assignment cannot
					// land in the middle of a command; until then rawImage still holds the earlier
					// handle.
					synchronized (CameraXlet.this) {
						rawImage = handle;
					}
				}
			});
			theread.setPriority(Thread.NORM_PRIORITY);
			theread.start();
		}
		else if ("cs_cancel" == command) {
			showErrorAndExit(data);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	/**
	 * Both overloads enter full screen before building a camera screen; this one gives the screen
	 * no data.
	 */
	private void goBackToCameraScreen(String command, boolean showControls) {
		makeFullScreen();
		screenState.changeState(CAMERA_SCREEN, getCameraScreen(showControls,
				null), command, null);
	}
	
	private void goBackToCameraScreen(String command, boolean showControls, Snapshot snapshot) {
		makeFullScreen();
		// The snapshot is passed both to the new screen and as the changeState data.
		screenState.changeState(CAMERA_SCREEN, getCameraScreen(showControls,
				snapshot), command, snapshot);
	}


	public void makeFullScreen() {
		try {
			// The full-screen window is the window holding the xlet container, set on the first
			// screen device.
			Container screen = xletContext.getContainer();
			// get the window that the xlet was added to
			Window window = SwingUtilities.getWindowAncestor(screen);
			// set the full-screen window
			GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getScreenDevices()[0].setFullScreenWindow(window);
		} catch (UnavailableContainerException e) {
			// Without a container the full-screen mode is left unchanged.
			System.out.println("Sorry, we threw the exception");
		}
	}

	public void makeNotFullScreen() {
		// Passing null to the first screen device leaves full-screen mode.
		GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices()[0].setFullScreenWindow(null);
	}

	private void addToPersonTransitions(String command, Object data) {
		if ("add_to_person_cancel" == command) {
			// Returns to the picture screen with the same stored picture.
			transition2PictureScreen(command, data, rawImage, false);
		}
		else if ("add_to_person_select" == command) {
			Handle personHandle = (Handle) data;
			// A null person leaves the state on ADD_TO_PERSON and does nothing.
			if (personHandle != null) {
				try {
					savePictureInContacts(personHandle);
				} catch (InformationServiceException e) {
					// On failure a popup is shown and the state stays on ADD_TO_PERSON.
					new PopupWindow(resources
							.getString("CannotSavePicture"),
							5); // Cannot add image
					e.printStackTrace();
				}
			}
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void savePictureInContacts(Handle personHandle)
			throws InformationServiceException {
		// Runs when the save completes: the picture reference is dropped and a camera screen with
		// hidden controls replaces the contact picker.
		ActionListener savePictureComplete = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rawImage = null;
				CameraScreen screen = getCameraScreen(false, null);
				screenState.changeState(CAMERA_SCREEN, screen,
						"add_to_person_select", null);
			}
		};
		SavePictureController.saveImageToPerson(xletContext, rawImage,
				personHandle, savePictureComplete);

	}

	/**
	 * For automatically closing the Camera
	 */
	private void configureCaseListener() {
		try {
			// The template is a snapshot of an empty CaseEvent; each notification reads one
			// matching entry, waiting up to 500, and dispatches on whether it is an open or close
			// event. Service failures are printed.
			final EventManager eventMgr = (EventManager) TaldeTraPlatform
					.getService(EventManager.class);
			final TaldeTraEntry template = eventMgr.snapshot(new CaseEvent());

			caseListener = new RemoteEventListener() {
				public void notify(RemoteEvent remoteEvent) {
					try {
						TaldeTraEntry eventHappened = eventMgr.read(template, 500);
						if (eventHappened != null) {
							if (eventHappened instanceof CaseOpenEvent) {
								caseOpened();
							}
							else if (eventHappened instanceof CaseCloseEvent) {
								caseClosed();
							}
						}
					} catch (ServiceException ex) {
						ex.printStackTrace();
					}
				}
			};

			eventMgr.register(template, caseListener);
		}
		catch (ServiceException e1) {
			e1.printStackTrace();
		}
	}

	private void caseOpened() {
	}

	/**
	 * Synchronized with commandRequest. Controllers are closed in every state, but the xlet
	 * destroys itself only when the camera screen is showing.
	 */
	private synchronized void caseClosed() {
		cleanUpControllers();
		if (screenState.getState() == CAMERA_SCREEN) {
			xletContext.notifyDestroyed();
		}
	}
	
	private void videoReviewScreenTransitions(String command, Object data) {
		// Returns to a full-screen camera screen with controls shown, passing the command data on
		// as the screen data.
		if ("vrs_cancel" == command) {
			makeFullScreen();
			screenState.changeState(CAMERA_SCREEN, getCameraScreen(true, data),
					command, data);
		}
		else if ("vrs_helpVideo" == command) {
			try {
				CommonHelpPane.displayHelp(xletContext.getContainer(), resources,
						"Camera", "HelpVideoScreen");
			} catch (UnavailableContainerException uce) {
			}
		}
		else if (CameraXlet.EXIT_CMD == command) {
			cleanUpAndExit();
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

}
