/*
 * Intercepts key events through the current KeyboardFocusManager and watches for a press of the
 * mapped send key. It hands that press to the registered handler only while the registering window
 * is showing, focused and active. addSendKeyListener creates and registers the dispatcher, and
 * removeSendKeyListener unregisters the same instance.
 */
package org.taldeTra.people;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * A java.awt.KeyEventDispatcher implementation that listens for the mapped send key.
 * It checks whether the key occurred in the calling window and lets a registered handler handle it.
 */
public class MappedSendKeyListener implements KeyEventDispatcher {

   protected static final int VK_THAT_REPRESENTS_SEND = 0xF00B;
   
   protected static final boolean DEBUG = false;
   protected MappedSendKeyHandler myHandler;
   protected Window myWindow;
   
   protected MappedSendKeyListener(MappedSendKeyHandler handler, Window window) {
      myHandler = handler;
      myWindow = window;
   }
   
   public static MappedSendKeyListener addSendKeyListener(Window w, MappedSendKeyHandler h) {
      MappedSendKeyListener keyListener = new MappedSendKeyListener(h, w);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyListener);
      return keyListener;
   }
   
   public void removeSendKeyListener() {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
   }

   /**
    * Returning true consumes the press, so no other dispatcher or component sees it. Releases,
    * typed events, other keys and presses while the window is not in front return false and are
    * dispatched as usual.
    */
   public boolean dispatchKeyEvent(KeyEvent event) {
      int keyID = event.getID();
      int keyCode = event.getKeyCode();

      if ( keyID == KeyEvent.KEY_PRESSED ) {         
         if ( keyCode == VK_THAT_REPRESENTS_SEND ) { 
            if (myWindow.isShowing() && myWindow.isFocused() && myWindow.isActive()) {
               myHandler.handleSendKey();
               return true;
            } else {
               return false;
            }
         }
      }      
      
      return false;
   }
   
}
