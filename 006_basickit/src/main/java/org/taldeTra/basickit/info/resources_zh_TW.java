/*
 * Overrides only the unknown-type text and the file-size pattern; all other keys come from the
 * default bundle.
 */
package org.taldeTra.basickit.info;

import java.util.ListResourceBundle;

// traditional chinese locale
public final class resources_zh_TW 
extends ListResourceBundle {
	private static final Object[][] contents = new String[][] {
		{ "Unknown_Mime_Type", "未知的 MIME 類型"},
		{ "file_size", "{0}k" },
	};
	
	public Object[][] getContents() { 
		return contents; 
	} 
}
