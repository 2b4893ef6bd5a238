package org.taldeTra.messaging;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

/**
 * <p>
 * <code>SIMFolder</code> provides an inbox subfolder listing
 * messages flagged as stored on the SIM. It is not shown when empty.
 * </p>
 *
 */
class SIMFolder extends SystemFolder {

    /**
     * This uses the same attribute that FolderFilter checks, so the query and the filter select
     * the same messages.
     */
    private static final String FOLDER_QUERY_QUALIFIER = "SIMMessage==true";

    /**
     * Create an instance of <code>SIMFolder</code>.
     */
    public SIMFolder() {
        // The display key and internal name are both "SIM". The folder is listed as an inbox
        // subfolder and is hidden when it has no messages.
        super(MessageFolderType.INBOX, "SIM", "SIM");
    	setIsSubfolder(true);
    	setShowIfEmpty(false);
    }

    protected String getInfoQueryQualifier() {
        return FOLDER_QUERY_QUALIFIER;
    }

    protected CellFilter makeCellFilter() {
        return new FolderFilter();
    }

    /**
     * <p>
     * Internal filter that accepts only non-hidden Handles flagged
     * as SIM messages which belong to the inbox folder.
     * </p>
     *
     */
    private class FolderFilter implements CellFilter {


            /*
             * Satisfy CellFilter contract
             */
            public boolean include(Object o) {

                // Hidden handles are never included.
                try {
                    String hidden = ((Handle)o).getAttribute("hidden");
                    // A null attribute means visible. "true" is matched ignoring case and
                    // surrounding spaces, so " TRUE " also hides the handle.
                    if (hidden != null && Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim())) {
                        return false;
                    }
                } catch (InformationServiceException e) {
                    // A handle whose attributes cannot be read is excluded rather than shown.
                    e.printStackTrace();
                    return false;
                }

                boolean returnVal = false;

                if (o instanceof Handle) {
                    Handle msg = (Handle)o;
                    String isSIM, folder;
                    try {
                        isSIM =  msg.getAttribute("SIMMessage");
                        folder = msg.getAttribute("folder");
                    } catch (InformationServiceException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // Unlike "hidden", SIMMessage must be exactly "true". The folder attribute
                    // must equal the inbox internal name, so SIM messages filed in any other
                    // folder are left out.
                    if ("true".equals(isSIM) && SystemMessageFolderModel.FOLDER_INBOX.getInternalName().equals(folder))
                        returnVal = true;
                }
                return returnVal;
            }
    }
}
