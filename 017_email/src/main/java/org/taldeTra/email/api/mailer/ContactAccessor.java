/*
 * Reads and creates address-book contacts for the mail code through one shared instance.
 * getContacts queries the platform information service for vCard tuples and turns each handle's
 * name and home or work email attributes into EmailAddress entries. saveContact checks the people
 * store for a contact with the given address and, if none is found, writes a new one through the
 * JSR 75 PIM contact list. The information service is looked up on first use and cached in a
 * static field. Failures from either store reach callers as IOException carrying only the original
 * message.
 */
package org.taldeTra.email.api.mailer;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;

import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAddressSearchResult;

/**
 * Helper for getting and creating contacts in the database.
 */

final class ContactAccessor {
	/**
	 * Used as the result-set selector when querying contacts from the information service.
	 */
	public static final String VCARD_MIMETYPE = "text/x-vcard"; //$NON-NLS-1$
	private static final String HOME_EMAIL_HANDLE_ATTR = "HOME_EMAIL";
	private static final String WORK_EMAIL_HANDLE_ATTR = "WORK_EMAIL";
	private static final String FIRST_NAME_HANDLE_ATTR = "FIRST_NAME";
	private static final String LAST_NAME_HANDLE_ATTR = "LAST_NAME";
	private static final ContactAccessor INSTANCE = new ContactAccessor();
	private static InformationService infoService;
	/**
	 * Only the first entry, the family-name slot, is written when a contact is created.
	 */
	private static final int[] NAME_FIELDS = {
			Contact.NAME_FAMILY,
			Contact.NAME_GIVEN,
			Contact.NAME_OTHER,
			Contact.NAME_PREFIX,
			Contact.NAME_SUFFIX
	};


	/**
	 * Returns the shared instance.
	 * @return the contact accessor
	 */

	public static ContactAccessor getInstance() {
		return INSTANCE;
	}


	private ContactAccessor() {
	}


	/**
	 * Retrieves a list of contacts.
	 *
	 * @return list of contact items
	 */
	public EmailAddressSearchResult getContacts()
			throws IOException {
		// Insertion order is kept, so addresses come out in query order, with home before work for
		// each contact.
		Set addrs = new LinkedHashSet(10);
		InformationService infoService = this.getInfoService();
		try {
			Collection items = infoService.getResultSet(VCARD_MIMETYPE);
			for (Iterator x = items.iterator(); x.hasNext(); ) {
				Tuple vcardTuple = (Tuple) x.next();
				Handle handle = vcardTuple.getHandle();
				// Tuples without a handle have no attributes to read and are skipped.
				if (handle == null) {
					continue;
				}

				String first = handle.getAttribute(FIRST_NAME_HANDLE_ATTR);
				String last = handle.getAttribute(LAST_NAME_HANDLE_ATTR);
				String home = handle.getAttribute(HOME_EMAIL_HANDLE_ATTR);
				String work = handle.getAttribute(WORK_EMAIL_HANDLE_ATTR);

				// Null or whitespace-only addresses are dropped. A contact with both a home and a
				// work address yields two entries that share one display name.
				if (home != null && home.trim().length() != 0) {
					addrs.add(new EmailAddress(makeName(first, last), home));
				}

				if (work != null && work.trim().length() != 0) {
					addrs.add(new EmailAddress(makeName(first, last), work));
				}
			}
		} catch (InformationServiceException e) {
			// Only the message is kept; the service exception's cause and stack trace are not
			// passed on.
			throw new IOException(e.getMessage());
		}
		EmailAddress[] addressArray = (EmailAddress[])
				addrs.toArray(new EmailAddress[addrs.size()]);
		return new EmailAddressSearchResult(addressArray, false);
	}


	/**
	 * Saves a contact.  If the given email address is already
	 * associated with a contact, this method returns false and no action is taken.
	 *
	 * @param addr Email address to associate with a contact
	 * @return true if contact has been saved; false otherwise
	 * @throws IOException An exception occurred while trying to save the contact
	 */
	public boolean saveContact(EmailAddress addr) throws IOException {
		try {
            Handle handle = PeopleAccess.getContactByAccess(addr.getEmailAddress());
			Contact contact = null;
            // A contact counts as existing only when the handle is found and converts to a
            // Contact; if either is null, creation goes ahead.
            if (handle != null) {
                contact = (Contact) handle.getTypedObject(Contact.class);
            }
            if (contact != null) {
                return false;
            }

            String email = addr.getEmailAddress();
            String name = addr.getFullName();
			// && binds tighter than ||, so a null name always takes this branch, while a blank
			// name does only when email is non-null. The name becomes the text before '@', so
			// name@host gives name; with no '@', or '@' first, the whole address is used.
			if (name == null || name.trim().length() == 0 && email != null) {
				int pos = email.indexOf('@');
				name = (pos > 0) ? email.substring(0, pos) : email;
			}
			doCreateContact(name, email);
			return true;
		} catch (InformationServiceException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		} catch (PIMException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}


	/**
	 * Creates a named contact with the specified email address.
	 * If name is null, email prefix is used as the contact name.
	 *
	 * @param name Contact name
	 * @param email Email address
	 */
	private void doCreateContact(String name, String email)
	              throws InformationServiceException, PIMException {
		if (name == null) {
			name = email.substring(0, email.indexOf('@'));
		}

		PIM pim = PIM.getInstance();
		// Opened read-write because a new contact is committed, and the finally block closes the
		// list on every path.
		ContactList contacts = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		try {
		Contact contact = contacts.createContact();

		// The whole name goes into a single element of the name array.
		String[] vals = new String[contacts.stringArraySize(Contact.NAME)];
		// The array length comes from the list's NAME layout; only the family slot is filled and
		// the rest stay null.
		vals[NAME_FIELDS[0]] = name;
		contact.addStringArray(Contact.NAME, Contact.ATTR_NONE, vals);

		int index = -1;
		// Reuses an existing home-tagged email value if there is one, otherwise appends a new one.
		index = this.getFieldIndex(contact, Contact.EMAIL, Contact.ATTR_HOME);
		if( index > -1 ) {
			contact.setString(Contact.EMAIL, index, Contact.ATTR_HOME, email);
		} else {
			contact.addString(Contact.EMAIL, Contact.ATTR_HOME, email);
		}

		// A home telephone entry with empty text is stored in the same way as the email.
		index = this.getFieldIndex(contact, Contact.TEL, Contact.ATTR_HOME);
		if( index > -1 ) {
			contact.setString(Contact.TEL, index, Contact.ATTR_HOME, "");
		} else {
			contact.addString(Contact.TEL, Contact.ATTR_HOME, "");
		}
		// Nothing reaches the store until commit; a PIMException thrown here still propagates
		// after the list is closed.
		contact.commit();
		} finally {
			contacts.close();
		}
	}


	// ----------------------------------------------------------------------

	private static String makeName(String first, String last) {
		// For example, (Ann, Lee) gives "Ann Lee", (null, Lee) gives "Lee", and (null, null) gives
		// null.
		if (first == null) {
			return last;
		}
		if (last == null) {
			return first;
		}
		return first + " " + last;
	}


	private static Contact findContactByAddress(InformationService infoService,
												EmailAddress addr)
			throws InformationServiceException {
		String emailAddr = addr.getEmailAddress();
		if (emailAddr == null) {
			return null;
		}
		emailAddr = emailAddr.trim();
		if (emailAddr.length() == 0) {
			return null;
		}

		StringBuffer buf = new StringBuffer(40);
		buf.append(VCARD_MIMETYPE);
		buf.append(";email==").append(emailAddr);

		Collection infoRes = infoService.getResultSet(buf.toString());
		if (infoRes.isEmpty()) {
			return null;
		}

		Handle handle = ((Tuple) infoRes.iterator().next()).getHandle();
		return (Contact) handle.getTypedObject(Contact.class);
	}


	/**
	 * Synchronized so that concurrent first calls fetch the platform service once; later calls
	 * return the cached static value.
	 */
	private synchronized InformationService getInfoService() {
		InformationService infoSvc = infoService;
		if (infoSvc == null) {
			infoSvc = (InformationService)
				TaldeTraPlatform.getService(InformationService.class);
			infoService = infoSvc;
		}
		return infoSvc;
	}


    private int getFieldIndex(Contact contact, int field, int attribute) {
		int len = contact.countValues(field);
		for (int idx = 0; idx < len; idx++) {
			// Attributes form a bitmask, so a value tagged home plus another attribute still
			// matches; the first matching index is returned.
			if ((contact.getAttributes(field, idx) & attribute) != 0) {
				return idx;
			}
		}
		return -1;
	}
}
