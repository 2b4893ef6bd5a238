package org.taldeTra.pictureEditor;

import java.awt.image.BufferedImage;

/**
 * ImageEffectInterface is an interface that is used to modify the pixels in a Buffered Image
 * by applying various fits such as grayscale, negative, sepia, etc.
 */

public interface ImageEffectInterface
{
    /**
     * The apply method must be overriden by a decorator class.
     */
    public BufferedImage apply(BufferedImage image);
}
