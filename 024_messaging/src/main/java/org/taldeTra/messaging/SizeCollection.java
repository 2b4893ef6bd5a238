package org.taldeTra.messaging;

import net.taldeTra.information.Handle;
import net.taldeTra.information.ResultCollection;

/**
 * Utility class to determine the size of a collection of information
 * allotted to a query.
 */
class SizeCollection implements ResultCollection {
    /**
     * This counts add calls only. Handles and names are ignored, and a repeated handle is counted
     * each time.
     */
    private int collection_size = 0;

    /**
     * @return the size of this collection.
     */
    public int size() {
        return collection_size;
    }

    public void add(Handle handle, String[] names) {
        collection_size++;
    }
}
