/*
 * English base bundle for the SIM phonebook text: ListResourceBundle maps each key to its message,
 * and each locale class in this package falls back here for any key it lacks.
 */
package org.taldeTra.setup.simphonebook;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

	/**
	 * Keys are case-sensitive, so "SIMImportComplete" and "SIMimportcomplete" are separate
	 * entries, and "SIM Phonebook" keeps its space.
	 */
	private static final Object[][] contents = {     
	    {"Cancel", "Cancel"},
	    {"CannotCreatePerson", "Error: Cannot create person"},
		{"ExportingtoSIM...", "Exporting to SIM..."},
		{"ExporttoSim", "Export to SIM"},
		{"ImportfromSIM", "Import from SIM"},
		{"ImportingfromSIM...", "Importing from SIM..."},
		{"LoadPhoneBookError","Could not import SIM Phonebook"},
		{"PhoneBookEmpty"," SIM Phonebook is empty"},
		{"SIMImportComplete","SIM Import Complete"},
		{"SIMimportcomplete","SIM import complete"},
		{"SIMExportComplete","SIM Export Complete"},
		{"SIMexportcomplete","SIM export complete"},
		{"SIM Phonebook","SIM Phonebook"},
		{"SimPhonebookNotSupported","SIM Phonebook is not supported"},
		{"TooManyContacts","Too many contacts"}
	};

    public Object[][] getContents() {
    	return contents;
    }
}
