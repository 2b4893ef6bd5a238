/*
 * Supplies Traditional Chinese display text for the picture editor through Java's ResourceBundle
 * mechanism. Keys map to labels, menu names, progress-bar titles, dialog prompts and error
 * messages. Private constants hold the key strings, the contents table pairs each key with its
 * translation, and getContents hands that table to ListResourceBundle, which builds its lookup
 * from it. Callers never see the constants; they look text up by the literal key value.
 */
package org.taldeTra.pictureEditor;

import java.util.ListResourceBundle;

/**
 * The class name ends in the zh_TW locale suffix. That suffix is how ResourceBundle.getBundle
 * picks this bundle for that locale when asked for the base name resources in this package, so
 * renaming the class breaks that lookup.
 */
public final class resources_zh_TW extends ListResourceBundle  {
  /**
   * Each constant's value, not its identifier, is the lookup key, and keys are case-sensitive, so
   * a caller must pass exactly the string shown here.
   */
  private static final String BRIGHTNESS = "Brightness";
  private static final String PICTURE_EDITOR = "PictureEditor";
  private static final String DONE = "Done";
  private static final String HELP = "Help";
  private static final String CLOSE = "Close";
  private static final String IMAGE_SAVE_TITLE = "PictureSaveTitle";
  private static final String CANNOT_SAVE_PICTURE = "CannotSavePicture";
  private static final String OUT_OF_MEM_CANNOT_EDIT = "OutOfMemCannotEdit";
  private static final String CREATED_A_COPY = "CreatedACopy";
  private static final String CREATED_A_RESIZE_COPY = "CreatedAResizeCopy";
  private static final String MISSING_URI = "MissingURI";
  private static final String PICTURE_EDITOR_SAVE = "PictureEditorSave";
  private static final String PICTURE_EDITOR_SAVE_AS = "PictureEditorSaveAs";
  private static final String PICTURE_EDITOR_HELP = "PictureEditorHelp";
  private static final String NULL_HANDLE = "NullHandle";
  /**
   * This key and the file-error keys below map to messages ending in a full-width colon and a
   * space, so any detail appended after the text stays separated from it.
   */
  private static final String ERROR_CHECKING_EXISTANCE = "ErrorCheckingExistance";
  private static final String UNSUPPORTED_IMAGE_FORMAT = "UnsupportedImageFormat";
  private static final String NOT_VALID_IMAGE = "ImageNotValid";
  private static final String NO_OUTPUT_STREAM = "NoOutputStream";
  /**
   * Identifier and key differ here: callers ask for "NoRead", not "CannotReadFile". Likewise
   * NOT_VALID_IMAGE is looked up as "ImageNotValid" and IMAGE_SAVE_TITLE as "PictureSaveTitle".
   */
  private static final String CANNOT_READ_FILE = "NoRead";
  private static final String CANNOT_WRITE_FILE = "CannotWriteToImageFile";
  private static final String CANNOT_CREATE_FILE = "CannotCreateImageFile";
  private static final String NO_FILE_ACCESS = "NoAccess";
  private static final String SAVE_TITLE = "PictureSave";
  private static final String SAVE_THE_PICTURE = "SavePicture";
  private static final String SAVE_AS_PNG = "SavePng";
  private static final String CANCEL = "Cancel";
  private static final String SAVE = "Save";

  /**
   * These are titles for the progress bar, one per image operation. Each key is distinct from the
   * matching menu label, so BRIGHTNESS gives "亮度" while PRG_BAR_BRIGHTNESS gives the longer phrase
   * "變更圖像亮度".
   */
  private static final String PRG_BAR_BRIGHTNESS = "PrgBarTitleBrightness";
  private static final String PRG_BAR_EFFECTS = "PrgBarTitleEffects";
  private static final String PRG_BAR_ROTATE = "PrgBarTitleRotate";
  private static final String PRG_BAR_RESIZE = "PrgBarTitleResize";
  private static final String PRG_BAR_COLOR = "PrgBarTitleColor";
  private static final String PRG_BAR_CONTRAST = "PrgBarTitleContrast";
  private static final String PRG_BAR_SATURATION = "PrgBarTitleSaturation";

  private static final String RESIZE = "Resize";

  private static final String COLOR = "Color";
  private static final String SATURATION = "Saturation";
  private static final String CONTRAST = "Contrast";


  private static final String STAMPS = "Stamps";
  private static final String STAMPS_TITLE = "StampsTitle";

  private static final String EFFECTS = "Effects";
  private static final String MOSAIC = "Mosaic";
  private static final String SEPIA = "Sepia";
  private static final String GRAYSCALE = "Grayscale";
  private static final String TINT = "Tint";
  private static final String TINT_IMAGE_SCREEN_TITLE = "TintImageScreenTitle";
  private static final String TINT_IMAGE_SCREEN_INSTRUCTIONS = "TintImageScreenInstructions";
  private static final String SET = "Set";
  /**
   * This key is lowercase, unlike every other key in this table, so a lookup for "Discard" would
   * not match it.
   */
  private static final String DISCARD = "discard";

  private static final String SCALING = "Scaling";
  private static final String ZOOM = "Zoom";
  private static final String ZOOM_TO_FIT = "ZoomToFit";
  private static final String ZOOM_IN = "ZoomIn";
  private static final String ZOOM_OUT = "ZoomOut";
  private static final String IMAGE_COLOR = "ImageColor";
  private static final String IMAGE_CONTRAST = "ImageContrast";
  /**
   * IMAGE_BRIGHTNESS and IMAGE_SATURATION each get two rows in contents, one in the Options group
   * and one in the Scaling group. The later rows win, so lookups return "圖像亮度" and "圖像飽和度" rather
   * than "亮度" and "飽和度".
   */
  private static final String IMAGE_BRIGHTNESS = "ImageBrightness";
  private static final String IMAGE_SATURATION = "ImageSaturation";


  private static final String OPTIONS = "Options";
  private static final String IMAGE_SIZE = "ImageSize";
  /**
   * This constant shares the value "ImageColor" with IMAGE_COLOR, so both constants name a single
   * entry. In contents the IMAGE_COLOR_SCREEN row puts "顏色" first, and the later IMAGE_COLOR row
   * replaces it with "圖像顏色". That second value is what getString("ImageColor") returns.
   */
  private static final String IMAGE_COLOR_SCREEN = "ImageColor";

  private static final String ROTATE = "Rotate";
  private static final String CLOCKWISE = "Clockwise";
  private static final String COUNTER_CLOCKWISE = "Counterclockwise";

  private static final String IMAGE = "Image";
  private static final String NONE = "None";
  private static final String NEGATIVE = "Negative";


  private static final String FRAME = "Frame";




  // Later entries with the same key override earlier ones
  private static final Object[][] contents = new String[][] {

          { BRIGHTNESS, "亮度" },
          { PICTURE_EDITOR, "圖片編輯器" },
          { DONE, "完成" },
          { HELP, "說明" },
          { CLOSE, "關閉" },
          { IMAGE_SAVE_TITLE, "儲存圖像" },
          { CANNOT_SAVE_PICTURE, "錯誤：無法儲存圖像"},
          { OUT_OF_MEM_CANNOT_EDIT, "記憶容量低﹗不能編輯圖" },
          { CREATED_A_COPY, "已建立圖片訊息的副本" },
          { CREATED_A_RESIZE_COPY, "已複製了一個用來編輯的副本。新的圖像降低了解像度。" },
          { MISSING_URI, "URI 必須包含一個值" },
          { PICTURE_EDITOR_SAVE, "您要儲存此圖片，或放棄您的變更嗎？這項作業無法取消 " },
          { PICTURE_EDITOR_SAVE_AS, "此圖像無法以原始格式儲存。您要儲存為 PNG 格式檔案嗎？" },
          { PICTURE_EDITOR_HELP, "移動以檢視大型圖片的所有區域。 使用「圖章」在圖像上放置圖標。當選擇了一個圖章後，使用方向鍵移動圖章至適當位置，按選擇鍵確定。注意 -在您按下選擇鍵前圖章不會確定。\n\n使用「效果」選擇和套用色彩、讓圖片呈現懷舊的味道、轉換為 黑白圖片、建立負片檢視或以瓷磚形式顯示。使用「圖像」調整大小、轉換顏色、改變對比、亮度或 飽和度。 使用其他選項加裝外框、旋轉、縮放或傳送。" },
          { NULL_HANDLE, "NULL 控制碼已傳遞給圖片編輯器螢幕。無法進行。" },
          { ERROR_CHECKING_EXISTANCE, "檢查圖像檔案是否存在時發生錯誤： " },
          { UNSUPPORTED_IMAGE_FORMAT, "不支援的圖像格式： " },
          { NOT_VALID_IMAGE, "不是有效的圖像 " },
          { NO_OUTPUT_STREAM, "無法取得圖像的輸出流： " },
          { CANNOT_READ_FILE, "無法讀取圖像檔案： " },
          { CANNOT_WRITE_FILE, "無法寫入圖像檔案： " },
          { CANNOT_CREATE_FILE, "無法建立新圖像檔案： " },
          { NO_FILE_ACCESS, "無法存取圖像檔案： "},
          { SAVE_TITLE, "已儲存圖片" },
          { SAVE_THE_PICTURE, "儲存圖片？" },
          { SAVE_AS_PNG, "儲存為 PNG？" },
          { CANCEL, "取消"},
          { SAVE, "儲存"},

          { PRG_BAR_BRIGHTNESS,"變更圖像亮度"},
          { PRG_BAR_EFFECTS,"套用效果"},
          { PRG_BAR_ROTATE,"旋轉圖像"},
          { PRG_BAR_RESIZE,"調整圖片大小"},
          { PRG_BAR_COLOR,"變更圖像顏色"},
          { PRG_BAR_CONTRAST,"變更圖像對比"},
          { PRG_BAR_SATURATION,"變更圖像飽和度"},

          { RESIZE, "調整大小"},

          { COLOR, "顏色"},
          { SATURATION, "飽和度"},
          { CONTRAST, "對比"},


          { STAMPS, "圖章"},
          { STAMPS_TITLE, "圖章"},

          { EFFECTS, "效果"},
          { MOSAIC, "馬賽克"},
          { SEPIA, "懷舊"},
          { GRAYSCALE, "灰階"},
          { TINT, "色彩"},
          { TINT_IMAGE_SCREEN_TITLE, "色彩圖像"},
          { TINT_IMAGE_SCREEN_INSTRUCTIONS, "選擇最適合圖片濃淡的顏色"},
          { SET, "設定"},
          { DISCARD, "放棄"},

          { OPTIONS, "選項"},
          { IMAGE_SIZE, "調整大小"},
          { IMAGE_COLOR_SCREEN,"顏色"},
          { IMAGE_BRIGHTNESS,"亮度"},
          { IMAGE_SATURATION,"飽和度"},

          { SCALING, "調整圖像縮放比例"},
          { ZOOM, "縮放"},
          { ZOOM_TO_FIT, "縮放至合適"},
          { ZOOM_IN, "放大"},
          { ZOOM_OUT, "縮小"},
          { IMAGE_COLOR,"圖像顏色"},
          { IMAGE_CONTRAST,"圖像對比"},
          { IMAGE_BRIGHTNESS,"圖像亮度"},
          { IMAGE_SATURATION,"圖像飽和度"},

          { ROTATE, "旋轉"},
          { CLOCKWISE, "順時針方向"},
          { COUNTER_CLOCKWISE, "逆時針方向"},

          { IMAGE, "圖像"},
          { NONE, "無"},
          { NEGATIVE, "負片"},


          { FRAME, "相框"},

  };
  /**
   * Returns the table itself. Its rows were created as new String[][] even though the field is
   * typed Object[][], so storing a non-String value into it would throw ArrayStoreException.
   * ListResourceBundle reads this array when it first needs a lookup and copies the pairs into its
   * own map, which is why the last row for a repeated key decides the text.
   */
  public Object[][] getContents() {
    return contents;
  }
}
