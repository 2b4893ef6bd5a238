/*
 * An empty British bundle, so every lookup falls back to the default resources bundle.
 */
package org.taldeTra.browser;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = {
    };

    public Object[][] getContents() {
        return contents;
    }
 
}
