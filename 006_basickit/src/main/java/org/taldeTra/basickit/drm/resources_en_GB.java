package org.taldeTra.basickit.drm;

import java.util.ListResourceBundle;

/**
 * Empty, so every lookup falls through to the base bundle.
 */
public final class resources_en_GB extends ListResourceBundle
{
    private static final Object[][] contents =
    {
    };
 
    /**
     * Returns the contents of this <code>ResourceBundle</code>.
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
	return contents;
    } }
