/*
 * Maps four memory-related keys to English text; ListResourceBundle answers lookups from this
 * table, and other keys fall to any parent bundle.
 */
package org.taldeTra.calculator;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle{
    public Object[][] getContents(){
        return contents;
    }
    private static final Object[][] contents=new String[][]{
        {"MemRecall","Recall"},
        {"MemStore","Store"},
        {"MemClear","Clear"},
        {"Memory Overflow","Number in memory too large"}
    };
}
