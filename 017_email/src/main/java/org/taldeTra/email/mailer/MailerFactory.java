/*
 * Holds process-wide account settings and a remote API in static fields and builds
 * MailerAccountImpl instances from them. configureAccount must receive non-null settings before
 * createAccount, which otherwise throws MailerException. setRemoteAPI is optional, and without it
 * null is passed on. Every method synchronizes on the class, so configuring and creating never
 * interleave.
 */
package org.taldeTra.email.mailer;

import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.impl.javamail.MailerAccountImpl;

public class MailerFactory
{
  private static RemoteAPI _remoteAPI;
  private static SettingsAPI _accountSettings;

  public static synchronized void setRemoteAPI( RemoteAPI remoteAPI )
  {
    _remoteAPI = remoteAPI;
  }



  public static synchronized boolean isConfigured()
  {
    return( _accountSettings != null );
  }


  public static synchronized void configureAccount( SettingsAPI config )
  {
    _accountSettings = config;
  }


  public static synchronized MailerAccount createAccount()
    throws
      MailerException
  {
    MailerAccount result = null;

    if( _accountSettings != null )
    {
      result = new MailerAccountImpl( _accountSettings,
                                      _remoteAPI );
    }
    else
    {
      throw new MailerException( "Account not specified" );
    }

    return result;
  }



}
