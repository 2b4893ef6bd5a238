package org.taldeTra.email.mailer.impl.javamail;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.FolderClosedException;
import javax.mail.Header;
import javax.mail.IllegalWriteException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.taldeTra.email.mailer.MailerAccount;
import org.taldeTra.email.mailer.MailerAddress;
import org.taldeTra.email.mailer.MailerAttachment;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.MailerMessage;
import org.taldeTra.email.mailer.MimeUtility;

/**
 * EMail message bean.
 */
public class MailerMessageImpl implements MailerMessage {

  private static final boolean DEBUG = false;

  // ---- Containment Type Members ----

  private final MailerAccountImpl _parent;

  private final Message _message;

  private boolean _isLocal;

  private boolean _isFetched;

  private ArrayList _attachments;

  private String _UID;

  private static final String FILE_SUFFIX_IMELODY = ".imy";

  private static final String FILE_SUFFIX_AMR = ".amr";

  private static final String FILE_SUFFIX_WBMP = ".wbmp";

  private static final String MIMETYPE_IMELODY = "audio/imelody";

  private static final String MIMETYPE_AMR = "audio/amr";

  private static final String MIMETYPE_WBMP = "image/vnd.wap.wbmp";

  /**
   * Cache filled by getPrimaryPart: index 0 holds the text and index 1 its content type. Both are
   * always set together.
   */
  private String[] content = new String[2];

  /**
   * Create a new EmailMessage object framework.
   * 
   * @param account
   *            the owning account
   * @param message
   *            the MessageModel
   * @param uid
   *            the unique id of the message
   */
  MailerMessageImpl(MailerAccount account, Message message, String uid) {
    _parent = (MailerAccountImpl) account;
    _message = message;
    // DEBUG is false, so new messages start as not local.
    _isLocal = DEBUG;
    _isFetched = false;
    _attachments = null;
    _UID = uid;
  }

  /**
   * Get a unique id for this message
   * 
   * @return
   *         the unique id
   */
  public String getUID()
  {
    return _UID;
  }

  /**
   * Get the account containing this mail message.
   * 
   * @return the account implementation class.
   */
  public MailerAccount getAccount() {
    return _parent;
  }

  /**
   * Get the identifier of this MESSAGE.
   * 
   * @return the identifier
   * @throws MailerException
   *                       general error
   */
  public String getId() throws MailerException {
    try {
      String[] msgIdHeader = _message.getHeader("Message-ID");
      // An empty string means there is no Message-ID header. If the header repeats, the first
      // value is used.
      return (null == msgIdHeader || 0 == msgIdHeader.length) ? "" : _message
          .getHeader("Message-ID")[0];
    } catch (MessagingException me) {
      throw new MailerException("Unable to get the message ID", (Exception)me);
    }
  }

  /**
   * Set an indication that this is already local.
   * 
   * @param isLocal
   *            true if this is local send and not send via SMTP
   */
  public void markAsLocal(boolean isLocal) {
    _isLocal = isLocal;
  }

  /**
   * Check if marked as being local.
   * 
   * @return true if this is local send and not send via SMTP
   */
  public boolean isMarkedAsLocal() {
    return _isLocal;
  }

  /**
   * Is the message already fetched from an server.
   * 
   * @return true if the message is downloaded
   */
  public boolean isFetched() {
    return _isFetched;
  }

  /**
   * Is the message complately downloaded from an server.
   * 
   * @return true if the message is downloaded
   */
  public boolean isCompleted() {
    // This is true once listAttachments has run, even if it found no attachments. A fetch with
    // getAttachments false leaves it false.
    return (_attachments != null);
  }

  /**
   * Mark the message as to be deleted when the folder is closed. Note that
   * not all mail protocols support this.
   * 
   * @param state
   *            true if the message should be marked for deletion
   * @exception MailerException
   *                general error
   */
  public void markForDeletion(boolean state) throws MailerException {
    try {
      _message.setFlag(Flags.Flag.DELETED, state);
    } catch (MessagingException me) {
      throw new MailerException("Unable to mark message for (un)deletion", me);
    }
  }

  /**
   * Check if message is marked for deletion. Note that not all mail protocols
   * support this.
   * 
   * @return true (if mark for deleted), false otherwise
   * @exception MailerException
   *                general error
   */
  public boolean isMarkedForDeletion() throws MailerException {
    try {
      return _message.isSet(Flags.Flag.DELETED);
    } catch (MessagingException me) {
      throw new MailerException("Unable to get message for deletion flag", me);
    }
  }

  /**
   * Send the message using the account's sender.
   * 
   * @exception MailerException
   *                general error
   */
  public void send() throws MailerException, MessagingException {
    try {
      // Both exception types are rethrown unchanged, so callers see the sender's own exceptions.
      _parent.getSender().send(_message);
    } catch (MailerException me) {
      throw me;
    } catch (MessagingException me2) {
      throw me2;
    }
  }

  /**
   * Download the contents of the message. This implies getting the size and
   * attachments, if they have not been previously called, and then fetching
   * the message content from the server.
   * <P>
   * 
   * @return the new size of the message
   * @exception MessagingException
   *                problem determining content size
   * @exception MailerException
   *                general error
   */
  public long fetch() throws MessagingException, MailerException, IOException {
    // Opened read-only, and only used to query the free space on the mount named by the
    // net.taldeTra.user.mount property.
    FileConnection fc = (FileConnection) Connector.open(
        "file://" + System.getProperty("net.taldeTra.user.mount")
            + File.separator, Connector.READ);
    // The free space on the user mount is the size limit, so a message at or above that many bytes
    // is left unfetched and 0 is returned.
    try {
      return fetch(true, fc.availableSize());
    } finally {
      fc.close();
    }
  }

  /**
   * Download all or portions of the contents of the message. This involves
   * getting the size and attachments, if they have not been previously called,
   * and then fetching the message from the server.
   * <P>
   * 
   * @param getAttachments
   *            download (unpack) the attachments
   * @param maxFetchSize
   *            Maximum size to download from the server
   * @return the new size of the message, or 0 if nothing was fetched
   * @exception MessagingException
   *                problem determining content size
   * @exception MailerException
   *                general error
   */
  public long fetch(boolean getAttachments, long maxFetchSize)
      throws MessagingException, MailerException, IOException {
    long msgSize = 0;
    try {
      try {
        msgSize = _message.getSize();
      } catch (FolderClosedException fce2) {
        // FolderClosedException is a subclass of MessagingException and must be caught first. Here
        // it becomes an EOFException, which escapes as an IOException and not as a
        // MailerException.
        throw new EOFException("this");
      } catch (MessagingException fce2) {
        msgSize = maxFetchSize;
      } catch (IllegalStateException e) {
        msgSize = maxFetchSize;
      }

      // Returns 0 when the message was already fetched or is at least as large as the limit. If
      // the size could not be read, msgSize equals maxFetchSize, so nothing is fetched at all.
      if (_isFetched || msgSize >= maxFetchSize) {
        if (_isFetched && getAttachments && null == _attachments) {
          listAttachments();
        }
        return 0;
      }

      _parent.getReceiver().fetch(_message);

      if (getAttachments) {
        if (null == _attachments) {
          listAttachments();
        }
      }
      _isFetched = true;
      // The size is read again after the receiver's fetch, so it can differ from the value checked
      // above.
      return _message.getSize();
    } catch (FolderClosedException fce2) {
      throw fce2;
    } catch (MessagingException me) {
      throw new MailerException(me.getMessage(), me);
    }
  }

  /**
   * Get the total time to download all content of this marsage from the server.
   * 
   * @return
   *         the total elapsed time
   */
  public long getElapsedTime() {
    // Always 0; no download time is recorded.
    return 0;
  }

  /**
   * Get the size of the total message including all attachments.
   * 
   * @return int length number of bytes in message
   * @exception MailerException
   *                general error
   */
  public int getSizeBytes() throws MailerException {
    try {
      return _message.getSize();
    } catch (MessagingException me) {
      throw new MailerException("Unable to get message size", me);
    }
  }

  /**
   * Add an attachment. The data should be the attachment size.
   * 
   * @param attachment
   *            the attachment
   * @exception MailerException
   *                general error
   */
  public void addAttachment(MailerAttachment attachment)
      throws MailerException {
    // listAttachments creates the list from the message's own attachments first, if no fetch did.
    listAttachments();
    _attachments.add(attachment);
  }

  /**
   * Get the subject of this mail message.
   * 
   * @return the subject
   * @exception MailerException
   *                general error
   */
  public String getSubject() throws MailerException {
    try {
      String subject = _message.getSubject();
      if (null != subject) {
        byte[] b = _message.getSubject().getBytes();
      }
      return subject;
    } catch (MessagingException me) {
      throw new MailerException("Unable to get subject", me);
    }
  }

  /**
   * Retrieve the date this message was sent.
   * 
   * @return a date object containing the time the message was sent.
   * @exception MailerException
   *                general error
   */
  public Date getSentDate() throws MailerException {
    try {
      return _message.getSentDate();
    } catch (MessagingException me) {
      throw new MailerException("Unable to get sent date", me);
    }
  }

  /**
   * Retrieve the date this message was received.
   * 
   * @return a date object containing the time the message was received.
   * @exception MailerException
   *                general error
   */
  public Date getReceivedDate() throws MailerException {
    try {
      return _message.getReceivedDate();
    } catch (MessagingException me) {
      throw new MailerException("Unable to get received date", me);
    }
  }

  /**
   * Get the originating mail addresses.
   * 
   * @return the array of all the from addresses (NOTE: Sender is not one)
   * @exception MailerException
   *                general error
   */
  public MailerAddress[] getFromAddresses() throws MailerException {
    MailerAddress[] ret = null;
    try {
      Address[] addresses = _message.getFrom();
      // A null from getFrom is turned into an empty array, so callers never receive null.
      if (null != addresses) {
        ret = createMailerAddresses(addresses);
        return ret;
      }

      // Nothing was found
      return new MailerAddress[0];
    } catch (MessagingException me) {
      throw new MailerException("Unable to get FROM addresses", me);
    }
  }

  /**
   * Get the TO mail addresses.
   * 
   * @return an array of all the TO addresses
   *         <p>
   * @exception MailerException
   *                general error
   */
  public MailerAddress[] getToAddresses() throws MailerException {
    try {
      return getAddresses(Message.RecipientType.TO);
    } catch (MessagingException me) {
      throw new MailerException("Unable to get TO addresses", me);
    }
  }

  public MailerAddress[] getCcAddresses() throws MailerException {
    try {
      return getAddresses(Message.RecipientType.CC);
    } catch (MessagingException me) {
      throw new MailerException("Unable to get CC addresses", me);
    }
  }

  public MailerAddress[] getBccAddresses() throws MailerException {
    try {
      return getAddresses(Message.RecipientType.BCC);
    } catch (MessagingException me) {
      throw new MailerException("Unable to get BCC addresses", me);
    }
  }

  public String getText() {
    // If the primary part is not a String, both slots stay null and every call parses the message
    // again.
    if (null == content[0]) {
      getPrimaryPart(content);
    }
    return content[0];
  }

  public String getContentType() {
    if (null == content[1]) {
      getPrimaryPart(content);
    }
    return content[1];
  }

  public MailerAttachment[] getAttachments() throws MailerException {
    if (_attachments == null) {
      return new MailerAttachment[0];
    } else {
      // A copy of the list is returned, so callers cannot change the stored attachments through
      // the array.
      return (MailerAttachment[]) _attachments
          .toArray(new MailerAttachment[_attachments.size()]);
    }
  }

  // ---- Private Methods ----

  private MailerAttachment[] listAttachments() throws MailerException {
    if (_attachments == null) {
      ArrayList v = new ArrayList();
      try {
        Object content = _message.getContent();
        if (content instanceof Multipart) {
          handleMultipart((Multipart) content, v);
        } else {
          // A message that is not multipart is itself passed to handlePart. It becomes an
          // attachment only if its own disposition is attachment or inline.
          handlePart(_message, v);
        }
      } catch (MessagingException me) {
        throw new MailerException("Unable to get attachments", me);
      } catch (IOException ie) {
        throw new MailerException("Unable to get attachments", ie);
      }
      _attachments = v;
    }
    // The same list object is reused once built. Later calls return its current contents without
    // parsing again.
    return (MailerAttachment[]) _attachments
        .toArray(new MailerAttachment[_attachments.size()]);
  }

  private ArrayList handleMultipart(Multipart multipart, ArrayList v)
      throws MailerException, MessagingException, IOException {

    // Attachments are looked for from the second part on
    for (int i = 1; i < multipart.getCount(); i++) {
      handlePart(multipart.getBodyPart(i), v);
    }
    return v;
  }

  private ArrayList handlePart(Part part, ArrayList v)
      throws MailerException, MessagingException, IOException {
    String disposition = null;
    try {
      part.getContentType();
      if (null != part.getFileName()) {
        // The part's file name is replaced with the MimeUtility.getHeaderText result, so
        // getAttachment later sees the rewritten name.
        part.setFileName(MimeUtility.getHeaderText(part.getFileName()));
      }
      disposition = part.getDisposition();
    } catch (IllegalWriteException ie) {
      try {
        disposition = part.getDisposition();
      } catch (MessagingException me) {
        // disposition stays unknown
      }
    } catch (MessagingException me) {
      try {
        disposition = part.getDisposition();
      } catch (MessagingException me2) {
        // disposition stays unknown
      }
    }

    // Non-null disposition means we must have an attachment
    if (disposition != null) {
      // add attachments to the list, depending on the disposition
      if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
        getAttachments(part, v);
      } else if (disposition.equalsIgnoreCase(Part.INLINE)) {
        getAttachments(part, v);
      }
    }
    return v;
  }

  private ArrayList getAttachments(Part p, ArrayList v)
      throws MailerException {
    try {
      if (p instanceof MimeBodyPart) {
        // The sequence number is the list size before the add, so numbers start at 0 and follow
        // the order found. For example, the third attachment gets 2.
        v.add(getAttachment(v.size(), p));
      } else if (p instanceof MimeMessage) {
        v.add(getAttachment(v.size(), p));
      } else if (p instanceof Multipart) {
        Multipart mtp = (Multipart) p;
        for (int i = 0, nparts = mtp.getCount(); i < nparts; ++i) {
          getAttachments(mtp.getBodyPart(i), v);
        }
      } else if (!(p instanceof InputStream)) {
        throw new MailerException("Part type: " + p.getClass().getName()
            + " is not an input stream");
      }
      return v;
    } catch (MessagingException me) {
      throw new MailerException("Unable to get all attachments", me);
    }
  }

  private MailerAttachment getAttachment(int sequenceNumber, Part p)
      throws MailerException {
    MailerAttachment attachment = null;
    try {
      String theMIMEtype = p.getContentType();
      String theName = p.getFileName();
      String theDescription = p.getDescription();
      int theSize = p.getSize();
      int theLineCount = p.getLineCount();
      String theDisposition = p.getDisposition();
      // Always false here; no part is flagged as binary.
      boolean binary = false;
      Object theContent = p.getContent();

      // Some file types get their MIME type from the file suffix
      int theIndex = (theName == null) ? -1 : theName.lastIndexOf('.');
      // Requiring an index above 0 means a name like ".amr" (dot first) or one with no dot (-1)
      // keeps its declared MIME type.
      if (theIndex > 0) {
        // The suffix keeps its dot and is lowercased before the match. For example, "Tune.IMY"
        // gives ".imy" and so "audio/imelody", overriding the part's Content-Type header.
        String ext = theName.substring(theIndex).toLowerCase();

        if (ext.equals(FILE_SUFFIX_IMELODY)) {
          theMIMEtype = MIMETYPE_IMELODY;
        } else if (ext.equals(FILE_SUFFIX_AMR)) {
          theMIMEtype = MIMETYPE_AMR;
        } else if (ext.equals(FILE_SUFFIX_WBMP)) {
          theMIMEtype = MIMETYPE_WBMP;
        }
      }

      attachment = new MailerAttachmentImpl(this, theDescription, theName,
          theSize, theLineCount, theDisposition, binary, theMIMEtype,
          theContent, sequenceNumber);
    } catch (IOException ie) {
      throw new MailerException("Unable to create attachment", ie);
    } catch (MessagingException me) {
      throw new MailerException("Unable to create attachment", me);
    }
    return attachment;
  }

  private void getPrimaryPart(String[] ret) {
    try {
      Object content = _message.getContent();
      String mime = _message.getContentType();

      if (content instanceof Multipart) {
        Part mp = findPrimaryPart((Multipart) content);
        if (null != mp) {
          content = mp.getContent();
          mime = mp.getContentType();
        }
      }

      // Only String content counts as text. Anything else clears both cache slots.
      if (null != content && content instanceof String) {
        ret[0] = (String) content;
        ret[1] = mime;
      } else {
        ret[0] = ret[1] = null;
      }
    } catch (MessagingException e) {
      ret[0] = ret[1] = null;
      System.err.println("Unable to get message text" + e.getMessage());
    } catch (IOException e) {
      ret[0] = ret[1] = null;
      System.err.println("Unable to get message text" + e.getMessage());
    }
  }

  public String dump() {
    StringBuffer sb = new StringBuffer("Message{");
    try {
      sb.append("number=\"" + _message.getMessageNumber() + "\"");
      sb.append(" size=\"" + _message.getSize() + "\"");
      sb.append(" subject=\"" + _message.getSubject() + "\"");
      sb.append(" description=\"" + _message.getDescription() + "\"");
      sb.append(" isExpunged=\"" + _message.isExpunged() + "\"");
      sb.append("\n" + dumpHeaders(_message.getAllHeaders()));
      sb.append("\n" + dumpFlags());
      sb.append("\n");
    } catch (Exception e) {
      // Whatever was appended before the failure is still returned, closed with "}".
      final String msg = "MailerMessageImpl#dump(): caught=" + e + " ("
          + e.getMessage() + ")";
      System.err.println(msg);
    }
    sb.append("}");
    return sb.toString();
  }

  public String dumpHeaders() {
    Enumeration headers = null;
    try {
      headers = _message.getAllHeaders();
    } catch (MessagingException e) {
      // Ignore message
    }
    return dumpHeaders(headers);
  }

  public String dumpContent() {
    StringBuffer sb = new StringBuffer("Content{");
    try {
      DataHandler dh = _message.getDataHandler();
      String name = dh.getName();
      String type = dh.getContentType();
      Object content = dh.getContent();

      sb.append(" name=\"" + name + "\"");
      sb.append(" type=\"" + type + "\"");
      // Plain text is printed as-is. The Part check must come before the MimeMultipart check for
      // nested messages to be dumped as parts.
      if (type.startsWith("text/plain")) {
        sb.append(" content=\"" + content + "\"");
      } else if (content instanceof Part) {
        sb.append(dumpPart((Part) content));
      } else if (content instanceof MimeMultipart) {
        Multipart mp = (Multipart) content;
        for (int i = 0, ni = mp.getCount(); i < ni; ++i) {
          sb.append(dumpPart((MimeBodyPart) mp.getBodyPart(i)));
        }
      } else {
        sb.append(" content=\"" + content + "\"");
      }
    } catch (Exception e) {
      final String msg = "MailerMessageImpl#dumpContent(): caught="
          + e + " (" + e.getMessage() + ")";
      System.err.println(msg);
      e.printStackTrace();
    }
    sb.append(" }");
    return sb.toString();
  }

  private String dumpPart(Part p) {
    StringBuffer sb = new StringBuffer("Part{ (" + p + ")");
    try {
      String type = p.getContentType();
      String name = p.getFileName();
      int size = p.getSize();
      int lines = p.getLineCount();
      String dispo = p.getDisposition();

      sb.append(" type=\"" + type + "\"");
      sb.append(" file-name=\"" + name + "\"");
      sb.append(" size=\"" + size + "\"");
      sb.append(" line-count=\"" + lines + "\"");
      sb.append(" disposition=\"" + dispo + "\"");
      sb.append(" " + dumpHeaders(p.getAllHeaders()));

      DataHandler dh = p.getDataHandler();
      if (null == dh) {
        sb.append(" dataHandler: " + dh);
      } else {
        String dhType = dh.getContentType();
        sb.append(" Content handler: " + dhType);

        ContentType ct = new ContentType(dhType);
        sb.append(" Content type: " + ct);
      }
      sb.append("\n");

      // Parts above 50 * 1024 = 51200 bytes are not loaded. An unknown size (-1) is below the
      // limit, so such parts are loaded.
      if (size > 50 * 1024) {
        sb.append(" content{--Too large for download--}");
      } else {
        Object content = p.getContent();
        if (content instanceof String) {
          sb.append(" content=\"" + (String) content + "\"");
        } else if (content instanceof MimeBodyPart) {
          MimeBodyPart mbp = (MimeBodyPart) content;
          sb.append("[" + dumpPart(mbp) + "] ");
        } else if (content instanceof MimeMessage) {
          MimeMessage mm = (MimeMessage) content;
          sb.append("[" + dumpPart((Part) mm) + "] ");
        } else if (content instanceof Multipart) {
          sb.append(" content{(Multipart) ");
          Multipart mp = (Multipart) content;
          for (int i = 0, ni = mp.getCount(); i < ni; ++i) {
            sb.append("[" + dumpPart(mp.getBodyPart(i)) + "] ");
          }
          sb.append(" }");
        } else if (content instanceof InputStream) {
          sb.append(" content{(InputStream)=\"" + p.getContentType());
          sb.append("\"}");
        } else {
          sb.append("--Unknown type--");
        }
      }
    } catch (Exception e) {
      final String msg = "MailerMessageImpl#dumpContent(): caught="
          + e + " (" + e.getMessage() + ")";
      System.err.println(msg);
    }
    sb.append(" }");
    return sb.toString();
  }

  public String dumpFlags() {
    Flags flags = null;
    StringBuffer sb = new StringBuffer("Flags{");
    try {
      flags = _message.getFlags();
      String[] flagsUser = flags.getUserFlags();
      for (int i = 0; i < flagsUser.length; ++i) {
        sb.append(" user-flag=\"" + flagsUser[i] + "\"");
      }
      Flags.Flag[] flagsSystem = flags.getSystemFlags();
      for (int i = 0; i < flagsSystem.length; ++i) {
        Flags.Flag flag = flagsSystem[i];
        // Identity comparison works because Flags.Flag values are shared constants.
        if (flag == Flags.Flag.ANSWERED)
          sb.append(" system-flag=\"ANSWERED\"");
        else if (flag == Flags.Flag.DELETED)
          sb.append(" system-flag=\"DELETED\"");
        else if (flag == Flags.Flag.DRAFT)
          sb.append(" system-flag=\"DRAFT\"");
        else if (flag == Flags.Flag.FLAGGED)
          sb.append(" system-flag=\"FLAGGED\"");
        else if (flag == Flags.Flag.RECENT)
          sb.append(" system-flag=\"RECENT\"");
        else if (flag == Flags.Flag.SEEN)
          sb.append(" system-flag=\"SEEN\"");
        else if (flag == Flags.Flag.USER)
          sb.append(" system-flag=\"USER\"");
        else
          sb.append(" system-flag=\"--unknown--\"");
      }

    } catch (Exception e) {
    }
    sb.append(" }");
    return sb.toString();
  }

  private String dumpHeaders(Enumeration headers) {
    StringBuffer sb = new StringBuffer("Headers{");
    try {
      Header head = null;
      // If getAllHeaders failed, headers is null. The resulting exception is swallowed and the
      // output is just "Headers{ }".
      while (headers.hasMoreElements()) {
        head = (Header) headers.nextElement();
        sb.append(head.getName() + "=\"" + head.getValue() + "\" ");
      }
    } catch (Exception e) {
    }
    sb.append(" }");
    return sb.toString();
  }

  /**
   * internal method to create an array of mail addresses from an array of
   * generic addresses.
   * 
   * @param addresses
   *            the internet addresses
   * @return the internal class array of mail addresses
   * @exception MailerException
   *                if address are not of the correct type
   */
  private MailerAddress[] createMailerAddresses(Address[] addresses)
      throws MailerException {
    int len = addresses.length;
    MailerAddress[] mailaddresses = new MailerAddress[len];
    for (int i = 0; i < len; i++) {
      if (addresses[i] instanceof InternetAddress) {
        mailaddresses[i] = new MailerAddressImpl((InternetAddress) addresses[i]);
      } else {
        // A single non-Internet address fails the whole call; no partial array is returned.
        throw new MailerException("Address not of internet type");
      }
    }
    return mailaddresses;
  }

  private MailerAddress[] getAddresses(Message.RecipientType type)
      throws MessagingException, MailerException {
    MailerAddress[] ret = null;
    Address[] addresses = _message.getRecipients(type);
    // A null from getRecipients (no recipients of this type) also yields an empty array.
    if (addresses != null) {
      ret = createMailerAddresses(addresses);
    } else {
      ret = new MailerAddress[0]; // none found
    }
    return ret;
  }

  /**
   * Look for the primary text body of a multipart message.
   * 
   * @param multipart
   *            the multipart object to process

   * @exception MessagingException
   *                error processing or getting the part
   * @return the first text part found, or null
   */
  private Part findPrimaryPart(Multipart multipart) throws MessagingException {
    Part part;
    int n = multipart.getCount();

    for (int i = 0; i < n; i++) {
      part = multipart.getBodyPart(i);
      if (part.isMimeType("text/*")) {
        return part; // got it!
      }
      try {
        if (part.isMimeType("multipart/*")) {
          Multipart mp = (Multipart) part.getContent();
          part = findPrimaryPart(mp);
          if (null != part) {
            return part;
          }
        }
      } catch (IOException ie) {
        // A nested multipart whose content cannot be read is skipped, and the search goes on with
        // the next sibling.
        continue;
      }
    }

    // No content parts found...
    return null;
  }

  private void dumpHexBytes(byte[] bytes) {
    char[] h = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f' };
    // Bytes are printed in pairs, with a tab before the first pair and a space before each later
    // one. For example, {0x1f, 0xa0, 0x05} prints "\t1fa0 05".
    for (int j = 0, jmax = bytes.length; j < jmax; j += 2) {
      System.out.print(j > 0 ? ' ' : '\t');
      for (int k = 0; k < 2 && (j + k) < jmax; ++k) {
        byte b = bytes[j + k];
        // Masking with 15 undoes sign extension. For example, byte 0xa0 is -96, -96 >> 4 is -6,
        // and -6 & 15 is 10, which prints 'a'.
        System.out.print(h[(b >> 4) & 15]);
        System.out.print(h[b & 15]);
      }
    }

    System.out.println("");
    System.out.flush();
  }

}
