/*
 * Supplies localized text for eighteen calculator keys, from button labels to error messages,
 * served by ListResourceBundle key lookup. Non-ASCII values are written as Unicode escapes, while
 * symbols such as %, M+ and M- stay literal.
 */
package org.taldeTra.calculator;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle{
    public Object[][] getContents(){
        return contents;
    }
    /**
     * Keys match exactly, so "Memory Overflow" and "MemoryOverflow" are two separate entries.
     */
    private static final Object[][] contents=new String[][]{
        {"PercentSign", "%"},
        {"SquareRoot","\u5e73\u65b9\u6839"},
        {"Calculator","\u8ba1\u7b97\u5668"},
        {"Function","\u51fd\u6570"},
        {"ImaginaryNum","\u65e0\u6cd5\u6267\u884c\u8d1f\u6570\u7684\u5e73\u65b9\u6839"},
        {"Memory","\u5185\u5b58"},
        {"MemAdd","M+"},
        {"MemoryIndicator","M"},
        {"MemSub","M-"},
        {"MemRecall","\u8c03\u7528"},
        {"MemStore","\u50a8\u5b58"},
        {"MemClear","\u6e05\u9664"},
        {"Overflow","\u663e\u793a\u6ea2\u51fa"},
        {"Memory Overflow","\u5185\u5b58\u4e2d\u7684\u6570\u5b57\u592a\u5927"},
        {"UnexpectedOp","\u5f02\u5e38\u64cd\u4f5c"},
        {"Delete","\u5220\u9664"},
        {"MemoryOverflow","\u5185\u5b58\u5df2\u6ee1"},
        {"ZeroDivide","\u9664\u6570\u4e0d\u80fd\u4e3a\u96f6"}
    };
}
