/*
 * Supplies the default key-to-text table for the picture editor as a ListResourceBundle. Locale
 * variants fall back to this table for any key they do not define. ResourceBundle asks getContents
 * for the pairs and builds its lookup from them, and getString then returns the text for a key.
 * TintImageScreen reads the keys Tint, Cancel, TintImageScreenTitle and
 * TintImageScreenInstructions from a bundle with this base name.
 */
package org.taldeTra.pictureEditor;

import java.util.ListResourceBundle;

/**
 *
 * Holds the default resources for this application.
 *
 */
public final class resources extends ListResourceBundle {

  /**
   * Each row is a key followed by its text. The array is created as String[][], so every value is
   * a String that getString can return, and storing any other type in it would throw
   * ArrayStoreException. When a key appears twice, as ImageColor, ImageBrightness and
   * ImageSaturation do, the lookup built from the rows keeps the last pair; here it carries the
   * same text as the first. Values such as NoRead and NoAccess end with a colon and a space so
   * that text added after them stays apart.
   */
  private static final Object[][] contents = new String[][] {
   {"Brightness", "Brightness"},
   {"PictureEditor", "Picture Editor"},
   {"Cancel", "Cancel"},
   {"CannotCreateImageFile", "Cannot create a new image file: "},
   {"CannotSavePicture", "Error: Cannot save Image"},
   {"CannotWriteToImageFile", "Cannot write to the image file: "},
   {"Clockwise", "Clockwise"},
   {"Close", "Close"},
   {"Color", "Color"},
   {"Contrast", "Contrast"},
   {"Counterclockwise", "Counterclockwise"},
   {"CreatedACopy", "Created a copy for picture messaging"},
   {"CreatedAResizeCopy", "Created a copy for editing.  New image resolution has been reduced."},
   {"640x480", "640x480"},
   {"320x240", "320x240"},
   {"160x120", "160x120"},
   {"Set", "Set"},
   {"Done", "Done"},
   {"Effects", "Effects"},
   {"ErrorCheckingExistance", "Error checking the existence of image file: "},
   {"Frame", "Frame"},
   {"Grayscale", "Grayscale"},
   {"discard", "Discard"},
   {"Help", "Help"},
   {"Image", "Image"},
   {"ImageNotValid", "Not a valid image. "},
   {"ImageSize", "Image Size"},
   {"ImageColor", "Image Color"},
   {"ImageBrightness", "Image Brightness"},
   {"ImageSaturation", "Image Saturation"},
   {"MissingURI", "URI must contain a value"},
   {"Mosaic", "Mosaic"},
   {"Negative", "Negative"},
   {"NoAccess", "Cannot access the image file: "},
   {"None", "None"},
   {"NoOutputStream", "Cannot get an output stream to the image: "},
   {"NoRead", "Cannot read the image file: "},
   {"NullHandle", "NULL handle is passed to the PictureEditorScreen. Cannot proceed."},
   {"Options", "Options"},
   {"OutOfMemCannotEdit", "Low on memory! Cannot edit the picture"},
   {"PictureEditorHelp", "Pan (move) to see all areas of large pictures.\n" +
   "Use Stamps to select an icon to place on the image.  After selecting a stamp, use the directional control to move the stamp into position.  Place the stamp by using the select key.  Note - the stamp is not placed until you press the select key!\n\n" +
   "Use Effects to select and apply a color tint; to age the photo; convert to B&W; " +
   "create a negative view; or make it appear tiled. Use Image to resize; shift colors; " +
   "change contrast, brightness, or saturation. Use other options to frame, rotate, zoom, or send."},
   {"PictureEditorSave", "Do you want to save this picture, or discard your changes? This cannot be undone "},
   {"PictureEditorSaveAs", "This image cannot be saved in its original format. Do you want to save as a PNG formatted file?"},
   {"PictureSave", "Picture Saved"},
   {"PictureSaveTitle", "Saving Image"},
   {"PrgBarTitleBrightness", "Changing Image Brightness"},
   {"PrgBarTitleColor", "Changing Image Color"},
   {"PrgBarTitleContrast", "Changing Image Contrast"},
   {"PrgBarTitleEffects", "Applying Effect"},
   {"PrgBarTitleResize", "Resizing Picture"},
   {"PrgBarTitleRotate", "Rotating Image"},
   {"PrgBarTitleSaturation", "Changing Image Saturation"},
   {"Resize", "Resize"},
   {"StampsTitle", "Stamps"},
   {"Rotate", "Rotate"},
   {"Saturation", "Saturation"},
   {"Save", "Save"},
   {"SavePicture", "Save Picture?"},
   {"SavePng", "Save as PNG?"},
   {"Scaling", "Scaling Image"},
   {"Sepia", "Sepia"},
   {"Stamps", "Stamps"},
   {"Tint", "Tint"},
   {"TintImageScreenInstructions", "Select a color with which to tint your picture"},
   {"TintImageScreenTitle", "Tint Image"},
   {"UnsupportedImageFormat", "Unsupported image format: "},
   {"Zoom", "Zoom"},
   {"ZoomIn", "Zoom In"},
   {"ZoomOut", "Zoom Out"},
   {"ZoomToFit", "Zoom To Fit"},
   {"ImageColor", "Image Color"},
   {"ImageContrast", "Image Contrast"},
   {"ImageBrightness", "Image Brightness"},
   {"ImageSaturation", "Image Saturation"}
  };

  /**
   * Hands the shared static array itself to ListResourceBundle, which reads it to build its key
   * lookup the first time a key is asked for; no copy is made here.
   */
  public Object[][] getContents() {
    return contents;
  } //end getContents

} //end class resources
