package org.taldeTra.image_viewer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

/**
 * One image on the wheel: the picture loaded through its handle plus the zoom and alpha for its
 * arc index. The tables are read at arcIndex / subDrawCount. With a sub-draw count of 5, indices 0
 * to 34 map onto the seven entries. An arcIndex of -1 also reads entry 0, since integer division
 * truncates toward zero.
 */
public class DisplayImage {

    // BEGIN STATIC VALUES ///////////////////////////////////////////////////////////////

    // screen size used to scale the loaded images
    private static final Dimension screenSize = 
                                     Toolkit.getDefaultToolkit().getScreenSize();

    // \END STATIC VALUES ////////////////////////////////////////////////////////////////

    // points to the conduit
    Handle handle;

    /**
     * Null when loading failed; hasValidImage reports this.
     */
    BufferedImage bImage;

    // array index of the position the image should be drawn on the circle
    private int arcIndex = -1;


    // part of the ferris wheel
    private int subDrawCount;

    // this is the set of zoom factors to be applied to the image when it is displayed in
    // the current position in the circle, by selected index
    private static final double[] indexZoom = {0.000, 0.150, 0.300, 0.400, 0.300, 0.150
                                               , 0.000};

    // during a zoom/unzoom (enlarging or reducing), these represent the number of steps
    // between the full zoom image (FULL_ZOOM) and next position in the moving circular
    // rotational direction
    private static int ZOOM_STEPS = 10;

    public static double FULL_ZOOM = 1.0;

    // the zoom value currently applied to the image
    private double currentZoom = 0.000;

    // this is the set of alpha factors applied to the image when it is displayed in the
    // current position in the circle, by selected index
    private static final float[] indexAlpha = {1.000f, 0.500f, 0.250f, 0.000f, 0.250f
                                               , 0.500f, 1.000f};

    // the alpha value currently applied to the image
    private float currentAlpha;

    // increment applied per zoom step - zero when no zoom is in progress
    private double zoomIncrement = 0.000;


    // accessor method for simulating static member field
    public int getZoomSteps() {
        return ZOOM_STEPS;
    }

    public void nextZoom() {

        // A zero increment means no zoom is running. The first step fixes the increment so that
        // ZOOM_STEPS calls reach FULL_ZOOM from this position's zoom. At the middle entry (0.4)
        // that is (1.0 - 0.4) / 10 = 0.06 per call.
        if (zoomIncrement == 0.000) {
            double currentIndexZoom = indexZoom[arcIndex / subDrawCount];
            zoomIncrement = (FULL_ZOOM - currentIndexZoom) / ZOOM_STEPS;
        } // if

        // Not clamped: calls beyond ZOOM_STEPS keep enlarging past FULL_ZOOM.
        currentZoom += zoomIncrement;
    } // nextZoom

    public void nextUnzoom() {

        // Uses the increment of the last zoom; if none ran it is zero and the zoom stays put.
        currentZoom -= zoomIncrement;

        // Snap back to the position's zoom and clear the increment, so the next nextZoom
        // recomputes it for whatever position the image then holds.
        if (currentZoom < indexZoom[arcIndex / subDrawCount]) {
            currentZoom = indexZoom[arcIndex / subDrawCount];
            zoomIncrement = 0.000;
        } // if
    } // nextUnzoom

    public double getCurrentZoom() {
        return currentZoom;
    }

    public double getIndexZoom() {
        return indexZoom[arcIndex / subDrawCount];
    }

    public float getCurrentAlpha() {
        return currentAlpha;
    }

    /**
     * May return null when there is no handle or the name lookup fails.
     */
    public String toString() {
        return getImageName();
    }

    public String getImageName() {
        if (handle != null) {
            try {
                return handle.getAttribute("name");
            } catch (InformationServiceException e) {
                e.printStackTrace();
            } // try
        } // if

        return null;
    } // getImageName


    public DisplayImage(Handle handle) {
        this.handle = handle;
        load();
        // The count is copied at construction, so a later change to
        // ImageViewerPanel.SUB_DRAW_COUNT leaves existing images unchanged. setArcIndex and the
        // zoom methods divide by it.
        subDrawCount = ImageViewerPanel.SUB_DRAW_COUNT;
    } // DisplayImage


    /**
     * Leaves bImage null on any lookup or read failure, and the stream is closed either way.
     * Images are scaled against the screen size read once when the class loads.
     */
    private void load() {
        InputStream in = null;
        try {
            in = (InputStream)handle.getTypedObject(InputStream.class);
            bImage = ScaledImage.read(in, screenSize, true);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.err.println("DisplayImage: load(): "
                                       + "Could not close input stream after loading image");
                } // try
            } // if
        } // try finally
    } // load


    /**
     * A multiple of subDrawCount takes the table entry directly; any other index interpolates
     * linearly between the two surrounding entries. Negative indices take the first entry. A
     * non-multiple must stay below 6 * subDrawCount, or the upper entry lies past the tables.
     */
    public void setArcIndex(int arcIndex) {
        this.arcIndex = arcIndex;
        if (this.arcIndex >= 0) {
            int precedingIntermediateIndex = this.arcIndex / subDrawCount;
            // easy calculation -- exact position
            if (precedingIntermediateIndex * subDrawCount == this.arcIndex) {
                currentZoom = indexZoom[precedingIntermediateIndex];
                currentAlpha = indexAlpha[precedingIntermediateIndex];
            } else {
                // calculate zoom and alpha based on distance between surrounding
                // discrete (whole number) index points and current point
                calculateZoom(subDrawCount, precedingIntermediateIndex);
                calculateAlpha(subDrawCount, precedingIntermediateIndex);
            } // if
        } else {
            currentZoom = indexZoom[0];
            currentAlpha = indexAlpha[0];
        } // if
    } // setArcIndex


    /**
     * Worked example with subDrawCount 5 and arcIndex 7: the preceding entry is 1, subDrawIndex is
     * 2 and the fraction is 0.4. The zoom is then 0.15 + (0.30 - 0.15) * 0.4 = 0.21. Both branches
     * compute this same interpolation.
     */
    private void calculateZoom(int subDrawCount, int precedingIntermediateIndex) {
        int upperLimbo = (precedingIntermediateIndex + 1) * subDrawCount;
        int displacement = upperLimbo - arcIndex;

        // number of sub draws past the preceding discrete index point
        int subDrawIndex = subDrawCount - displacement;
        Integer sdi = new Integer(subDrawIndex);

        double cumItemCount = new Integer(subDrawCount).doubleValue();
        double currentPercent = sdi.doubleValue() / cumItemCount;

        double lesserZoom = indexZoom[precedingIntermediateIndex];
        double greaterZoom = indexZoom[precedingIntermediateIndex + 1];

        if (greaterZoom >= lesserZoom) {
            // = (rise / run) * subDrawCount equivalent to next calculation
            currentZoom = lesserZoom
                + (greaterZoom - lesserZoom) * currentPercent;
        } else {
            // -(fall /run) * subDrawCount equivalent to next calculation
            currentZoom = lesserZoom
                - (lesserZoom - greaterZoom) * currentPercent;
        } // if
    } // calculateZoom

    /**
     * Same interpolation as calculateZoom, in float. For arcIndex 7 the alpha moves from 0.5
     * toward 0.25 and gives 0.5 - 0.25 * 0.4 = 0.4.
     */
    private void calculateAlpha(int subDrawCount, int precedingIntermediateIndex) {
        int upperLimbo = (precedingIntermediateIndex + 1) * subDrawCount;
        int displacement = upperLimbo - arcIndex;
        int subDrawIndex = subDrawCount - displacement;
        Float sdi = new Float(subDrawIndex);

        float cumItemCount = new Float(subDrawCount).floatValue();
        float currentPercent = sdi.floatValue() / cumItemCount;

        float lesserAlpha = indexAlpha[precedingIntermediateIndex];
        float greaterAlpha = indexAlpha[precedingIntermediateIndex + 1];

        if (greaterAlpha >= lesserAlpha) {
            // = (rise / run) * subDrawCount equivalent to next calculation
            currentAlpha = lesserAlpha + (greaterAlpha - lesserAlpha) * currentPercent;
        } else {
            // -(fall /run) * subDrawCount equivalent to next calculation
            currentAlpha = lesserAlpha - (lesserAlpha - greaterAlpha) * currentPercent;
        } // if
    } // calculateAlpha

    public int getArcIndex() {
        return arcIndex;
    } // getArcIndex


    public boolean hasValidImage() {
        return (bImage != null);
    } // hasValidImage


    /**
     * Returns the loaded image, or null when loading failed.
     */
    public BufferedImage getImage() {
        if (bImage == null) {
            ImageIcon imageIcon = null;
            if (imageIcon != null) {
                Image image = imageIcon.getImage();
                if (image != null) {
                    bImage = (BufferedImage)image;
                } // if
            } // if
        } // if
        return bImage;
    } // getImage
} // DisplayImage
