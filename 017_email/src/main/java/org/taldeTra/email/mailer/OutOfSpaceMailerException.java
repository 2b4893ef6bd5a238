/*
 * A MailerException subtype with a message and an optional cause, so callers can catch it
 * separately.
 */
package org.taldeTra.email.mailer;

public class OutOfSpaceMailerException extends MailerException
{
  public OutOfSpaceMailerException( String msg )
  {
    super( msg );
  }

  public OutOfSpaceMailerException( String msg, Throwable t )
  {
    super( msg, t );
  }
}
