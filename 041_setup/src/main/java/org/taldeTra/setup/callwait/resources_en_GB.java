package org.taldeTra.setup.callwait;

import java.util.ListResourceBundle;

/**
 * British English language String resources.
 * This resource bundle provides the text strings for messages in
 * British English except where the UK version would differ from US which is
 * considered to be the default
 */
public final class resources_en_GB extends ListResourceBundle {
    /**
     * With no entries, every lookup falls through to the base resources bundle.
     */
    private static final Object[][] contents =
    {
    };

    public Object[][] getContents()
    {
        return contents;
    }
 
}
