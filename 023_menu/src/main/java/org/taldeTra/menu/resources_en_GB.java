/*
 * Empty British English bundle, so lookups fall through to its parent bundles, such as the default
 * resources.
 */
package org.taldeTra.menu;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = new String[0][];

    public final Object[][] getContents() { return contents; }
}
