/*
 * Orders list cells holding information handles by their modified_time attribute, newest first.
 */
package org.taldeTra.notes;

import java.util.Comparator;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataItem;

public class NotesComparator implements Comparator{
    public int compare(Object o1, Object o2) {
        Handle h1 = (Handle)((ListCellDataItem)o1).getData();
        Handle h2 = (Handle)((ListCellDataItem)o2).getData();
        // Comparing h2 to h1 reverses the order: times 200 and 100 put the 200 item first;
        // Long.compareTo avoids the overflow a subtraction could hit.
        return Long.valueOf(modifiedTime(h2)).compareTo(Long.valueOf(modifiedTime(h1)));
    }

    private static long modifiedTime(Handle h) {
        try {
            return Long.parseLong(h.getAttribute("modified_time"));
        } catch (InformationServiceException ise) {
        } catch (NumberFormatException nfe) {}

        // A note with an unreadable or non-numeric time sorts last.
        return Long.MIN_VALUE;
    }
}
