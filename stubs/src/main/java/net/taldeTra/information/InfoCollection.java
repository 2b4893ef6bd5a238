// Stand-in for the host platform: a collection item (type application/vnd.taldetra.collection).
package net.taldeTra.information;

import java.util.Collection;

public interface InfoCollection {
    /** The types the collection holds (its attribute "mimeTypes", comma separated). */
    Collection getMimeTypes();
}
