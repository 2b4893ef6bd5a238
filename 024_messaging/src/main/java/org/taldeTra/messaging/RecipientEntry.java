/*
 * Holds one recipient's type, display name and address. Recipients are ordered by type, then by
 * name through a collator shared by all instances. The address-only constructor fills in the name
 * from a contact lookup.
 */
package org.taldeTra.messaging;

import java.text.Collator;

import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.people.PeopleAccess;

/**
 * Class for holding data about a recipient to which a message will be sent
 * (i.e., From, To, Cc and Bcc entries).
 *
 */
public class RecipientEntry implements Comparable {

	private int recipientType;
	private String name;
	private String address;

	private static Collator collator = Collator.getInstance();

	static {
		// Tertiary strength makes case and accent differences count, so "anne" and "Anne" do not
		// compare as equal.
		collator.setStrength(Collator.TERTIARY);
	}

	public RecipientEntry(int recipientType, String name, String address) {
		this.recipientType = recipientType;
		this.name = name;
		this.address = address;
	}

	public RecipientEntry(int recipientType, String address) {
		this.recipientType = recipientType;
		this.address = address;

		String tempName = null;
		try {
			tempName = PeopleAccess.getContactNameByAccess(address);
		} catch (InformationServiceException ise) {
			ise.printStackTrace();
		}

		// If the lookup fails or finds no contact, the address doubles as the name.
		// RecipientListModel then shows that entry on a single line.
		name = (tempName == null) ? address : tempName;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRecipientType() {
		return recipientType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRecipientType(int recipientType) {
		this.recipientType = recipientType;
	}

	public int compareTo(Object obj)
	{
		RecipientEntry recEntry = (RecipientEntry) obj;
		//first, do the "primary" sort:
		//		   1 TO
		//		   2 CC
		//		   3 BCC
		int result = getRecipientType() - recEntry.getRecipientType();
		// The type difference decides first. A TO entry (1) against a CC entry (2) gives -1, so TO
		// sorts ahead; only entries of equal type reach the name comparison.
		if (result == 0)
			//  now do the secondary sort:
			result = collator.compare(getName(), recEntry.getName());
		return result;
	}

	public String toString() {
		return "[recipient name: " + getName() + " address:"
			+ getAddress() + " recipientType: " + getRecipientType() + "]";
	}
}
