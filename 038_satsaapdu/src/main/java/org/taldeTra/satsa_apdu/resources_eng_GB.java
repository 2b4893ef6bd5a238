package org.taldeTra.satsa_apdu;

import java.util.ListResourceBundle;

/**
 * This is the Great Britain local definitions of the resources to use in
 * SATSA-APDU applet.
 *
 * @see ListResourceBundle
 */
public class resources_eng_GB extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle needs this public no-argument constructor.
     */
    public resources_eng_GB() {
    }

    /**
     * Overrides method declared in ListResourceBundle.
     *
     * @return key/value pairs for UI menu text and messages
     * @see java.util.ResourceBundle#getObject(String)
     */
    @Override
    public Object[][] getContents() {
        // The array is empty, so every key resolves from the base resources bundle as parent and
        // the English text is shown unchanged.
        return contents;
    }
    /**
     * String resources. Each array entry consists of a String key and a String
     * value. You must not define two strings with the same <code>key</code> ,
     * because this would <i>shadow</i> the first instance and so it would
     * become inaccessible.
     */
    private static final Object[][] contents = {
        // intentionally empty, all strings come from the base resources bundle
    };
}
