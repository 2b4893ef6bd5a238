/*
 * Supplies the Traditional Chinese labels for the same five keys as the base bundle, picked by
 * ResourceBundle when the locale is zh_TW.
 */
package org.taldeTra.uekit.shareChannels;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
    
    /** Traditional Chinese */
    private static final Object[][] contents = {
	{"Share", "\u5171\u7528"},
	{"viaBlog", "\u7d93\u7531 Blog"},
	{"viaBluetooth", "\u7d93\u7531\u85cd\u82bd"},
	{"viaMessage", "\u7d93\u7531\u8a0a\u606f"},
	{"viaIrDA", "\u7d93\u7531\u7d05\u5916\u7dda"}
    }; 
    
    public Object[][] getContents() {
        return contents;
    }
    
}
