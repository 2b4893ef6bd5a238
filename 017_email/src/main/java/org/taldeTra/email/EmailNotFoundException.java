/*
 * Checked email exception for a missing email, with a message and an optional cause.
 */
package org.taldeTra.email;

public class EmailNotFoundException extends EmailException
{

	public EmailNotFoundException(final String msg)
	{
		super(msg);
	}

	public EmailNotFoundException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

}
