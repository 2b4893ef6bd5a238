/*
 * Chinese (zh_CN) strings for the same five keys the default bundle in this package defines, so
 * these lookups do not reach it.
 */
package org.taldeTra.setclock;

import java.util.ListResourceBundle;

/**
 * The ResourceBundle for the zh_CN locale.
 */
public final class resources_zh_CN extends ListResourceBundle {
	private final static Object[][] contents = {
		{ "Title", "\u8BBE\u5B9A\u65F6\u95F4" },
		{ "Done", "\u5B8C\u6210" },
		{ "Timezone", "\u65F6\u533A" },
		{ "Set", "\u8BBE\u5B9A" },
		{ "Continue","\u7EE7\u7EED" }
	};

	public Object[][] getContents() {
		return contents;
	}
}
