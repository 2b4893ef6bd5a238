/*
 * British English bundle with no entries, so every key falls back to the base resources.
 */
package org.taldeTra.setup.cellBroadcast;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

    private static final Object[][] contents = {
    };


	public Object[][] getContents() {
		return contents;
	}
}
