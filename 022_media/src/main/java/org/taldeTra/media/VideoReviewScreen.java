/*
 * Shows a video clip looping in a media player, with its name and the current date and time below
 * it, and menus to send it as an MMS, rename it, delete it or show help. The constructor runs
 * init, which checks DRM rights, builds the menus, hooks keys, builds both panes and starts
 * playback. actionPerformed routes each command; sending and cancelling release the player and the
 * global key dispatcher before asking the screen owner to cancel. The player and its component are
 * shared state that createVideoPane rebuilds after a rename and on xlet restart, and that pause
 * and cancel tear down.
 */
package org.taldeTra.media;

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
import javax.microedition.media.control.VideoControl;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * A screen for the purpose of allowing a user to review a video clip
 * 
 */
public class VideoReviewScreen extends BaseScreen implements ActionListener,
		KeyEventDispatcher
{
	private static final boolean DEBUG = false;


	/**
	 * Key code that dispatchKeyEvent treats as a short press of the record key; a press of it
	 * leaves the screen.
	 */
	private static final int SHORT_PRESS_RECORD_KEY = 0xf006;

	public static final String CANCEL_CMD = "vrs_cancel";

	public static final String CLEAR_CMD = "vrs_clear";

	public static final String HELP_CMD = "vrs_helpVideo";

	public static final String RENAME_CMD = "vrs_rename";

	public static final String SEND_MMS_CMD = "vrs_sendMMS";

	private ScreenOwner screenOwner;
	private Handle videoData;
	private ResourceBundle resources;
	private XletContext xletContext;

	private JLabel photoNameLabel;

	/**
	 * Set by createVideoPane and nulled by shutdownVideoPlayer, so the start and stop helpers must
	 * null-check it.
	 */
	private Player videoPlayer;

	/**
	 * Computed once in init; when true, the send and rename menu items are disabled.
	 */
	private boolean isDRMProtected;

	/**
	 * The player's visual component, or an empty panel if the player could not be built; nulled on
	 * cancel and pause.
	 */
	private JComponent videoComp;

	/**
	 * Constructs a VideoReviewScreen by passing the arguments to the superclass
	 * constructor and then assigning the arguments to fields on this instance.
	 * 
	 * @param xletContext
	 *            the xletContext
	 * @param screenOwner
	 *            the screenOwner
	 * @param videoData
	 *            the Handle representing the video to review
	 */
	public VideoReviewScreen(XletContext xletContext,
			ScreenOwner screenOwner, Handle videoData)
	{
		super(screenOwner, xletContext, 9);
		this.screenOwner = screenOwner;
		this.videoData = videoData;
		this.xletContext = xletContext;
		init();
	}

	/** Common initialization */
	private void init()
	{
		// Must run before the menus are built, because createRightMenu reads isDRMProtected.
		isDRMProtected = DRMRightsHelper.getDRMContent(videoData) != null;
		resources = ResourceBundle
				.getBundle("org/taldeTra/media/resources");
		setTitle(resources.getString("ReviewVideoTitle"));
		setFrameIcon(getImage("camera.titlebar"));
		JMenu leftMenu = ScreenMenus.createSingleMenu(resources
				.getString("Save_MMS_Video"), SEND_MMS_CMD, this);
		if (isDRMProtected)
		{
			leftMenu.setEnabled(false);
		}
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { leftMenu,
				createRightMenu(resources) }));
		registerKey(this, CLEAR_CMD, CLEAR_KEY);
		// Installed globally so the record key is seen whatever has focus; every path that leaves
		// or pauses the screen removes it again.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(this);
		getContentPane().add(createVideoPane(), BorderLayout.CENTER);
		getContentPane().add(createBottomPane(), BorderLayout.SOUTH);
		// Relies on createVideoPane having set videoPlayer; if no player was created, start does
		// nothing.
		startVideoPlayer();
	}

	/**
	 * Returns the name of the video to which this handle pertains
	 * 
	 * @return the name of the video
	 */
	private String getVideoName()
	{
		// Stays empty if the attribute lookup throws.
		String videoName = "";
		try
		{
			videoName = videoData.getAttribute("name");
		}
		catch (InformationServiceException e)
		{
			e.printStackTrace();
		}
		return videoName;
	}

	/**
	 * Creates a pane containing a video player
	 * 
	 * @return the pane containing the video player
	 */
	private Component createVideoPane()
	{
		try
		{
			videoPlayer = Manager.createPlayer(videoData.getURI());
			// A loop count of -1 makes the clip repeat indefinitely.
			videoPlayer.setLoopCount(-1);
			// The player is realized first because its controls are only available once realized.
			videoPlayer.realize();
			// With USE_GUI_PRIMITIVE and "java.awt.Component" the display mode returns an AWT
			// component; the cast to JComponent allows the key bindings below.
			videoComp = (JComponent) ((VideoControl) videoPlayer
					.getControl("VideoControl")).initDisplayMode(
					VideoControl.USE_GUI_PRIMITIVE,
					"java.awt.Component");
			// Escape on the focused video fires CANCEL_CMD through actionPerformed.
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			videoComp.getInputMap(JComponent.WHEN_FOCUSED).put(key,
					CANCEL_CMD);
			videoComp.registerKeyboardAction(this, CANCEL_CMD, key,
					JComponent.WHEN_FOCUSED);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			videoComp = new JPanel();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
			videoComp = new JPanel();
		}
		// On IOException or MediaException, an empty panel stands in for the video.
		return videoComp;
	}

	private JPanel createBottomPane()
	{
		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new BorderLayout());
		photoNameLabel = new JLabel(getVideoName(), SwingConstants.RIGHT);
		bottomPane.add(photoNameLabel, BorderLayout.NORTH);
		// The timestamp is the time the screen was built, not the clip's; "hh:mm" is a 12-hour
		// clock, so 14:05 shows as "02:05".
		Date date = Calendar.getInstance().getTime();
		DateFormat dateFormat = DateFormat
				.getDateInstance(DateFormat.MEDIUM);
		DateFormat timeFormat = new SimpleDateFormat("hh:mm");
		String dateTime = dateFormat.format(date) + " @ "
				+ timeFormat.format(date);
		JLabel timestampLabel = new JLabel(dateTime, SwingConstants.RIGHT);
		bottomPane.add(timestampLabel, BorderLayout.SOUTH);
		return bottomPane;
	}

	/**
	 * Looks up a themed object by key in the platform ThemeService and casts it to an Icon.
	 */
	protected Icon getImage(String theme)
	{
		ThemeService ths = (ThemeService) TaldeTraPlatform
				.getService(ThemeService.class);
		return (Icon) ths.getThemeObject(theme,
				Icon.class);
	}

	/**
	 * Creates the menu to display on the right side of the menu bar
	 * 
	 * @param resources
	 *            the resources for localized strings
	 * @return the menu created for display on the right side of the menu bar
	 */
	private JMenu createRightMenu(ResourceBundle resources)
	{
		JMenu rightMenu = new JMenu(resources.getString("Options"));
		JMenuItem menuItem = ScreenMenus.addMenuItem(rightMenu, resources
				.getString("Rename_Video"), RENAME_CMD, this);
		if (isDRMProtected)
		{
			menuItem.setEnabled(false);
		}
		ScreenMenus.addMenuItem(rightMenu, resources.getString("Help"),
				HELP_CMD, this);
		return rightMenu;
	}

	/**
	 * Stops, closes and nulls the player, so repeated calls and later start or stop calls do
	 * nothing.
	 */
	private void shutdownVideoPlayer()
	{
		stopVideoPlayer();
		if (videoPlayer != null)
		{
			videoPlayer.close();
			videoPlayer = null;
		}
	}

	private void stopVideoPlayer()
	{
		if (videoPlayer != null)
		{
			try
			{
				videoPlayer.stop();
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void startVideoPlayer()
	{
		if (videoPlayer != null)
		{
			try
			{
				videoPlayer.start();
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles ActionEvents
	 * 
	 * @param e
	 *            the ActionEvent to handle
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Send and cancel leave the screen, so the global dispatcher is removed; rename, help and
		// clear keep the screen open.
		if (SEND_MMS_CMD.equals(cmd) || CANCEL_CMD.equals(cmd))
		{
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.removeKeyEventDispatcher(this);
		}
		// Opens a new MMS for the video's URI through the ContentManager, then releases the player
		// and asks the owner to close this screen.
		if (SEND_MMS_CMD == cmd)
		{
			((ContentManager) TaldeTraPlatform
					.getService(ContentManager.class))
					.launch(URI.create(videoData.getURI()),
							"new", "message/vnd.taldetra.mms");
			shutdownVideoPlayer();
			screenOwner.commandRequest(CANCEL_CMD, null);
		}
		else if (RENAME_CMD == cmd)
		{
			// The player is closed while the rename dialog is up; a successful save rebuilds and
			// restarts it.
			shutdownVideoPlayer();
			final JOptionPane pane = new JOptionPane(null,
					JOptionPane.QUESTION_MESSAGE,
					JOptionPane.OK_CANCEL_OPTION, null, new Object[] { resources
					.getString("Save") }, null);
			pane.setWantsInput(true);
			pane.setInitialSelectionValue(getVideoName());
			pane.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					String property = e.getPropertyName();
					// Reacts only when the chosen value becomes the localized Save label.
					if (JOptionPane.VALUE_PROPERTY.equals(property)
							&& resources.getString("Save")
									.equals(e.getNewValue()))
					{
						String inputValue = (String) pane.getInputValue();
						
						System.out.println("inputValue: "+inputValue);
						// A null or empty name shows an error dialog and leaves the stored name
						// unchanged.
						if (inputValue == null || inputValue.length() <= 0)
						{
							JOptionPane optionPane = new JOptionPane(resources.getString("NoName"), JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
							try
							{
								optionPane.createInternalFrame(xletContext.getContainer(), resources.getString("Error"));
							}
							catch (UnavailableContainerException e1)
							{
								e1.printStackTrace();
							}
						}
						else
						{
							try
							{
								videoData.putAttribute("name",
										inputValue);
								photoNameLabel.setText(inputValue);
								// The old player was closed, so a new video pane and player
								// replace videoComp on the event queue.
								EventQueue.invokeLater(new Runnable()
								{
									public void run()
									{
										getContentPane().remove(videoComp);
										getContentPane().add(createVideoPane(), BorderLayout.CENTER);
										startVideoPlayer();
									}
								});
							}
							catch (InformationServiceException e1)
							{
								e1.printStackTrace();
							}
						}
					}
				}
			});
			try
			{
				pane.createInternalFrame(xletContext.getContainer(), resources.getString("Rename_Video"));
			}
			catch (UnavailableContainerException e1)
			{
				e1.printStackTrace();
			}
		}
		else if (cmd.equals(HELP_CMD))
		{
			displayHelp(MediaTheme.getInstance());
		}
		else if (cmd.equals(CLEAR_CMD))
		{
			// The name stays empty if lookup fails, and is substituted into the localized
			// DeleteFile pattern as its first argument.
			String videoName = "";
			String title = MediaTheme.getInstance().i18n("ConfirmDelete");
			try
			{
				videoName = videoData.getAttribute("name");
			}
			catch (InformationServiceException e1)
			{
				// ignore
			}
			String text = MessageFormat.format(MediaTheme.getInstance()
					.i18n("DeleteFile"), new String[] { videoName });
			confirmOption(text, title, JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION);
		}
		else // CANCEL_CMD
		{
			shutdownVideoPlayer();
			videoComp = null;
			screenOwner.commandRequest(cmd, null);
		}
	}

	/**
	 * Builds a dialog with Delete and Cancel buttons; the listener calls deleteVideo whenever a
	 * property's new value equals the Delete label.
	 */
	private JOptionPane confirmOption(String text, final String title,
			int messageType, int optionType)
	{
		final String opKey = MediaTheme.getInstance().i18n("Delete");
		final String cancelKey = MediaTheme.getInstance().i18n("Cancel");
		final JOptionPane op = new JOptionPane(text, messageType, optionType,
				null, new Object[] { opKey, cancelKey });
		try
		{
			op.createInternalFrame(xletContext.getContainer(), title);
			op.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					if (opKey.equals(e.getNewValue()))
					{
						deleteVideo();
					}
				}
			});
		}
		catch (UnavailableContainerException e)
		{
			e.printStackTrace();
		}
		return op;
	}

	/**
	 * Removes the video's data and shows a popup saying whether it worked; this screen stays open
	 * either way.
	 */
	private void deleteVideo()
	{
		String message = "";
		try
		{
			videoData.remove();
			message = MediaTheme.getInstance().i18n("DeleteCompleted");
		}
		catch (InformationServiceException e2)
		{
			e2.printStackTrace();
			message = MediaTheme.getInstance().i18n("DeleteFailed");
		}
		new PopupWindow(message);
	}

	/**
	 * Releases the player, its component and the global dispatcher; handleStartXlet rebuilds all
	 * three on resume.
	 */
	protected void handlePauseXlet()
	{
		shutdownVideoPlayer();
		getContentPane().remove(videoComp);
		videoComp = null;
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
			.removeKeyEventDispatcher(this);
	}

	/**
	 * Mirrors handlePauseXlet: a fresh pane and player are created because pausing closed the old
	 * ones.
	 */
	protected void handleStartXlet()
	{
		getContentPane().add(createVideoPane(), BorderLayout.CENTER);
		startVideoPlayer();
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
			.addKeyEventDispatcher(this);
	}

	/**
	 * Handles short press for record key
	 * 
	 * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// Only a press of the record key is consumed by returning true; every other event returns
		// false and goes on to normal dispatch.
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			if (e.getKeyCode() == SHORT_PRESS_RECORD_KEY)
			{
				shutdownVideoPlayer();
				videoComp = null;
				KeyboardFocusManager.getCurrentKeyboardFocusManager()
						.removeKeyEventDispatcher(this);
				// The close request is queued so it runs after this key dispatch has returned.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						screenOwner.commandRequest(CANCEL_CMD, null);
					}
				});
				return true;
			}
		}
		return false;
	}
	
}
