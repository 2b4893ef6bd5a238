/*
 * A folder key whose folder id is the uid that BasePK stores and compares.
 */
package org.taldeTra.email.api.mailer;

import org.taldeTra.email.EmailFolderPK;

final class EmailFolderPKImpl extends BasePK implements EmailFolderPK {
	public EmailFolderPKImpl(String id) {
		super(id);
	}

	
	String getFolderId() {
		return this.uid;
	}
}
