package org.taldeTra.calendar;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders alarms by date, earliest first; both dates must be non-null.
 */
public class AlarmComparer implements Comparator {

	public AlarmComparer() {
		
	}
	
	public int compare(Object o1, Object o2) {
		Date s1 = ((AlarmObject)o1).getDate();
		Date s2 = ((AlarmObject)o2).getDate();
		return s1.compareTo(s2);
	}

}
