/*
 * Describes an attachment by name, URI, MIME type, size, and flags for downloaded locally and
 * saved. Equality ignores the name. Cloning copies the attachment's content through the shared
 * LocalAPI and points the clone at the copy, marked local. When the copy fails, cloning throws
 * CloneNotSupportedException, which Email.cloneAllAttachments catches so it can skip that
 * attachment.
 */
package org.taldeTra.email;

import java.io.Serializable;
import java.net.URI;

public final class EmailAttachment implements Cloneable, Serializable
{
        private static final long serialVersionUID = 7060472593804411603L;

	private String name;
	private URI uri;
	private String mime;
	private int sizeInBytes;
	private boolean isLocalFlag, savedFlag;

	public EmailAttachment()
	{
	}

	public EmailAttachment(final MutableEmailAttachment atch)
	{
		this(atch.getName(), atch.getURI(), atch.getMimeType(), atch.getSizeInBytes(), atch.isAttachementDownloaded(), atch.isEmailSaved());
	}

	public EmailAttachment(final String name, final URI uri, final String mime, final int size, final boolean local, final boolean saved)
	{
		this.name = name;
		this.uri = uri;
		this.mime = mime;
		this.sizeInBytes = size;
		this.isLocalFlag = local;
		this.savedFlag = saved;
	}

	public URI getURI()
	{
		return this.uri;
	}

	public String getMimeType()
	{
		return this.mime;
	}

	public int getSizeInBytes()
	{
		return this.sizeInBytes;
	}

	public boolean isAttachementDownloaded()
	{
		return this.isLocalFlag;
	}

	public boolean isEmailSaved()
	{
		return this.savedFlag;
	}

	public String getName()
	{
		return this.name;
	}

	public boolean equals(final Object obj)
	{
		if (obj != null && obj.getClass() == EmailAttachment.class)
		{
			if (obj == this)
				return true;

			final EmailAttachment ad = (EmailAttachment)obj;

			// uri and mime are dereferenced, so both must be set. The name plays no part in
			// equality.
			return this.uri.equals(ad.uri) && this.mime.equals(ad.mime) && this.sizeInBytes == ad.sizeInBytes && this.isLocalFlag == ad.isLocalFlag && this.savedFlag == ad.savedFlag;
		}

		return false;
	}

	public int hashCode()
	{
		// Hashes only the URI, MIME type and size. Objects that are equal share these fields, so
		// hashes stay consistent with equals.
		int hash = this.uri.hashCode();
		hash = hash << 4;
		hash += this.mime.hashCode();
		hash = hash << 4;
		hash += this.sizeInBytes;
		return hash;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		// super.clone copies every field. Only the URI and the local flag are then changed.
		final EmailAttachment clone = (EmailAttachment)super.clone();
		final LocalAPI localAPI = APIFactory.getLocalAPI();
		final URI newURI = localAPI.copy(this.uri);
		if (null != newURI)
		{
			clone.uri = newURI;
			clone.isLocalFlag = true;
		}
		else
			throw new CloneNotSupportedException("EmailAttachment#clone() error: attachment copy failed");

		return clone;
	}

}
