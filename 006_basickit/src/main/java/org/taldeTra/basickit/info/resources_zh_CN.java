/*
 * Overrides only the unknown-type text and the file-size pattern; all other keys come from the
 * default bundle.
 */
package org.taldeTra.basickit.info;

import java.util.ListResourceBundle;

// simplified chinese locale
public final class resources_zh_CN 
	extends ListResourceBundle {
		private static final Object[][] contents = new String[][] {
			{ "Unknown_Mime_Type", "未知 MIME 类型" },
			{ "file_size", "{0}k" },
		};
		
		public Object[][] getContents() { 
			return contents; 
		} 
}
