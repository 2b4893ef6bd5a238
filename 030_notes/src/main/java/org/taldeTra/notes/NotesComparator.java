package org.taldeTra.notes;

import java.util.Comparator;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataItem;

/**
 * Orders notes newest first by their numeric modified_time attribute.
 */
public class NotesComparator implements Comparator{
    public int compare(Object o1, Object o2) {
        Handle h1 = (Handle)((ListCellDataItem)o1).getData();
        Handle h2 = (Handle)((ListCellDataItem)o2).getData();
        try {
            String s1 = h1.getAttribute("modified_time");
            // h2 is compared to h1, the reverse of normal order, which gives descending times.
            return((Long.valueOf(h2.getAttribute("modified_time"))).compareTo(Long.valueOf(s1)));
        } catch (InformationServiceException ise) {
        } catch (NumberFormatException nfe) {}

        // Notes with an unreadable or non-numeric time compare as equal.
        return 0;
    }
}
