/*
 * Bundle for the zh_CN locale; getBundle picks it first when the locale is zh_CN. Its texts are
 * written as Unicode escapes, so the source file stays ASCII.
 */
package org.taldeTra.camera;

import java.util.ListResourceBundle;

/**
 * Defines the same keys as the zh_TW bundle. HelpVideoScreen and NoName are not among them, so
 * lookups for those keys, including the empty-name error in the rename dialog, continue up the
 * parent chain.
 */
public final class resources_zh_CN extends ListResourceBundle {
	
	/**
	 * The {0} placeholders stay inside the translated DiscardFile, DiscardCompleted and
	 * DiscardFailed patterns, so MessageFormat inserts the video name wherever the translation
	 * puts it. Saved keeps a leading space and ConfirmMsg a trailing one, as in the other bundles.
	 */
	private static final Object[][]	contents =	new String[][]	{
			{	"Camera",						"\u76f8\u673a"														}, 
			{	"Cancel",						"\u53d6\u6d88"														},
			{	"CannotSavePicture",			"\u9519\u8bef\uff1a\u65e0\u6cd5\u50a8\u5b58\u56fe\u7247"	},
			{	"ConfirmDiscard",				"\u786e\u8ba4\u653e\u5f03"												},
			{	"ConfirmMsg",					"\u786e\u5b9e\u8981\u653e\u5f03\u5417 "									},
			{	"Continue",						"\u7ee7\u7eed"														},
			{	"Discard",						"\u653e\u5f03"														},
			{	"DiscardFile",					"\u662f\u5426\u653e\u5f03 {0}\uff1f"									},
			{	"DiscardCompleted",				"\u5df2\u653e\u5f03 {0}"												},
			{	"DiscardFailed",				"\u653e\u5f03 {0} \u5931\u8d25"				},
			{	"Edit_Photo",					"\u7f16\u8f91"														},
			{	"Error",						"\u9519\u8bef"	  													},
			{	"Help",							"\u8bf4\u660e"														},
			{	"HelpPictureScreen",			"\u4f7f\u7528\u201c\u6e05\u9664\u201d\u5220\u9664\u9879\u76ee\u3001\u201c\u4f20\u9001\u201d\u5c06\u5176\u653e\u5165\u65b0\u8baf\u606f\u4e2d\u3001 "				+ 
												"\u201c\u9009\u9879\u201d\u8fdb\u884c\u91cd\u53d6\u3001\u91cd\u65b0\u547d\u540d\u3001\u6216\u5bf9\u5176\u8fdb\u884c\u7f16\u8f91\uff0c "	 +
												"\u6216\u5c06\u5176\u5206\u914d\u5230\u6765\u7535\u663e\u793a\u7684\u8054\u7edc\u4eba\u4e2d\u3002"		+ 
												"\n\n\u5c06\u81ea\u52a8\u50a8\u5b58\u56fe\u50cf\u548c\u89c6\u50cf\u3002"		},
			{	"ImageNotValid",				"\u56fe\u50cf\u65e0\u6548\u3002"									},
			{	"Options",						"\u9009\u9879"														},
			{	"People",						"\u8054\u7edc\u4eba"												},
			{	"PictureEditorComponent",		"\u56fe\u7247\u7f16\u8f91\u5668"									},                
			{	"Rename_Photo",					"\u91cd\u65b0\u547d\u540d"											},
			{	"Retake_Photo",					"\u91cd\u62cd"														},
			{	"Rename_Video",					"\u91cd\u65b0\u547d\u540d"											},
			{	"Retake_Video",					"\u91cd\u62cd"														},
			{	"ReviewPhotoTitle",				"\u67e5\u770b\u56fe\u7247"											},
			{	"ReviewVideoTitle",				"\u67e5\u770b\u89c6\u50cf"											},
			{	"Save",							"\u50a8\u5b58"														},
			{	"Save_MMS_Photo",				"\u4f20\u9001"														},
			{	"Save_MMS_Video",				"\u4f20\u9001"														},
			{	"Save_People_Photo",			"\u9644\u52a0\u5230\u8054\u7edc\u4eba"								},
			{	"Save_People_Video",			"\u9644\u52a0\u5230\u8054\u7edc\u4eba"								},
			{	"Save_Photo",					"\u50a8\u5b58"														},
			{	"Saved",						" \u5df2\u50a8\u5b58"												},	
			{	"Warning",						"\u8b66\u544a"														}
	};

	/**
	 * Returns the shared array directly; ListResourceBundle builds its lookup from it.
	 */
	public Object[][] getContents() {
		return	contents;
	}

}
