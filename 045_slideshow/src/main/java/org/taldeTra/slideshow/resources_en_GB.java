package org.taldeTra.slideshow;

import java.util.ListResourceBundle;

/**
 * Slideshow localised strings class for the English locale.
 */
public final class resources_en_GB extends ListResourceBundle {

    /**
     * Bundle for en_GB; keys it lacks fall back to the default bundle.
     */
    private static final Object[][] contents = new String[][] {
        { "NoPictures", "No images to display for the slideshow" }
    };

    /**
     * Returns the map of resources.
     * @return the map of resources
     */
    public final Object[][] getContents() {
	return contents;
    }
}
