/*
 * Supplies the simplified-Chinese text for the camera screens as a ListResourceBundle that maps
 * fixed string keys to localized messages. ResourceBundle lookup picks this class by its locale
 * suffix when the camera bundle is requested for zh_CN. Any key not listed here is looked up in
 * the parent bundle instead. Callers read entries with getString, using the same keys as the other
 * locale variants.
 */
package org.taldeTra.basickit.camera;

import java.util.ListResourceBundle;

/**
 * The class name must stay exactly resources_zh_CN in this package, because ResourceBundle finds
 * locale variants by appending the locale suffix to the base name; if it is renamed, zh_CN lookups
 * silently fall back to a parent bundle.
 */
public final class resources_zh_CN extends ListResourceBundle
{
    /**
     * Each row is a key followed by its value, and keys must match the lookup keys character for
     * character; ListResourceBundle throws NullPointerException for a null key or value when it
     * builds its table. SavedPicture and SavedPictureToPersonMessage hold {0} and {1} placeholders
     * that the caller must fill in, ViewFinderText is a single space rather than an empty string,
     * and the help texts embed \n line breaks for on-screen layout.
     */
    private static final Object[][] contents =
    { 
      { "Camera", "\u76F8\u673A" },
      { "CameraInUse", "\u76F8\u673A\u5DF2\u5728\u4F7F\u7528\u4E2D\u3002" },
      { "CameraNotFunctioning", "\u76F8\u673A\u65E0\u6CD5\u8FD0\u4F5C\u3002" },
      { "CameraNotReady", "\u76F8\u673A\u672A\u5C31\u7EEA" },
      { "StartingCamera", "\u76F8\u673A\u6FC0\u6D3B\u4E2D" },
      { "Continue", "\u7EE7\u7EED" },
      { "Error", "\u9519\u8BEF" },
      { "FlashNotReady", "\u95EA\u5149\u706F\u672A\u5C31\u7EEA" },
      { "NamePhoto", "\u547D\u540D\u56FE\u7247" },
      { "NamePrefix", "\u56FE\u7247" },
      { "NamePrefixCopy", "\u590D\u5236" },
      { "VideoNamePrefix", "\u89C6\u50CF" },
      { "NoName", "\u65E0\u6CD5\u50A8\u5B58\u672A\u547D\u540D\u7684\u56FE\u50CF\u3002" },
      { "SavePictureMsg", "\u8BF7\u8F93\u5165\u8BE5\u56FE\u7247\u7684\u65B0\u540D\u79F0" },
      { "SavedPicture", "\u5DF2\u50A8\u5B58\u76F8\u7247 {0}" },
      { "SavedPictureToPerson", "\u56FE\u7247\u5DF2\u50A8\u5B58" },
      { "SavedPictureToPersonMessage", "{0} \u5DF2\u50A8\u5B58\u5230 {1}." },
      { "ViewFinderText", " " },
      { "VideoViewFinderText", "\u6309\u201C\u9009\u62E9\u201D\u8BB0\u5F55\u89C6\u50CF" },
      { "CannotSavePicture", "\u9519\u8BEF\uFF1A\u65E0\u6CD5\u50A8\u5B58\u56FE\u7247" },
      { "Take", "\u62CD\u6444" },
      { "Record", "\u5F55\u6620" },
      { "Stop", "\u505C\u6B62" },
      { "Options", "\u9009\u9879" },
      { "DelayTimer", "\u81EA\u62CD\u5EF6\u65F6" },
      { "SetSize", "\u8BBE\u5B9A\u5927\u5C0F" },
      { "Flash", "\u95EA\u5149\u706F" },
      { "AutoExposure", "\u91CD\u8BBE\u66DD\u5149\u503C" },
      { "NightMode","\u591C\u95F4\u6A21\u5F0F" },
      { "Picture", "\u56FE\u7247" },
      { "PleaseWait", "\u8BF7\u7A0D\u5019\uFF0E\uFF0E\uFF0E" },
      { "HighResolution", "\u9AD8\u5206\u8FA8\u7387" },
      { "NoLimitHQ", "\u65E0\u9650\u503C\uFF0D\u9AD8\u8D28" },
      { "Video", "\u89C6\u50CF" },
      { "NewPicture", "\u65B0\u56FE\u7247" },
      { "NewVideo", "\u65B0\u89C6\u50CF" },
      { "Email", "\u7535\u5B50\u90AE\u4EF6" },
      { "NoLimit", "\u65E0\u9650\u5236" },
      { "VideoMessage", "\u89C6\u50CF\u4FE1\u606F" },
      { "ResetAll", "\u5168\u90E8\u91CD\u8BBE" },
      { "Help", "\u8BF4\u660E" },
      { "On", "\u542F\u7528" },
      { "Off", "\u5173\u95ED" },
      { "OutOfMemory", "\u7CFB\u7EDF\u5185\u5B58\u4E0D\u8DB3\uFF0C\u65E0\u6CD5\u62CD\u7167" },
      { "OutOfMemoryWithInfo", "\u8BB0\u5FC6\u7A7A\u95F4\u4E0D\u591F\uFF0C\u8BF7\u5C1D\u8BD5\u5173\u95ED\u4E00\u4E9B\u7A0B\u5E8F\u3002" },
      { "Auto",  "\u81EA\u52A8"},
      { "HelpViewScreen",  "\u4F7F\u7528\u201C\u62CD\u6444\u201D\u62CD\u7167\u3002\u5BF9\u4E8E\u89C6\u50CF\uFF0C\u8BF7\u6309\u4F4F\u8BB0\u5F55\u952E\u3002\n\n\u5411\u5DE6/\u53F3\u79FB\u52A8\u8C03\u8282\u66DD\u5149\u3001\u5411\u4E0A/\u4E0B\u79FB\u52A8\u8FDB\u884C\u7F29\u653E\u3001\u6309 * \u8BBE\u5B9A\u95EA\u5B58\u3002\n\n\u4F7F\u7528\u201C\u9009\u9879\u201D\u8BBE\u5B9A\u81EA\u62CD\u5EF6\u65F6\u3001\u9650\u5236\u5927\u5C0F\u3001\u8BBE\u5B9A\u95EA\u5B58\u3001 \u81EA\u52A8\u6216\u624B\u52A8 \u66DD\u5149\u6216\u5C06\u6240\u6709\u503C\u91CD\u8BBE\u4E3A\u9ED8\u8BA4\u503C\u3002" },
      { "HelpVideoViewScreen",  "\u4F7F\u7528\u201C\u9009\u62E9\u201D\u6216\u201C\u8BB0\u5F55\u201D\u5236\u4F5C\u89C6\u50CF\uFF0C\u6216\u6309\u4F4F\u8BB0\u5F55\u952E\u3002" },
      { "NoImageCaptured",  "\u65E0\u6355\u83B7\u56FE\u50CF" },
      { "NewPerson",  "\u65B0\u8054\u7EDC\u4EBA" },
      { "ReviewLast", "\u68C0\u89C6\u65B0\u6863" }
    };
 
    /**
     * Returns the contents of this <code>ResourceBundle</code>.
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
	// Hands back the shared static array itself rather than a copy; ListResourceBundle reads it on
	// the first lookup to build its key table.
	return contents;
    }
}
