package org.taldeTra.messaging;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

/**
 * <p>
 * <code>InboxFolder</code> is the inbox. Its subfolders list a part of the
 * inbox's messages, so they select the messages filed in the inbox too.
 * </p>
 */
class InboxFolder extends SystemFolder {

    private static final String INBOX = "Inbox";

    public InboxFolder() {
        this(INBOX, INBOX);
    }

    protected InboxFolder(String displayKey, String internalName) {
        super(MessageFolderType.INBOX, displayKey, internalName);
    }

    protected String getInfoQueryQualifier() {
        return "folder==" + INBOX;
    }

    protected CellFilter makeCellFilter() {
        return new CellFilter() {
            public boolean include(Object o) {
                try {
                    String hidden = ((Handle) o).getAttribute("hidden");
                    return (hidden == null || !Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim()))
                        && INBOX.equals(((Handle) o).getAttribute("folder"));
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }
}
