/*
 * Supplies the localized strings for the locale-choice setup screens as a ListResourceBundle, so
 * that ResourceBundle.getBundle returns them for the zh_TW locale by the bundle naming convention.
 */
package org.taldeTra.setup.localechoice;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese (with no noted dialect) resources for org.taldeTra.setup.localechoice.
 */
public final class resources_zh_TW extends ListResourceBundle {
	
	/**
	 * Each row is a key and its text, and keys are matched case-sensitively, so "language" and
	 * "LangChanged" must be looked up exactly as written. The ConfirmRestart text is joined from
	 * several literals into a single string.
	 */
	private static final Object[][] contents = {
			{"AlreadyActive", "\u5df2\u7d93\u555f\u7528"},
			{"Cancel", "\u53d6\u6d88"},
			{"ConfirmRestart", "\u7cfb\u7d71\u9700\u8981\u91cd\u7f6e\u4ee5\u57f7\u884c"
							+ "\u8a9e\u8a00\u8b8a"
							+ "\u3002\u9078\u64c7" 
							+ "\u300c\u91cd\u7f6e" 
							+ "\u300d\u4f86\u57f7\u884c" 
							+ "\u6216" 
							+ "\u300c\u53d6\u6d88" 
							+ "\u300d\u4f86\u53d6\u6d88" 
							+ "\u7cfb\u7d71\u91cd\u7f6e" 
							+ "\u3002"},
					
			{"LangChanged", "\u8b8a\u66f4\u8a9e\u8a00"},
			{"language", "\u8a9e\u8a00"},
			{"PleaseWait", "\u8acb\u7a0d\u5019"},
			{"Reboot", "\u91cd\u65b0\u555f\u52d5"},
			{"Set", "\u8a2d\u5b9a"}		
		};

	/**
	 * Returns the shared array itself, which ListResourceBundle reads to build its key lookup.
	 */
	public Object[][] getContents()	{
		return contents;
	}
	
}
