/*
 * Holds a display name and an address string, and compares instances on both fields. A static
 * syntax check is provided for address strings. The single-argument constructor looks the name up
 * for the address through the people service. When that lookup throws, the name is left null.
 */
package org.taldeTra.email;

import java.io.Serializable;

/**
 * Instances of this class are immutable, meaning atomic and thus inherently thread safe.
 */
public final class EmailAddress extends BaseBean implements Serializable
{
        private static final long serialVersionUID = -7480183296617341914L;

	public static boolean isValid(final String addr)
	{
		if (addr == null) return false;
		final int at = addr.indexOf('@');
		if (at <= 0) return false;
		if (addr.indexOf('@', at + 1) >= 0) return false;
		if (addr.indexOf('.', at + 1) < 0) return false;

		return hasSomeCharsAndDigits(addr.substring(0, at), true) &&
			   hasSomeCharsAndDigits(addr.substring(at), false);
	}

	/**
	 * Returns at the first qualifying character. Digits count only when all_chars is true.
	 */
	private static final boolean hasSomeCharsAndDigits(final String s, final boolean all_chars)
	{
		for (int i = 0, n = s.length(); i < n; ++i)
		{
			if (Character.isLetter(s.charAt(i))) return true;
			if (all_chars)
				if (Character.isDigit(s.charAt(i))) return true;
		}
		return false;
	}

	private String fullName;
	private String emailAddress;

	public EmailAddress()
	{
	}

	public EmailAddress(final String addr)
	{
		this(getFullName(addr), addr);
	}

	public EmailAddress(final String name, final String addr)
	{
		this.fullName = name;
		this.emailAddress = addr;
	}

	public String getFullName()
	{
		return this.fullName;
	}

	public String getEmailAddress()
	{
		return this.emailAddress;
	}

	public boolean equals(final Object obj)
	{
		// Requires the exact class, and compares both fields with the null-tolerant helper.
		if (obj != null && obj.getClass() == EmailAddress.class)
		{
			if (obj == this)
				return true;

			final EmailAddress ad = (EmailAddress)obj;

			return equalsNbl(this.fullName, ad.fullName) && equalsNbl(this.emailAddress, ad.emailAddress);
		}

		return false;
	}

	public int hashCode()
	{
		int hash = hashCode(this.fullName);
		// The shift count depends on the address hash, and Java uses only its low five bits.
		hash = hash << (4 + hashCode(this.emailAddress));
		return hash;
	}

	private static String getFullName(final String addr)
	{
		try
		{
			return org.taldeTra.basickit.people.PeopleAccess.getContactNameByAccess(addr);
		}
		catch (net.taldeTra.information.InformationServiceException ise)
		{
			// NOP
		}

		return null;
	}

}
