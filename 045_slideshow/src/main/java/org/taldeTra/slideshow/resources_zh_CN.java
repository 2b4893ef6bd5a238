package org.taldeTra.slideshow;

import java.util.ListResourceBundle;

/**
 * Slideshow localised strings class for the Chinese locale.
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * Bundle for the zh_CN locale; its key must match the default bundle's.
     */
    private static final Object[][] contents = new String[][] {
	{ "NoPictures", "没有用于显示投影片的图像" }
    };

    /**
     * Returns the map of resources.
     * @return the map of resources
     */
    public final Object[][] getContents() {
	return contents;
    }
}
