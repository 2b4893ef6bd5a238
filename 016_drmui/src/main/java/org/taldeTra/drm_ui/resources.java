/*
 * Supplies the English strings that the drm_ui screens ask for through
 * DRMUIXlet.resourceBundle.getString, such as window titles, soft-key labels and message bodies.
 * Values that hold {0}, {1} or {2} are MessageFormat patterns that callers fill in.
 * RightsDelayedScreen, for instance, formats rightsdelayed_text with the file name taken from the
 * content URI. Locale bundles are matched to this base by the locale suffix of their class names.
 */
package org.taldeTra.drm_ui;

import java.util.ListResourceBundle;

/**
 * This is the base bundle for org.taldeTra.drm_ui.resources. Locale bundles use the same keys, and
 * ResourceBundle.getBundle takes any key they lack from here through the parent chain.
 */
public final class resources extends ListResourceBundle {
	/**
	 * Each row is a key followed by its value. Keys are case-sensitive, so "OK" and "ok" would be
	 * two different entries. A key missing both here and in the locale bundle makes getString
	 * throw MissingResourceException. Example: formatting rightsdelayed_text with the file name
	 * song.dcf gives "For: song.dcf", then a blank line, then the question.
	 */
	private static final Object[][] contents = {
			{"cancel", "Cancel"},
			{"continue", "Continue"},
			{"delete", "Delete"},
			{"gotosite", "Go to Site"},
			{"launch", "Launch"},
			{"issuer_url", "Issuer URL"},
			{"open", "Open"},
			{"install", "Install"},
			{"tell_me", "Tell Me"},
			{"wait", "Wait"},
			{"OK", "OK"},
			{"LastUsage", "This is the last time you can access this item. Do you wish to continue?"},
			{"LastUsageTitle", "Last usage"},

			{"title_longwait", "Still Waiting For Rights"},
			{"title_midletready", "Midlet Rights Arrived"},
			{"title_norights", "No Rights"},
			{"title_objectready", "Activation Key Received"},
			{"title_rightsdelayed", "Activation Key Delayed"},
			{"title_waitforrights", "Wait For Rights"},
			{"title_delete", "Confirm Delete"},
			{"title_on_your_own", "Content Left Intact"},

			{"objectready_menu_lsk", "Open"},
			{"objectready_menu_rsk", "Cancel"},
			{"objectready_prompt_menu_lsk", "Accept"},
			{"objectready_prompt_menu_rsk", "Reject"},

			{"waitforrights_text", "Waiting for activation key..."},

			{"rightsdelayed_text", "For: {0}\n\nContinue waiting or delete content?"},
			{"longwait_text", "Activation key still delayed.\n\nTell you when it arrives, or delete it?"},
			{"objectready_text", "For: {0}\n\nOpen file now?"},
			{"objectready_midlet_text", "For: {0}\n\nInstall Midlet now?"},
			{"objectready_promptuser_text", "For: {0}\nVendor: {1}\nKey Type: {2}\n\nAccept this key?"},
			{"midletready_text", "For: {0}\n\nLaunch Midlet now?"},
			{"midletready_promptuser_text", "For: {0}\nVendor: {1}\nKey Type: {2}\n\nAccept this key?"},
			{"norights_text", "For: {0}\n\nYou need an activation key to use this content. Obtain a key at the vendor's page, or delete the content."},
			{"norights_nourl_text", "For: {0}\n\nYou need an activation key to use this content."},

			{"NoRightsIssuer", "No issuer URL available."},

			{"delete_msg", "This will delete the downloaded content:\n{0}\n\nAre you sure?"},

			{"delete_midlet_msg", "The Midlet is ready and its rights object has arrived. If you do not install the Midlet, it must be deleted now and lost.\n\nAre you sure you want to delete {0}?"},
			{"on_your_own_msg", "Leaving content intact. You will not be able to open it unless an activation key arrives. You can delete it in the Content Manager application."},

			{"unknownname", "(Unknown name)"},


	};

	/**Implementation of getContents method. */
	public Object[][] getContents() {
		// Returns the array itself, not a copy. ListResourceBundle reads it once to build its
		// lookup table when the bundle first loads, so every entry must already be in place by
		// then.
		return contents;
	}

}
