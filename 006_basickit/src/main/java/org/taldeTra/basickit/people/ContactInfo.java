/*
 * Reads one value of a string-typed contact field, its attribute mask and its text, by field id
 * and value index, into a plain holder. The constructor rejects a null contact or a field whose
 * data type is not STRING. After construction the setters change only this holder, never the
 * contact.
 */
package org.taldeTra.basickit.people;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.UnsupportedFieldException;

/**
 * Access struct used to access/change a raw contact field value and its
 * attributes.
 * 
 */
public class ContactInfo {
	/**
	 * A value of -1 or null means the item was not read: attr and value keep these defaults when
	 * the index is past the last stored value.
	 */
	private int field = -1;
	private int index = -1;
	private int attr = -1;
	private String value = null;
	
	public ContactInfo() {
	}
	
	public ContactInfo(Contact contact, int field, int index) throws IllegalArgumentException, UnsupportedFieldException {
		if (contact == null) {
			throw new IllegalArgumentException("Contact is null");
		}
		if (contact.getPIMList().getFieldDataType(field) == PIMItem.STRING) {
			this.field = field;
			this.index = index;
			int countOfField = contact.countValues(field);
			// With two stored values, index 2 fails this check, so field and index are kept while
			// attr stays -1 and value stays null.
			if (countOfField > 0 && this.index < countOfField) {
				attr = contact.getAttributes(field, index);
				value = contact.getString(field, index);
			}
		} else {
			throw new IllegalArgumentException("Contact field is not of type STRING");
		}
	}

	public int getField() {
		return field;
	}
	
	public void setField(int f) {
		field = f;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int im) {
		index = im;
	}
	
	public int getAttribute() {
		return attr;
	}
	
	public void setAttribute(int a) {
		attr = a;
	}

	public String getValue() {
		return value;
	}
	
	public void setValue(String str) {
		value = str;
	}
}
