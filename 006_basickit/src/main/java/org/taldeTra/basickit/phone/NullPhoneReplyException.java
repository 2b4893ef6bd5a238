/*
 * Signals that the phone service returned no reply; one shared instance, created at class load, is
 * thrown each time.
 */
package org.taldeTra.basickit.phone;

public class NullPhoneReplyException extends org.taldeTra.basickit.phone.PhoneReplyException
{
  protected static final NullPhoneReplyException ourSingleton = new NullPhoneReplyException() ;
  public  static NullPhoneReplyException singleton() { return( ourSingleton ); }
  
  protected NullPhoneReplyException()  {
    super( null, "PhoneService \"writeTake\" return \"null\"" );
  }
  
}
