package org.taldeTra.slideshow;

import java.util.ListResourceBundle;

/**
 * Slideshow localised strings class for the Chinese locale.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Bundle for the zh_TW locale; its key must match the default bundle's.
     */
    private static final Object[][] contents = new String[][] {
	{ "NoPictures", "投影片沒有顯示的圖像" }
    };

    /**
     * Returns the map of resources.
     * @return the map of resources
     */
    public final Object[][] getContents() {
	return contents;
    }
}
