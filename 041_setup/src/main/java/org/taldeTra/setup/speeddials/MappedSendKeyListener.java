package org.taldeTra.setup.speeddials;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/** 
 * Provides the send key listener functionality that is needed by 
 * individual screens in order to handle the send key.
 * <p>
 * A specific key is listened for so that the specific screen
 * <code>handleSendKey()</code> method can be called.
 * </p>
 */
public class MappedSendKeyListener implements KeyEventDispatcher
{
  /**
   * Compared with getKeyCode() of KEY_PRESSED events only, so the released and typed events for
   * the same key pass through untouched.
   */
  protected static final int VK_THAT_REPRESENTS_SEND = 61451;

  protected static final boolean DEBUG = false;

  protected MappedSendKeyHandler myHandler;
  protected Window myWindow;


  /**
   * Protects the construction of a KeyEventDispatcher to only those
   * who consider using the addSendKeyListener (factory) method to obtain
   * one of these instances.
   * @param handler the handler that will process the send key when
   *                it has been detected.
   * @param window  the window in which the handler is launched to process
   *                the keys.  If the window is not showing, focused and
   *                active, then this listener does not react to the key.
   */
  protected MappedSendKeyListener(MappedSendKeyHandler handler, Window window)
  {
    myHandler = handler;
    myWindow  = window; 
  }

  /**
   * This is a factory method that registers and returns
   * a new listener, on behalf of a screen, for the send key being pressed
   * at the system level.
   *
   * @param window the Window that must be active for the handler to be called.
   * @param handler the handler for the event, if it occurs.
   */
  public static MappedSendKeyListener addSendKeyListener(Window window, MappedSendKeyHandler handler)
  {
    // Registers with the current manager. The caller must call removeSendKeyListener when the
    // screen closes; otherwise the dispatcher stays registered and keeps its handler and window
    // reachable.
    MappedSendKeyListener listener = new MappedSendKeyListener(handler, window);

    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

    kfm.addKeyEventDispatcher(listener);

    return listener;
  }

  /**
   * This removes the listener for the send key from
   * the current keyboard manager's listener list.
   */
  public void removeSendKeyListener()
  {
    // Removal affects only the manager current at this moment, so it must be the same manager the
    // listener was added to.
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

    kfm.removeKeyEventDispatcher(this);
  }

  /**
   * This dispatches the call to the single method on the Handler that this one dispatches.
   * This only occurs if the key pressed is the one that represents the send key and the
   * window in which this is registered is showing, focused and active.
   * @param e the key event that will be checked for being the send key.
   * @return true if the event is for the send key and the window is showing, otherwise
   *         returns false.
   */
  public boolean dispatchKeyEvent(KeyEvent e)
  {
    int id = e.getID();
    int code = e.getKeyCode();

    if (id == KeyEvent.KEY_PRESSED &&
        code == VK_THAT_REPRESENTS_SEND)
    {
      // All three checks must pass, so when several screens are registered only the foreground
      // window's handler runs.
      if (myWindow.isShowing() &&
          myWindow.isFocused() &&
          myWindow.isActive())
      {
        myHandler.handleSendKey();

        // Returning true consumes the key so no further dispatch happens; false lets normal
        // dispatch continue.
        return true;
      }
    }

    return false;
  }

}
