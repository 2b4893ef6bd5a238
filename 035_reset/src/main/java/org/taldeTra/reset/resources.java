/*
 * Default English strings for the reset screens, looked up by key through
 * ResourceBundle.getBundle; a locale bundle such as resources_en_GB overrides only the keys it
 * lists and falls back to this one for the rest.
 */
package org.taldeTra.reset;

import java.util.ListResourceBundle;

/**
 * This class retrieve the resources needed according to the locale of the phone.<br>
 * It represents the default locale which is English (en_US).
 */
public final class resources extends ListResourceBundle {

	/**
	 * Each row is a key followed by its text; a key asked for by getString but absent here and in
	 * the locale bundle throws MissingResourceException, and the newline in EnterPass becomes a
	 * line break in the wrapping text area.
	 */
	private static final Object[][] contents={
		{"Cancel", "Cancel"},
		{"Continue", "Continue"},
		{"EnterPass","A factory reset will delete all of your data and reboot "+ 
					 "the phone.\nTo initiate a factory reset, please enter "+
					 "passcode in the box below. Press END to cancel."},
		{"MasterResetWng","You will reset all configuration settings to factory "+
						  "defaults and erase ALL your data. This may affect your ability "+
						  "to use your phone for data and/or voice services. Press " +
						  "Continue to proceed or press Cancel to go back. "+
						  "This operation cannot be undone"},
		{"Reboot", "Reboot"},
		{"RebootWng", "Please reboot your phone now for changes to take effect."},
		{"Reset", "Settings Reset"},
		{"MasterReset", "Master Reset"},
		{"ResetInfo", "You are about to reset all settings and configuration "+
					  "to factory defaults. Press Continue to proceed, or press End to go back."},
		{"ResetWarning", "You will reset all configuration settings to factory "+
					 "default. This may affect your ability to use your phone for data and/or "+
					 "voice services. Press Continue to proceed or press End to go back. "+
				      "This operation cannot be undone."},
		{"WrongPass", "Invalid passcode entered.  Press END to cancel."}};
		
	/**
	 * ListResourceBundle reads this array to build its key lookup.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
