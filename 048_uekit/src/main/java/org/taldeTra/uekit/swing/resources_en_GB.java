/*
 * Supplies the British English texts for the library's UI, such as button labels, help messages
 * and chooser titles, as a fixed key-to-text table returned by getContents.
 */
package org.taldeTra.uekit.swing;

import java.util.ListResourceBundle;

/**
 * The resources_en_GB bundle contains the en_GB localization strings
 */
public final class resources_en_GB extends ListResourceBundle {
	
	/**
	 * Each row is a key followed by its text. "RecordingTitle" appears twice with the same text,
	 * so a lookup gives the same result whichever row is kept. Entries such as "{0} @ {1}" hold
	 * numbered placeholders for values filled in when formatted.
	 */
	static private final Object[][] contents = {
		{"AddToPerson", "Add To Person"},
		{"All", "All"},
		{"AudioCaptureDescription", "Audio Capture"},
		{"RecordingTitle", "Recording in Progress"},
		{"Cancel", "Cancel"},
		{"Categories", "Categories"},
		{"Close", "Close"},
		{"Continue", "Continue"},
		{"Date", "Date"},
		{"Default", "Default"},
		{"Ending", "Ending"},
		{"Help", "Help"},
		{"HelpForCategoryChooser", 
			"Choose a category and use Select to assign the contact to it.\n\nUse Options -> New to create a new category, rename, or remove it."
		},
		{"HelpPrefix", "Help: "},
		{"InvalidWeeklyRepeatRule", "At least one day should be selected for a Weekly Repeat Rule."},
		{"Monthly", "Monthly"},
		{"New", "New"},
		{"Never", "Never"},
		{"NewCategory", "Enter new category name"},
		{"NewPerson", "New"},
		{"RecordingTitle", "Recording in Progress"},
		{"None", "none"},
		{"Options", "Options"},
		{"PeopleChooserTitle", "People"},
		{"PeopleChooserHelp", "Choose a contact and press Select."},
		{"PeopleChooserHelpTitle", "People"},
		{"Period", "Period"},
		{"RecordLengthWarning", "Maximum recording length exceeded."},
		{"Remove", "Remove"},
		{"Rename", "Rename"},
		{"Repeat", "Repeat"},
		{"Select", "Select"},
		{"Set", "Set"},
		{"Weekly", "Weekly"},
		{"Yearly", "Yearly"},
		{"SecondCount", "{0} sec"},
		{"VoiceNoteName", "{0} @ {1}"},
	};
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	public Object[][] getContents() {	
		return contents;
	}
}
