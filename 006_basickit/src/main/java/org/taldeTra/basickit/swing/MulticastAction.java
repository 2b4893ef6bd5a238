package org.taldeTra.basickit.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * A MulticastAction can register many ActionListeners, which, during the receipt of an actionPerformed(ActionEvent),
 * will be 'generically' passed on to each of the actionListeners contained in the list of listeners. The usefulness of
 * this class is that it can be attached to any User interacting object which supplies an Action interface.
 */
public class MulticastAction extends AbstractAction
{
    private final List forwardList = new ArrayList();

    public void actionPerformed(final ActionEvent e)
    {
        java.util.List listenersCopy;
        // duplicate the list of recipients of the next event before looping to
        // deliver to those recipients
        synchronized (forwardList)
        {
            // Copying under the lock lets listeners add or remove during delivery without
            // disturbing the loop. A listener removed meanwhile still receives this event.
            listenersCopy = new ArrayList(forwardList);
        }
        for (final Iterator it = listenersCopy.iterator(); it.hasNext();)
        {
            final ActionListener aListener = (ActionListener) it.next();
            // A listener that throws stops delivery to those after it.
            aListener.actionPerformed(e);
        }
    }

    public void clearListeners()
    {
        synchronized (forwardList)
        {
            forwardList.clear();
        }
    }

    public void removeListener(final ActionListener l)
    {
        synchronized (forwardList)
        {
            try
            {
                for (final Iterator it = forwardList.iterator(); it.hasNext();)
                {
                    final ActionListener aListener = (ActionListener) it.next();
                    // UnsupportedOperationException, ClassCastException and
                    // NullPointerException
                    if (aListener.equals(l))
                    {
                        // Removing during the iteration ends the loop, either normally or via a
                        // ConcurrentModificationException that is ignored. So one call removes at
                        // most one matching entry.
                        forwardList.remove(l);
                    }
                }
            }
            catch (final ConcurrentModificationException e)
            {
                // ignore this.
            }
        }
    }

    public void addListener(final ActionListener l)
    {
        // UnsupportedOperationException, ClassCastException,
        // NullPointerException
        synchronized (forwardList)
        {
            // Duplicates are accepted, and a listener added twice is called twice per event.
            forwardList.add(l);
        }
    }
}
