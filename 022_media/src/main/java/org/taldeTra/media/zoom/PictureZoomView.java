/*
 * Shows a picture as a zoomable label inside its own JViewport and scrolls that viewport with the
 * arrow keys. The constructor loads the picture through PictureController at a first zoom of 1.25.
 * In full-screen mode it turns landscape pictures a quarter turn, then wraps the result in an
 * inner icon and gives the arrow-key bindings to a KeyCursorAdapter, which calls back into
 * cursorReposition to scroll. The zoom methods change currentZoomFactor and the zoomtoFit flag,
 * then push the new drawn size to the adapter, the preferred size and the viewport. When the
 * controller's load reports forceDrawImage, the icon paints itself scaled to getZoomWidth and
 * getZoomHeight instead of at its natural size.
 */
package org.taldeTra.media.zoom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.theme.ThemeService;

public class PictureZoomView extends JLabel implements CursorRepositionEventListener
{
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------
    private static final int MAX_ZOOM_FACTOR = 10;
    /**
     * Step by which zoom changes multiply or divide the factor; the constructor and readImageAgain
     * apply it once and clamp the result to MAX_ZOOM_FACTOR.
     */
    public static final double ZOOM_SCALE_FACTOR = 1.25;

    /**
     * Keys looked up in ThemeService for the three paint colors; the gray one fills area the
     * picture leaves uncovered and serves as the drawImage background.
     */
    private static final String COLOR_BLACK = "color.black";
    private static final String COLOR_WHITE = "color.white";
    private static final String COLOR_GRAY = "color.secondary-c";

    /**
     * Magnification applied to the base size chosen in getZoomWidth and getZoomHeight; starts at
     * 1.0 and becomes 1.25 in the constructor.
     */
    private double currentZoomFactor = 1.00;

    /**
     * When true, getZoomWidth and getZoomHeight return the viewport's visible size instead of a
     * factor-based size, and paintIcon takes the re-read scaled path.
     */
    private boolean zoomtoFit = false;
    /**
     * Fit factor last computed by zoomOutIsEnable.
     */
    private double zoomToFitFactor;
    private KeyCursorAdapter keyCursorAdapter;
    private PictureImageIcon pictureImageIcon;
    private JViewport viewPort;

    /**
     * Scroll step for movePanel, one fifth of the icon's size, e.g. a 1000-pixel-wide icon scrolls
     * 200 pixels per key press; readImageAgain recomputes it.
     */
    private int iconHeight;
    private int iconWidth;

    private Color BlackColor;
    private Color WhiteColor;
    private Color GrayColor;

    final ThemeService themeService;
    private PictureController pictureCollector;
    private Handle handle;
    private boolean fullScreen;

    private final static boolean DEBUG = false;

    /**
     * The caller's Dimension object itself: the constructor and readImageAgain overwrite it with
     * the loaded picture's size and paintIcon with the zoomed size, so the caller sees those
     * changes and the next load uses them.
     */
    private Dimension winSize;
    /**
     * Result of PictureController.load; when true the icon is drawn scaled to the zoom size and
     * the preferred size follows it, otherwise the image shows at its own size.
     */
    private boolean forceDrawImage = false;
    /**
     * Copy taken before winSize is overwritten; getZoomWidth and getZoomHeight use it as the base
     * for pictures larger than it in both dimensions.
     */
    private Dimension origSize;

    public PictureZoomView(Handle handle, Dimension winSize,
            boolean fullScreen)
            throws PictureEditorException
    {
        this.handle = handle;
        this.fullScreen = fullScreen;
        this.winSize = winSize;
        this.origSize = new Dimension(winSize);

        // 1.0 * 1.25 = 1.25, under the cap of 10, so the first load asks for 1.25.
        currentZoomFactor *= ZOOM_SCALE_FACTOR;
        if (currentZoomFactor > MAX_ZOOM_FACTOR)
            currentZoomFactor = MAX_ZOOM_FACTOR;

        pictureCollector = new PictureController(handle);

        // load fills the controller's image and decides forceDrawImage; its PictureEditorException
        // leaves the constructor.
        forceDrawImage = pictureCollector.load(winSize, currentZoomFactor);
        BufferedImage pictureImage = pictureCollector.getImage();
        // From here on winSize holds the loaded picture's pixel size.
        this.winSize.setSize(pictureImage.getWidth(),
                pictureImage.getHeight());

        this.themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

        // In full-screen mode a landscape picture is turned a quarter turn so it comes out taller
        // than wide, e.g. 400x300 becomes 300x400.
        if (this.fullScreen && pictureImage.getWidth() > pictureImage.getHeight())
            pictureImage = apply(pictureImage, false);
        pictureImageIcon = new PictureImageIcon(pictureImage);

        // The label is the view of its own viewport, so movePanel and the zoom methods scroll and
        // resize through viewPort.
        viewPort = new JViewport();
        viewPort.setView(this);

        setIcon(pictureImageIcon);

        // Must follow setIcon, since getIcon() returns null before it.
        iconHeight = getIcon().getIconHeight() / 5;
        iconWidth = getIcon().getIconWidth() / 5;
        // The adapter starts with the picture's natural size as its view area; zoomIn below
        // replaces it with the zoomed size when forceDrawImage is set.
        keyCursorAdapter = new KeyCursorAdapter(null, new Dimension(pictureImageIcon
                .getImage().getWidth(null), pictureImageIcon.getImage().getHeight(null)));

        // Registers this view so the adapter's arrow-key handling reaches cursorReposition.
        keyCursorAdapter.addRepositionEventListener(this);

        setupActionKeystrokes();

        this.BlackColor = (Color) this.themeService.getThemeObject(COLOR_BLACK, Color.class);
        this.WhiteColor = (Color) this.themeService.getThemeObject(COLOR_WHITE, Color.class);
        this.GrayColor = (Color) this.themeService.getThemeObject(COLOR_GRAY, Color.class);

        // zoomIn leaves the factor unchanged; it only brings the adapter, preferred size and
        // viewport in line with the 1.25 set above.
        this.zoomIn();
    }
    
    /**
     * Steps the factor up once (clamped to 10), reloads the picture at the size now held in
     * winSize, which paintIcon may have set to the zoomed size, and swaps the new image into the
     * existing icon; zoomtoFit is cleared so size queries use the factor again.
     */
    public void readImageAgain() {
        
        this.zoomtoFit = false;
        this.currentZoomFactor *= ZOOM_SCALE_FACTOR;
        if (this.currentZoomFactor > MAX_ZOOM_FACTOR)
            this.currentZoomFactor = MAX_ZOOM_FACTOR;
        
        try {
        
            forceDrawImage = pictureCollector.load(winSize, ZOOM_SCALE_FACTOR);
            this.winSize.setSize(pictureCollector.getImage().getWidth(), pictureCollector.getImage().getHeight());

        } catch (PictureEditorException e) {
            // A failed load is only printed; the method goes on with whatever image the controller
            // still holds.
            e.printStackTrace();
        }

        BufferedImage pictureImage = pictureCollector.getImage();

        // Same quarter turn as in the constructor, so a reload keeps the picture's orientation.
        if (this.fullScreen && pictureImage.getWidth() > pictureImage.getHeight())
            pictureImage = apply(pictureImage, false);

        pictureImageIcon.setImage(pictureImage);
        
        // Recomputed because the new image may differ in size from the old one.
        this.iconHeight = getIcon().getIconHeight() / 5;
        this.iconWidth = getIcon().getIconWidth() / 5;
    }

    public JViewport getViewport()
    {
        return viewPort;
    }
    
    public String getURI() {
        return (this.handle.getURI());
    }

    /**
     * Binds the four arrow keys, active only while this label has focus, with the adapter as
     * ActionListener and a distinct action name for each key.
     */
    private void setupActionKeystrokes()
    {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        this.registerKeyboardAction(this.keyCursorAdapter, "zoom_left", keyStroke, WHEN_FOCUSED);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        this.registerKeyboardAction(this.keyCursorAdapter, "zoom_right", keyStroke, WHEN_FOCUSED);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        this.registerKeyboardAction(this.keyCursorAdapter, "zoom_up", keyStroke, WHEN_FOCUSED);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        this.registerKeyboardAction(this.keyCursorAdapter, "zoom_down", keyStroke, WHEN_FOCUSED);
    }

    /**
     * A null image clears both the label's icon and the controller's image; otherwise only the
     * icon's image is replaced, leaving the controller's image and the scroll step as they were.
     */
    public void setImage(Image image)
    {
        if (image == null)
        {
            setIcon(null);
            pictureCollector.setImage(null);
        }
        else
            this.pictureImageIcon.setImage(image);
    }

    /**
     * No-argument overload: with forceDrawImage the preferred size is the zoomed size, else the
     * image's own size.
     */
    public void setPreferredSize()
    {
        if (forceDrawImage)
        {
            setPreferredSize(new Dimension(getZoomWidth(), getZoomHeight()));
        }
        else
            this.setPreferredSize(new Dimension(this.pictureImageIcon.getImage().getWidth(null),
                    this.pictureImageIcon.getImage().getHeight(null)));
    }

    /**
     * Clears fit mode and resizes the adapter's view area, preferred size and viewport to the
     * current factor; the factor itself stays as it is.
     */
    public void zoomIn()
    {
        zoomtoFit = false;
        if (forceDrawImage)
        {
            this.keyCursorAdapter.updateImageViewArea(new Dimension(this.getZoomWidth(), this.getZoomHeight()));
        }
        else
            this.keyCursorAdapter.updateImageViewArea(new Dimension(this.pictureImageIcon.getImage().getWidth(null),
                    this.pictureImageIcon.getImage().getHeight(null)));

        // Repaint first, then size the label; setView hands the resized label to the viewport
        // again.
        repaint();
        setPreferredSize();
        viewPort.setView(this);
    }

    /**
     * Divides the factor by 1.25; at 1.0 or below it clamps and switches to fit mode, e.g. 1.25 /
     * 1.25 = 1.0, so one zoom-out after construction shows the picture at viewport size.
     */
    public void zoomOut()
    {
        currentZoomFactor /= ZOOM_SCALE_FACTOR;
        if (currentZoomFactor <= 1.0)
        {

            currentZoomFactor = 1.0;
            zoomtoFit = true;
        }
        // Unlike zoomIn, this always uses the zoomed size, whatever forceDrawImage says.
        this.keyCursorAdapter.updateImageViewArea(new Dimension(this.getZoomWidth(), this.getZoomHeight()));
        repaint();
        setPreferredSize();
        viewPort.setView(this);

    }

    public void resetZoomFactor()
    {
        this.currentZoomFactor = 1;
    }

    /**
     * Zoom-out is allowed while the factor is at least one step above the fit factor; e.g. an
     * 800x600 view and 1600x1200 image give min(0.5, 0.5) = 0.5, threshold 0.625, so the starting
     * 1.25 enables it.
     */
    public boolean zoomOutIsEnable()
    {
        zoomToFitFactor = Math.min(((double) viewPort.getViewRect().width)
                / pictureImageIcon.getImage().getWidth(null), ((double) viewPort
                .getViewRect().height)
                / pictureImageIcon.getImage().getHeight(null));
        if (currentZoomFactor >= ZOOM_SCALE_FACTOR * zoomToFitFactor)
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the factor to the largest scale at which the whole image fits the visible rectangle,
     * e.g. 800x600 view and 1600x1000 image give min(0.5, 0.6) = 0.5; in fit mode the drawn size
     * is that rectangle itself.
     */
    public void zoomToFit()
    {
        currentZoomFactor = Math.min(((double) viewPort.getViewRect().width)
                / pictureImageIcon.getImage().getWidth(null), ((double) viewPort
                .getViewRect().height)
                / pictureImageIcon.getImage().getHeight(null));
        keyCursorAdapter.updateImageViewArea(new Dimension(viewPort.getViewRect().width,
                viewPort.getViewRect().height));
        zoomtoFit = true;
        repaint();
        setPreferredSize();
        viewPort.setView(this);

    }

    /**
     * Left and up scroll only when the viewport is not already at that edge; right and down always
     * call movePanel and rely on its clamping.
     */
    public void cursorReposition(CursorRepositionEvent a_evt)
    {
        // directions: 1 = left, 2 = right, 3 = up, 4 = down
        if (a_evt.getDirection() == 1)
        {
            if (viewPort.getViewPosition().x > 0)
            {
                movePanel(-1, 0);
            }
        }
        else if (a_evt.getDirection() == 2)
        {
            movePanel(1, 0);
        }
        else if (a_evt.getDirection() == 3)
        {
            if (viewPort.getViewPosition().y > 0)
            {
                movePanel(0, -1);
            }

        }
        else if (a_evt.getDirection() == 4)
        {
            movePanel(0, 1);
            // After scrolling down, if the cursor is within 32 of the zoomed picture's bottom, it
            // is set to 32 above the visible area's bottom in screen coordinates, or, when the
            // picture is shorter than the view, to 32 above the adapter's view height in screen
            // and image coordinates if that is positive.
            if (keyCursorAdapter.getCursorPointOnImage().y + 32 >= getZoomHeight())
            {

                if (getZoomHeight() >= viewPort.getViewRect().height)
                {
                    keyCursorAdapter.setCursorPointOnScreen(keyCursorAdapter
                            .getCursorPointOnScreen().x, viewPort.getViewRect().height
                            - 32);
                }
                else
                {
                    if (keyCursorAdapter.getViewHeight() - 32 > 0)
                    {
                        keyCursorAdapter.setCursorPointOnScreen(keyCursorAdapter
                                .getCursorPointOnScreen().x,
                                keyCursorAdapter.getViewHeight() - 32);
                        keyCursorAdapter.setCursorPointOnImage(keyCursorAdapter
                                .getCursorPointOnImage().x,
                                keyCursorAdapter.getViewHeight() - 32);
                    }
                }

            }

        }
        repaint();
    }

    /**
     * Viewport width in fit mode; otherwise the factor times the original window width when the
     * image exceeds that window in both dimensions, else times the image's own width, e.g. window
     * 800x600 and factor 1.25 give 1000 for a 1600x1200 image and 800 for 640x480; the cast
     * truncates.
     */
    private int getZoomWidth()
    {
        if (zoomtoFit)
            return viewPort.getViewRect().width;
        else if (pictureImageIcon.getImage().getWidth(null) > origSize
                .getWidth()
                && pictureImageIcon.getImage().getHeight(null) > origSize.getHeight())
            return (int) (origSize.getWidth() * currentZoomFactor);
        else
            return (int) (pictureImageIcon.getImage().getWidth(null) * currentZoomFactor);
    }

    /**
     * Same choice of base as getZoomWidth, applied to the height.
     */
    private int getZoomHeight()
    {
        if (zoomtoFit)
            return viewPort.getViewRect().height;
        else if (pictureImageIcon.getImage().getWidth(null) > origSize
                .getWidth()
                && pictureImageIcon.getImage().getHeight(null) > origSize.getHeight())
            return (int) (origSize.getHeight() * currentZoomFactor);
        else
            return (int) (pictureImageIcon.getImage().getHeight(null) * currentZoomFactor);
    }

    /**
     * Shifts the view position by whole scroll steps and clamps each axis between 0 and the max
     * extent, e.g. step 200 and x = 100 give 300 after one step right, limited to view width minus
     * viewport width.
     */
    private void movePanel(int a_nHorizontalUnits, int a_nVerticalUnits)
    {
        Point viewPanelViewPosition = viewPort.getViewPosition();

        viewPanelViewPosition.x += iconWidth * a_nHorizontalUnits;
        viewPanelViewPosition.y += iconHeight * a_nVerticalUnits;

        viewPanelViewPosition.x = Math.max(0, viewPanelViewPosition.x);
        viewPanelViewPosition.x = Math.min(this.getMaxXExtent(), viewPanelViewPosition.x);

        viewPanelViewPosition.y = Math.max(0, viewPanelViewPosition.y);
        viewPanelViewPosition.y = Math.min(getMaxYExtent(), viewPanelViewPosition.y);

        viewPort.setViewPosition(viewPanelViewPosition);
    }

    /**
     * Largest x offset at which the view still fills the viewport.
     */
    private int getMaxXExtent()
    {
        return viewPort.getView().getWidth() - viewPort.getWidth();
    }

    private int getMaxYExtent()
    {
        return viewPort.getView().getHeight() - viewPort.getHeight();
    }

    /**
     * Paints either as a plain ImageIcon or, with forceDrawImage, scaled to the zoom size at the
     * label's top-left corner, reading flags, sizes and colors from the enclosing view.
     */
    private class PictureImageIcon extends ImageIcon
    {
        /**
         * Format of the in-memory round trip in the fit-mode path.
         */
        private static final String IMAGE_FORMAT_TYPE = "jpg";

        // ---------------------------------------------------------------------
        // Constructor
        // ---------------------------------------------------------------------
        public PictureImageIcon(Image a_image)
        {
            super(a_image);
        }

        public void paintIcon(Component a_component, Graphics a_graphics,
                int a_nX, int a_nY)
        {
            if (forceDrawImage)
            {
                // force area not covered by the image to gray
                if ((this.getImage().getWidth(null) < viewPort.getViewRect().width)
                        || (this.getImage().getHeight(null) < viewPort
                                .getViewRect().height))
                {
                    a_graphics.setColor(GrayColor);
                    a_graphics.fillRect(0, 0, viewPort.getViewRect().width,
                            viewPort.getViewRect().height);
                }

                // In fit mode the image is written as JPEG into memory and read back through
                // ScaledImage at its own pixel size before drawing; the cast needs the icon to
                // hold a RenderedImage, as the BufferedImage from the constructor is.
                if (zoomtoFit)
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedImage icon;

                    icon = new BufferedImage(this.getImage().getWidth(a_component),
                            this.getImage().getHeight(a_component),
                            BufferedImage.TYPE_INT_RGB);

                    try
                    {
                        // call ImageIO static method
                        ImageIO.write(((RenderedImage) this.getImage()),
                                IMAGE_FORMAT_TYPE, baos);

                        Image bufferedImage;

                        // call ScaledImage static method
                        bufferedImage = ScaledImage.read(
                                new ByteArrayInputStream(baos.toByteArray()),
                                new Dimension(this.getImage().getWidth(a_component),
                                        this.getImage().getHeight(a_component)),
                                true);

                        // draw the scaled image to a_graphics
                        a_graphics.drawImage(bufferedImage, 0, 0, getZoomWidth(),
                                getZoomHeight(), 0, 0, this.getImage()
                                        .getWidth(a_component), this
                                        .getImage().getHeight(a_component), GrayColor,
                                a_component);
                    }
                    catch (IOException ioException)
                    {
                        // draw to a_graphics the image of the icon
                        a_graphics.drawImage(this.getImage(), 0, 0, getZoomWidth(),
                                getZoomHeight(), 0, 0, this.getImage()
                                        .getWidth(a_component), this
                                        .getImage().getHeight(a_component), GrayColor,
                                a_component);
                    }
                }
                else
                {
                    // Scales the whole source image into the zoom rectangle, with gray behind any
                    // transparent pixels.
                    a_graphics
                            .drawImage(getImage(), 0, 0, getZoomWidth(),
                                    getZoomHeight(), 0, 0, this.getImage().getWidth(
                                            a_component), this
                                            .getImage().getHeight(a_component),
                                    GrayColor, a_component);

                    // Stores the drawn size in the shared winSize, which readImageAgain then
                    // passes to the controller.
                    winSize.setSize(getZoomWidth(), getZoomHeight());
                }

                // The black outline needs the image smaller than the visible area in both
                // dimensions, while the gray fill above needs only one.
                if ((this.getImage().getWidth(null) < viewPort.getViewRect().width)
                        && (this.getImage().getHeight(null) < viewPort
                                .getViewRect().height))
                {
                    a_graphics.setColor(BlackColor);
                    a_graphics.drawRect(0, 0, getZoomWidth(), getZoomHeight());
                }
                // Leaves the Graphics in normal paint mode with white as its current color; the
                // XOR mode is cancelled at once.
                a_graphics.setColor(WhiteColor);
                a_graphics.setXORMode(a_graphics.getColor());
                a_graphics.setPaintMode();

            }
            else
                super.paintIcon(a_component, a_graphics, a_nX, a_nY);
        }

    }

    // Rotates the image by a quarter turn; returns the source image if memory runs out.
    private BufferedImage apply(BufferedImage src, boolean leftDir)
    {
        // dst starts as src, so the catch below needs no assignment of its own.
        BufferedImage dst = src;

        try
        {
            int w = src.getWidth();
            int h = src.getHeight();
            double theta = 0;

            int translate_x = 0;
            int translate_y = 0;

            // leftDir rotates by +π/2 and shifts x by the height; otherwise by −π/2 and shifts y
            // by the width, so a point (x, y) goes to (y, w − x) and a 400x300 source's corner
            // (400, 0) lands at (0, 0), keeping the result inside (0, 0) to (h, w).
            if (leftDir)
            {
                theta = Math.PI / 2;
                translate_x = h;
            }
            else
            {
                theta = -Math.PI / 2;
                translate_y = w;
            }

            // Translation is set before rotation, so each point is rotated first and then shifted.
            AffineTransform xform = new AffineTransform();
            xform.translate(translate_x, translate_y);
            xform.rotate(theta);

            double[] flatmatrix = new double[6];
            xform.getMatrix(flatmatrix);

            for (int f = 0; f < flatmatrix.length; f++)
            {
                System.err.println(flatmatrix[f] + ",");
            }

            // filter with a null destination builds a new image sized to the transformed bounds,
            // using bilinear interpolation.
            AffineTransformOp op = new AffineTransformOp(xform,
                    AffineTransformOp.TYPE_BILINEAR);

            dst = op.filter(src, null);
        }
        catch (OutOfMemoryError oe)
        {

        }

        return dst;
    }
}
