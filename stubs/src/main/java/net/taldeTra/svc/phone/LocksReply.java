// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** supported: lock name, state ("active"/"inactive"), call classes. */
public class LocksReply extends PhoneReply {
    public String[] supported;

    public LocksReply(Integer refID, String[] supported) {
        super(refID);
        this.supported = supported;
    }
}
