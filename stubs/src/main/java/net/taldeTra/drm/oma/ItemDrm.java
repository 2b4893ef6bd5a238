// Stand-in for the host platform (DRM agent, plain): the DRM view of a store item. Only an item whose
// storage attributes carry the DRM bit is protected: it is forward-locked (it may not be sent on)
// and its rights allow every use, or as many uses as its attribute vnd.taldetra.drm.count says (its
// use_count counts them). Other items have no Content and no Rights. A protected item opens with the action "open" once
// its rights arrive (its attribute vnd.taldetra.drm.launchAction, which the store asks the agent for).
package net.taldeTra.drm.oma;

import java.util.ArrayList;
import java.util.Collection;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public class ItemDrm implements Content, Rights {

    /** The item's DRM view (for Handle.getTypedObject of Content and Rights), or null when it is not protected. */
    public static Object of(Object item) {
        return (((Handle) item).getStorageAttributes() & Handle.STORAGE_DRM) != 0 ? new ItemDrm((Handle) item) : null;
    }

    /** The attribute the agent gives a protected item (null for others and other names): the action that opens it. */
    public static String attribute(Handle item, String name) {
        return name.equals("vnd.taldetra.drm.launchAction") && of(item) != null ? "open" : null;
    }

    private final Handle item;

    private ItemDrm(Handle item) {
        this.item = item;
    }

    private int attribute(String name, int otherwise) {
        try {
            String value = item.getAttribute(name);
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (InformationServiceException e) {
            return otherwise;
        }
    }

    public Collection getRightsCollection() {
        return new ArrayList();
    }

    public boolean rightsHaveExpired(int permission) {
        CountConstraint count = (CountConstraint) getConstraint(permission);
        return count != null && count.getUsages() >= count.getMaxUsages();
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
        return !rightsHaveExpired(permission);
    }

    public Constraint getConstraint(int permission) {
        final int max = attribute("vnd.taldetra.drm.count", -1);
        return max < 0 ? null : new CountConstraint() {
            public int getMaxUsages() {
                return max;
            }

            public int getUsages() {
                return attribute("use_count", 0);
            }
        };
    }
}
