/*
 * Holds the default English text for every user-visible message in the messaging package as a
 * ListResourceBundle, keyed by short identifiers. The base class calls getContents the first time
 * a key is looked up and builds its key-to-value map from the pairs. Callers therefore reach these
 * strings through ResourceBundle.getBundle and getString rather than through the array. Locale
 * bundles such as resources_en_GB replace only a few keys and fall back to this bundle for the
 * rest. Values containing {n} are MessageFormat patterns that a caller fills with arguments; the
 * rest are plain labels, prompts and help text.
 */
package org.taldeTra.messaging;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle containing all user visible strings.
 */
public final class resources extends ListResourceBundle {
    
    /**
     * Each row is a key followed by its English value. The array is created as String[][], so
     * storing a non-String in it would throw ArrayStoreException, and every value can be read with
     * getString. Row order matters only for duplicate keys: "Done" and "SaveAsTemplate" each
     * appear twice. When the base class fills its map, the later pair replaces the earlier one,
     * which changes nothing because the values match. Patterns use MessageFormat argument indexes,
     * so DownloadMessage formats 12.5 as "12.5 KB" and 3.0 as "3 KB" under #.##. N-othersSuffix
     * reads index {1}, so the count must be the second argument, giving " & 4 others" for a count
     * of 4.
     */
    private static final Object[][] contents = new String[][] {
        {"Add", "Add"},
        {"AddBCC", "Add BCC"},
        {"AddCC", "Add CC"},
        {"AddItem", "Add Item"},
        {"AddItemTimingWarning", "Item timing added. Page timing removed."},
        {"AddPageTimingWarning", "Page timing added. Item timing(s) removed."},
        {"AddToPeople", "Add To Phonebook"},
        {"AddRecipient", "Add Recipient" },
        {"AddTo", "Add To"},
        {"Application", "Application"},
        {"ApplicationInstaller", "Application Installer"},
        {"Advertisement", "Advertisement"},
        {"Attachments", "Attachments"},
        {"AdvancedOpts", "Advanced Options"},
        {"AttachmentSaved", "Attachment Saved"},
        {"AudioMenu", "Audio"},
        {"Auto", "Auto"},
        {"BackgroundColor", "Background Color"},
        {"Backup", "Backup"},
        {"BCC:", "BCC: "},
        {"Call", "Call"},
        {"CC:", "CC: "},
        {"CellBroadcast", "Cell Broadcast"},
        {"Continue", "Continue"},
        {"Cancel", "Cancel"},
        {"CannotSaveMessage", "Error: Cannot save message"},
        {"ChooseColor", "Choose Color"},
        {"ChooseColorInstructions", "Select the color to use for the background of this page."},
        {"ComposeMenu", "Compose"},
        {"ComposeMessageHelp", "Move to and edit subject or body contents. Use Send and look for status message.\n\nUse Options to add or remove recipients; attach or detach items; set delay and display times; add or delete pages and set their display time; play or display the attachment; send anonymously; set priority or background color; save message as a template or in the drafts folder."}, /*NOI18N*/
        {"Date", "Date"},
        {"Deferred","Deferred"},
        {"Delete", "Delete"},
        {"DeleteAll", "Delete All"},
        {"Deleted", "Deleted"},
        {"DeletedWithoutBeingRead", "Deleted without being read"},
        {"DeleteMessage", "Delete Message"},
        {"DeletePageWarning", "Are you sure you want to delete the current page? Doing so will remove all media in the page from your message."}, /*NOI18N*/
        {"DeleteWng", "You are about to delete this message:\n{0}\nPress End to go back.\nUse Settings Preferences to not view this warning in future."}, /*NOI18N*/
        {"DeleteAllWng", "You are about to delete all messages in the {0}.\nUse Delete to confirm, or press Cancel to go back."}, /*NOI18N*/
        {"DeleteNonemptyMailboxWarning", "Are you sure you want to delete this mailbox? All messages in this mailbox will be deleted."},
        {"DeleteEmptyMailboxWarning", "Are you sure you want to delete this mailbox?"},
        {"DeletePage", "Delete Page"},
        {"Deleting", "Deleting messages"},
        {"DeleteTemplateWarning", "Are you sure you wish to delete this message template?"}, /*NOI18N*/
        {"DeliveryReport", "Delivery Report"},
        {"DeliveryReportMessage", "Your message to: {0}\nSubject: {1}\nMessage ID: {2}\nHas a current status of: {3} on {4}\n(Original message sent on {5})"}, /*NOI18N*/
        {"Details", "Details" },
        {"Done", "Done" },
        {"DontAskAgain", "Don't ask me again"},
        {"Drafts", "Drafts"},
        {"DraftsHelp", "Use Open to edit a draft.\nUse Options to reply to sender or all; forward the message; or save it as a template; delete or move one or all in folder to Drafts or Sent; mark as read/unread; or to open a list of mailboxes."},
        {"Done", "Done"},
        {"Download", "Download Message"},
        {"DownloadMessage", "This operation requires you to download a {0,number,#.##} KB message to your phone.  To leave this message on the server, press End now."}, /*NOI18N*/
        {"DownloadFailed", "Download Failed" },
        {"DownloadFailedMessage", "Error downloading message.  Please try again later." },
        {"DownloadExpiredMessage", "This message has expired and cannot be downloaded."}, /*NOI18N*/
        {"Duration", "Duration (seconds)"},
        {"Edit", "Edit"},
        {"EmptyMessageList", "No Messages"},
        {"EnterNewMailboxName", "Enter the new mailbox name"},
        {"EnterAddressPrompt", "Enter a recipient's address"},
        {"EnterPageTime", "Enter time to display current page in seconds"},
        {"Error", "Error"}, /*NOI18N*/
        {"ErrorCode", "Error code"},
        {"Event", "Event"},
        {"Exit", "Exit"},
        {"ExpirationDate", "Expiration Date"},
        {"Expired", "Expired"},
        {"Expires", "\nMessage expires: "}, /*NOI18N*/
        {"Forward", "Forward"},
        {"Forwarded", "Forwarded"},
        {"ForwardLockedMedia", "Media is forward locked and cannot be attached to the message."}, /*NOI18N*/
        {"From", "From"},
        {"FromPeople", "From Phonebook"},
        {"GotoPage", "Go To Page"},
        {"Help", "Help"},
        {"High", "High"}, /*NOI18N*/
        {"Identifier", "Identifier"}, /*NOI18N*/
        {"Inbox", "Inbox"}, /*NOI18N*/
        {"Indeterminate", "Indeterminate"}, /*NOI18N*/
        {"Informational", "Informational"}, /*NOI18N*/
        {"InvalidMMSAddress", "Destination MMS address is not valid" }, /*NOI18N*/
        {"InvalidWAPPushSIURL", "Invalid URL: " }, /*NOI18N*/
        {"ItemOptions", "Item Options"},
        {"ItemTiming", "Item Timing"},
        {"LargeTextSendWarning", "This message is {0} characters long and will be sent as an MMS message. Press End to cancel. Use Send MMS to send the message as a multimedia message (MMS)."},
        {"Loading", "Loading"},
        {"Loop", "Loop"},
        {"Low", "Low"},
        {"ManageRecipients", "Manage Recipients"},
        {"Mailbox", "Mailbox"}, /*NOI18N*/
        {"MailboxHelp", "Use New to create a new message.\n\nUse Options > Compose > New from Template.\n\nUse Options > Compose  to reply to sender , to all or forward.\n\nUse Options > Message to delete or move one or all to mail box;mark as read/unread.\nMesssage can be used for all types of messages eg. sms and mms.\n\nUse Options > Mailboxes to open a list of mailboxes."}, /*NOI18N*/
        {"Mailboxes", "Mailboxes"}, /*NOI18N*/
        {"MailboxesHelp", "Notice that message counts follow the folder (mailbox) names.\n\nUse New Msg to create a new message, or Options to create one from a template; or use Mailbox to create, delete, or rename your own mailboxes."}, /*NOI18N*/
        {"MarkRead", "Mark As Read"},
        {"MarkUnread", "Mark as Unread"},
        {"Maximum", "Maximum"},
        {"MediaChoiceTitle", "Choose item to add:"},
        {"MediumTextSendWarning", "This message will be sent as {0} SMS messages. "  +
                                  "Press End to cancel. Use Send MMS to send the message as a multimedia message (MMS) instead."},
        {"Messaging", "Messaging"}, /*NOI18N*/
        {"MessageAttachmentsHelp", "Use Save to save the attachment to phone memory.\nUse View to open the attachment in an applicable viewer, if available."},
        {"MessageClass", "Message Class"}, /*NOI18N*/
        {"MessageDetails", "Message Details"},
        {"MessageExpired", "Message Expired\n" }, /*NOI18N*/
        {"MessageMenu", "Message"},
        {"MessageOpts", "Options"},
        {"MessagePriority", "Message Priority"}, /*NOI18N*/
        {"MessageSizeExceeded", "The message exceeds the allowable size."},
        {"MaxMessageSizeExceeded", "Failed to send because media is {0}% too large: {1} bytes / {2} bytes" }, /*NOI18N*/
        {"MessageSizeExceededTitle", "Size Limit Warning" }, /*NOI18N*/
        {"MessageSizeExceededWarning", "Cannot save to Drafts, the message exceeds the allowable size.  Press Edit to continue editing or Exit to exit without saving."}, /*NOI18N*/
        {"MessageTemplateHelp", "Use Compose to create a message based on the highlighted template.\nUse Options to delete or rename a template."},
        {"MessageTemplates", "Message Templates"}, /*NOI18N*/
        {"MMS", "MMS"},
        {"MMSC", "MMSC"},
        {"MMSPlayerHelp", "Use Play or Pause to play or pause the message.\n\nUse Options to call sender; add sender to contacts; or see details.\nUse Page to navigate pages."},
        {"MMSPreviewHelp", "Use Play or Pause on an MMS message.\nUse Page to display next or previous pages in the message."},
        {"MMSReaderHelp", "Use More to view message attachments.\nUse Options to reply; to call sender; to add sender to contacts; to view attachments; see details; or delete current message."},
        {"More", "More"},
        {"MoveAllToMenu", "Move All To"},
        {"Moving", "Moving messages"},
        {"MoveToMenu", "Move To"},
        {"Music", "Music"},
        {"New", "New"}, /*NOI18N*/
        {"NewMessage", "New Msg"}, /* NOI18N */
        {"NewFromTemplate", "New From Template"}, /* NOI18N */
        {"NewPage", "New Page"},
        {"NewTemplate", "New Template"},
        {"NextPage", "Next Page"},
        {"NoNumberWarning", "No number or address for recipient."},
        {"NoTemplates", "No Templates"}, /* NOI18N */
        {"NoRecipients", "No message recipients"}, /* NOI18N */
        {"NoRecipientsLabel", "No Recipients"}, /* NOI18N */
        {"Normal", "Normal"}, /*NOI18N*/
        {"NoSuchMailbox", "Mailbox does not exist"}, /*NOI18N*/
        {"NotAvailable", "Not available"}, /*NOI18N*/
        {"NotAllMoved", "Messages on SIM were not moved"}, /*NOI18N*/
        {"OK", "OK"},
        {"Open", "Open"},
        {"Options", "Options"},
        {"OriginalMessage", "Original message:"},
        {"OtherPerson", "Other Person"},
        {"Outbox", "Outbox"}, /* NOI18N */
        {"OutboxHelp", "Use Resend to send the highlighted message again. Use Options to reply to sender or all; forward a message; or create one from a template; send or delete one or all in the folder or save in a mailbox; mark read/unread; or to list all mailboxes."}, /* NOI18N */
        {"PageMenu", "Page"},
        {"PageOptions", "Page Options"},
        {"PageTiming", "Page Timing"},
        {"Pause", "Pause"},
        {"People", "Phonebook" },
        {"PeopleScreenHelp", "To select a contact in your Phonebook, scroll to a person, then press Select."},
        {"Person", "Person" }, /*NOI18N*/
        {"Personal", "Personal"}, /*NOI18N*/
        {"Picture", "Picture"},
        {"Play", "Play"},
        {"Preview", "Preview"},
        {"PreviousPage", "Previous Page"},
        {"QuickDeleteWarningMsg", "Use Clear to delete message from phone."},
        {"Read", "Read"},
        {"SubjectPrefix", "Read: "}, /*NOI18N*/
        {"ReadReport", "Read Report"},
        {"ReadReportMessage", "Your message to: {0}\nSubject: {1}\nMessage ID: {2}\nWas {3} on {4}\n(Original message sent on {5})" }, /*NOI18N*/
        {"Recipients","Recipients"}, /* NOI18N */
        {"RecipientScreenHelp", "Use Add To, Add CC, or Add BCC to select a contact or to enter a new recipient's address to receive the message, a copy, or a secret (blind) copy.\n\nUse Remove to remove a recipient."},
        {"RecipientAddressWarning", "This is not a valid address for messaging"}, /* NOI18N */
        {"Rejected", "Rejected"}, /*NOI18N*/
        {"Remove", "Remove"},
        {"RemoveItem", "Remove Item"},
        {"Rename", "Rename"}, /* NOI18N */
        {"RenameTemplate", "Rename Template"}, /* NOI18N */
        {"Replace", "Replace"},
        {"ReplaceMediaConfirmation", "This page already has similar media embedded in it. Use Replace to replace the current media with this item.\nUse New Page to create a new page and place this item in it."},
        {"ReplyMenu", "Reply"}, /* NOI18N */
        {"ReplyAll", "Reply all"}, /* NOI18N */
        {"Resend", "Resend"}, /* NOI18N */
        {"Retrieved", "Retrieved"}, /* NOI18N */
        {"RingTone", "Ring Tone"}, /* NOI18N */
        {"Save", "Save"},
        {"SaveAsDraft", "Save As Draft"}, /* NOI18N */
        {"SaveAsTemplate", "Save As Template"}, /* NOI18N */
        {"SaveAttachmentAs", "Save Attachment As"},
        {"SaveFailed", "Save Failed"},
        {"SaveAsTemplate", "Save As Template"}, /* NOI18N */
        {"SavedMsgToOutbox", "Saved MMS message to Outbox"}, /* NOI18N */
        {"SaveToPIMWarning", "Do you wish to add this "},
        {"ToPeople", "to Phonebook?"},
        {"ToCalendar", "to Calendar?" },
        {"SavingDraft", "Saving your message to the Drafts mailbox"}, /* NOI18N */
        {"Select", "Select"},
        {"Send", "Send"}, /* NOI18N */
        {"SendAll", "Send All"}, /* NOI18N */
        {"SendAnonymous", "Send Anonymously"}, /* NOI18N */
        {"SendMMS", "Send MMS"}, /* NOI18N */
        {"Sent", "Sent"},
        {"ServiceIndicationID", "Service Indication ID"}, /* NOI18N */
        {"ServiceURL", "Service URL"}, /* NOI18N */
        {"SetPriority", "Set Priority"},
        {"SIAction", "SI Action"}, /* NOI18N */
        {"SIM", "SIM"}, /* NOI18N */
        {"SIMFullTitle", "SIM Full"}, /* NOI18N */
        {"SIMFullMessage", "Please delete messages stored on your SIM"}, /*NOI18N*/
        {"Size", "Size"},
        {"SMS", "SMS"},
        {"SMSReaderHelp", "Use Reply to reply to an SMS message.\nUse Options to call the sender; to add the sender to your contacts; to see details; or to save the current message as a new template."},
        {"SMSWarningTitle", "Message warning"},
        {"StartTime", "Start Time (seconds)"},
        {"Subject:", "Sub:"},
        {"Subject", "Subject"},
        {"SvcCenter", "Service center"},
        {"Text", "Text"},
        {"Theme", "Theme"},
        {"TemplatesHelp", "You can use templates to write common parts of messages. Use Compose to create a message based on the highlighted template. Use Options to preview, rename, or delete the template.\nTo create a new template, select the Save As Template option while viewing a message."}, /* NOI18N */
        {"To", "To"},
        {"To:", "To: "},
        {"Unknown", "Unknown"},
        {"UnknownContent", "Unknown Content" }, /*NOI18N*/
        {"UnknownRecipient", "Unknown recipient"}, /*NOI18N*/
        {"UndisclosedRecipients", "Undisclosed recipients"}, /*NOI18N*/
        {"Unreachable", "Unreachable"}, /*NOI18N*/
        {"Unrecognized", "Unrecognized" }, /*NOI18N*/
        {"UnsupportedMimeType", "Unsupported mime type"}, /*NOI18N*/
        {"UnsupportedMMSForward", "This message has a format for which forwarding is not currently supported"}, /*NOI18N*/
        {"UserMailboxExists", "Mailbox already exists"}, /* NOI18N */
        {"UserMailboxNoBlankName", "Mailbox name may not be blank"}, /* NOI18N */
        {"Validity", "Validity"}, /*NOI18N*/
        {"Vibration", "Vibration"},
        {"Video", "Video"},
        {"View", "View"},
        {"ViewAttachments", "View Attachments"},
        {"ViewContentError", "Unable to launch application to view this content" }, /*NOI18N*/
        {"VoiceNote", "Voice Note"},
        {"WAPPushSubject", "WAP Push"}, /*NOI18N*/
        {"WAPPushTitle", "WAP Push Message" }, /*NOI18N*/
        {"WAPService", "WAP Service"}, /*NOI18N*/
        {"RecipientLabelFmt", "{0}{1}"}, /*NOI18N*/
        {"1-otherSuffix", " & 1 other"}, /*NOI18N*/
        {"N-othersSuffix", " & {1} others"}, /*NOI18N*/
        {"aqua", "Aqua"},
        {"black", "Black"},
        {"blue", "Blue"},
        {"fuchsia", "Fuchsia"},
        {"gray", "Gray"}, /* NOI18N */
        {"green", "Green"},
        {"lime", "Lime"}, /*NOI18N*/
        {"maroon", "Maroon"},
        {"navy", "Navy"},
        {"olive", "Olive"},
        {"purple", "Purple"},
        {"red", "Red"},
        {"silver", "Silver"},
        {"teal", "Teal"},
        {"white", "White"},
        {"yellow", "Yellow"}
    };
    
    /**
     * Returns an array of resource data.  Each element of the array
     * is a two element array where the first element is a key,
     * and the second element is the value.
     *
     * @return array of resource data
     */    
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so every instance of this bundle
        // reads the same rows. The base class calls this method when it first loads its lookup
        // map. A row with a null key or value would make that load fail with NullPointerException.
        return contents;
    }
    
}
