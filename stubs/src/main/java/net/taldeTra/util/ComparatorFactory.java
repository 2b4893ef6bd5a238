// Stand-in for the host platform: locale comparators (2 stroke count, 3 pinyin order) that compare
// the objects' strings; the stand-in uses the locale's collator for both.
package net.taldeTra.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorFactory {

    public static Comparator getInstance(Locale locale, int order) {
        final Collator collator = Collator.getInstance(locale);
        return new Comparator() {
            public int compare(Object a, Object b) {
                return collator.compare(String.valueOf(a), String.valueOf(b));
            }
        };
    }
}
