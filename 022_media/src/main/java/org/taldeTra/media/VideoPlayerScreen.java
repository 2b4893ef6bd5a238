/*
 * Plays a video record in the shared player screen and adds a navigation control panel that is
 * toggled from the Options menu. doCommand rebuilds the control panel in a set order (progress bar
 * if enabled, then navigation controls, then media info) whenever the toggle, full-screen or
 * cancel command changes what should show. The left and right keys map to rewind and next only
 * while the navigation panel is hidden. Full-screen changes pause playback before the base switch
 * and replay the record after it.
 */
package org.taldeTra.media;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.taldeTra.svc.ServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public final class VideoPlayerScreen extends BasePlayerScreen {

	/**
	 * if true, showing navigation control panel.
	 */
    private boolean useNavigationControl;
	private JMenuItem showControlsMI;

	public VideoPlayerScreen(ScreenOwner screenOwner,
			XletContext xlet,
			MediaInfo mediaInfo)
	throws ServiceException {

		super(screenOwner, xlet, 
                30 + mediaInfo.getMediaType());

		// select key pauses the video
		registerKeyboardAction(this, "mps_pause", SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	protected void createControlPanel() {
		super.createControlPanel();
		// At first the panel holds only the media info; the navigation controls are added later by
		// the toggle command.
		controlPanel.add(mediaInfoPanel);
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.BasePlayerScreen#doCommand(java.lang.String)
	 */
	protected void doCommand(String cmd) {
		// While data is loading, every command except cancel is ignored.
		if (loadingData && !"mps_cancel".equals(cmd)) {
			return;
		}
		if ("mps_showNavigationControl".equals(cmd)) {
            // Playback pauses while the panels are rearranged, then the current record is replayed
            // and the pause/play state is reset.
            mediaPlayer.pausePlay();

            useNavigationControl = !useNavigationControl;

            controlPanel.removeAll();

			if (useProgressBar) {
                controlPanel.add(progressBarPanel);
			}

			if (useNavigationControl) {
				showControlsMI.setText(theme.i18n("HideControls"));
				// The navigation panel is built on first use and kept for later toggles.
				if (navControlPanel == null) {
					createNavigationControlPanel();
				}

				// In content-handling mode, forward is enabled only when the album holds more than
				// one record.
				if (MediaXlet.isContentHandling()) {
					if (getAlbum().getSize() > 1) {
						forwardButton.setEnabled(true);
					} else {
						forwardButton.setEnabled(false);
					}
				}

                controlPanel.add(navControlPanel);
                controlPanel.add(mediaInfoPanel);
				
				// Focus moves to biButton so key presses go to the navigation controls.
				biButton.requestFocusInWindow();
			} else {
				showControlsMI.setText(theme.i18n("ShowControls"));
				controlPanel.add(mediaInfoPanel);
			}

            getContentPane().validate();

            mediaPlayer.playRecord(mediaPlayer.getCurrentRecord(), false);
            resetPausePlayState(true);

		} else if ("AlbumMediaPlayer_VFS_adjust".equals(cmd)) {
			// Only in full screen: the full-screen window is cleared and set again, and an
			// unavailable container is ignored.
			if (mediaPlayer.isFullScreen()) {
				//The window used for full screen exclusive mode
	            //has been changed, so the back buffer must be rebound:
				//grab the window again and re-set it.
				try {
		            GraphicsDevice vc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		            Window fsWindow = SwingUtilities.getWindowAncestor(xletContext.getContainer());
		            vc.setFullScreenWindow(null);
		            vc.setFullScreenWindow(fsWindow);
		            
					requestFocusInWindow();
				} catch (UnavailableContainerException e){
				}
			}
		} else if (cmd.equals("mps_fullScreen")) {
			// The navigation panel is hidden before the base class switches the screen mode.
			if (useNavigationControl) {  // protect against panels being drawn
                controlPanel.removeAll();
                controlPanel.add(mediaInfoPanel);
                getContentPane().validate();
			}
			super.doCommand(cmd);
		} else if (cmd.equals("mps_cancel")) {
			// Cancel restores the full navigation layout when the navigation panel is on.
			if (useNavigationControl) {  // protect against panels being drawn
                controlPanel.removeAll();
                if (useProgressBar) {
                    controlPanel.add(progressBarPanel);
                }
                controlPanel.add(navControlPanel);
                controlPanel.add(mediaInfoPanel);
				biButton.requestFocus(); // Pause / Play is default when ON!
                getContentPane().validate();
			}
			super.doCommand(cmd);
		} else {
			// let base class handle stop, help, etc
			super.doCommand(cmd);
		}
	}

    /* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.BasePlayerScreen#handleLeftKeyPress()
	 */
	protected void handleLeftKeyPress() {
		// While the navigation panel shows, the left key is left to the panel.
		if (!useNavigationControl) {
			doCommand("mps_rewind");
		}
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.BasePlayerScreen#handleRightKeyPress()
	 */
	protected void handleRightKeyPress() {
		// In content-handling mode the right key is ignored entirely.
		if (MediaXlet.isContentHandling()) {
			return;
		}
		if (!useNavigationControl) {
			doCommand("mps_next");
		}
	}

	protected JMenu createRightMenu() {
        JMenu menu = new JMenu(theme.i18n("Options"));

		// "Full Screen" menu item toggles full screen mode on and off
		fullScreenMI = ScreenMenus.addMenuItem(menu,
				theme.i18n("FullScreen"),
                "mps_fullScreen",
                this);

		detailsMI = ScreenMenus.addMenuItem(menu,
				theme.i18n("Details"),
				"details",
				this);

        addToMI = ScreenMenus.addMenuItem(menu,
                theme.i18n("AddToGallery"),
                "mps_addTo",
                this);

        showControlsMI = ScreenMenus.addMenuItem(menu,
				theme.i18n("ShowControls"),
                "mps_showNavigationControl",
                this);

		ScreenMenus.addMenuItem(menu,
				theme.i18n("Help"),
                "mps_help",
                this);

        return menu;
	}

	/**
	 * Pauses before the mode switch and replays afterwards, except during initial setup.
	 */
	protected void toggleFullScreen(boolean enter, boolean initialSetup) {
		if (!initialSetup) {
			mediaPlayer.pausePlay();
		}

		super.toggleFullScreen(enter, initialSetup);

		//resume:
		if (!initialSetup) {
			mediaPlayer.playRecord(currentPlayRecord, false);
		}

	}

}
