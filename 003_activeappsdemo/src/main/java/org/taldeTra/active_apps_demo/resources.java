/*
 * Supplies the default English strings for the demo through ListResourceBundle; ResourceBundle
 * lookup falls back to it when no locale-specific bundle matches. Each entry pairs a lookup key
 * with its text.
 */
package org.taldeTra.active_apps_demo;

import java.util.ListResourceBundle;

/**
 * Default localized resources.
 */
public final class resources extends ListResourceBundle {
    
    /**
     * The same seven keys appear in the zh_CN and zh_TW bundles; HelpText uses \n\n to separate
     * its two paragraphs.
     */
    private static final Object[][] contents = new String[][] {
        {"Help", "Help"},
        {"HelpText", "View active applications and bring one to the foreground.\n\nSelect an active application to bring it back to the foreground."},
        {"Home", "Home"},
        {"Loading", "Loading..."},
        {"Menu", "Menu"},
        {"Select", "Select"},
        {"Title", "Active Apps Demo"},
    };
    
    public Object[][] getContents() {
        return contents;
    }
}
