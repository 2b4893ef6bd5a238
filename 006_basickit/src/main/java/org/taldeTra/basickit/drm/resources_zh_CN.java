/*
 * Simplified-Chinese texts for the same four DRM rights keys as the base bundle, chosen by locale
 * when DRMRightsHelper builds rights descriptions.
 */
package org.taldeTra.basickit.drm;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {
    private static final Object[][] contents = { { "RightsExpired", "\u6743\u9650\u5230\u671f" }
												, { "CountBased", "\u6309\u8ba1\u6570\u8ba1\u7b97" }
												, { "DateTimeBased", "\u6309\u65e5\u671f\u65f6\u95f4\u8ba1\u7b97" }
												, { "IntervalBased", "\u6309\u95f4\u9694\u8ba1\u7b97" }
	};

    public Object[][] getContents() {
        return contents;
    }
}
