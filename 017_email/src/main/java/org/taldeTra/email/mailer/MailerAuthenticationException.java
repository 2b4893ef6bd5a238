/*
 * A MailerException subtype with a message and an optional cause, so callers can catch it apart
 * from other mailer errors.
 */
package org.taldeTra.email.mailer;

public class MailerAuthenticationException extends MailerException
{
  public MailerAuthenticationException( String msg )
  {
    super( msg );
  }

  public MailerAuthenticationException( String msg, Throwable t )
  {
    super( msg, t );
  }
}
