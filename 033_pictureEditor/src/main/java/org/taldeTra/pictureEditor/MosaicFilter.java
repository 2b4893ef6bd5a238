/*
 * Pixelates an image delivered through the AWT producer/consumer protocol into 4x4 blocks.
 * setDimensions records the size and forwards it unchanged, and setPixels copies each incoming
 * rectangle into one full-size ARGB buffer. imageComplete then builds the output by mapping each
 * pixel to the top-left corner of its block and sampling there. It sends the whole result to the
 * consumer in one setPixels call using the default RGB model. The input buffer is state shared
 * between these calls and is released after each completed image.
 */
package org.taldeTra.pictureEditor;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;

class MosaicFilter extends ImageFilter
{
  /**
   * Whole source image as ARGB ints, row-major with stride originalSpace.width; the first
   * setPixels call allocates it and imageComplete clears it.
   */
  private int[] inPixels;
  private byte[] inBytePixels;
  private Rectangle originalSpace;
  private Rectangle transformedSpace;
  /**
   * Only assigned here, so indexed byte input is converted to ARGB rather than kept as bytes.
   */
  private boolean canFilterIndexColorModel = false;
  private ColorModel defaultRGBModel;
  private int edgeAction;

  public MosaicFilter() {
    this.defaultRGBModel = ColorModel.getRGBdefault();
    this.edgeAction = 0;
  }

  /**
    * Set the action to perform for pixels off the edge of the image.
    * @see #getEdgeAction
    */
  public void setEdgeAction(int edgeAction) {
    this.edgeAction = edgeAction;
  }
  
  /**
    * Get the action to perform for pixels off the edge of the image.
    * @see #setEdgeAction
    */
  public int getEdgeAction() {
    return edgeAction;
  }

  public void imageComplete(int imageStatus) {
    // Aborted or failed loads are passed straight on with no pixels sent.
    if (imageStatus == IMAGEABORTED || imageStatus == IMAGEERROR) {
      consumer.imageComplete(imageStatus);
      return;
    }
    int w1 = originalSpace.width;
    int h1 = originalSpace.height;
    int w2 = transformedSpace.width;
    int h2 = transformedSpace.height;
    int x, y;
    int outIndex = 0;
    int rowOffset = w1;
    // One int per output pixel; outIndex walks it row by row, matching the scansize w2 used when
    // it is sent.
    int[] outPixels = new int[w2*h2];
    int x1, y1;
    x = transformedSpace.x;
    y = transformedSpace.y;
    float[] out = new float[2];
    int[] rgb = new int[4];

    for (y1 = 0; y1 < h2; y1++)
    {
      for (x1 = 0; x1 < w2; x1++)
      {
        // For example, output (7, 10) maps to (4, 8), so i=4, j=8, and both dx and dy are zero.
        transformInverse(x+x1, y+y1, out);
        int i = (int)out[0];
        int j = (int)out[1];
        if (out[0] < 0 || i >= w1 || out[1] < 0 || j >= h1)
        {
          outPixels[outIndex++] = 0;
        }
        else
        {
          float dx = out[0] - i;
          float dy = out[1] - j;

          int ii = j * rowOffset + i;
          int nextColumn = 0;
          int nextRow = 0;
          // On the last column or row the neighbour offset stays 0, so the reads reuse the same
          // pixel instead of stepping past the row or the end of the array.
          if (i != w1 - 1)
          {
            nextColumn = 1;
          }
          if (j != h1 - 1)
          {
            nextRow = rowOffset;
          }
          rgb[0] = inPixels[ii];
          rgb[1] = inPixels[ii + nextColumn];
          rgb[2] = inPixels[ii + nextRow];
          rgb[3] = inPixels[ii + nextColumn + nextRow];

          // With dx and dy both zero the weights return rgb[0] unchanged, so every pixel in a
          // block copies its top-left colour.
          outPixels[outIndex++] = bilinearInterpolate(dx, dy, rgb);
        }
      }
    }

    consumer.setPixels(0, 0, w2, h2, defaultRGBModel, outPixels, 0, w2);
    consumer.imageComplete(imageStatus);
    // The next image's setPixels then allocates a fresh buffer sized to its own dimensions.
    inPixels = null;
  }

  public void setDimensions(int width, int height)
  {
    // Output size equals input size, and both rectangles start at the origin.
    originalSpace = new Rectangle(0, 0, width, height);
    transformedSpace = new Rectangle(0, 0, width, height);
    consumer.setDimensions(transformedSpace.width, transformedSpace.height);
  }

  public void setColorModel(ColorModel model)
  {
    // The output pixels are always ARGB ints, so the consumer is given the default RGB model
    // whenever the indexed path is off.
    if (!canFilterIndexColorModel || !(model instanceof IndexColorModel))
    {
      consumer.setColorModel(defaultRGBModel);
    }
    else
    {
      consumer.setColorModel(model);
    }
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
  {
    // sh indexes the full-size buffer and sm the caller's array; after each row, dr skips the rest
    // of the source scanline and dm the rest of the image row. For width 100 and a rectangle at
    // x=10, y=2, w=30, sh starts at 210, reaches 240 after one row and jumps to 310.
    int sh = y * originalSpace.width + x;
    int sm = off;
    int dr = scansize - w;
    int dm = originalSpace.width - w;
    int dx, dy;
    if (canFilterIndexColorModel)
    {
      if (inBytePixels == null)
      {
        inBytePixels = new byte[originalSpace.width * originalSpace.height];
      }
      for (dy = 0; dy < h; dy++)
      {
        for (dx = 0; dx < w; dx++)
        {
          inBytePixels[sh++] = pixels[sm++];
        }
        sm += dr;
        sh += dm;
      }
    }
    else
    {
      if (inPixels == null)
      {
        inPixels = new int[originalSpace.width * originalSpace.height];
      }
      for (dy = 0; dy < h; dy++)
      {
        for (dx = 0; dx < w; dx++)
        {
          // Masking with 0xff turns the signed byte into an index from 0 to 255 before the model
          // looks it up.
          inPixels[sh++] = model.getRGB(pixels[sm++]&0xff);
        }
        sm += dr;
        sh += dm;
      }
    }
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
  {
    int sh = y * originalSpace.width + x;
    int sm = off;
    int dr = scansize - w;
    int dm = originalSpace.width - w;
    int dx, dy;
    if (inPixels == null)
    {
      inPixels = new int[originalSpace.width * originalSpace.height];
    }

    for (dy = 0; dy < h; dy++)
    {
      for (dx = 0; dx < w; dx++)
      {
        // Converting through the producer's model keeps inPixels in default ARGB whatever that
        // model is.
        inPixels[sh++] = model.getRGB(pixels[sm++]);
      }
      sm += dr;
      sh += dm;
    }
  }

  private int bilinearInterpolate(float x, float y, int[] rgb)
  {
    float m0, m1;
    int a0 = (rgb[0] >> 24) & 0xff;
    int r0 = (rgb[0] >> 16) & 0xff;
    int g0 = (rgb[0] >> 8) & 0xff;
    int b0 = rgb[0] & 0xff;
    int a1 = (rgb[1] >> 24) & 0xff;
    int r1 = (rgb[1] >> 16) & 0xff;
    int g1 = (rgb[1] >> 8) & 0xff;
    int b1 = rgb[1] & 0xff;
    int a2 = (rgb[2] >> 24) & 0xff;
    int r2 = (rgb[2] >> 16) & 0xff;
    int g2 = (rgb[2] >> 8) & 0xff;
    int b2 = rgb[2] & 0xff;
    int a3 = (rgb[3] >> 24) & 0xff;
    int r3 = (rgb[3] >> 16) & 0xff;
    int g3 = (rgb[3] >> 8) & 0xff;
    int b3 = rgb[3] & 0xff;

    // Weight argb samples horizontally within each row, then weight the rows vertically
    m0 = 1.0f-x;
    // For x=0.25 and y=0, a channel becomes 0.75*c0 + 0.25*c1; the int cast truncates, and because
    // the weights sum to 1 each channel stays within 0..255.
    m1 = 1.0f-y;
    int a = (int)(m1*(m0*a0+x*a1) + y*(m0*a2+x*a3));
    int r = (int)(m1*(m0*r0+x*r1) + y*(m0*r2+x*r3));
    int g = (int)(m1*(m0*g0+x*g1) + y*(m0*g2+x*g3));
    int b = (int)(m1*(m0*b0+x*b1) + y*(m0*b2+x*b3));
    return ((a<<24)| (r<<16)| (g<<8)| b);
  }

  private void transformInverse(int x, int y, float[] out)
  {
    // Integer division snaps non-negative inputs to the block corner: 0..3 map to 0, and 4..7 map
    // to 4.
    out[0] = (x/4)*4;
    out[1] = (y/4)*4;
  }
}
