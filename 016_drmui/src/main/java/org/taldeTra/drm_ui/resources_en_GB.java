package org.taldeTra.drm_ui;

import java.util.ListResourceBundle;

/** British English resources. Empty, so the default resources apply. */
public final class resources_en_GB extends ListResourceBundle {
	/**
	 * Stops en_GB lookups falling back to the default locale's bundle.
	 */
	private static final Object[][] contents = {
	};

	/** Implement method. */
	public Object[][] getContents() {
		return contents;
	}
}
