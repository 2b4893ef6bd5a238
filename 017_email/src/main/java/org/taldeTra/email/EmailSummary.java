/*
 * Carries a message's header data without recipients or body: key, subject, size, sender, date,
 * attachment count, and read and downloaded flags. Email wraps one summary and delegates its
 * header getters to it. The attachment count is stored as given, not derived. Email's field
 * constructor fills it from the size of its attachment set. The no-argument constructor leaves
 * every field at its default.
 */
package org.taldeTra.email;

import java.io.Serializable;
import java.util.Date;

public final class EmailSummary implements Serializable
{
        private static final long serialVersionUID = -7766788656658190795L;

	private EmailPK pk;
	private String subject;
	private int sizeBytes;
	private EmailAddress from;
	private Date dtm;
	private int numAttachments;
	/**
	 * Email.isEmailDownloaded reads the downloaded flag. Email.isFullyDownloaded additionally
	 * requires every attachment to be downloaded.
	 */
	private boolean hasBeenReadFlag, hasBeenDownloadedFlag;

	public EmailSummary()
	{
	}

	public EmailSummary(final EmailPK pk, final String subject, final int sizeBytes, final EmailAddress from, final Date dtm, final int numAttachments, final boolean hasBeenReadFlag, final boolean hasBeenDownloadedFlag)
	{
		this.pk = pk;
		this.subject = subject;
		this.sizeBytes = sizeBytes;
		this.from = from;
		this.dtm = dtm;
		this.numAttachments = numAttachments;
		this.hasBeenReadFlag = hasBeenReadFlag;
		this.hasBeenDownloadedFlag = hasBeenDownloadedFlag;
	}

	public EmailPK getPK()
	{
		return this.pk;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public int getSizeInBytes()
	{
		return this.sizeBytes;
	}

	public EmailAddress getFrom()
	{
		return this.from;
	}

	public Date getDtm()
	{
		return this.dtm;
	}

	public int getNumAttachments()
	{
		return this.numAttachments;
	}

	public boolean hasBeenRead()
	{
		return this.hasBeenReadFlag;
	}

	public boolean hasBeenDownloaded()
	{
		return this.hasBeenDownloadedFlag;
	}

}
