/*
 * Supplies en_GB values for three keys, two of them British spellings; every other key is looked
 * up in the parent resources bundle.
 */
package org.taldeTra.messaging;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    
    private static final Object[][] contents = new String[][] {
        {"gray", "Grey"}, /* NOI18N */
        {"MaxMessageSizeExceeded", "Failed to send because media is {0}% too large: {1} bytes / {2} bytes" }, /*NOI18N*/
        {"SvcCenter", "Service centre"}
    };
    
    /**@return strings for resource bundle en_GB.
     */
    public Object[][] getContents() {
        return contents;
    }
    
}
