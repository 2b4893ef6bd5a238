/*
 * Text for the zh_TW locale, covering all thirteen base keys as Unicode escapes; getBundle selects
 * this class for that locale, and because no key is missing, lookups never reach the English base.
 */
package org.taldeTra.setup.smsSettings;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

	/**
	 * Split literals are joined into one string at compile time; a null key or value here would
	 * make ListResourceBundle throw NullPointerException when it first builds its lookup table.
	 */
	private static final Object[][] contents = {     	
	    {"AccessingNetworkWait", "\u6b63\u5728\u5b58\u53d6\u7db2\u8def\u3002\n"
	        + "\u8acb\u7a0d\u5019\u3002"},
	    {"Cancel", "\u53d6\u6d88"},
		{"Continue", "\u7e7c\u7e8c"},
	    {"FailedWithError", "\u5931\u6557\uff0c\u932f\u8aa4\u70ba\uff1a "},
	    {"FailedToRead", "\u7121\u6cd5\u8b80\u53d6\u77ed\u8a0a\u4e2d\u5fc3\uff1a "},
	    {"Help", "\u8aaa\u660e"},
	    {"RequestTimedOut","\u8981\u6c42\u903e\u6642"},
	    {"Set", "\u8a2d\u5b9a"},
	    {"SMSC", "\u77ed\u8a0a\u4e2d\u5fc3"},
	    {"SMSNumber", "\u77ed\u8a0a\u4e2d\u5fc3\u96fb\u8a71\u865f\u78bc\u3002"},
        {"SMSCHelp", "\u77ed\u8a0a\u670d\u52d9\u4e2d\u5fc3\u662f"
            + "\u7528\u4f86\u8655\u7406\u77ed\u8a0a\u606f\u7684"
            + "\u96fb\u8a71\u865f\u78bc\u3002\u53ef\u5411\u670d\u52d9"
            + "\u63d0\u4f9b\u8005\u7d22\u53d6\u6b64\u865f\u78bc\u3002"},
	    {"SMSSettings", "\u77ed\u8a0a\u8a2d\u5b9a"},
	    {"Success", "\u6210\u529f"}
 	};

    public Object[][] getContents() {
    	return contents;
    }
}
