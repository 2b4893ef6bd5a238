/*
 * Supplies the default English text for the email client's user interface as a ResourceBundle
 * keyed by dotted strings. The single table in contents maps each key to its display string, and
 * ListResourceBundle turns that table into a lookup the first time any key is asked for. Other
 * code reaches it through ResourceBundle.getBundle with this class's base name, which uses it for
 * any locale that has no closer match. Several values are MessageFormat patterns with numbered
 * arguments, so callers must format them rather than show them as they are.
 */
package org.taldeTra.email.client;

import java.util.ListResourceBundle;

/**
 * Base bundle of the family, with no locale suffix, so ResourceBundle.getBundle makes it the last
 * parent in every locale's chain. A key that a more specific bundle such as resources_en_GB leaves
 * out is looked up here. A key absent here as well makes getString throw MissingResourceException.
 */
public final class resources extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its lookup map and does not call it again once that
     * map exists. Each returned row must be a two-element key/value pair, and a null key or value
     * makes the map build fail with NullPointerException. When a key appears twice, the later row
     * overwrites the earlier one in the map.
     */
    protected Object[][] getContents()
    {
        // Hands back the shared static array itself rather than a copy. Edits made to it after the
        // bundle has built its map are not seen by lookups that come later.
        return contents;
    }


    /**
     * The array is created as String[][] but declared as Object[][]. Storing a non-String value
     * into it would throw ArrayStoreException. Because every value is a String, getString never
     * fails with ClassCastException. Rows are key then text, and the order only matters when a key
     * repeats. Values with {n} are MessageFormat patterns: "Getting {0} of {1}" with 3 and 10
     * gives "Getting 3 of 10". "{0,number,0.#} KB" with 2.0 gives "2 KB" and with 1.5 gives "1.5
     * KB". The "& {0,number} other" and "others" pair lets callers choose the singular or plural
     * form. The trailing comma after the last row is allowed in a Java array initializer.
     */
    private static final Object[][] contents = new String[][]
    {

         {"CategoryChoiceTitle", "Categories"}
     ,
         {"AttachmentTitle", "Media"}
     ,
         {"pic.menutag", "Pictures"}
     ,
         {"audio.menutag", "Sounds"}
     ,
         {"ForwardLockedMedia", "Message contains media that is forward locked and cannot be used in a new message."}
     ,

     // Menu tags.

     {"emailclient.getemail.menutag", "Get Email"}
       ,
     {"emailclient.options.menutag", "Options"}
       ,
     {"emailclient.compose.menutag", "Compose"}
       ,
     {"emailclient.help.menutag", "Help"}
       ,
     {"emailclient.replyTag.menutag", "Reply"}
       ,
     {"emailclient.deleteEmail.menutag", "Delete"}
       ,                             
     {"emailclient.emailDetails.menutag", "Email Details"}
       ,
     {"emailclient.forwardEmail.menutag", "Forward"}
       ,
     {"emailclient.nextEmail.menutag", "Next"}
       ,
     {"emailclient.prevEmail.menutag", "Previous"}
       ,
     {"emailclient.saveEmailShort.menutag", "Save"}
       ,
     {"emailclient.replyToAll.menutag", "Reply All"}
       ,
     {"emailclient.sendEmailCmd.menutag", "Send"}
       ,
     {"emailclient.recipients.menutag", "Recipients"}
       ,
     {"emailclient.attachments.menutag", "Attachments"}
       ,
     {"emailclient.add.menutag", "Add"}
       ,
     {"emailclient.saveAsDraft.menutag", "Save As Draft"}
       ,
     {"emailclient.saveDraft.menutag", "Save Draft"}
       ,
     {"emailclient.cancel.menutag", "Cancel"}
       ,
     {"emailclient.back.menutag", "Back"}
       ,
     {"emailclient.select.menutag", "Select"}
       ,
     {"emailclient.selectall.menutag", "Select All"}
       ,
     {"emailclient.remove.menutag", "Remove"}
       , {"emailclient.to.menutag", "Add To"}
       ,
     {"emailclient.cc.menutag", "Add CC"}
       ,
     {"emailclient.bcc.menutag", "Add BCC"}
       ,
     {"emailclient.selectAddr.menutag", "From Phonebook"}
       ,
     {"emailclient.enterAddr.menutag", "Other Person"}
       ,


     // Text strings.
     {"emailclient.sizeInBytes.txt", "{0,number,0.#} KB"}
       ,
     {"emailclient.to.label", " To: "}
       ,
    {"emailclient.date.label", "Date: "}
       ,
     {"emailclient.from.label", "From: "}
       ,
     {"emailclient.subject.label", "Subject: "}
       ,
     {"emailclient.shortSubject.label", "Sub:"}
       ,
     {"emailclient.size.label", "Size: "}
       ,
     {"emailclient.cc.label", "CC: "}
       ,
     {"emailclient.bcc.label", "BCC: "}
       ,
     {"emailclient.atthdr.label", "Attachments: "}
       ,
     {"emailclient.continue.menutag", "Continue"}
     ,


     // === Screens ===//

     // Screen titles.
     {"emailclient.help.title", "Email"}       ,
     {"emailclient.openEmail.menutag", "Open"}       ,
     {"emailclient.saveEmail.menutag", "Save Email"}       ,
     {"emailclient.deleteall.menutag", "Delete All"}       ,
     {"emailclient.sendEmail.menutag", "Send Email"}       ,
     {"emailclient.editEmail.menutag", "Edit"}       ,
     {"emailclient.alert.title", "Alert"}       ,
     {"emailclient.saveEmail.submenu", "Email"}       ,
     {"emailclient.savePerson.submenu", "Phonebook"}       ,
     {"emailclient.saveAttachment.submenu", "Attachments"}       ,

     //Alerts
     {"emailclient.confirmDelete.question", "Delete this email?"}       ,
     {"emailclient.confirmDeleteAll.question", "Delete all emails in this folder?"}       ,
     {"emailclient.confirmDeleteAttachment.question", "Remove {0}?"}       ,
     {"emailclient.downloadBigEmail.question", "Do you want to download this big email now? It could take a while."}       ,

     // Labels for Send / Get Email Status screen
     {"emailclient.emailAlreadyQueued.txt", "This email is currently being downloaded"}       ,
     {"emailclient.serverStatusAborting.txt", "Aborting..."}       ,
     {"emailclient.serverStatusAborted.txt", "Email check canceled"}       ,
     {"emailclient.serverStatusDownload.txt", "Getting {0} of {1}"}       ,
     {"emailclient.serverStatusDownloadBigEmail.txt", "Downloading.."}       ,
     {"emailclient.serverStatusSend.txt", "Sending {0} of {1}"}       ,
     {"emailclient.serverStatusErrored.txt", "An error occurred.  Please check your settings."}       ,
     {"emailclient.serverStatusNegDownload.txt", "Contacting the email server.."}     ,
     {"emailclient.serverStatusNegSend.txt", "Contacting the email server.."}     ,
     {"emailclient.serverStatusSynch.txt", "Synchronizing with the server.."}     ,

     // MidletEmailFolderScreen
    {"emailclient.folderscreen.title", "Email Folders"}       ,
    {"emailclient.folderscreen.helptxt", "Press Select to open a folder.\n\nUse Get Email to download incoming email and send any outgoing. Use Compose to create a new email."}       ,

     // Folder names (EmailFolder)
    {"emailfolder.inbox.title", "Inbox"}       ,
    {"emailfolder.outbox.title", "Outbox"}       ,
    {"emailfolder.drafts.title", "Drafts"}       ,
    {"emailfolder.sent.title", "Sent"}       ,
    {"emailfolder.saved.title", "Saved"}       ,
    {"emailfolder.trash.title", "Trash"}       ,

     // MidletEmailListScreen - also Inbox titles
     {"emailclient.newemailscreen.title", "New emails:"}       ,
     {"emailclient.listscreen.title", "Email {0}"}       ,
     {"emailclient.listscreen.inbox.helptxt", "Choose an email and use Open to display it.\n\nUse Options to save it; reply to sender or all; forward it; delete it or all in the folder; create new; or download and/or send email."}       ,
     {"emailclient.listscreen.outbox.helptxt", "Choose an email and use Edit Email to change it.\n\nUse Options to delete it or all email in the folder; to send outgoing mail; or to create a new email."}       ,
     {"emailclient.listscreen.drafts.helptxt", "Choose an email and use Edit Email to change it.\n\nUse Options to move it to Saved; or to delete it or all email in the folder; or to create a new email."}       ,
     {"emailclient.listscreen.sent.helptxt", "Choose an email and use Open to display it.\n\nUse Options to move it to the Saved folder; forward it; delete it or all email in the folder; or to create a new email."}       ,
     {"emailclient.listscreen.saved.helptxt", "Choose an email and use Open to display it.\n\nUse Options to reply to sender or all recipients; to forward it; delete it or all in folder; or to create new email."}       ,
     {"emailclient.listscreen.trash.helptxt", "Waiting area for emails that are queued to be deleted from the server."}       ,
     {"emailclient.listscreen.msg", "Email saved"}       ,
     {"emailclient.emailDeleted.msg", "Email deleted"}       ,
     {"emailclient.allEmailsInFolderDeleted.msg", "Emails deleted"}       ,

    // Email summary text strings (number of attachments, etc)
     {"emailclient.emailSummary0.txt", "0 attachments"}       ,
     {"emailclient.emailSummary1.txt", "1 attachment"}       ,
     {"emailclient.emailSummaryp.txt", "{0} attachments"}       ,
     {"emailclient.noSubject.title", "(No Subject)"}       ,

     // MidletVieEmailScreen
     {"emailclient.viewemailscreen.title", "Email Message"}       ,

     {"emailclient.viewemailscreen.inbox.helptxt", "Use Options to display next or previous email in this folder;  save attachments; add sender to contacts; reply to all recipients; forward it; or display more information about it."}       ,
     {"emailclient.viewemailscreen.outbox.helptxt", "Use Options to display next or previous email in this folder; reply to all recipients; delete it; or display more information about it."}       ,
     {"emailclient.viewemailscreen.drafts.helptxt", "Use Options to display next or previous email in this folder; delete it; or display more information about it."}       ,
     {"emailclient.viewemailscreen.sent.helptxt", "Use Options to display next or previous email in this folder; save email or attachments; add sender to contacts; delete it; or display more information about it."}       ,
     {"emailclient.viewemailscreen.saved.helptxt", "Use Options to display next or previous email in this folder; reply to all recipients; forward it; delete it; or display more information about it."}       ,
     {"emailclient.viewemailscreen.trash.helptxt", "Use Options to display next or previous email in this folder; reply to all recipients; forward it; delete it; or display more information about it."}       ,
     // MidletViewEmailScreen commands
     {"emailclient.noHTMLEmail.error", "Message is in HTML format and can't be displayed."}       , 

     {"emailclient.noNextEmail.error", "You are at the end of the folder."}       , 
     {"emailclient.noPrevEmail.error", "You are at the start of the folder."}       , 
     {"emailclient.attachmentsSaved.msg", "Attachments saved."}       ,
     {"emailclient.sent.msg", "Email Sent"}       ,
     {"emailclient.sendfailed.msg", "Email Send Failed"}       ,
     //textbox encoding menu
     {"emailclient.charset.menutag", "Encoding"}       , 
     {"emailclient.viewemailscreen.auto.menutag", "Automatic"}       , 
     {"emailclient.viewemailscreen.gb2312.menutag", "GB2312"}       , 
     {"emailclient.viewemailscreen.big5.menutag", "Big5"}       , 
     {"emailclient.viewemailscreen.utf8.menutag", "UTF-8"}       , 


     // MidletEmailViewScreen / MidletComposeEmailScreen commands
     {"emailclient.composescreen.title", "Compose Email"}       ,
     {"emailclient.composescreen.helptxt", "Press Select on the To: field to add recipients. Enter text in subject and body fields.\n\nUse Options to add or remove recipients; attach a file; save the email in Drafts; see details about it; or cancel without saving it."}       ,
     {"emailclient.multipleRecipients.txt", "& {0,number} other"}       , 
     {"emailclient.multipleRecipientsPlural.txt", "& {0,number} others"}       , 
     {"emailclient.savedDraft.txt", "Email saved to Drafts folder"}       ,
     {"emailclient.canceComposeScreen.question", "Save this email to your Drafts folder?"}       ,
     {"emailclient.norecipients.statement", "no recipients"}       ,
     {"emailclient.fileAttached.statement", "File attached."}     , 

     // MidletEmailDetailsScreen
     {"emailclient.emaildetailsscreen.title", "Email Details"}       ,
     {"emailclient.emaildetailsscreen.helptxt", "View important details about it."}         ,

     {"emailclient.selectaddrscreen.title", "Select Email Address"}       ,
     {"emailclient.selectaddrscreen.helptxt", "Choose an email address and use Select to use it.\n\nUse Select All to use all of them."}       ,
     {"emailclient.newContactSaved.msg", "Email address saved."}       ,
     {"emailclient.newContactsSaved.msg", "Email addresses saved."}       ,

     {"emailclient.people.menutag", "Phonebook"}       ,
     {"emailclient.done.menutag", "Done"}       ,

     {"emailclient.manageRecipients.helptxt", "Add and remove email recipients.\n\nUse the Add menu to add To, CC, or BCC from your contacts list, or choose Other Person to manually enter an email address.\n\nUse Options Remove to remove a recipient."}       ,
     {"emailclient.manageRecipients.title", "Manage Recipients"}       ,
     {"emailclient.eas.title", "Compose Email"}       ,

     // === ERROR MSGS ===
     // Storage / Retrieval error messages.
     {"emailfolders.fetch.error", "Unable to retrieve email folders."}       ,
     {"emailclient.noDraftsFolder.error", "Cannot save message. No drafts folder found."}       ,
     {"emailclient.noOutboxFolder.error", "Cannot send message. No outbox folder found."}       ,
     {"emailclient.write.error", "An unexpected I/O problem occurred."}       ,
     {"emailclient.noFolderSelected.error", "No folder was selected."}       ,
     {"emailclient.noEmailsInFolder.error", "Folder is empty."}       ,
     {"emailclient.noEmailSelected.error","No email was selected."}       ,
     {"emailclient.unableToFindEmail.error", "Unable to find the selected email."}       ,
     {"emailclient.toListEmpty.senderror", "No recipients. Please add a recipient."}       ,
     {"emailclient.noEmailAddresses.error", "No email addresses found. Please configure your address book."}       ,
     {"emailclient.emailNotFound.error", "Selected email not found."}       ,
     {"emailclient.folderNotFound.error", "Selected folder not found."}       ,

     // Error messages that will terminate the dialog.
     {"emailclient.authFailed.error", "Unable to log in. Please check that your username and password are correct."}       ,
     {"emailclient.outOfSpace.error", "Out of storage space."}       ,
     {"emailclient.addAttachExceedsSize.error", "The selected file is too large and cannot be attached."}       ,
     {"emailclient.invalidEmailAddr.error", "Please check the email address and try again."}       ,
     {"emailclient.unknownHost.error", "Email server unavailable."}       ,
     {"emailclient.network.error", "Network unavailable."}       ,
     {"emailclient.noRouteToHost.error", "No route to server found."}       ,
     {"emailclient.failedLogoff.error", "Unexpected problem occured while logging off."}       , 

     // Error messages that don't terminate the dialog.
     {"emailclient.noRecipients.error", "No Recipients. Please enter one or more email recipients."}       ,
     
     // Server Properties error messages
     {"emailclient.sendNC.warn", "No outgoing mail server has been configured. You will not be able to send email."}       ,
     {"emailclient.receiveNC.warn", "No incoming mail server has been configured. You will not be able to receive email."}       ,
     {"emailclient.noConn.warn", "No network connection is available."}       ,

     // Forward warning msg
     {"emailclient.forwardExceedsSize.warn", "Attachments too large. One or more forwarded attachments have been omitted."}       ,
     {"emailclient.unsupportedMimeType.warn", "One or more attachments cannot be saved to the handset."}       ,
     
     };
}
