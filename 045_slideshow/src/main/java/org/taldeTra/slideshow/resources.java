package org.taldeTra.slideshow;

import java.util.ListResourceBundle;

/**
 * Slideshow localised strings class for the default locale.
 */
public final class resources extends ListResourceBundle {

    /**
     * Default bundle; the NoPictures key must match the one Slideshow looks up.
     */
    private static final Object[][] contents = new String[][] {
        { "NoPictures", "No images to display for the slide show" }
    };

    /**
     * Returns the map of resources.
     * @return the map of resources
     */
    public final Object[][] getContents() {
	return contents;
    }
}
