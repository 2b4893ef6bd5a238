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

    /** InputStream/OutputStream on the item's content, or a view registered for the class. */
    Object getTypedObject(Class type) throws InformationServiceException;

    int getStorageAttributes();

    /** E.g. 2 keeps a temporary (4) item. */
    void setStorageAttributes(int storage) throws InformationServiceException;

    void remove() throws InformationServiceException;
}
