// Stand-in for the host platform: the information store's view by storage kind.
package com.taldeTra.information.manager;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;

public abstract class AbstractDataManager {
    /** The types of the items whose storage attributes have any of the given bits. */
    public static Collection getTypes(int storage) {
        TreeSet types = new TreeSet();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        try {
            for (Iterator i = store.getResultSet("*").iterator(); i.hasNext();) {
                Handle h = ((Tuple) i.next()).getHandle();
                if ((h.getStorageAttributes() & storage) != 0)
                    types.add(h.getType());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return types;
    }
}
