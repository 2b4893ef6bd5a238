/*
 * Builds one 256-entry lookup table from a gain curve followed by a bias curve, then maps each
 * pixel's red, green and blue through that table while keeping alpha. The table is built lazily on
 * the first filterRGB call, and it is rebuilt after setGain, setBias or setDimensions clears the
 * initialized flag.
 */
package org.taldeTra.pictureEditor;

import java.awt.image.RGBImageFilter;

public class ContrastFilter
  extends RGBImageFilter
{
  private int[] rTable;
  private int[] gTable;
  private int[] bTable;
  private float gain;
  private float bias;
  private boolean initialized = false;
  private static int COLOR_MAXIMUM = 255;
  
  public ContrastFilter()
  {
    canFilterIndexColorModel = true;
    gain = 0.5F;
    bias = 0.5F;
  }
  
  public int filterRGB(int x, int y, int rgb)
  {
    if (!initialized) {
      initialize();
    }
    // Alpha bits pass through unchanged, and each 8-bit channel is replaced by its table entry.
    return rgb & 0xFF000000 | 
      rTable[((rgb >> 16 & 0xFF))] << 16 | 
      gTable[((rgb >> 8 & 0xFF))] << 8 | 
      bTable[((rgb & 0xFF))];
  }
  
  public void setGain(float gain)
  {
    this.gain = gain;
    initialized = false;
  }
  
  public float getGain()
  {
    return gain;
  }
  
  public void setBias(float bias)
  {
    this.bias = bias;
    initialized = false;
  }
  
  public float getBias()
  {
    return bias;
  }
  
  public void setDimensions(int width, int height)
  {
    initialized = false;
    super.setDimensions(width, height);
  }
  
  private void initialize()
  {
    int[] table = makeTable();
    bTable = table;
    gTable = table;
    rTable = table;
    initialized = true;
  }
  
  private int[] makeTable()
  {
    int[] table = new int[256];
    for (int i = 0; i < table.length; i++) {
      table[i] = transferFunction(i);
    }
    return table;
  }
  
  private float biasMath(float input, float bias)
  {
    // Bias 0.5 gives exponent 1, which is the identity, while bias 0.25 gives exponent 2, so an
    // input of 0.5 becomes 0.25.
    double exp = Math.log(bias) / Math.log(0.5D);
    return (float)Math.pow(input, exp);
  }
  
  private float gainMath(float input, float gain)
  {
    // Gain 0.5 gives exponent 1, which is the identity, while gain 0.75 gives exponent 2, so an
    // input of 0.25 maps to 0.125 and 0.75 maps to 0.875, which steepens contrast around the
    // midpoint.
    float exp = (float)Math.log(1.0D - gain) / (float)Math.log(0.5D);
    float result = 0.0F;
    if (input < 0.001D)
    {
      result = 0.0F;
    }
    else if (input > 0.999D)
    {
      result = 1.0F;
    }
    else if (input < 0.5D)
    {
      result = (float)Math.pow(2.0F * input, exp) / 2.0F;
    }
    else
    {
      result = 1.0F - (float)Math.pow(2.0D * (1.0D - input), exp) / 2.0F;
    }
    return result;
  }
  
  private int clamp(int value)
  {
    if (value < 0) {
      return 0;
    }
    if (value > COLOR_MAXIMUM) {
      return COLOR_MAXIMUM;
    }
    return value;
  }
  
  protected int transferFunction(int input)
  {
    // Scales the channel to the 0..1 range, applies gain then bias, and then truncates and clamps
    // the result back to 0..255.
    int output = clamp((int)(biasMath(gainMath((float)input / COLOR_MAXIMUM, gain), bias) * COLOR_MAXIMUM));
    return output;
  }
}
