// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** A request written to the modem; the reply carries the same reference id. */
public class PhoneEntry implements Serializable {
    private static int nextRefID = 1;

    public String fct;
    private final Integer refID;

    public PhoneEntry() {
        synchronized (PhoneEntry.class) {
            refID = Integer.valueOf(nextRefID++);
        }
    }

    public Integer getRefID() {
        return refID;
    }

    public String toString() {
        return getClass().getName() + "[fct=" + fct + " refID=" + refID + " ]";
    }
}
