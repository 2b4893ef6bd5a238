/*
 * Orders list cells by the RecipientEntry each one carries as data, deferring to
 * RecipientEntry.compareTo: recipient type first, then name.
 */
package org.taldeTra.messaging;

import java.util.Comparator;

import net.taldeTra.models.ListCellDataItem;

public class RecipientComparator implements Comparator {

	public int compare(Object obj1, Object obj2) {
		return ((RecipientEntry) ((ListCellDataItem) obj1).getData()).compareTo(
				(RecipientEntry) ((ListCellDataItem) obj2).getData());
	}
}
