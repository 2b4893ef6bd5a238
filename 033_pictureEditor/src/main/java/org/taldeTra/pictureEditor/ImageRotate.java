/*
 * Rotates an image a quarter turn into a new image with its width and height swapped, leaving the
 * input unchanged.
 */
package org.taldeTra.pictureEditor;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class ImageRotate implements ImageEffectInterface
{
    private boolean clockwise;
    
    public ImageRotate(boolean clockwise)
    {
        this.clockwise = clockwise;
    }
    
    public BufferedImage apply(BufferedImage bi)
    {
        int width = bi.getWidth();
        int height = bi.getHeight();
        double theta;
        int revWidth;
        int revHeight;

        // Set up the transformation by specifying what the transformation does
        // The result is that to draw the output image properly, one has to first translate
        // and then rotate.
        if (this.clockwise) {
            theta = Math.PI / 2;
            revWidth = height;
            revHeight = 0;
        }
        else
        {
            theta = -1* Math.PI / 2;
            revWidth = 0;
            revHeight = width;
        }
        
        // Clockwise maps (x, y) to (height - y, x) and counterclockwise maps it to (y, width - x),
        // so every output coordinate is non-negative; for example, a 4x2 image's corner (4,0) goes
        // to (2,4) clockwise.
        AffineTransform atf = new AffineTransform();
        atf.translate(revWidth, revHeight);
        atf.rotate(theta);

        double[] matrix = new double[6];
        atf.getMatrix(matrix);
        // Writes the six matrix entries to standard error.
        for (int i = 0; i < matrix.length; i++)
            System.err.println(Double.toString(matrix[i])+",");

        BufferedImageOp reRotateOp = new AffineTransformOp(atf, AffineTransformOp.TYPE_BILINEAR);
        // With a null destination the op creates an output image sized to the transformed bounds.
        BufferedImage reRotateResultImg = reRotateOp.filter(bi, null);
        return reRotateResultImg;
    }
}
