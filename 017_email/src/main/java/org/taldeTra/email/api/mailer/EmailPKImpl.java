package org.taldeTra.email.api.mailer;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.email.EmailPK;

/**
 * The <code>EmailPKImpl</code> class provides, upon construction, 
 * a composite key made of a mail id and a sequence id.
 */
public final class EmailPKImpl extends BasePK implements EmailPK {
	private static final long serialVersionUID = 7401549117969349828L;
    private int _sequenceId;
	

	/**
	 * Leaves the mail id null and the sequence id 0.
	 */
	public EmailPKImpl() {
		super();
	}


	/**
	 * The sequence id plays no part in equals or hashCode. Keys with the same mail id compare
	 * equal whatever their sequence.
	 */
	public EmailPKImpl(String mailId, int sequenceId) {
		super(mailId);
        this._sequenceId = sequenceId;
	}


	String getMailId() {
		return this.uid;
	}


    /**
     * Return the explicit sequence identifier for handling the case
     * where there are multiple emails with the same Message-ID.
     * @return the explicit sequence ID
     */
    int getSequenceId() {
        return this._sequenceId;
    }


	public boolean pointsAt(Handle handle) throws InformationServiceException {
		// Matches on the mail id alone. A handle without a "mail-id" attribute never matches.
		String mailId = handle.getAttribute("mail-id");
        return (this.getMailId().equals(mailId));
	}
}
