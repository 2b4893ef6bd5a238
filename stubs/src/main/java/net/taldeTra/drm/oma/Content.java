// Stand-in for the host platform (DRM agent; declared for callers).
package net.taldeTra.drm.oma;

import java.util.Collection;

import net.taldeTra.drm.DrmException;

/** A DRM-protected item. */
public interface Content {
    /** Handles of the item's rights objects. */
    Collection getRightsCollection() throws DrmException;

    boolean rightsHaveExpired(int permission) throws DrmException;

    boolean requiresRights() throws DrmException;

    /** The rights that best grant the permission (1 play, 2 display), or null. */
    Rights getBestRights(int permission) throws DrmException;

    /** True when the item may not be sent on to another device. */
    boolean isForwardLocked();
}
