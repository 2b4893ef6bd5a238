package org.taldeTra.setup.simphonebook;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

	/**
	 * Empty, so every en_GB lookup falls back to the base English bundle.
	 */
	private static final Object[][] contents = {     
	};

    public Object[][] getContents() {
    	return contents;
    }
}
