/*
 * The checked exception of the mailer API. It wraps a message, a cause, or both, and the other
 * exceptions here extend it.
 */
package org.taldeTra.email.mailer;

public class MailerException extends Exception
{
  static final long serialVersionUID = 1;

  public MailerException( String msg )
  {
    super( msg );
  }


  public MailerException( Throwable t )
  {
    super( t );
  }


  public MailerException( String  msg,
                           Throwable t )
  {
    super( msg, t );
  }


}
