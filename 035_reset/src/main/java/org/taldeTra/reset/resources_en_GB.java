package org.taldeTra.reset;

import java.util.ListResourceBundle;

/**
 * This class retrieve the resources needed according to the locale of the phone.<br>
 * It represents the English (en_GB) locale.
 */
public final class resources_en_GB extends ListResourceBundle {

	/**
	 * Overrides only these two keys; every other key falls back to the default resources class.
	 */
	private static final Object[][] contents={
		{"MasterResetWng","You will reset all configuration settings to factory "+
						  "defaults and erase ALL your data. This may affect your ability "+
						  "to use your phone for data and/or voice services. Press " +
						  "Continue to proceed or press End to go back. "+
						  "This operation cannot be undone"},
		{"MasterReset", "Master Reset"}};	

		
	public Object[][] getContents() {
		return contents;
	}
}
