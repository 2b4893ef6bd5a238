package org.taldeTra.email.mailer;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;

import org.taldeTra.email.SettingsAPI;

/**
 * One mail account: creates outgoing messages and message lists, fetches message previews from the
 * server and sends messages. Messages and lists both expose the account that made them.
 */
public interface MailerAccount
{
  public SettingsAPI getSettings();

  public MailerMessageList createMessageList();

  public boolean isReady();

  /**
   * Builds a message from one address string, a subject and body text. MailerAccountImpl takes the
   * string as the single To address.
   */
  public MailerMessage createMessage( String  addresses,
                                      String  subject,
                                      String  content )
    throws
      MailerException;


  /**
   * In MailerAccountImpl at least one of the three address arrays must be non-empty, else
   * MailerException is thrown.
   */
  public MailerMessage createMessage( String[] toAddresses,
                                      String[] ccAddresses,
                                      String[] bccAddresses,
                                      String  subject,
                                      String  content )
    throws
      MailerException;

  /**
   * Same as the five-argument form plus attachments. MailerAccountImpl casts every element of
   * attachmentList to MailerAttachment.
   */
  public MailerMessage createMessage( String[]      toAddresses,
                                      String[]      ccAddresses,
                                      String[]      bccAddresses,
                                      String        subject,
                                      String        content,
                                      ArrayList     attachmentList )
    throws
      MailerException;


  /**
   * Retrieves a MailerMessageList with uid, size, and date for each message on the server.
   *
   * This method requires network access to the remote email server.
   *
   * @return
   *    The MailerMessageList of message previews - message with uid, size and date only.
   *
   * @throws
   *    IOException - possibly due to network errors
   *
   * @throws
   *    MailerException
   */
  public MailerMessageList fetchMessagePreviews()
    throws
      java.io.IOException,
      MailerException;


  /**
   * Retrieves a MailerMessageList with uid, size, and date for each message on the server.
   *
   * This method requires network access to the remote email server.
   *
   * @param incomingList
   *    The MailerMessageList of messages that have already been retrieved.
   *
   * @return
   *    Returns a MailerMessageList of message previews - messages with uid, size and date only.
   *
   * @throws
   *    IOException - possibly due to network errors
   *
   * @throws
   *    MailerException - also if the provided MailerMessageList was not created by this object.
   */
  public MailerMessageList fetchMessagePreviews( MailerMessageList incomingList )
    throws
      java.io.IOException,
      MailerException;


  /**
   * MailerAccountImpl first checks that the message belongs to this account, then returns the same
   * message after sending it.
   */
  public MailerMessage sendMessage( MailerMessage message )
    throws
      MailerException,
      MessagingException,
      IOException;


  /**
   * Sends the next message in the given message list.
   * @param outgoingList
   * @return a MailerMessage object if one was sent and null if all messages have been sent
   * @throws MailerException
   * @throws MessagingException
   */
  public MailerMessage sendNextMessage( MailerMessageList outgoingList )
    throws
      MailerException,
      MessagingException,
      IOException;


  /**
   * Ensures that this object closes any resources held open on behalf of
   * the application.
   *
   * @param aggressive
   *    True if encapsulated resources SHOULD be closed, disregarding
   *    any "expensive to reopen" status.<br>
   *    False if resources should only be closed if NOT flagged as
   *    "expensive to reopen".
   */
  public void close( boolean aggressive )
    throws
      MailerException,
      java.io.IOException;




  /**
   * Dump this object into a string
   */
  public String dump();


  public int getCount();
}
