/*
 * Default English texts for the four DRM rights keys, used when no locale-specific bundle matches
 * or supplies a key.
 */
package org.taldeTra.basickit.drm;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {
    private static final Object[][] contents = { { "RightsExpired", "Rights Expired" }
													, { "CountBased", "Count Based" }
													, { "DateTimeBased", "Date Time Based" }
													, { "IntervalBased", "Interval Based" }								
	};

    public Object[][] getContents() {
        return contents;
    }
}
