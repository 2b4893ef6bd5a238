/*
 * Chinese (zh_TW) strings for all five keys of the default bundle, so these lookups under that
 * locale do not reach the fallback.
 */
package org.taldeTra.setclock;

import java.util.ListResourceBundle;

/**
 * The ResourceBundle for the zh_TW locale.
 */
public final class resources_zh_TW extends ListResourceBundle {
	private final static Object[][] contents = {
		{ "Title", "\u8A2D\u5B9A\u6642\u9593" },
		{ "Done", "\u5B8C\u6210" },
		{ "Timezone", "\u6642\u5340" },
		{ "Set", "\u8A2D\u5B9A" },
		{ "Continue", "\u7E7C\u7E8C" }
	};

	public Object[][] getContents() {
		return contents;
	}
}
