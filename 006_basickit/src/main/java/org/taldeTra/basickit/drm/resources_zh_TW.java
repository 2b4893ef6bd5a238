/*
 * Traditional-Chinese texts for the four DRM rights keys, selected for zh_TW; any key missing here
 * falls back to the English base bundle.
 */
package org.taldeTra.basickit.drm;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
    private static final Object[][] contents = { { "RightsExpired", "\u6B0A\u9650\u5230\u671F" }
												, { "CountBased", "\u4EE5\u8A08\u6578\u70BA\u57FA\u790E" }
												, { "DateTimeBased", "\u4EE5\u6642\u9593\u70BA\u57FA\u790E" }
												, { "IntervalBased", "\u4EE5\u9593\u9694\u70BA\u57FA\u790E" }
	};
	
    public Object[][] getContents() {
        return contents;
    }
}
