/*
 * Default strings for the menu's help text and labels, used when no locale-specific bundle
 * supplies a key.
 */
package org.taldeTra.menu;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
        {"Help", "Help"},
        {"Help_Text", "Move to an application, then use Open to start it."},
        {"Open", "Open"},
        {"Menu", "Menu"}
    };

    public final Object[][] getContents() { return contents; }
}
