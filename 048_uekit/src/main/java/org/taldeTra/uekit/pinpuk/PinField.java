package org.taldeTra.uekit.pinpuk;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.taldeTra.awt.im.ComponentType;

/** 
 * Field is only for PIN entry. It accepts keyboard and pen input types. It is derived to solve processing
 * of hash char as a terminator.
 *
 */
public final class PinField extends JPasswordField implements DocumentListener {

	/**
	 * When true, a trailing '#' ends entry and fires PIN_FIELD_TERMINATED.
	 */
	private boolean processHash;
		
	/**
	 * Constructor.
	 * 
	 * @param columns Amount of columns.
	 * @param processHash If set to 'true', PinField fires property change event after encountering '#' char.
	 *      
	 */

	public PinField( int columns, boolean processHash ) {
		super( columns );
		this.processHash = processHash;
		setPasswordFieldAttributes();
		if(processHash)
			getDocument().addDocumentListener(this);			
				
	} /* constructor */
	
	
	/**
	 * Constructor with default processHash value.
	 * 
	 * @param columns Amount of columns.
	 * @see PinField(int, boolean)
	 */
	
	public PinField( int columns ) {
		this( columns, false );
	} /* constructor */
	
	
	
	/**
	 * Returns contents of field without terminator. If there is no terminator, the contents of
	 * the field is returned directly (null or empty, if empty).
	 * 
	 * @return Contents of field without terminator.
	 */
	
	
	public char[] getPassword() {
		char[] ch = super.getPassword();
		// Only one trailing '#' is removed, and this happens whatever processHash is: "1234#"
		// gives "1234". A '#' anywhere else is kept.
		if(ch != null && ch.length > 0 && ch[ch.length-1] == '#') {
			char[] newChar = new char[ch.length - 1];
			System.arraycopy(ch, 0, newChar, 0, newChar.length);
			ch = newChar;
		} /* if */		 
		return ch;		
	} /* getPassword */
    
    
    
    private void setPasswordFieldAttributes() {
      
		enableInputMethods(true);
		// The input-method component type differs with processHash: 6 when set, 2 otherwise.
		ComponentType.setComponentType(this, processHash ? 6 : 2);
		setFocusable(true);
        
	} /* setPasswordFieldAttributes */

    
    /**
     * DocumentListener implementation.
     */
    
    public void changedUpdate(DocumentEvent e) {
		// does not take place
	} /* changedUpdate */
	
	
	/**
     * Fires property change, when '#' enters
     * 
     */
    
	public void insertUpdate(DocumentEvent e) {
        
		// Uses super.getPassword because this class's getPassword strips the '#' this check looks
		// for.
		char[] ch = super.getPassword();
		if (ch != null && ch.length != 0) {
			if(ch[ch.length - 1] == '#') {				
				// Disabling stops further input after the terminator. Listeners can then read the
				// PIN without '#' through getPassword.
				setEnabled(false);
				firePropertyChange(PIN_FIELD_TERMINATED, false, true);
				return;
			} /* if */
		} /* if */		
	} /* insertUpdate */

    
	public void removeUpdate(DocumentEvent e) {
		// does not take place
	} /* removeUpdate */
	
	
    
    /**
     * Property name fired with old value false and new value true when '#' is entered.
     */
    public static final String PIN_FIELD_TERMINATED = "pin_field_terminated";
    
    /**
     * Interface for objects that wait for PIN field terminator processing.
     * Communication is performed by property change events, so use addPropertyChangeListener.
     * 
     */
    
    public static interface PINEnteredListener {
    
        /**
         * Called after encoutering '#' by PinField.
         */
    
        public void pinEntered();
        
    }
	
} /* class PinField */
