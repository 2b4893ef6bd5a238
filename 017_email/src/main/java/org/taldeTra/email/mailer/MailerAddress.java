package org.taldeTra.email.mailer;

/**
 * Read-only pair of an address and its display name, for senders and recipients alike.
 */
public interface MailerAddress {
  /**
   * @return address of recipient
   */
  public String getAddress();


  /**
   * @return a representative name for the address
   */
  public String getName();
}
