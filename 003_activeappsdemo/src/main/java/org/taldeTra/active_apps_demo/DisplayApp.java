/*
 * Holds one application entry on the ferris wheel: its descriptor, a position along the wheel's
 * arc, and the zoom and alpha derived from that position. setArcIndex turns the arc index into a
 * zoom and alpha. It looks up two seven-entry tables, one slot per FerrisWheelPanel.SUB_DRAW_COUNT
 * arc steps, and interpolates linearly between neighbouring slots. nextZoom then grows the zoom
 * from there. The screenshot is read from the descriptor once and cached in bImage.
 */
package org.taldeTra.active_apps_demo;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

/**
 * Represents an entry in the FerrisWheel
 */
public class DisplayApp {

    private TaldeTraAppDescriptor descriptor;

    private int arcIndex;

    BufferedImage bImage;

    public DisplayApp(TaldeTraAppDescriptor descriptor) {
        // Starts at -1, which setArcIndex treats as off the arc and maps to the first table
        // entries (zoom 0.0, alpha 1.0).
        this.arcIndex = -1;
        this.descriptor = descriptor;
    }

    private int getSubDrawCount() {
        return FerrisWheelPanel.SUB_DRAW_COUNT;
    }

    public TaldeTraAppDescriptor getAppDescriptor() {
        return this.descriptor;
    }

    /**
     * Zoom for each table slot. The arc index divided by the sub-draw count selects a slot, so
     * exact lookups and interpolation both stay in range only for arc indexes from 0 to six times
     * that count.
     */
    private static final double[] indexZoom = { 0.000, 0.150, 0.300, 0.400, 0.300,
            0.150, 0.000 };

    private static int ZOOM_STEPS = 10;

    private static double FULL_ZOOM = 1.0;

    private double currentZoom;

    public int getZoomSteps() {
        return ZOOM_STEPS;
    }

    public void nextZoom() {

        // The step is a tenth of the distance from the slot's table zoom to full zoom, so ten
        // calls starting at that table value reach 1.0.
        double indexZoom2 = indexZoom[arcIndex / getSubDrawCount()];
        double zoomIncrement = (FULL_ZOOM - indexZoom2) / (double) ZOOM_STEPS;

        currentZoom += zoomIncrement;
    }

    public double getCurrentZoom() {
        return currentZoom;
    }

    private static final float[] indexAlpha = { 1.0f, 0.5f, 0.25f, 0.0f, 0.25f,
            0.5f, 1.0f };

    private float currentAlpha;

    public float getCurrentAlpha() {
        return currentAlpha;
    }

    public String toString() {
        return getAppName();
    }

    public String getAppName() {
        if (descriptor != null) {
            return descriptor.getName();
        }
        return "";
    }

    public String getDescription() {
        return descriptor.getDescription();
    }

    public void setArcIndex(int arcIndex) {
        this.arcIndex = arcIndex;

        if (this.arcIndex >= 0) {
            int subCount = getSubDrawCount();
            int divisor = this.arcIndex / subCount;

            // Multiples of the sub-count land exactly on a slot; any other index is interpolated
            // between slot divisor and divisor + 1.
            if ((divisor * subCount) == this.arcIndex) {
                // exactly on a table entry, no interpolation needed
                currentZoom = indexZoom[divisor];
                currentAlpha = indexAlpha[divisor];

            } else {
                calculateZoom(subCount, divisor);
                calculateAlpha(subCount, divisor);
            }

        } else {
            currentZoom = indexZoom[0];
            currentAlpha = indexAlpha[0];
        }
    }

    private void calculateZoom(int subCount, int divisor) {
        // linear interpolation between two table entries
        int divisor2 = divisor + 1;
        // subIndex is how far the arc index lies past the slot start. With a sub-count of 4 and
        // arc index 6, divisor is 1, subIndex 2 and factor 0.5, giving zoom 0.150 + (0.300 -
        // 0.150) * 0.5 = 0.225.
        int subIndex = subCount - ((subCount * divisor2) - arcIndex);
        double factor = new Integer(subIndex).doubleValue()
                / new Integer(subCount).doubleValue();

        double fromAlpha = indexZoom[divisor];
        double toAlpha = indexZoom[divisor2];

        if (toAlpha >= fromAlpha) {
            currentZoom = fromAlpha + ((toAlpha - fromAlpha) * factor);
        } else {
            currentZoom = fromAlpha - ((fromAlpha - toAlpha) * factor);
        }
    }

    private void calculateAlpha(int subCount, int divisor) {
        // linear interpolation between two table entries
        int divisor2 = divisor + 1;
        int subIndex = subCount - ((subCount * divisor2) - arcIndex);
        float factor = new Integer(subIndex).floatValue()
                / new Integer(subCount).floatValue();

        float fromAlpha = indexAlpha[divisor];
        float toAlpha = indexAlpha[divisor2];

        if (toAlpha >= fromAlpha) {
            currentAlpha = fromAlpha + ((toAlpha - fromAlpha) * factor);

        } else {
            currentAlpha = fromAlpha - ((fromAlpha - toAlpha) * factor);
        }
    }

    public int getArcIndex() {
        return arcIndex;
    }

    public BufferedImage getScreenShot() {
        if (descriptor == null) {
            return bImage;
        }

        if (bImage == null) {
            // Both casts require the descriptor to supply an ImageIcon whose image is a
            // BufferedImage. If the icon or its image is null, bImage stays null and the lookup
            // runs again on the next call.
            ImageIcon imageIcon = (ImageIcon) descriptor.getScreenShot();
            if (imageIcon != null) {
                Image image = imageIcon.getImage();
                if (image != null) {
                    bImage = (BufferedImage) image;
                }
            }
        }

        return bImage;
    }
}
