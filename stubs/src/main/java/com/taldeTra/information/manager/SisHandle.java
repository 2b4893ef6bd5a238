// Stand-in for the host platform: what the information store tells of where an item is kept.
package com.taldeTra.information.manager;

public interface SisHandle {
    /** The file that holds the item's content. */
    String getLocation();

    String getUuid();

    /** When the item last changed, in ms; 0 if unknown. */
    long getLastModified();
}
