// Stand-in for the host platform: system events (Entry objects) sent to the listeners
// registered for their class.
package net.taldeTra.svc.evtmgr;

import java.util.ArrayList;
import java.util.List;

import net.jini.core.entry.Entry;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.TaldeTraEntry;

public class EventManager {
    private final List registrations = new ArrayList();
    private long sequence;

    public Entry snapshot(Entry template) {
        return template;
    }

    /** The template for the events of its class (read gives the latest of them). */
    public TaldeTraEntry snapshot(TaldeTraEntry template) {
        return template;
    }

    /** The latest event posted of the template's class, or null when none is (waits up to timeout ms). */
    public synchronized TaldeTraEntry read(TaldeTraEntry template, long timeout) throws ServiceException {
        long end = System.currentTimeMillis() + timeout;
        for (int i = latest.size() - 1; ; i = latest.size() - 1) {
            for (; i >= 0; i--) {
                if (template.getClass().isInstance(latest.get(i))) {
                    return (TaldeTraEntry) latest.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    private final List latest = new ArrayList();

    public synchronized void register(Entry template, RemoteEventListener listener) throws ServiceException {
        registrations.add(new Object[] {template, listener});
    }

    /** Sends the event to every listener whose template has the event's class. */
    public void post(Entry event) {
        Object[] all;
        synchronized (this) {
            all = registrations.toArray();
            sequence++;
            latest.removeIf(e -> e.getClass() == event.getClass());
            latest.add(event);
            notifyAll();
        }
        for (int i = 0; i < all.length; i++) {
            Object[] r = (Object[]) all[i];
            if (r[0].getClass().isInstance(event)) {
                try {
                    ((RemoteEventListener) r[1]).notify(new RemoteEvent(this, 0, sequence, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
