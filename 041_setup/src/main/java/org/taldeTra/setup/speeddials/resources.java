/*
 * Holds the default text of the speed-dial screens as key and value pairs, looked up by key
 * through java.util.ResourceBundle. The locale bundles in this package use the base name
 * resources, so when a key is missing from them the lookup falls back to this table.
 */
package org.taldeTra.setup.speeddials;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

	/**
	 * Values in braces such as {0} and {1} are positional placeholders in MessageFormat syntax.
	 * For example, ReplaceSpeedDialNumber takes the speed-dial number first and a name second.
	 */
	private static final Object contents[][] = new String[][] {
			{ "AddedSpDial", "Speed dial {0} changed" },
			{ "Browse", "Browse" },
			{ "Delete", "Delete" },
			{ "Cancel", "Cancel" },
			{ "Change", "Change" },
			{ "DialError", "Error: No number to dial" },
			{ "Done", "Done" },
			{ "FailedWithError", "Failed with error: " },
			{ "ForVoicemail", "For Voicemail" },
			{ "FailedWithError", "Failed with error: " }, { "Help", "Help" },
			{ "HelpSpeedDial",
					"Move to a speed dial number and use Change to enter or modify it." },
			{
					"HelpNewNumber",
					"Use Browse to choose a contact's phone number.\nOr enter a phone number. Use long press on * for +, or 0 for a 2-second pause. Press Select to finish." },
			{ "Home", "Home" }, { "Loading", "Loading..." },
			{ "Mobile", "Mobile" }, { "New", "New" },
			{ "NoContacts", "You have no contacts." },
			{ "NoEntries", "No Entries" }, { "NoName", "No Name Defined" },
			{ "NoSpeedDialNumber", "No speed dial number set" },
			{ "Other", "Other" }, { "Options", "Options" },
			{ "PhoneNumber", "Phone Number: " }, { "People", "Phonebook" },
			{ "ReplaceSpeedDialNumberTitle", "Replace Speed Dial" },
			{
					"ReplaceSpeedDialNumber",
					"Speed Dial Number {0} is already assigned to {1}.\nAre you sure you want to change this?" },
			{ "ReservedError",
					"This speed dial number reserved for voicemail." },
			{ "Select", "Select" }, { "SelectNumber", "Select a number." },
			{ "SpeedDials", "Speed Dials" }, { "SpeedDial", "Speed Dial" },
			{ "TimedOut", "Attempt timed out" }, { "VoiceMail", "VOICEMAIL" },
			{ "VoiceMailNameTooLong", "Voicemail name too long" },
			{ "VoiceMailNumberTooLong", "Voicemail number too long" },
			{ "VoiceMailNumberTooShort", "Voicemail number too short" },
			{ "Work", "Work" }, };

	/**
	 * Returns the contents of this ListResourceBundle.
	 * Required by the superclass.
	 */
	public Object[][] getContents() {
		// Returns the shared static table itself; ListResourceBundle reads it once to build its
		// key lookup.
		return contents;
	}
}
