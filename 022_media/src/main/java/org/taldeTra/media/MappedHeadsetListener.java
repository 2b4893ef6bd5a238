/*
 * Routes AWT key presses to a MediaHeadsetHandler by registering a dispatcher with the current
 * KeyboardFocusManager. addKeyListener returns that dispatcher, and the caller must keep it and
 * pass it to removeKeyListener to stop the routing.
 */
package org.taldeTra.media;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Install/uninstall a translating listener. 

 * Use: MappedHeadsetListener.addKeyListener( mediaHeadsetHandler );
 *  
 * */
public class MappedHeadsetListener implements KeyEventDispatcher {
	private final MediaHeadsetHandler myHandler;
	
    public MappedHeadsetListener (MediaHeadsetHandler handler){
    		myHandler = handler;
    }
    
	public static KeyEventDispatcher addKeyListener(MediaHeadsetHandler handler) {
		KeyEventDispatcher  ked = new MappedHeadsetListener(handler);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(ked);
		return ked;
	}
	
	public static void removeKeyListener(KeyEventDispatcher ked) {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
	}


	public boolean dispatchKeyEvent(KeyEvent e) {
		return thisKeyEvent(e.getID(), e.getKeyCode());
	}
	
	protected boolean thisKeyEvent(int id, int keyCode) {
		// Only KEY_PRESSED reaches the handler, and a true result tells the focus manager the
		// event is consumed. Released and typed events always pass on unhandled.
		if( id == KeyEvent.KEY_PRESSED ){
			return myHandler.handleHeadsetEvent(id, keyCode);
		}
		return false;
	}
}
