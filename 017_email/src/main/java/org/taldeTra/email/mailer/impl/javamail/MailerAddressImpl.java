/*
 * Adapts a JavaMail InternetAddress to MailerAddress, returning its address part and its personal
 * name, which JavaMail gives as null when none is set.
 */
package org.taldeTra.email.mailer.impl.javamail;

import javax.mail.internet.InternetAddress;

import org.taldeTra.email.mailer.MailerAddress;

public class MailerAddressImpl
  implements
    MailerAddress
{
  private final InternetAddress _address;




  MailerAddressImpl( InternetAddress address )
  {
    _address = address;
  }




  public String getAddress()
  {
    return _address.getAddress();
  }


  public String getName()
  {
    return _address.getPersonal();
  }
}
