/*
 * Default message strings for this package: the unknown MIME type text, a file-size pattern, a
 * no-info placeholder and size unit labels.
 */
package org.taldeTra.basickit.info;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle { 
	private static final Object[][] contents = new String[][] {
		{ "Unknown_Mime_Type", "Unknown mime type" },
		{ "file_size", "{0}k" },
		{ "NoInfo", "N/A" },
		{ "KiloByte", "KB" },
		{ "MegaByte", "MB" },
		{ "GigaByte", "GB" }
	};
	
	public Object [][] getContents() {
		return contents;
	}
}
