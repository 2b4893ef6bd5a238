package org.taldeTra.email.mailer;

import java.io.IOException;
import java.util.Date;

import javax.mail.MessagingException;

/**
 * Mailer API for representing messages.
 */
public interface MailerMessage
{
  /**
   * The account that created this message. MailerAccountImpl.sendMessage rejects a message whose
   * account is another object.
   */
  public MailerAccount getAccount();


  public String getUID();
  public String getId()
    throws MailerException;


  /**
   * Try to send a message.
   *
   * This method may use network resources.
   *
   * @throws MessagingException
   *
   * @throws MailerException
   */
  public void send()
    throws
      MailerException,
      MessagingException;


  public long fetch()
    throws
      MessagingException,
      MailerException,
      IOException;


  /**
   * Both fetch forms declare IOException as well as MessagingException and MailerException, so
   * callers must handle I/O failures too.
   */
  public long fetch( boolean fetchInline, long timeToForceDownload )
    throws
      MessagingException,
      MailerException,
      IOException;


  /**
   * This method sets the flag that indicates that this message
   * is intended for deletion.
   */
  public void markForDeletion( boolean isDeleted )
    throws
      MailerException;


  /**
   * This method provides a way to check whether or not the flag
   * is set which indicates that this message is intended for
   * deletion.
   */
  public boolean isMarkedForDeletion()
    throws MailerException;


  /**
   * This method sets the flag that indicates that this message
   * is to be marked as local or not.
   */
  public void markAsLocal( boolean isLocal );


  /**
   * This method provides a way to check whether or not the flag
   * is set which indicates that this message is to be marked as local
   * or not.
   */
  public boolean isMarkedAsLocal()
    throws
      MailerException;


  public boolean isFetched();
  public boolean isCompleted();


  /**
   * Returns a description of the attachments
   *
   * @return
   *    An array of MailerAttachment objects that describes the attachments
   */
  public MailerAttachment[] getAttachments()
    throws
      MailerException;

  public void addAttachment( MailerAttachment attachment)
    throws
      MailerException;

  public int getSizeBytes()
    throws
      MailerException;

  /**
   * Header accessors declare MailerException, while getText and getContentType declare nothing.
   */
  public String getSubject()
    throws
      MailerException;


  public Date getSentDate()
    throws
      MailerException;

  public Date getReceivedDate()
    throws
      MailerException;


  public MailerAddress[] getFromAddresses()
    throws
      MailerException;

  public MailerAddress[] getToAddresses()
    throws
      MailerException;

  public MailerAddress[] getCcAddresses()
    throws
      MailerException;

  public MailerAddress[] getBccAddresses()
    throws
      MailerException;

  public String getText();
  public String getContentType();


  public long getElapsedTime();


  /**
   * Gives details as to the state of the object in the current
   * context.
   */
  public String dump();

  public String dumpContent();
  public String dumpHeaders();
  public String dumpFlags();
}
