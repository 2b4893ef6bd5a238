package org.taldeTra.sim_phonebook_mgr;

import java.util.ListResourceBundle;

/**
 * This class resources_en_GB holds the English (UK) strings that differ from the default ones.
 */
public final class resources_en_GB extends ListResourceBundle {
     /**
     * This method returns the en_GB resources.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Holds only the keys whose text differs; every other key falls back to the default resources
     * bundle.
     */
    private static final Object[][] contents = {
      {"fixed_dialing_enabled", "Not available. Consult your Fixed Dialling list."},
    };
}
