/*
 * Shows a recorded video in an internal frame, plays it once through an MMAPI player, and lets the
 * user send, rename, discard or leave it. Building the frame creates the player, puts its display
 * component in the centre and starts playback, while the bottom pane shows the video's name and
 * the current time. User choices arrive through menu and key actions in actionPerformed, through
 * the global key dispatcher, or through the player's end-of-media event. Paths that leave the
 * screen close the player and hand a command such as CANCEL_CMD to the ScreenOwner. The player,
 * its component and the dispatcher registration are shared state, torn down in handlePauseXlet and
 * rebuilt in handleStartXlet.
 */
package org.taldeTra.camera;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class VideoReviewScreen extends JInternalFrame implements ActionListener,KeyEventDispatcher{

	/**
	 * Raw key code that dispatchKeyEvent matches on KEY_PRESSED to leave the screen; it is
	 * compared as a number, not through a KeyEvent constant.
	 */
	private final static int								SHORT_PRESS_RECORD_KEY = 61446;
	/**
	 * Action command strings carried by the menus, the Escape and Backspace bindings and the owner
	 * callbacks; actionPerformed branches on them.
	 */
	public final static String									CANCEL_CMD = "vrs_cancel";
	public final static String									HELP_CMD = "vrs_helpVideo";
	public final static String									RENAME_CMD = "vrs_rename";
	public final static String									SEND_MMS_CMD = "vrs_sendMMS";
	public final static String									CLEAR_CMD = "vrs_clear";
	public final static String									SAVE_VIDEO_HANDLE_CMD = "vrs_save_video_handle";

	private ResourceBundle											resources;
	private XletContext												xletContext;
	private ScreenOwner													screenOwner;
	/**
	 * Stored video item: its URI feeds the player and the MMS launch, its name attribute feeds the
	 * label and the rename dialog, and remove() deletes it on discard.
	 */
	private Handle													videoData;
	/**
	 * Shows the video name and is updated in place after a successful rename.
	 */
	private JLabel													photoNameLabel;
	/**
	 * Display component of the current player, an empty JPanel if creation failed, or null after
	 * teardown; createVideoPane replaces it on each call.
	 */
	private JComponent												videoComp;
	/**
	 * Current player; null once shutdownVideoPlayer has closed it, which turns the start and stop
	 * helpers into no-ops.
	 */
	private Player														videoPlayer;

	/**
	 * Fields are assigned before init() because init builds the panes and the player from
	 * videoData and screenOwner.
	 */
	public VideoReviewScreen(final XletContext xletContext,
						final ScreenOwner screenOwner, final Handle videoData) {
		this.screenOwner = screenOwner;
		this.videoData = videoData;
		this.xletContext = xletContext;
		init();
	}

	/**
	 * Order matters: the bundle must load before the title and menus read it, and createVideoPane
	 * must run before startVideoPlayer because it creates the player that start uses. The screen
	 * registers itself as a global key dispatcher here, so the paths that leave the screen remove
	 * it again.
	 */
	private void init() {
		resources = ResourceBundle.getBundle("org/taldeTra/camera/resources");
		setTitle(resources.getString("ReviewVideoTitle"));
		setFrameIcon(getImage("camera.titlebar"));
		// Left menu: a single Send entry that fires SEND_MMS_CMD.
		JMenu replaceVideoMenu = ScreenMenus.createSingleMenu(resources
				.getString("Save_MMS_Video"), SEND_MMS_CMD, this);
		final JMenu rightMenu = createRightMenu(resources);
		final JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {
				replaceVideoMenu, rightMenu });
		setJMenuBar(menuBar);
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		focusManager.addKeyEventDispatcher(this);
		getContentPane().add(createVideoPane(), BorderLayout.CENTER);
		getContentPane().add(createBottomPane(), BorderLayout.SOUTH);
		startVideoPlayer();
	}

	/**
	 * Returns an empty string instead of failing if the name attribute cannot be read, so the
	 * label and dialogs still build.
	 */
	private String getVideoName(){
		String videoName = "";
		try {
			videoName = videoData.getAttribute("name");
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
		return videoName;
	}
	
	/**
	 * Makes a new player and component on every call. It is called again after a rename and in
	 * handleStartXlet. On IOException or MediaException the error is printed, and an empty panel is
	 * returned.
	 */
	private Component createVideoPane() {
		try {
			videoPlayer = Manager.createPlayer(videoData.getURI());
			// Plays once; END_OF_MEDIA then fires and the listener below closes the screen.
			videoPlayer.setLoopCount(1);
			// realize() blocks until the player is realized, which MMAPI requires before controls
			// such as VideoControl can be fetched.
			videoPlayer.realize();

			VideoControl videoControl;
			videoControl = (VideoControl) videoPlayer
					.getControl("VideoControl");
			/* the video is displayed through an AWT component */
			videoComp = (JComponent) videoControl
					.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE,
							"java.awt.Component");

			// Escape on the focused video component maps to CANCEL_CMD, which actionPerformed
			// handles in its final branch.
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			videoComp.getInputMap(JComponent.WHEN_FOCUSED).put(key, CANCEL_CMD);
			videoComp.registerKeyboardAction(this, CANCEL_CMD, key,
					JComponent.WHEN_FOCUSED);

			// Backspace maps to CLEAR_CMD, which opens the discard confirmation.
			key = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
			videoComp.getInputMap(JComponent.WHEN_FOCUSED).put(key, CLEAR_CMD);
			videoComp.registerKeyboardAction(this, CLEAR_CMD, key,
					JComponent.WHEN_FOCUSED);

			// When playback ends the screen closes itself; the owner call goes through invokeLater
			// because player events may arrive off the Swing event thread.
			videoPlayer.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player player, String event,
						Object eventData) {
					if (event == PlayerListener.END_OF_MEDIA) {
						shutdownVideoPlayer();
						KeyboardFocusManager focusManager = KeyboardFocusManager
								.getCurrentKeyboardFocusManager();
						focusManager.removeKeyEventDispatcher(VideoReviewScreen.this);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								// Unlike the other exit paths, this one passes videoData rather
								// than null to the owner.
								screenOwner.commandRequest(CANCEL_CMD, videoData);
							}
						});
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// Fallback so callers still get a component to add to, and later remove from, the
			// content pane.
			videoComp = new JPanel();
		} catch (MediaException e) {
			e.printStackTrace();
			videoComp = new JPanel();
		}
		return videoComp;
	}

	/**
	 * Name label above a date-and-time label; the time is read when the pane is built, not taken
	 * from the video.
	 */
	private JPanel createBottomPane() {
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());

		photoNameLabel = new JLabel(getVideoName(),
										SwingConstants.RIGHT);
		bottomPanel.add(photoNameLabel, BorderLayout.NORTH);

		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
		String s = dateFormat.format(date);
		JLabel dateLabel = new JLabel(df.format(date) + " @ " + s, SwingConstants.RIGHT);
		bottomPanel.add(dateLabel, BorderLayout.SOUTH);
		return bottomPanel;
	}

	/**
	 * Looks the icon up by key in the platform theme service, for example camera.titlebar for the
	 * frame icon.
	 */
	protected Icon getImage(String imageName) {
		return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
				.getThemeObject(imageName, Icon.class);
	}

	/**
	 * Right menu, Options, holding Rename and Help.
	 */
	private JMenu createRightMenu(final ResourceBundle resources) {
		JMenu result = new JMenu(resources.getString("Options"));
		ScreenMenus.addMenuItem(result, resources.getString("Rename_Video"), RENAME_CMD,
								this);
		ScreenMenus.addMenuItem(result, resources.getString("Help"), HELP_CMD,
				this);
		return result;
	}

	/**
	 * Stops and closes the player, then nulls it. It is synchronized so the end-of-media listener
	 * and the Swing handlers run it one at a time; any call after the first finds null and closes
	 * nothing.
	 */
	private synchronized void shutdownVideoPlayer() {
		stopVideoPlayer();
		if (videoPlayer != null) {
			videoPlayer.close();
			videoPlayer = null;
		}
	}

	/**
	 * Errors are printed, not thrown, and a null player is skipped.
	 */
	private void stopVideoPlayer() {
		if (videoPlayer != null) {
			try {
				videoPlayer.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when createVideoPane failed before it assigned a player.
	 */
	private void startVideoPlayer() {
		if (videoPlayer != null) {
			try {
				videoPlayer.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * CANCEL_CMD removes the dispatcher here and then also reaches the final else branch. Any
	 * command not matched below, such as cancel, closes the player and goes to the owner with null
	 * data.
	 */
	public void actionPerformed(final ActionEvent ae) {
		final String cmd = ae.getActionCommand();
		if (CANCEL_CMD.equals(cmd)) {
			KeyboardFocusManager focusManager = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			focusManager.removeKeyEventDispatcher(VideoReviewScreen.this);
		}
		if (SEND_MMS_CMD == cmd) {

			// The player is closed before the message composer launches; the screen itself stays
			// open and the dispatcher stays registered.
			shutdownVideoPlayer();
			ContentManager mgr = (ContentManager) TaldeTraPlatform
					.getService(ContentManager.class);
			// Hands the video's URI to the content manager with action new and the MMS content
			// type.
			mgr.launch(URI.create(videoData.getURI()), "new", "message/vnd.taldetra.mms");

		} else if (RENAME_CMD == cmd) {
			// Playback stops while the dialog is open; only a successful save rebuilds and
			// restarts the player.
			shutdownVideoPlayer();
			// One custom option, the localized Save label, with a text field prefilled with the
			// current name.
			final JOptionPane photoInputPane = new JOptionPane(null,
					JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
					null, new Object[] { resources.getString("Save") }, null);
			photoInputPane.setWantsInput(true);
			photoInputPane.setInitialSelectionValue(getVideoName());
			photoInputPane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// Acts only when the chosen value equals the localized Save label; any other
					// value is ignored.
					if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName())) {
						if (resources.getString("Save").equals(
								evt.getNewValue())) {
							String inputValue = (String) photoInputPane
									.getInputValue();
							System.out.println("inputValue: " + inputValue);
							// A null or empty entry, such as a cleared field followed by Save,
							// shows the NoName error instead of saving.
							if (inputValue != null && inputValue.length() > 0) {
								try {
									videoData.putAttribute("name", inputValue);
									photoNameLabel.setText(inputValue);
									// The rebuild is posted to the event queue: it removes the old
									// component, creates a new player and component, and starts
									// it, because the earlier player was closed before the dialog
									// opened.
									EventQueue.invokeLater(new Runnable() {
										public void run() {
											getContentPane().remove(videoComp);
											getContentPane().add(createVideoPane(),
													BorderLayout.CENTER);
											startVideoPlayer();
										}
									});
								} catch (InformationServiceException e) {
									e.printStackTrace();
								}
							} else {
								JOptionPane pane = new JOptionPane(resources.getString("NoName"),
									JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
								try {
									pane.createInternalFrame(xletContext.getContainer(), resources.getString("Error"));
								} catch (UnavailableContainerException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			try {
				photoInputPane.createInternalFrame(xletContext.getContainer(),
						                           resources.getString("Rename_Video"));
			} catch (UnavailableContainerException e) {
				e.printStackTrace();
			}

		} else if(CLEAR_CMD.equals(cmd)){
			// Stays empty if the name cannot be read; the read error is swallowed.
			String videoName= "";
			String title = resources.getString("ConfirmDiscard");
			try {
				videoName = videoData.getAttribute("name");
			} catch (InformationServiceException e1) {
			}
			// {0} takes the name, so clip1 gives "Discard clip1 ?" with the base texts.
			String msg = MessageFormat.format(resources.getString("DiscardFile"),
					new String[] { videoName });
			confirmOption(msg, title, JOptionPane.WARNING_MESSAGE, 
						   JOptionPane.YES_NO_CANCEL_OPTION, videoName);
		} else if (HELP_CMD == cmd) {
			// help goes over the review, which keeps its player
			screenOwner.commandRequest(cmd, null);
		} else {
			shutdownVideoPlayer();
			videoComp = null;
			screenOwner.commandRequest(cmd, null);
		}
	}

	/**
	 * Shows a Discard/Cancel dialog in which only Discard acts. The two custom options replace the
	 * buttons that optionType would give. The listener is attached after the frame is created and
	 * fires when the user picks a value.
	 */
	private JOptionPane confirmOption(final String msg, final String title,
			final int messageType, final int optionType, final String name) {
		final String opKey = resources.getString("Discard");
		final String cancelKey = resources.getString("Cancel");
		final JOptionPane confirmOption = new JOptionPane(msg, messageType,
				optionType, null, new Object[] { opKey, cancelKey });
		try {
			confirmOption.createInternalFrame(xletContext.getContainer(), title);
			confirmOption.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent evt) {
					// Compares the new value with the Discard label; Cancel and other property
					// changes fall through.
					if (opKey.equals(evt.getNewValue())) {
						// The player is closed first, then the handle is removed, the dispatcher
						// dropped and the owner told to cancel with null data.
						shutdownVideoPlayer();
						deleteVideo(name);
						KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
						focusManager.removeKeyEventDispatcher(VideoReviewScreen.this);
						screenOwner.commandRequest(CANCEL_CMD, null);
					}
				}
			});
		} catch (UnavailableContainerException e) {
			e.printStackTrace();
		}
		return confirmOption;
	}
	
	/**
	 * Removes the handle and reports the result in a popup, for example "Discarded clip1" or
	 * "Failed to discard clip1" with the base texts.
	 */
	private void deleteVideo(String videoName){
		String resultMsg = "";
		try {
			videoData.remove();
			resultMsg = MessageFormat.format(resources.getString("DiscardCompleted"),new String[]{videoName});
		} catch (InformationServiceException e) {
			e.printStackTrace();
			resultMsg = MessageFormat.format(resources.getString("DiscardFailed"),new String[]{videoName});
		}
		new PopupWindow(resultMsg);
	}
	
	/**
	 * Releases what init or handleStartXlet set up: the player, its component and the key
	 * dispatcher; handleStartXlet rebuilds all three.
	 */
	protected void handlePauseXlet() {
		shutdownVideoPlayer();
		getContentPane().remove(videoComp);
		videoComp = null;
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		focusManager.removeKeyEventDispatcher(VideoReviewScreen.this);
	}
	
	/**
	 * Counterpart to handlePauseXlet: it adds a fresh video pane, starts it and registers the
	 * dispatcher again.
	 */
	protected void handleStartXlet(){
		getContentPane().add(createVideoPane(),
				BorderLayout.CENTER);
		startVideoPlayer();
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		focusManager.addKeyEventDispatcher(this);
	}

	/**
	 * Sees key events in the focus manager before the focused component does. Returning true
	 * consumes the matching press so nothing else handles it, and false lets normal dispatch
	 * continue. The owner call is posted with invokeLater so it runs after this dispatch finishes.
	 */
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getID() == KeyEvent.KEY_PRESSED) {
			if (event.getKeyCode() == SHORT_PRESS_RECORD_KEY) {
				shutdownVideoPlayer();
				videoComp = null;
				KeyboardFocusManager focusManager = KeyboardFocusManager
						.getCurrentKeyboardFocusManager();
				focusManager.removeKeyEventDispatcher(VideoReviewScreen.this);
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						screenOwner.commandRequest(CANCEL_CMD, null);
					}
				});
				return true;
			}
		}
		return false;
	}
}
