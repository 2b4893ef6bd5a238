/*
 * Gives subclasses null-tolerant helpers for their equals and hashCode methods.
 */
package org.taldeTra.email;

abstract class BaseBean
{

	protected BaseBean()
	{
	}

	protected static final int hashCode(final Object a)
	{
		// A null value hashes to the fixed value 17.
		return a == null ? 17 : a.hashCode();
	}

	protected static final boolean equalsNbl(final Object a, final Object b)
	{
		// Two nulls count as equal, but one null does not.
		if (a == b) return true;
		if (a == null || b == null) return false;
		return a.equals(b);
	}

}
