/*
 * British English override of only InitializationFailed; every other key falls back to the base
 * resources bundle.
 */
package org.taldeTra.setup.phoneNetwork;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle
{
    private static final Object[][] contents = new String[][] 
    {   
     {"InitializationFailed", "Network initialisation failed. "}
    };

    public Object[][] getContents()
    {
        return contents;
    }
}
