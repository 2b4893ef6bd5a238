// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class SupplementarySvcReply extends PhoneReply {
    public SupplementarySvcStatus[] forwardingStatus = new SupplementarySvcStatus[0];
    /** Pairs of (status, basic service). */
    public Integer[] waitingNetworkStatus = new Integer[0];
    public Integer[] forwardConditionalsSupported;

    public SupplementarySvcReply(Integer refID) {
        super(refID);
    }
}
