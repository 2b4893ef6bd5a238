package org.taldeTra.email;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Mutable POJO version of {@link Email}
 */
public final class MutableEmail {
	/**
	 * Recipient and attachment sets are raw Sets; getSizeInBytes casts each attachment element to
	 * EmailAttachment.
	 */
	private EmailPK pk;
	private String subject;
	private EmailAddress from;
	private Date dtm;
	private boolean hasBeenReadFlag;
	private boolean hasBeenDownloadedFlag;
	private Set to;
	private Set cc;
	private Set bcc;
	private String msg;
	private String content_type;
	private Set attachments;


	/**
	 * Empty constructor.
	 */
	public MutableEmail() {
		// Empty sets let numRecipients, isBlank and isEmailReady run without null checks on a new
		// email.
		to = new LinkedHashSet(1);
		cc = new LinkedHashSet(1);
		bcc = new LinkedHashSet(1);
		// A newly built email counts as downloaded.
		hasBeenDownloadedFlag = true;
		attachments = new LinkedHashSet(1);
	}

	public MutableEmail(Email email) {
		this.pk = email.getPK();
		this.subject = email.getSubject();
		this.from = email.getFrom();
		this.dtm = email.getDtm();
		this.attachments = email.getAttachments();
		this.hasBeenReadFlag = email.hasBeenRead();
		this.hasBeenDownloadedFlag = email.isEmailDownloaded();
		// Recipient sets are copied, so adding or removing addresses here leaves the source
		// Email's sets unchanged.
		this.to = copySet(email.getTo());
		this.cc = copySet(email.getCC());
		this.bcc = copySet(email.getBCC());
		this.msg = email.getMessage();
		this.content_type = email.getContentType();
		this.attachments = copySet(email.getAttachments());
	}

	/**
	 * Null stays null. The copy keeps iteration order but shares the element objects.
	 */
	static Set copySet(Set source) {
		if (source == null) {
			return null;
		}
		return new LinkedHashSet(source);
	}


	/**
	 * Returns the mime type of the email message.
	 * @return the email mime type
	 */
	public String getContentType() {
		return this.content_type;
	}


    /**
     * Returns the total number of recipients (to, cc and bcc)
     * @return the recipient count
     */
	public int numRecipients() {
		// Throws NullPointerException if any of the three sets was set to null.
		return this.getTo().size() + this.getCC().size() + this.getBCC().size();
	}


	/**
	 * Determines if the email has no contents.
	 * <p/>
	 * An email is blank when it has a blank subject, no
	 * recipients, a blank message body and no attachments.
	 *
	 * @return true if the message has no contents
	 */
	public boolean isBlank() {
		// Only the to set is checked for recipients. A whitespace-only subject or body counts as
		// blank.
		return isBlank(this.subject)
				&& isBlank(this.msg)
				&& this.to.size() == 0
				&& this.attachments.size() == 0;
	}


	/**
	 * Verify that the email is ready for sending at this time.
	 * <p/>
	 * The email is ready for sending if at least one recipient
	 * has been defined
	 *
	 * @return READY if email is ready
	 */
	public int isEmailReady() {
		// One address in any of to, cc or bcc is enough to be READY.
		return (this.to.size() == 0 && this.cc.size() == 0 && this.bcc.size() == 0)
				? TO_LIST_EMPTY : READY;
	}

	private static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}


	public EmailPK getPK() {
		return pk;
	}

	public void setPK(EmailPK pk) {
		this.pk = pk;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}


    /**
     * Returns the approximate email size based on the subject, body text
     * and attachment sizes
     * @return the approximate email size in bytes
     */
	public int getSizeInBytes() {
		// String lengths count chars, so this is an estimate. Subject "Hi", a 10-char body and one
		// 100-byte attachment give 112.
		int size = 0;
		size += subject == null ? 0 : subject.length();
		size += msg == null ? 0 : msg.length();
		for (Iterator x = getAttachments().iterator(); x.hasNext(); ) {
			EmailAttachment element = (EmailAttachment) x.next();
			size += element.getSizeInBytes();
		}
		return size;
	}

	public EmailAddress getFrom() {
		return from;
	}

	public void setFrom(EmailAddress from) {
		this.from = from;
	}

	public Date getDtm() {
		return dtm;
	}

	public void setDtm(Date dtm) {
		this.dtm = dtm;
	}

	public boolean hasBeenRead() {
		return hasBeenReadFlag;
	}

	public void setEmailReadStatus(boolean hasBeenRead) {
		this.hasBeenReadFlag = hasBeenRead;
	}

	public boolean hasBeenDownloaded() {
		return hasBeenDownloadedFlag;
	}

	public void setEmailDownloadStatus(boolean hasBeenDownloaded) {
		this.hasBeenDownloadedFlag = hasBeenDownloaded;
	}

	public Set getTo() {
		return to;
	}

	public void setTo(Set to) {
		this.to = to;
	}

	public Set getCC() {
		return cc;
	}

	public void setCC(Set cc) {
		this.cc = cc;
	}

	public Set getBCC() {
		return bcc;
	}

	public void setBCC(Set bcc) {
		this.bcc = bcc;
	}

	public Set getAttachments() {
		return attachments;
	}

	public void setAttachments(Set attachments) {
		this.attachments = attachments;
	}

	public String getMessage() {
		return msg;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}


	/**
	 * Return codes of isEmailReady.
	 */
	public static final int READY = 0;
	public static final int TO_LIST_EMPTY = 1;
}
