/*
 * Catches one mapped Send key code for a window and hands it to a MappedSendKeyHandler.
 * addSendKeyListener creates the dispatcher and registers it with the current
 * KeyboardFocusManager, so it sees key events before components do. It stays registered until
 * removeSendKeyListener is called.
 */
package org.taldeTra.fixed_dialing;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

public class MappedSendKeyListener implements KeyEventDispatcher {
    protected static final int VK_THAT_REPRESENTS_SEND = 61451;

    protected static final boolean DEBUG = false;
    
    protected MappedSendKeyHandler myHandler;
    protected Window myWindow;
    
    protected MappedSendKeyListener(MappedSendKeyHandler handler, Window aWindow) {
        myHandler = handler;
        myWindow = aWindow; 
    }
    
    public static MappedSendKeyListener addSendKeyListener(Window aWindow, MappedSendKeyHandler handler) {
        MappedSendKeyListener newListener = new MappedSendKeyListener(handler, aWindow);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(newListener);
        return newListener;
    } 
    
    public void removeSendKeyListener() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }
    
    public boolean dispatchKeyEvent(KeyEvent ke) {
        int id = ke.getID();
        int keyCode = ke.getKeyCode();

        // Only presses of the Send code reach the handler, and only while the window is showing,
        // focused and active; returning true then consumes the event. Anything else returns false
        // so normal dispatch continues.
        if (id != KeyEvent.KEY_PRESSED) { return false; } 
        if (keyCode != VK_THAT_REPRESENTS_SEND) { return false; } 
        
        // Verify window is ready before calling back
        if (myWindow.isShowing() && myWindow.isFocused() && myWindow.isActive()) {
            myHandler.handleSendKey();
            return true;
        } else {
            // window not ready; let the event pass on
            return false;
        }
    }
}
