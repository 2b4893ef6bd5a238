// Stand-in for the host platform: the cache of list cell data by content type. This host builds cell data
// each time a list loads, so the cache stays empty.
package com.taldeTra.information.models;

import java.io.PrintStream;
import java.util.List;

public final class CellDataCache {
    private CellDataCache() {
    }

    public static void printCache(PrintStream out) {
        out.println("cached cell data: 0 items");
    }

    /** Drops the cached cell data of the given content types. */
    public static void clearTypedItems(List types) {
    }
}
