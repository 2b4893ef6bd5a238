/*
 * Pairs an array of matched addresses with a flag telling whether the result was cut short. Both
 * are fixed at construction, and the array is returned as stored.
 */
package org.taldeTra.email;

public final class EmailAddressSearchResult
{

	private final EmailAddress[] addresses;
	private final boolean wasTruncatedFlag;

	public EmailAddressSearchResult(final EmailAddress[] addrs, final boolean wasTruncated)
	{
		this.addresses = addrs;
		this.wasTruncatedFlag = wasTruncated;
	}

	public EmailAddress[] getAddresses()
	{
		return this.addresses;
	}

	public boolean wasTruncated()
	{
		return this.wasTruncatedFlag;
	}

}
