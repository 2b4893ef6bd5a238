package org.taldeTra.pictureEditor;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Tints an image by blending every pixel with a tint colour,
 * weighting the original colour against the tint colour.
 */
public class TintEffect implements ImageEffectInterface {

    /* This is the relative weight of the OriginalColor compared to the TintColor */
    private static final int ORIGINAL_COLOR_WEIGHT = 3;
    /* This is the relative weight of the TintColor compared to the OriginalColor */
    private static final int TINT_COLOR_WEIGHT = 1;

    /**
     * The tint colour is fixed for the lifetime of the effect.
     */
    private Color color;

    public TintEffect(Color c)
    {
        super();
        this.color = c;
    }

    /**
     * Modifies img in place and returns the same object. Both new Color(int) and new Color(r, g,
     * b) are opaque, so any alpha in the image becomes fully opaque.
     */
    public BufferedImage apply(BufferedImage img)
    {
        /* Multiply the tint colour by it's weight */
        final int n_r = color.getRed() * TINT_COLOR_WEIGHT;
        final int n_g = color.getGreen() * TINT_COLOR_WEIGHT;
        final int n_b = color.getBlue() * TINT_COLOR_WEIGHT;

        for(int y = 0; y < img.getHeight(); y++) {
            for(int x = 0; x < img.getWidth(); x++) {
                Color c = new Color(img.getRGB(x,y));

                /* (Original colour * weight + Tint colour * weight) / sum of weights */
                int r = ((c.getRed()   * ORIGINAL_COLOR_WEIGHT) + n_r) / (ORIGINAL_COLOR_WEIGHT + TINT_COLOR_WEIGHT);
                // A weighted average, so each result stays within 0 to 255, with integer division
                // truncating. Example: red 200 with tint red 40 gives (600 + 40) / 4 = 160.
                int g = ((c.getGreen() * ORIGINAL_COLOR_WEIGHT) + n_g) / (ORIGINAL_COLOR_WEIGHT + TINT_COLOR_WEIGHT);
                int b = ((c.getBlue()  * ORIGINAL_COLOR_WEIGHT) + n_b) / (ORIGINAL_COLOR_WEIGHT + TINT_COLOR_WEIGHT);
                c = new Color(r, g, b);
                img.setRGB(x, y, c.getRGB());
            }
        }

        return img;
    }
}
