package org.taldeTra.setup.callbarr;

import java.util.ListResourceBundle;

/**
 * Localization strings for the call barring Xlet.
 */
public final class resources_en_GB
    extends ListResourceBundle
{
    // English comes from the default bundle.
    /**
     * Resources.
     */
    private static final Object[][] contents = {
    };


    /**
     * Return the list of object, string pairs.
     *
     * @return the list of object, string pairs
     */
    public Object[][] getContents()
    {
        // Empty, so every lookup falls through to the parent resources bundle.
        return contents;
    }
}
