package org.taldeTra.backup;

import net.taldeTra.information.Handle;
import net.taldeTra.information.ResultCollection;

/**
 * Used to find out how many backups we have.
 * 
 * Used when determining if there are any backups available
 */
class SizeResultCollection implements ResultCollection {
    /**
     * Counts only. The handle and data passed to add are dropped, so size() is the number of
     * results delivered.
     */
    private int collection_size = 0;
    
    /** Default constructor **/
    public SizeResultCollection(){
    }
    
    /** Simply get the size of the result **/
    public int size() {
        return collection_size;
    }
    
    /** Counts an added result, incrementing the size. **/
    public void add(Handle handle, String[] data) {
        collection_size++;
    }
}
