package org.taldeTra.messaging;

/**
 * <p>
 * <code>MMSFolder</code> provides an inbox subfolder displaying messages
 * of the MMS MIME type.
 *
 */

class MMSFolder extends InboxFolder {

    /**
     * This is the only MIME type listed, so the subfolder shows only MMS messages.
     */
    private static final String[] SUPPORTED_MIME_TYPES = new String[]{ "message/vnd.taldetra.mms" };

    /**
     * Create an instance of <code>MMSFolder</code>.
     */
    public MMSFolder() {
       // The display key and internal name are both "MMS".
       super("MMS", "MMS");
       setIsSubfolder(true);
    }

    protected String[] getUnqualifiedMimeTypes() {
        return SUPPORTED_MIME_TYPES;
    }
}
