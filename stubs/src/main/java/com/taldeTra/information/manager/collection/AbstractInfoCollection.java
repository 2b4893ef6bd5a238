// Stand-in for the host platform: a collection's view with the order of its members.
package com.taldeTra.information.manager.collection;

import java.util.ArrayList;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationServiceException;

public abstract class AbstractInfoCollection implements InfoCollection {
    /** The member's place in the collection, from 0; -1 if it is no member. */
    public int getSequenceNumber(Handle member) throws InformationServiceException {
        return new ArrayList(getHandles()).indexOf(member);
    }
}
