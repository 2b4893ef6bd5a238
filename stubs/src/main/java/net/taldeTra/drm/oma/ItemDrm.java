// Stand-in for the host platform (DRM agent, plain): the DRM view of a store item. Only an item whose
// storage attributes carry the DRM bit is protected: it is forward-locked (it may not be sent on)
// and its rights allow every use without constraint. Other items have no Content and no Rights.
package net.taldeTra.drm.oma;

import java.util.ArrayList;
import java.util.Collection;

import net.taldeTra.information.Handle;

public class ItemDrm implements Content, Rights {

    /** The item's DRM view (for Handle.getTypedObject of Content and Rights), or null when it is not protected. */
    public static Object of(Object item) {
        return (((Handle) item).getStorageAttributes() & Handle.STORAGE_DRM) != 0 ? new ItemDrm() : null;
    }

    public Collection getRightsCollection() {
        return new ArrayList();
    }

    public boolean rightsHaveExpired(int permission) {
        return false;
    }

    public boolean requiresRights() {
        return true;
    }

    public Rights getBestRights(int permission) {
        return this;
    }

    public boolean isForwardLocked() {
        return true;
    }

    public boolean isAllowed(int permission) {
        return true;
    }

    public Constraint getConstraint(int permission) {
        return null;
    }
}
