/*
 * British English bundle that overrides a single key; every other lookup falls back to the base
 * bundle.
 */
package org.taldeTra.sim_toolkit;

import java.util.ListResourceBundle;

/**
 * Resources for English (GB)
 *
 * @see java.util.ListResourceBundle
 */
public final class resources_en_GB extends ListResourceBundle {

    private static final Object[][] contents = { 

		 
		{"digits, *, #, or +", " digits, *, #, or +"},		
    };

    public Object[][] getContents() {
        return contents;
    }

}
