/*
 * Pairs matched email summaries with a flag telling whether the result was cut short. Both are
 * fixed at construction, and the array is returned as stored.
 */
package org.taldeTra.email;

public final class EmailSearchResult
{

	private final EmailSummary[] matchedEmails;
	private final boolean wasTruncatedFlag;

	public EmailSearchResult(final EmailSummary[] summaries, final boolean wasTruncated)
	{
		this.matchedEmails = summaries;
		this.wasTruncatedFlag = wasTruncated;
	}

	public EmailSummary[] getMatchedEmails()
	{
		return this.matchedEmails;
	}

	public boolean wasTruncated()
	{
		return this.wasTruncatedFlag;
	}

}
