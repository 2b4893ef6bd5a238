/*
 * Text for the zh_CN locale, covering all thirteen base keys as Unicode escapes, so
 * SmsSettingsScreen never falls back to English under this locale; keys must match the base ones
 * exactly, because lookup uses string equality.
 */
package org.taldeTra.setup.smsSettings;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

	/**
	 * The "\n" in "AccessingNetworkWait" and the trailing space after each failure prefix match
	 * the English entries, so the text the screen appends after these prefixes is laid out the
	 * same way.
	 */
	private static final Object[][] contents = {     	
        {"AccessingNetworkWait", "\u6b63\u5728\u8bbf\u95ee\u7f51\u7edc\u3002\n"
            + "\u8bf7\u7a0d\u5019\u3002"},
        {"Cancel", "\u53d6\u6d88"},
		{"Continue", "\u7ee7\u7eed"},
        {"FailedWithError", "\u5931\u8d25\u5e76\u51fa\u73b0\u9519\u8bef\uff1a "},
        {"FailedToRead", "\u8bfb\u53d6\u77ed\u4fe1\u4e2d\u5fc3\u5931\u8d25\uff1a "},
        {"Help", "\u8bf4\u660e"},
        {"RequestTimedOut","\u8bf7\u6c42\u5df2\u8d85\u65f6"},
        {"Set", "\u8bbe\u5b9a"},
        {"SMSC", "\u77ed\u4fe1\u4e2d\u5fc3"},
        {"SMSNumber", "\u77ed\u4fe1\u4e2d\u5fc3\u7535\u8bdd\u53f7\u7801"},
        {"SMSCHelp", "\u77ed\u8baf\u670d\u52a1\u4e2d\u5fc3\u662f\u7528\u4e8e\u5904\u7406\u77ed\u8baf\u8baf\u606f"
            + "\u7684\u7535\u8bdd\u53f7\u7801\u3002\u6b64\u53f7\u7801\u53ef\u4ece\u60a8\u7684\u670d\u52a1\u63d0\u4f9b"
            + "\u5546\u5904\u83b7\u5f97\u3002"},
        {"SMSSettings", "\u77ed\u8baf\u8bbe\u5b9a"},
        {"Success", "\u6210\u529f"}
	};

    public Object[][] getContents() {
    	return contents;
    }
}
