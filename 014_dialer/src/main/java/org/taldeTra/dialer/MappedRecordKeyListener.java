package org.taldeTra.dialer;

import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Routes Record and ShortRecord key presses to a handler, but only for its own window.
 */
public class MappedRecordKeyListener extends MappedKeyListener {

	/**
	 * OEM extended code that represents the Record key.
	 */
	public static final int VK_THAT_REPRESENTS_RECORD = 61450;
	/**
	 * OEM extended code that represents the ShortRecord key.
	 */
	public static final int VK_THAT_REPRESENTS_SHORT_RECORD = 61446;


	/**
	 * Record key handler instance
	 */
	protected final MappedKeyHandler myHandler;

	/**
	 * Constructor
	 * @param keyHandler renders current key handler
	 * @param window the window instance of interest
	 */
	protected MappedRecordKeyListener(final MappedKeyHandler keyHandler,
			final Window window) {
		super(window);
		myHandler = keyHandler;
	}
	
	/**
	 * Static method to add a Key Listener that listens for Record keys
	 * @param window the window instance to which this key listener should listen
	 * @param keyHandler the handler of keystrokes
	 * @return instance of the record key listener
	 */
	public static MappedRecordKeyListener addRecordKeyListener(final Window window,
			final MappedKeyHandler keyHandler) {
		

		// The cast holds because addKeyListener returns the listener it was given.
		return (MappedRecordKeyListener)
			MappedKeyListener.addKeyListener(
					keyHandler, 
					new MappedRecordKeyListener(keyHandler, window));
	}
	
	/**
	 * Handles presses of the Record keys while the window is showing and active
	 */
	protected boolean thisKeyEvent(final int eventID, final int keyCode) {
		
		// Only presses count, and only while the window is showing, focused and active. Releases
		// and other windows' keys return false, so normal dispatch continues.
		if (eventID == KeyEvent.KEY_PRESSED && 
				(keyCode == VK_THAT_REPRESENTS_RECORD ||
				 keyCode == VK_THAT_REPRESENTS_SHORT_RECORD) &&				
			this.myWindow.isShowing() &&
			this.myWindow.isFocused() && 
			this.myWindow.isActive()) {
			
        	return myHandler.handleKey(eventID, keyCode);
        	
		} else {
			
			return false;
			
		}

	} 
}
