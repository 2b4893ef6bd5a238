package org.taldeTra.pictureEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.JPanel;

/**
 * ImageOperation class is a decorator that is used to apply various effects that deal value and
 * percentage such as scaling, coloring, etc. The value is used to apply the changes to the image.
 */

public class ImageOperation implements ImageEffectInterface
{
    /**
     * RESIZE reads width and height from the second constructor. The other operations read value
     * from the first constructor.
     */
    public static final int RESIZE = 1;
    public static final int COLOR = 2;
    public static final int CONTRAST = 3;
    public static final int BRIGHTNESS = 4;
    public static final int SATURATION = 5;
    
    private int operation;
    private int value;
    private double width, height;
    
    private static final int COLOR_MAXIMUM = 100;
    private static final int COLOR_MINIMUM = -100;
    private static final int SCALING_MAXIMUM_PERCENTAGE = 200;
    private static final int SCALING_MINIUM_PERCENTAGE = 5;
    private static final int MINIMUM_COLOR_RANGE = 0;
    private static final int MAXIMUM_COLOR_RANGE = 255;

    private BufferedImage image;
    
    public ImageOperation(int operation, int value)
    {
        this.operation = operation;
        this.value = value;
    }
    
    public ImageOperation(int operation, double width, double height)
    {
        this.operation = operation;
        this.width = width;
        this.height = height;
    } 

    /**
     * The apply method is used to determine what image operation to perfom. Each case
     * determine what particular operation is being performed and what value is being used
     * to apply the operation.
     */
    public BufferedImage apply(BufferedImage image)
    {
        this.image = image;
        
        // RESIZE and CONTRAST return new images. COLOR, BRIGHTNESS and SATURATION change the given
        // image in place.
        switch (this.operation)
        {
            case RESIZE:
                return resize();

            case COLOR:
                color();
                break;
                
            case CONTRAST:
                return contrast();

            case BRIGHTNESS:
                brightness();
                break;
                
            case SATURATION:
                // There is no break here. Control falls into default, which only breaks.
                saturation();
            
            default:
                break;
        }
        return image;
    }
    
    public int getValue()
    {
        return value;
    }
    
    /**
     * This method is used to resize the image. The requested width or height is used to
     * determine the uniform scale factor.
     */
    private BufferedImage resize()
    {
        AffineTransform tx = new AffineTransform();
        double scale_x = 0;

        // Height drives the scale only when it is above 480 while width is below 640. Otherwise
        // width decides.
        if(width > 640 && height < 480)
            scale_x  = width/this.image.getWidth();
        else if(height > 480 && width < 640)
            scale_x = height/this.image.getHeight();
        else
           scale_x = width/this.image.getWidth();

        tx.scale(scale_x, scale_x);

        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);

        this.image = op.filter(this.image, null);

        return this.image;
    }
    
    /**
     * This method shifts the hue of every pixel by the user specified value,
     * effectively coloring the drawn image.
     */
    private void color()
    {
        int pixel;
        float fHSB[] = new float[3];
        setValueInAcceptableRange();
        // The value is clamped to -100..100, giving a hue shift of -0.5..0.5 of the colour wheel.
        // HSBtoRGB uses only the fractional part of the hue, so shifts wrap around.
        float hueShift = ((float) value) / (SCALING_MAXIMUM_PERCENTAGE) ;
        int imageHeight = this.image.getHeight();
        int imageWidth = this.image.getWidth();

        //Loop over each pixel in the image
        for(int y = 0; y < imageHeight; y++)
        {
            for(int x = 0; x < imageWidth; x++)
            {
                //Get the RGB value of the pixel
                pixel = new Color(this.image.getRGB(x, y)).getRGB();
                
                /* Using Color.RGBtoHSB() we obtain to HSB settings from the
                   RGB setting obtained above. The hue (H) is obtained from the
                   HSB setting.*/
                Color.RGBtoHSB( ( pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF, fHSB);
                // HSBtoRGB returns an opaque colour, so alpha is replaced.
                this.image.setRGB(x, y,
                        Color.HSBtoRGB(fHSB[0]+hueShift, fHSB[1], fHSB[2])
                );
            }
        }
    }
    
    /**
     * The contrast method applies a contrast filter whose gain is derived from the
     * value specified by the user, effectively changing the contrast of the image.
     */

    private BufferedImage contrast()
    {
    	float gain = 0;
        ContrastFilter cf = new ContrastFilter();
        cf.setBias(0.5f);
        if ( value < 0 ) {
        	// Integer division comes before the offset. For example, value 30 gives 65 (gain
        	// 0.65), -30 gives 35 (gain 0.35), and 0 gives the neutral 0.5.
        	gain = (float)( value / 2 + 50 );
        }
        else if ( value > 0 ) {
        	gain = (float)( value / 2 + 50);
        }
        else if ( value == 0 ) {
        	gain = 50;
        }
        setValueInAcceptableRange();
        cf.setGain( gain/100 );
        // The filtered producer is copied into a new TYPE_INT_RGB image, so the source image is
        // left untouched.
        final Image i = new JPanel().createImage(new FilteredImageSource(this.image.getSource(), cf));
        BufferedImage img = new BufferedImage( i.getWidth(null), i.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 =img.createGraphics();
        g2.drawImage(i,0,0,null);
        g2.dispose();
    	return img;
    }

    /**
     * The brightness method adds the new brightness value specified by the user. The
     * valuemust be in the 0 to 255 range for the red, blue, and green values. It sets
     * the new color values for the drawn image effectively changing the brightness of
     * the image.
     */
    private void brightness()
    {
    	setValueInAcceptableRange();
        // This maps -100..100 onto -255..255; for example, 50 becomes 127. It overwrites value, so
        // getValue and any later apply see the scaled amount.
        value = 255*value/100;	 
    	
        int width = image.getWidth();
        int height = image.getHeight();
        int r, g, b;
        
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                Color pixelColor = new Color(image.getRGB(x, y));
                
                r = pixelColor.getRed() + value;
                r = limit255(r);

                g = pixelColor.getGreen() + value;
                g = limit255(g);

                b = pixelColor.getBlue() + value;
                b = limit255(b);

                pixelColor = new Color(r, g, b);
                image.setRGB(x, y, pixelColor.getRGB());
            }
        }
    }
    
    private int limit255(int input)
    {
        if (input < MINIMUM_COLOR_RANGE) input = MINIMUM_COLOR_RANGE;
        if (input > MAXIMUM_COLOR_RANGE) input = MAXIMUM_COLOR_RANGE;
        return input;
    }

    /**
     * The saturation method adds the new saturation value specified by the user to the
     * saturation of each pixel, clamped to the 0 to 1 range, effectively changing the
     * saturation of the image.
     */    
    private void saturation()
    {
        float sat;
        
        float fHSB[] = new float[3];
        setValueInAcceptableRange();
        // Value -100..100 becomes a saturation change of -1..1, added to each pixel's saturation,
        // which is then kept within 0..1.
        float deltaSat = (float)value/COLOR_MAXIMUM;
        int height = image.getHeight();
        int width = image.getWidth();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                Color pixelColor = new Color(this.image.getRGB(x, y));
                Color.RGBtoHSB( pixelColor.getRed(), pixelColor.getGreen(), pixelColor.getBlue(), fHSB);
                    
                sat = fHSB[1]+deltaSat;
                
                if (sat < 0.0f) 
                {
                    sat = 0.0f;
                }
                else if (sat > 1.0f) sat = 1.0f;
                
                image.setRGB(x, y,
                        Color.HSBtoRGB(fHSB[0], sat, fHSB[2])
                );
            }
        }
        
    }

    /**
     * setValueInAcceptableRange is used to make sure the user value is validated
     * within ranges. If the value extended is exceeded then the value is set to
     * the max value for that particular operation.
     */
    private void setValueInAcceptableRange()
    {
        if (this.value < COLOR_MINIMUM) this.value = COLOR_MINIMUM;
        if (this.value > COLOR_MAXIMUM) this.value = COLOR_MAXIMUM;
    }
}
