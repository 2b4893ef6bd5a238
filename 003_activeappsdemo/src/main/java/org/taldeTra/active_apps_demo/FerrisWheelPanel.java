/*
 * Paints app screenshots along a half-ellipse arc over a darkened background image, driven by
 * another thread through flag handshakes. The caller sets the image array, a mode, a direction and
 * somethingToRender, then repaints; paintComponent picks one drawing path by mode, draws, sets
 * renderCompleted and calls notifyAll on this panel so the waiting thread can go on. The arc
 * points are computed on the first paint into a static table shared by every instance and by
 * getArcPoint. Each DisplayApp's arc index, zoom and alpha decide where and how it is drawn, and
 * the drawing methods step that index while a direction is set.
 */
package org.taldeTra.active_apps_demo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Expects a seven-slot DisplayApp array indexed by the posA1..posE1 constants, with slot posC
 * holding the app offered for launch.
 */
public class FerrisWheelPanel extends JPanel {

    /**
     * Indices into the float array from getRGBColorComponents, which holds red, green and blue in
     * that order.
     */
    private static int RED = 0;
    private static int GREEN = 1;
    private static int BLUE = 2;
    
    /**
     * With alpha 0.65 the fog layer keeps about 35% of the background image visible beneath it.
     */
    private float ALPHA = 0.65f;

    private float [] rgb;
    
    /**
     * Slot indices into displayImages; posC = 3 is the middle of the seven slots.
     */
    public static int posA1 = 0;
    public static int posA = 1;
    public static int posB = 2;
    public static int posC = 3;
    public static int posD = 4;
    public static int posE = 5;
    public static int posE1 = 6;
    
    /**
     * With 5 sub-draws each step is 30/5 = 6 degrees, so maxPoints = 180/6 = 30 and arcPoints
     * holds 31 points, indices 0 to 30.
     */
    public static int SUB_DRAW_COUNT = 5;
    private static int increment = 30/SUB_DRAW_COUNT;
    private static int extent = 180;
    public static int maxPoints = extent/increment;
    /**
     * Static, so the first instance to paint fills it and every other instance and getArcPoint
     * reuse that geometry.
     */
    private static Point2D[] arcPoints = new Point2D[maxPoints + 1];
    private Rectangle2D arcBounds;
    private Rectangle boundingRect;

    /**
     * Fetched during field initialization, before the constructor body runs, so the platform
     * service must already be available when the panel is created.
     */
    private final ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);

    private Color themeBlack = (Color)themeService.getThemeObject("color.black", Color.class);
    private Color themeWhite = (Color)themeService.getThemeObject("color.white", Color.class);

    private Color fogColor;
    
    private BufferedImage backgroundImage;

    /**
     * Draw order, outer pairs first and posC last, so the centre app is painted on top of its
     * neighbours.
     */
    private static final int [] displayIndex = {posA1, posE1, posA, posE, posB, posD, posC};
    
    private DisplayApp [] displayImages;
    private DisplayApp singleImage = null;
    
    /**
     * Set by the caller; nothing in the drawing methods clears it, so each repaint steps the wheel
     * again until resetDirection is called.
     */
    private int direction = FerrisWheelAppFrame.STAY;
    
    /**
     * Handshake flags: the caller sets somethingToRender and waits, and paintComponent clears it
     * and sets renderCompleted once the requested frame is drawn.
     */
    private boolean somethingToRender = false;
    private boolean renderCompleted = true;
    
    private boolean launchAppMode = false;
    private boolean initialLaunchMode = false;
    
    /**
     * Set once by clearAllExceptLaunchApp; nothing in this class sets it back to false.
     */
    private boolean imagesCleared = false;   
    
    public FerrisWheelPanel() {
        try {
            initComponents();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public DisplayApp [] getImages() {
        return displayImages;
    }
    
    public void setImages(DisplayApp [] displayImages) {
        this.displayImages = displayImages;
    }
    
    public DisplayApp getLaunchApp() {
        // The launch candidate always sits in slot posC.
        return displayImages[posC];
    }
    
    public void setBackgroundImage(BufferedImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }    
    
    public boolean getSomethingToRender() {
        return somethingToRender;
    }
    
    public void setSomethingToRender(boolean somethingToRender) {
        this.somethingToRender = somethingToRender;
    }

    public boolean getRenderCompleted() {
        return renderCompleted;
    }
    
    public void setRenderCompleted(boolean renderCompleted) {
        this.renderCompleted = renderCompleted;
    }   
    
    // Clear background image and constant recurring image and then paint
    private void drawBackgroundAndFog(Graphics2D g) {

        // Need bounding rect
        if (boundingRect == null)
            boundingRect = getBounds();

        // arcPoints.length is always 31, so the table is only built while arcBounds is null, that
        // is on the first paint. The bounds are shifted left by half the width, so the ellipse is
        // centred on boundingRect.x horizontally with a horizontal radius of width/2.
        if (arcBounds == null || arcPoints.length == 0) {
            // Move bounding rect so that the top center aligned with top center of arc bounds
            arcBounds = new Rectangle2D.Float(boundingRect.x - (boundingRect.width / 2), 
                                              boundingRect.y,
                                              boundingRect.width,
                                              boundingRect.height);

            int ndx = 0;
            int iExtent = extent;
            // Arc2D angles grow counterclockwise from 3 o'clock, so starting at -90 (bottom) with
            // extent 180 ends at the top. Shrinking the extent by 6 each pass moves the end point
            // down the right-hand side: arcPoints[0] is the top, arcPoints[15] the rightmost
            // point, arcPoints[30] the bottom.
            Arc2D arc = new Arc2D.Float(arcBounds, -90, iExtent, Arc2D.OPEN);
            // Runs for ndx 0 through 30, 31 passes; the last pass sets the extent to -6, which is
            // never read.
            do
            {
                arcPoints[ndx] = arc.getEndPoint();
                iExtent -= increment;
                arc.setAngleExtent(iExtent);
            } while (++ndx <= maxPoints);
        }

        // draw backgroundImage over entire component
        drawBackgroundImage(g);
        
        // Fill entire with a lighter translucent background layer
        Color c = g.getColor();
        // A full-size translucent layer of theme black darkens the background so the screenshots
        // stand out.
        g.setColor(fogColor);
        g.fillRect(0, 0, boundingRect.width, boundingRect.height);
        g.setColor(c);
}
    
    @Override
    public void paintComponent(Graphics g) {
                
        // Returns without touching the handshake flags, so a thread waiting on renderCompleted is
        // not notified in this case.
        if (displayImages == null || getNonNullDisplayImagesCount() < 1) {
            return;
        }
        
        if ((displayImages != null) && (getNonNullDisplayImagesCount() > 0)) {
            // Modes are checked in priority order: initial launch, then launch, then a single
            // moving image, then the normal wheel; only one path runs per paint.
            Graphics2D g2d = (Graphics2D) g;

            // Draw initial animated arrival
            if (initialLaunchMode) {

                // image created returned
                if (getSomethingToRender()) {
                    // Clearing the flag first means each request produces exactly one handshake,
                    // even if Swing repaints again before the caller sets a new request.
                    setSomethingToRender(false);

                    // clear background, and draw components
                    drawBackgroundAndFog(g2d);
                    drawFerrisWheel(g2d);
                    
                    // wake up state machine !
                    synchronized(this) {
                        // notifyAll requires holding this panel's monitor, which is the same
                        // object the waiting thread must wait on.
                        setRenderCompleted(true);
                        this.notifyAll();
                    }
                }

            // Actively apps demo app is about to go away
            } else if (launchAppMode) {
                
                // The first paint in launch mode nulls every slot except posC, so later paints and
                // getNonNullDisplayImagesCount see only the launch app.
                if (!imagesCleared)
                    clearAllExceptLaunchApp();
                
                DisplayApp launchedApp = getLaunchApp();
                if (launchedApp != null) {
                
                    // image created returned
                    if (getSomethingToRender()) {
                        setSomethingToRender(false);

                        // clear background, and draw components
                        drawBackgroundAndFog(g2d);
                        drawLaunchApp(g2d, launchedApp);

                        // wake up state machine !
                        synchronized(this) {
                            setRenderCompleted(true);
                            this.notifyAll();
                        }             
                    }
                    
                } else {
                    // Signals completion even with no launch app, so the waiting thread is not
                    // left blocked.
                    synchronized(this) {
                        setSomethingToRender(false);
                        setRenderCompleted(true);
                        this.notifyAll();
                    }                  
                }
            
            // We should be past here in transition but check anyway
            } else if (singleImage != null) {
                // The background is redrawn on every paint, but the wheel is drawn only when a
                // frame was requested.
                drawBackgroundAndFog(g2d);

                if (somethingToRender) {
                    somethingToRender = false;
                    drawFerrisWheelMovingSingleImage(g2d);

                    // wake up state machine !
                    synchronized(this) {
                        setRenderCompleted(true);
                        this.notifyAll();
                    }
                }
                
            // Normal page ticks, arrow left, right
            } else {                
                
                drawBackgroundAndFog(g2d);
                
                if (somethingToRender) {
                    somethingToRender = false;
                    drawFerrisWheel(g2d);

                    // wake up state machine !
                    synchronized(this) {
                        setRenderCompleted(true);
                        this.notifyAll();
                    }
                } else {
                    // Repaints without a request still draw, and step, the wheel if a direction is
                    // still set.
                    drawFerrisWheel(g2d);
                }                
            }
        }
    }
    
    private void drawBackgroundImage(Graphics2D g2d) {
        
        if (backgroundImage != null) {
            int imgH = backgroundImage.getHeight();
            int imgW = backgroundImage.getWidth();
            // Stretches the whole image to the component's width and height, ignoring its aspect
            // ratio.
            g2d.drawImage(backgroundImage, 0, 0, boundingRect.width, boundingRect.height, 0, 0, imgW, imgH, null);
        }
    }
    
      
    public int getSubDrawCount() {
        return SUB_DRAW_COUNT;
    }
    
    /**
     * Returns null until some instance has painted once; valid indices are 0 to maxPoints.
     */
    public static Point2D getArcPoint(int ndx) {
        return arcPoints[ndx];
    }

    private void initComponents() throws Exception {
        // The fog colour and the per-app dimming overlays are both built from the theme's black
        // components.
        this.rgb = themeBlack.getRGBColorComponents(null);
        this.fogColor = new Color(rgb[RED], rgb[GREEN], rgb[BLUE], ALPHA);
    }
            
    public void setLaunchAppMode() {
        this.launchAppMode = true;
    }
    
    public void resetLaunchAppMode() {
        this.launchAppMode = false;
    }
    
    public void setInitialLaunchMode() {
        this.initialLaunchMode = true;
    }
    
    public void resetInitialLaunchMode() {
        this.initialLaunchMode = false;
    }
    
    private void clearAllExceptLaunchApp() {
        int len = displayImages.length;
        // Keeps only slot posC; the array is changed in place, so the caller's array reference
        // sees the nulls too.
        for (int ndx = FerrisWheelPanel.posA1; ndx < len; ndx++) {
            if (ndx != FerrisWheelPanel.posC) {
                displayImages[ndx] = null;
            }
        }
        imagesCleared = true;
    }
        
    private void drawLaunchApp(Graphics2D g2d, DisplayApp displayApp) {
        
        if (displayApp != null) {
            
            // Fix Point at end of arc
            int arcNdx = displayApp.getArcIndex();
            // A negative arc index means the app has no place on the wheel and is not drawn.
            if (arcNdx >= 0) {
                Point2D arcPoint = arcPoints[arcNdx];
                double zoom = displayApp.getCurrentZoom(); 

                BufferedImage image = displayApp.getScreenShot();
                if (image != null) {
                    double w = image.getWidth();
                    double h = image.getHeight();
                    // The image is scaled by zoom and centred on the arc point. For example, a
                    // 200x100 shot at zoom 0.5 around (300,120) spans (250,95) to (350,145).
                    double xform_w = w * zoom;
                    double xform_h = h * zoom;
                    int xform_w_div_2 = (new Double(xform_w/2)).intValue();
                    int xform_h_div_2 = (new Double(xform_h/2)).intValue();
                    int x1 = (new Double(arcPoint.getX() - xform_w_div_2)).intValue();
                    int y1 = (new Double(arcPoint.getY() - xform_h_div_2)).intValue();
                    Point point1 = new Point(x1, y1);
                    Point point2 = new Point((new Double(x1 + xform_w)).intValue(), (new Double(y1 + xform_h)). intValue());
                    g2d.drawImage(image, point1.x, point1.y, point2.x, point2.y, 0, 0, image.getWidth(), image.getHeight(), null);
                }
            }
        }        
    }
    
    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    public void resetDirection() {
        this.direction = FerrisWheelAppFrame.STAY;
    }
    
    private void drawFerrisWheel(Graphics2D g2d) {
        int len = displayImages.length;
        for (int ndx = 0; ndx < len; ndx++) { 

            // displayImages.length drives the loop but displayIndex supplies the slot, so the
            // array must have exactly seven slots.
            DisplayApp displayApp = displayImages[displayIndex[ndx]];

            if (displayApp != null) {
                
                int arcNdx = displayApp.getArcIndex();
                // turn the ferris wheel only once
                if (direction == FerrisWheelAppFrame.FORWARD) {
                    // Forward wraps past maxPoints to 1 and skips drawing at maxPoints: 29 becomes
                    // 30 and is hidden this frame, then 30 becomes 31, which wraps to 1.
                    arcNdx += 1;
                    if (arcNdx > maxPoints)
                        arcNdx = 1;
                    displayApp.setArcIndex(arcNdx);
                    if (arcNdx == maxPoints)
                        continue;
                    
                // turn the ferris wheel only once
                } else if (direction == FerrisWheelAppFrame.BACKWARD) {
                    // Backward wraps below 0 to maxPoints-1 and skips drawing at 0: 1 becomes 0
                    // and is hidden, then 0 becomes -1, which wraps to 29.
                    arcNdx--;
                    if (arcNdx < 0)
                        arcNdx = maxPoints-1;
                    displayApp.setArcIndex(arcNdx);
                    if (arcNdx == 0)
                        continue;
                }
                                
                // Re-read from the app so the stored, possibly wrapped, index is used.
                arcNdx = displayApp.getArcIndex(); 
                if (arcNdx >= 0) {
                    Point2D arcPoint = arcPoints[arcNdx];
                    double zoom = displayApp.getCurrentZoom(); 

                    BufferedImage image = displayApp.getScreenShot();
                    if (image != null) {

                        double w = image.getWidth();
                        double h = image.getHeight();
                        double xform_w = w * zoom;
                        double xform_h = h * zoom;
                        int xform_w_div_2 = (new Double(xform_w/2)).intValue();
                        int xform_h_div_2 = (new Double(xform_h/2)).intValue();
                        int x1 = (new Double(arcPoint.getX() - xform_w_div_2)).intValue();
                        int y1 = (new Double(arcPoint.getY() - xform_h_div_2)).intValue();

                        Point point1 = new Point(x1, y1);
                        Point point2 = new Point((new Double(x1 + xform_w)).intValue(), (new Double(y1 + xform_h)). intValue());
                        int gx1 = point1.x;
                        int gy1 = point1.y;
                        int gx2 = point2.x;
                        int gy2 = point2.y;
                        g2d.drawImage(image, gx1, gy1, gx2, gy2, 0, 0, image.getWidth(), image.getHeight(), null);   
                        
                        // The launched apps should have a Black rActangle shape filled to the size of the scaled image to 
                        // make it stand out from the background graphic.  The drawing of graphic images does show what
                        // is behind the image.
                        if (displayIndex[ndx] != FerrisWheelPanel.posC) {
                            Color c = g2d.getColor();
                            // Drawn after the image with the app's current alpha, so this
                            // translucent fill darkens the screenshot itself; higher alpha gives a
                            // darker image.
                            Color fill = new Color(rgb[RED], rgb[GREEN], rgb[BLUE], displayApp.getCurrentAlpha());
                            g2d.setColor(fill);
                            g2d.fillRect(gx1, gy1, gx2-gx1, gy2-gy1);
                            g2d.setColor(c);
                        }
                        
                        // C position is the launched app ready for display
                        if (displayIndex[ndx] == FerrisWheelPanel.posC) {
                            Color c = g2d.getColor();
                            g2d.setColor(themeWhite);
                            // The label sits 2 pixels right of the image, with its baseline near
                            // the vertical middle. For a 95 to 145 image and a 12-point font, y =
                            // 95 + 25 + 6 = 126.
                            g2d.drawString(displayApp.toString(), gx2+2, gy1+((gy2-gy1)/2+g2d.getFont().getSize()/2));
                            g2d.setColor(c);
                        }
                    }
                }
            }
        }
    }
    
    public void setSingleImage(DisplayApp singleImage) {
        this.singleImage = singleImage;
    }
    
    public void resetSingleImage() {
        this.singleImage = null;
    }
        
    private void drawFerrisWheelMovingSingleImage(Graphics2D g2d) {
        int len = displayImages.length;
        boolean foundSomething = false;
        int arcNdx = 0;
        for (int ndx = 0; ndx < len; ndx++) { 

            DisplayApp displayApp = displayImages[displayIndex[ndx]];

            if (displayApp != null) {
                double zoom = displayApp.getCurrentZoom(); 

                // Only the first slot in draw order equal to singleImage is stepped; every other
                // app is redrawn where it stands.
                if ((foundSomething == false) && (displayApp.equals(singleImage))) {
                    // actual image
                    arcNdx = displayApp.getArcIndex();

                    // turn the ferris wheel only once
                    if (direction == FerrisWheelAppFrame.FORWARD) {
                        // Forward wraps maxPoints to 1: 30 is reset to 0 and then pre-incremented
                        // to 1, while 29 becomes 30. Unlike drawFerrisWheel, no end point is
                        // skipped.
                        if (arcNdx == maxPoints)
                            arcNdx = 0;
                        displayApp.setArcIndex(++arcNdx);
                        foundSomething = true;

                    // turn the ferris wheel only once
                    } else if (direction == FerrisWheelAppFrame.BACKWARD) {
                        // Backward wraps 0 to maxPoints-1: 0 is reset to 30 and then
                        // pre-decremented to 29, while 5 becomes 4.
                        if (arcNdx == 0)
                            arcNdx = maxPoints;
                        displayApp.setArcIndex(--arcNdx);
                        foundSomething = true;
                    }
                }
                
                // Re-read for every app, since arcNdx still holds the moved app's value from an
                // earlier pass of the loop.
                arcNdx = displayApp.getArcIndex();      
                if (arcNdx >= 0) {
                    Point2D arcPoint = arcPoints[arcNdx];           

                    BufferedImage image = displayApp.getScreenShot();
                    if (image != null) {

                        double w = image.getWidth();
                        double h = image.getHeight();
                        double xform_w = w * zoom;
                        double xform_h = h * zoom;
                        int xform_w_div_2 = (new Double(xform_w/2)).intValue();
                        int xform_h_div_2 = (new Double(xform_h/2)).intValue();
                        int x1 = (new Double(arcPoint.getX() - xform_w_div_2)).intValue();
                        int y1 = (new Double(arcPoint.getY() - xform_h_div_2)).intValue();

                        Point point1 = new Point(x1, y1);
                        Point point2 = new Point((new Double(x1 + xform_w)).intValue(), (
                                new Double(y1 + xform_h)). intValue());
                        
                        int gx1 = point1.x;
                        int gy1 = point1.y;
                        int gx2 = point2.x;
                        int gy2 = point2.y;  
                        g2d.drawImage(image, gx1, gy1, gx2, gy2, 0, 0, image.getWidth(), image.getHeight(), null);   

                        // The launched apps should have a Black rActangle shape filled to the size of the scaled image to 
                        // make it stand out from the background graphic.  The drawing of graphic images does show what
                        // is behind the image.
                        if (displayIndex[ndx] != FerrisWheelPanel.posC) {
                            Color c = g2d.getColor();
                            Color fill = new Color(rgb[RED], rgb[GREEN], rgb[BLUE], displayApp.getCurrentAlpha());
                            g2d.setColor(fill);
                            g2d.fillRect(gx1, gy1, gx2-gx1, gy2-gy1);
                            g2d.setColor(c);
                        }
                        
                        // C position is the launched app ready for display
                        if (displayIndex[ndx] == FerrisWheelPanel.posC) {
                            Color c = g2d.getColor();
                            g2d.setColor(themeWhite);
                            g2d.drawString(displayApp.toString(), gx2+2, gy1+((gy2-gy1)/2+g2d.getFont().getSize()/2));
                            g2d.setColor(c);
                        }
                    }
                }
            }
        }
    }
                            
    private void drawCircle(Graphics2D g2d) {
        
        float w = 10.f;
        float h = 10.f;
        
        int len = displayImages.length;
        for (int ndx = 0; ndx < len; ndx++) { 

            DisplayApp displayApp = displayImages[ndx];
            
            // The arc index is multiplied by SUB_DRAW_COUNT, so the main positions are every fifth
            // arc point and arcIndex must be at most 6 to stay within 0 to 30. Each slot must also
            // be non-null here.
            double x = arcPoints[displayApp.getArcIndex()*SUB_DRAW_COUNT].getX();
            double y = arcPoints[displayApp.getArcIndex()*SUB_DRAW_COUNT].getY();
            
            Ellipse2D circle = new Ellipse2D.Double(x - w/2, y - h/2, w, h);
            g2d.setBackground(Color.black);
            g2d.fill(circle);
        }
    }
    
    private void drawArc(Graphics2D g2d) {
        // Starting at 90 with extent -180 traces top to bottom clockwise, the same right-hand half
        // that arcPoints samples.
        g2d.draw(new Arc2D.Float(arcBounds, 90, -180, Arc2D.OPEN));
    }
      
    /**
     * Used by paintComponent to skip painting when every slot is empty.
     */
    private int getNonNullDisplayImagesCount() {
        int count = 0;
        
        int len = displayImages.length;
        for (int ndx = 0; ndx < len; ndx++) {
            if (displayImages[ndx] != null)
                count++;
        }
        
        return count;
    }

    // ~ Inner Classes ------------------------------------------------------------------------------------------------

    // This class is immutable
    private class DrawPoints {
        /**
         * Holds the two corners of a scaled drawing rectangle; the constructor rejects null for
         * either one.
         */
        Point origin;
        Point extent;

        public DrawPoints(Point origin, Point extent) {
            if ((origin == null) || (extent == null))
                throw new IllegalArgumentException();
            this.origin = origin;
            this.extent = extent;
        }

        Point getOrigin() {
            return origin;
        }

        Point getExtent() {
            return extent;
        }
    }
}
