// Stand-in for the host platform: one item of the information store.
package net.taldeTra.information;

import java.util.Iterator;

public interface Handle {
    /** Storage attribute bits: on the memory card, and DRM protected. */
    int STORAGE_CARD = 1;
    int STORAGE_DRM = 8;

    String getType();

    String getURI();

    String getAttribute(String name) throws InformationServiceException;
    Iterator getAttributeKeys();

    void putAttribute(String name, String value) throws InformationServiceException;

    /** Sets several attributes at once; a null value removes one. */
    void putAttributes(java.util.Map attributes) throws InformationServiceException;

    /** InputStream/OutputStream on the item's content, or a view registered for the class. */
    Object getTypedObject(Class type) throws InformationServiceException;

    int getStorageAttributes();

    /** Moves the item (1 card, 2 handset; a media file moves between the card and the handset folder). */
    void setStorageAttributes(int attributes) throws InformationServiceException;

    /**
     * Counts one use of the item (attributes use_count, last_used), which orders the MRU and MFU
     * collections, and tells the item's viewers (its type's listeners).
     */
    void use() throws InformationServiceException;

    void remove() throws InformationServiceException;
}
