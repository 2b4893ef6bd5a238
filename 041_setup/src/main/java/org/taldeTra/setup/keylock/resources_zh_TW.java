package org.taldeTra.setup.keylock;

import java.util.ListResourceBundle;

/**
 * Display strings for the Traditional Chinese (Taiwan) locale.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Same keys as the base bundle. A key added there but not here shows the base text.
     */
    private static final Object[][] contents = new String[][] {
            {"Continue","繼續"},
            {"keypadislocked","鍵盤遭到鎖定。"},



    };

    public Object[][] getContents() {
            return contents;
    }

}
