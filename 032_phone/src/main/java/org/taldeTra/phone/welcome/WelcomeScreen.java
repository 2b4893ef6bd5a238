package org.taldeTra.phone.welcome;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.GUIControl;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Application Welcome Screen
 *
 */
public class WelcomeScreen
	extends JInternalFrame
{
	/**
	 * Sent to the screen owner once playWelcome finishes, whether playback ended, failed or timed
	 * out.
	 */
	public static String VIDEO_DONE_CMD = "ws_video_done";
	/*
	 *  Path to the welcome video
	 */   
	private static final String WELCOME_VIDEO =
		"sb:///org_taldeTra_phone/lib/" + 
		System.getProperty("org.taldeTra.phone.welcome_video");
		
	// Make clip timeout 15 seconds if we don't know clip duration.
	private static final long CLIP_TIMEOUT_DEFAULT = 15 * 1000;
	/**
	 * Added to a known clip duration to form the wait limit in playWelcome.
	 */
	private static final long CLIP_TIMEOUT_PADDING = 10 * 1000;
	private long clipTimeout = CLIP_TIMEOUT_DEFAULT;
	private Object videoLock = new Object();
	
	private ScreenOwner screenOwner;
	private Player player;
    private boolean doneVideo;

	private boolean initSucceeded = true;

	public boolean playStarted = false;

	/** Creates new form WelcomeScreen */
	public WelcomeScreen(ScreenOwner owner) {
		this.screenOwner = owner;
		initComponents();
	}

	private void initComponents() {
		setTitle(null);
	}

	private void initVideoScreen() {
		// Playback starts the first time the panel is painted; the synchronized flag keeps
		// repeated paints from starting it again.
		JPanel videoPanel = new JPanel(new BorderLayout()) {
			boolean videoAlreadyStarted = false;
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				boolean playVideo = false;
				synchronized (this) {
					if (!videoAlreadyStarted) {
						playVideo = true;
						videoAlreadyStarted = true;
					}
				}
				if (playVideo) {
					// playWelcome blocks for up to clipTimeout, so it must not run on the painting
					// thread.
					Thread bogoPlayer = new Thread(new Runnable() {
						public void run() {
							playWelcome();
						}
					});
					bogoPlayer.start();
				}
			}
		};
   

		/*
		 *	If there's a GUIControl available, embed it.
		 */
		GUIControl guiControl =
			(GUIControl) player.getControl("GUIControl");
		// Without a GUIControl the panel is never added, so nothing is shown for the video.
		if (guiControl != null) {
			videoPanel.add((Component) guiControl.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE,
																  "java.awt.Component"),
						   BorderLayout.CENTER);
			this.getContentPane().add(videoPanel,
									  BorderLayout.CENTER);
		}	
	}
    
	/*
	 *	Creates and prefetches 'player' and listens for the end of playback.
	 */
	private void initMediaPlayer()
		throws IOException, MediaException {
		// Must run before initVideoScreen, which reads the GUIControl from this player.
		player = Manager.createPlayer(WELCOME_VIDEO);
		player.prefetch();
		long duration = player.getDuration();
		if (duration != Player.TIME_UNKNOWN) {
			// getDuration reports microseconds, e.g. 12,000,000 becomes 12,000 ms, plus 10,000
			// padding gives a 22,000 ms limit.
			this.clipTimeout = duration / 1000 + CLIP_TIMEOUT_PADDING;
		}
		player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player player, String event, Object eventData)
			{
				if (PlayerListener.END_OF_MEDIA.equals(event) ||
					PlayerListener.ERROR.equals(event)) {
					// doneVideo is set under the lock so a waiter that checks it first cannot miss
					// this notify.
					synchronized (videoLock) {
						doneVideo = true;
						videoLock.notify();
					}

				}

			}
		}); 
	}

	public void init() {
		try {
			initMediaPlayer();
			initVideoScreen();
		} catch (IOException e) {
			initSucceeded = false;
			System.err.println("WelcomeScreen.init Error: " + e.getMessage());
			e.printStackTrace();
		} catch (MediaException e) {
			initSucceeded = false;
			System.err.println("WelcomeScreen.init Error: " + e.getMessage());
			e.printStackTrace();
		}
	}
    
	/**
	 * Every call posts VIDEO_DONE_CMD, even when playback already started or init failed; in those
	 * cases the player is only closed.
	 */
	public synchronized void playWelcome() {
		Thread bogoPlayer = new Thread(new Runnable() {
			public void run() {
				if (initSucceeded && !playStarted) {

					try {
						// Set before starting so later calls do not start the player again.
						playStarted = true;
						player.start();
						synchronized (videoLock) {
							// END_OF_MEDIA may arrive before this point, so the flag is checked
							// before waiting.
							if (!doneVideo) {
								videoLock.wait();
							}
						}
					} catch (MediaException e) {
						System.err.println("WelcomeScreen.playWelcome Error: " + e.getMessage());
						e.printStackTrace();
					} catch (InterruptedException e) {
						System.err.println("WelcomeScreen.playWelcome Error: " + e.getMessage());
						e.printStackTrace();
					} finally {
						// The player is closed on every path out of the try.
						if (player != null) {
							player.close();
						}
					}
				} else {
					if (player != null) {
						player.close();
					}
				}
			}
		});
		bogoPlayer.start();
		/*
		 *	We launch a thread and wait for 'clipTimeout' milliseconds.
		 *  If the clip has not completed, or not terminated due to an error, after 'clipTimeout' ms,
		 *  interrupt whatever has frozen and quit.
		 *  When the player finishes the video, it notifies the 'videoLock', which leaves
		 *  'bogoPlayer' thread finished, and the 'join' terminates.
		 */
		try {
			// If the clip outlives clipTimeout, the interrupt wakes the wait and the finally block
			// closes the player; interrupting a finished thread does nothing.
			bogoPlayer.join(clipTimeout);
			bogoPlayer.interrupt();
		} catch (InterruptedException e) {
		}
        
		/*
		 *	Return command to the screen owner
		 */
		EventQueue.invokeLater(new Runnable() {
			// Posted to the event queue so the transition runs on the AWT thread.
			public void run() {
				screenOwner.commandRequest(VIDEO_DONE_CMD,
										   null);
			}
		});
	}
}
