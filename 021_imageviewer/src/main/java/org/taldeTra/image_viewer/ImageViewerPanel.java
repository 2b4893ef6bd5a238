package org.taldeTra.image_viewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Draws up to seven images on the right half of an ellipse centred on the panel's left edge. With
 * SUB_DRAW_COUNT 5 the arc step is 30 / 5 = 6 degrees and maxPoints is 180 / 6 = 30. That gives 31
 * arc points and 5 sub-draws between neighbouring fixed positions. The statics are initialised in
 * declaration order. Moving SUB_DRAW_COUNT below increment would divide by zero, and a
 * SUB_DRAW_COUNT above 30 makes increment zero so the maxPoints division fails.
 */
public class ImageViewerPanel extends JPanel {

    // red, green and blue indices
    private static int RED = 0;
    private static int GREEN = 1;
    private static int BLUE = 2;

    // transparency alpha value of the fog drawn over the background
    private float ALPHA = 0.3f;

    // using the rgb index to refer to the member of the array using that property of
    // colour
    private float[] rgb;

    // numeric index names for fixed index points corresponding to int positions of items
    // displayed on the circle
    public static int posA1 = 0;
    /**
     * These constants index displayImages, and pos * SUB_DRAW_COUNT is the arc index where an item
     * sits exactly at that position.
     */
    public static int posA = 1;
    public static int posB = 2;
    public static int posC = 3;
    public static int posD = 4;
    public static int posE = 5;
    public static int posE1 = 6;

    // part of the ferris wheel
    public static int SUB_DRAW_COUNT = 5;

    // the degree increment between two neighbouring arc points
    private static int increment = 30 / SUB_DRAW_COUNT;

    // the total number of degrees to be drawn in the circle (part of the ferris wheel)
    private static int extent = 180;

    // part of the ferris wheel: the highest arc point index
    public static int maxPoints = extent / increment;

    // end points of arcs of decreasing extent on the half circle; each index is a
    // position where an image can be drawn
    private static Point2D[] arcPoints = new Point2D[maxPoints+1];
    private Rectangle2D arcBounds;

    // the effective panel size in pixels
    private Rectangle boundingRect;


    private Color fogColor;


    // the wallpaper image drawn behind the fog
    private BufferedImage backgroundImage;

    // order in which the positions are drawn, the item at position C last
    private static final int[] displayIndex =
        {posA1, posE1, posA, posE, posB, posD, posC};

    // the actual array of items to be displayed on the circle
    private DisplayImage[] displayImages;

    /**
     * When set, a render moves only this image; the others are redrawn in place.
     */
    private DisplayImage singleImage = null;


    // possible values: ImageViewerScreen.STAY, ImageViewerScreen.FORWARD, and
    // ImageViewerScreen.BACKWARD
    private int direction = ImageViewerScreen.STAY;

    /**
     * Render handshake: paintComponent clears somethingToRender when it acts on it. It then sets
     * renderCompleted and calls notifyAll while holding this panel's monitor, so a thread waiting
     * on the panel wakes once the frame is drawn.
     */
    private boolean somethingToRender = false;
    private boolean renderCompleted = true;

    // flag to indicate whether the image name should be drawn when rendering the
    // displayImage image or not.
    private boolean drawImageName = false;

    // flag to indicate whether we are in image zoom mode or not
    private boolean zoomImageMode = false;

    // flag to indicate whether we are in initial (launch) mode or not
    private boolean initialLaunchMode = false;

    private class DrawPoints {
        Point origin;

        Point extent;

        /**
         * Both corners are required; a null for either throws IllegalArgumentException.
         */
        public DrawPoints(Point origin, Point extent) {
            if (origin != null && extent != null) {
                this.origin = origin;
                this.extent = extent;
            } else {
                throw new IllegalArgumentException();
            } // if
        } // DrawPoints

        Point getOrigin() {
            return origin;
        } // getOrigin

        Point getExtent() {
            return extent;
        } // getExtent
    } // DrawPoints



    /**
     * Creates new form ImageViewerPanel
     */
    public ImageViewerPanel() {
        // Setup exceptions are printed and swallowed, so construction itself never fails.
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // ImageViewerPanel


    // direct setter for member var
    public void setImages(DisplayImage[] displayImages) {
        this.displayImages = displayImages;
    } // setImages


    /**
     * Position C holds the zoomed image; displayImages needs at least four slots here.
     */
    public DisplayImage getZoomImage() {
        return displayImages[posC];
    } // getZoomImage


    // direct setter for member var
    public void setBackgroundImage(BufferedImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    } // setBackgroundImage


    public boolean getSomethingToRender() {
        return somethingToRender;
    } // getSomethingToRender


    public void setSomethingToRender(boolean somethingToRender) {
        this.somethingToRender = somethingToRender;
    } // setSomethingToRender

    public boolean getRenderCompleted() {
        return renderCompleted;
    } // getRenderCompleted

    public void setRenderCompleted(boolean renderCompleted) {
        this.renderCompleted = renderCompleted;
    } // setRenderCompleted


    /**
     * Paints the stretched wallpaper and the translucent black fog over it. The images are drawn
     * afterwards, so the fog dims only the wallpaper.
     */
    private void drawBackgroundAndFog(Graphics2D g) {
        // Taken on the first paint and kept, so later resizes of the panel do not change the drawn
        // area.
        if (boundingRect == null) {
            boundingRect = new Rectangle(this.getSize());
        } // if

        if (arcBounds == null || arcPoints.length == 0) {
            // Shifted left by half the width, which centres the ellipse on the left edge so only
            // its right half falls inside the panel.
            arcBounds = new Rectangle2D.Float(boundingRect.x - boundingRect.width / 2
                                              , boundingRect.y
                                              , boundingRect.width
                                              , boundingRect.height);

            int arcIndex = 0;
            int currentExtent = extent;
            // Arc2D angles run counter-clockwise with 90 degrees pointing up, so -90 is the bottom
            // and a 180 degree extent ends at the top. Each pass stores the end point and then
            // shrinks the extent by increment. As a result arcPoints[0] is the top, arcPoints[15]
            // the rightmost point and arcPoints[30] the bottom.
            Arc2D arc = new Arc2D.Float(arcBounds, -90.0f, currentExtent, Arc2D.OPEN);

            // Fills indices 0 to maxPoints inclusive, exactly arcPoints.length entries.
            do {
                Point2D endPoint = arc.getEndPoint();
                arcPoints[arcIndex] = endPoint;
                currentExtent = currentExtent - increment;
                arc.setAngleExtent(currentExtent);
                arcIndex++;
            } while (arcIndex <= maxPoints);
        } // if

        // paint the background
        this.drawBackgroundImage(g);

        // paint the fog over the background and images

        // store the current color to place graphics back to it; the current color is not
        // to be used for the fog
        Color previousColor = g.getColor();

        // set the color to fog which is to be displayed over the background and images
        g.setColor(fogColor);

        // draw the fog as a rectangle over the background and images, in the bounding
        // rectangle
        g.fillRect(boundingRect.x, boundingRect.y, boundingRect.width, boundingRect.height);

        // set graphics color to previous (e.g. the color of the image that will be drawn
        // over the fog
        g.setColor(previousColor);
    } // drawBackgroundAndFog


    /**
     * Nothing is painted while displayImages is null or every slot is empty. Launch and zoom modes
     * paint only when a render is pending; the single-image and default modes always repaint
     * background and fog.
     */
    public void paintComponent(Graphics g) {
        // nothing is drawn until at least one image is available
        if (displayImages != null && getNonNullDisplayImagesCount() >= 1) {
            if (displayImages != null && getNonNullDisplayImagesCount() > 0) {
                Graphics2D g2 = (Graphics2D)g;

                // Mode precedence: launch mode wins over zoom mode, which wins over single-image
                // mode.
                if (initialLaunchMode) {
                    if (getSomethingToRender()) {
                        setSomethingToRender(false);
                        this.drawBackgroundAndFog(g2);
                        this.drawFerrisWheel(g2);
                        synchronized (this) {
                            this.setRenderCompleted(true);
                            notifyAll();
                        } // synchronized
                    } // if
                } else if (zoomImageMode) {
                    DisplayImage zoomImage = getZoomImage();
                    if (zoomImage != null) {
                        if (getSomethingToRender()) {
                            setSomethingToRender(false);
                            this.drawBackgroundAndFog(g2);
                            this.drawZoomImage(g2, zoomImage);
                            synchronized (this) {
                                this.setRenderCompleted(true);
                                notifyAll();
                            } // synchronized
                        } // if
                    } else {
                        // With no image at position C, the pending render is dropped but still
                        // reported complete so a waiting thread does not stay blocked.
                        synchronized (this) {
                            setSomethingToRender(false);
                            this.setRenderCompleted(true);
                            notifyAll();
                        } // synchronized
                    } // if
                } else if (singleImage != null) {
                    this.drawBackgroundAndFog(g2);
                    if (somethingToRender) {
                        somethingToRender = false;

                        this.drawFerrisWheelMovingSingleImage(g2);

                        synchronized (this) {
                            this.setRenderCompleted(true);
                            notifyAll();
                        } // synchronized
                    } else {
                        // redraw the images in place, as the wallpaper was painted over them
                        int savedDirection = direction;
                        direction = ImageViewerScreen.STAY;
                        this.drawFerrisWheelMovingSingleImage(g2);
                        direction = savedDirection;
                    } // if
                } else {
                    // The wallpaper is repainted on every call, so the wheel must be redrawn even
                    // without a pending render or the images would be painted over. With a
                    // direction other than STAY, that redraw also moves the items one step.
                    this.drawBackgroundAndFog(g2);
                    if (somethingToRender) {
                        somethingToRender = false;

                        this.drawFerrisWheel(g2);

                        synchronized (this) {
                            this.setRenderCompleted(true);
                            notifyAll();
                        } // synchronized
                    } else {
                        // needs to be rendered as the fog will be drawn over this panel
                        this.drawFerrisWheel(g2);
                    } // if
                } // if
            } else {
                return;
            } // if
        } // if
    } // paintComponent


    /**
     * Stretches the whole wallpaper to the panel size at the origin without keeping its aspect
     * ratio. Needs boundingRect, which drawBackgroundAndFog sets first.
     */
    private void drawBackgroundImage(Graphics2D g) {
        if (backgroundImage != null) {
            // scale the background image to the panel size
            int dx1 = 0;
            int dy1 = 0;
            int dx2 = boundingRect.width;
            int dy2 = boundingRect.height;
            int sx1 = 0;
            int sy1 = 0;
            int sx2 = backgroundImage.getWidth();
            int sy2 = backgroundImage.getHeight();

            g.drawImage(backgroundImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
        } // if
    } // drawBackgroundImage


    public int getSubDrawCount() {
        return SUB_DRAW_COUNT;
    } // getSubDrawCount


    /**
     * Valid indices are 0 to maxPoints. Every entry is null until some panel has painted once, and
     * each panel's first paint rewrites these shared points.
     */
    public static Point2D getArcPoint(int index) {
        return arcPoints[index];
    } // getArcPoint


    /**
     * The fog and the fade overlays share these black components; only the alpha differs (0.3 for
     * the fog, the item's current alpha for fades).
     */
    private void initComponents() throws Exception {

        Color currentColor = Color.black;

        // prepare array to receive the rgb values in the call, in the order red, green
        // and blue (index 0, 1, 2)
        rgb = new float[3];

        // receive the rgb values for the color object in the array, each in the range
        // from 0.0 to 1.0
        rgb = currentColor.getRGBColorComponents(rgb);

        // fog color: the rgb values with the ALPHA transparency
        fogColor = new Color(rgb[RED], rgb[GREEN], rgb[BLUE], ALPHA);
    } // initComponents


    public void setZoomImageMode() {
        zoomImageMode = true;
    } // setZoomImageMode

    public void resetZoomImageMode() {
        zoomImageMode = false;
    } // resetZoomImageMode


    public void setInitialLaunchMode() {
        initialLaunchMode = true;
    } // setInitialLaunchMode

    public void resetInitialLaunchMode() {
        initialLaunchMode = false;
    } // resetInitialLaunchMode


    /**
     * Draws position C's image centred on its arc point, scaled by its current zoom, without fade.
     * An 800 x 600 image at zoom 0.4 becomes 320 x 240. Centred on (100, 200) it covers (-60, 80)
     * to (260, 320), with the halves truncated to int.
     */
    private void drawZoomImage(Graphics2D g, DisplayImage zomeImage) {
        if (zomeImage != null) {
            int arcIndex = zomeImage.getArcIndex();

            if (arcIndex >= 0) { // otherwise it is a point not on the circle
                Point2D arcPoint = arcPoints[arcIndex];

                double currentZoom = zomeImage.getCurrentZoom();
                BufferedImage buffImage = zomeImage.getImage();

                if (buffImage != null) {
                    double currentWidth = buffImage.getWidth();
                    double currentHeight = buffImage.getHeight();

                    double currentZoomWidth = currentWidth * currentZoom;
                    double currentZoomHeight = currentHeight * currentZoom;

                    // half sizes, used to center the image on the arc point
                    Integer zoomWidthHalf = new Double(currentZoomWidth / 2.000)
                        .intValue();
                    Integer zoomHeightHalf = new Double(currentZoomHeight / 2.000)
                        .intValue();

                    int x = new Double(arcPoint.getX() - zoomWidthHalf).intValue();

                    int y = new Double(arcPoint.getY() - zoomHeightHalf).intValue();

                    Point origin = new Point(x, y);

                    x = new Double(origin.x + currentZoomWidth).intValue();

                    y = new Double(origin.y + currentZoomHeight).intValue();

                    Point extent = new Point(x, y);

                    int dx1 = origin.x;
                    int dy1 = origin.y;
                    int dx2 = extent.x;
                    int dy2 = extent.y;
                    int sx1 = 0;
                    int sy1 = 0;
                    int sx2 = buffImage.getWidth();
                    int sy2 = buffImage.getHeight();

                    g.drawImage(buffImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
                } // if
            } // if
        } // if
    } // drawZoomImage

    /**
     * The direction persists until resetDirection, so every drawFerrisWheel call moves the items
     * again.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    } // setDirection


    // sets the direction back to STAY
    public void resetDirection() {
        direction = ImageViewerScreen.STAY;
    } // resetDirection


    /**
     * Draws in displayIndex order so that position C ends up on top. Slot i reads
     * displayImages[displayIndex[i]], so the array needs exactly seven slots with empty ones null.
     * Lengths from 2 to 6 reach posE1 out of range, and longer arrays run past displayIndex.
     */
    private void drawFerrisWheel(Graphics2D g) {
        int displayImagesLength = displayImages.length;
        for (int i = 0; i < displayImagesLength; i++) {
            DisplayImage displayImage = displayImages[displayIndex[i]];
            if (displayImage != null) {

                int arcIndex = displayImage.getArcIndex();

                // modify the arcIndex value of the item only if the current direction of
                // motion dictates it
                if (direction == ImageViewerScreen.FORWARD) {
                    int nextArcIndex = arcIndex + 1;

                    // past the last point the item starts again near the beginning
                    if (nextArcIndex > maxPoints) {
                        // For example, with maxPoints 30 an item at 30 moves to 1.
                        nextArcIndex = 1; // not y modulo
                    } // if

                    displayImage.setArcIndex(nextArcIndex);

                    // the item is not drawn when it reaches the last point
                    if (nextArcIndex == maxPoints) {
                        // The new index is stored before skipping, so a hidden item still
                        // advances.
                        continue;
                    } // if
                } else if (direction == ImageViewerScreen.BACKWARD) {
                    int nextArcIndex = arcIndex - 1;

                    // before the first point the item starts again near the end
                    if (nextArcIndex < 0) {
                        // For example, with maxPoints 30 an item at 0 moves to 29.
                        nextArcIndex = maxPoints - 1; // not y modulo
                    } // if

                    displayImage.setArcIndex(nextArcIndex);

                    // the item is not drawn when it reaches the first point
                    if (nextArcIndex == 0) {
                        continue;
                    } // if
                } // if

                int arcIndex2 = displayImage.getArcIndex();

                if (arcIndex2 >= 0) { // otherwise it is a point not on the circle
                    Point2D arcPoint = arcPoints[arcIndex2];

                    double currentZoom = displayImage.getCurrentZoom();
                    BufferedImage buffImage = displayImage.getImage();

                    if (buffImage != null) {
                        double currentWidth = buffImage.getWidth();
                        double currentHeight = buffImage.getHeight();

                        double xAlign = 0.000;
                        double yAlign = 0.000;

                        double currentZoomWidth = currentWidth * currentZoom;
                        double currentZoomHeight = currentHeight * currentZoom;

                        // half sizes, used to center the image on the arc point
                        Integer zoomWidthHalf = new Double(currentZoomWidth / 2.000)
                            .intValue();
                        Integer zoomHeightHalf = new Double(currentZoomHeight / 2.000)
                            .intValue();

                        // xAlign and yAlign are zero, so the image is centred on the arc point as
                        // in drawZoomImage.
                        int x = new Double((arcPoint.getX()
                                - zoomWidthHalf
                                - xAlign))
                            .intValue();

                        int y = new Double((arcPoint.getY()
                                - zoomHeightHalf
                                - yAlign))
                            .intValue();

                        Point origin = new Point(x, y);

                        x = new Double(origin.x + currentZoomWidth).intValue();

                        y = new Double(origin.y + currentZoomHeight).intValue();

                        Point extent = new Point(x, y);

                        int dx1 = origin.x;
                        int dy1 = origin.y;
                        int dx2 = extent.x;
                        int dy2 = extent.y;
                        int sx1 = 0;
                        int sy1 = 0;
                        int sx2 = buffImage.getWidth();
                        int sy2 = buffImage.getHeight();

                        g.drawImage(buffImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2
                                    , null);

                        // every item except the one at position C is faded
                        if (displayIndex[i] != posC) {
                            // store the current color to place graphics back to it
                            Color previousColor = g.getColor();

                            // fade color with the item's current alpha
                            g.setColor(new Color(rgb[RED]
                                                 , rgb[GREEN]
                                                 , rgb[BLUE]
                                                 , displayImage.getCurrentAlpha()));

                            // The overlay covers exactly the drawn image. Alpha 1 at the end
                            // positions hides the item completely, while alpha 0 at the middle
                            // position leaves it untouched.
                            g.fillRect(dx1, dy1, dx2 - dx1, dy2 - dy1);

                            // set graphics color to previous
                            g.setColor(previousColor);
                        } // if

                        if (drawImageName && displayIndex[i] == posC) {
                            Color previousColor = g.getColor();
                            g.setColor(Color.white);
                            String imageName = displayImage.toString();
                            // The name sits 2 pixels right of the image, with the baseline lowered
                            // by half the font size so the text is roughly centred vertically.
                            g.drawString(imageName, dx2 + 2, dy1 + ((dy2 - dy1) / 2)
                                         + g.getFont().getSize() / 2);
                            g.setColor(previousColor);
                        } // if
                    } // if
                } // if
            } // if
        } // for
    } // drawFerrisWheel


    public void setSingleImage(DisplayImage singleImage) {
        this.singleImage = singleImage;
    } // setSingleImage


    public void resetSingleImage() {
        singleImage = null;
    } // resetSingleImage


    /**
     * Moves only the item identical to singleImage by one arc point, using the same wraps as
     * drawFerrisWheel (maxPoints to 1, 0 to maxPoints - 1). Unlike drawFerrisWheel, items at 0 or
     * maxPoints are still drawn.
     */
    private void drawFerrisWheelMovingSingleImage(Graphics2D g) {
        boolean imageMoved = false;
        int displayImagesLength = displayImages.length;
        for (int i = 0; i < displayImagesLength; i++) {
            DisplayImage displayImage = displayImages[displayIndex[i]];
            if (displayImage != null) {

                // Read before the move, so the moved image is drawn at its new point with its
                // previous zoom, while its fade uses the new alpha.
                double currentZoom = displayImage.getCurrentZoom();

                // only the single image is moved, and only once per draw
                if (!imageMoved && displayImage.equals(singleImage)) {
                    int arcIndex = displayImage.getArcIndex();
                    if (direction == ImageViewerScreen.FORWARD) {
                        if (arcIndex == maxPoints) {
                            arcIndex = 0;
                        } // if
                        displayImage.setArcIndex(arcIndex + 1);
                        imageMoved = true;
                    } else if (direction == ImageViewerScreen.BACKWARD) {
                        if (arcIndex == 0) {
                            arcIndex = maxPoints;
                        } // if
                        displayImage.setArcIndex(arcIndex - 1);
                        imageMoved = true;
                    } // if
                } // if

                int arcIndex = displayImage.getArcIndex();

                if (arcIndex >= 0) {
                    Point2D arcPoint = arcPoints[arcIndex];
                    BufferedImage buffImage = displayImage.getImage();

                    if (buffImage != null) {
                        double currentWidth = buffImage.getWidth();
                        double currentHeight = buffImage.getHeight();

                        double currentZoomWidth = currentWidth * currentZoom;
                        double currentZoomHeight = currentHeight * currentZoom;

                        // half sizes, used to center the image on the arc point
                        Integer zoomWidthHalf = new Double(currentZoomWidth / 2.000)
                            .intValue();
                        Integer zoomHeightHalf = new Double(currentZoomHeight / 2.000)
                            .intValue();

                        int x = new Double(arcPoint.getX() - zoomWidthHalf).intValue();

                        int y = new Double(arcPoint.getY() - zoomHeightHalf).intValue();

                        Point origin = new Point(x, y);

                        x = new Double(origin.x + currentZoomWidth).intValue();

                        y = new Double(origin.y + currentZoomHeight).intValue();

                        Point extent = new Point(x, y);

                        int dx1 = origin.x;
                        int dy1 = origin.y;
                        int dx2 = extent.x;
                        int dy2 = extent.y;
                        int sx1 = 0;
                        int sy1 = 0;
                        int sx2 = buffImage.getWidth();
                        int sy2 = buffImage.getHeight();

                        g.drawImage(buffImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2
                                    , null);

                        // every item except the one at position C is faded
                        if (displayIndex[i] != posC) {
                            // store the current color to place graphics back to it
                            Color previousColor = g.getColor();

                            // displayImage.getCurrentAlpha() is in range 0.0 (full
                            // transparent) to 1.0 (opaque)
                            g.setColor(new Color(rgb[RED]
                                                 , rgb[GREEN]
                                                 , rgb[BLUE]
                                                 , displayImage.getCurrentAlpha()));

                            g.fillRect(dx1, dy1, dx2 - dx1, dy2 - dy1);

                            // set graphics color to previous
                            g.setColor(previousColor);
                        } // if

                        if (drawImageName && displayIndex[i] == posC) {
                            // draw the image name to the right of the image
                            Color previousColor = g.getColor();
                            g.setColor(Color.white);
                            String imageName = displayImage.toString();
                            g.drawString(imageName, dx2 + 2, dy1 + ((dy2 - dy1) / 2)
                                         + g.getFont().getSize() / 2);
                            g.setColor(previousColor);
                        } // if
                    } // if
                } // if
            } // if
        } // for
    } // drawFerrisWheelMovingSingleImage


    /**
     * Counts non-null slots; displayImages must not be null.
     */
    private int getNonNullDisplayImagesCount() {
        int count = 0;

        int displayImagesLength = displayImages.length;
        for (int i = 0; i < displayImagesLength; i++) {
            DisplayImage displayImage = displayImages[i];

            if (displayImage != null) {
                count++;
            } // if
        } // for

        return count;
    } // getNonNullDisplayImagesCount
} // ImageViewerPanel
