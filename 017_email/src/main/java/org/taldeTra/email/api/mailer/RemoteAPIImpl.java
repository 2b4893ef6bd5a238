/*
 * Adapts the mailer layer to RemoteAPI for receiving, fetching, deleting and sending mail. One
 * account is created lazily on first use and is kept from then on. The server's message previews
 * are cached in _list, and both counting and fetching a single mail refetch them. Downloading
 * takes two steps: countNumEmailsToDownload fills _queue with the UIDs not yet in the local inbox,
 * oldest first, and each downloadNextEmail takes the head of that queue and builds an Email from
 * it. Every public method except isConnectionAvailable is synchronized on this object. Mailer
 * exceptions become email exceptions through one mapping helper.
 */
package org.taldeTra.email.api.mailer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.MessagingException;

import net.taldeTra.information.InformationServiceException;

import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailAuthenticationException;
import org.taldeTra.email.EmailException;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.OutOfSpaceException;
import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.MailerAccount;
import org.taldeTra.email.mailer.MailerAddress;
import org.taldeTra.email.mailer.MailerAttachment;
import org.taldeTra.email.mailer.MailerAuthenticationException;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.MailerFactory;
import org.taldeTra.email.mailer.MailerMessage;
import org.taldeTra.email.mailer.MailerMessageList;
import org.taldeTra.email.mailer.MimeUtility;
import org.taldeTra.email.mailer.OutOfSpaceMailerException;
import org.taldeTra.email.mailer.impl.javamail.MailerAttachmentImpl;

/**
 * RemoteAPI over the Mailer API (JavaMail): the account of the settings, the message previews of
 * the server's inbox and the queue of the mails not yet stored locally. The mail id of an email is
 * its server UID.
 */
public final class RemoteAPIImpl implements RemoteAPI {

    private final SettingsAPI _settings;
    private MailerAccount _account;
    /**
     * The cached preview list, null until first needed and again after close.
     */
    private MailerMessageList _list;
    /**
     * UID strings waiting to be downloaded, consumed from the front.
     */
    private final LinkedList _queue = new LinkedList();

    public RemoteAPIImpl(SettingsAPI settings) {
        _settings = settings;
        // The factory gets the settings and this API before any account exists; getAccount creates
        // the account only later, from the factory.
        MailerFactory.configureAccount(settings);
        MailerFactory.setRemoteAPI(this);
    }

    private MailerAccount getAccount() throws MailerException {
        // The account is created on first use and then reused; close closes it but keeps the
        // reference.
        if (_account == null) {
            _account = MailerFactory.createAccount();
        }
        return _account;
    }

    private MailerMessageList getList() throws MailerException, IOException {
        // Fetches only when nothing is cached, so download and delete marks work on the list from
        // the last count or fetch.
        if (_list == null) {
            _list = getAccount().fetchMessagePreviews();
        }
        return _list;
    }

    public boolean isConnectionAvailable() {
        // Never creates an account. It is false until one exists and reports that it is ready.
        return _account != null && _account.isReady();
    }

    public synchronized int countNumEmailsToDownload()
            throws EmailAuthenticationException, EmailException, IOException {
        if (!_settings.isConfiguredToReceiveEmails()) {
            throw new EmailException("receiving email is not configured");
        }
        try {
            _list = getAccount().fetchMessagePreviews();
            // The list is always fetched again, then trimmed by the UIDs already in the local
            // inbox, so the queue holds only mail not yet stored.
            _list.truncateUIDMap(InfoSvcAccessor.getInstance().getInboxUIDs());
            // oldest first: by arrival, else by the date it was sent
            final Map dates = new HashMap();
            _queue.clear();
            for (Iterator i = _list.getMessageIterator(); i.hasNext();) {
                MailerMessage m = _list.get((String) i.next());
                // The received date is used first, else the sent date, and mail with neither sorts
                // as 0, i.e. first. Example: undated, then sent-only 09:00, then received 10:00.
                // Collections.sort is stable, so equal dates keep the list's order.
                Date d = m.getReceivedDate() != null ? m.getReceivedDate() : m.getSentDate();
                dates.put(m.getUID(), Long.valueOf(d == null ? 0 : d.getTime()));
                _queue.add(m.getUID());
            }
            Collections.sort(_queue, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((Long) dates.get(a)).compareTo((Long) dates.get(b));
                }
            });
            // The count equals the queue size, and each downloadNextEmail call consumes one UID.
            return _queue.size();
        } catch (InformationServiceException e) {
            throw new EmailException(e.getMessage(), e);
        } catch (MailerException e) {
            throw map(e);
        }
    }

    public synchronized Email downloadNextEmail()
            throws EmailAuthenticationException, EmailException, MessagingException, IOException {
        if (_queue.isEmpty()) {
            // Null means nothing is left, either before a count or after every queued mail was
            // taken, so callers loop until null.
            return null;
        }
        try {
            // The UID is removed before its fetch, so a failed fetch does not leave it at the
            // head. A positive fetch result within the size limit marks the mail as fetched, and
            // new mail is built as unread.
            MailerMessage m = getList().get((String) _queue.removeFirst());
            return toEmail(m, m.fetch(true, _settings.maxTotalEmailSizeInBytes()) > 0, false);
        } catch (MailerException e) {
            throw map(e);
        }
    }

    /** The Email of a server message; the body and attachments only when it was fetched. */
    private Email toEmail(MailerMessage m, boolean fetched, boolean read) throws MailerException {
        MailerAddress[] from = m.getFromAddresses();
        // Here the sent date comes first and the received date is the fallback, the reverse of the
        // queue order. With no date at all, the current time is used.
        Date dtm = m.getSentDate() != null ? m.getSentDate() : m.getReceivedDate();
        Set attachments = new LinkedHashSet();
        MailerAttachment[] parts = m.getAttachments();
        for (int i = 0; i < parts.length; i++) {
            // Only attachments the information service saved are listed, each by the URI of its
            // first handle. A malformed URI surfaces as a MailerException.
            if (InfoSvcAccessor.getInstance().saveAttachment(parts[i])) {
                try {
                    attachments.add(new EmailAttachment(parts[i].getShortName(), new URI(parts[i].getHandles()[0].getURI()),
                            parts[i].getType(), parts[i].getSize(), true, false));
                } catch (URISyntaxException e) {
                    throw new MailerException(e.getMessage(), e);
                }
            }
        }
        String subject = m.getSubject();
        // The mail id is the UID, with 0 as the second key part. A null subject becomes empty, a
        // mail with no sender gets null, and the body and content type are set only for fetched
        // mail.
        return new Email(new EmailPKImpl(m.getUID(), 0),
                subject == null ? "" : MimeUtility.getHeaderText(subject),
                m.getSizeBytes(),
                from.length == 0 ? null : toEmailAddress(from[0]),
                dtm == null ? new Date() : dtm,
                read,
                fetched,
                toEmailAddresses(m.getToAddresses()),
                toEmailAddresses(m.getCcAddresses()),
                toEmailAddresses(m.getBccAddresses()),
                fetched ? m.getText() : null,
                fetched ? m.getContentType() : null,
                attachments);
    }

    private static EmailAddress toEmailAddress(MailerAddress a) {
        // Names are MIME-decoded, while null names stay null.
        return new EmailAddress(a.getName() == null ? null : MimeUtility.getHeaderText(a.getName()), a.getAddress());
    }

    private static Set toEmailAddresses(MailerAddress[] addresses) {
        Set set = new LinkedHashSet();
        // A null array gives an empty set. The linked set keeps the order and drops equal
        // addresses.
        for (int i = 0; addresses != null && i < addresses.length; i++) {
            set.add(toEmailAddress(addresses[i]));
        }
        return set;
    }

    private static String[] toStrings(Set addresses) {
        List list = new ArrayList();
        // Only the bare addresses are kept, without names, and a null set gives an empty array.
        for (Iterator i = addresses == null ? Collections.EMPTY_SET.iterator() : addresses.iterator(); i.hasNext();) {
            list.add(((EmailAddress) i.next()).getEmailAddress());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public synchronized void sendEmail(Email mail)
            throws EmailAuthenticationException, EmailException, MessagingException {
        if (!_settings.isConfiguredToSendEmails()) {
            throw new EmailException("sending email is not configured");
        }
        try {
            ArrayList attachments = new ArrayList();
            MailcapCommandMap types = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
            int n = 0;
            // n counts the attachments from 0 and goes with each one as its position.
            for (Iterator i = mail.getAttachments() == null ? Collections.EMPTY_SET.iterator() : mail.getAttachments().iterator(); i.hasNext(); n++) {
                EmailAttachment a = (EmailAttachment) i.next();
                // JavaMail writes an attachment's stream through the data handler of its type; text
                // keeps JavaMail's own handler, which the mail bodies need
                if (!a.getMimeType().startsWith("text/")) {
                    // The default mailcap map is process-wide, so these registrations outlast this
                    // send and are added again on every later send.
                    types.addMailcap(a.getMimeType() + ";; x-java-content-handler=" + GenericDataHandler.class.getName());
                }
                attachments.add(new MailerAttachmentImpl(null, null, a.getName(), a.getSizeInBytes(), 0, "attachment", false,
                        a.getMimeType(), InfoSvcAccessor.getInstance().retrieveAttachmentData(a.getURI().toString()), n));
            }
            MailerAccount account = getAccount();
            // With no attachments, the overload without an attachment list is used.
            MailerMessage m = attachments.isEmpty()
                    ? account.createMessage(toStrings(mail.getTo()), toStrings(mail.getCC()), toStrings(mail.getBCC()),
                            mail.getSubject(), mail.getMessage())
                    : account.createMessage(toStrings(mail.getTo()), toStrings(mail.getCC()), toStrings(mail.getBCC()),
                            mail.getSubject(), mail.getMessage(), attachments);
            account.sendMessage(m);
        } catch (MailerException e) {
            throw map(e);
        } catch (IOException e) {
            throw new EmailException(e.getMessage(), e);
        }
    }

    public synchronized Email fetchEmail(EmailSummary summary)
            throws EmailAuthenticationException, EmailNotFoundException, MessagingException, IOException {
        try {
            // The previews are refetched and replace the cache. A UID no longer on the server
            // gives EmailNotFoundException.
            _list = getAccount().fetchMessagePreviews();
            MailerMessage m = _list.get(((EmailPKImpl) summary.getPK()).getMailId());
            if (m == null) {
                throw new EmailNotFoundException("not on the server: " + summary.getSubject());
            }
            // Long.MAX_VALUE lifts the size limit, so the whole mail is fetched. The result keeps
            // the summary's key and read flag.
            m.fetch(true, Long.MAX_VALUE);
            Email email = toEmail(m, true, summary.hasBeenRead());
            return new Email(summary.getPK(), email);
        } catch (MailerException e) {
            EmailException mapped = map(e);
            // This method declares no EmailException, so every mapped error except authentication,
            // including out-of-space, is wrapped in a MessagingException.
            if (mapped instanceof EmailAuthenticationException) {
                throw (EmailAuthenticationException) mapped;
            }
            throw new MessagingException(mapped.getMessage(), mapped);
        }
    }

    /** All callers pass true: the mail is deleted on the server when the connection is closed. */
    public synchronized boolean markEmailForDeletion(EmailSummary summary, boolean undelete)
            throws EmailException, IOException {
        try {
            // The undelete flag is ignored. The mark goes into the cached list, which is fetched
            // first if none is cached.
            return getList().markForDeletion(((EmailPKImpl) summary.getPK()).getMailId());
        } catch (MailerException e) {
            throw map(e);
        }
    }

    public synchronized void close() throws EmailAuthenticationException, EmailException, IOException {
        // Clearing the list and the queue makes the next count start from a fresh server list.
        _list = null;
        _queue.clear();
        if (_account != null) {
            try {
                _account.close(true);
            } catch (MailerException e) {
                throw map(e);
            }
        }
    }

    private static EmailException map(MailerException e) {
        if (e instanceof MailerAuthenticationException) {
            return new EmailAuthenticationException(e.getMessage(), e);
        }
        if (e instanceof OutOfSpaceMailerException) {
            // Out-of-space carries a message key rather than the cause's text; every other failure
            // keeps the mailer's message.
            return new OutOfSpaceException("emailclient.outOfSpace.error", e);
        }
        return new EmailException(e.getMessage(), e);
    }
}
