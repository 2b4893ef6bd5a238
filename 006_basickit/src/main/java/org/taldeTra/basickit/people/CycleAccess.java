package org.taldeTra.basickit.people;

import net.taldeTra.information.Handle;
import net.taldeTra.me.pim.Contact;

/**
 * This class is an access structure to a {@link CycleJList}
 * 
 * 
 */
public class CycleAccess {
	/**
	 * Value currently shown for the cycled entry, as set from CycleModel.getNextAccessValue.
	 */
	private String cycleValue;
	private String cycleIconName;
	private String preferredAccessValue;
	private String primaryText;
	/**
	 * Set true by CycleJList when the first left or right key press builds a cycle model.
	 */
	private boolean isCycling;
	private boolean hasMultipleAccessValues;
	private Handle handle;
	private Contact contact;
	/**
	 * Chosen once at construction and kept through clear(). When true, CycleJList builds a
	 * CycleModel with telephone numbers only.
	 */
	private boolean telNumbers;
    
	public CycleAccess() {
	}
	
	/**
	 * Pass true to cycle through telephone numbers only, leaving out e-mail addresses.
	 */
	public CycleAccess(boolean telNumbers) {
		this.telNumbers = telNumbers;
	}
	
	/**
	 * Resets all cycle state except telNumbers, which belongs to this instance for its whole life.
	 */
	public void clear() {
		cycleValue = null;
        cycleIconName = null;
        preferredAccessValue = null;
        primaryText = null;
        isCycling = false;
        handle = null;
        contact = null;
        hasMultipleAccessValues = false;
	}
	
    public String getPrimaryText() {
		return primaryText;
	}

	public void setPrimaryText(String primaryText) {
		this.primaryText = primaryText;
	}

	public String getPreferredAccessValue() {
		return preferredAccessValue;
	}

	public void setPreferredAccessValue(String preferredAccessValue) {
		this.preferredAccessValue = preferredAccessValue;
	}
	
	public boolean isCycling() {
		return isCycling;
	}
	
    public boolean isTelNumbers() {
		return telNumbers;
	}

	public void setCycling(boolean cycling) {
		this.isCycling = cycling;
	}
	
	/**
	 * @param value the cycleValue to set
	 */
	public void setCycleValue(String value) {
		this.cycleValue = value;
	}

	/**
	 * @return the cycleValue
	 */
	public String getCycleValue() {
		return cycleValue;
	}

	/**
	 * @param iconName the iconName to set
	 */
	public void setCycleIconName(String iconName) {
		this.cycleIconName = iconName;
	}

	/**
	 * @return the iconName
	 */
	public String getCycleIconName() {
		return cycleIconName;
	}

	/**
	 * @return the handle
	 */
	public Handle getHandle() {
		return handle;
	}

	/**
	 * @param handle the handle to set
	 */
	public void setHandle(Handle handle) {
		this.handle = handle;
	}

	/**
	 * @return the contact
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * @return the hasMultipleAccessValues
	 */
	public boolean getHasMultipleAccessValues() {
		return hasMultipleAccessValues;
	}

	/**
	 * @param hasMultipleAccessValues the hasMultipleAccessValues to set
	 */
	public void setHasMultipleAccessValues(boolean hasMultipleAccessValues) {
		this.hasMultipleAccessValues = hasMultipleAccessValues;
	}
}
