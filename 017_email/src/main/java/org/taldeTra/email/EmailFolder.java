/*
 * Holds a fixed snapshot of one folder: its key, name, type, and counts of read and unread emails.
 * Folder types are identity tokens compared with ==. toString builds the display label from the
 * name, localized through EmailTheme, followed by counts in parentheses.
 */
package org.taldeTra.email;

import org.taldeTra.email.client.EmailTheme;

public final class EmailFolder
{

	/**
	 * Has no state. The six constants below are told apart by reference only.
	 */
	public static final class FolderType
	{
	}

	public static final FolderType INBOX = new FolderType();
	public static final FolderType OUTBOX = new FolderType();
	public static final FolderType DRAFTS = new FolderType();
	public static final FolderType SENT = new FolderType();
	public static final FolderType OTHER = new FolderType();
	public static final FolderType TRASH = new FolderType();

	private final EmailFolderPK pk;
	private final String name;
	private final FolderType type;
	private final int numReadEmails, numUnreadEmails;

	public EmailFolder(final EmailFolderPK folderPK, final String folderName, final FolderType folderType, final int numRead, final int numUnread)
	{
		this.pk = folderPK;
		this.name = folderName;
		this.type = folderType;
		this.numReadEmails = numRead;
		this.numUnreadEmails = numUnread;
	}

	public EmailFolderPK getPK()
	{
		return this.pk;
	}

	public String getName()
	{
		return this.name;
	}

	public FolderType getType()
	{
		return this.type;
	}

	public int getNumReadEmails()
	{
		return this.numReadEmails;
	}

	public int getNumUnreadEmails()
	{
		return this.numUnreadEmails;
	}

	/**
	 * Total is unread plus read, for example 3 + 7 = 10.
	 */
	public int getNumEmails()
	{
		return getNumUnreadEmails() + getNumReadEmails();
	}

	public String toString()
	{
		final StringBuffer folderNameBuffer = new StringBuffer(20);

		folderNameBuffer.append(EmailTheme.getInstance().i18n(getName()));
		folderNameBuffer.append(" (");
		// Only the inbox shows an unread count. An inbox with 3 unread and 7 read emails gets
		// "(3/10)". Any other folder with 5 emails gets "(5)".
		if (getType() == INBOX)
		{
			folderNameBuffer.append(getNumUnreadEmails());
			folderNameBuffer.append('/');
			folderNameBuffer.append(getNumEmails());
		}
		else
			folderNameBuffer.append(getNumEmails());
		folderNameBuffer.append(')');

		return folderNameBuffer.toString();
	}

}
