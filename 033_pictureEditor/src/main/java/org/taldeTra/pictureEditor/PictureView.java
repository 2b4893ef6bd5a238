package org.taldeTra.pictureEditor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.svc.theme.ThemeService;

/**
 * The main view for the picture and for the image placed at the cursors point
 */
public class PictureView extends JLabel implements CursorRepositionEventListener {
    /** Zoom factor used for displaying the image */
    public static double currentZoomFactor = 1;
    /** When true, zoom the image to fit into the view, i.e. fit-to-screen */
    private static boolean zoomtoFit = false;

    private static final String ARROW_LEFT = "arrowLeft.png";
    private static final String ARROW_RIGHT = "arrowRight.png";
    private static final String ARROW_UP = "arrowUp.png";
    private static final String ARROW_DOWN = "arrowDown.png";
    private static final String HAIRLINEARROW_LEFT = "hairLineArrowLeft.png";
    private static final String HAIRLINEARROW_RIGHT = "hairLineArrowRight.png";
    private static final String HAIRLINEARROW_UP = "hairLineArrowUp.png";
    private static final String HAIRLINEARROW_DOWN = "hairLineArrowDown.png";

    /** Maximum zoom factor allowed */
    private static final int MAX_ZOOM_FACTOR = 16;

    /** Multiply factor for zoom-in and divide factor for zoom-out */
    private static final int ZOOM_SCALE_FACTOR = 2;

    /** Standard colors */
    private static final String COLOR_BLACK = "color.black";
    private static final String COLOR_WHITE = "color.white";
    private static final String COLOR_GRAY = "color.secondary-c";

    /** Scale factor for the image displayed on the view to fit in the view */
    private double zoomToFitFactor;

    /** Arrow key listener for the view */
    private KeyCursorAdapter keyCursorAdapter;
    /** Unscaled image of the stamp (can be null) */
    private BufferedImage stampImage;
    /** The current image icon being displayed on the JLabel */
    private PictureImageIcon pictureImageIcon;

    private JViewport viewPort; // parent control

    private BufferedImage arrowLeft;
    private BufferedImage arrowRight;
    private BufferedImage arrowUp;
    private BufferedImage arrowDown;

    private BufferedImage hairArrowLeft;
    private BufferedImage hairArrowRight;
    private BufferedImage hairArrowUp;
    private BufferedImage hairArrowDown;

    /* Height and Width of the scroll increments */
    private int iconHeight;
    private int iconWidth;

    private Color BlackColor;
    private Color WhiteColor;
    private Color GrayColor;

    final ThemeService themeService = (ThemeService) TaldeTraPlatform
            .getService(ThemeService.class);

    /**
     * Creates a new instance of PictureView
     * 
     * @param bufferedImage the BufferedImage to display
     * @param imageViewport the JViewport the picture controller is located on
     */
    public PictureView(BufferedImage bufferedImage, JViewport imageViewport) {
        // The themeService field initializer runs after super() and before the body, so the colors
        // below can be looked up.
        super();

        // unscaled original image to display
        pictureImageIcon = new PictureImageIcon(bufferedImage);
        viewPort = imageViewport;

        // the picture image icon to display
        setIcon(pictureImageIcon);

        // to find out how much to scroll by in pixels
        iconHeight = (getIcon().getIconHeight() / 5);
        iconWidth = (getIcon().getIconWidth() / 5);

        // the key listener for arrow key traversal of edit points
        keyCursorAdapter =
            new KeyCursorAdapter(null, new Dimension(pictureImageIcon
                    .getImage().getWidth(null), pictureImageIcon.getImage()
                    .getHeight(null)));

        // The adapter must exist before this, because it is the listener for every arrow
        // keystroke.
        keyCursorAdapter.addRepositionEventListener(this);
        setupActionKeystrokes();
        loadArrowImages();

        BlackColor =
            (Color) themeService.getThemeObject(COLOR_BLACK, Color.class);
        WhiteColor =
            (Color) themeService.getThemeObject(COLOR_WHITE, Color.class);
        GrayColor =
            (Color) themeService.getThemeObject(COLOR_GRAY, Color.class);
    }

    /**
     * Map a keystroke to an action for each of the arrow keys
     */
    private void setupActionKeystrokes() {
        KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        // WHEN_FOCUSED: the arrows reach the adapter only while this label has focus. The command
        // strings are passed to the adapter as action commands.
        registerKeyboardAction(keyCursorAdapter, "left", left, WHEN_FOCUSED);

        KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        registerKeyboardAction(keyCursorAdapter, "right", right, WHEN_FOCUSED);

        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        registerKeyboardAction(keyCursorAdapter, "up", up, WHEN_FOCUSED);

        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        registerKeyboardAction(keyCursorAdapter, "down", down, WHEN_FOCUSED);
    }

    /**
     * Replaces the current image in the view with a new one
     * 
     * @param img the new image
     */
    public void setImage(java.awt.Image img) {
        // Only the icon's image changes. The adapter size and scroll steps keep the values
        // computed in the constructor.
        pictureImageIcon.setImage(img);
    }

    /**
     * Sets the preferred size based on the current zoom
     */
    public void setPreferredSize() {
        setPreferredSize(new Dimension(getZoomWidth(), getZoomHeight()));
    }

    /**
     * Zooms in one space
     */
    public void zoomIn() {
        zoomtoFit = false;

        if (currentZoomFactor < MAX_ZOOM_FACTOR) {
            // Doubling from a fit factor can overshoot the cap, e.g. 0.3, 0.6, 1.2, 2.4, 4.8, 9.6,
            // 19.2, so the next check clamps the factor back to 16.
            currentZoomFactor *= ZOOM_SCALE_FACTOR;
            keyCursorAdapter.updateImageViewArea(new Dimension(getZoomWidth(),
                    getZoomHeight()));
        }

        // Only reached after an overshoot; the adapter's area is recomputed so it matches the
        // clamped size, not the overshot one.
        if (currentZoomFactor > MAX_ZOOM_FACTOR) {
            currentZoomFactor = MAX_ZOOM_FACTOR;
            keyCursorAdapter.updateImageViewArea(new Dimension(getZoomWidth(),
                    getZoomHeight()));
        }

        repaint();
    }

    /**
     * Zooms out one space
     */
    public void zoomOut() {
        // The fit factor is the smaller of the two axis ratios, so the whole image fits while
        // keeping its aspect ratio. It is recomputed on every call because the viewport can be
        // resized.
        zoomToFitFactor =
            Math.min((double) viewPort.getViewRect().width
                    / pictureImageIcon.getImage().getWidth(null),
                    (double) viewPort.getViewRect().height
                    / pictureImageIcon.getImage().getHeight(null));

        // Worked example with a fit factor of 0.5: 4 goes to 2, and 2 goes to 1, both by this
        // branch. At 1 the factor equals 2 * 0.5, so the next branch halves it to 0.5 and switches
        // to fit mode. A factor below 2 * fit changes nothing.
        if ((currentZoomFactor) > (ZOOM_SCALE_FACTOR * zoomToFitFactor)) { // zoom Out
            currentZoomFactor /= ZOOM_SCALE_FACTOR;
            keyCursorAdapter.updateImageViewArea(new Dimension(getZoomWidth(),
                    getZoomHeight()));
            zoomtoFit = false;
        } else if (currentZoomFactor >= (ZOOM_SCALE_FACTOR * zoomToFitFactor)) {
            currentZoomFactor /= ZOOM_SCALE_FACTOR;
            keyCursorAdapter.updateImageViewArea(new Dimension(getZoomWidth(),
                    getZoomHeight())); // zoomtofit
            zoomtoFit = true;
        }
        repaint();
    }

    /**
     * Returns whether the Zoom-Out button should be enabled.
     */
    public boolean zoomOutIsEnable() {
        zoomToFitFactor =
            Math.min((double) viewPort.getViewRect().width
                    / pictureImageIcon.getImage().getWidth(null),
                    (double) viewPort.getViewRect().height
                    / pictureImageIcon.getImage().getHeight(null));

        // Returns true exactly when one of the two branches in zoomOut would change the factor.
        if (currentZoomFactor >= (ZOOM_SCALE_FACTOR * zoomToFitFactor)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zooms so that the entire image fits in side the view
     */
    public void zoomToFit() {
        // Compute the scaling factor so the image fits in the view
        currentZoomFactor =
            Math.min((double) viewPort.getViewRect().width
                    / pictureImageIcon.getImage().getWidth(null),
                    (double) viewPort.getViewRect().height
                    / pictureImageIcon.getImage().getHeight(null));

        // Update the image area for the new zoom factor
        keyCursorAdapter.updateImageViewArea(new Dimension(viewPort
                .getViewRect().width, viewPort.getViewRect().height));
        // zoomtoFit and currentZoomFactor are static, so every PictureView shares this zoom state.
        zoomtoFit = true;
        repaint();
    }

    /**
     * Updates the image area with the cursor and screen points
     */
    public void updateImageViewArea() {
        // Reset the image area for the new zoom factor
        keyCursorAdapter.updateImageViewArea(new Dimension(getZoomWidth(),
                getZoomHeight()));
        // Reset the point back to origin
        keyCursorAdapter.setCursorPointOnScreen(0, 0);
        keyCursorAdapter.setCursorPointOnImage(0, 0);
        viewPort.setViewPosition(new Point(0, 0));
        // Updates the preferred size so the viewport's scroll extents follow the new zoomed size.
        setPreferredSize(); // set preferred size based on the zoom
        repaint();
    }

    /**
     * Set the stamp image to be placed at the editing point
     * 
     * @param stampImgBuffImage the Image to place at the editing point
     */
    public void setStamp(BufferedImage stampImgBuffImage) {
        // The view jumps to the origin only when a stamp is set while none was set before.
        // Replacing one stamp with another keeps the scroll position.
        if (stampImage == null) {
            viewPort.setViewPosition(new Point(0, 0));
        }
        stampImage = stampImgBuffImage;
        keyCursorAdapter.setStamp(stampImgBuffImage);

        // Reset the editing point so that it fits within the limits of the image
        if (stampImgBuffImage != null) {
            // The image cursor is bounded by the larger of the zoomed and unscaled sizes. The
            // screen cursor below is bounded by the smaller of 176x184 and the unscaled size.
            int zoomWidth =
                (getZoomWidth() > pictureImageIcon.getImage().getWidth(null)) ? getZoomWidth()
                        : pictureImageIcon.getImage().getWidth(null);
            int zoomHeight =
                (getZoomHeight() > pictureImageIcon.getImage().getHeight(null)) ? getZoomHeight()
                        : pictureImageIcon.getImage().getHeight(null);

            int imageWidth =
                ((176 < pictureImageIcon.getImage().getWidth(null))) ? 176
                        : pictureImageIcon.getImage().getWidth(null);
            int imageHeight =
                ((184 < pictureImageIcon.getImage().getHeight(null))) ? 184
                        : pictureImageIcon.getImage().getHeight(null);

            // Worked example: with a stamp 32 wide, an image cursor at x 300 and a zoomWidth of
            // 320, x becomes 288 so the stamp ends at the edge.
            if ((keyCursorAdapter.getCursorPointOnImage().x + stampImgBuffImage
                    .getWidth()) > zoomWidth) {
                keyCursorAdapter.setCursorPointOnImage(zoomWidth
                        - stampImgBuffImage.getWidth(),
                        keyCursorAdapter.getCursorPointOnImage().y);
            }
            if ((keyCursorAdapter.getCursorPointOnImage().y + stampImgBuffImage
                    .getHeight()) > zoomHeight) {
                keyCursorAdapter.setCursorPointOnImage(keyCursorAdapter
                        .getCursorPointOnImage().x, zoomHeight
                        - stampImgBuffImage.getHeight());
            }
            if ((keyCursorAdapter.getCursorPointOnScreen().x + stampImgBuffImage
                    .getWidth()) > imageWidth) {
                keyCursorAdapter.setCursorPointOnScreen(imageWidth
                        - stampImgBuffImage.getWidth(), keyCursorAdapter
                        .getCursorPointOnScreen().y);
            }
            if ((keyCursorAdapter.getCursorPointOnScreen().y + stampImgBuffImage
                    .getHeight()) > imageHeight) {
                keyCursorAdapter
                        .setCursorPointOnScreen(keyCursorAdapter
                                .getCursorPointOnScreen().x, imageHeight
                                - stampImgBuffImage.getHeight());
            }
        }
    }

    /**
     * Place current stamp onto the passed buffered image
     * 
     * @param bufferedImage the image to place the stamp on
     */
    public void placeStamp(BufferedImage bufferedImage) {
        // The stamp is drawn onto the buffer passed in, at the cursor point taken back from the
        // zoomed view to image coordinates, and that buffer then becomes the displayed image.
        // With no stamp, only a repaint happens.
        if (stampImage != null) { // make sure there is an image stamp
            Graphics2D stampGraphics = (Graphics2D) bufferedImage.getGraphics();
            stampGraphics.drawImage(stampImage,
                    (int) (keyCursorAdapter.getCursorPointOnImage().x / currentZoomFactor),
                    (int) (keyCursorAdapter.getCursorPointOnImage().y / currentZoomFactor), this);
            stampGraphics.dispose();
            pictureImageIcon.setImage(bufferedImage);
        }
        repaint();
    } // placeStamp

    /**
     * Keep the arrow key cursor point inside the current view range
     */
    public void cursorReposition(CursorRepositionEvent coordinateChangingTo) {
        // Grab the height and width of the image. If no image is present, then
        // use 32 pixels for sizing
        int imageHeight = (stampImage != null) ? stampImage.getHeight() : 32;
        int imageWidth = (stampImage != null) ? stampImage.getWidth() : 32;

        // Direction codes: 1 left, 2 right, 3 up, 4 down.
        if (coordinateChangingTo.getDirection() == 1) { // left
            // Without a stamp the arrows only scroll the view, by the step from movePanel. With a
            // stamp the view moves one pixel, and only once the cursor is at the edge.
            if (stampImage == null) {
                if (viewPort.getViewPosition().x > 0) {
                    movePanel(-1, 0);
                }
            } else {
                if (keyCursorAdapter.getCursorPointOnScreen().x <= 0) {
                    movePanel(-1, 0);

                    if (keyCursorAdapter.getCursorPointOnScreen().x < 0) {
                        keyCursorAdapter.getCursorPointOnScreen().x = 0;
                    }
                    // Once the view is at its left edge and the cursor is at 0, the image cursor
                    // is snapped to 0 to match.
                    if ((viewPort.getViewPosition().x == 0)
                            && (keyCursorAdapter.getCursorPointOnScreen().x == 0)) {
                        keyCursorAdapter.getCursorPointOnImage().x = 0;
                    }
                }
            }
        } else if (coordinateChangingTo.getDirection() == 2) { // right
            if (stampImage == null) {
                movePanel(1, 0);
            } else {
                // If the next time the cursor is moved, it will go off the side,
                // then move the panel, do not move the cursor or it will be
                // out of range.
                if (((keyCursorAdapter.getCursorPointOnImage().x + imageWidth) > 176 || (keyCursorAdapter
                        .getCursorPointOnScreen().x >= (176 - imageWidth)))
                        && ((viewPort.getViewPosition().x + 176) < getZoomWidth())) {
                    if (keyCursorAdapter.getCursorPointOnScreen().x > 176) {
                        keyCursorAdapter.getCursorPointOnScreen().x =
                            (176 - imageWidth);
                    }
                    movePanel(1, 0);
                }
            }

            // Image already at limit of edit area. place cursor to end
            if ((keyCursorAdapter.getCursorPointOnImage().x + imageWidth) >= getZoomWidth()) {
                if (getZoomWidth() >= viewPort.getViewRect().width) {
                    keyCursorAdapter
                            .setCursorPointOnScreen(viewPort.getViewRect().width
                                    - imageWidth, keyCursorAdapter
                                    .getCursorPointOnScreen().y);
                } else if ((keyCursorAdapter.getViewWidth() - imageWidth) > 0) {
                    keyCursorAdapter.setCursorPointOnScreen(keyCursorAdapter
                            .getViewWidth()
                            - imageWidth, keyCursorAdapter
                            .getCursorPointOnScreen().y);

                }
            }
        } else if (coordinateChangingTo.getDirection() == 3) { // up
            // Move view up if edit point is at the top of the view.
            if (stampImage == null) {
                if (viewPort.getViewPosition().y > 0) {
                    movePanel(0, -1);
                }
            } else if (keyCursorAdapter.getCursorPointOnScreen().y <= 0) {
                if (keyCursorAdapter.getCursorPointOnScreen().y < 0) {
                    keyCursorAdapter.getCursorPointOnScreen().y = 0;
                }
                movePanel(0, -1);

                // Same snap as for the left direction: at the top of the view with the cursor at
                // 0, the image y becomes 0.
                if ((viewPort.getViewPosition().y == 0)
                        && (keyCursorAdapter.getCursorPointOnScreen().y == 0)) {
                    keyCursorAdapter.getCursorPointOnImage().y = 0;
                }
            }
        } else if (coordinateChangingTo.getDirection() == 4) { // down
            if (stampImage == null) {
                movePanel(0, 1);
            } else {
                // If the next time the cursor is moved, it will go off the bottom,
                // then move the panel, do not move the cursor or it will be out
                // of range.
                if (((keyCursorAdapter.getCursorPointOnImage().y + imageHeight) > 184 || (keyCursorAdapter
                        .getCursorPointOnScreen().y >= 184))
                        && ((viewPort.getViewPosition().y + 184) < getZoomHeight())) {
                    movePanel(0, 1);

                    // Keep the cursor within the visible area after the panel moves
                    if (keyCursorAdapter.getCursorPointOnScreen().y > 184) {
                        keyCursorAdapter.getCursorPointOnScreen().y =
                            184 - imageHeight;
                    }
                }
            }
            // Image already at limit of edit area. place cursor to end
            if ((keyCursorAdapter.getCursorPointOnImage().y + imageHeight) >= getZoomHeight()) {
                if (getZoomHeight() >= viewPort.getViewRect().height) {
                    keyCursorAdapter
                            .setCursorPointOnScreen(keyCursorAdapter
                                    .getCursorPointOnScreen().x, viewPort
                                    .getViewRect().height - imageHeight);
                } else if ((keyCursorAdapter.getViewHeight() - imageHeight) > 0) {
                    keyCursorAdapter.setCursorPointOnScreen(keyCursorAdapter
                            .getCursorPointOnScreen().x, keyCursorAdapter
                            .getViewHeight()
                            - imageHeight);
                    keyCursorAdapter.setCursorPointOnImage(keyCursorAdapter
                            .getCursorPointOnImage().x, keyCursorAdapter
                            .getViewHeight()
                            - imageHeight);
                }
            }
        }
        this.repaint();
    } //cursorReposition

    /**
     * Draws the hairline scroll arrows on the edges of the view where more of
     * the image can be scrolled into view
     */
    private void drawHairLineArrow(Component c) {
        // The arrows are drawn on the viewport's graphics, so they sit at fixed view positions
        // whatever the scroll. Each is drawn 4 pixels smaller than its source image in both
        // dimensions.
        if (stampImage != null) {
            // Is current view less than the length of image and haireditarrow required
            if (getZoomWidth() > (viewPort.getViewPosition().x + viewPort
                    .getViewRect().width)
                    && ((keyCursorAdapter.getCursorPointOnImage().x == keyCursorAdapter
                            .getCursorPointOnScreen().x) || ((keyCursorAdapter
                            .getCursorPointOnImage().x != keyCursorAdapter
                            .getCursorPointOnScreen().x)
                            && getZoomWidth() > keyCursorAdapter
                            .getCursorPointOnImage().x
                            + stampImage.getWidth()))) {
                drawOnViewport(hairArrowRight,
                        viewPort.getViewRect().width - 10,
                        viewPort.getViewRect().height / 2,
                        hairArrowRight.getWidth() - 4,
                        hairArrowRight.getHeight() - 4, c);
            }
            // With a stamp, the left arrow needs both a scrolled view and a cursor away from the
            // left edge.
            if ((viewPort.getViewPosition().x > 0)
                    && (keyCursorAdapter.getCursorPointOnScreen().x > 0)) {
                drawOnViewport(hairArrowLeft,
                        (viewPort.getViewRect().width - 172),
                        viewPort.getViewRect().height / 2,
                        hairArrowLeft.getWidth() - 4,
                        hairArrowLeft.getHeight() - 4, c);
            }
            if (getZoomHeight() > (viewPort.getViewPosition().y + viewPort
                    .getViewRect().height)
                    && ((keyCursorAdapter.getCursorPointOnImage().y == keyCursorAdapter
                            .getCursorPointOnScreen().y) || ((keyCursorAdapter
                            .getCursorPointOnImage().y != keyCursorAdapter
                            .getCursorPointOnScreen().y)
                            && getZoomHeight() > keyCursorAdapter
                            .getCursorPointOnImage().y
                            + stampImage.getHeight()))) {
                drawOnViewport(hairArrowDown,
                        viewPort.getViewRect().width / 2,
                        viewPort.getViewRect().height - 15,
                        hairArrowDown.getWidth() - 4,
                        hairArrowDown.getHeight() - 4, c);
            }
            if ((viewPort.getViewPosition().y > 0)
                    && (keyCursorAdapter.getCursorPointOnScreen().y > 0)) {
                drawOnViewport(hairArrowUp,
                        viewPort.getViewRect().width / 2,
                        (viewPort.getViewRect().height - 182),
                        hairArrowUp.getWidth() - 4, hairArrowUp.getHeight() - 4,
                        c);
            }
        } else {
            // Without a stamp, an arrow shows on each side where more of the zoomed image can be
            // scrolled into view.
            if ((viewPort.getViewPosition().x + viewPort.getViewRect().width) < getZoomWidth()) {
                drawOnViewport(hairArrowRight,
                        viewPort.getViewRect().width - 10,
                        viewPort.getViewRect().height / 2,
                        hairArrowRight.getWidth() - 4,
                        hairArrowRight.getHeight() - 4, c);
            }
            if (viewPort.getViewPosition().x > 0) {
                drawOnViewport(hairArrowLeft,
                        (viewPort.getViewRect().width - 172),
                        viewPort.getViewRect().height / 2,
                        hairArrowLeft.getWidth() - 4,
                        hairArrowLeft.getHeight() - 4, c);
            }
            if (getZoomHeight() > (viewPort.getViewPosition().y + viewPort
                    .getViewRect().height)) {
                drawOnViewport(hairArrowDown,
                        viewPort.getViewRect().width / 2,
                        viewPort.getViewRect().height - 15,
                        hairArrowDown.getWidth() - 4,
                        hairArrowDown.getHeight() - 4, c);
            }
            if (viewPort.getViewPosition().y > 0) {
                drawOnViewport(hairArrowUp,
                        viewPort.getViewRect().width / 2,
                        viewPort.getViewRect().height - 182,
                        hairArrowUp.getWidth() - 4, hairArrowUp.getHeight() - 4,
                        c);
            }
        }
    } //drawHairLineArrow

    /**
     * Draws an image on a viewport graphics context and releases the context
     */
    private void drawOnViewport(BufferedImage img, int x, int y, int w, int h, Component c) {
        Graphics vg = viewPort.getGraphics();
        vg.drawImage(img, x, y, w, h, c);
        vg.dispose();
    }

    /**
     * Returns the zoom width
     * 
     * @return the zoom width
     */
    private int getZoomWidth() {
        // In fit mode the displayed size is the full view rectangle, not the image scaled by the
        // zoom factor, so the aspect ratio can differ from the image's.
        if (zoomtoFit) {
            return viewPort.getViewRect().width;
        } else {
            // The cast truncates, e.g. 333 * 0.5 = 166.5 gives 166.
            double d =
                pictureImageIcon.getImage().getWidth(null) * currentZoomFactor;
            return (int) d;
        }
    }

    /**
     * Returns the zoom height
     * 
     * @return the zoom height
     */
    private int getZoomHeight() {
        if (zoomtoFit) {
            return viewPort.getViewRect().height;
        } else {
            double d =
                pictureImageIcon.getImage().getHeight(null) * currentZoomFactor;
            return (int) d;
        }
    }

    /**
     * Move the view across the image, when the cursor gets to the end point
     * 
     * @param x the right or left direction
     * @param y the up or down direction
     */
    private void movePanel(int x, int y) {
        // Without a stamp a step is one fifth of the unscaled icon size, e.g. 128x96 for a 640x480
        // image. With a stamp a step is one pixel.
        Point p = viewPort.getViewPosition();

        if (stampImage == null) {
            p.x += iconWidth * x;
            p.y += iconHeight * y;
        } else {
            p.x += x;
            p.y += y;
        }

        // Clamp to 0 first, then to the furthest position that still fills the viewport.
        p.x = Math.max(0, p.x);
        p.x = Math.min(getMaxXExtent(), p.x);
        p.y = Math.max(0, p.y);
        p.y = Math.min(getMaxYExtent(), p.y);

        // After scrolling right or down, the image cursor is pulled back so the stamp stays inside
        // the zoomed image.
        if (stampImage != null) {
            if (x == 1) {
                if (keyCursorAdapter.getCursorPointOnImage().x > (getZoomWidth() - stampImage
                        .getWidth())) {
                    keyCursorAdapter.getCursorPointOnImage().x =
                        getZoomWidth() - stampImage.getWidth();
                }
            }
            if (y == 1) {
                if (keyCursorAdapter.getCursorPointOnImage().y > (getZoomHeight() - stampImage
                        .getHeight())) {
                    keyCursorAdapter.getCursorPointOnImage().y =
                        getZoomHeight() - stampImage.getHeight();
                }
            }
        }

        viewPort.setViewPosition(p);
    } //movePanel

    /**
     * Returns the max X coordinate on view
     */
    private int getMaxXExtent() {
        // The largest view x at which the viewport's right edge still meets the view's right edge.
        return viewPort.getView().getWidth() - viewPort.getWidth();
    }

    /**
     * Returns the max Y coordinate on view
     */
    private int getMaxYExtent() {
        return viewPort.getView().getHeight() - viewPort.getHeight();
    }

    /**
     * An <font color="red"><b>ImageIcon</b></font> that takes care of resizing
     * the image it displays based on the currently active zoom factor
     */
    private class PictureImageIcon extends ImageIcon {
        /** Image type used for resizing via an in-memory image stream */
        private static final String IMAGE_FORMAT_TYPE = "jpg";

        /**
         * Constructs a <font color="red"><b>PictureImageIcon</b></font>. Uses
         * ImageIcon.
         * 
         * @param i the BufferedImage to display
         */
        public PictureImageIcon(java.awt.Image i) {
            super(i);
        }

        /**
         * Paints the image scaled to the current zoom, the current stamp over
         * it at the cursor point, and the scroll arrows
         * 
         * @param c the Component to paint
         * @param g the Graphics the original image is painted to
         * @param x the x location of the icon
         * @param y the y location of the icon
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A gray background fills the view when the unscaled image is smaller on either axis.
            // The black border further down needs it to be smaller on both axes.
            if (getImage().getWidth(null) < viewPort.getViewRect().width
                    || getImage().getHeight(null) < viewPort.getViewRect().height) {
                g.setColor(GrayColor);
                g.fillRect(0, 0, viewPort.getViewRect().width,
                        viewPort.getViewRect().height);
            }
            if (zoomtoFit) {
                // Fit mode re-encodes the image as JPEG in memory and decodes it at the target
                // size through ScaledImage. getImage() must be a RenderedImage, or the cast
                // throws, and that exception is not caught here.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write((RenderedImage) getImage(), IMAGE_FORMAT_TYPE,
                            out);
                    g.drawImage(ScaledImage.read(new ByteArrayInputStream(out
                            .toByteArray()), new Dimension(getZoomWidth(),
                            getZoomHeight()), true), 0, 0, c);
                } catch (IOException ioe) {
                    g.drawImage(getImage(), 0, 0, getZoomWidth(),
                            getZoomHeight(), 0, 0, getImage().getWidth(c),
                            getImage().getHeight(c), GrayColor, c);
                }
            } else {
                g.drawImage(getImage(), 0, 0, getZoomWidth(), getZoomHeight(),
                        0, 0, getImage().getWidth(c), getImage().getHeight(c),
                        GrayColor, c);
            }
            if (stampImage != null) {
                // The stamp is drawn at 85% opacity at the screen cursor. The old composite is
                // restored afterwards so later drawing on this graphics is opaque.
                Graphics2D my2D = (Graphics2D) viewPort.getGraphics();

                Composite composite = my2D.getComposite();
                my2D.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.85f));
                my2D.drawImage(stampImage, keyCursorAdapter
                        .getCursorPointOnScreen().x, keyCursorAdapter
                        .getCursorPointOnScreen().y, stampImage.getWidth(),
                        stampImage.getHeight(), c);
                my2D.setComposite(composite);
                my2D.dispose();
            }
            if (getImage().getWidth(null) < viewPort.getViewRect().width
                    && getImage().getHeight(null) < viewPort.getViewRect().height) {
                g.setColor(BlackColor);
                g.drawRect(0, 0, getZoomWidth(), getZoomHeight());
            }
            // Everything drawn on g from here until setPaintMode at the end is XORed with white.
            // The arrows use the viewport's graphics, not g.
            g.setColor(WhiteColor);
            g.setXORMode(g.getColor());

            drawHairLineArrow(c);

            //when the current edit point is within the bounds of the last stamp's width and height
            //switch to the scroll arrows
            // Grab the height and width of the image. If no image is present, then
            // use 32 pixels for sizing
            int imageHeight = (stampImage != null) ? stampImage.getHeight() : 32;
            int imageWidth = (stampImage != null) ? stampImage.getWidth() : 32;

            // Is current view within the length of image
            if (keyCursorAdapter.getViewWidth() > (viewPort.getViewPosition().x + viewPort
                    .getViewRect().width)) {
                //are we close enough to the right 160 edge of the picture view to paint right arrow
                if ((keyCursorAdapter.getCursorPointOnScreen().x + imageWidth) >= 160
                        && (keyCursorAdapter.getCursorPointOnImage().x + imageWidth < getZoomWidth())) {
                    drawOnViewport(arrowRight,
                            viewPort.getViewRect().width - 10,
                            viewPort.getViewRect().height / 2,
                            arrowRight.getWidth() - 4,
                            arrowRight.getHeight() - 4, c);
                }
                // A left arrow appears when the cursor is within 10 pixels of the left edge of a
                // scrolled view, or at 0 with the image cursor past 160. In both cases the view
                // must be scrolled right.
                if ((keyCursorAdapter.getCursorPointOnScreen().x <= 10 && keyCursorAdapter
                        .getCursorPointOnScreen().x != keyCursorAdapter
                        .getCursorPointOnImage().x)
                        || ((keyCursorAdapter.getCursorPointOnScreen().x == 0 && keyCursorAdapter
                                .getCursorPointOnImage().x > 160))) {
                    if (viewPort.getViewPosition().x > 0) {
                        drawOnViewport(arrowLeft,
                                (viewPort.getViewRect().width - 172),
                                viewPort.getViewRect().height / 2,
                                arrowLeft.getWidth() - 4,
                                arrowLeft.getHeight() - 4, c);
                    }
                }
            }

            // Is current view within the height of image
            if (keyCursorAdapter.getViewHeight() > (viewPort.getViewPosition().y + viewPort
                    .getViewRect().height)) {
                if ((keyCursorAdapter.getCursorPointOnScreen().y + imageHeight) >= 160
                        && (keyCursorAdapter.getCursorPointOnImage().y + imageHeight < getZoomHeight())) {
                    drawOnViewport(arrowDown,
                            viewPort.getViewRect().width / 2,
                            viewPort.getViewRect().height - 15,
                            arrowDown.getWidth() - 4,
                            arrowDown.getHeight() - 4, c);
                }
                // Mirrors the left-arrow rule vertically, with 128 as the image threshold.
                if ((keyCursorAdapter.getCursorPointOnScreen().y <= 10 && keyCursorAdapter
                        .getCursorPointOnScreen().y != keyCursorAdapter
                        .getCursorPointOnImage().y)
                        || ((keyCursorAdapter.getCursorPointOnScreen().y == 0 && keyCursorAdapter
                                .getCursorPointOnImage().y > 128))) {
                    if (viewPort.getViewPosition().y > 0) {
                        drawOnViewport(arrowUp,
                                viewPort.getViewRect().width / 2,
                                (viewPort.getViewRect().height - 182),
                                arrowUp.getWidth() - 4, arrowUp.getHeight() - 4,
                                c);
                    }
                }
            }
            g.setPaintMode();
        }
    } //PictureImageIcon

    private void loadArrowImages() {
        try {
            // The bundle property is used as a plain prefix, so its value must end with a path
            // separator. Any read failure aborts construction with a PictureEditorException.
            arrowLeft =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + ARROW_LEFT));
            arrowRight =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + ARROW_RIGHT));
            arrowUp =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + ARROW_UP));
            arrowDown =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + ARROW_DOWN));
            hairArrowLeft =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + HAIRLINEARROW_LEFT));
            hairArrowRight =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + HAIRLINEARROW_RIGHT));
            hairArrowUp =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + HAIRLINEARROW_UP));
            hairArrowDown =
                ImageIO.read(new File(System
                        .getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor")
                        + "images/" + HAIRLINEARROW_DOWN));
        } catch (IOException e) {
            throw new PictureEditorException(e.getMessage(), e);
        }
    }
} //pictureview
