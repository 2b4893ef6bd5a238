// Stand-in for the host platform: locale comparators (2 stroke count, 3 pinyin order) that compare
// the objects' strings with ICU's Chinese stroke and pinyin collations (Latin letters in alphabetical order, in any locale).
package net.taldeTra.util;

import java.util.Comparator;
import java.util.Locale;

import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

public class ComparatorFactory {

    public static Comparator getInstance(Locale locale, int order) {
        final Collator collator = Collator.getInstance(new ULocale("zh@collation=" + (order == 2 ? "stroke" : "pinyin")));
        return new Comparator() {
            public int compare(Object a, Object b) {
                return collator.compare(String.valueOf(a), String.valueOf(b));
            }
        };
    }
}
