/*
 * Base strings for the key lock notice, used wherever a locale bundle lacks a key, such as the
 * empty en_GB one.
 */
package org.taldeTra.setup.keylock;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {

            {"Continue","Continue"},
            {"keypadislocked","The keypad is locked."},

    };

    public Object[][] getContents() {
            return contents;
    }

}
