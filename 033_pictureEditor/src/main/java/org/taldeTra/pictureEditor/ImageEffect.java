package org.taldeTra.pictureEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import javax.swing.JPanel;

/**
 * The ImageEffect class is a decorator that is used to apply an effect such as sepia,
 * grayscale, negative or mosaic to a Buffered Image.
 */


public class ImageEffect implements ImageEffectInterface
{
    /**
     * SEPIA and GRAYSCALE change the given image in place. NEGATIVE and MOSAIC return a new image.
     */
    public static final int SEPIA = 1;
    public static final int GRAYSCALE = 2;
    public static final int NEGATIVE = 3;
    public static final int MOSAIC = 4;

    private static final int REDISH_BROWN_BLUE_COMPONENT = 90;
    private static final int REDISH_BROWN_GREEN_COMPONENT = 111;
    private static final int REDISH_BROWN_RED_COMPONENT = 128;
    private static final int ORIGINAL_COLOR_WEIGHT = 3;
    private static final int SEPIA_COLOR_WEIGHT = 1;
    
    private int effect;
    /**
     * This op is static, so it is built on the first negate call and shared by all instances after
     * that.
     */
    private static LookupOp invertOp;
    private BufferedImage image;

    public ImageEffect(int effect)
    {
        this.effect = effect;
    }

    /**
     * The apply method is used to apply the selected effect to the image.
     */
    public BufferedImage apply(BufferedImage image)
    {
        // Stored so the private effect methods can reach the image without a parameter.
        this.image = image;
        
        switch (this.effect)
        {
            case SEPIA:
                sepia();
                break;
                
            case GRAYSCALE:
                grayscale();
                break;
                
            case NEGATIVE:
                return negate();
                
            case MOSAIC:
                return mosaic();
                
            // An unknown effect code returns the input unchanged.
            default:
                break;
        }
        return image;
    }
    
    /**
     * Sepia method is used to apply the sepia effect. The color
     * is first weigthed and then blended using the specified original image color and sepia.
     */
    private void sepia()
    {
        // Each pixel is blended 3:1 with this brown. For example, red 200 becomes (200*3 + 128) /
        // 4 = 182.
        Color redishBrown = new Color(REDISH_BROWN_RED_COMPONENT, REDISH_BROWN_GREEN_COMPONENT, REDISH_BROWN_BLUE_COMPONENT);
        int redishBrownRed = redishBrown.getRed() * SEPIA_COLOR_WEIGHT;
        int redishBrownBlue = redishBrown.getBlue() * SEPIA_COLOR_WEIGHT;
        int redishBrownGreen = redishBrown.getGreen() * SEPIA_COLOR_WEIGHT;

        for (int y = 0; y < image.getHeight(); y++)
        {
            for (int x = 0; x < image.getWidth(); x++)
            {
                Color pixelColor = new Color(image.getRGB(x, y));
                int reddish = (pixelColor.getRed() * ORIGINAL_COLOR_WEIGHT) + redishBrownRed;
                int greenish = (pixelColor.getGreen() * ORIGINAL_COLOR_WEIGHT) + redishBrownGreen;
                int bluish = (pixelColor.getBlue() * ORIGINAL_COLOR_WEIGHT) + redishBrownBlue;
                reddish /= ORIGINAL_COLOR_WEIGHT + SEPIA_COLOR_WEIGHT;
                greenish /= ORIGINAL_COLOR_WEIGHT + SEPIA_COLOR_WEIGHT;
                bluish  /= ORIGINAL_COLOR_WEIGHT + SEPIA_COLOR_WEIGHT;
                // The new Color is opaque, so any alpha in the source pixel is replaced.
                Color newColor = new Color(reddish, greenish, bluish);
                image.setRGB(x, y, newColor.getRGB());
            }
        }
    }
    
    /**
     * Grayscale method computes the average of the RGB components of each pixel
     * and then sets the RGB components of the pixel to that level.
     */
    private void grayscale()
    {
        for (int y = 0; y < image.getHeight(); y++)
        {
            for (int x = 0; x < image.getWidth(); x++)
            {
                Color pixelColor = new Color(image.getRGB(x, y));
                // This is an unweighted mean, truncated. For example, (10, 20, 31) becomes 61 / 3
                // = 20.
                int total = pixelColor.getRed() + pixelColor.getBlue() + pixelColor.getGreen();
                total /= 3;
                Color newColor = new Color(total, total, total);
                image.setRGB(x, y, newColor.getRGB());
            }
        }
    }
    
    /**
     * Computes a negative effect by subtracting the Red, Blue, and Green values of each pixel
     * from 255. 
     */
    private BufferedImage negate()
    {
        // allocate the inverted values of the colors
        if (invertOp == null)
        {
            short inv[] = new short[256];
            // Each entry is 255 - i, so 0 maps to 255 and 200 maps to 55.
            for (int i = 0; i <= 255; i++) inv[i] = (short)(255-i);

            invertOp = new LookupOp(new ShortLookupTable(0, inv),null);
        }

        // The op writes into a new image of the same kind, and the field now points to it.
        image = invertOp.filter(image, new BufferedImage(image.getColorModel(),
                image.getRaster().createCompatibleWritableRaster(), image.isAlphaPremultiplied(), null));

        return image;
    }
    
    
    /**
     * Mosaic method applies mosaic effect to a BufferedImage, and
     * returns the result.
     */
    private BufferedImage mosaic()
    {
    	// The filtered producer is turned into an Image through a throwaway panel, then copied
    	// into a TYPE_INT_RGB buffer, so the result has no alpha.
    	Image temp = new JPanel().createImage(new FilteredImageSource(image.getSource(), new MosaicFilter()));
    	BufferedImage img = new BufferedImage( temp.getWidth(null), temp.getHeight(null), BufferedImage.TYPE_INT_RGB);
    	
    	Graphics2D g2 =img.createGraphics();
    	g2.drawImage(temp,0,0,null);
    	g2.dispose();
    	
    	return img;
    }
}
