package org.taldeTra.basickit.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.Timer;

/**
 * Simple 'one-off' class that allows an action to be performed once at the end of a specified number of seconds. Please
 * note that the action is based on another object within the AWT so be sure the object is attached and viewable before
 * starting the 'window closer'.
 * <p>
 * {@see Timer}
 * </p>
 */
public class PopupAction implements ActionListener
{
    private Timer           timer;

    private final Object    target;

    private PopupClosedListener closedListener; // used to notify dependent classes 

    PopupAction(JWindow jw, int i)
    {
        this(jw, i, 0);
    }

    PopupAction(JWindow jw, int i, PopupClosedListener popupClosedListener)
    {
        this(jw, i, 0, popupClosedListener);
    }

    public PopupAction(JWindow jw, int i, int j)
    {
        this.target = jw;

        initTimer(i, j);
    }

    public PopupAction(JWindow jw, int i, int j, PopupClosedListener popupClosedListener)
    {
        this.target = jw;

        this.closedListener = popupClosedListener;
        
        initTimer(i, j);
    }

    PopupAction(Popup popup, int i)
    {
        this(popup, i, 0);
    }
    public PopupAction(Popup popup, int i, PopupClosedListener listener)
    {
        this(popup, i, 0, listener);
    }

    public PopupAction(Popup popup, int i, int j)
    {
        this.target = popup;

        initTimer(i, j);
    }

    public PopupAction(Popup popup, int i, int j, PopupClosedListener listener)
    {
        this.target = popup;

        this.closedListener = listener;
        
        initTimer(i, j);
    }

    private void initTimer(int i, int j)
    {
        // The delay is i seconds plus j ms. For example, i=3 and j=250 give 3250 ms.
        this.timer = new Timer(i * 1000 + j, this);
        // One-shot: the timer fires once, then closes the target.
        this.timer.setRepeats(false);
    }
    
    public void start()
    {
        this.timer.start();
    }

    /**
     * {@link java.awt.event.ActionListener#actionPerformed(ActionEvent)}
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        // Expiry closes the target exactly as an explicit stop does.
        stop();
    }

    public void stop()
    {
        // Detaching first means no later fire reaches this action. After stop, restart fires
        // nothing.
        this.timer.removeActionListener(this);
        this.timer.stop();

        // The target is either a JWindow or a Popup; only the constructors set it.
        if (this.target instanceof JWindow)
        {
            JWindow jw = (JWindow) target;
            
            jw.setVisible(false);
            jw.dispose();
        }
        else
            ((Popup) target).hide();
        
        // Null for the constructors that take no listener.
        if (this.closedListener != null)
            this.closedListener.popupClosed();
    }

    public void restart()
    {
        this.timer.restart();
    }

    public boolean isRunning()
    {
        return this.timer.isRunning();
    }
}
