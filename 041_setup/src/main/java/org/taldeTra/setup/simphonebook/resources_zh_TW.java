/*
 * Text for the zh_TW locale, covering all fifteen base keys as Unicode escapes;
 * ResourceBundle.getBundle picks this class for that locale and would use the base bundle only for
 * keys missing here, of which there are none.
 */
package org.taldeTra.setup.simphonebook;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

	/**
	 * The + joins constant literals into one string at compile time, so a value split across
	 * source lines gets no extra space or break.
	 */
	private static final Object[][] contents = {     
		{"Cancel", "\u53d6\u6d88"},
		{"CannotCreatePerson", "\u932f\u8aa4\uff1a\u7121\u6cd5"
            + "\u5efa\u7acb\u806f\u7d61\u4eba"},
		{"ExportingtoSIM...", "\u6b63\u5728\u5c0e\u51fa\u5230 SIM \u5361..."},
		{"ExporttoSim", "\u5c0e\u51fa\u5230 SIM \u5361"},
		{"ImportfromSIM", "\u5f9e SIM \u5361\u5c0e\u5165"},
		{"ImportingfromSIM...", "\u6b63\u5728\u5f9e SIM \u5361\u5c0e\u5165..."},
		{"LoadPhoneBookError", "\u7121\u6cd5\u5c0e\u51fa SIM \u5361"
		    + "\u96fb\u8a71\u7c3f"},
		{"PhoneBookEmpty"," SIM \u5361\u96fb\u8a71\u7c3f\u662f\u7a7a\u7684"},
		{"SIMImportComplete","SIM \u5361\u5c0e\u5165\u5b8c\u6210"},
		{"SIMimportcomplete","SIM \u5361\u5c0e\u5165\u5b8c\u6210"},
		{"SIMExportComplete","SIM \u5361\u5c0e\u51fa\u5b8c\u6210"},
		{"SIMexportcomplete","SIM \u5361\u5c0e\u51fa\u5b8c\u6210"},
		{"SIM Phonebook","SIM \u5361\u96fb\u8a71\u7c3f"},
		{"SimPhonebookNotSupported","\u4e0d\u652f\u63f4 SIM \u5361\u96fb\u8a71\u7c3f"},
		{"TooManyContacts","\u592a\u591a\u806f\u7d61\u4eba"}
 	};

    public Object[][] getContents() {
    	return contents;
    }
}
