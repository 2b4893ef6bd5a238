/*
 * Holds the email client's localized text and theme resources in one lazily created shared
 * instance. Static string constants are keys into the "org/taldeTra/email/client/resources"
 * bundle. The constructor resolves a fixed set of those keys into final text fields, and fetches
 * icons, fonts and colours from the platform's ThemeService. The i18n overloads look up a key and,
 * when given arguments, fill its placeholders with MessageFormat. localizeBytes and l12nDat build
 * on the bundle and the default locale to render sizes and dates. The first getInstance call needs
 * both the bundle and ThemeService to be available.
 */
package org.taldeTra.email.client;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain an instance, and
 * every caller that uses it shares the same object.
 */
public final class EmailTheme {
    
    /**
     * Each constant here is a bundle key, not display text; a caller passes it to i18n to get the
     * string for the bundle's locale, so renaming a value means renaming the matching entry in the
     * resources bundle too.
     */
    public static final String GETEMAIL_TAG_I18N_KEY = "emailclient.getemail.menutag"; //$NON-NLS-1$
    public static final String OPTIONS_TAG_I18N_KEY = "emailclient.options.menutag"; //$NON-NLS-1$
    public static final String COMPOSE_TAG_I18N_KEY = "emailclient.compose.menutag"; //$NON-NLS-1$
    public static final String REPLY_TAG_I18N_KEY = "emailclient.replyTag.menutag"; //$NON-NLS-1$
    public static final String DELETE_EMAIL_TAG_I18N_KEY = "emailclient.deleteEmail.menutag"; //$NON-NLS-1$
    public static final String EMAIL_DETAILS_TAG_I18N_KEY = "emailclient.emailDetails.menutag"; //$NON-NLS-1$
    public static final String FORWARD_EMAIL_TAG_I18N_KEY = "emailclient.forwardEmail.menutag"; //$NON-NLS-1$
    public static final String NEXT_EMAIL_TAG_I18N_KEY = "emailclient.nextEmail.menutag"; //$NON-NLS-1$
    public static final String PREV_EMAIL_TAG_I18N_KEY = "emailclient.prevEmail.menutag"; //$NON-NLS-1$
    public static final String SAVE_EMAIL_TAG_I18N_KEY = "emailclient.saveEmailShort.menutag"; //$NON-NLS-1$
    public static final String REPLY_TO_ALL_TAG_I18N_KEY = "emailclient.replyToAll.menutag"; //$NON-NLS-1$
    public static final String HELP_TAG_I18N_KEY = "emailclient.help.menutag"; //$NON-NLS-1$
    public static final String SEND_EMAIL_TAG_I18N_KEY = "emailclient.sendEmailCmd.menutag"; //$NON-NLS-1$
    public static final String RECIPIENTS_TAG_I18N_KEY = "emailclient.recipients.menutag"; //$NON-NLS-1$
    public static final String ATTACHMENTS_TAG_I18N_KEY = "emailclient.attachments.menutag"; //$NON-NLS-1$
    public static final String ADD_TAG_I18N_KEY = "emailclient.add.menutag"; //$NON-NLS-1$
    public static final String SAVE_AS_DRAFT_TAG_I18N_KEY = "emailclient.saveAsDraft.menutag"; //$NON-NLS-1$
    public static final String SAVE_DRAFT_TAG_I18N_KEY = "emailclient.saveDraft.menutag"; //$NON-NLS-1$
    public static final String CANCEL_TAG_I18N_KEY = "emailclient.cancel.menutag"; //$NON-NLS-1$
    public static final String BACK_TAG_I18N_KEY = "emailclient.back.menutag"; //$NON-NLS-1$
    public static final String SELECT_TAG_I18N_KEY = "emailclient.select.menutag"; //$NON-NLS-1$
    public static final String SELECT_ALL_TAG_I18N_KEY = "emailclient.selectall.menutag"; //$NON-NLS-1$
    public static final String REMOVE_TAG_I18N_KEY = "emailclient.remove.menutag"; //$NON-NLS-1$
    public static final String TO_TAG_I18N_KEY = "emailclient.to.menutag"; //$NON-NLS-1$
    public static final String CC_TAG_I18N_KEY = "emailclient.cc.menutag"; //$NON-NLS-1$
    public static final String BCC_TAG_I18N_KEY = "emailclient.bcc.menutag"; //$NON-NLS-1$
    /**
     * localizeBytes formats this key with one Float argument, so its bundle pattern is expected to
     * reference {0} for the size in kilobytes.
     */
    public static final String SIZE_IN_BYTES_I18N_KEY = "emailclient.sizeInBytes.txt"; //$NON-NLS-1$
    // Address list menu items
    public static final String SELECT_ADDR_TAG_I18N_KEY = "emailclient.selectAddr.menutag"; //$NON-NLS-1$
    public static final String ENTER_ADDR_TAG_I18N_KEY = "emailclient.enterAddr.menutag"; //$NON-NLS-1$

    // Labels
    public static final String TO_LABEL_I18N_KEY = "emailclient.to.label"; //$NON-NLS-1$
    public static final String DATE_LABEL_I18N_KEY = "emailclient.date.label"; //$NON-NLS-1$
    public static final String FROM_LABEL_I18N_KEY = "emailclient.from.label"; //$NON-NLS-1$
    public static final String SUBJECT_LABEL_I18N_KEY = "emailclient.subject.label"; //$NON-NLS-1$
    public static final String SHORT_SUBJECT_LABEL_I18N_KEY = "emailclient.shortSubject.label"; //$NON-NLS-1$
    public static final String SIZE_LABEL_I18N_KEY = "emailclient.size.label"; //$NON-NLS-1$
    public static final String CC_LABEL_I18N_KEY = "emailclient.cc.label"; //$NON-NLS-1$
    public static final String BCC_LABEL_I18N_KEY = "emailclient.bcc.label"; //$NON-NLS-1$
    public static final String ATT_HDR_LABEL_I18N_KEY = "emailclient.atthdr.label"; //$NON-NLS-1$
    /**
     * Resolved once in the constructor from CONTINUE_MENUTAG_I18N_KEY; unlike the static keys,
     * this holds the localized text itself and exists only on the instance.
     */
    public final String CONTINUE_MENUTAG_TXT;
    public static final String CONTINUE_MENUTAG_I18N_KEY = "emailclient.continue.menutag"; //$NON-NLS-1$

    /**
     * Localized help title, filled from HELP_TITLE_I18N_KEY during construction and never changed
     * afterwards.
     */
    public final String HELP_TITLE_TXT;

    public static final String HELP_TITLE_I18N_KEY = "emailclient.help.title"; //$NON-NLS-1$
    public static final String OPEN_EMAIL_MENUTAG_I18N_KEY = "emailclient.openEmail.menutag"; //$NON-NLS-1$
    public static final String SAVE_EMAIL_MENUTAG_I18N_KEY = "emailclient.saveEmail.menutag"; //$NON-NLS-1$
    public static final String DELETE_ALL_MENUTAG_I18N_KEY = "emailclient.deleteall.menutag"; //$NON-NLS-1$

    public static final String SEND_EMAIL_MENUTAG_I18N_KEY = "emailclient.sendEmail.menutag"; //$NON-NLS-1$
    public static final String EDIT_EMAIL_MENUTAG_I18N_KEY = "emailclient.editEmail.menutag"; //$NON-NLS-1$

    public static final String ALERT_HEADER_I18N_KEY = "emailclient.alert.title"; //$NON-NLS-1$
    public static final String CONFIRM_DELETE_QUESTION_I18N_KEY = "emailclient.confirmDelete.question"; //$NON-NLS-1$
    
    public static final String CONFIRM_DELETEALL_QUESTION_I18N_KEY = "emailclient.confirmDeleteAll.question"; //$NON-NLS-1$

    public static final String CONFIRM_DEL_ATTACHMENT_I18N_KEY = "emailclient.confirmDeleteAttachment.question"; //$NON-NLS-1$
    public static final String DOWNLOAD_BIG_EMAIL_I18N_KEY = "emailclient.downloadBigEmail.question"; //$NON-NLS-1$

    public static final String EMAIL_ALREADY_QUEUED_I18N_KEY = "emailclient.emailAlreadyQueued.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_ABORTING_I18N_KEY = "emailclient.serverStatusAborting.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_ABORTED_I18N_KEY = "emailclient.serverStatusAborted.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_DOWNLOAD_I18N_KEY = "emailclient.serverStatusDownload.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_DOWNLOAD_BIG_EMAIL_I18N_KEY = "emailclient.serverStatusDownloadBigEmail.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_SEND_I18N_KEY = "emailclient.serverStatusSend.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_ERRORED_I18N_KEY = "emailclient.serverStatusErrored.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_NEGDOWNLOAD_I18N_KEY = "emailclient.serverStatusNegDownload.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_NEGSEND_I18N_KEY = "emailclient.serverStatusNegSend.txt"; //$NON-NLS-1$
    public static final String SERVER_STATUS_SYNCH_I18N_KEY = "emailclient.serverStatusSynch.txt"; //$NON-NLS-1$

    public static final String FOLDERSCREEN_TITLE_I18N_KEY = "emailclient.folderscreen.title"; //$NON-NLS-1$
    public static final String FOLDERSCREEN_HELPTXT_I18N_KEY = "emailclient.folderscreen.helptxt"; //$NON-NLS-1$

    public static final String NEWEMAIL_TITLE_I18N_KEY = "emailclient.newemailscreen.title"; //$NON-NLS-1$

    public static final String LISTEMAILSSCREEN_TITLE_I18N_KEY = "emailclient.listscreen.title"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_INBOX_HELPTXT_I18N_KEY = "emailclient.listscreen.inbox.helptxt"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_OUTBOX_HELPTXT_I18N_KEY = "emailclient.listscreen.outbox.helptxt"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_DRAFTS_HELPTXT_I18N_KEY = "emailclient.listscreen.drafts.helptxt"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_SENT_HELPTXT_I18N_KEY = "emailclient.listscreen.sent.helptxt"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_SAVED_HELPTXT_I18N_KEY = "emailclient.listscreen.saved.helptxt"; //$NON-NLS-1$
    public static final String LISTEMAILSSCREEN_TRASH_HELPTXT_I18N_KEY = "emailclient.listscreen.trash.helptxt"; //$NON-NLS-1$
    public static final String EMAIL_SAVED_I18N_KEY = "emailclient.listscreen.msg"; //$NON-NLS-1$
    public static final String EMAIL_DELETED_MSG_I18N_KEY = "emailclient.emailDeleted.msg"; //$NON-NLS-1$
    public static final String ALL_EMAILS_DELETED_MSG_I18N_KEY = "emailclient.allEmailsInFolderDeleted.msg"; //$NON-NLS-1$
    // email count summaries for zero, one and several emails
    public static final String EMAIL_SUMMARY0_I18N_KEY = "emailclient.emailSummary0.txt"; //$NON-NLS-1$
    public static final String EMAIL_SUMMARY1_I18N_KEY = "emailclient.emailSummary1.txt"; //$NON-NLS-1$
    public static final String EMAIL_SUMMARYP_I18N_KEY = "emailclient.emailSummaryp.txt"; //$NON-NLS-1$
    public static final String NO_SUBJECT_I18N_KEY = "emailclient.noSubject.title"; //$NON-NLS-1$

    /**
     * Although it sits in the same bundle, this key has no "emailclient." prefix, so its bundle
     * entry must use exactly this bare name.
     */
    public static final String FORWARD_LOCKED_MEDIA_l18N_KEY = "ForwardLockedMedia"; //$NON-NLS-1$

    public static final String VIEWEMAILSCREEN_TITLE_I18N_KEY = "emailclient.viewemailscreen.title"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_INBOX_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.inbox.helptxt"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_OUTBOX_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.outbox.helptxt"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_DRAFTS_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.drafts.helptxt"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_SENT_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.sent.helptxt"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_SAVED_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.saved.helptxt"; //$NON-NLS-1$
    public static final String VIEWEMAILSCREEN_TRASH_HELPTXT_I18N_KEY = "emailclient.viewemailscreen.trash.helptxt"; //$NON-NLS-1$

    public static final String NO_HTML_I18N_KEY = "emailclient.noHTMLEmail.error"; //$NON-NLS-1$
    public static final String NO_NEXT_EMAIL_I18N_KEY = "emailclient.noNextEmail.error"; //$NON-NLS-1$
    public static final String NO_PREV_EMAIL_I18N_KEY = "emailclient.noPrevEmail.error"; //$NON-NLS-1$

    // save submenu
    public static final String SAVE_EMAIL_SUBMENUTAG_I18N_KEY = "emailclient.saveEmail.submenu"; //$NON-NLS-1$
    public static final String SAVE_PERSON_SUBMENUTAG_I18N_KEY = "emailclient.savePerson.submenu"; //$NON-NLS-1$
    public static final String SAVE_ATTACHMENT_SUBMENUTAG_I18N_KEY = "emailclient.saveAttachment.submenu"; //$NON-NLS-1$
    /**
     * Like the sending-result and encoding constants below, this is a bundle key despite lacking
     * the _I18N_KEY suffix, and callers resolve it through i18n.
     */
    public static final String ATTACHMENTS_SAVED_MSG = "emailclient.attachmentsSaved.msg"; //$NON-NLS-1$

// email sending results
    public static final String EMAIL_SENT = "emailclient.sent.msg"; //$NON-NLS-1$
    public static final String EMAIL_SENT_FAILED = "emailclient.sendfailed.msg"; //$NON-NLS-1$

// view screen submenus
    public static final String EMAIL_ENCODING_RESET = "emailclient.charset.menutag"; //$NON-NLS-1$
    public static final String EMAIL_ENCODING_AUTO = "emailclient.viewemailscreen.auto.menutag"; //$NON-NLS-1$
    public static final String EMAIL_ENCODING_GB2312 = "emailclient.viewemailscreen.gb2312.menutag"; //$NON-NLS-1$
    public static final String EMAIL_ENCODING_BIG5 = "emailclient.viewemailscreen.big5.menutag"; //$NON-NLS-1$
    public static final String EMAIL_ENCODING_UTF8 = "emailclient.viewemailscreen.utf8.menutag"; //$NON-NLS-1$

// compose email screen
    public static final String COMPOSESCREEN_TITLE_I18N_KEY = "emailclient.composescreen.title"; //$NON-NLS-1$
    public static final String COMPOSESCREEN_HELPTXT_I18N_KEY = "emailclient.composescreen.helptxt"; //$NON-NLS-1$
    /**
     * Callers pick this key or the plural one below according to how many extra recipients there
     * are; both are plain keys and are not resolved here.
     */
    public static final String MULT_RECIPIENTS_POSTFIX_I18N_KEY = "emailclient.multipleRecipients.txt"; //$NON-NLS-1$

    public static final String MULT_RECIPIENTS_PLURAL_POSTFIX_I18N_KEY = "emailclient.multipleRecipientsPlural.txt"; //$NON-NLS-1$
    public static final String SAVED_DRAFT_MSG_I18N_KEY = "emailclient.savedDraft.txt"; //$NON-NLS-1$
    public static final String CANCEL_COMPOSE_SCREEN_QUESTION_I18N_KEY = "emailclient.canceComposeScreen.question"; //$NON-NLS-1$
    public static final String NO_RECIPIENTS_I18N_KEY = "emailclient.norecipients.statement"; //$NON-NLS-1$
    public static final String FILE_ATTACHED_KEY = "emailclient.fileAttached.statement"; //$NON-NLS-1$

// email details screen
    public static final String EMAILDETAILS_TITLE_I18N_KEY = "emailclient.emaildetailsscreen.title"; //$NON-NLS-1$
    public static final String EMAILDETAILS_HELPTXT_I18N_KEY = "emailclient.emaildetailsscreen.helptxt"; //$NON-NLS-1$


// select email address screen
    public static final String SELECTEMAILADDRESS_TITLE_I18N_KEY = "emailclient.selectaddrscreen.title"; //$NON-NLS-1$
    public static final String SELECTEMAILADDRESS_HELPTXT_I18N_KEY = "emailclient.selectaddrscreen.helptxt"; //$NON-NLS-1$
// add contact
    public static final String NEW_CONTACT_SAVED_MSG_I18N_KEY = "emailclient.newContactSaved.msg"; //$NON-NLS-1$
    public static final String NEW_CONTACTS_SAVED_MSG_I18N_KEY = "emailclient.newContactsSaved.msg"; //$NON-NLS-1$

    public static final String PEOPLE_TAG_I18N_KEY = "emailclient.people.menutag"; //$NON-NLS-1$
    public static final String DONE_TAG_I18N_KEY = "emailclient.done.menutag"; //$NON-NLS-1$

// manage recipients screen
    public static final String MANAGERECIPIENTS_HELPTXT_I18N_KEY = "emailclient.manageRecipients.helptxt"; //$NON-NLS-1$
    public static final String MANAGERECIPIENTS_TITLE_I18N_KEY = "emailclient.manageRecipients.title"; //$NON-NLS-1$

// EAS Setup Screen Title
    public static final String EAS_TITLE_I18N_KEY = "emailclient.eas.title"; //$NON-NLS-1$


    /**
     * These keys are private, so outside code reaches their text only through the matching *_TXT
     * fields that the constructor fills.
     */
    private static final String ERROR_READING_FOLDERS_I18N_KEY =
        "emailfolders.fetch.error"; //$NON-NLS-1$
    private static final String ERROR_NO_DRAFT_FOLDER_I18N_KEY =
        "emailclient.noDraftsFolder.error"; //$NON-NLS-1$

    private static final String ERROR_NO_OUTBOX_FOLDER_I18N_KEY =
        "emailclient.noOutboxFolder.error"; //$NON-NLS-1$

    private static final String ERROR_IOEXCEPTION_I18N_KEY =
        "emailclient.write.error"; //$NON-NLS-1$
    private static final String ERROR_NO_FOLDER_SELECTED_I18N_KEY =
        "emailclient.noFolderSelected.error"; //$NON-NLS-1$
    private static final String ERROR_NO_EMAILS_IN_FOLDER_I18N_KEY =
        "emailclient.noEmailsInFolder.error"; //$NON-NLS-1$
    private static final String ERROR_NO_EMAIL_SELECTED_I18N_KEY =
        "emailclient.noEmailSelected.error"; //$NON-NLS-1$
    private static final String ERROR_UNABLE_TO_FIND_EMAIL_I18N_KEY =
        "emailclient.unableToFindEmail.error"; //$NON-NLS-1$
    private static final String ERROR_TO_LIST_EMPTY_I18N_KEY =
        "emailclient.toListEmpty.senderror"; //$NON-NLS-1$
    private static final String ERROR_NO_ADDRESSES_I18N_KEY =
        "emailclient.noEmailAddresses.error"; //$NON-NLS-1$
    private static final String ERROR_EMAILNOTFOUND_I18N_KEY =
        "emailclient.emailNotFound.error"; //$NON-NLS-1$
    private static final String ERROR_FOLDERNOTFOUND_I18N_KEY =
        "emailclient.folderNotFound.error"; //$NON-NLS-1$
    /**
     * From here on the keys are public; the ones through ERROR_NETWORK_I18N_KEY are also
     * pre-resolved into *_TXT fields, so callers can use either form.
     */
    public static final String ERROR_AUTH_FAILED_I18N_KEY =
        "emailclient.authFailed.error"; //$NON-NLS-1$
    public static final String ERROR_OUT_OF_SPACE_I18N_KEY =
        "emailclient.outOfSpace.error"; //$NON-NLS-1$
    public static final String ERROR_ADD_ATTACH_EXCEEDS_SIZE_I18N_KEY =
        "emailclient.addAttachExceedsSize.error"; //$NON-NLS-1$
    public static final String ERROR_INVALID_EMAIL_ADDRESS_I18N_KEY =
        "emailclient.invalidEmailAddr.error"; //$NON-NLS-1$
    public static final String ERROR_UNKNOWN_HOST_I18N_KEY =
        "emailclient.unknownHost.error"; //$NON-NLS-1$
    public static final String ERROR_NETWORK_I18N_KEY =
        "emailclient.network.error"; //$NON-NLS-1$

    /**
     * These three keys get no *_TXT field; callers must resolve them with i18n at the point of
     * use.
     */
    public static final String ERROR_NO_ROUTE_TO_HOST_I18N_KEY =
        "emailclient.noRouteToHost.error"; //$NON-NLS-1$
    public static final String ERROR_FAILED_LOGOFF_I18N_KEY =
        "emailclient.failedLogoff.error"; //$NON-NLS-1$
    public static final String ERROR_NO_RECIPENTS_KEY =
        "emailclient.noRecipients.error"; //$NON-NLS-1$

    /**
     * Each *_TXT field is assigned exactly once in the constructor, so it keeps the text of the
     * bundle loaded at construction for the life of the singleton.
     */
    public final String ERROR_READING_FOLDERS_TXT;
    public final String ERROR_NO_DRAFT_FOLDER_TXT;

    public final String ERROR_NO_OUTBOX_FOLDER_TXT;

    public final String ERROR_IOEXCEPTION_TXT;
    public final String ERROR_NO_FOLDER_SELECTED_TXT;
    public final String ERROR_NO_EMAILS_IN_FOLDER_TXT;
    public final String ERROR_NO_EMAIL_SELECTED_TXT;
    public final String ERROR_UNABLE_TO_FIND_EMAIL_TXT;
    public final String ERROR_TO_LIST_EMPTY_TXT;
    public final String ERROR_NO_ADDRESSES_TXT;
    public final String ERROR_EMAILNOTFOUND_TXT;
    public final String ERROR_FOLDERNOTFOUND_TXT;
    public final String ERROR_AUTH_FAILED_TXT;
    public final String ERROR_OUT_OF_SPACE_TXT;
    public final String ERROR_INVALID_EMAIL_ADDRESS_TXT;
    public final String ERROR_UNKNOWN_HOST_TXT;
    public final String ERROR_NETWORK_TXT;

    // warnings
    public static final String WARNING_SEND_SETTINGS_NC =
        "emailclient.sendNC.warn"; //$NON-NLS-1$
    public static final String WARNING_RECEIVE_SETTINGS_NC =
        "emailclient.receiveNC.warn"; //$NON-NLS-1$
    public static final String WARNING_NO_CONNECTION =
        "emailclient.noConn.warn"; //$NON-NLS-1$
    public static final String WARNING_FORWARD_EXCEEDS_SIZE_I18N_KEY =
        "emailclient.forwardExceedsSize.warn"; //$NON-NLS-1$
    public static final String WARNING_UNSUPPORTED_MIMETYPE =
        "emailclient.unsupportedMimeType.warn"; //$NON-NLS-1$

    /**
     * Stays null until the first getInstance call creates the instance; from then on that call and
     * every later one return the same object.
     */
    private static EmailTheme INSTANCE = null;
    /**
     * Icons are looked up from ThemeService in the constructor; being final, each is set once and
     * keeps whatever object the theme returned at that time.
     */
    public final Icon APPTITLEBAR_ICON;
    public final Icon INBOXFOLDER_ICON;

    public final Icon OUTBOXFOLDER_ICON; 
    public final Icon DRAFTSFOLDER_ICON;
    public final Icon SENTFOLDER_ICON;
    public final Icon SAVEDFOLDER_ICON;
    public final Icon ATTACHMENT_ICON;

    public final Icon UNREAD_ICON;
    public final Icon MESSAGE_ICON;

    public final Icon TO_ICON;
    public final Icon CC_ICON;
    public final Icon BCC_ICON;

    public final Icon LEFT_ICON;
    public final Icon RIGHT_ICON;
    
    /**
     * Read and unread emails draw from different theme fonts ("font.user" and "font.system"),
     * which lets list rows differ in appearance by read state.
     */
    public final Font READ_EMAIL_FONT; 
    public final Font UNREAD_EMAIL_FONT;
    public final Font EMAIL_FOLDER_LIST_FONT;
    /**
     * Colours come from the theme keys "color.primary-e" and "color.focus-a"; they are cast from
     * the theme service's return value, not built here.
     */
    public final Color MENU_TEXT_COLOR;
    public final Color SELECTED_COLOR;

    /**
     * Instance field initializers run before the constructor body, so the bundle is already loaded
     * when the constructor calls i18n; if getBundle cannot find it, it throws
     * MissingResourceException and construction fails.
     */
    private final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/email/client/resources"); //$NON-NLS-1$
    /**
     * The first call builds the instance, which loads the bundle and queries ThemeService; later
     * calls skip construction and return the cached object.
     */
    public static EmailTheme getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EmailTheme();
        }
        return INSTANCE;
    }

    /**
     * Fills every final field in two stages: first the localized texts through i18n, then the
     * theme objects from ThemeService; a failure in either stage leaves INSTANCE null, so the next
     * getInstance call tries again.
     */
    private EmailTheme() {
        CONTINUE_MENUTAG_TXT = i18n(CONTINUE_MENUTAG_I18N_KEY);
        HELP_TITLE_TXT = i18n(HELP_TITLE_I18N_KEY);

        ERROR_READING_FOLDERS_TXT = i18n(ERROR_READING_FOLDERS_I18N_KEY);
        ERROR_NO_DRAFT_FOLDER_TXT = i18n(ERROR_NO_DRAFT_FOLDER_I18N_KEY);

        ERROR_NO_OUTBOX_FOLDER_TXT = i18n(ERROR_NO_OUTBOX_FOLDER_I18N_KEY);
        ERROR_IOEXCEPTION_TXT = i18n(ERROR_IOEXCEPTION_I18N_KEY);
        ERROR_NO_FOLDER_SELECTED_TXT =
            i18n(ERROR_NO_FOLDER_SELECTED_I18N_KEY);
        ERROR_NO_EMAILS_IN_FOLDER_TXT =
            i18n(ERROR_NO_EMAILS_IN_FOLDER_I18N_KEY);
        ERROR_NO_EMAIL_SELECTED_TXT =
            i18n(ERROR_NO_EMAIL_SELECTED_I18N_KEY);
        ERROR_UNABLE_TO_FIND_EMAIL_TXT =
            i18n(ERROR_UNABLE_TO_FIND_EMAIL_I18N_KEY);
        ERROR_TO_LIST_EMPTY_TXT =
            i18n(ERROR_TO_LIST_EMPTY_I18N_KEY);
        ERROR_NO_ADDRESSES_TXT =
            i18n(ERROR_NO_ADDRESSES_I18N_KEY);
        ERROR_EMAILNOTFOUND_TXT =
            i18n(ERROR_EMAILNOTFOUND_I18N_KEY);
        ERROR_FOLDERNOTFOUND_TXT =
            i18n(ERROR_FOLDERNOTFOUND_I18N_KEY);
        ERROR_AUTH_FAILED_TXT =
            i18n(ERROR_AUTH_FAILED_I18N_KEY);
        ERROR_OUT_OF_SPACE_TXT =
            i18n(ERROR_OUT_OF_SPACE_I18N_KEY);
        ERROR_INVALID_EMAIL_ADDRESS_TXT =
            i18n(ERROR_INVALID_EMAIL_ADDRESS_I18N_KEY);
        ERROR_UNKNOWN_HOST_TXT =
            i18n(ERROR_UNKNOWN_HOST_I18N_KEY);
        ERROR_NETWORK_TXT =
            i18n(ERROR_NETWORK_I18N_KEY);

        // The service is fetched from the platform registry by its class and cast, so ThemeService
        // must be registered before the first getInstance call.
        ThemeService themeService =
            (ThemeService)TaldeTraPlatform.getService(ThemeService.class);

        // Each getThemeObject call passes the expected type next to the theme key, and the
        // returned Object is cast to that type.
        APPTITLEBAR_ICON = (Icon)themeService.getThemeObject("email.titlebar", Icon.class);
        INBOXFOLDER_ICON = (Icon)themeService.getThemeObject("email.folder.inbox", Icon.class);
        OUTBOXFOLDER_ICON = (Icon)themeService.getThemeObject("email.folder.outbox", Icon.class);
        DRAFTSFOLDER_ICON = (Icon)themeService.getThemeObject("email.folder.drafts", Icon.class);
        SENTFOLDER_ICON = (Icon)themeService.getThemeObject("email.folder.sent", Icon.class);
        SAVEDFOLDER_ICON = (Icon)themeService.getThemeObject("email.folder.saved", Icon.class);
        ATTACHMENT_ICON = (Icon)themeService.getThemeObject("email.attachment", Icon.class);
        UNREAD_ICON = (Icon)themeService.getThemeObject("email.titlebar", Icon.class);
        MESSAGE_ICON = (Icon)themeService.getThemeObject("email.message", Icon.class);
        TO_ICON = (Icon)themeService.getThemeObject("messaging.to", Icon.class);
        CC_ICON = (Icon)themeService.getThemeObject("messaging.cc", Icon.class);
        BCC_ICON = (Icon)themeService.getThemeObject("messaging.bcc", Icon.class);
        LEFT_ICON = (Icon)themeService.getThemeObject("rocker.left", Icon.class);
        RIGHT_ICON = (Icon)themeService.getThemeObject("rocker.right", Icon.class);
        READ_EMAIL_FONT = (Font)themeService.getThemeObject("font.user", Font.class);
        UNREAD_EMAIL_FONT = (Font)themeService.getThemeObject("font.system", Font.class);
        EMAIL_FOLDER_LIST_FONT = (Font)themeService.getThemeObject("font.small", Font.class);
        MENU_TEXT_COLOR = (Color)themeService.getThemeObject("color.primary-e", Color.class);
        SELECTED_COLOR = (Color)themeService.getThemeObject("color.focus-a", Color.class);
    }

    /**
     * Looks the key up in the bundle loaded for this instance; ResourceBundle.getString throws
     * MissingResourceException for an absent key, so the exception reaches the caller, including
     * the constructor.
     */
    public String i18n(String key) {
        String result = resourceBundle.getString(key);

        // Falls back to the key string itself when the lookup yields null, so a caller would see
        // the raw key, such as "emailclient.help.title", as text.
        if (result == null) {
            result = key;
        }
        return result;
    }

    /**
     * Static and shared by every instance and every call of the one- and two-argument i18n
     * overloads; each call writes its arguments into the slots just before formatting, and the
     * array keeps them after the call returns.
     */
    private static final Object[] MF_ARGS1 = new Object[1];
    private static final Object[] MF_ARGS2 = new Object[2];

    /**
     * Places arg1 at index 0, so the pattern's {0} receives it; for example, the pattern "Saved
     * {0}" with arg1 "a.txt" yields "Saved a.txt".
     */
    public String i18n(String key, Object arg1) {
        MF_ARGS1[0] = arg1;
        return MessageFormat.format(i18n(key), MF_ARGS1);
    }

    /**
     * arg1 fills {0} and arg2 fills {1}; a pattern that references only {0} ignores arg2.
     */
    public String i18n(String key, Object arg1, Object arg2) {
        MF_ARGS2[0] = arg1;
        MF_ARGS2[1] = arg2;
        return MessageFormat.format(i18n(key), MF_ARGS2);
    }

    /**
     * Hands the caller's own array to MessageFormat unchanged, so element i fills placeholder {i}
     * and a placeholder past the end of the array stays as written.
     */
    public String i18n(String key, Object[] args) {
        return MessageFormat.format(i18n(key), args);
    }

    /**
     * Converts a byte count to kilobytes as a float, adds 0.05, and never goes below 0.1, then
     * formats the result through SIZE_IN_BYTES_I18N_KEY.
     */
    public String localizeBytes(int nbytes) {
        // For example, 2048 bytes gives 2.0 + 0.05 = 2.05; 1000 gives about 0.977 + 0.05 = 1.027;
        // 0 gives 0.05, which the max raises to 0.1, as does any negative count.
        float kbytes = Math.max(((float)nbytes / 1024f) + 0.05f, 0.1f);

        // The float is boxed so it can travel in the Object argument array; how many decimals
        // appear depends on the bundle pattern.
        return i18n(SIZE_IN_BYTES_I18N_KEY, new Float(kbytes));
    }

    /**
     * Renders only the date part of the value, using the default locale's default date style; a
     * null date yields an empty string rather than an exception.
     */
    public String l12nDat(Date datum) {
        String result = ""; //$NON-NLS-1$

        if (datum != null) {
            // getDateInstance with no arguments uses DateFormat.DEFAULT style and the default
            // locale, so the time of day is dropped and the output changes if the default locale
            // changes.
            DateFormat format = DateFormat.getDateInstance();

            result = format.format(datum);
        }
        return result;
    }

}
