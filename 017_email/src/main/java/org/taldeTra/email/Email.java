/*
 * Models a full message as an EmailSummary plus recipient sets, body text, content type and an
 * attachment set. Every header getter delegates to the summary, which is built from the given
 * fields or handed in ready-made. The copy constructors rebuild the summary from another Email or
 * a MutableEmail, so the attachment count is always recomputed from the attachment set. The
 * javax.wireless.messaging Message methods are stubs. cloneAttachments swaps the attachments for
 * local copies, made one at a time through EmailAttachment.clone and the shared LocalAPI.
 */
package org.taldeTra.email;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.wireless.messaging.Message;

public final class Email implements Serializable, Message
{
        private static final long serialVersionUID = -5873126962920783010L;

	/**
	 * The summary holds the pk, subject, size, sender, date, attachment count and the read and
	 * downloaded flags.
	 */
	private EmailSummary summary;
	private Set toSet, ccSet, bccSet;
	private String msg, content_type;
    private Set attachments;

	/**
	 * True only when the email's own downloaded flag is set and every attachment reports itself
	 * downloaded. The loop stops at the first attachment that is not downloaded. An email with an
	 * empty attachment set counts as fully downloaded once its own flag is set.
	 */
	public boolean isFullyDownloaded()
	{
		boolean downloaded = isEmailDownloaded();
		if (downloaded)
		{
			for (Iterator aIt = getAttachments().iterator(); aIt.hasNext();)
				if (((EmailAttachment)aIt.next()).isAttachementDownloaded() == false)
				{
					downloaded = false;
					break;
				}
		}
		return downloaded;
	}

	public Email()
	{
	}

	/**
	 * Takes every field of the given email under a new pk. The recipient and attachment sets are
	 * stored as the same objects, not copied.
	 */
	public Email(final EmailPK pk, final Email email)
	{
		this(pk,
			 email.getSubject(),
			 email.getSizeInBytes(),
			 email.getFrom(),
			 email.getDtm(),
			 email.hasBeenRead(),
			 email.isEmailDownloaded(),
			 email.getTo(),
			 email.getCC(),
			 email.getBCC(),
			 email.getMessage(),
			 email.getContentType(),
			 email.getAttachments());
	}

	public Email(final EmailSummary eSummary, final Set emailsTo, final Set emailsCC, final Set emailsBCC, final String emailMsg, final String emailContentType, final Set emailAttachments)
	{
		this.summary = eSummary;
		this.toSet = emailsTo;
		this.ccSet = emailsCC;
		this.bccSet = emailsBCC;
		this.msg = emailMsg;
		this.content_type = emailContentType;
		this.attachments = emailAttachments;
	}

	public Email(final EmailPK pk, final String subject, final int size, final EmailAddress from, final Date dtm, final boolean read, final boolean downloaded, final Set emailsTo, final Set emailsCC, final Set emailsBCC, final String emailMsg, final String emailContentType, final Set emailAttachments)
	{
		// The attachment count comes from the set's size, so emailAttachments must not be null.
		this.summary = new EmailSummary(pk, subject, size, from, dtm, emailAttachments.size(), read, downloaded);
		this.toSet = emailsTo;
		this.ccSet = emailsCC;
		this.bccSet = emailsBCC;
		this.msg = emailMsg;
		this.content_type = emailContentType;
		this.attachments = emailAttachments;
	}

	public Email(final MutableEmail unmutables)
	{
		this(unmutables.getPK(),
			 unmutables.getSubject(),
			 unmutables.getSizeInBytes(),
			 unmutables.getFrom(),
			 unmutables.getDtm(),
			 unmutables.hasBeenRead(),
			 unmutables.hasBeenDownloaded(),
			 MutableEmail.copySet(unmutables.getTo()),
			 MutableEmail.copySet(unmutables.getCC()),
			 MutableEmail.copySet(unmutables.getBCC()),
			 unmutables.getMessage(),
			 unmutables.getContentType(),
			 MutableEmail.copySet(unmutables.getAttachments()));
	}

	public EmailSummary getEmailSummary()
	{
		return this.summary;
	}

	public EmailPK getPK()
	{
		return this.summary.getPK();
	}

	public String getSubject()
	{
		return this.summary.getSubject();
	}

	public int getSizeInBytes()
	{
		return this.summary.getSizeInBytes();
	}

	public EmailAddress getFrom()
	{
		return this.summary.getFrom();
	}

	public Date getDtm()
	{
		return this.summary.getDtm();
	}

	public int getNumAttachments()
	{
		return this.summary.getNumAttachments();
	}

	public boolean hasBeenRead()
	{
		return this.summary.hasBeenRead();
	}

	public boolean isEmailDownloaded()
	{
		return this.summary.hasBeenDownloaded();
	}

	public Set getTo()
	{
		return this.toSet;
	}

	public Set getCC()
	{
		return this.ccSet;
	}

	public Set getBCC()
	{
		return this.bccSet;
	}

	public String getMessage()
	{
		return this.msg;
	}

	public String getContentType()
	{
		return this.content_type;
	}

	public Set getAttachments()
	{
		return this.attachments;
	}

	/**
	 * Message interface method. No address is kept, so this always returns null.
	 */
	public String getAddress()
	{
		return null;
	}

	/**
	 * Message interface method. The value is ignored.
	 */
	public void setAddress(final String address)
	{
	}

	/**
	 * Message interface method. It always returns null, so callers needing the date must use
	 * getDtm.
	 */
	public Date getTimestamp()
	{
		return null;
	}

	/**
     * Replaces the attachments with local copies; the originals are kept if no copy could be made.
     */
    public void cloneAttachments()
    {
        // Nothing happens for a null or empty set. If every copy fails, the clone set is empty and
        // the originals stay. If only one of three copies fails, the set is replaced by the two
        // successful copies, and the failed attachment is dropped.
        if (null != attachments && !attachments.isEmpty())
        {
            final Set cloneSet = cloneAllAttachments(attachments.iterator());
            if (!cloneSet.isEmpty())
                attachments = cloneSet;
        }
    }

    /**
     * Uses a do-while, so the iterator must hold at least one element; cloneAttachments checks
     * this. A failed copy or a non-attachment element is logged to System.err and skipped.
     * LinkedHashSet keeps the original order.
     */
    private synchronized Set cloneAllAttachments(final Iterator anIt)
    {
        EmailAttachment clone = null;
        Object next = null;
        final Set cloneSet = new LinkedHashSet();

        do
        {
            try
            {
                // next is held outside the try so that the ClassCastException handler can report
                // the class of the element it met.
                next = anIt.next();
                clone = (EmailAttachment)next;
                cloneSet.add(clone.clone());
            }
            catch (CloneNotSupportedException cnse)
            {
                System.err.println("Email.cloneAllAttachments(): err=" + cnse.getMessage());
            }
            catch (ClassCastException cce)
            {
                System.err.println("Email.cloneAllAttachments(): cast=" + next.getClass().getName());
            }

        }
        while (anIt.hasNext());

        return cloneSet;
	}


}
