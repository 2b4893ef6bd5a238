/*
 * Default strings for the camera screens, supplied as a ListResourceBundle whose getContents
 * returns a key and text table; ResourceBundle lookups fall back to these entries for any key that
 * a locale-specific bundle such as resources_en_GB leaves out.
 */
package org.taldeTra.basickit.camera;

import java.util.ListResourceBundle;

/**
 * Camera resources.
 */
public final class resources extends ListResourceBundle {
  /**
   * Each row pairs a lookup key with its text. Values such as SavedPicture and
   * SavedPictureToPersonMessage carry {0} and {1} placeholders that the bundle returns unfilled,
   * so callers must substitute them, for example with MessageFormat; HelpViewScreen embeds \n line
   * breaks that the display has to honour.
   */
  private static final Object[][] contents = {
  
    { "Camera", "Camera" },
    { "CameraInUse", "Camera is already in use." },
    { "CameraNotFunctioning", "Camera not functioning." },
    { "CameraNotReady", "Camera not ready" },
    { "StartingCamera", "Starting Camera" },
    { "Continue", "Continue" },
    { "Error", "Error" },
    { "FlashNotReady", "Flash not ready" },
    { "NamePhoto", "Name Photo" },
    { "NamePrefix", "Photo" },
    { "NamePrefixDash", "Photo_" },
    { "NamePrefixCopy", "copy" },
    { "VideoNamePrefix", "Video" },
    { "VideoNamePrefixDash", "Video_" },
    { "NoName", "Cannot save an image without a name." },
    { "SavePictureMsg", "Enter a new name for this picture." },
    { "SavedPicture", "{0} saved" },
    { "SavedPictureToPerson", "Picture saved" },
    { "SavedPictureToPersonMessage", "{0} has been saved to {1}." },
    { "ViewFinderText", " " },
    { "VideoViewFinderText", "Press Select to record video" },
    { "CannotSavePicture", "Error: Cannot save picture" },
    { "Take", "Take" },
    { "Record", "Record" },
    { "Stop", "Stop" },
    { "Options", "Options" },
    { "DelayTimer", "Self Timer" },
    { "SetSize", "Set Size" },
    { "Flash", "Flash" },
    { "AutoExposure", "Reset Exposure" },
    { "NightMode", "Night Mode" },
    { "Picture", "Picture" },
    { "PleaseWait", "Please wait..." },
    { "HighResolution", "High resolution" },
    { "NoLimitHQ", "No Limit-HQ" },
    { "Video", "Video" },
    { "NewPicture", "New Picture" },
    { "NewVideo", "New Video" },
    { "Email", "Email" },
    { "NoLimit", "No Limit" },
    { "VideoMessage", "Video Message" },
    { "ResetAll", "Reset All" },
    { "Help", "Help" },
    { "On", "On" },
    { "Off", "Off" },
    { "OutOfMemory", "Insufficient system memory to take picture" },
    { "OutOfMemoryWithInfo", "Low on memory. Try closing some applications." },
    { "Auto", "Auto" },
    { "HelpViewScreen", "In camera mode, press Select to take a photo.  In video mode, press Select to start and stop recording video.\n\nMove left/right to adjust exposure; up/down to zoom; press * to set the flash.\n\nUse Options to set a self timer; restrict size; set the flash, auto or manual exposure; or reset all values to defaults." },
    { "HelpVideoViewScreen", "Use Select to make a video." },
    { "NoImageCaptured", "No Image Captured" },
    { "NewPerson", "New Person" },
    { "ReviewLast", "Review Last" },

  };

  /**
   * Constructor for resources Object.
   */
  public resources() {
  }

  /**
   * Returns the shared static array itself, not a copy, so callers must not change its rows.
   */
  public Object[][] getContents() {
    return contents;
  }
}
