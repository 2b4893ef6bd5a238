package org.taldeTra.basickit.media;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Listener of the custom record key.  Invokes callbacks to a
 * {@link RecordKeyHandler} when a key is pressed or released
 */
public class RecordKeyListener implements KeyEventDispatcher {
	/** Key code I'm listening for */
	protected static final int VK_THAT_REPRESENTS_RECORD = 0xf00a;
	
	/** Handler to receive callbacks */
	private final RecordKeyHandler myHandler;
	
	/** enable/disable logging */
	private static final boolean DEBUG = false;

	/**
	 * Constructor
	 * @param handler Record key handler
	 */
	private RecordKeyListener(RecordKeyHandler handler) {
		myHandler = handler;
	}

	/**
	 * Registers with the keyboard focus manager current at call time. Keep the returned object to
	 * unregister it later.
	 */
	public static RecordKeyListener addRecordKeyListener(RecordKeyHandler handler) {
		RecordKeyListener recordKeyHandler = new RecordKeyListener(handler);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(recordKeyHandler);
		return recordKeyHandler;
	}
	
	public void removeRecordKeyListener() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
	}
	
	/**
	 * Returning true consumes the record key's press and release, so later dispatchers and the
	 * focused component never see them. KEY_TYPED and all other keys pass through.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		int eventId = e.getID();
		int code = e.getKeyCode();

		boolean didProcess = false;

		if(eventId == KeyEvent.KEY_PRESSED && code == VK_THAT_REPRESENTS_RECORD) {
			myHandler.handleRecordKeyPress();
			didProcess = true;
		}
		else if(eventId == KeyEvent.KEY_RELEASED && code == VK_THAT_REPRESENTS_RECORD) {
			myHandler.handleRecordKeyRelease();
			didProcess = true;
		}
		
		return didProcess;
	}
}
