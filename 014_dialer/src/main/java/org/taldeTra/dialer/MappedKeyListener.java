package org.taldeTra.dialer;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Class to implement key listener at the KeyboardFocusManager level
 * 
 */
public abstract class MappedKeyListener implements KeyEventDispatcher {

	/**
	 * Debug flag
	 */
	protected static final boolean DEBUG = false;
	/**
	 * Window of interest
	 */
	protected final Window myWindow;
	/**
	 * Key code handled, -1 when none
	 */
	private int myKeyCode = -1;
	
	/**
	 * Constructor
	 * @param window the window of interest
	 */
	protected MappedKeyListener(final Window window) {
		// Used by subclasses to tell whether this window should react to a key.
		myWindow = window;
	}
	
	/**
	 * Add a key listener
	 * @param instance the instance of interest
	 * @param listener the key listener
	 */
	public static MappedKeyListener addKeyListener(final MappedKeyHandler instance,
			final MappedKeyListener listener) {

		// The focus manager keeps this dispatcher, which sees every key event before the focused
		// component, until removeKeyListener is called.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.addKeyEventDispatcher(listener);
		
		return listener;
	}

	/**
	 * Remove a key listener
	 */
	public void removeKeyListener() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.removeKeyEventDispatcher(this);
	}

	/**
	 * Check to see if this is the key of interest
	 * @param keyEventID the eventID in question
	 * @param keyCode the key code in question 
	 * @return whether or not this is the event of interest
	 */
	protected abstract boolean thisKeyEvent(int keyEventID, int keyCode);


	/**
	 * Return the key code which is being handled, set only during
	 * #dispatchKeyEvent(KeyEvent)
	 */
	public int getKeyCode() {
		return myKeyCode;
	}
	
	/**
	 * Records the key code while checking whether this listener handles the event
	 */
	public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
		
		// The key code is visible through getKeyCode only while thisKeyEvent runs. It is reset to
		// -1 afterwards. Returning true stops further dispatch of the event.
		final int eventID = keyEvent.getID();
		final int keyCode = keyEvent.getKeyCode();
		myKeyCode = keyCode;
		final boolean handled = thisKeyEvent(eventID, keyCode);
        
        myKeyCode = -1;
		return handled;
	} 


}
