/*
 * Supplies the Simplified Chinese labels for the same five keys as the base bundle, picked by
 * ResourceBundle when the locale is zh_CN.
 */
package org.taldeTra.uekit.shareChannels;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {
    
    /** Simplified Chinese */
    private static final Object[][] contents = {
	{"Share", "\u5171\u4eab"},
	{"viaBlog", "\u7ecf\u7531Blog"},
	{"viaBluetooth", "\u7ecf\u7531\u84dd\u7259"},
	{"viaMessage", "\u7ecf\u7531\u8baf\u606f"},
	{"viaIrDA", "\u7ecf\u7531\u7ea2\u5916\u7ebf"}
	
    }; 
    
    public Object[][] getContents() {
        return contents;
    }
    
}
