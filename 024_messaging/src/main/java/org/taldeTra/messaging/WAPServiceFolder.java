/*
 * Defines an inbox subfolder, hidden when empty, whose unqualified MIME types are the single entry
 * in SUPPORTED_MIME_TYPES.
 */
package org.taldeTra.messaging;

class WAPServiceFolder extends InboxFolder {
	
	private static final String[] SUPPORTED_MIME_TYPES = {
		"message/vnd.taldetra.si" };
	
	public WAPServiceFolder() {
		super("WAPService", "WAPService");
		setIsSubfolder(true);
		setShowIfEmpty(false);
	}
	
	protected String[] getUnqualifiedMimeTypes() {
		return SUPPORTED_MIME_TYPES;
	}
	
}
