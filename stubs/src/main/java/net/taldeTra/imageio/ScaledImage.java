// Stand-in for the host platform: reads an image scaled to fit a size.
package net.taldeTra.imageio;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ScaledImage {

    /** The image scaled to fit in size (keeping its aspect when keepAspect), or null if unreadable. */
    public static BufferedImage read(InputStream in, Dimension size, boolean keepAspect) throws IOException {
        return read(in, size, keepAspect, true);
    }

    /** As above; unless enlarge, an image smaller than size keeps its own size. */
    public static BufferedImage read(InputStream in, Dimension size, boolean keepAspect, boolean enlarge) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            return null;
        }
        int w = size.width, h = size.height;
        if (!enlarge) {
            w = Math.min(w, image.getWidth());
            h = Math.min(h, image.getHeight());
        }
        if (keepAspect) {
            double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
            w = Math.max(1, (int) (image.getWidth() * scale));
            h = Math.max(1, (int) (image.getHeight() * scale));
        }
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        scaled.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        return scaled;
    }
}
