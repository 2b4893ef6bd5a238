/*
 * Text for the zh_CN locale, covering the same fifteen keys as the base bundle and written as
 * Unicode escapes so the source stays ASCII; because every key is present, no lookup under this
 * locale falls back to English.
 */
package org.taldeTra.setup.simphonebook;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

	/**
	 * Literals joined by + form one constant string at compile time with no separator added, so
	 * splitting a value across source lines puts no space into the message.
	 */
	private static final Object[][] contents = {     
		{"Cancel", "\u53d6\u6d88"},
		{"CannotCreatePerson", "\u9519\u8bef\uff1a"
            + "\u65e0\u6cd5\u521b\u5efa\u8054\u7edc\u4eba"},
		{"ExportingtoSIM...", "\u6b63\u5bfc\u51fa\u5230 SIM \u5361..."},
		{"ExporttoSim", "\u5bfc\u51fa\u5230 SIM \u5361"},
		{"ImportfromSIM", "\u4ece SIM \u5361\u5bfc\u5165"},
		{"ImportingfromSIM...", "\u6b63\u4ece SIM \u5361\u5bfc\u5165..."},
		{"LoadPhoneBookError", "\u65e0\u6cd5\u5bfc\u5165 SIM \u5361"
            + "\u7535\u8bdd\u7c3f..."},
		{"PhoneBookEmpty"," SIM \u5361\u7535\u8bdd\u7c3f\u4e3a\u7a7a"},
		{"SIMImportComplete","SIM \u5361\u5bfc\u5165\u5b8c\u6210"},
		{"SIMimportcomplete","SIM \u5361\u5bfc\u5165\u5b8c\u6210"},
        {"SIMExportComplete","SIM \u5361\u5bfc\u51fa\u5b8c\u6210"},
        {"SIMexportcomplete","SIM \u5361\u5bfc\u51fa\u5b8c\u6210"},
		{"SIM Phonebook","SIM \u5361\u7535\u8bdd\u7c3f"},
		{"SimPhonebookNotSupported","\u4e0d\u652f\u6301 SIM \u5361\u7535\u8bdd\u7c3f"},
		{"TooManyContacts","\u8054\u7edc\u4eba\u592a\u591a"}
	};

    public Object[][] getContents() {
    	return contents;
    }
}
