package org.taldeTra.setup.simphonebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.swing.JProgressBar;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * This class transfers phonebook entries between
 * Sim phonebooks and the PIM database. 
 *
 */
public class SimPhonebookExtLoader {
	
	private static final boolean DEBUG = false;
	
	/**
	 * Return codes of exportToSim; SimPhonebookScreen compares the result against these exact
	 * values.
	 */
	public static final int EXPORT_SUCCESSFUL = 1;
	public static final int EXPORT_FAILED = 0;
	public static final int EXPORT_NULLEXCEPTION = -1;
	
	private ResourceBundle resourceBundle;

	public SimPhonebookExtLoader() {
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/simphonebook/resources");
	}
	
	/**
	 * Export the contacts from the pim database to the sim card
	 * @param pbar A progress bar which updates as the contacts get loaded
	 * @return EXPORT_SUCCESSFUL or EXPORT_FAILED
	 */

	protected int exportToSim(JProgressBar pbar) {

		pbar.setString(resourceBundle.getString("ExportingtoSIM..."));
		String resultMessage = resourceBundle.getString("SIMExportComplete");
		// PIM contacts are read once, up front. A read failure gives an empty list, not null.
		List people = getPeopleFromPIMDatabase();
		int counter = 0;
		int loopcounter = 0;
		boolean success = false;
		boolean result = false;
		boolean dirty = false;
		
		try {
			int[] capacity = PhoneServiceUtils.getInstance().querySimPhoneBook();
			// The whole SIM phonebook is read, from slot 1 up to the capacity the SIM reports. A
			// reply is used only if its error code is -1 and it carries a phonebook.
			PhoneReply pr = PhoneServiceUtils.getInstance().readSIMPhoneBook(1, capacity[PhoneBookReply.CAPACITY]);
			
			if (pr != null && pr.errorCode() == -1 && pr instanceof PhoneBookReply) {
				
				PhoneBook phb = ((PhoneBookReply)pr).phonebook;
				
				// A SIM that already holds entries gets a duplicate check for each contact. An
				// empty SIM takes the else branch, where every contact is appended unchecked.
				if (phb.getSize() > 0) {
					success = true;
				}

				if (success) {
					if (!people.isEmpty()) {
						int count = people.size();
						pbar.setIndeterminate(false);					
						pbar.setMinimum(0);
						pbar.setMaximum(count);
						pbar.setValue(0);
						
						for (Iterator iter = people.iterator(); iter.hasNext(); ) {
							Contact df = (Contact)iter.next();

							boolean exist = false;
							PhoneBookElement pe;

							// A contact is exported only when it has both a display name and a
							// preferred number. Skipped contacts still advance the bar.
							String displayName = getNameForPerson(df, true);
							String phoneNo = fetchPreferredAccess(df);
							
							// check for existence of new contact in the sim card, if yes, exist=true
							if (displayName != null && phoneNo != null) {
								for (Iterator i = phb.iterator(); i.hasNext(); ) {
									int pnum = ((Integer)i.next()).intValue();
									pe = phb.readElement(pnum); 

									// A match needs name and number to be exactly equal, including
									// case and whitespace. The SIM number is not trimmed here.
									if (displayName.equals(pe.getAttachment()) && phoneNo.equals(pe.getPhoneNumber())) {
										exist = true;
										result = true;
										break;
									}
								}

								if (!exist) {
									// New entries go into the in-memory phonebook only; the SIM is
									// written once, after the loop.
									pe = phb.makeElement();
									pe.setPhoneNumber(phoneNo);
									pe.setAttachment(displayName);
									pe.setPeople(null);
									pe.setSource(null);	
									phb.insertElement(pe);	
									dirty = true;
								}
							}
							loopcounter++;
							pbar.setValue(loopcounter);
						}
					}
					else {
						// With no contacts the bar is set to 0 of 0, so it shows as finished.
						pbar.setMaximum(counter);
						pbar.setValue(counter);
					}
				}
				else {
					int count = people.size();	
					pbar.setIndeterminate(false);					
					pbar.setMinimum(0);
					pbar.setMaximum(count);
					pbar.setValue(0);
					for (int i = 0; i < people.size(); i++) {
						Contact df = (Contact)people.get(i);
						// In this branch a contact is inserted even without a preferred number,
						// and its name may be null.
						PhoneBookElement pe = phb.makeElement();
						pe.setAttachment(getNameForPerson(df, true));
						String phoneNo = fetchPreferredAccess(df);
						if (phoneNo != null) 
							pe.setPhoneNumber(phoneNo);
						pe.setPeople(null);
						pe.setSource(null);
						phb.insertElement(pe);
						dirty = true;
						pbar.setValue(i);
					}							
				}

				// Nothing is written back when every contact was already on the SIM.
				result = !dirty;
				if (dirty) {
					pr = PhoneServiceUtils.getInstance().writeSIMPhoneBook(phb);
					result = pr != null && pr.errorCode() == -1;
				}
			} 
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			// no SIM: the SIM phone book has no capacity to read
			return EXPORT_NULLEXCEPTION;
		}
		
		pbar.setString(resultMessage);
		
		if (result) {
			return EXPORT_SUCCESSFUL;
		}
		else {
			return EXPORT_FAILED;
		}

	}

	/**
	 * Returns the preferred telephone number, or null when no number is marked preferred (index
	 * -1).
	 */
	protected String fetchPreferredAccess(Contact df) {
		String maybe = null;
		int idx = df.getPreferredIndex(Contact.TEL);
		if (idx != -1) {
			maybe = df.getString(Contact.TEL, idx);
		}
		return maybe;
	}
	
	
	/**
	 * Picks a label for a contact. It tries, in order: the given and family name, the first
	 * organisation, the first work e-mail, then the first home e-mail. Returns null when the
	 * contact is null or none of these exist.
	 */
	protected String getNameForPerson(Contact contact, boolean firstFirst) {
		String displayName = null;
		
		if (contact != null) {
			displayName = getOrderedName(contact, firstFirst);
			if (displayName == null && contact.countValues(Contact.ORG) > 0) {
				displayName = contact.getString(Contact.ORG, 0);
			}
			if (displayName == null && contact.countValues(Contact.EMAIL) > 0) {
				// Try to find the work e-mail address
				displayName = getStringByAttr(contact, Contact.EMAIL, Contact.ATTR_WORK);
				// If there's no work address, go with the home address
				if (displayName == null)
					displayName = getStringByAttr(contact, Contact.EMAIL, Contact.ATTR_HOME);
			}
		}
		
		return displayName;
	}
	
	/**
	 * Build a name string by concatenating the name parts 
	 * in the requested order: given name first, then family
	 * 
	 * @param contact - the contact whose name is requested
	 * @param firstFirst - true if the name is to be returned in
	 * 				assending order, false if in reverse order
	 * 
	 * @return a string containing all of the name parts in the correct order
	 */
	
	protected String getOrderedName(Contact contact, boolean firstFirst) {
		String displayName = null;
		
		if (contact.countValues(Contact.NAME) > 0) {
			String[] nameValue = contact.getStringArray(Contact.NAME, 0);

			String first = nameValue[Contact.NAME_GIVEN];
			String last = nameValue[Contact.NAME_FAMILY];

			first = first == null ? "" : first.trim();
			last = last == null ? "" : last.trim();
			// Example: given " Ann " and family "Lee" give "Ann Lee", or "Lee, Ann" when
			// firstFirst is false. A part that is null or only spaces is left out.
			if (first.length() > 0) {
				if (last.length() > 0) {
					displayName = firstFirst ? (first + " " + last) :
											   (last + ", " + first);
				}
				else {
					displayName = first;
				}
			}
			else if (last.length() > 0) {
				displayName = last;
			}
			else {
				displayName = null;
			}
		}
		return displayName;
	}
	
	/**
	 * Import the records from the sim card to the pim database
	 * Records that already exist in the pim database are skipped.
	 * @param pbar A progress bar which updates while the records are loading.
	 * @return always true; the outcome is shown in the progress bar text.
	 */
	protected boolean importFromSim(JProgressBar pbar) {
		
		pbar.setString(resourceBundle.getString("ImportingfromSIM..."));
		String resultMessage = resourceBundle.getString("SIMImportComplete");
		// This list is not updated as contacts are created, so two identical SIM records are both
		// imported.
		List people = getPeopleFromPIMDatabase();
		
		int[] capacity = PhoneServiceUtils.getInstance().querySimPhoneBook();

		PhoneReply pr = PhoneServiceUtils.getInstance().readSIMPhoneBook(1, capacity[PhoneBookReply.CAPACITY]);
		
		if (pr != null && pr.errorCode() == -1 && pr instanceof PhoneBookReply) {
			PhoneBook phb = ((PhoneBookReply)pr).phonebook;
			
			int phbsize = phb.getSize();
			
			if (phbsize > 0) {
				int totalElements = phbsize - 1;
				pbar.setIndeterminate(false);
				pbar.setMinimum(0);
				pbar.setMaximum(totalElements);
				pbar.setValue(0);
				
				boolean recordImported = false;
				for (Iterator it = phb.iterator(); it.hasNext(); ) {
					int recordIndex = ((Integer)it.next()).intValue();
					
					//Reading the phonebook record from sim
					PhoneBookElement pe = phb.readElement(recordIndex);
					String phoneNo = pe.getPhoneNumber().trim();
					String displayName = pe.getAttachment();

					// Records with a name and a number count as found for the final message, even
					// when they turn out to exist already.
					if (displayName != null && phoneNo != null) {
						recordImported = true;
						boolean exist = false;

						// Loop through the people for name matches
						for (int i = 0; i < people.size(); i++) {
							
							Contact contact = (Contact) people.get(i);
							String name = getNameForPerson(contact, true);
							String number = fetchPreferredAccess(contact);

							if (name != null && number != null) {
								// Same test as export: the given-first name and the preferred
								// number, both compared exactly.
								if (name.equals(displayName) && number.equals(phoneNo)) {
									exist = true;
									break;
								}
							}
						}

						if (!exist) {
							boolean importRecord = false;
							try {
								Contact newcontact = ((ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE)).createContact();			
								// The whole SIM name goes into the given-name slot and the number
								// is marked preferred. Because of this, getNameForPerson and
								// fetchPreferredAccess return the same values again, so a later
								// import recognises the contact.
								String name[] = new String[5];
								
								if (displayName != null && displayName.length() > 0) {
									name[Contact.NAME_GIVEN] = displayName;
									newcontact.addStringArray(Contact.NAME, 0, name);
									importRecord = true;
								}
								if (phoneNo != null && phoneNo.length() > 0) {
									newcontact.addString(Contact.TEL, Contact.ATTR_PREFERRED | Contact.ATTR_HOME, phoneNo);
									importRecord = true;
								}
								
								// Commits only when at least one field was set.
								if (importRecord == true) {
								    newcontact.commit();
								}
							} 
							catch (PIMException e) {
								// A failure on one record is reported, and the loop goes on with
								// the next record.
								new PopupWindow(resourceBundle.getString("CannotCreatePerson"), 3);
								e.printStackTrace();
							}
						}
					}
					pbar.setValue(recordIndex);
				}
				
				// PhoneBookEmpty is shown when the SIM is empty or when no record had both a name
				// and a number.
				if (recordImported == false) {
				    resultMessage = resourceBundle.getString("PhoneBookEmpty");
				}
			}
			else {
				resultMessage = resourceBundle.getString("PhoneBookEmpty");
			}
		}
		else {
			resultMessage = resourceBundle.getString("LoadPhoneBookError");
		}
		
		pbar.setString(resultMessage);
	
		return true;
	}
	
	/**
	 * Collects every vCard tuple from the information service as a Contact. Never returns null: on
	 * a service error, the contacts gathered so far are returned.
	 */
	protected List getPeopleFromPIMDatabase() {
		InformationService infSvc = (InformationService)TaldeTraPlatform.getService(InformationService.class);

		List people = new ArrayList();
		try {
			Collection tuples = infSvc.getResultSet("text/x-vcard");

			for (Iterator iter = tuples.iterator(); iter.hasNext();) {
				Tuple tuple = (Tuple) iter.next();
				Contact contact = (Contact) tuple.getHandle().getTypedObject(Contact.class);
				people.add(contact);
			}
		}
		catch (InformationServiceException e) {
			e.printStackTrace();
		}
		return people;
	}
	
	/**
	 * Check if a contact is found in the SIM's phonebook. 
	 * 
	 * @param df
	 * 			the contact to check in the SIM
	 * @return
	 * 			true if phone number and name match, false otherwise.
	 */
	protected boolean findPersonInSimDatabase(Contact df) {
		boolean isIn = false;
		
		// Compares only the given name and the first home-tagged number against each SIM entry's
		// text and trimmed number. Any failure while reading the SIM is logged and gives false.
		if (df.countValues(Contact.NAME) > 0 && df.countValues(Contact.TEL) > 0) {
			// obtain contact's name+number for comparison
			String dispName = df.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN];
			String dispNumber = getStringByAttr(df, Contact.TEL, Contact.ATTR_HOME);
			
			try {
				int capacity[] = PhoneServiceUtils.getInstance().querySimPhoneBook();
				
				// get the phonebook from sim
				PhoneReply pr = PhoneServiceUtils.getInstance().readSIMPhoneBook(1, capacity[PhoneBookReply.CAPACITY]);
				if (pr != null && pr.errorCode() == -1 && pr instanceof PhoneBookReply) {
					PhoneBook phb = ((PhoneBookReply)pr).phonebook;
					
					if (phb.getSize() > 0) {
			
						for (Iterator iter = phb.iterator(); iter.hasNext(); ) {
							int pnum = ((Integer)iter.next()).intValue();
							PhoneBookElement pe = phb.readElement(pnum);
							String sphoneNo = pe.getPhoneNumber().trim();
							String sdisplayName = pe.getAttachment();
							
							String phoneNo = null;
							String displayName = null;
							
							if (sdisplayName != null && sphoneNo !=  null) {
								displayName = sdisplayName;
								phoneNo = sphoneNo;
									
								if (dispName.equals(displayName) && dispNumber.equals(phoneNo)) {
									isIn = true;
									break;
								}
							}
						}
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isIn;
	}
	
	/**
	 * Returns the first value of the field whose attributes include the given bit, or null if none
	 * does.
	 */
	private String getStringByAttr(Contact contact, int field, int attribute) {
		int numOfInstances = contact.countValues(field);
		for (int i = 0; i < numOfInstances; i++) {
			if ((contact.getAttributes(field, i) & attribute) != 0) {
				return contact.getString(field, i);
			}
		}
		return null;
	}
}
