/*
 * Checked email exception for a missing folder, with a message and an optional cause.
 */
package org.taldeTra.email;

public class FolderNotFoundException extends EmailException
{

	public FolderNotFoundException(final String msg)
	{
		super(msg);
	}

	public FolderNotFoundException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

}
