/*
 * Supplies the default labels that ShareMenuFactory fetches by key: the menu title under "Share"
 * and one item label per channel action command.
 */
package org.taldeTra.uekit.shareChannels;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {
    
    /** English */
    private static final Object[][] contents = {
        {"Share", "Share"},
	{"viaBlog", "Via Blog"},
	{"viaBluetooth", "Via Bluetooth"},
	{"viaMessage", "Via Message"},
	{"viaIrDA", "Via IrDA"}
    };
    
    /**
     * Locale bundles missing a key fall back to these entries.
     */
    public Object[][] getContents() {
        return contents;
    }
    
}
