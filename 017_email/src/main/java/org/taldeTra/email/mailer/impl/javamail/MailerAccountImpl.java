/*
 * Builds and drives a mailer account on JavaMail. The constructor creates one Session from the
 * settings' properties and hands it, with the settings and the remote API, to a Sender and a
 * Receiver. Readiness, previews and the count are delegated to the Receiver, and closing goes to
 * both. Messages are built here as MimeMessage objects, plain or multipart with attachments, and
 * wrapped in MailerMessageImpl; sending runs the message's own send. sendMessage and the list form
 * of fetchMessagePreviews first check that their argument belongs to this account, and
 * sendNextMessage keeps an iterator between calls to send a list one message at a time.
 */
package org.taldeTra.email.mailer.impl.javamail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.MailerAccount;
import org.taldeTra.email.mailer.MailerAttachment;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.MailerMessage;
import org.taldeTra.email.mailer.MailerMessageList;

public class MailerAccountImpl
  implements
    MailerAccount
{
  private static final boolean DEBUG = false;

  /**
   * Also supplies the "from" property used for every created message and the properties printed by
   * dump.
   */
  private final SettingsAPI _settings;
  private final Sender      _sender;
  private final Receiver   _receiver;

  /**
   * Iterator over the list last passed to sendNextMessage; it is null before the first call and
   * again once that list is exhausted.
   */
  private Iterator _senditer;

  /** The list that _senditer was taken from. */
  private MailerMessageList _senditerList;



  /**
   * Session.getInstance returns a new Session for each account, and the Sender and Receiver share
   * it. createBaseMessage builds messages on the Receiver's session, and the Receiver also gets a
   * reference to this account.
   */
  public MailerAccountImpl( SettingsAPI config,
                            RemoteAPI        remoteAPI )
  {
    _settings = config;
    Session session = Session.getInstance( _settings.getProperties() );
    _sender = new Sender( session, config, remoteAPI );
    _receiver = new Receiver( session, config, remoteAPI, this );
  }



  /**
   * These accessors are package-private, so only code in this package can reach the Sender and
   * Receiver directly.
   */
  Sender getSender()
  {
    return _sender;
  }


  Receiver getReceiver()
  {
    return _receiver;
  }


  /**
   * Readiness is only what the Receiver's check reports; the Sender is not consulted.
   */
  public boolean isReady()
  {
    return _receiver.check();
  }




  public SettingsAPI getSettings()
  {
    return _settings;
  }


  public MailerMessageList createMessageList()
  {
    return new MailerMessageListImpl( this );
  }


  public MailerMessage createMessage( String toAddrss,
                                      String subject,
                                      String content )
    throws
      MailerException
  {
    // The single address becomes a one-element TO array, and cc and bcc are left unset.
    String[] toAddresses = new String[]{ toAddrss };
    return createMessage( toAddresses, null, null, subject, content );
  }


  public MailerMessage createMessage( String[] toAddresses,
                                      String[] ccAddresses,
                                      String[] bccAddresses,
                                      String subject,
                                      String content )
    throws
      MailerException
  {
    // The plain content goes straight into the message body as UTF-8 text, so no multipart is
    // created.
    Message message = createBaseMessage( toAddresses,
                                         ccAddresses,
                                         bccAddresses,
                                         subject,
                                         content );

    return new MailerMessageImpl( this,
                                  message,
                                  null);
  }


  public MailerMessage createMessage( String[] toAddresses,
                                      String[] ccAddresses,
                                      String[] bccAddresses,
                                      String subject,
                                      String content,
                                      ArrayList attachments )
    throws
      MailerException
  {
    try
    {
      // Content is passed as null so createBaseMessage sets no text body; the text becomes the
      // first part of the multipart built below.
      Message message = createBaseMessage( toAddresses,
                                           ccAddresses,
                                           bccAddresses,
                                           subject,
                                           null );

      // A MimeMultipart built with no argument has subtype "mixed". The UTF-8 text part comes
      // first, then one part per attachment in list order.
      MimeMultipart mixed = new MimeMultipart();

      // Create the main part (text)
      MimeBodyPart textBody = new MimeBodyPart();
      textBody.setText( content, "UTF-8" );
      mixed.addBodyPart( textBody );

      // Add the attachments
      for( Iterator i = attachments.iterator(); i.hasNext(); )
      {
        // attachments must be non-null and hold only MailerAttachment objects; otherwise the
        // iterator call or this cast fails outside the MessagingException handling.
        MailerAttachment a = (MailerAttachment )i.next();

        Object content1 = a.getContent();
        String fileName1 = a.getFileName();
        // The file name is added as a name parameter, so type "image/png" with file "pic" gives
        // image/png; name="pic".
        String type1 = encodeMimeType( a.getType(), fileName1 );

        MimeBodyPart attBody1 = new MimeBodyPart();
        attBody1.setContent( content1, type1  );
        attBody1.setDisposition( "attachment" );
        // Force base64 transfer encoding
        attBody1.setHeader( "Content-Transfer-Encoding", "base64" );
        String attFileName1;

        // A name without a dot gets an extension looked up by the attachment's type, so "pic" of
        // type "image/png" is sent as "pic.png", and an unknown type adds nothing. Any dot, as in
        // "v1.0", keeps the name unchanged.
        if( -1 == fileName1.indexOf( '.' ) )
        {
          ExtensionTable extensions = new ExtensionTable();
          String ext1 = extensions.getExtensionFor( a.getType() );
          attFileName1 = fileName1 + ext1;
        }
        else
        {
          attFileName1 = fileName1;
        }

        // encodeText leaves an all-ASCII name as it is and turns other names into an encoded word.
        // Its UnsupportedEncodingException becomes the file-name MailerException below.
        attBody1.setFileName( MimeUtility.encodeText( attFileName1 ) );
        mixed.addBodyPart( attBody1 );
      }

      message.setContent( mixed );


      return new MailerMessageImpl( this,
                                    message,
                                    null);
    }
    catch( MessagingException ex )
    {
      // Both JavaMail failures are rethrown as MailerException with the original as cause,
      // matching the interface's throws clause.
      throw new MailerException( "Unable to create multipart message", ex );
    }
    catch( UnsupportedEncodingException ex )
    {
      throw new MailerException( "Unable to encode the file name of attachment", ex );
    }
  }


  // Helper method for creating MIME type
  private String encodeMimeType( String type,
                                 String name )
  {
    // A null name returns the bare type; any other name is copied between the quotes without
    // escaping.
    if( name == null ){ return type; }
    // The capacity is only a size hint. The characters added besides type and name are the
    // semicolon, the space, name= and two quotes, 9 in total, so 10 leaves one spare.
    StringBuffer sb = new StringBuffer( type.length()
        + name.length() + 10 );
    sb.append( type );
    sb.append( "; name=\"" );
    sb.append( name );
    sb.append( '"' );
    return sb.toString();
  }


  /**
   * Maps a MIME type to a file extension through a flat array of type and extension pairs, and a
   * new table is built for each attachment name without a dot. binarySearch needs the types in
   * ascending String.compareTo order, so a new pair must go at its sorted place or lookups near it
   * can fail.
   */
  private class ExtensionTable
  {
    // Pairs of MIME type and file extension, sorted by MIME type
    // so that the table can be binary searched.
    private final String[] MIME_MAP =
      {
        "application/java-archive",                     "jar",
        "application/java-vm",                          "class",
        "application/octet-stream",                     "bin",
        "application/oda",                              "oda",
        "application/pdf",                              "pdf",
        "application/postscript",                      "ps",
        "application/sdp",                              "sdp",
        "application/smil",                             "smil",
        "application/vnd.taldetra.backup",                "sbak",
        "application/vnd.taldetra.collection",            "sic",
        "application/vnd.taldetra.theme",                 "sjt",
        "application/x-bcpio",                          "bcpio",
        "application/x-cpio",                           "cpio",
        "application/x-dvi",                            "dvi",
        "application/x-gtar",                           "gtar",
        "application/x-hdf",                            "hdf",
        "application/x-java-jnlp-file",                 "jnlp",
        "application/x-latex",                          "latex",
        "application/x-netcdf",                         "cdf",
        "application/x-shar",                           "shar",
        "application/x-sv4cpio",                        "sv4cpio",
        "application/x-sv4crc",                         "sv4crc",
        "application/x-tar",                            "tar",
        "application/x-tex",                            "tex",
        "application/x-texinfo",                        "texinfo",
        "application/x-troff",                          "roff",
        "application/x-troff-man",                      "man",
        "application/x-troff-me",                       "me",
        "application/x-troff-ms",                       "ms",
        "application/x-ustar",                          "ustar",
        "application/x-wais-source",                    "wsrc",
        "application/xhtml+xml",                        "xhtml",
        "application/xml",                              "xml",
        "application/zip",                              "zip",
        "audio/3gpp",                                   "3gp",
        "audio/amr",                                    "amr",
        "audio/basic",                                  "au",
        "audio/midi",                                   "midi",
        "audio/mpeg",                                   "mp3",
        "audio/x-aiff",                                 "aiff",
        "audio/x-mpegurl",                              "m3u",
        "audio/x-tone-seq",                             "jts",
        "audio/x-wav",                                  "wav",
        "image/gif",                                    "gif",
        "image/ief",                                    "ief",
        "image/jpeg",                                   "jpeg",
        "image/png",                                    "png",
        "image/tiff",                                   "tiff",
        "image/vnd.wap.wbmp",                           "wbmp",
        "image/x-cmu-rast",                             "ras",
        "image/x-portable-anymap",                      "pnm",
        "image/x-portable-bitmap",                      "pbm",
        "image/x-portable-graymap",                     "pgm",
        "image/x-portable-pixmap",                      "ppm",
        "image/x-rgb",                                  "rgb",
        "image/x-xbitmap",                              "xbm",
        "image/x-xwindowdump",                          "xwd",
        "message/rfc822",                               "mime",
        "text/html",                                    "html",
        "text/plain",                                   "txt",
        "text/tab-separated-values",                    "tsv",
        "text/vnd.sun.j2me.app-descriptor",             "jad",
        "text/x-setext",                                "etx",
        "text/x-vcalendar",                             "vcs",
        "text/x-vcard",                                 "vcf",
        "text/x-vmsg",                                  "vmg",
        "text/x-vnote",                                 "vnt",
        "video/3gpp",                                   "3gp",
        "video/mp4v-es",                                "mp4",
        "video/mpeg",                                   "mpeg",
        "video/quicktime",                              "mov",
        "video/x-msvideo",                              "avi",
        "video/x-sgi-movie",                            "mv"
      };


    ExtensionTable()
    {
    }


    /**
     * Returns the extension with a leading dot, so "image/png" gives ".png". Matching is exact and
     * case-sensitive, so "IMAGE/PNG" or a type with parameters is not found; in that case a line
     * goes to standard error and "" is returned.
     */
    public String getExtensionFor( String mimeType )
    {
      String s = null;
      int indx = binarySearch( mimeType, MIME_MAP );

      if( -1 == indx )
      {
        System.err.println( "cannot find entry for: \"" + mimeType + "\"" );
        s = "";
      }
      else
      {
        // The extension is the element right after the matched type.
        s = "." + MIME_MAP[indx + 1];
      }

      return s;
    }


    private int binarySearch( String target,
                              String[] table )
    {
      // Searches only the even indexes, where the types are, and returns the matching even index
      // or -1.
      int result = -1;
      int low = 0;
      int high = table.length - 1;

      while( low <= high )
      {
        // low stays even because it starts at 0 and only becomes mid + 2 for an even mid, so an
        // odd mid rounded down is still at least low. For example, with low 0 and high 3, mid 1
        // becomes 0.
        int mid = (low + high) >> 1;

        if( mid % 2 != 0)
        {
          // Align to the even index of a MIME type entry
          --mid;
        }

        int c = table[mid].compareTo( target );

        if( c < 0 )
        {
          low = mid + 2; // search the upper half
        }
        else if( c > 0 )
        {
          high = mid - 2; // search the lower half
        }
        else
        {
          result = mid; // desired element was found
          break;
        }
      }

      return result;
    }
  }


  /**
   * The receiver closes before the sender. The sender is closed even if the receiver's close
   * throws.
   */
  public void close( boolean aggressive )
    throws
      java.io.IOException,
      MailerException
  {
    // The aggressive flag goes only to the Receiver; the Sender's close takes no argument. If both
    // closes throw, the exception from the Sender's close is the one that propagates.
    try
    {
      // Close Receiver
      _receiver.close( aggressive );
    }
    finally
    {
      // Close Sender
      _sender.close();
    }
  }


  /**
   * Shows only the settings' properties. Any exception while reading them is swallowed, so the
   * result is at least "Account{ Settings}".
   */
  public String dump()
  {
    StringBuffer b = new StringBuffer();

    b.append( "Account{" );

    b.append( " Settings" );
    try{ b.append( _settings.getProperties().toString()); }
    catch( Exception ex ){}
    b.append( '}' );

    return b.toString();
  }


  /**
   * Both overloads compare accounts by identity, so an argument tied to another account object is
   * rejected even if that account has the same settings.
   */
  private void checkParentage( MailerMessage message )
    throws
      MailerException
  {
    if( message.getAccount() != this )
    {
      throw new MailerException( "Message does not belong to account" );
    }
  }

  private void checkParentage( MailerMessageList messageList )
    throws
      MailerException
  {
    if( messageList.getAccount() != this )
    {
      throw new MailerException( "Message List does not belong to account" );
    }
  }

  /**
   * Sets the sender, recipients, Date header and subject, and a UTF-8 text body when content is
   * non-null. A null or empty array counts as no addresses, and at least one of the three lists
   * must have some, or MailerException is thrown.
   */
  private Message createBaseMessage( String[] toAddresses,
                                     String[] ccAddresses,
                                     String[] bccAddresses,
                                     String subject,
                                     String content )
    throws
      MailerException
  {
    try
    {
      MimeMessage m = new MimeMessage( _receiver.getSession() );
      String from = _settings.getProperty( "from" );
      // InternetAddress throws AddressException, a MessagingException, on a malformed address, so
      // a bad from setting or recipient ends in the "Unable to create message" MailerException.
      InternetAddress fromAddr = new InternetAddress( from );
      m.setFrom( fromAddr );

      if(( !(( toAddresses == null ) || ( toAddresses.length == 0 )))
       || ( !(( ccAddresses == null ) || ( ccAddresses.length == 0 )))
       || ( !(( bccAddresses == null ) || ( bccAddresses.length == 0 ))))
      {
        {
          // To addresses
          {
            // TO is always set, from an empty array when only cc or bcc addresses were given.
            int l = ( toAddresses == null) ? 0 : toAddresses.length;
            InternetAddress[] a = new InternetAddress[l];

            for( int i = 0; i < l; i++ )
            {
              a[i] = new InternetAddress( toAddresses[i] );
            }

            m.setRecipients( Message.RecipientType.TO,
                             a );
          }


          // Cc addresses
          if( ccAddresses != null )
          {
            int l = ( ccAddresses == null) ? 0 : ccAddresses.length;
            InternetAddress[] a = new InternetAddress[l];

            for( int i = 0; i < l; i++ )
            {
              a[i] = new InternetAddress( ccAddresses[i] );
            }

            m.setRecipients( Message.RecipientType.CC,
                             a );
          }


          // Bcc addresses
          if( bccAddresses != null )
          {
            int l = ( bccAddresses == null) ? 0 : bccAddresses.length;
            InternetAddress[] a = new InternetAddress[l];

            for( int i = 0; i < l; i++ )
            {
              a[i] = new InternetAddress( bccAddresses[i] );
            }

            m.setRecipients( Message.RecipientType.BCC,
                             a );
          }
        }
      }
      else
      {
        throw new MailerException( "Unable to create a message"
            + " - need a recipient address" );
      }


      // The Date header records when the message was built.
      Date sentDate = new Date( System.currentTimeMillis() );
      m.setSentDate( sentDate );
      // The subject is set with UTF-8 as its charset for any non-ASCII text.
      m.setSubject( subject, "UTF-8" );

      // The body is left unset for a null content, which the attachment variant uses so it can add
      // its own multipart body.
      if( null != content )
      {
        m.setText( content, "UTF-8" );
      }

      return m;
    }
    catch( MessagingException ex )
    {
      throw new MailerException( "Unable to create message", ex );
    }
  }


  public MailerMessageList fetchMessagePreviews()
    throws
      java.io.IOException,
      MailerException
  {
    return _receiver.fetchPreviews();
  }



  public MailerMessageList fetchMessagePreviews( MailerMessageList messages )
    throws
      MailerException,
      java.io.IOException
  {
    // After the ownership check, the result comes from the same _receiver.fetchPreviews() call as
    // the no-argument form.
    checkParentage( messages );
    return _receiver.fetchPreviews();
  }


  public MailerMessage sendMessage( MailerMessage m )
    throws
      MailerException,
      MessagingException
  {
    // Only a message created for this account is sent, and the same object is returned after its
    // own send has run.
    checkParentage( m );

    m.send();
    return m;

  }


  /**
   * Not synchronized, so concurrent calls share _senditer. A new iterator is taken when none is
   * held or when a different list is passed.
   */
  public MailerMessage sendNextMessage( MailerMessageList messages )
    throws
      MailerException,
      MessagingException
  {
    MailerMessage m = null;

    // Passing the same list again continues where the last call stopped. Switching to another list
    // and back starts the first list over.
    if( _senditer == null || _senditerList != messages){ _senditer = messages.getMessageIterator(); _senditerList = messages; }

    if( _senditer.hasNext())
    {
      // The iterator yields message ids, and each message is looked up by its id.
      m = messages.get(( String )_senditer.next());
    }
    else
    {
      // Clearing the iterator makes this call return null and lets the next call with the same
      // list start again from its first message.
      _senditer = null;
    }

    if( m != null )
    {
      // The iterator has already moved on, so if send throws, the next call continues with the
      // following message.
      m.send();
    }

    return m;
  }


  public int getCount()
  {
    return _receiver.getCount();
  }
}
