// Stand-in for the host platform: the base of the entries the system writes to its JavaSpace.
package net.taldeTra.svc;

import net.jini.core.entry.Entry;

public class TaldeTraEntry implements Entry {
    public TaldeTraEntry() {
    }

    public String toString() {
        return getClass().getName();
    }
}
