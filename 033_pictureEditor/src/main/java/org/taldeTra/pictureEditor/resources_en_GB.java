/*
 * Overrides the default text for British English with five entries that change only spelling, such
 * as Anticlockwise, Greyscale and colour.
 */
package org.taldeTra.pictureEditor;

import java.util.ListResourceBundle;

/**
 *
 * Holds the British English resources for this application.
 *
 */
public final class resources_en_GB extends ListResourceBundle {

  /**
   * Only these keys are replaced. A lookup for any other key, such as Cancel or Tint, is not found
   * here and passes up the parent chain to the default resources table, so a key added only to
   * that table still resolves for en_GB.
   */
  private static final Object[][] contents = new String[][] {
    {"Counterclockwise", "Anticlockwise"},
    {"Grayscale", "Greyscale"},
    {"PictureEditorHelp", "Pan (move) to see all areas of large pictures.\n" +
    "Use Stamps to select an icon to place on the image.  After selecting a stamp, use the directional control to move the stamp into position.  Place the stamp by using the select key.  Note - the stamp is not placed until you press the select key!\n\n" +
    "Use Effects to select and apply a colour tint; to age the photo; convert to B&W; " +
    "create a negative view; or make it appear tiled. Use Image to resize; shift colours; " +
    "change contrast, brightness, or saturation. Use other options to frame, rotate, zoom, or send."},
    {"PrgBarTitleColor", "Changing Image Colour"},
    {"ImageColor", "Image Colour"}
  };

  public Object[][] getContents() {
    return contents;
  } //end getContents

} //end class resources_en_GB
