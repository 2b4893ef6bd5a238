/*
 * Bundle for the zh_TW locale, with its own escaped texts; getBundle picks it first when the
 * locale is zh_TW, and keys it lacks continue up the parent chain.
 */
package org.taldeTra.camera;

import java.util.ListResourceBundle;

/**
 * Holds the same keys as zh_CN, so HelpVideoScreen and NoName also resolve through the parent
 * chain here.
 */
public final class resources_zh_TW extends ListResourceBundle {
	
	/**
	 * In DiscardFailed the {0} placeholder comes at the end here but sits in the middle of the
	 * zh_CN text; MessageFormat fills it wherever it appears, so each translation sets the
	 * position of the name on its own. Saved keeps its leading space.
	 */
	private static final Object[][]	contents =	new String[][]	{
			{	"Camera",						"\u76f8\u6a5f"														}, 
			{	"Cancel",						"\u53d6\u6d88"														},
			{	"CannotSavePicture",			"\u932f\u8aa4\uff1a\u7121\u6cd5\u5132\u5b58\u5716\u7247"	},
			{	"ConfirmDiscard",				"\u78ba\u8a8d\u653e\u68c4"												},
			{	"ConfirmMsg",					"\u60a8\u78ba\u5b9a\u8981\u653e\u68c4 "									},
			{	"Continue",						"\u7e7c\u7e8c"														},
			{	"Discard",						"\u653e\u68c4"														},
			{	"DiscardFile",					"\u662f\u5426\u653e\u68c4 {0}\uff1f"									},
			{	"DiscardCompleted",				"\u5df2\u653e\u68c4 {0}"												},
			{	"DiscardFailed",				"\u7121\u6cd5\u653e\u68c4 {0}"										},
			{	"Edit_Photo",					"\u7de8\u8f2f"														},
			{	"Error",						"\u932f\u8aa4"	  													},
			{	"Help",							"\u8aaa\u660e"														},
			{	"HelpPictureScreen",			"\u4f7f\u7528\u300c\u6e05\u9664\u300d\u522a\u9664\u9805\u76ee\u3001\u4f7f\u7528\u300c\u50b3\u9001\u300d\u5c07\u5176\u5305\u542b\u65bc\u65b0 "			+ 
												"\u8a0a\u606f\u4e2d\u3001\u6216\u4f7f\u7528\u300c\u9078\u9805\u300d\u91cd\u53d6\u3001\u91cd\u65b0\u547d\u540d\u6216\u4e88\u4ee5\u7de8\u8f2f\u3001 "		 +
												"\u5c07\u5176\u6307\u5b9a\u70ba\u806f\u7d61\u4eba\u7684\u4f86\u96fb\u986f\u793a\u3002"						+ 
												"\n\n\u6703\u81ea\u52d5\u5132\u5b58\u5716\u50cf\u548c\u8996\u50cf\u3002"			},
			{	"ImageNotValid",				"\u5716\u50cf\u7121\u6548"									},
			{	"Options",						"\u9078\u9805"														},
			{	"People",						"\u806f\u7d61\u4eba"												},
			{	"PictureEditorComponent",		"\u5716\u7247\u7de8\u8f2f\u5668"									},                
			{	"Rename_Photo",					"\u91cd\u65b0\u547d\u540d"											},
			{	"Retake_Photo",					"\u91cd\u53d6"														},
			{	"Rename_Video",					"\u91cd\u65b0\u547d\u540d"											},
			{	"Retake_Video",					"\u91cd\u53d6"														},
			{	"ReviewPhotoTitle",				"\u6aa2\u8996\u76f8\u7247"											},
			{	"ReviewVideoTitle",				"\u6aa2\u8996\u8996\u50cf"											},
			{	"Save",							"\u5132\u5b58"														},
			{	"Save_MMS_Photo",				"\u50b3\u9001"														},
			{	"Save_MMS_Video",				"\u50b3\u9001"														},
			{	"Save_People_Photo",			"\u9644\u52a0\u5230\u806f\u7d61\u4eba"								},
			{	"Save_People_Video",			"\u9644\u52a0\u5230\u806f\u7d61\u4eba"								},
			{	"Save_Photo",					"\u5132\u5b58"														},
			{	"Saved",						" \u5df2\u5132\u5b58"												},
			{	"Warning",						"\u8b66\u544a"														}
	};

	/**
	 * Returns the shared array directly; ListResourceBundle builds its lookup from it.
	 */
	public Object[][] getContents() {
		return	contents;
	}

}
