/*
 * Sets out the operations on locally stored mail: listing and selecting folders, paging through a
 * folder's summaries, fetching, adding, moving, removing and updating emails, and saving
 * attachments and contacts. It also copies a resource URI, closes the store, and registers
 * listeners for summary and folder changes. EmailAttachment.clone depends on copy, treating a null
 * result as a failed copy.
 */
package org.taldeTra.email;

import java.beans.PropertyChangeListener;
import java.net.URI;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationTypeListener;

public interface LocalAPI
{

	public EmailFolder[] getEmailFolders();
	public EmailFolder selectFolder(EmailFolder.FolderType folderType) throws java.io.IOException, FolderNotFoundException;

	public EmailAddressSearchResult getContacts() throws java.io.IOException;
	/**
	 * Pages through a folder. The summary marks where to resume, and maxResultCount caps the page
	 * size. The result's truncated flag tells whether results were cut short.
	 */
	public EmailSearchResult getEmailsInFolder(EmailFolder folder, EmailSummary startingAfterThis, int maxResultCount) throws java.io.IOException;

	public Email getEmail(EmailSummary email) throws EmailNotFoundException, java.io.IOException;
	public Email addEmailToFolder(Email email, EmailFolder folder) throws EmailException, java.io.IOException;
	public void moveEmail(EmailSummary[] email, EmailFolder destinationFolder) throws EmailException, java.io.IOException;
	/**
	 * The single-email move names both the source and the target folder. The array form names only
	 * the destination.
	 */
	public void moveEmail(Email email, EmailFolder currentFolder, EmailFolder destinationFolder) throws EmailException, EmailNotFoundException, java.io.IOException;
	public void removeEmailFromFolder(EmailFolder folder, EmailPK pk, boolean sync) throws EmailNotFoundException, java.io.IOException;
	public void removeAllEmailsFromFolder(EmailFolder folder) throws FolderNotFoundException, java.io.IOException;

	public void updateEmail(Email email) throws OutOfSpaceException, java.io.IOException, EmailNotFoundException;
	public boolean saveAttachment(EmailSummary emailSum, EmailAttachment attch) throws OutOfSpaceException, java.io.IOException, EmailNotFoundException, AttachmentNotFoundException;
	public void saveContacts(EmailAddress[] contacts) throws java.io.IOException;

	/**
	 * EmailAttachment.clone treats a null return as failure and then throws
	 * CloneNotSupportedException.
	 */
	public URI copy(URI uri);

	public void close();

	public int isCopyValid(Handle handle);
    public void addSummaryListener(InformationTypeListener listener);
    public void removeSummaryListener(InformationTypeListener listener);
    public void addFoldersListener(PropertyChangeListener listener);
    public void removeFoldersListener(PropertyChangeListener listener);

}
