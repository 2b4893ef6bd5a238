/*
 * Simplified Chinese strings for the key lock notice: the Continue button label and the locked
 * keypad message.
 */
package org.taldeTra.setup.keylock;

import java.util.ListResourceBundle;

/**
 * Display strings for default Chs locale.
 */
public final class resources_zh_CN extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
            {"Continue","继续"},
            {"keypadislocked","键盘已锁定。"},
    };



    public Object[][] getContents() {
            return contents;
    }

}
