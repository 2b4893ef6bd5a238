/*
 * Base checked exception of the email package. Its stack-trace printers lock the target stream or
 * writer while printing, so other code synchronizing on it cannot interleave output.
 */
package org.taldeTra.email;

import java.io.PrintStream;
import java.io.PrintWriter;

public class EmailException extends Exception
{

	public EmailException(final String msg)
	{
		super(msg);
	}

	public EmailException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

	public void printStackTrace(final PrintStream out)
	{
		synchronized (out)
		{
			super.printStackTrace(out);
		}
	}

	public void printStackTrace(final PrintWriter out)
	{
		synchronized (out)
		{
			super.printStackTrace(out);
		}
	}

}
