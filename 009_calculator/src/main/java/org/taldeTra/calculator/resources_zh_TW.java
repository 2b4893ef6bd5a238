/*
 * Holds the same eighteen keys, in the same order, as resources_zh_CN but with different escaped
 * text, returned through getContents for ListResourceBundle lookup.
 */
package org.taldeTra.calculator;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle{
    /**
     * Returns the static table itself rather than a copy, so callers must not modify it.
     */
    public Object[][] getContents(){
        return contents;
    }
    /**
     * Each row pairs a key with its text; a key missing here is looked up in any parent bundle.
     */
    private static final Object[][] contents=new String[][]{
        {"PercentSign", "%"},
        {"SquareRoot","\u5e73\u65b9\u6839"},
        {"Calculator","\u8a08\u7b97\u5668"},
        {"Function","\u529f\u80fd"},
        {"ImaginaryNum","\u7121\u6cd5\u57f7\u884c\u8ca0\u6578\u7684\u5e73\u65b9\u6839"},
        {"Memory","\u8a18\u61b6\u9ad4"},
        {"MemAdd","M+"},
        {"MemoryIndicator","M"},
        {"MemSub","M-"},
        {"MemRecall","\u6062\u5fa9"},
        {"MemStore","\u5132\u5b58"},
        {"MemClear","\u6e05\u9664"},
        {"Overflow","\u986f\u793a\u6ea2\u4f4d"},
        {"Memory Overflow","\u8a18\u61b6\u9ad4\u4e2d\u7684\u6578\u5b57\u904e\u5927"},
        {"UnexpectedOp","\u610f\u5916\u7684\u64cd\u4f5c"},
        {"Delete","\u522a\u9664"},
        {"MemoryOverflow","\u8a18\u61b6\u5df2\u6eff"},
        {"ZeroDivide","\u7121\u6cd5\u9664\u4ee5\u96f6"}
    };
}
