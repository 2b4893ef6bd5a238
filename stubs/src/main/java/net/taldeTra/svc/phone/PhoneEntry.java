// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

/** A request to the modem, answered by PhoneSvc.writeTake. */
public class PhoneEntry {

    private static int nextRefID = 1;

    private final int refID;

    public PhoneEntry() {
        synchronized (PhoneEntry.class) {
            refID = nextRefID++;
        }
    }

    public int getRefID() {
        return refID;
    }
}
