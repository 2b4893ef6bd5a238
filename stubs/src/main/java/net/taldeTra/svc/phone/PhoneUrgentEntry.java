// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneUrgentEntry extends PhoneEntry {
    public Integer interruptedRefID;

    public PhoneUrgentEntry(Integer interruptedRefID) {
        this.interruptedRefID = interruptedRefID;
    }
}
