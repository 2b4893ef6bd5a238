package org.taldeTra.messaging;

/**
 * This class encapsulates the folder model for messaging
 * applications, both system and user folders.
 *
 */
public class MessageFolderModel
{
    /**
     * Find a message folder by name, either system folder or user folder.
     */
    public static MessageFolder findFolder( String name ) {
	// System folders are searched first, so a user folder with the same name as a system folder is
	// never returned.
	MessageFolder folder = SystemMessageFolderModel.findFolder( name );
	if( folder == null )
	    folder = UserMessageFolderModel.findFolder( name );
	return folder;
    }

    /**
     * Find a message folder by internal name, either system
     * folder or user folder.
     */
    public static MessageFolder findFolderByInternalName( String name ) {
	// Same precedence as findFolder: system folders are searched first.
	MessageFolder folder
	    = SystemMessageFolderModel.findFolderByInternalName( name );
	if( folder == null )
	    folder = UserMessageFolderModel.findFolderByInternalName( name );
	return folder;
    }
}
