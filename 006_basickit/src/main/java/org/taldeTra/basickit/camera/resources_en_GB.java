/*
 * British English overrides of the base camera bundle: only SavePictureMsg and Video are defined
 * here, and ResourceBundle takes every other key from the base resources class.
 */
package org.taldeTra.basickit.camera;

import java.util.ListResourceBundle;

/**
 * Camera resources_en_GB.
 */
public final class resources_en_GB extends ListResourceBundle {
  private static final Object[][] contents = {
  
    { "SavePictureMsg", "Press Ok to use the default name, or rename the picture." },
    { "Video", "Video" },

  };

  /**
   * Constructor for resources_en_GB Object.
   */
  public resources_en_GB() {
  }

  public Object[][] getContents() {
    return contents;
  }
}
