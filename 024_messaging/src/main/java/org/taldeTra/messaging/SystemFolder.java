/*
 * A message folder known by a fixed internal name, whose localized display name is looked up once
 * when the folder is built.
 */
package org.taldeTra.messaging;

/**
 * A system MessageFolder.
 */
public class SystemFolder extends MessageFolder {

    private final String displayName;
	private final String internalName;

	SystemFolder(String internalName) {
		this(MessageFolderType.HIDDEN, null, internalName);
	}

	SystemFolder(MessageFolderType folderType, String displayNameKey, String internalName) {
		super(folderType);
		this.internalName = internalName;
		// A null key gives an empty display name and skips the resource lookup, as happens for
		// hidden folders made with the one-argument constructor.
		displayName = (displayNameKey == null) ? "" : getDisplayName(displayNameKey);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getInternalName() {
		return internalName;
	}
	
    /*
     * Get a localized resource for an id key.
     */
    private static String getDisplayName(String key) {
        return MessageCommonTransitions.getResourceBundle().getString(key);
    }

}
