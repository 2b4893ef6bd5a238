/*
 * Default strings for the Notes xlet, looked up by key through
 * ResourceBundle.getBundle("org/taldeTra/notes/resources"). resources_en_GB has no entries, so
 * lookups for that locale fall back to these values. Some values are MessageFormat patterns with
 * {0} and {1} placeholders.
 */
package org.taldeTra.notes;

import java.util.ListResourceBundle;

/**
 * This contains the localization strings for the Notes xlet.
 */
public final class resources extends ListResourceBundle {

	/**
	 * Returns the shared static array that ListResourceBundle reads its keys from.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row is a key followed by its value; "MaximumVoiceNoteDuration" is stored as the string
	 * "30", not a number.
	 */
	private static final Object[][] contents = new String[][] {
				{ "Cancel", "Cancel" },
				{ "CannotPlayNote", "Error: Cannot play note" },
				{ "CannotSaveNote", "Error: Cannot save note" },
				{ "CannotStoreEmptyNote", "Error: Cannot store empty note" },
				{ "Edit","Edit" },
				{ "Delete", "Delete" },
				{ "DeleteConfirmation", "Delete Confirmation" },
				{ "DeleteWarning", "Are you sure you want to delete this note?" },
				{ "Done", "Done" },
				{ "EditNote", "Edit Note" },
				{ "Finish", "Finish" },
				{ "GigaByte", "GB" },
				{ "Help", "Help" },
				{ "KiloByte", "KB" },
				{ "Loading", "Loading..." },
				{ "MaximumVoiceNoteDuration", "30"},
				{ "MegaByte", "MB" },
				{ "New", "New" },
				{ "NewVoiceNote", "New Voice Note" },
				{ "Notes", "Notes" },
				{ "NoteSaved", "Note saved" },
				{ "NoNotes", "No notes" },
				{ "NoInfo", "" },
				{ "Options", "Options" },
				{ "MainScreenHelp", "Use New to create a text note.\nTo create a voice note, press and hold the record button.\nPress Select to view or play a note.\n\nUse Options to edit, send, or delete a text note." },
				{ "EditScreenHelp", "Use the keypad to enter or edit text, then use Done to save it.\nThe first line becomes the title in the notes list." },
				{ "SecondCount", "{0} seconds remaining" },
				{ "VoiceNoteName", "{0} @ {1}" },
				{ "VoiceRecording", "Voice Recording..." },
				{ "VoiceRecorderError", "Voice recorder error occured" },
			};
}
