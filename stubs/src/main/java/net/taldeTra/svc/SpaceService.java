// Stand-in for the host platform: a plain shared space. Entries written are kept until taken;
// the host takes SystemControlRequests from it and acts on them.
package net.taldeTra.svc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpaceService {
    private final List entries = new ArrayList();

    public synchronized void write(Object entry, long lease) throws ServiceException {
        if (entry == null) {
            throw new ServiceException("null entry");
        }
        entries.add(entry);
        notifyAll();
    }

    /** Removes and returns the oldest entry of the template's class, waiting up to timeout ms. */
    public synchronized Object take(Object template, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            for (Iterator i = entries.iterator(); i.hasNext();) {
                Object e = i.next();
                if (template.getClass().isInstance(e)) {
                    i.remove();
                    return e;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
