/*
 * Fixed set of folder kinds, each a single shared instance holding an icon resource key. The
 * constructor is private, so no other instances exist and kinds can be compared by identity.
 */
package org.taldeTra.messaging;

/**
 * Enumeration of the different types of message folder.
 *
 */
class MessageFolderType {
    public static final MessageFolderType
	INBOX = new MessageFolderType("messaging.folder.inbox");
    public static final MessageFolderType
	OUTBOX = new MessageFolderType("messaging.folder.outbox");
    public static final MessageFolderType
	DRAFTS = new MessageFolderType("messaging.folder.drafts");
    public static final MessageFolderType
	SENT = new MessageFolderType("messaging.folder.sent");
    public static final MessageFolderType
	DELETED = new MessageFolderType("messaging.folder.delete");
    public static final MessageFolderType
	USER = new MessageFolderType("messaging.folder.userCreated");
    public static final MessageFolderType
	TEMPLATES = new MessageFolderType("messaging.templates");
    public static final MessageFolderType
	ERROR = new MessageFolderType("dialog.warning");
    /**
     * Has no icon key, so MessageFolder.getIcon returns null for this kind.
     */
    public static final MessageFolderType
	HIDDEN = new MessageFolderType(null);
    private String iconResource;

    private MessageFolderType(String iconResource) {
	this.iconResource = iconResource;
    }

    public String getIconResource() {
	return iconResource;
    }
}
