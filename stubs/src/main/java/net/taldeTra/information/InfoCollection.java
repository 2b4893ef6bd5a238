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
    Collection getHandles();

    void add(Handle member) throws InformationServiceException;

    void remove(Handle member) throws InformationServiceException;
}
