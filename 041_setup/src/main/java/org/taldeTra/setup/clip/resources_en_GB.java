package org.taldeTra.setup.clip;

import java.util.ListResourceBundle;

/** Overridden by this resource bundle if the locale is ENGLISH_GB */
public final class resources_en_GB extends ListResourceBundle {

    /**
     * Only the two status texts are overridden. Every other key falls back to the default
     * resources bundle.
     */
    private static final Object[][] contents = {
        {"clip active", "Display"},
        {"clip not active", "Ignore"}

    };

    public Object[][] getContents() {
        return contents;
    }
}
