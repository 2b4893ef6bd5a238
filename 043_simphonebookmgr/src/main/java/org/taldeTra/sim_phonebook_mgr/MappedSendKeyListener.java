package org.taldeTra.sim_phonebook_mgr;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Dispatches presses of the mapped Send key to a handler while a given
 * window is active.
 */
public class MappedSendKeyListener implements KeyEventDispatcher {

    /**
     * Key code delivered for the Send key.
     */
    protected final static int VK_THAT_REPRESENTS_SEND = 61451;
    protected final static boolean DEBUG = false;

    protected MappedSendKeyHandler myHandler;
    /**
	 * The window that must be showing, focused and active for the
	 * Send key to be handled.
	 */
    protected Window myWindow;

    protected MappedSendKeyListener(MappedSendKeyHandler myHandler, Window myWindow) {
        this.myHandler = myHandler;
        this.myWindow = myWindow;
	}

	/**
	 * Creates a listener and registers it with the current keyboard
	 * focus manager.
	 * @param myWindow the window in which the Send key should be handled
	 * @param myHandler the handler to notify
	 * @return the registered listener
	 */
    public static MappedSendKeyListener addSendKeyListener(Window myWindow, MappedSendKeyHandler myHandler) {
        // Each call registers a separate dispatcher. It stays registered, keeping the handler and
        // window reachable, until removeSendKeyListener is called. That call must reach the same
        // current focus manager.
        MappedSendKeyListener myListener = null;
        myListener = new MappedSendKeyListener(myHandler, myWindow);
        KeyboardFocusManager
                .getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(myListener);
        return myListener;
    }


    /**
	 * Unregisters this listener from the current keyboard focus manager.
	 */
    public void removeSendKeyListener() {
        KeyboardFocusManager
            .getCurrentKeyboardFocusManager()
            .removeKeyEventDispatcher(this);
        }

	/**
	 * @see KeyEventDispatcher#dispatchKeyEvent
	 *
	 * @return true if the event is a KEY_PRESSED of the Send key while
	 * the window is active; the handler has then been notified.
	 */
    public boolean dispatchKeyEvent(KeyEvent e) {
        int id = e.getID();
        int keyID = e.getKeyCode();

        // Only KEY_PRESSED is handled, so the release of the Send key always passes through.
        if ((id == KeyEvent.KEY_PRESSED) && 
        	(keyID == VK_THAT_REPRESENTS_SEND)) {
        	// ignore the key when another window has focus
        	if (myWindow.isShowing() &&
        		myWindow.isFocused() &&
        		myWindow.isActive()) {
                myHandler.handleSendKey();
                // Returning true stops the focus manager from dispatching the press any further,
                // so the focused component never sees it.
                return true;
        	}
        }
        return false;
    }

}
