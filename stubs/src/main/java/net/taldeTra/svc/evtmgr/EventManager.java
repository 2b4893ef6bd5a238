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

    private Entry latest;

    public <T extends Entry> T snapshot(T template) {
        return template;
    }

    public synchronized void register(Entry template, RemoteEventListener listener) throws ServiceException {
        registrations.add(new Object[] {template, listener});
    }

    /** The last event sent, if it has the template's class (else null, without waiting). */
    public synchronized TaldeTraEntry read(Entry template, long timeout) throws ServiceException {
        return template.getClass().isInstance(latest) ? (TaldeTraEntry) latest : null;
    }

    /** Sends the event to every listener whose template has the event's class. */
    public void post(Entry event) {
        Object[] all;
        synchronized (this) {
            all = registrations.toArray();
            sequence++;
            latest = event;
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
