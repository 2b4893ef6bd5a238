/*
 * Checked email exception for a failed authentication, with a message and an optional cause.
 */
package org.taldeTra.email;

public class EmailAuthenticationException extends EmailException
{

	public EmailAuthenticationException(final String msg)
	{
		super(msg);
	}

	public EmailAuthenticationException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

}
