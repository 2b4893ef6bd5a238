// Stand-in for the host platform: a PIM book's file in flash memory, with its cache of parsed items.
package com.taldeTra.svc.pimdata;

import java.io.IOException;
import java.util.Map;

public class PimFlashFile {
    private final Map cache;

    PimFlashFile(Map cache) {
        this.cache = cache;
    }

    /** Drops the parsed items; the stored items stay. */
    public void clearCacheOnly() throws IOException {
        synchronized (cache) {
            cache.clear();
        }
    }
}
