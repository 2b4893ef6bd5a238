/*
 * Gives simplified Chinese text for the picture editor's keys as a ListResourceBundle matched to
 * the zh_CN locale. It repeats nearly the whole default key set, so few lookups reach the parent.
 * The three size keys 640x480, 320x240 and 160x120 are absent and resolve to the default table's
 * text.
 */
package org.taldeTra.pictureEditor;

import java.util.ListResourceBundle;

/**
 *
 * Holds the zh_CN (simplified Chinese) resources for this application.
 *
 */
public final class resources_zh_CN extends ListResourceBundle {

  /**
   * Rows pair a key with its translated text and are built as String[][], so getString can return
   * every value. ImageColor, ImageBrightness and ImageSaturation each appear twice with different
   * text. Since the lookup keeps the last pair for a key, ImageColor yields 图像颜色 rather than 颜色.
   * Keys must match the default table's spelling exactly, including ErrorCheckingExistance and the
   * lower-case discard.
   */
  private static final Object[][] contents = new String[][] {
    {"Brightness", "亮度"},
    {"PictureEditor", "图片编辑器"},
    {"Cancel", "取消"},
    {"CannotCreateImageFile", "无法创建新图像文件： "},
    {"CannotSavePicture", "错误：无法储存图像"},
    {"CannotWriteToImageFile", "无法写入到图像文件： "},
    {"Clockwise", "顺时针方向"},
    {"Close", "关闭"},
    {"Color", "颜色"},
    {"Contrast", "对比"},
    {"Counterclockwise", "逆时针方向"},
    {"CreatedACopy", "已创建图片讯息副本"},
    {"CreatedAResizeCopy", "已复制了一个用来编辑的副本。新的图像降低了解像度。"},
    {"Done", "完成"},
    {"Effects", "效果"},
    {"ErrorCheckingExistance", "检查图像文件是否存在时出错： "},
    {"Frame", "相框"},
    {"Grayscale", "灰度"},
    {"discard", "放弃"},
    {"Help", "说明"},
    {"Image", "图像"},
    {"ImageSize", "调整大小"},
    {"ImageColor", "颜色"},
    {"ImageBrightness", "亮度"},
    {"ImageSaturation", "饱和度"},
    {"ImageNotValid", "无效图像。 "},
    {"MissingURI", "URI 必须包含一个值"},
    {"Mosaic", "马赛克"},
    {"Negative", "负片"},
    {"NoAccess", "无法访问图像文件： "},
    {"None", "无"},
    {"NoOutputStream", "无法获取图像输出流： "},
    {"NoRead", "无法读取图像文件： "},
    {"NullHandle", "NULL 句柄被传递到图片编辑屏幕。无法进行。"},
    {"Options", "选项"},
    {"OutOfMemCannotEdit", "记忆容量低\ufe57不能编辑图"},
    {"PictureEditorHelp", "移动以检视大型图片的所有区域。使用「图章」在图像上放置图标。当选择了一个图章后，使用方向键移动图章至适当位置，按选择键确定。注意 -在您按下选择键前图章不会确定。\n\n使用「效果」选择和套用色彩、让图片呈现怀旧的味道、转换为 黑白图片、建立负片检视或以瓷砖形式显示。 使用「图像」调整大小、转换颜色、改变对比、亮度或 饱和度。 使用其它选项加装外框、旋转、缩放或传送。"},
    {"PictureEditorSave", "要储存此图片还是放弃更改？此操作无法撤消 "},
    {"PictureEditorSaveAs", "无法以原始格式储存此图像。要储存为 PNG 格式文件吗？"},
    {"PictureSave", "图片已储存"},
    {"PictureSaveTitle", "正在储存图像"},
    {"PrgBarTitleBrightness", "正在更改图像亮度"},
    {"PrgBarTitleColor", "正在更改图像颜色"},
    {"PrgBarTitleContrast", "正在更改图像对比"},
    {"PrgBarTitleEffects", "应用效果"},
    {"PrgBarTitleResize", "调整图片大小"},
    {"PrgBarTitleRotate", "旋转图像"},
    {"PrgBarTitleSaturation", "更改图像饱和度"},
    {"Resize", "调整大小"},
    {"Rotate", "旋转"},
    {"Saturation", "饱和度"},
    {"Save", "储存"},
    {"SavePicture", "储存图片吗？"},
    {"SavePng", "储存为 PNG？"},
    {"Scaling", "图像缩放比例"},
    {"Sepia", "怀旧"},
    {"Set", "设定"},
    {"Stamps", "图章"},
    {"StampsTitle", "图章"},
    {"Tint", "色彩"},
    {"TintImageScreenInstructions", "选择给图片着色的颜色"},
    {"TintImageScreenTitle", "图像着色"},
    {"UnsupportedImageFormat", "不支持的图像格式： "},
    {"Zoom", "缩放"},
    {"ZoomIn", "放大"},
    {"ZoomOut", "缩小"},
    {"ZoomToFit", "缩放至合适"},
    {"ImageColor", "图像颜色"},
    {"ImageContrast", "图像对比"},
    {"ImageBrightness", "图像亮度"},
    {"ImageSaturation", "图像饱和度"}
  };

  /**
   * Returns the shared static array for ListResourceBundle to read when it first builds this
   * locale's lookup; no copy is made.
   */
  public Object[][] getContents() {
    return contents;
  } //end getContents

} //end class resources_zh_CN
