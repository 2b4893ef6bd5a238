/*
 * Base for message folders. Each folder keeps a fixed MessageFolderType, which supplies its icon,
 * and subclasses supply the display and internal names. The internal name forms the query
 * qualifier "folder==<name>", optionally followed by an unread clause. That qualifier is appended
 * to each supported MIME type, and message counts go through MessageStoreAccess. A cell filter,
 * created lazily, keeps only handles whose "folder" attribute equals the internal name and that
 * are not marked hidden.
 */
package org.taldeTra.messaging;

import javax.swing.Icon;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.CellFilter;

import org.taldeTra.basickit.swing.icons.CompositeIcon;

/**
 * Abstract base for message folders, common to system and user folders.
 *
 */
abstract class MessageFolder implements MessageConstants
{
    /**
     * Returned unchanged by getUnqualifiedMimeTypes; its order carries into every qualified list.
     */
    private static final String[] SUPPORTED_MIME_TYPES
	= { "message/vnd.taldetra.sms",
	    "message/vnd.taldetra.mms",
	    "message/vnd.taldetra.cbs",
	    "message/vnd.taldetra.si" };
    private static final String FOLDER_QUERY_QUALIFIER_PREFIX = "folder==";

    private Icon indentedIcon;
    private MessageFolderType folderType;
    private boolean isSubfolder;
    private boolean showIfEmpty;
    private CellFilter cellFilter;

    protected MessageFolder( MessageFolderType folderType ) {
	this.folderType = folderType;
	// New folders start as top-level and are shown even when empty, until the setters change this.
	isSubfolder = false;
	showIfEmpty = true;
    }

    public MessageFolderType getFolderType() {
	return folderType;
    }

    public Icon getIcon() {
	String icon = folderType.getIconResource();
	// HIDDEN has no icon resource, so getIcon returns null for it.
	return icon == null ? null : MessageHelper.getIcon( icon );
    }

    public Icon getIndentedIcon() {
        // Built once and cached: an empty icon placed horizontally to the left of the folder icon,
        // which shifts the folder icon to the right.
        if( indentedIcon == null )
            indentedIcon = CompositeIcon.getCompositeIcon(CellAdapter.EMPTY_ICON, getIcon(),
                                                        CompositeIcon.HORIZONTAL);
        return indentedIcon;
    }

    public void setIsSubfolder( boolean isSubfolder ) {
	this.isSubfolder = isSubfolder;
    }

    public boolean isSubfolder() {
	return isSubfolder;
    }

    public void setShowIfEmpty( boolean show ) {
	showIfEmpty = show;
    }

    public boolean getShowIfEmpty() {
	return showIfEmpty;
    }

    public int getMessageCount() {
	return MessageStoreAccess.getMessageCount(this);
    }
                                                                                
    public int getMessageCount(boolean unreadOnly) {
	return MessageStoreAccess.getMessageCount(this, unreadOnly);
    }

    public String[] getMimeTypes() {
	return getMimeTypes( getInfoQueryQualifier() );
    }

    public String[] getMimeTypes( boolean unread ) {
	return getMimeTypes( getInfoQueryQualifier( unread ) );
    }

    protected String getInfoQueryQualifier( boolean unread ) {
	String unreadVal = unread ? "true" : "false";
	// For example, internal name "inbox" with unread true gives "folder==inbox&&new==true".
	String unreadQ = "new==" + unreadVal;
	return getInfoQueryQualifier() + "&&" + unreadQ;
    }

    protected String getInfoQueryQualifier() {
	return FOLDER_QUERY_QUALIFIER_PREFIX + getInternalName();
    }

    /**
     * Appends ";" and the qualifier to each type, e.g. "message/vnd.taldetra.sms;folder==inbox".
     */
    private String[] getMimeTypes( String qualifier ) {
	String[] withoutFolderAndNew = getUnqualifiedMimeTypes();
	int size = withoutFolderAndNew.length;
	String[] withFolderAndNew = new String[size];
	String suffix = ";" + qualifier;
	for( int i=0; i < size; i++ ) {
	    withFolderAndNew[i] =
		withoutFolderAndNew[i] + suffix;
	}
	return withFolderAndNew;
    }

    protected String[] getUnqualifiedMimeTypes() {
	return SUPPORTED_MIME_TYPES;
    }

    public abstract String getDisplayName();
    public abstract String getInternalName();

    public CellFilter getCellFilter() {
	// Created on the first call and reused afterwards; subclasses change the filter by overriding
	// makeCellFilter.
	if( cellFilter == null )
	    cellFilter = makeCellFilter();
	return cellFilter;
    }

    protected CellFilter makeCellFilter() {
	return new FolderFilter();
    }

    private class FolderFilter implements CellFilter {
	public boolean include( Object rawItem ) {
	    boolean include = false;
	    String name = getInternalName();

            /**
             * Messages marked as hidden are never included.
             */
            try {
                // A "hidden" attribute that equals "true" in any letter case, after trimming,
                // excludes the item; a failed lookup also excludes it.
                String isHidden = ((Handle)rawItem).getAttribute("hidden");
                if( isHidden != null && Boolean.TRUE.toString().equalsIgnoreCase(isHidden.trim()) )
                    return false;
            } catch (InformationServiceException e) {
                e.printStackTrace();
                return false;
            }

	    // A null internal name excludes every item. Otherwise the "folder" attribute must equal
	    // the name exactly, and a null attribute never matches.
	    if(rawItem instanceof Handle && name != null) {
		Handle item = (Handle)rawItem;
		try {
		    String folder = item.getAttribute("folder");
		    include = name.equals(folder);
		} catch (InformationServiceException ise) {
		    ise.printStackTrace();
		    return false;
		}
	    }
	    return include;
	}
    }
}
