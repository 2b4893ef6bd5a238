package org.taldeTra.backup;

import java.util.ListResourceBundle;

/**
 * Resource Bundle for Backup Application - en_GB
 */
public final class resources_en_GB extends ListResourceBundle {
    /**
     * Gets the contents of this resource bundle.
     *
     * @return The contents of the resource bundle of Strings.
     */
    public Object[][] getContents() {
        // Only "Restore" is listed here. Every other key falls back to the default resources
        // bundle.
        return contents;
    }

    /**
     * The contents which make up this resourceBundle, as pairs of
     * key and displayed text.
     */
    private static final Object[][] contents = new String[][] {
		
		{"Restore","Restore"},
	};
}
