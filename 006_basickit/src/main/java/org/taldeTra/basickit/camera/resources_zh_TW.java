/*
 * Provides the traditional-Chinese (zh_TW) strings for the camera user interface as a
 * ListResourceBundle keyed by fixed identifiers. ResourceBundle selects this class when the
 * requested locale is zh_TW, and any key missing here resolves through the parent bundle chain.
 * The key set mirrors the zh_CN variant, so a key added to one locale should be added to the
 * others to keep every translation complete.
 */
package org.taldeTra.basickit.camera;

import java.util.ListResourceBundle;

/**
 * ResourceBundle resolves this class purely from its name, the base name plus the _zh_TW suffix,
 * so the name and package must not change or this locale falls back to its parents.
 */
public final class resources_zh_TW extends ListResourceBundle
{
    /**
     * Rows are key and value pairs; a null in either position makes ListResourceBundle throw
     * NullPointerException on first use. SavedPicture uses placeholder {0} and
     * SavedPictureToPersonMessage uses {0} and {1}, which callers substitute before display.
     * ViewFinderText is deliberately one space, not empty, and HelpViewScreen splits its
     * paragraphs with \n\n.
     */
    private static final Object[][] contents =
    { 
      { "Camera", "\u76F8\u6A5F" },
      { "CameraInUse", "\u76F8\u6A5F\u5DF2\u5728\u4F7F\u7528\u4E2D\u3002" },
      { "CameraNotFunctioning", "\u76F8\u6A5F\u7121\u6CD5\u904B\u4F5C\u3002" },
      { "CameraNotReady", "\u76F8\u6A5F\u672A\u5099\u59A5" },
      { "StartingCamera", "\u76F8\u6A5F\u555F\u52D5\u4E2D" },
      { "Continue", "\u7E7C\u7E8C" },
      { "Error", "\u932F\u8AA4" },
      { "FlashNotReady", "\u9583\u5149\u71C8\u672A\u5C31\u7DD2" },
      { "NamePhoto", "\u70BA\u76F8\u7247\u547D\u540D" },
      { "NamePrefix", "\u76F8\u7247" },
      { "NamePrefixCopy", "\u8907\u88FD" },
      { "VideoNamePrefix", "\u8996\u50CF" },
      { "NoName", "\u7121\u6CD5\u5132\u5B58\u6C92\u6709\u540D\u7A31\u7684\u5716\u50CF\u3002" },
      { "SavePictureMsg", "\u8ACB\u8F38\u5165\u8A72\u5716\u7247\u7684\u65B0\u540D\u7A31" },
      { "SavedPicture", "\u5DF2\u5132\u5B58\u76F8\u7247 {0}" },
      { "SavedPictureToPerson", "\u5DF2\u5132\u5B58\u5716\u7247" },
      { "SavedPictureToPersonMessage", "{0} \u5DF2\u5132\u5B58\u5230 {1}." },
      { "ViewFinderText", " " },
      { "VideoViewFinderText", "\u6309\u300C\u9078\u64C7\u300D\u9304\u88FD\u8996\u50CF" },
      { "CannotSavePicture", "\u932F\u8AA4\uFF1A\u7121\u6CD5\u5132\u5B58\u5716\u7247" },
      { "Take", "\u62CD\u651D" },
      { "Record", "\u9304\u6620" },
      { "Stop", "\u505C\u6B62" },
      { "Options", "\u9078\u9805" },
      { "DelayTimer", "\u81EA\u62CD\u5EF6\u6642" },
      { "SetSize", "\u8A2D\u5B9A\u5927\u5C0F" },
      { "Flash", "\u9583\u5149\u71C8" },
      { "AutoExposure", "\u91CD\u8A2D\u66DD\u5149\u503C" },
      { "NightMode", "\u591C\u665A\u6A21\u5F0F" },
      { "Picture", "\u5716\u7247" },
      { "PleaseWait", "\u8ACB\u7A0D\u5019\uFF0E\uFF0E\uFF0E" },
      { "HighResolution", "\u9AD8\u89E3\u6790\u5EA6" },
      { "NoLimitHQ", "\u7121\u9650\u503C\uFF0D\u9AD8\u8CEA" },
      { "Video", "\u8996\u50CF" },
      { "NewPicture", "\u65B0\u589E\u5716\u7247" },
      { "NewVideo", "\u65B0\u589E\u8996\u50CF" },
      { "Email", "\u96FB\u5B50\u90F5\u4EF6" },
      { "NoLimit", "\u7121\u9650\u503C" },
      { "VideoMessage", "\u8996\u50CF\u8A0A\u606F" },
      { "ResetAll", "\u5168\u90E8\u91CD\u8A2D" },
      { "Help", "\u8AAA\u660E" },
      { "On", "\u555F\u7528" },
      { "Off", "\u95DC\u9589" },
      { "OutOfMemory", "\u7CFB\u7D71\u8A18\u61B6\u4E0D\u8DB3\uFF0C\u7121\u6CD5\u62CD\u651D\u5716\u7247" },
      { "OutOfMemoryWithInfo", "\u8A18\u61B6\u7A7A\u9593\u4E0D\u5920\uFF0C\u8ACB\u5617\u8A66\u95DC\u9589\u4E00\u4E9B\u7A0B\u5F0F\u3002" },
      { "Auto", "\u81EA\u52D5" },
      { "HelpViewScreen", "\u4F7F\u7528\u300C\u62CD\u651D\u300D\u62CD\u651D\u76F8\u7247\u3002\u82E5\u8981\u9304\u88FD\u8996\u50CF\uFF0C\u8ACB\u6309\u4F4F\u9304\u88FD\u9375\u3002\n\n\u5411\u5DE6\u6216\u5411\u53F3\u79FB\u52D5\u4F86\u8ABF\u6574\u66DD\u5149\u3001\u5411\u4E0A\u6216\u5411\u4E0B\u79FB\u52D5\u4F86\u7E2E\u653E\u4EE5\u53CA\u6309 * \u4F86\u8A2D\u5B9A\u9583\u5149\u71C8\u3002\n\n\u4F7F\u7528\u300C\u9078\u9805\u300D\u8A2D\u5B9A\u81EA\u62CD\u5EF6\u6642\u3001\u9650\u5236\u5927\u5C0F\u3001\u8A2D\u5B9A\u9583\u5149\u71C8\u3001 \u81EA\u52D5\u6216\u624B\u52D5 \u66DD\u5149\u3001\u5C07\u6240\u6709\u503C\u91CD\u8A2D\u70BA\u9810\u8A2D\u503C\u3002" },
      { "HelpVideoViewScreen", "\u4F7F\u7528\u300C\u9078\u64C7\u300D\u6216\u300C\u9304\u88FD\u300D\u4F86\u88FD\u4F5C\u8996\u50CF\uFF0C\u6216\u6309\u4F4F\u9304\u88FD\u9375\u3002" },
      { "NoImageCaptured", "\u672A\u64F7\u53D6\u4EFB\u4F55\u5716\u50CF" },
      { "NewPerson", "\u65B0\u589E\u806F\u7D61\u4EBA" },
      { "ReviewLast", "\u6AA2\u8996\u65B0\u6A94" }
    }; 
    
    /**
     * Returns the contents of this <code>ResourceBundle</code>.
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
	// Returns the same static array on every call without copying, so a caller that edits it
	// changes the table shared by all lookups.
	return contents;
    }    
}
