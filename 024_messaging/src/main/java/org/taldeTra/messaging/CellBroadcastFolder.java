package org.taldeTra.messaging;

/**
 * <p>
 * <code>CellBroadcastFolder</code> provides an inbox subfolder displaying messages
 * of the cell broadcast MIME type.
 *
 */

class CellBroadcastFolder extends InboxFolder {

    /**
     * This is the only MIME type listed, so the subfolder shows only cell broadcasts.
     */
    private static final String[] SUPPORTED_MIME_TYPES = new String[]{ "message/vnd.taldetra.cbs" };

    /**
     * Create an instance of <code>CellBroadcastFolder</code>.
     */
    public CellBroadcastFolder() {
       // The display key and internal name are both "CellBroadcast".
       super("CellBroadcast", "CellBroadcast");
       setIsSubfolder(true);
    }

    protected String[] getUnqualifiedMimeTypes() {
        return SUPPORTED_MIME_TYPES;
    }
}
