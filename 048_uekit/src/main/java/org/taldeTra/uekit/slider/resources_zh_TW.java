/*
 * Traditional Chinese bundle supplying the "Set" menu label used by the slider screen.
 */
package org.taldeTra.uekit.slider;

import java.util.ListResourceBundle;

final public class resources_zh_TW extends ListResourceBundle {
    private static final Object[][] contents = {
    { "Set",	"設定" },
    };
    
    public Object[][] getContents() {
        return( contents );
    }
}
