/*
 * An empty British English bundle, so every key resolves through the default bundle.
 */
package org.taldeTra.basickit.info;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
	
	private static final Object[][] contents = new String [ 0 ] [ ];
	
	public Object[][]getContents() { 
		return contents;
	} 
}
