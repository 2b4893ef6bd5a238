// Stand-in for the host platform: finds the system JavaSpace, here one kept in this VM. The space is "SpaceCenter":
// it answers a "stats" AdminEntry addressed to it with a StatsEntry.
package com.taldeTra.os.space;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import com.sun.jini.lease.AbstractLease;
import com.taldeTra.svc.AdminEntry;
import com.taldeTra.svc.StatsEntry;

import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.space.JavaSpace;

public final class SpaceUtils {
    private static final Space space = new Space();

    private SpaceUtils() {
    }

    public static JavaSpace getSpace() {
        return space;
    }

    private static final class Held extends AbstractLease {
        final Entry entry;

        Held(Entry entry, long duration) {
            super(duration == Lease.FOREVER || duration == Lease.ANY ? Long.MAX_VALUE : System.currentTimeMillis() + duration);
            this.entry = entry;
        }

        protected long doRenew(long duration) throws UnknownLeaseException {
            synchronized (space) {
                if (!space.entries.contains(this))
                    throw new UnknownLeaseException();
            }
            return expiration = System.currentTimeMillis() + duration;
        }

        public void cancel() throws UnknownLeaseException {
            synchronized (space) {
                if (!space.entries.remove(this))
                    throw new UnknownLeaseException();
            }
        }

        public LeaseMap createLeaseMap(long duration) {
            throw new UnsupportedOperationException("leases are not batched");
        }

        public boolean canBatch(Lease lease) {
            return false;
        }
    }

    private static final class Space implements JavaSpace {
        final ArrayList entries = new ArrayList();
        private int written, taken, read;

        /**
         * Stores the Entry object itself and ignores txn, where a JavaSpace stores a serialized
         * copy and honours the transaction, so later changes to e here show through to every
         * reader and taker.
         */
        public synchronized Lease write(Entry e, Transaction txn, long lease) {
            Held h = new Held(e, lease);
            entries.add(h);
            written++;
            notifyAll();
            if (e instanceof AdminEntry && "SpaceCenter".equals(((AdminEntry) e).service)
                    && "stats".equals(((AdminEntry) e).command)) {
                entries.remove(h);
                Properties p = new Properties();
                p.setProperty("entries", String.valueOf(entries.size()));
                p.setProperty("written", String.valueOf(written));
                p.setProperty("taken", String.valueOf(taken));
                p.setProperty("read", String.valueOf(read));
                write(new StatsEntry("SpaceCenter", p), null, lease);
            }
            return h;
        }

        public Entry read(Entry tmpl, Transaction txn, long timeout) throws InterruptedException {
            return find(tmpl, timeout, false);
        }

        public Entry readIfExists(Entry tmpl, Transaction txn, long timeout) throws InterruptedException {
            return find(tmpl, 0, false);
        }

        public Entry take(Entry tmpl, Transaction txn, long timeout) throws InterruptedException {
            return find(tmpl, timeout, true);
        }

        public Entry takeIfExists(Entry tmpl, Transaction txn, long timeout) throws InterruptedException {
            return find(tmpl, 0, true);
        }

        /**
         * Always throws, unlike a JavaSpace, whose notify registers the listener for matching
         * writes and returns an EventRegistration.
         */
        public EventRegistration notify(Entry tmpl, Transaction txn, RemoteEventListener listener, long lease,
                MarshalledObject handback) {
            throw new UnsupportedOperationException("notify is not offered by this space");
        }

        /**
         * Returns e itself, where a JavaSpace returns a pre-serialized form of it.
         */
        public Entry snapshot(Entry e) {
            return e;
        }

        private synchronized Entry find(Entry tmpl, long timeout, boolean remove) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            while (true) {
                long now = System.currentTimeMillis();
                for (Iterator i = entries.iterator(); i.hasNext();) {
                    Held h = (Held) i.next();
                    if (h.getExpiration() < now)
                        i.remove();
                    else if (matches(tmpl, h.entry)) {
                        if (remove) {
                            i.remove();
                            taken++;
                        } else
                            read++;
                        return h.entry;
                    }
                }
                if (now >= end)
                    return null;
                wait(end - now);
            }
        }

        /** A null template matches anything; else the entry is of its class and equals its non-null public fields. */
        private static boolean matches(Entry tmpl, Entry e) {
            if (tmpl == null)
                return true;
            if (!tmpl.getClass().isInstance(e))
                return false;
            try {
                Field[] fields = tmpl.getClass().getFields();
                for (int i = 0; i < fields.length; i++) {
                    int m = fields[i].getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m))
                        continue;
                    Object v = fields[i].get(tmpl);
                    // Compares field values with equals, where JavaSpaces matching compares the
                    // fields' serialized forms.
                    if (v != null && !v.equals(fields[i].get(e)))
                        return false;
                }
                return true;
            } catch (IllegalAccessException ex) {
                return false;
            }
        }
    }
}
