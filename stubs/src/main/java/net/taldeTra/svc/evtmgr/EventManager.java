// Stand-in for the host platform: system events (Entry objects) sent to the listeners
// registered for their class.
package net.taldeTra.svc.evtmgr;

import java.util.ArrayList;
import java.util.List;

import net.jini.core.entry.Entry;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.svc.ServiceException;

public class EventManager {
    private final List registrations = new ArrayList();
    private long sequence;

    public Entry snapshot(Entry template) {
        return template;
    }

    public synchronized void register(Entry template, RemoteEventListener listener) throws ServiceException {
        registrations.add(new Object[] {template, listener});
    }

    /** Sends the event to every listener whose template has the event's class. */
    public void post(Entry event) {
        Object[] all;
        synchronized (this) {
            all = registrations.toArray();
            sequence++;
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
