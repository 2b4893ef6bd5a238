/*
 * Declares a collection of messages tied to one account and addressed by message id strings. It
 * has list-wide operations for deletion and local marks and for sending, plus progress counters in
 * bytes, messages and time for a transfer.
 */
package org.taldeTra.email.mailer;

import java.util.Iterator;
import java.util.Set;

import javax.mail.MessagingException;

public interface MailerMessageList
{
  public MailerAccount  getAccount();
  public int            size();
  /**
   * MailerAccountImpl.sendNextMessage casts each element of this iterator to a String id and
   * passes it to get.
   */
  public Iterator       getMessageIterator();
  public boolean        isOnServer( String messageId );
  public void           truncateUIDMap( Set messageIdFilter );
  public int            getNewCount()
    throws
      MailerException;

  public boolean markForDeletion( String messageId )
    throws
      MailerException;

  public boolean markForDeletion( boolean isDeleted )
    throws
      MailerException;

  public void send()
    throws
      MailerException,
      MessagingException;

  public void markAsLocal( boolean isLocal )
    throws
      MailerException;



  public void add( MailerMessage message) throws MailerException;
  public void remove( MailerMessage message) throws MailerException;
  public MailerMessage get( String messageId) throws MailerException;



  public int  getTotalBytes();
  public int  getBytesSent();
  public int  getBytesRemaining();

  public int  getTotalMessages();
  public int  getMessagesSent();
  public int  getMessagesRemaining();

  public long getTotalTime();
  public long getTimeElapsed();
  public long getTimeRemaining();
}
