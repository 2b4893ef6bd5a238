/*
 * Orders any two objects by the text of their toString() results, compared by one shared
 * default-locale Collator set to tertiary strength.
 */
package org.taldeTra.basickit.model;

import java.text.Collator;
import java.util.Comparator;

/**
 *  Default concrete {@link Comparator} implementation using {@link Collator}
 */
public final class ToStringComparator implements Comparator {

	private static Collator collator = Collator.getInstance();
	static {	
		collator.setStrength(Collator.TERTIARY);
	}
	
	public int compare(Object left, Object right) {
		return collator.compare(left.toString(), right.toString());
	}
	
}
