package org.taldeTra.pictureEditor;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The ImageFrame class is a decorator that is used to apply a frame to a loaded picture.
 */


public class ImageFrame implements ImageEffectInterface
{
	private BufferedImage bi_frame;

    public ImageFrame(BufferedImage frame)
    {
        bi_frame = frame;
    }

    /**
     * The apply method draws the frame image, scaled to the size of the picture,
     * over the picture.
     */
    public BufferedImage apply(BufferedImage image)
    {
       	Graphics g = image.getGraphics();
        g.drawImage(bi_frame, 0, 0, image.getWidth(), image.getHeight(), 0, 0, bi_frame.getWidth(), bi_frame.getHeight(), null);
        g.dispose();

        return image;
    }


}
