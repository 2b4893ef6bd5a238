/*
 * Checked email exception for a missing attachment, with a message and an optional cause.
 */
package org.taldeTra.email;

public class AttachmentNotFoundException extends EmailException
{

	public AttachmentNotFoundException(final String msg)
	{
		super(msg);
	}

	public AttachmentNotFoundException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

}
