// Stand-in for the host platform: string helpers.
package com.taldeTra.util;

import java.util.ArrayList;

public final class StringUtil {
    private StringUtil() {
    }

    public static String[] split(String s, char sep) {
        return split(s, sep, 0);
    }

    /**
     * Splits at each sep; with a limit above 0 at most limit parts, the last keeping the rest.
     */
    public static String[] split(String s, char sep, int limit) {
        ArrayList parts = new ArrayList();
        int start = 0, i;
        while ((i = s.indexOf(sep, start)) >= 0 && (limit <= 0 || parts.size() < limit - 1)) {
            parts.add(s.substring(start, i));
            start = i + 1;
        }
        parts.add(s.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }
}
