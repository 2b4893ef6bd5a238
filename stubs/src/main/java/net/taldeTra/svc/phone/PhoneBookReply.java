// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneBookReply extends PhoneReply {
    /** Index of the capacity in queryReturns (then used entries). */
    public static final int CAPACITY = 0;

    public int[] queryReturns;

    public PhoneBookReply(Integer refID, int[] queryReturns) {
        super(refID);
        this.queryReturns = queryReturns;
    }
}
