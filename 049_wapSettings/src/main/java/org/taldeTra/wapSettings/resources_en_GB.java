/*
 * An empty table for en_GB, so every lookup falls through to parent bundles.
 */
package org.taldeTra.wapSettings;

import java.util.ListResourceBundle;

/**
 * WAP Settings resources.
 *
 */
public final class resources_en_GB extends ListResourceBundle {
    private final static Object contents[][] = {
    };

    public Object[][] getContents() {
        return contents;
    }
}
