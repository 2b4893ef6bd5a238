package org.taldeTra.dialer;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances of this class arrange for a MappedKeyHandler instance
 * to determine whether to handle the key event according to non-char-generating keys.
 * 
 * Unlike its superclass, only one instance of this will be allowed per MappedKeyHandler.
 */
public class MappedSendKeyListener extends MappedKeyListener {

    public static final int VK_THAT_REPRESENTS_HEADSET = 61448; // 0xF008
    public static final int VK_THAT_REPRESENTS_LHEADSET= 61449; // 0xF009
    public static final int VK_THAT_REPRESENTS_SEND    = 61451; // 0xF00B
    public static final int VK_THAT_REPRESENTS_LONG_SEND= 61447; // 0xF007

    protected final MappedKeyHandler myHandler;
    /**
     * Shared by all windows: it holds at most one listener per handler, compared with equals(). It
     * is created on the first addKeyListener call.
     */
    private static List listeners;

    protected MappedSendKeyListener(MappedKeyHandler handler, Window window) {
        super(window);
        myHandler = handler;
    }

    /**
     * When the handler is already registered, the existing listener is returned and the window
     * argument is ignored. The listener stays bound to the window it was first created for.
     */
    public static MappedKeyListener addKeyListener(Window window, MappedKeyHandler handler) {
        if (null == listeners) {
            listeners = new ArrayList();
        } else {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                MappedSendKeyListener l = (MappedSendKeyListener)it.next();
                if (l.myHandler.equals(handler)) {
                    return l;
                }
            }
        }
        // Only if no registration for this handler
        //
        MappedSendKeyListener l =
            (MappedSendKeyListener)MappedKeyListener.addKeyListener(handler, new MappedSendKeyListener(handler,window));
        listeners.add(l);
        return l;
    }

    /* (non-Javadoc)
     * @see org.taldeTra.dialer.MappedKeyListener#removeKeyListener()
     */
    public void removeKeyListener() {
        // Unregisters only while this listener is in the registry, so a second call does nothing.
        // After removal, a later addKeyListener for the same handler creates a new listener.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            MappedSendKeyListener l = (MappedSendKeyListener)it.next();
            if (l.equals(this)) {
                // Only if this listener is currently registered
                //
                super.removeKeyListener();
                listeners.remove(this);
                break;
            }
        }
    }

    /**
     * Forwards a press of the send, headset or long-send key to the
     * MappedKeyHandler while the window is showing, focused and active.
     */
    protected boolean thisKeyEvent(int eventType, int keyCode) {
        if ((KeyEvent.KEY_PRESSED==eventType) && (myWindow.isShowing())
            && myWindow.isFocused() && myWindow.isActive()) {
            switch (keyCode) {
            case VK_THAT_REPRESENTS_HEADSET:
            case VK_THAT_REPRESENTS_SEND:
            case VK_THAT_REPRESENTS_LONG_SEND:
                return myHandler.handleKey(eventType, keyCode);
            default:
                return false;
            }
        }
        return false;
    }
}
