/*
 * Base bundle giving the English "Set" label, used when no locale-specific class matches.
 */
package org.taldeTra.uekit.slider;

import java.util.ListResourceBundle;

final public class resources extends ListResourceBundle {
    private static final Object[][] contents = {
    { "Set",	"Set" },
    };
    
    public Object[][] getContents() {
        return( contents );
    }
}
