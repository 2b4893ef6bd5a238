package org.taldeTra.messaging;

/**
 * Utility class to deal with the various message system folders.
 */
public class SystemMessageFolderModel {

    /** Folder to contain the user's regular INBOX messages. */
    public final static SystemFolder FOLDER_INBOX;

    /** Folder to contain the user's regular SMS messages. */
    public final static SystemFolder FOLDER_SMS;

    /** Folder to contain the user's regular MMS messages. */
    public final static SystemFolder FOLDER_MMS;

    /** Folder to contain the user's regular Cell Broadcast messages. */
    public final static SystemFolder FOLDER_CBS;

    /** Folder to contain the user's regular SIM messages. */
    public final static SystemFolder FOLDER_SIM;

    /** Folder to contain the user's regular WAP Push Service messages. */
    public final static SystemFolder FOLDER_WAPSVC;

    /** Folder to contain the user's messages ready for delivery. */
	public final static SystemFolder FOLDER_OUTBOX;

	/** Folder to contain the user's messages that have failed delivery. */
	public final static SystemFolder FOLDER_ERROR;

	/** Folder to contain the user's messages that have yet to be sent. */
	public final static SystemFolder FOLDER_DRAFTS;

    /** Folder to contain the user's sent messages. */
	public final static SystemFolder FOLDER_SENT;

	/** Folder to contain the user's message templates. */
	public final static SystemFolder FOLDER_TEMPLATES;

	/**
	 * Hidden folder for messages pending deletion.
	 */
	public final static SystemFolder FOLDER_DELETE_LATER;

	static {
	    // Static initializers run in source order. This block must stay above the systemFolders
	    // array, or the array would be filled with nulls.
	    FOLDER_INBOX =              new InboxFolder();
	    FOLDER_SMS =                new SMSFolder();
	    FOLDER_MMS =                new MMSFolder();
        FOLDER_CBS =                new CellBroadcastFolder();
        // SIMFolder's own constructor marks it as a subfolder hidden when empty.
        FOLDER_SIM =                new SIMFolder();
	    FOLDER_WAPSVC =             new WAPServiceFolder();

	    FOLDER_OUTBOX =             new SystemFolder(MessageFolderType.OUTBOX, "Outbox", "Outbox");

	    FOLDER_ERROR =              new SystemFolder(MessageFolderType.ERROR, "Error", "Error");
		// Like SIM, the Error folder is a subfolder that is hidden when empty.
		FOLDER_ERROR.setShowIfEmpty(false);
		FOLDER_ERROR.setIsSubfolder(true);

	    FOLDER_DRAFTS =             new SystemFolder(MessageFolderType.DRAFTS, "Drafts", "Drafts");

	    FOLDER_SENT =               new SystemFolder(MessageFolderType.SENT, "Sent", "Sent");

	    FOLDER_TEMPLATES =          new TemplatesFolder();

	    // The one-argument constructor gives a HIDDEN folder with no display name. It is still
	    // listed in systemFolders.
	    FOLDER_DELETE_LATER =       new SystemFolder("deleteLater");
	}

    // Default list of system folders. Populate in order folders are to appear in the list.
    static SystemFolder [] systemFolders = {    FOLDER_INBOX,
                                                FOLDER_SMS,
                                                FOLDER_MMS,
                                                FOLDER_CBS,
                                                FOLDER_SIM,
                                                FOLDER_WAPSVC,
	                                            FOLDER_OUTBOX,
                                                FOLDER_ERROR,
    	                                        FOLDER_DRAFTS,
        	                                    FOLDER_SENT,
            	                                FOLDER_TEMPLATES,
                                                FOLDER_DELETE_LATER};

	/**
	 * Return the number of system folders available.
	 * @return the number of system folders available.
	 */
	public static int getSize() {
		// The count includes the hidden deleteLater folder, giving 12 with the current list.
		return systemFolders.length;
	}

	/**
	 * Return a message folder if one matches the string passed in. The system labels are localized.
	 * @param folder string to match
	 * @return null if no match found otherwise folder contained in an object.
	 */
	public static MessageFolder findFolder(String folder) {
	    // This matches on the localized display name, ignoring case. The first match in array
	    // order wins, and a null argument finds nothing.
	    SystemFolder match = null;
	    for (int i=0;(match == null) && (i<systemFolders.length);i++) {
	        SystemFolder folderModel = systemFolders[i];
			if (folderModel.getDisplayName().equalsIgnoreCase(folder)) {
			    match = folderModel;
			}
	    }

	    return match;
	}

	/**
	 * Return the system folder with the given internal name.
	 * @param internalName internal name to match
	 * @return null if no match found otherwise the matching folder.
	 */
    public static MessageFolder findFolderByInternalName(String internalName) {
        // This matches on the internal name, case-sensitive, so "Templates" matches but
        // "templates" does not. Null finds nothing.
        SystemFolder match = null;
        for (int i=0;(match == null) && (i<systemFolders.length);i++) {
            SystemFolder folderModel = systemFolders[i];
            if (folderModel.getInternalName().equals(internalName)) {
                match = folderModel;
            }
        }

        return match;

    }

}
