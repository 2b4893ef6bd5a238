/*
 * Overrides only the HelpWallpaper text for the en_GB locale; every other key resolves through the
 * parent base bundle's entries.
 */
package org.taldeTra.preferences;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    private final static Object[][] contents = new String[][] {
       { "HelpWallpaper",		"Select a picture to use as wallpaper for the idle screen. (If you run an application " +
       							"on that screen, the wallpaper will not be visible.)" }, 
    };

    public Object[][] getContents() {
        return contents;
    }
}
