package org.taldeTra.media;

import java.util.Comparator;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataItem;

/**
 * Orders list items by the "modified_time" of their Handle, newest first.
 */
class NotesComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    Handle h1 = (Handle)((ListCellDataItem)o1).getData();
    Handle h2 = (Handle)((ListCellDataItem)o2).getData();

    // The times are stored as strings, so parse them as Longs.
    Long time1 = new Long(modifiedTime(h1));
    Long time2 = new Long(modifiedTime(h2));

    // newest first
    return time2.compareTo(time1);
}

  private static long modifiedTime(Handle h) {
    try {
      return Long.parseLong(h.getAttribute("modified_time"));
    } catch (InformationServiceException e){
    } catch (NumberFormatException f) {
    }

    // When a time can't be read or isn't a whole number, the item sorts last.
    return Long.MIN_VALUE;
  }
}
