/*
 * Orders AlarmObject values by date, earliest first, using Date.compareTo; any other object fails
 * the cast.
 */
package org.taldeTra.calendar;

import java.util.Comparator;
import java.util.Date;

public class AlarmComparer implements Comparator {

	public AlarmComparer() {
		
	}
	
	public int compare(Object o1, Object o2) {
		Date date1 = ((AlarmObject)o1).getDate();
		Date date2 = ((AlarmObject)o2).getDate();
		return date1.compareTo(date2);
	}

}
