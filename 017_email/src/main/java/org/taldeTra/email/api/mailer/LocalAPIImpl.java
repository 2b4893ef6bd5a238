/*
 * Gives the email UI access to locally stored folders and emails through the InfoSvcAccessor
 * singleton, and to contacts through the ContactAccessor singleton. Most methods are synchronized
 * on this instance, so store reads and writes from different threads run one at a time; close,
 * isCopyValid and the listener methods are not. Service failures are mostly rewrapped as
 * IOException. The exceptions are that out-of-space errors become OutOfSpaceException, moveEmail
 * throws EmailException, and getEmailFolders and copy print the trace and return null.
 * saveAttachment builds on getEmail and updateEmail to export an attachment and mark it saved.
 */
package org.taldeTra.email.api.mailer;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;

import org.taldeTra.basickit.info.SupportedContentType;
import org.taldeTra.email.AttachmentNotFoundException;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAddressSearchResult;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailException;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.EmailPK;
import org.taldeTra.email.EmailSearchResult;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.FolderNotFoundException;
import org.taldeTra.email.LocalAPI;
import org.taldeTra.email.MutableEmail;
import org.taldeTra.email.MutableEmailAttachment;
import org.taldeTra.email.OutOfSpaceException;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.OutOfSpaceMailerException;

/**
 * This class provides an implementation of LocalAPI that
 * interfaces into the local stored email folders
 */
public final class LocalAPIImpl implements LocalAPI {

    private static final boolean DEBUG = false;

    /**
     * Both accessors are fetched once in the constructor and shared by every call on this
     * instance.
     */
    private final ContactAccessor contactSvc;
    private final InfoSvcAccessor infoSvc;

    public LocalAPIImpl() {
        contactSvc = ContactAccessor.getInstance();
        infoSvc = InfoSvcAccessor.getInstance();
    }

    /**
     * Returns null rather than throwing when the service fails, so callers must check for null.
     */
    public synchronized EmailFolder[] getEmailFolders() {
        try {
            return infoSvc.getFolders();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * A service failure becomes IOException, and a lookup that finds no folder of this type
     * becomes FolderNotFoundException.
     */
    public synchronized EmailFolder selectFolder(EmailFolder.FolderType type)
            throws IOException, FolderNotFoundException {
        EmailFolder folder;

        try {
            folder = infoSvc.getFolder(type);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }

        if (folder == null) {
            throw new FolderNotFoundException("No folder found");
        }
        return folder;
    }

    public synchronized EmailAddressSearchResult getContacts()
            throws IOException {
        return contactSvc.getContacts();
    }

    /**
     * Fetches every summary in the folder by its PK in one call; startAt and numToFetch do not
     * affect the result.
     */
    public synchronized EmailSearchResult getEmailsInFolder(EmailFolder folder, EmailSummary startAt,
                                                            int numToFetch)
            throws IOException {
        try {
            EmailSummary[] result = infoSvc.findEmailSummaries(folder.getPK());
            return new EmailSearchResult(result, false);
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * A null summary and a missing email both end in EmailNotFoundException; in the first case the
     * message shows the PK as "null".
     */
    public synchronized Email getEmail(EmailSummary emailSummary)
            throws IOException, EmailNotFoundException {
        try {
            EmailPK emailPK = null;
            Email email = null;
            if (null != emailSummary) {
                emailPK = emailSummary.getPK();
                email = infoSvc.getEmail(emailPK);
            }
            if (email == null) {
                throw new EmailNotFoundException("Email not found pk=" + ((null == emailPK) ? "null" : emailPK.toString()));
            }
            return email;
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized Email addEmailToFolder(Email email, EmailFolder target_folder)
            throws IOException, EmailException {
        try {
            // An email with no PK is copied into a new Email with a freshly generated PK, so the
            // returned object may differ from the argument and callers should keep the return
            // value.
            if (null == email.getPK()) {
                final EmailPK pk = InfoSvcAccessor.generateNewEmailPK();
                email = new Email(pk, email);
            }

            infoSvc.saveEmail(email, target_folder.getType());

        } catch (OutOfSpaceMailerException e) {
            // Out-of-space failures keep their cause as OutOfSpaceException; any other
            // MailerException becomes an IOException with a fixed message and no cause.
            throw new OutOfSpaceException(e.getMessage(), e);
        } catch (MailerException e) {
            throw new IOException("Unable to add email to folder");
        }


        return email;
    }

    public synchronized void removeEmailFromFolder(EmailFolder folder,
                                                   EmailPK emailPk,
                                                   boolean removeOnServer)
            throws IOException, EmailNotFoundException {
        try {
            // The email is looked up first so that a missing PK is reported as
            // EmailNotFoundException before any delete is attempted.
            final Email email = infoSvc.getEmail(emailPk);
            if (email == null)
                throw new EmailNotFoundException("Email message not found");

            infoSvc.deleteEmail(emailPk, removeOnServer);

        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        } catch (MailerException e) {
            throw new IOException(e.getMessage());
        }
    }


    public synchronized void moveEmail(EmailSummary[] fromEmailSummaries, EmailFolder toFolder) {
        infoSvc.moveEmail(fromEmailSummaries, toFolder);
    }

    public synchronized void moveEmail(Email fromEmail, EmailFolder fromFolder, EmailFolder toFolder)
            throws EmailNotFoundException, EmailException {
        try {
            // The PK must be an EmailPKImpl or the cast throws ClassCastException; service
            // failures are rewrapped as EmailException with the cause kept.
            infoSvc.moveEmail((EmailPKImpl) fromEmail.getPK(), toFolder);
        } catch (InformationServiceException e) {
            throw new EmailException(e.getMessage(), e);
        }
    }


    public synchronized void removeAllEmailsFromFolder(EmailFolder folder)
            throws IOException {
        try {
            // Deletes the folder's emails one by one, each also removed on the server; a failure
            // stops the loop, and emails already deleted stay deleted.
            final Email[] emails = infoSvc.findEmails(folder.getPK());
            for (int i = 0, n = emails.length; i < n; i++) {
                infoSvc.deleteEmail(emails[i].getPK(), true);
            }
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        } catch (MailerException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void updateEmail(Email email)
            throws EmailNotFoundException, OutOfSpaceException, IOException {
        try {
            // Saves the email under its own PK; out-of-space is mapped to OutOfSpaceException and
            // all other failures to IOException.
            infoSvc.updateEmail(email.getPK(), email);
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        } catch (OutOfSpaceMailerException e) {
            throw new OutOfSpaceException(e.getMessage(), e);
        } catch (MailerException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns null if the URI is malformed or the service fails, after printing the trace.
     */
    public synchronized URI copy(URI sourceHandle) {    // Copied URI once passed into handler
        try {
            return infoSvc.copy(sourceHandle);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void close() {
        infoSvc.close();
    }

    public int isCopyValid(Handle target) {
        try {
            return infoSvc.isCopyValid(target);
        } catch (InformationServiceException e) {
            // A service failure yields the fixed code 7 instead of an exception.
            return 7;
        }
    }

    //-----------------------------------------------------------------------
    // Export an attachment of a savable type and update the stored email
    // so the attachment is marked as saved.
    //-----------------------------------------------------------------------
    public synchronized boolean saveAttachment(EmailSummary emailSummary,
                                               EmailAttachment attachment)
            throws OutOfSpaceException, IOException,
            EmailNotFoundException, AttachmentNotFoundException {

        // Works on a mutable copy of the stored email; an attachment absent from its set raises
        // AttachmentNotFoundException before anything is exported.
        Email email = getEmail(emailSummary);
        final MutableEmail updateEmailData = new MutableEmail(email);
        Set attachments = updateEmailData.getAttachments();

        //
        // remove existing attachment
        //
        if (!attachments.remove(attachment))
            throw new AttachmentNotFoundException("Attachment not found");

        //
        // Nothing to do if already saved or not of a savable type
        //
        if (attachment.isEmailSaved() ||
                !SupportedContentType.canBeSaved(attachment.getMimeType()))
            return false;

        // Reached only for an unsaved attachment of a savable MIME type; otherwise the method has
        // already returned false without writing anything back.
        try {
            infoSvc.exportAttachment(attachment);
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }

        // The attachment is re-added to the set as a copy with saved status true, and the email
        // rebuilt from the mutable copy is written through updateEmail, which can raise
        // OutOfSpaceException.
        final MutableEmailAttachment updateAttachment = new MutableEmailAttachment(attachment);
        updateAttachment.setEmailSavedStatus(true);

        attachments.add(new EmailAttachment(updateAttachment));

        updateEmail(new Email(updateEmailData));

        return true;
    }

    public synchronized void saveContacts(EmailAddress[] contacts) throws IOException {
        // A null array counts as empty; contacts are saved one at a time, so a failure part way
        // through leaves earlier contacts saved.
        int i, nbContacts = contacts == null ? 0 : contacts.length;
        for (i = 0; i < nbContacts; i++)
            contactSvc.saveContact(contacts[i]);
    }

    /**
     * The listener methods are not synchronized and pass the listener straight to the information
     * service.
     */
    public void addSummaryListener(InformationTypeListener listener) {
        infoSvc.addSummaryListener(listener);
    }

    public void removeSummaryListener(InformationTypeListener listener) {
        infoSvc.removeSummaryListener(listener);
    }

    public void addFoldersListener(PropertyChangeListener listener) {
        infoSvc.addFoldersListener(listener);
    }

    public void removeFoldersListener(PropertyChangeListener listener) {
        infoSvc.removeFoldersListener(listener);
    }
}
