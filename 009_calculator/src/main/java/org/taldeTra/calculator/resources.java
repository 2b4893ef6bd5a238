/*
 * Supplies the English strings that the calculator screen looks up by key for its title, menu
 * labels, memory and percent indicators, and error popups.
 */
package org.taldeTra.calculator;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

	/**
	 * Keys must match exactly. The screen also uses an ArithmeticException's message as a key, so
	 * any such message needs a row here or getString throws MissingResourceException.
	 */
	private static final Object[][] contents =
        {
            {"Function",		"Func"},
            {"Memory",			"Memory"},
            {"Delete",			"Delete"},
            {"MemRecall",		"Mem Recall"},	
            {"MemAdd",			"M+"},
            {"MemSub",			"M-"},
            {"MemStore",		"Mem Store"},
            {"MemClear",		"Mem Clear"},
            {"PercentSign", 	"%"},
            {"SquareRoot",		"Sqrt"},
            {"MemoryOverflow",	"Number in memory too large"},
            {"Overflow", 		"Display overflow"}, 	
            {"ZeroDivide",		"Cannot divide by zero"},     
            {"UnexpectedOp",	"Unexpected operation"},
            {"ImaginaryNum",	"Cannot perform Sqrt of a negative number"},
            {"MemoryIndicator", "M"},
            {"Calculator",      "Calculator"}
     	};
	
	/**
	 * Returns the shared array itself rather than a copy.
	 */
	public Object[][] getContents() {
		return contents; 
	}
	
}
