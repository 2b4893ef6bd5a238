package org.taldeTra.phone.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * <code>Timeout</code> is a <code>javax.swing.Timer</code> that is designed to fire once and cleanup after itself.
 */
public class Timeout
    extends Timer
    implements ActionListener
{
    /**
       The code to fire when <code>this</code> is triggered.
    */
    protected ActionListener myTimeoutHandler;

    /**
     * Creates a non-repeating <code>Timeout</code>, optionally starting it right away.
     */
    public Timeout(int timeout, ActionListener handler, boolean startNow) {
        // No listener is passed here; this object registers itself below, so it can clean up after
        // the handler runs.
        super(timeout,null);
        // A null handler is rejected now rather than failing when the timer fires.
        if (handler==null) throw new IllegalArgumentException("Handler argument cannot be null");
        this.myTimeoutHandler = handler;
        super.addActionListener(this);
        // The timer fires only once.
        super.setRepeats(false);
        if (startNow) { super.start(); }
    }
 
    /**
     * Passes the event to the handler, then detaches this listener and drops the handler.
     * @param evt an action event
     */
    public void actionPerformed(ActionEvent evt) {
        // The handler runs first; if it throws, the listener stays attached and the handler
        // reference is kept.
        myTimeoutHandler.actionPerformed(evt);
        super.removeActionListener(this);
        // Dropping the reference lets the handler be collected while the timer object lives on.
        myTimeoutHandler = null;
    }
}
