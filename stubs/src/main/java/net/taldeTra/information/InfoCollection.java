// Stand-in for the host platform: a collection item (type application/vnd.taldetra.collection).
package net.taldeTra.information;

import java.util.Collection;

public interface InfoCollection {
    /** The types the collection holds (its attribute "mimeTypes", comma separated). */
    Collection getMimeTypes();

    boolean isModifiable();

    boolean isOrderable();

    int size();

    /** The member items (kept in the collection's attribute "handles", their URIs separated by spaces). */
    Collection getHandles() throws InformationServiceException;

    void add(Handle member) throws InformationServiceException;

    void remove(Handle member) throws InformationServiceException;

    void clear() throws InformationServiceException;

    /** The two members change places. */
    void swapOrder(Handle first, Handle second) throws InformationServiceException;
}
