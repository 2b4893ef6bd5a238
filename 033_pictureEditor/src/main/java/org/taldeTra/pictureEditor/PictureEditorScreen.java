/*
 * Shows a picture in an internal frame and lets the user change it through menus: effects, colour
 * and size adjustments, frames, rotation, zoom, stamps, sharing and help. When the user is done,
 * it asks whether to save or discard. The constructor loads the picture through a
 * PictureController and shrinks the working image if it is larger than 640x480. It then builds the
 * viewport, the key bindings and the menu bar. actionPerformed dispatches every menu and key
 * command: edits run on new threads through applyEffect, zoom steps run on the event thread, and
 * several commands go to the ScreenOwner. The public perform...Operation methods take a slider
 * value, Dimension, Color or stamp image and start the matching change. applyEffect serializes
 * edits on effectLock and puts each result into both the controller and the PictureView.
 */
package org.taldeTra.pictureEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.slider.SliderCriteria;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This class is a user interface screen that allows a user to edit a picture.
 * The picture editor will allow a user to perform filters on an image.
 */

public class PictureEditorScreen extends JInternalFrame implements ActionListener {

    /**
     * Each menu item or key binding carries one of these strings as its action command, and
     * actionPerformed compares against them. Frame items use FRAME_CMD followed by "@" and a file
     * name, so they are matched by prefix rather than by equality.
     */
    public static final String STAMPS_CMD = "PictureEditorScreen_stamp";
    public static final String SHARE_CMD = "PictureEditorScreen_share";
    public static final String SELECT_CMD = "PictureEditorScreen_select";
    public static final String CANCEL_CMD = "PictureEditorScreen_cancel";
    public static final String PASTE_CMD = "PictureEditorScreen_paste";
    public static final String EFFECT_CMD = "PictureEditorScreen_effects";
    public static final String HELP_CMD = "PictureEditorScreen_help";
    public static final String TINT_CMD = "PictureEditorScreen_tint";
    public static final String SEPIA_CMD = "PictureEditorScreen_sepia";
    public static final String GRAYSCALE_CMD = "PictureEditorScreen_grayscale";
    public static final String NEGATIVE_CMD = "PictureEditorScreen_negative";
    public static final String MOSAIC_CMD = "PictureEditorScreen_mosaic";
    public static final String IMAGE_CMD = "PictureEditorScreen_image";
    public static final String RESIZE_CMD = "PictureEditorScreen_resize";
    public static final String COLOR_CMD = "PictureEditorScreen_color";
    public static final String CONTRAST_CMD = "PictureEditorScreen_contrast";
    public static final String BRIGHTNESS_CMD = "PictureEditorScreen_brightness";
    public static final String SATURATION_CMD = "PictureEditorScreen_saturation";
    public static final String ROTATE_CMD = "PictureEditorScreen_rotate";
    public static final String CLOCKWISE_CMD = "PictureEditorScreen_clockwise";
    public static final String COUNTERCLOCKWISE_CMD = "PictureEditorScreen_counterclockwise";
    public static final String ZOOM_CMD = "PictureEditorScreen_zoom";
    public static final String ZOOM_IN_CMD = "PictureEditorScreen_zoomIn";
    public static final String ZOOM_OUT_CMD = "PictureEditorScreen_zoomOut";
    public static final String ZOOM_TOFIT_CMD = "PictureEditorScreen_zoomToFit";
    public static final String FRAME_CMD = "PictureEditorScreen_frame";

    /**
     * Screen size in pixels, used only by the constructor to decide whether Zoom Out starts
     * enabled.
     */
    private static final int SCREEN_WIDTH = 176;
    private static final int SCREEN_HEIGHT = 184;
    private static final int SECONDS_TO_SHOW_POPUP = 3;
    /**
     * Passed to every ProgressChooserMonitor built with a delay, including the scaling and effect
     * monitors.
     */
    private static final int TIME_TO_WAIT_BEFORE_SHOWING_PROGRESS_BAR = 2000;
    private static final String IMAGE_GIF = "image/gif";
    private static final int TICK_INCREMENT_FOR_IMAGE_OPERATIONS = 25;
    /**
     * Size limits for the working copy: an image wider than 640 or taller than 480 is scaled down
     * with these as the target.
     */
    private static final double STANDARD_WIDTH = 640;
    private static final double STANDARD_HEIGHT = 480;
    /**
     * Range, step and tick spacing for the colour, contrast, brightness and saturation sliders,
     * giving -100..100 in steps of 1 with ticks every 25.
     */
    private static final int MIN_SLIDER_VALUE = -100;
    private static final int MAX_SLIDER_VALUE = 100;
    private static final int SLIDER_INCREMENT = 1;


    //resource bundle
    private static final String RESOURCES =
            "org/taldeTra/pictureEditor/resources";

    //Screen Owner Object
    ScreenOwner screenOwner;
    
    //resource bundle
    ResourceBundle resourceBundle;

    //image handle
    Handle imageHandle;

    // Picture object
    PictureController picture;
    
    // The view for this screen
    private PictureView pictureView;

    // if !null we are applying the stamp, and this is its data
    private BufferedImage stampImage;

    // frame files, keyed by their file names
    private HashMap frameMap;
    
    //JViewport to hold the zooming image
    private JViewport viewport;

    //ZoomOut menu item
    private JMenuItem zoomOut;

    //progress monitor
    ProgressChooserMonitor progressMonitor;

    //lock that lets only one effect work on the picture at a time
    private final Object effectLock = new Object();

    /**
     * The constructor for PictureEditorScreen.  Initializes the GUI elements
     * with the picture.
     */
    public PictureEditorScreen(Handle imageHandle, ScreenOwner screenOwner) {
        // Stored first because the failure popup's listener below uses screenOwner to close the
        // screen.
        this.screenOwner = screenOwner;
        // Loaded before the null check so that the NullHandle message can be localized.
        resourceBundle = ResourceBundle.getBundle(RESOURCES);
        if (imageHandle != null) {
            this.imageHandle = imageHandle;

            // create a PictureController for the image
            try {
                // The catch below covers this call and also makeImageCopy and init, so a failure
                // in any of the three shows the same out-of-memory popup.
                picture = new PictureController(imageHandle);

                // Must run before init so that the PictureView is built around the possibly scaled
                // image rather than the full-size one.
                makeImageCopy();

                init();

                //disable zoomOut button
                if (((picture.getImage().getHeight() >> 1) < SCREEN_HEIGHT) ||
                    ((picture.getImage().getWidth() >> 1) < SCREEN_WIDTH)) {
                    // Zoom Out starts disabled when halving either side would fall below the
                    // screen size. For a 600x400 image: height 400>>1=200 is at least 184 and
                    // width 600>>1=300 is at least 176, so it stays enabled. For 600x300:
                    // 300>>1=150 is below 184, so it is disabled. zoomOut exists here because init
                    // has already built the menus.
                    zoomOut.setEnabled(false);
                }

            } catch (PictureEditorException e) {
                // After the user closes the popup, CANCEL_CMD is sent to the owner so the screen
                // that could not be set up goes away.
                new PopupWindow(resourceBundle.getString("OutOfMemCannotEdit"),
                                new PopupClosedListener() {
                                    public void popupClosed() {
                                        screenOwner.commandRequest(CANCEL_CMD, null);
                                    }
                                });
            }
        } else {
            // Thrown without a throws clause, so PictureEditorException must be unchecked. A null
            // handle never reaches the editor.
            throw new PictureEditorException(resourceBundle.getString("NullHandle"));
        }
    }

    /**
     * Creates a copy of the image blob.
     */
    private void makeImageCopy() {
        // Created before the scaling work and closed right after it, whether or not any scaling
        // happened.
        progressMonitor = new ProgressChooserMonitor(this, "", resourceBundle.getString("Scaling"),
                                                     "", TIME_TO_WAIT_BEFORE_SHOWING_PROGRESS_BAR,
                                                     false);

        //scale the "copy" down if it the image is above 640x480
        BufferedImage newImage;
        int originalHeight = picture.getImage().getHeight();
        int originalWidth = picture.getImage().getWidth();
        boolean createForResize = false;
        // The comparison is strict, with ints promoted to double. 640x480 is kept as it is, while
        // 641x480 or 500x481 is scaled.
        if ((originalWidth > STANDARD_WIDTH) || (originalHeight > STANDARD_HEIGHT)) {
            createForResize = true;
        }

        //resize it
        if (createForResize) {
            // Uses the same ImageOperation form that performImageResizeOperation uses for
            // RESIZE_CMD, with 640 and 480 as the target width and height.
            ImageOperation res = new ImageOperation(1,
                                                    STANDARD_WIDTH, STANDARD_HEIGHT);
            newImage = res.apply(picture.getImage());

            // Replaces the controller's image, so every later edit, view and save works on the
            // scaled copy.
            picture.setImage(newImage);
        }

        // Closed on every path, including when no scaling was done.
        progressMonitor.close();

        // Tells the user for three seconds whether the copy being edited was scaled or is full
        // size.
        if (createForResize) {
            new PopupWindow(resourceBundle.getString("CreatedAResizeCopy"),
                            SECONDS_TO_SHOW_POPUP);
        } else {
            new PopupWindow(resourceBundle.getString("CreatedACopy"),
                            SECONDS_TO_SHOW_POPUP);
        }
    }


    /**
     * Initializes the GUI elements of PictureEditorScreen.
     */
    private void init() {
        //create the viewport
        viewport = new JViewport();

        // create our PictureView
        pictureView = new PictureView(picture.getImage(), viewport);
        // The viewport shows the PictureView, and the view also holds the viewport it sits in.
        viewport.setView(pictureView);

        // The viewport is the only component added to the content pane. The menu bar is set
        // separately.
        getContentPane().add(viewport);

        // setup the actionKeyStrokes
        setupActionKeystrokes();

        // setup the menu bar
        setupMenuBar();
    }

    /**
     * Setup the key maps for this screen
     */
    private void setupActionKeystrokes() {
        // F3 sends SELECT_CMD, which places a pending stamp. Escape sends CANCEL_CMD, which opens
        // the save prompt.
        KeyStroke selectKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3,0);
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes both keys work while any component inside this
        // frame has focus, not just the frame itself.
        this.registerKeyboardAction(this,
                                    SELECT_CMD,
                                    selectKeyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        this.registerKeyboardAction(this,
                                    CANCEL_CMD,
                                    cancelKeyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Sets up the menuBar to edit the image.
     */
    private void setupMenuBar() {
        // first create all of our top level menus
        JMenu stampMenu = createLeftMenu();
        // The two menus go to ScreenMenus.createMenuBar in this order: stamps first, then options.
        JMenu optionMenu = createOptionsMenu();

        // now create our menuBar
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[]{stampMenu, optionMenu});

        //disable focusing ability of the menu bar
        menuBar.setFocusable(false);

        // now set the menuBar
        setJMenuBar(menuBar);
    }

    /**
     * Creates the menu list on the left of the menu bar.
     *
     * @return stampMenu the menu that has stamps
     */
    final JMenu createLeftMenu() {
        // The stamps menu has no items. It carries STAMPS_CMD itself and reports to this screen,
        // which asks the owner for a stamp card.
        JMenu stampMenu = new JMenu(resourceBundle.getString("Stamps"));
        stampMenu.setActionCommand(STAMPS_CMD);
        stampMenu.addActionListener(this);

        return stampMenu;
    }


    /**
     * Creates the menu list in the middle of the menu bar.
     *
     * @return optionsMenu the menu that has common options
     */
    final JMenu createOptionsMenu() {
        // options menu
        JMenu optionsMenu = new JMenu(resourceBundle.getString("Options"));
        // Done sends CANCEL_CMD, which leads to the save-or-discard prompt rather than closing at
        // once.
        ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Done"), CANCEL_CMD, this);

        // effects menu
        JMenu effectsMenu = new JMenu(resourceBundle.getString("Effects"));
        // Tint asks the owner for a colour. Sepia, grayscale and negative run straight away on a
        // background thread.
        ScreenMenus.addMenuItem(effectsMenu, resourceBundle.getString("Tint"), TINT_CMD, this);
        ScreenMenus.addMenuItem(effectsMenu, resourceBundle.getString("Sepia"), SEPIA_CMD, this);
        ScreenMenus.addMenuItem(effectsMenu, resourceBundle.getString("Grayscale"), GRAYSCALE_CMD, this);
        ScreenMenus.addMenuItem(effectsMenu, resourceBundle.getString("Negative"), NEGATIVE_CMD, this);

        optionsMenu.add(effectsMenu);

        // image menu
        JMenu imageMenu = new JMenu(resourceBundle.getString("Image"));
        // Resize asks the owner for a size. Colour, brightness and saturation ask for a slider,
        // and the chosen value comes back through performImageResizeOperation or
        // performImageOperation.
        ScreenMenus.addMenuItem(imageMenu, resourceBundle.getString("Resize"), RESIZE_CMD, this);
        ScreenMenus.addMenuItem(imageMenu, resourceBundle.getString("Color"), COLOR_CMD, this);
        ScreenMenus.addMenuItem(imageMenu, resourceBundle.getString("Brightness"), BRIGHTNESS_CMD, this);
        ScreenMenus.addMenuItem(imageMenu, resourceBundle.getString("Saturation"), SATURATION_CMD, this);

        optionsMenu.add(imageMenu);
        
        //frame menu
        JMenu frameMenu = new JMenu(resourceBundle.getString("Frame"));
        // The "None" frame entry has an empty command, which leaves the picture as it is.
        ScreenMenus.addMenuItem(frameMenu, resourceBundle.getString("None"), "", this);
        // Also fills the frameMap field that frame commands look up later, so it must run before
        // any frame item can be chosen.
        populateFrameMenu(frameMenu);

        optionsMenu.add(frameMenu);

        //rotate menu
        JMenu rotateMenu = new JMenu(resourceBundle.getString("Rotate"));
        ScreenMenus.addMenuItem(rotateMenu, resourceBundle.getString("Clockwise"), CLOCKWISE_CMD, this);
        ScreenMenus.addMenuItem(rotateMenu, resourceBundle.getString("Counterclockwise"), COUNTERCLOCKWISE_CMD, this);

        optionsMenu.add(rotateMenu);

        //zoom menu
        JMenu zoomMenu = new JMenu(resourceBundle.getString("Zoom"));
        ScreenMenus.addMenuItem(zoomMenu, resourceBundle.getString("ZoomIn"), ZOOM_IN_CMD, this);

        //zoom out is kept as a field so it can be enabled and disabled
        zoomOut = new JMenuItem(resourceBundle.getString("ZoomOut"));
        zoomOut.setActionCommand(ZOOM_OUT_CMD);
        zoomOut.addActionListener(this);
        zoomMenu.add(zoomOut);

        ScreenMenus.addMenuItem(zoomMenu, resourceBundle.getString("ZoomToFit"), ZOOM_TOFIT_CMD, this);

        optionsMenu.add(zoomMenu);
        
        // share menu
        ShareMenu shareMenu = ShareMenuFactory.getMenu("image/*");
        // The share menu is pointed at the image handle's URI.
        shareMenu.setUri(imageHandle.getURI());
        optionsMenu.add(shareMenu);

        ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Help"), HELP_CMD, this);

        return optionsMenu;
    }

    /**
     * Refresh this panel.
     */
    public void refresh() {
        // Only repaints the PictureView; no image data is touched.
        pictureView.repaint();
    }

    /**
     * When a menu action occurs an actionPerformed is generated. Then forward this
     * event out to the  screen owner, since this is the one who handles most events.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String cmd = actionEvent.getActionCommand();

        // A pending stamp is dropped by any command except SELECT_CMD, which places it, or one
        // starting with STAMPS_CMD. For example, choosing Zoom In while a stamp is showing first
        // clears the stamp from the view, then zooms.
        if ((stampImage != null) &&
            (!cmd.equals(SELECT_CMD)) &&
            (!cmd.startsWith(STAMPS_CMD))) {
            //clear the cached stamp image
            stampImage = null;
            pictureView.setStamp(stampImage);
            pictureView.updateImageViewArea();
            pictureView.repaint();
        }

        // The "None" frame item sends an empty command, which changes nothing here but still
        // clears a pending stamp above.
        if ("".equals(cmd)) {   // no frame
        } else if (CANCEL_CMD.equals(cmd)) {   // user is done editing
            // Done and Escape both end up here, so leaving the editor always goes through the save
            // prompt.
            processSave();
        } else if (TINT_CMD.equals(cmd)) {
            //call for a color picker card from the Card Manager
            screenOwner.commandRequest(cmd, null);

            // sepia effect
        } else if (SEPIA_CMD.equals(cmd)) {
            // Each effect gets a new thread so the event thread is not blocked. applyEffect holds
            // effectLock, so two quick selections run one after the other.
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageEffect(1),
                                resourceBundle.getString("PrgBarTitleEffects"));
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

        } else if (GRAYSCALE_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageEffect(2),
                                resourceBundle.getString("PrgBarTitleEffects"));
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

        } else if (NEGATIVE_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageEffect(3),
                                resourceBundle.getString("PrgBarTitleEffects"));
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

        } else if (MOSAIC_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageEffect(4),
                                resourceBundle.getString("PrgBarTitleEffects"));
                    // This branch repaints the view once more after applyEffect returns.
                    pictureView.repaint();
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } else if (RESIZE_CMD.equals(cmd)) {
            //call for a resize card
            screenOwner.commandRequest(cmd, null);
        } else if (COLOR_CMD.equals(cmd)) {
            //call for a color slider
            SliderCriteria sliderCriteria = new SliderCriteria (MIN_SLIDER_VALUE,
                                                                MAX_SLIDER_VALUE,
                                                                SLIDER_INCREMENT,
                                                                false,
                                                                TICK_INCREMENT_FOR_IMAGE_OPERATIONS,
                                                                resourceBundle.getString("ImageColor"));
            // The owner receives the command together with the slider criteria. The chosen value
            // comes back through performImageOperation under the same command.
            screenOwner.commandRequest(cmd, sliderCriteria);
        } else if (CONTRAST_CMD.equals(cmd)) {
            //call for a constrast slider
            SliderCriteria sliderCriteria = new SliderCriteria (MIN_SLIDER_VALUE,
                                                                MAX_SLIDER_VALUE,
                                                                SLIDER_INCREMENT,
                                                                false,
                                                                TICK_INCREMENT_FOR_IMAGE_OPERATIONS,
                                                                resourceBundle.getString("ImageContrast"));
            screenOwner.commandRequest(cmd, sliderCriteria);
        } else if (BRIGHTNESS_CMD.equals(cmd)) {
            //call for a brightness slider
            SliderCriteria sliderCriteria = new SliderCriteria (MIN_SLIDER_VALUE,
                                                                MAX_SLIDER_VALUE,
                                                                SLIDER_INCREMENT,
                                                                false,
                                                                TICK_INCREMENT_FOR_IMAGE_OPERATIONS,
                                                                resourceBundle.getString("ImageBrightness"));
            screenOwner.commandRequest(cmd, sliderCriteria);
        } else if (SATURATION_CMD.equals(cmd)) {
            //call for a saturation slider
            SliderCriteria sliderCriteria = new SliderCriteria (MIN_SLIDER_VALUE,
                                                                MAX_SLIDER_VALUE,
                                                                SLIDER_INCREMENT,
                                                                false,
                                                                TICK_INCREMENT_FOR_IMAGE_OPERATIONS,
                                                                resourceBundle.getString("ImageSaturation"));
            screenOwner.commandRequest(cmd, sliderCriteria);
        } else if (CLOCKWISE_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    // After a rotation the view area is refreshed so the viewport follows the
                    // changed image.
                    applyEffect(new ImageRotate(true), resourceBundle.getString("PrgBarTitleRotate"));
                    pictureView.updateImageViewArea();
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } else if (COUNTERCLOCKWISE_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageRotate(false), resourceBundle.getString("PrgBarTitleRotate"));
                    pictureView.updateImageViewArea();
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } else if (ZOOM_IN_CMD.equals(cmd)) {
            // The zoom Runnable is a Thread object, but it is handed to EventQueue.invokeLater, so
            // run() executes on the event dispatch thread. The Thread is never started, and its
            // priority has no effect.
            Thread t = new Thread() {
                public void run () {
                    pictureView.zoomIn();
                    pictureView.setPreferredSize();
                    viewport.setView(pictureView);
                    // Zoom In can only turn Zoom Out on, Zoom Out can only turn it off, and Zoom
                    // To Fit always turns it off. The view's zoomOutIsEnable decides the first
                    // two.
                    if (pictureView.zoomOutIsEnable()) {
                        zoomOut.setEnabled(true);
                    }
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            EventQueue.invokeLater(t);
        } else if (ZOOM_OUT_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    pictureView.zoomOut();
                    pictureView.setPreferredSize();
                    viewport.setView(pictureView);
                    if (!pictureView.zoomOutIsEnable()) {
                        zoomOut.setEnabled(false);
                    }
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            EventQueue.invokeLater(t);
        } else if (ZOOM_TOFIT_CMD.equals(cmd)) {
            Thread t = new Thread() {
                public void run () {
                    pictureView.zoomToFit();
                    pictureView.setPreferredSize();                
                    viewport.setView(pictureView);
                    // After fitting, Zoom Out stays disabled until a Zoom In makes zoomOutIsEnable
                    // true again.
                    zoomOut.setEnabled(false);
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            EventQueue.invokeLater(t);
        } else if (STAMPS_CMD.equals(cmd)) {
            // user wants a stamp card
            screenOwner.commandRequest(cmd, null);
        } else if (HELP_CMD.equals(cmd)) {
            // Help opens relative to this frame's parent, using this screen's resource bundle.
            CommonHelpPane.displayHelp(getParent(), resourceBundle,
                                       "PictureEditor", "PictureEditorHelp");
        } else if (cmd.startsWith(FRAME_CMD)) {
            // The frame file is looked up in frameMap by the name after '@' and read fresh on each
            // use. Any exception, such as a missing entry giving ImageIO.read a null file, or an
            // unreadable file, is only printed to stderr, and the picture is left as it was.
            Thread t = new Thread() {
                public void run () {
                    try {
                        BufferedImage frame;
                        File frameFile = (File)frameMap.get(getFileName(cmd));
                        frame = ImageIO.read(frameFile);
                        // This progress title is a literal string, not taken from the resource
                        // bundle.
                        applyEffect(new ImageFrame (frame), "Applying Frames");
                        pictureView.repaint();
                    } catch (Exception err) {
                        System.err.println("Got Exception Applying Frame");
                    }
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } else if (SELECT_CMD.equals(cmd)) {
            // Reached from F3. The stamp-clearing check above skips SELECT_CMD, so the pending
            // stamp is still set when the view places it onto the controller's current image.
            pictureView.placeStamp(picture.getImage());
        } else {
            // Any command not handled here is passed to the owner later on the event thread.
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenOwner.commandRequest(cmd, null);
                }
            });
        }
    }

    /**
     * This code just pulls out the file name from a action command.
     * @param  command - the action command
     * @return file name
     */
    private static String getFileName(String command) {
        return command.substring(command.indexOf('@') + 1);
    }

    /**
     * Performes the image operation on the picture
     *
     * @param   command - the operation to perform
     * @param   data - the slider value for the operation
     */
    public void performImageOperation(String command, final Object data) {
        // The value goes through its string form and a Float, so "12.7" becomes 12 and "-0.5"
        // becomes 0, truncating toward zero. A value whose string form is not a number throws
        // NumberFormatException.
        Float f = new Float(String.valueOf(data));
        final int value = f.intValue();

        // A value of zero, after truncation, starts nothing. A command other than the four slider
        // commands is also ignored.
        if (value != 0) {
            if (COLOR_CMD.equals(command)) {
                Thread t = new Thread() {
                    public void run () {
                        applyEffect(new ImageOperation(2, value),
                                    resourceBundle.getString("PrgBarTitleColor"));
                    }
                };
                t.setPriority(Thread.NORM_PRIORITY);
                t.start();
            } else if (CONTRAST_CMD.equals(command)) {
                Thread t = new Thread() {
                    public void run () {
                        applyEffect(new ImageOperation(3, value),
                                    resourceBundle.getString("PrgBarTitleContrast"));
                    }
                };
                t.setPriority(Thread.NORM_PRIORITY);
                t.start();
            } else if (BRIGHTNESS_CMD.equals(command)) {
                Thread t = new Thread() {
                    public void run () {
                        applyEffect(new ImageOperation(4, value),
                                    resourceBundle.getString("PrgBarTitleBrightness"));
                    }
                };
                t.setPriority(Thread.NORM_PRIORITY);
                t.start();
            } else if (SATURATION_CMD.equals(command)) {
                Thread t = new Thread() {
                    public void run () {
                        applyEffect(new ImageOperation(5, value),
                                    resourceBundle.getString("PrgBarTitleSaturation"));
                    }
                };
                t.setPriority(Thread.NORM_PRIORITY);
                t.start();
            }
        }
    }

    /**
     * Performs the image reszie operation on the picture
     *
     * @param   command - the operation to perform
     * @param   data - the user entered values for resize
     */
    public void performImageResizeOperation(String command, Object data) {
        // The data must be a Dimension; anything else throws ClassCastException before any work
        // starts.
        Dimension newDimension = (Dimension)data;

        //convert dimension to doubles
        final double newWidth  = newDimension.getWidth();
        final double newHeight = newDimension.getHeight();

        // Only RESIZE_CMD is acted on. Any other command returns without changing the picture.
        if (RESIZE_CMD.equals(command)) {
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new ImageOperation(1, newWidth, newHeight),
                                resourceBundle.getString("PrgBarTitleResize"));
                    // The view area is refreshed after resizing because the image's size has
                    // changed.
                    pictureView.updateImageViewArea();
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        }
    }

    /**
     * Performs the insertion operation on the picture
     * @param   data - image to be inserted into picture
     */
    public void performStampOperation(Object data) {
        // The stamp is only shown, not merged into the picture. It stays until F3 places it or
        // another command clears it in actionPerformed.
        stampImage = (BufferedImage)data;
        pictureView.setStamp(stampImage);
        pictureView.repaint();
    }

    /**
     * Performs the tint operation on the picture
     * @param   data - the color of the tint
     */
    public void performTintOperation(Object data) {
        // A null colour leaves the picture unchanged and starts no thread.
        if (data != null) {
            final Object coloring = data;
            Thread t = new Thread() {
                public void run () {
                    applyEffect(new TintEffect ((Color)coloring),
                                resourceBundle.getString("PrgBarTitleEffects"));
                }
            };
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        }
    }

    /**
     * Grabs the frames from the directory in its original form
     */
    private HashMap getImagesFromDir (String dir) {
        HashMap frameMap = new HashMap();
        // The property value is joined directly to dir, for example "frames/". The property must
        // therefore end with a path separator for the directory to resolve inside it.
        String baseDirectory = System.getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor");
        File frameBaseDir = new File(baseDirectory + dir);
        File[] frameFileList = StampsList.listFiles(frameBaseDir);
        for (int i = 0; i < frameFileList.length; i++) {
            try {
                if (frameFileList[i].isFile()) {
                    //read and store images as Java images
                    frameMap.put(frameFileList[i].getName(), ImageIO.read(frameFileList[i]));
                }
            }  catch (IOException e) {
                // One unreadable file aborts the whole load, wrapped in the unchecked
                // PictureEditorException together with its cause.
                throw new PictureEditorException(e.getMessage(), e);
            }
        }
        return frameMap;
    }

    /**
     * Grabs the frame names from the directory in its File form
     */
    private HashMap getImageNamesFromDir (String dir) {
        // Stores File objects only. Frame images are decoded later, when the user picks a frame.
        HashMap frameMap = new HashMap();
        String baseDirectory = System.getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor");
        File frameBaseDir = new File(baseDirectory + dir);
        File[] frameFileList = StampsList.listFiles(frameBaseDir);
        for (int i = 0; i < frameFileList.length; i++) {
            if (frameFileList[i].isFile()) {
                //store the file itself, keyed by its name
                frameMap.put(frameFileList[i].getName(), frameFileList[i]);
            }
        }
        return frameMap;
    }

    /**
     * Adds the frames to the frame menu
     * @param   menu - the menu to be populated
     */
    private void populateFrameMenu (JMenu menu) {
        frameMap = new HashMap ();
        // This map becomes the frameMap field that actionPerformed reads with getFileName.
        frameMap = getImageNamesFromDir("frames/");
        String frameImageKey;
        Set set = frameMap.keySet();
        // Keys come from a HashMap, so the order of the frame items in the menu is not fixed.
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            frameImageKey = "" + i.next().toString();

            //strip the file extension
            String frameName = frameImageKey.substring(0, frameImageKey.lastIndexOf('.'));
            // The label drops the last extension: "gold.png" gives "gold", and "a.b.png" gives
            // "a.b". A file name with no dot makes lastIndexOf return -1, and substring(0, -1)
            // throws StringIndexOutOfBoundsException, which stops the menu build.
            JMenuItem item = new JMenuItem("" + frameName);
            item.addActionListener(this);
            // The full file name, extension included, follows the '@', so getFileName can find the
            // same key in frameMap.
            item.setActionCommand(FRAME_CMD + "@" + frameImageKey);
            menu.add(item);
        }
    }
    /**
     * Asks whether to save the edited picture and saves it
     */
    private void processSave() {
        // The Save label is final because the listener compares the chosen value against it.
        final String saveStr = resourceBundle.getString("Save");
        String cancelStr = resourceBundle.getString("discard");

        JOptionPane optionPane =
            new JOptionPane(resourceBundle.getString("PictureEditorSave"),
                            JOptionPane.INFORMATION_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            new Object[] {saveStr, cancelStr});
        // The dialog is built as an internal frame inside this screen's parent.
        optionPane.createInternalFrame(this.getParent(),
                                       resourceBundle.getString("SavePicture"));

        // Only the "value" property matters; JOptionPane sets it when a button is chosen. Any
        // value other than the Save label ends the screen without saving.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    if ("value".equals(event.getPropertyName())) {
                        if (event.getNewValue().equals(saveStr)) {
                            // Accessing SwingUtilities from within a running thread
                            // is not thread safe, so start up the progress bar and
                            // then run save
                            java.awt.EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    // The monitor is created later on the event thread. The close
                                    // steps below are queued after this, so they run after it in
                                    // event-queue order.
                                    progressMonitor = new ProgressChooserMonitor(
                                                                                 PictureEditorScreen.this,
                                                                                 resourceBundle.getString("PictureSaveTitle"),
                                                                                 "", "", false);
                                }
                            });

                          // GIF images go through processSaveAs. All other types are saved in
                          // place on a background thread.
                          if (IMAGE_GIF.equals(imageHandle.getType())) {
                              processSaveAs();
                          } else {
                              Thread t = new Thread() {
                                  public void run () {
                                      try {
                                          // makeCopy runs before save; either can throw
                                          // PictureEditorException, which leads to the failure
                                          // branch.
                                          picture.makeCopy();
                                          picture.save();

                                          java.awt.EventQueue.invokeLater(new Runnable() {
                                              public void run () {
                                                  progressMonitor.close();
                                                  progressMonitor = null;
                                              }
                                          });

                                          // The success popup stays for two seconds, then sends
                                          // CANCEL_CMD so the screen closes.
                                          new PopupWindow(resourceBundle.getString("PictureSave"),
                                                          2,
                                                          new PopupClosedListener() {
                                                              public void popupClosed() {
                                                                  screenOwner.commandRequest(CANCEL_CMD, null);
                                                              }
                                                          });
                                      } catch (PictureEditorException e) {
                                          java.awt.EventQueue.invokeLater(new Runnable() {
                                              public void run () {
                                                  progressMonitor.close();
                                                  progressMonitor = null;
                                              }
                                          });

                                          // On failure only a message is shown, and the screen
                                          // stays open so the user can try again or discard.
                                          new PopupWindow(resourceBundle.getString("CannotSavePicture"),
                                                          SECONDS_TO_SHOW_POPUP);
                                      }
                                  }
                              };
                              t.setPriority(Thread.NORM_PRIORITY);
                              t.start();
                          }
                        } else {    //  dont want to save file
                            screenOwner.commandRequest(CANCEL_CMD, null);
                        }
                    }
                }
            });
    }

    /**
     * Process for saving the image as a PNG (used for GIF images)
     */
    final void processSaveAs() {
        // The Save label is final because the listener compares the chosen value against it.
        final String saveStr = resourceBundle.getString("Save");
        String cancelStr = resourceBundle.getString("Cancel");

        JOptionPane optionPane = new JOptionPane(resourceBundle.getString("PictureEditorSaveAs"),
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 JOptionPane.DEFAULT_OPTION,
                                                 null,
                                                 new Object[] {saveStr, cancelStr});

        optionPane.createInternalFrame(this.getParent(),
                                       resourceBundle.getString("SavePng"));

        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    if ("value".equals(event.getPropertyName())) {
                        if (event.getNewValue().equals(saveStr)) {
                            try {
                                // Runs inside the listener itself, not on a separate thread like
                                // the in-place save.
                                picture.saveAsPNG();

                                // Closes the monitor only if one exists, since processSave queues
                                // its creation before calling this.
                                if (progressMonitor != null) {
                                    java.awt.EventQueue.invokeLater(new Runnable() {
                                        public void run () {
                                            progressMonitor.close();
                                            progressMonitor = null;
                                        }
                                    });
                                }

                                new PopupWindow(resourceBundle.getString("PictureSave"),
                                                SECONDS_TO_SHOW_POPUP,
                                                new PopupClosedListener() {
                                                    public void popupClosed() {
                                                        screenOwner.commandRequest(CANCEL_CMD, null);
                                                    }
                                                });
                            } catch (PictureEditorException e) {
                                java.awt.EventQueue.invokeLater(new Runnable() {
                                    public void run () {
                                        progressMonitor.close();
                                        progressMonitor = null;
                                    }
                                });

                                new PopupWindow(resourceBundle.getString("CannotSavePicture"),
                                                SECONDS_TO_SHOW_POPUP);

                                // After the message, the failure is thrown again out of the
                                // listener, wrapped with its cause.
                                throw new PictureEditorException(e.getMessage(), e);
                            }
                        } else {    // dont save PNG file
                            // Declining the PNG save closes the monitor directly and then ends the
                            // screen without saving.
                            if (progressMonitor != null) {
                                progressMonitor.close();
                                progressMonitor = null;
                            }
                            screenOwner.commandRequest(CANCEL_CMD, null);
                        }
                    }
                }
            });
    }

    /**
     * Common code reused for effects
     */
    private void applyEffect (final ImageEffectInterface effect, final String titleForProgressBar) {
        // Holding effectLock for the whole method makes edits run one at a time, so a second
        // effect always starts from the image the first one produced.
        synchronized (effectLock) {
            // The monitor is built on the event thread while the effect runs on this background
            // thread.
            EventQueue.invokeLater(new Runnable() {
                public void run () {
                    progressMonitor = new ProgressChooserMonitor(PictureEditorScreen.this,
                                                                 "",
                                                                 titleForProgressBar,
                                                                 "",
                                                                 TIME_TO_WAIT_BEFORE_SHOWING_PROGRESS_BAR,
                                                                 false);
                }
            });

            // Catch for OutOfMemoryErrors
            BufferedImage newImage = null;
            try {
                // An OutOfMemoryError is caught and printed, leaving newImage null.
                newImage = effect.apply(picture.getImage());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // A null result, whether from running out of memory or from the effect itself, shows a
            // popup and leaves both the controller and the view unchanged.
            if (newImage == null) {
                new PopupWindow(resourceBundle.getString("OutOfMemCannotEdit"));
            } else {
                // The controller and the view are updated together, so later edits and the display
                // use the same image.
                picture.setImage(newImage);
                pictureView.setImage(picture.getImage());
            }

            // Queued while effectLock is still held, so it runs after this call's creation step
            // and before the next effect's. Each close therefore finds the monitor its own call
            // created.
            EventQueue.invokeLater(new Runnable() {
                public void run () {
                    progressMonitor.close();
                    repaint();
                }
            });
        }
    }
}
