/*
 * Supplies the default English text for the preferences screens as a list resource bundle, which
 * the xlet loads by its base name and reads with getString. Keys cover top-level settings labels
 * such as CallForward or Profiles, phone mode names such as normal or airplane, locale tags such
 * as en_US in the form Locale.toString produces, help texts and message templates. Locale-specific
 * bundles with the same base name override single keys and fall back here for the rest.
 */
package org.taldeTra.preferences;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor, which it gets by default, because
 * ResourceBundle.getBundle creates it reflectively from its class name. The lowercase name has to
 * match the base name used in that lookup, so renaming the class stops every string here from
 * loading.
 */
public final class resources extends ListResourceBundle {
    /**
     * Each row is a key followed by its display text. ListResourceBundle reads the rows into a
     * lookup table when the bundle is first used, so row order has no effect on lookups. Neither a
     * key nor a value may be null. The array is typed String[][] so every value is a String, which
     * getString needs because it casts the stored object. Templates such as
     * RadioStateChangeFailureXXX carry a {0} placeholder that MessageFormat fills; for example, an
     * error message of busy yields "Radio state change failure: busy". Keys are case-sensitive, so
     * loud and Outdoor are separate entries.
     */
    private static final Object[][] contents = new String[][] {
           { "?",     				"?" },
           { "activeMode",    		"Profiles" },
           { "activeTheme",    		"Themes" },
           { "airplane",    		"Airplane" },
           { "Active", 				"Active" },
           { "Applications", 		"Applications" },
           { "Bluetooth", 			"Bluetooth" },
           { "Calendar", 			"Calendar" },
           { "CallCosts", 			"Call Costs" },
           { "CallerIDIncoming",	"Caller ID - Incoming" },
           { "CallerIDOutgoing",    "Caller ID - Outgoing" },
           { "Camera",	    		"Camera" },
           { "Cancel", 				"Cancel" },
           { "Chat", 				"Chat" },
           { "Close", 				"Close" },
           { "Connectivity", 		"Connectivity" },
           { "ContentManager",		"Content Manager" },
           { "Continue",    		"Continue" },
           { "de_DE", 				"Deutsch" },
           { "Delete", 				"Delete" },
           { "Display", 			"Display" },
           { "Email", 				"Email" },
           { "Empty", 				"Empty" },
           { "en_GB", 				"English UK" },
           { "en_US", 				"English US" },
           { "Error", 				"Error" },
           { "ErrorMessage",        "Please enter the following required setting(s):" },
           { "es_ES", 				"Espa\u00f1ol" },
           { "fontsize", 			"Font Size" },
           { "fr_FR", 				"Fran\u00e7ais" },
           { "Help", 				"Help" },
           { "HelpDeleteWng", 		"Show delete warnings for single items." },
           { "HelpFontSize", 		"Select a font size for the display.  Most applications will adjust the size of text accordingly." },
           { "HelpLanguage", 		"Select a language for the phone. To take effect, the system needs to restart." },
           { "HelpMenuStyle", 		"Select Icon or List menu type." },
           { "HelpNameSorting",		"Select Pinyin or Stroke Count sorting method for phonebook names." },
           { "HelpMode", 			"Choose a profile for the phone." },
           { "HelpPresence", 		"Turn presence information on or off." },
           { "HelpTheme",   		"Choose a theme for your phone and press Select to confirm it." },
           { "HelpTitle",   		"Preferences" },
           { "HelpWallpaper",      	"Select a picture to use as wallpaper for the idle screen. (I you run an application on that screen, the wallpaper will not be visible.)" },
           { "Icon", 				"Icon" },
           { "IdleScreen", 			"Idle Screen" },
           { "it_IT", 				"Italiano" },
           { "language", 			"Language" },           
           { "Large", 				"Large" },
	   { "Largest", 			"Largest" },
           { "List", 				"List" },
           { "Loading", 			"Loading..." },
           { "loud", 				"Outdoor" },
           { "hands", 				"Hands Free" },
           { "MaxAudioRecTime",		"MaxAudioRecTime" },
           { "MediaPlayer", 		"Media Player" },
           { "Medium", 				"Medium" },
           { "Messaging", 			"Messaging" },
           { "MissingFieldsError",  "Missing required field(s): " },
           { "msgdeletewng", 		"Show Delete Warning" },
           { "MustProvideValue",    "Must provide a value." },
           { "MyNumber", 			"My Number" },
           { "name_sorting", 		"Name Sorting" },
           { "No", 					"No" },
           { "none", 				"None" },
           { "normal", 				"Normal" },
           { "Off", 				"Off" },
           { "OK", 					"OK" },
           { "On", 					"On" },
           { "Open", 				"Open" },
           { "Options", 			"Options" },
           { "People", 				"Phonebook" },
           { "Phone", 				"Phone" },
           { "PictureEditor",		"Picture Editor" },
           { "Pinyin", 				"Pinyin" },
           { "Preferences", 		"Preferences" },
           { "presence", 			"Presence" },
           { "Profiles",    		"Profiles" },
           { "RadioStateChangeFailureXXX", "Radio state change failure: {0}" },
           { "SaveSettingsWarningMsg", "Changes to your settings will be lost unless you save them. Do you want to save them?" },
           { "Select", 				"Select" },
           { "Selected", 			"Selected" },
           { "SettingChanged", 		"Setting Changed" },
           { "Setup",				"Advanced Settings" },
           { "silent", 				"Silent" },
           { "Small", 				"Small" },
	   { "Smallest", 			"Smallest" },
           { "SpeedDials", 			"Speed Dials" },
           { "StrokeCount", 		"Stroke Ct." },
           { "style", 				"Menu Style" },
           { "TimedOut", 			"Attempt timed out" },
           { "Update", 				"Update" },
           { "UpdateSuccessful",	"Update Successful" },
           { "user", 				"My Profile" },
           { "vibrate", 			"Meeting" },
           { "vibrateAndRing", 		"Indoor" },
           { "VoiceCalls", 			"Voice Calls" },
           { "wallpaper", 			"Wallpaper" },
           { "Warning", 			"Warning" },
           { "Yes", 				"Yes" },
           { "CallForward",	 		"Call Forward" },
           { "Networks", 			"Networks" },
           { "Security", 			"Security" },
           { "SetClock",    		"Set Clock" },
           { "PhoneSettings",    	"Phone Settings" },
           { "Outdoor", 			"Outdoor" },
           { "Meeting", 			"Meeting" },
           { "Indoor", 				"Indoor" },
           { "Handsfree", 			"Handsfree" },
           { "zh_CN", 				"\u7b80\u4f53\u4e2d\u6587" },
           { "zh_TW", 				"\u7e41\u9ad4\u4e2d\u6587" },
           { "en_GB_CN",            "English + CHS" },
           { "en_GB_TW",            "English + CHT" }
        
    };

    /**
     * Called by ListResourceBundle to build its lookup table. It hands back the shared static
     * array itself, so changes made through the returned reference would alter the table for every
     * user of this class.
     */
    public Object[][] getContents() {
        return contents;
    }
}
