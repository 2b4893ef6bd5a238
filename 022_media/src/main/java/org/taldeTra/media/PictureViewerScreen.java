/*
 * Shows an album picture in the media player screen and runs a small left-soft-key state machine
 * with four states: zoom in, zoom out, slideshow on and slideshow stop. Menu and key commands
 * reach doCommand, which picks the next state and passes it to changeViewState. For zooming,
 * changeViewState builds the zoom view on a background thread, then swaps it into the content pane
 * on the event thread through setZoomViewInScreen. viewState, zoomLevel and zoomView are shared by
 * these paths, and the soft-key label is read from LSKTexts by viewState. initAndStartPlayer
 * relies on the menu items made by createLeftMenu and createRightMenu, and moving between records
 * re-runs updateModifyMenu.
 */
package org.taldeTra.media;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.microedition.xlet.XletContext;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumRecord;
import org.taldeTra.media.zoom.PictureController;
import org.taldeTra.media.zoom.PictureEditorException;
import org.taldeTra.media.zoom.PictureZoomView;

public final class PictureViewerScreen extends BaseMediaScreen {

	/**
	 * View states double as indexes into LSKTexts: 0 shows "Zoomin", 1 "Zoomout", 2 "Stop", and 3
	 * shows "Zoomin" again.
	 */
	private static final int IMAGE_VIEW_STATE_ZOOM_IN = 0;
	private static final int IMAGE_VIEW_STATE_ZOOM_OUT = 1;
	private static final int IMAGE_VIEW_STATE_SLIDESHOW_ON = 2;
	private static final int IMAGE_VIEW_STATE_SLIDESHOW_STOP = 3;

	/**
	 * Cap for zoomLevel; reaching it switches the soft key from zoom in to zoom out.
	 */
	private static final int MAX_ZOOM_IN_LEVEL = 4;

	private JMenuItem rotateLeftMI;
	private JMenuItem rotateRightMI;
	private JMenuItem editMI;

    private JMenu modifyMenu;

    // index into LSKTexts for the leftSoftKeyMenu title
	private int viewState;
	/**
	 * Left-soft-key labels, one per view state, loaded once in the constructor.
	 */
	private String[] LSKTexts;
	/**
	 * Level suffixes appended to the zoom-in label, indexed by zoomLevel.
	 */
	private String[] zoominScales;

    // zoom state
    private int zoomLevel;
    /**
     * Built lazily by getZoomView and set to null whenever the zoom view leaves the screen.
     */
    private PictureZoomView zoomView;
    /**
     * Lets setZoomViewInScreen swap content only when this flag actually changes.
     */
    private boolean zoomViewInScreen;


	public PictureViewerScreen(ScreenOwner screenOwner, XletContext xlet,
			MediaInfo mediaInfo) {

		super(screenOwner, xlet, 30 + mediaInfo.getMediaType());

		ResourceBundle R = ResourceBundle.getBundle("org/taldeTra/media/resources");
		LSKTexts = new String[] {
            R.getString("Zoomin"),
            R.getString("Zoomout"),
            R.getString("Stop"),
            R.getString("Zoomin")
		};


		// One entry for each level from 0 to MAX_ZOOM_IN_LEVEL inclusive, hence the extra slot; at
		// zoomLevel 2 the label becomes "Zoomin" + " 2".
		zoominScales = new String[MAX_ZOOM_IN_LEVEL + 1];
		for (int i = 0; i <= MAX_ZOOM_IN_LEVEL; i++) {
			zoominScales[i] = " " + i;
		}
	}

	public void initAndStartPlayer(MediaInfo mediaInfo, Album album,
			int index)
	{
		boolean canEditOrRotate = album.getRecord(index).isEditable();
        editMI.setEnabled(canEditOrRotate);
        rotateLeftMI.setEnabled(canEditOrRotate);
        rotateRightMI.setEnabled(canEditOrRotate);

		// Zoom state is cleared before the base setup so a zoom view from the previous record is
		// not reused.
		zoomLevel = 0;
        zoomViewInScreen = false;
		zoomView = null;
        centralComponent = null;
		leftSoftKeyMenu.setEnabled(true);

		super.initAndStartPlayer(mediaInfo, album, index);

		// Auto-advance means a slideshow is running; otherwise the soft key is enabled only for
		// image types PictureController can zoom.
		if (mediaPlayer.getAutoAdvance()) {
			viewState = IMAGE_VIEW_STATE_SLIDESHOW_ON;
		} else {
			viewState = IMAGE_VIEW_STATE_ZOOM_IN;
			boolean videoZoomable = PictureController.isImageTypeSupported(
                    album.getRecord(index).getType());
            leftSoftKeyMenu.setEnabled(videoZoomable);
		}

		leftSoftKeyMenu.setText(LSKTexts[viewState]);

        updateModifyMenu();
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.BasePlayerScreen#handleLeftKeyPress()
	 */
	protected void handleLeftKeyPress() {
		prev();
		updateModifyMenu();
	}

    /**
     * Enables the Modify items for the current record. Editable, non-preinstalled records get the
     * DRM check, Edit only for JPEG, and rotation for JPEG or PNG up to 61440 bytes. Any other
     * record disables the whole Modify menu.
     */
    private void updateModifyMenu() {
        AlbumRecord record = mediaPlayer.getCurrentRecord();
        if (record.isEditable() && !record.isPreinstalled()) {
            updateModifyMenuForDRMState(record);
        
			// check to see if the Picture Editor should be made available
			String type = record.getType();
			if (!type.equalsIgnoreCase("image/jpeg")) {
				// not a JPEG -- not available
				editMI.setEnabled(false);
			} else {
				// might be available...
				editMI.setEnabled(true);
			}

			if (type.equalsIgnoreCase("image/jpeg") ||
					type.equalsIgnoreCase("image/png")) {
				// rotation is supported for jpeg's (and pngs)
				rotateRightMI.setEnabled(true);
				rotateLeftMI.setEnabled(true);

				// this simple rotate code cannot rotate files > 60k.
				Handle h = record.getHandle();
				try {
					// A missing or empty size leaves rotation enabled; a size of "70000" exceeds
					// 61440 and disables both rotate items, while "50000" keeps them.
					String sizeStr = h.getAttribute("size");
					if (sizeStr != null &&
							sizeStr.length() > 0) {
						int size = Integer.parseInt(sizeStr);
						// simple encoding rotation doesn't support these files
						if (size > 61440) {
							rotateRightMI.setEnabled(false);
							rotateLeftMI.setEnabled(false);
						}
					}
				} catch (InformationServiceException e) {
					// not setting this menu item is just not important
					rotateRightMI.setEnabled(false);
					rotateLeftMI.setEnabled(false);
				}
			} else {
				rotateRightMI.setEnabled(false);
				rotateLeftMI.setEnabled(false);
			}

        } else {
            modifyMenu.setEnabled(false);
        }

        boolean videoZoomable = PictureController.isImageTypeSupported(record.getType());
		// A running slideshow keeps the soft key enabled so the user can stop it even on a type
		// that cannot be zoomed.
		leftSoftKeyMenu.setEnabled(videoZoomable || viewState == IMAGE_VIEW_STATE_SLIDESHOW_ON);
    }

	/* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.BasePlayerScreen#handleRightKeyPress()
	 */
	protected void handleRightKeyPress() {

		forward();
		updateModifyMenu();
	}

    /**
     * Back or cancel while zoomed leaves the zoom view and resets the label; it returns true only
     * when it left a zoom view.
     */
    protected boolean handleCancelAndReturn() {
        if (zoomLevel > 0) {
            viewState = IMAGE_VIEW_STATE_ZOOM_IN;
            setZoomViewInScreen(false);
            leftSoftKeyMenu.setText(LSKTexts[viewState]);
            return true;
        }
        return false;
    }


	protected void doCommand(String cmd) {
		// While data is loading, every command except cancel is ignored.
		if (loadingData && !"mps_cancel".equals(cmd)) {
			return;
		}

		int newViewState = viewState;

		// Select and zoom-in share one action: in a zoom state the current state is passed on
		// unchanged, so changeViewState zooms one step further or leaves zoom, and during a
		// slideshow they stop it.
		if ("mps_zoomin".equals(cmd) || "mps_select".equals(cmd)) {
			switch (viewState) {
            case IMAGE_VIEW_STATE_ZOOM_IN:
                newViewState = IMAGE_VIEW_STATE_ZOOM_IN;
                break;

            case IMAGE_VIEW_STATE_ZOOM_OUT:
                newViewState = IMAGE_VIEW_STATE_ZOOM_OUT;
                break;

            case IMAGE_VIEW_STATE_SLIDESHOW_ON:
                newViewState = IMAGE_VIEW_STATE_SLIDESHOW_STOP;
                break;

            case IMAGE_VIEW_STATE_SLIDESHOW_STOP:
                System.out.println("PictureViewerScreen error: invalid view state");
                break;
			}

			changeViewState(newViewState);
        } else if ("mps_slideShow".equals(cmd)) {
			// if the picture is being zoomed, exit
			setZoomViewInScreen(false);
			changeViewState(IMAGE_VIEW_STATE_SLIDESHOW_ON);
    	} else {
			// let base class handle (unknown) command
			super.doCommand(cmd);
		}

	}

	/**
	 * Acts on the requested state: ZOOM_IN zooms one more step, ZOOM_OUT leaves zoom, SLIDESHOW_ON
	 * starts a full-screen repeating auto-advance, and SLIDESHOW_STOP ends it and returns to the
	 * normal view.
	 */
	private void changeViewState(final int newViewState) {

		switch(newViewState) {
		case IMAGE_VIEW_STATE_ZOOM_IN:
			if (!isPictureZoomable()) {
				return;
			}

            // get the zoom view initialized in a background "thread"
            // and display a progresss window while it happens
            ResourceBundle R = ResourceBundle.getBundle("org/taldeTra/media/resources");
            final ProgressChooserMonitor pm =
                new ProgressChooserMonitor(this, R.getString("ZoomingIn"), 
                        R.getString("PleaseWait"), "", false);
            // getZoomView reads the image, so it runs off the event thread; every Swing change is
            // posted back with invokeLater.
            Thread t = new Thread() {
                public void run() {
        			final PictureZoomView pzv = getZoomView();
        			if (pzv == null) {
        				EventQueue.invokeLater(new Runnable() {
        					public void run() {
        						pm.close();
        						new PopupWindow(theme.i18n("ZoomNotSupported"));
        					}
        				});
        				return;
        			}
            		EventQueue.invokeLater(new Runnable() {
            			public void run() {
        					// all is done - hide the progress window
        					pm.close();
         					// From level 3 the step reaches 4, the cap, so the state becomes
         					// ZOOM_OUT and the label "Zoomout"; from level 1 it becomes "Zoomin
         					// 2".
         					zoomLevel++;
        					pzv.zoomIn();
        					setZoomViewInScreen(true);

       						if (zoomLevel >= MAX_ZOOM_IN_LEVEL) {
       							zoomLevel = MAX_ZOOM_IN_LEVEL;
       							viewState = IMAGE_VIEW_STATE_ZOOM_OUT;
       						} else {
       							viewState = IMAGE_VIEW_STATE_ZOOM_IN;
       						}
                            String newButtonText = LSKTexts[viewState];
                            if (viewState == IMAGE_VIEW_STATE_ZOOM_IN && 
                                    zoomLevel != 0) {
                                newButtonText += zoominScales[zoomLevel];
                            }
           					leftSoftKeyMenu.setText(newButtonText);
            			}
            		});
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
			break;

		case IMAGE_VIEW_STATE_ZOOM_OUT:
			// Leaving the zoom view resets zoomLevel to 0, so the label below is plain "Zoomin".
			viewState = IMAGE_VIEW_STATE_ZOOM_IN;
			setZoomViewInScreen(false);
			break;

		case IMAGE_VIEW_STATE_SLIDESHOW_ON:
			// the slide show runs in full screen mode
			toggleFullScreen(true, false);

			mediaPlayer.setAutoAdvance(true);
			mediaPlayer.setRepeat(true);

			// A negative index, with no current record, is clamped to the first record before the
			// timer starts.
			int currentIndex = mediaPlayer.getCurrentIndex();
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			mediaPlayer.setCurrentIndex(currentIndex);

			mediaPlayer.createAutoAdvanceTimer();
			mediaPlayer.startPlay();

			// let user turn off slide show...
			leftSoftKeyMenu.setEnabled(true);

			viewState = IMAGE_VIEW_STATE_SLIDESHOW_ON;
			break;

		case IMAGE_VIEW_STATE_SLIDESHOW_STOP:
			mediaPlayer.setAutoAdvance(false);
			mediaPlayer.setRepeat(false);
			mediaPlayer.stopAutoAdvanceTimer();

			//re-initialize prior to slide show mode & non full screen:
			mediaPlayer.playRecord(mediaPlayer.getCurrentRecord(), true);
			viewState = IMAGE_VIEW_STATE_ZOOM_IN;
            toggleFullScreen(false, false);

			break;
		}


		// For ZOOM_IN this runs before the background thread finishes, so the event-thread task
		// sets the label again once the zoom is done.
		String newButtonText = LSKTexts[viewState];
		if (viewState == IMAGE_VIEW_STATE_ZOOM_IN && zoomLevel != 0) {
			newButtonText += zoominScales[zoomLevel];
		}
		leftSoftKeyMenu.setText(newButtonText);
	}

	/**
	 * Only a running slideshow is stopped; zoom state is left as it is.
	 */
	protected void stop() {
		// stop any running slide show
		if (viewState == IMAGE_VIEW_STATE_SLIDESHOW_ON) {
			changeViewState(IMAGE_VIEW_STATE_SLIDESHOW_STOP);
		}
	}

    /**
     * Entering puts the zoom viewport in place of the picture. Leaving restores the central
     * component, clears the zoom image, drops zoomView and resets zoomLevel. Focus is requested on
     * every call while zoomed so key presses reach the viewport.
     */
    private void setZoomViewInScreen(boolean zoomViewInScreen) {
        if (this.zoomViewInScreen != zoomViewInScreen) {
            this.zoomViewInScreen = zoomViewInScreen;
            if (this.zoomViewInScreen) {
                getContentPane().removeAll();
                getContentPane().add(zoomView.getViewport());
            } else {
    			// getting rid of zoom content so reset count each time
    			zoomLevel = 0;
                JComponent imageComponent = getCentralComponent();
                getContentPane().removeAll();
                getContentPane().add(imageComponent);
                zoomView.setImage(null);
                zoomView = null;
            }
            getContentPane().validate();
            repaint();
        }
        if (zoomViewInScreen && zoomView != null) {
            zoomView.requestFocusInWindow();
        }
    }

	private PictureZoomView getZoomView() {

		// The cached view is reused, with its image read again, only when its URI matches the
		// current record's URL.
		if ((zoomView != null) &&
				(zoomView.getURI().equals(currentPlayRecord.getUrl()))) {
			zoomView.readImageAgain();
			return zoomView;
		}

		try {
			zoomView = null;
            InformationService infoSvc = (InformationService) TaldeTraPlatform
                    .getService(InformationService.class);
            Handle h = infoSvc.getHandle(currentPlayRecord.getUrl());

            Dimension imageDimension = mediaPlayer.getImageDimension();

			// Any of the three exceptions below leaves zoomView null, which the zoom thread
			// reports as zoom not supported.
			zoomView = new PictureZoomView(h, imageDimension, fullScreenMode);
		} catch (URISyntaxException e) {
			// leave zoomView null
		} catch (InformationServiceException e) {
			// leave zoomView null
		} catch (PictureEditorException e) {
			// leave zoomView null
		}

		return zoomView;
	}

	/**
	 * Shows the "ZoomNotSupported" popup as a side effect when the current record's type cannot be
	 * zoomed.
	 */
	private boolean isPictureZoomable() {
        boolean imageTypeSupported =
            PictureController.isImageTypeSupported(mediaPlayer.getCurrentRecord().getType());

        if (!imageTypeSupported) {
    		new PopupWindow(theme.i18n("ZoomNotSupported"));
        }

        return imageTypeSupported;
    }


	/**
	 * A single-item menu that sends "mps_zoomin"; its text is later replaced from LSKTexts.
	 */
	protected JMenu createLeftMenu() {

		leftSoftKeyMenu = ScreenMenus.createSingleMenu(
				theme.i18n("Zoomin"),
				"mps_zoomin",
				this);

		return leftSoftKeyMenu;
	}

	/**
	 * Pictures drop the control panel the base class just created.
	 */
	protected void createControlPanel() {
		super.createControlPanel();
		// pictures don't use a control panel
		controlPanel = null;
	}

	protected JMenu createRightMenu() {
        JMenu menu = new JMenu(theme.i18n("Options"));

		// "Full Screen" menu item toggles full screen mode on and off
		fullScreenMI = ScreenMenus.addMenuItem(menu,
				theme.i18n("FullScreen"),
         		"mps_fullScreen",
				this);

		// The Modify item references are kept so updateModifyMenu can enable or disable them per
		// record.
		modifyMenu = new JMenu(theme.i18n("Modify"));

		editMI = ScreenMenus.addMenuItem(modifyMenu,
				theme.i18n("Edit"),
		 		"mps_edit_picture",
				this);

		rotateRightMI = ScreenMenus.addMenuItem(modifyMenu,
				theme.i18n("RotateRight"),
		 		"mps_rotate_picture_right",
				this);

		rotateLeftMI = ScreenMenus.addMenuItem(modifyMenu,
				theme.i18n("RotateLeft"),
		 		"mps_rotate_picture_left",
				this);

        menu.add(modifyMenu);

		ScreenMenus.addMenuItem(menu,
				theme.i18n("Wallpaper"),
		 		"mps_set_wallpaper_cmd",
				this);

		detailsMI = ScreenMenus.addMenuItem(menu,
				theme.i18n("Details"),
				"details",
				this);

        addToMI = ScreenMenus.addMenuItem(menu,
                theme.i18n("AddToGallery"),
                "mps_addTo",
                this);

		ScreenMenus.addMenuItem(menu,
				theme.i18n("SlideShow"),
		 		"mps_slideShow",
				this);


		ScreenMenus.addMenuItem(menu,
				theme.i18n("Help"),
		 		"mps_help",
				this);

        return menu;
    }

    /**
     * Disables Modify when DRMRightsHelper finds DRM content for the record's handle. A null
     * record skips the check, and lookup failures are printed and leave the menu as it was.
     */
    private void updateModifyMenuForDRMState(AlbumRecord record) {
        InformationService infoService =
            (InformationService) TaldeTraPlatform.getService(InformationService.class);

        try {
            if (record != null) {
                boolean isDRM = (DRMRightsHelper.getDRMContent(
                        infoService.getHandle(record.getUrl())) != null);

                // disable the Modify menu for DRM content
                modifyMenu.setEnabled(!isDRM);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replays the record after the mode change so the picture is shown at the new size; this is
     * skipped during initial setup.
     */
    protected void toggleFullScreen(boolean enter, boolean initialSetup) {
        super.toggleFullScreen(enter, initialSetup);
        // replay the image after the screen mode changed
        if (!initialSetup) {
            mediaPlayer.playRecord(currentPlayRecord, false);
        }

    }

}
