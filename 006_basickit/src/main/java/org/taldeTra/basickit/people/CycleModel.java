package org.taldeTra.basickit.people;

import java.util.ArrayList;

import net.taldeTra.me.pim.Contact;

/**
 * Data model for the {@link CycleJList}: the access values of a contact and
 * their icon names, cycled in order.
 */
public class CycleModel {
	
    private static final boolean DEBUG = false;
    
    /**
     * The preferred value is moved to index 0, the same start index that cycling uses.
     */
    private static final int PREFERRED = 0;
    private static final int FIRST_FIELD = 0;
    
    /**
     * Marks the old position of the preferred value after it moves to the top. Any entry equal to
     * this string is skipped while cycling.
     */
    private static final String PREFERRED_FIELD = "preferred";

    private static final String MOBILE_ICON = "mobile"; //$NON-NLS-1$
    private static final String WORK_ICON = "work"; //$NON-NLS-1$
    private static final String HOME_ICON = "home"; //$NON-NLS-1$
    private static final String OTHER_ICON = "other"; //$NON-NLS-1$
    private static final String EMAIL_ICON = "email"; //$NON-NLS-1$
    private static final String FAX_ICON = "fax"; //$NON-NLS-1$
    private static final String PAGER_ICON = "pager"; //$NON-NLS-1$
    
    /**
     * Parallel to handleAccessIconNames: index i of both lists describes the same entry, so they
     * must be added to together.
     */
    private ArrayList/*<String>*/ handleAccessValues;
    private int arrayCount = FIRST_FIELD;
    private ArrayList/*<String>*/ handleAccessIconNames;
    private int currentIndex = FIRST_FIELD;
    
    public static final String NO_CHANGE = "NO_CHANGE"; //$NON-NLS-1$
    
    private boolean telNumbers = false;
    
    public CycleModel(Contact c, boolean telNumbers) {
    	this.telNumbers = telNumbers;
    	if (c != null) {
    		extractAccessInfoIncludingMultiples(c);
    	}
    }
    
	/**
	 * This constructor extracts all handle types.
	 * 
     * @param c the contact whose contents are to be cycled
     */
    public CycleModel(Contact c) {
    	if (c != null) {
    		extractAccessInfoIncludingMultiples(c);
    	}
    }
    
    /**
     * True when no contact was read (lists null) or the lists hold no entries.
     */
    public boolean isEmpty() {
    	boolean found = false;
    	if (handleAccessValues != null) {
    		for (int i = 0; found == false && i < handleAccessValues.size(); i++) {
    			if (handleAccessValues.get(i) != null) {
    				found = true;
    			}
    		}
    	}
    	return (found == false);
    }
    
    /**
     * Sets the internal animation reset, leading to the first access value 
     * of many.  Call each time that the animation/cycling turns off.
     * 
     */
    public void resetAccess() {
    	// Cycling starts at index 0, the preferred value, so a model that never moved needs no
    	// reset.
    	if (currentIndex == 0) {
    		// for case that animation never started before
    		return;
    	}
    	currentIndex = FIRST_FIELD;
    }
    
    /**
     * Moves to the previous or next access value.
     * @param up true to move backwards, false to move forwards
     * @return the next handle-access value, NO_CHANGE when it does not
     * differ from the current one, or null when there are no values
     */
    public String getNextAccessValue(boolean up) {
		// This guard makes the get() calls below safe. With no contact both lists are null.
		if (isEmpty()) {
			return null;
		}
    	
		// save old values
		String oldAcc = (String)handleAccessValues.get(currentIndex);
		String oldIcon =  (String)handleAccessIconNames.get(currentIndex);
				 
    	String nextAcc = null;
    	int nextIndex = 0;
    	// Wraps around in both directions and skips the placeholder. Example: [A, B, preferred, C]
    	// from index 1 forwards gives C at index 3. Backwards from 0 it gives C.
    	if (up) {
			nextIndex = currentIndex-1;
			do {
				if (nextIndex == -1) {
					nextIndex = handleAccessValues.size()-1;
				}
				nextAcc = (String)handleAccessValues.get(nextIndex);
				// the PREFERRED placeholder is skipped along the way
				if (nextAcc != null && !nextAcc.equals(PREFERRED_FIELD)) {
					// acc may be identical to old access (one entry) 
					// and same for the icon, but check if same index
					if (nextAcc.equals(oldAcc) && nextIndex == currentIndex) {
						// With a single entry the loop comes back to the same index, so nothing
						// changes.
						nextAcc = NO_CHANGE;
					}
					currentIndex = nextIndex;
					break;
				}
				--nextIndex;
			} while (true);
		} else {
			nextIndex = currentIndex+1;
			do {
				if (nextIndex >= handleAccessValues.size()) {
					nextIndex = FIRST_FIELD;
				}
				nextAcc = (String)handleAccessValues.get(nextIndex);
				// the PREFERRED placeholder is skipped along the way
				if (nextAcc != null && !nextAcc.equals(PREFERRED_FIELD)) {
					// acc may be identical to old access (one entry) 
					// and same for the icon, but check if same index
					if (nextAcc.equals(oldAcc) && nextIndex == currentIndex) {
						nextAcc = NO_CHANGE;
					}
					currentIndex = nextIndex;
					break;
				}
				++nextIndex;
			} while (true);
		}
		
		// the PREFERRED placeholder stands for the value at the top of the list
		if (nextAcc.equals(PREFERRED_FIELD)) {
			nextAcc = (String)handleAccessValues.get(FIRST_FIELD);
		}
	
    	// acc must differ from old access
    	// and same for the icon name, check arrays now
		String nextIcon =  (String)handleAccessIconNames.get(nextIndex);
		// The index may move and still show the same thing, for example the same number stored
		// twice with the same icon. currentIndex still advances.
		if (nextAcc != null) {
			if (nextAcc.equals(oldAcc)) {
				// same access value
				if (nextIcon != null) {
					if (nextIcon.equals(oldIcon)) {
						// same icon
						nextAcc = NO_CHANGE;
					}
				}
			}
		}
    	return nextAcc;
    }

    /**
     * Only valid once a contact was read. CycleJList calls it only after getNextAccessValue
     * returned a value.
     */
    public String getIconName() {
    	return (String)handleAccessIconNames.get(currentIndex);
    }

    /**
     * Collects all telephone numbers of the contact and, unless limited to
     * telephone numbers, its first work, home and other e-mail address,
     * then moves the preferred value to the top of the list.
     * @param c the contact to read
     */
    private void extractAccessInfoIncludingMultiples(Contact c) {
    	// Order: telephone numbers in contact order, then at most one work, one home and one other
    	// e-mail.
    	handleAccessValues = new ArrayList();
    	handleAccessIconNames = new ArrayList();
    	String access = null;
    	
    	// phone is first
		int count = c.countValues(Contact.TEL);
		for (int i = 0; i < count; i++) {
			int mask = c.getAttributes(Contact.TEL, i);
			access = c.getString(Contact.TEL, i);
			String iconName = null;
			// When several bits are set, the first match in this order wins: mobile, fax, home,
			// work, pager.
			if ((mask & Contact.ATTR_MOBILE) != 0) {
				iconName = MOBILE_ICON;
			} else if ((mask & Contact.ATTR_FAX) != 0) {
				iconName = FAX_ICON;
			} else if ((mask & Contact.ATTR_HOME) != 0) {
				iconName = HOME_ICON;
			} else if ((mask & Contact.ATTR_WORK) != 0) {
				iconName = WORK_ICON;
			} else if ((mask & Contact.ATTR_PAGER) != 0) {
				iconName = PAGER_ICON;
			} else {
				// ATTR_OTHER and all others
				iconName = OTHER_ICON;
			}
			// Null numbers are skipped in both lists, so the lists stay the same length.
			if (access != null) {
		   		handleAccessValues.add(access);
		    	handleAccessIconNames.add(iconName);
		    	access = null;
			}
		}
		
    	if (!telNumbers) {
        	// email is second
    		// EMAIL_COUNT
    		int field = Contact.EMAIL;
    		int count1 = c.countValues(field);

    		int mask = 0;

    		// EMAIL_WORK
    		mask = Contact.ATTR_WORK;
    		// Takes the first address with the work bit. An address with both work and home bits
    		// is listed twice.
    		for (int i = 0; i < count1; i++) {
    			if ((c.getAttributes(field, i) & mask) == mask) {
    				access = c.getString(field, i);
    				break;
    			}
    		}
    		if (access != null) {
    			handleAccessValues.add(access);
    			handleAccessIconNames.add(EMAIL_ICON);
    			access = null;
    		}

    		// EMAIL_HOME
    		mask = Contact.ATTR_HOME;
    		for (int i = 0; i < count1; i++) {
    			if ((c.getAttributes(field, i) & mask) == mask) {
    				access = c.getString(field, i);
    				break;
    			}
    		}
    		if (access != null) {
    			handleAccessValues.add(access);
    			handleAccessIconNames.add(EMAIL_ICON);
    			access = null;
    		}
    		

    		// EMAIL_OTHER: no attributes, or only ATTR_PREFERRED
    		mask = 0;
    		// An address whose attributes are neither zero nor exactly ATTR_PREFERRED is listed only
    		// if it matched work or home above.
    		for (int i = 0; i < count1; i++) {
    			int currMask = c.getAttributes(field, i);
    			if (currMask == mask || currMask == Contact.ATTR_PREFERRED) {
    				access = c.getString(field, i);
    				break;
    			}
    		}
    		if (access != null) {
    			handleAccessValues.add(access);
    			handleAccessIconNames.add(EMAIL_ICON);
    			access = null;
    		}
    	}
		arrayCount = handleAccessValues.size(); 
		
		setPreferred(c);
    }
    
    /**
     * Get preferred and move to top of list, leaving a placeholder at its
     * old position but keeping order otherwise.
     * @param c the contact to read
     */
    private void setPreferred(Contact c) {
		String preferredAccess = PeopleAccess.getPreferredAccessValue(c).getValue();
		if (preferredAccess != null) {
	     	// locate preferred value and add to top of list
	    	int pNdx = handleAccessValues.lastIndexOf(preferredAccess); 
	    	if (pNdx < 0) return;
	    	Object iconName = handleAccessIconNames.get(pNdx);
			handleAccessValues.set(pNdx, PREFERRED_FIELD);
			handleAccessValues.add(PREFERRED, preferredAccess);
			handleAccessIconNames.add(PREFERRED, iconName);
		}
    }
}
