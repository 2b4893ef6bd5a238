package org.taldeTra.messaging;

/**
 * <p>
 * <code>SMSFolder</code> provides an inbox subfolder displaying messages
 * of the SMS MIME type.
 *
 */

class SMSFolder extends InboxFolder {

    /**
     * This is the only MIME type listed, so the subfolder shows only SMS messages.
     */
    private static final String[] SUPPORTED_MIME_TYPES = new String[]{ "message/vnd.taldetra.sms" };

    /**
     * Create an instance of <code>SMSFolder</code>.
     */
    public SMSFolder() {
       // The display key and internal name are both "SMS".
       super("SMS", "SMS");
       setIsSubfolder(true);
    }

    protected String[] getUnqualifiedMimeTypes() {
        return SUPPORTED_MIME_TYPES;
    }
}
