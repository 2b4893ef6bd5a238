package org.taldeTra.email.api.mailer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.contentsink.ContentSink;
import net.taldeTra.svc.contentsink.ContentSinkException;
import net.taldeTra.svc.contentsink.NoSinkException;

import org.taldeTra.basickit.info.SupportedContentType;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailFolderPK;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.EmailPK;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.mailer.MailerAttachment;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.OutOfSpaceMailerException;

public final class InfoSvcAccessor {

    private static final String FOLDER_NAME_NONE = "-no-folder-";
    private static final String FOLDER_NAME_INBOX = "emailfolder.inbox.title";
    private static final String FOLDER_NAME_OUTBOX = "emailfolder.outbox.title";
    private static final String FOLDER_NAME_DRAFTS = "emailfolder.drafts.title";
    private static final String FOLDER_NAME_SENT = "emailfolder.sent.title";
    private static final String FOLDER_NAME_OTHER = "emailfolder.saved.title";
    private static final String FOLDER_NAME_TRASH = "emailfolder.trash.title";

    private static final String MIMETYPE_EMAIL = "message/vnd.taldetra.email";
    private static final String MIMETYPE_EMAIL_SUMMARY = "message/vnd.taldetra.email-summary";
	
    private static final String ATTRIBUTE_NAME_FOLDER = "folder";
    private static final String ATTRIBUTE_NAME_ISREAD = "is-read";
    private static final String ATTRIBUTE_NAME_ISDOWNLOADED = "is-downloaded";
    private static final String ATTRIBUTE_NAME_NUMATTACHMENTS = "attachements-count";
    private static final String ATTRIBUTE_NAME_HASATTACHMENTS = "has-attachments";
    private static final String ATTRIBUTE_NAME_SIZE = "size";
    public static final String	ATTRIBUTE_NAME_MAILID = "mail-id";
    private static final String ATTRIBUTE_NAME_SUBJECT = "name";
    private static final String ATTRIBUTE_NAME_DTM = "dtm";
    private static final String ATTRIBUTE_NAME_FROM = "from";
    private static final String ATTRIBUTE_NAME_TO = "to";

    private static final String READ_COUNT_POSTFIX = "Read";
    private static final String UNREAD_COUNT_POSTFIX = "Unread";

    private Handle summaryHandle;

    private static InfoSvcAccessor _instance;
    private static Object _syncObject;
    private final InformationService _infoSvc;
    /**
     * This maps a mail id to its handle's URI. An entry is only a shortcut; lookups fall back to a
     * search when it is missing.
     */
    private final HashMap _cache;
    private static int _nextEmailUID;

    private static final boolean DEBUG = false;

    private InfoSvcAccessor () {
	_syncObject = new Object ();
	_nextEmailUID = 1;
	_infoSvc = getInfoSvc ();
	_cache = new HashMap ();
    }

    /**
     * The instance is created on the first call, and the constructor also sets up the id counter
     * used by generateNewEmailPK.
     */
    static InfoSvcAccessor getInstance () {
	if (_instance == null) {
	    _instance = new InfoSvcAccessor ();
	}

	return _instance;
    }

    /**
     * Clearing "hidden" makes the attachment visible in the UI. use() is called only when the mark
     * was present, so a repeat call changes nothing.
     */
    public void exportAttachment (EmailAttachment attachment) throws InformationServiceException, URISyntaxException {
	URI uri = attachment.getURI ();
	Handle handle = _infoSvc.getHandle (uri.toString ());
	if (handle.getAttribute ("hidden") != null) {
	    handle.putAttribute ("hidden", null);
	    handle.use ();
	}
    }
	
    Object retrieveAttachmentData (String uri) throws MailerException {
	Object data = null;
	try {
	    Handle handle = _infoSvc.getHandle (uri);

	    if (handle != null) { data = retrieveAttachmentData (handle); }
	}
	catch (URISyntaxException e) {
	    throw new MailerException ("Unable to find or retrieve data for email attachment (" + uri + ')', e);
	}
	catch (InformationServiceException e) {
	    throw new MailerException ("Unable to find or retrieve data for email attachment (" + uri + ')', e);
	}

	return data;
    }
	
    private Object retrieveAttachmentData (Handle handle) throws MailerException {
	try {
	    return handle.getTypedObject (InputStream.class);
	}
	catch (InformationServiceException e) {
	    throw new MailerException ("Unable to retrieve email attachment data", e);
	}
    }
	
    /**
     * Mail ids from the inbox, other and trash folders; the set drops duplicates.
     */
    public Set getInboxUIDs () throws InformationServiceException, IOException {
	HashSet uids = new HashSet ();
	getMailboxUIDs (uids, EmailFolder.INBOX);
	getMailboxUIDs (uids, EmailFolder.OTHER);
	getMailboxUIDs (uids, EmailFolder.TRASH);
	return uids;
    }
	
    private void getMailboxUIDs (Set uids, EmailFolder.FolderType type) throws InformationServiceException, IOException {
	EmailFolder folder = getFolder (type);
	Email [] emails = findEmails (folder.getPK ());
	for (int i = 0; i < emails.length; ++i) {
	    uids.add (((EmailPKImpl) emails [i].getPK ()).getMailId ());
	}
    }
	
    EmailFolder [] getFolders () throws InformationServiceException {
	Handle h = getFolderSummaryHandle ();
	EmailFolder inbox = getFolder (h, EmailFolder.INBOX);
	EmailFolder outbox = getFolder (h, EmailFolder.OUTBOX);
	EmailFolder drafts = getFolder (h, EmailFolder.DRAFTS);
	EmailFolder sent = getFolder (h, EmailFolder.SENT);
	EmailFolder other = getFolder (h, EmailFolder.OTHER);
		
	// Trash is not among these. The order is inbox, outbox, drafts, sent, other.
	return new EmailFolder [] { inbox, outbox, drafts, sent, other };
    }
	
    public EmailFolder getFolder (EmailFolder.FolderType type) throws InformationServiceException {
	return getFolder (getFolderSummaryHandle (), type);
    }
	
    private EmailFolder getFolder (Handle h, EmailFolder.FolderType type) throws InformationServiceException {
	String folderName = getFolderName (type);
	EmailFolderPKImpl pk = new EmailFolderPKImpl (folderName);
	// Count attributes are named by folder name plus suffix, e.g. "emailfolder.inbox.titleRead"; a
	// missing one counts as 0.
	String readAttr = folderName + READ_COUNT_POSTFIX;
	String unreadAttr = folderName + UNREAD_COUNT_POSTFIX;

	int readCount = getInt (h, readAttr);
	int unreadCount = getInt (h, unreadAttr);
		
	return new EmailFolder (pk, folderName, type, readCount, unreadCount);
    }
	
    /**
     * Each entry is read in full, and its URI is cached under its mail id so later lookups skip
     * the search.
     */
    Email [] findEmails (EmailFolderPK folderPK) throws InformationServiceException, IOException {
	EmailFolderPKImpl pk = (EmailFolderPKImpl) folderPK;
	final String folderId = pk.getFolderId ();
			
	Collection c = findFolderEntries (folderId, null);
	final ArrayList al = new ArrayList (c.size ());
		
	Iterator it = c.iterator ();
	while (it.hasNext ()) {
	    Tuple entry = (Tuple) it.next ();
	    Handle handle = entry.getHandle ();
	    Email email  = retrieveEmail (handle);
	    al.add (email);
	    addToCache (handle);
	}
		
	return (Email[]) al.toArray (new Email [al.size ()]);
    }

    EmailSummary [] findEmailSummaries (EmailFolderPK folderPK) throws InformationServiceException, IOException {
	EmailFolderPKImpl pk = (EmailFolderPKImpl) folderPK;
	final String folderId = pk.getFolderId ();

	Collection c = findFolderEntries (folderId, null);
        final List al = new ArrayList (c.size ());

        Iterator it = c.iterator ();
        while (it.hasNext ()) {
            Tuple entry = (Tuple) it.next ();
            Handle handle = entry.getHandle ();
            Email email  = retrieveEmail (handle);
            EmailSummary emailSummary = email.getEmailSummary();
            al.add(emailSummary);
            addToCache (handle);
        }

        return (EmailSummary[]) al.toArray (new EmailSummary [al.size ()]);
    }
	
    public void moveEmail (EmailPKImpl pk, EmailFolder dstFolder) throws EmailNotFoundException, InformationServiceException {
	final String mailId = pk.getMailId ();
	Handle handle = getHandle (mailId);
	final String folderName = getFolderName (dstFolder.getType ());
	updateHandle (handle, folderName);
    }

    public void moveEmail (EmailSummary[] emailSummaries, EmailFolder dstFolder){
        Handle inboxSummary = null;
	try {
	    final int numEmails = emailSummaries.length;
	    Handle emailHandle = null;
            Map emailAttrs = new HashMap(10);
            inboxSummary = getFolderSummaryHandle ();
            // Only attributes whose names start with "email" are copied, and every folder count
            // does, e.g. "emailfolder.inbox.titleUnread". All counts for this batch change in this
            // map and are written back once, below.
            for (Iterator iterator = inboxSummary.getAttributeKeys (); iterator.hasNext ();){
                Object property = iterator.next();
                if (null != property  && ((String)property).startsWith ("email")) {
                    emailAttrs.put(property, inboxSummary.getAttribute ((String)property));
                }
            }

            final String folderName = getFolderName (dstFolder.getType ());
	    // The loop checks this flag before each email. close() sets it to FALSE, which stops the
	    // batch after the email in progress. Emails moved so far stay moved, and their counts are
	    // still written below.
	    inAllDeleteTransaction = Boolean.TRUE;
            for (int i = 0; i < numEmails && inAllDeleteTransaction.equals(Boolean.TRUE); ++i) {
		try {
		    // This locks the shared Boolean.TRUE instance, which close() also locks while the flag
		    // is TRUE.
		    synchronized(inAllDeleteTransaction) {
			// An email that cannot be found or read is skipped, and its folder counts are left
			// unchanged.
			Email email = getEmail (emailSummaries [i].getPK ());
			EmailPKImpl emailPK = (EmailPKImpl) email.getPK ();
			/* Get the current email handle from the cache */
			emailHandle = getHandle (emailPK.getMailId ());
                        updateHandle (emailAttrs, emailHandle, folderName);
                        // Listeners get counts from the map after each email, before anything
                        // reaches the summary handle.
                        notifyAll(emailAttrs,"update");
		    }
		}catch(EmailNotFoundException enf){
		}catch (IOException  ioe){
		}

	    }
	    // Counts reach the summary handle only here, once per batch. Each email's folder attribute
	    // was already written inside the loop.
	    inboxSummary.putAttributes (emailAttrs);

            notifyAll(emailAttrs,"complete");
	}catch(InformationServiceException ise){
	    System.err.println("InfoSvcAccessor: " + ise.getMessage());
	    ise.printStackTrace();
	}finally {
	    inAllDeleteTransaction = Boolean.FALSE;
	}
    }
	
    /**
     * Order matters here: the decrement reads the old folder attribute and the increment reads the
     * new one. Example: moving an unread email from inbox to trash lowers
     * "emailfolder.inbox.titleUnread" by 1 and raises "emailfolder.trash.titleUnread" by 1.
     */
    private void updateHandle (Handle handle, String folderName) throws InformationServiceException {
	/* Update the in folder emails count and decrement */
	decEmailCountFor (handle);
	handle.putAttribute (ATTRIBUTE_NAME_FOLDER, folderName);
	/* Update the in folder emails count and increment */
	incEmailCountFor (handle);
    }

    private void updateHandle (Map attrs, Handle handle, String folderName) throws InformationServiceException {
        /* Update the in folder emails count and decrement */
        decEmailCountFor (attrs, handle);
        handle.putAttribute (ATTRIBUTE_NAME_FOLDER, folderName);
        /* Update the in folder emails count and increment */
        incEmailCountFor (attrs, handle);
    }

    void saveEmail (Email email, EmailFolder.FolderType folderType) throws MailerException {
	final String folderName = getFolderName (folderType);
	saveEmail (email, folderName);
    }
	
    boolean saveAttachment (MailerAttachment mailerAttachment) throws MailerException {
	boolean result = false;
	InputStream is = null;
	try {
	    // Only InputStream and String content is stored. For any other content nothing is stored
	    // and false is returned. A String becomes bytes in the platform default charset.
	    Object content = mailerAttachment.getContent ();
	    if (content instanceof InputStream) {
		is = (InputStream) content;
	    }
	    else if (content instanceof String) {
		is = new ByteArrayInputStream (((String) content).getBytes ());
	    }

	    if (is != null) {
		Handle [] handles = null;
		try {
                    handles = storeData (mailerAttachment.getShortName (), mailerAttachment.getType (), is);
		}
		finally {
		    // The stream is closed even when storing fails, including a stream supplied by the
		    // attachment.
		    is.close ();
		}
                mailerAttachment.setHandles (handles);
		result = true;
	    }
	}
	catch (InformationServiceException e) {
	    throw new MailerException ("Unable to save attachment " + mailerAttachment + "", e);
	}
	catch (ContentSinkException e) {
	    throw new MailerException (e.getMessage (), e);
	}
	catch (URISyntaxException e) {
	    throw new MailerException (e.getMessage (), e);
	}
	catch (IOException e) {
	    throw new MailerException (e.getMessage (), e);
	}
		
	return result;
    }
	
    Email getEmail (EmailPK emailPK) throws IOException, InformationServiceException, EmailNotFoundException {
	EmailPKImpl pk = (EmailPKImpl) emailPK;
	String mailId = pk.getMailId ();
	Handle handle = getHandle (mailId);
	Email email  = handle != null ? retrieveEmail (handle) : null;
		
	return email;
    }
	
    void deleteEmail (EmailPK emailPK, boolean deleteAttachments) throws MailerException, IOException {
	String mailId = null;
	try {
	    EmailPKImpl pk = (EmailPKImpl) emailPK;
	    mailId = pk.getMailId ();
	    Handle handle = getHandle (mailId);
	    if(handle == null) {
		throw new MailerException ("Email not found");
	    }
		
	    /* Delete the attachments before the email itself */
	    if (deleteAttachments) {
		// Attachment data is removed while the email can still be read to list it. A failure on
		// one attachment is printed, and the remaining attachments are still removed.
		Set attachments = getEmail (emailPK).getAttachments ();
		Iterator it = attachments.iterator ();
		while (it.hasNext ()) {
		    EmailAttachment attachment = (EmailAttachment) it.next ();
		    try {
			Handle data_handle = _infoSvc.getHandle (attachment.getURI ().toString ());
			if (data_handle != null) {
			    data_handle.remove ();
			}
		    } catch (InformationServiceException e) {
			e.printStackTrace ();
		    }
		}
	    }
		
	    /* Update the in folder emails count */
	    decEmailCountFor (handle);
	    // The count is decreased before remove(), since decEmailCountFor reads the folder and
	    // is-read attributes from this handle.
	    handle.remove ();
	    removeFromCache (mailId);
	}
	catch (URISyntaxException e) {
	    throw new MailerException ("Unable to obtain email (" + mailId + ')', e);
	}
	catch (InformationServiceException e) {
	    throw new MailerException ("Unable to obtain email (" + mailId + ')', e);
	}
	catch (EmailNotFoundException e) {
	    throw new MailerException ("Unable to obtain email (" + mailId + ')', e);
	}
    }
	
    void updateEmail (EmailPK emailPK, Email email) throws URISyntaxException, EmailNotFoundException, InformationServiceException, MailerException {
	EmailPKImpl pk = (EmailPKImpl) emailPK;
	String mailId = pk.getMailId ();
	String uri = (String) _cache.get (mailId);
		
	Handle handle = uri == null ? findHandle (mailId) : _infoSvc.getHandle (uri);
		
	if (handle == null) {
	    throw new EmailNotFoundException ("Email not found" + emailPK);
	}
		
	// folderName is null, so the email keeps its folder.
	updateHandle (handle, email, null);
    }

    /**
     * Only a value equal to "true", ignoring case, counts as read; a missing attribute means
     * unread.
     */
    private static boolean hasBeenRead (Handle handle) throws InformationServiceException {
	String isRead = handle.getAttribute (ATTRIBUTE_NAME_ISREAD);
	/* return 'true' if isRead == "true" */
	return (Boolean.valueOf (isRead)).booleanValue ();
    }
	
    /**
     * This scans every stored email and caches the URI of the first one whose mail-id matches. It
     * returns null when none matches.
     */
    private Handle findHandle (String mailId) throws InformationServiceException {
	Collection c = _infoSvc.getResultSet (MIMETYPE_EMAIL);

	Iterator it = c.iterator ();
	while (it.hasNext ()) {
	    Tuple entry = (Tuple) it.next ();
	    Handle handle = entry.getHandle ();
	    String uid = handle.getAttribute (ATTRIBUTE_NAME_MAILID);
	    if (uid.equals (mailId)) {
		String uri = handle.getURI ();
		_cache.put (mailId, uri);
		return handle;
	    }
	}

	return null;
    }

    /**
     * Unknown types throw IllegalStateException. "-no-folder-" is never returned here.
     */
    public static String getFolderName (EmailFolder.FolderType type) {
	String ret;
	if (type == EmailFolder.INBOX) { ret = FOLDER_NAME_INBOX; }
	else if (type == EmailFolder.OUTBOX) { ret = FOLDER_NAME_OUTBOX; }
	else if (type == EmailFolder.DRAFTS) { ret = FOLDER_NAME_DRAFTS; }
	else if (type == EmailFolder.SENT) { ret = FOLDER_NAME_SENT; }
	else if (type == EmailFolder.OTHER) { ret = FOLDER_NAME_OTHER; }
	else if (type == EmailFolder.TRASH) { ret = FOLDER_NAME_TRASH; }
	else { throw new IllegalStateException ("unknown folder: " + type); }

	return ret;
    }
	
    void saveEmail (Email email, String folderName) throws MailerException {
	String mailId = null;
		
	try {
	    EmailPKImpl pk = (EmailPKImpl) email.getPK ();
	    mailId = pk.getMailId ();
	    Handle handle = createHandleAndStore (email, folderName);
	    addToCache (handle);
	}
	catch (InformationServiceException e) {
	    throw new MailerException ("Unable to save email (" + mailId + ')', e);
	}
    }
	
    private Handle createHandleAndStore (Email email, String folderName) throws MailerException {
	Handle handle = null;
	try {
			
	    //Build the properties as needed by InformationService
	    String mailId = ((EmailPKImpl) email.getPK ()).getMailId ();
            // A null subject is stored as "" and a null date as "0". To addresses are joined with
            // ", ", e.g. "first, second". From is left out when it has no address.
            Properties props = new Properties ();
	    props.put (ATTRIBUTE_NAME_MAILID, mailId);
	    if (folderName != null) {
		props.put (ATTRIBUTE_NAME_FOLDER, folderName);
	    }
	    props.put (ATTRIBUTE_NAME_ISREAD, email.hasBeenRead () ? "true" : "false");
	    props.put (ATTRIBUTE_NAME_ISDOWNLOADED, email.isEmailDownloaded () ? "true" : "false");
	    int numAtt = email.getNumAttachments ();
	    props.put (ATTRIBUTE_NAME_NUMATTACHMENTS, Integer.toString (numAtt));
	    props.put (ATTRIBUTE_NAME_HASATTACHMENTS, numAtt > 0 ? "true" : "false");
	    props.put (ATTRIBUTE_NAME_SIZE, Integer.toString (email.getSizeInBytes ()));
	    final String subject = email.getSubject ();
	    props.put (ATTRIBUTE_NAME_SUBJECT, subject != null ? subject : ""); 
	    final Date dtm = email.getDtm ();
	    if (null != dtm) { 
		props.put (ATTRIBUTE_NAME_DTM, Long.toString (dtm.getTime ()));
	    }
	    else {
		props.put (ATTRIBUTE_NAME_DTM, Long.toString (new Date (0L).getTime ()));
	    }
	    EmailAddress fromPerson = email.getFrom ();
	    if (fromPerson != null) {
                final String fromAddress = fromPerson.getEmailAddress ();
                if (null != fromAddress) {
                    props.put (ATTRIBUTE_NAME_FROM, fromAddress);
                }
	    }
	    Set toPerson = email.getTo ();
			
	    if (toPerson != null) {
		StringBuffer buffer = new StringBuffer (30);
		Iterator it = toPerson.iterator ();
		boolean isfirst = true;
		while (it.hasNext ()) {
		    if (isfirst) {
			isfirst = false;
		    }
		    else {
			buffer.append (", ");
		    }
								
		    buffer.append (((EmailAddress) it.next ()).getEmailAddress ());
		}

		props.put (ATTRIBUTE_NAME_TO, buffer.toString ());
	    }

	    handle = _infoSvc.create (MIMETYPE_EMAIL, 2, props);
		
	    if (handle != null) {
		// The folder count is raised only after the email has been written. An IOException during
		// the write propagates before the count changes.
		OutputStream os = (OutputStream) handle.getTypedObject (OutputStream.class);
		ObjectOutputStream oos = new ObjectOutputStream (os);
		oos.writeObject (email);
		os.close ();
				
		/* Update the in folder emails count */
		incEmailCountFor (handle);
	    }
	    else {
		throw new MailerException ("Unable to save email (" + mailId + ')');
	    }
	}
	catch (InformationServiceException e) {
	    throw wrapException (e);
	}
	catch (IOException e) {
	    throw wrapException (e);
	}
	
	return handle;
    }

    /**
     * Folder counts follow a change of is-read. The decrement runs on the handle's old is-read
     * value, putAttributes then stores the new value, and the increment counts that new value. A
     * read/unread switch therefore moves one email between its folder's Read and Unread counts.
     * With folderName null the folder attribute stays as it is.
     */
    private void updateHandle (Handle handle, Email email, String folderName) throws MailerException {
	try {
	    //Build the properties as needed by InformationService
	    String mailId = ((EmailPKImpl) email.getPK ()).getMailId ();
	
	    Map attributes = new HashMap ();
			
	    attributes.put (ATTRIBUTE_NAME_MAILID, mailId);
	    if (folderName != null) {
		attributes.put (ATTRIBUTE_NAME_FOLDER, folderName);
	    }
			
	    /* Get the 'is_read' status so we can update the right counters */
	    boolean handleHasBeenRead = hasBeenRead (handle);
            boolean hasBeenRead = email.hasBeenRead();

	    /* set the 'is_read' status */ 
	    attributes.put (ATTRIBUTE_NAME_ISREAD, hasBeenRead ? "true" : "false");
	    if(handleHasBeenRead != hasBeenRead) {
		/* The 'is_read' status has changed, so the folder statistics must be updated. Decrement the item in the folder */
		decEmailCountFor (handle);
	    }
	    attributes.put (ATTRIBUTE_NAME_ISDOWNLOADED, email.isFullyDownloaded () ? "true" : "false");
	    int numAtt = email.getNumAttachments ();
	    attributes.put (ATTRIBUTE_NAME_NUMATTACHMENTS, Integer.toString (numAtt));
	    attributes.put (ATTRIBUTE_NAME_HASATTACHMENTS, numAtt > 0 ? "true" : "false");
	    attributes.put (ATTRIBUTE_NAME_SUBJECT, email.getSubject ()); 
	    attributes.put (ATTRIBUTE_NAME_DTM, Long.toString (email.getDtm ().getTime ()));
			
	    EmailAddress fromPerson = email.getFrom ();
	    if (fromPerson != null) {
                String fromAddress = fromPerson.getEmailAddress ();
                if (fromAddress != null){
                    attributes.put (ATTRIBUTE_NAME_FROM, fromAddress);
                }
            }
			
	    Set toPerson = email.getTo ();
	    if (toPerson != null) {
		StringBuffer buffer = new StringBuffer (30);
		Iterator it = toPerson.iterator ();
		boolean isfirst = true;
		while (it.hasNext ()) {
		    if (isfirst) {
			isfirst = false;
		    }
		    else {
			buffer.append (", ");
		    }
					
		    buffer.append (((EmailAddress) it.next ()).getEmailAddress ());
		}

		attributes.put (ATTRIBUTE_NAME_TO, buffer.toString ());
	    }
	    // This must come before the increment below, which reads is-read from the handle, not from
	    // the email.
	    handle.putAttributes (attributes);
			
	    /*
	     * 'Before update' the handle we had to do all the steps above related to the summary attributes.
	     * Now we can update the email summary if need be. 
	     */
	    if(handleHasBeenRead != hasBeenRead) {
		/* 'is_read' status has changed between the old and the new email, so let's update the folder statistics */
		incEmailCountFor (handle);
	    }
			
	    /* Update the email itself */
	    OutputStream os = (OutputStream) handle.getTypedObject (OutputStream.class);
	    ObjectOutputStream oos = new ObjectOutputStream (os);
	    oos.writeObject (email);
	    os.close ();
	}
	catch (InformationServiceException e) {
	    throw wrapException (e);
	}
	catch (IOException e) {
	    throw wrapException (e);
	}
    }
	
    private static MailerException wrapException (Exception e) {
	String message = e.getMessage ();
	// A message containing "Out of space" always yields an OutOfSpaceMailerException, even when e
	// already is a MailerException. Any other MailerException is returned unchanged, and other
	// exceptions are wrapped.
	return message.indexOf ("Out of space") >= 0 ? new OutOfSpaceMailerException (message, e) : !(e instanceof MailerException) ? new MailerException (message, e) : (MailerException) e;
    }

    private Email retrieveEmail (Handle handle) throws InformationServiceException, IOException {
	InputStream is = (InputStream) handle.getTypedObject (InputStream.class);
	ObjectInputStream ois = null;
	try {
	    ois = new ObjectInputStream (is);
	    // A missing class is rethrown as IOException, and the stream is closed either way.
	    Object o = ois.readObject ();
	    return (Email) o;
	}
	catch (ClassNotFoundException e) {
	    e.printStackTrace ();
	    throw new IOException (e.getMessage ());
	}
	finally {
	    if (ois != null) ois.close ();
	    else if (is != null) is.close ();
	}
    }
	
    private Handle [] storeData (String name, String type, InputStream is) throws InformationServiceException, ContentSinkException, IOException, URISyntaxException {
	Properties props = new Properties ();
	props.put (ATTRIBUTE_NAME_SUBJECT, name);
	// Stored data is marked hidden; exportAttachment clears the mark.
	props.put ("hidden", "true");
 
	final ContentSink sink = (ContentSink) TaldeTraPlatform.getService (ContentSink.class);

        // A missing or generic binary type is replaced by the type looked up from the name's
        // extension, when the table has one. Otherwise the given type is kept.
        if (null == type || "application/octet-stream".equalsIgnoreCase(type)){
            String ext_based_type = SupportedContentType.getDefaultTable().getContentTypeFor(name);
            if (null != ext_based_type){
                type = ext_based_type;

            }
        }

	EmailDRMDownloadSession session = new EmailDRMDownloadSession(type);
	try {
	    sink.handleStream (type, is, session, null, props);
	}
	catch (NoSinkException e) {
	    throw new IOException (e.getMessage ());
	}
	catch (IllegalAccessException e) {
	    throw new IOException (e.getMessage ());
	}
	catch (InstantiationException e) {
	    throw new IOException (e.getMessage ());
	}
	// The sink reports through the session, so this blocks until the session is finished.
	// Interrupts are ignored and the wait goes on.
	synchronized (session) {
	    while (!session.isFinished ()) {
		try {
		    session.wait ();
		}
		catch (InterruptedException e) {
		}
	    }
	}

	// No URIs gives an empty array, not null.
	Collection c = session.getURIs ();
	int size = c == null ? 0 : c.size ();
	Handle [] result = new Handle [size];
	if (size > 0) {
	    int index = 0;
	    Iterator it = c.iterator ();
	    while (it.hasNext ()) {
		String uri = (String) it.next ();
		result [index++] = _infoSvc.getHandle (uri);
	    }
	}

	return result;
    }
	
    private Collection findFolderEntries (String folderId, String expr) throws InformationServiceException {	
	// This builds "message/vnd.taldetra.email;folder==<folderId>", e.g.
	// folder==emailfolder.inbox.title. expr is appended right after the folder id with no
	// separator, so it must bring its own.
	StringBuffer buffer = new StringBuffer (MIMETYPE_EMAIL).append (';');
	buffer.append (ATTRIBUTE_NAME_FOLDER).append ("==").append (folderId);
	if (expr != null) {
	    buffer.append (expr);
	}
	return _infoSvc.getResultSet (buffer.toString ());
    }

    /**
     * Ids look like "local-<millis>-<counter>"; e.g. the third id made at time 1000 is
     * "local-1000-3". The counter starts at 1. _syncObject is set by the constructor, so
     * getInstance must have run first, or the synchronized block throws NullPointerException.
     */
    static EmailPK generateNewEmailPK () {
	final long tim = System.currentTimeMillis ();

	int uid;
	synchronized (_syncObject) {
	    uid = _nextEmailUID++;
	}

	StringBuffer buffer = new StringBuffer ("local-");
	buffer.append (tim).append ('-').append (uid);
	return new EmailPKImpl (buffer.toString (), uid);
    }
	
    private InformationService getInfoSvc () {
	return (InformationService) TaldeTraPlatform.getService (InformationService.class);
    }
	
    /**
     * The cached URI is tried first, then a full search. This never returns null: an unknown id
     * throws EmailNotFoundException.
     */
    private Handle getHandle (String mailId)
	throws InformationServiceException, EmailNotFoundException {
	String uri = null;
	Handle handle = null;
		
	/* First we try from the cache */
	uri = findInCache (mailId);
	/* Fetch the handle via the uri registered in the cache, or search for it */
	try {
	    handle = uri == null ? findHandle (mailId) : _infoSvc.getHandle (uri);
		
	    if (handle != null) { return handle; }
	}
	catch (URISyntaxException e) {
	    throw new EmailNotFoundException (e.getMessage (), e);
	}
		
	throw new EmailNotFoundException ("cannot find message: " + mailId);
    }
	
    private void addToCache (Handle handle) throws InformationServiceException {
	/* Register the URI */
	String mailId = handle.getAttribute (ATTRIBUTE_NAME_MAILID);
	String uri = handle.getURI ();
	synchronized (_cache) { _cache.put (mailId, uri); }
    }
	
    private String findInCache (String mailId) {
	synchronized(_cache) { return (String) _cache.get (mailId); }
    }
	
    private String removeFromCache (String mailId) {
	synchronized(_cache) { return (String) _cache.remove (mailId); }
    }

    /**
     * Emails with no folder, or with folder "-no-folder-", are not counted. Whether the Read or
     * the Unread count changes depends on the handle's current is-read value.
     */
    private void incEmailCountFor (Handle handle) throws InformationServiceException {
	String folder = handle.getAttribute (ATTRIBUTE_NAME_FOLDER);
	if (folder != null && !folder.equals (FOLDER_NAME_NONE)) {
	    if (hasBeenRead (handle)) { incReadEmailCountFor (folder); }
	    else { incUnreadEmailCountFor (folder); }
	}
    }

    /**
     * This changes only attrs; the caller writes them to the summary handle.
     */
    private void incEmailCountFor (Map attrs, Handle handle) throws InformationServiceException {
        String folder = handle.getAttribute (ATTRIBUTE_NAME_FOLDER);
        if (folder != null && !folder.equals (FOLDER_NAME_NONE)) {
            if (hasBeenRead (handle)) { incReadEmailCountFor (attrs, folder); }
            else { incUnreadEmailCountFor (attrs, folder); }
        }
    }

    private void decEmailCountFor (Handle handle) throws InformationServiceException {
	String folder = handle.getAttribute (ATTRIBUTE_NAME_FOLDER);
	if (folder != null && !folder.equals (FOLDER_NAME_NONE)) {
	    if (hasBeenRead (handle)) { decReadEmailCountFor (folder); }
	    else { decUnreadEmailCountFor (folder); }
	}
    }

    private void decEmailCountFor (Map attrs, Handle handle) throws InformationServiceException {
        String folder = handle.getAttribute (ATTRIBUTE_NAME_FOLDER);
        if (folder != null && !folder.equals (FOLDER_NAME_NONE)) {
            if (hasBeenRead (handle)) { decReadEmailCountFor (attrs, folder); }
            else { decUnreadEmailCountFor (attrs, folder); }
        }
    }

    /**
     * The first summary entry found is used, and an empty one is created when there is none. The
     * result is kept for all later calls.
     */
    private Handle getFolderSummaryHandle () throws InformationServiceException {
	if (summaryHandle == null) {
	    Collection c = _infoSvc.getResultSet (MIMETYPE_EMAIL_SUMMARY);
	    Iterator it = c.iterator ();
	    if (it.hasNext ()) {
		Tuple entry = (Tuple) it.next ();
		summaryHandle = entry.getHandle ();
	    }
	    else {
		summaryHandle = _infoSvc.create (MIMETYPE_EMAIL_SUMMARY, 2, new Properties ());
	    }
	}
		
	return summaryHandle;
    }
	
    /**
     * Listeners hear about changes to the summary type, which holds the folder counts.
     */
    public void addSummaryListener (InformationTypeListener listener) {
	InformationService infSvc = (InformationService) TaldeTraPlatform.getService (InformationService.class);
	infSvc.addTypeListener (MIMETYPE_EMAIL_SUMMARY, listener);
    }
	
    public void removeSummaryListener (InformationTypeListener listener) {
	InformationService infSvc = (InformationService) TaldeTraPlatform.getService (InformationService.class);
	infSvc.removeTypeListener (MIMETYPE_EMAIL_SUMMARY, listener);
    }
	
    private void incReadEmailCountFor (String folder) throws InformationServiceException {
	String readAttr = folder + READ_COUNT_POSTFIX;
	Handle h = getFolderSummaryHandle ();
	int readCount = getInt (h, readAttr);
		
	h.putAttribute (readAttr, Integer.toString (++readCount));
    }

    private void incReadEmailCountFor (Map attrs, String folder) {
        String readAttr = folder + READ_COUNT_POSTFIX;
        int readCount = getInt (attrs, readAttr);
        attrs.put (readAttr, Integer.toString (++readCount));
    }

    private void incUnreadEmailCountFor (String folder) throws InformationServiceException {
	String unreadAttr = folder + UNREAD_COUNT_POSTFIX;
	Handle h = getFolderSummaryHandle ();
	int unreadCount = getInt (h, unreadAttr);
		
	h.putAttribute (unreadAttr, Integer.toString (++unreadCount));
    }

    private void incUnreadEmailCountFor (Map attrs, String folder) {
        String unreadAttr = folder + UNREAD_COUNT_POSTFIX;
        int unreadCount = getInt (attrs, unreadAttr);
        attrs.put (unreadAttr, Integer.toString (++unreadCount));
    }

    private void decReadEmailCountFor (String folder) throws InformationServiceException {
	String readAttr = folder + READ_COUNT_POSTFIX;
	Handle h = getFolderSummaryHandle ();
	int readCount = getInt (h, readAttr);
		
	// No lower bound is applied: a missing count is read as 0 and stored back as "-1".
	h.putAttribute (readAttr, Integer.toString (--readCount));
    }

    private void decReadEmailCountFor (Map attrs, String folder) {
        String readAttr = folder + READ_COUNT_POSTFIX;
        int readCount = getInt (attrs, readAttr);
        attrs.put (readAttr, Integer.toString (--readCount));
    }

    private void decUnreadEmailCountFor (String folder) throws InformationServiceException {
	String unreadAttr = folder + UNREAD_COUNT_POSTFIX;
	Handle h = getFolderSummaryHandle ();
	int unreadCount = getInt (h, unreadAttr);
		
	h.putAttribute (unreadAttr, Integer.toString (--unreadCount));
    }

    private void decUnreadEmailCountFor (Map attrs, String folder) {
        String unreadAttr = folder + UNREAD_COUNT_POSTFIX;
        int unreadCount = getInt (attrs, unreadAttr);
        attrs.put (unreadAttr, Integer.toString (--unreadCount));
    }

    /**
     * Same rule as the Handle version, read from the map.
     */
    private static int getInt (Map t, String key) {
        int value; 
        String foo = (String) t.get (key);
        if (foo == null) { value = 0; }
        else { value = Integer.parseInt (foo); }
	
        return value;
    }
	
    /**
     * A missing attribute counts as 0; a value that is not a decimal integer throws
     * NumberFormatException.
     */
    private static int getInt (Handle h, String key) throws InformationServiceException {
        int value; 
        String foo = h.getAttribute (key);
        if (foo == null) { value = 0; }
        else { value = Integer.parseInt (foo); }
	
        return value;
    }

    final URI copy (URI src) throws InformationServiceException, URISyntaxException {
	final InformationService infoSvc = getInfoSvc ();
	final Handle srcHdl = infoSvc.getHandle (src.toString ());
	
	/* storage attribute bit 8 marks drm protected content */
	if (8 == (srcHdl.getStorageAttributes () & 8)) {
	    throw new InformationServiceException ("drm protected content -- cannot be copied");
	}

	final int locn = 2;
	
	int err = canCopyAttachment (srcHdl, locn);
	if (0 == err) {
	    final Properties props = new Properties ();
	    final Iterator iter = srcHdl.getAttributeKeys ();
	    while (iter.hasNext ()) {
		final String key = (String) iter.next ();
		props.put (key, srcHdl.getAttribute (key));
	    }

	    /* hide file in ui */
	    props.put ("hidden", "true");
	    
	    // The copy carries every source attribute, plus hidden set to "true".
	    final Handle dstHdl = infoSvc.create (srcHdl.getType (), locn, props);
	    final InputStream is = (InputStream) srcHdl.getTypedObject (InputStream.class);
	    final OutputStream os = (OutputStream) dstHdl.getTypedObject (OutputStream.class);
	    
	    try {
		final byte[] buf = new byte [8192];
		// Data is copied in 8192-byte blocks until read returns -1 or 0.
		for (int len; (len = is.read (buf)) > 0;) {
		    os.write (buf, 0, len);
		}

		return new URI (dstHdl.getURI ());
	    }
	    catch (IOException ioe) {
	    }
	    finally {
		try {
		    os.close ();
		}
		catch (IOException ioe) {
		} finally {
		    try {
			is.close ();
		    }catch (IOException ioe) {
		    }
		}
	    }
	}

	// This is reached when canCopyAttachment reports an error. It is also reached when copying
	// throws IOException, in which case err is 0.
	throw new InformationServiceException ("not enough space -- cannot be copied; err=" + err);
    }
	
    final int isCopyValid (Handle srcHdl) throws InformationServiceException {
	return canCopyAttachment (srcHdl, 2);
    }
	
    private int canCopyAttachment (Handle srcHdl, int locn) throws InformationServiceException {
	final String srcSize = srcHdl.getAttribute (ATTRIBUTE_NAME_SIZE);
	// The size attribute must be a decimal integer; a missing one makes parseInt throw
	// NumberFormatException.
	final int size = Integer.parseInt (srcSize);
	
	int err = _infoSvc.canCreate (srcHdl.getType (), locn, size);
	if (0 != err) {
	    /* keep the known failure codes, report any other one as 7 */
	    if (err != 2 &&
		err != 4 &&
		err != 5 &&
		err != 6) {
		err = 7;
	    }
	    
	    return err;
	}

	return 0;
    }

    public void addFoldersListener (PropertyChangeListener listener) {
	changeListener.add (listener);
    }
	
    public void removeFoldersListener (PropertyChangeListener listener) {
	changeListener.remove (listener);
    }
	
    /**
     * Listeners are copied under the lock, so a callback may add or remove listeners. They are
     * called last-added first. The event's old value is null, and its new value is the five
     * folders built from attrs.
     */
    private void notifyAll (Map attrs, String propName) {
	if (changeListener.size () > 0) {
	    List listeners;
	    synchronized (changeListener) { listeners = new ArrayList (changeListener); }
			
	    PropertyChangeEvent evt = new PropertyChangeEvent (this, propName, null, getFolders (attrs));
			
	    for (int i = listeners.size () - 1; i >= 0; --i) {
		PropertyChangeListener listener = (PropertyChangeListener) listeners.get (i);
		listener.propertyChange (evt);
	    }
	}
    }
	
    /**
     * Same five folders and order as getFolders(), but the counts come from attrs.
     */
    private EmailFolder [] getFolders (Map attrs) {
	EmailFolder inbox = getFolder (attrs, EmailFolder.INBOX);
	EmailFolder outbox = getFolder (attrs, EmailFolder.OUTBOX);
	EmailFolder drafts = getFolder (attrs, EmailFolder.DRAFTS);
	EmailFolder sent = getFolder (attrs, EmailFolder.SENT);
	EmailFolder other = getFolder (attrs, EmailFolder.OTHER);
		
	return new EmailFolder [] { inbox, outbox, drafts, sent, other };
    }
	
    private EmailFolder getFolder (Map attrs, EmailFolder.FolderType type) {
	String folderName = getFolderName (type);
	EmailFolderPKImpl pk = new EmailFolderPKImpl (folderName);
	String readAttr = folderName + READ_COUNT_POSTFIX;
	String unreadAttr = folderName + UNREAD_COUNT_POSTFIX;

	int readCount = getInt (attrs, readAttr);
	int unreadCount = getInt (attrs, unreadAttr);
		
	return new EmailFolder (pk, folderName, type, readCount, unreadCount);
    }

    /**
     * This waits for the email being moved, because the loop body holds the same Boolean lock. It
     * then ends the batch.
     */
    public void close (){
        synchronized(inAllDeleteTransaction) {
            inAllDeleteTransaction = Boolean.FALSE;
        }
    }

    private final List changeListener = new ArrayList ();

    /**
     * This is TRUE only while moveEmail(EmailSummary[], EmailFolder) runs.
     */
    private Boolean inAllDeleteTransaction = Boolean.FALSE;

}
